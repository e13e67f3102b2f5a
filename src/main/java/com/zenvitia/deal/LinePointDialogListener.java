package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ui.OkCancelDialog;

// 确认后把当前的两个数值作为一个点加入列表
final class LinePointDialogListener implements OkCancelDialog.OkCancelClickListener {



	final FootprintLineActivity host;
	LinePointDialogListener(FootprintLineActivity actv) {
		this.host = actv;
	}
	@Override
	public void onDialogClick(int id, View view) {
		// The dialog id is not checked. Confirm appends {startValue, endValue} from the last picks,
		// e.g. {3.5, 2.0}.
		if (view.getId() == R.id.tvCancel) {
			host.deleteDialog.dismiss();

		} else if (view.getId() == R.id.tvDefine) {
			host.deleteDialog.dismiss();
			double point[] = { host.startValue, host.endValue };
			host.selectedRanges.add(point);
		}
	}

}
