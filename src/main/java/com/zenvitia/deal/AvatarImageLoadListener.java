/*
 * Applies an avatar load result to an ImageView of UserInfoActivity, but only if the view's tag
 * still matches the requested URL value, so a view that was reused for another image is left
 * alone. A missing drawable shows the small failure image. A loaded drawable fades in from
 * transparent to opaque over 1800 ms. Bitmap callbacks are only logged.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

/**
 * 头像载入完后的动画
 *
 */
final class AvatarImageLoadListener
	implements SyncImageLoader.ImageLoadListener {
	final UserInfoActivity activity;
	
	AvatarImageLoadListener(UserInfoActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onDrawableLoaded(ImageView imageView, Integer imageUrlValue,
			Drawable drawable) {
		// A null drawable shows the failure image while the view's tag still equals the URL value.
		if(drawable == null && imageView != null && imageView.getTag() != null
				&& imageView.getTag().toString().equals(imageUrlValue.toString())){
			DebugUtil.logErrorWithTag("xy-UserInfoActivity：", "在imageLoadListener中的drawable为空");
			imageView.setImageResource(R.drawable.load_image_failed_small);
			return;
		}
		if (imageView != null && imageView.getTag() != null && imageView.getTag().toString()
				.equals(imageUrlValue.toString())) {
			
			// setFillAfter keeps the final alpha of 1 after the animation ends, so the image stays
			// visible.
			AlphaAnimation am = new AlphaAnimation(0, 1);
			am.setDuration(1800);
			am.setFillAfter(true);
			imageView.startAnimation(am);
			imageView.setImageDrawable(drawable);
		}
	}

	@Override
	public final void onBitmapLoaded(ImageView imageView, Integer imageUrlValue,
			Bitmap bm) {
		DebugUtil.printWithTag("xy-UserInfoActivity：", "执行到onImageLoad至bm");
	}

}
