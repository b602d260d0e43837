/*
 * Static string helpers for display and hashing. They join breadcrumb paths, strip accents,
 * capitalize text, mask and reformat Brazilian phone numbers, pull the first link from text and
 * produce MD5 hex digests. The methods share no state. Only removeAccentuation and
 * concatSlashBeforeString guard against null input.
 */
package br.com.bellalio.recarga.tim.helper;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {
    public static String pathFormat(String... path) {
        String result = "";

        for (String p : path) {
            // Separators start only once result is non-empty: ("Home", "Recarga") gives "Home >
            // Recarga", while ("", "a") gives "a" with no leading separator.
            if (result.length() < 1) result = p;
            else result += " > " + p;
        }
        return result;
    }

    public static String unescape(String input) {
        // The pattern matches a literal backslash followed by n, and the replacement yields a real
        // newline, so the two-character text "\n" becomes a line break.
        return input.replaceAll("\\\\n", "\\\n");
    }

    @SuppressLint("DefaultLocale")
    public static String removeAccentuation(String text) {

        if (text == null) return "";

        // Accented capitals map to lowercase letters, while unaccented letters keep their case:
        // "São João" becomes "Sao Joao".
        return text.replaceAll("[ÀÁÂÃàáâäã]", "a")
                .replaceAll("[ÈÉÊèéêë]", "e")
                .replaceAll("[ÌÍÎìíîï]", "i")
                .replaceAll("[ÒÓÔÕòóôöõ]", "o")
                .replaceAll("[ÙÚÛùúûü]", "u")
                .replaceAll("[Çç]", "c")
                .replaceAll("[Ññ]","n");
    }

    /**
     * Deixa primeira letra da String em Maiúscula, e o restante Minúscula.
     *
     * @param text Texto ser alterado
     * @return Primeira letra em maiúsculo e as demais em minúscula
     */
    @SuppressLint("DefaultLocale")
    public static String upperCaseFirst(String text) {

        // Throws for null or empty text. The default locale is used, so "rECARGA" gives "Recarga".
        return String.format("%s%s", text.substring(0, 1).toUpperCase(),
                text.substring(1).toLowerCase());
    }

    public static String concatString(String... params) {
        String value = "";

        try {
            StringBuilder builder = new StringBuilder();
            // A null element is appended as "null". A null array throws inside the try, which
            // yields "".
            for (String param : params) {
                builder.append(param);
            }
            value = builder.toString();
        } catch (Exception e) {
            // ignore
        }
        return value;
    }

    public static String concatSlashBeforeString(String param) {
        return (param != null) ? "/" + param : "";
    }

    public static String getMsisdnFromString(String msisdnReceiver) {

        // Adicionar máscara
        if (msisdnReceiver.length() >= 8) {

            // Strings of 8 or more characters get their first two digits wrapped as an area code,
            // so "11987654321" becomes "(11) 987654321"; shorter strings are returned unchanged.
            msisdnReceiver = String.format("(%s) %s", msisdnReceiver.substring(0, 2), msisdnReceiver.substring(2));
        }
        return msisdnReceiver;
    }

    public static String getReceiverMsisdnFromString(String msisdnReceiver) {

        if (msisdnReceiver.length() >= 8) {
            // Retirar 55 do inicio do msisdn
            if (msisdnReceiver.startsWith("55")) {
                // The 55 prefix is removed only on the masking path and before the area code is
                // taken: "5511987654321" becomes "(11) 987654321".
                msisdnReceiver = msisdnReceiver.substring(2, msisdnReceiver.length());
            }

            // Adicionar máscara
            msisdnReceiver = String.format("(%s) %s", msisdnReceiver.substring(0, 2), msisdnReceiver.substring(2));
        }

        return msisdnReceiver;
    }

    public static String styledPhoneNumber(String phoneNumber) {

        // Separar DDD e Numero
        String ddd = phoneNumber.substring(0, 1);

        // Integer.valueOf throws if the first character is not a digit. A leading 0 means the
        // two-digit area code starts at index 1.
        boolean hasZero = (Integer.valueOf(ddd) == 0);

        if (hasZero) {
            ddd = phoneNumber.substring(1, 3);
            phoneNumber = phoneNumber.substring(3, phoneNumber.length());
        } else {
            ddd = phoneNumber.substring(0, 2);
            phoneNumber = phoneNumber.substring(2, phoneNumber.length());
        }

        // At least four characters must remain after the area code, or this substring throws.
        String numero = phoneNumber.substring(0, 4);
        String complemento = phoneNumber.substring(4, phoneNumber.length());

        // Nine or more remaining digits split 5+rest: "011987654321" gives "11 98765-4321", while
        // "1134567890" gives "11 3456-7890".
        if (phoneNumber.length() > 8) {
            numero = phoneNumber.substring(0, 5);
            complemento = phoneNumber.substring(5, phoneNumber.length());
        }

        // Juntar novamente e adicionar o hifem
        phoneNumber = String.format("%s-%s", numero, complemento);
        phoneNumber = String.format("%s %s", ddd, phoneNumber);

        return phoneNumber;
    }

    public static String formatPhoneNumber(String phoneNumber) {
        // Separar DDD e Numero
        String ddd = phoneNumber.substring(0, 1);

        boolean hasZero = (Integer.valueOf(ddd) == 0);

        if (hasZero) {
            ddd = phoneNumber.substring(1, 3);
            phoneNumber = phoneNumber.substring(3, phoneNumber.length());
        } else {
            ddd = phoneNumber.substring(0, 2);
            phoneNumber = phoneNumber.substring(2, phoneNumber.length());
        }

        // Juntar novamente
        return String.format("%s%s", ddd, phoneNumber);
    }

    public static String getLink(String text) {

        String link = null;

        String regex = "\\(?\\b(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        if (m.find()) {

            link = m.group();

            // A match that is wrapped in parentheses has them removed. Null is returned when
            // nothing matches.
            if (link.startsWith("(") && link.endsWith(")")) {
                link = link.substring(1, link.length() - 1);
            }
        }

        return link;
    }

    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // on devices with different defaults.
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {

                // Masking with 0xFF turns negative bytes into 0–255 so there are at most two hex
                // digits. The loop pads single digits, e.g. 0x0a gives "0a", so the result is
                // always 32 characters.
                String hex = Integer.toHexString(0xFF & bytes[i]);
                while (hex.length() < 2) hex = "0" + hex;

                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException exc) {
            exc.printStackTrace();
        }
        // Reached only when MD5 is unavailable; the caller then gets "" rather than an exception.
        return "";
    }
}
