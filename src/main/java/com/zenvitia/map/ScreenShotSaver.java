/*
 * Saves the map screenshot that the AMap library hands back as a full-quality JPEG at the
 * activity's lastImagePath, then continues the shared footprint's save flow. A successful compress
 * leads to saving the footprint, while a failed compress or an unopenable file shows the failure
 * dialog. The progress dialog is hidden after either outcome.
 */
package com.zenvitia.map;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.calridor.common.DebugUtil;
import com.zenvitia.constants.FootprintState;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ScreenShotSaver implements AMap.OnMapScreenShotListener{
	final AmapActivity activity;

	ScreenShotSaver(AmapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onMapScreenShot(Bitmap bitmap) {
		try {  
	        FileOutputStream fos = new FileOutputStream(activity.lastImagePath);   
	        boolean screenShotSavingOk = false;  
	        screenShotSavingOk = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	        // Flush and close have separate catches, so a flush failure still lets the stream
	        // close.
	        try {  
	            fos.flush();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	        try {  
	            fos.close();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	        // Only the return value of compress decides success here; an IOException from flush or
	        // close is just printed.
	        if (screenShotSavingOk) {  
	        	DebugUtil.printWithTag(activity.logTag, "截屏成功");  
	        	FootprintState.footprint.saveFootprint();
	        } else {  
	        	DebugUtil.printWithTag(activity.logTag, "截屏失败");  
	        	FootprintState.footprint.showSaveFailDialog();
	        } 
	    } catch (FileNotFoundException e) {  
	    	DebugUtil.printWithTag(activity.logTag, "截屏异常"); 
	    	FootprintState.footprint.showSaveFailDialog();
	        e.printStackTrace();  
	    }   
		FootprintState.footprint.hideProgressDialog();
	}
}
