/*
 * Routes contact-picker activity results to the ContactsService chosen at runtime, by request
 * code, acting only on RESULT_OK. Canceled results and unknown codes are ignored. Codes 3 and 5
 * also hand over arguments or pending data kept in PluginState from before the picker started.
 * Codes 1 and 4 pass only the page, while codes 2 and 3 also pass the returned Intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public class ContactsDispatcher {
	
	private static ContactsDispatcher instance;
	
	private ContactsDispatcher() {}

	public static ContactsDispatcher getInstance() {
		return instance != null? instance : new ContactsDispatcher();
	}

	public void handleResult(int requestCode, int resultCode, Intent data, BaseWebPage webView) {
		
		String[] args;
		
		// request codes of the contact pickers
		switch(requestCode) {
			case 1 :
				if (resultCode == Activity.RESULT_OK) {
					ContactsService.getContactsService().getContactMail(webView);
				}
	        break;
	        
			case 3 :
				if (resultCode == Activity.RESULT_OK) {
					// The arguments saved in PluginState for this pick go to pickContact together
					// with the picker's returned Intent.
					args = PluginState.takeArgs();
					ContactsService.getContactsService().pickContact(data, webView, args);
				}
	        break;
	        
			case 2 :
				if (resultCode == Activity.RESULT_OK) {
					ContactsService.getContactsService().getContact(data, webView);
				}
	        break;
	        
			case 4 :
				if (resultCode == Activity.RESULT_OK) {
					ContactsService.getContactsService().getContactPhone(webView);
				}
	        break;
	        
			case 5 :
				if (resultCode == Activity.RESULT_OK) {
					// The field name and value filter come from PluginState, not from the result
					// Intent.
					String param = PluginState.takePendingData();
					String[] campos = PluginState.takePendingValues();
					ContactsService.getContactsService().getContactsByField(webView, param, campos);
				}
	        break;
	        
		}

	}
}
