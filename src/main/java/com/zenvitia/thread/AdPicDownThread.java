/*
 * Downloads one ad image on a background thread: fetches the bytes through JniHelper, decodes them
 * with AppConfig.imageDecoder, stores a Drawable copy in AppConfig.drawableCache under the image
 * URL, and posts the Bitmap to the handler with what 2400. If decoding yields null, only an error
 * is logged and the handler receives no message, so a caller must not wait for one.
 */
package com.zenvitia.thread;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.ImageUtil;
import com.calridor.common.JniHelper;

/**
 * @see 广告的图片下载线程
 *
 */
public final class AdPicDownThread extends Thread{
	
	private final String logTag = "hw-AdPicDownThread:";
	
	/**
	 * 图片的url
	 */
	private String imageUrl = "";

	/**
	 * 线程和handler通信
	 */
	private Handler handler;

	
	/**
	 * @param imageUrl 传入的图片的Url
	 * @param handler 需要发送消息的handler
	 */
	public AdPicDownThread(String imageUrl, Handler handler)
	{
		this.imageUrl = imageUrl;
		this.handler = handler;
	}
	
	
	@Override
	public void run() {
		DebugUtil.printWithTag(logTag, "广告加载线程运行中");
		super.run();
		byte[] data = JniHelper.getInstance().getImg(imageUrl);
		
		Bitmap bitmap = AppConfig.imageDecoder.decodeBitmap(data);
		if(bitmap!=null){
			Drawable d = ImageUtil.toDrawable(bitmap);
			if(d!=null){
				// Keyed by imageUrl; if toDrawable returns null the cache write is skipped, but
				// the bitmap is still sent below.
				AppConfig.drawableCache.putImage(imageUrl,1,d);
			}
			
			Message message = Message.obtain();
			message.what = 2400;
			message.obj = bitmap;
			handler.sendMessage(message);
		}else{
			DebugUtil.logErrorWithTag(logTag, "解码图片失败");
		}
		
		DebugUtil.printWithTag(logTag, "广告加载线程运行完毕");
		handler = null;
	}
}
