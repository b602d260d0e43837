/*
 * Calls a global page function with no arguments by loading a javascript: URL; it does nothing
 * when the page or its WebView is missing.
 */
package unnamed;

class CallJsFunctionRunnable implements Runnable {

     private final BaseWebPage page;
     private final String functionName;

     CallJsFunctionRunnable(BaseWebPage page, String functionName) {
          this.page = page;
          this.functionName = functionName;
     }

     @Override
     public void run() {
          if (this.page != null && this.page.getWebView() != null) {
               this.page.getWebView().loadUrl("javascript:" + this.functionName + "();");
          }
     }
}
