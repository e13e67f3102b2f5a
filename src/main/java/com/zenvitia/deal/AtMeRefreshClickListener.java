/*
 * Handles the refresh tap in the @-me message list by showing loading UI, cancelling pending
 * requests, resetting limitId and calling onRefresh on the adapter's activity.
 */
package com.zenvitia.deal;

import android.view.View;

final class AtMeRefreshClickListener implements View.OnClickListener {
    final AtMeMessageActivity.MessageAdapter adapter;

    AtMeRefreshClickListener(AtMeMessageActivity.MessageAdapter messageAdapter) {
        this.adapter = messageAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View arg0) {
        this.adapter.activity.showProgressDialog("正在加载消息，请稍等");
        this.adapter.activity.showDefaultLoading();
        // Requests are cancelled and limitId reset before onRefresh, so the refresh reads "0" and
        // not the last loaded value.
        this.adapter.activity.cancelRequests();
        this.adapter.activity.limitId = "0";
        this.adapter.activity.onRefresh();
    }
}
