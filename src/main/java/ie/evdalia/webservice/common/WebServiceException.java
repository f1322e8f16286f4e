package ie.evdalia.webservice.common;

/** A SOAP fault from the server; the message is the fault's reason text. */
public class WebServiceException extends Exception {
	public WebServiceException(String reason) {
		super(reason);
	}
}
