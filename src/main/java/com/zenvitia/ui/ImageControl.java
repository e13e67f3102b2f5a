/*
 * An ImageView subclass that declares zoom, click, bitmap and listener fields with defaults
 * (maximum scale 3, not zoomed, enabled and clickable) and an empty listener interface; both
 * constructors just pass through to ImageView.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageControl extends ImageView {

	Matrix matrix = null;// 变化矩阵
	private int mode = 0;
	float maxScale = 3;
	Boolean isZoomed = false;
	long lastClickTime = 0;
	Bitmap bitmap = null;
	Boolean isEnabled = true;
	Boolean isClickable = true;
	ImageListener listener = null;

	public interface ImageListener {
	}

	public ImageControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ImageControl(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

}
