/*
 * Connects the year wheel to its MCDatePicker. It stores the new year and then runs the day-range
 * update, change notification and spinner refresh in the same order as the month wheel.
 */
package unnamed;

import com.bellalio.tim.recarga.component.picker.MCDatePicker;
import com.bellalio.tim.recarga.component.picker.MCNumberPicker;

public class YearChangeListener implements NumberPickerChangeListener {

	final MCDatePicker picker;

	public YearChangeListener(MCDatePicker picker) {
		super();
		this.picker = picker;
	}

	@Override
	public void onValueChange(MCNumberPicker wheel, int oldVal, int newVal) {
		MCDatePicker.setYear(picker, newVal);
		MCDatePicker.updateDayRange(picker);
		MCDatePicker.notifyDateChanged(picker);
		MCDatePicker.updateSpinners(picker);
	}

}
