package com.obvanex.client_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvanex.appmill_m188.OtherWebActivity;
import com.obvanex.appmill_m188.R;
import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ImageCache;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issue 9: the gallery's three styles, taps, slide show, picture infos, praise and zoom, with the stand-in site's photos. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends PageApiTestBase {
	static final String ROOT = "http://appmill.example.com:8188/";
	/** The colours of img/photo1..3.png (red, green, blue). */
	static final int[] COLOURS = { 0, 0xffe53935, 0xff43a047, 0xff1e88e5 };

	private static String photo(int n) {
		return ROOT + "img/photo" + n + ".png";
	}

	/** gallery.set, as the page calls it, of the three photos, each with this href. */
	private void set(String attributes, String href) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int n = 1; n <= 3; n++)
			sb.append(n > 1 ? "," : "").append("{\"url\":\"" + photo(n) + "\",\"href\":\"" + href + "\",\"albumName\":\"A" + n
					+ "\",\"publishTime\":\"2013-01-0" + n + "\",\"infos\":{\"cid\":\"" + n + "\"}}");
		host.js("gallery.set({" + attributes + ",\"visible\":true,\"content\":[" + sb + "]})");
	}

	/** gallery.getPictureInfos: what it returns, also handed to the page's onSuccess. */
	private String infos() throws Exception {
		Object infos = host.js("gallery.getPictureInfos({\"onSuccess\":\"got\"})");
		assertEquals("javascript:got(" + infos + ")", lastUrl());
		return (String) infos;
	}

	/** The colour in the middle of the upper part of a bitmap, or of a view's picture (0: none). */
	private static int colour(Object o) {
		if (o instanceof ImageView && ((ImageView) o).getDrawable() instanceof BitmapDrawable)
			o = ((BitmapDrawable) ((ImageView) o).getDrawable()).getBitmap();
		return o instanceof Bitmap ? ((Bitmap) o).getPixel(((Bitmap) o).getWidth() / 2, ((Bitmap) o).getHeight() / 3) : 0;
	}

	/** The view shows photo n (not the placeholder), and the image cache holds it under key. */
	private boolean shows(View v, int n, String key) {
		return colour(v) == COLOURS[n] && colour(ImageCache.getInstance(host.app).getBitmap(key)) == COLOURS[n];
	}

	/** The key of photo n's thumbnail, cached at the grid's cell size. */
	private static String thumbnail(AdapterView<?> grid, int n) {
		PictureGridAdapter cells = (PictureGridAdapter) grid.getAdapter();
		return ImageCache.getScaledKey(cells.getThumbnailUrl(photo(n)), cells.mBmpW, cells.mBmpH);
	}

	private boolean gridShowsThePhotos(AdapterView<?> grid) {
		return grid.isShown() && IntStream.rangeClosed(1, 3).allMatch(n -> shows(grid.getChildAt(n - 1), n, thumbnail(grid, n)));
	}

	private static int top(View v) {
		return ((RelativeLayout.LayoutParams) v.getLayoutParams()).topMargin;
	}

	@Test
	public void nodeGridShowsCachedThumbnailsAndATapOpensThePhotoPageWithItsBarsInfosAndPraise() throws Exception {
		launch();
		String page = ROOT + "gallery.html?album=1";
		host.tap("图片");
		AdapterView<?> grid = activity.findViewById(R.id.gridView);
		assertTrue(host.describe(), host.idleUntil(30000, () -> page.equals(lastUrl()) && gridShowsThePhotos(grid)));
		// layout 2: the page sits below the gallery
		assertEquals(top(grid) + grid.getHeight(), top(activity.currentView()));

		// an item without href opens the single-picture page in photo mode on that picture
		host.tapItem("gridView", 1);
		Intent started = shadowOf(activity).peekNextStartedActivity();
		assertEquals(OtherWebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Arrays.asList(true, 1, page + "&single=1"), Arrays.asList(started.getBooleanExtra(AppConstants.extraPhotoMode, false),
				started.getIntExtra(AppConstants.extraPendingIndex, -1), started.getStringExtra(AppConstants.extraUrl)));
		host.startPending();
		WebActivity photo = activity = (WebActivity) host.top();
		PicGallery frames = photo.findViewById(R.id.galleryView);
		assertTrue(host.idleUntil(20000, () -> photo.getGallery().getViewIndex() == 1 && shows(frames.getSelectedView(), 2, photo(2))));

		// header and share bar show only after a tap on the picture; the header reads its position and praise
		View header = photo.findViewById(R.id.top), share = photo.findViewById(R.id.share);
		assertFalse(header.isShown() || share.isShown());
		host.tapItem("galleryView", frames.getSelectedItemPosition());
		assertTrue(header.isShown() && share.isShown());
		assertTrue(shows().containsAll(Arrays.asList("7", "2/3")));
		host.tapItem("galleryView", frames.getSelectedItemPosition());
		assertFalse(header.isShown() || share.isShown());

		// a new praise count for the header's praise button becomes the picture's
		assertEquals("{\"cid\":\"2\",\"praise_num\":\"7\"}", infos());
		host.js("ui.setButton([{\"context\":1,\"viewId\":2,\"text\":\"13\"}])");
		assertEquals("{\"cid\":\"2\",\"praise_num\":\"13\"}", infos());
		host.tapItem("galleryView", frames.getSelectedItemPosition());
		assertTrue(shows().containsAll(Arrays.asList("13", "2/3")));
	}

	@Test
	public void gallerySetShowsEachStyleWhereATapFollowsTheHrefAndInfosAreTheSelectedPictures() throws Exception {
		launch();
		View webPage = activity.currentView();
		// multi-frame above the page (layout 2); a loaded picture is drawn on the selected frame, zoom on or off
		set("\"style\":2,\"layout\":2,\"imageWidth\":300,\"imageHeight\":200", "javascript:picked()");
		PicGallery frames = activity.findViewById(R.id.galleryView);
		assertTrue(host.idleUntil(20000, () -> frames.isShown() && shows(frames.getSelectedView(), 1, photo(1))));
		assertEquals(top(frames) + frames.getHeight(), top(webPage));
		host.tapItem("galleryView", frames.getSelectedItemPosition());
		assertEquals("javascript:picked()", lastUrl());
		assertEquals("{\"cid\":\"1\"}", infos());

		// the grid over the page (layout 1): a tap calls the href's function with the item's position
		set("\"style\":1,\"layout\":1,\"column\":3", "show(x)");
		AdapterView<?> grid = activity.findViewById(R.id.gridView);
		assertTrue(host.idleUntil(20000, () -> !frames.isShown() && gridShowsThePhotos(grid)));
		assertEquals(top(grid), top(webPage));
		host.tapItem("gridView", 2);
		assertEquals("javascript:show(2)", lastUrl());
		assertEquals("{\"cid\":\"3\"}", infos());

		// the album: reflected pictures; the selected one's name and date show, and a tap on it opens its href
		set("\"style\":3,\"layout\":2", "javascript:album()");
		AdapterView<?> album = activity.findViewById(R.id.overflowGalleryView);
		assertTrue(host.idleUntil(20000, () -> !grid.isShown() && album.isShown() && shows(album.getSelectedView(), 1, photo(1) + "_reflect")));
		album.setSelection(2);
		host.idle(500);
		assertTrue(shows().containsAll(Arrays.asList("A3", "发布时间：2013-01-03")));
		host.tapItem("overflowGalleryView", 2);
		assertEquals("javascript:album()", lastUrl());
		assertEquals("{\"cid\":\"3\"}", infos());
	}

	@Test
	public void previewTogglesTheSlideShowWhichHoldsPinchZoomOff() throws Exception {
		launch();
		set("\"style\":2,\"layout\":1,\"imageWidth\":300,\"imageHeight\":200,\"enableMultiTouch\":true", "");
		PicGallery frames = activity.findViewById(R.id.galleryView);
		assertTrue(host.idleUntil(20000, () -> shows(frames.getSelectedView(), 1, photo(1))));
		assertTrue(pinchZooms(frames));
		// a period starts the show (its first step a minute away), which turns zoom off; preview toggles it
		host.js("gallery.set({\"autoPlayPeriod\":60000})");
		assertFalse(pinchZooms(frames));
		host.js("gallery.preview()");
		assertTrue(pinchZooms(frames));
		host.js("gallery.preview()");
		assertFalse(pinchZooms(frames));
	}

	@Test
	public void anImageTheServerLacksKeepsItsPlaceholderInEachStyle() throws Exception {
		launch();
		String missing = ROOT + "img/missing.png";
		String content = ",\"visible\":true,\"content\":[{\"url\":\"" + missing + "\"},{\"url\":\"" + photo(1) + "\"}]})";
		host.js("gallery.set({\"style\":1,\"column\":2" + content);
		AdapterView<?> grid = activity.findViewById(R.id.gridView);
		assertTrue(host.idleUntil(20000, () -> shows(grid.getChildAt(1), 1, thumbnail(grid, 1))));
		assertTrue(placeholder(grid.getChildAt(0)));
		host.js("gallery.set({\"style\":3" + content);
		AdapterView<?> album = activity.findViewById(R.id.overflowGalleryView);
		assertTrue(host.idleUntil(20000, () -> shows(album.getChildAt(1), 1, photo(1) + "_reflect")));
		assertTrue(placeholder(album.getChildAt(0)));
		// multi-frame: the missing picture is the selected one; its neighbour is fetched beforehand
		host.js("gallery.set({\"style\":2" + content);
		assertTrue(host.idleUntil(20000, () -> ImageCache.getInstance(host.app).getBitmap(photo(1)) != null));
		assertTrue(placeholder(((PicGallery) activity.findViewById(R.id.galleryView)).getSelectedView()));
		assertNull(ImageCache.getInstance(host.app).getBitmap(missing));
		assertSame(activity, host.top());
	}

	/** The loaders read the device's clock, which stands still between looper steps: loads that start together read one millisecond. */
	@Test
	@Config(instrumentedPackages = "com.obvanex.appmill.download")
	public void picturesLoadedTogetherEachShowTheirOwnPhoto() throws Exception {
		launch();
		// six pictures, each its own URL, load at once in the album
		String[] urls = IntStream.range(0, 6).mapToObj(i -> photo(i % 3 + 1) + "?" + i).toArray(String[]::new);
		host.js("gallery.set({\"style\":3,\"visible\":true,\"content\":[{\"url\":\"" + String.join("\"},{\"url\":\"", urls) + "\"}]})");
		AdapterView<?> album = activity.findViewById(R.id.overflowGalleryView);
		assertTrue(host.idleUntil(20000, () -> IntStream.range(0, 6).allMatch(i -> shows(album.getChildAt(i), i % 3 + 1, urls[i] + "_reflect"))));
	}

	@Test
	public void aPictureThatArrivesAfterTheFramesAreLaidOutShowsOnTheSelectedFrame() throws Exception {
		launch();
		// the picture's server answers once the frame shows its placeholder; zoom is off
		CountDownLatch laidOut = new CountDownLatch(1);
		HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		late.createContext("/", ex -> {
			try {
				laidOut.await();
			} catch (InterruptedException e) {
				return;
			}
			byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/img/photo1.png"));
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		late.start();
		String url = "http://127.0.0.1:" + late.getAddress().getPort() + "/photo1.png";
		host.js("gallery.set({\"style\":2,\"visible\":true,\"content\":[{\"url\":\"" + url + "\"}]})");
		PicGallery frames = activity.findViewById(R.id.galleryView);
		assertTrue(host.idleUntil(20000, () -> placeholder(frames.getSelectedView())));
		laidOut.countDown();
		assertTrue(host.idleUntil(20000, () -> shows(frames.getSelectedView(), 1, url)));
		late.stop(0);
	}

	@Test
	public void aPanelBackgroundScaledFromACachedPictureLeavesThePictureWhole() throws Exception {
		launch();
		// the site's background (64x64, cached and shown behind the page) becomes the header's too
		String bg = ROOT + "img/bg.png";
		assertTrue(host.idleUntil(20000, () -> ImageCache.getInstance(host.app).getBitmap(bg) != null));
		Bitmap cached = ImageCache.getInstance(host.app).getBitmap(bg);
		host.js("ui.setToolbar({\"identifier\":1,\"visible\":true,\"bgImg\":\"" + bg + "\"})");
		assertFalse(cached.isRecycled());
	}

	/** A picture shows, but none of the photos. */
	private static boolean placeholder(View v) {
		int c = colour(v);
		return c != 0 && c != COLOURS[1] && c != COLOURS[2] && c != COLOURS[3];
	}

	/** Two fingers on the picture spread from 100 to 200 px apart, then the first drags on alone: answers whether the zoom view over it doubled and then moved by that finger's step. */
	private boolean pinchZooms(PicGallery frames) {
		View picture = frames.getSelectedView(), zoom = activity.findViewById(R.id.img_zoom);
		int x = picture.getLeft() + picture.getWidth() / 2, y = picture.getTop() + picture.getHeight() / 2, second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		long t = SystemClock.uptimeMillis();
		frames.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, x - 50, y));
		frames.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | second, x - 50, y, x + 50, y));
		int before = zoom.getWidth();
		frames.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, x - 100, y, x + 100, y));
		boolean zoomed = zoom.isShown() && before > 0 && zoom.getWidth() == 2 * before;
		frames.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_UP | second, x - 100, y, x + 100, y));
		int end = x - 100, left = zoom.getLeft();
		if (zoomed) {
			frames.dispatchTouchEvent(touch(t + 100, MotionEvent.ACTION_MOVE, end -= 10, y));
			zoomed = zoom.getLeft() == left - 10;
		}
		frames.dispatchTouchEvent(touch(t + 100, MotionEvent.ACTION_UP, end, y));
		host.idle(300);
		return zoomed;
	}

	private static MotionEvent touch(long t, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			(props[i] = new MotionEvent.PointerProperties()).id = i;
			(coords[i] = new MotionEvent.PointerCoords()).x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
