/*
 * Keeps client notice, share, photo and picture settings in fields and mirrors them into the
 * private SharedPreferences file "save_setting". Each save or set method first updates its fields,
 * then writes its keys through an Editor and commits, optionally printing a debug line.
 * loadSettings refills every field from that file with defaults, so it must run before the getters
 * reflect stored values. The constructors that take a context persist their arguments immediately,
 * overwriting what was stored under those keys.
 */
package com.zenvitia.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.calridor.common.DebugUtil;
import com.zenvitia.ThreesAndFours;

/**
 * 设置信息数据JAVA BEAN文件
 * <p>
 * 设置信息数据JAVA BEAN文件，用于保存客户端设置信息
 */
public final class SettingBean {

	private final String tag = "yc-SettingBean:";
	/** 声音提示. */
	private String soundNotice;
	/** 私信提示. */
	private String privateSoundNotice;
	/** 震动提示. */
	private String shockNotice;
	/** 状态通知. */
	private boolean notifyEnabled;
	/** 腾讯分享. */
	private String tencentNotice;
	/** 新浪分享. */
	private String sinaNotice;
	/**
	 * Persisted by setPictureSetting and refilled by loadSettings with default "0".
	 */
	private String pictureSetting;
	/** 自动保存. */
	private boolean saveAlbums = false;
	/**
	 * Only filled by loadSettings, from save_setting_up_mode with default "1"; it stays null until
	 * then.
	 */
	private String updateMode;

	/** 上下文. */
	private Context context;

	/**
	 * 构造函数
	 */
	public SettingBean() {

	}

	/**
	 * @param pictureSetting
	 */
	public SettingBean(Context context, String pictureSetting) {
		// context is passed straight to setPictureSetting and not kept in the context field; that
		// call assigns pictureSetting again and writes it to the file.
		this.pictureSetting = pictureSetting;
		setPictureSetting(context, pictureSetting);

	}

	/**
	 * 构造函数（分享设置）
	 * 
	 * @param tencentNotice
	 *            腾讯分享提示
	 * @param sinaNotice
	 *            新浪分享提示
	 */
	public SettingBean(Context context, String tencentNotice, String sinaNotice) {
		this.context = context;
		this.tencentNotice = tencentNotice;
		this.sinaNotice = sinaNotice;
		// saveShareSettings assigns the same two fields again and commits both values, so merely
		// constructing this object replaces the stored share settings.
		saveShareSettings(this.context, tencentNotice, sinaNotice);

	}

	/**
	 * 构造函数
	 * 
	 * @param soundNotice
	 *            声音提示
	 * @param shockNotice
	 *            震动提示
	 * @param privateSoundNotice
	 *            私信提示
	 */
	public SettingBean(Context context, String soundNotice, String shockNotice,
			String privateSoundNotice) {
		this.soundNotice = soundNotice;
		this.shockNotice = shockNotice;
		this.privateSoundNotice = privateSoundNotice;
		this.context = context;
		// Commits the three notice values on construction, replacing whatever was stored for those
		// keys.
		saveNoticeSettings(this.context, this.soundNotice, this.shockNotice,
				this.privateSoundNotice);

	}

	/**
	 * @return boolean 状态通知.
	 */
	public final boolean isNotifyEnabled() {
		// False on a fresh object until loadSettings or setNotifyEnabled runs, even though
		// loadSettings uses true as the default when the key is absent.
		return notifyEnabled;
	}

	/**
	 * 保存提醒设置
	 * 
	 * @param context
	 *            上下文
	 * @param soundNotice
	 *            声音提示
	 * @param shockNotice
	 *            震动提示
	 * @param privateSoundNotice
	 *            私信提示
	 */
	public final void saveNoticeSettings(Context context, String soundNotice,
			String shockNotice, String privateSoundNotice) {
		this.soundNotice = soundNotice;
		this.shockNotice = shockNotice;
		this.privateSoundNotice = privateSoundNotice;
		// All methods open this same private file, so the keys written here are the ones
		// loadSettings reads back.
		SharedPreferences settings = context.getSharedPreferences(
				"save_setting", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("save_setting_sound_notice", soundNotice);
		editor.putString("save_setting_shock_notice", shockNotice);
		editor.putString("save_setting_private_sound_notice",
				privateSoundNotice);
		// commit writes synchronously on the calling thread before returning, so a later
		// loadSettings reads these values.
		editor.commit();
		if (ThreesAndFours.debugLog) {
			System.out.println(tag + "保存提示设置信息");
		}
	}

	/**
	 * 设置允许提醒状态
	 * 
	 * @param context
	 *            上下文
	 * @param isNotify
	 *            (true允许，false不允许)
	 */
	public final void setNotifyEnabled(Context context, boolean isNotify) {
		// The field changes before the write, so isNotifyEnabled reports the new value right away.
		this.notifyEnabled = isNotify;
		SharedPreferences settings = context.getSharedPreferences(
				"save_setting", Context.MODE_PRIVATE);
		Editor editor = settings.edit();

		editor.putBoolean("save_setting_messagenotifycation",
				this.notifyEnabled);

		editor.commit();

	}

	/**
	 * 获取软件设置信息
	 * 
	 * @param context
	 *            上下文
	 */
	public final void loadSettings(Context context) {
		DebugUtil.printWithTag(tag, "调用getSettingInfo");
		SharedPreferences settings = context.getSharedPreferences(
				"save_setting", Context.MODE_PRIVATE);
		// Defaults apply for keys never written: the sound, private, shock, tencent and sina
		// notices become "1", saveAlbums false and notifyEnabled true.
		soundNotice = settings.getString("save_setting_sound_notice", "1");
		privateSoundNotice = settings.getString(
				"save_setting_private_sound_notice", "1");
		shockNotice = settings.getString("save_setting_shock_notice", "1");
		tencentNotice = settings.getString("save_setting_tencent_notice", "1");
		saveAlbums = settings.getBoolean("save_setting_save_albums", false);
		sinaNotice = settings.getString("save_setting_sina_notice", "1");
		pictureSetting = settings.getString("save_setting_sina_notice", "0");
		updateMode = settings.getString("save_setting_up_mode", "1");
		notifyEnabled = settings.getBoolean("save_setting_messagenotifycation",
				true);
		// Console output only happens when the static ThreesAndFours.debugLog flag is on;
		// DebugUtil above logs unconditionally through its own helper.
		if (ThreesAndFours.debugLog) {
			System.out.println(tag + "获取设置信息," + "提示设置:" + soundNotice
					+ ".震动设置:" + shockNotice);
		}

	}

	/**
	 * 保存分享设置
	 * 
	 * @param context
	 *            上下文
	 * @param tencentNotice
	 *            腾讯分享提示
	 * @param sinaNotice
	 *            新浪分享提示
	 */
	public final void saveShareSettings(Context context, String tencentNotice,
			String sinaNotice) {
		this.tencentNotice = tencentNotice;
		this.sinaNotice = sinaNotice;
		SharedPreferences settings = context.getSharedPreferences(
				"save_setting", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("save_setting_tencent_notice", tencentNotice);
		editor.putString("save_setting_sina_notice", sinaNotice);

		editor.commit();
		if (ThreesAndFours.debugLog) {
			System.out.println(tag + "保存分享设置信息" + "  tencent = "
					+ tencentNotice + " sina = " + sinaNotice);
		}
	}

	/**
	 * 设置是否保存拍照信息
	 * 
	 * @param context
	 *            上下文
	 * @param isCheck
	 *            (true保存，false不保存)
	 */
	public final void setSaveAlbums(Context context, boolean isCheck) {
		// The field is updated first and then the same value is stored under
		// save_setting_save_albums, which loadSettings reads with default false.
		this.saveAlbums = isCheck;
		SharedPreferences settings = context.getSharedPreferences(
				"save_setting", Context.MODE_PRIVATE);
		Editor editor = settings.edit();

		editor.putBoolean("save_setting_save_albums", saveAlbums);
		editor.commit();
		if (ThreesAndFours.debugLog) {
			System.out.println(tag + "保存拍照信息：" + saveAlbums);
		}
	}

	/**
	 * 设置图片信息
	 * 
	 * @param context
	 *            上下文
	 * @param pictureSetting
	 *            图片设置
	 */
	public final void setPictureSetting(Context context, String pictureSetting) {
		this.pictureSetting = pictureSetting;
		SharedPreferences settings = context.getSharedPreferences(
				"save_setting", Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString("save_setting_sina_notice", pictureSetting);

		editor.commit();
		if (ThreesAndFours.debugLog) {
			System.out.println(tag + "保存图片设置信息" + pictureSetting);
		}
	}

	/**
	 * @return 声音提示.
	 */
	public final String getSoundNotice() {
		return soundNotice;
	}

	/**
	 * @return String 震动提示.
	 */
	public final String getShockNotice() {
		return shockNotice;
	}

	/**
	 * @return 腾讯分享.
	 */
	public final String getTencentNotice() {
		return tencentNotice;
	}

	/**
	 * @return 新浪分享.
	 */
	public final String getSinaNotice() {
		return sinaNotice;
	}

	/**
	 * @return the pictureSetting
	 */
	public String getPictureSetting() {
		return pictureSetting;
	}

	public String getUpdateMode() {
		return updateMode;
	}

	/**
	 * 自动保存.
	 * 
	 * @return
	 */
	public final boolean isSaveAlbums() {
		// Logs the current value through DebugUtil on every call before returning it, so frequent
		// callers produce one log line each.
		DebugUtil.printWithTag(tag, "isChecks:" + saveAlbums);
		return saveAlbums;
	}

	/**
	 * @return 私信提示.
	 */
	public final String getPrivateSoundNotice() {
		return privateSoundNotice;
	}

}
