/*
 * Receives drawables from the image loader for cover images in the discussion screen. A drawable
 * is applied to its ImageView only when the view is still tagged with the same image id and
 * PhotoUtils reports that the view shows one of two placeholder resources.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

final class DiscussCoverImageCallback implements SyncImageLoader.ImageLoadListener
{
	/**
	 * Its application context is used for the placeholder checks.
	 */
	final DiscussActivity discussActivity;

	DiscussCoverImageCallback(DiscussActivity activity)
	{
		this.discussActivity = activity;
		return;
	}

	@Override
	public final void onDrawableLoaded(ImageView imageView, Integer headerImageID, Drawable drawable)
	{
		// The tag check drops results for a view that was rebound while loading. For example, a
		// view now tagged 7 ignores a result for image 5. headerImageID must be non-null here.
		if (imageView != null && imageView.getTag() != null && imageView.getTag().toString().equals(headerImageID.toString()))
		{
			if (drawable != null)
			{
				// Either placeholder qualifies, the no-cover image or the big loading image. Any
				// other content in the view is left as it is.
				if (PhotoUtils.hasDrawableResource(this.discussActivity.getApplicationContext(), imageView, R.drawable.footprint_no_cover)
						|| PhotoUtils.hasDrawableResource(this.discussActivity.getApplicationContext(), imageView, R.drawable.journey_item_loading_big))
				{
					imageView.setImageDrawable(drawable);
				}
			}
		}
		return;
	}

	@Override
	public final void onBitmapLoaded(ImageView imageView, Integer headerImageID, Bitmap bitmap)
	{
		return;
	}
}
