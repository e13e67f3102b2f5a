/*
 * Holds one user's credentials, linked sina and qq account fields and profile data, and mirrors
 * part of them into the private SharedPreferences file "save_user_info_table". The Context
 * constructors and the save methods set fields and then commit them under fixed key names.
 * loadUserInfo reads the same keys back with defaults, so a renamed key must be changed in both
 * places. The save methods write different key sets: only saveAll writes the date keys, and
 * saveAll writes no bright keys. The profile constructor and plain setters change memory only, and
 * draftHasContent is static, so all instances share it.
 */
package com.calridor.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;

import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户信息
 */
public final class UserInfoBean implements Serializable{

	/**
	 * Tag passed to DebugUtil.printWithTag by saveBright, loadUserInfo, getTrendTime and
	 * getFriendTrendCount.
	 */
	private final String logTag = "xy-UserInfoBean:";

	/***
	 * id用户ID
	 */
	private String userId;
	
	/***
	 * passcode用户密码
	 */
	private String passcode;
	
	/***
	 * alias用户别名
	 */
	private String alias;

	/***
	 * username用户名
	 */
	private String username;
	
	/***
	 * password密码
	 */
	private String password;
	
	/***
	 * nickname用户昵称
	 */
	private String nickname = "";

	/**
	 * The sina and qq ids and codes are stored as strings under the save_ui_sina and save_ui_qq
	 * keys; the two date fields reach storage only through saveAll.
	 */
	private String sinaId;
	private String sinaCode;
	private String sinaDate;
	private String sinaNickname;
	private String qqId;
	private String qqCode;
	private String qqDate;

	/**
	 * vipLevel, credit and level are parsed from text by the profile constructor and the
	 * FromString setters. When the text is not an integer, they fall back to 1, 1 and 0.
	 */
	private int vipLevel;
	private NetImage faceInfo;
	private BitmapDrawable avatarCache = null;
	/**
	 * Holds the current avatar drawable; setAvatar passes the previous one's bitmap to
	 * PhotoUtils.recycleBitmap before replacing it.
	 */
	private BitmapDrawable avatar = null;

	// bio：个人简介
	private String bio;
	// credit：积分值
	private int credit;
	private String mobile;
	private String email;
	private String address;
	private String city;
	private String province;
	private String country;
	private String sex;
	// sign：签名
	private String sign;
	// intro：简介
	private String intro;
	// remark：备注
	private String remark;
	// hobby：爱好
	private String hobby;
	// level：等级
	private int level;

	/**
	 * Kept as text; getFriendTrendCount turns it into an int, with null and "0" short-circuited to
	 * 0.
	 */
	private String friendTrendNum = "0";

	/**
	 * Static, so one value covers every instance; saveDraftHasContent persists it and loadUserInfo
	 * overwrites it from storage.
	 */
	public static boolean draftHasContent;

	/**
	 * Both start at 0. They are stored with putInt by saveBright and by the credential save
	 * methods, and loadUserInfo restores them with 0 as the default.
	 */
	private int sinaBright = 0;
	private int qqBright = 0;

	private String trendTime;

	/**
	 * Starts at 1, the same default loadUserInfo uses when save_ui_tab_index is absent.
	 */
	private int tabIndex = 1;

	private String lastSyncTime = "";

	private String lastFeedId = "";

	private String qqToken = "";

	private String qqOpenId = "";

	private String sinaUid = "";

	private String qqUid = "";

	private String qqNickname = "";

	/**
	 * Strings defaulting to "0"; they are set only by the profile constructor and setters and are
	 * never written to preferences.
	 */
	private String sinaAuthExpire = "0";

	private String qqAuthExpire = "0";

	private String pushCount = "0";

	private String fansCount = "0";

	private String followCount = "0";

	// 他人资料中的其他信息（photocapacit、usescore、logincount、regtime、logintime、loginip、isnew、rel、vip、doyen）
	private String photoCapacity;
	private String useScore;
	private String loginCount;
	private String regTime;
	private String loginTime;
	private String loginIp;
	private String isNew;
	private String rel;
	private String vip;
	private String doyen;
	private String sixAndOne;
	private int relation;

	private String tencentName;
	private String tencentUid;

	/**
	 * Leaves every field at its declared default; loadUserInfo fills the stored values afterwards.
	 */
	public UserInfoBean() {
		
	}

	/**
	 * 创建用户信息并持久化存储
	 */
	public UserInfoBean(Context context, String username, String password, String userId, String passcode, String nickname, String sinaId, String qqId) {
		this.username = username;
		this.password = password;
		this.userId = userId;
		this.passcode = passcode;
		this.nickname = nickname;
		this.sinaId = sinaId;
		this.qqId = qqId;
		// persistUserInfo gets sinaCode, qqCode, faceInfo and trendTime from this object's fields,
		// which are still null in a new instance. Those keys are written as null, which
		// SharedPreferences treats as removal, and the face key is skipped.
		persistUserInfo(context, username, password, userId, passcode, nickname, sinaId, sinaCode, qqId, qqCode, faceInfo, trendTime);
	}

	/**
	 * 创建用户信息并持久化存储
	 */
	public UserInfoBean(Context context, String username, String password, String userId, String passcode, String nickname, String sinaId, String sinaDate, String qqId, String qqDate) {
		this.username = username;
		this.password = password;
		this.userId = userId;
		this.passcode = passcode;
		this.nickname = nickname;
		this.sinaId = sinaId;
		this.sinaDate = sinaDate;
		this.qqId = qqId;
		this.qqDate = qqDate;
		// sinaDate and qqDate set above stay in memory only, because persistUserInfo writes no
		// date keys; saveAll is the call that stores them.
		persistUserInfo(context, username, password, userId, passcode, nickname, sinaId, sinaCode, qqId, qqCode, faceInfo, trendTime);
	}

	/**
	 * Builds a profile from text values without touching storage; for example, vipLevel "3" gives
	 * 3, while "abc" gives 1.
	 */
	public UserInfoBean(String userId, String nickname, String vipLevel, String faceInfo, String bio, String credit, 
		String mobile, String email, String address, String city, String province, String country, 
		String sign, String intro, String level, String sinaAuthExpire, String qqAuthExpire, 
		String pushCount) {
		this.userId = userId;
		this.nickname = nickname;
		if (StringUtils.isInteger(vipLevel)) {
			this.vipLevel = Integer.parseInt(vipLevel);
		} else {
			this.vipLevel = 1;
		}
		// faceInfo is always a new NetImage here, even for null or empty text, so getFaceInfo is
		// non-null after this constructor.
		this.faceInfo = new NetImage(faceInfo);
		this.bio = bio;
		if (StringUtils.isInteger(credit)) {
			this.credit = Integer.parseInt(credit);
		} else {
			this.credit = 1;
		}
		this.mobile = mobile;
		this.email = email;
		this.address = address;
		this.city = city;
		this.province = province;
		this.country = country;
		
		this.sign = sign;
		this.intro = intro;
		if (StringUtils.isInteger(level)) {
			this.level = Integer.parseInt(level);
		} else {
			// level falls back to 0, unlike vipLevel and credit, which fall back to 1.
			this.level = 0;
		}
		this.sinaAuthExpire = sinaAuthExpire;
		this.qqAuthExpire = qqAuthExpire;
		this.pushCount = pushCount;
	}

	/**
	 * True only when both userId and passcode are non-null and non-empty. After loadUserInfo on
	 * empty storage, userId is "0" but passcode is "", so this is false and isGuest is true.
	 */
	public final boolean hasIdAndPasscode() {
		if (userId != null && userId.length() > 0 && passcode != null
				&& passcode.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean isGuest() {
		return !hasIdAndPasscode();
	}

	/**
	 * Needs a non-empty username or a non-empty alias, and always a non-empty password. For
	 * example, username "" with alias "a" and password "p" gives true.
	 */
	public final boolean hasUsernameAndPassword() {
		if (((username != null && username.length() > 0) || (alias != null && alias.length() > 0)) && password != null
				&& password.length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public final int getSinaBright() {
		return sinaBright;
	}

	/**
	 * Clears memory only; save_ui_sina_bright keeps its stored value until a save method writes it
	 * again.
	 */
	public final void resetSinaBright() {
		sinaBright = 0;
	}

	public final int getQqBright() {
		return qqBright;
	}

	/**
	 * Memory only, like resetSinaBright; save_ui_qq_bright is unchanged.
	 */
	public final void resetQqBright() {
		qqBright = 0;
	}

	public final String getLastFeedId() {
		return lastFeedId;
	}

	public final void setLastFeedId(String lastFeedId) {
		this.lastFeedId = lastFeedId;
	}

	public final String getSinaAuthExpire() {
		return sinaAuthExpire;
	}

	public final void setSinaAuthExpire(String sinaAuthExpire) {
		this.sinaAuthExpire = sinaAuthExpire;
	}

	public final String getQqAuthExpire() {
		return qqAuthExpire;
	}

	public final void setQqAuthExpire(String qqAuthExpire) {
		this.qqAuthExpire = qqAuthExpire;
	}

	public final String getPushCount() {
		return pushCount;
	}

	public final void setPushCount(String pushCount) {
		this.pushCount = pushCount;
	}

	public final String getLastSyncTime() {
		return lastSyncTime;
	}

	public final void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public final String getQqToken() {
		return qqToken;
	}

	public final void setQqToken(String qqToken) {
		this.qqToken = qqToken;
	}

	public final String getQqOpenId() {
		return qqOpenId;
	}

	public final void setQqOpenId(String qqOpenId) {
		this.qqOpenId = qqOpenId;
	}

	public final String getSinaUid() {
		return sinaUid;
	}

	public final void setSinaUid(String sinaUid) {
		this.sinaUid = sinaUid;
	}

	public final String getQqUid() {
		return qqUid;
	}

	public final void setQqUid(String qqUid) {
		this.qqUid = qqUid;
	}

	public final String getQqNickname() {
		return qqNickname;
	}

	public final void setQqNickname(String qqNickname) {
		this.qqNickname = qqNickname;
	}

	/**
	 * Reads the static flag, which is false until loadUserInfo or saveDraftHasContent sets it.
	 */
	public static boolean isDraftHasContent() {
		return draftHasContent;
	}

	public final int getTabIndex() {
		return tabIndex;
	}

	/**
	 * 更新用户信息并持久化全部信息
	 */
	public final void updateUserInfo(Context context, String username, String password, String userId, String passcode,
			String nickname, String sinaId, String sinaDate, String qqId) {
		this.username = username;
		this.password = password;
		this.userId = userId;
		this.passcode = passcode;
		this.nickname = nickname;
		this.sinaId = sinaId;
		this.sinaDate = sinaDate;
		this.qqId = qqId;
		// saveAll writes the date keys but no bright values. qqDate is not a parameter, so
		// whatever qqDate already holds is written along with the rest.
		saveAll(context);
	}

	public final void saveUserInfo(Context context, String username, String password, String userId, String passcode,
			String nickname, String sinaId, String qqId) {
		this.username = username;
		this.password = password;
		this.userId = userId;
		this.passcode = passcode;
		this.nickname = nickname;
		this.sinaId = sinaId;
		this.qqId = qqId;

		// sinaCode and qqCode written below are this object's current fields, not parameters. No
		// date keys are written, so the stored dates keep their earlier values.
		SharedPreferences sp = context.getSharedPreferences("save_user_info_table", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();

		e.putString("save_ui_pwd_table", password);
		e.putString("save_ui_uname_table", username);

		e.putString("save_ui_id_table", userId);
		e.putString("save_ui_passcode_table", passcode);
		e.putString("save_ui_name_table", nickname);
		e.putString("save_ui_sina_table", sinaId);
		e.putString("save_ui_sina_code_table", sinaCode);
		e.putString("save_ui_qq_table", qqId);
		e.putString("save_ui_qq_code_table", qqCode);
		e.putInt("save_ui_qq_bright", qqBright);
		e.putInt("save_ui_sina_bright", sinaBright);
		// The face key is written only when faceInfo exists, so a null faceInfo leaves the
		// previously stored path in place.
		if (faceInfo != null) {
			e.putString("save_ui_face_table", faceInfo.getPath());
		}
		e.putString("save_ui_trend_time_table", trendTime);

		e.commit();
	}

	/**
	 * Same key set as saveUserInfo, but the codes and face URL also come in as parameters.
	 * faceInfo is always replaced by a new NetImage, so the face key is always written.
	 */
	public final void saveAllFieldsWithFace(Context context, String username, String password, String userId, String passcode,
			String nickname, String sinaId, String sinaCode, String qqId, String qqCode, String faceUrl) {
		this.username = username;
		this.password = password;
		this.userId = userId;
		this.passcode = passcode;
		this.nickname = nickname;
		this.sinaId = sinaId;
		this.sinaCode = sinaCode;
		this.qqId = qqId;
		this.qqCode = qqCode;
		this.faceInfo = new NetImage(faceUrl);

		SharedPreferences sp = context.getSharedPreferences("save_user_info_table", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();

		e.putString("save_ui_pwd_table", password);
		e.putString("save_ui_uname_table", username);

		e.putString("save_ui_id_table", userId);
		e.putString("save_ui_passcode_table", passcode);
		e.putString("save_ui_name_table", nickname);
		e.putString("save_ui_sina_table", sinaId);
		e.putString("save_ui_sina_code_table", sinaCode);
		e.putString("save_ui_qq_table", qqId);
		e.putString("save_ui_qq_code_table", qqCode);
		e.putInt("save_ui_qq_bright", qqBright);
		e.putInt("save_ui_sina_bright", sinaBright);
		if (faceInfo != null) {
			e.putString("save_ui_face_table", faceInfo.getPath());
		}
		e.putString("save_ui_trend_time_table", trendTime);

		e.commit();
	}

	/**
	 * 设置信息并持久化
	 */
	private void persistUserInfo(Context context, String username, String password, String userId, String passcode, String nickname, String sinaId,
			String sinaCode, String qqId, String qqCode, NetImage faceInfo, String trendTime) {
		// Assigns every parameter to its field before writing, so memory and storage agree after
		// commit. The bright values are written from their fields as they stand.
		this.username = username;
		this.password = password;
		this.userId = userId;
		this.passcode = passcode;
		this.nickname = nickname;
		this.sinaId = sinaId;
		this.sinaCode = sinaCode;
		this.qqId = qqId;
		this.qqCode = qqCode;
		this.faceInfo = faceInfo;
		this.trendTime = trendTime;

		SharedPreferences sp = context.getSharedPreferences("save_user_info_table", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();

		e.putString("save_ui_pwd_table", password);
		e.putString("save_ui_uname_table", username);

		e.putString("save_ui_id_table", userId);
		e.putString("save_ui_passcode_table", passcode);
		e.putString("save_ui_name_table", nickname);
		e.putString("save_ui_sina_table", sinaId);
		e.putString("save_ui_sina_code_table", sinaCode);
		e.putInt("save_ui_sina_bright", sinaBright);
		e.putString("save_ui_qq_table", qqId);
		e.putString("save_ui_qq_code_table", qqCode);
		e.putInt("save_ui_qq_bright", qqBright);
		e.putString("save_ui_trend_time_table", trendTime);
		if (faceInfo != null) {
			e.putString("save_ui_face_table", faceInfo.getPath());
		}

		// commit writes synchronously on the calling thread before returning, as in the other save
		// methods.
		e.commit();
	}

	/**
	 * 持久化全部信息
	 */
	public final void saveAll(Context context) {
		// Writes credentials, sina and qq ids, codes and dates, face and trend time. Bright values
		// and tab index are not written, so their stored values are left as they were.
		SharedPreferences sp = context.getSharedPreferences("save_user_info_table", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();

		e.putString("save_ui_pwd_table", password);
		e.putString("save_ui_uname_table", username);

		e.putString("save_ui_id_table", userId);
		e.putString("save_ui_passcode_table", passcode);
		e.putString("save_ui_name_table", nickname);
		e.putString("save_ui_sina_table", sinaId);
		e.putString("save_ui_sina_code_table", sinaCode);
		e.putString("save_ui_sina_date_table", sinaDate);
		e.putString("save_ui_qq_table", qqId);
		e.putString("save_ui_qq_code_table", qqCode);
		e.putString("save_ui_qq_date_table", qqDate);
		if (faceInfo != null) {
			e.putString("save_ui_face_table", faceInfo.getPath());
		}
		e.putString("save_ui_trend_time_table", trendTime);

		e.commit();
	}

	/**
	 * type：1新浪，2QQ
	 */
	public final void saveBright(Context context, int type, int bright) {
		// Type 1 updates the sina value and type 2 the qq value; any other type does nothing. The
		// new value is committed before the field changes, and the sina branch logs the old and
		// new values.
		switch (type) {
			case 1: {
				DebugUtil.printWithTag(logTag, "进入saveBright 新浪 bright的值为" + bright + "之前的值是" + sinaBright);
				SharedPreferences.Editor e = context.getSharedPreferences("save_user_info_table", Context.MODE_PRIVATE).edit();
				e.putInt("save_ui_sina_bright", bright);
				e.commit();
				sinaBright = bright;
				break;
			}
			case 2: {
				SharedPreferences.Editor e = context.getSharedPreferences("save_user_info_table", Context.MODE_PRIVATE).edit();
				e.putInt("save_ui_qq_bright", bright);
				e.commit();
				qqBright = bright;
				break;
			}
			default:
				break;
		}
	}

	public final void saveTabIndex(Context context, int tabIndex) {
		this.tabIndex = tabIndex;
		// Stored under save_ui_tab_index, which loadUserInfo reads back with default 1.
		SharedPreferences.Editor e = context.getSharedPreferences("save_user_info_table", Context.MODE_PRIVATE).edit();
		e.putInt("save_ui_tab_index", tabIndex);
		e.commit();
	}

	public static void saveDraftHasContent(Context context, boolean hasContent) {
		UserInfoBean.draftHasContent = hasContent;
		// The key here must match the one loadUserInfo reads, character for character, or the flag
		// will not be restored.
		SharedPreferences.Editor e = context.getSharedPreferences("save_user_info_table", Context.MODE_PRIVATE).edit();
		e.putBoolean("save_ui_darft_has_content", hasContent);
		e.commit();
	}

	public static void clearDraftHasContent() {
		// Resets memory only; the stored flag is unchanged, so the next loadUserInfo brings back
		// the persisted value.
		UserInfoBean.draftHasContent = false;
	}

	/**
	 * 从持久化存储中读取用户信息
	 */
	public final void loadUserInfo(Context context) {
		// Defaults for missing keys are empty strings for most fields, "0" for userId, null for
		// both dates, 0 for the bright values, 1 for tabIndex and false for the draft flag.
		SharedPreferences sp = context.getSharedPreferences("save_user_info_table", Context.MODE_PRIVATE);
		username = sp.getString("save_ui_uname_table", "");
		password = sp.getString("save_ui_pwd_table", "");
		userId = sp.getString("save_ui_id_table", "0");
		passcode = sp.getString("save_ui_passcode_table", "");
		nickname = sp.getString("save_ui_name_table", "");
		sinaId = sp.getString("save_ui_sina_table", "");
		sinaCode = sp.getString("save_ui_sina_code_table", "");
		sinaDate = sp.getString("save_ui_sina_date_table", null);
		qqId = sp.getString("save_ui_qq_table", "");
		qqCode = sp.getString("save_ui_qq_code_table", "");
		qqDate = sp.getString("save_ui_qq_date_table", null);
		trendTime = sp.getString("save_ui_trend_time_table", "");
		DebugUtil.printWithTag(logTag, "好友动态==初始化获得时间为：" + trendTime);
		// faceInfo is always rebuilt here, wrapping "" when no path is stored.
		faceInfo = new NetImage(sp.getString("save_ui_face_table", ""));
		qqBright = sp.getInt("save_ui_qq_bright", 0);
		sinaBright = sp.getInt("save_ui_sina_bright", 0);
		tabIndex = sp.getInt("save_ui_tab_index", 1);
		// Overwrites the static flag, so loading through any instance changes it for all of them.
		draftHasContent = sp.getBoolean("save_ui_darft_has_content", false);
		DebugUtil.printWithTag(logTag, "tabIndex:" + tabIndex);
	}

	public final String getUserIdOrDefault() {
		// A null or empty userId yields "0", the same value loadUserInfo puts in userId when
		// nothing is stored.
		if (userId != null && userId.length() != 0) {
			return userId;
		} else {
			return "0";
		}
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final String getPasscode() {
		return passcode;
	}

	public final void setPasscode(String passcode) {
		this.passcode = passcode;
	}

	public final String getNickname() {
		// Replaces a null nickname with "" in the field itself, so later direct reads of the field
		// see "" as well.
		if (nickname == null) {
			nickname = "";
		}
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getSinaId() {
		return sinaId;
	}

	public final void setSinaId(String sinaId) {
		this.sinaId = sinaId;
	}

	public final String getSinaCode() {
		// Returns "" both for null and for the literal text "sina_code"; any other value is
		// returned as stored.
		if (sinaCode == null) {
			return "";
		} else if(sinaCode.equals("sina_code")) {
			return "";
		} else {
			return sinaCode;
		}
	}

	public final void setSinaCode(String sinaCode) {
		this.sinaCode = sinaCode;
	}

	public final String getQqId() {
		return qqId;
	}

	public final void setQqId(String qqId) {
		this.qqId = qqId;
	}

	public final String getQqCode() {
		// Returns "" both for null and for the literal text "qq_code"; any other value is returned
		// as stored.
		if (qqCode == null) {
			return "";
		} else if(qqCode.equals("qq_code")) {
			return "";
		} else {
			return qqCode;
		}
	}

	public final void setQqCode(String qqCode) {
		this.qqCode = qqCode;
	}

	public final int getVipLevel() {
		return vipLevel;
	}

	public final void setVipLevelFromString(String vipLevel) {
		// Text that StringUtils.isInteger rejects sets vipLevel to 1.
		if (StringUtils.isInteger(vipLevel)) {
			this.vipLevel = Integer.parseInt(vipLevel);
		} else {
			this.vipLevel = 1;
		}
	}

	public final void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public final BitmapDrawable getAvatar() {
		return avatar;
	}

	public final void setAvatar(BitmapDrawable drawable) {
		// The old avatar's bitmap is passed to PhotoUtils.recycleBitmap before the reference is
		// replaced; clearAvatar drops the reference without making that call.
		if (avatar != null) {
			PhotoUtils.recycleBitmap(avatar.getBitmap());
		}
		avatar = drawable;
	}

	public final void clearAvatar() {
		avatar = null;
	}

	public final String getBio() {
		return bio;
	}

	public final void setBio(String bio) {
		this.bio = bio;
	}

	public final int getCredit() {
		return credit;
	}

	public final void setCreditFromString(String credit) {
		// Text that StringUtils.isInteger rejects sets credit to 1; for example, "20" gives 20.
		if (StringUtils.isInteger(credit)) {
			this.credit = Integer.parseInt(credit);
		} else {
			this.credit = 1;
		}
	}

	public final void setCredit(int credit) {
		this.credit = credit;
	}

	public final String getMobile() {
		return mobile;
	}

	public final void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(String address) {
		this.address = address;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getProvince() {
		return province;
	}

	public final void setProvince(String province) {
		this.province = province;
	}

	public final String getCountry() {
		return country;
	}

	public final void setCountry(String country) {
		this.country = country;
	}

	public final String getSex() {
		return sex;
	}

	public final void setSex(String sex) {
		this.sex = sex;
	}

	public final String getSign() {
		return sign;
	}

	public final void setSign(String sign) {
		this.sign = sign;
	}

	public final String getIntro() {
		return intro;
	}

	public final void setIntro(String intro) {
		this.intro = intro;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final String getHobby() {
		return hobby;
	}

	public final void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevelFromString(String level) {
		// Text that StringUtils.isInteger rejects sets level to 0; for example, "5" gives 5 and
		// "x" gives 0.
		if (StringUtils.isInteger(level)) {
			this.level = Integer.parseInt(level);
		} else {
			this.level = 0;
		}
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final NetImage getFaceInfo() {
		return faceInfo;
	}

	public final void setFaceInfo(NetImage faceInfo) {
		this.faceInfo = faceInfo;
	}

	public final String getAlias() {
		// Null is returned as "", matching what getDisplayUsername treats as no alias.
		if (alias == null) {
			return "";
		} else {
			return alias;
		}
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	public final String getSinaNickname() {
		return sinaNickname;
	}

	public final void setSinaNickname(String sinaNickname) {
		this.sinaNickname = sinaNickname;
	}

	public final String getTrendTime() {
		// When trendTime is null or empty, it is set to the current time in the minute-precision
		// pattern "yyyy-MM-dd HH:mm". That value is kept in memory only; resetTrendTime is the
		// variant that also persists it.
		if (trendTime == null || trendTime.equals("") || trendTime.length() <= 0) {
			DebugUtil.printWithTag(logTag, "好友动态==记录时间不存在，初始化为当前时间");
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			trendTime = formatDate.format(new Date());
		}
		return trendTime;
	}

	public final void saveTrendTime(String trendTime, Context context) {
		// Sets memory and the stored key together, so a later loadUserInfo returns this value.
		this.trendTime = trendTime;
		SharedPreferences sp = context.getSharedPreferences("save_user_info_table", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("save_ui_trend_time_table", trendTime);
		e.commit();
	}

	public final void resetTrendTime(Context context) {
		// Uses the same pattern as getTrendTime, then commits the value under
		// save_ui_trend_time_table.
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		trendTime = formatDate.format(new Date());

		SharedPreferences sp = context.getSharedPreferences("save_user_info_table", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("save_ui_trend_time_table", trendTime);
		e.commit();
	}

	public final String getFriendTrendNum() {
		// Null or empty text becomes "0"; any other text, numeric or not, is returned unchanged.
		if (friendTrendNum == null || friendTrendNum.length() <= 0) {
			return "0";
		} else {
			return friendTrendNum;
		}
	}

	public final int getFriendTrendCount() {
		DebugUtil.printWithTag(logTag, "好友动态数量:" + friendTrendNum);
		// Null and "0" give 0 without parsing. Any other text goes to Integer.valueOf, which
		// throws NumberFormatException for text that is not a decimal integer, such as "" or
		// "3.5".
		if (friendTrendNum == null || friendTrendNum.equals("0")) {
			return 0;
		} else {
			return Integer.valueOf(friendTrendNum);
		}
	}
	
	public final void setFriendTrendNum(String trendNum) {
		friendTrendNum = trendNum;
	}

	public final String getPassword() {
		// Null becomes "", so callers can check length without a null test.
		if (password == null) {
			return "";
		} else {
			return password;
		}
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getUsername() {
		// Null becomes "", while the field itself stays null.
		if (username == null) {
			return "";
		} else {
			return username;
		}
	}

	public final String getDisplayUsername() {
		// A non-empty username wins over alias. For example, username "u" with alias "a" gives
		// "u", username "" gives "a", and both empty gives "".
		if (username != null && username.length() > 0) {
			return username;
		} else if(alias != null && alias.length() > 0) {
			return alias;
		} else {
			return "";
		}
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getSinaDate() {
		return sinaDate;
	}

	public final void setSinaDate(String sinaDate) {
		this.sinaDate = sinaDate;
	}

	public final String getQqDate() {
		return qqDate;
	}

	public final void setQqDate(String qqDate) {
		this.qqDate = qqDate;
	}

	public final String getFansCount() {
		return fansCount;
	}

	public final void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public final String getFollowCount() {
		return followCount;
	}

	public final void setFollowCount(String followCount) {
		this.followCount = followCount;
	}

	/**
	 * The fields set from here down come only through these setters and are never written to
	 * preferences.
	 */
	public final void setPhotoCapacity(String photoCapacity) {
		this.photoCapacity = photoCapacity;
	}

	public final void setUseScore(String useScore) {
		this.useScore = useScore;
	}

	public final void setLoginCount(String loginCount) {
		this.loginCount = loginCount;
	}

	public final void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public final void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public final void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public final void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public final void setRel(String rel) {
		this.rel = rel;
	}

	public final void setVip(String vip) {
		this.vip = vip;
	}

	public final void setDoyen(String doyen) {
		this.doyen = doyen;
	}

	public final void setSixAndOne(String sixAndOne) {
		this.sixAndOne = sixAndOne;
	}

	public final void setRelation(int relation) {
		this.relation = relation;
	}

	public final void setTencentName(String tencentName) {
		this.tencentName = tencentName;
	}

	public final void setTencentUid(String tencentUid) {
		this.tencentUid = tencentUid;
	}
}
