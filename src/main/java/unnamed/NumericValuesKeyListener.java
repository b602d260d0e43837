/*
 * Key listener for an MCNumericValuesPicker's text field. It limits typing to that picker's digit
 * set, reports a numeric input type, and rejects an edit whose full resulting text parses above
 * the picker's maxValue.
 */
package unnamed;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

import com.bellalio.tim.recarga.component.picker.MCNumericValuesPicker;

public class NumericValuesKeyListener extends NumberKeyListener {

    final MCNumericValuesPicker picker;

    private NumericValuesKeyListener(MCNumericValuesPicker parent) {
        picker = parent;
    }

    /**
     * The second parameter is not used; this constructor only forwards to the private one.
     */
    public NumericValuesKeyListener(MCNumericValuesPicker parent, NumericValuesKeyListener ignored) {
        this(parent);
    }

    @Override
    protected char[] getAcceptedChars() {
        return MCNumericValuesPicker.getDigits();
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // A null from super.filter means every inserted character was accepted, so the original
        // slice is taken as the insertion.
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        if (filtered == null) {
            filtered = source.subSequence(start, end);
        }
        String result = String.valueOf(dest.subSequence(0, dstart))
                + filtered
                + dest.subSequence(dend, dest.length());
        // Clearing the field is always allowed, because an empty string is not parsed.
        if ("".equals(result)) {
            return result;
        }
        // Example: with maxValue 50 and the field at "4", typing "9" gives "49", which is kept;
        // typing "0" before "4" gives "04", which parses to 4 and is kept.
        int val = MCNumericValuesPicker.parseInput(picker, result);
        if (val > picker.maxValue) {
            filtered = "";
        }
        return filtered;
    }
}
