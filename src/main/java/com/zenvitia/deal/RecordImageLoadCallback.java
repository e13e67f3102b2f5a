/*
 * Applies asynchronously loaded drawables to the list image views on the record show screen;
 * bitmap callbacks are ignored.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader.ImageLoadListener;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.zenvitia.R;

final class RecordImageLoadCallback implements ImageLoadListener {
	final FootprintRecordShowActivity activity;

	RecordImageLoadCallback(FootprintRecordShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBitmapLoaded(ImageView imageView, Integer tag, Bitmap bitmap) {
	}

	@Override
	public final void onDrawableLoaded(ImageView imageView, Integer tag, Drawable drawable) {
		// A null drawable first shows the load-failed image while the view's tag still matches the requested tag.
		if (drawable == null && imageView != null && imageView.getTag() != null && imageView.getTag().toString().equals(tag.toString())) {
			imageView.setImageDrawable(PhotoUtils.loadRawResourceDrawable(this.activity, R.drawable.load_image_failed_small));
		}
		// The drawable is applied only while the view still shows one of the two loading
		// placeholders and its tag equals the requested tag. This way a recycled view now showing
		// another item keeps its own image. A tag mismatch is only logged.
		if (PhotoUtils.hasDrawableResource(this.activity.getApplicationContext(), imageView, R.drawable.journey_item_loading) || PhotoUtils.hasDrawableResource(this.activity.getApplicationContext(), imageView, R.drawable.journey_item_loading_big)) {
			if (imageView != null && imageView.getTag() != null && imageView.getTag().toString().equals(tag.toString())) {
				imageView.setImageDrawable(drawable);
			} else {
				DebugUtil.printWithTag(this.activity.logTag, "判断失败");
			}
		}
	}
}
