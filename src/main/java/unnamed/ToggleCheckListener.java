/*
 * When two toggles are wired to each other this way, checking one unchecks the other. The checked
 * one is disabled, so it can only be turned off by checking its partner.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final BaseWebViewActivity owner;
	private final ToggleButton otherToggle;
	private final ToggleButton ownToggle;

	ToggleCheckListener(BaseWebViewActivity owner, ToggleButton otherToggle, ToggleButton ownToggle) {
		this.owner = owner;
		this.otherToggle = otherToggle;
		this.ownToggle = ownToggle;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Changing the other toggle fires its own listener, which re-enables it because it is now
		// unchecked.
		otherToggle.setChecked(!buttonView.isChecked());
		ownToggle.setEnabled(!buttonView.isChecked());
	}
}
