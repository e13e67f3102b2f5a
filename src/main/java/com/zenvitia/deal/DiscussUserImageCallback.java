/*
 * Receives drawables for user avatars in the discussion screen. A drawable is set on its ImageView
 * only when the view is still tagged with the same image id and PhotoUtils finds the default
 * no-image resource in it.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

final class DiscussUserImageCallback implements SyncImageLoader.ImageLoadListener
{
	/**
	 * Supplies the context for the placeholder check.
	 */
	final DiscussActivity discussActivity;

	DiscussUserImageCallback(DiscussActivity activity)
	{
		this.discussActivity = activity;
		return;
	}

	@Override
	public final void onDrawableLoaded(ImageView imageView, Integer headerImageID, Drawable drawable)
	{
		// A view rebound to another id while loading fails this check. For example, a view tagged
		// 12 ignores a result for 9. headerImageID must be non-null.
		if (imageView != null && imageView.getTag() != null && imageView.getTag().toString().equals(headerImageID.toString()))
		{
			// Only the single user_no_img placeholder qualifies; a view showing anything else
			// keeps its image.
			if (drawable != null && PhotoUtils.hasDrawableResource(this.discussActivity.getApplicationContext().getApplicationContext(), imageView, R.drawable.user_no_img))
			{
				imageView.setImageDrawable(drawable);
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
