/*
 * Bundles what one HTTP request needs: context, mode, URL, method code, optional parameters, the
 * response handler and a request type number. All values are fixed at construction and exposed
 * only through getters.
 */
package com.calridor.bean;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public final class RequestTask {
    private Context context;
    /**
     * The default of 1 is overwritten by both constructors.
     */
    private int mode = 1;
    private String url;
    private int httpMethod;
    private RequestParams params;
    private AsyncHttpResponseHandler handler;
    private int requestType;

    /**
     * Tasks built with this constructor have no params, so getParams returns null for them.
     */
    public RequestTask(Context context, int _mode, AsyncHttpResponseHandler _handler,
                       String _url, int _httpMethod, int _requestType) {
        this.context = context;
        this.mode = _mode;
        this.handler = _handler;
        this.url = _url;
        this.httpMethod = _httpMethod;
        this.requestType = _requestType;
    }

    public RequestTask(Context context, int _mode, RequestParams _params, AsyncHttpResponseHandler _handler,
                       String _url, int _httpMethod, int _requestType) {
        this.context = context;
        this.mode = _mode;
        this.params = _params;
        this.handler = _handler;
        this.url = _url;
        this.httpMethod = _httpMethod;
        this.requestType = _requestType;
    }


    public int getMode() {
        return mode;
    }

    public AsyncHttpResponseHandler getHandler() {
        return handler;

    }

    public RequestParams getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public int getHttpMethod() {
        return httpMethod;
    }

    public Context getContext() {
        return context;
    }

    public int getRequestType() {
        return requestType;
    }


}
