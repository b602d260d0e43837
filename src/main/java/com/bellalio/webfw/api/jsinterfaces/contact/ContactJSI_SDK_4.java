/*
 * Contact operations on the older Contacts.People provider. getContact saves its argument to
 * PluginState and opens the system contact picker with request code 2.
 */
package com.bellalio.webfw.api.jsinterfaces.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts;

import unnamed.PluginState;

public class ContactJSI_SDK_4 extends AbstractContactJSI {

	private Activity mActivity;

	public ContactJSI_SDK_4(Activity activity) {

		this.mActivity = activity;
	}

	@Override
	public void pickContact(String[] fields, String onSuccessCallback, String onErrorCallback) {		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void getContact(String contactListFields) {
		// The argument is saved before the picker starts because startActivityForResult returns at
		// once, and the chosen contact arrives later in a separate result callback under request
		// code 2.
		PluginState.setResult(contactListFields);
	    Uri peopleUri = Contacts.People.CONTENT_URI;
	    Intent i = new Intent (Intent.ACTION_PICK, peopleUri);
		mActivity.startActivityForResult(i, 2);
	}

	@Override
	public void showContactPhonePicker(
			String onSuccessCallback,
			String onErrorCallback) {		
	}

	@Override
	public void getContactsByField(
			String fieldName,
			String[] valueFilter,
			String onSuccessCallback,
			String onErrorCallback) {		
	}

	@Override
	public void getContactMail(String onSuccessCallback, String onErrorCallback) {		
	}

}
