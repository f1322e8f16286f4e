// Stands in for ksoap2-android (not served by any registry here), written from its callers.
package org.ksoap2.serialization;

/** A text-only element of an answer. */
public class SoapPrimitive {
	private final String text;

	public SoapPrimitive(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
