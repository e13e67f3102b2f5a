/*
 * Handles replies for the friend trend news screen. Both request types parse the reply, record the
 * last item's discuss id as minId for paging, build the list on the first load and reset the
 * shared friendTrendCount to 0. Type 265 also broadcasts a count refresh, refreshes the user info
 * page when it is set and may request more news, while type 241 only hides the footer. An empty
 * body is ignored entirely. onLoad runs after each handled reply and after each failure, and a
 * JSONException is reported with the raw reply without showing the user anything.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.calridor.common.DebugUtil;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;

import org.json.JSONException;

/**好友动态消息界面请求服务器返回的回调
 * 实现自BaseRequest设置的回调接口
 */
final class FriendTrendNewsCallback implements BaseRequest.ResultListener {
	/**包含当前类的容器*/
	final FriendTrendNewsActivity activity;
	/**构造函数
	 * @param activity 包含当前类的容器
	 */
	FriendTrendNewsCallback(FriendTrendNewsActivity activity){
	    this.activity = activity;
	}
	/**覆写的方法,当返回成功时调用*/
    @Override
    public final void onSuccess(byte[] responseBody, int requestType,Message msg) {
        // The body is decoded with the platform default charset and logged in full before any
        // check.
        String result = new String(responseBody);//返回的数据
        DebugUtil.printWithTag("xy-FriendTrendNewsActivity：","服务器返回的数据:" + result);
        if(!result.equals("")){//返回的数据不为空
            if(requestType == 265){//好友动态消息数据获取
                try {
                    // A false parse result skips all list work and falls through to the onLoad
                    // call after the try block.
                    if(activity.parseResponse(result)){
                        if( ThreesAndFours.plog ){
                        	Log.e("xy-FriendTrendNewsActivity：", "THREAD_GET_FRIEND_TREND_NEWS_LIST *********************");
                        }
                        //加载数据的时候记录最后一条动态消息的ID
                        if( activity.isNews  &&  activity.items.size() > 0){
                			if( ThreesAndFours.plog ){
                				Log.e("xy-FriendTrendNewsActivity：", "discussList的长度是 " + activity.items.size());
                			}
                			// A null last item or null data throws NullPointerException here, and
                			// minId then falls back to "0".
                			try{
                				activity.minId = activity.items.get(activity.items.size() - 1).getData().getDiscussId();
                			}catch(NullPointerException e){
	                			e.printStackTrace();
                			   activity.minId = "0";
                			}
                        }

                        // The list is built and the footer chosen only while listView is null;
                        // later replies skip this block.
                        if(activity.listView == null){//重新刷新界面
                            if(ThreesAndFours.plog){
                                System.out.println("xy-FriendTrendNewsActivity：重新刷新界面");
                            }
                            activity.setupList();
                            // The footer is hidden when there are no more pages and
                            // friendTrendCount is at most 10, or when the list is empty. Otherwise
                            // more comments are requested; e.g. hasNext 0, count 12 and 5
                            // items loads more.
                            if( activity.hasNext != 1  &&  ThreesAndFours.friendTrendCount <= 10  ||  activity.items.size() <= 0 ){
                            	if(ThreesAndFours.plog){
                            		System.out.println("xy-FriendTrendNewsActivity：handler:隐藏底部");
                            	}
                            	activity.listView.footerView.hide();
                            }else{
                            	activity.loadNews();
                            }
                        }
                    	// The shared counter is cleared only after the footer test above has read
                    	// it, so that test sees the count from before this load.
                    	ThreesAndFours.friendTrendCount = 0; //重置好友动态数
                    	
        				//发送广播刷新数目
                        Intent intent = new Intent();
                        // The intent carries no extras; receivers learn only that the count was
                        // reset.
                        intent.setAction("zenvitia_FRIEND_TREND_COUNT");
                        activity.sendBroadcast(intent);
                        
                        // The user info page is refreshed only when it is set.
                        if(FootprintState.userInfoPage!=null){
                        	FootprintState.userInfoPage.refresh();
                        }
                        if( activity.items.size() > 0 ){
                        	// With items present, onLoad runs here and again after the try block,
                        	// so it runs twice on this path.
                        	FriendTrendNewsActivity.onLoad(activity);
                        }
                    }
                } catch (JSONException e) {
                    // A thrown JSONException skips minId, the list build and the broadcast, but
                    // onLoad below still runs.
                    new ErrorReporter().reportError("xy-FriendTrendNewsActivity：获取最新动态时发生异常:"+e.toString()+"\n返回的Json数据:"+result);
                }
                FriendTrendNewsActivity.onLoad(activity);
            }else if(requestType == 241){//好友动态消息数据获取
                try {
                    if(activity.parseResponse(result)){
                        if( ThreesAndFours.plog ){
                        	Log.e("xy-FriendTrendNewsActivity：", "THREAD_GET_FRIEND_TREND_NEWS_LIST *********************");
                        }
                        //加载数据的时候记录最后一条动态消息的ID,先检测discussList不为空
                        if( activity.isNews  &&  activity.items != null  &&  activity.items.size() > 0 ){
                        	//取出discussList中的最后一个对象
                        	if(activity.items.get(activity.items.size() - 1) == null &&  activity.items.size() > 1  &&  activity.items.get(activity.items.size() - 2).getData() != null  ){
                        		// A null last item falls back to the one before it, but only when
                        		// there are at least two items and that item has data. For
                        		// example, with five items and the fifth null, minId comes from
                        		// the fourth. When neither case holds, minId keeps its old value.
                        		activity.minId = activity.items.get(activity.items.size() - 2).getData().getDiscussId();
                        	}else if( activity.items.size() > 0 && activity.items.get(activity.items.size() - 1) != null  &&  activity.items.get(activity.items.size() - 1).getData() != null){ //判断获取到的对象中discussMsg对象不为空
                        		activity.minId = activity.items.get(activity.items.size() - 1).getData().getDiscussId();
                        	}
                        }
                        if(activity.listView == null){//重新刷新界面
                            if(ThreesAndFours.plog){
                                System.out.println("xy-FriendTrendNewsActivity：重新刷新界面");
                            }
                            // This path never calls loadNews, unlike type 265.
                            activity.setupList();
                            if(ThreesAndFours.friendTrendCount<=10 ){
                            	if(ThreesAndFours.plog){
                            		System.out.println("xy-FriendTrendNewsActivity：handler1:隐藏底部");
                            	}
                            	activity.listView.footerView.hide();
                            }else{
                            	activity.listView.footerView.hide();
                            }
                        }
                    	ThreesAndFours.friendTrendCount = 0; //重置好友动态数
                        
                        // With items present, onLoad runs once and returns, so the call after
                        // the try block is skipped.
                        if( activity.items.size() > 0){
	                        FriendTrendNewsActivity.onLoad(activity);
	                        return;
                        }
                    }
                } catch (JSONException e) {
                    new ErrorReporter().reportError("xy-FriendTrendNewsActivity：获取最新动态时发生异常:"+e.toString()+"\n返回的Json数据:"+result);
                }
                FriendTrendNewsActivity.onLoad(activity);
            }
        }
    }
    /**覆写的方法,当返回失败时调用*/
    @Override
    public final void onFailure(int errorCode, Throwable error,int requestType,Message msg) {
    	// Unlisted codes and a null message show nothing, yet onLoad below always runs.
    	if( msg!=null ){//线程获取的消息不为空
            if(msg.what == -5){
                FriendTrendNewsActivity.showRequestError(activity);
            }else if(msg.what == -6){
                FriendTrendNewsActivity.showNetworkError(activity);
            }else if(msg.what == -4){
                FriendTrendNewsActivity.showDataError(activity);
            }
        }
        FriendTrendNewsActivity.onLoad(activity);
    }
}
