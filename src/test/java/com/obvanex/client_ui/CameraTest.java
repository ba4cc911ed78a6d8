/*
 * Checks camera.getPicture from end to end. The page's JSON options choose a capture intent or a
 * chooser intent. The picture that comes back is scaled to the target size and returned
 * base64-encoded with its URI through javascript:onSuccess(...). Cancelled or unreadable results
 * reach onFail with a message. Native graphics and the DecodingMediaImages shadow let the returned
 * bytes be decoded and measured.
 */
package com.obvanex.client_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.obvanex.appmill_m188.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import standin.ContentServer;
import start.DecodingMediaImages;
import start.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DecodingMediaImages.class)
public class CameraTest {

	private Host host;
	private Activity activity;

	private void launch() throws Exception {
		ContentServer.start(8188);
		host = new Host();
		activity = host.launch();
		assertTrue(host.idleUntil(10000, () -> activity.findViewById(R.id.splash).getVisibility() == View.GONE));
	}

	private String lastUrl() {
		return shadowOf((WebView) host.webViews().get(0)).getLastLoadedUrl();
	}

	/** The argument of the javascript:fn(...) call the page got. */
	private JSONObject callArgument(String fn) throws Exception {
		// Strips the javascript:fn( prefix and the closing parenthesis, leaving the JSON object.
		// The prefix check passes the URL as the failure message.
		String url = lastUrl();
		assertTrue(url, url.startsWith("javascript:" + fn + "("));
		return new JSONObject(url.substring(("javascript:" + fn + "(").length(), url.length() - 1));
	}

	private static Bitmap decode(String dataurl) {
		// Decodes the returned base64 back to image bytes so the picture's size can be measured.
		byte[] jpeg = Base64.decode(dataurl, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	@Test
	public void cameraPhotoComesBackScaledToTheTargetSize() throws Exception {
		launch();
		host.js("camera.getPicture('{\"sourceType\":\"CAMERA\",\"targetWidth\":320,\"targetHeight\":320,\"quality\":80,"
				+ "\"encodingType\":\"JPEG\",\"onSuccess\":\"got\",\"onFail\":\"failed\"}')");
		// peek leaves the intent queued, so startPending can still deliver the capture's result.
		Intent capture = shadowOf(host.app).peekNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null);
		host.startPending();
		JSONObject result = callArgument("got");
		assertTrue(result.getString("fileuri"), result.getString("fileuri").startsWith("content://media/"));
		// The scale is min(320/640, 320/480) = 0.5, so 640x480 becomes 320x240.
		Bitmap photo = decode(result.getString("dataurl"));
		// 640x480 fitted into 320x320 keeps its shape
		assertEquals(320, photo.getWidth());
		assertEquals(240, photo.getHeight());
	}

	@Test
	public void libraryPictureComesBackWithItsUri() throws Exception {
		launch();
		host.js("camera.getPicture('{\"sourceType\":\"PHOTOLIBRARY\",\"targetHeight\":120,\"onSuccess\":\"got\",\"onFail\":\"failed\"}')");
		Intent chooser = shadowOf(host.app).peekNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		host.startPending();
		JSONObject result = callArgument("got");
		assertTrue(result.getString("fileuri"), result.getString("fileuri").endsWith("/photo.jpg"));
		Bitmap picture = decode(result.getString("dataurl"));
		// Only targetHeight is given; the picture comes back 120 high, with a width of 160 that
		// keeps a 4:3 shape.
		assertEquals(160, picture.getWidth());
		assertEquals(120, picture.getHeight());
	}

	@Test
	public void cancelledOrUnreadablePictureCallsOnFailOnly() throws Exception {
		launch();
		host.js("camera.getPicture('{\"sourceType\":\"CAMERA\",\"onSuccess\":\"got\",\"onFail\":\"failed\"}')");
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// Answers the pending request directly with RESULT_CANCELED and no data, then idles so the
		// onFail call can load.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		host.idle(500);
		assertEquals("Camera cancelled.", callArgument("failed").getString("message"));

		host.js("camera.getPicture('{\"sourceType\":\"SAVEDPHOTOALBUM\",\"onSuccess\":\"got\",\"onFail\":\"failed\"}')");
		asked = shadowOf(activity).getNextStartedActivityForResult();
		// A file URI whose file was never written, so reading it fails.
		Uri gone = Uri.fromFile(new File(activity.getCacheDir(), "deleted.jpg"));
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(gone));
		host.idle(500);
		assertEquals("Error retrieving image.", callArgument("failed").getString("message"));

		// onFail is named unread here so the check below cannot pass on the previous step's
		// identical message.
		host.js("camera.getPicture('{\"sourceType\":\"PHOTOLIBRARY\",\"onSuccess\":\"got\",\"onFail\":\"unread\"}')");
		asked = shadowOf(activity).getNextStartedActivityForResult();
		File text = new File(activity.getCacheDir(), "notes.jpg");
		java.nio.file.Files.write(text.toPath(), "not a picture".getBytes());
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		host.idle(500);
		assertEquals("Error retrieving image.", callArgument("unread").getString("message"));
	}
}
