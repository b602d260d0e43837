/*
 * Contact operations on ContactsContract that keep their arguments and callback names in
 * PluginState. pickContact and getContact open the contact picker with request codes 3 and 2.
 * showContactPhonePicker, getContactsByField and getContactMail start no activity and instead call
 * ContactsDispatcher.handleResult at once with codes 4, 5 and 1, RESULT_OK and a null intent.
 * Those three cast the activity to MCWebViewActivity to get its web client, so they need that
 * activity type.
 */
package com.bellalio.webfw.api.jsinterfaces.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bellalio.webfw.api.activity.MCWebViewActivity;

import unnamed.ContactsDispatcher;
import unnamed.Logger;
import unnamed.PluginState;

public class ContactJSI_SDK_7 extends AbstractContactJSI {

	private Activity mActivity;

	public ContactJSI_SDK_7(Activity activity) {

		this.mActivity = activity;
	}

	@Override
	public void pickContact(String[] fields, String onSuccessCallback, String onErrorCallback) {

		// Callbacks and fields are stored before the picker starts, since the picked contact
		// reaches the app later, outside this call.
		PluginState.setCallbacks(onSuccessCallback, onErrorCallback);
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
	    Intent intent = new Intent(Intent.ACTION_PICK, uri);
		PluginState.setArgs(fields);
	    this.mActivity.startActivityForResult(intent, 3);
		
	}


	@Override
	public void getContact(String args) {

		PluginState.setResult(args);
	    Uri uri = ContactsContract.Contacts.CONTENT_URI;
	    this.mActivity.managedQuery(uri, null, null, null, null);
	    Intent intent = new Intent(Intent.ACTION_PICK, uri);
		this.mActivity.startActivityForResult(intent, 2);
		
		Logger.debug("Contacts_SDK", args);
		
	}

	@Override
	public void showContactPhonePicker(
			String onSuccessCallback,
			String onErrorCallback) {

		PluginState.setCallbacks(onSuccessCallback, onErrorCallback);
		
		ContactsDispatcher dispatcher = ContactsDispatcher.getInstance();
		dispatcher.handleResult(
				4,
				Activity.RESULT_OK,
				null,
				((MCWebViewActivity)mActivity).getWebClient());
	}

	@Override
	public void getContactsByField(
			String fieldName,
			String[] valueFilter,
			String onSuccessCallback,
			String onErrorCallback) {

		// handleResult receives no callbacks or filter values as arguments, so they are placed in
		// PluginState before the dispatch.
		PluginState.setCallbacks(onSuccessCallback, onErrorCallback);
		PluginState.setPendingData(fieldName);
		PluginState.setPendingValues(valueFilter);
		
		ContactsDispatcher dispatcher = ContactsDispatcher.getInstance();
		dispatcher.handleResult(
				5,
				Activity.RESULT_OK,
				null,
				((MCWebViewActivity)mActivity).getWebClient());
	}

	@Override
	public void getContactMail(String onSuccessCallback, String onErrorCallback) {

		PluginState.setCallbacks(onSuccessCallback, onErrorCallback);
		
		ContactsDispatcher dispatcher = ContactsDispatcher.getInstance();
		dispatcher.handleResult(
				1,
				Activity.RESULT_OK,
				null,
				((MCWebViewActivity)mActivity).getWebClient());		
		
	}

}
