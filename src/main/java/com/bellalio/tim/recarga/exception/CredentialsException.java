/*
 * Credential error whose code is kept both in its own field and in the inherited error code.
 */
package com.bellalio.tim.recarga.exception;

public class CredentialsException extends AppException {

	public int credentialsCode = -1;	
	
	public CredentialsException() {}
	
	public CredentialsException(int code) {
		super(code);
		this.credentialsCode = code;
	}
}
