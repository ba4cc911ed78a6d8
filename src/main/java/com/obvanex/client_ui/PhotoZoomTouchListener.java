/*
 * Touch listener that drives a drag-and-pinch zoom over the container's selected image, with all
 * gesture state kept on the PhotoZoom object. A first finger down starts drag mode and rebuilds
 * the photo if the selection changed. A second finger switches to pinch mode, lifting it returns
 * to drag, and the last finger up ends the gesture. Each move either shifts or scales the photo
 * and switches the container's attached view between the selected image and null. Returning true
 * consumes the event.
 */
package com.obvanex.client_ui;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.obvanex.util.ButtonRenderer;

final class PhotoZoomTouchListener implements OnTouchListener{
	final PhotoZoom zoom;
	PhotoZoomTouchListener(PhotoZoom zoom){
		this.zoom = zoom;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		 boolean ret = false;
			// While zoom is disabled nothing is consumed, so the container handles the touch as
			// usual.
			if (!zoom.mEnabled) 
				return false;
			
			// The tracker is created on the first event and recycled on ACTION_UP, so each gesture
			// starts with a fresh one.
			if(zoom.mVelocityTracker == null){
				zoom.mVelocityTracker = VelocityTracker.obtain();
			}
			zoom.mVelocityTracker.addMovement(event);
			// Masking drops the pointer-index bits, so multi-touch down and up events match the
			// POINTER cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Mode values used here: 2 is drag, 1 is pinch, 0 is idle.
				zoom.mMode = 2;
				zoom.mStartPoint.set(event.getRawX(), event.getRawY());
				//选中视图变化或移出屏幕时重新创建图片
				if (zoom.mSelectedView == null
						|| zoom.mSelectedView.getRight() <= 0
						|| zoom.mSelectedView.getLeft() >= ButtonRenderer.baseWidth
						|| zoom.mSelectedView != zoom.mContainer.getSelectedView()) {
					zoom.mSelectedView = zoom.mContainer.getSelectedView();
					zoom.createPhoto((ImageView)zoom.mSelectedView);
				}
				
				break;
			case MotionEvent.ACTION_MOVE:
				// Consumes the move while the photo's edges lie strictly inside the selected
				// view's edges, or the photo overflows the screen on both sides.
				if(zoom.mPhoto.getLeft() > zoom.mSelectedView.getLeft() &&  zoom.mPhoto.getRight() < zoom.mSelectedView.getRight()
						|| zoom.mPhoto.getLeft() < 0 && zoom.mPhoto.getRight() > ButtonRenderer.baseWidth){//没拉到边界的时候禁止scroll
					ret = true;
				}
				if(zoom.mMode == 2  && zoom.mPhoto.getVisibility() == View.VISIBLE){
					// The start point is reset on every move, so each event shifts the photo only
					// by the motion since the previous one: raw x 120 after 100 moves it 20px
					// right.
					int dX = (int) (event.getRawX() - zoom.mStartPoint.x);
					int dY = (int) (event.getRawY() - zoom.mStartPoint.y);
					zoom.mStartPoint.set(event.getRawX(), event.getRawY());
					// Velocity is in pixels per second; below, only its sign is compared with the
					// boundary value returned by setPosition.
					zoom.mVelocityTracker.computeCurrentVelocity(1000);
					float velocityx = zoom.mVelocityTracker.getXVelocity();
					zoom.mMoveBoundary = zoom.mPhoto.setPosition(zoom.mPhoto.getLeft()+dX,zoom.mPhoto.getTop()+dY,
							zoom.mPhoto.getRight()+dX, zoom.mPhoto.getBottom()+dY);
					// A non-zero boundary with the same sign as the x velocity means the photo hit
					// an edge while moving that way, so the selected view is attached again.
					if(zoom.mMoveBoundary != 0 && zoom.mMoveBoundary * velocityx > 0){//在移动方向拉动irismin
						zoom.mContainer.setAttachView((ImageView)zoom.mSelectedView);
					}else {
						// Otherwise, a selected view fully on screen whose width differs from the
						// photo's is detached and the move consumed.
						if(zoom.mSelectedView.getLeft() >= 0 && zoom.mSelectedView.getRight() <= ButtonRenderer.baseWidth
								&& zoom.mPhoto.getWidth() != zoom.mSelectedView.getWidth()){
							zoom.mContainer.setAttachView(null);
							ret = true;
						}
					}
				} else if(zoom.mMode == 1  && zoom.mPhoto.getVisibility() == View.VISIBLE){//缩放拉动
					if(zoom.mSelectedView.getLeft() >= 0 && zoom.mSelectedView.getRight() <= ButtonRenderer.baseWidth
							&& zoom.mPhoto.getWidth() > zoom.mSelectedView.getWidth()){
						zoom.mContainer.setAttachView(null);
					}else{
						zoom.mContainer.setAttachView((ImageView)zoom.mSelectedView);
					}
					// Scale is applied step by step: fingers going from 100px to 110px apart give
					// 1.1, and the next move is measured from 110.
					float newDist = (float)zoom.distance(event);
					float scale = newDist / zoom.mOldDistance;
					zoom.mOldDistance = newDist;
					zoom.mPhoto.setScale(scale, zoom.mMidPoint);
					ret = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				zoom.mMode = 0;
				if(zoom.mVelocityTracker != null){
					zoom.mVelocityTracker.recycle();
					zoom.mVelocityTracker = null;				
				}  
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				zoom.mMode = 1;
				zoom.mOldDistance =(float)zoom.distance(event);
				//双指移动的时候按小图位置移动
				if(zoom.mPhoto.getLeft() > 0){
					zoom.mMidPoint.set(zoom.mPhoto.getLeft(),(zoom.mPhoto.getBottom()+zoom.mPhoto.getTop())/2);
				}else if(zoom.mPhoto.getRight() < ButtonRenderer.baseWidth){
					zoom.mMidPoint.set(zoom.mPhoto.getRight(),(zoom.mPhoto.getBottom()+zoom.mPhoto.getTop())/2);
				}else{
					zoom.midPoint(zoom.mMidPoint, event);
					ret = true;
				}
				// The selected view's drawable is stashed and cleared for the pinch, then restored
				// on ACTION_POINTER_UP.
				zoom.mZoomDrawable = ((ImageView)zoom.mSelectedView).getDrawable();
				((ImageView)zoom.mSelectedView).setImageDrawable(null);
				
				break;
			case MotionEvent.ACTION_POINTER_UP:
				zoom.mMode = 2;
				// The drag goes on from where the finger that stays down now is.
				int stay = event.getActionIndex() == 0 ? 1 : 0;
				// getRawX is pointer 0's screen position, so adding the remaining finger's offset
				// from pointer 0 gives its own: raw 300, x(0)=50, x(1)=150 gives 400.
				zoom.mStartPoint.set(event.getRawX() + event.getX(stay) - event.getX(), event.getRawY() + event.getY(stay) - event.getY());
				// A photo left narrower than the selected view snaps back to that view's bounds.
				if(zoom.mPhoto.getWidth() < zoom.mSelectedView.getWidth() && zoom.mPhoto.getVisibility() == View.VISIBLE){
					zoom.mPhoto.setBound(zoom.mSelectedView.getLeft(), zoom.mSelectedView.getTop(),
							zoom.mSelectedView.getRight(), zoom.mSelectedView.getBottom());
				}
				((ImageView)zoom.mSelectedView).setImageDrawable(zoom.mZoomDrawable);
				
				break;
			}
			return ret;
	}
	
}
