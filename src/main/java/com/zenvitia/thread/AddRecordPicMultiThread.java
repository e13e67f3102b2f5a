/*
 * Uploads one image of a batch to the upload endpoint through NetThreadBasis, configured in run()
 * with request mode 4, the form field name and the file path. The constructor may add a "gps"
 * entry to the caller's params map, so that map is changed in place. After the network check every
 * outcome uses what 323 with arg1 = position; arg2 is -1 with an empty string on failure or an
 * empty body, and imageIndex with the body on success. No network sends a bare -6 instead, and if
 * running is false when a non-null body arrives nothing is sent.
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
 * 多图上传线程，成功时在arg2中返回当前图片的下标
 * */
public final class AddRecordPicMultiThread extends NetThreadBasis {
	private final String logTag = "mk-AddRecordPicThreadForMulti";

	/** 请求地址 */
	private final String uploadUrl = "http://media.example/interface/upload.php";

	/**
	 *  文件路径
	 */
	private String imagePath;
	
	/** 请求参数 */
	private Map<String, String> params;
	
	/** 上传时对应图片在集合中下标 */
	private int position;
	
	/** 后台提交使用的变量名称 */
	private String fileName;
	/** 请求结果的what，成功与失败共用 */
	private int resultWhat = 0;

	private Handler handler;
	private Context context;
	
	// 成功回调时返回的图片下标
	private int imageIndex;

	/**
	 * @param params
	 *            请求参数<参数名,参数值>
	 * @param imagePath
	 *            上传文件的路径
	 * @param fileName
	 *            后台提交使用的变量名称
	 * @param position
	 *            对应图片在集合中下标
	 * @param imageIndex
	 *            成功回调时返回的图片下标
	 * */
	public AddRecordPicMultiThread(Context context, Handler handler,
			Map<String, String> params, String imagePath, String fileName,
			int position, int imageIndex) {
		this.handler = handler;
		this.params = params;
		// imagePath is both the uploaded file and the log tag below.
		this.imagePath = imagePath;
		// gps 坐标
		String strlatlng = StringUtils.getImageLatLng(context, imagePath);
		DebugUtil.printWithTag(imagePath, "AddRecordPicThreadForMulti=="
				+ imagePath);
		// getImageLatLng must not return null here; an empty string means no coordinates, and then
		// the params map is left as the caller passed it.
		if (!strlatlng.equals("")) {
			DebugUtil.printWithTag(imagePath, "AddRecordPicThreadForMulti=="
					+ strlatlng);
			this.params.put("gps", strlatlng);
		}
		this.fileName = fileName;
		this.resultWhat = 323;
		this.position = position;
		this.imageIndex = imageIndex;
		this.context = context;

	}

	@Override
	public void run() {

		if(!NetThreadBasis.checkNet(context)) {
			// -6：无网络
			handler.sendEmptyMessage(-6);
			DebugUtil.logError("无网络");
			return;
		}
		String response = null;
		super.setParams(params);

		super.setRequestMode(4);
		super.setRequestUrl(uploadUrl);
		super.setFormFieldName(fileName);
		super.setImagePath(imagePath);

		try {

			response = super.fetchData();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (response == null) {
			// Both caught exceptions are only printed and leave response null, so the handler
			// cannot tell an exception from a missing response: both give arg2 = -1 and an empty
			// string.
			handler.obtainMessage(resultWhat, position, -1, "").sendToTarget();
		} else if (response != null) {
			if (!running)
				return;
			if (!running)
				return;

			if (ThreesAndFours.debugLog) {
				System.out.println(logTag + "返回-" + response);
			}

			// Example: position 2, imageIndex 5 and body "ok" give (323, 2, 5, "ok"); an empty
			// body gives (323, 2, -1, ""), the same as no response.
			if (response.equals(""))
				handler.obtainMessage(resultWhat, position, -1, "").sendToTarget();
			else {
				
				// 打印数值
				DebugUtil.logError("多图发送线程开始返回 下标为" + imageIndex);
				// 为了区分多个图片，返回当前图片下标
				handler.obtainMessage(resultWhat, position, imageIndex, response).sendToTarget();
				
			}

		}
	}

}
