/*
 * Handles replies for the weather forecast screen in WeatherActivity. Failure codes -5, -6 and -4
 * go to onLoadFailed, onErrorCode and onRequestError, and a null message or other code does
 * nothing. For request 141 the body is parsed with parseWeather. A false result or a JSONException
 * is reported with the raw JSON and a toast is shown. The progress dialog is dismissed afterwards
 * in every case.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class WeatherCallback implements BaseRequest.ResultListener {
	final WeatherActivity activity;

	WeatherCallback(WeatherActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onSuccess(byte[] content, int requestType, Message msg) {
		String result = new String(content);
		// An empty body goes to onLoadFailed whatever the type.
		if (result.equals("")) {
			// 服务器返回空的数据
			WeatherActivity.onLoadFailed(this.activity);
		} else if (requestType == 141) {
			// 返回的数据是天气预报数据
			if (ThreesAndFours.debugLog) {
				System.out.println("xy-WeatherActivity：进入天气预报数据解析");
			}
			try {
				boolean successfull = this.activity.parseWeather(result);
				if (successfull) {
					if (ThreesAndFours.debugLog) {
						System.out.println("xy-WeatherActivity：天气预报数据解析成功");
					}
					WeatherActivity.doNothing();
				} else {
					if (ThreesAndFours.debugLog) {
						System.out.println("xy-WeatherActivity：天气预报数据解析失败");
					}
					ErrorReporter reporter = new ErrorReporter();
					reporter.reportError("xy-WeatherActivity：" + "解析天气预报数据失败,返回的Json数据:" + result);
					// A false parse and a JSONException both end in the same toast, so the user
					// cannot tell them apart.
					this.activity.showToast();
				}
			} catch (JSONException e) {
				if (ThreesAndFours.debugLog) {
					System.out.println("xy-WeatherActivity：天气预报数据解析出错");
				}
				ErrorReporter reporter = new ErrorReporter();
				reporter.reportError("xy-WeatherActivity：" + "解析天气预报数据时发生异常:" + e.toString() + "\n" + "返回的Json数据:" + result);
				e.printStackTrace();
				this.activity.showToast();
			}
			// dismissProgress runs after success and failure alike, but an empty body or another
			// request type skips it here.
			this.activity.dismissProgress();
		}

	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		if (msg != null) {
			if (msg.what == -5) {
				WeatherActivity.onLoadFailed(this.activity);
			} else if (msg.what == -6) {
				WeatherActivity.onErrorCode(this.activity);
			} else if (msg.what == -4) {
				WeatherActivity.onRequestError(this.activity);
			}
		}
	}
}
