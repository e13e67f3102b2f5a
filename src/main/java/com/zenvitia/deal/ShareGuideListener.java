/*
 * Reacts to a choice in the add-record guide dialog. It closes the dialog, records the
 * guide_add_record mark through FootprintUtils, then runs the action for the chosen index.
 */
package com.zenvitia.deal;

import android.content.Intent;

import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.guide.GuideRecordAddDialog;

final class ShareGuideListener implements GuideRecordAddDialog.GuideRecordAddListener {

	final RecordShareActivity activity;

	ShareGuideListener(RecordShareActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onRecordAddSelected(int index) {
        this.activity.guideDialog.dismiss();
        FootprintUtils.setGuideMark(this.activity, "guide_add_record");
        // Index 1 submits, 2 opens the option dialog, 3 starts RecordMapActivity, and 4 and 5
        // toggle the two share options. Any other index only closes the dialog and sets the mark.
        switch (index) {
        case 1:
            this.activity.submitRecord();
            break;
        case 2:
            this.activity.showOptionDialog();
            break;
        case 3:
            // The target is named by an intent action string. Its result returns with request code
            // 328.
            Intent intent = new Intent("com.zenvitia.deal." + "RecordMapActivity");
            this.activity.startActivityForResult(intent, 328);
            break;
        case 4:
            this.activity.toggleSinaShare();
            break;
        case 5:
            this.activity.toggleTencentShare();
            break;
        }
    }

}
