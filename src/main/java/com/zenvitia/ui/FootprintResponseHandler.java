package com.zenvitia.ui;

import android.os.Message;

import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class FootprintResponseHandler implements BaseRequest.ResultListener {

	final LineToCollectDialog owner;

	FootprintResponseHandler(LineToCollectDialog o) {
		owner = o;
	}

	@Override
	public void onFailure(int statusCode, Throwable e, int errorX, Message args0) {
		// A null message or -5 means loading failed. -6 is a delete-collection failure, -4 an
		// add-collection failure, and anything else counts as a load failure.
		if (args0 == null || args0.what == -5) {
			LineToCollectDialog.showLoadTypeHint(owner);
		} else if (args0.what == -6) {
			LineToCollectDialog.showDeleteCollectFailed(owner);
		} else if(args0.what == -4){
			LineToCollectDialog.showAddCollectFailed(owner);
		} else {
			LineToCollectDialog.showLoadTypeHint(owner);
		}
	}

	@Override
	public void onSuccess(byte[] data, int msgId, Message args0) {
		String response = new String(data);
		if (response.equals("")) {
			LineToCollectDialog.showLoadTypeHint(owner);
		} else {
			// 222 loads my collections and 223 moves a track. Other msgIds are ignored. JSON
			// errors are only printed and no hint is shown.
			if (msgId == 222) {
				owner.notifyCleared();
				if (ThreesAndFours.debugLog)
					System.out.println(owner.logPrefix + "线程-读取我的集合");

				// 解析数据
				try {
					if (owner.notifyResult(response)) {
						LineToCollectDialog.showNotifyViewOrRefart(owner);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msgId == 223) {
				owner.notifyCleared();
				if (ThreesAndFours.debugLog)
					System.out.println(owner.logPrefix + "线程-移动轨迹"
							+ response);

				// 解析数据
				try {
					if (LineToCollectDialog.parseCollectResult(response)) {
						owner.confirmSelection();
					} else {
						owner.cancelAndDismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
