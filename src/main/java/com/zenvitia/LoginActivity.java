/*
 * Login screen on top of LoginActivityBase that routes clicks on its login options and results of
 * screens it started. A login click drops stored user info, broadcasts a refresh with
 * isRefreshUser=1 and calls doLogin. The third-party buttons and register open their activities
 * with request code 4, and forgot-password opens WebBrowser on a retrieval page. In results,
 * RESULT_OK reports success, codes 3 and 4 open the other-login or register screen with the chosen
 * type and finish this one, and 107 calls onLoginSuccess.
 */
package com.zenvitia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calridor.LoginActivityBase;
import com.calridor.bean.UserInfoBean;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.zenvitia.web.WebBrowser;

/**
 * 登录界面
 */

public class LoginActivity extends LoginActivityBase {
    private final String logTag = "xy-LoginActivity：";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        DebugUtil.printWithTag(logTag, "requestCode:" + requestCode + "*-resultCode:" + resultCode);

        // Dispatch depends only on resultCode; requestCode is only logged.
        if (resultCode == RESULT_OK) {
            onLoginResult(true);

        } else if (resultCode == RESULT_CANCELED) {

        } else if (resultCode == 3) {// 点击第三方账号登录
            // data.getExtras() is called without a null check, so results 3 and 4 must come with
            // an Intent.
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("type")) {
                // If "type" is absent, loginType keeps its earlier value and that value is passed
                // on.
                loginType = bundle.getInt("type");
            }
            Intent intent = new Intent("com.zenvitia.LoginOtherActivity");
            Bundle values = new Bundle();
            values.putInt("type", loginType);
            intent.putExtras(values);
            startActivityForResult(intent, 26);
            LoginActivity.this.finish();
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
            LoginActivity.this.finish();
        } else if (resultCode == 107) {
            onLoginSuccess();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.tvLogin) { // 登录
            DebugUtil.printWithTag(logTag, "点击登录");

            // 登录前清除本地用户信息
            if (AppConfig.userInfo != null) {
                DebugUtil.logError("清除了用户信息 -- LoginAcitivity onclick");
                AppConfig.userInfo = new UserInfoBean();
            }

            Intent user = new Intent();
            Bundle data = new Bundle();
            data.putInt("isRefreshUser", 1);
            user.putExtras(data);
            user.setAction("android.intent.action.Zenvitia_Login");
            // The broadcast is sent before doLogin starts the login.
            sendBroadcast(user);

            doLogin();
        } else if (viewId == R.id.ivSinaView) {// 登录新浪微博
            DebugUtil.printWithTag(logTag, "点击Sina登录");
            final Intent i;
            i = new Intent("com.zenvitia.RegisterSinaActivity");

            startActivityForResult(i, 4);

        } else if (viewId == R.id.ivQQView) {// 登录QQ
            DebugUtil.printWithTag(logTag, "点击QQ登录 ");
            final Intent i;
            i = new Intent("com.zenvitia.RegisterQQActivity");

            startActivityForResult(i, 4);

        } else if (viewId == R.id.tvForgetPassword) {// 忘记密码
            final Intent i = new Intent(LoginActivity.this, WebBrowser.class);
            i.putExtra("url", "http://passport.service.example/retrieve_pwd3g.php");

            startActivity(i);
        }
    }

    @Override
    public final void onRegisterClick() {
        DebugUtil.printWithTag(logTag, "点击注册");
        final Intent i;

        i = new Intent("com.zenvitia.RegisterActivity");
        startActivityForResult(i, 4);
    }
}
