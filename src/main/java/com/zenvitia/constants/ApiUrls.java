package com.zenvitia.constants;

import com.calridor.common.ApiConstants;

/**
 * 网络请求常量
 *
 * The *Url/*URL names are not addresses: each request class holds its own URL, and what callers
 * pass as the request's last int argument (or to ThreadHolder) is the queue mode. NetworkController
 * sends lower modes first and refuses mode 0; ThreadController refuses priority 0 as well.
 */
public final class ApiUrls {
	// 请求队列优先级（网络请求）
	public static final int baseUrl = 1;
	public static final int BASE_URL = 1;
	public static final int serverUrl = 1;
	public static final int SERVER_URL = 1;
	public static final int apiUrl = 1;
	public static final int apiBaseUrl = 1;
	public static final int dealApiUrl = 1;
	public static final int userApiUrl = 1;
	public static final int userInfo = 1;
	public static final int userUrl = 1;
	public static final int updateUserUrl = 1;
	public static final int contactUrl = 1;
	public static final int setDeclarationUrl = 1;
	public static final int logout = 1;
	public static final int logoutUrl = 1;
	public static final int RECORD_URL = 1;
	public static final int journeyUrl = 1;
	public static final int editRecordUrl = 1;
	public static final int footprintUrl = 1;
	public static final int collectUrl = 1;
	public static final int praiseUrl = 1;
	public static final int ADD_DISCUSS = 1;
	public static final int discussListUrl = 1;
	public static final int atDiscussUrl = 1;
	public static final int atFriendsUrl = 1;
	public static final int AT_FRIENDS_URL = 1;
	public static final int friendTrendList = 1;
	public static final int myMessageList = 1;
	public static final int feedBackList = 1;
	public static final int routeApi = 1;
	public static final int agenciesUrl = 1;
	public static final int scenicCityList = 1;
	public static final int scenicRecordListUrl = 1;
	public static final int nearbyScenicUrl = 1;
	public static final int SCENIC_NEARBY = 1;
	public static final int url40 = 1;
	public static final int weatherUrl = 1;
	public static final int shareQrUrl = 1;
	/** Mode of the Sina/QQ share and bind requests. */
	public static final int url = 1;
	public static final int uploadLogUrl = 1;
	/** Mode of the ad image downloads, also the ThreadController priority of their threads. */
	public static final int adPicDownload = 1;

	// 线程优先级（ThreadController）
	public static final int recordUrl = 1;
	public static final int adImage = 1;
	public static final int threadKey = 1;

	/**
	 * Request code of SettingFeedbackActivity (startActivityForResult), also the mode of its
	 * feedback request.
	 */
	public static final int feedbackRequestCode = 1;

	/** TopMenuView mode of the feedback page: empty title and the "发送" button on the right. */
	public static final int menuRequestCode = ApiConstants.RIGHT_TEXT_MENU_MODE;

	/** Seconds after the last friend-list refresh ("record_mark"/"at_time") before the refresh notice shows: one week. */
	public static final long AT_FRIENDS_REFRESH_INTERVAL = 7 * 24 * 3600L;
	public static final long friendListExpireSeconds = 7 * 24 * 3600L;

	/** Continuous footprint recording beyond this (12 hours, in ms) brings up continuousRecordWarning. */
	public static final long maxRecordMillis = 12 * 3600 * 1000L;
}
