/*
 * Handles the raw HTTP call for nearby places on the map screen. A failure caused by
 * NoHttpResponseException asks the library to retry, and the onRetry hook issues requestNearby
 * again. Any other failure shows an error.
 */
package com.zenvitia.deal;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.NoHttpResponseException;

final class ScenicGmapHttpHandler extends AsyncHttpResponseHandler {

	final ScenicGmapActivity activity;
	
	ScenicGmapHttpHandler(ScenicGmapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		// Comparing with getClass() matches only that exact class, not its subclasses.
		if(error != null && error.getClass() == NoHttpResponseException.class){
			this.sendRetryMessage();
		}else
			activity.showRequestError();
	}

	@Override
	public final void onRetry() {
		super.onRetry();
		activity.requestNearby();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		String result = new String(responseBody);
	}

}
