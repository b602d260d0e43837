package br.com.bellalio.recarga.tim.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import br.com.m4u.recarga.tim.R;
import br.com.bellalio.log.LogUtil;
import br.com.bellalio.preferences.PreferencesUtils;
import br.com.bellalio.recarga.tim.http.ServerURLsUtil;

/**
 * Token and msisdn are kept as user data on an Android account of the configured type. Every
 * reader uses only the first account of that type.
 */
public class AccountUtil {
	
	private static final String TAG = "AccountUtil";
	
	public static void createAccount(Context mContext, String mUserToken, String mMsisdn) {
		AccountManager mAccountManager = AccountManager.get(mContext);

		Account[] mAccounts = mAccountManager.getAccountsByType(mContext.getString(R.string.recargaMulti_conf_ACCOUNT_TYPE));

		Account mAccount = null;
		
		// Takes the first account and stops; an empty array leaves mAccount null.
		for (int i=0; i < mAccounts.length; i++) {
			mAccount = mAccounts[i];
			break;
		}
		
		// Only creates an account when none exists. An existing account keeps its name even if a
		// different msisdn is passed.
		if (mAccount == null) {
			/* neste caso somento a parte do msisdn será útil */
			if (mMsisdn!= null && mMsisdn.length() > 0) {
				mAccount = new Account(mMsisdn, mContext.getString(R.string.recargaMulti_conf_ACCOUNT_TYPE));	
			}
			else {
				mAccount = new Account(mContext.getString(R.string.recargaMulti_conf_ACCOUNT_NAME), mContext.getString(R.string.recargaMulti_conf_ACCOUNT_TYPE));
			}
			mAccountManager.addAccountExplicitly(mAccount, null, null);
		}
		
		// A null or empty token leaves any stored token unchanged instead of clearing it.
		if (mUserToken != null &&  mUserToken.length() > 0) {
			mAccountManager.setUserData(mAccount, mContext.getString(R.string.recargaMulti_conf_AUTHTOKEN_TYPE), mUserToken);	
		}
		
		// Same for msisdn: null or empty never overwrites the stored value.
		if (mMsisdn!= null && mMsisdn.length() > 0) {
			mAccountManager.setUserData(mAccount, mContext.getString(R.string.recargaMulti_conf_ACCOUNT_MSISDN), mMsisdn);	
		}
		
		
	}
	
	/**
	 * Returns null when there is no account or the msisdn was never stored.
	 */
	public static String getMsisdn(Context mContext) {
		String msisdn = null;
		
	    LogUtil.setContext(mContext);
				
		AccountManager mAccountManager = AccountManager.get(mContext);

		Account[] mAccounts = mAccountManager.getAccountsByType(mContext.getString(R.string.recargaMulti_conf_ACCOUNT_TYPE));

		Account mAccount = null;
		
		for (int i=0; i < mAccounts.length; i++) {
			mAccount = mAccounts[i];
			LogUtil.debug(TAG, "account recuperada - nome: " + mAccount.name + ",  type:" + mAccount.type );
			break;
		}
		
		if (mAccount != null) {
			LogUtil.debug(TAG, "account recuperada - msisdn: " + mAccountManager.getUserData(mAccount, mContext.getString(R.string.recargaMulti_conf_ACCOUNT_MSISDN)));
			msisdn = mAccountManager.getUserData(mAccount, mContext.getString(R.string.recargaMulti_conf_ACCOUNT_MSISDN));
		}
		
		return msisdn;
	}

	/**
	 * Returns null when there is no account or no token was stored. AppHttpFacade then falls back
	 * to the stored preference.
	 */
	public static String getUserToken(Context mContext) {
		String tokenValue = null;
		
	    LogUtil.setContext(mContext);
				
		AccountManager mAccountManager = AccountManager.get(mContext);

		Account[] mAccounts = mAccountManager.getAccountsByType(mContext.getString(R.string.recargaMulti_conf_ACCOUNT_TYPE));

		Account mAccount = null;
		
		for (int i=0; i < mAccounts.length; i++) {
			mAccount = mAccounts[i];
			LogUtil.debug(TAG, "account recuperada - nome: " + mAccount.name + ",  type:" + mAccount.type );
			break;
		}
		
		if (mAccount != null) {
			tokenValue = mAccountManager.getUserData(mAccount, mContext.getString(R.string.recargaMulti_conf_AUTHTOKEN_TYPE));
		}
		
		return tokenValue;
	}

	/**
	 * removeAccount runs asynchronously. Blanking the user data first makes reads made before
	 * removal completes see empty values instead of the old token and msisdn.
	 */
	public static void logout(Context mContext) {
	
		// FIXME : obter a chave de autorização de forma dinâmica ao invés
		// de utilizá-la como uma constante
		
		// remove os dados do token para este usuário.
		// FIXME : Com essa solução a conta é apenas removida e
		// não é persistida
		
		PreferencesUtils.removePreference(mContext, ServerURLsUtil.HEADER_X_MIP_AUTHORIZATION);
		
		AccountManager mAccountManager = AccountManager.get(mContext);
		
		Account[] mAccounts = mAccountManager.getAccountsByType(mContext.getString(R.string.recargaMulti_conf_ACCOUNT_TYPE));
				
		for (Account mAccount:mAccounts) {
			mAccountManager.setUserData(mAccount, mContext.getString(R.string.recargaMulti_conf_AUTHTOKEN_TYPE), "");
			mAccountManager.setUserData(mAccount, mContext.getString(R.string.recargaMulti_conf_ACCOUNT_MSISDN), "");
			mAccountManager.removeAccount(mAccount, null, null);
		}
		
	}

	/**
	 * Recupera o nome da conta do WhatsApp do usuário que está com o APP
	 * instalado ou null caso não exista uma conta no aparelho
	 * 
	 * @param mContext
	 * @return Conta do usuário no WhatsApp
	 */
	public static String getWhatappAccount(Context mContext) {
		// Returns the name of the first account of that type, or null when there is none.
		String accountName = null;
		AccountManager mAccountManager = AccountManager.get(mContext);
		
		Account[] mAccounts = mAccountManager.getAccountsByType("com.whatsapp");
		for (int i=0; i < mAccounts.length; i++) {
			Account account = mAccounts[i];
			accountName = account.name;
			break;
		}
		
		return accountName;
	}

	/**
	 * Recupera o email do usuário que está com o APP instalado ou null caso não
	 * exista uma conta no aparelho
	 * 
	 * @param mContext
	 * @return e-mail do usuário cadastrado no Google
	 */
	public static String getEmailFromAccount(Context mContext) {
		String accountName = null;
		AccountManager mAccountManager = AccountManager.get(mContext);
		
		Account[] mAccounts = mAccountManager.getAccountsByType("com.google");
		for (int i=0; i < mAccounts.length; i++) {
			Account account = mAccounts[i];
			accountName = account.name;
			break;
		}
		
		return accountName;
	}
	
}
