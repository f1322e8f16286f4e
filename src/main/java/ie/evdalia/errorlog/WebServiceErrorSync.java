/*
 * Posts one ErrorDTO to the error-log SOAP service as an InsertAndroidErrorLog call, sending its
 * id, time and report text; failures of the call are printed and not rethrown, so the caller
 * carries on.
 */
package ie.evdalia.errorlog;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceErrorSync {
	public static void SyncError(ErrorDTO error) {
		

		// Create request
		SoapObject request = new SoapObject("http://tempuri.org/",
		"InsertAndroidErrorLog");

		// Set input parameters
		request.addProperty("androidId", error.getId());
		
		request.addProperty("androidDateTime", error.getLogDate());
		
		request.addProperty("report", error.getReport());
		
		// Create envelope
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER12);
		// dotNet mode makes ksoap2 encode the request in the style that ASMX services expect.
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);

		// Sets a JVM-wide property, so HTTP keep-alive is turned off for every later connection in
		// the process, not only this one.
		System.setProperty("http.keepAlive", "false");

		// Create HTTP call object
		HttpTransportSE httpTransport = new HttpTransportSE(
				System.getProperty("clockin.errorlog.url", "http://203.0.113.10:8888/SmartphoneErrorLog/Service.asmx")
				);
		try {
		httpTransport.call("http://tempuri.org/InsertAndroidErrorLog", soapEnvelope, null);

		} catch (Exception e) {
			e.printStackTrace();
		}				
	}

}
