/*
 * Retry button for a failed page: a click resets the page's errorShown flag, hides the error view,
 * shows the progress view and reloads the saved URL in the page's web view.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.view.View;

class PageRetryClickListener implements View.OnClickListener {
		private final String url;
		final PageWebViewClient page;

		PageRetryClickListener(PageWebViewClient page, String url) {
			this.page = page;
			this.url = url;
		}
		
		@Override
		public void onClick(View v) {
			page.errorShown = false;
			((View) page.findView(R.id.error_view)).setVisibility(View.GONE);
			((View) page.findView(R.id.prog)).setVisibility(View.VISIBLE);
			page.webView.loadUrl(url);
		}
	}
