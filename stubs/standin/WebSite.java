// Stand-in for the register and news web sites, which can't be had here.
//
// Wire format: plain HTTP/1.1. The app's URLs name the real hosts; runs and tests reach this
// server by setting the JVM's http.proxyHost=127.0.0.1 and http.proxyPort=<port>, so every
// request arrives with its absolute URL and is answered by its path:
//   GET /setUserInfo.php?username=&mobile=&email=&companyName=&nowTime=&sign=
//       sign = MD5(username + mobile + email + companyName + nowTime + SIGN_KEY), lower-case hex.
//       Answers {"status":1} and keeps the registration when the sign holds, else {"status":0}.
//   GET /HDNews2/Web/Hd_NewsList.aspx?classid=<class>
//       The headlines of that class, newest first, as a JSON array:
//       [{"id":"1004","title":"...","time":"2026-12-08 08:15"}, ...]; an unknown class gives [].
//   GET /HDNews2/Web/Hd_NewsDetail.aspx?newsid=<id>
//       The story's page (text/html): its title, time and text; an unknown id gives 404.
// The stories come from the data file stubs/news.txt (class|id|time|title|text a line).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebSite {
	/** The key that the app signs its registrations with. */
	public static final String SIGN_KEY = "CLIENT_SIGN_KEY_PLACEHOLDER";

	public final List<Map<String, String>> registrations = new ArrayList<>();
	/** The stories: class, id, time, title, text. */
	public final List<String[]> news = new ArrayList<>();
	private final HttpServer server;

	public WebSite(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/news.txt"), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				news.add(line.split("\\|", 5));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/setUserInfo.php", this::register);
		server.createContext("/HDNews2/Web/Hd_NewsList.aspx", this::newsList);
		server.createContext("/HDNews2/Web/Hd_NewsDetail.aspx", this::newsDetail);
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

	private void newsList(HttpExchange exchange) throws IOException {
		String classId = query(exchange).get("classid");
		List<String[]> list = new ArrayList<>();
		for (String[] story : news) {
			if (story[0].equals(classId)) {
				list.add(story);
			}
		}
		list.sort((a, b) -> b[2].compareTo(a[2]));
		StringBuilder json = new StringBuilder("[");
		for (String[] story : list) {
			json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(quote(story[1]))
					.append(",\"title\":").append(quote(story[3])).append(",\"time\":").append(quote(story[2])).append('}');
		}
		reply(exchange, "application/json", json.append(']').toString());
	}

	private void newsDetail(HttpExchange exchange) throws IOException {
		String id = query(exchange).get("newsid");
		for (String[] story : news) {
			if (story[1].equals(id)) {
				reply(exchange, "text/html", "<html><body><h3>" + story[3] + "</h3><p>" + story[2] + "</p><p>"
						+ story[4] + "</p></body></html>");
				return;
			}
		}
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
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
