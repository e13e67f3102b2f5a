/*
 * Exit item of the menu popup: swaps in the pressed icon, opens the exit dialog, then dismisses
 * exitPopup and lets closeExitMenu finish closing the menu.
 */
package com.zenvitia;

import android.view.View;

import com.calridor.common.DebugUtil;

final class MenuExitClickListener implements View.OnClickListener {

    final ThreesAndFours activity;

    MenuExitClickListener(ThreesAndFours threesAndFours) {
        super();
        activity = threesAndFours;
    }

    @Override
    public final void onClick(View v) {
        DebugUtil.logError("点击了菜单");

        activity.exitImage.setImageResource(R.drawable.main_menu_exit_icon_down);
        activity.showExitDialog();
        activity.exitPopup.dismiss();
        ThreesAndFours.closeExitMenu(activity);

    }
}
