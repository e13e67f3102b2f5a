/*
 * Receives images loaded asynchronously for DiscussMessageActivity list rows. Each image goes into
 * its ImageView only while the view is still tagged with the same row position and still shows the
 * journey_item_loading_big placeholder. Bitmap results are ignored.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

final class DiscussMessageLoadingImageCallback implements SyncImageLoader.ImageLoadListener {

	final DiscussMessageActivity activity;

	DiscussMessageLoadingImageCallback(DiscussMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * A view tagged 3 accepts the image for position 3; a view recycled to another row, or one
	 * that has already left the placeholder, keeps what it shows.
	 */
	@Override
	public final void onDrawableLoaded(ImageView imageView, Integer position,
							Drawable drawable) {
		// --检查imageView是否已经复用。
		if (imageView != null && imageView.getTag() != null
				&& imageView.getTag().toString().equals(position.toString())) {
			// 检查图片是否需要更换
			if (PhotoUtils.hasDrawableResource(
					activity.getApplicationContext(), imageView,
					R.drawable.journey_item_loading_big))
				imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Bitmap callbacks have no effect; only the drawable path updates views.
	 */
	@Override
	public final void onBitmapLoaded(ImageView imageView, Integer position,
						Bitmap bitmap) {
	}

}
