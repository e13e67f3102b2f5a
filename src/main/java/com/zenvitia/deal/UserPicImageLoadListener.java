/*
 * Places images loaded for UserPicView into its ImageViews, with one callback for bitmap results
 * and one for drawables. userPicView is used only to supply the application context that
 * PhotoUtils.hasDrawableResource receives.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvitia.R;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;

final class UserPicImageLoadListener implements SyncImageLoader.ImageLoadListener {
	final UserPicView userPicView;

	UserPicImageLoadListener(UserPicView userPicView) {
		this.userPicView = userPicView;
	}

	@Override
	public final void onBitmapLoaded(ImageView view, Integer t, Bitmap bitmap) {

		// Both callbacks follow one rule. Null shows the failed image if the tag matches t. Otherwise the image is set
		// only if the tag matches t and hasDrawableResource reports my_album_loading for the view.
		if (bitmap == null) {
			DebugUtil.logErrorWithTag("cd-UserPicView:", "在imageLoadListener中的bm为空");
			if (view != null && view.getTag() != null
					&& view.getTag().toString().equals(t.toString())) {
				view.setImageResource(R.drawable.load_image_failed_small);
			}
		} else {

			if (view != null && view.getTag() != null
					&& view.getTag().toString().equals(t.toString())) {

				// A matching view that, per hasDrawableResource, no longer holds my_album_loading
				// keeps its current image, and the bitmap is dropped.
				if (PhotoUtils.hasDrawableResource(userPicView.getApplicationContext(), view, R.drawable.my_album_loading)) {
					view.setImageBitmap(bitmap);
				}
			}
		}
	}

	@Override
	public final void onDrawableLoaded(ImageView view, Integer t, Drawable drawable) {
		// This callback logs the same text as the bitmap path, so the log line alone does not tell
		// the two callbacks apart.
		if (drawable == null) {
			DebugUtil.logErrorWithTag("cd-UserPicView:", "在imageLoadListener中的bm为空");
			if (view != null && view.getTag() != null
					&& view.getTag().toString().equals(t.toString())) {
				view.setImageResource(R.drawable.load_image_failed_small);
			}
		} else {

			if (view != null && view.getTag() != null
					&& view.getTag().toString().equals(t.toString())) {

				if (PhotoUtils.hasDrawableResource(userPicView.getApplicationContext(), view, R.drawable.my_album_loading)) {
					view.setImageDrawable(drawable);
				}
			}
		}		
	}

}
