/*
 * Handles server replies for FootprintJourneyLineListActivity, dispatching on requestType: 261
 * loads the line list, 108 the owner's profile, 227 a line deletion and 223 a move request. The
 * body is decoded with the platform's default charset before any check. Failed parses are reported
 * through ErrorReporter with the raw reply attached. onFailure maps the message codes -5, -6 and
 * -4 to onNetworkError, showErrorToast and onUploadError.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.zenvitia.constants.StringResources;
import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

final class JourneyLineResponseListener implements
		BaseRequest.ResultListener {
	final FootprintJourneyLineListActivity host;
	JourneyLineResponseListener(FootprintJourneyLineListActivity footprintJourneyLineListActivity) {
		this.host=footprintJourneyLineListActivity;
	}
	@Override
	public void onSuccess(byte[] responseBody, int requestType, Message message) {
		// An empty body is treated as a network error, whatever the requestType.
		String result = new String(responseBody);

		if (result.equals("")) {
			host.onNetworkError();
		} else {
			if(requestType == 261)
			{
				// 解析返回的json数据
				try {
					int code = host.parseLineList(result);
					// Code 1 is success and code 2 closes the activity; any other code counts as a
					// load failure.
					if (code == 1) {
						// 刷新topbar等信息
						host.setupTopMenu();
						// With an empty list the far menu is hidden and the guide closed, but only
						// when topMenu exists.
						if (host.lines != null && host.lines.size() == 0) {
							if (host.topMenu != null) {
								host.topMenu.hideFarMenu();
								if (host.guideDialog != null)
									host.guideDialog.dismiss();
							}
						}
						// If myUserId differs from ownerId the profile is loaded next; otherwise
						// the progress is dismissed.
						host.topMenu.setCenterText(host.title);

						// 刷新列表数据
						host.setupListView();
						// 加载完数据之后，获取用户信息
						if (!host.myUserId.equals(host.ownerId))
							host.loadUser();
						else
							host.dismissProgress();
					} else if (code == 2)// 返回码为2，表示不存在该轨迹
					{
					
						ToastController.showToast(host,"该旅程不存在",4);
						host.dismissProgress();
						host.finish();
					} else {
						new ErrorReporter().reportError(host.logTag+"获取旅程轨迹失败，返回的Json数据："+result);
						FootprintJourneyLineListActivity.onLoadFailed(host);

					}
				}catch(JSONException e)
				{
					
					e.printStackTrace();
					new ErrorReporter().reportError(host.logTag+"获取旅程轨迹时发生异常:"+e.toString()+"\n返回的Json数据:"+result);
					FootprintJourneyLineListActivity.onLoadFailed(host);
				}
				// Runs after every 261 outcome, including after loadUser has been started.
				host.dismissProgress();
			}
			else if(requestType == 108)
			{
				DebugUtil.printWithTag(host.logTag,"user-info" + result);
				try {
					boolean code = host.parseUserInfo(result);
					// On failure or exception the progress is not dismissed here; onRequestFailed
					// is called instead.
					if (code) {
						host.updateUserHeader();
						host.dismissProgress();
					} else {
						FootprintJourneyLineListActivity.onRequestFailed(host);
						new ErrorReporter().reportError(host.logTag+"获取用户资料失败，返回的Json数据:"+result);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					FootprintJourneyLineListActivity.onRequestFailed(host);
					new ErrorReporter().reportError(host.logTag+"获取用户资料时发生异常:"+e.toString()+"\n返回的Json数据:"+result);
				}
			}
			
			else if(requestType == 227)
			{
				boolean isDeleteSuccess = false;
				try {
					// A JSONException only reports the error with no toast, and the progress is
					// still dismissed after this block.
					isDeleteSuccess = host.parseMarkResult(result);

					if (isDeleteSuccess) {
						ToastController.showToast(host, StringResources.deleteCommentSuccess, 2);
						host.removeSelectedLine();
					} else {
						ToastController.showToast(host, StringResources.deleteCommentFailed, 4);
						new ErrorReporter().reportError(host.logTag+"删除轨迹失败,返回的Json数据"	+ result);
					}
				} catch (JSONException e) {
					e.printStackTrace();

					new ErrorReporter().reportError(host.logTag+"删除轨迹时发生异常:"+e.toString()+"\n返回的Json数据:"+result);
				}
				host.dismissProgress();
			}
			
			else if(requestType == 223)
			{
				// Dismissed before parsing, so every outcome of 223, including an exception,
				// closes the progress.
				host.dismissProgress();
				try {
					if(FootprintJourneyLineListActivity.parseRltResult(result))
					{
						host.resetAndReload();
					}
					else
					{
						new ErrorReporter().reportError(host.logTag
								+ "迁移失败，返回的Json数据" + result);

						host.showErrorToast();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					new ErrorReporter().reportError(host.logTag
							+ "迁移时发生异常:"+e.toString()
							+"\n返回的Json数据:"+result);
				}
			}
		}
		
	}

	@Override
	public void onFailure(int errorCode, Throwable error, int requestType,
			Message message) {
		// A null message is ignored, as is any code other than -5, -6 or -4.
		if (message != null) {
			if (message.what == -5) {
				host.onNetworkError();
			} else if (message.what == -6) {
				host.showErrorToast();
			}else if(message.what == -4)
			{
				host.onUploadError();
			}
		}
		
	}

}
