/*
 * Toggles the Tencent share option on the record add screen, mirroring the Sina listener but
 * passing 2 as the first saveBright argument. Turning it on needs a non-blank QQ code; otherwise
 * the QQ registration screen opens for result with request code 4. Turning it off happens only
 * when the saved QQ setting is 1, so a checked state with any other saved value stays checked.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.view.View;

import com.calridor.common.AppConfig;
import com.zenvitia.R;

final class TencentShareClickListener implements View.OnClickListener {
    final FootprintRecordAddActivity activity;

    TencentShareClickListener(FootprintRecordAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() != R.id.ivTencentShare) {
        	return;
        }
        if (this.activity.tencentChecked == 0) {
            if (AppConfig.userInfo != null && AppConfig.userInfo.getQqCode() != null && AppConfig.userInfo.getQqCode().trim().length() != 0) {
            	AppConfig.userInfo.saveBright(this.activity, 2, 1);
                this.activity.tencentShareIcon.setBackgroundResource(R.drawable.setting_tencent_check);
                this.activity.tencentChecked = 1;
            } else {
                this.activity.startActivityForResult(new Intent("com.zenvitia.RegisterQQActivity"), 4);
            }
        } else if (AppConfig.userInfo != null && AppConfig.userInfo.getQqBright() == 1) {
        	AppConfig.userInfo.saveBright(this.activity, 2, 2);
            this.activity.tencentChecked = 0;
            this.activity.tencentShareIcon.setBackgroundResource(R.drawable.setting_tencent_uncheck);
        }
    }
}
