/*
 * WebChromeClient installed on each page that keeps a reference to its owner page.
 */
package unnamed;

import android.webkit.WebChromeClient;

class PageChromeClient extends WebChromeClient {

     final BaseWebPage owner;

     PageChromeClient(BaseWebPage owner) {
          this.owner = owner;
     }
}
