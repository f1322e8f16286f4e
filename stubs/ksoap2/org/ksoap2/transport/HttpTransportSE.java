// Stands in for ksoap2-android (not served by any registry here), written from its callers.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/** Posts a SOAP 1.2 request and parses the answer into envelope.bodyIn. */
public class HttpTransportSE {
	private static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
	private final String url;
	private HttpURLConnection connection;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Unlike ksoap2-android, this stub ignores the headers argument and envelope.version. It
	 * always writes a SOAP 1.2 envelope, with each property's toString() as plain element text.
	 */
	public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException {
		SoapObject request = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:v=\"")
				.append(ENV).append("\"><v:Body><").append(request.getName())
				.append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < request.getPropertyCount(); i++) {
			request.getPropertyInfo(i, info);
			if (info.getValue() == null) {
				xml.append('<').append(info.name).append(" i:nil=\"true\"/>");
			} else {
				xml.append('<').append(info.name).append('>').append(escape(info.getValue().toString()))
						.append("</").append(info.name).append('>');
			}
		}
		xml.append("</").append(request.getName()).append("></v:Body></v:Envelope>");
		byte[] bytes = xml.toString().getBytes("UTF-8");

		reset();
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(20000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8; action=\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(bytes);
		out.close();
		int status = connection.getResponseCode();
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + status + " without an answer from " + url);
		}
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			root = builder.parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("HTTP " + status + ": not a SOAP answer from " + url, e);
		} finally {
			in.close();
		}
		Element body = ENV.equals(root.getNamespaceURI()) && "Envelope".equals(root.getLocalName())
				? firstChild(root, "Body") : null;
		if (body == null) {
			throw new IOException("HTTP " + status + ": not a SOAP 1.2 answer from " + url);
		}
		Element content = firstChild(body, null);
		if (content != null && ENV.equals(content.getNamespaceURI()) && "Fault".equals(content.getLocalName())) {
			Element reason = firstChild(content, "Reason");
			envelope.bodyIn = new SoapFault((reason != null ? reason : content).getTextContent().trim());
		} else {
			envelope.bodyIn = content == null ? null : convert(content);
		}
		// Always null here, where ksoap2-android returns the answer's HTTP headers.
		return null;
	}

	/** Disconnects the last connection. */
	public void reset() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private static Object convert(Element element) {
		Element child = firstChild(element, null);
		if (child == null) {
			return new SoapPrimitive(element.getTextContent());
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (; child != null; child = next(child.getNextSibling(), null)) {
			object.addProperty(child.getLocalName(), convert(child));
		}
		return object;
	}

	private static Element firstChild(Element parent, String localName) {
		return next(parent.getFirstChild(), localName);
	}

	private static Element next(Node node, String localName) {
		for (; node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
