/*
 * Exercises FootprintDatabase on Robolectric's SQLite, opening it before each test and closing it
 * after. The tests cover drafts moved through status and state updates, records counted per
 * footprint, track points that getPoints stops returning once their line is saved, and an
 * at-friend table searched by pinyin or hanzi.
 */
package com.zenvitia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class FootprintDatabaseTest {
    private FootprintDatabase db;

    @Before
    public void setUp() {
        db = new FootprintDatabase(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void draftIsSavedReadAndListedInTheDraftBox() {
        db.saveDraft("7", "serialized-item");
        // The new draft's row id, passed on as an int or a string depending on the call.
        int id = db.lastInsertId();
        db.updateRecordStatus(id, "2");

        Cursor cursor = db.queryDraft(String.valueOf(id));
        cursor.moveToNext();
        assertEquals("serialized-item", cursor.getString(0));
        cursor.close();

        // After status "2" the draft is listed: key "0" holds the stored text and key "1" the
        // matching id at the same position.
        Map<String, Vector<String>> lists = db.loadDraftLists("7", "0");
        assertEquals("serialized-item", lists.get("0").get(0));
        assertEquals(String.valueOf(id), lists.get("1").get(0));

        // State "0" drops the draft from the list.
        db.updateState(id, "0");
        assertEquals(0, db.loadDraftLists("7", "0").get("0").size());
        db.deleteDraft(String.valueOf(id));
        // Once deleted, the same id is no longer found through queryRecord.
        assertFalse(db.queryRecord(String.valueOf(id)).moveToNext());
    }

    @Test
    public void recordOfAFootIsSavedAndReadBack() {
        long footId = db.insertPoint(new String[] { "3", "30.5", "120.1", "0", "0", "1700000000",
                "1", "0", "0", "", "first", "30.49", "120.09", "0", "0", "0", "0" });
        long recordId = db.insertRecord("", "3", "a note", "/sd/pic.jpg", String.valueOf(footId), "false", "false");

        // The returned array does not follow the insert argument order: index 4 is the foot id, 5
        // the note and 6 the picture path.
        String[] record = db.getRecord(String.valueOf(recordId));
        assertEquals(String.valueOf(footId), record[4]);
        assertEquals("a note", record[5]);
        assertEquals("/sd/pic.jpg", record[6]);
        // The count comes back as a string; deleteRecord returns 1 for the one row removed, after
        // which the count is "0".
        assertEquals("1", db.getFootRecordCount(String.valueOf(footId)));
        assertEquals(1, db.getRecordsByFoot(String.valueOf(footId)).size());
        assertEquals(1, db.deleteRecord(String.valueOf(recordId)));
        assertEquals("0", db.getFootRecordCount(String.valueOf(footId)));
    }

    @Test
    public void trackPointsBelongToTheirLineOnceSaved() {
        // Fourteen input slots, while each point read back also carries its row id at index 14.
        double[] point = new double[14];
        point[0] = 30.5;
        point[1] = 120.1;
        point[4] = 1700000000;
        point[5] = 12.5;
        long pointId = db.insertPoint(point);
        assertEquals(1, db.getPoints().size());

        String[] values = new String[33];
        java.util.Arrays.fill(values, "0");
        values[0] = "morning walk";
        long lineId = db.insertLine(values);
        // Saving the line moves the pending point onto it, so queryTrackPoints returns it and
        // getPoints becomes empty.
        db.setLineSaved(String.valueOf(lineId));

        Vector<double[]> points = db.queryTrackPoints(String.valueOf(lineId));
        assertEquals(1, points.size());
        assertEquals(12.5, points.get(0)[5], 0);
        assertEquals(pointId, (long) points.get(0)[14]);
        assertEquals(0, db.getPoints().size());
        assertEquals("morning walk", db.getLineInfo(String.valueOf(lineId))[0]);
    }

    @Test
    public void atFriendsAreFoundByPinyin() {
        db.createAtFriendsTable();
        db.insertAtFriend("11", "\u5f20\u4e09", "zhangsan", "face", "0", "0", "30.1,120.2", "7");
        db.insertAtFriend("12", "\u674e\u56db", "lisi", "face", "0", "0", "0", "7");

        // A "zh" search matches only zhangsan; searches are scoped by the last insert value, so
        // "8" finds nothing. Row index 1 is the friend id and index 7 the location text.
        Vector<String[]> byPinyin = db.searchAtFriends("zh", 3, "7", "zh");
        assertEquals(1, byPinyin.size());
        assertEquals("11", byPinyin.get(0)[1]);
        assertEquals("30.1,120.2", byPinyin.get(0)[7]);
        assertEquals(1, db.searchAtFriends("\u674e", 1, "7", "\u674e").size());
        assertEquals(0, db.searchAtFriends("zh", 3, "8", "zh").size());
    }
}
