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
		// 更新菜单状态
		MainLeftMenu.setProfileInfo(menu);
	}
}
