/*
 * Builds a weather-data URL from a city code and sends it under request code 141 with null params
 * and httpMethod 2 through the inherited sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.common.DebugUtil;
import com.calridor.request.BaseRequest;

public final class WeatherRequest extends BaseRequest {

    // log标签
    private final String tag = "tom-GetWeather:";

    private Context context = null;
    private RequestParams params = null;// 请求参数
    private String url = "http://m.weather.com.cn/data/";
    // 请求码
    private int requestCode = 0;

    /**
     * 
     * @param context
     *            得到天气预报的construct
     * @param queueMode
     *            queue mode, see ApiConstants
     * @param cityID
     *            城市编码。
     */
    public WeatherRequest(Context context, int queueMode, String cityID) {
        this.context = context;
        this.params = null;

        // 请求码
        this.requestCode = 141;
        this.queueMode = queueMode;

        // 城市编码直接拼接到url后面
        this.url = this.url + cityID + ".html";
        // Logs the finished URL with the class tag once per construction.
        DebugUtil.printWithTag(tag, "获取天气预报的url为：" + url);

        httpMethod = 2;
    }

    public boolean execute() {
        return super.sendRequest(context, params, requestCode, url);
    }

}
