/*
 * Dialog button handler that does nothing, so pressing it only closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.bellalio.webfw.api.newservices.ContactsService_SDK_7;

public class NoOpClickListener implements DialogInterface.OnClickListener {

    final ContactsService_SDK_7 service;

    public NoOpClickListener(ContactsService_SDK_7 service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
