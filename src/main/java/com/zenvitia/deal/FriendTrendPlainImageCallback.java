/*
 * Draws a loaded image into a friend feed row when the row's tag still matches the requested id;
 * bitmap callbacks do nothing.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.SyncImageLoader;

/**加载头像的数据和绘制的回调函数*/
final class FriendTrendPlainImageCallback implements SyncImageLoader.ImageLoadListener {
	/**包含当前类的容器*/
	final FriendTrendActivity activity;
	/**构造函数
	 * @param activity 包含当前类的容器
	 */
	FriendTrendPlainImageCallback(FriendTrendActivity activity){
	    this.activity = activity;
	}
	@Override
    public final void onDrawableLoaded(ImageView imageView, Integer drawableId, Drawable drawable) {
	        if( imageView == null  ||  imageView.getTag() == null  ||
	        		!imageView.getTag().toString().equals(drawableId.toString()) ){
	        	DebugUtil.logErrorWithTag("xy-FriendTrendActivity：", "参数校验失败");
	        	return;
	         }
	         // No placeholder check is made, so a matching drawable replaces whatever the view
	         // shows, and a null drawable is passed through as is.
	         imageView.setImageDrawable(drawable); //绘制头像
    }

	@Override
    public final void onBitmapLoaded(ImageView imageView, Integer drawableId, Bitmap bitmap) {
		
    }
}
