/*
 * Puts asynchronously loaded thumbnails into list image views when the view's tag still equals the
 * loaded id. A null drawable is replaced by the footprint_no_cover resource, and bitmap results
 * are ignored.
 */
package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

// 图片加载器，异步加载封面
final class ThumbImageListener implements SyncImageLoader.ImageLoadListener {

	final LineToCollectDialog owner;

	ThumbImageListener(LineToCollectDialog o) {
		owner = o;
	}

	@Override
	public final void onBitmapLoaded(ImageView imageView, Integer id,
			Bitmap bitmap) {

	}

	@Override
	public final void onDrawableLoaded(ImageView imageView, Integer id,
			Drawable drawable) {
		// A view recycled for another row carries a different tag, so a late result for its old
		// row is dropped here.
		if (imageView != null
				&& imageView.getTag() != null
				&& imageView.getTag().toString()
						.equals(id.toString())) {
			if (drawable == null)
				imageView
						.setImageResource(R.drawable.footprint_no_cover);
			else
				imageView.setImageDrawable(drawable);
		}
	}
}
