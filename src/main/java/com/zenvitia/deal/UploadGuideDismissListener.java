/*
 * When the upload guide's right button is tapped, dismisses the guide, stores the
 * guide_footprint_upload mark through FootprintUtils and toggles the list's select mode, the same
 * steps as the move guide.
 */
package com.zenvitia.deal;

import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.guide.GuideLocalListDialog.GuideLocalListListener;

final class UploadGuideDismissListener implements GuideLocalListListener {
    final FootprintLineListActivity activity;

    UploadGuideDismissListener(FootprintLineListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRightUploadClick() {
        this.activity.uploadGuideDialog.dismiss();
        FootprintUtils.setGuideMark(this.activity, "guide_footprint_upload");
        this.activity.toggleSelectMode();
    }
}
