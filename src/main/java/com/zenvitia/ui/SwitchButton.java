/*
 * A two-state switch drawn from five bitmaps, whose thumb can be tapped or dragged and is then
 * animated to one end. Touch handling updates thumbPos (the thumb centre) and thumbX (its left
 * edge), and onDraw paints the track clipped by the mask at thumbX, then the frame and thumb. A
 * tap reaches performClick and a drag release uses willBeChecked; both call startAnimation, whose
 * AnimationRunner steps thumbPos to onPos or offPos and then posts a SwitchCheckRunnable carrying
 * that end state. setChecked instead jumps the thumb straight to an end and notifies both
 * listeners.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenvitia.R;

public class SwitchButton extends CheckBox {
   /**
    * Alpha of the drawing layer in onDraw: 255 while enabled and 127, about half, while disabled.
    */
   private int alpha;
   private final int maxAlpha;
   private boolean animating;
   private float animPosition;
   private float animVelocity;
   private final float baseMargin;
   private final float baseWidth;
   private Bitmap bottomBitmap;
   private float downX;
   private float downY;
   private float dragStartPos;
   private Bitmap frameBitmap;
   /**
    * True while setChecked is calling listeners, so a listener that calls setChecked again changes
    * the state without starting a nested round of notifications.
    */
   private boolean isNotifying;
   private ClickRunnable clickRunnable;
   private Bitmap maskBitmap;
   private float marginPx;
   private CompoundButton.OnCheckedChangeListener onCheckedListener;
   private Paint paint;
   private int pressTimeout;
   private Bitmap pressedBitmap;
   private ViewParent parent;
   private RectF trackRect;
   /**
    * Centre of the thumb in track pixels; touch and animation keep it between offPos and onPos.
    */
   private float thumbPos;
   /**
    * Left edge at which the thumb and track bitmaps are drawn, always set from thumbPos through
    * toThumbX.
    */
   private float thumbX;
   private float thumbWidth;
   private Bitmap thumbBitmap;
   private float trackWidth;
   private float trackHeight;
   /**
    * Animation speed in pixels per second: 350 dp rounded to pixels.
    */
   private float travelDistance;
   private float onPos;
   private float offPos;
   private int touchSlop;
   private CompoundButton.OnCheckedChangeListener extraCheckedListener;
   private PorterDuffXfermode srcInMode;
   private Bitmap unpressedBitmap;
   /**
    * Target state for a drag release, set only during ACTION_MOVE.
    */
   private boolean willBeChecked;
   private boolean checked;

   public void setEnabled(boolean enabled) {
      this.alpha = enabled?255:127;
      super.setEnabled(enabled);
   }

   public boolean isChecked() {
      return this.checked;
   }

   public void toggle() {
      this.setChecked(!this.checked);
   }

   public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.maxAlpha = 255;
      this.alpha = this.maxAlpha;
      this.checked = false;
      this.baseWidth = 350.0F;
      this.baseMargin = 15.0F;
      this.paint = new Paint();
      this.paint.setColor(Color.WHITE);
      Resources resources = context.getResources();
      this.pressTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
      this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      this.bottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.bottom);
      this.pressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.btn_pressed);
      this.unpressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.btn_unpressed);
      this.frameBitmap = BitmapFactory.decodeResource(resources, R.drawable.frame);
      this.maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.mask);
      this.thumbBitmap = this.unpressedBitmap;
      // Geometry comes from the bitmaps: the pressed thumb sets thumbWidth and the mask sets the
      // track size, and the other bitmaps are drawn at the same offsets without scaling.
      this.thumbWidth = (float)this.pressedBitmap.getWidth();
      this.trackWidth = (float)this.maskBitmap.getWidth();
      this.trackHeight = (float)this.maskBitmap.getHeight();
      // The thumb centre stops half a thumb from each end. Example: with a 100 px mask and a 40 px
      // thumb, offPos is 20 and onPos is 80, so thumbX runs from 0 to 60.
      this.offPos = this.thumbWidth / 2.0F;
      this.onPos = this.trackWidth - this.thumbWidth / 2.0F;
      this.thumbPos = this.checked?this.onPos:this.offPos;
      this.thumbX = this.toThumbX(this.thumbPos);
      float density = this.getResources().getDisplayMetrics().density;
      // Adding 0.5 before the int cast rounds to the nearest pixel; at density 2.0, 350 dp gives
      // 700 and 15 dp gives 30.
      this.travelDistance = (float)((int)(350.0F * density + 0.5F));
      this.marginPx = (float)((int)(15.0F * density + 0.5F));
      this.trackRect = new RectF(0.0F, this.marginPx, (float)this.maskBitmap.getWidth(), this.marginPx + (float)this.maskBitmap.getHeight());
      this.srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
   }

   public SwitchButton(Context context, AttributeSet attrs) {
      this(context, attrs, android.R.attr.checkboxStyle);
   }

   public SwitchButton(Context context) {
      this(context, null);
   }

   public void setChecked(boolean checked) {
      // Setting the value the switch already has does nothing, so listeners hear only real
      // changes.
      if(this.checked != checked) {
         this.checked = checked;
         this.thumbPos = this.checked?this.onPos:this.offPos;
         this.thumbX = this.toThumbX(this.thumbPos);
         this.invalidate();
         if(!this.isNotifying) {
            this.isNotifying = true;
            if(this.onCheckedListener != null) {
               this.onCheckedListener.onCheckedChanged(this, this.checked);
            }

            if(this.extraCheckedListener != null) {
               this.extraCheckedListener.onCheckedChanged(this, this.checked);
            }

            this.isNotifying = false;
         }
      }

   }

   public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
      this.onCheckedListener = listener;
   }

   public boolean onTouchEvent(MotionEvent event) {
      int action = event.getAction();
      float x = event.getX();
      float y = event.getY();
      float deltaX = Math.abs(x - this.downX);
      float deltaY = Math.abs(y - this.downY);
      switch(action) {
      case MotionEvent.ACTION_DOWN:
         this.parent = this.getParent();
         if(this.parent != null) {
            // Stops parent views from intercepting the rest of the gesture, so a horizontal drag
            // inside a scrolling container moves the thumb.
            this.parent.requestDisallowInterceptTouchEvent(true);
         }

         this.downX = x;
         this.downY = y;
         this.thumbBitmap = this.pressedBitmap;
         this.dragStartPos = this.checked?this.onPos:this.offPos;
         break;
      case MotionEvent.ACTION_UP:
         this.thumbBitmap = this.unpressedBitmap;
         float pressDuration = (float)(event.getEventTime() - event.getDownTime());
         // A tap is a release that stays within touchSlop on both axes and is shorter than the
         // pressed-state duration plus the tap timeout; anything else counts as the end of a drag.
         if(deltaY < (float)this.touchSlop && deltaX < (float)this.touchSlop && (float)this.pressTimeout > pressDuration) {
            if(this.clickRunnable == null) {
               this.clickRunnable = new ClickRunnable();
            }

            // post returns false when the runnable cannot be queued, and the click then runs at
            // once instead of being lost.
            if(!this.post(this.clickRunnable)) {
               this.performClick();
            }

            break;
         }

         this.startAnimation(this.willBeChecked);
         break;
      case MotionEvent.ACTION_MOVE:
         // The thumb follows the finger from where the drag began, clamped to the two ends.
         this.thumbPos = this.dragStartPos + event.getX() - this.downX;
         if(this.thumbPos <= this.offPos) {
            this.thumbPos = this.offPos;
         }

         if(this.thumbPos >= this.onPos) {
            this.thumbPos = this.onPos;
         }

         // Past the midpoint between the two ends the release goes to on, otherwise to off.
         // Example: with offPos 20 and onPos 80 the midpoint is 50, so 51 means on and 50 means
         // off.
         this.willBeChecked = this.thumbPos > this.onPos + (this.offPos - this.onPos) / 2.0F;
         this.thumbX = this.toThumbX(this.thumbPos);
      }

      this.invalidate();
      // A disabled switch reports the event as not consumed.
      return this.isEnabled();
   }

   public boolean performClick() {
      // Animates toward the opposite of the current state; checked is not changed in this method.
      this.startAnimation(!this.checked);
      return true;
   }

   private float toThumbX(float position) {
      return position - this.thumbWidth / 2.0F;
   }

   protected void onDraw(Canvas canvas) {
      // Drawing into a layer lets the alpha and SRC_IN apply to these bitmaps only.
      canvas.saveLayerAlpha(this.trackRect, this.alpha, Canvas.ALL_SAVE_FLAG);
      // The mask is drawn first, so SRC_IN on the next call keeps the track bitmap only where the
      // mask has coverage, with the track shifted by thumbX to move with the thumb.
      canvas.drawBitmap(this.maskBitmap, 0.0F, this.marginPx, this.paint);
      this.paint.setXfermode(this.srcInMode);
      canvas.drawBitmap(this.bottomBitmap, this.thumbX, this.marginPx, this.paint);
      this.paint.setXfermode(null);
      canvas.drawBitmap(this.frameBitmap, 0.0F, this.marginPx, this.paint);
      canvas.drawBitmap(this.thumbBitmap, this.thumbX, this.marginPx, this.paint);
      canvas.restore();
   }

   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The measure specs are not consulted: width is the track width, and height adds marginPx
      // above and below the track. Example: a 100x40 mask with a 30 px margin measures 100x100.
      int width = (int)this.trackWidth;
      int height = (int)(this.trackHeight + 2.0F * this.marginPx);
      this.setMeasuredDimension(width, height);
   }

   private void scheduleAnimation(boolean checked) {
      // The end state is handed on 10 ms after the thumb reaches an end.
      this.postDelayed(new SwitchCheckRunnable(this, checked), 10L);
   }

   private void startAnimation(boolean toOn) {
      this.animating = true;
      // Only the sign depends on the target; the start is the current thumbPos, so a release in
      // mid-track finishes from where the finger left the thumb.
      this.animVelocity = toOn?this.travelDistance:-this.travelDistance;
      this.animPosition = this.thumbPos;
      (new AnimationRunner()).run();
   }

   private final class ClickRunnable implements Runnable {
      private ClickRunnable() {
      }

      public final void run() {
         SwitchButton.this.performClick();
      }
   }

   private final class AnimationRunner implements Runnable {
      private AnimationRunner() {
      }

      public final void run() {
         if(SwitchButton.this.animating) {
            // Each run advances as if 16 ms had passed. Example: at 700 px/s a step is 11.2 px, so
            // a 60 px trip takes six steps.
            SwitchButton.this.animPosition += SwitchButton.this.animVelocity * 16.0F / 1000.0F;
            // Reaching either end clamps the position, clears animating and schedules the end
            // state, so any later run of this runner does nothing.
            if(SwitchButton.this.animPosition >= SwitchButton.this.onPos) {
               SwitchButton.this.animating = false;
               SwitchButton.this.animPosition = SwitchButton.this.onPos;
               SwitchButton.this.scheduleAnimation(true);
            } else if(SwitchButton.this.animPosition <= SwitchButton.this.offPos) {
               SwitchButton.this.animating = false;
               SwitchButton.this.animPosition = SwitchButton.this.offPos;
               SwitchButton.this.scheduleAnimation(false);
            }

            SwitchButton.this.thumbPos = SwitchButton.this.animPosition;
            SwitchButton.this.thumbX = SwitchButton.this.toThumbX(SwitchButton.this.thumbPos);
            SwitchButton.this.invalidate();
            UiThreadPoster.post(this);
         }

      }
   }
}
