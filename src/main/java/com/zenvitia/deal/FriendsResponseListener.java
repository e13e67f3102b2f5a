/*
 * Receives network results for the friends screen and passes them to MessFriendsActivity. Failures
 * are told apart by the what code of the returned message, and successes by the request type. For
 * 242, a FriendsLoadThread is started on the body. For 243, a search result is parsed and the
 * adapter is notified.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

final class FriendsResponseListener implements BaseRequest.ResultListener {

	final MessFriendsActivity friendsActivity;

	FriendsResponseListener (MessFriendsActivity activity){
		this.friendsActivity = activity;

	}
	@Override
	public void onFailure(int errorCode, Throwable error, int requestType,
			Message returnMessage) {


		// A null returned message skips every failure callback, so the screen gets no call in that
		// case.
		if(returnMessage!=null){
			if(returnMessage.what==-5){
				friendsActivity.onRequestFailed();
			}else if(returnMessage.what==-6){

				friendsActivity.onRequestError();
			}else if(returnMessage.what==-4){

				friendsActivity.onLoadFailed();

			}
		}



	}

	@Override
	public void onSuccess(byte[] responseBody, int requestType,
			android.os.Message returnMessage) {



		//解析Json数据
		String jsonData = new String(responseBody);

		//当Json数据的值为空时
		if(jsonData.equals("")){

			// An empty body calls onRequestFailed for any action, the same call a -5 failure makes.
			friendsActivity.onRequestFailed();   

		}

		//读取消息查询的事件
		else if (requestType == 242) {

			//开始解析
			friendsActivity.new FriendsLoadThread(jsonData).start();
			
		}else if(requestType == 243){

			// The progress is dismissed before parsing, so it closes whether parsing returns true,
			// returns false or throws.
			friendsActivity.dismissProgress();

			//获取列表结果
			try {
				// 为我的好友设置数据,当数据读取成功，刷新listView页面
				if (friendsActivity.parseSearchResult(jsonData)) {

					DebugUtil.printWithTag(friendsActivity.logTag, "读取列表成功");

					friendsActivity.friendAdapter.notifyDataSetChanged();

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// The report carries the log tag and the exception text, and the adapter is not
				// notified.
				new ErrorReporter().reportError(friendsActivity.logTag  + 
						"解析Json数据发生异常："
						+ e.toString());

			}
		}


	}

}
