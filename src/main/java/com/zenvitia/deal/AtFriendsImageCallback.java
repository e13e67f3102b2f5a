/*
 * Receives images loaded for the friend picker and sets each drawable only on the ImageView it was
 * requested for. Bitmap results are ignored.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

final class AtFriendsImageCallback implements SyncImageLoader.ImageLoadListener {
	final AtFriendsActivity activity;

	AtFriendsImageCallback(AtFriendsActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onDrawableLoaded(ImageView imageView, Integer imageUrl, Drawable drawable) {
		// If the view was retagged after the request, the strings differ and the drawable is
		// dropped. A null view or tag drops it too.
		if (imageView != null && imageView.getTag() != null && imageView.getTag().toString().equals(imageUrl.toString())) {
			imageView.setImageDrawable(drawable);
		}
	}

	@Override
	public final void onBitmapLoaded(ImageView imageView, Integer imageUrl, Bitmap bitmap) {

	}
}
