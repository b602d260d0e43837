package org.apache.http.impl.client.cache.test;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The protocol of a cached status line, as Simple XML stores it.
 */
@Root
public class MyProtocolVersion {

	@Attribute
	public String name;
	@Attribute
	public int major;
	@Attribute
	public int minor;

	public MyProtocolVersion() {
	}

	public MyProtocolVersion(String name, int major, int minor) {
		this.name = name;
		this.major = major;
		this.minor = minor;
	}
}
