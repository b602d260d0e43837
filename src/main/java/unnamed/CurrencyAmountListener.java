package unnamed;

import com.bellalio.tim.recarga.component.picker.MCCurrencyPicker;
import com.bellalio.tim.recarga.component.picker.MCNumericValuesPicker;

/**
 * Connects the amount wheel to its MCCurrencyPicker. The wheel argument is ignored.
 */
public class CurrencyAmountListener implements NumericValuesChangeListener {
	
	final MCCurrencyPicker picker;
	
	public CurrencyAmountListener(MCCurrencyPicker picker) {
		super();
		this.picker = picker;
	}
	
	@Override
	public void onValueChange(MCNumericValuesPicker wheel, int oldVal, int newVal) {
		// The value is stored before listeners are notified, so they see the new amount.
		MCCurrencyPicker.setAmount(picker, newVal);
		MCCurrencyPicker.notifyValueChanged(picker);
	}
	
}
