/*
 * Drives page turning in the ebookReader. On each touch down it renders the current page to the
 * front canvas, steps the PageRenderer back or forward, renders the target page to the back canvas
 * and gives both bitmaps to the PageWidget. Events that pass these checks then go to the widget
 * and to the reader's gesture detector, whose result is returned. Touches on other views return
 * false.
 */
package com.obvanex.appmill_m188;

import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

final class PageTouchListener implements  View.OnTouchListener{
	final ebookReader reader;
    
    PageTouchListener(ebookReader reader) {
        this.reader = reader;
    }

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean result=false;
		if(v==reader.pageWidget){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				reader.pageWidget.stopAnimation();
				reader.pageWidget.setTouchPoint(event.getX(), event.getY());
				// The page is drawn before stepping, so the front bitmap holds the page that was
				// showing and the back bitmap the page being turned to.
				reader.pager.drawPage(reader.frontCanvas);

				if (reader.pageWidget.isTurningBack()) {
					try {
						reader.pager.previousPage();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// At the first page, the widget only animates back, and the event is left
					// unconsumed.
					if (reader.pager.isReachedStart()) 
					{
						reader.pageWidget.animatePage(1200);
						return result;
					}
					reader.pager.drawPage(reader.backCanvas);
				}else {
					try {
						reader.pager.nextPage();
					} catch (IOException e) {
						e.printStackTrace();
					}
					//当没有show页，但也到结束页时，禁止点击
					if(reader.pager.isReachedEnd()&&reader.showFooterPage!=1) 
					{
						reader.pageWidget.animatePage(1000);
						return result;
					}
					//已经到达结束点
					if (reader.pager.isReachedEnd()) 
					{
						reader.pageWidget.animatePage(1000);
						return reader.gestureDetector.onTouchEvent(event);
					}
					reader.pager.drawPage(reader.backCanvas);
				}
				reader.pageWidget.setBitmaps(reader.frontBitmap, reader.backBitmap);

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				//已经到达结束点
				if (reader.pager.isReachedEnd()) 
				{
					return reader.gestureDetector.onTouchEvent(event);
				}
		    }
            reader.pageWidget.handleTouch(event);
		    result=reader.gestureDetector.onTouchEvent(event);
		}
		return result;
	}
}
