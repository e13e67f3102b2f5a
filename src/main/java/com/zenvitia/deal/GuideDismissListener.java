/*
 * Ends the move guide for FootprintJourneyLineListActivity when its upload button is clicked.
 */
package com.zenvitia.deal;

import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.guide.GuideMoveDialog;

final class GuideDismissListener implements GuideMoveDialog.GuideMoveListener {


	final FootprintJourneyLineListActivity host;
	
	GuideDismissListener(FootprintJourneyLineListActivity actv) {
		this.host = actv;
	}

	@Override
	public void onMoveUploadClick() {

		host.guideDialog.dismiss();
		FootprintUtils.setGuideMark(host,
				"guide_footprint_move");

		// 设置上传模式
		host.isUploadMode = true;
		// These calls run after isUploadMode is set, so the menu and list are rebuilt in upload
		// mode.
		host.setupTopMenu();
		host.setupListView();

	}

}
