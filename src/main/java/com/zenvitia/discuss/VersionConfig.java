/*
 * Derives process-wide settings from the installed package when an instance is constructed: the
 * version name, a per-version table name and the logging switch. The constructor reads the package
 * version and builds the table name from it. It then turns logging on only when umengAppKey is
 * non-empty and equals the UMENG_APPKEY manifest meta-data, and pushes the result into
 * ThreesAndFours.debugLog and DebugUtil.enabled. Until an instance is created, the static fields
 * keep their initial values.
 */
package com.zenvitia.discuss;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calridor.common.DebugUtil;
import com.zenvitia.ThreesAndFours;

public final class VersionConfig {
	// ##################################变量区　开始######################################

	/**
	 * 根据版本号生成的表名
	 */
	public static String tableName = "";
	
	/**
	 * 版本号
	 */
	public static String version = "1.9.1";
	
	/**
	 * 日志开关，true为开启 false为关闭
	 */
	public static boolean logEnabled = true;
	
	/**
	 * 友盟appKey
	 */
	private String umengAppKey = "";
	
	/**
	 * 该变量存储上下文，可以获取系统级别资源和服务
	 */
	private Context context = null;

	// ---------------------------------变量区　结束--------------------------------------

	// ##################################方法区　开始######################################

	public VersionConfig(Context c) {
		context = c;
		version = getVersionName();
		tableName = makeTableName(version);
		if(!umengAppKey.equals("")){
			if(umengAppKey.equals(readMetaData("UMENG_APPKEY"))){
				setLogMode(1);
			} else {
				setLogMode(2);
			}
		} else {
			setLogMode(2);
		}
	}
	
	/**
	 * 读取Manifest中<meta-data>里注册的一些信息
	 *@param key 用于取值的key
	 * */
	private String readMetaData(String key){
		String value = "";
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Any exception, such as missing meta-data, keeps the empty default, and a null or
			// empty value is also returned as empty, so callers always get a non-null string.
			value = appInfo.metaData.getString(key);
			if(value != null && !value.equals("")){
			} else {
				value = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}	
	
	/**
	 * 获取版本号
	 */
	private String getVersionName(){
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = packageInfo.versionName;
		if(versionName != null && !versionName.equals("")){
			DebugUtil.logError("version: " + versionName);
		}
		return versionName;
	}	
	
	/**
	 * Modes other than 1 and 2 keep the current logEnabled but still copy it to both global
	 * switches.
	 */
	private static void setLogMode(int mode){
		if(mode == 1){//为1则开启日志
			logEnabled = true;
		} else if(mode == 2){
			logEnabled = false;
		}
		ThreesAndFours.debugLog = logEnabled;
		DebugUtil.enabled = logEnabled;
	}	
	
    private static String makeTableName(String version){

		String time_table = "";
		
		if(null != version && !version.equals("")){
			DebugUtil.print("makeTIME_TABLE："+version);
			String[] strs=version.split("\\.");
			DebugUtil.logError("strs length"+strs.length);
			for(int i=0; i<strs.length ; i++ ){
				DebugUtil.print("makeTIME_TABLE "+strs[i]);
			}
			try{
         		time_table = "run_first_time"+"_"+strs[0]+"_"+strs[1]+"_"+strs[2]+"_table";
			}catch(Exception e){
				return "run_first_time_1_0_0_table";
			}
			DebugUtil.print("run_first_time:"+time_table);
		} else {
			DebugUtil.logError("版本号格式不合法");
			time_table ="run_first_time_1_0_0_table";
		}
		return time_table;
    }	

	// ---------------------------------方法区　结束--------------------------------------

}
