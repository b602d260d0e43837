/*
 * Static helpers shared across screens. They apply asset fonts to TextViews through one
 * process-wide typeface cache, and react to auth headers of an HttpData response. They also
 * validate text and show EditText errors, read picked contacts from a Cursor, and normalize phone
 * numbers. parsePhoneNumber cleans its input, checks it with isNumeric, then picks a branch by
 * prefix and length to split country code, CSP, DDD and local number into a PhoneBean.
 */
package br.com.bellalio.recarga.tim.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.android.framework.http.HttpData;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.bean.ContactBean;
import br.com.bellalio.recarga.tim.bean.PhoneBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	/**
	 * Keyed by asset path, so each font file is loaded once and reused by every TextView that
	 * names it.
	 */
	public static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	public static void setTypeface(AttributeSet attrs, TextView mTextView) {
		Context context = mTextView.getContext();
		TypedArray values = context.obtainStyledAttributes(attrs,
				R.styleable.CustomTextView);
		// The typefaceAsset attribute is read before recycle, because the TypedArray may not be
		// used after it is recycled.
		String mTypefaceAsset = values.getString(R.styleable.CustomTextView_typefaceAsset);
		values.recycle();

		if (typefaceCache.containsKey(mTypefaceAsset)) {
			mTextView.setTypeface(typefaceCache.get(mTypefaceAsset));
		} else {
			Typeface t = null;
			try {
				// If loading fails, nothing is cached and the view keeps its current typeface, so
				// the next call with the same path tries loading again.
				t = Typeface.createFromAsset(mTextView.getContext().getAssets(), mTypefaceAsset);
			} catch (Exception e) {
				Log.v(context.getString(br.com.bellalio.log.R.string.app_name), String.format(
						"fonte não encontrada", mTypefaceAsset));
				return;
			}
			typefaceCache.put(mTypefaceAsset, t);
			mTextView.setTypeface(t);
		}
	}

	public static void checkUserToken(Activity mActivity, Object object) {
		if (object != null) {
			// The argument must be an HttpData; any other non-null object makes this cast throw.
			HttpData httpData = (HttpData) object;

			if(httpData.headers != null){
				Map<String, String> mapHeaders = httpData.headers;
				
				if(mapHeaders.containsKey("X-MIP-USER-TOKEN")){
					// A user token in the response creates an account holding it.
					AccountUtil.createAccount(mActivity, mapHeaders.get("X-MIP-USER-TOKEN"), null);
				}
				
				//clear the stored authorization
				PreferencesUtils.removePreference(mActivity, "X-MIP-Authorization");
			}
		}
	}
	
	/**
	 * Accepts an optional leading '+', digits, and an optional '.' fraction: "+5511" and "12.5"
	 * pass, "12,5" and "" do not.
	 */
	public static boolean isNumeric(String str){
        return str.matches("\\+?\\d+(\\.\\d+)?");
    }

	public static boolean validEmail(String inEmail) {
		Pattern p = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[a-zA-Z]{2,7}$");
		Matcher m = p.matcher(inEmail);
		return m.find();
	}
	
	public static void setEditTextError(EditText edt, String message) {
		try {
			// Tries the form's validation icon and falls back to the platform's default error icon
			// if that throws.
			edt.setError(message, edt.getContext().getResources().getDrawable(R.drawable.recargamulti_icon_validation_form));
		}catch (Exception e) {
			edt.setError(message);
		}
	}
	

	/**
     * verifica header de Login Requerido
     */
    public static Boolean verifyLoginNeeded(Map<String, String> responseHeaders) {
        // Only the header's presence counts; its value is ignored.
        return responseHeaders != null && responseHeaders.containsKey("X-PROTECTION-REQUIRED");
    }
    
    /**
     * Returns an empty list when either argument is null.
     */
    public static List<ContactBean> pickContactInfos(Activity mActivity, Intent data){
    	
    	List<ContactBean> listContacts = new ArrayList<ContactBean>();
    	
    	if (mActivity != null && data != null) {
    		Uri contactData = data.getData();
    		// Queries the contact URI from the picker result. Each row supplies a display name and
    		// phone number for a ContactBean.
    		Cursor cur = mActivity.managedQuery(contactData, null, null, null,
    				null);
    		mActivity.startManagingCursor(cur);
    		
    		try {
    			while (cur.moveToNext()) {
    				String id = cur.getString(cur
    						.getColumnIndex(ContactsContract.Contacts._ID));
    				String phoneNo = cur
    						.getString(cur
    								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    				String displayName = cur
    						.getString(cur
    								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
    				listContacts = new ArrayList<ContactBean>();
    				ContactBean contactInfos = new ContactBean(displayName, phoneNo);
    				listContacts.add(contactInfos);
    			}
    		} catch (Exception e) {
    			// A failing column read is logged, and the list built so far is still returned.
    			Log.e("", e.getMessage(), e);
    		}
    	}
    	return listContacts;
    }
    
    public static PhoneBean parsePhoneNumber(String originalPhoneNumber)
    {
    	// Null or empty input, and any number rejected below, yields null.
    	if(originalPhoneNumber==null || originalPhoneNumber.length()==0)
    		return null;

    	// Devolve um objeto que contem as informações do número:
    	// CSP e DDD separados, local separado, booleanos para numero com CSP ou DDD
    	
    	// remove os espaços
    	String cleanNumber = originalPhoneNumber.replaceAll(" ", "");
    	// troca o + por 00
    	cleanNumber = cleanNumber.replaceAll("^[+]", "00");
    	// retira caracteres excessivos
    	cleanNumber = cleanNumber.replaceAll("[()-._]", "");
    	
    	PhoneBean bean = null;
    	
    	// After cleaning, only digits remain. For example, "+55 (11) 98765-4321" becomes
    	// "005511987654321", which passes this check.
    	if(isNumeric(cleanNumber) && cleanNumber.indexOf(",")==-1){
			boolean originalInternationalFormat = false;
			boolean inBrazil = false;
			String csp = null;
			boolean hasCSP = false;
			String ddd = null;
			boolean hasDDD = false;
			String localNumber;
			// A Brazil country prefix is dropped and the rest must be DDD plus an 8- or 9-digit
			// number: "005511987654321" gives DDD "11" and local "987654321", with
			// originalInternationalFormat set.
			if(cleanNumber.startsWith("+55") || cleanNumber.startsWith("0055")){
				inBrazil = true;
        		String temp = cleanNumber.replaceAll("^[+]", "");	//se houver
        		temp = temp.replaceAll("^0055", "");				//se houver
        		if(temp.length()!=10 && temp.length()!=11)	//ddd + número fixo ou móvel
        			return null;

				ddd = temp.substring(0,2);
				localNumber = temp.substring(2);
				originalInternationalFormat = true;
				hasDDD = true;
			}
            else if(cleanNumber.startsWith("+") || cleanNumber.startsWith("00"))
            	return null;
			else if(cleanNumber.startsWith("0055") && cleanNumber.length()>15){
				inBrazil = true;
				csp = cleanNumber.substring(2,4);
				ddd = cleanNumber.substring(6,8);
				localNumber = cleanNumber.substring(8);
				hasCSP = true;
				hasDDD = true;
			}
			else if(!cleanNumber.startsWith("0500")
					&& !cleanNumber.startsWith("0800")
					&& !cleanNumber.startsWith("0900")
					&& !cleanNumber.startsWith("0300")
					&& !(cleanNumber.startsWith("90") && cleanNumber.length()>11)
					&& !cleanNumber.startsWith("400")
					&& !cleanNumber.startsWith("300")){
				/* se ja nao for 0500
				 * se ja nao for 0800
				 * se ja nao for 0900
				 * se ja nao for 0300
				 * se ja nao for 90 com mais de 11 digitos
				 * se ja não for 400 ou 300
				 */

				String temp = cleanNumber;
				// A leading trunk 0 is dropped only from numbers longer than 10 digits:
				// "011987654321" becomes "11987654321".
				if(cleanNumber.startsWith("0") && cleanNumber.length()>10)
					temp = cleanNumber.substring(1);

				// The remaining length picks the layout: 8 or 9 digits is a local number only, 10
				// or 11 adds a DDD, and 12 or 13 adds a two-digit CSP before the DDD.
				if(temp.length()==8 || temp.length()==9){
					inBrazil = true;
					localNumber = temp;
				}
				else if(temp.length()==10 || temp.length()==11){ //com DDD
					ddd = temp.substring(0, 2);
					localNumber = temp.substring(2);
					hasDDD = true;
					inBrazil = true;
				}
				else if(temp.length()==12 || temp.length()==13){	//com ddd e csp
					csp = temp.substring(0, 2);
					ddd = temp.substring(2, 4);
					localNumber = temp.substring(4);
					hasCSP = true;
					hasDDD = true;
					inBrazil = true;
					// For example, "5511987654321" splits as CSP "55", so it is treated as a
					// country code instead, and only DDD "11" is kept.
					if(csp.equals("55")){	//55 é o código do país, não um CSP
						inBrazil = true;
						originalInternationalFormat = true;
						hasCSP = false;
						csp = null;
					}
				}
				else
					return null;
			}
			else
				return null;
    		
    		bean = new PhoneBean();
			bean.originalNumber = originalPhoneNumber;
			bean.cleanNumber = cleanNumber;
			bean.originalInternationalFormat = originalInternationalFormat;
			bean.inBrazil = inBrazil;
			bean.CSP = csp;
			bean.DDD = ddd;
			bean.hasCSP = hasCSP;
			bean.hasDDD = hasDDD;
			bean.localNumber = localNumber;
    	}
    	return bean;
    }
}
