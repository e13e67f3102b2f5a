/*
 * Scans image folders off the UI thread, records each folder's newest image path in folderCovers,
 * then tells the handler 0 when folders exist or -1 when there are none.
 */
package com.zenvitia.deal;

/**
 * 获取图片文件夹列表线程
 */
final class MultiSelectLoadThread
		extends Thread {
	private final MultiSelectPicActivity activity;

	MultiSelectLoadThread(
			MultiSelectPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();

		activity.folderNames = activity.picUtil
				.getBucketNames(activity
						.getApplicationContext());

		if (activity.folderNames.size() == 0) {
			activity.handler
					.sendEmptyMessage(-1);
		} else {
			for (int i = 0; i < activity.folderNames
					.size(); i++) {
				String folderName = activity.folderNames
						.get(i);
				activity.folderCovers
						.put(folderName,
								activity.picUtil
										.getLatestImagePath(
												activity.getApplicationContext(),
												folderName));
			}
			// Sent only after every cover is stored, so the handler sees a cover for each listed
			// folder.
			activity.handler.sendEmptyMessage(0);
		}
	}
}
