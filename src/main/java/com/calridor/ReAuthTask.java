package com.calridor;

/**
 * Runs Tencent re-authorization for the owner's request name and passes a fresh LoginUiListener
 * each time.
 */
final class ReAuthTask implements Runnable {

    final RegisterQQBaseActivity.UserInfoListener owner;

    ReAuthTask(RegisterQQBaseActivity.UserInfoListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        owner.activity.tencent.reAuth(owner.activity, owner.requestName, owner.activity.new LoginUiListener());
    }

}
