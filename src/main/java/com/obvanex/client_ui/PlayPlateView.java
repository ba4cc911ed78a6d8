/*
 * Draws a spinning wheel: one bitmap stays fixed and a second turns about a point near the centre
 * of the first. setStopLocation sets the final angle to ten full turns plus an offset and starts a
 * background thread. run adds 20 degrees per step; it shortens its sleep while far from the end
 * and lengthens it in the last 700 degrees. Once the angle passes the stop angle, run sends the
 * caller's Handler a message whose what is the stop position. The thread writes the angle and
 * onDraw reads it; only isRotate is volatile.
 */
package com.obvanex.client_ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Map;

public class PlayPlateView extends View implements Runnable {
    private Bitmap mPlayPlateBitmap;
    private Bitmap mPlayPlatePointBitmap;
    private int mNumberOfTurns = 10;
    private Matrix mPlayPlateMatrix = new Matrix();
    private Matrix mPlatePointMatrix = new Matrix();
    private int mRotationAngle;
    private volatile boolean isRotate = false;
    private Handler mHandler;
    private Thread mThread;
    /**
     * Stays -1 until setStopLocation runs. A spin started by startRotate alone therefore stops
     * after its first step, since 20 exceeds -1.
     */
    private int mStopAngle = -1;
    /**
     * Sleep per step in milliseconds. run changes it, and nothing resets it between spins.
     */
    private int mRotateSpeed = 100;
    private int mStopPosition;
    public Map mapData;
    public PlayPlateView(Context context) {
        super(context);
    }
    
    /**
     * platePoint is stored in mPlayPlateBitmap and drawn with the fixed translate matrix.
     * turnPlate is drawn with the rotating matrix.
     */
    public PlayPlateView(Context context, AttributeSet attrs,Bitmap platePoint,Bitmap turnPlate,Map mapData) {
        super(context, attrs);
        this.mapData = mapData;
        context.getResources();
        mRotationAngle = 0;
        mPlatePointMatrix.setTranslate(0, 0);
        mPlayPlateBitmap = platePoint;
        mPlayPlatePointBitmap = turnPlate;
    }
    /**
     * Draws the x value of the eight TurntableCoordinate entries keyed a to h, each at its own
     * fixed position and angle. The text is red, 40 pixels, with a green shadow. Every key must
     * map to a TurntableCoordinate in mapData.
     */
    void DrawText(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setColor(Color.RED);
        float sz = 40; 
        mPaint.setTextSize(sz);
        mPaint.setShadowLayer(0.5f, 2, -2, Color.GREEN);
        String strValue = "";
        String strKey = "a" ;
        strValue = ((TurntableCoordinate)mapData.get(strKey)).x + "";
        drawText(canvas, strValue, 310, 130,mPaint,30);
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        sz = 40; 
        mPaint.setTextSize(sz);
        mPaint.setShadowLayer(0.5f, 2, -2, Color.GREEN);
        strValue = "";
        strKey = "b" ;
        strValue = ((TurntableCoordinate)mapData.get(strKey)).x + "";
        drawText(canvas, strValue, 388, 195,mPaint,63);
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        sz = 40; 
        mPaint.setTextSize(sz);
        mPaint.setShadowLayer(0.5f, 2, -2, Color.GREEN);
        strValue = "";
        strKey = "c" ;
        strValue = ((TurntableCoordinate)mapData.get(strKey)).x + "";
        drawText(canvas, strValue, 410, 288,mPaint,115);
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        sz = 40; 
        mPaint.setTextSize(sz);
        mPaint.setShadowLayer(0.5f, 2, -2, Color.GREEN);
        strValue = "";
        strKey = "d" ;
        strValue = ((TurntableCoordinate)mapData.get(strKey)).x + "";
        drawText(canvas, strValue, 340, 390,mPaint,160);
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        sz = 40; 
        mPaint.setTextSize(sz);
        mPaint.setShadowLayer(0.5f, 2, -2, Color.GREEN);
        strValue = "";
        strKey = "e" ;
        strValue = ((TurntableCoordinate)mapData.get(strKey)).x + "";
        drawText(canvas, strValue, 250, 405,mPaint,205);
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        sz = 40; 
        mPaint.setTextSize(sz);
        mPaint.setShadowLayer(0.5f, 2, -2, Color.GREEN);
        strValue = "";
        strKey = "f" ;
        strValue = ((TurntableCoordinate)mapData.get(strKey)).x + "";
        drawText(canvas, strValue, 155, 340,mPaint,245);
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        sz = 40; 
        mPaint.setTextSize(sz);
        mPaint.setShadowLayer(0.5f, 2, -2, Color.GREEN);
        strValue = "";
        strKey = "g" ;
        strValue = ((TurntableCoordinate)mapData.get(strKey)).x + "";
        drawText(canvas, strValue, 142, 238,mPaint,295);
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        sz = 40; 
        mPaint.setTextSize(sz);
        mPaint.setShadowLayer(0.5f, 2, -2, Color.GREEN);
        strValue = "";
        strKey = "h" ;
        strValue = ((TurntableCoordinate)mapData.get(strKey)).x + "";
        drawText(canvas, strValue, 205, 147,mPaint,345);
    }
    /**
     * Rotates the canvas about the text origin, draws, then rotates back so later drawing is not
     * turned. An angle of 0 skips both rotations.
     */
    void drawText(Canvas canvas, String text, float x, float y, Paint paint,float angle) {
		if(angle != 0)
			canvas.rotate(angle, x, y);
		canvas.drawText(text, x, y, paint);
		if(angle != 0)
			canvas.rotate(-angle, x, y);
	}
    public boolean getRotate() {
        return isRotate;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The pivot uses half the fixed bitmap's width for both axes, minus 1 and 2, so it fits a
        // square image. For example, a 400-pixel image pivots at (199, 198).
        int px = mPlayPlateBitmap.getWidth() / 2;
        mPlayPlateMatrix.setRotate(mRotationAngle, px - 1, px - 2);
        canvas.drawBitmap(mPlayPlateBitmap, mPlatePointMatrix, null);
        canvas.drawBitmap(mPlayPlatePointBitmap, mPlayPlateMatrix, null);
    }
    @Override
    public void run() {
        try {
            while (!Thread.interrupted()) {
                if (isRotate) {
                    mRotationAngle = mRotationAngle + 20;
                    // With setStopLocation(45, ...) the stop angle is 3645. The message goes out
                    // on the step that reaches 3660, the first multiple of 20 above it.
                    if (mRotationAngle > mStopAngle) {
                        Message m = mHandler.obtainMessage();
                        m.what = mStopPosition;
                        mHandler.sendMessage(m);
    					// stopRotate clears isRotate and interrupts this thread, so the sleep that
    					// follows throws and run ends.
    					stopRotate();
    					
    				} else {
                        postInvalidate();
                    }
                    // Speed-up phase: while more than 700 degrees remain, each step cuts the sleep
                    // by 2 ms until it reaches 20. Starting from 100 ms this takes 40 steps, or
                    // 800 degrees.
                    if((mRotateSpeed > 20)&&(mRotationAngle < (mStopAngle-700))) {
                        Log.i("runing", "加速:andgle=" + mRotateSpeed+" x="+ mRotationAngle +" stopAngle="+mStopAngle);
                        mRotateSpeed = mRotateSpeed - 2;
                        Thread.sleep(mRotateSpeed);
                    } else if(mRotationAngle > (mStopAngle-700)){
                        Log.i("runing", "减速:andgle=" + mRotateSpeed+" x="+ mRotationAngle +" stopAngle="+mStopAngle);
                        mRotateSpeed = mRotateSpeed + 2;
                        Thread.sleep(mRotateSpeed);
                    } else {
                        // Cruise at the current sleep once it has reached the floor. This branch
                        // also runs on the step where the angle equals stopAngle-700 exactly.
                        Thread.sleep(mRotateSpeed);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the final angle to 10*360+random, so random 45 gives 3645, resets the angle to 0 and
     * starts spinning. stopPosition only comes back as the message's what.
     */
    public void setStopLocation(int random, int stopPosition, Handler handler) {
        mStopAngle = 0;
        mStopPosition = 0;
        mStopPosition = stopPosition;
        mRotationAngle = 0;
        mStopAngle = (mNumberOfTurns*360+random);
        startRotate(handler);
    }
    public void startRotate(Handler handler) {
        mRotationAngle = 0;
        mHandler = handler;
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        } else {
            Log.e("tag", "not null");
            // A running thread is interrupted and replaced, so one spin thread is referenced at a
            // time.
            mThread.interrupt();
            mThread = null;
            mThread = new Thread(this);
            mThread.start();
        }
        isRotate = true;
    }
    public void stopRotate() {
        // isRotate is volatile, so the spin thread sees the cleared flag on its next check.
        isRotate = false;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }
}
