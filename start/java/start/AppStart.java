/*
 * Starts the content server on port 8188 and a Host, launches the app, prints what shows and saves
 * a first screenshot. Each call from calls() then runs in order: names starting with "device." go
 * to device(), all others go to host.js as a page script call. Each call's result or failure is
 * printed, followed by a report, and a final screenshot closes the run.
 */
package start;

import android.content.Intent;
import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ContentServer;

/**
 * The README's start: the stand-in server, then the app launched as a device would, under Robolectric.
 * -Dcalls="api.method(args); device.key(\"BACK\"); ..." or -Dcalls.file=FILE (one call a line) play the
 * page's JavaScript calls and the device's events in order, printing what shows after each.
 * Device events: device.key("BACK"|"MENU"), device.broadcast("action", {extras}), device.intent({extras})
 * (a new intent to the launcher activity), device.start("class", {extras}), device.tap("id"|"text"|number),
 * device.swipe("id"|"page", "left"|"right"|"down"), device.call("RINGING"|"OFFHOOK"|"IDLE"),
 * device.network("none"|"mobile"|"wifi"), device.link("href"[, "id of the view holding the WebView"]),
 * device.dialog(which), device.idle(ms).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { LoadingWebView.class, DecodingMediaImages.class })
public class AppStart {

	@Test
	public void start() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		host.launch().getWindow().getDecorView().dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
		host.idle(5000);
		report(host, "start");
		host.screenshot(new File("target/start.png"));
		for (String call : calls()) {
			// A failing call is only printed, so the calls after it still run and still get
			// reported.
			try {
				Object result = call.startsWith("device.") ? device(host, call) : host.js(call);
				System.out.println("> " + call + (result == null ? "" : "  returns: " + result));
			} catch (Exception e) {
				System.out.println("> " + call + "  failed: " + e + (e.getCause() == null ? "" : " / " + e.getCause()));
			}
			report(host, call);
		}
		host.screenshot(new File("target/start-end.png"));
		System.out.println("screenshots: target/start.png, target/start-end.png");
	}

	// The first idle lets the app ask for new activities or services, and startPending then starts
	// them. The second idle lets the started ones settle before describe reads the screen.
	private static void report(Host host, String after) throws Exception {
		host.idle(500);
		List<String> started = host.startPending();
		host.idle(500);
		for (String s : started)
			System.out.println("started " + s);
		System.out.print(host.describe());
		System.out.println("---- after " + after);
	}

	// The event name is the text between "device." and the first '(', and the arguments are parsed
	// as a JSON array. For example, device.swipe("page", "left") gives what = "swipe" and a =
	// ["page","left"].
	private static Object device(Host host, String call) throws Exception {
		int open = call.indexOf('(');
		String what = call.substring("device.".length(), open);
		JSONArray a = new JSONArray("[" + call.substring(open + 1, call.lastIndexOf(')')) + "]");
		switch (what) {
		case "key":
			// Any key other than "MENU" is sent as BACK.
			host.key("MENU".equals(a.getString(0)) ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK);
			return null;
		case "broadcast":
			// A missing or non-object second argument sends the broadcast with no extras.
			host.broadcast(Host.extras(new Intent(a.getString(0)), a.optJSONObject(1) == null ? new JSONObject() : a.getJSONObject(1)));
			return null;
		case "intent":
			Intent intent = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
			// The new intent always goes to the first activity launched, whatever is on top.
			host.activities.get(0).newIntent(Host.extras(intent, a.getJSONObject(0)));
			host.idle(1000);
			return null;
		case "start":
			host.startActivity(Host.extras(new Intent().setClassName(host.app, a.getString(0)),
					a.optJSONObject(1) == null ? new JSONObject() : a.getJSONObject(1)));
			host.idle(1000);
			return null;
		case "tap":
			host.tap(a.getString(0));
			return null;
		case "swipe":
			host.swipe(a.getString(0), a.getString(1));
			return null;
		case "call":
			host.call(a.getString(0));
			return null;
		case "network":
			host.network(a.getString(0));
			return null;
		case "link":
			host.link(a.getString(0), a.optString(1, null));
			return null;
		case "dialog":
			host.dialogButton(a.getInt(0));
			return null;
		case "idle":
			host.idle(a.getLong(0));
			return null;
		default:
			throw new IllegalArgumentException("unknown device event " + what);
		}
	}

	/** The calls from -Dcalls (split at ';' outside strings and brackets) and -Dcalls.file (one a line). */
	static List<String> calls() throws Exception {
		// Lines from calls.file come first, trimmed, with blank lines and lines starting with '#'
		// skipped. The -Dcalls calls follow.
		List<String> out = new ArrayList<>();
		String file = System.getProperty("calls.file");
		if (file != null && file.length() > 0)
			for (String line : Files.readAllLines(new File(file).toPath()))
				if (line.trim().length() > 0 && !line.trim().startsWith("#"))
					out.add(line.trim());
		String s = System.getProperty("calls", "");
		int depth = 0, from = 0;
		boolean quoted = false;
		// The scan splits only at a ';' outside quotes with bracket depth zero. For example,
		// api.a("x;y"); device.idle(100) yields api.a("x;y") and device.idle(100).
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A backslash skips the next character, so an escaped quote does not end a string.
			if (c == '\\') {
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && (c == '(' || c == '{' || c == '[')) {
				depth++;
			} else if (!quoted && (c == ')' || c == '}' || c == ']')) {
				depth--;
			} else if (!quoted && depth == 0 && c == ';') {
				out.add(s.substring(from, i).trim());
				from = i + 1;
			}
		}
		// The last call needs no closing ';'.
		if (s.substring(from).trim().length() > 0)
			out.add(s.substring(from).trim());
		return out;
	}
}
