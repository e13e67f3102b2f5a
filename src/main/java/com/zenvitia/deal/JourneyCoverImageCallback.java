package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

/**
 * Sets a loaded cover into a view whose tag still equals the load position.
 */
final class JourneyCoverImageCallback implements SyncImageLoader.ImageLoadListener {

	final JourneyAlterCover alterCover;

	JourneyCoverImageCallback(JourneyAlterCover c){
		this.alterCover = c;

	}
	@Override
	public void onBitmapLoaded(ImageView arg0, Integer arg1, Bitmap arg2) {

	}

	@Override
	public void onDrawableLoaded(ImageView arg0, Integer arg1, Drawable arg2) {


		// arg0, its tag and arg1 must be non-null when this runs.
		if(arg0.getTag().toString().equals(arg1.toString())){

			// 仅替换仍为默认封面的图片
			boolean flag = PhotoUtils.hasDrawableResource(alterCover.getApplicationContext(), arg0 , R.drawable.journey_no_cover);

			if(flag){
				arg0.setImageDrawable(arg2);

			}
		}
	}

}
