/*
 * Drives the e-book reader from the page's eBook.readBook call, after a launched app has hidden
 * its splash. Pages are checked as pixels drawn from the window in native graphics mode: the
 * background and footer colours, swipes turning forward and back, and reopening on the page that
 * was left. Further tests reach the end page and its link, download and back buttons, open options
 * that lack the link button, and a missing book that ends the dialog with a failure toast and
 * leaves no file.
 */
package com.obvanex.appmill_m188;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obvanex.util.AppConstants;
import com.obvanex.util.BookDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.ContentServer;
import start.Host;

/** eBook.readBook from the page: the book downloaded with its dialog, read page by page, resumed, ended. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EbookReaderTest {

	private static final String ROOT = "http://127.0.0.1:8188/";

	/**
	 * The options JSON is a string argument inside a JavaScript call, so its quotes are escaped
	 * twice: once for the JavaScript string literal and once for Java, which gives the \\\"
	 * sequences.
	 */
	private static String readBook(String url) {
		return "eBook.readBook(\"{\\\"bookUrl\\\":\\\"" + url + "\\\",\\\"bookTitle\\\":\\\"示例图书\\\",\\\"bookoptions\\\":{"
				+ "\\\"show_footer_page\\\":1,"
				+ "\\\"client_download_button\\\":{\\\"href\\\":\\\"" + ROOT + "update/appmill.apk\\\",\\\"text\\\":\\\"下载客户端\\\",\\\"show\\\":1},"
				+ "\\\"book_link_button\\\":{\\\"href\\\":\\\"" + ROOT + "index.html\\\",\\\"text\\\":\\\"返回首页\\\",\\\"show\\\":1}}}\")";
	}

	/**
	 * Returns only after the splash is gone, so the page can run JavaScript.
	 */
	private static Host start() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		Activity main = host.launch();
		assertTrue(host.idleUntil(15000, () -> main.findViewById(R.id.splash).getVisibility() == View.GONE));
		return host;
	}

	/** The page calls eBook.readBook; the device starts the reader; its progress dialog shows until the book is in. */
	private static ebookReader open(Host host, String url) throws Exception {
		host.js(readBook(url));
		host.startPending();
		Activity top = host.activities.get(host.activities.size() - 1).get();
		assertTrue(top instanceof ebookReader);
		// All shown dialogs are searched because the latest one need not be the progress dialog.
		boolean shown = false;
		for (Dialog d : ShadowDialog.getShownDialogs())
			shown |= d instanceof ProgressDialog && "正在连接网络…".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()));
		assertTrue("progress dialog shown", shown);
		// The book counts as loaded once the latest dialog is no longer showing.
		assertTrue(host.idleUntil(20000, () -> !ShadowDialog.getLatestDialog().isShowing()));
		return (ebookReader) top;
	}

	/** What the reader's window shows, drawn as the device would. */
	private static Bitmap shot(Activity a) {
		View decor = a.getWindow().getDecorView();
		// The decor must already be laid out; Bitmap.createBitmap rejects a width or height of
		// zero.
		int w = decor.getWidth(), h = decor.getHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		return bmp;
	}

	/** The text area of a page (above the footer line), as pixels. */
	private static int[] text(Bitmap page) {
		// Keeps the top three quarters of the rows, so an 800-pixel-high shot gives 600 rows and
		// leaves out the footer line.
		int rows = page.getHeight() * 3 / 4;
		int[] px = new int[page.getWidth() * rows];
		page.getPixels(px, 0, page.getWidth(), 0, 0, page.getWidth(), rows);
		return px;
	}

	/** A finger drawn across the page from x0 to x1, quickly. */
	private static void swipe(Host host, View page, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		float y = page.getHeight() / 2f;
		// Four events over 30 ms make a fast swipe, and the 1.5 s idle lets the page turn settle
		// before the next shot.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y, 0));
		host.idle(1500);
	}

	private static boolean near(int c, int rgb) {
		// Each RGB channel may differ by up to 5, and alpha is ignored, which allows for scaling
		// and blending.
		return Math.abs(((c >> 16) & 0xff) - ((rgb >> 16) & 0xff)) < 6 && Math.abs(((c >> 8) & 0xff) - ((rgb >> 8) & 0xff)) < 6
				&& Math.abs((c & 0xff) - (rgb & 0xff)) < 6;
	}

	@Test
	public void bookShowsPageByPageTurnsBothWaysAndReopensWhereLeft() throws Exception {
		Host host = start();
		ebookReader reader = open(host, ROOT + "books/sample.txt");
		View page = reader.findViewById(R.id.read_view);
		int w = page.getWidth();
		Bitmap first = shot(reader);
		// the page is drawn over the background image, its footer in the footer colour
		Bitmap bg = BitmapFactory.decodeResource(reader.getResources(), R.drawable.bg);
		// A pixel at the left edge, halfway down, is compared with the centre of the bg drawable.
		assertTrue(near(first.getPixel(3, first.getHeight() / 2), bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2)));
		int footerColor = reader.getResources().getColor(R.color.book_foot);
		boolean footer = false;
		// Searches the bottom tenth of the window for any pixel near the footer colour.
		for (int y = first.getHeight() * 9 / 10; y < first.getHeight(); y++)
			for (int x = 0; x < w; x++)
				footer |= near(first.getPixel(x, y), footerColor);
		assertTrue("footer drawn in book_foot", footer);

		// A right-to-left swipe turns to the next page; the left-to-right swipe after it must
		// bring back exactly the first page's pixels.
		swipe(host, page, w - 20, 40);
		int[] second = text(shot(reader));
		assertFalse(Arrays.equals(text(first), second));
		swipe(host, page, 20, w - 40);
		assertTrue(Arrays.equals(text(first), text(shot(reader))));
		swipe(host, page, w - 20, 40);
		assertTrue(Arrays.equals(second, text(shot(reader))));

		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(reader.isFinishing());
		// the device takes the finished reader down
		host.activities.get(host.activities.size() - 1).pause().stop().destroy();
		// Reopening the same URL must show the second page, the one the reader was closed on.
		ebookReader again = open(host, ROOT + "books/sample.txt");
		assertTrue(Arrays.equals(second, text(shot(again))));
	}

	@Test
	public void afterTheLastPageTheEndPageOffersLinkDownloadAndBack() throws Exception {
		Host host = start();
		ebookReader reader = open(host, ROOT + "books/sample.txt");
		View page = reader.findViewById(R.id.read_view);
		View end = reader.findViewById(R.id.read_next);
		// At most ten forward swipes, stopping as soon as the end page shows.
		for (int i = 0; i < 10 && end.getVisibility() != View.VISIBLE; i++)
			swipe(host, page, page.getWidth() - 20, 40);
		assertEquals(View.VISIBLE, end.getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		List<String> shows = new ArrayList<>();
		Host.texts(end, shows, true);
		assertEquals("示例图书", shows.get(0));
		// The second text is a clock in the form HH:MM.
		assertTrue(shows.get(1).matches("\\d\\d:\\d\\d"));
		assertEquals(List.of("返回首页", "下载客户端", "返回"), shows.subList(2, 5));

		// read_skip is the link button and opens OtherWebActivity with the link's href.
		host.tap("read_skip");
		Intent link = shadowOf(host.app).getNextStartedActivity();
		assertEquals(OtherWebActivity.class.getName(), link.getComponent().getClassName());
		assertEquals(ROOT + "index.html", link.getStringExtra(AppConstants.EXTRA_URL));
		host.tap("read_download");
		Intent download = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(ROOT + "update/appmill.apk", download.getDataString());
		host.tap("read_back");
		assertTrue(reader.isFinishing());
	}

	/** Book options without the link button: the reader still opens, with the download button as given and no link button. */
	@Test
	public void optionsWithoutTheLinkButtonStillOpenTheReader() throws Exception {
		Host host = start();
		// The regex removes the comma before book_link_button and that entry up to its closing
		// brace, leaving the rest of the options intact.
		host.js(readBook(ROOT + "books/sample.txt").replaceFirst(",[^,]*book_link_button[^}]*\\}", ""));
		host.startPending();
		Activity top = host.activities.get(host.activities.size() - 1).get();
		assertTrue(top instanceof ebookReader);
		assertEquals("下载客户端", ((ebookReader) top).downloadButton.getBookOptName());
		// A visible value of 0 for the link button is what the absent options are expected to
		// give.
		assertEquals(0, ((ebookReader) top).bookLinkButton.getVisible());
		assertTrue(host.idleUntil(20000, () -> !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void aBookTheServerLacksEndsTheDialogWithTheErrorAndLeavesNoFile() throws Exception {
		Host host = start();
		String url = ROOT + "books/missing.txt";
		// open still returns here, because the dialog closes once the download fails.
		ebookReader reader = open(host, url);
		assertTrue(reader.isFinishing());
		// the start's Wi-Fi tip toast repeats for its first 5 s, so the failure is looked for among all toasts;
		// TipDialog shows it from its timer, 100 ms after the reader gave up
		List<String> shown = new ArrayList<>();
		boolean told = host.idleUntil(10000, () -> {
			shown.clear();
			for (Toast t : shadowOf(host.app).getShownToasts())
				Host.texts(t.getView(), shown, false);
			return shown.contains("电子书下载失败，请稍后重试!");
		});
		assertTrue(shown.toString(), told);
		assertNotNull(BookDownloader.getStorageDir());
		// The reader is expected to leave no file named by hashName of the URL with a .txt suffix.
		assertFalse(new File(BookDownloader.getStorageDir(), AppConstants.hashName(url) + ".txt").exists());
	}
}
