/*
 * Uploads one footprint image with request mode 4, the given form field name and the file path.
 * The constructor reads coordinates from the image and, when they are non-empty, puts them into
 * the caller's params map as "gps". After the network check, results use what 318 with arg1 =
 * position. arg2 is -1 with an empty string for a null response, a caught exception or an empty
 * body, and 1 with the body on success. No network sends a bare -6. A non-null body that arrives
 * while running is false produces no message.
 */
package com.zenvitia.thread;

import android.content.Context;
import android.os.Handler;

import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.connection.NetThreadBasis;
import com.zenvitia.ThreesAndFours;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * 上传足迹图片的线程
 * */
public final class FootprintPicUploadThread extends NetThreadBasis {
	private final String logTag = "pn-FootprintRecordPicThread:";

	private final String uploadUrl="http://media.example/interface/upload.php";

	// 文件全路径
	private String filePath;
	
	//请求参数
	private Map<String, String> params;
	

	
	private Handler handler;
	private Context context;
	
	//上传时对应图片在集合中下标
	private int position;
	// 后台提交使用的变量名称
	private String fileName;
	
	//请求结果的what，成功与失败共用
	private int resultWhat = 0;
	
	/**
	 * @param context 上下文
	 * @param handler 处理消息的handler
	 * @param params 请求参数<参数名,参数值>
	 * @param filePath 上传路径
	 * @param fileName 后台提交使用的变量名称
	 * @param position 对应图片在集合中下标
	 * */
	public FootprintPicUploadThread(Context context, Handler handler,
			Map<String,String> params, String filePath,String fileName,int position) {
		this.context = context;
		this.handler = handler;
		this.params = params;
		String strlatlng = StringUtils.getImageLatLng(context, filePath);
		// An empty string from getImageLatLng means no coordinates; the map is then left
		// unchanged, so any earlier "gps" value stays.
		if(!strlatlng.equals("")) this.params.put("gps", strlatlng);
		this.filePath = filePath;
		this.fileName=fileName;
		this.resultWhat = 318;
		this.position = position;
		
	}

	@Override
	public void run() {
		if (context == null) {
			DebugUtil.logErrorWithTag(logTag, "Context为空");
		}
		if(!NetThreadBasis.checkNet(context)) {
			// -6：无网络
			handler.sendEmptyMessage(-6);
			return;
		}
		String response = null;
		super.setParams(params);

		super.setRequestMode(4);
		super.setRequestUrl(uploadUrl);
		super.setFormFieldName(fileName);
		super.setImagePath(filePath);
		try {

			response = super.fetchData();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (response == null) {
			handler.obtainMessage(resultWhat, 
					position, 
					-1, "").sendToTarget();
		} else if (response != null) {
			if (!running)
				return;
			if (!running)
				return;

			if(ThreesAndFours.debugLog) {
				System.out.println(logTag + "返回-" + response);
			}

			// Example: position 3 and body "done" give (318, 3, 1, "done"); body "" gives (318, 3,
			// -1, ""), matching the null-response case, so arg2 alone signals success.
			if(response.equals(""))
				handler.obtainMessage(resultWhat,
						position, 
						-1, "").sendToTarget();
			else
				handler.obtainMessage(resultWhat, 
					position, 
					1, response).sendToTarget();	

		}
	}

}
