/*
 * Dialog button listener: a click cancels the dialog it belongs to and does nothing else.
 */
package unnamed;

import android.content.DialogInterface;

class DialCancelClickListener implements DialogInterface.OnClickListener {

    final BaseWebPage owner;

    DialCancelClickListener(BaseWebPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
