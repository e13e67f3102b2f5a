/*
 * Image view that draws its bitmap through a display matrix: a base matrix followed by a support
 * matrix holding user scale and translation. A progress ring is drawn while the image loads.
 * Setting a bitmap or drawable records its size and calls fitImage, which scales it to fit the
 * screen and, on the first fit, offsets it and starts a ZoomAnimation. scaleAround clamps the
 * scale between minScale and maxScale and recenters, while translateBy and FlingAnimation shift
 * it. onDraw recenters on each frame unless the ring is shown, and the back key zooms back to 1
 * when the view is zoomed in.
 */
package com.calridor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.calridor.deal.PictureViewerCommonActivity;

public class ZoomImageView extends ImageView {
	private String logTag = "tlw-MyImageView:";
	private boolean fitted = false;
	/**
	 * Recomputed on every getCurrentScale call as half the screen width over the image width. For
	 * example, a 1080 px screen and a 2160 px image give 0.25.
	 */
	float minScale;
	private float fitScale;
	private boolean showProgress = false;
	protected Matrix baseMatrix = new Matrix();
	/**
	 * Holds all user scaling and panning. Its MSCALE_X entry is what getCurrentScale reports.
	 */
	protected Matrix supportMatrix = new Matrix();
	/**
	 * Reused by computeDisplayMatrix, so the matrix it returns is overwritten by the next call.
	 */
	private final Matrix tempMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private Bitmap bitmap = null;
	private boolean hasImage = false;
	int cachedWidth = -1;;
	int cachedHeight = -1;;
	float maxScale = 4f;
	private int screenWidth = PictureViewerCommonActivity.screenWidth;
	private int screenHeight = PictureViewerCommonActivity.screenHeight;
	/**
	 * While true, the next centerImage applies no offset and then clears the flag.
	 */
	public boolean centerPending = true;
	private int progressMax = 100;
	private int progress = 30;
	private int strokeWidth = 4;
	/**
	 * A 60 px square around the screen centre, where the loading ring is drawn.
	 */
	RectF progressRect;
	public boolean keepBitmap = false;
	Paint paint;
	/**
	 * Created on the constructing thread's looper. Zoom and fling animations step on that thread.
	 */
	protected Handler handler = new Handler();
	protected int imageWidth;
	protected int imageHeight;

	/**
	 * The size parameters only seed imageWidth and imageHeight until a bitmap is set. The ring and
	 * fitting use the activity's static screen size.
	 */
	public ZoomImageView(Context context, int screenWidth, int screenHeight) {
		super(context);
		this.imageHeight = screenHeight;
		this.imageWidth = screenWidth;
		progressRect = new RectF(PictureViewerCommonActivity.screenWidth / 2 - 30,
				PictureViewerCommonActivity.screenHeight / 2 - 30,
				PictureViewerCommonActivity.screenWidth / 2 + 30,
				PictureViewerCommonActivity.screenHeight / 2 + 30);
		paint = new Paint();
		this.setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While loading draw the progress ring, otherwise do the centering
		if (showProgress) {
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			canvas.drawColor(Color.BLACK);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(progressRect, -90, 360, false, paint);
			paint.setColor(Color.rgb(87, 135, 182));
			// The sweep starts at 12 o'clock and is proportional to progress. For example, 30 of
			// 100 gives 108 degrees.
			canvas.drawArc(progressRect, -90, 360 * ((float) progress / progressMax), false, paint);
		} else {
			centerImage();
		}
		// Any exception from drawing the image is printed instead of being propagated out of
		// onDraw.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final float getFitScale() {
		return fitScale;
	}

	public final int getImageWidth() {
		return imageWidth;
	}

	public final int getImageHeight() {
		return imageHeight;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Tracking the first back press is what lets onKeyUp see isTracking on release.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed only when the image is zoomed above 1; the image then rescales to 1
		// about the view centre. Otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()
				&& getCurrentScale() > 1.0f) {
			scaleAround(1f, getWidth() / 2f, getHeight() / 2f);
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	/**
	 * The bitmap must not be null, since its size is read right away. Setting an image hides the
	 * ring and makes setProgress ignored until clearHasImage or recycleBitmap.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		hasImage = true;
		showProgress = false;
		this.bitmap = bitmap;
		imageHeight = this.bitmap.getHeight();
		imageWidth = this.bitmap.getWidth();
		fitImage();
	}

	public final void fitImage() {
		// For example, a 1080 by 1920 screen and a 2160 by 1440 image give min(0.5, 1.33), so
		// fitScale is 0.5.
		fitScale = Math.min((float) PictureViewerCommonActivity.screenWidth / (float) imageWidth,
				(float) PictureViewerCommonActivity.screenHeight / (float) imageHeight);
		scaleAround(fitScale, PictureViewerCommonActivity.screenWidth / 2f, PictureViewerCommonActivity.screenHeight / 2f);
		progressRect = new RectF(PictureViewerCommonActivity.screenWidth / 2f - 30,
				PictureViewerCommonActivity.screenHeight / 2f - 30,
				PictureViewerCommonActivity.screenWidth / 2f + 30,
				PictureViewerCommonActivity.screenHeight / 2f + 30);
		// The offset and animation run only while fitted is false. centerImage also sets fitted,
		// so after a draw has happened this block is skipped.
		if (!fitted) {
			fitted = true;
			float realImageWidth, realImageHeight;
			realImageWidth = imageWidth * getCurrentScale();
			realImageHeight = imageHeight * getCurrentScale();
			float widthDiff = PictureViewerCommonActivity.screenWidth
					- realImageWidth;
			float heightDiff = PictureViewerCommonActivity.screenHeight
					- realImageHeight;
			float offsetX;
			// If the image is wider than the screen, offset x to 0
			if (widthDiff > 0f) {
				offsetX = widthDiff / 2f;
			} else {
				offsetX = 0F;
			}
			float offsetY;
			// If the image is taller than the screen, offset y to 0
			if (heightDiff > 0f) {
				offsetY = heightDiff / 2f;
			} else {
				offsetY = 0F;
			}
			// Translate to half of the diff, so the image will be centered
			translateBy(offsetX, offsetY);
			setImageMatrix(computeDisplayMatrix());
			// Animate back to fitScale when scaled beyond it, otherwise
			// towards 1f
			if (getCurrentScale() > fitScale) {
				animateScaleTo(fitScale, PictureViewerCommonActivity.screenWidth / 2,
						PictureViewerCommonActivity.screenHeight / 2);
			} else {
				animateScaleTo(1f, PictureViewerCommonActivity.screenWidth / 2,
						PictureViewerCommonActivity.screenHeight / 2);
			}
		}
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		hasImage = true;
		// Get the bitmap object and record image width / height values
		bitmap = ((BitmapDrawable) drawable).getBitmap();
		imageHeight = bitmap.getHeight();
		imageWidth = bitmap.getWidth();
		fitImage();
		//Make sure the view gets redraw
		invalidate();
	}

	/**
	 * Maps the bitmap's bounds through the display matrix, then finds the shift that centres a
	 * smaller-than-view side or closes a gap on a larger one.
	 */
	private final void centerImage() {
		fitted = true;
		if (bitmap != null) {
			// Get final display matrix
			Matrix currentMatrix = computeDisplayMatrix();
			// Get a rect and map the original to display size
			RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			currentMatrix.mapRect(rect);
			// Get display height
			float height = rect.height();
			// Get display width
			float width = rect.width();

			float deltaX = 0, deltaY = 0;
			final int viewHeight = getHeight();
			// If height is smaller than screen height, get delta Y so the
			// image will be position vertically middle, else position dY so
			// the image won't leave and empty gap on top and bottom
			if (height < viewHeight) {
				// For example, a 1920 px view with a 1000 px tall image at top 100 gives (1920 -
				// 1000) / 2 - 100 = 360.
				deltaY = (viewHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = getHeight() - rect.bottom;
			}
			final int viewWidth = getWidth();
			// If width is smaller than screen width, get delta X so the
			// image will be position horizontally middle, else position dX
			// so the image won't leave and empty gap on left and right
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
			// Only apply the centering offset when no centering is pending
			if (!centerPending) {
				translateBy(deltaX, deltaY);
				setImageMatrix(computeDisplayMatrix());
			} else {
				translateBy(0, 0);
				setImageMatrix(computeDisplayMatrix());
			}
			centerPending = false;
		}
	}

	/**
	 * Reads only the support matrix, so any scale in baseMatrix is not counted. As a side effect
	 * it refreshes minScale.
	 */
	protected final float getCurrentScale() {
		supportMatrix.getValues(matrixValues);
		minScale = PictureViewerCommonActivity.screenWidth / 2.0f / imageWidth;
		return matrixValues[Matrix.MSCALE_X];
	}

	private Matrix computeDisplayMatrix() {
		tempMatrix.set(baseMatrix);
		// postConcat applies the support transform after the base one.
		tempMatrix.postConcat(supportMatrix);
		return tempMatrix;
	}

	protected final void scaleAround(float scale, float focusX, float focusY) {
		// The clamp uses minScale as last computed, before getCurrentScale below refreshes it.
		if (scale > maxScale)
			scale = maxScale;
		else if (scale < minScale)
			scale = minScale;
		float currentScale = getCurrentScale();
		// The support matrix is multiplied by the ratio, not set. For example, a current scale of
		// 2 and a target of 3 post-scale by 1.5 about the focus point.
		float relativeScale = scale / currentScale;
		supportMatrix.postScale(relativeScale, relativeScale, focusX, focusY);
		setImageMatrix(computeDisplayMatrix());
		centerImage();
	}

	protected final void animateScaleTo(float toScale, float focusX,
			float focusY) {
		// Gives the change in scale per millisecond that ZoomAnimation adds over its DURATION.
		float scaleStep = (toScale - getCurrentScale()) / ZoomAnimation.DURATION;
		float startScale = getCurrentScale();
		long startTime = System.currentTimeMillis();
		handler.post(new ZoomAnimation(this, startTime, startScale, scaleStep,
				focusX, focusY));
	}

	public final void translateBy(float dX, float dY) {
		supportMatrix.postTranslate(dX, dY);
		setImageMatrix(computeDisplayMatrix());
	}

	/**
	 * Distance the running fling has already applied. FlingAnimation moves only by the difference
	 * each step.
	 */
	float lastFlingOffset = 0f;

	protected final void flingBy(float distance) {
		// Reset so the new fling starts from zero. The velocity is in px per ms; for example, 400
		// px over 200 ms is 2.
		lastFlingOffset = 0f;
		long startTime = System.currentTimeMillis();
		handler.post(new FlingAnimation(this, startTime, distance
				/ FlingAnimation.DURATION));
	}

	public final void hideProgress() {
		showProgress = false;
	}

	public final void setProgress(int progress) {
		// Ignored once an image is set. A value of 100 hides the ring, and any other value shows
		// it.
		if (!hasImage) {
			if (progress == 100)
				showProgress = false;
			else
				showProgress = true;
			this.progress = progress;
			invalidate();
		}
	}

	public final void clearHasImage() {
		hasImage = false;
	}

	public final void recycleBitmap() {
		// Unless keepBitmap is set, this frees the bitmap and switches back to the progress state,
		// so a new image or setProgress call is expected next.
		if (!keepBitmap && bitmap != null && !bitmap.isRecycled()) {
			showProgress = true;
			hasImage = false;
			bitmap.recycle();
			bitmap = null;
		}
	}
}
