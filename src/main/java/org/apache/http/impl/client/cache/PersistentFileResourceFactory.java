package org.apache.http.impl.client.cache;

import java.io.File;

/**
 * Keeps cached bodies as files in the given folder (the FileResource files that
 * PersistentHttpCacheStorage records).
 */
public class PersistentFileResourceFactory extends FileResourceFactory {

	public PersistentFileResourceFactory(File cacheDir) {
		super(cacheDir);
	}
}
