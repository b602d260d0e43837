/*
 * Retry handler for the page's main button: clears the success flag, switches to the loading view,
 * then starts a new background load.
 */
package unnamed;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

     final BaseWebPage owner;
     private final String url;

     ButtonClickListener(BaseWebPage owner, String url) {
          this.owner = owner;
          this.url = url;
     }

     @Override
     public void onClick(View v) {
          this.owner.isSuccessPage = false;
          this.owner.showLoadingState();
          this.owner.loadInBackground(this.url);
     }
}
