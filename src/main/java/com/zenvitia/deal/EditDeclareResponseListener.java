/*
 * Handles the server reply to EditDeclareActivity's declaration update. Request type 111 is parsed
 * to call onDeclareSuccess or onDeclareFailed, and bad replies are reported with their raw text.
 * Failure codes map to the server, network and request error tips.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

final class EditDeclareResponseListener implements BaseRequest.ResultListener {

	final EditDeclareActivity activity;

	EditDeclareResponseListener(EditDeclareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(byte[] responseBody, int requestType, Message msg) {
		String result = new String(responseBody);
		// An empty body is treated as a failure and progress is dismissed.
		if (result.equals("")) {
			activity.onDeclareFailed();
			activity.dismissProgress();
		} else {
			// Only request type 111 is handled; for any other type the progress stays up.
			switch (requestType) {
				case 111:
					try {
						// A false parse result and a JSON exception both call onDeclareFailed and
						// report the raw reply.
						if (EditDeclareActivity.parseDeclareResult(result)) {
							activity.onDeclareSuccess();
						} else {
							activity.onDeclareFailed();

							// 将服务器返回的不规范Json数据报告给服务器
							new ErrorReporter()
									.reportError("dev4-EditDeclareActivity："
											+ "修改宣言失败,返回的Json数据:"
											+ result);
						}
					} catch (JSONException e) {
						e.printStackTrace();

						activity.onDeclareFailed();

						// 将服务器返回的不规范Json数据报告给服务器
						new ErrorReporter().reportError("dev4-EditDeclareActivity："
								+ "修改宣言时发生异常:" + e.toString()
								+ "\n" + "返回的Json数据:" + result);
					}

					// Sits after the try/catch, so progress is dismissed whatever the parse
					// outcome.
					activity.dismissProgress();
					break;
			}
		}

	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		// Shows one tip for code -5, -6 or -4. Progress is not dismissed here, and a null Message
		// or any other code shows nothing.
		if (msg != null) {
			if (msg.what == -5)
				EditDeclareActivity.showServerErrorTip(activity);
			else if (msg.what == -6)
				EditDeclareActivity.showNetworkErrorTip(activity);
			else if (msg.what == -4)
				EditDeclareActivity.showRequestErrorTip(activity);
		}
	}

}
