/*
 * Toggles the Sina share option on the record add screen. When it is unchecked and the user has a
 * non-blank Sina code, it switches on through saveBright with arguments 1, 1 and shows the checked
 * icon. Without a code, the Sina registration screen opens for result with request code 4 and the
 * option stays unchecked. When it is checked, it turns off only if the saved Sina setting is 1.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.view.View;

import com.calridor.common.AppConfig;
import com.zenvitia.R;

final class SinaShareClickListener implements View.OnClickListener {
    final FootprintRecordAddActivity activity;

    SinaShareClickListener(FootprintRecordAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() != R.id.ivSinaShare) {
        	return;
        }
        if (this.activity.sinaChecked == 0) {
            if (AppConfig.userInfo != null && AppConfig.userInfo.getSinaCode() != null && AppConfig.userInfo.getSinaCode().trim().length() != 0) {
            	AppConfig.userInfo.saveBright(this.activity, 1, 1);
                this.activity.sinaShareIcon.setBackgroundResource(R.drawable.setting_sina_check);
                this.activity.sinaChecked = 1;
            } else {
                this.activity.startActivityForResult(new Intent("com.zenvitia.RegisterSinaActivity"), 4);
            }
        } else if (AppConfig.userInfo != null && AppConfig.userInfo.getSinaBright() == 1) {
            this.activity.sinaChecked = 0;
            AppConfig.userInfo.saveBright(this.activity, 1, 2);
            this.activity.sinaShareIcon.setBackgroundResource(R.drawable.setting_sina_uncheck);
        }
    }
}
