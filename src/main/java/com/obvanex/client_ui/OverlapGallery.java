/*
 * Gallery that tilts each child image and pushes it back in depth by its distance from the gallery
 * centre, giving a cover-flow look. Enabling static transformations makes the framework call
 * getChildStaticTransformation for each child. onSizeChanged precomputes the centre, width and
 * degrees-per-pixel step those calls rely on, and transformImage turns an angle into a camera
 * matrix.
 */
package com.obvanex.client_ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class OverlapGallery extends Gallery {

	private int m_overlapGalleryCenter;
	private Camera m_camera;
	private float m_maxRotationAngle;
	private int m_minZoom; // 在中间的图片的缩放
	private int mGalleryWidth;
	private float mRotationStep;
	
	public OverlapGallery(Context context) {
		super(context);
		m_overlapGalleryCenter = 0;
		m_camera = new Camera();
		m_maxRotationAngle = 70;
		m_minZoom = -450;

		this.setStaticTransformationsEnabled(true);
	}

	public OverlapGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_overlapGalleryCenter = 0;
		m_camera = new Camera();
		m_maxRotationAngle = 70;
		m_minZoom = -450;

		this.setStaticTransformationsEnabled(true);
	}

	public OverlapGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_overlapGalleryCenter = 0;
		m_camera = new Camera();
		m_maxRotationAngle = 70;
		m_minZoom = -450;

		this.setStaticTransformationsEnabled(true);
	}

	private int getCenterOfOverlapGallery() {
		return (this.getWidth() - this.getPaddingLeft() - this
				.getPaddingRight())
				/ 2 + this.getPaddingLeft();
	}

	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	public int getMinZoom() {
		return m_minZoom;
	}

	private void transformImage(ImageView view, Transformation transformation,
			float rotationAngle) {
		
		m_camera.save();
		Matrix imageMatrix = transformation.getMatrix();
		int withA = view.getLayoutParams().width;
		int heightA = view.getLayoutParams().height;

		float rotationStep = mRotationStep;
		int rotationAngleAbs = Math.abs((int) rotationAngle);
		// Depth is a fixed 50 plus a zoom term: with minZoom -450 the centred child gets 50 - 450
		// = -400, and one at 70 degrees gets 50 + 70*0.4 - 450 = -372; angles beyond the maximum
		// get no zoom term.
		m_camera.translate(0.0f, 0.0f, 50.0f);

		float zoom = 0.0f;
		if (rotationAngleAbs <= m_maxRotationAngle) {
			float scale = (float) rotationAngleAbs;
			zoom = (scale * 0.4f + m_minZoom);
		}

		m_camera.translate(0.0f, 0.0f, zoom);
		m_camera.rotateY(rotationAngle);
		m_camera.getMatrix(imageMatrix);

		// Shifting by half the layout size before and after the camera matrix makes the rotation
		// pivot on the image centre instead of its top-left corner; camera save and restore keep
		// each child's changes from piling up.
		imageMatrix.preTranslate(-(withA / 2), -(heightA / 2));
		imageMatrix.postTranslate(withA / 2, heightA / 2);
		m_camera.restore();
	}

	@Override
	protected boolean getChildStaticTransformation(View child,
			Transformation transformation) {
		ImageView imageView;
		int childCenter;
		int offset;
		float rotationAngle;

		imageView = (ImageView) child;
		childCenter = this.getCenterOfView(imageView);
		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_MATRIX);

		if (childCenter == m_overlapGalleryCenter) {
			transformImage(imageView, transformation, 0);
		} else {
			float rotationAngle1;
			rotationAngle1 = m_overlapGalleryCenter - childCenter;
			offset = Math.abs((int) rotationAngle1);

			// Offsets past half the gallery width are clamped so the angle never exceeds the
			// maximum: a width of 720 gives a step of 70 / 360, so any offset of 360 or more maps
			// to 70 degrees; children left of centre get positive angles.
			if (offset > this.mGalleryWidth / 2) {
				rotationAngle1 = rotationAngle1 < 0 ? -(float) (mGalleryWidth / 2)
						: mGalleryWidth / 2;
			}

			rotationAngle = mRotationStep * rotationAngle1;

			transformImage(imageView, transformation, rotationAngle);
		}

		return (true);
	}

	public float getMaxRotationAngle() {
		return m_maxRotationAngle;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		m_overlapGalleryCenter = getCenterOfOverlapGallery();
		mGalleryWidth = getWidth();
		mRotationStep = (float) (m_maxRotationAngle / (0.5 * mGalleryWidth));
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		m_maxRotationAngle = (float) maxRotationAngle;
	}

	public void setMinZoom(int minZoom) {
		m_minZoom = minZoom;
	}

}
