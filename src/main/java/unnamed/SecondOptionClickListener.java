package unnamed;

import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
	
	final WebViewActivity2 owner;
	private final String[] options;

	SecondOptionClickListener(WebViewActivity2 owner, String[] options) {
		this.owner = owner;
		this.options = options;
	}

	@Override
	public void onClick(View v) {
		SecondOptionRunnable secondOptionRunnable = new SecondOptionRunnable(this, options);
		owner.webClient.getActivity().runOnUiThread(secondOptionRunnable);
	}
}
