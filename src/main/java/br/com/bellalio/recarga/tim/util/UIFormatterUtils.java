/*
 * Turns numbers and phone digit strings into pt-BR display text and fills phone input fields.
 * formatCurrency renders a double through a DecimalFormat mask. getMsisdnFormatted and
 * populateFormattedMsisdn apply the same area-code and hyphen layout, one to a String and one to
 * two EditText fields.
 */
package br.com.bellalio.recarga.tim.util;

import android.widget.EditText;

import br.com.bellalio.android.framework.contacts.Msisdn;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UIFormatterUtils {
	
	public static final String MASK = "#,##0";
	public static final String MASK_WITH_DECIMAL = "#,##0.00";
	public static final String MASK_DECIMAL =  "#.00";
	
	
	/**
	 * pt-BR symbols make '.' the grouping and ',' the decimal separator, and RoundingMode.DOWN
	 * truncates: 1234.567 with MASK_WITH_DECIMAL gives "1.234,56".
	 */
	public static String formatCurrency(double valor, String prefix, String mask){
		DecimalFormatSymbols decimalFmtSymbols = new DecimalFormatSymbols(new Locale("pt", "BR"));
		DecimalFormat decimalFormat = new DecimalFormat(mask, decimalFmtSymbols);
		decimalFormat.setRoundingMode(RoundingMode.DOWN);
		String strValor = decimalFormat.format(valor);
		// MASK_DECIMAL keeps only the part from the comma on: 12.34 becomes ",34". A result that
		// already starts with the comma has pos 0 and is left as is.
		if(mask.equalsIgnoreCase(MASK_DECIMAL) && strValor.contains(",")){
			int pos = strValor.lastIndexOf(",");
			if(pos > 0){
				strValor = strValor.substring(pos, strValor.length());
			}
		}
		// The trim drops the joining space when prefix is empty.
		return (prefix+" "+strValor).trim();
	}
	
	public static String getMsisdnFormatted(String msisdn){
        
        // Input of 12 or 13 characters loses its first two, so "5511987654321" is handled as
        // "11987654321".
        if(msisdn != null && (msisdn.length() == 12 || msisdn.length() == 13)){
            msisdn = msisdn.substring(2);
        }
        String ddd = "";
        String prefixo = "";
        String sufixo = "";
        
        // Null and any other length come back unchanged. For example, "1134567890" gives "(11)
        // 3456-7890".
        if(msisdn != null && (msisdn.length() == 10 || msisdn.length() == 11)){
            
            if(msisdn.length() == 10){
                ddd = msisdn.substring(0, 2);
                prefixo = msisdn.substring(2, 6);
                sufixo = msisdn.substring(6, 10);
            }
            else if (msisdn.length() == 11){
                ddd = msisdn.substring(0, 2);
                prefixo = msisdn.substring(2, 7);
                sufixo = msisdn.substring(7, 11);
            }
            msisdn = "("+ddd+") "+prefixo+"-"+sufixo;
        }
        
        return msisdn;
    }
	
	public static void populateFormattedMsisdn(EditText edDDD, EditText edTelefone, Msisdn msisdn){

        if (edDDD != null && edTelefone != null  && msisdn != null) {

            edDDD.setText(msisdn.ddd);

            String textMsisdn = msisdn.msisdn;
            
            if(textMsisdn != null){
                
                // Stripping hyphens first lets an already hyphenated number be re-split the same
                // way: 8 digits split 4-4, 9 digits split 5-4, and other lengths show no hyphen.
                textMsisdn = textMsisdn.replace("-", "");
                
                if (textMsisdn.length() == 8){
                    String prefixo = textMsisdn.substring(0, 4);
                    String sufixo = textMsisdn.substring(4, 8);
                    textMsisdn = prefixo+"-"+sufixo;
                }
                else if(textMsisdn.length() == 9){
                    String prefixo = textMsisdn.substring(0, 5);
                    String sufixo = textMsisdn.substring(5, 9);
                    textMsisdn = prefixo+"-"+sufixo;
                }
            }
            
            edTelefone.setText(textMsisdn);
            // Moves the cursor to the end of the new text.
            edTelefone.setSelection(edTelefone.getText().length());
        }
    }
}
