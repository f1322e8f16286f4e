package ie.evdalia.webservice.common;

/** The answer's result: a SoapPrimitive (its text by toString), a SoapObject, or null. */
public class WSSingleResult {
	public final Object value;

	public WSSingleResult(Object value) {
		this.value = value;
	}
}
