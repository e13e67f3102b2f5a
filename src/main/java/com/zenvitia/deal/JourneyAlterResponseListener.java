/*
 * Handles network results for the journey edit screen, chosen by request type. A 302 edit that
 * parses true clears journeyBean and requests 162. The 162 reply builds a SquareBean from the
 * activity's fields, broadcasts it and finishes the activity. A 303 reply hands the cover lists to
 * JourneyAlterCover through its static fields and opens that screen for result 313, and a 207
 * reply binds the journey to the screen. Every branch parses through the activity's parseResponse
 * and then reads activity fields such as resultMessage, coverUrls and coverResult.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

final class JourneyAlterResponseListener implements BaseRequest.ResultListener {

	final JourneyAlterActivity alterActivity;

	/**
	 * 主要功能是:处理修改旅程相关请求的返回
	 * 
	 * @param a
	 */
	JourneyAlterResponseListener(JourneyAlterActivity a){
		this.alterActivity = a;

	}
	@Override
	public void onFailure(int errorCode, Throwable error, int requestType,
			Message message) {

		// A failure for action 302, or for 162 with -6, reaches dismissProgress(); 162 with -5 or
		// -4 shows a toast and finishes; every other failing action returns with no further step.
		if (requestType != 302) {
			if (requestType == 303 || requestType == 207
					|| requestType != 162) {
				return;
			}
			// This switch tests errorCode, not the message's what code; -6 breaks out of it and
			// reaches dismissProgress below.
			switch (errorCode) {
			case -6:
				break;
			case -5:
				ToastController.showToast(alterActivity,
						StringResources.serverUnstable, 4);

				// 结束修改页面
				alterActivity.finish();
				return;
			case -4:
				ToastController.showToast(alterActivity,
						StringResources.updateDataFailed, 4);

				// 结束修改页面
				alterActivity.finish();
				return;
			default:
				return;
			}
		}

		alterActivity.dismissProgress();
	}

	@Override
	public void onSuccess(byte[] responseBody, int requestType,
			android.os.Message msg) {

		// 解析Json数据
		String msgJson = new String(responseBody);
		if (msgJson.equals("")) {

		}
		if (requestType == 302) {

			DebugUtil.logError("修改旅程返回 ,msg的信息是 ：" + msgJson);

			try {
				// 解析修改旅程返回值
				if (alterActivity.parseResponse(msgJson)) {

					alterActivity.dismissProgress();
					// journeyBean is cleared here and read again in the 162 success branch, which
					// calls getSquareId() on it.
					alterActivity.journeyBean = null;

					// 获取服务器上的修改记录
					alterActivity.requestJourneyInfo(162);

					
				} else {
					ToastController.showToast(alterActivity,
							alterActivity.resultMessage, 4);

					new ErrorReporter()
							.reportError(
									"dev-JourneyAlterActivity：修改旅程失败，返回的Json数据:"
											+ msgJson.toString());
					// A rejected edit calls dismissProgress(), the same step a failed 302 request
					// takes.
					alterActivity.dismissProgress();
				}

			} catch (JSONException e) {
				e.printStackTrace();

				alterActivity.dismissProgress();
				ToastController.showToast(alterActivity,
						StringResources.updateDataFailed, 4);

				new ErrorReporter()
						.reportError(
								"dev-JourneyAlterActivity：修改旅程时发生异常:"
										+ e.toString() + "\n返回的Json数据:"
										+ msgJson.toString());
			}

		} else if (requestType == 303) {
			// 获取封面集合

			try {
				if (alterActivity.parseResponse(msgJson)) {

					alterActivity.dismissProgress();
					// 判断资源是否存在，是则清空
					if (JourneyAlterCover.coverUrls
							!= null) {
						JourneyAlterCover.coverUrls = null;
						JourneyAlterCover.coverIds = null;
					}

					// 结果数组传至其后页面
					JourneyAlterCover.coverUrls = alterActivity.coverUrls;
					// Both static fields now refer to the activity's own list objects. The two
					// lists are indexed together, because JourneyCoverItemClickListener reads both
					// with one position tag.
					JourneyAlterCover.coverIds = alterActivity.coverIds;

					// 启动封面列表页面
					Intent intent = new Intent(
							"com.zenvitia.deal.JourneyAlterCover");
					Bundle bundle = new Bundle();
					// The current cover id is passed as the coverId extra, and the pick comes back
					// to the activity's result callback with request code 313.
					bundle.putString("coverId", alterActivity.coverId);
					intent.putExtras(bundle);
					alterActivity.startActivityForResult(intent,
							313);
				} else {
					alterActivity.dismissProgress();
					ToastController.showToast(alterActivity,
							alterActivity.resultMessage, 4);
				}
			} catch (JSONException e) {
				// A parse exception here is only reported; no toast is shown.
				e.printStackTrace();

				new ErrorReporter()
						.reportError(
								"dev-JourneyAlterActivity：获取记录时发生异常:"
										+ e.toString() + "\n返回的Json数据:"
										+ msgJson.toString());
			}
		} else if (requestType == 162) {

			if (ThreesAndFours.debugLog) {
				Log.e("dev-JourneyAlterActivity：", "内容是" + msgJson);
			}

			try {
				// 获取旅程信息 收到请求后的信息
				if (alterActivity.parseResponse(msgJson)) {

					alterActivity.dismissProgress();
					if (ThreesAndFours.debugLog) {

						Log.e("dev-JourneyAlterActivity：",
								"提交成功后，重新读取JourneyBean成功");
					}

					// Shows the toast and calls dismissProgress() before building the broadcast and
					// finishing.
					ToastController.showToast(alterActivity, "修改成功",2);

					alterActivity.dismissProgress();

					// 关闭页面调回前一个
					SquareBean mInfo = new SquareBean();
					mInfo.setUserName(alterActivity.journeyName);
					// The authority is stored as its index text and the cover order as
					// sequenceOrder text, in the same address and cover-name slots that
					// JourneyAddHandler fills for a new journey.
					mInfo.setAddress(String.valueOf(JourneyAlterActivity.authorityToIndex(alterActivity.authorityId)));
					mInfo.setCoverName(String.valueOf(alterActivity.sequenceOrder));
					
					// 封面的路径
					if(!alterActivity.coverResult.equals("")){
						// A non-empty coverResult puts coverId in the image url and coverResult in
						// the photo; otherwise "-1" and an empty NetImage path are stored.
						mInfo.setImageUrl(alterActivity.coverId);
						mInfo.setPhoto(new NetImage(alterActivity.coverResult));
					}else{
						mInfo.setImageUrl("-1");
						mInfo.setPhoto(new NetImage(""));
					}

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString(
							"data_journeyId",
							alterActivity.journeyBean.getSquareId());
					bundle.putSerializable(
							"data_journeyBean", mInfo);
					bundle.putString(
							"zenvitia_square_operation_type",
							"zenvitia_squre_journey_alter");

					// bundle数据放入Intent
					intent.putExtras(bundle);
					// This is the same action that JourneyAddHandler broadcasts; the two are told
					// apart by the operation type value zenvitia_squre_journey_alter.
					intent.setAction("zenvitia_identifyid_user_space_no_refresh");
					alterActivity.sendBroadcast(intent);
					alterActivity.finish();

				} else {

					// A false parse only reports the body; it shows no toast and leaves the screen
					// open.
					new ErrorReporter()
							.reportError(
									"dev-JourneyAlterActivity：获取记录失败，返回的Json数据:"
											+ msgJson.toString());
				}

			} catch (JSONException e) {
				e.printStackTrace();

				new ErrorReporter()
						.reportError(
								"dev-JourneyAlterActivity：获取记录时发生异常:"
										+ e.toString() + "\n返回的Json数据:"
										+ msgJson.toString());
			}
		} else if (requestType == 207) {

			if (ThreesAndFours.debugLog) {
				Log.e("dev-JourneyAlterActivity：", "内容是" + msgJson);
			}

			try {
				// 获取旅程信息 收到请求后的信息
				if (alterActivity.parseResponse(msgJson)) {

					// A 207 reply that parses true redraws the screen through bindJourney, and a
					// false parse does nothing.
					alterActivity.dismissProgress();
					if (ThreesAndFours.debugLog) {

						Log.e("dev-JourneyAlterActivity：",
								"通过旅程id获取整个旅程信息成功");
					}

					// 刷新页面
					alterActivity.bindJourney();

				}

			} catch (JSONException e) {
				e.printStackTrace();

				new ErrorReporter()
						.reportError(
								"dev-JourneyAlterActivity：获取旅程信息时发生异常:"
										+ e.toString() + "\n返回的Json数据:"
										+ msgJson.toString());
			}
		}
	}
}
