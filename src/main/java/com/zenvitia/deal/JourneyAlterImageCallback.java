/*
 * Applies drawables loaded by SyncImageLoader to images on the journey edit screen; bitmap
 * callbacks are ignored.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

final class JourneyAlterImageCallback implements SyncImageLoader.ImageLoadListener {

	final JourneyAlterActivity alterActivity;

	JourneyAlterImageCallback(JourneyAlterActivity a){
		this.alterActivity = a;

	}
	@Override
	public void onBitmapLoaded(ImageView imageView, Integer position, Bitmap bitmap) {

	}

	@Override
	public void onDrawableLoaded(ImageView imageView, Integer position, Drawable drawable) {
		// 检查控件是否为空
		if(imageView !=null){
			//				检查TAG是否为空
			if(imageView.getTag()!=null){
				// The tag holds the position the view was last bound to, so a mismatch means the
				// view now shows another item. A null drawable is dropped, so the current image
				// stays.
				if(imageView.getTag().toString().equals(position.toString())){
					// 检查是否为空
					if(drawable!=null )
						imageView.setImageDrawable(drawable);
				}
			}
		}
	}

}
