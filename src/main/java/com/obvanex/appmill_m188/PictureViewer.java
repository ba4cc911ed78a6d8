/*
 * Shows a single image from the URL extra and picks the source by the string's form: http or https
 * through ImageCache with a background load, strings containing "base64" by decoding, and anything
 * else as a content URI read through MediaStore.
 */
package com.obvanex.appmill_m188;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obvanex.appmill.download.ImageLoadTask;
import com.obvanex.appmill.download.CacheFirstImageLoadTask;
import com.obvanex.util.AppConstants;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.ImageCache;

import java.io.FileNotFoundException;
import java.io.IOException;

public class PictureViewer extends BaseActivity {
	
	ImageView imageView;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_viewer);
		imageView = (ImageView) findViewById(R.id.image);
		String url = getIntent().getStringExtra(AppConstants.extraImageUrl);
		// The URL extra is required: a null value throws here. http and https URLs use the cache
		// first and load in the background only on a miss.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			Bitmap bitmap = ImageCache.getInstance(activity).getBitmap(url);
			imageView.setImageBitmap(bitmap);
			if (bitmap == null) {
				// The third argument is true here because this branch runs only on a cache miss;
				// PictureLoadCallback receives the URL.
				ImageLoadTask task = new ImageLoadTask(activity, imageView, bitmap == null, false, new PictureLoadCallback(this,url));
				new CacheFirstImageLoadTask(task).execute(new String[]{url});
			}
		} else if(url.contains("base64")){
			Bitmap bitmap = ButtonRenderer.decodeBase64Bitmap(url);
			imageView.setImageBitmap(bitmap);
		}
		else {
			Uri imageUri = Uri.parse(url);
			ContentResolver cr = this.getContentResolver();
			Bitmap bitmap = null;

			try {
				// On a read failure the exception is printed and the view gets a null bitmap.
				bitmap = MediaStore.Images.Media.getBitmap(cr,imageUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageView.setImageBitmap(bitmap);
		}
	}
	/**
	 * Assigned when the object is constructed, before onCreate, so the cache and load task get
	 * this activity.
	 */
	Activity activity = this;
}
