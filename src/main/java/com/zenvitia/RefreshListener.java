/*
 * Whenever the location helper reports an update, refreshes the user info through the owning
 * activity's sideMenuLoader.
 */
package com.zenvitia;

import com.zenvitia.constants.LocationHelper;

final class RefreshListener implements LocationHelper.LocationCallback {
	
	final ThreesAndFours activity;
	RefreshListener(ThreesAndFours owner)
	{
		activity = owner;
	}
	@Override
	public final void onLocationUpdated() {
		
		activity.sideMenuLoader.refreshUserInfo();
	}

}
