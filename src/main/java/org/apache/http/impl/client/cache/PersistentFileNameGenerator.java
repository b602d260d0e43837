package org.apache.http.impl.client.cache;

import unnamed.HashUtil;

/**
 * Builds cache file names as "<user key>.<md5>" so that entries belonging to different users never
 * share a name.
 */
public class PersistentFileNameGenerator extends BasicIdGenerator {

	private final String uniqueUserKey;

	public PersistentFileNameGenerator() {
		uniqueUserKey = "common";
	}

	public PersistentFileNameGenerator(String uniqueUserKey) {
		// A null or empty user key is rejected, so every name has a non-empty prefix.
		if (uniqueUserKey == null || uniqueUserKey.length() <= 0) {
			throw new IllegalArgumentException("uniqueUserKey inválido");
		}

		this.uniqueUserKey = uniqueUserKey;
	}

	public String generate(String key) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(uniqueUserKey).append('.');
		// The whole key is hashed as it is, so keys that differ anywhere get different names.
		return buffer + HashUtil.md5(key);
	}
}
