package org.apache.http.impl.client.cache.test;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The status line of a cached response, as Simple XML stores it.
 */
@Root
public class MyStatusLine {

	@Attribute
	public int statusCode;
	@Attribute(required = false)
	public String reasonPhrase;
	@Element
	public MyProtocolVersion protocol;

	public MyStatusLine() {
	}

	public MyStatusLine(int statusCode, String reasonPhrase, MyProtocolVersion protocol) {
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.protocol = protocol;
	}
}
