// Stands in for ksoap2-android (not served by any registry here), written from its callers.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER12 = 120;
	public final int version;
	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
