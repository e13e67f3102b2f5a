/*
 * Draws a finished image only if the view's tag still names the row the request was made for, so
 * recycled views don't show another row's cover. Bitmap results are ignored.
 */
package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

/**
 * 图片加载完成后，标签与位置一致时显示图片
 */
final class ThumbnailLoadCallback implements SyncImageLoader.ImageLoadListener {

	final FootprintListAdapter adapter;

	ThumbnailLoadCallback(FootprintListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDrawableLoaded(ImageView view, Integer position,
			Drawable drawable) {
		// Compares string forms, so an Integer tag 5 matches position 5, while a path tag never
		// matches a number.
		if((view!=null) && (view.getTag()!=null) && view.getTag().toString().equals(position.toString()))
			view.setImageDrawable(drawable);
	}

	@Override
	public void onBitmapLoaded(ImageView view, Integer position, Bitmap bitmap) {
	}
}
