/*
 * Routes the results of route-list requests to RouteLinearLayout by request code. Codes 138, 140
 * and 137 parse a route list and end loading, with 137 also reporting an empty list or a parse
 * error. Code 262 rebuilds the favorites list, and 122 removes one favorite row. Failures map the
 * message's what code to a load-failed, request-error or no-network view.
 */
package com.zenvitia.ui;

import android.os.Message;

import com.calridor.request.BaseRequest;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.RouteBean;

import java.util.Vector;

import org.json.JSONException;

final class RouteResponseHandler implements BaseRequest.ResultListener {
	final RouteLinearLayout layout;

	RouteResponseHandler(RouteLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onSuccess(byte[] data, int requestType, Message requestMessage) {
		// The bytes are decoded with the platform default charset. An empty body goes to
		// showLoadFailed whatever the request code.
		String res = new String(data);			
		// An empty body is treated as a failed load whatever the request code.
		if (res.equals("")) {
			RouteLinearLayout.showLoadFailed(layout);
		} else if( requestType == 138 ){
			try {
				if (layout.parseRouteList(res)) {
					layout.finishLoading();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			layout.finishLoading();
		}
		else if( requestType == 140 ){
			try {
				layout.parseRouteList(res);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			layout.finishLoading();
		}else if( requestType == 137 ){
			try {
				// A false parse shows the empty state without the error flag, and a JSONException
				// shows it with the flag; loading ends in both cases.
				if(layout.parseRouteList(res)){
					layout.finishLoading();
				}else{
					layout.onLoadEmpty(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				layout.onLoadEmpty(true);
			}
			layout.finishLoading();
		}else if( requestType == 262 ){//用户收藏项目加载
			if (ThreesAndFours.debugLog)
				System.out.println(layout.logTag+ "进入线路数据解析");
			// The vector is cleared in place rather than replaced when it exists, so any holder of
			// the same instance sees the reload.
			if( layout.routes == null ){
				layout.routes = new Vector<RouteBean>();
			}else{
				layout.routes.clear();
			}
			try {
				if(layout.parseFavorites(res)){
					if (ThreesAndFours.debugLog)
						System.out.println(layout.logTag+ "线路数据解析成功,大小:"+ layout.routes.size());
					layout.refreshList();
				}else{
					if (ThreesAndFours.debugLog)
						System.out.println(layout.logTag+ "线路数据解析失败");
					layout.showFavoriteHint();
				}
			} catch (JSONException e) {
				if (ThreesAndFours.debugLog)
					System.out.println(layout.logTag+ "线路数据解析出错");
				e.printStackTrace();
				layout.showFavoriteHint();
			}
			// Any outcome that leaves no favorites switches the adapter's placeholder to the
			// no-collection icon.
			if( layout.routes== null || layout.routes.size()==0 ){
				if(layout.adapter!=null){
					layout.adapter.setLoadingIcon(R.drawable.no_collect_ico);	
					layout.adapter.notifyDataSetChanged();
				}
			}
			layout.finishLoading();
		}else if( requestType == 122 ){//删除收藏的项目
			// arg1 is the row position and arg2 the route id. The row is removed only while the
			// route at arg1 still has that id, so a list that changed meanwhile keeps its other
			// rows.
			if(requestMessage.arg1 >=0 && requestMessage.arg2 >0 && layout.routes != null){
				RouteBean route = requestMessage.arg1 < layout.routes.size() ? layout.routes.get(requestMessage.arg1) : null;
				if(route!=null&&route.getRouteId().equals(String.valueOf(requestMessage.arg2))){
					layout.routes.remove(requestMessage.arg1);
					if (layout.adapter != null) {
						if( layout.routes.size()==0 ){
							layout.adapter.setLoadingIcon(R.drawable.no_collect_ico);
						}
						layout.adapter.notifyDataSetChanged();
					}
				}
				layout.clearStatus();
			}
		}
	}

	@Override
	public void onFailure(int errorCode, Throwable e, int requestType,
			Message errorMessage) {
		// A null message or what code -4 shows no network; codes -5 and -6 get their own views,
		// and any other code is ignored.
		if( errorMessage!=null ){
			if( errorMessage.what == -5 ){
				RouteLinearLayout.showLoadFailed(layout);
				return;
			} else if( errorMessage.what == -6 ){
				RouteLinearLayout.showRequestError(layout);
				return;
			}else if(errorMessage.what != -4 ){
				return;
			}
		}
		RouteLinearLayout.showNoNetwork(layout);
	}
}
