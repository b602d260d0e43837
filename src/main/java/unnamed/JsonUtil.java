/*
 * Parses server JSON strings into Navigation objects or into an error message for display. Null or
 * empty input yields null in every method. Malformed JSON throws AppException from parseNavigation
 * and parseErrorMessage, while parseNavigationOrNull only logs it and returns null.
 */
package unnamed;

import com.bellalio.tim.recarga.exception.AppException;
import com.bellalio.tim.recarga.model.Navigation;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static Navigation parseNavigation(String jsonResponse) throws AppException {
		Navigation navigation = null;
		if (jsonResponse != null && !"".equals(jsonResponse)) {
			try {
				JSONObject jObject = new JSONObject(jsonResponse);
				navigation = new Navigation(jObject);
			} catch (JSONException ex) {

				Logger.error("JSONUtil", ex.getMessage()
						+ " | Erro ao chamar JSONUtil.getNavigationData()\n" + "JsonString: " + jsonResponse, ex);
				throw new AppException(ex.getMessage()
						+ " | Erro ao chamar JSONUtil.getNavigationData()\n" + "JsonString: " + jsonResponse, ex);
			}
		}
		return navigation;
	}

	/**
	 * Yields a message only when messageType equals "remote", ignoring case. For example,
	 * {"messageType":"REMOTE","value":"x"} gives "x", while any other type or a missing type gives
	 * null. A remote type with no "value" makes getString throw, which ends as AppException.
	 */
	public static String parseErrorMessage(String jsonString) throws AppException {
		String errorMessage = null;
		if (jsonString != null && !"".equals(jsonString)) {
			if (!"".equals(jsonString)) {
				try {
					JSONObject jObject = new JSONObject(jsonString);
					// optString returns an empty string, not null, when the key is absent.
					String messageType = jObject.optString("messageType");
					if(messageType != null && messageType.equalsIgnoreCase("remote")){
						errorMessage = jObject.getString("value");
					}
				} catch (JSONException ex) {
					Logger.error("JSONUtil", ex.getMessage()
							+ " | Erro ao chamar JSONUtil.getErrorMessage()\n" + "JsonString: " + jsonString, ex);
					throw new AppException(ex.getMessage()
							+ " | Erro ao chamar JSONUtil.getErrorMessage()\n" + "JsonString: " + jsonString, ex);
				}
			}
		}
		return errorMessage;
	}
	
	/**
	 * Lenient form for callers that must not fail when cached data is missing or corrupt, such as
	 * UrlUtil.
	 */
	public static Navigation parseNavigationOrNull(String jsonResponse) {
		Navigation navigation = null;
		if (jsonResponse != null && !"".equals(jsonResponse)) {
			try {
				JSONObject jObject = new JSONObject(jsonResponse);
				navigation = new Navigation(jObject);
			} catch (JSONException ex) {
				Logger.error("JSONUtil", ex.getMessage()
						+ " | Erro ao chamar JSONUtil.getNavigationData()\n" + "JsonString: " + jsonResponse, ex);
			}
		}
		return navigation;
	}
}
