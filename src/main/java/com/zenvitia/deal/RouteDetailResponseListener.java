/*
 * Handles server replies for the route detail activity. A successful reply is checked for an empty
 * body and then routed by request type: 133 parses route details and shows the list or a load
 * failure, 121 confirms adding a favourite, and any other type is ignored. Failures are routed by
 * the message's what code to the activity's static error helpers. Parse failures and JSON
 * exceptions are sent to ErrorReporter together with the raw reply.
 */
package com.zenvitia.deal;

import android.os.Message;

import org.json.JSONException;

import com.calridor.common.DebugUtil;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

//服务器端回应信息监听器
final class RouteDetailResponseListener
  implements BaseRequest.ResultListener
{
  final RouteDetailActivity activity;

  RouteDetailResponseListener(RouteDetailActivity routeDetailActivity)
  {
    activity = routeDetailActivity;
  }

  
  //成功获取返回信息，显示信息
  public final void onSuccess(byte[] resultBody, int requestType, Message message)
  {
    // Decoded with the platform default charset.
    String res = new String(resultBody);
    if (res.equals(""))
    {
      RouteDetailActivity.showRequestErrorAndDismiss(activity);
    }
    else
    { 
      switch (requestType)
      {
        
      case 133://线路详情
        DebugUtil.printWithTag("devA-RouteDetailActivity：", "进入线路详细数据解析");
         
        try
        {
          // A false result and a JSONException both end in showLoadFailed and an error report that
          // includes the raw JSON.
          if (activity.parseRouteDetail(res))
          {
            DebugUtil.printWithTag("devA-RouteDetailActivity：", "线路详细数据解析成功");
            activity.showDetailList();
          }
          else
          {
            DebugUtil.logErrorWithTag("devA-RouteDetailActivity：", "线路详细数据解析失败");
            activity.showLoadFailed();
            
            String errMsg = "devA-RouteDetailActivity：线路详情解析失败，返回的Json数据:" + res;
            (new ErrorReporter()).reportError(errMsg);
            
          }
        }
        catch (JSONException err)
        {
          DebugUtil.logErrorWithTag("devA-RouteDetailActivity：", "线路详细数据解析出错");
          err.printStackTrace();
          activity.showLoadFailed();
          String errMsg = "devA-RouteDetailActivity：解析线路详情时发生异常:" +err.toString() + "\n" + "返回的Json数据:" + res;
          (new ErrorReporter()).reportError(errMsg);
        }
        
        // Reached after success, a false parse or a caught JSONException, so progress is dismissed
        // whatever the parse outcome.
        activity.dismissProgress();
        break;
      
      
      case 121://添加收藏
        try
        {
          // When the reply is not OK, nothing is shown and only the progress display is dismissed
          // below.
          if (activity.isResponseOk(res))
          {
            activity.showFavoriteSuccess();
          }
        }
        catch (JSONException err2)
        {
          err2.printStackTrace();
          activity.showFavoriteFailed();
          String errMsg = "devA-RouteDetailActivity：添加收藏时发生异常:" +err2.toString() + "\n" + "返回的Json数据:" + res;
          (new ErrorReporter()).reportError(errMsg);
          
        }
        activity.dismissProgress();
        break;
        
      }   
    }   
  }
  

  //回应失败
  public final void onFailure(int errorCode, Throwable throwable, int requestType, Message message)
  {
    
    // A null message, or a what code other than -5, -6 or -4, produces no feedback at all.
    if(message != null)
    {
      //服务器连接失败
      if (message.what == -5)
      {
        RouteDetailActivity.showRequestErrorAndDismiss(activity);
      }
      else if (message.what == -6)
      {
        RouteDetailActivity.showErrorCodeAndDismiss(activity);
      }
      else if (message.what == -4)
      {
        //请求超时
        RouteDetailActivity.showResponseErrorAndDismiss(activity);
      }
    }
    
  }
}
