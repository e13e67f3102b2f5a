/*
 * Timer listener that moves three bars of the picture viewer together. On start it shows the top,
 * middle and bottom bars, and on timeout it hides them, each time through the activity's showView
 * and hideView helpers.
 */
package com.calridor.deal;

import com.calridor.common.CountdownTimer;

final class PanelAnimationListener implements CountdownTimer.TimeoutListener {
	final PictureViewerCommonActivity activity;

	
	PanelAnimationListener(PictureViewerCommonActivity activity) {
		this.activity = activity;
	}

	 @Override
	 public final void onStart() {
	    activity.showView(activity.topBar, PictureViewerCommonActivity.AnimType.moveDown);
	    activity.showView(activity.middleBar, PictureViewerCommonActivity.AnimType.slowChange);
	    activity.showView(activity.bottomBar, PictureViewerCommonActivity.AnimType.moveUp);
	 }

	 @Override
	 public final void onTimeout() {
	     // Each bar leaves the way it came: the top bar slides back up, the bottom bar back down,
	     // and the middle bar uses the same slow change in both directions.
	     activity.hideView(activity.topBar, PictureViewerCommonActivity.AnimType.moveUp);
	     activity.hideView(activity.middleBar, PictureViewerCommonActivity.AnimType.slowChange);
	     activity.hideView(activity.bottomBar, PictureViewerCommonActivity.AnimType.moveDown);
	}
}
