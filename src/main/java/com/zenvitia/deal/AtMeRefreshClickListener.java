package com.zenvitia.deal;

import android.view.View;

/**
 * Refresh button handler. It shows a loading prompt, then reloads the messages starting from
 * limitId "0".
 */
final class AtMeRefreshClickListener implements View.OnClickListener {
    final AtMeMessageActivity.MessageAdapter adapter;

    AtMeRefreshClickListener(AtMeMessageActivity.MessageAdapter messageAdapter) {
        this.adapter = messageAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View arg0) {
        AtMeMessageActivity.access$2000(this.adapter.this$0, "正在加载消息，请稍等");
        this.adapter.this$0.showDefaultLoading();
        AtMeMessageActivity.access$2900(this.adapter.this$0);
        // limitId must be reset before onRefresh, or the refresh would continue from the last
        // loaded value.
        this.adapter.this$0.limitId = "0";
        this.adapter.this$0.onRefresh();
    }
}
