/*
 * Connects the day wheel to its MCDatePicker: each new value is stored as the day, and then the
 * date change is announced. The wheel argument is ignored.
 */
package unnamed;

import com.bellalio.tim.recarga.component.picker.MCDatePicker;
import com.bellalio.tim.recarga.component.picker.MCNumberPicker;

public class DayChangeListener implements NumberPickerChangeListener {

	final MCDatePicker picker;

	public DayChangeListener(MCDatePicker picker) {
		super();
		this.picker = picker;
	}

	@Override
	public void onValueChange(MCNumberPicker wheel, int oldVal, int newVal) {
		MCDatePicker.setDay(picker, newVal);
		MCDatePicker.notifyDateChanged(picker);
	}

}
