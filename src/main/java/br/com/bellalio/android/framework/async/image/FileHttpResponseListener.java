package br.com.bellalio.android.framework.async.image;

import br.com.bellalio.android.framework.async.http.SimpleHttpResponseStatusListener;

/**
 * Listener of AsyncFileFacade's file downloads.
 */
public interface FileHttpResponseListener extends SimpleHttpResponseStatusListener {
}
