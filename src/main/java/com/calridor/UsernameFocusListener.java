/*
 * Validates the registration username on focus loss: an empty value, a weighted length outside 4
 * to 30, or a name already in takenUserNames shows an error under code 1. A name that passes is
 * sent for a server check unless it is the name under check or already in checkedUserNames, with
 * checkingUserName and userNameChecking set first for the response callback, and any code-1 error
 * is then cleared.
 */
package com.calridor;

import android.view.View;
import android.widget.EditText;

import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.ui.ClearPasswordView;

final class UsernameFocusListener implements ClearPasswordView.FocusChangeCallback {
    final RegisterBaseActivity registerActivity;
    UsernameFocusListener(RegisterBaseActivity activity) {
        this.registerActivity = activity;
    }

    @Override
     public final void onFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            EditText editText = (EditText) v;
            String username = editText.getEditableText().toString();
            if (username != null && !username.equals("")) {
                // The bounds 4 and 30 apply to StringUtils.countWeightedLength's count, which need
                // not equal String.length.
                if (StringUtils.countWeightedLength(username) < 4 || StringUtils.countWeightedLength(username) > 30) {
                    registerActivity.showError(UiStrings.userNameLengthInvalid, 1);
                } else {
                    // 判断用户名已经注册
                    if (registerActivity.takenUserNames.contains(username)) {
                        registerActivity.showError(UiStrings.userNameTaken,
                                1);
                    } else {
                        // A server check starts only for a name that is not the one being checked
                        // and has not already passed. checkingUserName is what the response
                        // callback records.
                        if (!username.equals(registerActivity.checkingUserName)
                                && !registerActivity.checkedUserNames
                                        .contains(username)) {
                            // 检测该用户名是否存在
                            registerActivity.userNameChecking = true;
                            registerActivity.checkingUserName = username;
                            //开始检查用户名
                            registerActivity.checkUserName(username);
                            DebugUtil.printWithTag("xy-RegisterBaseActivity：", username + "未检测，进入检测");
                        }
                        // The error is cleared even while the server check runs; a later reply of
                        // 0 shows the taken error again.
                        if (registerActivity.errorCode == 1) {
                            registerActivity.hideError();
                        }
                    }
                }
            } else {//在失去焦点的时候，为空。
                registerActivity.showError(UiStrings.userNameEmpty,
                        1);
            }
        }
    }
}
