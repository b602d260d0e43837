/*
 * Runnable that moves an MCNumberPicker one step up or down and reposts itself on the picker's
 * handler after the picker's repeat delay, while the picker still reports incrementing or
 * decrementing.
 */
package unnamed;

import com.bellalio.tim.recarga.component.picker.MCNumberPicker;

public class PickerRepeater implements Runnable {

    final MCNumberPicker mParent;

    public PickerRepeater(MCNumberPicker parent) {
        mParent = parent;
    }

    @Override
    public void run() {
        // Increment is checked first; when neither flag is set the runnable is not reposted, so
        // the repeating stops.
        if (MCNumberPicker.isIncrementing(mParent)) {
            mParent.changeValue(mParent.value + 1);
            MCNumberPicker.getPickerHandler(mParent)
            		.postDelayed(this, MCNumberPicker.getRepeatDelay(mParent));
        } else if (MCNumberPicker.isDecrementing(mParent)) {
            mParent.changeValue(mParent.value - 1);
            MCNumberPicker.getPickerHandler(mParent)
            		.postDelayed(this, MCNumberPicker.getRepeatDelay(mParent));
        }
    }
}
