/*
 * Turns background messages for FootprintJourneyLineListActivity into UI updates. Error codes show
 * the matching error. Codes 149 and 150 carry the server's reply to a follow or unfollow request.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.connection.ErrorReporter;

import org.json.JSONException;

final class JourneyLineHandler extends Handler {
	final FootprintJourneyLineListActivity host;
	JourneyLineHandler(FootprintJourneyLineListActivity footprintJourneyLineListActivity) {
		this.host=footprintJourneyLineListActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		// 设置错误的提示
		if (msg.what == -6)
			host.showErrorToast();
		if (msg.what == -4) {
			host.onUploadError();
		}
		else if (msg.what == -5) {
			host.onNetworkError();
		}
		else if (msg.what == 149
				|| msg.what == 150) {
			// With no userInfo the reply is not parsed, but the progress is still dismissed below.
			if (host.userInfo != null)
				try {
					// 解析关注/取消关注的返回结果
					boolean result = FootprintJourneyLineListActivity.parseResultCode(msg.obj,
							host.userInfo);
					if (result == true) {
						// On success, 149 adds one to the fan count and 150 takes one off, with
						// the count kept as a string: "12" becomes "13" or "11".
						if (msg.what == 149) {
							host.userInfo
									.setFansCount(String
											.valueOf(Integer
													.parseInt(host.userInfo
															.getFansCount()) + 1));
						} else {
							host.userInfo
									.setFansCount(String
											.valueOf(Integer
													.parseInt(host.userInfo
															.getFansCount()) - 1));
						}
						host.updateUserHeader();
					} else {
						new ErrorReporter().reportError(host.logTag
								+ "关注/取消关注失败，返回的Json数据:"
								+ msg.obj.toString());
						host.showRelationError(msg.what);
					}
				} catch (JSONException e) {
					e.printStackTrace();

					host.showRelationError(msg.what);
					new ErrorReporter().reportError(host.logTag
							+ "关注/取消关注发生异常:"+e.toString()
							+"\n返回的Json数据:"+msg.obj.toString());
				}
			host.dismissProgress();
		}
	}
	
}
