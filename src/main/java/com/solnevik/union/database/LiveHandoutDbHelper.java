/*
 * Keeps per-user records of live-lecture handout downloads in the liveHandoutData table of
 * materialdata.db. saveEntity adds a record only when no row yet exists for the same user and
 * lectureId, checked through exists; listByUserId and findByLectureAndUser map rows back into
 * entities; updateReadPlan sets the stored readPlan of one row, and deleteByUserId removes a
 * user's rows. Each call wraps its query between the inherited openDatabase and closeDatabase, so
 * a nested call such as exists inside saveEntity opens and closes on its own before the outer work
 * opens again.
 */
package com.solnevik.union.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solnevik.union.database2.BaseDbHelper;
import com.solnevik.union.entitys.MaterialsDataEntiy;
import com.tencent.live.entitys.LiveHandoutDbDataEntiy;

import java.util.ArrayList;
import java.util.List;

public class LiveHandoutDbHelper extends BaseDbHelper {
    public static final String TABLE_NAME = "liveHandoutData";
    private static final String DB_NAME = "materialdata.db";
    private static final int DB_VERSION = 1;
    /**
     * Built on the first getInstance call and reused afterwards.
     */
    private static LiveHandoutDbHelper instance;
    public static int STATUS_NONE = 0;
    public static int STATUS_WAITING = 1;
    public static int STATUS_DOWNLOADING = 2;
    public static int STATUS_FINISHED = 3;
    public static int STATUS_FAILED = 4;

    public LiveHandoutDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The context must be non-null while no instance exists, since its application context is
     * taken; later calls ignore the argument.
     */
    public static LiveHandoutDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LiveHandoutDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns every row of the user as entities, or an empty list when none match; classId and the
     * type columns are not read.
     */
    public List<LiveHandoutDbDataEntiy> listByUserId(String userId) {

        openDatabase();
        String sql = "select * from " + TABLE_NAME + " where userId = ?";
        // String.valueOf turns a null userId into the text null, matching only rows that store
        // that literal text.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});

        List<LiveHandoutDbDataEntiy> mList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        LiveHandoutDbDataEntiy materialsDataEntiy = new LiveHandoutDbDataEntiy();
                        materialsDataEntiy.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        materialsDataEntiy.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        materialsDataEntiy.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        materialsDataEntiy.setLiveId(cursor.getString(cursor.getColumnIndex("liveId")));
                        materialsDataEntiy.setDownType(cursor.getInt(cursor.getColumnIndex("downType")));
                        materialsDataEntiy.setLectureId(cursor.getString(cursor.getColumnIndex("lectureId")));
                        materialsDataEntiy.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
                        materialsDataEntiy.setReadPlan(cursor.getInt(cursor.getColumnIndex("readPlan")));
                        materialsDataEntiy.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                        materialsDataEntiy.setLoadPath(cursor.getString(cursor.getColumnIndex("loadPath")));
                        mList.add(materialsDataEntiy);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        }

        closeDatabase();

        return mList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // downType is declared TEXT but read back with getInt; readPlan and downloadState default
        // to 0 when an insert does not supply them.
        String sql = "CREATE TABLE " + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,liveId TEXT,title TEXT,classId TEXT,lectureId TEXT,downType TEXT,readPlan INTEGER default 0," +
                "createTime TEXT,downloadState INTEGER default 0,loadPath TEXT,type1 TEXT,type2 TEXT,type3 TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Issues the same CREATE TABLE statement as onCreate.
        String sql = "CREATE TABLE " + TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,liveId TEXT,title TEXT,classId TEXT,lectureId TEXT,downType TEXT,readPlan INTEGER default 0," +
                "createTime TEXT,downloadState INTEGER default 0,loadPath TEXT,type1 TEXT,type2 TEXT,type3 TEXT)";
        db.execSQL(sql);
    }

    public void saveEntity(LiveHandoutDbDataEntiy item) {
        // Inserts only for a non-null item whose userId and lectureId pair is not stored yet;
        // exists opens and closes the database on its own before this method opens it.
        if (item != null && !exists(item.getUserId(), item.getLectureId())) {
            try {
                openDatabase();
                ContentValues cv = new ContentValues();
                // An empty or null userId skips the insert, though the database is still opened
                // and closed.
                if (!TextUtils.isEmpty(item.getUserId())) {
                    cv.put("downType", item.getDownType());
                    cv.put("userId", item.getUserId());
                    cv.put("lectureId", item.getLectureId());
                    cv.put("downloadState", item.getDownloadState());
                    cv.put("loadPath", item.getLoadPath());
                    cv.put("title", item.getTitle());
                    cv.put("liveId", item.getLiveId());
                    cv.put("createTime", item.getCreateTime());
                    cv.put("readPlan", item.getReadPlan());
                    db.insert(TABLE_NAME, null, cv);
                }
                closeDatabase();
            } catch (Exception e) {
                // Any failure is printed and swallowed, so callers get no signal that the row was
                // not saved.
                e.printStackTrace();
            }
        }
    }

    /**
     * True when at least one row has both the lectureId and the userId; null arguments become the
     * text null before matching.
     */
    public boolean exists(String userId, String lectureId) {
        openDatabase();
        String sql = "select * from " + TABLE_NAME + " where lectureId = ?" + " and " + "userId = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(lectureId), String.valueOf(userId)});
        boolean exist = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exist = true;
            }
            cursor.close();
        }
        closeDatabase();
        return exist;
    }

    public LiveHandoutDbDataEntiy findByLectureAndUser(String lectureId, String userId) {
        openDatabase();
        String sql = "select * from " + TABLE_NAME + " where lectureId = ?" + " and " + "userId = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(lectureId), String.valueOf(userId)});

        // Created before the query, so a missing row yields an entity with default field values
        // instead of null.
        LiveHandoutDbDataEntiy materialsDataEntiy = new LiveHandoutDbDataEntiy();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                materialsDataEntiy.setId(cursor.getInt(cursor.getColumnIndex("id")));
                materialsDataEntiy.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                materialsDataEntiy.setDownType(cursor.getInt(cursor.getColumnIndex("downType")));
                materialsDataEntiy.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                materialsDataEntiy.setLectureId(cursor.getString(cursor.getColumnIndex("lectureId")));
                materialsDataEntiy.setDownloadState(cursor.getInt(cursor.getColumnIndex("downloadState")));
                materialsDataEntiy.setReadPlan(cursor.getInt(cursor.getColumnIndex("readPlan")));
                materialsDataEntiy.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                materialsDataEntiy.setLoadPath(cursor.getString(cursor.getColumnIndex("loadPath")));
                materialsDataEntiy.setLiveId(cursor.getString(cursor.getColumnIndex("liveId")));
            }
            cursor.close();
        }
        closeDatabase();
        return materialsDataEntiy;
    }

    public void updateReadPlan(MaterialsDataEntiy item) {
        openDatabase();
        // Matches the row by userId and uses the item's datumId as the lectureId. Example:
        // readPlan 40, userId u1 and datumId L7 set readPlan to 40 on the row for u1 and L7; the
        // value is bound as the string 40 and stored through the column's INTEGER affinity.
        db.execSQL("update " + TABLE_NAME + " SET " + "readPlan" + " = ?" + " where " + "userId" + " = ?"
                + " and lectureId = ?" + ";",
                new Object[]{String.valueOf(item.getReadPlan()), String.valueOf(item.getUserId()), String.valueOf(item.getDatumId())});
        closeDatabase();
    }

    public void deleteByUserId(String userId) {
        openDatabase();
        // An empty or null userId deletes nothing, though the database is still opened and closed.
        if (!TextUtils.isEmpty(userId)) {
            db.execSQL("delete from " + TABLE_NAME + " WHERE userId" + "=?;", new Object[]{userId});
        }
        closeDatabase();
    }
}
