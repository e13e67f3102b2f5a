/*
 * Declares an empty final BaseRequest subclass that adds no fields or methods.
 */
package com.zenvitia.request;

import com.calridor.request.BaseRequest;

public final class DefaultRequest2 extends BaseRequest {
}
