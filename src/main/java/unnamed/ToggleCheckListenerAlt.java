package unnamed;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

class ToggleCheckListenerAlt implements CompoundButton.OnCheckedChangeListener {
	
	final BaseWebViewActivity owner;
	private final ToggleButton second;
	private final ToggleButton first;

	ToggleCheckListenerAlt(BaseWebViewActivity owner, ToggleButton second, ToggleButton first) {
		this.owner = owner;
		this.second = second;
		this.first = first;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		second.setChecked(!buttonView.isChecked());
		first.setEnabled(!buttonView.isChecked());
	}
}
