package org.apache.http.impl.client.cache.test;

import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * What PersistentHttpCacheStorage writes of a cache entry: dates, status line, headers and the
 * path of the file that holds the body.
 */
@Root
public class MyEntry {

	@Element
	public long requestDate;
	@Element
	public long responseDate;
	@Element
	public MyStatusLine statusLine;
	@ElementMap(entry = "header", key = "name", attribute = true, required = false)
	public HashMap<String, String> responseHeaders;
	@Element
	public String resourceFilePath;
}
