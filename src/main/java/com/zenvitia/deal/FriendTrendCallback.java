/*
 * Processes server replies for the friend feed screen. Types 233 and 258 each handle a praise, and
 * type 316 loads the feed list. For 258 and 316, parseResponse returns a status: 1 means success,
 * 0 means no records, and any other value is a failure reported with the raw reply. The list
 * branch and onFailure both end with restoreRefreshState, so it runs after every list outcome and
 * every failure.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.common.AppConfig;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.bean.ItemInfo;
import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

/**好友动态界面请求服务器返回的回调
 * 实现自BaseRequest设置的回调接口
 */
final class FriendTrendCallback implements BaseRequest.ResultListener {
	/**包含当前类的容器*/
	final FriendTrendActivity activity;
	/**构造函数
	 * @param activity 包含当前类的容器
	 */
	FriendTrendCallback(FriendTrendActivity activity){
	    this.activity = activity;
	}
	/**覆写的方法,当返回成功时调用*/
    @Override
    public final void onSuccess(byte[] responseBody, int requestType,Message msg) {
        String result = new String(responseBody);//返回的数据
        if(result.equals("")){//返回的数据为空
            FriendTrendActivity.showErrorNotice(activity);
        }else{//返回的数据不为空
            if(requestType == 233){//处理点赞操作
                // dismissProgress is called in both the normal path and the catch block, so the
                // dialog closes whether parsing succeeds, fails or throws.
                try {
                    //解析点赞的返回数据
                    if(FriendTrendActivity.isSuccessResponse(result)){
                        FriendTrendActivity.savePraisedFootprint(activity);
                    }else{//点赞失败
                        ToastController.showToast(activity, StringResources.submitFailed, 4);
                        new ErrorReporter().reportError("xy-FriendTrendActivity：赞失败，返回的Json数据:"+result);
                    }
                    activity.dismissProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.dismissProgress();
                    new ErrorReporter().reportError("xy-FriendTrendActivity：点赞时发生异常："+e.toString()+"\n返回的Json数据:"+result);
                }
            }
            else if(requestType == 258){
				try {
					int status = activity.parseResponse(result);
					if(status == 1){
						PlaceRecordUtil.saveRecord(activity.selectedRecordId, activity);
						// selectedPosition must index into records; an out-of-range value throws
						// from get, and the JSONException handler does not catch that.
						ItemInfo record = activity.records.get(activity.selectedPosition);
						if(record != null){
							// The item's minPrice value goes up by one on each successful praise,
							// for example from 4 to 5, and notifyDataSetChanged redraws the row.
							record.setMinPrice(record.getMinPrice()+1);
							activity.trendAdapter.notifyDataSetChanged();
						}
					}else{//点赞失败
						ToastController.showToast(activity, StringResources.submitFailed, 4);
						new ErrorReporter().reportError("xy-FriendTrendActivity：赞失败，返回的Json数据:"+result);
					}
					activity.dismissProgress();
				} catch (JSONException e) {
					e.printStackTrace();
					activity.dismissProgress();
	                    new ErrorReporter().reportError("xy-FriendTrendActivity：点赞时发生异常："+e.toString()+"\n返回的Json数据:"+result);
				}
            }
            else if(requestType == 316){//获取记录列表完成
            	DebugUtil.printWithTag("xy-FriendTrendActivity：", "获取好友动态列表返回的数据:" + result);
            	try {
    				int status = activity.parseResponse(result);
    				if(status == 1){
    					// The reset path runs only while listView is null; when a list is already
    					// present, a status-1 reply changes nothing here.
    					if(activity.listView == null){//重新刷新界面
    						if(ThreesAndFours.plog){
    							System.out.println("xy-FriendTrendActivity：重新刷新界面");
    						}
    						//设置刷新时间
    						AppConfig.userInfo.resetTrendTime(activity);
    						AppConfig.userInfo.setFriendTrendNum("0");
    						activity.resetList(); //重置列表
    						//判断是否有下一页
    						if(activity.hasNext == 1){//还有下一页
    							DebugUtil.printWithTag("xy-FriendTrendActivity：", "还有下一页");
    							activity.listView.footerView.show();
    						}else{//已经到最后一页
    							DebugUtil.printWithTag("xy-FriendTrendActivity：", "已经到最后一页");
    							activity.listView.footerView.hide();
    						}
    					}
    				}else if (status == 0){
    					activity.showEmptyState();  //显示没有记录的状态
    				}else{//获取记录列表失败
    					DebugUtil.printWithTag("xy-FriendTrendActivity：", "获取记录列表失败");
    					new ErrorReporter().reportError("xy-FriendTrendActivity：记录列表数据解析失败,返回的Json数据："+result);
    					activity.showLoadError();     //显示加载失败的状态
    				}
    			} catch (JSONException e) {
    	            new ErrorReporter().reportError("xy-FriendTrendActivity：解析记录列表时发生异常:"+e.toString()+"\n返回的Json数据:"+result);
    		  	  e.printStackTrace();
    		  	  activity.showLoadError();  //显示加载出错的状态
    			}
    			// This sits outside the try block, so it runs after success, empty state, failure
    			// and exception alike.
    			activity.restoreRefreshState();
            }
        }
    }
    /**覆写的方法,当返回失败时调用*/
    @Override
    public final void onFailure(int errorCode, Throwable error,int requestType,Message msg) {
        // Codes other than -5, -6 and -4 show nothing, but restoreRefreshState below still runs.
        if(msg!=null){//线程获取的消息不为空
            if(msg.what == -5){
            	FriendTrendActivity.showErrorNotice(activity);
            }else if(msg.what == -6){
            	FriendTrendActivity.showErrorCodeAndReset(activity);
            }else if(msg.what == -4){
            	FriendTrendActivity.showFailedNotice(activity);
            }
        }
        activity.restoreRefreshState();
    }
}
