/*
 * Input filter for an MCNumericValuesPicker's text field. Without displayed values it defers to
 * the picker's own input filter. With them, it accepts an edit only if the resulting text is a
 * case-insensitive prefix of some displayed value.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.bellalio.tim.recarga.component.picker.MCNumericValuesPicker;

public class NumericValuesTextFilter implements InputFilter {

    final MCNumericValuesPicker mParent;

    private NumericValuesTextFilter(MCNumericValuesPicker parent) {
        mParent = parent;
    }

    public NumericValuesTextFilter(MCNumericValuesPicker parent, NumericValuesTextFilter ignored) {
        this(parent);
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        if (MCNumericValuesPicker.getDisplayedValues(mParent) == null) {
            return MCNumericValuesPicker.getPickerInputFilter(mParent)
            		.filter(source, start, end, dest, dstart, dend);
        }
        // The edit is applied to a copy of the field's text, so every value is checked against
        // what the field would show afterwards.
        CharSequence filtered = (String.valueOf(source.subSequence(start, end)));
        String result = String.valueOf(dest.subSequence(0, dstart))
                + filtered
                + dest.subSequence(dend, dest.length());
        String str = String.valueOf(result).toLowerCase();
        for (String val : MCNumericValuesPicker.getDisplayedValues(mParent)) {
            val = val.toLowerCase();
            if (val.startsWith(str)) {
                return filtered;
            }
        }
        // No displayed value starts with the new text; returning "" discards the inserted
        // characters.
        return "";
    }
}
