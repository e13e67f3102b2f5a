/*
 * Places loaded footprint cover images into ImageViews, using the same rule as the cover listener.
 * A result is applied only while the view's tag text equals the key t. A loaded drawable is set at
 * once, without a fade. Bitmap results are only logged.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.calridor.common.DebugUtil;
import com.calridor.common.SyncImageLoader;

final class FootprintCoverLoadListener implements SyncImageLoader.ImageLoadListener {
	final UserInfoPage page;

	FootprintCoverLoadListener(UserInfoPage page) {
		this.page = page;
	}

	@Override
	public final void onDrawableLoaded(ImageView view, Integer t, Drawable drawable) {

		// view.getTag() is read here before the null check on view further down.
		if (ThreesAndFours.debugLog) {
			Log.i("ef-SyncImageLoader", String.valueOf(view.getTag()) + " " + t.toString());
		}
		// A missing drawable falls back to the no-cover image while the view's tag still equals t.
		if (drawable == null && view.getTag() != null && view.getTag().toString().equals(t.toString())) {
			DebugUtil.logErrorWithTag("cd-UserInfoNew", "在imageLoadListener中，drawable为空");
			view.setImageResource(R.drawable.footprint_no_cover);
		} else {

			if (view != null && view.getTag() != null
					&& view.getTag().toString().equals(t.toString())) {

				// With a matching tag the drawable is always non-null at this point, because the
				// null case took the branch above. A null drawable with a missing or different tag
				// reaches here and is skipped.
				if (drawable != null) {
					// 加载图片成功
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
