package unnamed;

import com.bellalio.tim.recarga.component.picker.MCCurrencyPicker;
import com.bellalio.tim.recarga.component.picker.MCNumericValuesPicker;

/**
 * Connects the cents wheel to its MCCurrencyPicker. The wheel argument is ignored.
 */
public class CurrencyCentsListener implements NumericValuesChangeListener {
	
	final MCCurrencyPicker picker;
	
	public CurrencyCentsListener(MCCurrencyPicker picker) {
		super();
		this.picker = picker;
	}
	
	@Override
	public void onValueChange(MCNumericValuesPicker wheel, int oldVal, int newVal) {
		// The value is stored before listeners are notified, so they see the new cents.
		MCCurrencyPicker.setCents(picker, newVal);
		MCCurrencyPicker.notifyValueChanged(picker);
	}
	
}
