/*
 * Contract for beans that build themselves from JSON text.
 */
package br.com.bellalio.android.framework.async.parser;

public interface ParseableBean {
	
	public ParseableBean parse(String json);

}
