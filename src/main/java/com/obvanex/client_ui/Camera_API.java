/*
 * Connects page JavaScript to the device camera and image picker. getPicture reads a JSON options
 * string, then takePicture or getImage starts an activity with a request code that encodes the
 * source type. onActivityResult decodes that code, loads and scales the bitmap, and reports back
 * by navigating to a javascript: URL that calls the function named in onSuccessCall or onFailCall.
 * Quality, target size, the camera output URI and the Base64 data are kept in fields between these
 * calls. getPicture must therefore run before the result arrives, and starting a second request
 * before the first returns replaces the first one's settings.
 */
package com.obvanex.client_ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.webkit.WebView;

import com.obvanex.appmill_m188.WebActivity;
import com.obvanex.util.ButtonRenderer;
import com.obvanex.util.CacheStorage;
import com.obvanex.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class Camera_API extends Ext_base {

	public String TAG = "camera";
	
	private static final int PHOTOLIBRARY = 0;
	private static final int CAMERA = 1;
	private static final int SAVEDPHOTOALBUM = 2;
	
	private static final int DATA_URL = 0;
	private static final int FILE_URI = 1;
	
	private static final int JPEG = 0;
	private static final int PNG = 1;
	
	/**
	 * Set by takePicture to the file the camera app is asked to write; onActivityResult tries this
	 * URI first when loading the photo.
	 */
	private Uri imageUri;
	
	/**
	 * Target bounds from the options; scaleBitmap treats zero or less as "no limit on this side".
	 */
	private int targetWidth;
	private int targetHeight;
	
	/**
	 * JPEG quality saved when a request starts; used both for the Base64 encoding and for the copy
	 * written to the media store.
	 */
	private int mQuality;
	/**
	 * Base64 JPEG filled by processPicture and set back to null after onSuccess, so the next
	 * result does not reuse it.
	 */
	private String mImgData;

	/**
	 * JavaScript function names from the options, inserted as-is into the javascript: URL built by
	 * onSuccess and failPicture.
	 */
	public String onSuccessCall;
	public String onFailCall;

	public Camera_API(WebActivity mCtx) {
		super(mCtx);
		// This class's own TAG field hides the inherited one, so this call copies "camera" into
		// the base field that isCorrespondingAPI and the logs read.
		setTAG(TAG);
	}
	
	/**
	 * Returns Pic.jpg for JPEG and Pic.png otherwise, inside the cache temp dir; the name is
	 * fixed, so each capture with the same encoding reuses the same path.
	 */
	private File createCaptureFile(int encodingType) {
        File photo = null;
        if (encodingType == JPEG) {
            photo = new File(CacheStorage.getCacheDir(getCtx(), CacheStorage.tempDir), "Pic.jpg");
        } else {
            photo = new File(CacheStorage.getCacheDir(getCtx(), CacheStorage.tempDir), "Pic.png");
        }
        return photo;
    }
	
	private File getCaptureFile(int encodingType) {
        File photo = null;
        if (encodingType == JPEG) {
            photo = new File(CacheStorage.getCacheDir(mCtx, CacheStorage.tempDir), "Pic.jpg");
        } else {
            photo = new File(CacheStorage.getCacheDir(mCtx, CacheStorage.tempDir), "Pic.png");
        }
        return photo;
	}

	private File getPathFile(int encodingType) {
        File photo = new File("/sdcard/test/img.jpg");
        if (!photo.exists()) {
        	photo.getParentFile().mkdirs();
        }
        return photo;
	}
	
	/**
	 * For example, onFailCall "cb" and err "Camera cancelled." produce
	 * javascript:cb({"message":"Camera cancelled."}).
	 */
	public void failPicture(String err) {
		 JSONObject json = new JSONObject();		 
		 try {
			json.put("message", err);
			String cmd = "javascript:"+onFailCall+"("+json+")";
			getCtx().navigateTo(cmd, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a chooser for any openable image content; the chosen URI comes back through
	 * onActivityResult.
	 */
	public void getImage(int quality, int srcType, int returnType) {
		this.mQuality = quality;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// The request code is (srcType + 1) * 16 + returnType + 1; for PHOTOLIBRARY (0) with
		// DATA_URL (0) that is 17.
		getCtx().startJsActivityForResult(this, Intent.createChooser(intent,
                new String("Get Picture")), (srcType + 1) * 16 + returnType + 1);
	}
 
	@Override
	public JavascriptInterface getInheritInterface(WebView associatedWeb) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return TAG;
	}

	@Override
	public JavascriptInterface getNewInterface(WebView associatedWeb) {
		return null;
	}
	
	/**
	 * If cmd is not valid JSON, opts stays null, nothing is started and no callback fires.
	 */
	public void getPicture(String cmd) {
		JSONObject opts = null;
		try {
			opts = new JSONObject(cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (opts != null) {
			onSuccessCall = JsonUtil.getString(opts, "onSuccess", "");
			onFailCall = JsonUtil.getString(opts, "onFail", "");
			
			int pdestType = DATA_URL;
			// Any value other than DATA_URL (case-insensitive) selects FILE_URI.
			String destType = JsonUtil.getString(opts, "destinationType", "DATA_URL");
			if (destType.equalsIgnoreCase("DATA_URL")) {
				pdestType = DATA_URL;
			} else {
				pdestType = FILE_URI;
			}
			
			int psrcType = CAMERA;
			// Any value other than CAMERA selects PHOTOLIBRARY, so this parser never produces
			// SAVEDPHOTOALBUM.
			String srcType = JsonUtil.getString(opts, "sourceType", "CAMERA");
			if (srcType.equalsIgnoreCase("CAMERA")) {
				psrcType = CAMERA;
			} else {
				psrcType = PHOTOLIBRARY;
			}
			
			targetWidth = JsonUtil.getInt(opts, "targetWidth", ButtonRenderer.baseWidth, false);
			targetHeight = JsonUtil.getInt(opts, "targetHeight", ButtonRenderer.fallbackHeight, false);
			
			int encodingType = JPEG;
			String encType = JsonUtil.getString(opts, "encodingType", "JPEG");
			// JPEG or jpg selects JPEG and any other string selects PNG; here the choice changes
			// only the capture file's name.
			if (encType.equalsIgnoreCase("JPEG") || encType.equalsIgnoreCase("jpg")) {
				encodingType = JPEG;
			} else {
				encodingType = PNG;
			}
			
			int quality = JsonUtil.getInt(opts, "quality", 100, false);
			
			if (psrcType == CAMERA) {
				takePicture(quality, pdestType, encodingType);
			} else if ((psrcType == PHOTOLIBRARY) || (psrcType == SAVEDPHOTOALBUM)) {
				getImage(quality, psrcType, pdestType);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the source type is recovered, by integer division: a camera code of 34 gives 34 /
		// 16 - 1 = 1 (CAMERA), and 17 gives 0 (PHOTOLIBRARY).
		int srcType = (requestCode / 16) - 1;
		if (srcType == CAMERA) {
			if (resultCode == Activity.RESULT_OK) {
	            try {
	            	Bitmap bitmap = null;
	            	try {
	            		// Loads from the file given as EXTRA_OUTPUT; if that file is missing,
	            		// falls back to the data URI the camera app returned.
	            		bitmap = android.provider.MediaStore.Images.Media.getBitmap(getCtx().getContentResolver(), imageUri);
	            	} catch (java.io.FileNotFoundException e) {
	            		try {
	            			Uri uri = intent.getData();
	    	            	bitmap = BitmapFactory.decodeStream(
	    	            			getCtx().getContentResolver().openInputStream(uri));
	    	            	
	    	            } catch (Exception e2) {
	    	            	e.printStackTrace();
	    	            	failPicture("Error capturing image.");
	    	            	return;
	    	            }
	            	}
	            	if (bitmap == null) {
	            		failPicture("Error capturing image.");
	            		return;
	            	}
	            	
	            	// Scaling and Base64 encoding happen before the media store write, so mImgData
	            	// is ready when onSuccess runs.
	            	Bitmap scaledBitmap = scaleBitmap(bitmap);
	            	
	            	processPicture(scaledBitmap);
	            	
	            	ContentValues values = new ContentValues();
	                values.put(Media.MIME_TYPE, "image/jpeg");
	                Uri uriToInsert = null;
	                // Creates a new image entry on external storage and retries on internal
	                // storage if the provider rejects it; if both fail, the fail callback fires.
	                try {
	                	uriToInsert = getCtx().getContentResolver().insert(
	                        Media.EXTERNAL_CONTENT_URI, values);
	                } catch (UnsupportedOperationException e) {
	                	System.out.println("Can't write to external media storage.");
	                	try {
	                		uriToInsert = getCtx().getContentResolver().insert(
		                        Media.INTERNAL_CONTENT_URI, values);
	                	} catch (UnsupportedOperationException ex) {
	                		System.out.println("Can't write to internal media storage.");
	                    	failPicture("Error capturing image - no media storage found.");
	                    	return;
	                	}
	                }
	                
	                OutputStream os = getCtx().getContentResolver().openOutputStream(
	                		uriToInsert);
	                // Stores the scaled image as JPEG at mQuality, whatever encodingType was
	                // requested.
	                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, os);
	                os.close();
	                
	                // Reports the new media store URI together with the Base64 data.
	                onSuccess(uriToInsert.toString(), mImgData);
	                mImgData = null;
	                scaledBitmap.recycle();
	                scaledBitmap = null;
	                System.gc();
	            } catch (IOException e) {
	            	e.printStackTrace();
	            	failPicture("Error capturing image.");
	            }
	        } else if (resultCode == Activity.RESULT_CANCELED) {
	        	failPicture("Camera cancelled.");
	        } else {
	        	failPicture("Did not complete!");
	        }
		} else if (srcType == PHOTOLIBRARY || srcType == SAVEDPHOTOALBUM) {
			if (resultCode == Activity.RESULT_OK) {
				// Decodes the picked image straight from the returned content URI; no copy is
				// made.
				Uri uri = intent.getData();
				ContentResolver resolver = getCtx().getContentResolver();
				Bitmap bitmap = null;
				
				try {
					bitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri));
					if (bitmap == null) {
						failPicture("Error retrieving image.");
						return;
					}
					Bitmap scaledBitmap = scaleBitmap(bitmap);
					processPicture(scaledBitmap);
					scaledBitmap.recycle();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					failPicture("Error retrieving image.");
					return;
				}
				// Reports the picked URI itself, with the Base64 of the scaled image.
				onSuccess(uri.toString(), mImgData);
				mImgData = null;
				bitmap = null;
			} else if (resultCode == Activity.RESULT_CANCELED) {
				failPicture("Selection cancelled.");
			} else {
				failPicture("Selection did not complete!");
			}
		}
	}
	
	public void onSuccess(String fileuri, String dataurl) {
		 JSONObject json = new JSONObject();
		 try {
			 json.put("fileuri", fileuri);
			 json.put("dataurl", dataurl);
			 String cmd = "javascript:"+onSuccessCall+"("+json+")";
		     getCtx().navigateTo(cmd, "");
		 } catch (JSONException e) {
			e.printStackTrace();
		 }
	}
	
	/**
	 * Compresses to an in-memory JPEG at mQuality and stores its Base64 text in mImgData; if
	 * compress returns false, mImgData keeps its previous value.
	 */
	public void processPicture(Bitmap bitmap) {
		ByteArrayOutputStream jpeg_data = new ByteArrayOutputStream();
		
		try {
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, jpeg_data)) {
				byte[] code = jpeg_data.toByteArray();
				byte[] output = Base64.encodeBase64(code);
				try {
					String js_out = new String(output);
					mImgData = js_out;
					output = null;
					js_out = null;
					code = null;
					jpeg_data = null;
				} catch (Exception e) {
					
				}
			}
		} catch (Exception e) {
			failPicture("Error compressing image.");
		}
	}

	/**
	 * Fits the image inside targetWidth x targetHeight and keeps its aspect ratio. For example, a
	 * 1000x500 image with a 640x480 target has ratio 2.0 > 1.33, so the height becomes 640 * 500 /
	 * 1000 = 320, giving 640x320. If one side is 0 or less, only the other side constrains the
	 * size; if both are, the original bitmap is returned unscaled.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap) {
		int newWidth = this.targetWidth;
		int newHeight = this.targetHeight;
		int origWidth = bitmap.getWidth();
		int origHeight = bitmap.getHeight();
		
		if (newWidth <= 0 && newHeight <= 0) {
			return bitmap;
		} else if (newWidth > 0 && newHeight <= 0) {
			newHeight = (newWidth * origHeight) / origWidth;
		} else if (newWidth <= 0 && newHeight > 0) {
			newWidth = (newHeight * origWidth) / origHeight;
		} else {
			double newRatio = newWidth / (double) newHeight;
			double origRatio = origWidth / (double) origHeight;
	        
			// When the ratios are equal, both target sides are used unchanged.
			if (origRatio > newRatio) {
				newHeight = (newWidth * origHeight) / origWidth;
			} else if (origRatio < newRatio) {
				newWidth = (newHeight * origWidth) / origHeight;
			}
		}
		
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
	
	/**
	 * Saves quality and imageUri before launching, because onActivityResult needs both; the
	 * request code for CAMERA is 2 * 16 + returnType + 1.
	 */
	public void takePicture(int quality, int returnType, int encodingType) {
		this.mQuality = quality;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photo = createCaptureFile(encodingType);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		imageUri = Uri.fromFile(photo);
		getCtx().startJsActivityForResult(this, intent, ((CAMERA + 1) * 16) + returnType + 1);
	}
}
