/*
 * Applies results from the cover-image loader to square list rows. A drawable is set only while
 * the view's R.id.key_second tag still equals the id the load started with, so a recycled row does
 * not show another item's picture. A null drawable shows a failure image instead. The owner's
 * bigLayout flag picks which loading background goes behind the image.
 */
package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

/**
 * 大的图片回调
 *
 */
final class BigImageCallback implements SyncImageLoader.ImageLoadListener {

	final SquareAdapter owner;

	BigImageCallback(SquareAdapter owner) {
		this.owner = owner;
	}

	public final void onBitmapLoaded(ImageView imageView, Integer id, Bitmap sandboxBitmap) {
		// 该方法不再使用, 只记录错误日志
		DebugUtil.logErrorWithTag("srz-SquareAdapter","onImageLoad:Bitmao no use");
	}

	public final void onDrawableLoaded(ImageView imageView, Integer id,
			Drawable sandboxDrawable) {
		// A failed load shows the failure image while the view's id tag still equals id.
		if (sandboxDrawable == null && imageView != null && imageView.getTag(R.id.key_second) != null
				&& imageView.getTag(R.id.key_second).toString().equals(id.toString())) {
			DebugUtil.logErrorWithTag("srz-SquareAdapter","onImageLoad的Drawable为空");
			imageView.setImageResource(R.drawable.load_image_failed_small);
			return;
		}
		Object object;
		if (imageView != null) {
			object = imageView.getTag(R.id.key_second);
		} else {
			object = null;
		}
		// A view without a key_second tag has no pending load to match, so the result is dropped.
		if (object == null) {
			DebugUtil.printWithTag("srz-SquareAdapter","object为空");
			return;
		}
		// SquareAdapter stores the id as a boxed Integer, so the string compare matches equal ids.
		// Example: tag 12345 and id 12345 both give "12345"; a row rebound to id 67890 rejects the
		// late 12345 result.
		if (imageView != null && object.toString().equals(id.toString())) {
			// bigLayout holds whatever the most recent getView set: true for the big layout, false
			// for the small one.
			if (!owner.bigLayout) {
				// The drawable and its background are applied only when
				// PhotoUtils.hasDrawableResource returns true for this view and the loading
				// drawable; otherwise the result is discarded.
				if (PhotoUtils.hasDrawableResource(owner.context.getApplicationContext(), imageView, R.drawable.journey_item_loading)) {
					imageView.setImageDrawable(sandboxDrawable);
					imageView.setBackgroundResource(R.drawable.journey_item_loading);
				}
			} else {
				if (PhotoUtils.hasDrawableResource(owner.context.getApplicationContext(), imageView, R.drawable.journey_item_loading_big)) {
					imageView.setImageDrawable(sandboxDrawable);
					imageView.setBackgroundResource(R.drawable.journey_item_loading_big);
				}
			}
		}
	}

}
