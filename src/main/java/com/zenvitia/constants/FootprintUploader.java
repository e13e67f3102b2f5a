/*
 * Uploads locally stored footprint tracks to a server through a chain of asynchronous requests.
 * For each track the chain is: create or update the track, send its footprints one at a time, send
 * its records (with a picture first when one exists), optionally share to Sina or QQ weibo, then
 * clear the local upload tables and move to the next pending track. Every request reports to one
 * shared UploadResultHandler built with this instance, and the package-level static helpers and
 * the parse methods are the hooks it uses to continue. Cursor state lives in fields that each step
 * reads from the step before, including trackId, trackServerId, remoteFootId, the point and record
 * indices and the loaded vectors. Progress and outcome go out as broadcasts with action
 * "android.intent.action.FP_UPLOAD_RECEIVERs" and an int "type" extra.
 */
package com.zenvitia.constants;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest.ResultListener;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.LineRecord;
import com.zenvitia.db.FootprintDatabase;
import com.zenvitia.deal.SettingShareActivity;
import com.zenvitia.request.DelJourneyListRequest;
import com.zenvitia.request.RecordFootprintRequest;
import com.zenvitia.request.ShareSinaAndTencentFootPrintRequest;
import com.zenvitia.request.UploadPictureRequest;
import com.zenvitia.request.UploadTravelTrackCoverRequest;
import com.zenvitia.request.UploadTravelTrackRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All upload state is held in instance fields, so one instance handles one track at a time. The
 * getInstance path keeps a single shared object; the public constructor makes independent ones.
 */
public final class FootprintUploader {
    /**
     * Shared by every instance. Timer runs all scheduled tasks on its one background thread.
     */
    private static final Timer uploadTimer = new Timer();
    /**
     * Set only by getInstance. Instances made with the public constructor are never stored here.
     */
    private static FootprintUploader instance = null;

    /**
     * Created once per instance. startUpload schedules a new task only while this is null.
     */
    private TimerTask uploadTask = null;
    String logTag = "yc--FootPrintUpload";

    /**
     * Leaves singleMode false, so uploadNextLine walks every row flagged for upload. targetId
     * stays null.
     */
    public FootprintUploader(Context ctx) {
        context = ctx;
    }

    /**
     * Used only by getInstance. With singleMode true, uploadNextLine considers just the row whose
     * local id equals targetId.
     */
    private FootprintUploader(Context ctx, String recordId) {
        singleMode = true;
        context = ctx;
        targetId = recordId;
    }

    // 单例，每次获取时更新上下文和要上传的足迹id
    public static FootprintUploader getInstance(Context context, String id) {
        // The first call creates the instance. Later calls reuse it and overwrite context and
        // targetId.
        if (instance == null) {
            instance = new FootprintUploader(context, id);
        }
        instance.context = context;
        instance.targetId = id;
        // Resetting to 0 disables the same-record guard in uploadRecords, so the first record of a
        // new run is not skipped as a repeat.
        instance.lastRecordId = 0L;
        return instance;
    }

    // 开始上传,一起传
    public final void startUpload() {
        // Calls must go in this order: flag, timer, reload rows, then pick the next line.
        // uploadNextLine reads uploadRows, which reloadUploadRows fills.
        DebugUtil.printWithTag(logTag, "uploadStart");
        uploading = true;

        if (uploadTask == null) {
            uploadTask = new UploadTimeoutTask(this);
            // Timer delays are in milliseconds, so the task first fires after 300000 ms (five
            // minutes) and then repeats every five minutes.
            uploadTimer.schedule(uploadTask, 300000L, 300000L);
        }

        reloadUploadRows(); // 加载所有足迹信息
        uploadNextLine(); // 开始上传足迹信息轨迹
        // The start notification, the cancel call and the success and failure notifications all
        // use notification id 11, so each one replaces or removes the last.
        StringUtils.showNotification(context, 11, uploadNotification);
        // 取消后台通知显示
        cancelUploadNotification();
    }

    // 上传足迹的信息
    private void uploadNextLine() {
        // Starts uploadTrack for the first qualifying row and breaks out of the loop. The rest of
        // the chain runs in request callbacks and comes back here through
        // markTrackUploadedAndNext. allFinished stays true when no row qualifies, including when
        // uploadRows is empty.
        boolean allFinished = true;
        for (int i = 0; i < uploadRows.size(); i++) {
            // These counters are reset for every row visited, including rows skipped by continue,
            // so the progress for the chosen track starts from 0.
            uploadTotal = 0;
            hasUploaded = 0;
            lastRecordId = 0;
            String[] outLine = uploadRows.get(i);

            if (!this.singleMode) {
                // 上传全部足迹的行
                if (!outLine[8].equals("1") || outLine[0].equals("0")) {
                    continue;
                }
                if (ThreesAndFours.debugLog) {
                    System.out.println(logTag + "上传本地线路，网上id" + outLine[10]);
                }
                nowUploadId = outLine[0];

                // Slot 10 comes from database column 14. When it is "0", uploadTrack gets
                // indicator 0 and creates the track. Any other value gives indicator 1, and
                // uploadTrack then chooses between update and resume from the track state.
                if (outLine[10].equals("0")) {
                    if (ThreesAndFours.debugLog) {
                        System.out.println(logTag + "上传本地线路，本地id" + outLine[0]);
                    }
                    uploadTrack(outLine[0], 0);
                } else {
                    uploadTrack(outLine[0], 1);
                }
                allFinished = false;
                break;
            } else {
                // 上传单个足迹的行
                if (!outLine[0].equals(this.targetId)) {
                    continue;
                }
                if (ThreesAndFours.debugLog) {
                    System.out.println(logTag + "上传本地线路，网上id" + outLine[10]);
                }
                nowUploadId = outLine[0];
                if (outLine[10].equals("0")) {
                    if (ThreesAndFours.debugLog) {
                        System.out.println(logTag + "上传本地线路，本地id" + outLine[0]);
                    }
                    uploadTrack(outLine[0], 0);
                } else {
                    uploadTrack(outLine[0], 1);
                }
                allFinished = false;
                break;
            }
        }

        // 通知前台,没有待上传轨迹了
        if (allFinished) {
            DebugUtil.printWithTag(logTag, "uploadLine没有要传的足迹" + targetId);

            // Broadcast type 6 tells receivers that no track is left to upload.
            Intent ith = new Intent();
            ith.setAction("android.intent.action.FP_UPLOAD_RECEIVERs");
            ith.putExtra("type", 6);
            context.sendBroadcast(ith);
        } else {
            DebugUtil.printWithTag(logTag, "uploadLine上传足迹" + targetId);
        }
    }

    private void reloadUploadRows() {
        // uploadRows is created with the object, so this clear only empties it. Without the clear,
        // a reload after each finished track would add duplicate rows.
        if (uploadRows != null) {
            uploadRows.clear();
        }
        // 将足迹存至上传队列uploadRows
        FootprintDatabase db = new FootprintDatabase(context);
        db.open();
        Vector footprintsData = db.getAllTracks();
        for (int j = 0; j < footprintsData.size(); j++) {
            String[] line = (String[]) footprintsData.get(j);
            // Thirteen slots, of which slot 12 stays null. Slots 3 and 7 both copy column 7. In
            // this class only slots 0 (local id), 8 (upload flag) and 10 (column 14) are read
            // afterwards.
            String[] uploadInfo = new String[13];
            uploadInfo[0] = line[0]; // 本地id
            uploadInfo[1] = line[1];
            uploadInfo[2] = line[10];
            uploadInfo[3] = line[7];
            uploadInfo[4] = line[8];
            uploadInfo[5] = line[9];
            uploadInfo[6] = line[6];
            uploadInfo[7] = line[7];
            uploadInfo[8] = line[16];
            uploadInfo[9] = line[13];
            uploadInfo[10] = line[14];
            uploadInfo[11] = line[15];

            uploadRows.add(uploadInfo);
        }
        db.close();
    }

    private void uploadTrack(String lineId, int indicator) {
        // trackId must be set first, because buildTrackStrings, loadPointPictures and
        // loadRecordMap all query by it.
        trackId = lineId;
        FootprintDatabase db = new FootprintDatabase(context);
        db.open();

        String[] trackInfo = db.getTrack(lineId);
        // A track with no point data sends nothing and does not reach markTrackFinished. Nothing
        // here calls uploadNextLine again, so the run stops at this track.
        if (trackInfo[1].equals("")) {// 无点
            if (ThreesAndFours.debugLog) {
                System.out.println(logTag + "没有点");
            }
            db.close();
            return;
        }
        if (ThreesAndFours.debugLog) {
            System.out.println("yc--总里程"+trackInfo[6]);
        }

        String[] pointValue = new String[22];
        pointValue[0] = trackInfo[0];
        // The bounds restart at 0 because buildTrackStrings treats 0 as "not yet set" and replaces
        // it with the first point's value.
        maxLongitude = 0;
        minLongitude = 0;
        maxLatitude = 0;
        minLatitude = 0;
        // Must run before pointValue[16] is built, because it updates the longitude and latitude
        // bounds. It also refills trackPoints, which uploadPoint and uploadRecords read later.
        String[] points = buildTrackStrings(trackInfo[1], db);

        // 读取记录列表
        ObjectInputStream recordStream = FootprintUtils.openObjectStream(trackInfo[2]);
        // The old vector is cleared before it is replaced. If deserialization throws, recordList
        // is left as that emptied vector and the track goes on with no records.
        recordList.clear();
        try {
            recordList = (Vector) recordStream.readObject();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 读取脚印列表
        ObjectInputStream footprintStream = FootprintUtils.openObjectStream(trackInfo[20]);
        // Same pattern as recordList. If reading fails, the track goes on with no footprints.
        footprintList.clear();
        try {
            footprintList = (Vector) footprintStream.readObject();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // points[4] is always "" and goes to trackmapdata1. points[3], the point[7]|point[6]
        // string, goes to trackmapdata2.
        pointValue[1] = points[0];
        pointValue[2] = points[1];
        pointValue[3] = points[2];
        pointValue[4] = points[4];
        pointValue[5] = points[3];
        pointValue[6] = trackInfo[10];
        // Columns 14 and 18 must be numeric; Double.valueOf throws NumberFormatException
        // otherwise. They are formatted as seconds.
        pointValue[7] = FootprintUtils.formatDateSecond(Double
                .valueOf(trackInfo[14]).doubleValue());// 开始时间
        pointValue[8] = FootprintUtils.formatDateSecond(Double
                .valueOf(trackInfo[18]).doubleValue());// 结束时间
        pointValue[9] = trackInfo[4];
        pointValue[10] = trackInfo[5];
        pointValue[11] = trackInfo[7];
        pointValue[12] = trackInfo[8];
        pointValue[13] = trackInfo[3];
        pointValue[14] = trackInfo[6];
        pointValue[15] = trackInfo[9];
        // Gives min|max of point[0] (the *Longitude fields), then min|max of point[1] (the
        // *Latitude fields), as gathered by buildTrackStrings.
        pointValue[16] = minLongitude + "|" + maxLongitude + "|"
                + minLatitude + "|" + maxLatitude;

        pointValue[17] = trackInfo[15];
        pointValue[18] = trackInfo[24];
        pointValue[19] = trackInfo[25];
        pointValue[20] = trackInfo[26];
        pointValue[21] = trackInfo[22];

        sinaFlag = trackInfo[24];
        qqFlag = trackInfo[25];
        // Counts saved from an earlier run, read as the first number in columns 21 and 17.
        maxRecordCount = StringUtils.extractFirstNumber(trackInfo[21]);
        extraRecordCount = StringUtils.extractFirstNumber(trackInfo[17]);
        // Resume position for footprints. For example, column 21 "5" gives maxRecordCount 5 and a
        // starting index of 4; an empty or zero count starts at 0.
        uploadedPointIndex = maxRecordCount > 0 ? maxRecordCount - 1 : 0;
        uploadedRecordIndex = 0;
        colId = trackInfo[22];
        if (ThreesAndFours.debugLog) {
            System.out.println("yc--guiji" + uploadedPointIndex + "--"
                    + uploadedRecordIndex + "==" + trackInfo[21]);
        }

        // 上次记录点信息
        loadPointPictures();
        loadRecordMap();
        db.prepare();
        Vector pictures = db.getRecordPictures(trackId);
        // Each row maps a record id (pc[1]) to a picture server id (pc[0]), matching the argument
        // order used in savePictureMapping. Rows with fewer than two fields are ignored.
        for (int i = 0; i < pictures.size(); i++) {
            String[] pc = (String[]) pictures.get(i);
            if (pc.length > 1) {
                this.pictureUploaded.put(pc[1], pc[0]);
            }
        }
        // Adds footprints already confirmed. For example, a start index of 4 with 3 saved
        // footprints gives 7.
        if (uploadedPoints != null)
            uploadedPointIndex += uploadedPoints.size();
        if (uploadedRecords != null)
            uploadedRecordIndex += uploadedRecords.size();
        // 新轨迹
        if (indicator == 0) {// 没有传过
            if (ThreesAndFours.debugLog) {
                System.out.println("yc--轨迹-上传轨迹");
            }

            // 如果是新上传的轨迹，则请求接口，建立轨迹
            RequestParams params = new RequestParams();
            params.put("q", "add");
            params.put("name", pointValue[0]);
            params.put("tracktimedata", pointValue[1]);
            params.put("trackaltitudedata", pointValue[2]);
            params.put("trackpointdata", pointValue[3]);
            params.put("trackmapdata1", pointValue[4]);
            params.put("trackmapdata2", pointValue[5]);
            params.put("type", pointValue[6]);
            params.put("starttime", pointValue[7]);
            params.put("endtime", pointValue[8]);
            params.put("startplace", pointValue[9]);
            params.put("endplace", pointValue[10]);
            params.put("maxaltitude", pointValue[11]);
            params.put("minaltitude", pointValue[12]);
            params.put("taketime", pointValue[13]);
            params.put("totalrun", pointValue[14]);
            params.put("minmaxpoint", pointValue[16]);
            params.put("trackcoverfile", "");
            params.put("colid", pointValue[21]);
            sinaFlag = pointValue[18];
            qqFlag = pointValue[19];
            params.put("issina", "0");
            params.put("isqq", "0");
            params.put("isabroad", pointValue[20]);
            // Kept for uploadTrackCover, which sends this file as the track cover.
            coverPath = pointValue[15];

            // Only one create or update request is held in trackTask. A previous one is cancelled
            // before replacing it.
            if (trackTask != null) {
                trackTask.cancel();
                trackTask = null;
            }
            // Create requests use request code 215 and update requests use 219; the shared
            // listener receives both.
            trackTask = new UploadTravelTrackRequest(null, params, 215, ApiUrls.serverUrl);
            trackTask.listener = listener;
            trackTask.execute();

            // 计算记录和点的总数
            DebugUtil.printWithTag(logTag, "脚印数量" + footprintList.size());
            // uploadTotal counts one step for the track request, which onTrackCreated counts, plus
            // one for each real footprint. A first footprint with startX and endX both 0 is
            // skipped by uploadPoint, so the plain size already stands for track plus footprints.
            // Example: 4 footprints with a placeholder first and 2 records, nothing done yet,
            // gives 4+2=6.
            if (footprintList.size() > 0) {
                LineRecord record = (LineRecord) footprintList.get(0);

                if (record.getStartX() == 0 && record.getEndX() == 0) {
                    uploadTotal = footprintList.size();
                } else {
                    uploadTotal = footprintList.size() + 1;
                }
                uploadTotal += recordList.size() - uploadedRecordIndex
                        - uploadedPointIndex;
                if (ThreesAndFours.debugLog) {
                    System.out.println("yc--guiji" + uploadedPointIndex + "--"
                            + uploadedRecordIndex + "==" + uploadTotal);
                }
                // A total of exactly 0 becomes 1, as it also does when there are no footprints.
                // Negative totals are left as they are in this branch.
                if (uploadTotal == 0) {
                    uploadTotal = 1;
                }
            } else {
                uploadTotal = 1;
            }
            sendProgressBroadcast();

        } else if (!trackInfo[19].equals("3")) {// 状态标识不为3，续传轨迹

            if (ThreesAndFours.debugLog) {
                System.out.println("yc--续传轨迹");
            }

            if (footprintList.size() > 0) {
                LineRecord record = (LineRecord) footprintList.get(0);

                if (record.getStartX() == 0 && record.getEndX() == 0) {
                    uploadTotal = footprintList.size();
                } else {
                    uploadTotal = footprintList.size() + 1;
                }
            } else {
                uploadTotal = 0;
            }
            // Same counting as the create branch, except there is no +1 for an empty footprint
            // list.
            uploadTotal += recordList.size() - uploadedRecordIndex - uploadedPointIndex;

            if (uploadTotal < 0) {
                uploadTotal = 1;
            }
            // hasUploaded is still 0 from uploadNextLine's reset when this runs.
            if (hasUploaded < 0) {
                hasUploaded = 0;
            }

            RequestParams params = new RequestParams();
            params.put("q", "updatedata");
            params.put("id", pointValue[17]);
            params.put("tracktimedata", pointValue[1]);
            params.put("trackaltitudedata", pointValue[2]);
            params.put("trackpointdata", pointValue[3]);
            params.put("trackmapdata1", pointValue[4]);
            params.put("trackmapdata2", pointValue[5]);
            params.put("minmaxpoint", pointValue[16]);
            params.put("mobi", "1");
            params.put("endtime", pointValue[8]);
            params.put("endplace", pointValue[10]);
            params.put("maxaltitude", pointValue[11]);
            params.put("minaltitude", pointValue[12]);
            params.put("taketime", pointValue[13]);
            params.put("totalrun", pointValue[14]);
            params.put("trackcoverfile", "");
            params.put("issina", "0");
            params.put("isqq", "0");
            params.put("name", pointValue[0]);
            coverPath = pointValue[15];

            // trackName, trackType and trackIdForUpdate are set only here, and updateTrackInfo
            // sends them.
            trackServerId = pointValue[17];
            trackName = pointValue[0];
            trackType = pointValue[6];
            trackIdForUpdate = pointValue[17];
            coverPathCopy = pointValue[15];
            if (trackTask != null) {
                trackTask.cancel();
                trackTask = null;
            }

            trackTask = new UploadTravelTrackRequest(null, params, 219, ApiUrls.serverUrl);
            trackTask.listener = listener;
            trackTask.execute();
            sendProgressBroadcast();
        } else if (trackInfo[19].equals("3")) {// 状态标识为3，续传被中断的轨迹

            if (ThreesAndFours.debugLog) {
                System.out.println("yc--续传被中断的轨迹");
            }

            if (footprintList.size() > 0) {
                LineRecord record = (LineRecord) footprintList.get(0);
                if (record.getStartX() == 0 && record.getEndX() == 0) {
                    uploadTotal = footprintList.size();
                } else {
                    uploadTotal = footprintList.size() + 1;
                }
            } else {
                uploadTotal = 0;
            }
            // Removes the counts saved in earlier runs when they fit. Example: 3 real footprints
            // give 4, 2 records make 6, and with maxRecordCount 2 and extra 1 the total becomes 3;
            // with uploadedPointIndex 2 and no records done, hasUploaded is 2+0+1-3=0.
            if (uploadTotal + recordList.size() > maxRecordCount + extraRecordCount) {
                uploadTotal = uploadTotal + recordList.size() - maxRecordCount - extraRecordCount;
                hasUploaded = uploadedPointIndex + uploadedRecordIndex + 1 - maxRecordCount - extraRecordCount;
            } else {
                uploadTotal = uploadTotal + recordList.size();
                hasUploaded = uploadedPointIndex + uploadedRecordIndex + 1;
            }
            // Negative results are replaced by fixed values: 2 for the total and 1 for the done
            // count.
            if (uploadTotal < 0) {
                uploadTotal = 2;
            }
            if (hasUploaded < 0) {
                hasUploaded = 1;
            }
            // Must be set before uploadPoint, which sends the trackServerId field as "trackid".
            // Its second argument is only logged.
            trackServerId = trackInfo[15];
            this.uploadPoint(uploadedPointIndex, trackInfo[15]);
            sendProgressBroadcast();
        }
        db.close();

        // Runs right after the first request is started, so the state is already "3" before any
        // response arrives. A later pass over the same track then takes the resume branch, until
        // markTrackDone sets "1".
        markTrackFinished();
    }

    /**
     * 把点拼接成点字符串
     */
    private String[] buildTrackStrings(String pointData,
                                       FootprintDatabase db) {
        // Returns five strings. [0] is comma-joined second offsets from the first point, [1] is
        // altitudes (point[2]), [2] is point[1]|point[0], [3] is point[7]|point[6] and [4] is
        // always "". Side effects: trackPoints is refilled and the bound fields are widened.
        String[] points = new String[5];

        if (pointData.equals("")) {
            points[0] = "";
            points[1] = "";
            points[2] = "";
            points[3] = "";
            points[4] = "";
        } else {
            ObjectInputStream pointStream = null;
            pointStream = FootprintUtils.openObjectStream(pointData);

            StringBuffer times = new StringBuffer();
            StringBuffer altitudes = new StringBuffer();
            StringBuffer coordinates = new StringBuffer();
            StringBuffer coordinates2 = new StringBuffer();

            // If reading fails after the clear, trackPoints stays empty and every string is
            // returned as built so far.
            trackPoints.clear();
            try {
                trackPoints = (Vector) pointStream.readObject();

                // 加上数据库中未保存的点
                Vector unSavedPointData = new Vector();
                // Points still pending in the database are appended after the stored ones. The
                // footprint and record indices used in uploadPoint and uploadRecords refer to this
                // combined order.
                unSavedPointData = db.getPendingPoints(trackId);
                for (int i = 0; i < unSavedPointData.size(); i++) {
                    trackPoints.add(unSavedPointData.get(i));
                }

                long totalTime = 0;// 第一个点的时间，默认为0
                long timeDiff;
                for (int i = 0; i < trackPoints.size(); i++) {
                    double[] point = (double[]) trackPoints.get(i);

                    //最大最小经度
                    if (maxLongitude < point[0] || maxLongitude == 0) {
                        maxLongitude = point[0];
                    }
                    if (minLongitude > point[0] || minLongitude == 0) {
                        minLongitude = point[0];
                    }

                    // 最大最小纬度
                    if (maxLatitude < point[1] || maxLatitude == 0) {
                        maxLatitude = point[1];
                    }
                    if (minLatitude > point[1] || minLatitude == 0) {
                        minLatitude = point[1];
                    }

                    // Timestamps above 1350000000000 are taken as milliseconds and divided by
                    // 1000. For example, 1400000000000 becomes 1400000000; smaller values are kept
                    // as seconds.
                    timeDiff = (long) point[4];
                    if (timeDiff > 1350000000000L) {			// 毫秒转换为秒
                        timeDiff = timeDiff / 1000;
                    }
                    // 上传第一个
                    if (i == 0) {
                        String firstTime = "0,";
                        // Track strings write longitude before latitude, as "lon|lat". The [7]|[6]
                        // pair follows the same order.
                        String firstCoor = point[1] + "|" + point[0]
                                + ",";
                        times.append(firstTime);
                        altitudes.append(String.valueOf(point[2]) + ",");
                        coordinates.append(firstCoor);
                        coordinates2.append(point[7] + "|" + point[6]
                                + ",");

                        totalTime = timeDiff;
                    } else if (i == trackPoints.size() - 1) {
                        // 上传最后一个
                        String lastTime = String.valueOf(timeDiff - totalTime);
                        String lastCoor = point[1] + "|" + point[0];
                        times.append(lastTime);
                        altitudes.append(String.valueOf(point[2]));
                        coordinates.append(lastCoor);
                        coordinates2.append(point[7] + "|" + point[6]);
                    } else {
                        String curTime = (timeDiff - totalTime) + ",";
                        String curAlt = String.valueOf(point[2]) + ",";
                        String curCoor = point[1] + "|" + point[0]
                                + ",";
                        times.append(curTime);
                        altitudes.append(curAlt);
                        coordinates.append(curCoor);
                        coordinates2.append(point[7] + "|" + point[6]
                                + ",");
                    }
                }
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            points[0] = times.toString();
            points[1] = altitudes.toString();
            points[2] = coordinates.toString();
            points[3] = coordinates2.toString();
            points[4] = "";
        }
        return points;
    }

    /**
     * 加载脚印信息
     */
    private void loadPointPictures() {
        // Loads footprints already confirmed by the server, not pictures. The key is the first
        // number in the fourth field, which saveUploadedPoint writes from the footprint's startX.
        // A later row with the same key replaces the earlier one.
        FootprintDatabase db = new FootprintDatabase(context);
        db.open();
        Vector markMessage = db.getUploadedPoints(trackId);
        uploadedPoints.clear();
        for (int i = 0; i < markMessage.size(); i++) {
            String[] tps = (String[]) markMessage.get(i);
            if (ThreesAndFours.debugLog) {
                System.out.println("yc--上传的脚印信息" + tps[0] + "--" + tps[1] + "--"
                        + tps[2] + "--" + tps[3]);
                System.out.println("yc--===" + tps[3]);
            }
            uploadedPoints.put(StringUtils.extractFirstNumber(tps[3]), tps);// 脚印索引值为key，tps为value
        }
        db.close();
    }

    private void loadRecordMap() {
        FootprintDatabase db = new FootprintDatabase(context);
        db.open();
        // Each row is keyed by its third field parsed as a long, and uploadRecords compares that
        // key with record id line[0]. A non-numeric value throws NumberFormatException.
        Vector records = db.getUploadedRecords(trackId);
        uploadedRecords.clear();
        for (int i = 0; i < records.size(); i++) {
            String[] tps = (String[]) records.get(i);
            if (ThreesAndFours.debugLog) {
                System.out.println("yc---保存记录上传" + tps[0] + "--" + tps[2]
                        + "--" + tps[1] + "--");
            }
            uploadedRecords.put(Long.valueOf(tps[2]), tps);
        }
        db.close();
    }

    public final void updateTrackInfo() {
        // Sends name and type for trackIdForUpdate, which only the update branch of uploadTrack
        // sets. Request code 231.
        RequestParams params = new RequestParams();
        // 这里为轨迹编辑 上传 信息
        params.put("q", "updateinfo");
        params.put("id", trackIdForUpdate);
        params.put("name", trackName);
        params.put("type", trackType);

        if (updateTask != null) {
            // The previous request reference is dropped without cancel(), unlike trackTask and
            // recordTask.
            updateTask = null;
        }
        updateTask = new UploadTravelTrackRequest(null, params, 231, ApiUrls.serverUrl);
        updateTask.listener = listener;
        updateTask.execute();
    }

    // 上传记录
    private void uploadRecords(int j) {

        // Walks recordList from index j. Each skipped record recurses once, so the stack grows by
        // one frame per skipped record.
        uploadedRecordIndex = j; // 上传记录的进度
        DebugUtil.printWithTag(logTag, "yc---记录上传进度" + recordList.size() + "---上传表示"
                + uploadedRecordIndex);

        // All records done: broadcast type 2 with progress. If both flags are "1", Sina goes first
        // with state 2 and onShareResult uses that state. One flag gives state 1. With no share,
        // the track is finished and the next one starts.
        if (recordList.size() <= uploadedRecordIndex) {

            DebugUtil.printWithTag(logTag, "sina" + sinaFlag + "--isqq" + qqFlag);
            Intent ith = new Intent();
            ith.setAction("android.intent.action.FP_UPLOAD_RECEIVERs");
            ith.putExtra("type", 2);
            ith.putExtra("nowUploadIdStr", nowUploadId);
            ith.putExtra("hasUploadTotalInt", hasUploaded);
            ith.putExtra("uploadTotalInt", uploadTotal);
            context.sendBroadcast(ith);
            if (sinaFlag.equals("1") && qqFlag.equals("1")) {
                state = 2;
                this.uploadSinaShare();
            } else if (sinaFlag.equals("1")) {
                state = 1;
                this.uploadSinaShare();
            } else if (qqFlag.equals("1")) {
                state = 1;
                this.uploadQqShare();
            } else {
                showSuccessNotification();
                cancelUploadNotification();
                markTrackUploadedAndNext();
            }

            return;
        }

        // Record row fields used here: [0] record id, [2] footprint index text, [5] description,
        // [6] picture path, [7] and [8] share flags.
        String[] line = (String[]) recordList.get(uploadedRecordIndex);
        // Records already saved in uploadedRecords (keyed by record id line[0]) are not sent again.
        if (uploadedRecords.containsKey(Long.valueOf(line[0]))) { // 判断那条信息是否已经上传过
            DebugUtil.printWithTag(logTag, "保存记录上传==="
                    + Long.valueOf(line[0]) + "--" + line[1] + "==" + line[2]
                    + "==" + line[3]);
            uploadedRecordIndex++;
            uploadRecords(uploadedRecordIndex);
            return;
        }
        String[] uploadedPoint = null;
        // Any exception during the lookup is swallowed and leaves uploadedPoint null, so the
        // record is skipped.
        try {
            if (ThreesAndFours.debugLog) {
                System.out.println("yc---" + line[4] + "---" + line[3]);
            }
            uploadedPoint = uploadedPoints.get(StringUtils
                    .extractFirstNumber(line[2]));
        } catch (Exception ex) {

        }

        // A record is sent only after its footprint has a server id in uploadedPoints. Otherwise it
        // is skipped for this run.
        if (uploadedPoint == null) { //判断此标签对应的脚印是否上传过
            DebugUtil.printWithTag(logTag, "脚印临时表-没获取到脚印");
            uploadedRecordIndex++;
            uploadRecords(uploadedRecordIndex);
            return;
        } else {
            DebugUtil.printWithTag(logTag, "保存记录上传****"
                    + Long.valueOf(line[0]) + "--" + line[1] + "==" + line[2]
                    + "==" + line[3]);
        }

        // Stops the record just sent from being sent again when this method is re-entered at the
        // same index. The id is stored before the request starts.
        if (this.lastRecordId != 0L && this.lastRecordId == Long.valueOf(line[0])) {  // 跳过刚刚上传过的同一条记录

            uploadedRecordIndex++;

            uploadRecords(uploadedRecordIndex);
            return;
        }
        lastRecordId = Long.valueOf(line[0]);

        DebugUtil.printWithTag(logTag, "脚印临时表-获取到脚印" + " 网上id为：" + uploadedPoint[2]);

        remoteFootId = uploadedPoint[2]; // 网上id
        // An empty description is replaced by StringResources.shareImageTag.
        String msg = StringResources.shareImageTag;
        if (!line[5].equals(""))
            msg = line[5];

        DebugUtil.printWithTag(logTag, "上传记录详情uploadRecordDetail" + msg);

        recordFields[0] = msg; // 描述
        recordFields[1] = line[6]; // 图片路径
        recordFields[5] = line[7]; // sina
        recordFields[6] = line[8]; // send

        // 设置记录位置
        int iPoint = StringUtils.extractFirstNumber(line[2]);
        if (trackPoints.size() > iPoint) {
            if (trackPoints.size() > iPoint) {
                double[] pointXY = (double[]) trackPoints.get(iPoint);

                if (pointXY.length > 1) {
                    // 设置位置
                    recordFields[2] = pointXY[0] + "|" + pointXY[1];
                }
            }
        } else if (trackPoints.size() > 0) {
            double[] point = (double[]) trackPoints.get(trackPoints.size() - 1);
            if (point.length > 1) {
                recordFields[2] = point[0] + "|" + point[1];
            }
        } else {
            recordFields[2] = "|";
        }

        // 如果没有图片，则直接上传记录详情
        if (recordFields[1].equals("")) {
            DebugUtil.printWithTag(logTag, "上次记录—无图片");
            pictureId = "0";
            uploadRecordDetail();
            return;
        }

        String picName = recordFields[1];
        File pictureFile = new File(picName);
        if (!pictureFile.exists()) {
            DebugUtil.printWithTag(logTag, "yc--图片已经被删除");
            pictureId = "0";
            uploadRecordDetail();
            return;
        }

        if (this.pictureUploaded.containsKey(line[0])) {// 图片已经上传
            DebugUtil.printWithTag(logTag, "yc--图片已经上传");
            pictureId = this.pictureUploaded.get(line[0]);// 图片id
            uploadRecordDetail();
            return;
        }

        DebugUtil.printWithTag(logTag, "yc--上次记录—有图片");

        RequestParams params = new RequestParams();
        params.put("type", "travelrecord");
        DebugUtil.printWithTag(logTag, "up_imgfile" + recordFields[1]);
        try {
            // If the file cannot be opened, the exception is printed and the request is still sent
            // without imgfile.
            params.put("imgfile", new FileInputStream(recordFields[1]), "image.jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (pictureTask != null) {
            pictureTask = null;
        }
        pictureTask = new UploadPictureRequest(context, params, ApiUrls.serverUrl);
        pictureTask.listener = listener;
        pictureTask.execute();
    }

    /**
     * 标记线路已经传完，并继续上传下一条
     */
    private void markTrackUploadedAndNext() {
        // Sets the upload flag and the track state to "1", removes the track's five per-track
        // progress tables, then reloads rows and starts the next track from inside this callback
        // chain.
        this.setUploadState("1");
        markTrackDone();

        FootprintDatabase footPrintDbHelper = new FootprintDatabase(context);
        footPrintDbHelper.open();
        footPrintDbHelper.clearUploadedPoints(trackId);
        footPrintDbHelper.clearUploadedRecords(trackId);
        footPrintDbHelper.clearPendingPoints(trackId);
        footPrintDbHelper.clearTrackData(trackId);
        footPrintDbHelper.clearRecordPictures(trackId);
        footPrintDbHelper.close();

        reloadUploadRows();
        uploadNextLine();

    }

    /**
     * Track state "1" marks a finished track. markTrackFinished writes "3" instead.
     */
    private void markTrackDone() {
        FootprintDatabase db = new FootprintDatabase(context);
        db.open();
        // 标识表中这条线路已经上传
        db.updateTrackState(trackId, "1");
        db.close();
    }

    private void setUploadState(String s) {
        FootprintDatabase db = new FootprintDatabase(context);
        db.open();
        db.updateUploadFlag(trackId, s);
        db.close();
    }

    /**
     * 上传记录详情信息
     */
    final void uploadRecordDetail() {
        // Sends the current record with colId (from the create response or column 22), pictureId
        // and remoteFootId, the server id of the record's footprint. Request code 218.
        DebugUtil.printWithTag(
                logTag,
                "上传记录详情uploadRecordDetail" + pictureId + "--"
                        + recordFields[0]);
        RequestParams params = new RequestParams();
        params.put("q", "add");
        params.put("t", "1");
        params.put("colid", colId);
        params.put("pid", pictureId);
        params.put("desc", recordFields[0]);
        params.put("pos", recordFields[2]);
        params.put("sid", "");
        params.put("sname", "");
        params.put("slink", "");
        params.put("iss", "1");
        params.put("footpointid", remoteFootId);
        params.put("issina", recordFields[5]);
        params.put("isqq", recordFields[6]);
        params.put("source", "1");

        // Only one record request is held in recordTask; a pending one is cancelled before it is
        // replaced.
        if (recordTask != null) {
            recordTask.cancel();
            recordTask = null;
        }
        recordTask = new DelJourneyListRequest(null, params, 218, ApiUrls.serverUrl);
        recordTask.listener = listener;
        recordTask.execute();

    }

    // 解析返回结果中的rlt，没有时返回-1
    public final int parseResultCode(Object result) throws JSONException {
        DebugUtil.printWithTag(logTag, "数据包已经进入解析.获取到的数据包是：" + result);
        // result must be a JSON object string; otherwise JSONException is thrown. For example,
        // {"rlt":1} gives 1, and a missing or null "rlt" gives -1.
        JSONObject jsonObj = new JSONObject(result.toString());
        return !jsonObj.isNull("rlt") ? jsonObj.getInt("rlt") : -1;
    }

    /**
     * 上传脚印，已上传的跳过，全部传完后开始上传记录
     */
    final void uploadPoint(int index, String serverTrackId) {
        // 1.如果还没有传完点
        uploadedPointIndex = index;
        // A footprint whose startX and endX are both 0 is treated as a placeholder and skipped by
        // moving footIndex ahead. uploadedPointIndex is not moved. Example: index 0 as a
        // placeholder gives footIndex 1.
        footIndex = index;
        if (ThreesAndFours.debugLog) {
            System.out.println(logTag + "上传标识1---" + footprintList.size() + footIndex);
        }

        if (footprintList.size() > 0 && footprintList.size() > footIndex) {
            LineRecord record = (LineRecord) footprintList.get(footIndex);
            if (record.getStartX() == 0 && record.getEndX() == 0)
                footIndex += 1;
        }

        if (ThreesAndFours.debugLog) {
            System.out.println(logTag + "上传标识" + footprintList.size() + footIndex);
        }
        if (footprintList.size() > footIndex) {
            LineRecord line = (LineRecord) footprintList.get(footIndex);

            // 如果传过了，则跳到下一个
            if (uploadedPoints.containsKey((int) line.getStartX())) { // 点已经上传了
                DebugUtil.printWithTag(logTag, "上传标识-足迹已经上传");
                uploadedPointIndex++;
                uploadPoint(uploadedPointIndex, serverTrackId);// 再次递归，延续上传
                return;
            }

            // The upload flag is "0" while footprints are being sent. markTrackUploadedAndNext and
            // onShareResult set it back to "1".
            this.setUploadState("0");

            pointUploadState = 0;
            // A time whose integer part has more than 10 digits is taken as milliseconds. For
            // example, 1400000000000 becomes 1400000000 before formatting.
            double time = line.getEndY();// 获取时间
            String preString = String.valueOf((long) time);
            if (preString.length() > 10) {
                time = time / 1000;
            }
            String timeText = FootprintUtils.formatDateSecond(time);
            String point = line.getStartY() + "|" + line.getEndX();

            int pointIndex = (int) line.getStartX();
            String pointID = String.valueOf(pointIndex);
            String altitude = "";
            // Altitude is looked up in trackPoints by the footprint's index. It stays "" when the
            // index is out of range.
            if (trackPoints.size() > pointIndex && pointIndex >= 0) {
                altitude = String.valueOf(((double[]) trackPoints.get(pointIndex))[2]);// 得到对应高度
            }

            DebugUtil.printWithTag(logTag, "上传脚印" + pointID + "--" + serverTrackId
                    + "--");

            RequestParams params = new RequestParams();
            params.put("q", "add");
            // Sends the trackServerId field, not the serverTrackId argument.
            params.put("trackid", trackServerId);// 轨迹id
            params.put("time", timeText);
            params.put("altitude", altitude);
            params.put("point", point);
            params.put("map1", "");
            params.put("map2", "");
            params.put("place", "");
            params.put("trackindex", pointID);
            if (pointTask != null) {
                pointTask = null;
            }

            pointTask = new RecordFootprintRequest(null, params, 216, ApiUrls.serverUrl);
            pointTask.listener = listener;
            pointTask.execute();

        } else {
            // No footprint is left. uploadedPoints is reloaded so the footprints just saved are
            // included, and records start only while lastRecordId is 0, meaning no record has been
            // sent in this run.
            loadPointPictures();

            DebugUtil.printWithTag(logTag, "记录上传标识" + footprintList.size()
                    + this.uploadedRecordIndex);
            if (this.lastRecordId == 0) {
                uploadRecords(uploadedRecordIndex);
            }
        }
    }

    /**
     * If "error" is present, it is shown and false is returned. Otherwise the result is true only
     * when "mark" parses to a positive int: "3" gives true, "0" gives false, and non-numeric text
     * throws NumberFormatException.
     */
    public final boolean parseRetryTrack(Object result) throws JSONException {
        JSONObject jsonObj = new JSONObject(result.toString());
        if (!jsonObj.isNull("error")) {
            int error = jsonObj.getInt("error");
            showNetError("解析重新上传轨迹信息返回结果" + error);
        } else if (!jsonObj.isNull("mark")) {
            String remarks = jsonObj.getString("mark");
            return Integer.valueOf(remarks) > 0;
        }
        return false;
    }

    /**
     * Same rules as parseRetryTrack; only the error text differs.
     */
    public final boolean parseEditNameResult(Object result)
            throws JSONException {
        JSONObject jsonObj = new JSONObject(result.toString());
        if (!jsonObj.isNull("error")) {
            int error = jsonObj.getInt("error");
            showNetError("解析修改足迹名称" + error);
        } else if (!jsonObj.isNull("mark")) {
            String remarks = jsonObj.getString("mark");
            return Integer.valueOf(remarks) > 0;
        }
        return false;
    }

    /**
     * Same rules as parseRetryTrack, used for cover update results.
     */
    public final boolean parseUpdateCoverResult(Object result)
            throws JSONException {
        JSONObject jsonObj = new JSONObject(result.toString());
        if (!jsonObj.isNull("error")) {
            int error = jsonObj.getInt("error");
            showNetError("解析更新轨迹封面结果" + error);
        } else if (!jsonObj.isNull("mark")) {
            String remarks = jsonObj.getString("mark");
            return Integer.valueOf(remarks) > 0;
        }
        return false;
    }

    // 添加轨迹到网上
    public final boolean parseTrackResult(Object result) throws JSONException {
        // On success, trackServerId and colId are set for onTrackCreated, uploadTrackCover, the
        // footprint requests and the record requests. "cover" and "colid" must be present whenever
        // "mark" is, or JSONException is thrown.
        JSONObject jsonObj = new JSONObject(result.toString());

        if (!jsonObj.isNull("error")) {
            int error = jsonObj.getInt("error");
            showNetError("上传足迹" + error);
        } else if (!jsonObj.isNull("mark")) {
            coverFlag = jsonObj.getInt("cover");// 封面上传标志
            trackServerId = jsonObj.getString("mark");// 返回 轨迹在服务器上的id
            colId = jsonObj.getString("colid");
            return true;
        }
        return false;
    }

    private String runData = null;
    private String othersInfo = null;
    // 当前上传的脚印索引
    int footIndex = 0;
    /**
     * double[] per point: [0] and [1] coordinates, [2] altitude, [4] timestamp, [6] and [7] second
     * coordinates. Stored points come first, then pending ones.
     */
    Vector trackPoints = new Vector();
    /**
     * LineRecord footprints. startX holds the footprint's index into trackPoints and endY its
     * time.
     */
    Vector footprintList = new Vector();
    /**
     * String[] record rows, read by uploadRecords in order.
     */
    Vector recordList = new Vector();
    // 轨迹经纬度的最大最小值
    double maxLongitude = 0;
    double minLongitude = 0;
    double maxLatitude = 0;
    double minLatitude = 0;

    public final boolean parseTrackMark(Object result) throws JSONException {
        JSONObject jsonObj = new JSONObject(result.toString());
        if (!jsonObj.isNull("error")) {
            int error = jsonObj.getInt("error");
            showNetError("上传足迹" + error);
            return false;
        }

        if (!jsonObj.isNull("mark")) {
            String mark = jsonObj.getString("mark");

            // remoteFootId must be set before onPointUploaded and saveUploadedPoint run, because
            // both store it. uploadRecords later reads each footprint's id from uploadedPoints.
            remoteFootId = mark;

            FootprintDatabase db = new FootprintDatabase(context);
            db.open();

            db.updateTrackMark(trackId, "10000");
            db.close();
            return true;
        }
        return false;
    }

    public final boolean parsePictureResult(Object result)
            throws JSONException {
        JSONObject jsonObj = new JSONObject(result.toString());
        if (!jsonObj.isNull("error")) {
            int error = jsonObj.getInt("error");
            showNetError("上传记录图片" + error);
        } else if (!jsonObj.isNull("id")) {
            String mark = jsonObj.getString("id");
            // pictureId is sent as "pid" by uploadRecordDetail and stored against the record by
            // savePictureMapping.
            pictureId = mark;
            return true;
        }

        return false;
    }

    public final boolean parseRecordResult(Object result) throws JSONException {
        JSONObject jsonObj = new JSONObject(result.toString());
        if (!jsonObj.isNull("error")) {
            int error = jsonObj.getInt("error");
            showNetError("上传记录" + error);
        } else if (!jsonObj.isNull("mark")) {
            String mark = jsonObj.getString("mark");
            // Stores the record's server mark. A false result leaves remoteMark unchanged.
            remoteMark = mark;
            return true;
        }

        return false;
    }

    // 标记这个轨迹的状态为3
    final void markTrackFinished() {
        FootprintDatabase db = new FootprintDatabase(context);
        db.open();
        db.updateTrackState(trackId, "3");
        db.close();
    }

    // 保存当前记录与其图片id的对应关系
    public final void savePictureMapping() {
        // Reads the record at the current uploadedRecordIndex, so it must run before the index
        // moves on. Writing to both the map and the database lets a retry of this record reuse the
        // picture instead of uploading it again.
        if (uploadedRecordIndex < recordList.size()) {
            String[] line = (String[]) recordList.get(uploadedRecordIndex);
            DebugUtil.printWithTag(logTag, "record id:" + line[0] + "--picture id:" + pictureId);
            pictureUploaded.put(line[0], pictureId);
            DebugUtil.printWithTag(logTag, "saveRecordPicMess1");
            FootprintDatabase db = new FootprintDatabase(context);
            db.open();
            db.saveRecordPicture(pictureId, line[0], trackId);
            db.close();
            DebugUtil.printWithTag(logTag, "saveRecordPicMess2");
        }
    }

    /**
     * The database is opened and closed without any query; reloadUploadRows then opens its own
     * connection.
     */
    public final void refreshUploadRows() {
        FootprintDatabase db = new FootprintDatabase(context);
        db.open();
        db.close();
        reloadUploadRows();
    }

    /**
     * Rows built by reloadUploadRows, in the order getAllTracks returns them.
     */
    private ArrayList<String[]> uploadRows = new ArrayList<String[]>();
    int coverFlag = 0;
    String remoteFootId = "";
    private String remoteMark = "";
    /**
     * From column 21 of the track row; sets the starting footprint index and is subtracted from
     * totals in the resume branch.
     */
    private int maxRecordCount = 0;
    private int extraRecordCount = 0;
    /**
     * Done count in progress broadcasts, raised by onTrackCreated, onPointUploaded and
     * onRecordUploaded.
     */
    int hasUploaded = 0;
    int state = 0;
    public Context context;
    /**
     * Local id of the track being uploaded; every per-track database write is keyed by it.
     */
    String trackId = "0";
    /**
     * Local id sent as "nowUploadIdStr" in progress broadcasts.
     */
    String nowUploadId = "0";
    /**
     * Server id of the current track. It comes from parseTrackResult after a create, and from
     * column 15 when resuming.
     */
    String trackServerId = "";

    /**
     * Total step count in progress broadcasts, computed in uploadTrack.
     */
    int uploadTotal = 0;
    public String targetId;
    boolean uploading = false;
    boolean singleMode = false;
    int unusedCounterA = 0;
    int unusedCounterB = 0;
    /**
     * showNetError appends to this. failureNotification reads errorLog when the object is built,
     * so its text does not change with later appends.
     */
    String errorLog = "";
    String trackName = "";
    String trackType = "";
    String coverPath = "";

    /**
     * Collection id sent with every record; set from column 22 or from the create response.
     */
    String colId = "";

    /**
     * Key is the footprint's index into trackPoints. The value is [trackId, serialized footprint,
     * server footprint id, index text].
     */
    HashMap<Integer, String[]> uploadedPoints = new HashMap<Integer, String[]>();
    /**
     * Key is the record id line[0], so a record is sent only once per track.
     */
    HashMap<Long, String[]> uploadedRecords = new HashMap<Long, String[]>();
    /**
     * Maps record id to picture server id, filled from the database and by savePictureMapping.
     */
    HashMap<String, String> pictureUploaded = new HashMap<String, String>();
    private int unusedIndexA = 0;
    /**
     * Footprint resume position; uploadPoint and onPointUploaded use it.
     */
    int uploadedPointIndex = 0;
    /**
     * Position in recordList; onRecordUploaded and savePictureMapping read the record at this
     * index.
     */
    int uploadedRecordIndex = 0;

    UploadTravelTrackRequest trackTask = null;

    UploadTravelTrackRequest updateTask = null;
    String trackIdForUpdate = "";
    String coverPathCopy = "";
    /**
     * "1" requests a share after all records. Both flags come from track columns 25 and 24.
     */
    String qqFlag = "0";
    String sinaFlag = "0";
    /**
     * Persisted list of share entries; onShareResult reloads it from preferences when a saved copy
     * exists.
     */
    Vector<String[]> sharedList = new Vector<String[]>();
    RecordFootprintRequest pointTask = null;
    UploadTravelTrackCoverRequest coverUploadTask = null;

    // 记录图片在服务器上的id
    String pictureId = "0";
    // 0描述,1图片路径,2位置,5sina,6qq
    String[] recordFields = new String[7];
    private int unusedIndexB = 0;
    /**
     * Id of the last record sent, or 0 when none was sent in this run.
     */
    private long lastRecordId = 0;
    UploadPictureRequest pictureTask = null;
    DelJourneyListRequest recordTask = null;

    /**
     * Cleared when a share fails with -102 or -103. onShareResult checks sinaAllowed to choose the
     * message after both shares fail.
     */
    boolean sinaAllowed = true;
    boolean qqAllowed = true;
    private int pointUploadState = 1;
    ShareSinaAndTencentFootPrintRequest sinaShareTask;
    ShareSinaAndTencentFootPrintRequest qqShareTask;

    /**
     * Each notification's time is fixed when this object is created.
     */
    Notification uploadNotification = new Notification(
            R.drawable.threesandfours, StringResources.startUpload,
            System.currentTimeMillis());
    Notification failureNotification = new Notification(
            R.drawable.threesandfours, StringResources.uploadFailed
            + errorLog, System.currentTimeMillis());
    Notification successNotification = new Notification(
            R.drawable.threesandfours, StringResources.uploadSuccess,
            System.currentTimeMillis());
    /**
     * One handler serves every request made here; it is built with this instance so it can call
     * back into it.
     */
    ResultListener listener = new UploadResultHandler(this);

    // 新浪微博分享
    private void uploadSinaShare() {
        // towb "1" targets Sina with request code 250; uploadQqShare uses "2" with code 251. Both
        // share the track by its server id.
        RequestParams params = new RequestParams();
        params.put("towb", "1");
        params.put("tid", trackServerId);

        if (sinaShareTask != null) {
            sinaShareTask.cancel();
            sinaShareTask = null;
        }
        sinaShareTask = new ShareSinaAndTencentFootPrintRequest(params, 250, ApiUrls.serverUrl);
        sinaShareTask.listener = listener;
        sinaShareTask.execute();
    }

    // 腾讯微博分享
    public final void uploadQqShare() {
        // Same as uploadSinaShare with towb "2". It is public, so it can be started after the Sina
        // share.
        RequestParams params = new RequestParams();
        params.put("towb", "2");
        params.put("tid", trackServerId);

        if (qqShareTask != null) {
            qqShareTask.cancel();
            qqShareTask = null;
        }
        qqShareTask = new ShareSinaAndTencentFootPrintRequest(params, 251, ApiUrls.serverUrl);
        qqShareTask.listener = listener;
        qqShareTask.execute();
    }

    /**
     * Keeps one persisted entry per server track id and share type, as [trackServerId, sinaFlag,
     * qqFlag, wbType]. The list is re-saved even when the entry already exists.
     */
    public final void onShareResult(int status, String wbType) {
        // 记录分享状态
        SharedPreferences settings = context.getSharedPreferences(
                "footprint_share", 0);
        // An empty saved string leaves the in-memory sharedList as it was. A failed read also
        // keeps the previous list.
        String shareData = settings.getString("footprint_share_list", "");

        if (!shareData.equals("")) {
            ObjectInputStream shareStream = null;
            shareStream = FootprintUtils.openObjectStream(shareData);
            try {
                sharedList = (Vector<String[]>) shareStream.readObject();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // This block runs for every status, even failures. It marks the track done and clears four
        // per-track tables, but leaves record pictures and does not start the next track.
        if (sharedList != null) {
            boolean isFirst = true;

            if (sharedList.size() > 0) {
                for (int i = 0; i < sharedList.size(); i++) {
                    String[] sharedSingle = sharedList.get(i);

                    if (sharedSingle.length > 3 && this.trackServerId.equals(sharedSingle[0])
                            && wbType.equals(sharedSingle[3])) {
                        isFirst = false;
                        break;
                    }
                }
            }

            // 0trackServerId,1sina,2qq,3wbType
            String[] sharedSingle = new String[]{this.trackServerId,
                    this.sinaFlag, this.qqFlag, wbType};
            if (isFirst) {
                sharedList.add(sharedSingle);
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "footprint_share", 0).edit();
            editor.putString("footprint_share_list",
                    FootprintUtils.serialize(sharedList));
            editor.commit();

            this.setUploadState("1");
            markTrackDone();
            FootprintDatabase db = new FootprintDatabase(context);
            db.open();
            db.clearUploadedPoints(trackId);
            db.clearUploadedRecords(trackId);
            db.clearPendingPoints(trackId);
            db.clearTrackData(trackId);
            db.close();
        }
        // Only -101 to -104 set shareMessage; any other status leaves the previous message in
        // place.
        if (status == -101) {
            shareMessage = "该随手记不存在，无法分享";
        } else if (status == -102 || status == -103) {
            if (wbType.equals("1")) {
                this.deletePlatformInfo(1);
                shareMessage = StringResources.footprintUploadedWeiboExpired;
                this.sinaAllowed = false;
            } else if (wbType.equals("2")) {
                // Example: with state 2, Sina fails first with -102 and clears sinaAllowed. A
                // later QQ -103 then removes both accounts' credentials and shows the combined
                // message.
                if (this.state == 2) {
                    if (!this.sinaAllowed) {
                        this.deletePlatformInfo(3);
                        shareMessage = StringResources.footprintUploadedBothExpired;
                        this.sinaAllowed = false;
                        this.qqAllowed = false;
                    } else {
                        this.deletePlatformInfo(2);
                        shareMessage = StringResources.footprintUploadedTencentExpired;
                        this.qqAllowed = false;
                    }

                } else {
                    this.deletePlatformInfo(2);
                    shareMessage = StringResources.footprintUploadedTencentExpired;
                    this.qqAllowed = false;
                }
            }
        } else if (status == -104) {
            shareMessage = "微博分享失败";
        }
    }

    /**
     * 删除指定的微博信息：1新浪，2腾讯，3两种
     */
    private void deletePlatformInfo(int wbType) {
        // Each case works only while AppConfig.userInfo is non-null, blanks the stored code, id
        // and uid for that platform and saves them. Case 3 does both, and any other value does
        // nothing.
        switch (wbType) {
            case 1:// 新浪微博信息删除
                DebugUtil.logError("准备删除新浪微博的信息");
                if (AppConfig.userInfo != null) {
                    AppConfig.userInfo.setSinaCode("");
                    AppConfig.userInfo.setSinaId("");
                    AppConfig.userInfo.setSinaUid("");
                    AppConfig.userInfo.saveBright(context, 1, 2);
                    AppConfig.userInfo.saveAll(context);
                    DebugUtil.logError("新浪微博信息删除成功");
                }
                break;
            case 2:// 腾讯微博信息删除
                DebugUtil.logError("准备删除腾讯微博的信息");
                if (AppConfig.userInfo != null) {
                    AppConfig.userInfo.setQqCode("");
                    AppConfig.userInfo.setQqId("");
                    AppConfig.userInfo.setTencentUid("");
                    AppConfig.userInfo.saveBright(context, 2, 2);
                    AppConfig.userInfo.saveAll(context);
                    DebugUtil.logError("腾讯微博信息删除成功");
                }
                break;
            case 3:// 两种微博
                DebugUtil.logError("准备删除两个微博的信息");
                if (AppConfig.userInfo != null) {
                    AppConfig.userInfo.setSinaCode("");
                    AppConfig.userInfo.setSinaId("");
                    AppConfig.userInfo.setSinaUid("");
                    AppConfig.userInfo.saveBright(context, 1, 2);
                    AppConfig.userInfo.saveAll(context);
                    DebugUtil.logError("新浪微博信息删除成功");
                }
                if (AppConfig.userInfo != null) {
                    AppConfig.userInfo.setQqCode("");
                    AppConfig.userInfo.setQqId("");
                    AppConfig.userInfo.setTencentUid("");
                    AppConfig.userInfo.saveBright(context, 2, 2);
                    AppConfig.userInfo.saveAll(context);
                    DebugUtil.logError("腾讯微博信息删除成功");
                }
                break;
            default:
                break;
        }
    }

    // 分享结果提示
    String shareMessage;

    /**
     * 发送足迹上传进度
     */
    public final void sendProgressBroadcast() {
        // Broadcast types used in this class: 1 progress, 2 records finished, 3 server error, 4
        // exception, 5 failure, 6 nothing left, 7 cancelled, 8 share succeeded, 9 share failed.
        Intent ith = new Intent();
        ith.setAction("android.intent.action.FP_UPLOAD_RECEIVERs");
        ith.putExtra("type", 1);
        ith.putExtra("nowUploadIdStr", nowUploadId);
        ith.putExtra("hasUploadTotalInt", hasUploaded);
        ith.putExtra("uploadTotalInt", uploadTotal);
        context.sendBroadcast(ith);
    }

    /**
     * 上传成功后分享足迹到第三方平台(微博)成功
     */
    public final void onShareSucceeded(String msg) {
        // Finishes the track the same way as the no-share path in uploadRecords, ending with the
        // next track.
        DebugUtil.printWithTag(logTag, "shareSucced");
        Intent ith = new Intent();
        ith.setAction("android.intent.action.FP_UPLOAD_RECEIVERs");
        ith.putExtra("type", 8);
        ith.putExtra("shareResult", msg);
        context.sendBroadcast(ith);
        ToastController.showToast(context, msg, 2);
        showSuccessNotification();
        cancelUploadNotification();
        markTrackUploadedAndNext();
    }

    /**
     * 当分享到第三方平台（微博）失败的时候，通知用户，重新分享
     */
    public final void onShareFailed(String msg) {
        // Shows one notification that opens SettingShareActivity and another under id 11. It does
        // not call markTrackUploadedAndNext, so the chain stops here.
        DebugUtil.printWithTag(logTag, "shareFaild");
        Intent ith = new Intent();
        ith.setAction("android.intent.action.FP_UPLOAD_RECEIVERs");
        ith.putExtra("type", 9);
        ith.putExtra("shareResult", msg);
        context.sendBroadcast(ith);
        Notification shareNotification = new Notification(R.drawable.threesandfours, msg, System.currentTimeMillis());
        StringUtils.showTypeOneNotification(context, SettingShareActivity.class, shareNotification);
        DebugUtil.printWithTag(logTag, "sendNotification" + msg);
        shareNotification = new Notification(R.drawable.threesandfours, msg, System.currentTimeMillis());
        StringUtils.showNotification(context, 11, shareNotification);
        cancelUploadNotification();
        ToastController.showToast(context, msg, 4);
    }

    public final void onUploadFailed(String name) {
        // Does nothing when context is null. The other callbacks use context without this check.
        if (context != null) {
            Intent ith = new Intent();
            ith.setAction("android.intent.action.FP_UPLOAD_RECEIVERs");
            ith.putExtra("type", 5);
            context.sendBroadcast(ith);
            showErrorNotification();
            ToastController.showToast(context, name
                    + "失败，请稍后再试", 4);
        }
    }

    /**
     * Sends broadcast type 4 and a toast only; no notification is shown.
     */
    public final void onUploadException(String name) {
        Intent ith = new Intent();
        ith.setAction("android.intent.action.FP_UPLOAD_RECEIVERs");
        ith.putExtra("type", 4);
        context.sendBroadcast(ith);
        ToastController.showToast(context, name
                + "异常，请稍后再试", 4);
    }

    final void onUploadCancelled() {
        Intent ith = new Intent();
        ith.setAction("android.intent.action.FP_UPLOAD_RECEIVERs");
        ith.putExtra("type", 7);
        context.sendBroadcast(ith);
        showErrorNotification();
    }

    // 报网路错误
    private void showNetError(String errorStr) {
        // Errors build the text as a prefix plus the code, so a server error of -101 ends in
        // "-101" and gets the not-found message.
        DebugUtil.printWithTag(logTag, "调用jsonNetErrorShow :" + errorStr);
        errorLog += errorStr;

        Intent ith = new Intent();
        ith.setAction("android.intent.action.FP_UPLOAD_RECEIVERs");
        ith.putExtra("type", 3);
        ith.putExtra("name", errorStr);
        context.sendBroadcast(ith);
        if (errorStr.endsWith("-101")) {
            ToastController.showToast(context, "网上足迹不存在，无法续传",
                    4);
        } else {
            ToastController.showToast(context, StringResources.uploadFailed
                    + "," + errorStr, 4);
        }
    }

    // 取消上传通知
    private void cancelUploadNotification() {
        // Cancels id 11, the id shared by the start, success, failure and share-failed
        // notifications.
        StringUtils.cancelNotification(context, 11, "notification");
    }

    // 上传成功通知
    private void showSuccessNotification() {
        StringUtils.showNotification(context, 11, successNotification);
    }

    // 上传失败
    private void showErrorNotification() {
        StringUtils.showNotification(context, 11, failureNotification);
    }

    public final void onUploadError() {
        // Sends the cancel broadcast and failure notification, then a server-unstable toast.
        onUploadCancelled();

        ToastController.showToast(context, StringResources.serverUnstable, 4);

    }

    // 以下供上传回调调用

    static void continueRecordUpload(FootprintUploader uploader, int index) {
        // Lets the listener continue records at a chosen index, since uploadRecords is private.
        uploader.uploadRecords(index);
    }

    static boolean stopUploading(FootprintUploader uploader) {
        // Clears the uploading flag; the return value is always false.
        uploader.uploading = false;
        return false;
    }

    static void cancelWithErrorCode(FootprintUploader uploader) {
        uploader.onUploadCancelled();
        ToastController.showErrorCodeToast(uploader.context, -6);
    }

    static void cancelWithMessage(FootprintUploader uploader) {
        uploader.onUploadCancelled();
        ToastController.showToast(uploader.context, StringResources.uploadInterrupted, 4);
    }

    // 轨迹建立成功，保存服务器上的轨迹id
    static void onTrackCreated(FootprintUploader uploader) {
        // Counts the track request as one step, which is the +1 in uploadTotal. It saves
        // trackServerId and colId so a later resume reads them from columns 15 and 22.
        uploader.hasUploaded++;
        FootprintDatabase db = new FootprintDatabase(uploader.context);
        db.open();
        db.saveTrackServerInfo(uploader.trackId, uploader.trackServerId, uploader.colId);
        db.close();
    }

    // 上传轨迹封面
    static void uploadTrackCover(FootprintUploader uploader) {
        if (ThreesAndFours.debugLog) {
            System.out.println(uploader.logTag + "修改轨迹封面");
        }
        RequestParams params = new RequestParams();
        params.put("q", "uploadcover");
        params.put("tid", uploader.trackServerId);
        // An empty coverPath sends the request with no file. The previous task reference is
        // dropped without cancel().
        if (!uploader.coverPath.equals("")) {
            try {
                params.put("imgfile", new FileInputStream(uploader.coverPath), "image.jpg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (uploader.coverUploadTask != null) {
            uploader.coverUploadTask = null;
        }
        uploader.coverUploadTask = new UploadTravelTrackCoverRequest(params, ApiUrls.serverUrl);
        uploader.coverUploadTask.listener = uploader.listener;
        uploader.coverUploadTask.execute();
    }

    // 脚印上传成功，保存脚印上传进度
    static void onPointUploaded(FootprintUploader uploader) {
        // Saves remoteFootId with the current uploadedPointIndex as footprint progress for this
        // track.
        uploader.hasUploaded++;
        FootprintDatabase db = new FootprintDatabase(uploader.context);
        db.open();
        db.savePointProgress(uploader.trackId, uploader.remoteFootId, String.valueOf(uploader.uploadedPointIndex));
        db.close();
    }

    // 保存当前已上传的脚印
    static void saveUploadedPoint(FootprintUploader uploader) {
        FootprintDatabase db = new FootprintDatabase(uploader.context);
        db.open();
        // Uses footIndex, not uploadedPointIndex, so the footprint after a skipped placeholder is
        // the one saved. The map key matches the containsKey check in uploadPoint.
        if (uploader.footIndex < uploader.footprintList.size()) {
            db.savePoint(uploader.trackId, FootprintUtils.serialize(uploader.footprintList.get(uploader.footIndex)),
                    uploader.remoteFootId,
                    String.valueOf(((LineRecord) uploader.footprintList.get(uploader.footIndex)).getStartX()));
            String[] pointInfo = {uploader.trackId,
                    FootprintUtils.serialize(uploader.footprintList.get(uploader.footIndex)), uploader.remoteFootId,
                    String.valueOf(((LineRecord) uploader.footprintList.get(uploader.footIndex)).getStartX())};
            uploader.uploadedPoints.put((int) ((LineRecord) uploader.footprintList.get(uploader.footIndex)).getStartX(),
                    pointInfo);
        }
        db.close();
    }

    // 记录上传成功，保存到已上传记录
    static void onRecordUploaded(FootprintUploader uploader) {
        // hasUploaded stops at uploadTotal so progress never shows more done than total.
        if (uploader.uploadTotal > uploader.hasUploaded) {
            uploader.hasUploaded++;
        } else {
            DebugUtil.printWithTag(uploader.logTag, "足迹已上传比总数大");
        }
        FootprintDatabase db = new FootprintDatabase(uploader.context);
        db.open();
        // Saves the record at the current index, so it must run before uploadedRecordIndex moves
        // on; the map entry makes uploadRecords skip it from now on.
        if (uploader.uploadedRecordIndex < uploader.recordList.size()) {
            String[] line = (String[]) uploader.recordList.get(uploader.uploadedRecordIndex);
            db.saveRecord(uploader.trackId, FootprintUtils.serialize(line), line[0]);
            uploader.uploadedRecords.put(Long.valueOf(line[0]), line);
        }
        db.close();
    }

}
