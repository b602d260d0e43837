/*
 * Callback given the MCNumberPicker, its old value and its new value when the value changes.
 */
package unnamed;

import com.bellalio.tim.recarga.component.picker.MCNumberPicker;

public interface NumberPickerChangeListener {
    void onValueChange(MCNumberPicker picker, int oldVal, int newVal);
}
