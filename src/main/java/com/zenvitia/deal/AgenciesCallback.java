/*
 * Turns the server's reply into the agency screen's state. onSuccess decodes the body and shows
 * the server-unstable notice when it is empty. For request type 142 it parses the details, then
 * either builds the list or shows a load failure, and closes the progress dialog. onFailure
 * chooses one of three notices from msg.what and stays silent for other codes or a null message.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

/**处理旅行社界面简单数据的响应
 * 实现自BaseRequest设置的回调接口
 */
final class AgenciesCallback implements BaseRequest.ResultListener {
	/**包含当前类的容器*/
	final AgenciesActivity activity;
	/**构造函数
	 * @param activity 包含当前类的容器
	 */
	AgenciesCallback(AgenciesActivity activity){
	    this.activity = activity;
	}
	/**覆写的方法,当返回成功时调用*/
    @Override
    public final void onSuccess(byte[] responseBody, int requestType,Message msg) {
        // The bytes are decoded with the platform default charset.
        String result = new String(responseBody);//返回的数据
        if(result.equals("")){//返回的数据为空
            AgenciesActivity.showServerUnstable(activity);
        }else{//返回的数据不为空
        	// Any other request type with a non-empty body is ignored, and the progress dialog is
        	// left open.
        	if( requestType == 142 ){//获取旅行社详细信息
        		if( ThreesAndFours.plog ) System.out.println("xy-AgenciesActivity：进入旅行社详细数据解析");
        		try {
					if( activity.parseDetail(result) ){
						if( ThreesAndFours.plog ) System.out.println("xy-AgenciesActivity：旅行社详细数据解析成功");
						activity.setupList();
					}else{
						if( ThreesAndFours.plog ) System.out.println("xy-AgenciesActivity：旅行社详细数据解析失败");
						// Both a false parse and a JSONException show the load failure.
						activity.showLoadFailed();
					}
				} catch (JSONException e) {
					if( ThreesAndFours.plog ) System.out.println("xy-AgenciesActivity：旅行社详细数据解析出错");
					e.printStackTrace();
					activity.showLoadFailed();
				}
        		// Progress closes after every outcome.
        		activity.dismissProgress();//关闭进度对话框
        	}
        }
    }
    /**覆写的方法,当返回失败时调用*/
    @Override
    public final void onFailure(int errorCode, Throwable error,int requestType,Message msg) {
        if(msg!=null){//线程获取的消息不为空
            if(msg.what == -5){
                AgenciesActivity.showServerUnstable(activity);
            }else if(msg.what == -6){
                AgenciesActivity.showRequestError(activity);
            }else if(msg.what == -4){
                AgenciesActivity.showRequestFailed(activity);
            }
        }
    }
}
