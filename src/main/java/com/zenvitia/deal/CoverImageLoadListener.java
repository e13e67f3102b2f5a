/*
 * Receives image load results for the user info page and places them into ImageViews. A result is
 * applied only while the view's tag text still equals the key t, and any other result is ignored.
 * A null drawable with a matching tag shows the small failed-load image, and a loaded drawable
 * fades in over 1800 ms. Bitmap results are only logged.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;

final class CoverImageLoadListener implements SyncImageLoader.ImageLoadListener {
	final UserInfoPage page;

	CoverImageLoadListener(UserInfoPage page) {
		this.page = page;
	}

	@Override
	public final void onDrawableLoaded(ImageView view, Integer t,
			Drawable drawable) {

		DebugUtil.logError("onImageLoad t的值是：" + t);
		// The null-tag check here only chooses the log text. The method does not stop, and the tag
		// comparisons below decide what is shown.
		if (view.getTag() == null) {
			DebugUtil.logError("ivCover.getTag()为空 + " + t);
		} else {
			DebugUtil.logError("成功 t为" + t);
		}

		if (ThreesAndFours.debugLog) {
			Log.i("ef-SyncImageLoader", String.valueOf(view.getTag()) + " " + t.toString());
		}

		// A null drawable shows the failed-load image while the view's tag still equals t.
		if (drawable == null && view.getTag() != null && view.getTag().toString().equals(t.toString())) {
			DebugUtil.logErrorWithTag("cd-UserInfoNew", "在imageLoadListener中，drawable为空");
			view.setImageDrawable(PhotoUtils.loadRawResourceDrawable(UserInfoPage.host,
							R.drawable.load_image_failed_small));
		} else {

			// This branch is reached with a matching tag only when the drawable is non-null. A
			// null drawable with a missing or different tag also arrives here and changes nothing.
			if (view != null && view.getTag() != null
					&& view.getTag().toString().equals(t.toString())) {
				if (drawable != null) {
					// 加载图片成功，淡入显示
					AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
					// setFillAfter(true) keeps the view at full opacity after the 1800 ms run. The
					// drawable is set right after the animation starts, so the new image is what
					// fades in from alpha 0.
					alphaAnimation.setDuration(1800L);
					alphaAnimation.setFillAfter(true);
					view.startAnimation(alphaAnimation);
					view.setImageDrawable(drawable);
				}

			}
		}

	}

	@Override
	public final void onBitmapLoaded(ImageView view, Integer t,
			Bitmap bitmap) {
		DebugUtil.printWithTag("ab-UserInfoNew："
				, "执行到onImageLoad之bm");

	}

}
