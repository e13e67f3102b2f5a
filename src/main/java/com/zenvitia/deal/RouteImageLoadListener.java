/*
 * Fills route images for AgenciesActivity's route adapter: a loaded drawable is applied only to a
 * view whose tag still equals the requested identifier, while bitmap callbacks are only logged.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

/**
 * 图片加载响应
 */
final class RouteImageLoadListener
		implements SyncImageLoader.ImageLoadListener {
	private final AgenciesActivity.RouteAdapter adapter;

	RouteImageLoadListener(
			AgenciesActivity.RouteAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDrawableLoaded(
			ImageView mImageView,
			Integer identifier, Drawable drawable) {
		DebugUtil
				.printWithTag("xy-RouteAdapter:",
						"执行到onImageLoad:Drawable");
		if (mImageView != null) {
			if (mImageView.getTag() != null
					&& mImageView
							.getTag()
							.toString()
							.equals(identifier
									.toString())) {

				// The drawable replaces only the scenic_no_img default, so a view that already
				// shows a real image is left alone.
				if (PhotoUtils
						.hasDrawableResource(
								adapter.activity.getApplicationContext(),
								mImageView,
								R.drawable.scenic_no_img)) {
					mImageView
							.setImageDrawable(drawable);
				}
			}
		}
	}

	@Override
	public void onBitmapLoaded(
			ImageView mImageView,
			Integer identifier, Bitmap bm) {
		DebugUtil
				.printWithTag("xy-RouteAdapter:",
						"执行到onImageLoad:bm");
	}
}
