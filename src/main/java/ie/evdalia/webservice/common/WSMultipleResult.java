package ie.evdalia.webservice.common;

import java.util.ArrayList;

/** The properties (name, text) of the answer's result object. */
public class WSMultipleResult {
	private final ArrayList<WSParam> properties;

	public WSMultipleResult(ArrayList<WSParam> properties) {
		this.properties = properties;
	}

	/** The named property's text, or null when the answer has no such property. */
	public Object GetValueByName(String name) {
		for (WSParam property : properties) {
			if (property.getArgumentName().equals(name)) {
				return property.getValue();
			}
		}
		return null;
	}
}
