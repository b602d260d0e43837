/*
 * Error message exception whose optional text goes into both the inherited message field and the
 * Throwable message.
 */
package com.bellalio.tim.recarga.exception;

public class UserBlockedException extends ErrorMessageException {
	
	public UserBlockedException() {}
	
	public UserBlockedException(String message) {
		super(message);
	}
}
