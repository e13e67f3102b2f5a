package com.zenvitia.deal;

import com.calridor.ui.FootprintAddStopDialog;
import com.zenvitia.constants.FootprintUtils;

final class LineDistanceListener implements FootprintAddStopDialog.OnTimeSelectedListener {


	final FootprintLineActivity host;
	LineDistanceListener(FootprintLineActivity actv) {
		this.host = actv;
	}

	@Override
	public void onTimeSelected(double number) {

		// The picked number is formatted for display and kept as startValue, the first value of the
		// next range.
		host.startPicker.dismiss();
		host.delStartView.setText(FootprintUtils
				.formatDateSecond(number));
		host.startValue = number;
	}

}
