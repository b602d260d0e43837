package unnamed;

import android.webkit.WebView;

class LoadUrlRunnable2 implements Runnable {

    private final WebView webView;
    private final String script;

    LoadUrlRunnable2(WebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        this.webView.loadUrl(this.script);
    }
}
