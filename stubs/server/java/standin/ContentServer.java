/*
 * Stand-in for the app's content server: the remote site named by root_path in the app's assets
 * config (config.txt, root_path=http://appmill.example.com:8188/; the app knows its own pages by that
 * domain, so the site needs a name: stubs/server/hosts maps it to this machine, given to the test JVM
 * as -Djdk.net.hosts.file, as a device's DNS would). That server is not part of this code and
 * cannot be had, so this small HTTP server (JDK com.sun.net.httpserver only) answers the requests
 * the app sends, from the plain files in stubs/server/data:
 *
 *   GET  /<page>.html[?query]            pages/<page>.html (home page and the other pages)
 *   POST /attribute/<app_id>  node=      app.json, the base attributes (AppConfig.getAppDir)
 *   POST /manifest/<app_id>   node=      manifest.txt, the cache manifest with CRLF lines (getDataDir)
 *   POST /?<query>            node=<n>   nodes/<n>.json, that page's attributes; a page's node is its
 *                                        file name (index.html -> nodes/index.json)
 *   GET  /img/*, /books/*, /media/*, /update/*   the files themselves (HEAD too)
 *   GET  /thumb/<image url>?size=WxH     the image, scaled to WxH (the config's image_thumbnail)
 *   GET  /play?v=<file>                  302 to /media/<file> (video page link -> stream address)
 *   GET  /game/turntable/read|write, /game/hiteggs/read|write   games.json plus each user's score
 *                                        and today's plays, kept in memory (a refused read is 403,
 *                                        a refused write {"flag":0,...})
 *   GET  /message?appid=a,b&ts=N         messages.json, the messages newer than ts (LocalService)
 *
 * "${root}" in the text files becomes this server's own address (http://<Host header>/). Files
 * are answered with Last-Modified (their modification time), and If-Modified-Since gets 304 when
 * the file is not newer. A client that accepts gzip gets text gzipped. Anything else is 404. Each
 * request is logged to stdout in one line: method, path, status. The data folder is
 * -Dstandin.server.data, else the first stubs/server/data found from the working directory up.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public final class ContentServer {
	private static final Map<Integer, ContentServer> RUNNING = new HashMap<Integer, ContentServer>();
	private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter
			.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
	private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9_.-]*");
	private static final String[] STATIC_DIRS = { "img", "books", "media", "update" };

	private final int port;
	private final Path data;
	private final HttpServer server;
	private final ExecutorService executor;
	private final String appId;
	private final String appDirPath;
	private final String dataDirPath;
	/** uid -> that user's score and today's plays of each game */
	private final Map<String, Player> players = new HashMap<String, Player>();

	private static final class Player {
		long score;
		LocalDate day;
		final Map<String, Integer> plays = new HashMap<String, Integer>();
	}

	private ContentServer(int port, Path data) throws IOException {
		this.port = port;
		this.data = data;
		Map<String, Object> site = Json.object(Json.parse(read(data.resolve("site.json"))));
		appId = Json.str(site, "app_id", "");
		appDirPath = Json.str(site, "app_dir_path", "attribute/");
		dataDirPath = Json.str(site, "data_dir_path", "manifest/");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = daemonThreads("content-server-" + port);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/**
	 * Starts the server on 127.0.0.1:port, or returns the one this class loader already runs there;
	 * null when another one (another test sandbox or process) already serves that port.
	 */
	public static synchronized ContentServer start(int port) throws IOException {
		ContentServer running = RUNNING.get(port);
		if (running != null)
			return running;
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
		ContentServer s;
		try {
			s = new ContentServer(port, findData("", "site.json"));
		} catch (java.net.BindException e) {
			return null;
		}
		s.server.start();
		RUNNING.put(port, s);
		return s;
	}

	public void stop() {
		synchronized (ContentServer.class) {
			if (RUNNING.get(port) == this)
				RUNNING.remove(port);
		}
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return port;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8188;
		ContentServer s = start(port);
		System.out.println("content server on http://127.0.0.1:" + port + "/ serving " + s.data);
	}

	/** The data folder sub of stubs/server/data, the one holding marker: under -Dstandin.server.data, else in or above the working dir. */
	static Path findData(String sub, String marker) throws IOException {
		String prop = System.getProperty("standin.server.data");
		if (prop != null)
			return Paths.get(prop).resolve(sub).toAbsolutePath();
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
			Path candidate = dir.resolve("stubs/server/data").resolve(sub);
			if (Files.isRegularFile(candidate.resolve(marker)))
				return candidate;
		}
		throw new IOException("stubs/server/data/" + sub + " not found; set -Dstandin.server.data");
	}

	// ------------------------------------------------------------------ routing

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
		String path = ex.getRequestURI().getRawPath();
		String note = "";
		int status;
		try {
			if (method.equals("POST")) {
				Map<String, String> form = parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String node = form.get("node");
				if (node != null)
					note = " node=" + node;
				status = post(ex, path, node);
			} else if (method.equals("GET") || method.equals("HEAD")) {
				status = get(ex, path);
			} else {
				status = send(ex, 405, "text/plain; charset=utf-8", bytes("method not allowed\n"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			try {
				send(ex, 500, "text/plain; charset=utf-8", bytes("error: " + e + "\n"));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
		System.out.println(method + " " + ex.getRequestURI() + note + " " + status);
	}

	private int post(HttpExchange ex, String path, String node) throws IOException {
		if (path.equals("/" + appDirPath + appId))
			return sendFile(ex, data.resolve("app.json"), "application/json; charset=utf-8", true);
		if (path.equals("/" + dataDirPath + appId))
			return sendManifest(ex, data.resolve("manifest.txt"));
		if (path.equals("/") && node != null && SAFE_NAME.matcher(node).matches()) {
			String name = node.endsWith(".html") ? node.substring(0, node.length() - 5) : node;
			Path file = data.resolve("nodes").resolve(name + ".json");
			if (Files.isRegularFile(file))
				return sendFile(ex, file, "application/json; charset=utf-8", true);
		}
		return notFound(ex);
	}

	private int get(HttpExchange ex, String path) throws IOException {
		Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
		switch (path) {
		case "/game/turntable/read":
			return sendRead(ex, turntableRead(ex, query));
		case "/game/turntable/write":
			return sendJson(ex, turntableWrite(ex, query));
		case "/game/hiteggs/read":
			return sendRead(ex, hitEggsRead(ex, query));
		case "/game/hiteggs/write":
			return sendJson(ex, hitEggsWrite(ex, query));
		case "/message":
			return sendJson(ex, messages(ex, query));
		case "/play":
			return redirectToMedia(ex, query.get("v"));
		default:
			break;
		}
		if (path.startsWith("/thumb/"))
			return sendThumbnail(ex, path.substring("/thumb/".length()), query.get("size"));
		String[] parts = path.substring(1).split("/", -1);
		if (parts.length == 1 && parts[0].endsWith(".html") && SAFE_NAME.matcher(parts[0]).matches()) {
			Path page = data.resolve("pages").resolve(parts[0]);
			if (Files.isRegularFile(page))
				return sendFile(ex, page, "text/html; charset=utf-8", true);
		}
		if (parts.length == 2 && SAFE_NAME.matcher(parts[1]).matches()) {
			for (String dir : STATIC_DIRS) {
				if (dir.equals(parts[0])) {
					Path file = data.resolve(dir).resolve(parts[1]);
					if (Files.isRegularFile(file))
						return sendFile(ex, file, contentType(parts[1]), false);
				}
			}
		}
		return notFound(ex);
	}

	// ------------------------------------------------------------------ games

	private synchronized Player player(String uid) throws IOException {
		Player p = players.get(uid);
		if (p == null) {
			p = new Player();
			p.score = Json.num(games(null), "initial_score", 0);
			players.put(uid, p);
		}
		LocalDate today = LocalDate.now();
		if (!today.equals(p.day)) {
			p.day = today;
			p.plays.clear();
		}
		return p;
	}

	private Map<String, Object> games(HttpExchange ex) throws IOException {
		return Json.object(Json.parse(template(read(data.resolve("games.json")), ex)));
	}

	private static Map<String, Object> failure(String message) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("flag", 0);
		out.put("message", message);
		return out;
	}

	private boolean wrongApp(Map<String, String> query) {
		return !appId.equals(query.get("appid"));
	}

	/** The wheel, the user's score and today's spins; the client draws the prize itself. Null: refused. */
	private synchronized Object turntableRead(HttpExchange ex, Map<String, String> query) throws IOException {
		String uid = query.get("uid");
		if (uid == null || uid.isEmpty() || wrongApp(query))
			return null;
		Map<String, Object> game = new LinkedHashMap<String, Object>(Json.object(games(ex).get("turntable")));
		game.remove("actid");
		Player p = player(uid);
		game.put("score", String.valueOf(p.score));
		game.put("rotary_count", p.plays.getOrDefault("turntable", 0));
		return game;
	}

	/** Books one spin: the score must be one of the wheel's prizes and a spin must be left today. */
	private synchronized Object turntableWrite(HttpExchange ex, Map<String, String> query) throws IOException {
		String uid = query.get("uid");
		Map<String, Object> game = Json.object(games(ex).get("turntable"));
		if (uid == null || uid.isEmpty() || !Json.str(game, "actid", "").equals(query.get("actid")))
			return failure("unknown user or activity");
		long score;
		try {
			score = Long.parseLong(query.get("score"));
		} catch (Exception e) {
			return failure("bad score");
		}
		boolean onWheel = false;
		for (Object slot : Json.object(game.get("setting")).values())
			onWheel |= Json.num(Json.object(slot), "score", Long.MIN_VALUE) == score;
		Player p = player(uid);
		int spins = p.plays.getOrDefault("turntable", 0);
		if (!onWheel || spins >= Json.num(game, "turn_per_day", 0))
			return failure(onWheel ? "no spins left today" : "score not on the wheel");
		p.plays.put("turntable", spins + 1);
		p.score += score;
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("flag", 1);
		out.put("rotary_count", spins + 1);
		out.put("score", String.valueOf(p.score));
		return out;
	}

	/** The prizes, the user's score and today's draws; the client draws the prize itself. Null: refused. */
	private synchronized Object hitEggsRead(HttpExchange ex, Map<String, String> query) throws IOException {
		String uid = query.get("uid");
		if (uid == null || uid.isEmpty() || wrongApp(query))
			return null;
		Map<String, Object> game = new LinkedHashMap<String, Object>(Json.object(games(ex).get("hiteggs")));
		Player p = player(uid);
		game.put("score", String.valueOf(p.score));
		game.put("draw_egg_count", p.plays.getOrDefault("hiteggs", 0));
		return game;
	}

	/** Books one draw: costs cost_per_time points, needs a draw left today; pid "0" wins nothing. */
	private synchronized Object hitEggsWrite(HttpExchange ex, Map<String, String> query) throws IOException {
		String uid = query.get("uid");
		String pid = query.get("pid");
		if (uid == null || uid.isEmpty() || pid == null || wrongApp(query))
			return failure("unknown user or app");
		Map<String, Object> game = Json.object(games(ex).get("hiteggs"));
		String prize = null;
		if (pid.equals("0"))
			prize = "";
		for (Object item : Json.list(game.get("prize_info"))) {
			if (pid.equals(Json.str(Json.object(item), "prize_id", null)))
				prize = Json.str(Json.object(item), "name", "");
		}
		if (prize == null)
			return failure("unknown prize");
		Player p = player(uid);
		int draws = p.plays.getOrDefault("hiteggs", 0);
		long cost = Json.num(game, "cost_per_time", 0);
		if (draws >= Json.num(game, "hit_per_day", 0) || p.score < cost) {
			// the client reads the count and score from a refusal too
			Map<String, Object> out = failure(p.score < cost ? "score too low" : "no draws left today");
			out.put("draw_egg_count", draws);
			out.put("score", String.valueOf(p.score));
			return out;
		}
		p.plays.put("hiteggs", draws + 1);
		p.score -= cost;
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("flag", 1);
		out.put("draw_egg_count", draws + 1);
		out.put("score", String.valueOf(p.score));
		out.put("prize", prize);
		return out;
	}

	// ------------------------------------------------------------------ push messages

	/**
	 * The messages for the asked app ids that are newer than ts, under their app id; public ones
	 * (key "0") when they name one of the asked ids or none. ts in the answer is the newest seen.
	 */
	private Object messages(HttpExchange ex, Map<String, String> query) throws IOException {
		Map<String, Object> all = Json.object(Json.parse(template(read(data.resolve("messages.json")), ex)));
		List<String> asked = new ArrayList<String>();
		for (String id : query.getOrDefault("appid", "").split(","))
			if (!id.trim().isEmpty())
				asked.add(id.trim());
		long since;
		try {
			since = Long.parseLong(query.getOrDefault("ts", "0"));
		} catch (NumberFormatException e) {
			since = 0;
		}
		long newest = since;
		Map<String, Object> apps = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : Json.object(all.get("app")).entrySet()) {
			List<Object> picked = new ArrayList<Object>();
			for (Object item : Json.list(e.getValue())) {
				Map<String, Object> msg = Json.object(item);
				long ts = Json.num(msg, "ts", 0);
				if (ts <= since)
					continue;
				boolean forAsked;
				if (e.getKey().equals("0")) {
					String ids = Json.str(msg, "appid", null);
					forAsked = ids == null;
					for (String id : ids == null ? new String[0] : ids.split(","))
						forAsked |= asked.contains(id.trim());
				} else {
					forAsked = asked.contains(e.getKey());
				}
				if (forAsked) {
					picked.add(msg);
					newest = Math.max(newest, ts);
				}
			}
			if (!picked.isEmpty())
				apps.put(e.getKey(), picked);
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("ts", newest);
		if (all.containsKey("config"))
			out.put("config", all.get("config"));
		out.put("app", apps);
		return out;
	}

	// ------------------------------------------------------------------ media and images

	private int redirectToMedia(HttpExchange ex, String name) throws IOException {
		if (name == null || !SAFE_NAME.matcher(name).matches() || !Files.isRegularFile(data.resolve("media").resolve(name)))
			return notFound(ex);
		ex.getResponseHeaders().set("Location", root(ex) + "media/" + name);
		return send(ex, 302, "text/plain; charset=utf-8", bytes("see " + root(ex) + "media/" + name + "\n"));
	}

	private int sendThumbnail(HttpExchange ex, String imageUrl, String size) throws IOException {
		String imagePath;
		try {
			// a client that folds "//" in request paths sends the image URL as "http:/host/..."
			imagePath = new URI(imageUrl.replaceFirst("^(https?):/(?!/)", "$1://")).getPath();
		} catch (Exception e) {
			return notFound(ex);
		}
		String[] parts = imagePath == null ? new String[0] : imagePath.split("/");
		if (parts.length != 3 || !parts[1].equals("img") || !SAFE_NAME.matcher(parts[2]).matches())
			return notFound(ex);
		Path file = data.resolve("img").resolve(parts[2]);
		if (!Files.isRegularFile(file))
			return notFound(ex);
		long modified = Files.getLastModifiedTime(file).toMillis();
		if (notModified(ex, modified))
			return send304(ex, modified);
		byte[] body = Files.readAllBytes(file);
		String[] wh = size == null ? new String[0] : size.split("x");
		if (wh.length == 2) {
			try {
				int w = Integer.parseInt(wh[0]);
				int h = Integer.parseInt(wh[1]);
				BufferedImage src = ImageIO.read(new ByteArrayInputStream(body));
				if (src != null && w > 0 && h > 0 && w <= 4096 && h <= 4096) {
					BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = dst.createGraphics();
					g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					g.drawImage(src, 0, 0, w, h, null);
					g.dispose();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					ImageIO.write(dst, "png", out);
					body = out.toByteArray();
				}
			} catch (NumberFormatException e) {
				// a size that is not WxH gets the image as it is
			}
		}
		ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(modified)));
		return send(ex, 200, "image/png", body);
	}

	// ------------------------------------------------------------------ responses

	private int sendManifest(HttpExchange ex, Path file) throws IOException {
		long modified = Files.getLastModifiedTime(file).toMillis();
		if (notModified(ex, modified))
			return send304(ex, modified);
		// served with CRLF lines (the app also takes bare LF ones)
		String text = template(read(file), ex).replace("\r\n", "\n").replace("\n", "\r\n");
		ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(modified)));
		return send(ex, 200, "text/cache-manifest; charset=utf-8", bytes(text));
	}

	private int sendFile(HttpExchange ex, Path file, String type, boolean template) throws IOException {
		long modified = Files.getLastModifiedTime(file).toMillis();
		if (notModified(ex, modified))
			return send304(ex, modified);
		byte[] body = template ? bytes(template(read(file), ex)) : Files.readAllBytes(file);
		ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(modified)));
		return send(ex, 200, type, body);
	}

	/** A game's read: the games check no flag in what they read, so a refusal is an HTTP error. */
	private int sendRead(HttpExchange ex, Object json) throws IOException {
		if (json == null)
			return send(ex, 403, "text/plain; charset=utf-8", bytes("unknown user or app\n"));
		return sendJson(ex, json);
	}

	private int sendJson(HttpExchange ex, Object json) throws IOException {
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		return send(ex, 200, "application/json; charset=utf-8", bytes(Json.write(json)));
	}

	private int notFound(HttpExchange ex) throws IOException {
		return send(ex, 404, "text/plain; charset=utf-8", bytes("not found\n"));
	}

	/** If-Modified-Since is answered 304 when the file is not newer (to the second); "0" or junk never is. */
	private static boolean notModified(HttpExchange ex, long modifiedMillis) {
		String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
		if (since == null)
			return false;
		try {
			long sinceSeconds = ZonedDateTime.parse(since.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
			return modifiedMillis / 1000 <= sinceSeconds;
		} catch (Exception e) {
			return false;
		}
	}

	/** The threads a stand-in server answers on: daemons, so a test's JVM ends with its last test. */
	static ExecutorService daemonThreads(String name) {
		return Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		});
	}

	/** The body as it is, neither zipped nor held back for HEAD: how the ad and platform stand-ins answer. */
	static int sendPlain(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
		return status;
	}

	private static int send304(HttpExchange ex, long modified) throws IOException {
		ex.getResponseHeaders().set("Last-Modified", HTTP_DATE.format(Instant.ofEpochMilli(modified)));
		ex.sendResponseHeaders(304, -1);
		return 304;
	}

	private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", type);
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		boolean text = type.startsWith("text/") || type.startsWith("application/json");
		if (text && accept != null && accept.toLowerCase(Locale.ROOT).contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(body);
			}
			body = zipped.toByteArray();
			h.set("Content-Encoding", "gzip");
		}
		if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
			h.set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
		return status;
	}

	// ------------------------------------------------------------------ helpers

	private String root(HttpExchange ex) {
		String host = ex == null ? null : ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host) + "/";
	}

	private String template(String text, HttpExchange ex) {
		return text.replace("${root}", root(ex));
	}

	private static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".txt"))
			return "text/plain; charset=utf-8";
		if (n.endsWith(".mp3"))
			return "audio/mpeg";
		if (n.endsWith(".m4a"))
			return "audio/mp4";
		if (n.endsWith(".mp4"))
			return "video/mp4";
		if (n.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	static Map<String, String> parseQuery(String raw) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty())
			return out;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return out;
	}

	static String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** A small JSON reader and writer: objects are LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json p = new Json(text);
			Object v = p.value();
			p.space();
			if (p.i != p.s.length())
				throw p.error("trailing text");
			return v;
		}

		@SuppressWarnings("unchecked")
		static Map<String, Object> object(Object o) {
			return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
		}

		@SuppressWarnings("unchecked")
		static List<Object> list(Object o) {
			return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
		}

		static String str(Map<String, Object> m, String key, String def) {
			Object v = m.get(key);
			return v == null ? def : String.valueOf(v);
		}

		static long num(Map<String, Object> m, String key, long def) {
			Object v = m.get(key);
			if (v instanceof Number)
				return ((Number) v).longValue();
			try {
				return v == null ? def : Long.parseLong(v.toString().trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		private IllegalArgumentException error(String what) {
			return new IllegalArgumentException("JSON: " + what + " at " + i);
		}

		private void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		private Object value() {
			space();
			if (i >= s.length())
				throw error("unexpected end");
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				space();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				while (true) {
					space();
					String key = string();
					space();
					expect(':');
					m.put(key, value());
					space();
					if (s.charAt(i) == ',') {
						i++;
						continue;
					}
					expect('}');
					return m;
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				space();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				while (true) {
					l.add(value());
					space();
					if (s.charAt(i) == ',') {
						i++;
						continue;
					}
					expect(']');
					return l;
				}
			}
			if (c == '"')
				return string();
			if (s.startsWith("true", i)) {
				i += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", i)) {
				i += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", i)) {
				i += 4;
				return null;
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
				i++;
			String n = s.substring(start, i);
			if (n.isEmpty())
				throw error("unexpected '" + c + "'");
			if (n.contains(".") || n.contains("e") || n.contains("E"))
				return Double.valueOf(n);
			return Long.valueOf(n);
		}

		private void expect(char c) {
			if (i >= s.length() || s.charAt(i) != c)
				throw error("expected '" + c + "'");
			i++;
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			while (true) {
				if (i >= s.length())
					throw error("unterminated string");
				char c = s.charAt(i++);
				if (c == '"')
					return b.toString();
				if (c != '\\') {
					b.append(c);
					continue;
				}
				char e = s.charAt(i++);
				switch (e) {
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'u':
					b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
					break;
				default: b.append(e); break;
				}
			}
		}

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(b, o);
			return b.toString();
		}

		private static void write(StringBuilder b, Object o) {
			if (o == null) {
				b.append("null");
			} else if (o instanceof Map) {
				b.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					if (!first)
						b.append(',');
					first = false;
					quote(b, String.valueOf(e.getKey()));
					b.append(':');
					write(b, e.getValue());
				}
				b.append('}');
			} else if (o instanceof List) {
				b.append('[');
				boolean first = true;
				for (Object v : (List<?>) o) {
					if (!first)
						b.append(',');
					first = false;
					write(b, v);
				}
				b.append(']');
			} else if (o instanceof Number || o instanceof Boolean) {
				b.append(o);
			} else {
				quote(b, o.toString());
			}
		}

		private static void quote(StringBuilder b, String s) {
			b.append('"');
			for (int k = 0; k < s.length(); k++) {
				char c = s.charAt(k);
				switch (c) {
				case '"': b.append("\\\""); break;
				case '\\': b.append("\\\\"); break;
				case '\n': b.append("\\n"); break;
				case '\r': b.append("\\r"); break;
				case '\t': b.append("\\t"); break;
				default:
					if (c < 0x20)
						b.append(String.format("\\u%04x", (int) c));
					else
						b.append(c);
				}
			}
			b.append('"');
		}
	}
}
