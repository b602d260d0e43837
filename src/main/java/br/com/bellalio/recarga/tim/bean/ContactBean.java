/*
 * Plain holder pairing a contact's name with its msisdn string.
 */
package br.com.bellalio.recarga.tim.bean;

public class ContactBean {
	
	public String name, msisdn;

	public ContactBean(String name, String msisdn) {
		this.name = name;
		this.msisdn = msisdn;
	}
}
