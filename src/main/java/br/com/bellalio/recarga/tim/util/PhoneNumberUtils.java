package br.com.bellalio.recarga.tim.util;

import br.com.bellalio.recarga.tim.bean.PhoneBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe com funcionalidades relacionadas ao numero de telefone
 *
 */
public class PhoneNumberUtils {

    /**
     * Parse do numero de telefone gerando um objeto PhoneBean
     * Valida o numero de telefone antes de efetuar o parse
     * @param phoneNumber Numero a ser parseado
     * @param json JSON com os dados de DDD do Brasil e regras de formataçao de números para telefonia movel
     * @return PhoneBean com os dados do numero de telefone ou null caso não seja válido
     */
    public static PhoneBean parsePhoneNumber(String phoneNumber, JSONObject json) {

        // Null or empty input, or an empty DDD table, returns null before any parsing.
        if (phoneNumber == null ||
                phoneNumber.length() == 0 ||
                json == null ||
                json.length() == 0) {
            return null;
        }

        String CSP = "";
        String DDD = "";
        boolean hasCSP = false;
        boolean hasDDD = false;
        boolean inBrazil = false;
        boolean originalInternationalFormat = false;
        String localNumber;

        String cleanNumber = phoneNumber.replaceAll(" ", ""); // remove spaces
        // A leading + becomes 00, e.g. "+55 11 98765-4321" becomes "005511987654321".
        cleanNumber = cleanNumber.replaceAll("^[+]", "00"); // replace leading + to 00
        // The class holds '(' and '_' plus the range from ')' to '.', so '*', '+' and ',' are
        // stripped as well, e.g. "(11) 98765-4321" becomes "11987654321".
        cleanNumber = cleanNumber.replaceAll("[()-._]", ""); // remove remaining special characters

        // Input that cleans down to an empty string fails isNumeric and returns null.
        if (!isNumeric(cleanNumber) || cleanNumber.indexOf(",") != -1) {
            return null;
        }

        // verifica se é um número brasileiro no formato internacional: +55 ou 0055
        if (cleanNumber.startsWith("+55") || cleanNumber.startsWith("0055")) {

            String tNumber = cleanNumber.replaceAll("^[+]", "");
            tNumber = tNumber.replaceAll("^0055", "");
            
            inBrazil = true;
            originalInternationalFormat = true;
            hasDDD = true;

            // Apenas números com DDD e telefone podem ser carregados
            if (tNumber.length() == 10 || tNumber.length() == 11) {
                DDD = tNumber.substring(0, 2);
                localNumber = tNumber.substring(2);
            } else {
                return null;
            }

        } else if (cleanNumber.startsWith("+") || cleanNumber.startsWith("00")) {
            // se é um numero de um pais internacional não podemos recarregar
            return null;

        } else if (cleanNumber.startsWith("0055")) {
            if (cleanNumber.length() > 15) {
                // CSP e DDD do Brasil
                CSP = cleanNumber.substring(2, 4);
                DDD = cleanNumber.substring(6, 8);
                hasCSP = true;
                hasDDD = true;
                inBrazil = true;
                localNumber = cleanNumber.substring(8);
            } else {
                return null;
            }

        } else if (cleanNumber.startsWith("0500") ||
                cleanNumber.startsWith("0800") ||
                cleanNumber.startsWith("0900") ||
                cleanNumber.startsWith("0300") ||
                (cleanNumber.startsWith("90") && cleanNumber.length() > 11) ||
                cleanNumber.startsWith("400") ||
                cleanNumber.startsWith("300")) {
            return null; // não podem ser carregados
        } else {
            // número nacional, com ou sem DDD e CSP
            String tCellNumber = cleanNumber;

            // The leading 0 is dropped only from numbers longer than 10 digits, e.g.
            // "011987654321" becomes "11987654321".
            if (tCellNumber.startsWith("0") && tCellNumber.length() > 10) {
                tCellNumber = tCellNumber.substring(1); // get rid of leading 0
            }

            inBrazil = true; // assume brazil

            // 8-9 digits: local only. 10-11 digits: DDD plus local. 12-13 digits: CSP, DDD, then
            // local, e.g. "1511987654321" gives CSP "15", DDD "11", local "987654321".
            if (tCellNumber.length() == 8 || tCellNumber.length() == 9) {
                localNumber = tCellNumber;
            } else if (tCellNumber.length() == 10 || tCellNumber.length() == 11) {
                DDD = tCellNumber.substring(0, 2);
                localNumber = tCellNumber.substring(2);
                hasDDD = true;
            } else if (tCellNumber.length() == 12 || tCellNumber.length() == 13) {
                CSP = tCellNumber.substring(0, 2);
                DDD = tCellNumber.substring(2, 4);
                localNumber = tCellNumber.substring(4);
                hasCSP = true;
                hasDDD = true;

                // "55" in the CSP position is read as the country code. CSP then becomes null
                // rather than "", so readers must allow both.
                if (CSP.equals("55")) { // verify "55" as international
                    hasCSP = false;
                    originalInternationalFormat = true;
                    CSP = null;
                }

            } else {
                return null;
            }
        }

        // verifica se é um número válido a partir do DDD
        if (inBrazil) {
            try {
                // A DDD must be a key of the table; numbers without a DDD skip this check.
                if (hasDDD && !json.has(DDD)) {
                    return null;
                }

                if (localNumber.charAt(0) == '0' || localNumber.length() < 8 || localNumber.length() > 9) {
                    return null;
                } else if (localNumber.length() == 9) {
                    if (!localNumber.startsWith("9")) {
                        return null;
                    } else if (hasDDD && !json.getJSONObject(DDD).has("rules")) { // verifica se a tabela de CN não possui um número válido com 9
                        return null;
                    }
                }

            } catch (JSONException e) {
                return null;
            }
        }

        // TODO : Refatorar utilizando getters e setters
        PhoneBean phoneBean = new PhoneBean();
        phoneBean.originalNumber = phoneNumber;
        phoneBean.cleanNumber = cleanNumber;
        phoneBean.originalInternationalFormat = originalInternationalFormat;
        phoneBean.inBrazil = inBrazil;
        phoneBean.CSP = CSP;
        phoneBean.DDD = DDD;
        phoneBean.hasCSP = hasCSP;
        phoneBean.hasDDD = hasDDD;
        phoneBean.localNumber = localNumber;

        return phoneBean;
    }

    /**
     * Returns "55" + DDD + local number, inserting the ninth digit for 8-digit numbers whose
     * prefix matches a rule, e.g. DDD "11", local "87654321" with prefix "8" and NinthDigit "9"
     * gives "5511987654321". Returns null for unparseable input. Throws JSONException when a rule
     * name is missing from jsonPrefix.
     */
    public static String verifyContactNumber(String contactNumber, JSONObject jsonCN, JSONObject jsonPrefix) throws JSONException {

        String formattedPhoneNumber = null;
        PhoneBean phoneBean = parsePhoneNumber(contactNumber, jsonCN);

        // Número de telefone que não é válido
        if (phoneBean == null || (phoneBean.originalNumber != null && phoneBean.originalNumber.length() == 0)
                || jsonCN == null || jsonPrefix == null) {
            return formattedPhoneNumber;
        }

        formattedPhoneNumber = phoneBean.localNumber;

        boolean brCell = false;

        // verifica se o DDD possui regras de nono dígito
        if (phoneBean.hasDDD
                && formattedPhoneNumber.length() == 8
                && phoneBean.inBrazil
                && phoneBean.DDD != null && phoneBean.DDD.length() > 0
                && jsonCN.getJSONObject(phoneBean.DDD).has("rules")) { // verifica rules para formatação do 9
            JSONArray jRules = jsonCN.getJSONObject(phoneBean.DDD).getJSONArray("rules");

            // Each rule names an entry in jsonPrefix holding "NinthDigit" and "prefixes". The
            // first matching prefix wins and ends both loops.
            for (int j = 0; j < jRules.length(); j++) {
                JSONObject jCells = jsonPrefix.getJSONObject(jRules.getString(j));
                String ninthDigit = jCells.getString("NinthDigit");
                JSONArray jPrefix = jCells.getJSONArray("prefixes");

                for (int k = 0; k < jPrefix.length(); k++) {
                    if (formattedPhoneNumber.startsWith(jPrefix.getString(k))) {
                        formattedPhoneNumber = "55" + phoneBean.DDD + ninthDigit + phoneBean.localNumber;
                        brCell = true;
                        break;
                    }
                }

                if (brCell) {
                    break;
                }
            }
        }

        // Numbers without a matching rule, or already 9 digits long, keep their local number
        // unchanged. Without a DDD, DDD is "", so the result is "55" + local.
        if (!brCell) {
            formattedPhoneNumber = "55" + phoneBean.DDD + phoneBean.localNumber;
        }

        return formattedPhoneNumber;
    }

    /**
     * Accepts an optional + and one decimal part, e.g. "123.45" and "+1" pass, while "" and "12a"
     * fail.
     */
    public static boolean isNumeric(String str) {
        return str.matches("\\+?\\d+(\\.\\d+)?");
    }

    /**
     * Returns the "CNList" object, or null when the key is absent or its value is not an object.
     */
    public static JSONObject parseCN(JSONObject jResult) {
        try {
            if (jResult.has( "CNList")) {
                return jResult.getJSONObject("CNList");
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Same contract as parseCN, for "PrefixRules".
     */
    public static JSONObject parseRules(JSONObject jResult) {
        try {
            if (jResult.has("PrefixRules")) {
                return jResult.getJSONObject("PrefixRules");
            }
        } catch (JSONException e) {
        }
        return null;
    }

}
