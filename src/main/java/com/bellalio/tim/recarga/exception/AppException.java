package com.bellalio.tim.recarga.exception;

/**
 * Classe base de todas as exceptions criadas para o app.
 */
public class AppException extends Exception {

	int errorCode = -1;	
	
	public AppException() {}
	
	public AppException(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public AppException(String message) {
		super(message);
	}

	public AppException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
