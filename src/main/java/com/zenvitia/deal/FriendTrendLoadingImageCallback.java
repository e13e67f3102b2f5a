package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

/**加载图标的数据和绘制的回调函数
 * 实现自ImageLoadListener接口
 */
final class FriendTrendLoadingImageCallback implements SyncImageLoader.ImageLoadListener {
	/**包含当前类的容器*/
	final FriendTrendActivity activity;
	/**构造函数
	 * @param activity 包含当前类的容器
	 */
	FriendTrendLoadingImageCallback(FriendTrendActivity activity){
	    this.activity = activity;
	}
	@Override
    public final void onDrawableLoaded(ImageView imageView, Integer drawableId, Drawable drawable) {
	        // The view's tag must still equal drawableId; a reused row carries a new tag, so a
	        // late image for its old item is dropped. A null drawable is dropped too.
	        if( imageView == null  ||  imageView.getTag() == null  ||
	        		!imageView.getTag().toString().equals(drawableId.toString())  ||  drawable == null ){
	        	DebugUtil.logErrorWithTag("xy-FriendTrendActivity：", "参数校验失败");
	        	return;
	         }
	        // The image is drawn only while the view still shows the loading placeholder, so an
	        // image already drawn is not replaced.
	        if( PhotoUtils.hasDrawableResource( activity.getApplicationContext(), imageView, R.drawable.journey_item_loading ) ){
		        imageView.setImageDrawable(drawable); //绘制图片
	        }
    }
	@Override
    public final void onBitmapLoaded(ImageView imageView, Integer drawableId, Bitmap bitmap) {
		DebugUtil.logError("onImageLoad");
    }
}
