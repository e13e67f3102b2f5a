package com.zenvitia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Local SQLite store of the app: GPS points, footprints (foots) and their records, saved lines,
 * the continue-recording data kept under id "1", the recording time, drafts, praised ids, the
 * friend list used by the @ and message screens, settings, flags, the request cache and the
 * upload progress of lines. Every caller opens it, works, and closes it.
 */
public class FootprintDatabase {
    private static final String DB_NAME = "footprint.db";
    private static final int DB_VERSION = 1;

    /** Line columns in the order insertLine takes them. */
    private static final String[] LINE_COLS = { "name", "points", "foots", "total_time",
            "start_time", "lgt", "lat", "start_address", "end_address", "mileage", "max_height",
            "min_height", "type", "snapshot", "max_alt", "min_alt", "user_name", "user_id",
            "save_flag", "net_id", "net_point_count", "net_record_count", "reid", "last_time",
            "net_collect_id", "temp_reid", "reserved", "track_records", "net_foot_count",
            "foot_index", "sina_flag", "send_flag", "map_area" };

    /** Row of one line as getLine, getLineInfo, queryLineById and getTrack return it. */
    private static final String[] LINE_ROW = { "name", "points", "foots", "total_time",
            "start_address", "end_address", "mileage", "max_height", "min_height", "snapshot",
            "type", "lat", "lgt", "user_name", "start_time", "net_id", "max_alt", "net_foot_count",
            "last_time", "min_alt", "track_records", "net_record_count", "net_collect_id",
            "foot_index", "sina_flag", "send_flag", "map_area", "net_point_count", "reid",
            "temp_reid", "user_id", "save_flag", "state", "_id" };

    /** Row of one line in the lists (loadAll, queryAllLines, getAllTracks). */
    private static final String[] LINE_LIST_ROW = { "_id", "name", "total_time",
            "start_address", "end_address", "lat", "lgt", "type", "snapshot",
            "mileage", "start_time", "total_time", "max_height", "last_time", "net_id", "state", "save_flag",
            "map_area", "user_id" };

    private static final String POINT_COLS = "p0,p1,p2,p3,p4,p5,p6,p7,p8,p9,p10,p11,p12,p13,_id";
    private static final String FOOT_COLS = "_id,f0,f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12,f13,f14,f15,f16";
    private static final String RECORD_COLS = "_id,server_id,foot_index,time,foot_id,content,image,sina,tencent,state,line_id";

    private final Context context;
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    public FootprintDatabase(Context context) {
        this.context = context;
    }

    public final FootprintDatabase open() {
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
        return this;
    }

    public final void close() {
        if (helper != null) {
            helper.close();
        }
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder points = new StringBuilder("create table points (_id integer primary key autoincrement");
            for (int i = 0; i < 14; i++) {
                points.append(", p").append(i).append(" real default 0");
            }
            db.execSQL(points.append(", line_id text default '0', uploaded text default '0')").toString());
            StringBuilder foots = new StringBuilder("create table foots (_id integer primary key autoincrement");
            for (int i = 0; i < 17; i++) {
                foots.append(", f").append(i).append(" text default ''");
            }
            db.execSQL(foots.append(", line_id text default '0')").toString());
            db.execSQL("create table records (_id integer primary key autoincrement, server_id text, foot_index text,"
                    + " time text, foot_id text, content text, image text, sina text, tencent text,"
                    + " state text default '0', line_id text default '0')");
            StringBuilder lines = new StringBuilder("create table lines (_id integer primary key autoincrement");
            for (String col : LINE_COLS) {
                lines.append(", ").append(col).append(" text default ''");
            }
            db.execSQL(lines.append(", state text default '1', upload_flag text default '0',"
                    + " track_mark text default '', point_progress text default '0', foot_server_id text default '')").toString());
            db.execSQL("create table continue_data (_id integer primary key, name text default '', type text default '',"
                    + " points text default '', records text default '', foots text default '',"
                    + " duration text default '', state text default '0')");
            db.execSQL("create table times (_id integer primary key, total text, pause text)");
            db.execSQL("create table drafts (_id integer primary key autoincrement, content text, user_id text,"
                    + " state text default '0')");
            db.execSQL("create table praises (_id integer primary key autoincrement, user_id text, type text, praise_id text)");
            db.execSQL("create table settings (key text primary key, value text)");
            db.execSQL("create table flags (key text primary key, value text)");
            db.execSQL("create table caches (_id integer primary key autoincrement, data text, version text, time text,"
                    + " user_id integer, type integer, page integer, size integer, sub_key integer, extra text)");
            createFriendTable(db);
            createUploadTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static void createFriendTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists friends (_id integer primary key autoincrement, friend_id text,"
                + " name text, pinyin text, face text, flag text, mark text, latlon text, owner text)");
    }

    private static void createUploadTables(SQLiteDatabase db) {
        db.execSQL("create table if not exists uploaded_points (track_id text, data text, server_id text, idx text)");
        db.execSQL("create table if not exists uploaded_records (track_id text, data text, record_id text)");
        db.execSQL("create table if not exists record_pictures (picture_id text, record_id text, track_id text)");
    }

    /*- Helpers ---------------------------------------------------*/

    private static String[] toRow(Cursor c) {
        String[] row = new String[c.getColumnCount()];
        for (int i = 0; i < row.length; i++) {
            String v = c.getString(i);
            row[i] = v == null ? "" : v;
        }
        return row;
    }

    private Vector<String[]> rows(String sql, String... args) {
        Vector<String[]> result = new Vector<String[]>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            result.add(toRow(c));
        }
        c.close();
        return result;
    }

    /** The first row, or a row of empty strings as wide as the query when nothing matches. */
    private String[] row(String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        String[] result = c.moveToFirst() ? toRow(c) : new String[c.getColumnCount()];
        c.close();
        for (int i = 0; i < result.length; i++) {
            if (result[i] == null) {
                result[i] = "";
            }
        }
        return result;
    }

    private String value(String sql, String... args) {
        return row(sql, args)[0];
    }

    private Vector<String> column(String sql, String... args) {
        Vector<String> result = new Vector<String>();
        for (String[] r : rows(sql, args)) {
            result.add(r[0]);
        }
        return result;
    }

    /** Points as double[15]: the 14 values LocationService stores, then the row id. */
    private Vector<double[]> points(String where, String... args) {
        Vector<double[]> result = new Vector<double[]>();
        Cursor c = db.rawQuery("select " + POINT_COLS + " from points where " + where + " order by _id", args);
        while (c.moveToNext()) {
            double[] p = new double[15];
            for (int i = 0; i < 15; i++) {
                p[i] = c.getDouble(i);
            }
            result.add(p);
        }
        c.close();
        return result;
    }

    private int update(String table, String column, String value, String where, String... args) {
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        return db.update(table, cv, where, args);
    }

    private static String join(String[] cols) {
        StringBuilder sb = new StringBuilder();
        for (String col : cols) {
            sb.append(sb.length() > 0 ? "," : "").append(col);
        }
        return sb.toString();
    }

    /*- GPS points ------------------------------------------------*/

    public final long insertPoint(double[] point) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < 14 && i < point.length; i++) {
            cv.put("p" + i, point[i]);
        }
        return db.insert("points", null, cv);
    }

    /** Points of the recording in progress. */
    public final Vector<double[]> getPoints() {
        return points("line_id = '0'");
    }

    public final Vector<double[]> getCachedPoints() {
        return getPoints();
    }

    public final Vector<double[]> getAllPoints() {
        return points("1 = 1");
    }

    public final Vector<double[]> getPointsByLine(String lineId) {
        return points("line_id = ?", lineId);
    }

    public final Vector<double[]> getLinePoints(String lineId) {
        return getPointsByLine(lineId);
    }

    public final Vector<double[]> getDatePoints(String lineId) {
        return getPointsByLine(lineId);
    }

    public final Vector<double[]> queryTrackPoints(String lineId) {
        return getPointsByLine(lineId);
    }

    /** Points of a line whose time (index 4) lies within [start, end]. */
    public final Vector<double[]> getPointsInRange(String lineId, String start, String end) {
        return points("line_id = ? and p4 >= ? and p4 <= ?", lineId, start, end);
    }

    /** Points of a line not yet sent with an upload. */
    public final Vector<double[]> getPendingPoints(String trackId) {
        return points("line_id = ? and uploaded = '0'", trackId);
    }

    public final void clearPendingPoints(String trackId) {
        update("points", "uploaded", "1", "line_id = ?", trackId);
    }

    /** The newest point's row (latitude and longitude first, its id last), {0, 0} when there is none. */
    public final double[] getLastLocation() {
        Vector<double[]> last = points("_id = (select max(_id) from points)");
        return last.isEmpty() ? new double[] { 0, 0 } : last.get(0);
    }

    public final double[] getLastStop() {
        return getLastLocation();
    }

    /** Time in seconds of the newest point, "" when there is none. */
    public final String getLastTime() {
        return value("select p4 from points order by _id desc limit 1");
    }

    public final String queryCount(String latitude) {
        return value("select count(*) from points where p0 = ?", latitude);
    }

    public final int deleteById(String id) {
        return db.delete("points", "_id = ?", new String[] { id });
    }

    /** Ids joined with commas, e.g. "4,5,9". */
    public final int deletePoints(String ids) {
        String[] args = ids.split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].trim();
            marks.append(i > 0 ? ",?" : "?");
        }
        return db.delete("points", "_id in (" + marks + ")", args);
    }

    /** Distance (index 5) of a point. */
    public final int saveStop(String id, String distance) {
        return update("points", "p5", distance, "_id = ?", id);
    }

    public final int updatePointDistance(String id, String distance) {
        return saveStop(id, distance);
    }

    /** Index 3 of a point: "1" once a footprint stands on it. */
    public final int updatePointState(String id, String state) {
        return update("points", "p3", state, "_id = ?", id);
    }

    public final void clearPoints() {
        db.delete("points", "line_id = '0'", null);
    }

    /** Number of points of a line. */
    public final String getLineLength(String lineId) {
        return value("select count(*) from points where line_id = ?", lineId);
    }

    /*- Footprints (foots) and their records ----------------------*/

    /**
     * values: 0 point index, 1 lat, 2 lng, 3, 4, 5 time, 6 type, 7 record count, 8, 9 image,
     * 10 content, 11 map lat, 12 map lng, 13-16.
     */
    public final long insertPoint(String[] values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < 17 && i < values.length; i++) {
            cv.put("f" + i, values[i]);
        }
        return db.insert("foots", null, cv);
    }

    /** Foots of the recording in progress: id, then the 17 values of insertPoint(String[]). */
    public final Vector<String[]> getRecords() {
        return rows("select " + FOOT_COLS + " from foots where line_id = '0' order by _id");
    }

    public final Vector<String[]> getFootRecords() {
        return getRecords();
    }

    public final Vector<String[]> getSavedPoints() {
        return getRecords();
    }

    /** id, lat, lng, point index, time. */
    public final String[] getFoot(String id) {
        return row("select _id, f1, f2, f0, f5 from foots where _id = ?", id);
    }

    /** id, point index, lat, lng, type, image, content. */
    public final String[] getFootprint(String id) {
        return row("select _id, f0, f1, f2, f6, f9, f10 from foots where _id = ?", id);
    }

    public final String getFootprintImage(String id) {
        return value("select f9 from foots where _id = ?", id);
    }

    public final int updateFootprint(String id, String content, String image) {
        ContentValues cv = new ContentValues();
        cv.put("f10", content);
        cv.put("f9", image);
        return db.update("foots", cv, "_id = ?", new String[] { id });
    }

    public final int updateFootprintContent(String id, String content, String image, String count) {
        ContentValues cv = new ContentValues();
        cv.put("f10", content);
        cv.put("f9", image);
        cv.put("f7", count);
        return db.update("foots", cv, "_id = ?", new String[] { id });
    }

    public final int updatePointName(String id, String count) {
        return update("foots", "f7", count, "_id = ?", id);
    }

    public final int updateFoot(String id, String content, String image, String count) {
        return updateFootprintContent(id, content, image, count);
    }

    public final int updateFootIndex(String id, String index) {
        return update("foots", "f0", index, "_id = ?", id);
    }

    public final int deleteFoot(String id) {
        return db.delete("foots", "_id = ?", new String[] { id });
    }

    public final long insertRecord(String serverId, String footIndex, String content, String image,
                                   String footId, String sina, String tencent) {
        ContentValues cv = new ContentValues();
        cv.put("server_id", serverId);
        cv.put("foot_index", footIndex);
        cv.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        cv.put("foot_id", footId);
        cv.put("content", content);
        cv.put("image", image);
        cv.put("sina", sina);
        cv.put("tencent", tencent);
        return db.insert("records", null, cv);
    }

    /** Record row: id, server id, point index, time, foot id, content, image, sina, tencent, state, line. */
    public final String[] getRecord(String id) {
        return row("select " + RECORD_COLS + " from records where _id = ?", id);
    }

    public final Vector<String[]> getRecordsByFoot(String footId) {
        return rows("select " + RECORD_COLS + " from records where foot_id = ? order by _id", footId);
    }

    public final Vector<String[]> getAllRecords() {
        return rows("select " + RECORD_COLS + " from records order by _id");
    }

    /** Records of the recording in progress. */
    public final Vector<String[]> getFootMarkers() {
        return rows("select " + RECORD_COLS + " from records where line_id = '0' order by _id");
    }

    public final Vector<String[]> queryShareRecords() {
        return getFootMarkers();
    }

    public final Vector<String[]> getPhotoRecords() {
        return rows("select " + RECORD_COLS + " from records where line_id = '0' and image <> '' order by _id");
    }

    public final String getFootRecordCount(String footId) {
        return value("select count(*) from records where foot_id = ?", footId);
    }

    public final int updateFootRecordIndex(String footId, String index) {
        return update("records", "foot_index", index, "foot_id = ?", footId);
    }

    public final int updateRecord(String content, String sina, String tencent, String id) {
        ContentValues cv = new ContentValues();
        cv.put("content", content);
        cv.put("sina", sina);
        cv.put("tencent", tencent);
        return db.update("records", cv, "_id = ?", new String[] { id });
    }

    /** Moves every record in state oldState to newState. */
    public final int updateRecordState(String oldState, String newState) {
        return update("records", "state", newState, "state = ?", oldState);
    }

    public final int deleteRecord(String id) {
        return db.delete("records", "_id = ?", new String[] { id });
    }

    public final void clearRecords() {
        db.delete("foots", "line_id = '0'", null);
        db.delete("records", "line_id = '0'", null);
    }

    /*- Lines -----------------------------------------------------*/

    /** The 33 line values in the order of LINE_COLS. */
    public final long insertLine(String... values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < LINE_COLS.length && i < values.length; i++) {
            cv.put(LINE_COLS[i], values[i]);
        }
        return db.insert("lines", null, cv);
    }

    /** Edit of a saved line after a continued recording (FootprintLineActivity). */
    public final long updateLine(String lineId, String name, String foots, String totalTime,
                                 String lgt, String lat, String startAddress, String endAddress, String mileage,
                                 String maxHeight, String minHeight, String type, String snapshot, String maxAlt,
                                 String minAlt, String userName, String userId, String saveFlag, String netId,
                                 String lastTime, String trackRecords, String footIndex, String sinaFlag,
                                 String sendFlag, String mapArea) {
        String[] cols = { "name", "foots", "total_time", "lgt", "lat", "start_address", "end_address",
                "mileage", "max_height", "min_height", "type", "snapshot", "max_alt", "min_alt", "user_name",
                "user_id", "save_flag", "net_id", "last_time", "track_records", "foot_index", "sina_flag",
                "send_flag", "map_area" };
        String[] values = { name, foots, totalTime, lgt, lat, startAddress, endAddress, mileage, maxHeight,
                minHeight, type, snapshot, maxAlt, minAlt, userName, userId, saveFlag, netId, lastTime,
                trackRecords, footIndex, sinaFlag, sendFlag, mapArea };
        ContentValues cv = new ContentValues();
        for (int i = 0; i < cols.length; i++) {
            cv.put(cols[i], values[i]);
        }
        return db.update("lines", cv, "_id = ?", new String[] { lineId });
    }

    /** The continue data under id: name, type, points, records, foots, duration, state, id. */
    public final int updateLine(String name, String type, String points, String records, String foots,
                                String duration, String state, String id) {
        return (int) saveContinueLine(new String[] { name, type, points, records, foots, duration, state, id }, false);
    }

    public final long insertLine(String name, String type, String points, String records, String foots,
                                 String duration, String state, String id) {
        return saveContinueLine(new String[] { name, type, points, records, foots, duration, state, id }, true);
    }

    /** Record list (foots) and line records of a saved line. */
    public final int updateLine(String lineId, String foots, String trackRecords) {
        ContentValues cv = new ContentValues();
        cv.put("foots", foots);
        cv.put("track_records", trackRecords);
        return db.update("lines", cv, "_id = ?", new String[] { lineId });
    }

    public final int updateLineCaches(String lineId, String foots, String trackRecords) {
        return updateLine(lineId, foots, trackRecords);
    }

    public final int updateLineRecordCache(String lineId, String foots) {
        return update("lines", "foots", foots, "_id = ?", lineId);
    }

    public final long updateLineInfo(String lineId, String name, String type, String sinaFlag,
                                     String sendFlag, String mapArea) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("type", type);
        cv.put("sina_flag", sinaFlag);
        cv.put("send_flag", sendFlag);
        cv.put("map_area", mapArea);
        return db.update("lines", cv, "_id = ?", new String[] { lineId });
    }

    public final String[] getLine(String lineId) {
        return row("select " + join(LINE_ROW) + " from lines where _id = ?", lineId);
    }

    public final String[] getLineInfo(String lineId) {
        return getLine(lineId);
    }

    public final String[] queryLineById(String lineId) {
        return getLine(lineId);
    }

    public final String[] getTrack(String lineId) {
        return getLine(lineId);
    }

    public final String getLineRecords(String lineId) {
        return value("select foots from lines where _id = ?", lineId);
    }

    public final String getLineRecordCache(String lineId) {
        return getLineRecords(lineId);
    }

    public final String getLineData(String lineId) {
        return value("select track_records from lines where _id = ?", lineId);
    }

    /**
     * Mileage of a line, "0" when it has none. The line being recorded ("0") has no row yet: its
     * mileage is the sum of its points' distances (index 5).
     */
    public final String getMileage(String lineId) {
        String mileage = "0".equals(lineId) ? value("select sum(p5) from points where line_id = '0'")
                : value("select mileage from lines where _id = ?", lineId);
        return mileage.equals("") ? "0" : mileage;
    }

    /** Record list (foots) and name of a line. */
    public final String[] queryLineData(String lineId) {
        return row("select foots, name from lines where _id = ?", lineId);
    }

    public final String[] queryById(String lineId) {
        return queryLineData(lineId);
    }

    public final Vector<String[]> loadAll() {
        return rows("select " + join(LINE_LIST_ROW) + " from lines order by _id desc");
    }

    public final Vector<String[]> queryAllLines() {
        return loadAll();
    }

    /** Lines the uploader has still to send: upload flag not "1". */
    public final Vector<String[]> getAllTracks() {
        return rows("select " + join(LINE_LIST_ROW) + " from lines where upload_flag <> '1' order by _id desc");
    }

    public final int deleteLine(String lineId) {
        return db.delete("lines", "_id = ?", new String[] { lineId });
    }

    /** Gives the points, foots and records of the recording in progress to a saved line. */
    public final void setLineSaved(String lineId) {
        update("points", "line_id", lineId, "line_id = '0'");
        update("foots", "line_id", lineId, "line_id = '0'");
        update("records", "line_id", lineId, "line_id = '0'");
    }

    /** State: "1" local, "2" being continued, "3" uploading. */
    public final int updateLineState(String lineId, String state) {
        return update("lines", "state", state, "_id = ?", lineId);
    }

    public final int setStatus(String lineId, String state) {
        return updateLineState(lineId, state);
    }

    public final int updateTrackState(String lineId, String state) {
        return updateLineState(lineId, state);
    }

    /** Selection flag: "1" picked for upload. */
    public final int updateStatus(String lineId, String flag) {
        return update("lines", "save_flag", flag, "_id = ?", lineId);
    }

    public final int updateUploadFlag(String lineId, String flag) {
        return update("lines", "upload_flag", flag, "_id = ?", lineId);
    }

    public final int updateTrackMark(String lineId, String mark) {
        return update("lines", "track_mark", mark, "_id = ?", lineId);
    }

    public final int saveTrackServerInfo(String lineId, String serverId, String collectId) {
        ContentValues cv = new ContentValues();
        cv.put("net_id", serverId);
        cv.put("net_collect_id", collectId);
        return db.update("lines", cv, "_id = ?", new String[] { lineId });
    }

    public final int savePointProgress(String lineId, String footServerId, String index) {
        ContentValues cv = new ContentValues();
        cv.put("foot_server_id", footServerId);
        cv.put("point_progress", index);
        return db.update("lines", cv, "_id = ?", new String[] { lineId });
    }

    public final int clearTrackData(String lineId) {
        ContentValues cv = new ContentValues();
        cv.put("track_mark", "");
        cv.put("foot_server_id", "");
        cv.put("point_progress", "0");
        return db.update("lines", cv, "_id = ?", new String[] { lineId });
    }

    /*- Upload progress -------------------------------------------*/

    public final void prepare() {
        createUploadTables(db);
    }

    /** Rows: track id, serialized footprint, server id, index. */
    public final long savePoint(String trackId, String data, String serverId, String index) {
        ContentValues cv = new ContentValues();
        cv.put("track_id", trackId);
        cv.put("data", data);
        cv.put("server_id", serverId);
        cv.put("idx", index);
        return db.insert("uploaded_points", null, cv);
    }

    public final Vector<String[]> getUploadedPoints(String trackId) {
        return rows("select track_id, data, server_id, idx from uploaded_points where track_id = ?", trackId);
    }

    public final int clearUploadedPoints(String trackId) {
        return db.delete("uploaded_points", "track_id = ?", new String[] { trackId });
    }

    /** Rows: track id, serialized record, record id. */
    public final long saveRecord(String trackId, String data, String recordId) {
        ContentValues cv = new ContentValues();
        cv.put("track_id", trackId);
        cv.put("data", data);
        cv.put("record_id", recordId);
        return db.insert("uploaded_records", null, cv);
    }

    public final Vector<String[]> getUploadedRecords(String trackId) {
        return rows("select track_id, data, record_id from uploaded_records where track_id = ?", trackId);
    }

    public final int clearUploadedRecords(String trackId) {
        return db.delete("uploaded_records", "track_id = ?", new String[] { trackId });
    }

    /** Rows: picture server id, record id, track id. */
    public final long saveRecordPicture(String pictureId, String recordId, String trackId) {
        ContentValues cv = new ContentValues();
        cv.put("picture_id", pictureId);
        cv.put("record_id", recordId);
        cv.put("track_id", trackId);
        return db.insert("record_pictures", null, cv);
    }

    public final Vector<String[]> getRecordPictures(String trackId) {
        return rows("select picture_id, record_id, track_id from record_pictures where track_id = ?", trackId);
    }

    public final int clearRecordPictures(String trackId) {
        return db.delete("record_pictures", "track_id = ?", new String[] { trackId });
    }

    /*- Continue data (id "1") -------------------------------------*/

    private long saveContinueLine(String[] v, boolean insert) {
        ContentValues cv = new ContentValues();
        String[] cols = { "name", "type", "points", "records", "foots", "duration", "state" };
        for (int i = 0; i < cols.length; i++) {
            cv.put(cols[i], v[i]);
        }
        if (!insert) {
            return db.update("continue_data", cv, "_id = ?", new String[] { v[7] });
        }
        cv.put("_id", v[7]);
        return db.insert("continue_data", null, cv);
    }

    private String continueValue(String column, String id) {
        return value("select " + column + " from continue_data where _id = ?", id);
    }

    private int saveContinueValue(String column, String data, String id) {
        int count = update("continue_data", column, data, "_id = ?", id);
        if (count <= 0) {
            ContentValues cv = new ContentValues();
            cv.put("_id", id);
            cv.put(column, data);
            count = db.insert("continue_data", null, cv) > 0 ? 1 : 0;
        }
        return count;
    }

    /** Serialized Vector of double[] points. */
    public final String getPointData(String id) {
        return continueValue("points", id);
    }

    public final String getTrackPointData(String id) {
        return getPointData(id);
    }

    public final String getNetPoints(String id) {
        return getPointData(id);
    }

    /** Serialized Vector of LineRecord. */
    public final String getRecordData(String id) {
        return continueValue("records", id);
    }

    public final String getTrackRecordData(String id) {
        return getRecordData(id);
    }

    public final String getFootCache(String id) {
        return getRecordData(id);
    }

    public final String getLocalLines(String id) {
        return getRecordData(id);
    }

    public final String queryRecordData(String id) {
        return getRecordData(id);
    }

    public final int saveTrackRecordData(String data, String id) {
        return saveContinueValue("records", data, id);
    }

    public final int saveFootCache(String data, String id) {
        return saveTrackRecordData(data, id);
    }

    public final int saveLocalLines(String data, String id) {
        return saveTrackRecordData(data, id);
    }

    /** Serialized Vector of String[] record rows. */
    public final String getTrackMarkerData(String id) {
        return continueValue("foots", id);
    }

    public final String getRecordCache(String id) {
        return getTrackMarkerData(id);
    }

    public final String getLocalFootprints(String id) {
        return getTrackMarkerData(id);
    }

    public final int saveTrackMarkerData(String data, String id) {
        return saveContinueValue("foots", data, id);
    }

    public final int saveRecordCache(String data, String id) {
        return saveTrackMarkerData(data, id);
    }

    public final int saveLocalFootprints(String data, String id) {
        return saveTrackMarkerData(data, id);
    }

    public final void clearContinueData() {
        db.delete("continue_data", null, null);
    }

    public final void clearOldData() {
        clearContinueData();
    }

    public final void clearAll() {
        clearContinueData();
    }

    /** Continue data and recording time. */
    public final void clearTempData() {
        clearContinueData();
        db.delete("times", null, null);
    }

    /*- Recording time ---------------------------------------------*/

    /** {total seconds, pause time in seconds}, {"0", "0"} when nothing is stored. */
    public final String[] getTimeRecord(String id) {
        String[] time = row("select total, pause from times where _id = ?", id);
        for (int i = 0; i < time.length; i++) {
            if (time[i].equals("")) {
                time[i] = "0";
            }
        }
        return time;
    }

    public final String[] getTimeInfo(String id) {
        return getTimeRecord(id);
    }

    public final String[] queryLineTime(String id) {
        return getTimeRecord(id);
    }

    public final long insertTime(String total, String pause, String id) {
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("total", total);
        cv.put("pause", pause);
        return db.insert("times", null, cv);
    }

    /** Note the order: the pause time comes first here, as FootPrint passes it. */
    public final int updateTime(String pause, String total, String id) {
        ContentValues cv = new ContentValues();
        cv.put("total", total);
        cv.put("pause", pause);
        return db.update("times", cv, "_id = ?", new String[] { id });
    }

    /*- Drafts -----------------------------------------------------*/

    /** Stores a serialized ItemInfo; lastInsertId gives its id. */
    public final long saveDraft(String userId, String content) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("content", content);
        return db.insert("drafts", null, cv);
    }

    public final long saveRecord(String userId, String content) {
        return saveDraft(userId, content);
    }

    public final long insertRecord(String userId, String content) {
        return saveDraft(userId, content);
    }

    /** Row id of the last insert on this connection. */
    public final int lastInsertId() {
        return Integer.parseInt(value("select last_insert_rowid()"));
    }

    public final int getLastInsertId() {
        return lastInsertId();
    }

    /** Columns: content (serialized ItemInfo), user id, state, id. */
    public final Cursor queryDraft(String id) {
        return db.rawQuery("select content, user_id, state, _id from drafts where _id = ?", new String[] { id });
    }

    public final Cursor queryRecord(String id) {
        return queryDraft(id);
    }

    public final Cursor queryRecords(String id) {
        return queryDraft(id);
    }

    public final Cursor queryByRecordId(String id) {
        return queryDraft(id);
    }

    public final Cursor getRecordCursor(String id) {
        return queryDraft(id);
    }

    /** State: "0" opened or replaced, "1" sending, "2" failed or kept as draft. */
    public final int updateState(int id, String state) {
        return update("drafts", "state", state, "_id = ?", String.valueOf(id));
    }

    public final int updateStatus(int id, String state) {
        return updateState(id, state);
    }

    public final int updateRecordStatus(int id, String state) {
        return updateState(id, state);
    }

    public final int updateRecordState(int id, String state) {
        return updateState(id, state);
    }

    public final int updateSendState(int id, String state) {
        return updateState(id, state);
    }

    public final int updateDraftStatus(int id, String state) {
        return updateState(id, state);
    }

    public final int updateContent(int id, String content) {
        return update("drafts", "content", content, "_id = ?", String.valueOf(id));
    }

    public final int updateRecord(int id, String content) {
        return updateContent(id, content);
    }

    public final int deleteDraft(String id) {
        return db.delete("drafts", "_id = ?", new String[] { id });
    }

    /**
     * A user's drafts not in the given state: key "0" the serialized contents, "1" the ids,
     * "2" the states, all in the same order.
     */
    public final Map<String, Vector<String>> loadDraftLists(String userId, String excludedState) {
        Vector<String> contents = new Vector<String>();
        Vector<String> ids = new Vector<String>();
        Vector<String> states = new Vector<String>();
        for (String[] r : rows("select content, _id, state from drafts where user_id = ? and state <> ? order by _id desc",
                userId, excludedState)) {
            contents.add(r[0]);
            ids.add(r[1]);
            states.add(r[2]);
        }
        Map<String, Vector<String>> map = new HashMap<String, Vector<String>>();
        map.put("0", contents);
        map.put("1", ids);
        map.put("2", states);
        return map;
    }

    /*- Praised ids -------------------------------------------------*/

    /** Type "0" records (or places), "1" footprint lines. */
    public final long addPraise(String userId, String type, String praiseId) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("type", type);
        cv.put("praise_id", praiseId);
        return db.insert("praises", null, cv);
    }

    public final long insertPraiseId(String userId, String type, String praiseId) {
        return addPraise(userId, type, praiseId);
    }

    public final long saveLikedLine(String userId, String type, String lineId) {
        return addPraise(userId, type, lineId);
    }

    public final long insertPoint(String userId, String type, String placeId) {
        return addPraise(userId, type, placeId);
    }

    public final Vector<String> queryPraises(String userId, String type) {
        return column("select praise_id from praises where user_id = ? and type = ?", userId, type);
    }

    public final Vector<String> queryPraiseIds(String userId, String type) {
        return queryPraises(userId, type);
    }

    public final Vector<String> getPraiseIds(String userId, String type) {
        return queryPraises(userId, type);
    }

    public final Vector<String> queryOldData(String userId, String type) {
        return queryPraises(userId, type);
    }

    public final Vector<String> queryPointList(String userId, String type) {
        return queryPraises(userId, type);
    }

    /*- Friends ----------------------------------------------------*/

    public final void createAtFriendsTable() {
        createFriendTable(db);
    }

    public final void checkFriendTable() {
        createFriendTable(db);
    }

    /** flag "1" marks a recently picked friend; latlon is "lat,lon". */
    public final long insertAtFriend(String friendId, String name, String pinyin, String face, String flag,
                                     String mark, String latlon, String owner) {
        ContentValues cv = new ContentValues();
        cv.put("friend_id", friendId);
        cv.put("name", name);
        cv.put("pinyin", pinyin);
        cv.put("face", face);
        cv.put("flag", flag);
        cv.put("mark", mark);
        cv.put("latlon", latlon);
        cv.put("owner", owner);
        return db.insert("friends", null, cv);
    }

    public final long saveFriend(String friendId, String name, String pinyin, String face, String flag,
                                 String mark, String latlon, String owner) {
        return insertAtFriend(friendId, name, pinyin, face, flag, mark, latlon, owner);
    }

    /** Rows: id, friend id, name, pinyin, face, flag, mark, "lat,lon", owner. */
    public final Vector<String[]> queryAtFriends(String owner) {
        return rows("select _id, friend_id, name, pinyin, face, flag, mark, latlon, owner from friends"
                + " where owner = ? order by _id", owner);
    }

    public final Vector<String[]> queryFriends(String owner) {
        return queryAtFriends(owner);
    }

    /**
     * Mode 1 names starting with key, 2 names containing it elsewhere, 3 pinyin starting with key,
     * 4 pinyin containing it elsewhere. Modes 3 and 4 leave out names that contain keyword, so
     * the four results do not overlap.
     */
    public final Vector<String[]> searchAtFriends(String key, int mode, String owner, String keyword) {
        String column = (mode == 1 || mode == 2) ? "name" : "pinyin";
        String where = column + " like ? escape '\\'";
        String start = escapeLike(key) + "%";
        String contain = "%" + escapeLike(key) + "%";
        Vector<String> args = new Vector<String>();
        args.add(owner);
        if (mode == 1 || mode == 3) {
            args.add(start);
        } else {
            where = where + " and not " + column + " like ? escape '\\'";
            args.add(contain);
            args.add(start);
        }
        if (mode == 3 || mode == 4) {
            where = where + " and not name like ? escape '\\'";
            args.add("%" + escapeLike(keyword) + "%");
        }
        return rows("select _id, friend_id, name, pinyin, face, flag, mark, latlon, owner from friends"
                + " where owner = ? and " + where + " order by pinyin", args.toArray(new String[args.size()]));
    }

    public final Vector<String[]> searchFriends(String key, int mode, String owner, String keyword) {
        return searchAtFriends(key, mode, owner, keyword);
    }

    private static String escapeLike(String s) {
        return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /** Number of rows stored for a friend. */
    public final String queryAtFlag(String friendId, String owner) {
        return value("select count(*) from friends where friend_id = ? and owner = ?", friendId, owner);
    }

    public final String findFriendRecord(String friendId, String owner) {
        return queryAtFlag(friendId, owner);
    }

    public final int updateAtFlag(String friendId, String owner, String flag) {
        return update("friends", "flag", flag, "friend_id = ? and owner = ?", friendId, owner);
    }

    public final int updateRecentFlag(String friendId, String owner, String flag) {
        return updateAtFlag(friendId, owner, flag);
    }

    public final int deleteAtFriends(String owner) {
        return db.delete("friends", "owner = ?", new String[] { owner });
    }

    public final int clearFriends(String owner) {
        return deleteAtFriends(owner);
    }

    /*- Message centre -------------------------------------------*/

    /** Unread counts come with the server's message list; nothing of them is kept here. */
    public final void loadUnreadCounts() {
    }

    /*- Settings and flags -----------------------------------------*/

    /** "" when the key is not stored. */
    public final String querySetting(String key) {
        return value("select value from settings where key = ?", key);
    }

    public final int updateSetting(String key, String value) {
        return update("settings", "value", value, "key = ?", key);
    }

    public final long insertSetting(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        return db.insert("settings", null, cv);
    }

    public final String queryFlag(String key) {
        return value("select value from flags where key = ?", key);
    }

    public final int updateFlag(String key, String value) {
        return update("flags", "value", value, "key = ?", key);
    }

    public final long insertFlag(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        return db.insert("flags", null, cv);
    }

    /*- Request cache ----------------------------------------------*/

    public final long insertCache(String version, String time, int userId, int type, int page, int size,
                                  String data, int subKey, String extra) {
        ContentValues cv = new ContentValues();
        cv.put("version", version);
        cv.put("time", time);
        cv.put("user_id", userId);
        cv.put("type", type);
        cv.put("page", page);
        cv.put("size", size);
        cv.put("data", data);
        cv.put("sub_key", subKey);
        cv.put("extra", extra);
        return db.insert("caches", null, cv);
    }

    /** Column 0 is the cached data. */
    public final Cursor queryCache(int userId, int type, int page, int size, int subKey) {
        return db.rawQuery("select data, time, version, _id from caches where user_id = ? and type = ?"
                        + " and page = ? and size = ? and sub_key = ? order by _id desc",
                new String[] { String.valueOf(userId), String.valueOf(type), String.valueOf(page),
                        String.valueOf(size), String.valueOf(subKey) });
    }

    public final int updateCache(int userId, int type, int subKey, int page, int size, String time, String data) {
        ContentValues cv = new ContentValues();
        cv.put("page", page);
        cv.put("size", size);
        cv.put("time", time);
        cv.put("data", data);
        return db.update("caches", cv, "user_id = ? and type = ? and sub_key = ? and page = ? and size = ?",
                new String[] { String.valueOf(userId), String.valueOf(type), String.valueOf(subKey),
                        String.valueOf(page), String.valueOf(size) });
    }
}
