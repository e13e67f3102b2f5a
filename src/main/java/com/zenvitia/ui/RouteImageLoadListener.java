/*
 * Delivers results from the SyncImageLoader to the cover ImageView of a RouteAdapter row. A
 * drawable is applied only while the view's tag still equals the requested position, so a recycled
 * view keeps the image of its current row. Bitmap results are ignored.
 */
package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

final class RouteImageLoadListener implements SyncImageLoader.ImageLoadListener {
	final RouteAdapter adapter;
	RouteImageLoadListener(RouteAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onDrawableLoaded(ImageView imageView, Integer position,
			Drawable drawable) {
		// A failed load shows the small failure image while the view's tag still equals position.
		if (drawable == null && imageView != null && imageView.getTag() != null
				&& imageView.getTag().toString().equals(position.toString())) {
			DebugUtil.logErrorWithTag("xy-RouteAdapter:", "在imageLoadListener中,drawbale为空");
			imageView.setImageResource(R.drawable.load_image_failed_small);
		} else if (imageView != null && imageView.getTag() != null
				&& imageView.getTag().toString().equals(position.toString())) {
			// A matching tag means the view still shows the same row, so the loaded drawable can
			// be set.
			imageView.setImageDrawable(drawable);
		}
	}

	@Override
	public void onBitmapLoaded(ImageView imageView, Integer position,
			Bitmap bitmap) {
	}
}
