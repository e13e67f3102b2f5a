/*
 * On each touch down, picks a list selector drawable to match where the touched item sits: the
 * only item, the first, the last or a middle one. The pressed highlight's rounded corners then fit
 * the row's place in the list. Whether the touch is intercepted is still left to ListView.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zenvitia.R;

public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			Log.i("position", "x: " + x + " y: " + y);
			// pointToPosition returns the adapter position under the touch, or INVALID_POSITION
			// when the touch is in a gap, and then the selector is left as it was.
			int itemnum = pointToPosition(x, y);
			Log.i("position", "position: " + itemnum);
			if (itemnum == ListView.INVALID_POSITION) {
				break;
			} else {
				// With three items, position 0 gets the top selector, 2 the bottom one and 1 the
				// center one; a list of one item gets the fully rounded selector.
				if (itemnum == 0) {
					if (itemnum == (getAdapter().getCount() - 1)) {
						Log.e("com.corner.test",
								"itemnum != 0 itemnum==(getAdapter().getCount()-1)第一项也是最后一项");
						// 只有一项
						setSelector(R.xml.setting_item_corner_round);
					} else {
						Log.i("com.corner.test",
								"itemnum != 0 itemnum!=(getAdapter().getCount()-1)第一项");
						// 第一项
						setSelector(R.xml.setting_item_corner_round_top);
					}
				} else {
					if (itemnum == (getAdapter().getCount() - 1)) {
						Log.i("com.cornet.test",
								"itemnum !==0 but itemnum==(getAdapter().getCount()-1)底部");
						// 最后一项
						setSelector(R.xml.setting_item_corner_round_bottom);
					} else {
						// 中间项
						Log.i("com.corner.test", "itemnum != 0 中间");
						setSelector(R.xml.setting_item_corner_center);
					}
				}

			}
			break;
		}
		// Changing the selector does not change the interception result, which comes from ListView
		// alone.
		return super.onInterceptTouchEvent(ev);
	}
}
