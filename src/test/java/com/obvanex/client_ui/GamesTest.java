/*
 * Robolectric tests for the two games the page opens through its turntable and hiteggs objects,
 * run against the content server on port 8188 and, in one test, a small HttpServer the test starts
 * itself. Most tests launch the app through Host, wait for the splash to go, call the game with a
 * JSON string of read and write URLs and a uid, then check the game panel's texts, the toasts
 * raised after a recorded count, the record the server reads back, and that the footer button
 * returns to the page. Other tests call the draw and lottery methods directly, with private fields
 * set by reflection. Frames are compared by the colour at the centre of a decoded drawable and of
 * the view's own drawing.
 */
package com.obvanex.client_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.Toast;

import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.ContentServer;
import start.Host;

/** The turntable and hit-eggs games from the page, against the stand-in server's game part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesTest {

	/**
	 * Base of the game URLs; serverRead appends "<game>/read" with the appid and uid, and the
	 * tests append "<game>/read" or "<game>/write" for the page's JSON.
	 */
	private static final String GAME = "http://127.0.0.1:8188/game/";

	/**
	 * The activity must be past its splash before any page call; idleUntil gives up after 15
	 * seconds and the assertion then fails the test.
	 */
	private static WebActivity start(Host host) throws Exception {
		ContentServer.start(8188);
		Activity main = host.launch();
		assertTrue(host.idleUntil(15000, () -> main.findViewById(R.id.splash).getVisibility() == View.GONE));
		return (WebActivity) main;
	}

	/** A user the server has not seen yet: score and plays from the game's settings. */
	private static String newUser() {
		// nanoTime differs on each call in the process, so every test gets a uid not used before
		// in the run.
		return "u" + System.nanoTime();
	}

	/**
	 * Reads the record straight over HTTP, apart from the app, so the test can confirm what the
	 * game wrote back; try-with-resources closes the stream.
	 */
	private static JSONObject serverRead(String game, String uid) throws Exception {
		try (InputStream in = new URL(GAME + game + "/read?appid=188&uid=" + uid).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * The tests compare the first six texts with subList, so the order in which Host.texts walks
	 * the tree matters.
	 */
	private static List<String> shows(View v) {
		List<String> out = new ArrayList<>();
		Host.texts(v, out, true);
		return out;
	}

	/** The texts of the toasts shown since the given count. */
	private static List<String> toasts(Host host, int from) {
		List<String> out = new ArrayList<>();
		// getShownToasts lists every toast since the app started; starting at from skips those
		// raised before the action under test.
		List<Toast> all = shadowOf(host.app).getShownToasts();
		for (int i = from; i < all.size(); i++)
			Host.texts(all.get(i).getView(), out, false);
		return out;
	}

	/**
	 * Taken just before an action and later passed to toasts as its starting index.
	 */
	private static int toastCount(Host host) {
		return shadowOf(host.app).getShownToasts().size();
	}

	/** A tap on the footer's button with this text. */
	private static void clickFooter(WebActivity a, String text) {
		// Searches the whole decor view. The TableRow-parent and isShown checks keep hidden
		// buttons, and buttons with the same text outside a table row, from matching.
		List<Button> buttons = new ArrayList<>();
		collect(a.getWindow().getDecorView(), buttons);
		for (Button b : buttons)
			if (b.isShown() && b.getParent() instanceof TableRow && text.equals(b.getText().toString())) {
				b.performClick();
				return;
			}
		// A missing button fails the test rather than letting it pass without the tap.
		throw new AssertionError("no footer button " + text);
	}

	/**
	 * Depth first, with each node added before its children, so buttons come in layout-tree order.
	 */
	private static void collect(View v, List<Button> out) {
		if (v instanceof Button)
			out.add((Button) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The colour at the middle of a view, as it draws itself. */
	private static int middle(View v) {
		// createBitmap throws on a zero width or height, so the view must already be laid out, as
		// the last test does with layout.
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		// Integer division picks the centre pixel: a 101-pixel-wide view samples x = 50.
		return bmp.getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	/** The colour at the middle of an animation frame. */
	private static int middle(Activity a, int frame) {
		// Compared against middle(View), which relies on the view drawing the frame at its own
		// size so that both centres fall on the same pixel of the image.
		Bitmap bmp = BitmapFactory.decodeResource(a.getResources(), frame);
		return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
	}

	@Test
	public void turntableSpinsWritesThePrizeBackAndClosesToThePage() throws Exception {
		Host host = new Host();
		WebActivity a = start(host);
		String uid = newUser();
		// The triple backslashes become \" in the script source, so the game receives one string
		// argument holding the JSON with read, write, uid and actid.
		host.js("turntable.DisplayTurntable(\"{\\\"read\\\":\\\"" + GAME + "turntable/read\\\",\\\"write\\\":\\\"" + GAME
				+ "turntable/write\\\",\\\"uid\\\":\\\"" + uid + "\\\",\\\"actid\\\":\\\"1\\\"}\")");
		ViewGroup game = a.findViewById(R.id.display_turntable);
		assertEquals(View.VISIBLE, game.getVisibility());
		// The game panel takes the page's place: the WebView is hidden while the panel shows.
		assertEquals(View.GONE, a.appView.getVisibility());
		assertEquals(List.of("今日剩余抽奖3次", "您的当前积分：100", "活动时间：", "2013-01-01 至 2013-12-31", "活动说明：",
				"每天可转 3 次，转到的积分计入您的账户。"), shows(game).subList(0, 6));
		// The wheel's image arrives after the panel opens, so the test waits for it to appear as
		// the container's one child before spinning.
		ViewGroup wheel = game.findViewById(11);
		assertTrue("wheel image loaded", host.idleUntil(15000, () -> wheel.getChildCount() == 1));

		int seen = toastCount(host);
		wheel.performClick();
		// The spin and its write-back take time, so the test idles for up to 20 seconds until at
		// least two toast texts have been raised since the tap.
		assertTrue(host.idleUntil(20000, () -> toasts(host, seen).size() >= 2));
		List<String> toast = toasts(host, seen);
		assertEquals("恭喜您!", toast.get(0));
		assertTrue(toast.get(1), toast.get(1).matches("获得转盘积分为:(0|5|10|20|50|100)"));
		// The amount is whatever follows the fixed prefix, e.g. a toast ending in ":20" gives 20.
		int prize = Integer.parseInt(toast.get(1).substring("获得转盘积分为:".length()));
		JSONObject server = serverRead("turntable", uid);
		assertEquals(1, server.getInt("rotary_count"));
		// The server keeps the score as a string; a new user's 100 plus a prize of 20 must read
		// "120".
		assertEquals(String.valueOf(100 + prize), server.getString("score"));
		// The panel refreshes after the write-back, so the plays left drop from 3 to 2.
		assertTrue(host.idleUntil(15000, () -> shows(game).contains("今日剩余抽奖2次")));
		assertTrue(shows(game).contains("您的当前积分：" + (100 + prize)));

		clickFooter(a, "首页");
		// Half a second of idling lets the panel close and the page show again before the checks.
		host.idle(500);
		assertEquals(View.GONE, game.getVisibility());
		assertEquals(View.VISIBLE, a.appView.getVisibility());
	}

	@Test
	public void hitEggsDrawsAnimatesWritesBackAndClosesToThePage() throws Exception {
		Host host = new Host();
		WebActivity a = start(host);
		String uid = newUser();
		host.js("hiteggs.DisplayHitEggs(\"{\\\"read\\\":\\\"" + GAME + "hiteggs/read\\\",\\\"write\\\":\\\"" + GAME
				+ "hiteggs/write\\\",\\\"uid\\\":\\\"" + uid + "\\\"}\")");
		ViewGroup game = a.findViewById(R.id.display_turntable);
		assertEquals(View.VISIBLE, game.getVisibility());
		assertEquals(View.GONE, a.appView.getVisibility());
		assertEquals(List.of("今日剩余抽奖3次", "您的当前积分：100", "活动时间：", "2013-01-01 至 2013-12-31", "活动说明：",
				"每次砸蛋消耗 10 积分，每天可砸 3 次。"), shows(game).subList(0, 6));
		ViewGroup eggs = game.findViewById(11);
		// Before any tap the egg view draws the first of the frames.
		assertEquals(middle(a, R.drawable.hiteggs_1), middle(eggs.getChildAt(0)));

		int seen = toastCount(host);
		eggs.performClick();
		assertTrue(host.idleUntil(10000, () -> toasts(host, seen).size() >= 2));
		// the last of the four frames shows when the draw is written back
		assertEquals(middle(a, R.drawable.hiteggs_4), middle(eggs.getChildAt(0)));
		List<String> toast = toasts(host, seen);
		JSONObject server = serverRead("hiteggs", uid);
		assertEquals(1, server.getInt("draw_egg_count"));
		// 90 is the new user's 100 less the 10-point cost stated in the rules text.
		assertEquals("90", server.getString("score"));
		// The draw is random, so either outcome is accepted: the no-prize text with 2 chances
		// left, or the win text naming one of three prizes.
		assertTrue(toast.toString(), toast.equals(List.of("哎哟！不好意思，啥也没抽中，", "你还有2次机会哦。"))
				|| toast.get(0).equals("恭喜您!") && toast.get(1).matches("您已经砸中奖品:(纪念徽章|音乐会门票|明信片)"));
		assertTrue(host.idleUntil(15000, () -> shows(game).contains("今日剩余抽奖2次")));
		assertTrue(shows(game).contains("您的当前积分：90"));

		clickFooter(a, "首页");
		host.idle(500);
		assertEquals(View.GONE, game.getVisibility());
		assertEquals(View.VISIBLE, a.appView.getVisibility());
	}

	@Test
	public void aReadTheServerRefusesShowsTheFailureToastAndKeepsThePage() throws Exception {
		Host host = new Host();
		WebActivity a = start(host);
		int seen = toastCount(host);
		host.js("hiteggs.DisplayHitEggs(\"{\\\"read\\\":\\\"" + GAME + "hiteggs/read\\\",\\\"write\\\":\\\"" + GAME
				+ "hiteggs/write\\\",\\\"uid\\\":\\\"\\\"}\")");
		// No wait comes before this check, so the failure text must already be among the toasts
		// when host.js returns, and it must be the only new one.
		assertEquals(List.of("数据连接失败，请重新进入"), toasts(host, seen));
		assertEquals(View.GONE, a.findViewById(R.id.display_turntable).getVisibility());
		assertEquals(View.VISIBLE, a.appView.getVisibility());
		// The loading bar is also hidden again after the failed read.
		assertEquals(View.GONE, a.findViewById(R.id.loadingBar).getVisibility());
	}

	/** A game server of the test's own: each path answers its JSON. */
	private static HttpServer server(String... pathsAndReplies) throws Exception {
		// Port 0 lets the system pick a free port, which the test reads back with
		// getAddress().getPort().
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The arguments alternate path, reply; an odd count makes the last index overrun and
		// throw.
		for (int i = 0; i < pathsAndReplies.length; i += 2) {
			// The body is encoded once, so the length sent in the headers matches the bytes
			// written on every request.
			byte[] body = pathsAndReplies[i + 1].getBytes(StandardCharsets.UTF_8);
			// Each handler answers 200 with its fixed body whatever the method or query string.
			s.createContext(pathsAndReplies[i], ex -> {
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});
		}
		s.start();
		return s;
	}

	@Test
	public void repliesWithoutAScoreAndAWheelOfFewerRegionsStillPlay() throws Exception {
		Host host = new Host();
		WebActivity a = start(host);
		// The eggs read has no score and costs 0 per draw; the write reply carries no prize; the
		// wheel read sets regions a and b at 60 and 30.
		HttpServer own = server("/eggs/read", "{\"hit_per_day\":3,\"cost_per_time\":0}", "/eggs/write", "{\"flag\":1,\"draw_egg_count\":1}",
				"/wheel/read", "{\"turn_per_day\":3,\"setting\":{\"a\":{\"score\":5,\"probability\":60},\"b\":{\"score\":10,\"probability\":30}}}");
		String base = "http://127.0.0.1:" + own.getAddress().getPort();
		// JSONObject.quote turns the JSON into a script string literal, instead of the hand
		// escaping used above.
		host.js("hiteggs.DisplayHitEggs(" + JSONObject.quote(new JSONObject().put("read", base + "/eggs/read")
				.put("write", base + "/eggs/write").put("uid", "u1").toString()) + ")");
		ViewGroup game = a.findViewById(R.id.display_turntable);
		int seen = toastCount(host);
		game.findViewById(11).performClick();
		assertTrue(host.idleUntil(10000, () -> toasts(host, seen).size() >= 2));
		assertEquals(List.of("哎哟！不好意思，啥也没抽中，", "你还有2次机会哦。"), toasts(host, seen));
		assertTrue(host.idleUntil(15000, () -> shows(game).contains("今日剩余抽奖2次")));
		// With no score in the read reply the panel shows 0, and a cost of 0 leaves it there after
		// the draw.
		assertTrue(shows(game).contains("您的当前积分：0"));

		// regions a and b only: a draw above their 90 lands on none
		LocTurntable.jsonStr = new JSONObject().put("read", base + "/wheel/read").put("uid", "u1").toString();
		// jsonStr is static and is read by setContent, so it must be set before this object is
		// built and filled.
		LocTurntable wheel = new LocTurntable(a);
		wheel.setContent();
		// Ranges add up as 1-60 for a and 61-90 for b: 60 gives 0, 61 and 90 give 1, and 91, past
		// the 90 total, gives 8.
		assertEquals(List.of(0, 1, 1, 8), List.of(wheel.getRandom(60), wheel.getRandom(61), wheel.getRandom(90), wheel.getRandom(91)));
		// stop(0) ends the server at once without waiting for open exchanges.
		own.stop(0);
	}

	private static Object get(Object o, String field) throws Exception {
		// getDeclaredField looks only at the runtime class, so a field declared in a superclass
		// throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void set(Object o, String field, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}

	@Test
	public void prizeDrawFollowsTheWeightsAndADrawNeedsScoreAndPlays() throws Exception {
		Host host = new Host();
		WebActivity a = start(host);

		LocHitEggs eggs = new LocHitEggs(a);
		// Cumulative weights give draws 1-20 to "1", 21-25 to "2", 26-55 to "3", and anything
		// above 55 to "0".
		int[] weights = { 20, 5, 30 };
		for (int i = 0; i < weights.length; i++) {
			HitEggsPrizeInfo p = new HitEggsPrizeInfo(eggs);
			p.prizeName = String.valueOf(i + 1);
			p.prizeIndex = weights[i];
			eggs.listData.add(p);
		}
		assertEquals(List.of("1", "1", "2", "2", "3", "3", "0", "0"), List.of(eggs.getRandom(1), eggs.getRandom(20),
				eggs.getRandom(21), eggs.getRandom(25), eggs.getRandom(26), eggs.getRandom(55), eggs.getRandom(56), eggs.getRandom(99)));

		LocTurntable wheel = new LocTurntable(a);
		// Running totals 30, 50, 65, 75, 85, 93, 98 and 100 give draws 1-30 index 0, 31-50 index
		// 1, on up to 99-100 index 7.
		int[] chances = { 30, 20, 15, 10, 10, 8, 5, 2 };
		for (int i = 0; i < 8; i++) {
			TurntableCoordinate c = new TurntableCoordinate(wheel);
			c.y = chances[i];
			wheel.listData.put(String.valueOf((char) ('a' + i)), c);
		}
		assertEquals(List.of(0, 0, 1, 2, 3, 4, 5, 6, 7, 7), List.of(wheel.getRandom(1), wheel.getRandom(30), wheel.getRandom(31),
				wheel.getRandom(65), wheel.getRandom(66), wheel.getRandom(85), wheel.getRandom(93), wheel.getRandom(98),
				wheel.getRandom(99), wheel.getRandom(100)));

		int seen = toastCount(host);
		set(eggs, "Tscore", "5");
		set(eggs, "costPerTime", 10);
		set(eggs, "playTnumber", 3);
		// Cleared first so the check below shows that the refused draw sets it back to true.
		eggs.bClickPanView = false;
		eggs.setLottery();
		// A score of 5 is below the cost of 10, so the draw is refused with the shortage toast.
		assertEquals(List.of("对不起！", "您当前积分不足，本次抽奖消耗积分：10"), toasts(host, seen));
		assertTrue(eggs.bClickPanView);

		seen = toastCount(host);
		set(eggs, "Tscore", "100");
		set(eggs, "RotaryCount", 3);
		// The score now suffices, but RotaryCount 3 equals playTnumber 3, so no plays are left.
		eggs.setLottery();
		assertEquals(List.of("对不起！", "您当前还剩0次抽奖机会"), toasts(host, seen));
	}

	@Test
	public void aReplacedEggsPlaybackAndAnInterruptedWheelThreadEnd() throws Exception {
		// A bare Activity is enough, since only the views are exercised.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PlayHitEggsView eggs = new PlayHitEggsView(a);
		Bitmap frame = BitmapFactory.decodeResource(a.getResources(), R.drawable.hiteggs_1);
		// The view needs a size so that middle(View) can draw it into a bitmap.
		eggs.layout(0, 0, frame.getWidth(), frame.getHeight());
		List<Integer> heard = new ArrayList<>();
		// Records the what code of every message the playback sends to the main looper.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				heard.add(m.what);
			}
		};
		eggs.startRotate(handler);
		Thread first = (Thread) get(eggs, "mThread");
		// Starting again replaces mThread, so the first thread must end on its own.
		eggs.startRotate(handler);
		Thread second = (Thread) get(eggs, "mThread");
		first.join(5000);
		// the replaced thread ended without playing a frame; the new one plays them all and tells once
		assertEquals(middle(a, R.drawable.hiteggs_1), middle(eggs));
		second.join(5000);
		// The playback's message is posted to the main looper and only arrives once that looper is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one message, code 0, came, so only the second playback reported.
		assertEquals(List.of(0), heard);
		assertEquals(middle(a, R.drawable.hiteggs_4), middle(eggs));

		Thread wheel = new Thread(new PlayPlateView(a));
		// A daemon thread cannot keep the test JVM alive if it fails to end.
		wheel.setDaemon(true);
		wheel.start();
		wheel.interrupt();
		wheel.join(5000);
		assertFalse("a wheel thread that is not turning ends when interrupted", wheel.isAlive());
	}
}
