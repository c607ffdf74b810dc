/*
 * The app's HTTP backend, as a stand-in on this machine (JDK only): it answers what Const.Main_URL,
 * the upload URLs and Const.GroupImage_URL name, storing what it is sent under a data folder and
 * answering from that.
 *
 *   java stubs/backend/Backend.java [port] [data folder] [latest app version]
 *
 * POST checkusername.php    username, uniquename, imei: "success" for a new number or the same
 *                           device, else "fail" (the number is registered from another device)
 * POST editolduserdata.php  username, deviceid, devicetype, osversion: stores the device, "success"
 * POST checkversion.php     version: "success" (out of date) when below the latest version, else "fail"
 * POST uploadimage.php|uploadvideo.php|uploadaudio.php?user=N   multipart part "file":
 *                           stored under media/, reply status and url
 * POST uploadgroupimage.php?id=X   multipart part "file": stored as images/X.jpg and X_original.jpg
 * GET|HEAD /images/..., /media/...   the stored file, 404 when absent
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Backend {

	private static Path data;
	private static int latestVersion;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		data = Path.of(args.length > 1 ? args[1] : "target/backend");
		latestVersion = args.length > 2 ? Integer.parseInt(args[2]) : 1;
		Files.createDirectories(data.resolve("images"));
		Files.createDirectories(data.resolve("media"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", Backend::handle);
		server.start();
		System.out.println("Backend on port " + port + ", data in " + data.toAbsolutePath() + ", latest version " + latestVersion);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			String method = ex.getRequestMethod();
			if (method.equals("GET") || method.equals("HEAD")) {
				serveFile(ex, path);
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			switch (path) {
			case "/checkusername.php":
				json(ex, checkUser(form(new String(body, StandardCharsets.UTF_8))));
				break;
			case "/editolduserdata.php":
				json(ex, storeDevice(form(new String(body, StandardCharsets.UTF_8))));
				break;
			case "/checkversion.php":
				json(ex, checkVersion(form(new String(body, StandardCharsets.UTF_8))));
				break;
			case "/uploadimage.php":
			case "/uploadvideo.php":
			case "/uploadaudio.php":
				json(ex, uploadMedia(ex, query.getOrDefault("user", "user"), multipart(type, body)));
				break;
			case "/uploadgroupimage.php":
				json(ex, uploadPicture(ex, query.getOrDefault("id", ""), multipart(type, body)));
				break;
			default:
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static synchronized String checkUser(Map<String, String> p) throws IOException {
		String username = p.getOrDefault("username", "");
		if (username.isEmpty()) {
			return "{\"status\":\"fail\",\"message\":\"No number given\"}";
		}
		Properties users = load("users.properties");
		String device = users.getProperty(username);
		String imei = p.getOrDefault("imei", "");
		if (device != null && !device.equals(imei)) {
			return "{\"status\":\"fail\",\"message\":\"" + username + " is already registered\"}";
		}
		users.setProperty(username, imei);
		users.setProperty(username + ".name", p.getOrDefault("uniquename", ""));
		save(users, "users.properties");
		return "{\"status\":\"success\",\"message\":\"" + (device == null ? "new user" : "same device") + "\"}";
	}

	private static synchronized String storeDevice(Map<String, String> p) throws IOException {
		String username = p.getOrDefault("username", "");
		if (username.isEmpty() || p.getOrDefault("deviceid", "").isEmpty()) {
			return "{\"status\":\"fail\"}";
		}
		Properties devices = load("devices.properties");
		devices.setProperty(username, p.get("deviceid") + " " + p.getOrDefault("devicetype", "") + " " + p.getOrDefault("osversion", ""));
		save(devices, "devices.properties");
		return "{\"status\":\"success\"}";
	}

	private static String checkVersion(Map<String, String> p) {
		int version;
		try {
			version = Integer.parseInt(p.getOrDefault("version", "").trim());
		} catch (NumberFormatException e) {
			return "{\"status\":\"fail\",\"message\":\"No version given\"}";
		}
		return "{\"status\":\"" + (version < latestVersion ? "success" : "fail") + "\",\"version\":\"" + latestVersion + "\"}";
	}

	private static String uploadMedia(HttpExchange ex, String user, Map<String, Part> parts) throws IOException {
		Part file = parts.get("file");
		if (file == null || file.data.length == 0) {
			return "{\"status\":\"fail\",\"message\":\"No file\"}";
		}
		String name = safe(user) + "_" + System.nanoTime() + extension(file.filename);
		Files.write(data.resolve("media").resolve(name), file.data);
		return "{\"status\":\"success\",\"url\":\"" + base(ex) + "media/" + name + "\"}";
	}

	private static String uploadPicture(HttpExchange ex, String id, Map<String, Part> parts) throws IOException {
		Part file = parts.get("file");
		if (id.isEmpty() || file == null || file.data.length == 0) {
			return "{\"status\":\"fail\",\"message\":\"No id or file\"}";
		}
		String name = safe(id);
		Files.write(data.resolve("images").resolve(name + ".jpg"), file.data);
		Files.write(data.resolve("images").resolve(name + "_original.jpg"), file.data);
		return "{\"status\":\"success\",\"url\":\"" + base(ex) + "images/" + name + "_original.jpg\"}";
	}

	private static void serveFile(HttpExchange ex, String path) throws IOException {
		Path file = data.resolve(path.substring(1)).normalize();
		if (!file.startsWith(data) || !(path.startsWith("/images/") || path.startsWith("/media/")) || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = Files.probeContentType(file);
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
	}

	private static String base(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
	}

	private static String safe(String s) {
		return s.replaceAll("[^A-Za-z0-9_.-]", "_");
	}

	private static String extension(String filename) {
		int dot = filename == null ? -1 : filename.lastIndexOf('.');
		return dot < 0 ? "" : safe(filename.substring(dot));
	}

	private static Properties load(String name) throws IOException {
		Properties p = new Properties();
		Path file = data.resolve(name);
		if (Files.exists(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				p.load(in);
			}
		}
		return p;
	}

	private static void save(Properties p, String name) throws IOException {
		try (OutputStream out = Files.newOutputStream(data.resolve(name))) {
			p.store(out, null);
		}
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> map = new HashMap<>();
		if (encoded == null || encoded.isEmpty()) {
			return map;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	static class Part {
		String filename;
		byte[] data;
	}

	/** The parts of a multipart/form-data body, by name. */
	private static Map<String, Part> multipart(String contentType, byte[] body) {
		Map<String, Part> parts = new HashMap<>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delimiter, headersEnd);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			Part part = new Part();
			part.data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = attribute(headers, "name");
			part.filename = attribute(headers, "filename");
			if (name != null) {
				parts.put(name, part);
			}
			pos = next;
		}
		return parts;
	}

	private static String attribute(String headers, String key) {
		for (String piece : headers.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(key + "=")) {
				return piece.substring(key.length() + 1).replace("\"", "").split("\r\n")[0];
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}
}
