/*
 * Bridges the HTTP library's callbacks to one BaseRequest. Bodies go to handleResponse, failures
 * go to the request's listener, and retries go back to the request's retry counter.
 */
package com.calridor.request;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.NoHttpResponseException;

final class RequestResponseHandler extends AsyncHttpResponseHandler {
	final BaseRequest request;

	RequestResponseHandler(BaseRequest request) {
		this.request = request;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		request.handleResponse(responseBody, request.requestType,request.message);
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		// The request's own message is reused when present, so the listener receives the same
		// object it supplied.
		Message msg=Message.obtain();
		
		if(request.message!=null){
			msg=request.message;
		}else{
			msg=Message.obtain();
		}
		if(msg==null){
			msg=new Message();
		}

		if (error != null) {
			// Only the exact class NoHttpResponseException, not a subclass, is retried; posting a
			// retry message leads to onRetry below, and no failure is reported yet.
			if (error.getClass() == NoHttpResponseException.class) {
				sendRetryMessage();
				return;
			}
			// Other errors mark the message -4; with a null error, its what field stays as it was.
			msg.what=-4;
		}
		if (request.listener != null && !request.cancelled) {
			request.listener.onFailure(statusCode, error, request.requestType,msg);
		}
	}

	@Override
	public final void onRetry() {
		super.onRetry();
		if (!request.retry()) {
			// When the attempts are used up, a SocketTimeoutException failure is posted, which
			// comes back through onFailure as a -4 report.
			sendFailureMessage(0, null, null,
					new SocketTimeoutException());
		}
	}
}
