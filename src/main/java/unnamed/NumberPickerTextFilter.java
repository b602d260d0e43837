/*
 * Input filter for an MCNumberPicker's text field. When the picker has no displayed values, it
 * hands the edit to the picker's own input filter. When it has them, it keeps an edit only if the
 * resulting text, ignoring case, is the start of some displayed value.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.bellalio.tim.recarga.component.picker.MCNumberPicker;

public class NumberPickerTextFilter implements InputFilter {

    final MCNumberPicker mParent;

    private NumberPickerTextFilter(MCNumberPicker parent) {
        mParent = parent;
    }

    public NumberPickerTextFilter(MCNumberPicker parent, NumberPickerTextFilter ignored) {
        this(parent);
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        if (MCNumberPicker.getDisplayedValues(mParent) == null) {
            return MCNumberPicker.getPickerInputFilter(mParent)
            		.filter(source, start, end, dest, dstart, dend);
        }
        CharSequence filtered = (String.valueOf(source.subSequence(start, end)));
        // Example: with values "Jan" and "Feb" and the field at "f", typing "e" gives "fe", a
        // prefix of "feb", so "e" is kept; typing "x" gives "fx", which matches nothing, so the
        // method returns "".
        String result = String.valueOf(dest.subSequence(0, dstart))
                + filtered
                + dest.subSequence(dend, dest.length());
        String str = String.valueOf(result).toLowerCase();
        for (String val : MCNumberPicker.getDisplayedValues(mParent)) {
            val = val.toLowerCase();
            if (val.startsWith(str)) {
                return filtered;
            }
        }
        return "";
    }
}
