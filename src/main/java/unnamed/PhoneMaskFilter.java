/*
 * Input filter that builds a masked phone number such as "(11) 9999-9999" from digits typed one at
 * a time, adding the parenthesis, space and hyphen at fixed positions. A 14- or 15-character
 * insertion skips the digit check and passes unchanged unless the field is already past its mask
 * length.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public class PhoneMaskFilter implements InputFilter {

	protected String logTag = "";

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String filtered = null;
		// Non-empty text of any other length must parse as a long, or the whole edit is dropped.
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
		// These are the destination positions where a typed digit triggers a mask character, for a
		// two-digit area code.
		int areaCodeEnd = 2;
		int closingParen = 3;
		int spaceAfterParen = 4;
		int prefixEnd = 8;
		int hyphen = 9;
		int maxLength = 14;

		// A leading zero after the opening parenthesis shifts every mask position by one
		if (dest.length() > 1 && '0' == dest.charAt(1)) {
			// Example: after "(0" the area code has three digits, so ") " follows the third one
			// and the full mask is 15 characters.
			areaCodeEnd = 3;
			closingParen = 4;
			spaceAfterParen = 5;
			prefixEnd = 9;
			hyphen = 10;
			maxLength = 15;
			Logger.debug(logTag, "pos2: " + areaCodeEnd);
		}

		if (dest.length() > maxLength) {
			filtered = "";
		}

		else if (start == 0 && end == 1 && dstart == 0 && dend == 0) {
			// The first digit in an empty field gets the opening parenthesis: "1" becomes "(1".
			filtered = "(" + source;

		}

		else if (start == 0 && end == 1 && dstart == areaCodeEnd && dend == areaCodeEnd) {
			// The second area-code digit also closes the code: "(1" plus "1" becomes "(11) ".
			filtered = source + ") ";
		}

		else if (start == 0 && end == 1 && dstart == closingParen && dend == closingParen) {
			// The field ends at "(11)" minus the parenthesis, as in "(11"; the digit is preceded
			// by ") ".
			filtered = ") " + source;
		}

		else if (start == 0 && end == 1 && dstart == spaceAfterParen && dend == spaceAfterParen) {
			filtered = " " + source;
		}

		else if (start == 0 && end == 1 && dstart == prefixEnd && dend == prefixEnd) {
			// Example: "(11) 999" plus "9" becomes "(11) 9999-".
			filtered = source + "-";
		}

		else if (start == 0 && end == 1 && dstart == hyphen && dend == hyphen) {
			filtered = "-" + source;
		}
		// Null keeps the input exactly as typed.
		return filtered;
	}
}
