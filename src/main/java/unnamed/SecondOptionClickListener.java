/*
 * A click on the second option posts a SecondOptionRunnable to the web client's activity UI
 * thread, which reports choice "1" to the page.
 */
package unnamed;

import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
	
	final BaseWebViewActivity owner;
	private final String[] options;

	SecondOptionClickListener(BaseWebViewActivity owner, String[] options) {
		this.owner = owner;
		this.options = options;
	}

	@Override
	public void onClick(View v) {
		SecondOptionRunnable secondOptionRunnable = new SecondOptionRunnable(this, options);
		owner.webClient.getActivity().runOnUiThread(secondOptionRunnable);
	}
}
