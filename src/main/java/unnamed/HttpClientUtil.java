/*
 * Shared HTTP plumbing for WebRequests. It chooses a client by URL scheme, sets the proxy and
 * timeouts, reads a response body into a string and turns status codes into the app's exceptions.
 * checkResponseStatus and checkPostStatus throw on any status other than 200; the POST variant
 * first reads the body to extract a server message. Checked exceptions are rethrown unchanged
 * without being declared.
 */
package unnamed;

import android.app.Activity;

import com.bellalio.tim.recarga.exception.CredentialsException;
import com.bellalio.tim.recarga.exception.DataNotFoundExcetion;
import com.bellalio.tim.recarga.exception.ErrorMessageException;
import com.bellalio.tim.recarga.exception.UpgradeRequiredException;
import com.bellalio.tim.recarga.exception.UserBlockedException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUtil {

	/**
	 * Log entries from here use the same tag as WebRequests.
	 */
	public static final String logTag = WebRequests.class.getSimpleName();
	
	/**
	 * Reads the whole entity line by line and appends "\n" after every line, so "a\r\nb" comes
	 * back as "a\nb\n". It decodes with the platform default charset and returns null when the
	 * response has no entity.
	 */
	public static String readBody(HttpResponse response) {
		String body = null;
		InputStream in;
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try {
				in = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String line;
				StringBuilder sb = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				body = sb.toString();
				in.close();
				// The stream is used up after this, so the body can be read only once per
				// response.
				entity.consumeContent();

				logLongResponse(body);

			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}
		return body;
	}

	/**
	 * 
	 * Loga a resposta linha por linha.
	 * 
	 * @param body
	 */
	private static void logLongResponse(String body) {
		String[] arr = body.split("\n");
		for (int i = 0; i < arr.length; i++) {
			Logger.debug(logTag, "RESPONSE CONTENT: >>>>>>>>>>> " + arr[i]);
		}
	}

	public static AbstractHttpClient createHttpClient(Activity activity) {
		AbstractHttpClient defaultHttpClient = null;
		try {
			URL pathAndPort = new URL(UrlUtil.getBaseUrl(activity));
			// getDefaultPort depends only on the protocol. Any https URL picks the pinned client,
			// even one with an explicit port such as :8443, while http gives 80 and the plain
			// client.
			if(pathAndPort.getDefaultPort() == 443){
				defaultHttpClient = new PinnedHttpClient(activity.getApplicationContext());
			}else{
				defaultHttpClient = new DefaultHttpClient();
			}
		} catch (MalformedURLException e) {
			// A malformed base URL falls back to a plain client instead of failing.
			Logger.error(logTag, "Erro montar a URL para armazenar os cookies", e);
			defaultHttpClient = new DefaultHttpClient();
		}
		return defaultHttpClient;
	}

	public static void setProxy(Activity activity, HttpClient httpClient) {
		URL baseURL;
		try {
			// With no explicit port in the proxy URL, getPort returns -1, and HttpHost then uses
			// the scheme's default port.
			baseURL = new URL(UrlUtil.getProxyUrl(activity));
			Logger.debug(logTag, "HTTP_CLIENT_TEST: proxy > " + baseURL.getHost() + ":" + baseURL.getPort());
			HttpHost proxy = new HttpHost(baseURL.getHost(), baseURL.getPort());
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		} catch (MalformedURLException e) {
			// A malformed proxy URL leaves the client without a proxy setting, and the request is
			// still made.
			Logger.error(logTag, "Erro montar a URL do proxy armazenar os cookies");
		}
	}

	/**
	 * Only 200 passes. A 401 throws CredentialsException and a 404 throws DataNotFoundExcetion.
	 * Every other code, 201 and 204 included, throws ErrorMessageException with that code.
	 */
	public static void checkResponseStatus(HttpResponse response) {
		try {
			int httpResponseCode = response.getStatusLine().getStatusCode();
			Logger.debug(logTag, "=========== HttpResponseCode: " + httpResponseCode);

			switch (httpResponseCode) {
			case HttpStatus.SC_UNAUTHORIZED:
				throw new CredentialsException(httpResponseCode);
			case HttpStatus.SC_NOT_FOUND:
				throw new DataNotFoundExcetion();
			default:
				if(httpResponseCode != HttpStatus.SC_OK)
					throw new ErrorMessageException(httpResponseCode);
				break;
			}
		} catch (Exception e) {
			// This catch also receives the exceptions thrown just above and passes each one on
			// unchanged.
			throw sneakyThrow(e);
		}
	}

	public static void setTimeouts(HttpParams httpParameters) {
		// 90000 ms gives 90 seconds to connect and up to 90 seconds without data while reading.
		int timeoutConnection = 90000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 90000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	}
	
	/**
	 * POST status handling, where some error codes carry a server message in the body. Example: a
	 * 500 with body {"messageType":"remote","value":"x"} throws ErrorMessageException("x"), and a
	 * 500 with an empty body throws ErrorMessageException(500). Invalid JSON in an error body
	 * makes parseErrorMessage throw AppException, which escapes in place of these.
	 */
	public static void checkPostStatus(HttpResponse response) {
		try {
			int httpResponseCode = response.getStatusLine().getStatusCode();
			Logger.debug(logTag, "=========== HttpResponseCode: " + httpResponseCode);

			switch (httpResponseCode) {
			case HttpStatus.SC_UNAUTHORIZED:
				throw new CredentialsException(httpResponseCode);
			case HttpStatus.SC_FORBIDDEN:
				throw new ErrorMessageException(JsonUtil.parseErrorMessage(readBody(response)));
			case HttpStatus.SC_CONFLICT:
				throw new UserBlockedException(JsonUtil.parseErrorMessage(readBody(response)));
			// 426 is Upgrade Required and is matched by its number.
			case 426:
				throw new UpgradeRequiredException();
			default:
				if(httpResponseCode != HttpStatus.SC_OK){
					String errorMessage = JsonUtil.parseErrorMessage(readBody(response));
					Logger.debug(logTag, "Mensagem de Erro: " + errorMessage);
					if(errorMessage != null)
						throw new ErrorMessageException(errorMessage);
					throw new ErrorMessageException(httpResponseCode);
				}
				break;
			}
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	// Relança a exceção original sem declará-la na assinatura.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// Generics are erased, so the cast never fails and the original exception is thrown as it
		// is. The RuntimeException return type only lets callers write throw sneakyThrow(e), so
		// the compiler sees that path end.
		throw (T) t;
	}
}
