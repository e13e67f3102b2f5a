/*
 * When the move guide's upload button is tapped, dismisses the guide, stores the
 * guide_footprint_move mark through FootprintUtils and toggles the list's select mode.
 */
package com.zenvitia.deal;

import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.guide.GuideMoveDialog.GuideMoveListener;

final class MoveGuideDismissListener implements GuideMoveListener {
    final FootprintLineListActivity activity;

    MoveGuideDismissListener(FootprintLineListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMoveUploadClick() {
        this.activity.moveGuideDialog.dismiss();
        FootprintUtils.setGuideMark(this.activity, "guide_footprint_move");
        this.activity.toggleSelectMode();
    }
}
