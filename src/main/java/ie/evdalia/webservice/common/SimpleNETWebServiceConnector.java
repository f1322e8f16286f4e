/*
 * Builds a request in the tempuri namespace from the named parameters in their order, posts it
 * over the ksoap2 HTTP transport with the SOAP action set to namespace plus method name, and reads
 * back the result. One-shot calls open and reset their own transport; the transactional call
 * reuses the caller's transport, which must come from GetNewTransportLayer and later be passed to
 * DisconnectTransportLayer. Result objects are flattened into name and text pairs.
 */
package ie.evdalia.webservice.common;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Calls methods of a .NET (asmx) SOAP 1.2 service in the http://tempuri.org/ namespace. A server
 * fault is thrown as WebServiceException, a transport failure as it is.
 */
public class SimpleNETWebServiceConnector {
	private static final String NAMESPACE = "http://tempuri.org/";

	public static WSSingleResult ExecuteMethodWithSingleResult(String url, String methodName,
			ArrayList<WSParam> params) throws IOException, WebServiceException {
		return new WSSingleResult(ExecuteOnce(url, methodName, params));
	}

	public static WSListResult ExecuteMethodWithListResult(String url, String methodName,
			ArrayList<WSParam> params) throws IOException, WebServiceException {
		Object response = ExecuteOnce(url, methodName, params);
		WSListResult result = new WSListResult();
		// An answer that is not an object, such as null or a primitive, yields an empty list
		// rather than an error; each child becomes its own property list, which is empty when the
		// child is a primitive.
		if (response instanceof SoapObject) {
			SoapObject list = (SoapObject) response;
			for (int i = 0; i < list.getPropertyCount(); i++) {
				result.resultList.add(GetProperties(list.getProperty(i)));
			}
		}
		return result;
	}

	/** Calls over the caller's transport, which stays open for further calls. */
	public static WSMultipleResult ExecuteMethodWithMultipleResultTransactional(HttpTransportSE transport,
			String methodName, ArrayList<WSParam> params) throws IOException, WebServiceException {
		return new WSMultipleResult(GetProperties(Execute(transport, methodName, params)));
	}

	public static HttpTransportSE GetNewTransportLayer(String url) {
		return new HttpTransportSE(url);
	}

	public static void DisconnectTransportLayer(HttpTransportSE transport) {
		if (transport != null) {
			transport.reset();
		}
	}

	public static int GetInteger(Object value) {
		// Reads a primitive's text as an int after trimming, so " 42 " gives 42; null or
		// non-numeric text throws NumberFormatException.
		return Integer.parseInt(String.valueOf(value).trim());
	}

	private static Object ExecuteOnce(String url, String methodName, ArrayList<WSParam> params)
			throws IOException, WebServiceException {
		HttpTransportSE transport = GetNewTransportLayer(url);
		try {
			return Execute(transport, methodName, params);
		} finally {
			DisconnectTransportLayer(transport);
		}
	}

	private static Object Execute(HttpTransportSE transport, String methodName, ArrayList<WSParam> params)
			throws IOException, WebServiceException {
		SoapObject request = new SoapObject(NAMESPACE, methodName);
		for (WSParam param : params) {
			request.addProperty(param.getArgumentName(), param.getValue());
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		transport.call(NAMESPACE + methodName, envelope, null);
		try {
			return envelope.getResponse();
		} catch (SoapFault fault) {
			throw new WebServiceException(fault.getMessage());
		}
	}

	private static ArrayList<WSParam> GetProperties(Object value) {
		ArrayList<WSParam> properties = new ArrayList<WSParam>();
		if (value instanceof SoapObject) {
			SoapObject object = (SoapObject) value;
			PropertyInfo info = new PropertyInfo();
			for (int i = 0; i < object.getPropertyCount(); i++) {
				object.getPropertyInfo(i, info);
				// One PropertyInfo is reused across the loop, so each value is copied out as text
				// at once; nested objects end up in their toString form and nulls stay null.
				properties.add(new WSParam<String>(info.name, info.getValue() == null ? null : info.getValue().toString()));
			}
		}
		return properties;
	}
}
