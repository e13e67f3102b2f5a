package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

/**
 * Sets a drawable only when the view is non-null, its tag equals the load position and the
 * drawable is non-null; any current image is replaced.
 */
final class JourneyAlterImageCallback implements SyncImageLoader.ImageLoadListener {

	final JourneyAlterActivity alterActivity;

	JourneyAlterImageCallback(JourneyAlterActivity a){
		this.alterActivity = a;

	}
	@Override
	public void onBitmapLoaded(ImageView arg0, Integer arg1, Bitmap arg2) {

	}

	@Override
	public void onDrawableLoaded(ImageView arg0, Integer arg1, Drawable arg2) {
		// 检查控件是否为空
		if(arg0 !=null){
			//				检查TAG是否为空
			if(arg0.getTag()!=null){
				if(arg0.getTag().toString().equals(arg1.toString())){
					// 检查是否为空
					if(arg2!=null )
						arg0.setImageDrawable(arg2);
				}
			}
		}
	}

}
