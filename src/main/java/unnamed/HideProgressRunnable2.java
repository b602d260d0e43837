package unnamed;

class HideProgressRunnable2 implements Runnable {

     final BaseWebPage owner;

     HideProgressRunnable2(BaseWebPage owner) {
          this.owner = owner;
     }

     @Override
     public void run() {
          ProgressDialogHelper.dismissProgressDialog();
     }
}
