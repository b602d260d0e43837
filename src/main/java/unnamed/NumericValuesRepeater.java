/*
 * Runnable that steps an MCNumericValuesPicker by one and reposts itself on the picker's handler
 * after the picker's repeat delay, for as long as the picker reports incrementing or decrementing.
 */
package unnamed;

import com.bellalio.tim.recarga.component.picker.MCNumericValuesPicker;

public class NumericValuesRepeater implements Runnable {

    final MCNumericValuesPicker mParent;

    public NumericValuesRepeater(MCNumericValuesPicker parent) {
        mParent = parent;
    }

    @Override
    public void run() {
        // Increment wins if both flags are set; once neither flag is set the runnable does not
        // repost, which ends the repeat.
        if (MCNumericValuesPicker.isIncrementing(mParent)) {
            mParent.changeValue(mParent.value + 1);
            MCNumericValuesPicker.getPickerHandler(mParent)
            		.postDelayed(this, MCNumericValuesPicker.getRepeatDelay(mParent));
        } else if (MCNumericValuesPicker.isDecrementing(mParent)) {
            mParent.changeValue(mParent.value - 1);
            MCNumericValuesPicker.getPickerHandler(mParent)
            		.postDelayed(this, MCNumericValuesPicker.getRepeatDelay(mParent));
        }
    }
}
