/*
 * Mutable result of an HttpCacheRequest call: body, HTTP status (-1 when offline), an optional
 * error text and flattened response headers.
 */
package unnamed;

import java.util.Map;

public class HttpResult {
	public String body;
	public int statusCode;
	public String errorMessage;
	public Map<String, String> headers;
	
	final HttpCacheRequest requester;
	
	public HttpResult(HttpCacheRequest requester) {
		this.requester = requester;
	}
}
