/*
 * Handles the user-profile request result for RecordActivity. A non-empty body is parsed by
 * parseUserInfo and bound to the user view. Empty bodies, parse failures and error codes lead to
 * notices instead. Failed parses are reported to ErrorReporter with the raw body.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

final class UserInfoResponseHandler
  implements BaseRequest.ResultListener
{
  final RecordActivity activity;

  UserInfoResponseHandler(RecordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFailure(int errorCode, Throwable error, int requestType, Message message)
  {
    // A null message ends handling without any notice. For -5 the network error is shown, and the
    // checks below then run without matching.
    if (message != null)
    {
      if (message.what == -5)
        RecordActivity.showNetworkError(this.activity);
    }
    else
      return;
    if (message.what == -6)
    {
      RecordActivity.showErrorCodeNotice(this.activity);
      return;
    }
    if (message.what == -4)
    {
      RecordActivity.showServerError(this.activity);
      return;
    }
  }

  @Override
  public final void onSuccess(byte[] data, int requestType, Message message)
  {
    // The body is decoded with the platform default charset, and an empty result is treated like a
    // network error.
    String response = new String(data);
    if (response.equals(""))
    {
      RecordActivity.showNetworkError(this.activity);
      return;
    }
    try
    {
      // A false result from parseUserInfo and a thrown JSONException both end in
      // showLoadUserInfoFailed, after the reply is reported.
      if (this.activity.parseUserInfo(response))
      {
        this.activity.bindUserView();
        return;
      }
      new ErrorReporter().reportError(this.activity.logTag + "获取用户资料失败，返回的Json数据:" + response);
      this.activity.showLoadUserInfoFailed();
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      new ErrorReporter().reportError(this.activity.logTag + "获取用户资料时发生异常:" + e.toString() + "\n" + "返回的Json数据:" + response);
      this.activity.showLoadUserInfoFailed();
    }
  }
}
