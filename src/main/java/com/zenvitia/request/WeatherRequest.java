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
     * @param method
     *            请求方法
     * @param cityID
     *            城市编码。
     */
    public WeatherRequest(Context context, int method, String cityID) {
        this.context = context;
        this.params = null;

        // 请求码
        this.requestCode = 141;
        this.method = method;

        // 城市编码直接拼接到url后面
        this.url = this.url + cityID + ".html";
        DebugUtil.printWithTag(tag, "获取天气预报的url为：" + url);

        priority = 2;
    }

    public boolean execute() {
        return super.sendRequest(context, params, requestCode, url);
    }

}
