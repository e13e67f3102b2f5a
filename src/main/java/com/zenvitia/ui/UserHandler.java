/*
 * Turns UserLinearLayout messages into UI updates on the handler's thread. Codes -6, -4 and -5
 * show the request-error, no-network and load-failed states. For 149 and 150 it finds the user at
 * index arg1 and parses msg.obj for a result code. Result 1 moves that user's fan count, held in
 * intro, by one and refreshes the adapter, and then the status is hidden.
 */
package com.zenvitia.ui;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

import com.calridor.bean.UserInfoBean;

final class UserHandler extends Handler {
    final UserLinearLayout owner;

    UserHandler(UserLinearLayout u) {
        this.owner = u;
    }

    @Override
    public void handleMessage(Message msg) {
        
        if (msg.what == -6) {
            UserLinearLayout.showRequestError(this.owner);
        }
        
        if (msg.what == -4) {
            UserLinearLayout.showNoNetwork(this.owner);
        }
        else if (msg.what == -5) {
            // 提示用户重新登录
            UserLinearLayout.showLoadFailed(this.owner);
        }else if (msg.what == 149
                || msg.what == 150) {
            // arg1 indexes owner.items. An out-of-range index skips parsing but still reaches
            // hideStatus.
            if (this.owner.items.size() > msg.arg1) {

                UserInfoBean user = this.owner.items.get(msg.arg1);
                if (user != null) {
                    try {
                        // 获取结果码，0代表失败，1代表成功
                        int iCode = this.owner.parseResultCode(msg.obj, user);
                        if (iCode == 1) {
                            // 149 adds one and 150 subtracts one, so "12" becomes "13" or "11".
                            // Integer.parseInt requires intro to be a plain integer string.
                            if (msg.what == 149) {
                                // 加关注，粉丝数+1
                                user.setIntro(String.valueOf(Integer.parseInt(user.getIntro())+1));
                            }else {
                                // 取消关注，粉丝数-1
                                user.setIntro(String.valueOf(Integer.parseInt(user.getIntro())-1));
                            }
                            
                            if (this.owner.adapter != null) {
                                this.owner.adapter.notifyDataSetChanged();
                            }
                        }else if(iCode == 0) {
                            // 获取数据失败，显示失败信息
                            this.owner.showMessageByCode(msg.what);
                        }else if(iCode == 2) {
                            // A result code of 2 shows the load-success state without changing the
                            // count; codes other than 0, 1 and 2 change nothing.
                            UserLinearLayout.showLoadSuccess(this.owner);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        
                        // 发生异常，显示失败信息
                        this.owner.showMessageByCode(msg.what);
                    }
                }
            }
            this.owner.hideStatus();
        }
    }
}
