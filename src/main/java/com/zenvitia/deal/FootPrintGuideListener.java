/*
 * Reacts to gestures from the running guide dialog on FootPrint, and records the guide as read on
 * every action. Styles 1, 2 and 6 close the guide and move to the next step. Style 3 drags the
 * stop icon along x and 4 puts it back. Style 5 releases the icon, pausing the line if it was
 * dragged far enough, and closes the guide.
 */
package com.zenvitia.deal;

import android.graphics.Matrix;

import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.guide.GuideRunningDialog;

final class FootPrintGuideListener implements GuideRunningDialog.GuideRunningListener {

	final FootPrint activity;

	FootPrintGuideListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onRunningAction(int runStyle, float x) {
		// 保存引导已读标签
		FootprintUtils.setGuideMark(activity, "guide_footprint_running");

		// A fresh Matrix is built on each call; cases 4 and 5 apply a zero translation to put the
		// icon back at its origin.
		Matrix m = new Matrix();
		switch (runStyle) {
			case 1:
				activity.guideDialog.dismiss();
	
				// 清空引导播放状态
				FootPrint.showGuideNextStep(activity);
				break;
			case 2:
				activity.guideDialog.dismiss();
	
				// 清空引导播放状态
				FootPrint.showGuideNextStep(activity);
				break;
			case 3:
				// Centers the icon under the finger and clamps the result to 0..113. With a
				// 40-wide icon, x 100 gives 80, while x 150 gives 130, which is clamped to 113.
				activity.sliderX = x - activity.stopIcon.getWidth()/2;
				if (activity.sliderX < 0)
					activity.sliderX = 0;
				else if (activity.sliderX > 113)
					activity.sliderX = 113;
	
				// 滑动停止按钮
				m.postTranslate(activity.sliderX, 0);
				activity.stopIcon.setImageMatrix(m);
				break;
			case 4:
				m.postTranslate(0, 0);
				activity.stopIcon.setImageMatrix(m);
	
				break;
			case 5:
				m.postTranslate(0, 0);
				activity.stopIcon.setImageMatrix(m);
				// Only a release past 80 pauses, so 81 pauses and 80 goes to the next guide step.
				if (activity.sliderX > 80) {
					activity.topMenu.setCenterText(StringResources.paused);
	
					activity.savePauseTime();
					activity.stopLine();
	
					FootPrint.showPausedGuide(activity);
				} else {
					// 清空引导播放状态
					FootPrint.showGuideNextStep(activity);
				}
	
				activity.guideDialog.dismiss();
				// Reset so that the next drag is measured from 0 again.
				activity.sliderX = 0;
				break;
			case 6:
				activity.guideDialog.dismiss();
	
				// 清空引导播放状态
				FootPrint.showGuideNextStep(activity);
				break;
			default:
				break;
		}
	}

}
