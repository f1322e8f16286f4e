// Stands in for the app's back end: the company's SOAP service.asmx and the error-log service.
// Run: java stubs/server/clockinserver/ClockinServer.java PORT [DATAFILE]
package clockinserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/** Answers .NET-style SOAP 1.2 on every POST to a path ending in .asmx; keeps what it is sent in memory. */
public class ClockinServer {
	static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public static class User {
		public String userName, uniqueId, password;
		public boolean internal;
	}

	public static class ActivityType {
		public int id;
		public String name;
	}

	public static class Tracking {
		public int serverId, typeId, deviceVersion, revisionNo;
		public String uniqueId, resourceId, memo;
		public long startDateMS, endDateMS;
	}

	public static class Position {
		public int trackingId, deviceVersion, revisionNo;
		public double latitude, longitude, altitude, accuracy;
		public Double speed;
		public long logDateMS;
		public String provider;
	}

	public static class ErrorLog {
		public String androidId, androidDateTime, report;
	}

	static class Fault extends Exception {
		Fault(String reason) {
			super(reason);
		}
	}

	public final List<User> users = new ArrayList<User>();
	public final List<ActivityType> activityTypes = new ArrayList<ActivityType>();
	/** Trackings by the device's uniqueId. */
	public final Map<String, Tracking> trackings = new ConcurrentHashMap<String, Tracking>();
	public final List<Position> positions = new CopyOnWriteArrayList<Position>();
	public final List<ErrorLog> errorLogs = new CopyOnWriteArrayList<ErrorLog>();
	private int revisionNo;
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		ClockinServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/clockin-data.txt");
		System.out.println("ClockinServer on http://127.0.0.1:" + server.getPort() + "/service.asmx");
	}

	public static ClockinServer start(int port, String dataFile) throws IOException {
		ClockinServer server = new ClockinServer();
		int lineNo = 0;
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			lineNo++;
			String[] f = line.trim().split("\\s*\\|\\s*");
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			} else if (f[0].equals("user") && f.length == 5) {
				User user = new User();
				user.userName = f[1];
				user.uniqueId = f[2];
				user.internal = f[3].equals("internal");
				user.password = f[4];
				server.users.add(user);
			} else if (f[0].equals("type") && f.length == 3) {
				ActivityType type = new ActivityType();
				type.id = Integer.parseInt(f[1]);
				type.name = f[2];
				server.activityTypes.add(type);
			} else {
				throw new IOException(dataFile + ":" + lineNo + ": bad line: " + line);
			}
		}
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			// Only POST is answered here. A .NET ASMX service also answers a GET on the .asmx path
			// with its help page, and a GET with ?WSDL with the service description; this stub
			// gives 404 for both.
			if (!exchange.getRequestMethod().equals("POST")
					|| !exchange.getRequestURI().getPath().toLowerCase().endsWith(".asmx")) {
				send(exchange, 404, "text/plain", exchange.getRequestURI() + " not found");
				return;
			}
			String method = "?";
			Map<String, String> args = new LinkedHashMap<String, String>();
			String body;
			int status = 200;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				builder.setErrorHandler(new DefaultHandler());
				Element root = builder.parse(exchange.getRequestBody()).getDocumentElement();
				Element request = ENV.equals(root.getNamespaceURI()) ? child(child(root, "Body"), null) : null;
				if (request == null) {
					throw new Fault("Not a SOAP 1.2 request");
				}
				method = request.getLocalName();
				// Like .NET, the SOAP 1.2 action (Content-Type's action parameter) routes the call when given.
				Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
				if (action.find() && !action.group(1).equals(request.getNamespaceURI() + method)) {
					throw new Fault("Server did not recognize the value of HTTP Header SOAPAction: " + action.group(1) + ".");
				}
				for (Element arg = child(request, null); arg != null; arg = next(arg.getNextSibling(), null)) {
					args.put(arg.getLocalName(), "true".equals(arg.getAttributeNS(XSI, "nil")) ? null : arg.getTextContent());
				}
				body = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
						+ answer(method, args) + "</" + method + "Result></" + method + "Response>";
				log(method, args, "ok");
			} catch (Exception e) {
				String reason = e instanceof Fault ? e.getMessage() : "Server was unable to process request. ---> " + e;
				log(method, args, "fault: " + reason);
				status = 500;
				body = "<soap:Fault><soap:Code><soap:Value>soap:" + (e instanceof Fault ? "Sender" : "Receiver")
						+ "</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + esc(reason)
						+ "</soap:Text></soap:Reason></soap:Fault>";
			}
			send(exchange, status, "application/soap+xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"" + ENV + "\" xmlns:xsi=\"" + XSI + "\"><soap:Body>" + body
					+ "</soap:Body></soap:Envelope>");
		} finally {
			exchange.close();
		}
	}

	private synchronized String answer(String method, Map<String, String> args) throws Fault {
		StringBuilder out = new StringBuilder();
		if (method.equals("ValidateServer")) {
			return "true";
		} else if (method.equals("AuthenticateUserV2")) {
			String type = arg(args, "UserType"), name = arg(args, "UserName");
			if (!type.equals("1") && !type.equals("2")) {
				throw new Fault("Unknown user type " + type);
			}
			for (User user : users) {
				if (user.userName.equals(name)) {
					if (user.internal != type.equals("1")) {
						throw new Fault("User " + name + " is not an " + (user.internal ? "external" : "internal") + " user");
					}
					if (!user.password.equals(arg(args, "Password"))) {
						throw new Fault("Wrong password for user " + name);
					}
					return "true";
				}
			}
			throw new Fault("Unknown user " + name);
		} else if (method.equals("GetABMUsers")) {
			for (User user : users) {
				out.append("<ABMUser><UserName>").append(esc(user.userName)).append("</UserName><UniqueId>")
						.append(esc(user.uniqueId)).append("</UniqueId><IsInternalUser>").append(user.internal)
						.append("</IsInternalUser></ABMUser>");
			}
		} else if (method.equals("GetAllActivityTypes")) {
			for (ActivityType type : activityTypes) {
				out.append("<ActivityType><Id>").append(type.id).append("</Id><Name>").append(esc(type.name))
						.append("</Name></ActivityType>");
			}
		} else if (method.equals("SyncTracking")) {
			String uniqueId = arg(args, "uniqueId");
			int deviceVersion = Integer.parseInt(arg(args, "deviceVersion"));
			Tracking t = trackings.get(uniqueId);
			if (t == null || deviceVersion >= t.deviceVersion) {
				Tracking n = new Tracking();
				n.serverId = t == null ? trackings.size() + 1 : t.serverId;
				n.uniqueId = uniqueId;
				n.resourceId = arg(args, "resourceId");
				n.typeId = Integer.parseInt(arg(args, "typeId"));
				n.startDateMS = Long.parseLong(arg(args, "startDateMS"));
				n.endDateMS = Long.parseLong(arg(args, "endDateMS"));
				n.deviceVersion = deviceVersion;
				n.memo = args.get("memo");
				n.revisionNo = ++revisionNo;
				trackings.put(uniqueId, t = n);
			}
			out.append("<ServerTrackingId>").append(t.serverId).append("</ServerTrackingId>");
			out.append("<ServerDeviceSynchedVersion>").append(t.deviceVersion).append("</ServerDeviceSynchedVersion>");
			out.append("<RevisionNo>").append(t.revisionNo).append("</RevisionNo>");
		} else if (method.equals("SyncLocation")) {
			Position p = new Position();
			p.trackingId = Integer.parseInt(arg(args, "ABMServiceTrackingID"));
			if (!trackings.values().stream().anyMatch(t -> t.serverId == p.trackingId)) {
				throw new Fault("Unknown tracking id " + p.trackingId);
			}
			p.latitude = Double.parseDouble(arg(args, "latitude"));
			p.longitude = Double.parseDouble(arg(args, "longitude"));
			p.altitude = Double.parseDouble(arg(args, "altitude"));
			p.accuracy = Double.parseDouble(arg(args, "accuracy"));
			p.speed = args.get("speed") == null ? null : Double.valueOf(args.get("speed"));
			p.logDateMS = Long.parseLong(arg(args, "logDateMS"));
			p.deviceVersion = Integer.parseInt(arg(args, "deviceVersion"));
			p.provider = args.get("provider");
			p.revisionNo = ++revisionNo;
			positions.add(p);
			out.append("<ServerDeviceSynchedVersion>").append(p.deviceVersion).append("</ServerDeviceSynchedVersion>");
			out.append("<RevisionNo>").append(p.revisionNo).append("</RevisionNo>");
		} else if (method.equals("InsertAndroidErrorLog")) {
			ErrorLog log = new ErrorLog();
			log.androidId = arg(args, "androidId");
			log.androidDateTime = arg(args, "androidDateTime");
			log.report = args.get("report");
			errorLogs.add(log);
			return "true";
		} else {
			throw new Fault("Unknown method " + method);
		}
		return out.toString();
	}

	private static String arg(Map<String, String> args, String name) throws Fault {
		if (args.get(name) == null) {
			throw new Fault("Missing parameter " + name);
		}
		return args.get(name).trim();
	}

	private static void log(String method, Map<String, String> args, String outcome) {
		StringBuilder line = new StringBuilder(method);
		for (Map.Entry<String, String> arg : args.entrySet()) {
			String value = arg.getKey().equals("Password") ? "***" : String.valueOf(arg.getValue()).replaceAll("\\s+", " ");
			line.append(' ').append(arg.getKey()).append('=').append(value.length() > 40 ? value.substring(0, 40) + "..." : value);
		}
		System.out.println(line.append(" -> ").append(outcome));
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Element child(Element parent, String localName) {
		return parent == null ? null : next(parent.getFirstChild(), localName);
	}

	private static Element next(Node node, String localName) {
		for (; node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				return (Element) node;
			}
		}
		return null;
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
