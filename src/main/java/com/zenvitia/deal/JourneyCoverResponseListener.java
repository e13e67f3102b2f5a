package com.zenvitia.deal;

import android.os.Message;

import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

/**
 * Handles the cover list request for the cover picker.
 */
final class JourneyCoverResponseListener implements BaseRequest.ResultListener {

	final JourneyAlterCover alterCover;

	JourneyCoverResponseListener(JourneyAlterCover a){
		this.alterCover = a;

	}
	@Override
	public void onSuccess(byte[] responseBody, int requestType,
			android.os.Message msg) {

		String msgJson = new String(responseBody);

		// An empty body is checked before the action, so any action with no content calls
		// showGetCoversFailed, the same call a -5 failure makes.
		if(msgJson.equals("")){

			JourneyAlterCover.showGetCoversFailed(alterCover);
		}

		else if (requestType == 303) {

			// 如果是获取记录,解析返回结果
			try {
				// showCoverGrid runs only when parseCovers returns true; a false result does
				// nothing.
				if (JourneyAlterCover.parseCovers(msgJson)) {


					JourneyAlterCover.showCoverGrid(alterCover);
				}
			} catch (JSONException e) {
				e.printStackTrace();

				new ErrorReporter()
				.reportError(
						"dev-JourneyAlterCover:获取记录集合时发生意外:"
								+ e.toString()
								+ "\n返回的Json数据:" + msgJson);
			}
		}
	}

	@Override
	public void onFailure(int errorCode, Throwable error, int requestType,
			android.os.Message msg) {

		// Failures are told apart by msg.what, not by requestType; a null message does nothing.
		if(msg!=null){
			if(msg.what==-5){
				JourneyAlterCover.showGetCoversFailed(alterCover);
			}else if(msg.what==-6){

				JourneyAlterCover.showServerError(alterCover);
			}else if(msg.what==-4){

				JourneyAlterCover.showCoverDataError(alterCover);

			}
		}
	}

}
