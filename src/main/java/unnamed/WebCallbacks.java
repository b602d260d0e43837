/*
 * Static entry points for calling page JavaScript from native code. Each page method wraps a
 * javascript: URL in a runnable and passes it to runOnUiThread, which runs it at once on the UI
 * thread and otherwise queues it. evaluateCallback instead posts to a Handler bound to the calling
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.webkit.WebView;

public class WebCallbacks {

  /**
   * Builds "var object = " followed by the JSON, then the callback call; for example, {"a":1} and
   * done give var object = {"a":1};done(object);. The JSON goes in as code, not as a quoted
   * string. The calling thread needs a Looper for the new Handler.
   */
  public static void evaluateCallback(WebView webView, String callback, String jsonData) {
    Handler handler = new Handler();
    String jsCode = "javascript:var object = "
            + jsonData + ";" + callback + "(object);";
    Logger.debug("MCWebViewClient", "loadCallback --> " + jsCode);
    handler.post(new CallbackScriptRunnable(webView, jsCode));
  }

  public static void callJsFunction(BaseWebPage page, String functionName) {
    CallJsFunctionRunnable task = new CallJsFunctionRunnable(page, functionName);
    page.getActivity().runOnUiThread(task);
  }

  public static void callJsStringArg(BaseWebPage page, String functionName, String argument) {
    // The log shows the arguments unescaped, while the runnable escapes them before loading.
    Logger.debug("MCWebViewClient", "loadCallback --> javascript:" + functionName + "(\"" + argument + "\");");
    CallJsStringRunnable task = new CallJsStringRunnable(page, functionName, argument);
    page.getActivity().runOnUiThread(task);
  }

  public static void callJsTwoArgs(BaseWebPage page, String functionName, String argument1, String argument2) {
    Logger.debug("MCWebViewClient", "loadCallback --> javascript:" + functionName + "(\"" + argument1 + "\",\"" + argument2 + "\");");
    CallJsTwoArgRunnable task = new CallJsTwoArgRunnable(page, functionName, argument1, argument2);
    page.getActivity().runOnUiThread(task);
  }

  public static void evalJs(BaseWebPage page, String js) {
    EvalJsRunnable task = new EvalJsRunnable(page, js);
    page.getActivity().runOnUiThread(task);
  }
}
