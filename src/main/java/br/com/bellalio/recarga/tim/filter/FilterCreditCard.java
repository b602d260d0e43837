/*
 * Input filter that keeps a card-number field to digits and inserts spaces as single digits are
 * typed. The format is picked by matching the existing text plus the new input against the Amex
 * and Diners expressions. Those two group digits 4-6-rest; any other number is grouped 4-4-4-4.
 */
package br.com.bellalio.recarga.tim.filter;

import android.text.InputFilter;
import android.text.Spanned;

import br.com.bellalio.recarga.tim.constants.Constants;

public class FilterCreditCard implements InputFilter {
	protected String TAG = "";

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String temp = dest.toString() + source;

		if (temp.matches(Constants.REG_AMEX)) {
			return formatCardNumberDinersAmex(source, start, end, dest, dstart, dend, 16);
		} else if (temp.matches(Constants.REG_DINERS)) {
			return formatCardNumberDinersAmex(source, start, end, dest, dstart, dend, 15);
		} else {
			return formatCardNumber(source, start, end, dest, dstart, dend);
		}
	}

	/**
	 * Returning "" drops the input, and null accepts it unchanged. Example: with "123" in the
	 * field, typing 4 at dstart 3 becomes "4 ", giving "1234 ". If that space was deleted, typing
	 * 5 at dstart 4 becomes " 5". The limit of 18 allows 19 characters: 16 digits plus three
	 * spaces.
	 */
	private CharSequence formatCardNumber(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String s = "";

		try {
			// The parse only rejects non-digit input. An empty source, as when deleting, also
			// throws and returns "", which keeps the deletion.
			@SuppressWarnings("unused")
			final long number = Long.parseLong(source.toString().replace(" ", ""));
		} catch (NumberFormatException e) {
			return s;
		}

		if (dest.length() > 18) {
			s = "";
		} else if (start == 0 && end == 1 && dstart == 3 && dend == 3) {
			s = source + " ";
		} else if (start == 0 && end == 1 && dstart == 4 && dend == 4) {
			s = " " + source;
		} else if (start == 0 && end == 1 && dstart == 8 && dend == 8) {
			s = source + " ";
		} else if (start == 0 && end == 1 && dstart == 9 && dend == 9) {
			s = " " + source;
		} else if (start == 0 && end == 1 && dstart == 13 && dend == 13) {
			s = source + " ";
		} else if (start == 0 && end == 1 && dstart == 14 && dend == 14) {
			s = "  " + source;
		} else
			return null;

		return s;
	}

	private CharSequence formatCardNumberDinersAmex(CharSequence source, int start, int end, Spanned dest, int dstart, int dend, int maxLength) {
		String s = "";
		// Here the length check comes first. maxLength 16 allows 17 characters, 15 digits and two
		// spaces; maxLength 15 allows 16.
		if (dest.length() > maxLength) {
			s = "";
		} else {
			try {
				@SuppressWarnings("unused")
				final long number = Long.parseLong(source.toString().replace(" ", ""));
			} catch (NumberFormatException e) {
				return s;
			}

			if (start == 0 && end == 1 && dstart == 3 && dend == 3) {
				s = source + " ";
			} else if (start == 0 && end == 1 && dstart == 4 && dend == 4) {
				s = " " + source;
			} else if (start == 0 && end == 1 && dstart == 10 && dend == 10) {
				s = source + " ";
			} else if (start == 0 && end == 1 && dstart == 11 && dend == 11) {
				s = " " + source;
			} else {
				return null;
			}
		}
		return s;
	}
}
