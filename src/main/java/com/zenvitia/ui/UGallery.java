package com.zenvitia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class UGallery extends Gallery{
   public UGallery(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Turns any fling into a single left or right key press, so one fling moves
    * at most one item whatever its velocity.
    */
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      this.onKeyDown(e2.getX() > e1.getX()?KeyEvent.KEYCODE_DPAD_LEFT:KeyEvent.KEYCODE_DPAD_RIGHT, null);
      return true;
   }
}
