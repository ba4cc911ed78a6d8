/*
 * Decodes an image file into a Bitmap, downsampled when a target size is given.
 * decodeSampledBitmap raises small targets to ButtonRenderer's base size and reads only the image
 * bounds. calculateInSampleSize then picks a sample rate from those bounds, and a second pass
 * decodes the pixels. The method is static synchronized, so decodes run one at a time.
 */
package com.obvanex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDecoder {

	 /**
     * 
     * 说明: 计算降采样率，使缩放后的总像素不超过目标宽高乘积的两倍
     * 
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    	// Example: a 2000x1000 image with a 400x300 target starts at round(1000/300)=3. The total
    	// of 2,000,000 over 9 is 222,222, which is within 2x400x300=240,000, so 3 is kept.
    	int inSampleSize = 1;
    	
        //原始宽高都不超过目标宽高时不缩放
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {

            // 按较短的一边计算初始降采样率
        	if(width > height)
        		inSampleSize = Math.round((float) height / (float) reqHeight);
        	else
        		inSampleSize = Math.round((float) width / (float) reqWidth);
        	
        	//原始总像素值
            float maxTotalPixels = height * width ;
            //缩放后总像素的阀值
            float threshold = reqWidth * reqHeight * 2;

            //寻找能将总像素降低到阀值以内的降采样率
            while ( maxTotalPixels / (inSampleSize *inSampleSize) > threshold) {
                // If the start rounds to 0, the float division gives infinity and this loop raises
                // it to at least 1.
                inSampleSize++;
            }
        }

        return inSampleSize;
    }
    
    /**
     * 
     * 说明:  由参数决定缩小的范围
     * @param dst
     * @param reqWidth
     * @param reqHeight
     * @return Bitmap
     */
    public synchronized static Bitmap decodeSampledBitmap(String dst,  int reqWidth, int reqHeight) {
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	
    	//目标尺寸过小时，改为基准尺寸
    	if(reqWidth != 0 && reqWidth < ButtonRenderer.baseWidth)
    		reqWidth = ButtonRenderer.baseWidth;
    	
    	// A zero dimension stays zero; only when both are zero is the full image decoded.
    	if(reqHeight != 0 && reqHeight < ButtonRenderer.baseHeight)
    		reqHeight = ButtonRenderer.baseHeight;
    	
    	if((reqHeight == 0) && (reqWidth == 0)){//需要原图
    		 options.inSampleSize = 1;
    	}else{//取降采样范围值
	         // 首先不加载图片,仅获取图片尺寸
	         options.inJustDecodeBounds = true;
	        
	        // 读取图片宽高
	        BitmapFactory.decodeFile(dst, options);

	        // 调用上面定义的方法计算inSampleSize值
	        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    }
	        
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;

        // Bounds-only mode must be switched off here, or no pixels are returned.
        return BitmapFactory.decodeFile(dst, options);
    }
}
