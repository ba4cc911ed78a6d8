/*
 * Starts the Downloader activity with an explicit intent carrying a "url" extra and follows it
 * against a local server on port 8188 and against com.sun HttpServer instances bound to free
 * ports. The first test checks a full download: the percent text, a progress bar sized in bytes,
 * the installer intent on completion and again from the update button, and that the ok and cancel
 * buttons close the screen. The second checks that a missing file, or a response without
 * Content-Length, ends in a failure toast, a finished activity and no installer. The third checks
 * that a large download still reaches 100% and that cancel stops the download before any installer
 * starts.
 */
package com.obvanex.appmill.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanex.appmill_m188.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentServer;
import start.Host;

/** The Downloader activity, which nothing in the tree starts: an explicit intent with "url". */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

	/**
	 * Served by the ContentServer that each test starts on port 8188.
	 */
	private static final String PACKAGE_URL = "http://127.0.0.1:8188/update/appmill.apk";

	private static Activity start(Host host, String url) throws Exception {
		// The class name is set directly on the intent, so no intent filter is needed to reach the
		// activity.
		return host.startActivity(new Intent().setClassName(host.app, Downloader.class.getName()).putExtra("url", url));
	}

	@Test
	public void downloadsWithProgressThenUpdateOpensInstallerAndOkOrCancelClose() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		// The expected size is read from the very file the local server sends, so the bar's max
		// and progress are compared with the real byte count.
		long size = new File("stubs/server/data/update/appmill.apk").length();
		Activity downloader = start(host, PACKAGE_URL);
		TextView progressText = downloader.findViewById(R.id.title);
		assertTrue(host.idleUntil(10000, () -> progressText.getText().toString().equals("已下载：100%")));
		assertEquals("appmill.apk", ((TextView) downloader.findViewById(R.id.description)).getText().toString());
		ProgressBar bar = downloader.findViewById(R.id.progress_bar);
		assertEquals(size, bar.getMax());
		assertEquals(size, bar.getProgress());

		// on completion it opens the installer itself, and again from its update button
		assertTrue(host.idleUntil(20000, () -> shadowOf(host.app).getNextStartedActivity() != null));
		// The idle wait above already took the automatic installer intent, so the intent read next
		// can only come from the update button.
		host.tap("update");
		Intent installer = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(Uri.parse(installer.getDataString()).getPath());
		assertEquals("appmill.apk", apk.getName());
		assertEquals(size, apk.length());
		assertTrue(downloader.isFinishing());

		// Each button is tried on a fresh Downloader, because the one above is already finishing.
		for (String button : new String[] { "ok", "cancel" }) {
			Activity other = start(host, PACKAGE_URL);
			host.tap(button);
			assertTrue(button, other.isFinishing());
		}
	}

	@Test
	public void packageMissingOrWithoutContentLengthEndsInFailureToast() throws Exception {
		ContentServer.start(8188);
		Host host = new Host();
		// a server that sends its package chunked, without Content-Length
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			// A response length of 0 makes the JDK server use chunked transfer encoding, so the
			// client gets no Content-Length header.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(new byte[4096]);
			}
		});
		chunked.start();
		try {
			String[] urls = { "http://127.0.0.1:8188/update/missing.apk",
					"http://127.0.0.1:" + chunked.getAddress().getPort() + "/update/streamed.apk" };
			for (String url : urls) {
				// Toasts are counted before each attempt, so only the toasts raised by this URL
				// are searched.
				int toastsBefore = shadowOf(host.app).getShownToasts().size();
				Activity downloader = start(host, url);
				assertTrue(url, host.idleUntil(10000, () -> toastTexts(host, toastsBefore).contains("连接错误")));
				// the download thread finishes the activity after it has sent the failure
				assertTrue(url, host.idleUntil(10000, downloader::isFinishing));
				// A null here means the failed download did not go on to start an installer.
				assertTrue(url, shadowOf(host.app).getNextStartedActivity() == null);
			}
		} finally {
			chunked.stop(0);
		}
	}

	@Test
	public void bigPackageShowsItsTruePercentAndCancelStopsTheDownloadBeforeTheInstaller() throws Exception {
		Host host = new Host();
		// 22,000,000 × 100 = 2,200,000,000, which is above 2,147,483,647, so a percent worked out
		// as received bytes times 100 in int arithmetic would leave the int range before 100%.
		int size = 22_000_000; // more bytes than Integer.MAX_VALUE / 100
		CountDownLatch release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets the held request block on the latch without stalling the other
		// request.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			// For held.apk the handler stops after its first flushed megabyte until release opens,
			// which keeps the download in progress while cancel is tapped.
			boolean held = ex.getRequestURI().getPath().endsWith("held.apk");
			// A fixed length makes the server send Content-Length, and the loop then writes 22
			// chunks of 1,000,000 bytes.
			ex.sendResponseHeaders(200, size);
			try (OutputStream out = ex.getResponseBody()) {
				for (int sent = 0; sent < size; sent += 1_000_000) {
					out.write(new byte[1_000_000]);
					out.flush();
					if (held && sent == 0)
						release.await();
				}
			} catch (IOException | InterruptedException e) {
				// the app stopped reading
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			Activity big = start(host, base + "/big.apk");
			TextView progressText = big.findViewById(R.id.title);
			assertTrue(progressText.getText().toString(), host.idleUntil(60000, () -> progressText.getText().toString().equals("已下载：100%")));
			assertTrue(host.idleUntil(20000, () -> shadowOf(host.app).getNextStartedActivity() != null));

			// cancel while the package comes: the screen closes and no installer follows
			Activity held = start(host, base + "/held.apk");
			TextView heldText = held.findViewById(R.id.title);
			assertTrue(host.idleUntil(10000, () -> heldText.getText().toString().startsWith("已下载：")));
			host.tap("cancel");
			assertTrue(held.isFinishing());
			release.countDown();
			// After the server is released, this waits until no live thread is a DownloadThread,
			// so a thread that ignored the cancel would have had time to ask for the installer.
			assertTrue(host.idleUntil(20000, () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownloadThread)));
			// Draining the main looper runs anything the thread posted, so a queued installer
			// start would show up in the next check.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(host.app).getNextStartedActivity());
		} finally {
			// Repeated here so that a failed assertion does not leave the server thread blocked;
			// countDown on a latch already at zero has no effect.
			release.countDown();
			server.stop(0);
		}
	}

	/**
	 * Collects the texts of toasts shown from index from onward, skipping toasts that have no
	 * view.
	 */
	private static List<String> toastTexts(Host host, int from) {
		List<String> out = new ArrayList<>();
		List<Toast> toasts = shadowOf(host.app).getShownToasts();
		for (int i = from; i < toasts.size(); i++)
			if (toasts.get(i).getView() != null)
				Host.texts(toasts.get(i).getView(), out, false);
		return out;
	}
}
