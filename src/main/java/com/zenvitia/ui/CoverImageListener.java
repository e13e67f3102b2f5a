/*
 * Applies asynchronously loaded cover images to list image views. A result is dropped when the
 * view's tag no longer matches the loaded id, and the view falls back to footprint_no_cover when
 * loading yields no drawable.
 */
package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

// 图片加载器，异步加载封面
final class CoverImageListener implements SyncImageLoader.ImageLoadListener {

	final LineToCollectDialog owner;

	CoverImageListener(LineToCollectDialog o) {
		owner = o;
	}

	@Override
	public final void onBitmapLoaded(ImageView imageView, Integer id,
			Bitmap bitmap) {

	}

	@Override
	public final void onDrawableLoaded(ImageView imageView, Integer id,
			Drawable drawable) {
		// The tag check discards a load meant for a view that has since been reused for another
		// item.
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
