/*
 * Draws a loaded large image into a list row only while the row still belongs to that image and
 * shows the large loading placeholder.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

/**加载图片的数据和绘制的回调函数*/
final class FriendTrendNewsBigLoadingImageCallback implements SyncImageLoader.ImageLoadListener {
	/**包含当前类的容器*/
	final FriendTrendNewsActivity activity;
	/**构造函数
	 * @param activity 包含当前类的容器
	 */
	FriendTrendNewsBigLoadingImageCallback(FriendTrendNewsActivity activity){
	    this.activity = activity;
	}
	@Override
    public final void onDrawableLoaded(ImageView imageView, Integer drawableId, Drawable drawable) {
	        // A view reused for another item has a different tag, so a late image for the old item
	        // is dropped.
	        if( imageView == null  ||  imageView.getTag() == null  ||
	        		!imageView.getTag().toString().equals(drawableId.toString()) ){
	        	return;
	         }
	        // Only a view still showing the placeholder is replaced, so an image already drawn is
	        // kept.
	        if( PhotoUtils.hasDrawableResource( activity.getApplicationContext(), imageView, R.drawable.journey_item_loading_big ) ){
		        imageView.setImageDrawable(drawable); //绘制图片
	        }
    }
	@Override
    public final void onBitmapLoaded(ImageView imageView, Integer drawableId, Bitmap bitmap) {
	}
}
