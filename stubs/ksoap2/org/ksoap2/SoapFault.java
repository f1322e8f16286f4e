// Stands in for ksoap2-android (not served by any registry here), written from its callers.
package org.ksoap2;

import java.io.IOException;

/** A SOAP fault; faultstring is the fault's reason text. */
public class SoapFault extends IOException {
	public final String faultstring;

	public SoapFault(String faultstring) {
		super(faultstring);
		this.faultstring = faultstring;
	}

	@Override
	public String getMessage() {
		return faultstring;
	}
}
