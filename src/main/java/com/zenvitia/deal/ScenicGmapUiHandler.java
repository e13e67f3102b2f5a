/*
 * Dispatches map-screen messages by their what code. The error codes show errors, 10000 only logs,
 * and 255 clears the map and parses a route from msg.obj, with a toast if the parse fails.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.config.ToastController;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class ScenicGmapUiHandler extends Handler {

	final ScenicGmapActivity activity;
	
	ScenicGmapUiHandler(ScenicGmapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// This check stands alone. After -6 shows its error, the chain below is still evaluated
		// but matches nothing.
		if(msg.what == -6){
			activity.showRequestErrorCode();
		}
		if(msg.what == -4){
			activity.showRequestError();
		}else if(msg.what == -5){
			activity.showRequestFailed();
		}else if(msg.what == 10000){
			if(ThreesAndFours.debugLog)
				System.out.println("yc-ScenicGmapActivity:移动地图到景点位置!");
		}else if(msg.what == 255){
			activity.dismissProgress();
			// The map is cleared before parsing, so a route that fails to parse leaves it empty.
			activity.map.clear();
			try {
				if(!activity.parseRouteResponse(msg.obj)){
					ToastController.showToast(activity, "导航失败", 3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastController.showToast(activity,"导航失败",3);
			}
		}
		
	}

}
