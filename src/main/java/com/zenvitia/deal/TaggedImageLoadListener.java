/*
 * Applies drawables loaded in the background for DraftBoxPage, but only when the image view's tag
 * still equals the loaded position. This way a view that now shows another position keeps its own
 * image. Bitmap callbacks are ignored.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

final class TaggedImageLoadListener implements SyncImageLoader.ImageLoadListener {
	final DraftBoxPage activity;

	TaggedImageLoadListener(final DraftBoxPage ui) {
		activity =ui;
	}
	@Override
	public final void onBitmapLoaded(final ImageView imageView, final Integer v, final Bitmap bp){
		
	}
	@Override
	public final void onDrawableLoaded(final ImageView imageView, final Integer position, final Drawable imageDrawable){
		// For example, a view tagged "7" accepts a drawable for position 7 but ignores a late one
		// for position 3.
		if (imageView != null && imageView.getTag() != null
				&& imageView.getTag().toString().equals(position.toString())
				&& imageDrawable != null) {
			imageView.setImageDrawable(imageDrawable);
		}
	}
	
	
}
