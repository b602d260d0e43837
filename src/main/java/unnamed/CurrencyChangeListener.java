/*
 * Called on each currency picker change; CurrencyPickerDialog uses it to refresh its title.
 */
package unnamed;

import com.bellalio.tim.recarga.component.picker.MCCurrencyPicker;

public interface CurrencyChangeListener {

	void onValueChanged(MCCurrencyPicker view, int amount, int cents);
}
