/*
 * Builds an error dialog builder for an exception. Every builder is non-cancelable, titled with
 * the error title string and given the alert icon, and the exception's type picks the message and
 * the listener on the OK button. A null exception and the IOException family all show the
 * internal-server string but get different listeners. CredentialsException and
 * ErrorMessageException codes are turned into text by getErrorMessage, which maps five HTTP status
 * codes to string resources. The exception is logged, and then the builder is returned without
 * being shown.
 */
package com.bellalio.tim.recarga.util;

import android.app.AlertDialog;
import android.content.Context;

import com.bellalio.tim.recarga.R;
import com.bellalio.tim.recarga.exception.CredentialsException;
import com.bellalio.tim.recarga.exception.ErrorMessageException;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpStatus;

import unnamed.AckClickListener;
import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;
import unnamed.DismissClickListener;
import unnamed.ExitClickListener;
import unnamed.IgnoreClickListener;
import unnamed.Logger;
import unnamed.RetryClickListener;

public class NotificationsUtil {

	public static AlertDialog.Builder buildErrorDialog(final Context context, final Exception e) {
	
		final AlertDialog.Builder alert = new AlertDialog.Builder(context);
		
		alert.setCancelable(false);
		alert.setTitle(context.getString(R.string.error_title));
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		
		// The type tests run from specific to general: SocketTimeoutException and SocketException
		// are both IOExceptions, so putting the IOException test first would route them to
		// RetryClickListener.
		if (e == null) {
			alert.setMessage(context.
					getString(R.string.NETWORK_ERROR_INTERNAL_SERVER)).
					setPositiveButton(android.R.string.ok,
							new DismissClickListener());
			alert.create();
		} else if (e instanceof SocketTimeoutException) {
			alert.setMessage(context.
					getString(R.string.NETWORK_ERROR_INTERNAL_SERVER)).
					setPositiveButton(android.R.string.ok,
							new CancelClickListener());
			alert.create();
		} else if (e instanceof SocketException) {
			alert.setMessage(context.
					getString(R.string.NETWORK_ERROR_INTERNAL_SERVER)).
					setPositiveButton(android.R.string.ok,
							new ConfirmClickListener());
			alert.create();
		} else if (e instanceof IOException) {
			alert.setMessage(context.
					getString(R.string.NETWORK_ERROR_INTERNAL_SERVER)).
					setPositiveButton(android.R.string.ok,
							new RetryClickListener());
			alert.create();
		} else if (e instanceof CredentialsException ) {
			// The credentials code is read as an HTTP status: for example, 401 yields the
			// not-authorized string, and any code outside the five mapped ones yields the generic
			// text.
			int credentialsCode = ((CredentialsException)e).credentialsCode;
			
			alert
				.setMessage(getErrorMessage(context, credentialsCode)).
				setPositiveButton(android.R.string.ok, new ExitClickListener());
			
			alert.create();
		} else if (e instanceof ErrorMessageException) {
			String message = ((ErrorMessageException)e).message;
			int messageCode = ((ErrorMessageException)e).messageCode;
			
			// A non-null message wins over messageCode, where -1 means there is no code, and with
			// neither the generic text is used. For example, a null message with code 503 shows
			// the service-unavailable string.
			if (message != null) {
				
				// Mensagens que contem "error" sao substituidas pela mensagem generica
				if (message.contains("error")) {
					message = "Erro desconhecido. Tente novamente!";
				}
				
	        }else if (messageCode != -1) {
        		message = getErrorMessage(context, messageCode);
	        }else {
	        	message = "Erro desconhecido. Tente novamente!";
	        }
			
			alert
				.setMessage(message).
				setPositiveButton(android.R.string.ok, new IgnoreClickListener());
			
			alert.create();			
		}else {
			alert.setMessage("Erro desconhecido. Tente novamente!").
				setPositiveButton(android.R.string.ok, new AckClickListener());
		
			alert.create();
		}
		
		Logger.debug("NotificationsUtil", "Fim do NotificationsUtil", e);
		return alert;
		
	}

	/**
	 * Obtem a mensagem de erro conforme o codigo recebido
	 * @param context contexto em que o método está sendo chamado
	 * @param errorCode de erro recebido
	 * @return String com a mensagem de erro
	 */
	private static String getErrorMessage(Context context, int errorCode) {

		String message = null;
		int resource = -1;
		
		switch (errorCode) {
		case HttpStatus.SC_BAD_REQUEST:
			resource = R.string.NETWORK_ERROR_BAD_REQUEST;
			break;
		case HttpStatus.SC_UNAUTHORIZED:
			resource = R.string.NETWORK_ERROR_NOT_AUTHORIZED_REQUEST;
			break;
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			resource = R.string.NETWORK_ERROR_INTERNAL_SERVER;
			break;
		case HttpStatus.SC_BAD_GATEWAY:
			resource = R.string.NETWORK_ERROR_BAD_GATEWAY;
			break;
		case HttpStatus.SC_SERVICE_UNAVAILABLE:
			resource = R.string.SERVICE_UNAVAILABLE_EXCEPTION;
			break;
		default:
			message = "Erro desconhecido. Tente novamente!";
			break;
		}
		
		// message stays null only when a case matched, so resource is never -1 when it is looked
		// up. With 404, for example, the default branch sets the text and no resource lookup
		// happens.
		if (message == null) {
			message = context.getResources().getString(resource);
		}
		
		return message;
	}
	
}
