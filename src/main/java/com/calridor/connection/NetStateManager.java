/*
 * Keeps static connectivity state for the app. init stores a context, fetches the
 * ConnectivityManager and takes one snapshot of the active network, which getExtraInfo reads
 * later. isNetworkAvailable instead asks the manager on each call, so it reflects changes after
 * init while the APN snapshot does not. The nested receiver only ever moves netType to Mobile,
 * when Wi-Fi is off or not joined to a network.
 */
package com.calridor.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calridor.common.DebugUtil;

/**
 * 网络连接管理类
 */
public final class NetStateManager {

	private static Context appContext;
	private static ConnectivityManager connectivityManager=null;

	private static NetworkInfo networkInfo = null;

	/**设置一个默认的网络类型，初始状态为移动网络*/
	public static NetType netType = NetType.Mobile;
	/**
	 * 初始化网络监听器，一般在Activity中初始化这个类，传入一个context即可使用
	 * @param appContext 上下文
	 */
	public static void init(Context appContext) {
		// A null context changes nothing here.
		if(appContext!=null){
			NetStateManager.appContext = appContext;
			// When getSystemService gives null, connectivityManager is set to null and
			// isNetworkAvailable then reports false.
			if((connectivityManager = (ConnectivityManager) appContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))!=null){
				networkInfo = connectivityManager.getActiveNetworkInfo();
			}
		}
	}

	/**
	 * 是否初始化
	 * @return true初始化了
	 */
	public static boolean isInitialized() {
		return appContext != null;
	}

	/**
	 * 判定是否有网络
	 * @return true已经联网
	 */
	public static boolean isNetworkAvailable() {
		boolean result = false;
		if(connectivityManager==null){
			DebugUtil.printWithTag("srz-NetStateMaanger","manager为空");
		}else{
			NetworkInfo info= connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
					result = true;
			}else{
				DebugUtil.printWithTag("srz-NetStateMaanger","未连接到网络");
			}
		}
		return result;
	}

	/**
	 * 获取当前网路的APN
	 * @return
	 */
	public static String getExtraInfo(){
		// Gives "" when there is no snapshot, but getExtraInfo itself may return null;
		// NetThreadBasis.send treats "" as a wap APN and null as not wap.
		String apn="";
		try {
			if(networkInfo!=null){
				apn=networkInfo.getExtraInfo();
			}else{
				DebugUtil.printWithTag("srz-NetStateMaanger","mNetworkInfo为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apn;
	}

	public class NetStateReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces the stored context, so isInitialized becomes true, though
			// connectivityManager is not set here.
			NetStateManager.appContext=context;
			String action=intent.getAction();
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				WifiManager wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo=wifiManager.getConnectionInfo();
				// A network id of -1 means Wi-Fi is not associated with any network.
				if(!wifiManager.isWifiEnabled() ||-1 == wifiInfo.getNetworkId()){
					netType = NetStateManager.NetType.Mobile;
				}
			}
		}
	}

	public enum NetType{
		Mobile,
		WIFI,
		NOWAY
	}
}
