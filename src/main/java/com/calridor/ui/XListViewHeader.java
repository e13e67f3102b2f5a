/*
 * Builds the pull-down header: an inflated container whose height is the visible pull distance,
 * holding an arrow, a progress bar and a hint. setState moves among four states and plays the
 * arrow flips only on the transitions that need them, while setVisibleHeight and getVisibleHeight
 * let the list resize the container as the finger moves.
 */
package com.calridor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calridor.AppResources;

/** ListView header view, contains: 箭头、进度条、提示文字 */
public class XListViewHeader extends LinearLayout {

	private TextView hintText;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private Animation rotateUp;
	private Animation rotateDown;

	private int state = 0;
	private LinearLayout bottomLayout;
	final private int rotateDegrees = 180;
	private LinearLayout container;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The container starts at zero height, and bottom gravity keeps its content against the
		// lower edge while it grows.
		LayoutParams lp = new LayoutParams(	ViewGroup.LayoutParams.MATCH_PARENT,0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(
				AppResources.Layout2.xlistviewHeader, null);
		addView(container, lp);		
		setGravity(Gravity.BOTTOM);
	
		arrowImage = (ImageView) findViewById(AppResources.Id.headerArrow);	
		hintText = (TextView) findViewById(AppResources.Id.headerHintText);	
		progressBar = (ProgressBar) findViewById(AppResources.Id.headerProgressBar);	
		bottomLayout = (LinearLayout) findViewById(AppResources.Id.headerBottomLayout);
		

		// Both flips last 180 ms and keep their end pose, so the arrow stays turned until
		// rotateDown brings it back.
		rotateUp = new RotateAnimation(0, -rotateDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUp.setDuration(180);
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-rotateDegrees, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDown.setDuration(180);
		rotateDown.setFillAfter(true);
	}

	// val = STATE_NORMAL, STATE_RELEASE_TO_REFRESH, STATE_REFRESHING, STATE_LOAD_FINISHED
	public final void setState(int val) {
		
		// A repeat of the current state does nothing, so the list can call this on every move
		// event.
		if (val == state) {
			return;
		}
		if (val == STATE_REFRESHING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		
		switch (val) {
		case STATE_NORMAL:		
			// The arrow flips back only when leaving the release state.
			if (state == STATE_RELEASE_TO_REFRESH) {
				arrowImage.startAnimation(rotateDown);
			}
			if (state == STATE_REFRESHING) {
				arrowImage.clearAnimation();
			}
			hintText.setText(AppResources.Strings.headerHintNormal);
			break;
		case STATE_RELEASE_TO_REFRESH:
			if (state != STATE_RELEASE_TO_REFRESH) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUp);
				hintText.setText(AppResources.Strings.headerHintReady);
			}
			break;
		case STATE_REFRESHING:
			
			hintText.setText(AppResources.Strings.headerHintLoading);
			break;
		case STATE_LOAD_FINISHED:
			// The finished state hides the arrow, the progress bar and the bottom layout.
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			break;
		default:
		}
		// state changes last so every case above can compare against the previous state.
		state = val;
	}

	public final void setHintText(String text) {
		hintText.setText(text);
	}
	
	public final void setVisibleHeight(int height) {
		// Negative heights clamp to 0, which closes the header.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public final int getVisibleHeight() {
		// Returns the laid-out height, which trails setVisibleHeight until the next layout pass.
		return container.getHeight();
	}

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOAD_FINISHED = 3;
	public static final int STATE_RELEASE_TO_REFRESH = 1;
	public static final int STATE_REFRESHING = 2;

}
