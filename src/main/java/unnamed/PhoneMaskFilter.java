package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Masks phone input while typing. For example, typing 11 12345678 builds "(11) 1234-5678", which
 * is 14 characters.
 */
public class PhoneMaskFilter implements InputFilter {

	protected String logTag = "";

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String filtered = null;
		// A 14- or 15-character source skips the digit check. Any other source that is not all
		// digits is rejected.
		if (!"".equals(source)) {
			try {
				if (source != null
						&& ((source.length() == 14)
								|| (source.length() == 15)))
					;
				else
					Long.parseLong(source.toString());
			} catch (NumberFormatException e) {
				return "";
			}
		}
		int pos2 = 2;
		int pos3 = 3;
		int pos4 = 4;
		int pos8 = 8;
		int pos9 = 9;
		int maxLength = 14;

		// A leading zero after the opening parenthesis shifts every mask position by one
		if (dest.length() > 1 && '0' == dest.charAt(1)) {
			pos2 = 3;
			pos3 = 4;
			pos4 = 5;
			pos8 = 9;
			pos9 = 10;
			maxLength = 15;
			Logger.debug(logTag, "pos2: " + pos2);
		}

		// Past the mask length, 14 or 15 characters, further input is dropped.
		if (dest.length() > maxLength) {
			filtered = "";
		}

		else if (start == 0 && end == 1 && dstart == 0 && dend == 0) {
			filtered = "(" + source;

		}

		else if (start == 0 && end == 1 && dstart == pos2 && dend == pos2) {
			filtered = source + ") ";
		}

		else if (start == 0 && end == 1 && dstart == pos3 && dend == pos3) {
			filtered = ") " + source;
		}

		else if (start == 0 && end == 1 && dstart == pos4 && dend == pos4) {
			filtered = " " + source;
		}

		else if (start == 0 && end == 1 && dstart == pos8 && dend == pos8) {
			filtered = source + "-";
		}

		else if (start == 0 && end == 1 && dstart == pos9 && dend == pos9) {
			filtered = "-" + source;
		}
		// null keeps the typed character unchanged wherever no mask position applies.
		return filtered;
	}
}
