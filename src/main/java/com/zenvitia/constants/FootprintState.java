/*
 * Process-wide mutable holder: static fields let screens, helpers and shared lists reach one
 * another without passing references. Every field except the two helpers and the flags and indexes
 * starts null and stays so until some code assigns it. Nothing here is synchronized or reset, so
 * values persist for the life of the process.
 */
package com.zenvitia.constants;

import com.zenvitia.bean.SettingBean;
import com.zenvitia.deal.DraftBoxPage;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.deal.FootprintLineListActivity;
import com.zenvitia.deal.JourneyListView;
import com.zenvitia.deal.MainSquareView;
import com.zenvitia.deal.MessageCenterView;
import com.zenvitia.deal.RouteTabsController;
import com.zenvitia.deal.ScenicMainView;
import com.zenvitia.deal.SettingPage;
import com.zenvitia.deal.UserInfoPage;
import com.zenvitia.deal.UserSearchView;

import com.calridor.common.CacheManager;
import com.calridor.common.ImageUtil;

import java.util.Vector;

public final class FootprintState {
    public static Vector lineList = null;

    public static DraftBoxPage draftBoxPage = null;

    public static Vector pointList = null;
    public static RouteTabsController routeTabsController = null;

    public static MainSquareView mainSquareView = null;

    public static ScenicMainView scenicMainView = null;

    /**
     * Starts at 0, while selectedIndex starts at -1, below any valid list position.
     */
    public static int currentIndex = 0;

    public static FootPrint footprint = null;

    public static MessageCenterView messageCenterView = null;

    public static SettingPage settingPage = null;

    public static FootprintLineListActivity lineListActivity = null;

    public static SettingBean settingBean = null;

    public static UserInfoPage userInfoPage = null;

    public static UserSearchView userSearchView = null;

    public static JourneyListView journeyListView = null;

    public static boolean uploading = false;

    public static double imgCreateTimeLong = 0d;

    /**
     * Created once when the class loads and shared by every user of these fields.
     */
    public static ImageUtil imageUtil = new ImageUtil();

    public static CacheManager cacheManager = CacheManager.getInstance();

    public static int selectedIndex = -1;
}
