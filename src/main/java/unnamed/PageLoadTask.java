package unnamed;

import android.os.AsyncTask;

import org.apache.http.HttpStatus;

/**
 * Loads owner.currentUrl off the UI thread and renders the body into the owner's web view. Any
 * status other than 200 goes to handleStatus instead.
 */
public class PageLoadTask extends AsyncTask<Void, Integer, String> {
	private HttpResult response;
	final BaseWebPage owner;

	public PageLoadTask(BaseWebPage page) {
		super();
		this.owner = page;
	}

	/**
	 * Runs on the background thread. It returns the body only for status 200 and null otherwise,
	 * so showPage then renders nothing.
	 */
	protected String fetchPage(Void... params) {
		response = HttpCacheRequest.request(owner.activity, owner.currentUrl, ConnectionUtil.buildHeaders(owner.activity));
		String result = null;
		if (HttpStatus.SC_OK == response.statusCode) {
			result = response.body;
			// The server marks validated pages with this header
			String header = response.headers.get("X-MCARE-VALIDATED");
			if (header != null && header.equalsIgnoreCase("true")) {
				owner.isSuccessPage = true;
			} else {
				owner.isSuccessPage = false;
			}
		} else {
			// Error codes reach the UI thread through the progress channel.
			publishProgress(new Integer[] { response.statusCode });
		}
		return result;
	}

	/**
	 * Runs on the UI thread. A null result means an error status was already handled.
	 */
	protected void showPage(String result) {
		super.onPostExecute(result);
		if (result != null) {
			owner.webView.loadDataWithBaseURL(owner.currentUrl, result, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Runs on the UI thread and reads the response stored by fetchPage. A 401 shows the error page
	 * and then the session error dialog.
	 */
	protected void handleStatus(Integer... statusCodes) {
		super.onProgressUpdate(statusCodes);
		switch (statusCodes[0]) {
		case HttpStatus.SC_UNAUTHORIZED:
			owner.showErrorPage();
			owner.showSessionErrorDialog();
			break;
		case 426:
			String header = response.headers.get(HeaderName.INVALID_APP_VERSION.getHeaderName());
			if (header != null) {
				owner.showLoginRequiredDialog();
			}
			// falls through to show the error page
		default:
			owner.showErrorPage();
			break;
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchPage(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showPage(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		handleStatus(values);
	}
}
