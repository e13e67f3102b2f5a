package com.calridor.connection;

final class ErrorReportTask implements Runnable {
	ErrorReportTask(ErrorReporter contextHost) {
		this.contextHost = contextHost;
	}

	final ErrorReporter contextHost;

	@Override
	public final void run() {
		// Field values are read at run time, and the send blocks this thread.
		contextHost.reportError(contextHost.errorType, contextHost.errorText);
	}
}
