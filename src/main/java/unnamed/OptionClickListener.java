package unnamed;

import android.view.View;

class OptionClickListener implements View.OnClickListener {
	
	final WebViewActivity2 owner;
	private final String[] options;

	OptionClickListener(WebViewActivity2 owner, String[] options) {
		this.owner = owner;
		this.options = options;
	}

	@Override
	public void onClick(View v) {
		OptionRunnable optionRunnable = new OptionRunnable(this, options);
		owner.webClient.getActivity().runOnUiThread(optionRunnable );
	}
}
