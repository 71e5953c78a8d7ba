/*
 * Pans and pinch-zooms an ImageView by editing a Matrix. Each gesture saves the matrix in
 * savedMatrix, and every MOVE rebuilds it from that copy plus the offset or scale since the
 * gesture began, so changes never compound across events.
 */
package com.solvalia.util;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** Drags the image with one finger and, when zoom is allowed, scales it with two. */
public class MulitPointTouchListener implements View.OnTouchListener {
	private final ImageView view;
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private boolean canZoom = false;
	private float startX, startY, startDist;
	private boolean zooming = false;

	public MulitPointTouchListener(ImageView view) {
		this.view = view;
	}

	public void setCanZoom(boolean canZoom) {
		this.canZoom = canZoom;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Seeding from the view's current matrix keeps the image where its previous scale type
		// drew it, instead of jumping to identity.
		if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
			matrix.set(view.getImageMatrix());
			view.setScaleType(ImageView.ScaleType.MATRIX);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDist = spacing(event);
			// A finger spread of 10 px or less never starts a zoom. This keeps the MOVE division
			// away from a tiny or zero startDist.
			if (canZoom && startDist > 10f) {
				savedMatrix.set(matrix);
				zooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(savedMatrix);
			if (zooming && event.getPointerCount() > 1) {
				float scale = spacing(event) / startDist;
				matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			} else if (!zooming) {
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			zooming = false;
			savedMatrix.set(matrix);
			// Panning continues from the finger still down: pointer 1 if pointer 0 lifted, else
			// pointer 0.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			startX = event.getX(keep);
			startY = event.getY(keep);
			break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
