/*
 * Positive button of a FootPrint dialog. It sets isRecording, and only when gpsDisabled is set
 * does it go on. It may show the camera notice, then either asks about a stop mark or saves the
 * start time and starts the line. The dialog is dismissed in every case.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class FootPrintConfirmClickListener implements
		DialogInterface.OnClickListener {

	final FootPrint activity;

	FootPrintConfirmClickListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.isRecording = true;
		
		if(activity.gpsDisabled){
			// The notice and the start step are separate checks. At lineState 0 the stop-mark test
			// fails, so the notice can show and the line still starts.
			if (activity.cameraNotice && FootPrint.lineState == 0)
				activity.showCameraNotice();
			
			if (activity.addStopMark && FootPrint.lineState != 0)
				activity.showStopMarkDialog();
			else {
				activity.saveStartTime();
				activity.startLine();
			}
		}
		dialog.dismiss();
	}

}
