/*
 * Exercises UserApi.doWXShare with WeChat installed or absent and checks the requests WXAPIStandIn
 * records. A null scene returns 7 and opens WXShareDialogActivity for result; its list rows choose
 * friend or timeline. TOFRIEND and TOTIMELINE send directly. share builds a ShareObject whose type
 * selects text (0), image (1) or web page (2) content. The third test walks the error results: 1
 * without WeChat, 2 with version 0x21020000, 9 without an app id, 3 without content, 4 for an
 * image type without an image.
 */
package com.fenberen.imuapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.widget.ListView;

import com.fenberen.imuapp.activity.WXShareDialogActivity;
import com.fenberen.imuapp.model.ResultMessage;
import com.fenberen.imuapp.model.ShareObject;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIStandIn;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import start.Host;

/** WeChat shares through UserApi.doWXShare, as README's example calls it. */
@RunWith(RobolectricTestRunner.class)
public class WXShareTest {

	/**
	 * Every successful send registers this id once, so getRegisteredAppIds grows by one per share.
	 */
	static final String WX_APP_ID = "wx4d2a9c0appmill";
	Host host;
	Activity caller;

	@Before
	public void device() throws Exception {
		host = new Host();
		caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Cleared before each test so lastSent and the registration list reflect only this test's
		// requests.
		WXAPIStandIn.clearRecords();
	}

	void installWeChat(int versionCode) {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.versionCode = versionCode;
		shadowOf(caller.getPackageManager()).installPackage(wechat);
	}

	static ShareObject share(int type) {
		ShareObject so = new ShareObject();
		so.setType(type);
		so.setText("好歌推荐：晚风");
		so.setWebPageUrl("http://appmill.example.com:8188/music.html");
		so.setWebPageTitle("音乐");
		so.setWebPageDescription("晨曲与晚风");
		return so;
	}

	static SendMessageToWX.Req lastSent() {
		List<?> sent = WXAPIStandIn.getSentRequests();
		// The newest recorded request; throws if nothing was sent.
		return (SendMessageToWX.Req) sent.get(sent.size() - 1);
	}

	@Test
	public void dialogAndDirectSharesReachWeChatWithTheirContent() throws Exception {
		installWeChat(0x21020001);
		// A null scene sends nothing yet: it returns 7 and starts the choice dialog for result
		// with request code 198.
		assertEquals(7, UserApi.doWXShare(null, caller, share(0), WX_APP_ID).getResultCode());
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(198, started.requestCode);
		WXShareDialogActivity dialog = (WXShareDialogActivity) host.startActivity(started.intent);
		List<String> texts = new ArrayList<String>();
		Host.texts(dialog.getWindow().getDecorView(), texts, true);
		assertEquals(List.of("微信分享", "分享给微信好友", "分享给微信朋友圈"), texts);
		ListView list = findList(dialog.getWindow().getDecorView());
		// Row 1 is the timeline row, the second of the two share texts listed above.
		list.performItemClick(list.getChildAt(1), 1, 1);
		host.idle(200);
		// The result comes back twice, as a ResultMessage extra and as the activity's result code,
		// both 0.
		ResultMessage result = (ResultMessage) shadowOf(dialog).getResultIntent().getSerializableExtra("ResultMessage");
		assertEquals(0, result.getResultCode());
		assertEquals(0, shadowOf(dialog).getResultCode());
		assertTrue(dialog.isFinishing());
		assertEquals(List.of(WX_APP_ID), WXAPIStandIn.getRegisteredAppIds());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastSent().scene);
		assertEquals("好歌推荐：晚风", ((WXTextObject) lastSent().message.mediaObject).text);

		ShareObject image = share(1);
		// The 300x200 bitmap becomes both the image data and the thumbnail, each checked below.
		image.setImage(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		assertEquals(0, UserApi.doWXShare("TOFRIEND", caller, image, WX_APP_ID).getResultCode());
		assertEquals(SendMessageToWX.Req.WXSceneSession, lastSent().scene);
		assertNotNull(((WXImageObject) lastSent().message.mediaObject).imageData);
		assertNotNull(lastSent().message.thumbData);

		assertEquals(0, UserApi.doWXShare("TOTIMELINE", caller, share(2), WX_APP_ID).getResultCode());
		assertEquals("http://appmill.example.com:8188/music.html", ((WXWebpageObject) lastSent().message.mediaObject).webpageUrl);
		assertEquals("音乐", lastSent().message.title);
		// Three sends in this test, each registering the app id again.
		assertEquals(List.of(WX_APP_ID, WX_APP_ID, WX_APP_ID), WXAPIStandIn.getRegisteredAppIds());
	}

	@Test
	public void imageShareThroughTheDialogKeepsItsPicture() throws Exception {
		installWeChat(0x21020001);
		ShareObject image = share(1);
		image.setImage(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		assertEquals(7, UserApi.doWXShare(null, caller, image, WX_APP_ID).getResultCode());
		// the device hands the dialog its intent as a Parcel
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a Parcel and reading it back from position 0 makes the image
		// travel as the dialog would receive it.
		shadowOf(caller).getNextStartedActivityForResult().intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		WXShareDialogActivity dialog = (WXShareDialogActivity) host.startActivity(Intent.CREATOR.createFromParcel(parcel));
		ListView list = findList(dialog.getWindow().getDecorView());
		// Row 0 is the friends row, which sends to WXSceneSession.
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.idle(200);
		assertEquals(0, ((ResultMessage) shadowOf(dialog).getResultIntent().getSerializableExtra("ResultMessage")).getResultCode());
		assertEquals(SendMessageToWX.Req.WXSceneSession, lastSent().scene);
		assertNotNull(((WXImageObject) lastSent().message.mediaObject).imageData);
	}

	static ListView findList(android.view.View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				// Depth first; the first ListView found is returned, null when there is none.
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	@Test
	public void sharesWithoutWeChatAppIdOrContentGetTheirResultCodes() throws Exception {
		// No WeChat package installed yet, so result 1.
		assertEquals(1, UserApi.doWXShare("TOFRIEND", caller, share(0), WX_APP_ID).getResultCode());
		installWeChat(0x21020000);
		assertEquals(2, UserApi.doWXShare("TOTIMELINE", caller, share(0), WX_APP_ID).getResultCode());
		assertEquals(9, UserApi.doWXShare("TOFRIEND", caller, share(0), null).getResultCode());
		ResultMessage empty = UserApi.doWXShare("TOFRIEND", caller, null, WX_APP_ID);
		assertEquals(3, empty.getResultCode());
		ShareObject noImage = share(1);
		assertEquals(4, UserApi.doWXShare("TOFRIEND", caller, noImage, WX_APP_ID).getResultCode());
		// None of these failures sent a request.
		assertTrue(WXAPIStandIn.getSentRequests().isEmpty());
	}
}
