/*
 * Handles the messages that follow an add-journey request on JourneyAddActivity. Codes -4, -5 and
 * -6 show a toast and close the progress dialog. Code 301 parses msg.obj with parseResult. On
 * success it sets the activity result, broadcasts a SquareBean describing the new journey under
 * the action zenvitia_identifyid_user_space_no_refresh, and finishes the activity. A false parse
 * or a JSONException leaves the screen open.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.zenvitia.bean.SquareBean;
import com.zenvitia.constants.StringResources;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

final class JourneyAddHandler extends Handler {

	final JourneyAddActivity addActivity;

	/**
	 * 实例化自定义Handler
	 * 
	 * 主要功能是：添加旅程后的消息处理中心
	 */
	JourneyAddHandler(JourneyAddActivity a){
		this.addActivity =a;

	}
	@Override
	public void handleMessage(Message msg) {

		// The -6 test stands ahead of the -4/-5/301 chain and uses showErrorTip instead of a text
		// toast.
		if(msg.what==-6){

			// 服务器异常
			ToastController.showErrorTip(addActivity,-6);

			JourneyAddActivity.dismissProgressDialog(addActivity);
		}

		// A timeout shows a toast and, like -5 and -6, calls dismissProgressDialog.
		if (msg.what == -4) {

			// 请求超时
			ToastController.showToast(addActivity,
					StringResources.requestTimeout, 4);
			JourneyAddActivity.dismissProgressDialog(addActivity);
		} else if (msg.what == -5) {

			// 服务器异常
			ToastController.showToast(addActivity,
					StringResources.serverUnstable, 4);
			JourneyAddActivity.dismissProgressDialog(addActivity);
		} else if (msg.what == 301) {

			System.out.println("dev-JourneyAddActivity：线程解析"
					+ msg.obj);

			try {

				// 获取返回结果
				if (addActivity.parseResult(msg.obj)) {

					// 弹框提示 - 成功
					ToastController.showToast(addActivity, "添加成功",
							2);
					JourneyAddActivity.dismissProgressDialog(addActivity);

					
					// Result code 1 is set for every journey type. For type 2, the call below
					// replaces it with the same code plus an intent whose "key" extra holds the
					// new id from mark.
					addActivity.setResult(1);
					
					if(addActivity.journeyType == 2){
						Intent intent = new Intent();
						intent.putExtra("key", addActivity.mark);    
						addActivity.setResult(1, intent);
					}
					
					// 关闭页面调回前一个
					SquareBean mInfo = new SquareBean();
					mInfo.setUserName(addActivity.journeyName);
					mInfo.setAddress(String.valueOf(JourneyAddActivity.getAuthorityType(addActivity.selectedAuthorityId)));
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				    Date curDate = new Date();
					String transmittedDate = sdf.format(curDate);
					mInfo.setTitle(transmittedDate);
					mInfo.setSquareId(addActivity.mark);
					
					// 设置默认的照片数量，方便获取
					mInfo.setPhotoCount("0");
					mInfo.setTagline("0");
					mInfo.setContent("0");
					mInfo.setImageUrl("0");
					
					mInfo.setCoverName("1");
					

					Intent intent = new Intent();
					
					
					Bundle bundle = new Bundle();
					bundle.putString(
							"data_journeyId",
							addActivity.mark);
					bundle.putSerializable(
							"data_journeyBean", mInfo);
					bundle.putString(
							"zenvitia_square_operation_type",
							"zenvitia_square_journey_add");
					

					// bundle数据放入Intent
					intent.putExtras(bundle);
					// The receiver gets the new id under data_journeyId, the bean under
					// data_journeyBean, and zenvitia_square_journey_add as the operation type.
					intent.setAction("zenvitia_identifyid_user_space_no_refresh");
					addActivity.sendBroadcast(intent);

					addActivity.finish();

				} else {

					// 失败
					ToastController.showToast(addActivity,
							addActivity.errorMessage, 4);
					// On a false parse, the toast text comes from the activity's errorMessage, and
					// the report carries the raw msg.obj.
					new ErrorReporter()
							.reportError(
									"dev-JourneyAddActivity：创建旅程失败，返回的Json数据:"
											+ msg.obj.toString());

					JourneyAddActivity.dismissProgressDialog(addActivity);
				}

			} catch (JSONException e) {
				// A JSONException shows a toast, calls dismissProgressDialog and leaves the screen
				// open.
				e.printStackTrace();
				ToastController.showToast(addActivity,
						StringResources.serverUnstable, 4);
				JourneyAddActivity.dismissProgressDialog(addActivity);

				new ErrorReporter()
						.reportError(
								"dev-JourneyAddActivity：创建旅程时发生异常："
										+ e.toString() + "\n返回的Json数据："
										+ msg.obj.toString());

			}
		}
	}

}
