/*
 * Loads notification and upload preferences from the private "save_setting" SharedPreferences into
 * fields. Only upMode and saveAlbums are exposed afterwards, so loadSettings must be called before
 * either getter returns stored values rather than the field defaults (null and false).
 */
package com.calridor.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.calridor.common.DebugUtil;

public final class SettingBean
{
	private final String logTag = "yc-SettingBean:";

	private String soundNotice;
	private String privateSoundNotice;
	private String shockNotice;
	private String tencentNotice;
	private String sinaNotice;
	private String sinaNoticeFlag;
	private String upMode;
	private boolean messageNotify; // 消息
	private boolean saveAlbums = false;

	public final void loadSettings(Context context)
	{
		DebugUtil.printWithTag(logTag, "调用getSettingInfo");
		// MODE_PRIVATE keeps the file readable only by this app. Each key falls back to its
		// default when it is absent.
		SharedPreferences sharedPreferences = context.getSharedPreferences("save_setting", Context.MODE_PRIVATE);

		this.soundNotice = sharedPreferences.getString("save_setting_sound_notice", "1");
		this.privateSoundNotice = sharedPreferences.getString("save_setting_private_sound_notice", "1");
		this.shockNotice = sharedPreferences.getString("save_setting_shock_notice", "1");
		this.tencentNotice = sharedPreferences.getString("save_setting_tencent_notice", "1");
		this.saveAlbums = sharedPreferences.getBoolean("save_setting_save_albums", false);
		this.sinaNotice = sharedPreferences.getString("save_setting_sina_notice", "1");
		// This reads the same key as sinaNotice, so the two differ only when the key is absent,
		// giving "1" and "0" respectively.
		this.sinaNoticeFlag = sharedPreferences.getString("save_setting_sina_notice", "0");
		this.upMode = sharedPreferences.getString("save_setting_up_mode", "1");
		this.messageNotify = sharedPreferences.getBoolean("save_setting_messagenotifycation", true);

		DebugUtil.printWithTag(logTag, "获取设置信息,提示设置:" + this.soundNotice + ".震动设置:" + this.shockNotice);
	}

	public final String getUpMode()
	{
		return upMode;
	}

	public final boolean isSaveAlbums()
	{
		// Every call writes a debug line before returning the cached flag.
		DebugUtil.printWithTag(logTag, "isChecks:" + saveAlbums);
		return this.saveAlbums;
	}



}
