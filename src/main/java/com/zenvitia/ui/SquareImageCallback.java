package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

/**
* @see SyncImageLoader.ImageLoadListener
*/
final class SquareImageCallback implements SyncImageLoader.ImageLoadListener {
    final FeedBackAdapter adapter;
    /**
     * 构造函数
     */
    SquareImageCallback(final FeedBackAdapter ma){
    	this.adapter = ma;
    }
    /**
     * 当图片已经加载完成
     * @param imageView ImageView 实例对象
     * @param imageTag 图片广播过来的tag
     * @param drawable 需要加载的图片
    **/
	@Override
	public final void onDrawableLoaded(final ImageView imageView, final Integer imageTag, final Drawable drawable) {
		// The image is applied only if the view's tag still equals the requested position. A
		// recycled row carries another tag, so a stale image is dropped. A null drawable leaves
		// the loading image.
		if(imageView != null && imageView.getTag() != null && imageView.getTag().toString().equals(imageTag.toString())) {
			if(drawable!=null) imageView.setImageDrawable(drawable);
		}
	}
	/**
     * 当图片已经加载完成（对应SyncImageLoader.loadBitmap）
     * @param imageView ImageView 实例对象
     * @param imageTag 图片广播过来的tag
     * @param bitmap 需要加载的图片
	**/
	@Override
	public final void onBitmapLoaded(final ImageView imageView, final Integer imageTag, final Bitmap bitmap) {

	}
}
