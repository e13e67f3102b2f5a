/*
 * Sends a bad-format server reply report on its own thread: reportError stores type -7 and the
 * text in fields, then ErrorReportTask reads them when run.
 */
package com.calridor.connection;

import com.calridor.bean.ThreadHolder;
import com.calridor.common.AppConfig;
import com.calridor.common.ApiConstants;

/**
 * 错误提交器
 *
 */
public final class ErrorReporter extends NetThreadBasis {
	int errorType;
	String errorText;

	Runnable task = new ErrorReportTask(this);

	public final void reportError(String errorText) {
		// 错误类型为：服务器返回的格式不正确
		errorType = -7;
		this.errorText = errorText;
		// The task reads the fields only when it runs, so a second call before then overwrites
		// what the first one stored.
		Thread thread = new Thread(task);
		// 将独立线程交出，完成错误上报
		AppConfig.threadController.submit(new ThreadHolder(ApiConstants.ERROR_REPORT, thread));
	}
}
