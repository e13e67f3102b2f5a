/*
 * Opens the record-add screen for a result when the adapter's loadingIcon is the record-create
 * selector; clicks are ignored while any other icon is set.
 */
package com.zenvitia.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.deal.RecordActivity;

final class RecordCreateClickListener implements View.OnClickListener {

    RecordCreateClickListener(RecordAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.loadingIcon == R.xml.record_create_no_bg_selector) {
            if (ThreesAndFours.debugLog) {
                Log.e("cd-RecordAdapter:", "\u8fdb\u5165\u521b\u5efa\u8bb0\u5f55");
            }
            Intent intent = new Intent("com.zenvitia.deal.RecordAddActivity");
            // The casts require the adapter's context to be a RecordActivity; showList is sent
            // only when non-null, and the result comes back under request code 317.
            if (((RecordActivity) owner.context).showList != null) {
                intent.putExtra("showList", ((RecordActivity) owner.context).showList);
            }
            intent.putExtra("type", 3);
            intent.putExtra("jId", ((RecordActivity) owner.context).journeyId);
            ((RecordActivity) owner.context).startActivityForResult(intent, 317);
        }
    }

    final RecordAdapter owner;
}
