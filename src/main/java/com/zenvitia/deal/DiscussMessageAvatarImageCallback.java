/*
 * Receives avatars loaded asynchronously for DiscussMessageActivity list rows. Each image goes
 * into its ImageView only if the view still belongs to the same row and still shows the default
 * user_no_img picture. Bitmap results are ignored.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

final class DiscussMessageAvatarImageCallback implements SyncImageLoader.ImageLoadListener {

	final DiscussMessageActivity activity;

	DiscussMessageAvatarImageCallback(DiscussMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * The tag is compared as a string to the row position, so tag 5 matches position 5, while a
	 * recycled view now tagged 7 is left alone. A view already showing another image keeps it.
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
					R.drawable.user_no_img))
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
