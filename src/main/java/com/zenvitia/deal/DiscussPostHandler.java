/*
 * Turns DiscussPostActivity's message codes into UI results. Codes -6, -4 and -5 show an error
 * toast and dismiss progress. Code 156 carries the server reply, which is parsed to choose
 * onSendSuccess or onSendError and to report bad replies. Code 147575 saves the comment as a local
 * record, broadcasts its id and finishes the activity.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

final class DiscussPostHandler extends Handler {

	final DiscussPostActivity activity;

	DiscussPostHandler(DiscussPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {

		// This check stands on its own, so a -6 message also runs through the chain below, where
		// no branch matches it.
		if (msg.what == -6) {
			ToastController.showErrorTip(activity, -6);

			activity.dismissProgress();
		}
		if (msg.what == -4) {
			ToastController.showToast(activity, StringResources.requestTimeout,
					4);

			activity.dismissProgress();

		} else if (msg.what == -5) {
			ToastController.showToast(activity, StringResources.serverUnstable,
					4);

			activity.dismissProgress();

		} else if (msg.what == 156) {
			try {
				// parseResult is static and reads msg.obj directly; a false result sends the raw
				// reply to the error report.
				if (DiscussPostActivity.parseResult(msg.obj)) {
					activity.onSendSuccess();
				} else {
					activity.onSendError();

					// 将服务器返回的不规范Json数据报告给服务器
					new ErrorReporter()
							.reportError("dev3-DiscussPostActivity："
									+ "添加评论失败,返回的Json数据:"
									+ msg.obj.toString());
				}
			} catch (JSONException e) {
				// Malformed JSON takes the same error path as a rejected reply, with the exception
				// text added to the report.
				e.printStackTrace();

				activity.onSendError();

				// 将服务器返回的不规范Json数据报告给服务器
				new ErrorReporter().reportError("dev3-DiscussPostActivity："
						+ "添加评论时发生异常:" + e.toString() + "\n" + "返回的Json数据:"
						+ msg.obj.toString());
			}
		}
		else if(msg.what==147575)
		{
			activity.showProgress(StringResources.sendingComment);
			// The record id returned by saveRecord goes into the broadcast as a string extra, next
			// to a fixed type extra.
			int recordId=activity.saveRecord(activity.objectId, activity.targetId, Integer.valueOf(activity.targetType), activity.replyToId, activity.replyText);
			Intent intent=new Intent();
			intent.setAction("android.intent.action.Zenvitia_Record");
			intent.putExtra("record_id", String.valueOf(recordId));
			intent.putExtra("type", "disscuss");
			// finish only schedules the activity to close, so the broadcast can still be sent from
			// it afterwards.
			activity.finish();
			activity.sendBroadcast(intent);
			
			
		}
	}

}
