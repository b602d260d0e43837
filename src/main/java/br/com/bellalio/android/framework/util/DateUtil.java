/*
 * Formats and computes dates with Android DateFormat patterns, maps month numbers to Portuguese
 * month names, and parses RFC 3339 strings through android.text.format.Time. The computing and
 * parsing methods all end in getFormatDate(long, String), which renders a millisecond instant with
 * a pattern.
 */
package br.com.bellalio.android.framework.util;

import android.text.format.DateFormat;
import android.text.format.Time;

import java.util.Calendar;

public class DateUtil {

	public static final String FORMAT_DD_MM_YYYY = "dd/MM/yyyy";
	public static final String FORMAT_DD_MM = "dd/MM";
	public static final String FORMAT_MM = "MM";
	public static final String FORMAT_D_MMM = "d MMM";
	public static final String FORMAT_HH_MM = "hh:mm";
    public static final String FORMAT_HH_MM_FULL = "kk:mm";


	/**
	 * Indexed 0 to 11, so a month number from "MM" is reduced by one before lookup.
	 */
	public static final String[] months = { "Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho", "Agosto", "Setembro", "Outubro", "Novembro",
			"Dezembro" };

	public static String getFormatDate(long inTimeinMillis, String format) {
		return (String) DateFormat.format("" + format, inTimeinMillis);
	}

	public static String getCalculateDate(int daysToCalculate, String format) {
		final Calendar today = Calendar.getInstance();
		today.setLenient(true);
		// Because the calendar is lenient, an overflowing day rolls into the next month: on Jan 30
		// with 5 days the day becomes 35, which is read as Feb 4; negative counts move backwards
		// the same way.
		today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) + daysToCalculate);
		return getFormatDate(today.getTimeInMillis(), format);
	}

	public static long getDiferenceInTimeMillis(long daysToCalculate) {
		final Calendar today = Calendar.getInstance();
		// The argument is subtracted as milliseconds from the current instant, so 60000 returns
		// the instant one minute ago.
		return today.getTimeInMillis() - daysToCalculate;
	}

	public static String getMonthDate(long inTimeinMillis) {
		final String month = (String) DateFormat.format(FORMAT_MM, inTimeinMillis);
		// "MM" gives "01" to "12"; "03" parses to 3, indexes 2 and yields "Março", upper-cased
		// with the default locale to "MARÇO".
		return months[Integer.parseInt(month) - 1].toUpperCase();
	}

	public static String getMonthDate(long inTimeinMillis, boolean setCapitalLetters) {
		final String month = (String) DateFormat.format(FORMAT_MM, inTimeinMillis);
        if(setCapitalLetters) {
            return months[Integer.parseInt(month) - 1].toUpperCase();
        } else {
            return months[Integer.parseInt(month) - 1];
        }

	}

	public static String getFormatDate(String xmlDateTime, String format) {
		Time time = new Time();
		time.parse3339(xmlDateTime);
		// normalize(false) returns the parsed time as epoch milliseconds, which the long overload
		// then formats.
		return getFormatDate(time.normalize(false), format);
	}

	public static long getDateInMillis(String xmlDateTime) {
		Time time = new Time();
		time.parse3339(xmlDateTime);
		// Passing true makes toMillis ignore the isDst field when computing the instant.
		return time.toMillis(true);

	}

}
