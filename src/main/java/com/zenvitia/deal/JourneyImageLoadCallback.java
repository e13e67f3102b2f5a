package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

/**
 * Applies a loaded drawable only while the view still shows a loading placeholder and its tag
 * still equals the load position.
 */
final class JourneyImageLoadCallback implements SyncImageLoader.ImageLoadListener {

	final JourneyListView journeyManager;

	JourneyImageLoadCallback(JourneyListView j){
		this.journeyManager = j;

	}
	@Override
	public void onBitmapLoaded(ImageView arg0, Integer arg1, Bitmap arg2) {

	}

	@Override
	public void onDrawableLoaded(ImageView arg0, Integer arg1, Drawable arg2) {

		Log.i("dev-SyncImageLoader", String.valueOf(arg0 == null ? null : arg0.getTag()) + " "
				+ arg1.toString());
		// 检查是否为空
		if (arg0 != null) {
			// 检查是否为空
			if (arg0.getTag() != null) {
				// A view whose tag now holds a different position drops the late image, so a
				// reused row never shows another item's picture.
				if (arg0.getTag().toString().equals(arg1.toString())) {
					// 检查是否为空
					if (arg2 != null) {
						// 检查是否为默认图片
						boolean flag = PhotoUtils.hasDrawableResource(
								journeyManager.activity, arg0,
								R.drawable.journey_item_loading_big)
								|| PhotoUtils.hasDrawableResource(
										journeyManager.activity, arg0,
										R.drawable.journey_item_loading);

						// Only a view still showing one of the two loading images is replaced, so
						// an image already set is kept.
						if (flag) {

							arg0.setImageDrawable(arg2);
						}
					}
				}
			}

		}

	}

}
