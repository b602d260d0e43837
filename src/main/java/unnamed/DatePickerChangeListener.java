/*
 * Called on each date picker change; DatePickerDialog uses it to refresh its title.
 */
package unnamed;

import com.bellalio.tim.recarga.component.picker.MCDatePicker;

public interface DatePickerChangeListener {

	void onDateChanged(MCDatePicker view, int year, int monthOfYear, int dayOfMonth);
}
