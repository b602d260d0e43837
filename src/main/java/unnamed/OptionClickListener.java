package unnamed;

import android.view.View;

/**
 * A click on the first option posts an OptionRunnable to the web client's activity UI thread,
 * which reports choice "0" to the page.
 */
class OptionClickListener implements View.OnClickListener {
	
	final BaseWebViewActivity owner;
	private final String[] options;

	OptionClickListener(BaseWebViewActivity owner, String[] options) {
		this.owner = owner;
		this.options = options;
	}

	@Override
	public void onClick(View v) {
		OptionRunnable optionRunnable = new OptionRunnable(this, options);
		owner.webClient.getActivity().runOnUiThread(optionRunnable );
	}
}
