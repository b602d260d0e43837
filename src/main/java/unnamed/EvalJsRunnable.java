/*
 * Runs any JavaScript expression in the page by loading it as a javascript: URL with a trailing
 * semicolon; it skips when no WebView exists.
 */
package unnamed;

class EvalJsRunnable implements Runnable {

    private final BaseWebPage page;
    private final String expression;

    EvalJsRunnable(BaseWebPage page, String expression) {
        this.page = page;
        this.expression = expression;
    }

    @Override
    public void run() {
        if (this.page != null && this.page.getWebView() != null) {
            this.page.getWebView().loadUrl("javascript:" + this.expression + ";");
        }
    }
}
