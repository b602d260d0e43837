/*
 * Chooser item handler that sends the picked contact's phone number to the pending success
 * callback as a JavaScript string. Taking the callback clears both callback names, so only the
 * first pick per setCallbacks call is delivered.
 */
package unnamed;

import android.content.DialogInterface;

import com.bellalio.webfw.api.newservices.ContactsService_SDK_7;

public class ItemSuccessClickListener implements DialogInterface.OnClickListener {

    final ContactsService_SDK_7 service;
    private final ContactListAdapter adapter;
    private final BaseWebPage page;

    public ItemSuccessClickListener(ContactsService_SDK_7 service, ContactListAdapter adapter, BaseWebPage page) {
        this.service = service;
        this.adapter = adapter;
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContactInfo item = (ContactInfo) this.adapter.getItem(which);
        if (this.page != null && PluginState.hasSuccessCallback()) {
            WebCallbacks.callJsStringArg(this.page, PluginState.takeSuccessCallback(), item.phone);
        }
    }
}
