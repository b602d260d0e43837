/*
 * Error holding either a numeric message code or a message text; the code constructor leaves the
 * inherited error code at -1.
 */
package com.bellalio.tim.recarga.exception;

public class ErrorMessageException extends AppException {

	public int messageCode = -1;	
	public String message;
	
	public ErrorMessageException() {}
	
	public ErrorMessageException(int code) {
		this.messageCode = code;
	}
	
	public ErrorMessageException(String message) {
		super(message);
		this.message = message;
	}
}
