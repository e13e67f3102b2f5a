/*
 * Makes a Gallery whose selected ZoomImageView can be panned, snapped back vertically and zoomed
 * by double tap before the gallery itself changes item. onScroll compares the scaled image with
 * the screen size kept by PictureViewerCommonActivity: an image that fits lets the gallery scroll,
 * while a larger one is panned or handed to the gallery depending on drag direction and the image
 * matrix offsets. onTouchEvent feeds a private gesture detector for double taps and, on lift,
 * pulls a large image back toward the screen edges.
 */
package com.calridor.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.calridor.deal.PictureViewerCommonActivity;

public class MyGallery extends Gallery {
		private GestureDetector gestureDetector = new GestureDetector(new MyGestureListener());
		/**
		 * In pixels: a drag counts as horizontal or vertical only when the total move along that
		 * axis exceeds touchSlop and this event's distance exceeds flingSlop.
		 */
		private final int touchSlop = 2;
		private final int flingSlop = 5;
		boolean canScroll = true;
		ZoomImageView currentView;

		public MyGallery(Context context) {
			super(context);
		}

		public MyGallery(Context context, AttributeSet attributeSet) {
			super(context, attributeSet);
			// Only the two-argument constructor, the one used for layout inflation, sets the
			// pinch listener.
			gestureDetector = new GestureDetector(new MyGestureListener());
			setOnTouchListener(new GalleryPinchZoomListener(this));
		}

		public MyGallery(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			View view=getSelectedView();
			// Views other than ZoomImageView take the plain Gallery scroll.
			if (!(view instanceof ZoomImageView)){
				super.onScroll(e1, e2, distanceX, distanceY);
				return false;
			}
			currentView = (ZoomImageView) view;
			float []matrixValues = new float[9];
		    currentView.getImageMatrix().getValues(matrixValues);
			// Displayed size is image size times current scale, e.g. an 800 px wide image at scale
			// 1.5 is 1200 px, wider than a 1080 px screen, so the pan logic below runs.
			float w=currentView.getImageWidth() * currentView.getCurrentScale();
 	    	float h=currentView.getImageHeight() * currentView.getCurrentScale();
 	    	if (((int) w <= PictureViewerCommonActivity.screenWidth)
					&& ((int) h <= PictureViewerCommonActivity.screenHeight)) {
 	    		super.onScroll(e1, e2, distanceX, distanceY);
 	    	}else{
 	    		float originalX =matrixValues[Matrix.MTRANS_X];
 	    		float viewX1 = originalX + w;// 最大X坐标
 	    		float viewY = matrixValues[Matrix.MTRANS_Y];// 原始Y坐标
 	    		float viewX=matrixValues[Matrix.MSKEW_Y];
 	    		Rect currentImage=new Rect();
 	    		currentView.getGlobalVisibleRect(currentImage);
 	    		// Finger moving left: while the right edge viewX1 lies past the screen width the
 	    		// image is translated; once it is on screen the gallery mostly scrolls, but the
 	    		// branch testing viewY below zero keeps panning until that edge is under half the
 	    		// width.
 	    		if (e1.getX() - e2.getX() > touchSlop && (Math.abs(distanceX)) > flingSlop){
 	    			if (viewX>PictureViewerCommonActivity.screenHeight&&viewX1 < PictureViewerCommonActivity.screenWidth){
 					    super.onScroll(e1, e2, distanceX, distanceY);
 	    			}else if(viewX<PictureViewerCommonActivity.screenHeight&& viewX1 > PictureViewerCommonActivity.screenWidth){
 	    				currentView.translateBy(-distanceX, -distanceY);
 	    			}else if (viewX>PictureViewerCommonActivity.screenHeight && viewX1 > PictureViewerCommonActivity.screenWidth
								&& viewX1 > PictureViewerCommonActivity.screenWidth) {	
 	    				 currentView.translateBy(-distanceX, -distanceY);
 					}else if (viewX > PictureViewerCommonActivity.screenHeight && viewX1 > PictureViewerCommonActivity.screenWidth
						&& viewX1 < PictureViewerCommonActivity.screenWidth) {
					     super.onScroll(e1, e2, distanceX, distanceY);
					}else if ((viewX > PictureViewerCommonActivity.screenHeight || viewY < 0) && viewX1 < PictureViewerCommonActivity.screenWidth) {
						// With a 1080 px screen, a right edge at 700 px is past 540, so the image
						// still pans; at 500 px the gallery scrolls instead.
						if (viewX1 < PictureViewerCommonActivity.screenWidth / 2) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else {
							currentView.translateBy(-distanceX, -distanceY);
						}
 					}else{
 	    				super.onScroll(e1, e2, distanceX, distanceY);
 	    			}
 	    		}
 	    		else if (e2.getX() - e1.getX() > touchSlop && (Math.abs(distanceX)) > flingSlop){
 	    			if (viewX>PictureViewerCommonActivity.screenHeight&&originalX > 0){
 	    				super.onScroll(e1, e2, distanceX, distanceY);
 	    			}else if (viewX<PictureViewerCommonActivity.screenHeight && originalX < 0){
 	    				currentView.translateBy(-distanceX, -distanceY);
 	    			}else if (viewX>PictureViewerCommonActivity.screenHeight&&originalX < 0) {
 	    				currentView.translateBy(-distanceX, -distanceY);
				    }else if (viewX>PictureViewerCommonActivity.screenHeight&&originalX > PictureViewerCommonActivity.screenWidth){
 	    				super.onScroll(e1, e2, distanceX, distanceY);
				    }else if((viewX>PictureViewerCommonActivity.screenHeight||viewY < 0)
 	    					&&originalX > 0){
 	    			    // The left edge is already on screen here; past half the width, e.g. 600
 	    			    // of 1080 px, the gallery scrolls, otherwise the image keeps panning.
 	    			    if (originalX> PictureViewerCommonActivity.screenWidth/2) {
 	    				    super.onScroll(e1, e2, distanceX, distanceY);
 	    			    } else {
                             currentView.translateBy(-distanceX, -distanceY);
                        }
 	    		    }else {
 	    		    	super.onScroll(e1, e2, distanceX, distanceY);
                    }
 	    		}else{
 	    			// Mostly vertical drags pan the image and never scroll the gallery.
 	    			if (e2.getY() - e1.getY() > touchSlop && (Math.abs(distanceY)) > flingSlop){
                       currentView.translateBy(-distanceX, -distanceY);
                    } else if (e1.getY() - e2.getY() > touchSlop
							&& (Math.abs(distanceY)) > flingSlop) {    
						currentView.translateBy(-distanceX, -distanceY);
                    }
 	    		}
 	    	}
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
		        int keyCode;
		        // A rightward fling becomes DPAD_LEFT and a leftward one DPAD_RIGHT, so a fling
		        // steps one item through Gallery key handling instead of flinging freely.
		        if (e2.getX() > e1.getX()){
		        	keyCode=KeyEvent.KEYCODE_DPAD_LEFT;	
		        }else{
		        	keyCode=KeyEvent.KEYCODE_DPAD_RIGHT;
		        }
		        this.onKeyDown(keyCode, null);
			return true;
		}
		
		private final class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	        @Override
	        public final boolean onDoubleTap(MotionEvent e) {	     
	        	View view=getSelectedView();
	        	// Zoom is anchored at the screen centre, not at the tap point.
	        	if (view instanceof ZoomImageView){
	        		currentView = (ZoomImageView) view;
	        		if (currentView.getCurrentScale() > currentView.getFitScale()) {
	        			// 原先放大了，将它缩小到初始比例
	        			currentView.animateScaleTo(
								currentView.getFitScale(),
								PictureViewerCommonActivity.screenWidth / 2,
								PictureViewerCommonActivity.screenHeight / 2);
	                } else {
	                	// 原先比例是最小了，现在把它放到比例1
	        			currentView.animateScaleTo(1, PictureViewerCommonActivity.screenWidth / 2,
								PictureViewerCommonActivity.screenHeight / 2);
	                }
	        	}
	            return true;
	        }
	    }
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
		    gestureDetector.onTouchEvent(event);
		    switch (event.getAction()) {
		        case MotionEvent.ACTION_UP:
			        View view=getSelectedView();
		        	if (view instanceof ZoomImageView){
		        		currentView = (ZoomImageView) view;
		        		float w=currentView.getImageWidth() * currentView.getCurrentScale();
		     	    	float h=currentView.getImageHeight() * currentView.getCurrentScale();
		     	    	if (((int) w <= PictureViewerCommonActivity.screenWidth)
								&& ((int) h <= PictureViewerCommonActivity.screenHeight)) {
		     	    		break;
		     	    	}else{
		     	    		float []matrixValues = new float[9];
		    			    currentView.getImageMatrix().getValues(matrixValues);
		    			    float viewY = matrixValues[Matrix.MTRANS_Y];				
		    				float viewY1 = viewY + h;
		    				// Closes gaps on lift: a positive top offset is flung back by its
		    				// size, and a bottom edge above the screen height by the difference.
		    				// Example: screen 1920, top -300, height 2000 gives bottom 1700, so
		    				// flingBy(220).
		    				if(viewY>0){
		            			currentView.flingBy(-viewY);
							}
		    				if(viewY1 < PictureViewerCommonActivity.screenHeight){
		            			currentView.flingBy(- (viewY1-PictureViewerCommonActivity.screenHeight));
							}
		     	    	}	        		
		        	}
		        	break;
		    }
		    return super.onTouchEvent(event);
		}
		
		/**
		 * Compares by ConstantState, which drawables loaded from the same resource share; the
		 * result is false when the view, its drawable or its state is null, or when loading the
		 * resource runs out of memory.
		 */
		public final boolean isSameDrawable(ImageView iv, int id){
			boolean rst = false;
			if (iv != null && iv.getDrawable() != null && 
					iv.getDrawable().getConstantState() != null)
				try {
					rst = iv.getDrawable().getConstantState().equals(
							getResources().getDrawable(id).getConstantState());
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			return rst;
		}
		
		public final void enableScroll(){
			canScroll=true;	
		}
}
