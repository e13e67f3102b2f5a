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

		// The picked number is kept as endValue, the second value of the range added on confirm.
		host.endPicker.dismiss();
		host.delEndView.setText(FootprintUtils.formatDateSecond(number));
		host.endValue = number;
	}

}
