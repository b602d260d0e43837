package unnamed;

import java.io.Serializable;

/**
 * What a web view screen loads, passed as the "wvparams" extra.
 */
public class WebViewParams implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String title;
}
