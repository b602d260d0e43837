/*
 * Holds a web view and a script and, when run, passes that script to the web view's loadUrl.
 */
package unnamed;

import android.webkit.WebView;

class CallbackScriptRunnable implements Runnable {

    private final WebView webView;
    private final String script;

    CallbackScriptRunnable(WebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        this.webView.loadUrl(this.script);
    }
}
