/*
 * Handles server replies for the footprint detail screen across three request types: 258 for a
 * praise, 226 for a delete and 214 for loading the record list. Each successful branch closes the
 * progress dialog before it parses. A JSONException is printed and sent to ErrorReporter with the
 * raw reply, but the user sees nothing; a false parse shows a toast only for praise and delete. An
 * empty body calls onRequestFailed without closing the progress dialog, while onFailure always
 * closes it before choosing a notice from msg.what.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

/**点击查看足迹详情时，请求服务器返回的结果
 * 实现自BaseRequest设置的回调接口
 */
final class FootprintRecordShowCallback implements BaseRequest.ResultListener {
	/**包含当前类的容器*/
	final FootprintRecordShowActivity activity;
	/**构造函数
	 * @param activity 包含当前类的容器
	 */
	FootprintRecordShowCallback(FootprintRecordShowActivity activity){
	    this.activity = activity;
	}
	/**覆写的方法,当返回成功时调用*/
    @Override
    public final void onSuccess(byte[] responseBody, int requestType,Message msg) {
        // A zero-length body decodes to the empty string and is treated as a failed request.
        String result = new String(responseBody);//返回的数据
        if(result.equals("")){//返回的数据为空
            FootprintRecordShowActivity.onRequestFailed(activity);
        }else{//返回的数据不为空
            // Progress is dismissed at the head of each branch, so it is closed even when parsing
            // throws.
            if(requestType == 258){
                //点赞
                activity.dismissProgress();
                try {
                    //解析返回的数据
                    if(FootprintRecordShowActivity.parseMarkResult(result)){
                        FootprintRecordShowActivity.onPraiseSuccess(activity);
                    }else{//点赞失败
                        ToastController.showToast(activity, StringResources.submitFailed, 4);
                        new ErrorReporter().reportError(activity.logTag + "赞失败，返回的Json数据:"+result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike a false parse, a thrown JSONException shows no toast; only the report
                    // is sent.
                    new ErrorReporter().reportError(activity.logTag + "点赞时发生异常:"+e.toString()+"\n返回的Json数据:"+result);
                }
            }else if(requestType == 226){
                //删除
                activity.dismissProgress();
                try {
                    //解析返回的数据
                    if(FootprintRecordShowActivity.parseMarkResultObject(result)){
                        // A successful delete reloads the whole record list rather than removing
                        // one row locally.
                        activity.reloadRecords();
                    }else{//删除失败
                        ToastController.showToast(activity, StringResources.deleteFootprintFailed, 4);
                        new ErrorReporter().reportError(activity.logTag + "删除失败，返回的Json数据:"+result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new ErrorReporter().reportError(activity.logTag+"删除时发生异常:"+e.toString()+"\n返回的Json数据:"+result);
                }
            }
            else if(requestType == 214){//读取记录列表
                // The image loader is refreshed and the progress closed before parsing. When
                // parseFootResponse returns false, nothing more is shown.
                activity.imageLoader.refreshNow();
                activity.dismissProgress();
                //解析返回的数据
                try {
                    if(activity.parseFootResponse(result)){//解析成功
                        activity.setupList();
                    }
                } catch (JSONException e) {
                    new ErrorReporter().reportError(activity.logTag + "读取记录列表时发生异常:"+e.toString()+"\n返回的Json数据:"+result);
                    e.printStackTrace();
                }
            }
        }
    }
    /**覆写的方法,当返回失败时调用*/
    @Override
    public final void onFailure(int errorCode, Throwable error,int requestType,Message msg) {
        // Progress is closed first, so it goes away even for a null message or an unlisted code.
        activity.dismissProgress();
        if(msg!=null){//线程获取的消息不为空
            if(msg.what == -5){
                FootprintRecordShowActivity.onRequestFailed(activity);
            }else if(msg.what == -6){
                FootprintRecordShowActivity.onNetworkError(activity);
            }else if(msg.what == -4){
                FootprintRecordShowActivity.onLoadFailed(activity);
            }
        }
    }
}
