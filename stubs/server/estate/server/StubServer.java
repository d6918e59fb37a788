// Part of the stand-in for the estate's JSON server (a test stand-in, not the product).
package estate.server;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/** In-memory JSON server on 127.0.0.1: json.php/<api> routes, uploaded files, placeholder images. */
public class StubServer {
	public interface Api { Object handle(Req r) throws Exception; }

	/** Becomes the reply {"code":code,"msg":msg}. */
	public static class ApiError extends RuntimeException {
		public final int code;

		public ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public static class Upload {
		public final String filename;
		public final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	record Route(boolean needsToken, Api api) {}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static byte[] png;
	final HttpServer http;
	final ExecutorService pool = Executors.newFixedThreadPool(4);
	final Map<String, Route> routes = new HashMap<>();
	final Map<String, String> tokens = new ConcurrentHashMap<>(); // token → uid
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	Map<String, List<JsonObject>> tables = new HashMap<>();
	/** Each request's URI as its request line gives it, as a server's access log keeps them. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<>());

	public static synchronized StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		AccountApi.register(this);
		NewsApi.register(this);
		PropertyApi.register(this);
		NeighbourApi.register(this);
		LivingApi.register(this);
		ShopApi.register(this);
		reset();
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Reloads seed.json ("${base}" → baseUrl()) and forgets uploads; tokens stay valid. */
	public synchronized void reset() {
		try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
			String text = new String(in.readAllBytes(), UTF_8).replace("${base}", baseUrl());
			Map<String, List<JsonObject>> loaded = new HashMap<>();
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
				List<JsonObject> rows = new ArrayList<>();
				for (JsonElement o : e.getValue().getAsJsonArray())
					rows.add(o.getAsJsonObject());
				loaded.put(e.getKey(), rows);
			}
			tables = loaded;
			files.clear();
			log.clear();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row of table whose key has that value, or null. */
	public synchronized JsonObject find(String table, String key, String value) {
		for (JsonObject o : table(table))
			if (o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsString().equals(value))
				return o;
		return null;
	}

	public synchronized int nextId(String table, String idKey) {
		int max = 0;
		for (JsonObject o : table(table))
			if (o.has(idKey) && o.get(idKey).isJsonPrimitive() && o.get(idKey).getAsString().matches("\\d+"))
				max = Math.max(max, Integer.parseInt(o.get(idKey).getAsString()));
		return max + 1;
	}

	public String issueToken(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.get("uid").getAsString());
		return token;
	}

	public void api(String name, boolean needsToken, Api api) {
		routes.put(name.toLowerCase(Locale.ROOT), new Route(needsToken, api));
	}

	/** Keeps an uploaded file; returns its relative path "uploads/…", served by GET. */
	public String store(String name, byte[] bytes) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String path = "uploads/" + UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : name.substring(dot));
		files.put(path, bytes);
		return path;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	void serve(HttpExchange x) {
		try {
			log.add(x.getRequestURI().toString());
			// the raw text: a path starting "//" would parse as an authority
			String path = x.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/").replaceAll("^/|/$", "");
			if (path.startsWith("json.php/"))
				send(x, 200, "application/json; charset=utf-8", GSON.toJson(call(x, path.substring(9))).getBytes(UTF_8));
			else if (files.containsKey(path))
				send(x, 200, URLConnection.guessContentTypeFromName(path), files.get(path));
			else if (path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif)"))
				send(x, 200, "image/png", placeholder());
			else if (path.startsWith("links/"))
				// the life links' pages: a plain placeholder page
				send(x, 200, "text/html; charset=utf-8", ("<html><body>" + path + "</body></html>").getBytes(UTF_8));
			else
				send(x, 404, "text/plain", "not found".getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			x.close();
		}
	}

	JsonObject call(HttpExchange x, String name) {
		try {
			Route route = routes.get(name.toLowerCase(Locale.ROOT));
			if (route == null)
				throw new ApiError(404, "no such api: " + name);
			Req r = new Req(this, x);
			synchronized (this) {
				if (route.needsToken) {
					String tok = r.p("access_token"), uid = tok == null ? null : tokens.get(tok);
					r.user = uid == null ? null : find("users", "uid", uid);
					if (r.user == null)
						throw new ApiError(401, "登录已过期，请重新登录");
					if (r.p("uid") != null && !r.p("uid").equals(uid))
						throw new ApiError(403, "用户不符");
				}
				Object data = route.api.handle(r);
				JsonObject out = reply(200, "成功");
				out.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
				return out;
			}
		} catch (ApiError e) {
			return reply(e.code, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return reply(500, e.toString());
		}
	}

	static JsonObject reply(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
	}

	/** A 64×64 light-blue square with a darker border. */
	static synchronized byte[] placeholder() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64 * 64; i++) {
				int px = i % 64, py = i / 64;
				img.setRGB(px, py, px < 3 || py < 3 || px > 60 || py > 60 ? 0x4A90C8 : 0xBFDFF5);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}

	/** One API request: params from the query and the body, uploads, the logged-in user. */
	public static class Req {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, Upload> files = new HashMap<>();
		public final StubServer server;
		public JsonObject user;

		Req(StubServer server, HttpExchange x) throws IOException {
			this.server = server;
			form(x.getRequestURI().getRawQuery());
			byte[] body = x.getRequestBody().readAllBytes();
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") && boundary.find())
				multipart(new String(body, ISO_8859_1), "--" + boundary.group(1));
			else
				form(new String(body, UTF_8));
		}

		void form(String s) {
			if (s != null && !s.isEmpty())
				for (String kv : s.split("&")) {
					int i = kv.indexOf('=');
					if (!kv.isEmpty())
						params.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8),
								i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
				}
		}

		/** body as ISO-8859-1 text (one char per byte); parts are "headers CRLFCRLF content CRLF". */
		void multipart(String body, String boundary) {
			for (String part : body.split(Pattern.quote(boundary))) {
				int i = part.indexOf("\r\n\r\n");
				if (i < 0)
					continue;
				String head = new String(part.substring(0, i).getBytes(ISO_8859_1), UTF_8);
				String name = attr(head, "name"), filename = attr(head, "filename");
				byte[] bytes = part.substring(i + 4, Math.max(i + 4, part.length() - 2)).getBytes(ISO_8859_1);
				if (filename != null)
					files.put(name, new Upload(filename, bytes));
				else if (name != null)
					params.put(name, new String(bytes, UTF_8));
			}
		}

		static String attr(String head, String key) {
			Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		public String p(String key) {
			return params.get(key);
		}

		public String need(String key, String msgIfMissing) {
			String v = p(key);
			if (v == null || v.trim().isEmpty())
				throw new ApiError(400, msgIfMissing);
			return v;
		}

		public int page() {
			String v = p("page_index");
			return v == null || v.isEmpty() ? 1 : Integer.parseInt(v.trim());
		}

		public int pageSize() {
			String v = p("pageSize");
			return v == null || v.isEmpty() ? 10 : Integer.parseInt(v.trim());
		}

		public <T> List<T> page(List<T> all) {
			int from = Math.max(0, (page() - 1) * pageSize());
			return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize())));
		}
	}
}
