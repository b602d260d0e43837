package com.bellalio.webfw.api.jsinterfaces.picker;

import android.app.Activity;

import com.bellalio.tim.recarga.component.picker.MCCurrencyPicker;
import com.bellalio.tim.recarga.component.picker.MCDatePicker;

import br.com.bellalio.android.framework.util.DateUtil;

import java.util.Calendar;

import unnamed.BaseWebPage;
import unnamed.CurrencyPickerDialog;
import unnamed.CurrencyValueSetListener;
import unnamed.DatePickerDialog;
import unnamed.DateSetListener;
import unnamed.WebCallbacks;

/**
 * Opens the native date and currency pickers for page scripts. The picked value goes back to the
 * page through the named callback: a date as "dd/MM/yyyy", an amount as ("reais", "centavos").
 */
public class PickerJSI implements DateSetListener, CurrencyValueSetListener {

	private BaseWebPage mWebviewClient;
	private String onSuccessCallback;

	public PickerJSI(BaseWebPage webviewClient) {
		mWebviewClient = webviewClient;
	}

	/**
	 * month is 0-based, as in a script's Date.
	 */
	public void showDatePicker(final int year, final int month, final int day, String onSuccessCallback) {
		this.onSuccessCallback = onSuccessCallback;
		final Activity activity = mWebviewClient.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new DatePickerDialog(activity, PickerJSI.this, year, month, day).show();
			}
		});
	}

	/**
	 * amounts and cents are ascending, evenly spaced numeric strings, e.g. {"10","20","30"} and
	 * {"0","50"}.
	 */
	public void showCurrencyPicker(final String[] amounts, final String[] cents, final int amount, final int centsValue, String onSuccessCallback) {
		this.onSuccessCallback = onSuccessCallback;
		final Activity activity = mWebviewClient.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new CurrencyPickerDialog(activity, PickerJSI.this, amounts, cents, amount, centsValue).show();
			}
		});
	}

	@Override
	public void onDateSet(MCDatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthOfYear, dayOfMonth);
		WebCallbacks.callJsStringArg(mWebviewClient, onSuccessCallback, DateUtil.getFormatDate(calendar.getTimeInMillis(), "dd/MM/yyyy"));
	}

	@Override
	public void onValueSet(MCCurrencyPicker view, int reais, int centavos) {
		WebCallbacks.callJsTwoArgs(mWebviewClient, onSuccessCallback, String.valueOf(reais), String.valueOf(centavos));
	}
}
