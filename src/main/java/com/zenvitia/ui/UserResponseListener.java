/*
 * Receives the results of UserLinearLayout's user-list requests and routes them by requestType to
 * parseResponse. Requests 144 and 119 parse with true and show the type hint when parsing throws;
 * 119 also shows it when parseResponse returns false. Each handled type ends with showLoadSuccess.
 * An empty body shows the load-failed state, and an unlisted requestType does nothing. onFailure
 * picks the error state from msg.what alone.
 */
package com.zenvitia.ui;

import android.os.Message;

import org.json.JSONException;

import com.calridor.common.DebugUtil;
import com.calridor.request.BaseRequest;

final class UserResponseListener implements BaseRequest.ResultListener {
    final UserLinearLayout owner;

    UserResponseListener(UserLinearLayout u) {
        this.owner = u;
    }

    @Override
    public final void onSuccess(byte[] responseBody, int requestType, Message msg) {
        // Default-charset decoding; an empty result is caught before any parse.
        String sResp = new String(responseBody);
        if (sResp.equals("")) {
            // 如果返回的数据为空，重新登录
            UserLinearLayout.showLoadFailed(this.owner);
        }else {
            // 143 is recommended users, parsed with false. A parse error only prints a trace, and
            // showLoadSuccess runs either way.
            if (requestType == 143) {
            	DebugUtil.printWithTag(this.owner.logTag, "推荐用户的数据是："+sResp);
                try {
                    this.owner.parseResponse(sResp, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserLinearLayout.showLoadSuccess(this.owner);
            }else if(requestType == 144) {
                try {
                    // Unlike 143, a parse error here also shows the type hint before the success
                    // state.
                    this.owner.parseResponse(sResp, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.owner.showTypeHint();
                }
                UserLinearLayout.showLoadSuccess(this.owner);
            }else if(requestType == 119) {
                DebugUtil.printWithTag(this.owner.logTag, "进入站内关系数据解析");
                try {
                    // A false return, not only an exception, counts as a failed parse for 119.
                    boolean isSuccess = this.owner.parseResponse(sResp, true);
                    if (isSuccess) {
                        DebugUtil.printWithTag(this.owner.logTag, "站内关系数据解析成功");
                    }else {
                        DebugUtil.printWithTag(this.owner.logTag, "站内关系数据解析失败");
                        this.owner.showTypeHint();
                    }
                } catch (JSONException e) {
                    DebugUtil.printWithTag(this.owner.logTag, "站内关系数据解析出错");
                    e.printStackTrace();
                    this.owner.showTypeHint();
                }
                UserLinearLayout.showLoadSuccess(this.owner);
            }
        }
    }

    @Override
    public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
        // -5 and -4 end loading; -6 only hides the status. -5 means login, -6 a failed
        // request and -4 a timeout.
        if (msg != null) {
            // With a null msg or an unlisted code nothing is shown. errorCode and the Throwable
            // are not consulted.
            if (msg.what == -5) {
                UserLinearLayout.showLoadFailed(this.owner);
            }else if (msg.what == -6) {
                UserLinearLayout.showRequestError(this.owner);
            }else if(msg.what == -4) {
                UserLinearLayout.showNoNetwork(this.owner);
            }
        }
    }
}
