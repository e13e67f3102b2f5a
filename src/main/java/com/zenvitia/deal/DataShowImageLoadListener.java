/*
 * Delivers images loaded by SyncImageLoader into FootprintDataShow's views, and shows a failure
 * placeholder when the result is null. Each callback first checks that the view's tag, compared as
 * text, still equals the requested row. A result that arrives after the view has been given to
 * another row is therefore dropped. A non-null result is applied only while
 * PhotoUtils.hasDrawableResource reports the loading drawable for that view.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvitia.R;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;

final class DataShowImageLoadListener implements SyncImageLoader.ImageLoadListener {

	final FootprintDataShow host;
	DataShowImageLoadListener(FootprintDataShow host) {
		this.host=host;
	}
	@Override
	public void onDrawableLoaded(ImageView imageView, Integer imageRow,
			Drawable drawable) {
		// A null drawable shows the failed-load placeholder while the view's tag still equals imageRow.
		if(null == drawable && null != imageView && null != imageView.getTag()
				&& imageView.getTag().toString().equals(imageRow.toString()))
		{
			DebugUtil.logErrorWithTag(host.logTag,"在imageLoadListener中的bm为空");
			imageView.setImageResource(R.drawable.load_image_failed_small);;
		}
		else
		{
		

			// Example: a tag of 4 with an imageRow of 4 sets the drawable, while a tag of 9 with
			// an imageRow of 4 leaves the view as it is.
			if(PhotoUtils.hasDrawableResource(
					host.getApplicationContext(), imageView,
					R.drawable.journey_item_loading))
			{
				if(null != imageView
						&& null != imageView.getTag()
						&& ((imageView.getTag().toString()).equals(imageRow
								.toString())))
				{
					imageView.setImageDrawable(drawable);
				}
			}
		}
		
		
	}
	@Override
	public void onBitmapLoaded(ImageView imageView, Integer imageRow, Bitmap bm) {
		if(null == bm && null != imageView && null != imageView.getTag()
				&& imageView.getTag().toString().equals(imageRow.toString()))
		{
			DebugUtil.logErrorWithTag(host.logTag,"在imageLoadListener中的bm为空");
			imageView.setImageResource(R.drawable.load_image_failed_small);;
		}
		else
		{
			// When this check fails, the bitmap is dropped and only an error is logged, whereas
			// onDrawableLoaded drops its result silently.
			if(PhotoUtils.hasDrawableResource(
					host.getApplicationContext(), imageView,
					R.drawable.journey_item_loading))
			{
				if(null != imageView
						&& null != imageView.getTag()
						&& ((imageView.getTag().toString()).equals(imageRow
								.toString())))
				{
					imageView.setImageBitmap(bm);;
				}
			}
			else
				DebugUtil.logErrorWithTag(host.logTag, "1111111");
		}

		
	}

}
