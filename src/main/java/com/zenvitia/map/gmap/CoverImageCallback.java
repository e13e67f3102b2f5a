/*
 * Receives finished image loads for a ShowInGmapActivity. It sets a drawable only when the
 * ImageView's tag still equals the requested id, then calls showInfoWindow again on each marker
 * the activity flags as showing its window. Bitmap loads are only logged.
 */
package com.zenvitia.map.gmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.SyncImageLoader;

   final class CoverImageCallback implements SyncImageLoader.ImageLoadListener {

        final ShowInGmapActivity activity;

        CoverImageCallback(ShowInGmapActivity smActivity) {
            this.activity = smActivity;
        }

        @Override
        public final void onDrawableLoaded(ImageView iv, Integer id, Drawable d) {
            // A null drawable, view or tag, or a tag that differs from the id (for example tag "7"
            // with id 8), leaves the view unchanged and no window is re-shown.
            if (d != null && iv != null && iv.getTag() != null
                    && iv.getTag().toString().equals(id.toString())) {
                iv.setImageDrawable(d);
                if (this.activity.selectedAnnotationFlag && this.activity.markerForInfoWindow != null) {
                    this.activity.markerForInfoWindow.showInfoWindow();
                }
                if (this.activity.isInfoWindowDisplaying && this.activity.currentFootprintMarker != null) {
                    this.activity.currentFootprintMarker.showInfoWindow();
                }
            }
        }

        @Override
        public final void onBitmapLoaded(ImageView iv, Integer id, Bitmap b) {
            DebugUtil.printWithTag(this.activity.tag, "onImageLoad ivCover");
        }
    }
