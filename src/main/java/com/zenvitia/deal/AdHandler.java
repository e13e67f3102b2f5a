/*
 * Turns messages posted to the route screen's handler into UI changes on the owning
 * RouteTabsController. Codes -6, -4 and -5 each show an error tip or toast on its main activity
 * and dismiss the progress display. Code 2400 carries in obj the Bitmap fetched by the ad download
 * thread that refreshAd starts. Other codes are ignored.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

final class AdHandler extends Handler
{
  final RouteTabsController owner;

  AdHandler(RouteTabsController controller)
  {
    this.owner = controller;
  }

  public final void handleMessage(Message message)
  {
      /* 连接错误 */
      
      if(message.what == -6)
      {
        
        ToastController.showErrorTip(owner.mainActivity, -6);
        owner.mainActivity.dismissProgress();
      }
      
      
      if(message.what == -4)  //4:请求超时
      {
        ToastController.showToast(this.owner.mainActivity, StringResources.requestTimeout, 4);
        this.owner.mainActivity.dismissProgress();
      }
      else if(message.what == -5)  //5:服务器连接失败
      {
        ToastController.showToast(this.owner.mainActivity, StringResources.serverUnstable, 4);
        this.owner.mainActivity.dismissProgress();//关闭提示框
      }
      else if(message.what == 2400) //from pic Down Thread 得到了图片
      {
        DebugUtil.printWithTag("devB-Scenic：", "onHandler,显示广告");
        // A null bitmap only logs an error, and the banner keeps whatever visibility refreshAd
        // gave it.
        Bitmap bit = (Bitmap)message.obj;
        if(bit != null)
        {
          owner.adLayout.setVisibility(View.VISIBLE);
          owner.adImage.setImageBitmap(bit);
        }
        else
        {
          DebugUtil.logErrorWithTag("devB-Scenic：", "在handler中，取到的图片为空!");
        }
      }
    
  }
}
