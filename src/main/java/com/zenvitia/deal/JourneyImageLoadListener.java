/*
 * Applies drawables from SyncImageLoader to FootprintJourneyLineListActivity's views; bitmap
 * results are ignored.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvitia.R;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;

final class JourneyImageLoadListener implements SyncImageLoader.ImageLoadListener {

	final FootprintJourneyLineListActivity host;
	JourneyImageLoadListener(FootprintJourneyLineListActivity footprintJourneyLineListActivity) {
		this.host=footprintJourneyLineListActivity;
	}
	@Override
	public void onBitmapLoaded(ImageView imageView, Integer imageRow, Bitmap bm) {
		
	}

	@Override
	public void onDrawableLoaded(ImageView imageView, Integer imageRow,
			Drawable drawable) {
		// When the view's tag matches imageRow (for example tag 3 and row 3), the drawable is set
		// only while the view reports the scenic_no_img drawable.
		if (imageView != null && imageView.getTag() != null
				&& ((imageView.getTag().toString()).equals(imageRow.toString())))
		{
			if(PhotoUtils.hasDrawableResource(
					host.getApplicationContext(), imageView,
					R.drawable.scenic_no_img))
			imageView.setImageDrawable(drawable);
		}
		else
		{
			// Reached on a missing or mismatched tag: the view gets the large loading drawable
			// instead of the result.
			imageView.setImageDrawable(PhotoUtils.loadRawResourceDrawable(host,
					R.drawable.journey_item_loading_big));
		}
	}

}
