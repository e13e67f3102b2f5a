/*
 * Applies results from the small-image loader to the avatar view inside square rows, guarded like
 * the cover callback: a drawable is set only while the view's R.id.key_second tag equals the
 * load's id. A null drawable logs an error and shows user_no_img on a still-matching view, and
 * bitmap callbacks are ignored.
 */
package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

/**
 * 小的图片回调
 *
 */
final class SmallImageCallback implements SyncImageLoader.ImageLoadListener {

	final SquareAdapter owner;

	SmallImageCallback(SquareAdapter owner) {
		this.owner = owner;
	}

	/**
	 * Bitmap results are dropped; only onDrawableLoaded updates the avatar.
	 */
	public final void onBitmapLoaded(ImageView imageView, Integer id, Bitmap sandboxBitmap) {

	}

	public final void onDrawableLoaded(ImageView imageView, Integer id,
			Drawable sandboxDrawable) {
		// A failed load shows user_no_img only if the row still holds this id.
		if (sandboxDrawable == null) {
			DebugUtil.logErrorWithTag("srz-SquareAdapter","onImageLoad中的drawable为空");
			// String.valueOf turns a missing tag into the text "null", so an untagged view neither
			// throws here nor matches a numeric id.
			if (imageView != null && String.valueOf(imageView.getTag(R.id.key_second)).equals(String.valueOf(id))) {
				imageView.setImageResource(R.drawable.user_no_img);
			}
			return;
		}
		Object object;
		if (imageView != null) {
			object = imageView.getTag(R.id.key_second);
		} else {
			object = null;
		}
		if (object == null) {
			return;
		}
		if (imageView != null && object.toString().equals(id.toString())) {
			// quare_default_head is the placeholder getView sets before starting the load; the
			// loaded drawable replaces it only if this check returns true.
			if (PhotoUtils.hasDrawableResource(owner.context.getApplicationContext(), imageView, R.drawable.quare_default_head)) {
				imageView.setImageDrawable(sandboxDrawable);
			}
		}
	}

}
