package br.com.bellalio.android.framework.contacts;

/**
 * A phone number split into area code and number.
 */
public class Msisdn {

	public String ddd;
	public String msisdn;

	public Msisdn() {
	}

	public Msisdn(String ddd, String msisdn) {
		this.ddd = ddd;
		this.msisdn = msisdn;
	}
}
