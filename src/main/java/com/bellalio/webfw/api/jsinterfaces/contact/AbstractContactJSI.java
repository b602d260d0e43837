/*
 * Declares the contact operations an implementation provides. Four of the five take the names of a
 * success and an error callback, and FIELD_PHONE_NUMBER supplies a field name constant.
 */
package com.bellalio.webfw.api.jsinterfaces.contact;

public abstract class AbstractContactJSI {

	public static final String FIELD_PHONE_NUMBER = "phoneNumber";

	public abstract void getContact(String contactListFieldsJSon);
	public abstract void pickContact(String[] fields, String onSuccessCallback, String onErrorCallback);
	public abstract void showContactPhonePicker(
			String onSuccessCallback,
			String onErrorCallback);
	public abstract void getContactsByField(
			String fieldName,
			String[] valueFilter,
			String onSuccessCallback,
			String onErrorCallback);
	public abstract void getContactMail(String onSuccessCallback, String onErrorCallback);

}
