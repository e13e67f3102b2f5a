/*
 * Handles the network result of posting a reply and chooses between finishing the post, retrying
 * it, or saving it as a failed draft. Each outcome reopens the controller's send gate and cancels
 * the sending notification, then either resubmits the same record with attempt + 1, marks it
 * failed through onPostFailed, or, on a parsed success, broadcasts a refresh and calls
 * onPostSuccess. The Message built by submitReply carries the local record id in arg1 and the
 * attempt count in arg2, and the listener reads and writes the controller's fields directly.
 */
package com.zenvitia.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.calridor.bean.ItemInfo;
import com.calridor.common.DebugUtil;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

final class DiscussPostCallback implements BaseRequest.ResultListener {
	// ##################################变量区　开始######################################

	// ---------------------------------变量区　结束--------------------------------------

	// ##################################方法区　开始######################################

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		// Reopening the gate first is required, because submitReply does nothing while canSend is
		// false, so a retry issued below would otherwise be dropped.
		owner.canSend = true;
		DebugUtil.printWithTag("xyz - DiscussPostController：", "调用onFailure");
		// msg.what is checked before errorCode. Forcing arg2 to -1 means this path never retries
		// and always saves the reply as a failed draft, and it leaves lastSendOk untouched.
		if (msg.what == -6) {
			DebugUtil.printWithTag("xyz - DiscussPostController：", "没网络。直接保存到草稿箱");
			msg.arg2 = -1;
			int result = msg.arg2;
			DebugUtil.print("xyz - DiscussPostController：" + "result:"+result);
			owner.cancelNotification();
			if (result == -1 || result == 2) {
				// 不重发，保存到草稿箱
				owner.onPostFailed(msg.arg1);
			} else {
				DebugUtil.print("xyz - DiscussPostController：" + "评论重发");
				owner.submitReply(msg.arg1, msg.arg2 + 1);
			}
			return;
		}
		// For errorCode -6, -5 and -4 the attempt count decides: an arg2 of -1 or 2 stops,
		// anything else resubmits with arg2 + 1. For example, a send with attempt 0 that fails
		// with -5 is retried as 1, then as 2, and a failure at 2 goes to drafts.
		switch (errorCode) {
		case -6:
			// Clearing lastSendOk makes the retried submitReply skip the sending notification.
			owner.lastSendOk = false;
			DebugUtil.printWithTag("xyz - DiscussPostController：", "无网络");
			int result = msg.arg2;
			DebugUtil.print("xyz - DiscussPostController：" + "result:"+result);
			owner.cancelNotification();
			if (result == -1 || result == 2) {
				// 不重发，保存到草稿箱
				owner.onPostFailed(msg.arg1);
			} else {
				DebugUtil.print("xyz - DiscussPostController：" + "评论重发");
				owner.submitReply(msg.arg1, msg.arg2 + 1);
			}
			break;
		case -5:
			owner.lastSendOk = false;
			int result1 = msg.arg2;
			DebugUtil.print("xyz - DiscussPostController：" + "result:"+result1);
			owner.cancelNotification();
			if (result1 == -1 || result1 == 2) {
				owner.onPostFailed(msg.arg1);
			} else {
				DebugUtil.print("xyz - DiscussPostController：" + "评论重发");
				owner.submitReply(msg.arg1, msg.arg2 + 1);
			}
			break;
		case -4:
			owner.lastSendOk = false;
			int result2 = msg.arg2;
			DebugUtil.print("xyz - DiscussPostController：" + "result:"+result2);
			owner.cancelNotification();
			if (result2 == -1 || result2 == 2) {
				// 不重发，保存到草稿箱
				owner.onPostFailed(msg.arg1);
			} else {
				DebugUtil.print("xyz - DiscussPostController：" + "评论重发");
				owner.submitReply(msg.arg1, msg.arg2 + 1);
			}
			break;
		default:
			// Any other error code forces arg2 to -1, so it goes straight to drafts with no retry.
			msg.arg2 = -1;
			int result3 = msg.arg2;
			DebugUtil.print("xyz - DiscussPostController：" + "result:"+result3);
			owner.cancelNotification();
			if (result3 == -1 || result3 == 2) {
				// 不重发，保存到草稿箱
				owner.onPostFailed(msg.arg1);
			} else {
				DebugUtil.print("xyz - DiscussPostController：" + "评论重发");
				owner.submitReply(msg.arg1, msg.arg2 + 1);
			}
			break;
		}
	}

	@Override
	public final void onSuccess(byte[] data, int requestType, Message msg) {
		DebugUtil.printWithTag("xyz - DiscussPostController：", "评论成功回调");
		// resetSendState reopens canSend and cancels the sending notification before any retry
		// below.
		owner.resetSendState();
		// An empty body is handled like a network failure and follows the same retry rule on arg2.
		if (new String(data).equals("")) {
			int result = msg.arg2;
			DebugUtil.print("xyz - DiscussPostController：" + "result:"+result);
			owner.cancelNotification();
			if (result == -1 || result == 2) {
				// 不重发，保存到草稿箱
				owner.onPostFailed(msg.arg1);
			} else {
				DebugUtil.print("xyz - DiscussPostController：" + "评论重发");
				owner.submitReply(msg.arg1, msg.arg2 + 1);
			}
		} else {
			// Only request type 156 is parsed; a non-empty body of any other type ends here with
			// no toast or draft update.
			if (requestType == 156) {
				try {
					if (owner.parseResponse(new String(data))) {
						owner.lastSendOk = true;
						DebugUtil.printWithTag("xyz - DiscussPostController：",
								"【发送成功】");
						// The draft is read back before onPostSuccess, which deletes that draft
						// row. Its name field is the record id sent in the refresh broadcast, and
						// a null name skips only the broadcast, not onPostSuccess.
						ItemInfo bean = owner
								.loadReply(String.valueOf(msg.arg1));
						if (bean != null) {
							String recordId = bean.getName();
							if (recordId == null) {
								DebugUtil.print("xyz - DiscussPostController：" + " recordId不能为空");
							} else {
								Intent intentRefreshRv = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("data_recordId", recordId);
								bundle.putString(
										"zenvitia_square_operation_type",
										"zenvitia_square_record_disscuss");
								intentRefreshRv.putExtras(bundle);
								intentRefreshRv
										.setAction("zenvitia_identifyid_user_space_no_refresh");
								owner.context.sendBroadcast(intentRefreshRv);
							}
						}
						owner.onPostSuccess(msg.arg1);
					} else {
						// 发送失败，把内容保存到草稿箱
						owner.lastSendOk = false;
						// parseResponse returned false because the result was missing or negative,
						// so the reply is kept as a failed draft and the raw JSON is reported.
						owner.onPostFailed(msg.arg1);
						DebugUtil
								.printWithTag("xyz - DiscussPostController：",
										"解析成功后【发送失败，保存到草稿箱】");
						ErrorReporter report = new ErrorReporter();
						report.reportError("xyz - DiscussPostController："
								+ "添加评论失败,返回的Json数据:"
								+ new String(data));
					}
				} catch (JSONException e) {
					// 解析失败，把内容保存到草稿箱
					owner.lastSendOk = false;
					// Malformed JSON, or a non-negative result without insertid, ends here and is
					// handled like a rejected post.
					e.printStackTrace();
					DebugUtil.printWithTag("xyz - DiscussPostController：", "Json解析不成功");
					owner.onPostFailed(msg.arg1);
					ErrorReporter report = new ErrorReporter();
					report.reportError("xyz - DiscussPostController：" + "添加评论时发生异常:"
							+ e.toString() + "\n返回的Json数据:"
							+ new String(data));
				}
			}
		}
	}

	/**
	 * The controller that created this listener; its canSend, lastSendOk, context and parsed
	 * result fields are shared with it.
	 */
	private final DiscussPostController owner;
	
	DiscussPostCallback(DiscussPostController owner) {
		this.owner = owner;
	}

	// ---------------------------------方法区　结束--------------------------------------
}
