/*
 * Stand-in for the ad network's server that the banner-ad SDK (cn.domob.android.ssp) talks to: the
 * ad requests AdRequestTask sends to http://r.ssp.example/ad, the impression, click and event
 * trackers named in its answers, and the landing pages and app files the ads link to. That server
 * is not part of this code and cannot be had, so this small HTTP server (JDK com.sun.net.httpserver
 * only) answers from the ads it ships in stubs/server/data/ads:
 *
 *   GET /ad?v=1&id=<placement>&...       the placement's next ad in ads.json (its ads take turns),
 *                                        as {"ad":{...}} in the fields AdResponse reads, with
 *                                        creative_id and the trackers pointing back here; a request
 *                                        without v or id, an unknown placement or one without ads
 *                                        gets {"error":{"code","text"}} (no ad)
 *   GET /imp?c=<creative>                records an impression
 *   GET /click?c=<creative>              records a click
 *   GET /event?c=<creative>&et=&eid=     records an event (lp_success, la_failed, download_start...)
 *   GET /landing/<page>.html             landing pages
 *   GET /files/<name>                    app files, sent at a slow mobile link's pace (FILE_RATE)
 *
 * "${root}" in the data becomes this server's address as the client named it (http://<Host>/),
 * "${root_enc}" the same URL-encoded, for links carried in a query parameter. Trackers get an
 * empty 200. Each ad request, tracker and file is recorded in memory (received(), one line each:
 * "ad id=<placement> l=<location>", "imp c=<creative>", "click c=<creative>",
 * "event c=<creative> et=<type>", "file name=<name>") and every request is logged to stdout.
 * A device reaches it under the host name the SDK uses through its proxy setting (HostsProxy).
 * Alone: javac -d /tmp/standin stubs/server/java/standin/*.java && java -cp /tmp/standin
 * standin.AdServer [port], with the device's proxy (or hosts entry) for r.ssp.example pointing here.
 */
package standin;

import static standin.ContentServer.bytes;
import static standin.ContentServer.daemonThreads;
import static standin.ContentServer.parseQuery;
import static standin.ContentServer.read;
import static standin.ContentServer.sendPlain;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class AdServer {
	/** the host name AdRequestTask sends its requests to */
	public static final String HOST = "r.ssp.example";
	/** bytes a second at which app files are sent */
	static final int FILE_RATE = 2048;
	private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9_.-]*");
	private static AdServer running;

	private final Path data;
	private final HttpServer server;
	/** placement -> how many ads it has served */
	private final Map<String, Integer> served = new HashMap<String, Integer>();
	private final List<String> received = new ArrayList<String>();

	private AdServer(int port, Path data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(daemonThreads("ad-server"));
		server.createContext("/", this::handle);
	}

	/**
	 * Starts the server on 127.0.0.1:port (0: a free port), or returns the one this class loader
	 * already runs.
	 */
	public static synchronized AdServer start(int port) throws IOException {
		if (running != null)
			return running;
		AdServer s = new AdServer(port, ContentServer.findData("ads", "ads.json"));
		s.server.start();
		running = s;
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** What it was sent so far, oldest first. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	public static void main(String[] args) throws IOException {
		AdServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8189);
		System.out.println("ad server on http://127.0.0.1:" + s.getPort() + "/ serving " + s.data);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
		int status;
		try {
			if (!ex.getRequestMethod().equalsIgnoreCase("GET"))
				status = sendPlain(ex, 405, "text/plain; charset=utf-8", bytes("method not allowed\n"));
			else if (path.equals("/ad"))
				status = sendJson(ex, ad(ex, query));
			else if (path.equals("/imp") || path.equals("/click") || path.equals("/event"))
				status = track(ex, path.substring(1), query);
			else if (path.startsWith("/landing/"))
				status = landing(ex, path.substring("/landing/".length()));
			else if (path.startsWith("/files/"))
				status = file(ex, path.substring("/files/".length()));
			else
				status = notFound(ex);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			try {
				sendPlain(ex, 500, "text/plain; charset=utf-8", bytes("error: " + e + "\n"));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
		System.out.println("ad server: GET " + ex.getRequestURI() + " " + status);
	}

	// ------------------------------------------------------------------ ads

	private Object ad(HttpExchange ex, Map<String, String> query) throws IOException {
		String placement = query.get("id");
		record("ad id=" + placement + (query.containsKey("l") ? " l=" + query.get("l") : ""));
		if (!"1".equals(query.get("v")) || placement == null || placement.isEmpty())
			return error(400, "bad request");
		Map<String, Object> all = ContentServer.Json.object(ContentServer.Json.parse(template(read(data.resolve("ads.json")), ex)));
		List<Object> ids = ContentServer.Json.list(ContentServer.Json.object(all.get("placements")).get(placement));
		if (ids.isEmpty())
			return error(404, "no ad for placement " + placement);
		int turn;
		synchronized (served) {
			turn = served.getOrDefault(placement, 0);
			served.put(placement, turn + 1);
		}
		String creative = String.valueOf(ids.get(turn % ids.size()));
		Map<String, Object> ad = new LinkedHashMap<String, Object>();
		ad.put("creative_id", creative);
		ad.putAll(ContentServer.Json.object(ContentServer.Json.object(all.get("ads")).get(creative)));
		String root = root(ex);
		ad.put("imp_tracker", root + "imp?c=" + enc(creative));
		ad.put("click_tracker", root + "click?c=" + enc(creative));
		ad.put("event_tracker", root + "event?c=" + enc(creative));
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("ad", ad);
		return out;
	}

	private static Object error(int code, String text) {
		Map<String, Object> err = new LinkedHashMap<String, Object>();
		err.put("code", code);
		err.put("text", text);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("error", err);
		return out;
	}

	private int track(HttpExchange ex, String kind, Map<String, String> query) throws IOException {
		record(kind + " c=" + query.get("c") + (kind.equals("event") ? " et=" + query.get("et") : ""));
		return sendPlain(ex, 200, "text/plain; charset=utf-8", new byte[0]);
	}

	private int landing(HttpExchange ex, String name) throws IOException {
		Path page = data.resolve("landing").resolve(name);
		if (!SAFE_NAME.matcher(name).matches() || !Files.isRegularFile(page))
			return notFound(ex);
		return sendPlain(ex, 200, "text/html; charset=utf-8", bytes(template(read(page), ex)));
	}

	/** An app file, in 1 KB pieces at FILE_RATE bytes a second. */
	private int file(HttpExchange ex, String name) throws IOException {
		Path file = data.resolve("files").resolve(name);
		if (!SAFE_NAME.matcher(name).matches() || !Files.isRegularFile(file))
			return notFound(ex);
		record("file name=" + name);
		byte[] body = Files.readAllBytes(file);
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			for (int at = 0; at < body.length; at += 1024) {
				os.write(body, at, Math.min(1024, body.length - at));
				os.flush();
				Thread.sleep(1000L * 1024 / FILE_RATE);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			return 499; // the client went away (a cancelled download)
		}
		return 200;
	}

	// ------------------------------------------------------------------ helpers

	private void record(String line) {
		synchronized (received) {
			received.add(line);
		}
	}

	private int sendJson(HttpExchange ex, Object json) throws IOException {
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		return sendPlain(ex, 200, "application/json; charset=utf-8", bytes(ContentServer.Json.write(json)));
	}

	private static int notFound(HttpExchange ex) throws IOException {
		return sendPlain(ex, 404, "text/plain; charset=utf-8", bytes("not found\n"));
	}

	private String root(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host) + "/";
	}

	private String template(String text, HttpExchange ex) {
		return text.replace("${root_enc}", enc(root(ex))).replace("${root}", root(ex));
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

}
