/*
 * Checked exception for asynchronous HTTP failures, carrying either the usual message and cause or
 * an int resourceMessage, which stays -1 unless the int constructor sets it.
 */
package br.com.bellalio.android.framework.exception;

public class AsyncHttpException extends Exception {

	private static final long serialVersionUID = -4068141969720746103L;

	int resourceMessage = -1;
	
	public AsyncHttpException() {
		super();
	}

	public AsyncHttpException(int resourceMessage) {
		this.resourceMessage = resourceMessage;
	}
	
	public AsyncHttpException(String detailMessage) {
		super(detailMessage);
	}

	public AsyncHttpException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public AsyncHttpException(Throwable throwable) {
		super(throwable);
	}
}
