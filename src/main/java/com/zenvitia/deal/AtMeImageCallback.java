/*
 * Applies drawables loaded for the @-me message list to their ImageViews. A drawable is set only
 * when the view is non-null and its tag string equals the requested key. PhotoUtils must also
 * report the journey_item_loading_big resource for that view. Bitmap callbacks do nothing.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

final class AtMeImageCallback implements SyncImageLoader.ImageLoadListener {
	final AtMeMessageActivity activity;

	AtMeImageCallback(AtMeMessageActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onDrawableLoaded(ImageView imageView, Integer imageUrl, Drawable drawable) {
		if (imageView != null && imageView.getTag() != null && imageView.getTag().toString().equals(imageUrl.toString())) {
			if (PhotoUtils.hasDrawableResource(this.activity.getApplicationContext(), imageView, R.drawable.journey_item_loading_big)) {
				imageView.setImageDrawable(drawable);
			}
		}
	}

	@Override
	public final void onBitmapLoaded(ImageView imageView, Integer imageUrl, Bitmap bitmap) {

	}
}
