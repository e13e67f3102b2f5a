/*
 * Runnable that passes the app media root and a list of six paths under it to
 * StringUtils.deleteRecursively, then notifies the given Handler with a fixed message code.
 */
package com.calridor.common;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 清理媒体根目录下的文件，保留列表中的目录
 */
final class CacheCleanupTask implements Runnable {
	final Handler handler;
	
	CacheCleanupTask(Handler h){
		handler = h;
	}
	
   @SuppressWarnings("unchecked")
public void run(){
	   List<String> noFilter = new ArrayList();
		noFilter.add(PhotoUtils.appMediaDir + "footprint555");
		noFilter.add(PhotoUtils.appMediaDir + "footprint");
		noFilter.add(PhotoUtils.appMediaDir + PhotoUtils.cameraDir);
		noFilter.add(PhotoUtils.appMediaDir + PhotoUtils.albumRootDir);
		noFilter.add(PhotoUtils.appMediaDir + "temp");
		noFilter.add(PhotoUtils.appMediaDir + "cover");
		
		StringUtils.deleteRecursively(new File(
				PhotoUtils.appMediaDir), noFilter);
	
		// Sent only after the deletion call returns, so the receiver can treat it as completion.
		handler.sendEmptyMessage(888888);
   }
}
