/*
 * Applies drawables delivered by SyncImageLoader to friend-list rows; the bitmap callback is
 * empty.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

final class FriendsImageCallback implements SyncImageLoader.ImageLoadListener {


	final MessFriendsActivity friendsActivity;

	FriendsImageCallback(MessFriendsActivity activity){

		this.friendsActivity = activity;

	}
	@Override
	public void onBitmapLoaded(ImageView imageView, Integer id, Bitmap bitmap) {

	}

	@Override
	public void onDrawableLoaded(ImageView imageView, Integer id, Drawable drawable) {

		//检查控件是否为空
		if(imageView!=null){
			if(imageView.getTag()!=null){
				// Rows are reused, so the drawable is set only while the view's tag still equals
				// the requested id; a view retagged from 7 to 12 ignores a late image for 7.
				if(imageView.getTag().toString().equals(id.toString())){
					imageView.setImageDrawable(drawable);

				}
			}
		}

	}

}
