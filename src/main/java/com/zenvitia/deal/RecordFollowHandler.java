/*
 * Handles follow (149) and unfollow (150) replies for RecordActivity. A successful parse raises or
 * lowers the user's fan count by one and rebinds the user view. A failed parse shows a relation
 * message and reports the raw reply. Codes -4, -5 and -6 show notices instead.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.connection.ErrorReporter;

import org.json.JSONException;

final class RecordFollowHandler extends Handler
{
  final RecordActivity activity;

  RecordFollowHandler(RecordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    // The -6 check does not return, so the checks below still run, but none of them match -6.
    if (msg.what == -6)
      RecordActivity.showErrorCodeNotice(this.activity);
    if (msg.what == -4)
    {
      RecordActivity.showServerError(this.activity);
      return;
    }
    if (msg.what == -5)
    {
      RecordActivity.showNetworkError(this.activity);
      return;
    }
    if ((msg.what == 149) || (msg.what == 150))
    {
      // Without userInfo the reply is never parsed, but the progress dialog is still dismissed
      // below.
      if (this.activity.userInfo != null)
      {
        try
        {
          if (RecordActivity.parseResultCode(msg.obj, this.activity.userInfo))
          {
            // The count is stored as a string and converted through int; for example, "10" becomes
            // "11" for 149 and "9" for 150.
            if (msg.what == 149)
              this.activity.userInfo.setFansCount(String.valueOf(1 + Integer.parseInt(this.activity.userInfo.getFansCount())));
            else
              this.activity.userInfo.setFansCount(String.valueOf(-1 + Integer.parseInt(this.activity.userInfo.getFansCount())));
            this.activity.bindUserView();
          }
          else
          {
            this.activity.showRelationMessage(msg.what);
            new ErrorReporter().reportError(this.activity.logTag + "关注/取消关注失败，返回的Json数据:" + msg.obj.toString());
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          this.activity.showRelationMessage(msg.what);
          new ErrorReporter().reportError(this.activity.logTag + "关注/取消关注时发生异常:" + e.toString() + "\n" + "返回的Json数据:" + msg.obj.toString());
        }
      }
      // The progress dialog is dismissed for both codes, whatever the parse result.
      this.activity.dismissProgress();
    }
  }
}
