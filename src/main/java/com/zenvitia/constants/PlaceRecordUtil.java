/*
 * Tracks which places the current user has already recorded, using FootprintDatabase as the store
 * and FootprintState.pointList as an in-memory cache that is loaded on first use, and also picks
 * the map provider. isNotRecorded must run before saveRecord, since saveRecord adds to the cached
 * list without loading it. Both methods key records by the user id, or by "0" when no user is
 * logged in or the id is empty.
 */
package com.zenvitia.constants;

import android.content.Context;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.zenvitia.db.FootprintDatabase;

public class PlaceRecordUtil {

    public static boolean isNotRecorded(String placeListId, Context context) {
        // The list is read from the database only while the cache is null; after that, checks use
        // the cache alone.
        if (FootprintState.pointList == null) {
            FootprintDatabase db = new FootprintDatabase(context);
            db.open();
            FootprintState.pointList = db.queryPointList(
                    (AppConfig.userInfo != null && AppConfig.userInfo
                            .getUserIdOrDefault().length() > 0) ? AppConfig.userInfo
                            .getUserIdOrDefault() : "0", "0");
            db.close();
        }
        boolean canRecord = true;
        // A place already in the list shows a toast and returns false; otherwise the method
        // returns true without saving anything.
        if (FootprintState.pointList.contains(placeListId)) {

            ToastController.showToast(context, StringResources.alreadyLiked,
                    3);
            canRecord = false;
        } else {
            canRecord = true;
        }
        return canRecord;
    }


    public static void saveRecord(String placeListId, Context context) {

        FootprintDatabase db = new FootprintDatabase(context);
        db.open();
        // Both the database and the cache are updated, so a later isNotRecorded call sees this
        // place without reloading.
        db.insertPoint(
                (AppConfig.userInfo != null && AppConfig.userInfo
                        .getUserIdOrDefault().length() != 0) ? AppConfig.userInfo
                        .getUserIdOrDefault() : "0", "0", placeListId);
        db.close();

        FootprintState.pointList.add(placeListId);
        ToastController.showToast(context, StringResources.likedThanks,
                2);
    }


    /**
     * Returns "gmap" or "amap". A mapType of "gmap" forces gmap. Otherwise Play services and the
     * map_type setting decide, and selectedIndex 0 or 1 overrides that; -1 and any other value
     * keep the earlier result.
     */
    public static String getMapType(Context context) {

        String type = "gmap";

        if (AppConfig.mapType.equals("gmap")) {
            type = "gmap";
        } else {

            //转换规则
            DebugUtil.printWithTag("xy-PublicCommon:", "SIM卡SimProviders==" + FootprintState.selectedIndex);

            //根据设置选择地图来显示
            String mapTypeSetting = FootprintUtils.getSetting(context, "map_type", "gmap");

            //有google play服务且设置不是 amap 返回 gmap
            //不然返回 amap
            if (StringUtils.isPlayServicesAvailable(context)){
                if (!mapTypeSetting.equals("amap")){

                    type = "gmap";
                }
                else{
                    type = "amap";
                }

            } else{
                type = "amap";
            }


            // 已设置时覆盖上面的结果: 0 为 amap, 1 为 gmap
            if (FootprintState.selectedIndex!=-1) {
                if (FootprintState.selectedIndex == 0) {
                    type = "amap";

                } else if (FootprintState.selectedIndex == 1) {
                    type = "gmap";

                }

            }

        }
        return type;
    }


}
