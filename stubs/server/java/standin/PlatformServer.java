/*
 * Stand-in for the music platform's servers that the music SDK (com.fenberen.imuapp) talks to: the
 * API server (MusicApplication.getServer(): SystemProperties, Login, auth.do), the user centre
 * (SystemProperties' uac URL: uac?cmd=...), the statistics server (fbUrl + "_access.jpg") and the
 * platform's pay page. Those servers are not part of this code and cannot be had, so this small
 * HTTP server (JDK com.sun.net.httpserver only) answers from stubs/server/data/platform:
 *
 *   GET /radio/SystemProperties?ClientType=1&ProductType=&Version=
 *                                    the "properties" of platform.json (the SDK's server config)
 *   GET /radio/Login?IMSI=&Timestamp=&Source=&ClientType=&ProductType=&Version=&DeviceType=&Sig=
 *                                    checks Sig = HMAC-SHA1(IMSI__Timestamp__ClientType__ProductType)
 *                                    under the product's access key (Base64, as utils.Signature
 *                                    makes it); answers the user and sets the JSESSIONID cookie
 *   GET /radio/auth.do?cmd=queryRadioFavorities|addMusicToFavorities|removeMusicFromFavorities|
 *                      actionFeedback&...   the session's user's favourites and play feedback;
 *                                    without a live session {"exId":"-33"} (session expired)
 *   GET /uac/uac?cmd=add_share|get_follows   checks Sig (add_share: UserId__Content__Auth_Type__
 *                                    Timestamp, get_follows: RelationType__UserId__Auth_Type__
 *                                    Timestamp); keeps shares, answers follows (RelationType 1) or
 *                                    fans (2) a page at a time
 *   GET /uac/uac?cmd=get_appid_weixin        the WeChat app id of the platform
 *   GET /fb/_access.jpg?...          records one statistics access (accesses())
 *   GET /report?Type=&Detail=        records a failure report
 *   GET /pay/pay.html                the pay page (calls the partner4java object of the app)
 *   GET /pay/order?CpId=&ProductId=&OrderId=&Operate=1|2&Sig=&...
 *                                    the pay page's order: SMS pay (1) or a BestPay order (2), as
 *                                    the JSON the page hands to partner4java.processPay
 *
 * Errors follow the SDK's conventions: {"exId","exDesc"} on the API server, {"Result_Code",
 * "Result_Detail"} on the user centre. Users, favourites, follows and shares live in memory,
 * seeded from platform.json; "${root}" there becomes this server's address as the client named it.
 * Each call is recorded (received(): "login user=1001", "favorite add user=1001 track=202", ...)
 * and logged to stdout. A device reaches it under the SDK's host names through its proxy setting
 * (HostsProxy). Alone: javac -d /tmp/standin stubs/server/java/standin/*.java && java -cp
 * /tmp/standin standin.PlatformServer [port].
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
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PlatformServer {
	/** the host names the SDK sends its requests to */
	public static final String[] HOSTS = { "api.radio-service.example", "uac.radio-service.example" };
	private static PlatformServer running;

	private final Path data;
	private final HttpServer server;
	private final Map<String, Object> platform;
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	/** JSESSIONID -> user id */
	private final Map<String, Long> sessions = new HashMap<String, Long>();
	private final List<String> received = new ArrayList<String>();
	private final List<Map<String, String>> accesses = new ArrayList<Map<String, String>>();

	private static final class User {
		Map<String, Object> profile;
		final Set<Long> favorites = new LinkedHashSet<Long>();
		final List<Long> follows = new ArrayList<Long>();
		final List<Long> fans = new ArrayList<Long>();
		final List<String> shares = new ArrayList<String>();
	}

	private PlatformServer(int port, Path data) throws IOException {
		this.data = data;
		platform = ContentServer.Json.object(ContentServer.Json.parse(read(data.resolve("platform.json"))));
		for (Object o : ContentServer.Json.list(platform.get("users"))) {
			User u = new User();
			u.profile = ContentServer.Json.object(o);
			for (Object id : ContentServer.Json.list(u.profile.remove("favorites")))
				u.favorites.add(((Number) id).longValue());
			for (Object id : ContentServer.Json.list(u.profile.remove("follows")))
				u.follows.add(((Number) id).longValue());
			for (Object id : ContentServer.Json.list(u.profile.remove("fans")))
				u.fans.add(((Number) id).longValue());
			users.put(ContentServer.Json.num(u.profile, "userId", 0), u);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(daemonThreads("platform-server"));
		server.createContext("/", this::handle);
	}

	/**
	 * Starts the server on 127.0.0.1:port (0: a free port), or returns the one this class loader
	 * already runs.
	 */
	public static synchronized PlatformServer start(int port) throws IOException {
		if (running != null)
			return running;
		PlatformServer s = new PlatformServer(port, ContentServer.findData("platform", "platform.json"));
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

	/** The statistics accesses so far, each as its parameters. */
	public List<Map<String, String>> accesses() {
		synchronized (accesses) {
			return new ArrayList<Map<String, String>>(accesses);
		}
	}

	/** Ends every session, as the platform does when sessions time out. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	public static void main(String[] args) throws IOException {
		PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8190);
		System.out.println("platform server on http://127.0.0.1:" + s.getPort() + "/ serving " + s.data);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
		int status;
		try {
			if (!ex.getRequestMethod().equalsIgnoreCase("GET"))
				status = sendPlain(ex, 405, "text/plain; charset=utf-8", bytes("method not allowed\n"));
			else if (path.equals("/radio/SystemProperties"))
				status = sendJson(ex, ContentServer.Json.parse(template(ContentServer.Json.write(platform.get("properties")), ex)));
			else if (path.equals("/radio/Login"))
				status = login(ex, q);
			else if (path.equals("/radio/auth.do"))
				status = sendJson(ex, auth(ex, q));
			else if (path.equals("/uac/uac"))
				status = sendJson(ex, uac(q));
			else if (path.equals("/fb/_access.jpg"))
				status = access(ex, q);
			else if (path.equals("/report")) {
				record("report type=" + q.get("Type") + " detail=" + q.get("Detail"));
				status = sendPlain(ex, 200, "text/plain; charset=utf-8", new byte[0]);
			} else if (path.equals("/pay/pay.html"))
				status = sendPlain(ex, 200, "text/html; charset=utf-8", bytes(template(read(data.resolve("pay.html")), ex)));
			else if (path.equals("/pay/order"))
				status = sendJson(ex, order(q));
			else
				status = sendPlain(ex, 404, "text/plain; charset=utf-8", bytes("not found\n"));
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
		System.out.println("platform server: GET " + ex.getRequestURI() + " " + status);
	}

	// ------------------------------------------------------------------ API server

	private synchronized int login(HttpExchange ex, Map<String, String> q) throws IOException {
		String key = accessKey(q.get("ProductType"));
		User user = null;
		for (User u : users.values())
			if (ContentServer.Json.str(u.profile, "imsi", "").equals(q.get("IMSI")))
				user = u;
		Object answer;
		if (key == null)
			answer = exception(-3, "未知产品");
		else if (!signed(key, q.get("Sig"), q.get("IMSI"), q.get("Timestamp"), q.get("ClientType"), q.get("ProductType")))
			answer = exception(-7, "签名错误");
		else if (user == null)
			answer = exception(-2, "用户不存在");
		else {
			String session = UUID.randomUUID().toString().replace("-", "");
			long id = ContentServer.Json.num(user.profile, "userId", 0);
			sessions.put(session, id);
			record("login user=" + id);
			Map<String, Object> out = new LinkedHashMap<String, Object>(user.profile);
			out.remove("imsi");
			out.put("favCount", user.favorites.size());
			out.put("followCount", user.follows.size());
			out.put("fansCount", user.fans.size());
			out.put("sessionId", session);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/radio");
			return sendJson(ex, out);
		}
		record("login refused imsi=" + q.get("IMSI"));
		return sendJson(ex, answer);
	}

	private synchronized Object auth(HttpExchange ex, Map<String, String> q) {
		String cmd = q.getOrDefault("cmd", "");
		Long sessionUser = sessions.get(cookie(ex, "JSESSIONID"));
		if (sessionUser == null) {
			record(cmd + " refused: no session");
			return exception(-33, "会话已过期，请重新登录");
		}
		User user = users.get(sessionUser);
		if (!cmd.equals("queryRadioFavorities") && !String.valueOf(sessionUser).equals(q.get("UserId")))
			return exception(-5, "用户与会话不符");
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		switch (cmd) {
		case "queryRadioFavorities": {
			int page = Math.max(1, intParam(q, "Page", 1)), size = Math.max(1, intParam(q, "Pagesize", 10));
			List<Object> tracks = new ArrayList<Object>();
			List<Long> ids = new ArrayList<Long>(user.favorites);
			for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
				Map<String, Object> t = track(ids.get(i));
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("TrackId", t.get("trackId"));
				item.put("Title", t.get("title"));
				item.put("Creator", t.get("creator"));
				if ("1".equals(q.get("ReturnLRC")))
					item.put("LRC", t.get("lrc"));
				tracks.add(item);
			}
			record("favorite list user=" + sessionUser);
			out.put("Page", page);
			out.put("Pagesize", size);
			out.put("Total", ids.size());
			out.put("Tracks", tracks);
			return out;
		}
		case "addMusicToFavorities":
		case "removeMusicFromFavorities": {
			long trackId = intParam(q, "TrackId", 0);
			if (track(trackId) == null)
				return exception(-4, "歌曲不存在");
			boolean add = cmd.startsWith("add");
			if (add)
				user.favorites.add(trackId);
			else
				user.favorites.remove(trackId);
			record("favorite " + (add ? "add" : "remove") + " user=" + sessionUser + " track=" + trackId);
			out.put("Result", 0);
			out.put("Total", user.favorites.size());
			return out;
		}
		case "actionFeedback":
			record("feedback user=" + sessionUser + " radio=" + q.get("RadioId") + " track=" + q.get("TrackId")
					+ " action=" + q.get("Action"));
			out.put("Result", 0);
			return out;
		default:
			return exception(-1, "未知命令 " + cmd);
		}
	}

	// ------------------------------------------------------------------ user centre

	private synchronized Object uac(Map<String, String> q) {
		String cmd = q.getOrDefault("cmd", "");
		if (cmd.equals("get_appid_weixin")) {
			Map<String, Object> out = result(0, "");
			out.put("App_ID", ContentServer.Json.str(product("1"), "wxAppId", ""));
			return out;
		}
		String key = accessKey(q.get("ProductType"));
		boolean signedOk;
		if (cmd.equals("add_share"))
			signedOk = key != null && signed(key, q.get("Sig"), q.get("UserId"), q.get("Content"), q.get("Auth_Type"), q.get("Timestamp"));
		else if (cmd.equals("get_follows"))
			signedOk = key != null && signed(key, q.get("Sig"), q.get("RelationType"), q.get("UserId"), q.get("Auth_Type"), q.get("Timestamp"));
		else
			return result(9, "未知命令 " + cmd);
		if (!signedOk) {
			record(cmd + " refused: signature");
			return result(1, "签名错误");
		}
		User user = users.get((long) intParam(q, "UserId", 0));
		if (user == null) {
			record(cmd + " refused: user " + q.get("UserId"));
			return result(2, "用户不存在");
		}
		if (cmd.equals("add_share")) {
			user.shares.add(q.get("Content"));
			record("share user=" + q.get("UserId") + " content=" + q.get("Content"));
			Map<String, Object> out = result(0, "分享成功");
			out.put("Share_Count", user.shares.size());
			return out;
		}
		List<Long> ids = "2".equals(q.get("RelationType")) ? user.fans : user.follows;
		int page = Math.max(1, intParam(q, "Page", 1)), size = Math.max(1, intParam(q, "Pagesize", 10));
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
			Map<String, Object> p = users.get(ids.get(i)).profile;
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("UserId", p.get("userId"));
			item.put("NickName", p.get("nickName"));
			item.put("City", p.get("city"));
			list.add(item);
		}
		record("follows user=" + q.get("UserId") + " relation=" + q.get("RelationType"));
		Map<String, Object> out = result(0, "");
		out.put("Total", ids.size());
		out.put("Users", list);
		return out;
	}

	// ------------------------------------------------------------------ statistics and pay

	private int access(HttpExchange ex, Map<String, String> q) throws IOException {
		synchronized (accesses) {
			accesses.add(q);
		}
		record("access action=" + q.get("action") + " content=" + q.get("content"));
		return sendPlain(ex, 200, "image/jpeg", new byte[0]);
	}

	/** The pay page's order: SMS pay or a BestPay order for the goods, when the page's Sig is the cp's key. */
	private synchronized Object order(Map<String, String> q) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		Map<String, Object> goods = ContentServer.Json.object(ContentServer.Json.object(platform.get("goods")).get(q.get("ProductId")));
		String key = accessKey(q.get("CpId"));
		String orderId = q.getOrDefault("OrderId", "");
		if (key == null || !key.equals(q.get("Sig")))
			return payError(out, -7, "签名错误");
		if (goods.isEmpty() || orderId.isEmpty())
			return payError(out, -8, "商品或订单不存在");
		record("order " + orderId + " goods=" + q.get("ProductId") + " operate=" + q.get("Operate"));
		String name = ContentServer.Json.str(goods, "name", ""), price = ContentServer.Json.str(goods, "price", "0");
		if ("1".equals(q.get("Operate"))) {
			out.put("Result", "1");
			out.put("Note", "正在发送订购短信");
			out.put("MobileNumber", q.getOrDefault("MobileNum", ""));
			out.put("SmsDestination", ContentServer.Json.str(goods, "smsDestination", ""));
			out.put("SmsContent", "DG " + orderId);
		} else if ("2".equals(q.get("Operate"))) {
			Map<String, Object> bp = new LinkedHashMap<String, Object>();
			bp.put("productNo", q.get("ProductId"));
			bp.put("partnerName", "Appmill");
			bp.put("txnaMount", price);
			bp.put("supplyOrgCode4", ContentServer.Json.str(goods, "supplyOrgCode", ""));
			bp.put("partnerOrderId", orderId);
			bp.put("partnerId", q.get("CpId"));
			bp.put("goodsCount", "1");
			bp.put("rating", "0");
			bp.put("goodsName", name);
			bp.put("orderId", "BP" + orderId);
			bp.put("sig", hmac(key, orderId + "__" + price));
			out.put("Result", "2");
			out.put("BestPayOrder", ContentServer.Json.write(bp));
		} else {
			return payError(out, -9, "不支持的支付方式");
		}
		return out;
	}

	private Object payError(Map<String, Object> out, int exId, String desc) {
		record("order refused: " + desc);
		out.put("Result", "3");
		out.put("exId", String.valueOf(exId));
		out.put("exDesc", desc);
		return out;
	}

	// ------------------------------------------------------------------ helpers

	private Map<String, Object> product(String productType) {
		return ContentServer.Json.object(ContentServer.Json.object(platform.get("products")).get(productType));
	}

	private String accessKey(String productType) {
		return productType == null ? null : ContentServer.Json.str(product(productType), "accessKey", null);
	}

	private Map<String, Object> track(long id) {
		for (Object o : ContentServer.Json.list(platform.get("tracks")))
			if (ContentServer.Json.num(ContentServer.Json.object(o), "trackId", -1) == id)
				return ContentServer.Json.object(o);
		return null;
	}

	/** Whether sig is the HMAC of the parts joined by "__", as the SDK signs them. */
	private static boolean signed(String key, String sig, String... parts) {
		return sig != null && sig.equals(hmac(key, String.join("__", parts)));
	}

	private static String hmac(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, Object> exception(int exId, String desc) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("exId", String.valueOf(exId));
		out.put("exDesc", desc);
		return out;
	}

	private static Map<String, Object> result(int code, String detail) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("Result_Code", code);
		out.put("Result_Detail", detail);
		return out;
	}

	private static String cookie(HttpExchange ex, String name) {
		String header = ex.getRequestHeaders().getFirst("Cookie");
		if (header != null)
			for (String part : header.split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0 && part.substring(0, eq).trim().equals(name))
					return part.substring(eq + 1).trim();
			}
		return null;
	}

	private static int intParam(Map<String, String> q, String name, int def) {
		try {
			return Integer.parseInt(q.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	private void record(String line) {
		synchronized (received) {
			received.add(line);
		}
	}

	private int sendJson(HttpExchange ex, Object json) throws IOException {
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		return sendPlain(ex, 200, "application/json; charset=utf-8", bytes(ContentServer.Json.write(json)));
	}

	private String template(String text, HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return text.replace("${root}", "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host) + "/");
	}

}
