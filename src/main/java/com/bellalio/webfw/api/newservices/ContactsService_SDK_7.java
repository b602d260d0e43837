/*
 * Answers the page's contact requests from the ContactsContract Data table. query reads the rows
 * of one data kind, optionally for a single contact, and phone and company results go to showList.
 * showList answers an empty result on the error callback; otherwise it shows a picker dialog on
 * the UI thread, whose click listener delivers the choice. E-mail and search results are built
 * here and sent to the success callback as JSON through answer.
 */
package com.bellalio.webfw.api.newservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;

import com.bellalio.tim.recarga.R;
import com.bellalio.webfw.api.jsinterfaces.contact.AbstractContactJSI;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseWebPage;
import unnamed.ContactInfo;
import unnamed.ContactListAdapter;
import unnamed.ContactMapTypeToken;
import unnamed.ContactsService;
import unnamed.ItemFormattedClickListener;
import unnamed.ItemSuccessClickListener;
import unnamed.Logger;
import unnamed.NoOpClickListener;
import unnamed.PluginState;
import unnamed.WebCallbacks;

/**
 * ContactsService on the ContactsContract provider. Lists open as dialogs whose pick goes to the
 * pending success callback; lookups answer it with a script object. Nothing found goes to the
 * error callback.
 */
public class ContactsService_SDK_7 extends ContactsService {

	private static final String TAG = ContactsService_SDK_7.class.getSimpleName();

	/**
	 * Rows of one data kind: contact id, name and the kind's value (phone, company or e-mail).
	 */
	private List<ContactInfo> query(Activity activity, String mimeType, String column, String contactId) {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		// With contactId "42", the selection is "MIMETYPE=? AND CONTACT_ID=?" with args {mimeType,
		// "42"}. With null, both the contact filter and its argument are left out, so every
		// contact's rows come back, sorted by display name.
		String selection = Data.MIMETYPE + "=?" + (contactId != null ? " AND " + Data.CONTACT_ID + "=?" : "");
		String[] args = contactId != null ? new String[] { mimeType, contactId } : new String[] { mimeType };
		Cursor cursor = activity.getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID, Data.DISPLAY_NAME, column, Data.TIMES_CONTACTED }, selection, args, Data.DISPLAY_NAME);
		// The provider may return a null cursor; the loop then adds nothing and the empty list
		// leads to the error answer.
		while (cursor != null && cursor.moveToNext()) {
			ContactInfo contact = new ContactInfo();
			contact.contactId = cursor.getInt(0);
			contact.name = cursor.getString(1);
			// The third column is stored as phone or as company depending on which column was
			// requested; for any other column, both stay null.
			contact.phone = Phone.NUMBER.equals(column) ? cursor.getString(2) : null;
			contact.company = Organization.COMPANY.equals(column) ? cursor.getString(2) : null;
			contact.timesContacted = cursor.getString(3);
			contacts.add(contact);
		}
		if (cursor != null) {
			cursor.close();
		}
		return contacts;
	}

	/**
	 * When the collection is empty, sends the no-contacts message to the error callback and
	 * returns true, so callers return without answering success.
	 */
	private boolean answerEmpty(BaseWebPage webView, Collection<?> contacts) {
		if (contacts.isEmpty()) {
			WebCallbacks.callJsStringArg(webView, PluginState.takeErrorCallback(), "Nenhum contato encontrado");
		}
		return contacts.isEmpty();
	}

	/**
	 * mode 0 lists phones (the pick answers the phone), mode 1 companies (the formatted company).
	 */
	private void showList(final BaseWebPage webView, List<ContactInfo> contacts, int mode) {
		if (answerEmpty(webView, contacts)) {
			return;
		}
		final ContactListAdapter adapter = new ContactListAdapter(this, webView.getActivity(), contacts, mode);
		// Mode 0 gets ItemSuccessClickListener; any other mode gets ItemFormattedClickListener.
		final DialogInterface.OnClickListener listener = mode == 0 ? new ItemSuccessClickListener(this, adapter, webView)
				: new ItemFormattedClickListener(this, adapter, webView);
		// The page's calls arrive on the script bridge's thread; dialogs are shown on the UI thread.
		webView.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(webView.getActivity()).setAdapter(adapter, listener)
						.setNegativeButton(R.string.cancel, new NoOpClickListener(ContactsService_SDK_7.this)).show();
			}
		});
	}

	/**
	 * Sends the JSON to the pending success callback as an object argument.
	 */
	private void answer(BaseWebPage webView, String json) {
		loadCallbackWithJsonObject(webView.getWebView(), PluginState.takeSuccessCallback(), json);
	}

	@Override
	protected void getContact(Intent data, BaseWebPage webView) {
		// The requested fields were kept as the pending result; taking them keeps them from being
		// run as a script when the screen resumes.
		pickContact(data, webView, new String[] { PluginState.takeResult() });
	}

	@Override
	protected void pickContact(Intent data, BaseWebPage webView, String[] args) {
		// The picked contact's URI ends with its id, which limits the query to that contact.
		String contactId = data.getData().getLastPathSegment();
		// Any requested field name containing "company" switches to the company list, and null
		// entries are skipped. For example, {"name", "company"} lists companies, while {"name"}
		// lists phones.
		for (String field : args) {
			if (field != null && field.contains("company")) {
				showList(webView, query(webView.getActivity(), Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, contactId), 1);
				return;
			}
		}
		showList(webView, query(webView.getActivity(), Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, contactId), 0);
	}

	@Override
	protected void getContactPhone(BaseWebPage webView) {
		showList(webView, query(webView.getActivity(), Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, null), 0);
	}

	@Override
	protected void getContactMail(BaseWebPage webView) {
		// One entry per contact, with all its addresses.
		Map<Integer, ContactInfo> byId = new LinkedHashMap<Integer, ContactInfo>();
		Cursor cursor = webView.getActivity().getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID, Data.DISPLAY_NAME, Email.ADDRESS, Data.TIMES_CONTACTED },
				Data.MIMETYPE + "=?", new String[] { Email.CONTENT_ITEM_TYPE }, Data.DISPLAY_NAME);
		while (cursor != null && cursor.moveToNext()) {
			// Rows arrive sorted by name, and the LinkedHashMap keeps each contact where its first
			// row appeared. A contact with two addresses therefore becomes one entry holding both,
			// in row order.
			ContactInfo contact = byId.get(cursor.getInt(0));
			if (contact == null) {
				contact = new ContactInfo();
				contact.contactId = cursor.getInt(0);
				contact.name = cursor.getString(1);
				contact.email = new ArrayList<String>();
				contact.timesContacted = cursor.getString(3);
				byId.put(contact.contactId, contact);
			}
			contact.email.add(cursor.getString(2));
		}
		if (cursor != null) {
			cursor.close();
		}
		// Empty results go to the error callback instead of being sent as an empty array.
		if (answerEmpty(webView, byId.values())) {
			return;
		}
		JSONArray result = new JSONArray();
		// A JSONException stops the loop and is only logged; the contacts converted before it are
		// still sent.
		try {
			for (ContactInfo contact : byId.values()) {
				result.put(new JSONObject(contact.toJson()));
			}
		} catch (JSONException e) {
			Logger.error(TAG, "Erro ao montar a lista de e-mails", e);
		}
		answer(webView, result.toString());
	}

	/**
	 * Answers {value: [contacts]} for each value; only the phone number field is searched.
	 */
	@Override
	protected void getContactsByField(BaseWebPage webView, String fieldName, String[] valueFilter) {
		List<ContactInfo> phones = query(webView.getActivity(), Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, null);
		Map<String, List<ContactInfo>> result = new LinkedHashMap<String, List<ContactInfo>>();
		for (String value : valueFilter) {
			List<ContactInfo> found = new ArrayList<ContactInfo>();
			for (ContactInfo contact : phones) {
				// The field check is inside the loop, so for any fieldName other than
				// FIELD_PHONE_NUMBER, each value maps to an empty list. PhoneNumberUtils.compare
				// matches numbers that differ only in formatting. {"11987654321"} gives
				// {"11987654321": [every contact with that number]}, and a value given twice
				// yields a single key.
				if (AbstractContactJSI.FIELD_PHONE_NUMBER.equals(fieldName) && PhoneNumberUtils.compare(contact.phone, value)) {
					found.add(contact);
				}
			}
			result.put(value, found);
		}
		answer(webView, new Gson().toJson(result, new ContactMapTypeToken(this).getType()));
	}
}
