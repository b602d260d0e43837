/*
 * Abstract contact API whose implementation is picked once by Android release: a release string
 * starting with "1." selects one class name and every other release selects the other. The class
 * is loaded by reflection and cached in a static field. Any reflection failure is rethrown as
 * IllegalStateException. Subclasses return results to the page through loadCallbackWithJsonObject.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebView;

public abstract class ContactsService {
	
	private static ContactsService api;
	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so the service
	 * must be created on a thread that has one. Scripts are then run there.
	 */
	private final Handler handler = new Handler();

	public static ContactsService getContactsService() {
		if (api == null) {
			String className = Build.VERSION.RELEASE.startsWith("1.") ?
					"com.bellalio.webfw.api.newservices.ContactsService_SDK_4" :  "com.bellalio.webfw.api.newservices.ContactsService_SDK_7";
			
			try {
				api = Class.forName(className).asSubclass(ContactsService.class).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return api;
	}
	
	protected abstract void getContact(Intent data, BaseWebPage webView);	
	protected abstract void pickContact(Intent data, BaseWebPage webView, String[] args);
	protected abstract void getContactPhone(BaseWebPage webView);
	protected abstract void getContactMail(BaseWebPage webView);
	protected abstract void getContactsByField(BaseWebPage webView, String fieldName, String[] valueFilter);
	
	protected void loadCallbackWithJsonObject(WebView webView,
			String callback, String json) {

		// The JSON text is itself a script expression, so it goes in as it is, quotes and all.
		String url = "javascript:var object = " + json + ";" + callback + "(object" + ");";
		
		
		Logger.debug("MCWebViewClient", "loadCallback --> " + url);
		// For example, json {"a":1} and callback "cb" give the URL javascript:var object =
		// {"a":1};cb(object); which is loaded on the handler's thread.
		handler.post(new LoadUrlRunnable(this, webView, url));
	}

	
}
