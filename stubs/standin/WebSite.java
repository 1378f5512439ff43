// Stand-in for the register and news web sites, which can't be had here.
//
// Wire format: plain HTTP/1.1. The app's URLs name the real hosts; runs and tests reach this
// server by setting the JVM's http.proxyHost=127.0.0.1 and http.proxyPort=<port>, so every
// request arrives with its absolute URL and is answered by its path:
//   GET /setUserInfo.php?username=&mobile=&email=&companyName=&nowTime=&sign=
//       sign = MD5(username + mobile + email + companyName + nowTime + SIGN_KEY), lower-case hex.
//       Answers {"status":1} and keeps the registration when the sign holds, else {"status":0}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebSite {
	/** The key that the app signs its registrations with. */
	public static final String SIGN_KEY = "CLIENT_SIGN_KEY_PLACEHOLDER";

	public final List<Map<String, String>> registrations = new ArrayList<>();
	private final HttpServer server;

	public WebSite(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/setUserInfo.php", this::register);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void register(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange);
		String sign = md5(q.get("username") + q.get("mobile") + q.get("email") + q.get("companyName")
				+ q.get("nowTime") + SIGN_KEY);
		boolean ok = sign.equals(q.get("sign"));
		if (ok) {
			synchronized (registrations) {
				registrations.add(q);
			}
		}
		reply(exchange, "application/json", ok ? "{\"status\":1}" : "{\"status\":0}");
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> q = new LinkedHashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static void reply(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs alone: java standin.WebSite [port] */
	public static void main(String[] args) throws IOException {
		WebSite site = new WebSite(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("web stand-in on 127.0.0.1:" + site.port());
	}
}
