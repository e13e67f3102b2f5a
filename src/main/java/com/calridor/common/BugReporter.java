/*
 * Gathers diagnostic logs into logDir on external storage, zips that whole directory into a
 * timestamped file under baseDir and returns the zip path. The constructor prepares logDir, so
 * each report gets a new instance, and generateReport then picks a collection path through
 * isRooted. With root it feeds shell commands to su and blocks the calling thread for a minute;
 * without root it dumps logcat into a text file. Both paths then delete a log555 directory under
 * the app media directory.
 */
package com.calridor.common;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class BugReporter {

	private final String tag = "srz-BugRepor";
	public final String logDir = Environment.getExternalStorageDirectory() + "/555_threes/sysLog/";
	private final String baseDir = Environment.getExternalStorageDirectory() + "/555_threes/";
	private final String copyAnrCommand = "cp -r /data/anr " + logDir;
	private final String bugreportCommand = "bugreport >" + logDir + "systemlog.log";

	private String zipPath = "";

	private String command = "";

	/**
	 * Creates logDir if missing, and otherwise empties it with FileUtil.deleteTempFiles and
	 * recreates it, so the later zip holds only this report's files.
	 */
	public BugReporter() {
		File f = new File(logDir);
		if (!f.exists()) {
			f.mkdirs();
		} else {
			FileUtil.deleteTempFiles(f);
			f.mkdirs();
		}
	}

	public final String generateReport() {
		if (isRooted()) {
			// Each command ends in a newline so the su shell runs it as its own line, and closing
			// the stream afterwards ends the shell's input.
			command = copyAnrCommand + "\n" + bugreportCommand + "\n";
			Runtime runtime = Runtime.getRuntime();
			Process proc = null;
			try {
				proc = runtime.exec("su");
				OutputStream os = proc.getOutputStream();
				DataOutputStream dos = new DataOutputStream(os);
				dos.writeBytes(command);
				dos.flush();
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// give the root shell time to copy the ANR traces and write the bug report
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (proc != null) {
				proc.destroy();
			}
			// The zip is placed in baseDir, outside logDir, so it is not among the files being
			// compressed.
			this.zipPath = this.baseDir + System.currentTimeMillis() + ".zip";
			FileUtil compress = new FileUtil();
			compress.compressToZip(this.logDir, this.zipPath);
		} else {
			// The text file is written inside logDir so the zip that follows picks it up.
			String localTxt = this.logDir + System.currentTimeMillis() + ".txt";
			try {
				// logcat -d dumps the current log buffer and exits, so the read loop ends at end
				// of stream.
				Process exe = Runtime.getRuntime().exec("logcat -d");
				BufferedReader input = new BufferedReader(new InputStreamReader(
						exe.getInputStream()));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = input.readLine()) != null) {
					builder.append(line + "\n");
				}
				input.close();
				exe.destroy();
				DebugUtil.printWithTag(tag, "log = " + builder);
				StringUtils.appendLog(builder.toString(), localTxt);
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.zipPath = this.baseDir + System.currentTimeMillis() + ".zip";
			FileUtil compress = new FileUtil();
			compress.compressToZip(this.logDir, this.zipPath);
		}

		String dir = PhotoUtils.appMediaDir + "log555/";
		File directory = new File(dir);
		if (directory.exists()) {
			FileUtil.deleteTempFiles(directory);
		}
		return this.zipPath;
	}

	/**
	 * Root is reported whenever exec of su does not throw, because a started Process supplies an
	 * output stream; the probe process is destroyed right away.
	 */
	private static boolean isRooted() {
		Process p = null;
		boolean root = false;
		try {
			p = Runtime.getRuntime().exec("su");
			if (p.getOutputStream() != null) {
				root = true;
			}
			p.destroy();
		} catch (IOException excep) {
			excep.printStackTrace();
		}
		return root;
	}
}
