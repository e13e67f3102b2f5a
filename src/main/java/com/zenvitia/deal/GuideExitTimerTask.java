/*
 * Closes the guide screen with a cancelled result when the timer fires; run is called on the
 * Timer's own thread, not the main thread.
 */
package com.zenvitia.deal;

import android.app.Activity;

import java.util.TimerTask;

/**定时退出引导页面的任务*/
final class GuideExitTimerTask extends TimerTask {
	/**包含当前类的容器*/
	final GuideActivity activity;
	/**构造函数
	 * @param activity 包含当前类的容器
	 */
	GuideExitTimerTask(GuideActivity activity){
	    this.activity = activity;
	}
	@Override
    public final void run(){
	   activity.setResult(Activity.RESULT_CANCELED);
	   activity.finish();
    }
}
