/*
 * Stateless static helpers used across the app. They cover Java serialization to and from Base64
 * text, time and number formatting, great-circle distance, network and location lookups, and two
 * small key-value stores: the SharedPreferences file "guide_mark" for guide flags, and
 * FootprintDatabase's flag and setting tables. The Context-based database helpers each open a
 * FootprintDatabase, do one query or an update-then-insert, and close it. The overloads taking a
 * FootprintDatabase leave opening and closing to the caller, so several reads or writes can share
 * one connection. The timestamp formatters treat large values as milliseconds and smaller ones as
 * seconds.
 */
package com.zenvitia.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calridor.common.DebugUtil;
import com.zenvitia.db.FootprintDatabase;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common functions
 */
public final class FootprintUtils {
    /**
     * Writes obj with Java serialization and returns the bytes as Base64 text. obj and everything
     * it references must be Serializable; otherwise the IOException is printed and "" comes back.
     */
    public static String serialize(Object obj) {
        String str = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            str = new String(Base64.encodeBase64(baos.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Inverse of serialize: decodes the Base64 text and returns an ObjectInputStream over it,
     * ready for readObject; the caller reads and closes it. Any failure, including null data or
     * bytes that are not a serialization stream header, is printed and yields null.
     */
    public static ObjectInputStream openObjectStream(String data) {
        ObjectInputStream ois = null;
        try {
            byte[] decoded = Base64.decodeBase64(data.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(decoded);
            ois = new ObjectInputStream(bais);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ois;
    }

    /**
     * Seconds since the epoch as a decimal string; the integer division drops milliseconds, so
     * 12,999 ms would give "12".
     */
    public static String currentTimestamp() {
        Date date = new Date();
        long currentTime = date.getTime() / 1000;
        return String.valueOf(currentTime);
    }

    /**
     * Builds a compact duration from a numeric string of seconds, starting at the largest nonzero
     * unit and then including every smaller unit, even when zero. Example: "3725" gives second 5,
     * minute 62 % 60 = 2, hour 1, day 0, so the text is 1+hour, 2+minute, 5+second, with unit
     * strings from StringResources. "60" gives 1+minute then 0+second, and "0" gives an empty
     * string. Fractions are cut off by the int cast, and non-numeric input throws
     * NumberFormatException.
     */
    public static String formatDuration(String seconds) {
        int second;// 秒处
        int minute;// 分处
        int hour;// 时处
        int day;// 天处
        String stime = "";
        double totalSeconds = Double.parseDouble(seconds);
        second = (int) totalSeconds % 60;
        minute = ((int) totalSeconds / 60) % 60;
        hour = ((int) totalSeconds / 3600) % 24;
        day = (int) totalSeconds / 3600 / 24;
        if (day != 0) {
            stime += day + StringResources.day;
        }
        if (hour != 0 || day != 0) {
            stime += hour + StringResources.hour;
        }
        if (minute != 0 || hour != 0 || day != 0) {
            stime += minute + StringResources.minute;
        }
        if (second != 0 || minute != 0 || hour != 0 || day != 0) {
            stime += second + StringResources.second;
        }
        return stime;
    }

    /**
     * Rounds to exactly two decimals with DecimalFormat's default HALF_EVEN mode and the default
     * locale's symbols, e.g. 3.14159 gives "3.14" and 2 gives "2.00".
     */
    public static String formatTwoDecimals(double value) {
        DecimalFormat twoDecimal = new DecimalFormat("0.00");
        String strNew = twoDecimal.format(value);
        return strNew;
    }

    /**
     * Rounds to a whole number with HALF_EVEN, so 2.5 gives "2" and 3.5 gives "4".
     */
    public static String formatInteger(double value) {
        DecimalFormat integerFormat = new DecimalFormat("0");
        String strNew = integerFormat.format(value);
        return strNew;
    }

    /**
     * Formats a timestamp as minute-precision local date and time. Values above 1.35e12 are read
     * as milliseconds and divided by 1000, so 1,400,000,000,000 and 1,400,000,000 give the same
     * text; anything at or below the threshold is read as seconds. longValue cuts off any
     * fraction.
     */
    public static String formatDateMinute(double timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long longTimestamp = new Double(timestamp).longValue();
        if (longTimestamp > 1.35e12) {
            // 毫秒计,转成秒
            longTimestamp /= 1000;
        }
        Date date = new Date(longTimestamp * 1000);
        String stringDate = dateFormat.format(date);
        return stringDate;
    }

    /**
     * Same millisecond-or-second rule as formatDateMinute, with seconds added to the pattern.
     */
    public static String formatDateSecond(double timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long longTimestamp = new Double(timestamp).longValue();
        if (longTimestamp > 1.35e12) {
            // 毫秒计,转成秒
            longTimestamp /= 1000;
        }
        Date date = new Date(longTimestamp * 1000);
        String stringDate = dateFormat.format(date);
        return stringDate;
    }

    /**
     * Same millisecond-or-second rule as formatDateMinute with a caller-supplied SimpleDateFormat
     * pattern; an invalid pattern throws IllegalArgumentException.
     */
    public static String formatDate(double timestamp, String fmt) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(fmt);
        long longTimestamp = new Double(timestamp).longValue();
        if (longTimestamp > 1.35e12) {
            // 毫秒计,转成秒
            longTimestamp /= 1000;
        }
        Date date = new Date(longTimestamp * 1000);
        String stringDate = dateFormat.format(date);
        return stringDate;
    }

    /**
     * Formats longitude first, then latitude, each to four decimals with a hemisphere letter, e.g.
     * (39.9, 116.4) gives "E116.4000,N39.9000". A value of exactly zero gets W or S.
     */
    public static String formatLonLat(double la, double lo) {
        DecimalFormat fourDecimal = new DecimalFormat("0.0000");
        String strLo = fourDecimal.format(lo);
        String strLa = fourDecimal.format(la);
        String strNew = "";
        if (lo > 0) {
            strNew = "E" + strLo;
        } else {
            strNew = "W" + strLo;
        }
        if (la > 0) {
            strNew += "," + "N" + strLa;
        } else {
            strNew += "," + "S" + strLa;
        }
        return strNew;
    }

    /**
     * Haversine great-circle distance in meters on a sphere of radius 6378137 m, with inputs in
     * degrees. Example: (0,0) to (1,0) gives a = 0.017453 rad and s = 2·asin(sin(0.0087266)) =
     * 0.017453, which times the radius is about 111319 m.
     */
    public static double distance(double lat1, double lng1, double lat2,
                                  double lng2) {
        double radLat1 = (lat1 * Math.PI / 180.0);
        double radLat2 = (lat2 * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng1 - lng2) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6378137.0;
        // 整数除法，结果取整到米
        s = Math.round(s * 10000) / 10000;
        return s;
    }

    /**
     * Distance in meters from the given point to the device's last known fix, taken from the best
     * enabled provider for these criteria. A null provider, a missing fix or a denied permission
     * throws inside the try and leaves the result at 0, so 0 can mean either the same spot or no
     * fix.
     */
    public static double distanceToLastLocation(double latitude,
                                                double longitude, Context ctx) {
        LocationManager locationManager;
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(true);
        criteria.setCostAllowed(true);
        criteria.setSpeedRequired(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        String provider = locationManager.getBestProvider(criteria, true);
        Location loc;
        double distance = 0;
        try {
            loc = locationManager.getLastKnownLocation(provider);
            distance = distance(latitude, longitude, loc.getLatitude(),
                    loc.getLongitude());
        } catch (Exception e) {
        }
        return distance;
    }

    /**
     * Parses time with fmt and returns epoch milliseconds as a string cut to its first 10 digits,
     * which turns a 13-digit value such as "1400000000123" into seconds, "1400000000". Returns
     * null when parsing fails.
     */
    public static String parseTimestamp(String time, String fmt) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fmt);
        String date = null;
        try {
            date = String.valueOf(simpleDateFormat.parse(time).getTime());
            if (date.length() > 10) {
                date = date.substring(0, 10);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses time with fmt; a millisecond value above 1e12 is divided down to seconds, smaller
     * values are returned unchanged, and a parse failure returns 0.
     */
    public static Double parseTimeSeconds(String time, String fmt) {
        SimpleDateFormat df = new SimpleDateFormat(fmt);
        Date currentTime = null;
        try {
            currentTime = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0d;
        }
        long millis = currentTime.getTime();
        if (millis > 1e12) {
            millis = millis / 1000;
        }
        return (double) millis;
    }

    /**
     * Returns the ConnectivityManager type constant of the active network, or -1 for a null
     * context, no active network, or one that is not available.
     */
    public static int getNetworkType(Context con) {
        if (con == null) {
            return -1;
        }
        ConnectivityManager connMgr = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable()) {
            return activeNetwork.getType();
        } else {
            return -1;
        }
    }


    // 获取引导标识
    public static int getGuideMark(Context con, String key) {
        // A stored guide_skip of 1 overrides every key and returns 1; otherwise the key's own
        // value is returned, 0 when unset.
        int value = 0;
        SharedPreferences settings = con.getSharedPreferences("guide_mark",
                Context.MODE_PRIVATE);
        value = settings.getInt("guide_skip", 0);
        if (value != 1) {
            value = settings.getInt(key, 0);
        }
        return value;
    }

    // 更新引导标识
    public static void setGuideMark(Context con, String key) {
        // Marks key as 1 in the same guide_mark file; commit writes synchronously, so a following
        // getGuideMark sees it.
        SharedPreferences.Editor settings = con.getSharedPreferences(
                "guide_mark", Context.MODE_PRIVATE).edit();
        settings.putInt(key, 1);
        settings.commit();
    }

    /**
     * Encodes as lossless PNG, where the quality argument is ignored, and recycles bm, so the
     * caller must not draw or reuse the bitmap afterwards.
     */
    public static byte[] bitmapToPng(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bm.recycle();
        byte[] bArray = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bArray;
    }

    // 添加时间戳
    public static String appendTimestamp(String name) {
        // Example: "img" gives "img" followed by the current epoch milliseconds; null gives the
        // milliseconds alone.
        String result;
        if (name == null) {
            result = String.valueOf(System.currentTimeMillis());
        } else {
            result = name + System.currentTimeMillis();
        }
        return result;
    }

    // 删除与正则表达式匹配的内容（不区分大小写）
    public static String removeRegexMatches(String string, String rex) {
        // Logs the input, then removes every case-insensitive match, e.g. rex "world" turns "Hello
        // WORLD" into "Hello ".
        DebugUtil.print("descriptionStr2" + string);
        Pattern pp = Pattern.compile(rex, Pattern.CASE_INSENSITIVE);
        Matcher mm = pp.matcher(string);
        string = mm.replaceAll("");
        return string;
    }

    // 查询db标识，无值时返回"0"
    public static String getSettingOrZero(Context con, String key) {
        // Reads the flag table, not the setting table used by getSetting; a null or empty value
        // becomes "0".
        FootprintDatabase fd = new FootprintDatabase(con);
        fd.open();
        String v = fd.queryFlag(key);
        fd.close();
        if (v == null || v.equals("")) {
            v = "0";
        }
        return v;
    }

    /**
     * Sets flag key to "1", inserting the row only when the update touched none.
     */
    public static void ensureSetting(Context con, String key) {
        FootprintDatabase fd = new FootprintDatabase(con);
        fd.open();
        int updated = fd.updateFlag(key, "1");
        // An update result of 0 or fewer triggers an insert, as in putSettingIfAbsent.
        if (updated <= 0) {
            // 没有该数据则存入
            fd.insertFlag(key, "1");
        }
        fd.close();
    }

    // 录制状态存于db标识"1"（0未开始，1录制中，2暂停），LocationReceiver据此启停定位
    public static String getLineState(Context con, String defaultValue) {
        // A missing or empty state falls back to defaultValue.
        FootprintDatabase fd = new FootprintDatabase(con);
        fd.open();
        String v = fd.queryFlag("1");
        fd.close();
        if (v == null || v.equals("")) {
            v = defaultValue;
        }
        return v;
    }

    /**
     * Stores the recording state under flag "1", which getLineState reads, updating the row or
     * inserting it when none changed.
     */
    public static void putLineState(Context con, String state) {
        FootprintDatabase fd = new FootprintDatabase(con);
        fd.open();
        if (fd.updateFlag("1", state) <= 0) {
            fd.insertFlag("1", state);
        }
        fd.close();
    }

    // 获取线路默认图
    public static String getLineMapAreaType(Context context) {
        // getSetting supplies "0" when the stored value is empty.
        return getSetting(context, "line_map_area_type", "0");
    }

    // 获取是否采集GPRS点的设置
    public static String getLineGetGprsPoints(Context context) {
        // Defaults to "1" when the stored value is empty.
        return getSetting(context, "line_get_gprs_points", "1");
    }



    // 更新db设置，不存在时插入
    public static void putSettingIfAbsent(Context con, String key,
                                          String defaultValue) {
        // An existing row gets defaultValue written over it; an insert happens only when the
        // update changed no row. This overload opens and closes its own connection.
        FootprintDatabase fd = new FootprintDatabase(con);
        fd.open();
        putSettingIfAbsent(fd, key, defaultValue);
        fd.close();
    }

    // 更新db设置，不存在时插入
    public static void putSettingIfAbsent(FootprintDatabase fd, String key,
                                          String defaultValue) {
        // The caller owns fd and must have opened it. The update runs first, and the insert runs
        // only when no row changed.
        int v = fd.updateSetting(key, defaultValue);
        if (v <= 0) {
            fd.insertSetting(key, defaultValue);
        }
    }

    // 查询db设置
    public static String getSetting(Context con, String key, String defaultValue) {
        // Opens a connection for one lookup and closes it before returning.
        FootprintDatabase fd = new FootprintDatabase(con);
        fd.open();
        String value = getSettingFrom(fd, key, defaultValue);
        fd.close();
        return value;
    }

    // 查询db设置
    public static String getSettingFrom(FootprintDatabase fd, String key,
                                        String defaultValue) {
        // The caller keeps fd open; an empty stored value yields defaultValue.
        String result = "";
        String value = fd.querySetting(key);
        if (!value.equals("")) {
            result = value;
        } else {
            result = defaultValue;
        }
        return result;
    }

    /**
     * 判断是否为GIF
     * @param path String
     * @return boolean
     */
    public static boolean isGif(String path) {
        // Case-sensitive suffix test: "a.gif" is true, "a.GIF" is false and null is false.
        if (path == null) {

            return false;
        } else {

            return path.endsWith("gif");

        }

    }
}
