/*
 * Stores serialized objects in a local cache table and reads them back, keyed by the current user
 * id, a type id, a sub key and paging values. Each public method opens its own FootprintDatabase,
 * runs one query, insert or update, and closes it again, so calls need no set order and share no
 * state beyond the context. Before each database call the user id is read from the login state,
 * and negative type and sub keys are folded into fixed sentinel values, so writes and reads
 * resolve to the same keys.
 */
package com.zenvitia.discuss;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.db.FootprintDatabase;

import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CacheController {
	// ##################################变量区　开始######################################
	/**
	 * 上下文
	 */
	private Context context;

	// ---------------------------------变量区　结束--------------------------------------

	// ##################################方法区　开始######################################
   
	public CacheController(Context context) {
		this.context = context;
	}	
	
	/**
	 * Returns a stream over the first row whose column 0 is non-empty, skipping rows whose text is
	 * null or empty. No match, or any exception during the scan, yields null. The finally block
	 * closes the cursor and the database on every path, including the early return.
	 */
	public final ObjectInputStream getCache(int cache_type_identify, int cache_page_number, int cache_page_size) {
		FootprintDatabase db = new FootprintDatabase(context);
		db.open();

		// The sub key is always -1 here, which normalizeSubKey turns into -100003, so reads only
		// match rows stored under that key.
		Cursor cursor = db.queryCache(getUserId(), normalizeTypeId(cache_type_identify), cache_page_number, cache_page_size, normalizeSubKey(-1));

		try {
			while (cursor.moveToNext()) {
				DebugUtil.logErrorWithTag("CacheViewController", "getCache方法 cursor包含的内容不为空");
				if (cursor.getString(0) != null && !cursor.getString(0).equals("")) {
					DebugUtil.logErrorWithTag("CacheViewController", "开始转换为ObjectInputStream");
					return FootprintUtils.openObjectStream(cursor.getString(0));
				}
			}
		} catch (Exception e) {
			DebugUtil.logError("getCache出现异常");
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}	
	
	/**
	 * Serializes the data first, then inserts one row stamped with the app version name and a
	 * minute-precision timestamp. A negative cache_record_id is stored under the shared sub key.
	 * The result is true only when insertCache returns a positive value, and the database is
	 * closed on both branches.
	 */
	public final boolean addCache(int cache_type_identify, int request_from, int request_number, Object data, int cache_record_id) {
		boolean add_result = false;
		
		String cacheData = FootprintUtils.serialize(data);
		
		FootprintDatabase db = new FootprintDatabase(context);
		db.open();
		long temp = db.insertCache(getAppVersion(), timestamp(), getUserId(), normalizeTypeId(cache_type_identify), request_from, request_number, cacheData, normalizeSubKey(cache_record_id), "");
		if (temp > 0) {
			add_result = true;
			db.close();
			DebugUtil.logError("缓存添加成功");
		} else {
			add_result = false;
			db.close();
			DebugUtil.logError("缓存添加失败");
		}
		return add_result;
	}	
	
	/**
	 * Matches rows by user, normalized type and normalized sub key, then overwrites their paging
	 * values, timestamp and data. A key that was never added makes updateCache return zero or
	 * less, so this returns false instead of inserting.
	 */
	public final boolean updateCache(int cache_type_identify, int cache_sub_identify, int request_from, int request_number, Object data) {
		boolean update_result = false;
		
		String cacheData = FootprintUtils.serialize(data);
			
		FootprintDatabase db = new FootprintDatabase(context);
		db.open();
		int result = db.updateCache(getUserId(), normalizeTypeId(cache_type_identify), normalizeSubKey(cache_sub_identify), request_from, request_number, timestamp(), cacheData);
		if (result > 0) {
			update_result = true;
			DebugUtil.logError("缓存更新成功");
		} else {
			update_result = false;
			DebugUtil.logError("缓存更新失败");
		}
		db.close();
		
		return update_result;
	}	
	
	/**
	 * Unlike getCache, uses the caller's sub key and scans every row, returning true if any row
	 * holds non-empty column-0 text. An empty result set leaves it false.
	 */
	public final boolean hasCache(int cache_type_identify, int cache_page_number, int cache_page_size, int cache_record_id) {
		boolean has_cache = false;
		FootprintDatabase db = new FootprintDatabase(context);
		db.open();

		Cursor cursor = db.queryCache(getUserId(), normalizeTypeId(cache_type_identify), cache_page_number, cache_page_size, normalizeSubKey(cache_record_id));
		while (cursor.moveToNext()) {
			if (cursor.getString(0) != null && !cursor.getString(0).equals("")) {
				has_cache = true;
			}
		}
		cursor.close();
		db.close();
		return has_cache;
	}	
	
	/**
	 * @return yyyy-MM-dd HH:mm，例如2010-10-12 22:23
	 */
	private static String timestamp() {
		// A new formatter per call avoids sharing SimpleDateFormat state. Seconds are dropped, so
		// two writes in the same minute get equal stamps.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(new Date()).toString();
	} 
	
	/**
	 * Returns the installed package's versionName, or null when the package lookup fails; in that
	 * case addCache passes null to insertCache.
	 */
	private String getAppVersion() {
		String version = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}	
	
	private static int getUserId() {
		int user_id = -100001;    //   未登录状态用户id为-100001，避免数据混淆
		// Without userInfo or a logged-in user the id stays -100001, so logged-out rows are
		// kept apart from real users' rows.
		if (null != AppConfig.userInfo && AppConfig.userInfo.hasIdAndPasscode()) {
			// 如果是登录状态
			DebugUtil.logError("用户的名字是: "+ AppConfig.userInfo.getNickname());
			user_id = new Integer(AppConfig.userInfo.getUserIdOrDefault());	
		}
		DebugUtil.logError("validate方法 cache_user_id的值是"+ user_id);
		return user_id;
	}	
	
	

	/**
	 * cache_type_identify为负数时替换为-100002
	 * */
	private static int normalizeTypeId(int cache_type_identify) {
		// Folds every negative type id into one bucket: -1 and -7 both become -100002, while 0 and
		// 15 pass through unchanged.
		int result;
		if (cache_type_identify < 0) {
			result = -100002;
		} else {
			result = cache_type_identify;
		}
		return result;
	}
	
	/**
	 * cache_sub_identify为负数时替换为-100003
	 * */
	private static int normalizeSubKey(int cache_sub_identify) {
		// Same folding for sub keys: getCache's fixed -1 and any negative cache_record_id both map
		// to -100003, so they address one shared sub key.
		int result;
		if (cache_sub_identify < 0) {
			result = -100003;
		} else {
			result = cache_sub_identify;
		}
		return result;
	}	

	// ---------------------------------方法区　结束--------------------------------------

}
