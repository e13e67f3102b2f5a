/*
 * Saves the detail screen's line and hands it to the footprint screen when btnWriting is tapped.
 * If another recording looks active, it only shows a notice dialog. Otherwise it writes the
 * serialized track and pending points into the static line, then saves and clears old data. It
 * closes the footprint list by broadcast and finishes any footprint screen held in FootprintState.
 * Finally it starts the footprint action for this lineId and finishes the detail screen.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvitia.R;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.OkDialog;

/**
 * Click handler for the save button on the line detail screen. Every step goes through the
 * detail adapter's owner.
 */
final class FootprintSaveClickListener implements View.OnClickListener {
    final FootprintLineDetailActivity.DetailAdapter adapter;

    FootprintSaveClickListener(FootprintLineDetailActivity.DetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() != R.id.btnWriting) {
        	return;
        }
        // The save is blocked when setting "1" reads anything other than "0" or
        // FootPrint.lineState is nonzero. The dialog is stored on the owner so that
        // SaveDialogDismissListener can reach and dismiss it later.
        if (!FootprintUtils.getSettingOrZero(this.adapter.owner, "1").equals("0") || FootPrint.lineState != 0) {
            this.adapter.owner.recordingNoticeDialog = new OkDialog(adapter.context, "有其它足迹正记录中,请先保存后再操作。", "注意");
            this.adapter.owner.recordingNoticeDialog.setDefaultCode();
            OkDialog.OkClickListener listener = new SaveDialogDismissListener(this);
            this.adapter.owner.recordingNoticeDialog.setListener(listener);
            this.adapter.owner.recordingNoticeDialog.show();
            return;
        }
        try {
        	this.adapter.owner.showProgress(StringResources.openingFootprint);
        } catch (Exception e) {
        }
        // footPoints are serialized only when lineTrackData is empty, so existing track data is
        // reused as it is.
        if (this.adapter.owner.lineTrackData.equals("")) {
            this.adapter.owner.lineTrackData = FootprintUtils.serialize(this.adapter.owner.footPoints);
        }
        FootprintLineDetailActivity.line.setDesc(this.adapter.owner.lineTrackData);
        FootprintLineDetailActivity.line.setFlag(FootprintUtils.serialize(FootprintLineDetailActivity.pendingFoots));
        this.adapter.owner.saveLineOldData();
        this.adapter.owner.clearOldData();
        Intent closeIntent = new Intent();
        closeIntent.setAction("android.intent.action.FP_FOOTPRINT_LIST_CLOSE");
        closeIntent.putExtra("type", 1);
        this.adapter.owner.sendBroadcast(closeIntent);
        if (FootprintState.footprint != null) {
        	FootprintState.footprint.finish();
        }
        Intent intent = new Intent("com.zenvitia.deal.FootPrint");
        Bundle bundle = new Bundle();
        // localMode 1 sends type 3 and also updates the line's status; any other mode sends type
        // 4. For example, localMode 0 sends type 4 together with lineId and mapSelection as
        // areaType.
        if (FootprintLineDetailActivity.localMode == 1) {
        	bundle.putInt("type", 3);
            this.adapter.owner.updateLineStatus(FootprintLineDetailActivity.lineId);
        } else {
        	bundle.putInt("type", 4);
        }
        bundle.putString("lineId", FootprintLineDetailActivity.lineId);
        bundle.putString("areaType", this.adapter.owner.mapSelection);
        intent.putExtras(bundle);
        this.adapter.owner.startActivity(intent);
        this.adapter.owner.finish();
        // The user info page's lineId is set only when that page exists.
        if (FootprintState.userInfoPage != null) {
        	FootprintState.userInfoPage.lineId = FootprintLineDetailActivity.lineId;
        }
    }
}
