/*
 * Collects the app's shared constants: permission and request codes, Intent extra and bundle keys,
 * drawer positions, result codes, category, action and label strings, CVV lengths, and card brand
 * keys, labels and prefix patterns. Other code reads the fields directly, and the class has no
 * methods. Its static initializer fills creditCards once, when the class is first initialized,
 * mapping each brand key to its display label.
 */
package br.com.bellalio.recarga.tim.constants;

import java.util.HashMap;

public class Constants {

    // Permissions
    public static final int PERMISSION_READ_CONTACTS = 1;
    /**
     * Shares the value 2 with REQUEST_SMS, so the number alone cannot tell the two apart.
     */
    public static final int PERMISSION_RECEIVE_SMS = 2;

    /**
     * Consecutive positions 0 through 4, one per entry; inserting an entry means renumbering those
     * after it.
     */
    public static final int HOME = 0;
    public static final int AUTOMATIC_RECHARGE = 1;
    public static final int HISTORY = 2;
    public static final int CREDITCARD = 3;
    public static final int ABOUT = 4;

    // extras
    public static final String EXTRA_CREDIT_CARD_FROM_MENU = "br.com.bellalio.recarga.multi.EXTRA_CREDIT_CARD_FROM_MENU";
    /**
     * Extra keys carry a package-style prefix, the usual form for Intent extra names.
     */
    public static final String EXTRA_SMS_MSISDN = "br.com.bellalio.recarga.multi.EXTRA_SMS_MSISDN";
    public static final String EXTRA_SMS_REQUEST_AUTH_URL = "br.com.bellalio.recarga.multi.EXTRA_REQUEST_SMS_AUTH_URL";

    /**
     * 3000 differs from every REQUEST_CODE_* value below (1000, 2000 and 4000 to 7000), so all
     * seven request codes stay distinct.
     */
    public static final int CONTACT_PICK = 3000;

    // application variables
    public static final HashMap<String, String> creditCards = new HashMap<>(5);
    public static final String EDIT_ACCOUNT = "editaccount";
    public static final String SHOW_DRAWER = "showDrawer";
    public static final String REQUEST_CODE = "requestCode";
    public static final String RECHARGE_RESULT = "rechargeResult";
    /**
     * Holds the same string as ACTION_SCHEDULE_RECHARGE, so comparing against either one gives the
     * same result.
     */
    public static final String ACTION_SCHEDULED_RECHARGE = "Agendar-Recarga";
    public static final String NUMBER_YOUR_TIM = "Numero-Do-Seu-Tim";

    public static final int REQUEST_SMS = 2;

    // RECHARGE SCHEDULED VARIABLES
    public static final int SCHEDULED_RECHARGE_TO_BE_EXCLUDED = 200;

    // RECHARGE OPERATOR
    public static final int RECHARGE_RESULT_SUCCESS = 200;
    public static final int RECHARGE_RESULT_ERROR = 500;
    /**
     * RECHARGE_RESULT_SUCCESS, RESULT_CODE_OK, CREDIT_CARD_RESULT_SUCCESS and
     * SCHEDULED_RECHARGE_TO_BE_EXCLUDED are all 200, so a value of 200 alone does not say which
     * one was meant.
     */
    public static final int RESULT_CODE_OK = 200;
    public static final int CREDIT_CARD_RESULT_SUCCESS = 200;

    // request codes
    public static final int REQUEST_CODE_HOME = 1000;
    public static final int REQUEST_CODE_CONFIRM_RECHARGE = 2000;
    public static final int REQUEST_CODE_ADD_CREDIT_CARD = 5000;
    public static final int REQUEST_CODE_EXCLUDE_CREDIT_CARD = 4000;
    public static final int REQUEST_CODE_CHANGE_RECHARGE = 6000;
    public static final int REQUEST_CODE_ADD_FIRST_CREDIT_CARD = 7000;

    /**
     * From here on many fields are static but not final. They are not compile-time constants, any
     * code may reassign them, and readers see whatever value is current.
     */
    public static String CREDIT_CARD_BEAN = "creditcard";
    public static String CREDIT_CARD_TO_BE_EXCLUDED = "creditcardtobeexcluded";
    public static String HOME_BEAN = "homeBean";
    public static String RECHARGE_BEAN = "rechargeBean";
    public static String RECHARGE_RESULT_BEAN = "messageBean";
    public static String RECHARGE_VALUE_LIST_BEAN = "RechargeValueListBean";
    public static String DRAWER_POSITION = "position";
    public static String MESSAGE_KEY_CREDIT_CARD = "credit.card.creation.text";

    public static String CATEGORY_CREDIT_CARD = "categoryCreditcard";
    /**
     * Some values repeat across groups: CATEGORY_MY_CARDS and LABEL_MY_CARDS are both
     * "Meus-Cartoes", and CATEGORY_REFILL_RECHARGE and LABEL_REFIL_RECHARGE are both
     * "Recarga-Refil".
     */
    public static final String CATEGORY_AUTOMATIC_RECHARGE = "Minhas-Recargas-Automaticas";
    public static final String CATEGORY_REFILL_RECHARGE = "Recarga-Refil";
    public static final String CATEGORY_PROGRAM_RECHARGE = "Recarga-Programada";
    public static final String CATEGORY_WAITING_CODE = "Aguardando-Codigo";
    public static final String CATEGORY_ACESS_CODE = "Codigo-De-Acesso";
    public static final String CATEGORY_PERSONAL_DATA = "Dados-Pessoais";
    public static final String CATEGORY_MY_CARDS = "Meus-Cartoes";
    public static final String CATEGORY_RECHARGE_EXPRESS = "Recarga-Express";
    public static final String CATEGORY_RECHARGE_CONFIRM = "Confirmacao-De-Recarga";
    public static final String CATEGORY_VALUES_RECHARGE = "Valores-De-Recarga";
    public static final String CATEGORY_MENU = "Menu-Lateral";
    public static final String CATEGORY_MENU_EXPRESS = "Menu-Recarga-Express";

    public static final String ACTION_INSERT_MANUAL_CODE = "Inserir-Codigo-Manualmente";
    public static final String ACTION_ASK_YOUR_CODE_AGAIN = "Solicite-Seu-Codigo-Novamente";
    public static final String ACTION_CODE_VALIDATE = "Validar-Codigo";
    public static final String ACTION_CONTINUE = "Continuar";
    public static final String ACTION_CLICK = "Clique";
    public static final String ACTION_ADD = "Adicionar";
    public static final String ACTION_REMOVE = "Excluir";
    public static final String ACTION_RECENT_NUMBERS = "Numeros-Recentes";
    public static final String ACTION_MY_NUMBER = "Meu-Numero";
    public static final String ACTION_USED_CARD_READER = "Utilizar-Leitor-De-Cartao";
    public static final String ACTION_REFILL_PROGRAM = "Programar-Refil";
    public static final String ACTION_NEW_RECHARGE = "Nova-Rapida";
    public static final String ACTION_QUICK_RECHARGE = "Recarga-Rapida";
    public static final String ACTION_SCHEDULE_RECHARGE = "Agendar-Recarga";
    public static final String ACTION_SUCESS = "Sucess";
    public static final String ACTION_ADD_CARD = "Adicionar-Cartao";
    public static final String ACTION_SELECT_CARD = "Selecionar-Cartao";


    public static final String LABEL_LOGOUT = "Logout";
    public static final String LABEL_PROFILE = "Meus-Dados";
    public static final String LABEL_MY_CARDS = "Meus-Cartoes";
    public static final String LABEL_HISTORICAL = "Historico";
    public static final String LABEL_REFIL_RECHARGE = "Recarga-Refil";
    public static final String LABEL_AUTOMATIC_RECHARGE = "Recarga-Automatica";
    public static final String LABEL_CLICK_RECENT_NUMBERS = "Clique-Em-Numero-Recente";
    public static final String LABEL_SCHEDULED_RECHARGE = "Recarga-Programada";
    public static final String LABEL_CLOSE = "Fechar";
    public static final String LABEL_OPEN = "Abrir";
    /**
     * Unlike the other labels, this one keeps a trailing hyphen, so anything concatenated after it
     * is joined by that hyphen.
     */
    public static final String LABEL_RECHARGE_FINISH = "Finalizar-Recarga-";

    // CVV
    public static int CVV_DIGITS = 3;
    /**
     * These are digit counts: 3 for CVV_DIGITS and 4 for CVV2_DIGITS.
     */
    public static int CVV2_DIGITS = 4;

    // CreditCard Key Provider
    public static String CREDIT_CARD_KEY_VISA = "VISA";
    /**
     * The keys are upper case, and creditCards maps each one to the label below. For AMEX, ELO and
     * DINERS the key and the label are the same string.
     */
    public static String CREDIT_CARD_KEY_MASTER = "MASTER";
    public static String CREDIT_CARD_KEY_AMEX = "AMEX";
    public static String CREDIT_CARD_KEY_ELO = "ELO";
    public static String CREDIT_CARD_KEY_DINERS = "DINERS";

    // CreditCard Label Provider
    public static String CREDIT_CARD_LABEL_VISA = "Visa";
    public static String CREDIT_CARD_LABEL_MASTER = "MasterCard";
    public static String CREDIT_CARD_LABEL_AMEX = "AMEX";
    public static String CREDIT_CARD_LABEL_ELO = "ELO";
    public static String CREDIT_CARD_LABEL_DINERS = "DINERS";

    // CreditCard Regular Expression to Get Provider
    public static String REG_VISA = "^4[0-9]{5}.*";
    /**
     * REG_VISA and REG_MASTER each need the leading brand digit plus five more digits, so at least
     * six characters: "512345" matches REG_MASTER, but "51234" does not. The trailing ".*" takes
     * the rest, so the patterns also work with String.matches, which must match the whole input.
     */
    public static String REG_MASTER = "^5[0-9]{5}.*";
    /**
     * REG_AMEX needs only the prefix 34 or 37, and REG_DINERS only 36, so these two never match
     * the same number.
     */
    public static String REG_AMEX = "^3[47].*";
    public static String REG_DINERS = "^36.*";
    /**
     * REG_ELO overlaps other brands. "4011781234" matches REG_ELO through 40117 plus 8 and also
     * REG_VISA, and "5067001234" matches both REG_ELO and REG_MASTER, so the brand chosen depends
     * on which pattern a caller tries first.
     */
    public static String REG_ELO = "^636[0-9]{3}.*|^40117[0-9]{1}.*|^438935.*|^451416.*|^45763[0-9]{1}.*|^504175.*|^5067[0-9]{2}.*|^627780.*";


    /**
     * Cria o Map de Credit Cards
     */
    static {
        // Static initializers run in textual order, so every key and label field above is already
        // assigned here. The five distinct keys give five entries, and capacity 5 rounds up to a
        // table of 8 with threshold 6, so these puts never resize the map.
        creditCards.put(CREDIT_CARD_KEY_AMEX, CREDIT_CARD_LABEL_AMEX);
        creditCards.put(CREDIT_CARD_KEY_MASTER, CREDIT_CARD_LABEL_MASTER);
        creditCards.put(CREDIT_CARD_KEY_VISA, CREDIT_CARD_LABEL_VISA);
        creditCards.put(CREDIT_CARD_KEY_DINERS, CREDIT_CARD_LABEL_DINERS);
        creditCards.put(CREDIT_CARD_KEY_ELO, CREDIT_CARD_LABEL_ELO);
    }

}
