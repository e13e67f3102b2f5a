/*
 * Draws a vertical column of index letters and turns touches on it into letter choices.
 * dispatchTouchEvent maps the touch's y to a letter slot and calls the listener when the slot
 * changes. It records the choice in selectedIndex and the press in pressed, then calls invalidate.
 * onDraw reads those two fields to paint the press background and highlight the chosen letter.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AtSideBar extends View {
	
	OnLetterChangedListener listener;
	/**
	 * -1 means no letter is chosen; touch handling sets it, and onDraw compares each slot against
	 * it.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint();
	/**
	 * Array order fixes the slots: slot i is drawn at height i and a touch in slot i reports
	 * LETTERS[i]; the field is public static, so a change affects every instance.
	 */
	public static String[] LETTERS = { "*", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };
	
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while set, onDraw fills the whole
	 * view with a color before drawing letters.
	 */
	private boolean pressed=false;
	
	public AtSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AtSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AtSideBar(Context context) {
		super(context);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(pressed){
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// Each letter gets an equal share of the height, never less than 20 px; e.g. an 840 px
		// view with 28 letters gives 30 px slots.
		int singleHeight = height / LETTERS.length;
		if(singleHeight<20){
			singleHeight=20;
		}
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.BLACK);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(20f);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			// Centers each letter horizontally by subtracting half its measured width; the
			// baseline sits at the bottom of slot i, so with 30 px slots letter 0 is drawn at y=30
			// and letter 2 at y=90.
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			float yPos = singleHeight  * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Resetting returns the paint to defaults, so the highlight color and fake bold of the
			// chosen letter do not carry over to later letters.
			paint.reset();
		}
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldChoose = selectedIndex;
		OnLetterChangedListener listener = this.listener;
		// Hit-testing uses the same slot height as onDraw. In a 560 px bar, y=300
		// gives 300/20 = 15, which is "O".
		int singleHeight = Math.max(getHeight() / LETTERS.length, 20);
		// The cast truncates toward zero, so y from 0 up to one slot height gives 0. A touch below
		// the last slot yields an index that is not less than LETTERS.length, and the range check
		// below skips it.
		int newChoose = (int) (y / singleHeight);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pressed=true;
			// The listener fires only when the touched slot differs from the current one, so
			// dragging inside one letter reports it once. With no listener set, selectedIndex
			// stays unchanged and no letter is highlighted.
			if (oldChoose != newChoose) {
				if (listener != null && newChoose >= 0
						&& newChoose < LETTERS.length) {
					listener.onLetterChanged(LETTERS[newChoose]);
					selectedIndex = newChoose;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != newChoose) {
				if (listener != null && newChoose >= 0
						&& newChoose < LETTERS.length) {
					listener.onLetterChanged(LETTERS[newChoose]);
					selectedIndex = newChoose;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting or cancelling clears both the press and the selection, so the next draw shows
		// neither background nor highlight.
		case MotionEvent.ACTION_CANCEL:
			pressed=false;
			selectedIndex = -1;
			invalidate();
			break;
		}
		// Returning true for every action keeps the later MOVE and UP events of the gesture coming
		// here. super.dispatchTouchEvent is never called, so onTouchEvent and any attached touch
		// listener do not run.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	public final void setListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Receives the string from LETTERS for the slot just touched.
	 */
	public interface OnLetterChangedListener {
		void onLetterChanged(String letter);
	}
	
}
