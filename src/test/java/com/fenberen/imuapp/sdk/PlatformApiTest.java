/*
 * Calls UserApi's platform methods against a PlatformServer started on a free port. It checks both
 * the JSON each returns and the lines the server records. The first test logs in and uses the
 * returned user id for favourites, feedback, follows and sharing. The second covers refused
 * logins, and expired sessions with exactly one automatic re-login inside HttpRequest. It also
 * covers error codes the platform passes back and IOException from the uac calls once the settings
 * are cleared and the server points at an offline path.
 */
package com.fenberen.imuapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.utils.HttpRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;
import start.Host;

/** The SDK's platform calls, made as README's example makes them. */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiTest {

	static final String ACCESS_KEY = "appmill-demo-key";
	Activity activity;
	PlatformServer platform;
	String imsi;

	@Before
	public void device() throws Exception {
		// The Host is constructed but not kept; the test relies only on its construction.
		new Host();
		platform = PlatformServer.start(0);
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The IMSI is read back through the SDK, so logins use what SystemUtil derives from the
		// subscriber id set above.
		imsi = SystemUtil.getImsi(activity);
	}

	@Test
	public void loginFavouritesFeedbackFollowsAndShareAnswerFromThePlatform() throws Exception {
		// login returns JSON text and also stores the user in MusicApplication, which the next two
		// asserts read.
		JSONObject user = new JSONObject(UserApi.login(imsi, "1", "appmill", "1.0", ACCESS_KEY));
		int userId = user.getInt("userId");
		assertEquals(1001, userId);
		assertEquals(1001, MusicApplication.getUser().getUserId());
		assertEquals("小林", MusicApplication.getUser().getNickName());

		// Total is the favourite count after the change: 2 after adding 202, then 1 after removing
		// 201.
		assertEquals(2, new JSONObject(UserApi.addToFavorite(userId, 202)).getInt("Total"));
		JSONArray tracks = new JSONObject(UserApi.queryFavorite(1, 20, true)).getJSONArray("Tracks");
		// Index 1 is track 202; with true as the third argument each track carries its LRC lyrics.
		assertEquals(202, tracks.getJSONObject(1).getInt("TrackId"));
		assertTrue(tracks.getJSONObject(1).getString("LRC").contains("晚风"));
		assertEquals(1, new JSONObject(UserApi.removeFromFavorite(userId, 201)).getInt("Total"));

		assertEquals(0, new JSONObject(UserApi.feedback(userId, 7, 202, "95", 201, UserApi.FEEDBACK_ACTION_PLAYED, imsi, "",
				"晚风 Evening", "Appmill", 0, 0)).getInt("Result"));
		// The recorded line shows what reached the server: FEEDBACK_ACTION_PLAYED arrives as
		// action=5 with user 1001, radio 7, track 202.
		assertTrue(platform.received().contains("feedback user=1001 radio=7 track=202 action=5"));

		JSONArray follows = new JSONObject(UserApi.getFollows(1, userId, 0, 1, 20, ACCESS_KEY)).getJSONArray("Users");
		assertEquals("阿陈", follows.getJSONObject(0).getString("NickName"));
		assertEquals(2, follows.length());
		JSONObject shared = new JSONObject(UserApi.addShare(userId, "好歌推荐：晚风 & 晨曲", 0, ACCESS_KEY));
		assertEquals(0, shared.getInt("Result_Code"));
		// The content arrives unchanged, including the ampersand and Chinese text.
		assertTrue(platform.received().contains("share user=1001 content=好歌推荐：晚风 & 晨曲"));
	}

	@Test
	public void expiredSessionIsRenewedOnceAndPlatformErrorsArePassedOn() throws Exception {
		// An IMSI the platform does not know gives exId -2; a wrong access key gives -7.
		assertEquals("-2", new JSONObject(UserApi.login("460001111111111", "1", "appmill", "1.0", ACCESS_KEY)).getString("exId"));
		assertEquals("-7", new JSONObject(UserApi.login(imsi, "1", "appmill", "1.0", "not-the-key")).getString("exId"));
		String favorites = "Page=1&Pagesize=20&ClientType=1&ProductType=1&ReturnLRC=0";
		// an expired session and a re-login that the platform refuses: one retry, then nothing
		platform.expireSessions();
		assertNull(HttpRequest.HttpRequest4JsonObj("auth.do?cmd=queryRadioFavorities&", favorites, false));

		UserApi.login(imsi, "1", "appmill", "1.0", ACCESS_KEY);
		platform.expireSessions();
		// Login lines are counted before the call, so the assert below proves exactly one re-login
		// happened during it.
		long logins = platform.received().stream().filter(l -> l.equals("login user=1001")).count();
		JSONObject page = HttpRequest.HttpRequest4JsonObj("auth.do?cmd=queryRadioFavorities&", favorites, false);
		assertNotNull(page.getJSONArray("Tracks"));
		assertEquals(logins + 1, platform.received().stream().filter(l -> l.equals("login user=1001")).count());

		platform.expireSessions();
		// Platform errors come back as exId or Result_Code values rather than exceptions: -33
		// here, 1 for a wrong key, 2 for unknown user 4242.
		assertEquals("-33", new JSONObject(UserApi.queryFavorite(1, 20, false)).getString("exId"));
		assertEquals(1, new JSONObject(UserApi.addShare(1001, "hi", 0, "not-the-key")).getInt("Result_Code"));
		assertEquals(2, new JSONObject(UserApi.getFollows(1, 4242, 0, 1, 20, ACCESS_KEY)).getInt("Result_Code"));

		// the platform's settings (the uac address) cannot be had: the uac calls fail as network calls do
		MusicApplication.setProperties(null);
		MusicApplication.setServer("http://api.radio-service.example/offline/");
		assertThrows(IOException.class, () -> UserApi.getFollows(1, 1001, 0, 1, 20, ACCESS_KEY));
		assertThrows(IOException.class, () -> UserApi.addShare(1001, "hi", 0, ACCESS_KEY));
		// The server address is set back so later calls reach the platform again.
		MusicApplication.setServer("http://api.radio-service.example/radio/");
	}
}
