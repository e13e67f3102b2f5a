/*
 * Applies bitmaps from the image loader to the photo picker's thumbnails. A bitmap is shown only
 * if the view still displays one of the two default drawables and its tag still equals the
 * requested identifier, which keeps late loads out of views already reused or filled; drawable
 * callbacks are only logged.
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
final class MultiSelectImageLoadListener
		implements SyncImageLoader.ImageLoadListener {
	private final MultiSelectPicActivity activity;

	MultiSelectImageLoadListener(
			MultiSelectPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawableLoaded(
			ImageView mImageView,
			Integer identifier, Drawable drawable) {
		DebugUtil
				.printWithTag("srz-MultiSelectPic:",
						"onDrawable");

	}

	@Override
	public void onBitmapLoaded(
			ImageView mImageView,
			Integer identifier, Bitmap bm) {

		// A failed load puts the loading drawable back.
		if (bm == null) {
			DebugUtil
					.logErrorWithTag("srz-MultiSelectPic:",
							"在imageLoadListener中的bm为空");
			mImageView
					.setImageResource(R.drawable.multi_select_loading);
			return;
		}

		if (!PhotoUtils
				.hasDrawableResource(
						activity.getApplicationContext(),
						mImageView,
						R.drawable.multi_select_loading)
				&& !PhotoUtils
						.hasDrawableResource(
								activity.getApplicationContext(),
								mImageView,
								R.drawable.multi_no_cover)) {
			DebugUtil
					.printWithTag("srz-MultiSelectPic:",
							"checkID失败");
			return;
		}

		// The tag and identifier are compared as strings, so tag "7" matches identifier 7.
		if (mImageView != null
				&& mImageView
						.getTag() != null
				&& mImageView
						.getTag()
						.toString()
						.equals(identifier
								.toString())) {
		} else {
			DebugUtil
					.printWithTag("srz-MultiSelectPic:",
							"checkTag失败");
			return;

		}

		// When the loader has nothing left pending, the activity flushes its loaders before this
		// bitmap is set.
		if (activity.imageLoader
				.hasNoPending()) {
			activity.flushLoaders();
		}

		mImageView.setImageBitmap(bm);

	}

}
