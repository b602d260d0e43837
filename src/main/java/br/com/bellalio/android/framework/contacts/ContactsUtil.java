/*
 * Works with Android contacts through the platform contacts provider. showPickContacts opens the
 * system picker, and pickContactMsisdns later reads the returned contact URI, looks up each
 * contact's phone numbers through phoneQuery and returns them as strings. getFormattedMsisdn
 * strips punctuation from a number and splits it into an area code and an eight-digit number.
 */
package br.com.bellalio.android.framework.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsUtil {

	/**
	 * Show the native pick contact interface
	 * @param activity
	 */
	public static void showPickContacts(Activity activity) {

		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		Intent intentContact = new Intent(Intent.ACTION_PICK, uri);
		// Request code 200 is what the caller must match in onActivityResult before passing the
		// result intent to pickContactMsisdns.
		activity.startActivityForResult(intentContact, 200);

	}
	
	/**
	 * Pick the list of msisdns of message.
	 * 
	 * Obs.: This need an callback: startActivityForResult, then just treat the result in the onActivityResult.
	 * 
	 * @param activity
	 * @param intent
	 * @return {@link List} of msisdns
	 */
	public static List<String> pickContactMsisdns(Activity activity, Intent intent){

		List<String> msisdns = new ArrayList<String>();
		
		if(activity == null || intent == null)
		{
			return msisdns;
		}
		
	    // Queries the contact URI carried by the picker's result intent.
	    Cursor cursor = activity.managedQuery(intent.getData(), null, null, null, null);
		activity.startManagingCursor(cursor);

	    try {
			while (cursor.moveToNext()) {

				String id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));

				JSONArray phones = phoneQuery(activity, id);
				if(phones != null && phones.length() > 0)
				{
					// The list is rebuilt for each contact that has phones, so the result holds
					// the numbers of the last such contact in the cursor.
					msisdns = new ArrayList<String>(phones.length());
					for (int i = 0; i < phones.length(); i++) {
						msisdns.add(phones.getJSONObject(i).getString("value"));
					}
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, and whatever list was built so far is returned.
			Log.e("", e.getMessage(), e);
		}

		return msisdns;
	}
	
	private static JSONArray phoneQuery(Activity activity, String id) {

		JSONArray phoneArray = null;
		String[] fields = { Phone.NUMBER };

		Cursor phoneCursor = activity.getContentResolver().query(Phone.CONTENT_URI, null,
				Phone.CONTACT_ID + " = ?", new String[] { id }, null);

		// phoneArray stays null when the contact has no phone rows, which is why the caller checks
		// for null.
		if (phoneCursor.getCount() > 0)
			phoneArray = new JSONArray();

		try {
			while (phoneCursor.moveToNext()) {

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("value", phoneCursor.getString(phoneCursor.getColumnIndex(fields[0])));

				phoneArray.put(jsonObject);

			}

		} catch (JSONException e) {
			Log.e("", e.getMessage(), e);
		} finally {
			// The cursor is closed even when a JSON error stops the loop.
			phoneCursor.close();
		}

		return phoneArray;

	}

	/**
	 * Maps a Phone type constant to a short label; any type not listed, including unknown values,
	 * becomes "other".
	 */
	private static String getContactType(int type) {

		String contactType = "";

		switch (type) {
			case Phone.TYPE_CUSTOM:
				contactType = "custom";
				break;
			case Phone.TYPE_HOME:
				contactType = "home";
				break;
			case Phone.TYPE_WORK:
				contactType = "work";
				break;
			case Phone.TYPE_MOBILE:
				contactType = "mobile";
				break;
			default:
				contactType = "other";
				break;
		}

		return contactType;
	}
	
	/**
	 * Null input gives an empty Msisdn; otherwise spaces, hyphens and parentheses are removed
	 * before the length decides the split.
	 */
	public static Msisdn getFormattedMsisdn(String contactMsisdn)
	{
		Msisdn msisdnBean = null;
		
		String msisdn = "";
		String siteArea = "";
		
		if(contactMsisdn == null)
		{
			msisdnBean = new Msisdn();
		}
		else
		{

			msisdn = contactMsisdn.trim();
			msisdn = msisdn.replaceAll("\\(","");
			msisdn = msisdn.replaceAll("\\)","");
			msisdn = msisdn.replaceAll("\\-","");
			msisdn = msisdn.replaceAll(" ","");
			
			if(msisdn.length() == 8)
			{
				//only msisdn
				siteArea = "";
				
				msisdnBean = new Msisdn(siteArea,msisdn);
				
			} else if(msisdn.length() >= 10)
			{
				
				// Takes the last ten digits: "21 5555-0100" becomes "2155550100", giving area "21"
				// and number "55550100"; any longer prefix, such as a country code, is dropped.
				siteArea = msisdn.substring(msisdn.length() - 10, msisdn.length() - 8);
				msisdn = msisdn.substring(msisdn.length() - 8, msisdn.length());
				
				msisdnBean = new Msisdn(siteArea, msisdn);
			}
			else if(msisdn.length() < 8)
			{
				//only msisdn
				siteArea = "";
				// Numbers shorter than eight digits are kept whole with an empty area code.
				msisdn = msisdn.substring(0, msisdn.length());
				
				msisdnBean = new Msisdn(siteArea, msisdn);
			}
			else
			{
				// Reached only for a nine-digit number, which yields an empty Msisdn.
				msisdnBean = new Msisdn();
			}
		}
		
		return msisdnBean;
	}
	
	/**
	 * Prints the area code and number that getFormattedMsisdn produces for a sample input.
	 */
	public static void main(String[] args) {
		
		Msisdn msisdn = ContactsUtil.getFormattedMsisdn("21 5555-0100");
		
		System.out.println("DDD: " + msisdn.ddd);
		System.out.println("NUMBER: " + msisdn.msisdn);
	}

}
