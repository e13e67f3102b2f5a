package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

final class ScenicAmapHandler extends Handler {
	
	final ScenicAmapActivity host;
	
	// 限制构造方法
	ScenicAmapHandler(ScenicAmapActivity host) {
		this.host = host;
	}

    //Handler—处理收到的消息 
    @Override
    public final void handleMessage(Message info) { 
        // -6 and 2002 are checked independently of each other.
        if (info.what == -6) {
			ToastController.showErrorTip(host, -6);
            host.dismissProgress();// 隐藏Loading
        }
    	if (info.what == 2002) {

            // The first item in the list is kept as scenicItem. A null or empty list just hides
            // the progress indicator.
            if (host.scenicItems != null && host.scenicItems.size() > 0) {
                host.scenicItem = host.scenicItems.get(0);
            }
           
            host.dismissProgress();
		}else if(info.what == 2004){
            host.dismissProgress();
            ToastController.showToast(host, StringResources.navigationFailed, 3);
    	}
    }
}
