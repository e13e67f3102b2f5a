/*
 * Plain Activity base; its onDestroy only defers to the platform.
 */
package com.calridor.deal.base;

import android.app.Activity;

public class BaseActivity extends Activity {
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
