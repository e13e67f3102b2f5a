/*
 * Routes server responses for ScenicLinearLayout by request type: favorite deletion, the favorite
 * list, hot and nearby lists, local lookup and search. The body is decoded to a string with the
 * platform default charset, and an empty body shows the load error before any type is checked.
 * Parsed lists end in finishLoad, or in onDataError or the empty tip when parsing fails. Failures
 * map the message's what code to a load-error, request-error or no-network display.
 */
package com.zenvitia.ui;

import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.request.BaseRequest;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.ScenicBean;

import java.util.Vector;

import org.json.JSONException;

/**
 * 接收服务器的响应
 *
 */
final class ScenicResponseListener implements BaseRequest.ResultListener {
    ScenicLinearLayout ui;
    
    ScenicResponseListener(ScenicLinearLayout ui) {
        this.ui = ui;
    }
    
    @Override
    public final void onSuccess(byte[] resultJson,
            int requestType, Message attachedMsg) {
        String result = new String(resultJson);
        
        DebugUtil.printWithTag(ui.logTag, "请求成功，返回：" + result);
        
        //服务器返回数据为空，说明访问失败，提示
        if(result.equals("")) {
            ui.showLoadError();
        }
        //删除景区项
        else if(requestType == 122
           && attachedMsg.arg1 >= 0
           && attachedMsg.arg2 > 0 && ui.items != null) {
            // arg1 is the list index, and arg2 (which must be positive) is compared with the
            // bean's name as a string. The item is removed only when both match, so a list that
            // changed since the request is left alone. For example, arg1 2 with arg2 15 removes
            // items[2] only if its name is "15".
            ScenicBean sc = attachedMsg.arg1 < ui.items.size() ? ui.items.get(attachedMsg.arg1) : null;
            //判断名称是否相同
            if(sc != null && sc.getName().equals(String.valueOf(attachedMsg.arg2))) {
                ui.items.remove(attachedMsg.arg1);
                
                if(ui.adapter != null) {
                    //列表为空时，显示无收藏图标
                    if(ui.items.size() == 0)
                        ui.adapter.setLoadingIcon(R.drawable.no_collect_ico);
                    
                    ui.adapter.notifyDataSetChanged();
                }
            }
            
            // The progress is hidden whether or not an item was removed.
            ui.hideProgress();
        }
        //获取景点集合
        else if(requestType == 262) {
            DebugUtil.printWithTag(ui.logTag, "返回标识THREAD_GET_SCENIC_COLLECT");
            
            // The favorite vector is created if absent or cleared if present, so parsing always
            // starts from an empty list.
            if(ui.items == null)
                ui.items = new Vector<ScenicBean>();
            else
                ui.items.clear();
            
            try {
                if(ui.parseFavoriteJson(result)) {
                    if(ThreesAndFours.debugLog)
                        System.out.println(ui.logTag + "景点数据解析成功");
                    
                    ui.refreshAdapter();
                }
                else {
                    if(ThreesAndFours.debugLog)
                        System.out.println(ui.logTag + "景点数据解析失败");
                    
                    ui.showEmptyTip();
                }
            } catch (JSONException e) {
                if(ThreesAndFours.debugLog)
                    System.out.println(ui.logTag + "景点数据解析出错");
                
                e.printStackTrace();
                
                ui.showEmptyTip();
            }
            
            //列表为空时，显示无收藏图标
            if((ui.items == null || ui.items.size() == 0)
              && ui.adapter != null) {
                ui.adapter.setLoadingIcon(R.drawable.no_collect_ico);
                
                ui.finishLoad();
            }
            //启动加载
            else
                ui.finishLoad();
        }
        // 返回附近热点景点
        else if(requestType == 128) {
            DebugUtil.printWithTag(ui.logTag, "返回标识THREAD_GET_SCENIC_HOT_LIST");
            
            // Hot and nearby list responses call finishLoad even when parsing throws; the parse
            // result is not checked.
            try {
                ui.parseListJson(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // 启动加载
            ui.finishLoad();
        }
        // 返回附近景点列表返回
        else if(requestType == 130) {
            DebugUtil.printWithTag(ui.logTag, "返回标识THREAD_GET_SCENIC_LIST_INT");
            
            try {
                ui.parseListJson(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // 启动加载
            ui.finishLoad();
        }
        // 查询附近景点返回
        else if(requestType == 158) {
            DebugUtil.printWithTag(ui.logTag, "返回标识THREAD_GET_SCENIC_LOCAL_INT");
            
            try {
                // Local and search results call finishLoad only when parsing succeeds. A false
                // result and a JSONException both go to onDataError.
                if(ui.parseListJson(result)) {
                    DebugUtil.printWithTag(ui.logTag, "解析附近景点成功");
                
                    // 启动加载
                    ui.finishLoad();
                }
                else {
                    DebugUtil.printWithTag(ui.logTag, "解析附近景点失败");
                    ui.onDataError();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ui.onDataError();
            }
        }
        //查询后返回
        else if(requestType == 127) {
            DebugUtil.printWithTag(ui.logTag, "返回标识THREAD_GET_SCENIC_LIST_SEARCH");
            
            try {
                if(ui.parseListJson(result))
                    ui.finishLoad();
                else
                    ui.onDataError();
            } catch (JSONException e) {
                e.printStackTrace();
                ui.onDataError();
            }
        }
    }

    @Override
    public final void onFailure(int errorCode, Throwable error, int requestType,
            Message attachedMsg) {
        // The what codes select the reaction: -5 load error, -6 request error, -4 no network. Any
        // other code shows nothing, and a null message is treated as no network.
        if(attachedMsg != null) {
            if(attachedMsg.what == -5)
                ui.showLoadError();
            else if(attachedMsg.what == -6)
                ui.onRequestError();
            else if(attachedMsg.what == -4)
                ui.showNoNetwork();
        }
        else
            ui.showNoNetwork();
    }
}
