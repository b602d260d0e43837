/*
 * Callback given the MCNumericValuesPicker, its old value and its new value when the value
 * changes.
 */
package unnamed;

import com.bellalio.tim.recarga.component.picker.MCNumericValuesPicker;

public interface NumericValuesChangeListener {
    void onValueChange(MCNumericValuesPicker picker, int oldVal, int newVal);
}
