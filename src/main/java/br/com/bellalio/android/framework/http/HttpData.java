package br.com.bellalio.android.framework.http;

import br.com.bellalio.android.framework.async.parser.ParseableBean;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * Armazena os dados do retorno de uma requisição de serviço. Possui os valores
 * - data: resultado da requisição
 * - statusCode: HttpStatus do resultado da requisição
 * - headers: Mapa de headers
 * - inputStream: utilizado para quando a requisição é para um arquivo
 * - parsedData: caso tenha um parser associado, o resultado é preenchido aqui
 * - data: o valor retornado na requisição (String de todo o conteúdo)
 * 
 */
public class HttpData implements Serializable {

	private static final long serialVersionUID = 5691239475317708582L;

	public static final String HEADER_KEY_LOCATION = "Location";
	
	public static final String HEADER_KEY_SET_COOKIE = "Set-Cookie";
	
	public static final String HEADER_X_MIP_VALIDATE = "X-MIP-VALIDATE";
	
	
	public int statusCode;

	public Map<String, String> headers;
	
	public InputStream inputStream;
	
	public ParseableBean parsedData;
	
	/**
	 * URL da requisição executada.
	 */
	public String requestedUrl;
	
	/**
	 * Resultado da requisição de serviço. Do tipo String, com todo o conteúdo da resposta.
	 */
	public String data;

	/**
	 * Returns "" only when there are no headers at all. Otherwise it returns the map's own lookup,
	 * which is null for a missing key in the HashMap that SyncHttpFacade fills, and that lookup is
	 * case-sensitive.
	 */
	public String getHeaderValue(String headerKey) {
		String headerValue = "";

		if ((headers != null) && (headers.size() > 0)) {
			headerValue = headers.get(headerKey);
		}

		return headerValue;
	}
	
	/**
	 * True whenever the response carried the X-MIP-VALIDATE header, whatever its value.
	 */
	public boolean isValid() {
		return (headers != null) && headers.containsKey(HEADER_X_MIP_VALIDATE);
	}
	
	/**
	 * Gives null both for a null argument and for any object that is not an HttpData.
	 */
	public static HttpData validateAndLoad(Object data) {
		return ((data != null) && (data instanceof HttpData)) ? (HttpData) data : null;
	}
}
