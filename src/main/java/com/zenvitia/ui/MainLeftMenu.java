/*
 * A side menu panel that sends item clicks to the hosting activity and reacts to location results.
 * A click closes the menu and asks the activity to show the view for that item; logout skips the
 * close. When a location or address callback reports a fixed city name, cityLayout becomes
 * visible, and the address and AMap helpers are stopped depending on the result. Each AMap fix
 * restarts a Timer for MenuRefreshTask. stopLocationUpdates removes the updates and cancels that
 * timer under the same monitor used when scheduling.
 */
package com.zenvitia.ui;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.calridor.common.DebugUtil;
import com.calridor.location.client.LocationHelper;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.map.amap.AmapLocator;

import java.util.Timer;
import java.util.TimerTask;

public class MainLeftMenu extends LinearLayout implements View.OnClickListener,
		AMapLocationListener, LocationHelper.AddressCallback,
		AmapLocator.TextCallback {

	private ThreesAndFours mainActivity;
	LinearLayout cityLayout;
	private final String logTag = "xy-MainLeftMenu:";

	/**
	 * Registered elsewhere with this menu as listener; stopLocationUpdates removes it using the
	 * same menu object.
	 */
	LocationManagerProxy locationManager;

	// 停止定位更新并取消定时任务
	static void stopLocationUpdates(MainLeftMenu menu) {
		if (menu.locationManager != null) {
			menu.locationManager.removeUpdates(menu);
		}
		synchronized (menu) {
			if (menu.timer != null) {
				menu.timer.cancel();
				menu.timer = null;
			}
			if (menu.locationTask != null) {
				menu.locationTask.cancel();
				menu.locationTask = null;
			}
		}
	}

	public MainLeftMenu(Context context) {
		super(context);
		// The context must be a ThreesAndFours activity, or this cast throws.
		mainActivity = (ThreesAndFours) context;

	}

	public MainLeftMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainActivity = (ThreesAndFours) context;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (ThreesAndFours.DEBUG)
			System.out.println(logTag + "点击" + viewId);

		// Logout opens view 8 without closing the menu; every other id closes the menu first, and
		// an id not listed only closes it.
		if (viewId == R.id.llLeftMenuLogout) {
			mainActivity.showView(8);
		} else {
			mainActivity.closeMenu();

			if (viewId == R.id.llLeftMenuUser) {
				mainActivity.showView(1);
			} else if (viewId == R.id.llLeftMenuSquare) {
				mainActivity.showView(3);
			} else if (viewId == R.id.llLeftMenuScenic) {
				mainActivity.showView(4);
			} else if (viewId == R.id.llLeftMenuRoute) {
				mainActivity.showView(5);
			} else if (viewId == R.id.llLeftMenuSearch) {
				mainActivity.showView(6);
			} else if (viewId == R.id.llLeftMenuSetting) {
				mainActivity.showView(7);
			} else if (viewId == R.id.llLeftMenuDraft) {
				mainActivity.showView(9);
			} else if (viewId == R.id.llLeftMenuInformation) {
				mainActivity.showView(10);
			}
		}
	}

	/**
	 * These LocationListener callbacks are empty; only the AMapLocation overload does any work.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private LocationHelper localityListener;

	private AmapLocator amapHelper;

	/**
	 * Both fields are read and replaced only inside blocks locked on this menu.
	 */
	Timer timer;

	TimerTask locationTask;

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (ThreesAndFours.DEBUG)
			System.out.println(logTag + "获取到定位");
		if (amapLocation != null) {
			if (amapLocation == null)
				return;
			try {
				// The city check is null-guarded, and any exception is swallowed, so a failure
				// here does not stop the timer from being rescheduled.
				if (amapLocation.getCity() != null
						&& amapLocation.getCity().equals("汕头市")
						&& cityLayout != null) {
					cityLayout.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
			// Each non-null fix replaces any previous Timer with a new one running MenuRefreshTask
			// every 1000 ms, beginning 1000 ms after the fix.
			synchronized (this) {
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				locationTask = new MenuRefreshTask(this);
				timer.schedule(locationTask, 1000, 1000);
			}
		}
	}

	@Override
	public final void onAddressFound(String locality) {
		DebugUtil.printWithTag(logTag, "locality" + locality);
		// locality must not be null, since equals is called on it. A match stops both helpers only
		// when cityLayout exists; any other non-empty value stops both; an empty string stops only
		// localityListener and leaves amapHelper running.
		if (locality.equals("汕头市")) {
			if (cityLayout != null) {
				cityLayout.setVisibility(View.VISIBLE);
				if (localityListener != null) {
					localityListener.stop();
				}
				if (amapHelper != null) {
					amapHelper.stopUpdates();
				}
			}
		} else if (!locality.equals("")) {
			if (localityListener != null) {
				localityListener.stop();
			}
			if (amapHelper != null) {
				amapHelper.stopUpdates();
			}
		} else {
			if (localityListener != null) {
				localityListener.stop();
			}
		}
	}

	@Override
	public final void onResult(String city) {
		DebugUtil.printWithTag(logTag, "locality amap" + city);
		// Works like onAddressFound, but only amapHelper is stopped, and an empty city stops
		// nothing.
		if (city.equals("汕头市")) {
			if (cityLayout != null) {
				cityLayout.setVisibility(View.VISIBLE);
				if (amapHelper != null) {
					amapHelper.stopUpdates();
				}
			}
		} else if (!city.equals("")) {
			if (amapHelper != null) {
				amapHelper.stopUpdates();
			}
		}
	}

}
