/*
 * Reacts to the account dialog of type 28. Cancel may launch another installed package and then
 * closes the dialog. Confirm writes the name and password given at construction into
 * AppConfig.userInfo and saves it. It then clears and resets any footprint user page, sets
 * hasFootprintData to whether that page exists, and shows view 1. When openFootPrint is set,
 * confirm also handles a deep link and starts the FootPrint activity for result. Both buttons end
 * by dismissing accountDialog.
 */
package com.zenvitia;

import android.content.Intent;
import android.view.View;

import com.calridor.common.AppConfig;
import com.calridor.common.StringUtils;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.ui.JumpDialog;

final class ExitDialogClickListener implements JumpDialog.OnResultListener {

    final ThreesAndFours activity;
    final String userName;
    final String password;
    final boolean openFootPrint;

    ExitDialogClickListener(ThreesAndFours threesAndFours, String name, String pwd, boolean openFrom) {
        super();
        activity = threesAndFours;
        userName = name;
        password = pwd;
        openFootPrint = openFrom;
    }

    @Override
    public final void onResult(int type, View clicked) {
        if (type == 28) {
            int btnId = clicked.getId();
            if (btnId == R.id.tvCancel) {
                if (StringUtils.isPackageInstalled(activity, "com.zenvitia")) { // 启动另一个程序
                    // getLaunchIntentForPackage returns null when the package has no launch
                    // activity, so the launch is skipped in that case.
                    Intent LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.threesandfours");
                    if (LaunchIntent != null) {
                        activity.startActivity(LaunchIntent);
                    }
                }
                activity.accountDialog.dismiss();
            } else if (btnId == R.id.tvDefine) {
                // 账户信息发生更改后，重设数据（设置帐户信息,脚印数据的登录用户）
                AppConfig.userInfo.setUserId(userName);
                AppConfig.userInfo.setPasscode(password);
                AppConfig.userInfo.saveAll(activity);
                if (FootprintState.userInfoPage != null) {
                    FootprintState.userInfoPage.clearData();
                    FootprintState.userInfoPage.reset();
                }

                if (openFootPrint) {
                    // hasFootprintData ends up true exactly when FootprintState.userInfoPage
                    // exists.
                    if (FootprintState.userInfoPage == null) {
                        activity.hasFootprintData = false;
                    } else {
                        activity.hasFootprintData = true;
                    }
                    activity.showView(1);

                    activity.handleDeepLink();

                    activity.shouldOpenMain = true;
                    Intent i = new Intent("com.zenvitia.deal.FootPrint");
                    // The result for request code 57 is delivered to the activity's
                    // onActivityResult; shouldOpenMain is set before the start and needUserInfo
                    // cleared after it.
                    activity.startActivityForResult(i, 57);
                    activity.needUserInfo = false;
                } else {
                    if (FootprintState.userInfoPage == null) {
                        activity.hasFootprintData = false;
                    } else {
                        activity.hasFootprintData = true;
                    }
                    activity.showView(1);
                }
                activity.accountDialog.dismiss();
            }

        }

    }

}
