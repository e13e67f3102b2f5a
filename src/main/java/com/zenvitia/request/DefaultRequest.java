package com.zenvitia.request;

import com.calridor.request.BaseRequest;

/**
 * 默认的空Request
 */
public final class DefaultRequest extends BaseRequest {

}
