/*
 * A Runnable that, when run, closes the progress dialog through
 * ProgressDialogHelper.dismissProgressDialog.
 */
package unnamed;

class DismissProgressDialogRunnable implements Runnable {

     final BaseWebPage owner;

     DismissProgressDialogRunnable(BaseWebPage owner) {
          this.owner = owner;
     }

     @Override
     public void run() {
          ProgressDialogHelper.dismissProgressDialog();
     }
}
