package com.zenvitia.deal;

import com.calridor.ui.FootprintAddStopDialog;
import com.zenvitia.constants.FootprintUtils;

// 点的长度
final class LineLengthListener implements FootprintAddStopDialog.OnTimeSelectedListener {



	final FootprintLineActivity host;
	LineLengthListener(FootprintLineActivity actv) {
		this.host = actv;
	}
	@Override
	public void onTimeSelected(double number) {

		// The picked number is kept as length, the second value of the point added on confirm.
		host.lengthDialog.dismiss();
		host.lengthText.setText(FootprintUtils.formatDateSecond(number));
		host.length = number;
	}

}
