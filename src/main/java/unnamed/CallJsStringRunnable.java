/*
 * Calls a global page function with one string argument, built as a javascript: URL and run on the
 * UI thread through WebCallbacks. The argument is escaped so it always stays inside its
 * double-quoted literal.
 */
package unnamed;

class CallJsStringRunnable implements Runnable {

     private final BaseWebPage page;
     private final String functionName;
     private final String argument;

     CallJsStringRunnable(BaseWebPage page, String functionName, String argument) {
          this.page = page;
          this.functionName = functionName;
          this.argument = argument;
     }

     @Override
     public void run() {
          if (this.page != null && this.page.getWebView() != null) {
               this.page.getWebView().loadUrl("javascript:" + this.functionName + "(\"" + escapeJsString(this.argument) + "\");");
          }
     }

     /**
      * Keeps ASCII letters, digits and spaces, and writes every other UTF-16 unit as backslash, u
      * and four hex digits. For example, a double quote (0x22) becomes backslash u 0022. A null
      * value becomes the text null.
      */
     private static String escapeJsString(String value) {
          String text = String.valueOf(value);
          StringBuilder sb = new StringBuilder(text.length());
          for (int i = 0; i < text.length(); i++) {
               char c = text.charAt(i);
               if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
                    sb.append(c);
               } else {
                    sb.append(String.format("\\u%04x", (int) c));
               }
          }
          return sb.toString();
     }
}
