/*
 * Stores cached records for users in one SQLite table inside cacheData.db, reached through a
 * single shared helper from getInstance. Each record carries a dataId, userId, dataType,
 * createDate and a text payload in dataCache. Callers insert, update by row id, look up one record
 * by user, dataId and createDate, list by user and type, or delete by id, by a list of ids, or by
 * user and type. Every operation brackets its work between the inherited openDatabase and
 * closeDatabase calls and uses the inherited db field in between.
 */
package com.solnevik.union.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.database2.BaseDbHelper;
import com.solnevik.union.entitys.CacheDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有缓存数据
 */
public class CacheDbHelper extends BaseDbHelper {
    public final static String VIDEO_TYPE = "video";
    public final static String VIDEO_JAVA_TYPE = "videojava";

    private static final String DB_NAME = "cacheData.db";
    private static final int DB_VERSION = 1;

    private final String TABLE_NAME = "cacheData";

    /**
     * Shared helper built lazily by getInstance; once set, every later call returns it, whatever
     * context is passed.
     */
    private static CacheDbHelper instance;
    private Context context;

    private CacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Double-checked locking means only the first call builds the helper. A null context falls
     * back to the application context of CrashApplication, while a non-null one is used as given
     * and ignored on later calls.
     */
    public static CacheDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheDbHelper.class) {
                if (instance == null) {
                    Context appContext = context == null ? CrashApplication.getInstance().getApplicationContext() : context;
                    instance = new CacheDbHelper(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * 修改数据对象
     */
    public void updateData(CacheDataModel item) {
        // Writes every mapped column except backup2 onto the row whose id equals item.getId(), so
        // backup2 keeps its stored value; an id with no matching row changes nothing.
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("dataId", item.getDataId());
        values.put("userId", item.getUserId());
        values.put("dataCache", item.getDataCache());
        values.put("dataType", item.getDataType());
        values.put("createDate", item.getCreateDate());
        values.put("time", item.getTime());
        values.put("queryId", item.getQueryId());
        values.put("oldmyClassId", item.getOldmyClassId());
        String[] whereStr = new String[1];
        whereStr[0] = String.valueOf(item.getId());
        db.update(TABLE_NAME, values, "id=?", whereStr);
        closeDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is assigned by SQLite on insert and all other columns are declared TEXT; backup1 and
        // backup2 are extra text columns alongside the mapped fields.
        String sql = "CREATE TABLE "
                + TABLE_NAME
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,dataId TEXT,userId TEXT,dataCache TEXT,dataType TEXT,time TEXT,queryId TEXT,oldmyClassId TEXT,"
                + "backup1 TEXT,backup2 TEXT,createDate TEXT)";
        db.execSQL(sql);
    }

    /**
     * 插入数据对象
     */
    public void insertData(CacheDataModel item) {
        // id is not put, so SQLite assigns the next autoincrement value; no check is made for an
        // existing row with the same dataId and user, so repeated calls add separate rows.
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("dataId", item.getDataId());
        values.put("userId", item.getUserId());
        values.put("dataCache", item.getDataCache());
        values.put("dataType", item.getDataType());
        values.put("createDate", item.getCreateDate());
        values.put("time", item.getTime());
        values.put("queryId", item.getQueryId());
        values.put("oldmyClassId", item.getOldmyClassId());
        // backup2 is set only here, not in updateData, so only a fresh insert gives it a value.
        values.put("backup2", item.getBackup2());
        db.insert(TABLE_NAME, null, values);
        closeDatabase();
    }

    /**
     * Returns the first row whose dataId and userId match exactly and whose createDate contains
     * the given text, or null when none match; backup2 is not read into the result.
     */
    public CacheDataModel queryData(String userId, String dataId, String createDate) {
        openDatabase();
        String sql = "select * from " + TABLE_NAME + " where dataId = ?" + " and " + "createDate like ?" + " and userId = ?";
        // createDate is wrapped in % wildcards, so createDate "ab" becomes %ab% and matches any
        // stored date containing ab, and a null createDate becomes %null%. String.valueOf turns a
        // null id into the text null, which matches only rows storing that literal text.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(dataId), "%" + createDate + "%", String.valueOf(userId)});
        CacheDataModel cacheDataModel = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                cacheDataModel = new CacheDataModel();
                cacheDataModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                cacheDataModel.setDataId(cursor.getString(cursor.getColumnIndex("dataId")));
                cacheDataModel.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                cacheDataModel.setDataCache(cursor.getString(cursor.getColumnIndex("dataCache")));
                cacheDataModel.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
                cacheDataModel.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
                cacheDataModel.setTime(cursor.getString(cursor.getColumnIndex("time")));
                cacheDataModel.setQueryId(cursor.getString(cursor.getColumnIndex("queryId")));
                cacheDataModel.setOldmyClassId(cursor.getString(cursor.getColumnIndex("oldmyClassId")));
            }
            cursor.close();
        }
        closeDatabase();

        return cacheDataModel;
    }

    /**
     * Returns up to limit rows for the user and data type in the table's default order, with
     * backup2 filled in, or an empty list, never null, when none match.
     */
    public List<CacheDataModel> listByUserAndType(String userId, String dataType, int limit) {
        openDatabase();
        // limit is concatenated into the SQL rather than bound; in SQLite a limit of 0 returns no
        // rows and a negative limit returns all matching rows.
        String sql = "select * from " + TABLE_NAME + " where userId = ?" + " and " + "dataType = ?" + " limit " + limit;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(dataType)});

        List<CacheDataModel> mList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                {
                    cursor.moveToFirst();
                    // Walks from the first row until past the last, building and adding one model
                    // per row.
                    while (!cursor.isAfterLast()) {
                        CacheDataModel cacheDataModel = new CacheDataModel();
                        cacheDataModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        cacheDataModel.setDataId(cursor.getString(cursor.getColumnIndex("dataId")));
                        cacheDataModel.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        cacheDataModel.setDataCache(cursor.getString(cursor.getColumnIndex("dataCache")));
                        cacheDataModel.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
                        cacheDataModel.setCreateDate(cursor.getString(cursor.getColumnIndex("createDate")));
                        cacheDataModel.setTime(cursor.getString(cursor.getColumnIndex("time")));
                        cacheDataModel.setQueryId(cursor.getString(cursor.getColumnIndex("queryId")));
                        cacheDataModel.setOldmyClassId(cursor.getString(cursor.getColumnIndex("oldmyClassId")));
                        cacheDataModel.setBackup2(cursor.getString(cursor.getColumnIndex("backup2")));

                        mList.add(cacheDataModel);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();
        }

        closeDatabase();

        return mList;
    }

    public void deleteByUserAndType(String userId, String dataType) {
        openDatabase();
        // An empty or null userId deletes rows of the given data type for all users; otherwise
        // only that user's rows of that type are removed.
        if (TextUtils.isEmpty(userId)) {
            db.execSQL("delete from " + TABLE_NAME + " where dataType = ?", new Object[]{String.valueOf(dataType)});
        } else {
            db.execSQL("delete from " + TABLE_NAME + " where userId = ?" + " and " + "dataType = ?", new Object[]{userId, String.valueOf(dataType)});
        }
        closeDatabase();
    }

    public void deleteById(int id) {
        openDatabase();
        // The id is embedded in the statement as a quoted literal instead of being bound as an
        // argument.
        db.execSQL("delete from " + TABLE_NAME + " where id = " + "\"" + id + "\"");
        closeDatabase();
    }

    /**
     * Deletes the ids inside one transaction; a null or empty list returns without opening the
     * database. If any delete throws, setTransactionSuccessful is skipped, so endTransaction rolls
     * back every delete of the batch and the exception is only printed.
     */
    public void deleteByIds(List<String> ids) {
        if (null != ids && ids.size() > 0) {
            openDatabase();
            if (null != db) {
                db.beginTransaction();
                try {
                    for (int i = 0; i < ids.size(); i++) {
                        db.delete(TABLE_NAME, "id=?", new String[]{ids.get(i)});
                    }

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    db.endTransaction();
                }
            }
            closeDatabase();
        }//end if
    }

    /**
     * DB_VERSION is 1 and no upgrade steps run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
