/*
 * Connects the month wheel to its MCDatePicker. The wheel value minus one is stored, so 3 becomes
 * 2. Then the day range, change notification and spinners are updated in that order.
 */
package unnamed;

import com.bellalio.tim.recarga.component.picker.MCDatePicker;
import com.bellalio.tim.recarga.component.picker.MCNumberPicker;

public class MonthChangeListener implements NumberPickerChangeListener {

	final MCDatePicker picker;

	public MonthChangeListener(MCDatePicker picker) {
		super();
		this.picker = picker;
	}

	@Override
	public void onValueChange(MCNumberPicker wheel, int oldVal, int newVal) {
		MCDatePicker.setMonth(picker, newVal - 1);
		MCDatePicker.updateDayRange(picker);
		MCDatePicker.notifyDateChanged(picker);
		MCDatePicker.updateSpinners(picker);
	}

}
