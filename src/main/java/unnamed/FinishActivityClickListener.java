/*
 * OK button of the offline warning: it finishes the page's activity, since nothing could be
 * loaded.
 */
package unnamed;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {

     final BaseWebPage owner;

     FinishActivityClickListener(BaseWebPage owner) {
          this.owner = owner;
     }

     @Override
     public void onClick(DialogInterface dialog, int id) {
          this.owner.activity.finish();
     }
}
