/*
 * Watches page titles and, when a title contains the given text, switches the page to the same
 * error state as onReceivedError: error view shown, WebView hidden and stopped, progress hidden,
 * and errorShown set so onPageFinished keeps the page hidden.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TitleChromeClient extends WebChromeClient {
	
	final PageWebViewClient page;

	TitleChromeClient(PageWebViewClient page) {
		this.page = page;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		
		Logger.debug("TAG", "CLICK $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ onReceivedTitle: " + title);
		if (title.contains("não disponível")) {
			((View) page.findView(R.id.error_view)).setVisibility(View.VISIBLE);
			page.webView.setVisibility(View.GONE);
			page.webView.stopLoading();
			((View) page.findView(R.id.prog)).setVisibility(View.GONE);
			page.errorShown = true;

		}
	}
}
