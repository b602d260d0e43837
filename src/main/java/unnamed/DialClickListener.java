/*
 * Positive button of the call prompt: sends ACTION_DIAL with the tel: URL, which opens the dialer
 * with the number filled in but does not place the call.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DialClickListener implements DialogInterface.OnClickListener {

    final BaseWebPage owner;
    private final String telUrl;

    DialClickListener(BaseWebPage owner, String telUrl) {
        this.owner = owner;
        this.telUrl = telUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(this.telUrl));
        this.owner.startIntent(intent);
    }
}
