/*
 * Key listener for an MCNumberPicker's text field. It accepts only the picker's digits, reports a
 * numeric input type, and refuses an edit whose resulting text parses above the picker's maxValue.
 */
package unnamed;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

import com.bellalio.tim.recarga.component.picker.MCNumberPicker;

public class NumberPickerKeyListener extends NumberKeyListener {

    final MCNumberPicker mParent;

    private NumberPickerKeyListener(MCNumberPicker parent) {
        mParent = parent;
    }

    /**
     * The second argument is ignored.
     */
    public NumberPickerKeyListener(MCNumberPicker parent, NumberPickerKeyListener ignored) {
        this(parent);
    }

    @Override
    protected char[] getAcceptedChars() {
        return MCNumberPicker.getDigits();
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // super.filter drops characters outside getAcceptedChars and returns null when it kept
        // them all; in that case the raw inserted slice is used.
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        if (filtered == null) {
            filtered = source.subSequence(start, end);
        }
        String result = String.valueOf(dest.subSequence(0, dstart))
                + filtered
                + dest.subSequence(dend, dest.length());
        // An edit that empties the field is allowed without parsing.
        if ("".equals(result)) {
            return result;
        }
        // Example: with maxValue 31 and the field at "3", typing "5" gives "35", which is above
        // 31, so "" is returned and the key is refused.
        int val = MCNumberPicker.parseInput(mParent, result);
        if (val > mParent.maxValue) {
            filtered = "";
        }
        return filtered;
    }
}
