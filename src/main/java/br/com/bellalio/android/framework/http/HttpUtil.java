package br.com.bellalio.android.framework.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Classe para tratamento de requisições Http
 */
public final class HttpUtil {

	/**
	 * Configura os tempos de timeout
	 * @param params Parâmetros de configuração
	 * @param timeoutConnection Tempo de timeout da conexão
	 * @param timeoutSocket Tempo de timeout do socket
	 */
	public static void configTimeout(final HttpParams params, final int timeoutConnection, final int timeoutSocket) {
		// Both values are in milliseconds. In HttpClient, 0 means no timeout.
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
	}
	
	/**
	 * Verifica se o device possua conexão com a internet
	 * @param context Contexto da aplicação
	 * @return true, se houver conexão
	 */
	public static boolean verifyConnection(Context context) {
		// A network that is still connecting counts as connected. With no active network the
		// result is false. Only the device's network state is checked, not whether a server can be
		// reached.
		boolean haveConnection = true;

		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			haveConnection = false;
		}
		return haveConnection;
	}

}
