/*
 * Image-loader listener for the forwarding screen. It puts a loaded drawable into an ImageView as
 * its image, but only when the view's tag still equals the requested number.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

final class RetransmissionImageCallback implements SyncImageLoader.ImageLoadListener{
	final RecordRetransmissionActivity activity;

	RetransmissionImageCallback(RecordRetransmissionActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onDrawableLoaded(ImageView view, Integer number,
            Drawable drawable) {
        if (view == null) {
        } else if (view.getTag() != null) {
            // Both sides are compared as strings, so a tag of Integer 7 or String "7" matches
            // number 7. A null view or missing tag is skipped.
            if (view.getTag().toString().equals(number.toString())) {
                view.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void onBitmapLoaded(ImageView view, Integer picId, Bitmap bitmap) {
    }
    
}
