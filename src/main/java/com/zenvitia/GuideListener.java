/*
 * When the guide dialog's top area is tapped, shows view 1, closes guideDialog and stores the
 * "guide_open_user_info" guide mark.
 */
package com.zenvitia;

import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.guide.GuideLeftDialog;

final class GuideListener implements GuideLeftDialog.GuideLeftListener {

    final ThreesAndFours activity;

    GuideListener(ThreesAndFours threesAndFours) {
        super();
        activity = threesAndFours;
    }

    @Override
    public final void onTopClicked() {
        activity.showView(1);
        activity.guideDialog.dismiss();
        FootprintUtils.setGuideMark(activity, "guide_open_user_info");
    }

}
