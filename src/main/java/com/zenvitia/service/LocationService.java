/*
 * Records a location track from the network and GPS providers. Commands arrive as onStart intents
 * whose "op" extra starts (1), stops (2) or rebuilds (3) the timer, settings and listeners. Every
 * fix goes through handleLocation, which throttles fixes, drops stale or imprecise ones and builds
 * a 14-slot point. saveAndBroadcast stores that point, keeps the last four, merges away a middle
 * point that passes two closeness tests, and broadcasts the stored point. A 90-second timer task
 * re-admits network fixes after three minutes without an update.
 */
package com.zenvitia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.map.GpsConverter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class LocationService extends Service {
    private String logTag = "yc--service";
    String readLogTag = "yc--service-读取标志";

    /**
     * Chosen by getBestProvider from the criteria in requestLocationUpdates and only reported in
     * the broadcast; fixes come from the network and GPS listeners whatever it holds.
     */
    private String bestProvider = "";

    /**
     * Listener interval in milliseconds and distance in metres; loadSettings overwrites both from
     * the database before any listener is registered.
     */
    private float minDistance = 10;
    private long minTime = 10000;

    public String dataDir = Environment.getExternalStorageDirectory() + "/555_threes/";

    /**
     * Stays non-null after op 1 has run, and op 1 uses it as the already-running marker, so a
     * second op 1 changes nothing.
     */
    private LocationManager locationManager;

    /** 上次记录的位置信息 */
    private Location lastKnownLocation;

    /**
     * Both are recreated by startTimer and cleared by stopTimer.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Wall-clock time of the last fix that passed the 5-second throttle, even when a later check
     * in handleLocation dropped it; checkGpsTimeout measures from this value.
     */
    long lastUpdateTime = 0;
    /**
     * Stays true until a GPS fix arrives. While it is false, network fixes are skipped except
     * every sixth one; checkGpsTimeout sets it back to true after three minutes without updates.
     */
    boolean waitingForGps = true;
    /**
     * Consecutive network fixes dropped while GPS is preferred; any GPS fix or any passing network
     * fix resets it.
     */
    int networkSkipCount = 0;

    private boolean pausedFlag = false;

    /**
     * Last value read for "line_get_gprs_points" (default "1"); it is consulted only for non-GPS
     * fixes.
     */
    private String gprsFlag = "1";

    String statusNote = "";

    // 位置侦听器
    private LocationListener gpsListener = null;
    /**
     * Each provider gets its own PositionListener instance; both feed handleLocation, and
     * stopLocating unregisters them.
     */
    private LocationListener networkListener = null;
    private LocationListener passiveListener = null;

    // 跳过低精度定位的计数
    int skipCount = 0;

    /**
     * 当前位置坐标
     */
    double[] currentPoint = null;

    /**
     * 坐标时间过久的定位计数
     */
    int staleCount = 0;

    int pendingCount = 0;

    int errorCount = 0;

    /**
     * Sliding window of recently stored points, each a 15-slot array holding the 14 point slots
     * plus the database id. saveAndBroadcast keeps it at four entries or fewer, and the filter
     * there may remove the middle entry.
     */
    Vector pointHistory = new Vector();

    /**
     * Cursor for the filter loop in saveAndBroadcast; it is reset to 2 each time that loop begins.
     */
    int filterIndex = 0;

    /**
     * Converts raw latitude and longitude into the pair stored in point slots 6 and 7; op 1 and op
     * 3 create a new one, and handleLocation creates one if it is missing.
     */
    GpsConverter converter;

    /*- Service lifecycle ---------------------------------------*/

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The last fix that became a point; the leg distance is its distanceTo the new fix. While it
     * is null, the stop-distance branch in handleLocation runs instead.
     */
    Location lastLocation;

    @Override
    public void onStart(Intent intent, int startId) {
        DebugUtil.printWithTag(logTag, "LocationService onStart");
        Bundle b;
        // A command without an intent or without extras is ignored.
        if (intent == null) {
            return;
        } else {
            b = intent.getExtras();
            if (b == null) {
                return;
            }
        }
        // getInt returns 0 for a missing "op", which matches no case, so such an intent does
        // nothing.
        int ops = b.getInt("op");
        switch (ops) {
            case 1:
                if (locationManager == null) {
                    DebugUtil.printWithTag(logTag, "yc--服务开始");
                    converter = new GpsConverter();
                    // 开启timer
                    stopTimer();
                    // Cancelling first means only one 90-second timer runs, even if an earlier one
                    // was left.
                    startTimer();
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // Settings must load before requestLocationUpdates so that the listeners get
                    // the stored interval and distance.
                    loadSettings();
                    requestLocationUpdates();
                } else {
                    DebugUtil.printWithTag(logTag, "yc--服务正在运行");
                }
                break;
            case 2:
                // 结束定位
                DebugUtil.printWithTag(logTag, "yc--正在服务2");
                stopLocating();
                // Stops through an action intent limited to this package and then through
                // stopSelf; onDestroy later calls stopLocating again and finds the listeners
                // already null.
                Intent it = new Intent("com.zenvitia.service.LocationService");
                it.setPackage(getPackageName());
                stopService(it);
                stopSelf();
                break;
            case 3:
                // 更新
                DebugUtil.printWithTag(logTag, "yc--正在服务3");
                // Rebuilds without unregistering first: the existing listener objects are
                // re-registered with the newly loaded interval and distance, and the provider
                // choice is made again.
                stopTimer();
                startTimer();
                if (locationManager != null) {
                    locationManager = null;
                }
                bestProvider = "";
                converter = new GpsConverter();
                loadSettings();
                requestLocationUpdates();
                break;
        }
    }

    /** Stops the timer and unregisters the GPS and network listeners. */
    private void stopLocating() {
        stopTimer();
        if (locationManager != null) {
            if (gpsListener != null) {
                locationManager.removeUpdates(gpsListener);
                gpsListener = null;
            }
            if (networkListener != null) {
                locationManager.removeUpdates(networkListener);
                networkListener = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        stopLocating();
        locationManager = null;
        super.onDestroy();
    }

    /**
     * 初始化LocationManager并请求位置更新
     */
    private void requestLocationUpdates() {
        DebugUtil.printWithTag(logTag, "initLocationManager");

        // Captured from minTime, so the network and GPS registrations below use the same interval.
        long updateTime = minTime;
        // 初始化LocationManager
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        // These criteria only decide bestProvider and which last-known fix gets replayed; the
        // listeners below are tied to the network and GPS providers.
        Criteria criteria = new Criteria();
        // 高精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 不需要获取海拔
        criteria.setAltitudeRequired(false);
        // 不需要获取方位
        criteria.setBearingRequired(false);
        // 允许有花费
        criteria.setCostAllowed(true);
        // 低功耗
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // 获取最佳服务对象
        bestProvider = locationManager.getBestProvider(criteria, true);
        // 获取上次记录的位置信息
        if (locationManager != null && bestProvider != null) {
            lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
        }
        // The replayed fix goes through the same throttle and filters as a live one; for example,
        // a fix 90 s old is used and one 3 minutes old is not.
        if (lastKnownLocation != null) {
            // 检查最新位置是否是短时间内(这里指2分钟)的位置
            if ((System.currentTimeMillis() - lastKnownLocation.getTime()) < 1000 * 60 * 2) {
                // 保存最后位置
                handleLocation(lastKnownLocation);
            }
        }

        // An exception from either registration, such as an unknown provider or a missing
        // permission, is logged and swallowed, and any listener registered before it stays
        // registered.
        try {
            // -- 获取位置信息 --
            // 初始化网络定位侦听器
            if (locationManager == null) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
            if (networkListener == null) {
                networkListener = new PositionListener();
            }
            if (locationManager != null) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        updateTime, minDistance, networkListener);
            }
            // 初始化GPS定位侦听器
            if (gpsListener == null) {
                gpsListener = new PositionListener();
            }
            if (locationManager != null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
                        minDistance, gpsListener);
            }

            DebugUtil.printWithTag(logTag, "initLocationManager = end");
        } catch (Exception e) {
            DebugUtil.printWithTag(logTag, "initLocationManager = end" + e.toString());
            e.printStackTrace();

        }
    }

    /**
     * 处理新的定位，必要时跳过
     */
    private void handleLocation(Location location) {
        // 更新时间限制：5秒
        long sysTime = System.currentTimeMillis();
        // Fixes from either provider that come less than 5 s after the last one to pass are
        // dropped. For example, with the last pass at t=100000 ms, a fix at t=103000 is ignored,
        // while one at t=105000 passes and becomes the new mark.
        if ((sysTime - lastUpdateTime) < 5000) {
            return;
        } else {
            lastUpdateTime = sysTime;
        }
        // A fix whose own time is over 15 minutes old is skipped four times in a row; the fifth
        // stale fix in a row resets the count and goes on, and any fresh fix also resets it.
        if (System.currentTimeMillis() - location.getTime() > (15 * 60 * 1000)) {
            // 处理坐标时间过久的情况
            if (staleCount < 4) {
                staleCount++;
                DebugUtil.printWithTag(logTag,
                        "坐标时间" + FootprintUtils.formatDateSecond(location.getTime()));
                return;
            } else {
                staleCount = 0;
            }
        } else {
            staleCount = 0;
        }
        if (location != null) {
            // The first GPS fix switches to GPS-preferred mode. After that, network fixes are
            // dropped five times and the sixth passes and resets the counter; GPS fixes always
            // reset it.
            if (waitingForGps && location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                waitingForGps = false;
            }
            if (!waitingForGps && location.getProvider().equals(LocationManager.NETWORK_PROVIDER)
                    && networkSkipCount < 5) {
                networkSkipCount++;
                return;
            } else {
                networkSkipCount = 0;

                double accuracy;
                DebugUtil.printWithTag(logTag,
                        "GPS_ACCURACY" + location.getProvider() + "="
                                + FootprintUtils.getNetworkType(this) + " = "
                                + location.getAccuracy());
                // skipCount is shared by every branch. A non-GPS fix when getNetworkType is not 1
                // follows the setting rules below; GPS fixes, and fixes when the type is 1, are
                // skipped up to five times while accuracy is over 300 m.
                if (!location.getProvider().equals(LocationManager.GPS_PROVIDER)
                        && FootprintUtils.getNetworkType(this) != 1) {
                    gprsFlag = FootprintUtils.getSetting(this,
                            "line_get_gprs_points", "1");
                    // When the setting is "0" and the type is 0, the fix counts toward 15 skips
                    // whatever its accuracy. In every other case it is skipped only while accuracy
                    // is over 1500 m, up to five times.
                    if (gprsFlag.equals("0")
                            && FootprintUtils.getNetworkType(this) == 0) {
                        if (skipCount < 15) {
                            skipCount++;
                            return;
                        }
                    } else {
                        if (location.getAccuracy() > 1500) {
                            if (skipCount < 5) {
                                skipCount++;
                                return;
                            }
                        }
                    }
                } else {
                    accuracy = location.getAccuracy();
                    // For example, a GPS fix with 450 m accuracy is dropped while skipCount is
                    // below 5; the sixth such fix in a row is kept.
                    if (accuracy > 300) {
                        if (skipCount < 5) {
                            skipCount++;
                            return;
                        }
                    }
                }
                // Reaching this point means the fix is kept, so the shared skip counter starts
                // over.
                skipCount = 0;
                /*- OK 通过了，我们来记录这个位置坐标 --*/

                /*
                 * 获取坐标信息
                 */
                double[] point = null;
                double altitude = 0;
                double distance = 0;
                altitude = location.getAltitude();
                // Leg distance in metres from the previous kept fix.
                if (lastLocation != null) {
                    distance = lastLocation.distanceTo(location);// distance放与上一个点的距离
                }
                /*
                 * 记录停留点
                 */
                else {
                    // This branch runs for the first kept fix since the service started. If
                    // "line_map_add_stop" is "1" (the default), the distance from the last stored
                    // stop is added to the stored "line_map_stop_distance" and passed to
                    // putSettingIfAbsent. Either way, the new point's own leg distance ends up 0.
                    if (FootprintUtils.getSetting(this, "line_map_add_stop", "1")
                            .equals("1")) {

                        try {
                            FootprintDatabase db = new FootprintDatabase(this);
                            db.open();
                            double[] lastStop = db.getLastStop();
                            db.close();
                            if (lastStop.length > 0) {
                                // A last stop whose first coordinate is 0 adds nothing.
                                if (lastStop[0] != 0) {
                                    if (lastStop[0] != 0 && lastStop[0] != 0) {
                                        distance = FootprintUtils.distance(location.getLatitude(),
                                                location.getLongitude(), lastStop[0], lastStop[1]);
                                        // A non-numeric stored distance throws and lands in the
                                        // catch, which also leaves distance at 0.
                                        distance += Double.valueOf(FootprintUtils.getSetting(this,
                                                "line_map_stop_distance", "0"));
                                        FootprintUtils.putSettingIfAbsent(this,
                                                "line_map_stop_distance", String.valueOf(distance));
                                    }
                                }
                            }
                            // 重置路程
                            distance = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                            distance = 0;
                        }

                    } else {
                        distance = 0;
                    }
                }

                // Updated only for kept fixes, so the next leg is measured from this one.
                lastLocation = location;

                long time = System.currentTimeMillis();
                // Point layout: 0 is latitude, 1 longitude, 2 altitude, 4 time in whole seconds, 5
                // leg distance, and 6 and 7 the converted coordinates; slots 3 and 8–13 are zero.
                // saveAndBroadcast reads slots 0, 1, 4 and 5.
                point = new double[14];
                point[0] = location.getLatitude();
                point[1] = location.getLongitude();
                point[2] = altitude;
                point[3] = 0;
                // Integer division happens before the value is widened, so for example 123456 ms
                // is stored as 123.0.
                point[4] = time / 1000;
                point[5] = distance;
                if (converter == null) {
                    converter = new GpsConverter();
                }
                double[] transLocation = converter.convertToAMap(point[0],
                        point[1]);
                point[6] = transLocation[0];
                point[7] = transLocation[1];
                point[8] = 0;
                point[9] = 0;
                point[10] = 0;
                point[11] = 0;
                point[12] = 0;
                point[13] = 0;

                // Hands the point to saveAndBroadcast, which clears it after use.
                currentPoint = point;

                Intent i = new Intent();
                i.setAction("android.intent.action.FP_LOCATION_RECEIVER");
                i.putExtra("type", 1);
                i.putExtra("provider", bestProvider);
                int network = FootprintUtils.getNetworkType(this);
                i.putExtra("network", network);
                // The second "provider" put replaces the first, so the extra holds bestProvider
                // followed by the accuracy; the intent is sent only if the point gets a database
                // id.
                i.putExtra("provider", bestProvider + location.getAccuracy());

                saveAndBroadcast(i);

            }
        }
    }

    /**
     * 存储最新位置，并通知地图要添加一个新的位置点
     */
    private void saveAndBroadcast(Intent i) {
        // pointId stays 0 when the point has a zero coordinate or any database step throws; the
        // point still enters the history, but nothing is broadcast.
        long pointId = 0L;
        try {
            FootprintDatabase db = new FootprintDatabase(this);
            db.open();
            if (currentPoint != null) {
                if (currentPoint[0] != 0 && currentPoint[1] != 0) {
                    pointId = db.insertPoint(currentPoint);
                }
            }
            db.close();
        } catch (Exception e) {
        }

        // Slot 14 carries the database id, so a later merge can delete or update the stored row.
        double[] ddbPoint = new double[15];
        for (int i1 = 0; i1 < 14; i1++) {
            ddbPoint[i1] = currentPoint[i1];
        }
        ddbPoint[14] = pointId;
        // When the history is full the oldest entry goes first, so for example [p1,p2,p3,p4] plus
        // p5 becomes [p2,p3,p4,p5].
        if (pointHistory != null) {
            if (pointHistory.size() < 4) {
                pointHistory.add(ddbPoint);
            } else {
                pointHistory.remove(0);
                pointHistory.add(ddbPoint);
            }
        }

        double[] ddbPoint1;
        double[] ddbPoint2;
        double[] ddbPoint3;
        double[] ddbPoint4;
        boolean checkPoint;
        boolean checkSpeed;
        double speed1;
        double speed2;
        double speed3;
        double speed4;
        // As filled above, the history holds at most four points, so this runs only when it is
        // full and the loop body runs once. Points 0, 1 and 2 are tested with point 3 as
        // look-ahead, and point 1 is the candidate for removal.
        if (pointHistory.size() > 3) {
            /**
             * 当前历史的最后一个点
             */
            int lastIndex = (pointHistory.size() - 1);
            /**
             * 开始循环的点
             */
            filterIndex = 2;
            /**
             * 前一个点
             */
            int index1 = 0;
            /**
             * 当前点
             */
            int index2 = 1;

            double v1 = 0;
            double v2 = 0;
            double v3 = 0;

            double aLat;
            double aLng;
            double qLat;
            double qLng;
            double wLat;
            double wLng;
            double sLat;
            double sLng;

            while (filterIndex < lastIndex) {
                /*
                 * 先修复异常点
                 */
                checkPoint = true;
                ddbPoint1 = (double[]) pointHistory.get(index1);// 前一个点
                ddbPoint2 = (double[]) pointHistory.get(index2);// 当前点
                ddbPoint3 = (double[]) pointHistory.get(filterIndex);// 下一个点

                // Absolute values make every comparison below ignore the signs of the coordinates.
                aLat = Math.abs(ddbPoint1[0]);
                aLng = Math.abs(ddbPoint1[1]);

                qLat = Math.abs(ddbPoint2[0]);
                qLng = Math.abs(ddbPoint2[1]);

                wLat = Math.abs(ddbPoint3[0]);
                wLng = Math.abs(ddbPoint3[1]);

                // A middle point with zero latitude skips both tests and is kept. First test: one
                // axis moves strictly one way across the three points, and the first point is the
                // highest or lowest on the other axis. Small gaps on that other axis, under
                // 0.00008 and 0.00001 as each branch pairs them, then mark the middle point. For
                // example, longitudes 116.0003, 116.0002, 116.0001 with latitudes 39.90005,
                // 39.90000, 39.900045 give 0.00005 < 0.00008 and 0.000005 < 0.00001.
                if (qLat != 0) {
                    if (aLng > qLng && qLng > wLng) {
                        if (aLat > qLat && aLat > wLat) {
                            if (aLat - qLat < 0.00008 && aLat - wLat < 0.00001) {
                                checkPoint = false;
                            }
                        } else if (aLat < qLat && aLat < wLat) {
                            if (wLat - qLat < 0.00008 && qLat - aLat < 0.00001) {
                                checkPoint = false;
                            }
                        }
                    } else if (aLng < qLng && qLng < wLng) {
                        if (aLat > qLat && aLat > wLat) {
                            if (aLat - qLat < 0.00008 && qLat - wLat < 0.00001) {
                                checkPoint = false;
                            }
                        } else if (aLat < qLat && aLat < wLat) {
                            if (wLat - qLat < 0.00008 && qLat - aLat < 0.00001) {
                                checkPoint = false;
                            }
                        }
                    } else if (aLat > qLat && qLat > wLat) {
                        if (aLng > qLng && aLng > wLng) {
                            if (aLng - qLng < 0.00008 && qLng - wLng < 0.00001) {
                                checkPoint = false;
                            }
                        } else if (aLng < qLng && aLng < wLng) {
                            if (wLng - qLng < 0.00008 && qLng - aLng < 0.00001) {
                                checkPoint = false;
                            }
                        }
                    } else if (aLat < qLat && qLat < wLat) {
                        if (aLng > qLng && aLng > wLng) {
                            if (aLng - qLng < 0.00008 && qLng - wLng < 0.00001) {
                                checkPoint = false;
                            }
                        } else if (aLng < qLng && aLng < wLng) {
                            if (wLng - qLng < 0.00008 && qLng - aLng < 0.00001) {
                                checkPoint = false;
                            }
                        }
                    }

                    // Second test, run only when the first did not mark the point. Each of the
                    // four points gets a latitude/longitude ratio, and all four longitudes must be
                    // non-zero before dividing. If the ratios strictly rise or strictly fall,
                    // their three successive gaps v1, v2, v3 are compared.
                    if (checkPoint) {

                        ddbPoint4 = (double[]) pointHistory.get(filterIndex + 1);// 下一下个点

                        sLat = Math.abs(ddbPoint4[0]);
                        sLng = Math.abs(ddbPoint4[1]);

                        /*
                         * 检查后一个点的坐标
                         */
                        if (aLng != 0) {
                            if (qLng != 0) {
                                if (wLng != 0) {
                                    if (sLng != 0) {
                                        // 计算相邻两点的倾斜度
                                        speed1 = aLat / aLng;
                                        speed2 = qLat / qLng;
                                        speed3 = wLat / wLng;
                                        speed4 = sLat / sLng;

                                        checkSpeed = true;
                                        if (speed1 > speed2 && speed2 > speed3 && speed3 > speed4) {
                                            v1 = speed1 - speed2;
                                            v2 = speed2 - speed3;
                                            v3 = speed3 - speed4;
                                        } else if (speed1 < speed2 && speed2 < speed3
                                                && speed3 < speed4) {
                                            v1 = speed2 - speed1;
                                            v2 = speed3 - speed2;
                                            v3 = speed4 - speed3;
                                        } else {
                                            checkSpeed = false;
                                        }

                                        if (checkSpeed) {
                                            {
                                                double m1;
                                                double m2;
                                                double m3;

                                                // The swaps below always end with m1 ≤ m2 ≤ m3. For
                                                // example, gaps 3, 1, 2 first give m1=3, m2=1, m3=2,
                                                // then swap to 1, 3, 2, then to 1, 2, 3.
                                                if (v1 > v2) {
                                                    m1 = v1;
                                                    m2 = v2;
                                                } else {
                                                    m1 = v2;
                                                    m2 = v1;
                                                }

                                                if (m2 > v3) {
                                                    m3 = m2;
                                                    m2 = v3;
                                                } else {
                                                    m3 = v3;
                                                }

                                                if (m1 > m2) {
                                                    double mx;
                                                    mx = m1;
                                                    m1 = m2;
                                                    m2 = mx;
                                                }

                                                if (m2 > m3) {
                                                    double mx;
                                                    mx = m2;
                                                    m2 = m3;
                                                    m3 = mx;
                                                }

                                                // The middle point is marked when all three gaps lie
                                                // within 0.0000025 of each other (m3 − m1 below it),
                                                // or when the two smallest differ by a positive
                                                // amount under 0.00000005; two equal smallest gaps
                                                // do not trigger the second rule.
                                                if (m3 - m2 < 0.0000025 && m3 - m1 < 0.0000025) {
                                                    checkPoint = false;
                                                } else if (m2 - m1 > 0 && m2 - m1 < 0.00000005) {
                                                    checkPoint = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Merging a dropped point: index 14 holds the database ids of the dropped point
                // (removedPointId) and the next point (nextPointId). Index 5 holds their leg distances, and
                // pointTime is the dropped point's time in seconds.
                if (!checkPoint) {
                    ddbPoint2 = (double[]) pointHistory.get(index2);// 当前点
                    ddbPoint3 = (double[]) pointHistory.get(filterIndex);// 下一个点
                    int removedPointId, nextPointId;
                    double removedDistance, nextDistance, totalDistance, pointTime;
                    removedPointId = (int) ddbPoint2[14];
                    nextPointId = (int) ddbPoint3[14];
                    // With four entries and index2 at 1 this condition holds, so the marked point
                    // leaves the in-memory history.
                    if (pointHistory.size() > (index2 + 1)) {
                        pointHistory.remove(index2);
                    }

                    removedDistance = ddbPoint2[5];
                    nextDistance = ddbPoint3[5];
                    sLat = ddbPoint2[0];
                    sLng = ddbPoint2[1];
                    pointTime = ddbPoint2[4];

                    FootprintDatabase db = new FootprintDatabase(this);
                    db.open();

                    boolean canSave = true;
                    // Only reading the last time is guarded here; a failure there cancels the
                    // merge.
                    try {
                        // 处理时间顺序问题
                        String xLastTime = db.getLastTime();
                        if (xLastTime != null) {
                            if (!xLastTime.equals("")) {
                                if (Double.valueOf(xLastTime) > pointTime) {
                                    canSave = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        canSave = false;
                    }
                    if (canSave) {
                        String latitude1 = String.valueOf(sLat);
                        String longitude1 = String.valueOf(sLng);

                        // The merge is also refused when queryCount for the dropped point's
                        // latitude text gives a first number above zero.
                        if (StringUtils.extractFirstNumber(db.queryCount(latitude1)) > 0) {
                            canSave = false;
                        }
                        if (canSave) {
                            // The next point's row takes both legs, so for example legs of 40 and
                            // 25 are saved as 65 under nextPointId, and the dropped row is
                            // deleted.
                            totalDistance = removedDistance + nextDistance;
                            // 删除并恢复位置
                            db.deleteById(String.valueOf(removedPointId));
                            db.saveStop(String.valueOf(nextPointId), String.valueOf(totalDistance));
                        }
                    }
                    db.close();
                    // After a removal index1 keeps the last kept point; after a kept point the
                    // window moves on by one.
                    index2++;
                } else {
                    index1 = index2;
                    index2++;
                }
                filterIndex++;
            }
        }
        // Only a stored point is broadcast, with its 14 slots and its database id; the merge above
        // does not change what is sent.
        if (pointId > 0) {
            i.putExtra("addPoint", currentPoint);
            i.putExtra("addPointId", pointId);
            sendBroadcast(i);
        }
        // Cleared after each use; handleLocation sets a new point before the next call.
        currentPoint = null;
    }

    /**
     * 自定义位置侦听器
     */
    private final class PositionListener implements LocationListener {
        /**
         * 当位置更新的时候，系统更新相关位置信息
         */
        @Override
        public final void onLocationChanged(Location location) {
            // Both listeners call the same handleLocation, so the throttle, skip counters and
            // lastLocation are shared by GPS and network fixes.
            LocationService.this.handleLocation(location);
        }

        @Override
        public final void onProviderDisabled(String provider) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /*- Settings and Preferences --------------------------------*/

    /** 读取设置 */
    private void loadSettings() {
        // 感知间隔
        FootprintDatabase db = new FootprintDatabase(this);
        db.open();

        // Read from the already-open database with defaults of 10000 ms and 10 m; the parsed
        // values replace minTime and minDistance.
        String timeString = FootprintUtils.getSettingFrom(db,
                "line_setting_min_time", "10000");
        String distanceString = FootprintUtils.getSettingFrom(db,
                "line_setting_min_distance", "10");

        db.close();

        // Long.valueOf and Float.valueOf throw NumberFormatException for non-numeric stored text,
        // and it propagates out through the caller in onStart.
        minTime = Long.valueOf(timeString);
        minDistance = Float.valueOf(distanceString);
    }

    /*- Timer ---------------------------------------------------*/

    private void startTimer() {
        timer = new Timer();
        timerTask = new LocationTimerTask(this);
        // The first run comes after 90 s and then every 90 s on the Timer's own thread; each run
        // calls checkGpsTimeout and broadcasts a time notice.
        timer.schedule(timerTask, 90000, 90000);
    }

    private void stopTimer() {
        // Cancels both the timer and the task so neither can fire again; it does nothing when
        // already stopped.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /** 检查GPS超时 */
    public final void checkGpsTimeout() {
        // For example, if the last fix passed the throttle 200 s ago, that exceeds 180000 ms, so
        // network fixes stop being skipped until the next GPS fix arrives.
        long delta = System.currentTimeMillis() - lastUpdateTime;
        if (delta > (1000 * 60 * 3)) {
            waitingForGps = true;
        }
    }

}
