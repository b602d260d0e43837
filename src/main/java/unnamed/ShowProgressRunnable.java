/*
 * Deferred progress-dialog request posted by BaseWebPage.showProgress. When it runs on the
 * handler's thread, it creates and shows the dialog with the page's context and the captured
 * title, message and cancel flag.
 */
package unnamed;

class ShowProgressRunnable implements Runnable {

    final BaseWebPage owner;
    private final String title;
    private final String message;
    private final boolean cancelable;

    ShowProgressRunnable(BaseWebPage owner, String title, String message, boolean cancelable) {
        this.owner = owner;
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        ProgressDialogHelper.showProgressDialog(this.owner.context, this.title, this.message, this.cancelable);
    }
}
