/*
 * Validates the registration email field each time it loses focus: an empty value, a bad format or
 * an address already in takenEmails shows an error under code 2 and stops. A passing address that
 * is neither the one under check nor in checkedEmails starts a server check, with checkingEmail
 * and emailChecking set first so the response callback knows which address its reply is for.
 */
package com.calridor;

import android.view.View;
import android.widget.EditText;

import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.ui.ClearPasswordView;

final class EmailFocusListener implements ClearPasswordView.FocusChangeCallback {

    final RegisterBaseActivity registerActivity;
    EmailFocusListener(RegisterBaseActivity activity) {
        this.registerActivity = activity;
    }

    @Override
     public final void onFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            EditText editText = (EditText) v;
            String email = editText.getEditableText().toString();
            if (email == null || email.equals("")) {
                registerActivity.showError(UiStrings.emailEmpty,
                        2);
                return;
            }
            
            if (!StringUtils.isEmail(email)) {
                registerActivity.showError(UiStrings.emailInvalid,
                        2);
                return;
            }
            
            if (registerActivity.takenEmails.contains(email)) {
                registerActivity.showError(UiStrings.emailTaken,
                        2);
                DebugUtil.printWithTag("xy-RegisterBaseActivity：", email + "已存在");
                return;
            }
            
            // Leaving the field again with the same text, or with an address already cleared,
            // sends no second request.
            if (!email.equals(registerActivity.checkingEmail)
                    && !registerActivity.checkedEmails
                            .contains(email)) {
                registerActivity.emailChecking = true;
                registerActivity.checkingEmail = email;
                registerActivity.checkEmail(email);
                DebugUtil.printWithTag("xy-RegisterBaseActivity：", email + "未检测，进入检测");
            }
            // Only a code-2 error is cleared, so an error shown for another field stays visible.
            if (registerActivity.errorCode == 2) {
                registerActivity.hideError();
            }
        }
    }
}
