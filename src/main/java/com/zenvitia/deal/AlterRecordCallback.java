/*
 * Handles server replies for the journey-editing screen and passes them back into
 * AlterRecordJourneyActivity. A failure with message code -5, -6 or -4 shows the matching error
 * tip, and a null message or any other code shows nothing. On success, both request types parse
 * the body with parseJourneys. A good parse for 32141 toasts success and closes the screen with a
 * result. A good parse for 325 builds the journey adapter and attaches it to the ListView.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

final class AlterRecordCallback implements BaseRequest.ResultListener {
	final AlterRecordJourneyActivity activity;

	AlterRecordCallback(AlterRecordJourneyActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		if (msg != null) {
			if (msg.what == -5) {
				ToastController.showErrorTip(this.activity, -5);
			} else if (msg.what == -6) {
				ToastController.showErrorTip(this.activity, -6);
			} else if (msg.what == -4) {
				ToastController.showErrorTip(this.activity, -4);
			}
		}
	}

	@Override
	public final void onSuccess(byte[] content, int requestType, Message msg) {
		// The bytes are decoded with the platform default charset. An empty result returns before
		// the request type is checked, so it gets no toast and no report.
		String result = new String(content);
		if (result.equals("")) {
			return;
		}
		switch (requestType) {
		case 32141:
			// 修改的结果
			try {
				boolean data_ok = this.activity.parseJourneys(result);
				if (data_ok) {
					if (ThreesAndFours.debugLog) {
						Log.e("yzl-AlterRecordJourney", "读取到的数据为： " + result);
					}
					ToastController.showToast(this.activity, StringResources.recordEditSuccess, 2);
					// RESULT_OK tells the caller the record changed, then this screen closes.
					this.activity.setResult(Activity.RESULT_OK);
					this.activity.finish();
				} else {
					// 解析Json失败
					ToastController.showToast(this.activity, StringResources.recordEditFailed, 4);
					// A false parse result toasts the failure and reports it. The screen stays
					// open and no result is set.
					ErrorReporter reporter = new ErrorReporter();
					reporter.reportError("yzl-AlterRecordJourney修改失败");
				}
			} catch (JSONException e) {
				// A JSONException is only reported, with no toast, so the user sees no change for
				// this case.
				e.printStackTrace();
				ErrorReporter reporter = new ErrorReporter();
				reporter.reportError("yzl-AlterRecordJourney解析Json数据发生异常:" + e.toString());
			}

			break;
		case 325:
			// 读取旅程列表
			try {
				boolean data_ok = this.activity.parseJourneys(result);
				if (data_ok) {
					if (ThreesAndFours.debugLog) {
						Log.e("yzl-AlterRecordJourney", "数据分析成功");
						Log.e("yzl-AlterRecordJourney", "List的大小是" + this.activity.journeys.size());
					}
					// The adapter is created only after parseJourneys succeeds, so it reads the
					// freshly filled journeys list. A failed parse leaves the list and adapter
					// fields untouched.
					this.activity.journeyAdapter = this.activity.new JourneyListAdapter();
					this.activity.journeyList = (ListView) this.activity.findViewById(R.id.lvJourneys);
					this.activity.journeyList.setAdapter(this.activity.journeyAdapter);
					this.activity.journeyList.setDivider(null);
					this.activity.journeyList.setCacheColorHint(Color.TRANSPARENT);
				} else {
					if (ThreesAndFours.debugLog) {
						Log.e("yzl-AlterRecordJourney", "数据分析失败");
					}
					// Unlike request 32141, a false parse here shows the unstable-server toast and
					// sends no error report.
					ToastController.showToast(this.activity, StringResources.serverUnstable, 3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ErrorReporter reporter = new ErrorReporter();
				reporter.reportError("yzl-AlterRecordJourney解析Json数据发生异常:" + e.toString());
			}

			break;
		}
	}
}
