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
	public void onFailure(int errorCode, Throwable error, int requestType, Message message) {
		// A null message or -5 means loading failed. -6 is a network failure, -4 a timeout
		// (shown as a request error), and anything else counts as a load failure.
		if (message == null || message.what == -5) {
			owner.onRequestFailed();
		} else if (message.what == -6) {
			owner.onNetworkError();
		} else if(message.what == -4){
			owner.onParseFailed();
		} else {
			owner.onRequestFailed();
		}
	}

	@Override
	public void onSuccess(byte[] data, int requestType, Message message) {
		String response = new String(data);
		if (response.equals("")) {
			owner.onRequestFailed();
		} else {
			// 222 loads my collections and 223 moves a track. Other msgIds are ignored. JSON
			// errors when loading collections are only printed and no hint is shown.
			if (requestType == 222) {
				owner.notifyCleared();
				if (ThreesAndFours.debugLog)
					System.out.println(owner.logPrefix + "线程-读取我的集合");

				// 解析数据
				try {
					if (owner.parseJourneyList(response)) {
						owner.showList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requestType == 223) {
				owner.notifyCleared();
				if (ThreesAndFours.debugLog)
					System.out.println(owner.logPrefix + "线程-移动轨迹"
							+ response);

				// 解析数据
				try {
					if (LineToCollectDialog.parseCollectResult(response)) {
						owner.onMoveSuccess();
					} else {
						owner.onMoveFailed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					owner.onMoveFailed();
				}
			}
		}
	}
}
