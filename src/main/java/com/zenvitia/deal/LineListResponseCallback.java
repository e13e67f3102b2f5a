/*
 * Turns server replies for the track list screen into screen updates. onSuccess decodes the body
 * and branches on request type: 261 parses and shows the track list, 227 handles a delete, and 223
 * handles an upload result by reloading tracks. Each branch dismisses progress before parsing,
 * sends failed or unparsable replies with their raw JSON to ErrorReporter, and refreshes the
 * adapter on a JSONException. onFailure maps message codes to the same helpers that
 * LineListHandler uses.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.connection.ErrorReporter;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest.ResultListener;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

/**
 * 
 * 服务器通信回调类
 * 
 */
final class LineListResponseCallback implements ResultListener {
	final FootprintLineListActivity activity;

	LineListResponseCallback(FootprintLineListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(byte[] data, int requestType,
			Message message) {
		// The bytes are decoded with the platform default charset.
		String str = new String(data);
		// An empty body goes to showServerUnstable, the same path taken for the -5 failure in onFailure.
		// Request types other than 261, 227 and 223 are ignored.
		if (str.equals("")) {
			FootprintLineListActivity.showServerUnstable(this.activity);
		} else if (requestType == 261) {
			if (ThreesAndFours.debugLog) {
				System.out.println(activity.logTag + "线程-读取列表线程");
			}
			activity.dismissProgress();
			try {
				boolean parsed = activity.parseTrackList(str);
				// A false parse result skips refreshLineList, calls onLocalSyncFailed instead and
				// reports the raw reply.
				if (parsed) {
					activity.refreshLineList();
				} else {
					activity.onLocalSyncFailed();
					new ErrorReporter().reportError(activity.logTag
							+ "读取列表失败，返回的Json数据:" + str);
				}

			} catch (JSONException exception) {
				activity.refreshAdapter();
				exception.printStackTrace();
				new ErrorReporter().reportError(activity.logTag
						+ "读取列表时发生异常:" + exception.toString()
						+ "\n返回的Json数据:" + str);
			}
		} else if (requestType == 227) {
			if (ThreesAndFours.debugLog) {
				System.out.println(activity.logTag + "线程-删除轨迹");
			}
			activity.dismissProgress();
			try {
				// On success it toasts with argument 2 and removes the selected line locally. On
				// failure it toasts with argument 4 and reports the reply, and the line is kept.
				if (activity.parseDeleteResult(str)) {
					ToastController.showToast(activity,
							StringResources.deleteCommentSuccess, 2);
					FootprintLineListActivity.removeSelectedLine(activity);
				} else {
					ToastController.showToast(activity,
							StringResources.deleteCommentFailed, 4);
					new ErrorReporter().reportError(activity.logTag
							+ "删除轨迹失败，返回的Json数据:" + str);
				}

			} catch (JSONException exception) {
				exception.printStackTrace();
				activity.refreshAdapter();
				new ErrorReporter().reportError(activity.logTag
						+ "删除轨迹时发生异常:" + exception.toString()
						+ "\n返回的Json数据:" + str);
			}
		} else if (requestType == 223) {
			activity.dismissProgress();
			try {
				if (FootprintLineListActivity.parseUploadResult(str)) {
					activity.reloadTracks();
				} else {
					new ErrorReporter().reportError(activity.logTag
							+ "关联失败,返回的Json数据:" + str);
					activity.onLocalSyncFailed();
				}

			} catch (JSONException exception) {
				activity.refreshAdapter();
				exception.printStackTrace();
				new ErrorReporter().reportError(activity.logTag
						+ "关联时发生异常:" + exception.toString()
						+ "\n返回的Json数据:" + str);
			}
		}
	}

	@Override
	public final void onFailure(int errorCode, Throwable throwable,
			int requestType, Message message) {
		// A null message is ignored, as is any code other than -4, -5 or -6; errorCode and
		// throwable are never read.
		if (message != null) {
			if (message.what == -5) {
				FootprintLineListActivity.showServerUnstable(this.activity);
			} else if (message.what == -6) {
				FootprintLineListActivity.onTrackListError(this.activity);
			} else if (message.what == -4) {
				FootprintLineListActivity.onSyncFailedAndDismiss(this.activity);
			}
		}
	}
}
