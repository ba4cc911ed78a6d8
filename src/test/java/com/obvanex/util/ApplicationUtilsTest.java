/*
 * Reads another installed package's resources and shared preferences by name through
 * ApplicationUtils. The first test uses the app's own package: a known string name returns the
 * same text as R.string, and unknown string and drawable names return null. The second installs a
 * sibling package whose data directory sits beside the app's own. It writes that package's
 * preferences XML file by hand and checks that getBooleanFromPackage returns the stored false, not
 * the default true.
 */
package com.obvanex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.obvanex.appmill_m188.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app reads from an installed app's package: its resources and its push preference. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationUtilsTest {

	@Test
	public void anUnknownResourceNameGivesNull() {
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		assertEquals(app.getString(R.string.package_prefix), ApplicationUtils.getStringFromPackage(app, pkg, "package_prefix"));
		assertNull(ApplicationUtils.getStringFromPackage(app, pkg, "no_such_string"));
		assertNull(ApplicationUtils.getDrawableFromPackage(app, pkg, "no_such_drawable"));
	}

	@Test
	public void theSwitchOfAnAppForCurrentPlatformsIsRead() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String sibling = "com.obvanex.appmill_m200";
		PackageInfo pi = new PackageInfo();
		pi.packageName = sibling;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = sibling;
		pi.applicationInfo.targetSdkVersion = 35;
		// The data directory sits next to the app's own, under the sibling's package name, so the
		// file written below lies where the installed package says its data is.
		pi.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), sibling).getAbsolutePath();
		shadowOf(app.getPackageManager()).installPackage(pi);
		// that app switched its push messages off
		File prefs = new File(pi.applicationInfo.dataDir, "shared_prefs/localpreferece_" + sibling + ".xml");
		prefs.getParentFile().mkdirs();
		// Standard shared-preferences XML with one boolean entry, push_message, set to false.
		Files.write(prefs.toPath(), "<map><boolean name=\"push_message\" value=\"false\" /></map>".getBytes(StandardCharsets.UTF_8));
		// The default passed is true, so a false result can only come from the file.
		assertFalse(ApplicationUtils.getBooleanFromPackage(app, sibling, "localpreferece_" + sibling, "push_message", true));
	}
}
