/*
 * Fills cover thumbnails on the cover-choice grid as SyncImageLoader delivers drawables; bitmap
 * callbacks are ignored.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

final class JourneyCoverImageCallback implements SyncImageLoader.ImageLoadListener {

	final JourneyAlterCover alterCover;

	JourneyCoverImageCallback(JourneyAlterCover c){
		this.alterCover = c;

	}
	@Override
	public void onBitmapLoaded(ImageView imageView, Integer position, Bitmap bitmap) {

	}

	@Override
	public void onDrawableLoaded(ImageView imageView, Integer position, Drawable drawable) {


		// imageView, its tag and position must be non-null when this runs.
		if(imageView.getTag().toString().equals(position.toString())){

			// 仅替换仍为默认封面的图片
			boolean flag = PhotoUtils.hasDrawableResource(alterCover.getApplicationContext(), imageView , R.drawable.journey_no_cover);

			// hasDrawableResource tests whether the view still shows journey_no_cover, so a view
			// that already has a real image is not overwritten by a late or repeated load.
			if(flag){
				imageView.setImageDrawable(drawable);

			}
		}
	}

}
