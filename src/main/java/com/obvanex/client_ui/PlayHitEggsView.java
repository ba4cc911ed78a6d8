/*
 * Plays a four-frame image sequence once on a background thread, then signals the caller.
 * startRotate stores a Handler and starts a thread running run. Every 100 ms, run decodes the next
 * frame into the bitmap that onDraw draws and asks for a redraw. After the last frame it sends the
 * Handler a message with what 0 and stops itself.
 */
package com.obvanex.client_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.obvanex.appmill_m188.R;

public class PlayHitEggsView extends View  implements Runnable{
   private Bitmap mPlayPlatePointBitmap;
   private Matrix mPlatePointMatrix;
   private boolean isRotate=false;
   /**
    * Index of the next frame. It starts at 1 because the constructor already decodes frame 0.
    * startRotate does not reset it.
    */
   private int playImgIndex = 1;
   private Handler mHandler;
   public Context mCtx = null;
   private Thread mThread;
private	int ImageIndex[]={R.drawable.hiteggs_1,R.drawable.hiteggs_2,R.drawable.hiteggs_3,R.drawable.hiteggs_4};
   
   public PlayHitEggsView(Context context) {
		super(context);
		mCtx = context;
		 mPlatePointMatrix=new Matrix();
		 mPlatePointMatrix.setTranslate( 0, 0);
		 mPlayPlatePointBitmap=BitmapFactory.decodeResource(mCtx.getResources(),ImageIndex[0]);
	   }

   public boolean getRotate(){
	   return isRotate;
   }
   
   @Override
   protected void onDraw(Canvas canvas) {
	   canvas.drawBitmap(mPlayPlatePointBitmap, mPlatePointMatrix,null);
   }
   @Override
	public void run() {
	   // With four frames the loop decodes frames 1 to 3, 100 ms apart, so one play lasts about
	   // 300 ms.
	   while(playImgIndex<ImageIndex.length){
			try {
                Thread.sleep(100);
                mPlayPlatePointBitmap = BitmapFactory.decodeResource(mCtx.getResources(), ImageIndex[playImgIndex]);
                playImgIndex++;
                if(playImgIndex == ImageIndex.length){
                     Message m = mHandler.obtainMessage();
                     m.what = 0;
					 mHandler.sendMessage(m);
					 stopRotate();
					 return;
                }
			} catch (InterruptedException e) {
				// An interrupt from stopRotate or from a restart ends the thread without sending a
				// message.
				return;
			}
			postInvalidate();
		}
	}

	public void startRotate(Handler handler) {
		mHandler = handler;
		if (mThread == null) {
			mThread = new Thread(this);
			mThread.start();
		} else {
			
			Log.e("tag", "not null");
			
			// A restart interrupts the current thread before starting a new one, so at most one
			// thread is referenced.
			mThread.interrupt();
			mThread=null;
			mThread = new Thread(this);
			mThread.start();
		}
		isRotate = true;
	}
	public void stopRotate() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		isRotate = false;
	}
}
