package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

final class FriendsImageCallback implements SyncImageLoader.ImageLoadListener {


	final MessFriendsActivity friendsActivity;

	FriendsImageCallback(MessFriendsActivity f){

		this.friendsActivity = f;

	}
	@Override
	public void onBitmapLoaded(ImageView arg0, Integer arg1, Bitmap arg2) {

	}

	@Override
	public void onDrawableLoaded(ImageView arg0, Integer arg1, Drawable arg2) {

		//检查控件是否为空
		if(arg0!=null){
			if(arg0.getTag()!=null){
				// A matching tag is the only condition; the drawable is set even over an image
				// already shown.
				if(arg0.getTag().toString().equals(arg1.toString())){
					arg0.setImageDrawable(arg2);

				}
			}
		}

	}

}
