/*
 * Receives the picker's year, month and day when the date dialog is confirmed.
 */
package unnamed;

import com.bellalio.tim.recarga.component.picker.MCDatePicker;

public interface DateSetListener {
	
	void onDateSet(MCDatePicker view, int year, int monthOfYear, int dayOfMonth);
	
}
