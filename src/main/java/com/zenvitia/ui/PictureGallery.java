/*
 * Gallery that turns every fling into a one-item step: the fling's horizontal direction picks a
 * left or right D-pad key press, so the velocity does not set the scroll distance.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.zenvitia.ThreesAndFours;

public class PictureGallery extends Gallery {
    public PictureGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2,
            final float velocityX, final float velocityY) {
        if (ThreesAndFours.debugLog) {
            System.out.println("e2X:" + e2.getX() + "--e1X:" + e1.getX());
        }
        // A finger moving right (end X above start X) selects the left key and the previous item;
        // equal X counts as leftward and moves right.
        final boolean shouldScrollLeft = (e2.getX() > e1.getX()) ? true : false;
        onKeyDown(shouldScrollLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT,
                null);
        return true;
    }

}
