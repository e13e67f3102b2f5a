/*
 * Copies the selected picture into the album directory when its dialog button is clicked, and
 * reports the outcome in a toast. A local picture is copied from its own path. A picture whose
 * path is an http URL is copied from a file under the app's media directory, built from its
 * directory and file name. The activity's unused flag picks one of two branches that do this. Only
 * the second branch checks for a missing picture or an empty path, and only it asks the media
 * scanner to rescan afterwards.
 */
package com.calridor.deal;

import android.content.DialogInterface;
import android.os.Environment;

import com.calridor.bean.NetImage;
import com.calridor.common.DebugUtil;
import com.calridor.common.FileUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.UiStrings;
import com.calridor.config.ToastController;

import java.io.File;

final class SaveImageListener implements DialogInterface.OnClickListener {
	final PictureViewerCommonActivity activity;
	
	SaveImageListener(PictureViewerCommonActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.unused) {
			NetImage image = activity.pictures.get(activity.selectedPos);
			boolean isLocal = !image.getPath().startsWith("http://");
			String sourcePath;
			if (isLocal)
				sourcePath = image.getPath();
			else
				sourcePath = PhotoUtils.appMediaDir + image.getDirectory()
						+ image.getFileName();
			DebugUtil.printWithTag(
					"lv-PictureViewerCommonActivity\uFF1A",
					(new StringBuilder("\u6E90\u8DEF\u5F84\u4E3A:")).append(sourcePath)
							.toString());
			File file = new File(sourcePath);
			File saveDir = new File(PhotoUtils.albumDir);
			if (!saveDir.exists()) {
				DebugUtil.printWithTag("lv-PictureViewerCommonActivity\uFF1A",
						"\u7528\u6237\u4FDD\u5B58\u6587\u4EF6\u5939\u4E0D\u5B58\u5728\uFF0C\u521B\u5EFA\u6587\u4EF6\u5939");
				// mkdirs also creates any missing parent directories; its result is not checked,
				// so a failure only shows up as a failed copy below.
				saveDir.mkdirs();
			} else {
				DebugUtil.printWithTag("lv-PictureViewerCommonActivity\uFF1A",
						"\u5B58\u5728");
			}
			// The copy keeps the source file name with every ".555" removed, e.g. "a.jpg.555"
			// becomes "a.jpg".
			boolean saved = FileUtil.copyFile(file, PhotoUtils.albumDir
					+ file.getName().replace(".555", ""));
			if (saved) {
				DebugUtil.printWithTag("lv-PictureViewerCommonActivity\uFF1A",
						"GIF\u4FDD\u5B58\u6210\u529F");
				ToastController.showToast(activity, UiStrings.saveSuccess, 2);
			} else {
				DebugUtil.printWithTag("lv-PictureViewerCommonActivity\uFF1A",
						"GIF\u4FDD\u5B58\u5931\u8D25");
				ToastController.showToast(activity, UiStrings.saveFailed, 4);
			}
		} else {
			NetImage image = activity.pictures.get(activity.selectedPos);
			if (image != null) {
				File file;
				File dcimDir;
				boolean isLocal;
				if (!image.getPath().startsWith("http://")) {
					DebugUtil.printWithTag("lv-PictureViewerCommonActivity\uFF1A",
							"\u672C\u5730\u8DEF\u5F84");
					isLocal = true;
				} else {
					DebugUtil.printWithTag("lv-PictureViewerCommonActivity\uFF1A",
							"\u7F51\u7EDC\u8DEF\u5F84");
					isLocal = false;
				}
				String sourcePath;
				if (isLocal) {
					sourcePath = image.getPath();
				} else {
					sourcePath = PhotoUtils.appMediaDir
							+ image.getDirectory() + image.getFileName();
				}
				DebugUtil.printWithTag(
						"lv-PictureViewerCommonActivity\uFF1A",
						(new StringBuilder("\u539F\u8DEF\u5F84\u4E3A\uFF1A"))
								.append(sourcePath).toString());
				// An empty path is caught before a File is built from it, and the failure toast
				// uses the application context.
				if (sourcePath == null || sourcePath.length() == 0) {
					ToastController
							.showToast(activity.getApplicationContext(),UiStrings.saveFailed,4);
					return;
				}
				file = new File(sourcePath);
				// Unlike the first branch, this calls mkdirs without checking first; it does
				// nothing when the directory already exists.
				new File(PhotoUtils.albumDir).mkdirs();
				boolean saved = FileUtil.copyFile(
						file,
						PhotoUtils.albumDir
								+ file.getName().replace(".555", ""));
				if (saved)
					ToastController.showToast(activity,UiStrings.saveSuccess, 2);
				else
					ToastController.showToast( activity.getApplicationContext(),UiStrings.saveFailed, 4);
				// The rescan targets the public DCIM directory and runs whether or not the copy
				// succeeded.
				dcimDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				FileUtil.notifyMediaScan(activity, dcimDir.getPath());
			}
			else
				ToastController.showToast( activity.getApplicationContext(),UiStrings.saveFailed, 4);
		}
	}
}
