/*
 * Hides the activity's progress bar; it is posted through the page's handler after a successful
 * load so the change runs on that handler's thread.
 */
package unnamed;

import com.bellalio.tim.recarga.R;

import android.view.View;
import android.widget.ProgressBar;

class HideLoaderRunnable implements Runnable {

     final BaseWebPage owner;

     HideLoaderRunnable(BaseWebPage owner) {
          this.owner = owner;
     }

     @Override
     public void run() {
          ((ProgressBar) this.owner.findView(R.id.progressbar)).setVisibility(View.GONE);
     }
}
