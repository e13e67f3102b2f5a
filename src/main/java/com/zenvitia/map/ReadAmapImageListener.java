/*
 * Receives finished image loads from SyncImageLoader and sets the drawable on the ImageView only
 * when the view's tag still names the load's position; bitmap results are ignored.
 */
package com.zenvitia.map;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

final class ReadAmapImageListener implements SyncImageLoader.ImageLoadListener {
	final ReadAmapActivity activity;
	ReadAmapImageListener(ReadAmapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDrawableLoaded(ImageView iv, Integer position,
			Drawable drawable) {
		// If the view's tag has changed to another position since the load started, the drawable
		// is dropped so it does not appear in the wrong view.
		if (iv != null && iv.getTag() != null
				&& iv.getTag().toString().equals(position.toString())) {
			iv.setImageDrawable(drawable);
		}
	}
	@Override
	public final void onBitmapLoaded(ImageView iv, Integer position,
			Bitmap bitmap) {
	}
}
