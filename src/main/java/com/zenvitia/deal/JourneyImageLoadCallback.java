/*
 * Places drawables from SyncImageLoader onto journey list rows and logs each delivery with the
 * view's tag and the requested position.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

final class JourneyImageLoadCallback implements SyncImageLoader.ImageLoadListener {

	final JourneyListView journeyManager;

	JourneyImageLoadCallback(JourneyListView j){
		this.journeyManager = j;

	}
	@Override
	public void onBitmapLoaded(ImageView imageView, Integer position, Bitmap bitmap) {

	}

	@Override
	public void onDrawableLoaded(ImageView imageView, Integer position, Drawable drawable) {

		// The null check inside the log lets the log line run before the view checks below.
		Log.i("dev-SyncImageLoader", String.valueOf(imageView == null ? null : imageView.getTag()) + " "
				+ position.toString());
		// 检查是否为空
		if (imageView != null) {
			// 检查是否为空
			if (imageView.getTag() != null) {
				// Comparing the tag and the position as text skips rows that were rebound to
				// another position.
				if (imageView.getTag().toString().equals(position.toString())) {
					// 检查是否为空
					if (drawable != null) {
						// 检查是否为默认图片
						boolean flag = PhotoUtils.hasDrawableResource(
								journeyManager.activity, imageView,
								R.drawable.journey_item_loading_big)
								|| PhotoUtils.hasDrawableResource(
										journeyManager.activity, imageView,
										R.drawable.journey_item_loading);

						// The image is replaced only while the view still shows one of the two
						// loading placeholders, big or small. Once row 3 shows a photo, a second
						// delivery for position 3 is dropped.
						if (flag) {

							imageView.setImageDrawable(drawable);
						}
					}
				}
			}

		}

	}

}
