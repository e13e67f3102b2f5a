/*
 * Result router for the other-login screen. Result 3 only records the "type" extra in loginType.
 * Result 4 opens RegisterActivity with that type and finishes this screen, and 107 calls
 * onLoginSuccess. Cancel and unknown codes do nothing.
 */
package com.zenvitia;

import android.content.Intent;
import android.os.Bundle;

import com.calridor.LoginOtherBaseActivity;
import com.calridor.common.DebugUtil;

/**
 * 登录界面
 */

public class LoginOtherActivity extends LoginOtherBaseActivity {
    private final String logTag = "xy-LoginOtherActivity：";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        DebugUtil.printWithTag(logTag, "requestCode:" + requestCode + "*-resultCode:" + resultCode);

        if (resultCode == RESULT_CANCELED) {

        } else if (resultCode == 3) { // 第三方登录

            // data.getExtras() is called without a null check, so these results must carry an
            // Intent; a missing "type" leaves loginType unchanged.
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("type")) {
                loginType = bundle.getInt("type");
                DebugUtil.printWithTag(logTag, "接收到第三方第三方登录：" + loginType);
            }

        } else if (resultCode == 4) { // 点击注册帐号
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("type")) {
                loginType = bundle.getInt("type");
            }
            Intent intent = new Intent("com.zenvitia.RegisterActivity");
            Bundle values = new Bundle();
            values.putInt("type", loginType);
            intent.putExtras(values);
            startActivityForResult(intent, 4);
            finish();
        } else if (resultCode == 107) {
            onLoginSuccess();
        }

    }

}
