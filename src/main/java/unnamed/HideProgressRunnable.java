/*
 * Posted by PageWebViewClient after a page finishes; it sets the view with id prog to GONE, which
 * also frees its layout space.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.view.View;
import android.widget.ProgressBar;

class HideProgressRunnable implements Runnable {
	
	final PageWebViewClient page;

	HideProgressRunnable(PageWebViewClient page) {
		this.page = page;
	}

	@Override
	public void run() {
		((ProgressBar) page.findView(R.id.prog)).setVisibility(View.GONE);
	}
}
