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

	/** One user's bodies, in a folder of their own under cacheDir. */
	public PersistentFileResourceFactory(File cacheDir, String uniqueUserKey) {
		super(folder(new File(cacheDir, uniqueUserKey)));
	}

	private static File folder(File dir) {
		dir.mkdirs();
		return dir;
	}
}
