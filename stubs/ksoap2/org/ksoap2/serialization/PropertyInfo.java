// Stands in for ksoap2-android (not served by any registry here), written from its callers.
package org.ksoap2.serialization;

public class PropertyInfo {
	public String name;
	public Object value;

	public Object getValue() {
		return value;
	}
}
