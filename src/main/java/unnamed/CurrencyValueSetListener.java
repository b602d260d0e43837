/*
 * Receives the confirmed reais and cents when the currency dialog's confirm button is pressed.
 */
package unnamed;

import com.bellalio.tim.recarga.component.picker.MCCurrencyPicker;

public interface CurrencyValueSetListener {
	
	void onValueSet(MCCurrencyPicker view, int reais, int centavos);
	
}
