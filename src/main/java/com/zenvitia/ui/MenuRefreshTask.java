/*
 * Timer task that hands its menu to MainLeftMenu.stopLocationUpdates when run.
 */
package com.zenvitia.ui;

import java.util.TimerTask;

/**
 * 刷新菜单栏
 */
final class MenuRefreshTask extends TimerTask {
	final MainLeftMenu menu;
	MenuRefreshTask(MainLeftMenu vg){
		menu = vg;
	}
	@Override
	public final void run() {
		// 停止定位更新并取消定时任务
		MainLeftMenu.stopLocationUpdates(menu);
	}
}
