/*
 * Plain holder for a phone number's original, cleaned, formatted and local forms, with its DDD,
 * CSP and format flags.
 */
package br.com.bellalio.recarga.tim.bean;

import java.io.Serializable;

public class PhoneBean implements Serializable {

	private static final long serialVersionUID = -5633658482667472001L;
	
	public String originalNumber, cleanNumber, formattedNumber, localNumber;
	public String DDD, CSP;
	public boolean hasDDD;
	public boolean hasCSP;
	public boolean inBrazil;
	public boolean originalInternationalFormat;
}
