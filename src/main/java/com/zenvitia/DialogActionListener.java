/*
 * Handles the two buttons of tip dialog 61 for ThreesAndFours. Cancel sets splashShown. Confirm
 * clears splashShown and then acts on the dialogType fixed at construction. Type 1 opens the
 * system settings screen, and type 3 stores picture setting "1" and shows lastViewId again from a
 * cleared cache. Either button dismisses tipDialog.
 */
package com.zenvitia;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zenvitia.bean.SettingBean;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.ui.OkCancelDialog;

final class DialogActionListener implements OkCancelDialog.OkCancelClickListener {
    final ThreesAndFours activity;
    final int dialogType;

    DialogActionListener(ThreesAndFours threesAndFours, int tarType) {
        super();
        activity = threesAndFours;
        dialogType = tarType;
    }

    @Override
    public final void onDialogClick(int dialogId, View clickedView) {
        Intent i;

        // 设置Dialog
        if (dialogId == 61) {
            int btnId = clickedView.getId();
            if (btnId == R.id.tvCancel) // 取消
            {
                activity.splashShown = true;
            } else if (btnId == R.id.tvDefine) // 设置
            {
                activity.splashShown = false;

                if (dialogType == 1) {
                    // 启动系统的设置界面
                    i = new Intent(Settings.ACTION_SETTINGS);
                    // The result for request code 75 is delivered to the activity's
                    // onActivityResult.
                    activity.startActivityForResult(i, 75);

                }
                else if (dialogType == 3) {
                    // Updates the shared setting object if one exists, otherwise creates it
                    // already holding "1".
                    if (FootprintState.settingBean != null) {
                        FootprintState.settingBean.setPictureSetting(activity, "1");
                    } else {
                        FootprintState.settingBean = new SettingBean(activity, "1");
                    }

                    // The view cache is cleared first so showView builds lastViewId again instead
                    // of reusing the cached one.
                    ThreesAndFours.clearViewCache();
                    activity.showView(ThreesAndFours.lastViewId);

                }
            } else {
                // Any other clicked view leaves tipDialog open.
                return;
            }
            activity.tipDialog.dismiss();
        }
    }

}
