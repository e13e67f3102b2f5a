package com.zenvitia.deal;

import android.os.Message;

import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.R;

import org.json.JSONException;

/**
 * Routes results for the journey list by request action: 207 loads the list and 300 deletes; other
 * actions are ignored.
 */
final class JourneyListResponseListener implements BaseRequest.ResultListener {

	final JourneyListView journeyManager;

	/**
	 * 实例化接口
	 * 
	 * 主要功能是:不同action请求后的返回监听接口
	 * 
	 * @param l
	 */
	JourneyListResponseListener(JourneyListView l) {
		this.journeyManager = l;

	}

	@Override
	public void onFailure(int errorCode, Throwable error, int requestType,
			android.os.Message msg) {

		// Failures for actions 207 and 300 take the same two steps; a failure for any other action
		// does nothing.
		if (requestType == 207) {

			// 访问失败 细分请求动作
			journeyManager.dismissProgress();
			journeyManager.finishLoading();
		} else if (requestType == 300) {

			journeyManager.dismissProgress();
			journeyManager.finishLoading();
		}

	}

	@Override
	public void onSuccess(byte[] responseBody, int requestType,
			android.os.Message msg) {

		// The reply is the body; the request was sent without a message, so msg carries nothing.
		String reply = new String(responseBody);
		if (requestType == 207) {
			// 获取记录

			try {

				// parseResponse may throw JSONException; the report below then sends the reply.
				if (journeyManager.parseResponse(reply)) {
					// 判断是否有为空
					if (journeyManager.journeys!=null&&journeyManager.journeys.size() == 0) {
						journeyManager.emptyImageRes = R.drawable.user_space_journey_mine_no_data;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

				new ErrorReporter().reportError("dev-Journey:获取我的旅程时发生异常:"
						+ e.toString() + "\n返回的Json数据:" + reply.toString());
			}

			// 更新视图
			journeyManager.setupListView();

			// This runs after the try block, so it and setupListView() run even when parsing
			// returned false or threw.
			journeyManager.finishLoading();
		} else if (requestType == 300) {

			try {
				if (journeyManager.parseResponse(reply)) {

					String msg_str = "";

					// Only the first matching deleteType branch sets the text; a value none of
					// them test leaves an empty toast.
					if (journeyManager.deleteType == 1) {
						msg_str = "随手记清空成功";
					} else if (journeyManager.deleteType == 0) {
						msg_str = "旅程删除成功";
					} else if (journeyManager.deleteType == 1) {
						msg_str = "我的足迹清空成功";
					} else if (journeyManager.deleteType == 2) {
						msg_str = "足迹删除成功";
					}
					ToastController.showToast(journeyManager.activity, msg_str,
							2);

					journeyManager.dismissProgress();
					// 刷新
					journeyManager.onRefresh();

				} else {
					// 显示错误信息 - 删除
					ToastController.showToast(journeyManager.activity,
							journeyManager.errorMessage, 4);

					new ErrorReporter()
							.reportError("dev-Journey:删除旅程失败，返回的Json数据:"
									+ reply.toString());
					// Both parse outcomes end with dismissProgress; a JSONException dismisses it in the
					// catch and shows no toast.
					journeyManager.dismissProgress();
				}

			} catch (JSONException e) {
				e.printStackTrace();

				new ErrorReporter().reportError("dev-Journey:删除旅程时发生异常:"
						+ e.toString() + "\n返回的Json数据:" + reply.toString());
				journeyManager.dismissProgress();
			}
		}

	}
}
