package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

/**
 * Load callback kept on the adapter as fallbackCallback. It uses the same position-tag check as
 * SquareImageCallback.
 */
final class SquareThumbCallback implements SyncImageLoader.ImageLoadListener {
    final FeedBackAdapter adapter;
    /**
     * 构造函数
     */
    SquareThumbCallback(final FeedBackAdapter ma){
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
		// Applies the image only if the view still carries the requested position tag. A null
		// drawable leaves the current image unchanged.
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
