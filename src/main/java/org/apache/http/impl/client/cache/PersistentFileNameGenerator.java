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
		StringBuilder buf = new StringBuilder();
		buffer.append(uniqueUserKey).append('.');
		// Only the first 100 characters are hashed, and anything other than letters, digits and
		// '.' becomes '-'. For example, "a/b" and "a?b" both hash "a-b" and get the same name.
		for (int i = 0, n = Math.min(key.length(), 100); i < n; i++) {
			char c = key.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '.') {
				buf.append(c);
			} else {
				buf.append('-');
			}
		}
		return buffer + HashUtil.md5(buf.toString());
	}
}
