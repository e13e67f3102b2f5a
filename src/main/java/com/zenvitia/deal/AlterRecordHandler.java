/*
 * Turns result messages for AlterRecordActivity into progress and toast updates. Codes -6, -4 and
 * -5 each dismiss the progress and show a toast. Code 319 asks the activity's parseResult whether
 * the reply succeeded. Success sets result code 1212 and finishes the activity. A false result or
 * a JSONException keeps the activity open and sends the reply text to ErrorReporter.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.zenvitia.constants.StringResources;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;

import org.json.JSONException;

	final class AlterRecordHandler extends Handler {
		final AlterRecordActivity activity;

		AlterRecordHandler(AlterRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void handleMessage(Message message) {
			// -6 is tested in its own if, so after its toast the else-if chain below matches
			// nothing for the same message.
			if (message.what == -6) {
				this.activity.dismissProgress();
				ToastController.showErrorTip(this.activity,
						-6);
			}
			if (message.what == -4) {
				this.activity.dismissProgress();
				ToastController.showToast(this.activity,
						StringResources.serviceBusy, 4);
			} else if (message.what == -5) {
				ToastController.showToast(this.activity,
						StringResources.requestTimeout, 4);
				this.activity.dismissProgress();
			} else if (message.what == 319) {

				try {
					if (this.activity.parseResult(message.obj)) {
						ToastController.showToast(
								this.activity, "记录修改成功", 2);
						this.activity.dismissProgress();
						// setResult has to run before finish so that the calling screen receives
						// 1212 when this activity closes.
						this.activity.setResult(1212);

						this.activity.finish();
					} else {
						ToastController.showToast(
								this.activity, this.activity.errorMsg, 4);
						new ErrorReporter()
						.reportError(this.activity.logTag
								+ "解析Json数据失败，返回的Json数据:"
								+ message.obj.toString());
						this.activity.dismissProgress();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					this.activity.dismissProgress();
					ToastController.showToast(
							this.activity, "记录修改失败", 4);
					new ErrorReporter()
							.reportError(this.activity.logTag
									+ "解析Json数据发生异常："
									+ e.toString()
									+ "\n返回的Json数据:"
									+ message.obj
											.toString());
				}

			}
		}
	}
