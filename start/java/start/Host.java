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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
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
	/** The activity that started each one the host started for the app. */
	private final java.util.Map<Activity, Activity> openers = new java.util.HashMap<>();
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
		ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
		Robolectric.setupContentProvider(DeviceMediaStore.class, android.provider.MediaStore.AUTHORITY);
		// the device's proxy setting: the ad network's and the music platform's hosts reach their stand-ins
		try {
			standin.HostsProxy.route(standin.AdServer.HOST, standin.AdServer.start(0).getPort());
			for (String host : standin.PlatformServer.HOSTS)
				standin.HostsProxy.route(host, standin.PlatformServer.start(0).getPort());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The device's media framework: a source it can fetch (http(s), following redirects) whose bytes
	 * hold an MP4 movie header ('mvhd') plays for the duration written there; any other source is
	 * unknown to it (null: MediaPlayer.setDataSource then fails, as Robolectric does).
	 */
	static ShadowMediaPlayer.MediaInfo mediaInfo(org.robolectric.shadows.util.DataSource source) {
		try {
			java.lang.reflect.Field f = source.getClass().getDeclaredField("dataSource");
			f.setAccessible(true);
			String url = (String) f.get(source);
			if (url == null || !url.matches("https?://.*"))
				return null;
			java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() / 100 != 2)
				return null;
			byte[] head = conn.getInputStream().readNBytes(64 * 1024);
			conn.disconnect();
			java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(head);
			for (int i = 4; i + 32 <= head.length; i++) {
				if (head[i] == 'm' && head[i + 1] == 'v' && head[i + 2] == 'h' && head[i + 3] == 'd') {
					boolean v1 = head[i + 4] == 1;
					long scale = b.getInt(i + (v1 ? 24 : 16)) & 0xffffffffL;
					long units = v1 ? b.getLong(i + 28) : b.getInt(i + 20) & 0xffffffffL;
					return scale <= 0 ? null : new ShadowMediaPlayer.MediaInfo((int) (units * 1000 / scale), 0);
				}
			}
		} catch (Exception e) {
			// not reachable or not readable: unknown to the device
		}
		return null;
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
		createSurfaces(c.get());
		return c.get();
	}

	/** The window shows: each SurfaceView's holder callbacks hear surfaceCreated, as the window system does. */
	private static void createSurfaces(Activity a) {
		List<SurfaceView> views = new ArrayList<>();
		collect(a.getWindow().getDecorView(), SurfaceView.class, views);
		for (SurfaceView v : views) {
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(v).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks()))
				cb.surfaceCreated(holder);
		}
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
		endFinished();
		List<String> started = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			started.add("activity " + intent);
			if (devicePicture(intent))
				continue;
			ComponentName cn = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager());
			if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
				intent.setComponent(cn);
				Activity opener = top();
				openers.put(startActivity(intent), opener);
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
				ServiceController<?> sc = null;
				for (ServiceController<?> running : services)
					if (running.get().getClass() == cls)
						sc = running;
				if (sc != null) {
					// a running service hears the new start in onStartCommand, as on a device
					sc.withIntent(intent).startCommand(0, services.size() + 1);
					continue;
				}
				sc = Robolectric.buildService(cls, intent);
				services.add(sc);
				sc.create().startCommand(0, 1);
			}
		}
		return started;
	}

	/**
	 * The device's camera and picture gallery, asked for a result: a capture writes a 640x480 photo
	 * where the request says (EXTRA_OUTPUT); a pick of an image (directly or through the chooser)
	 * answers the picture in the device's Pictures folder. The opener hears RESULT_OK, as from those apps.
	 */
	private boolean devicePicture(Intent intent) throws Exception {
		Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
		Activity opener = top();
		if (asked == null || opener == null || requestCode(intent) < 0)
			return false;
		Intent answer = new Intent();
		if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
			android.net.Uri out = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			if (out == null)
				return false;
			try (java.io.OutputStream os = app.getContentResolver().openOutputStream(out)) {
				photo(os);
			}
		} else if (Intent.ACTION_GET_CONTENT.equals(asked.getAction()) && asked.getType() != null && asked.getType().startsWith("image/")) {
			File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.jpg");
			picture.getParentFile().mkdirs();
			if (!picture.exists())
				try (java.io.OutputStream os = new FileOutputStream(picture)) {
					photo(os);
				}
			answer.setData(android.net.Uri.fromFile(picture));
		} else {
			return false;
		}
		shadowOf(opener).receiveResult(intent, Activity.RESULT_OK, answer);
		idle(500);
		return true;
	}

	/** A 640x480 JPEG photo (sky over grass), as a camera would save it. */
	public static void photo(java.io.OutputStream out) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 480, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new java.awt.Color(0x64b5f6));
		g.fillRect(0, 0, 640, 320);
		g.setColor(new java.awt.Color(0x43a047));
		g.fillRect(0, 320, 640, 160);
		g.dispose();
		javax.imageio.ImageIO.write(img, "jpg", out);
	}

	/**
	 * The device's media store (authority "media"), images only: a scanned file (MediaStore.scanFile)
	 * or an inserted image (a new file under Pictures) gets content://media/external/images/media/N,
	 * which opens that file.
	 */
	public static class DeviceMediaStore extends android.content.ContentProvider {
		private final List<File> images = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			if (!"scan_file".equals(method) || arg == null)
				return null;
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return out;
		}

		private synchronized android.net.Uri add(File file) {
			int i = images.indexOf(file);
			if (i < 0) {
				images.add(file);
				i = images.size() - 1;
			}
			return android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1);
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			synchronized (this) {
				return add(new File(dir, "IMG_" + (images.size() + 1) + ".jpg"));
			}
		}

		@Override
		public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
			long id = android.content.ContentUris.parseId(uri);
			File file;
			synchronized (this) {
				if (id < 1 || id > images.size())
					throw new java.io.FileNotFoundException(uri.toString());
				file = images.get((int) id - 1);
			}
			return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Ends, as the device would, the activities that finished after being started for a result: the
	 * opener hears the result it asked for (onActivityResult), then the finished one is destroyed.
	 */
	private void endFinished() {
		for (ActivityController<? extends Activity> c : activities) {
			Activity a = c.get(), opener = openers.get(a);
			if (!a.isFinishing() || a.isDestroyed() || opener == null || requestCode(a.getIntent()) < 0)
				continue;
			shadowOf(opener).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			c.pause().stop().destroy();
		}
	}

	/** The request code the intent was started with (-1: started without asking for a result). */
	private static int requestCode(Intent intent) {
		try {
			Object instrumentation = shadowOf(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
			Object target = org.robolectric.util.ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
					org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, intent));
			return org.robolectric.util.ReflectionHelpers.getField(target, "requestCode");
		} catch (RuntimeException e) {
			return -1;
		}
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
		m.setAccessible(true); // a WebView's bridge calls the object's public methods whatever its class's access
		final Method method = m;
		final Object[] result = new Object[2];
		Thread bridge = new Thread(() -> {
			try {
				Looper.prepare(); // a WebView's JavaBridge thread has a Looper (a page's call may show a Toast)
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
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code), up = new KeyEvent(KeyEvent.ACTION_UP, code);
		if (!a.onKeyDown(code, down))
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		// a press the activity started tracking on down (Activity's own BACK) comes up tracked, as the window's dispatcher does
		a.onKeyUp(code, (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0 ? KeyEvent.changeFlags(up, KeyEvent.FLAG_TRACKING) : up);
		idle(500);
	}

	/** The id of this id name (R.id.name), or of a number (an id the code gave a view); 0 for none. */
	private int id(String idName) {
		return idName.matches("\\d+") ? Integer.parseInt(idName) : app.getResources().getIdentifier(idName, "id", app.getPackageName());
	}

	/** A click on the view with this id name (R.id.name) or number in the top activity or shown dialog. */
	public void tap(String idName) {
		int id = id(idName);
		View v = null;
		Dialog d = ShadowDialog.getLatestDialog();
		if (id == 0) {
			// no such id: the shown button with this text (the showing popup's, the dialog's, then the top activity's)
			android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			if (popup != null && popup.isShowing())
				v = withText(popup.getContentView(), idName);
			if (v == null && d != null && d.isShowing())
				v = withText(d.getWindow().getDecorView(), idName);
			if (v == null)
				v = withText(top().getWindow().getDecorView(), idName);
		} else {
			if (d != null && d.isShowing())
				v = d.findViewById(id);
			if (v == null)
				v = top().findViewById(id);
		}
		v.performClick();
		idle(500);
	}

	/** The first TextView under v showing exactly this text (in a popup, shown or not). */
	private static View withText(View v, String text) {
		List<TextView> all = new ArrayList<>();
		collect(v, TextView.class, all);
		for (TextView t : all)
			if (text.equals(String.valueOf(t.getText()).trim()) && (t.isShown() || t.getWindowToken() == null))
				return t;
		return null;
	}

	/** A click on the item at position of the AdapterView with this id name. */
	public void tapItem(String idName, int position) {
		AdapterView<?> list = top().findViewById(id(idName));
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

	/**
	 * A finger drawn quickly across the view with this id name ("page": the current page) to the "left" or
	 * "right" through its middle, or "down" from its top; the window hands the touches down to it.
	 */
	public void swipe(String idName, String direction) {
		View v = "page".equals(idName) ? page(top().getWindow().getDecorView()) : top().findViewById(id(idName));
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float w = v.getWidth(), h = v.getHeight();
		float[] p = "down".equals(direction) ? new float[] { w / 2, 5, w / 2, h - 5 }
				: "left".equals(direction) ? new float[] { w - 20, h / 2, 40, h / 2 } : new float[] { 20, h / 2, w - 40, h / 2 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			float f = Math.min(i, 2) / 2f;
			top().dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], at[0] + p[0] + f * (p[2] - p[0]), at[1] + p[1] + f * (p[3] - p[1]), 0));
		}
		idle(1500);
	}

	/** The phone's call state becomes "IDLE", "RINGING" or "OFFHOOK", and the phone tells the apps (PHONE_STATE). */
	public void call(String state) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(List.of("IDLE", "RINGING", "OFFHOOK").indexOf(state));
		broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
	}

	/** The device's network becomes "none", "mobile" or "wifi", and the device tells the apps (CONNECTIVITY_CHANGE). */
	public void network(String type) {
		NetworkInfo info = "none".equals(type) ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				"wifi".equals(type) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, info == null));
	}

	/**
	 * A tap on a link in the current page, or in the shown WebView under the view with this id name: the
	 * WebView hands it to its client's shouldOverrideUrlLoading, and loads it itself unless the client takes it.
	 */
	public void link(String href, String idName) {
		WebView w = page(idName == null ? top().getWindow().getDecorView() : top().findViewById(id(idName)));
		android.webkit.WebViewClient client = shadowOf(w).getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(w, href))
			w.loadUrl(href);
		idle(500);
	}

	/** The page under root: its largest shown WebView (a banner's is smaller). */
	private static WebView page(View root) {
		List<WebView> views = new ArrayList<>();
		collect(root, WebView.class, views);
		views.removeIf(w -> !w.isShown());
		return java.util.Collections.max(views, java.util.Comparator.comparingInt(View::getHeight));
	}

	/** What shows: the activity on top, its WebViews' URLs, the visible texts, and new toasts, dialogs, notifications. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append("activity: ").append(a == null ? "none" : a.getClass().getName()).append('\n');
		if (a != null) {
			for (WebView w : webViews())
				sb.append("webview").append(w.isShown() ? "" : " (hidden)").append(": ").append(shadowOf(w).getLastLoadedUrl()).append('\n');
			android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			List<WebView> popupViews = new ArrayList<>();
			if (popup != null && popup.isShowing())
				collect(popup.getContentView(), WebView.class, popupViews);
			for (WebView w : popupViews) {
				String shown = shadowOf(w).getLastLoadedUrl();
				if (shown == null && shadowOf(w).getLastLoadDataWithBaseURL() != null)
					shown = shadowOf(w).getLastLoadDataWithBaseURL().data;
				sb.append("popup webview: ").append(shown).append('\n');
			}
			if (popup != null && popup.isShowing() && popupViews.isEmpty()) {
				List<String> t = new ArrayList<>();
				texts(popup.getContentView(), t, false);
				sb.append("popup: ").append(t).append('\n');
			}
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
			sb.append("notification: ").append(notificationText(n)).append(n.tickerText == null ? "" : " / " + n.tickerText).append('\n');
		return sb.toString();
	}

	/** A notification's "title / text", from its extras, or else the texts of its custom content view. */
	public String notificationText(Notification n) {
		Object title = n.extras.get(Notification.EXTRA_TITLE), text = n.extras.get(Notification.EXTRA_TEXT);
		if (title == null && text == null && n.contentView != null) {
			List<String> t = new ArrayList<>();
			texts(n.contentView.apply(app, null), t, false);
			return String.join(" / ", t);
		}
		return title + " / " + text;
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
		if (top() == null)
			return; // the app closed every activity: nothing shows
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
