// Stand-in for the Umeng update SDK's UmengUpdateListener.
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus: 0 update, 1 no update, 2 no wifi, 3 timeout. */
	void onUpdateReturned(int updateStatus, UpdateResponse response);
}
