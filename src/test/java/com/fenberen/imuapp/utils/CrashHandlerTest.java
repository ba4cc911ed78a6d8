/*
 * Checks that a CrashHandler set as the default uncaught-exception handler reacts to an exception
 * thrown on a worker thread in three ways. It shows a toast with the exception message, hands the
 * exception on to the default handler that was set before it, and writes one report file whose
 * name starts with the current GMT+8 date and which holds the stack trace with its cause. The
 * earlier default handler is put back in the finally block, so later tests in the same JVM keep
 * their own handler.
 */
package com.fenberen.imuapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.format.Time;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.Host;

/** CrashHandler installed by its caller as README's example installs it. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void uncaughtExceptionShowsToastAndWritesReportWithTheException() throws Exception {
		Host host = new Host();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Throwable> platform = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// the platform's own handler, which ends the process on a device
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> platform.add(e));
		try {
			// The recording lambda has to be the default before CrashHandler is built, because the
			// single entry later expected in platform is how the test sees the exception passed
			// on.
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(activity.getApplicationContext()));
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("playlist is empty", new ArithmeticException("/ by zero"));
			}, "worker");
			worker.start();
			// join only waits for the worker to die; the toast is posted through the main looper
			// afterwards, which is why the check idles until the text appears.
			worker.join();
			assertTrue(host.idleUntil(10000, () -> "程序出错啦：playlist is empty".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals(1, platform.size());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Expecting exactly one report assumes the report directory held no files from earlier
		// runs.
		File[] reports = new File(CrashHandler.FILE_PAHT).listFiles();
		assertEquals(1, reports.length);
		Time now = new Time("GMT+8");
		now.setToNow();
		// Time.month is zero-based, hence the +1; a crash in March gives month 2, formatted as 03,
		// so the prefix reads crash-YYYY03DD-.
		assertTrue(reports[0].getName().startsWith(String.format("crash-%d%02d%02d-", now.year, now.month + 1, now.monthDay)));
		String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
		assertTrue(report.contains("java.lang.IllegalStateException: playlist is empty"));
		assertTrue(report.contains("Caused by: java.lang.ArithmeticException: / by zero"));
	}
}
