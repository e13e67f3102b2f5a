/*
 * Activity that only sets main_journey_record_main as its content view, with no further setup or
 * state.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.os.Bundle;

import com.zenvitia.R;

public class JourneyShowRecords extends Activity {
	private String logTag = "yzl-JourneyShowRecord";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_journey_record_main);

	}
}
