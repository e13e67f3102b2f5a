/*
 * Runnable that sends the ErrorReporter's stored error type and text through its reportError
 * method.
 */
package com.calridor.connection;

final class ErrorReportTask implements Runnable {
	ErrorReportTask(ErrorReporter reporter) {
		this.reporter = reporter;
	}

	final ErrorReporter reporter;

	@Override
	public final void run() {
		reporter.reportError(reporter.errorType, reporter.errorText);
	}
}
