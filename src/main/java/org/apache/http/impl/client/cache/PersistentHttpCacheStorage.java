/*
 * Stores HTTP cache entries on disk as one XML file per key in cacheDir, named by
 * PersistentFileNameGenerator plus ".xmlheaders" and written with Simple XML's Persister.
 * toMyEntry and fromMyEntry convert between HttpCacheEntry and the serializable MyEntry. The
 * response body is not copied: only the absolute path of its FileResource is recorded, so that
 * file must stay in place for a later read. Every public method is synchronized on the instance,
 * so the read, update and write inside updateEntry run without interleaving with other calls on
 * this object.
 */
package org.apache.http.impl.client.cache;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.cache.HttpCacheEntry;
import org.apache.http.client.cache.HttpCacheStorage;
import org.apache.http.client.cache.HttpCacheUpdateCallback;
import org.apache.http.impl.client.cache.test.MyEntry;
import org.apache.http.impl.client.cache.test.MyProtocolVersion;
import org.apache.http.impl.client.cache.test.MyStatusLine;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import unnamed.Logger;

public class PersistentHttpCacheStorage implements HttpCacheStorage {

	private final File cacheDir;
	private final PersistentFileNameGenerator fileNameGen;

	public PersistentHttpCacheStorage(File dir) {
		this.cacheDir = dir;
		// Without a user key, file names get the prefix "common.".
		this.fileNameGen = new PersistentFileNameGenerator();
	}

	public PersistentHttpCacheStorage(File dir, String uniqueUserKey) {
		this.cacheDir = dir;
		// A null or empty key makes the generator throw IllegalArgumentException; distinct keys
		// give distinct prefixes in the same directory.
		this.fileNameGen = new PersistentFileNameGenerator(uniqueUserKey);
	}

	private HttpCacheEntry fromMyEntry(MyEntry entry) {

		ProtocolVersion protocolVersion = new ProtocolVersion(entry.statusLine.protocol.name, entry.statusLine.protocol.major, entry.statusLine.protocol.minor);
		BasicStatusLine statusLine = new BasicStatusLine(protocolVersion, entry.statusLine.statusCode, entry.statusLine.reasonPhrase);

		Header[] responseHeaders = new Header[entry.responseHeaders.size()];
		int i = 0;
		// Headers come back in the HashMap's iteration order, not the order they were received.
		for (String k : entry.responseHeaders.keySet()) {
			responseHeaders[i++] = new BasicHeader(k, entry.responseHeaders.get(k));
		}

		// The variant map is left null.
		return new HttpCacheEntry(new Date(entry.requestDate), new Date(entry.responseDate), statusLine, responseHeaders, new FileResource(new File(entry.resourceFilePath)), (java.util.Map<String, String>) null);
	}

	private MyEntry toMyEntry(HttpCacheEntry entry) {
		MyEntry result = new MyEntry();

		result.responseDate = entry.getResponseDate().getTime();
		result.requestDate = entry.getRequestDate().getTime();

		// copia os headers
		result.responseHeaders = new HashMap<String, String>(entry.getAllHeaders().length);
		// Headers are keyed by name, so when a name repeats, the later value replaces the earlier
		// one.
		for (Header h : entry.getAllHeaders()) {
			result.responseHeaders.put(h.getName(), h.getValue());
		}

		// salva o path para o aquivo que contem o conteúdo da resposta
		FileResource res = (FileResource) entry.getResource();
		// The cast above throws ClassCastException unless the entry's resource is a FileResource.
		result.resourceFilePath = res.getFile().getAbsolutePath();

		// salva a statusline
		MyProtocolVersion protocolVersion = new MyProtocolVersion(entry.getStatusLine().getProtocolVersion().getProtocol(), entry.getStatusLine().getProtocolVersion().getMajor(), entry.getStatusLine().getProtocolVersion().getMinor());
		result.statusLine = new MyStatusLine(entry.getStatusLine().getStatusCode(), entry.getStatusLine().getReasonPhrase(), protocolVersion);
		return result;
	}

	/**
	 * Returns null both when the file is absent and when reading or conversion fails; the
	 * exception is only printed.
	 */
	public synchronized HttpCacheEntry getEntry(String key) {
		File headers = new File(cacheDir + System.getProperty("file.separator") + fileNameGen.generate(key) + ".xmlheaders");
		Logger.debug("HTTP_CLIENT_TEST", "FILE NAME: " + headers.getAbsolutePath());
		// entry nao esta em cache
		if (!headers.exists()) {
			return null;
		}

        Serializer serializer = new Persister();
		try {
			return fromMyEntry(serializer.read(MyEntry.class, headers));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public synchronized void putEntry(String key, HttpCacheEntry entry) throws IOException {
		
		// Salva informações acerca do conteúdo.
		MyEntry myEntry = toMyEntry(entry);

        Serializer serializer = new Persister();
        File xmlheaders = new File(cacheDir + System.getProperty("file.separator") + fileNameGen.generate(key) + ".xmlheaders");
        // createNewFile returns false if the file exists, and write then overwrites it.
        // Serialization errors are printed, not thrown, so the caller cannot tell the entry was
        // not saved.
        xmlheaders.createNewFile();
        
        try {
			serializer.write(myEntry, xmlheaders);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void removeEntry(String key) throws IOException {
		// The key is passed through CacheKeyGenerator.canonicalizeUri before hashing, and both the
		// ".xmlheaders" and ".content" names are built from that result.
		key = new CacheKeyGenerator().canonicalizeUri(key);
		File headers = new File(cacheDir + System.getProperty("file.separator") + fileNameGen.generate(key) + ".xmlheaders");
		File content = new File(cacheDir + System.getProperty("file.separator") + fileNameGen.generate(key) + ".content");
		headers.exists();
		headers.canWrite();
		// delete returns false without throwing when the file is missing, so removing an absent
		// key has no effect.
		headers.delete();

		content.exists();
		content.canWrite();
		content.delete();
	}

	public synchronized void updateEntry(String key, HttpCacheUpdateCallback callback) throws IOException {
		HttpCacheEntry old = getEntry(key);
		// The callback receives null when no entry is stored or it cannot be read.
		HttpCacheEntry updated = callback.update(old);
		putEntry(key, updated);
	}
}
