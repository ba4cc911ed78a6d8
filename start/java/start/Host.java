package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a device under Robolectric: launches the app from its launcher intent, runs the
 * main looper, starts what the app starts, plays the page's JavaScript calls on the objects the app
 * registered on its WebView, delivers device events, and describes what shows.
 */
public class Host {

	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	public final List<ServiceController<?>> services = new ArrayList<>();
	private int toastsSeen;
	private Dialog dialogSeen;

	/** A device as the app expects one: storage mounted, and the manifest's permissions granted at install (target 10). */
	public Host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (requested != null)
				shadowOf(app).grantPermissions(requested);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launches the app's launcher activity as the device's home screen would. */
	public Activity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		startActivity(intent);
		return top();
	}

	@SuppressWarnings("unchecked")
	public Activity startActivity(Intent intent) throws Exception {
		ComponentName cn = intent.getComponent();
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		activities.add(c);
		c.setup();
		return c.get();
	}

	/** The activity on top: the last started one that is not finishing. */
	public Activity top() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed())
				return a;
		}
		return null;
	}

	/** Runs the main looper for ms, its clock keeping pace with the background threads' real time. */
	public void idle(long ms) {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the condition holds or ms passed; answers whether it holds. */
	public boolean idleUntil(long ms, java.util.function.BooleanSupplier condition) {
		for (long t = 0; t < ms; t += 100) {
			if (condition.getAsBoolean())
				return true;
			idle(100);
		}
		return condition.getAsBoolean();
	}

	/** Starts, as the device would, the activities and services that the app asked for since the last call. */
	public List<String> startPending() throws Exception {
		List<String> started = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			started.add("activity " + intent);
			ComponentName cn = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager());
			if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
				intent.setComponent(cn);
				startActivity(intent);
			}
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			started.add("service " + intent);
			ComponentName cn = intent.getComponent();
			if (cn == null && intent.getAction() != null)
				cn = resolveService(intent);
			if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
				@SuppressWarnings("unchecked")
				Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(cn.getClassName());
				ServiceController<?> sc = Robolectric.buildService(cls, intent);
				services.add(sc);
				sc.create().startCommand(0, 1);
			}
		}
		return started;
	}

	private ComponentName resolveService(Intent intent) {
		android.content.pm.ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
		return ri == null ? null : new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
	}

	/** Every WebView in the top activity, visible ones first. */
	public List<WebView> webViews() {
		List<WebView> out = new ArrayList<>();
		Activity a = top();
		if (a != null)
			collect(a.getWindow().getDecorView(), WebView.class, out);
		out.sort((x, y) -> Boolean.compare(!x.isShown(), !y.isShown()));
		return out;
	}

	private static <T> void collect(View v, Class<T> cls, List<T> out) {
		if (cls.isInstance(v))
			out.add(cls.cast(v));
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), cls, out);
		}
	}

	/** The object the app registered under name on its WebViews (the visible one first). */
	public Object jsObject(String name) {
		for (WebView w : webViews()) {
			Object o = shadowOf(w).getJavascriptInterface(name);
			if (o != null)
				return o;
		}
		return null;
	}

	/**
	 * Calls api.method(args) as the page's script would: args are JSON values; a String parameter gets
	 * a string as it is and any other value as its JSON text. Runs on a bridge thread, as a WebView does.
	 */
	public Object js(String call) throws Exception {
		int dot = call.indexOf('.'), open = call.indexOf('(');
		String api = call.substring(0, dot).trim(), name = call.substring(dot + 1, open).trim();
		JSONArray args = new JSONArray("[" + call.substring(open + 1, call.lastIndexOf(')')) + "]");
		Object target = jsObject(api);
		if (target == null)
			throw new IllegalArgumentException("no object '" + api + "' on the page");
		Method m = null;
		for (Method c : target.getClass().getMethods())
			if (c.getName().equals(name) && c.getParameterTypes().length == args.length())
				m = c;
		if (m == null)
			throw new IllegalArgumentException("no method " + api + "." + name + " with " + args.length() + " arguments");
		Object[] values = new Object[args.length()];
		Class<?>[] types = m.getParameterTypes();
		for (int i = 0; i < values.length; i++)
			values[i] = convert(args.get(i), types[i]);
		final Method method = m;
		final Object[] result = new Object[2];
		Thread bridge = new Thread(() -> {
			try {
				result[0] = method.invoke(target, values);
			} catch (Throwable t) {
				result[1] = t;
			}
		}, "JavaBridge");
		bridge.start();
		while (bridge.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			bridge.join(10);
		}
		idle(500);
		if (result[1] != null)
			throw new RuntimeException(call + " failed", (Throwable) result[1]);
		return result[0];
	}

	private static Object convert(Object v, Class<?> type) {
		if (v == JSONObject.NULL)
			return null;
		if (type == String.class)
			return v instanceof String ? v : v.toString();
		if (type == int.class || type == Integer.class)
			return ((Number) v).intValue();
		if (type == long.class || type == Long.class)
			return ((Number) v).longValue();
		if (type == float.class || type == Float.class)
			return ((Number) v).floatValue();
		if (type == double.class || type == Double.class)
			return ((Number) v).doubleValue();
		if (type == boolean.class || type == Boolean.class)
			return v;
		return v;
	}

	/** A key press (down and up) on the top activity, e.g. KeyEvent.KEYCODE_BACK. */
	public void key(int code) {
		Activity a = top();
		if (!a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)))
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(500);
	}

	/** A click on the view with this id name (R.id.name) in the top activity or shown dialog. */
	public void tap(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		View v = null;
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			v = d.findViewById(id);
		if (v == null)
			v = top().findViewById(id);
		v.performClick();
		idle(500);
	}

	/** A click on the item at position of the AdapterView with this id name. */
	public void tapItem(String idName, int position) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		AdapterView<?> list = top().findViewById(id);
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(child, position, list.getItemIdAtPosition(position));
		idle(500);
	}

	/** A click on a button of the dialog on show (DialogInterface.BUTTON_POSITIVE, ...). */
	public void dialogButton(int which) {
		Dialog d = ShadowDialog.getLatestDialog();
		((android.app.AlertDialog) d).getButton(which).performClick();
		idle(500);
	}

	public void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		idle(500);
	}

	/** What shows: the activity on top, its WebViews' URLs, the visible texts, and new toasts, dialogs, notifications. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append("activity: ").append(a == null ? "none" : a.getClass().getName()).append('\n');
		if (a != null) {
			for (WebView w : webViews())
				sb.append("webview").append(w.isShown() ? "" : " (hidden)").append(": ").append(shadowOf(w).getLastLoadedUrl()).append('\n');
			List<String> texts = new ArrayList<>();
			texts(a.getWindow().getDecorView(), texts, true);
			sb.append("shows: ").append(texts).append('\n');
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			List<String> t = new ArrayList<>();
			View v = toasts.get(toastsSeen).getView();
			if (v != null)
				texts(v, t, false);
			sb.append("toast: ").append(t.isEmpty() ? ShadowToast.getTextOfLatestToast() : t).append('\n');
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d != dialogSeen && d.isShowing()) {
			dialogSeen = d;
			List<String> t = new ArrayList<>();
			texts(d.getWindow().getDecorView(), t, true);
			sb.append("dialog: ").append(t).append('\n');
		}
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			sb.append("notification: ").append(n.extras.get(Notification.EXTRA_TITLE)).append(" / ")
					.append(n.extras.get(Notification.EXTRA_TEXT)).append(n.tickerText == null ? "" : " / " + n.tickerText).append('\n');
		return sb.toString();
	}

	/** The texts of the TextViews (buttons included) under v, in order; only the shown ones when shown is set. */
	public static void texts(View v, List<String> out, boolean shown) {
		if (shown ? !v.isShown() : v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				texts(g.getChildAt(i), out, shown);
		}
	}

	/** Draws the top activity's window into a PNG (needs @GraphicsMode(NATIVE) on the runner). */
	public void screenshot(File file) throws Exception {
		View decor = top().getWindow().getDecorView();
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480, h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Puts JSON object fields on an intent as string, int or boolean extras. */
	public static Intent extras(Intent intent, JSONObject extras) throws Exception {
		for (Iterator<String> it = extras.keys(); it.hasNext();) {
			String k = it.next();
			Object v = extras.get(k);
			if (v instanceof Integer)
				intent.putExtra(k, (Integer) v);
			else if (v instanceof Boolean)
				intent.putExtra(k, (Boolean) v);
			else
				intent.putExtra(k, String.valueOf(v));
		}
		return intent;
	}
}
