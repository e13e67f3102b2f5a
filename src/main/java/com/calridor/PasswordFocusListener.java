/*
 * Checks the registration password when its field loses focus: an empty value or a length outside
 * 6 to 20 shows an error under code 3, and a valid one clears a code-3 error left from before.
 */
package com.calridor;

import android.view.View;
import android.widget.EditText;

import com.calridor.common.UiStrings;
import com.calridor.ui.ClearPasswordView;

final class PasswordFocusListener implements ClearPasswordView.FocusChangeCallback {

    final RegisterBaseActivity registerActivity;

    PasswordFocusListener(RegisterBaseActivity activity) {
        this.registerActivity = activity;
    }

    @Override
     public final void onFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            EditText editText = (EditText) v;
            String password = editText.getEditableText().toString();
            if (password != null && !password.equals("")) {
                // String.length counts UTF-16 code units: a 5-character password fails, 6 and 20
                // pass, 21 fails.
                if (password.length() < 6 || password.length() > 20) {
                    registerActivity.showError(UiStrings.passwordLengthInvalid,
                            3);
                    // 如果长度不够则显示相应的错误信息
                } else if (registerActivity.errorCode == 3) {
                    registerActivity.hideError();
                }
            } else {
                registerActivity.showError(UiStrings.passwordEmpty,
                        3);
                // 如果密码为空则提醒密码不能为空
            }
        }
    }
}
