/*
 * Keeps a SQLite cache of offline courses in five tables: classes, their chapters, the lesson
 * videos of each chapter, download tasks, and a map from a class id to a newer one. One shared
 * helper comes from getInstance. Most methods bracket their work between openDatabase, which opens
 * the writable handle only when its counter reaches one, and closeDatabase. saveOfflineCourse
 * writes lesson, chapter and class rows in that order. Several read methods prune rows left
 * without children or files. Delete methods remove a cached video folder only when a single lesson
 * row with that id and expireDate remains.
 */
package com.solnevik.union.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.view.View;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.google.gson.Gson;
import com.solnevik.union.R;
import com.solnevik.union.entitys.CommDataOfDb;
import com.solnevik.union.entitys.DownloadMovieItem;
import com.solnevik.union.entitys.EMyClassFile;
import com.solnevik.union.entitys.EOffChapterFlle;
import com.solnevik.union.entitys.EOffDetall;
import com.solnevik.union.entitys.StringJsonBean;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.view.dialog.CommonDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// 组网校课程缓存表属性类
public class CourseDatabase extends BaseDbHelper {

    /**
     * Replaced on every getInstance call, so it holds the last context passed in. openDatabase
     * uses it only to show the low-space and disk-full dialogs, and skips them while it is null.
     */
    private static Context appContext; // 上下文

    private static final String DB_NAME = "unionschool.db"; //数据库名称
    /**
     * Raising this makes the helper run onUpgrade, which only handles moves from 1, 2 or 3 to 4. A
     * new version therefore needs its own branches there, and onCreate must create the same
     * columns a fully upgraded database has.
     */
    private static final int DB_VERSION = 4; // 数据库版本
    /**
     * The single shared helper. openDatabase sets it back to null when opening fails, so the next
     * getInstance builds a fresh one.
     */
    private static CourseDatabase instance; // 数据库实例化
    private final String myClassTable = "EMyClassFile"; // 我的课程表
    private final String chapterTable = "EOffChapterFlle";// 课程对应的章节表
    private final String detailTable = "EOffDetall"; // 课程章节视频详细表
    /**
     * Download rows have no unique constraint. insertDownload keeps one row per courseId,
     * chapterId, myClassId, teacherId and userId by counting matches before it inserts.
     */
    private final String downloadTable = "DownloadMovieItem";// 下载表
    private final String commTable = "CommDatatable";// 扩展表

    // 构造函数
    private CourseDatabase(Context context) {
        // Passes the fixed file name and version to the base helper, with no cursor factory.
        super(context, DB_NAME, null, DB_VERSION);
    }
    /**
     * 新建表语句
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // 我的课程表
        if (!tableExists(db, myClassTable)) {
            // Only this table, the download table and the mapping table get an autoincrement key.
            // A class row is identified by myClassId, teacherId and userId together, and
            // saveMyClass enforces that by counting first.
            db.execSQL("CREATE TABLE "
                    + myClassTable
                    + "(idAuto INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "myClassId TEXT,"
                    + "myClassName TEXT," +
                    "teacherId TEXT," +
                    "teacherName TEXT," +
                    "yearTf TEXT," +
                    "downCount TEXT," +
                    "expireDate TEXT," +
                    "userId TEXT,"
                    + "stringJson TEXT)");
        }
        // id here is the chapter id and is not unique on its own. saveChapter allows one row per
        // id and userId, so the same chapter can appear once per user.
        if (!tableExists(db, chapterTable)) {
            db.execSQL("CREATE TABLE "
                    + chapterTable
                    + "(id INTEGER ,"
                    + "chapterName TEXT,"
                    + "myClassId TEXT," +
                    "teacherId TEXT," +
                    "yearTf TEXT," +
                    "expireDate TEXT," +
                    "orders TEXT," +
                    "userId TEXT,"
                    + "stringJson TEXT)");
        }
        // id is the lesson id. It repeats across users, and may repeat with different expireDate
        // values. countDetails counts rows with equal id and expireDate to decide whether a cached
        // video folder can go. orderId holds a file path whose existence the read methods test.
        if (!tableExists(db, detailTable)) {
            db.execSQL("CREATE TABLE "
                    + detailTable
                    + "(id INTEGER ,"
                    + "courseName TEXT,"
                    + "chapterId TEXT,"
                    + "myClassId TEXT,"
                    + "teacherId TEXT,"
                    + "yearTf TEXT,"
                    + "orderId TEXT," +
                    "expireDate TEXT," +
                    "VID TEXT," +
                    "userId TEXT,"
                    +  "stringJson TEXT)");
        }
        // progressCount, currentProgress and uuid use the type name number, which SQLite accepts
        // with numeric affinity. The read methods fetch the two progress columns as long values.
        if (!tableExists(db, downloadTable)) {
            db.execSQL("CREATE TABLE "
                    + downloadTable
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "courseId TEXT," +
                    "courseName TEXT," +
                    "chapterName TEXT," +
                    "chapterId TEXT," +
                    "myClassId TEXT," +
                    "myClassName TEXT," +
                    "teacherId TEXT," +
                    "teacherName TEXT," +
                    "yearTf TEXT," +
                    "orderId TEXT," +
                    "expireDate TEXT," +
                    "progressCount number," +
                    "currentProgress number," +
                    "downloadState INTEGER," +
                    "downloadUrl TEXT," +
                    "percentage TEXT," +
                    "uuid number," +
                    "VID TEXT," +
                    "bitRate INTEGER," +
                    "orders TEXT," +
                    "userId TEXT,"
                    +  "stringJson TEXT)");
        }
        // Maps a myClassId to a newMyClassId. saveCommData keeps at most one row per myClassId and
        // fills only those two columns.
        if (!tableExists(db, commTable)) {
            db.execSQL("CREATE TABLE "
                    + commTable
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "myClassId TEXT,"
                    + "newMyClassId TEXT," +
                    "field1 TEXT," +
                    "field2 TEXT)");
        }
    }
    /**
     * 数据库版本变动
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //升级成第4版本数据库
        if (oldVersion == 1 && newVersion == 4) {
            //1.DownloadMovieItem表增加orders字段
            db.execSQL("alter table " + downloadTable + " add orders varchar default ''");
            //2.EOffChapterFlle表增加orders字段
            db.execSQL("alter table " + chapterTable + " add orders varchar default ''");
            //3.DownloadMovieItem表增加userId字段
            db.execSQL("alter table " + downloadTable + " add userId varchar default ''");
            //4.EOffChapterFlle表增加userId字段
            db.execSQL("alter table " + chapterTable + " add userId varchar default ''");
            //5.EOffDetall表增加userId字段
            db.execSQL("alter table " + detailTable + " add userId varchar default ''");
            //6.EMyClassFile表增加userId字段
            db.execSQL("alter table " + myClassTable + " add userId varchar default ''");
            //7.增加一列表CommDatatable
            if (!tableExists(db, commTable)) {
                // This branch adds orders, userId and stringJson columns. The version 2 branch
                // skips only the orders columns, and the version 3 branch adds only stringJson.
                // Existing rows receive the default empty text in each added column. Any other
                // pair of old and new versions runs no statement at all. The mapping table's
                // columns repeat those of onCreate, and tableExists keeps the CREATE from failing
                // when the table is already there.
                db.execSQL("CREATE TABLE "
                        + commTable
                        + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "myClassId TEXT,"
                        + "newMyClassId TEXT," +
                        "field1 TEXT," +
                        "field2 TEXT)");
            }
            //8.DownloadMovieItem表增加stringJson字段
            db.execSQL("alter table " + downloadTable + " add stringJson varchar default ''");
            //9.EMyClassFile表增加stringJson字段
            db.execSQL("alter table " + myClassTable + " add stringJson varchar default ''");
            //10.EOffChapterFlle表增加stringJson字段
            db.execSQL("alter table " + chapterTable + " add stringJson varchar default ''");
            //11.EOffDetall表增加stringJson字段
            db.execSQL("alter table " + detailTable + " add stringJson varchar default ''");
        } else if (oldVersion == 2 && newVersion == 4) {
            //升级成第4版本数据库
            //3.DownloadMovieItem表增加userId字段
            db.execSQL("alter table " + downloadTable + " add userId varchar default ''");
            //4.EOffChapterFlle表增加userId字段
            db.execSQL("alter table " + chapterTable + " add userId varchar default ''");
            //5.EOffDetall表增加userId字段
            db.execSQL("alter table " + detailTable + " add userId varchar default ''");
            //6.EMyClassFile表增加userId字段
            db.execSQL("alter table " + myClassTable + " add userId varchar default ''");
            //7.增加一列表CommDatatable
            if (!tableExists(db, commTable)) {
                // Same statement as in the version 1 branch. The branches do not fall through into
                // one another, so a change to the version 4 schema has to be repeated in all three
                // branches and in onCreate.
                db.execSQL("CREATE TABLE "
                        + commTable
                        + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "myClassId TEXT,"
                        + "newMyClassId TEXT," +
                        "field1 TEXT," +
                        "field2 TEXT)");
            }
            //8.DownloadMovieItem表增加stringJson字段
            db.execSQL("alter table " + downloadTable + " add stringJson varchar default ''");
            //9.EMyClassFile表增加stringJson字段
            db.execSQL("alter table " + myClassTable + " add stringJson varchar default ''");
            //10.EOffChapterFlle表增加stringJson字段
            db.execSQL("alter table " + chapterTable + " add stringJson varchar default ''");
            //11.EOffDetall表增加stringJson字段
            db.execSQL("alter table " + detailTable + " add stringJson varchar default ''");
        } else if (oldVersion == 3 && newVersion == 4) {
            //升级成第4版本数据库
            //8.DownloadMovieItem表增加stringJson字段
            db.execSQL("alter table " + downloadTable + " add stringJson varchar default ''");
            //9.EMyClassFile表增加stringJson字段
            db.execSQL("alter table " + myClassTable + " add stringJson varchar default ''");
            //10.EOffChapterFlle表增加stringJson字段
            db.execSQL("alter table " + chapterTable + " add stringJson varchar default ''");
            //11.EOffDetall表增加stringJson字段
            db.execSQL("alter table " + detailTable + " add stringJson varchar default ''");
        }
    }
    /**
     * 数据库实例化
     *
     * @param context
     * @return
     */
    public static synchronized CourseDatabase getInstance(Context context) {
        // The whole method is synchronized on the class, so only one caller at a time reaches this
        // check. A helper is built only when none exists yet or openDatabase has reset instance to
        // null.
        if (instance == null) {
            synchronized (CourseDatabase.class) {
                if (instance == null) {
                    // Only the context from the call that builds the helper reaches the base
                    // constructor. Later calls change appContext alone.
                    instance = new CourseDatabase(context);
                }
            }
        }
        // Set even when the instance already exists, so dialogs raised by openDatabase attach to
        // the most recent caller's context.
        appContext = context;
        return instance;
    }
    /**
     * 打开数据库
     *
     * @return 获取数据库
     */
    @Override
    public synchronized SQLiteDatabase openDatabase() {
        // openCount comes from the base class and rises on every call, whatever happens below.
        // Only the call that takes it to 1 checks free space and fetches the writable database.
        // Every other call just returns the current database field.
        if (openCount.incrementAndGet() == 1) {
            // 当引用计数是1的时候打开数据库
            Long availableSize = FileUtils.getAvailableSdSize();//单位mb
            // Below 1 MB only a warning dialog appears, and its click listener does nothing. The
            // open still goes ahead.
            if (appContext != null && availableSize != null && availableSize < 1) {
                CommonDialog.showOneButtonDialogByResIdDefault(appContext,
                        R.string.prompt_message, "可用空间仅" + availableSize +
                                "MB,为保证文件正常下载，建议及时清理手机内存！",
                        R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
            }
            try {
                // On success the inherited database field holds the writable handle that every
                // query method in this class reads after checking it for null.
                database = getWritableDatabase();
            } catch (SQLiteFullException e) {
                e.printStackTrace();
                // Dropping the singleton makes the next getInstance build a new helper. The
                // database field is not assigned on this path.
                instance = null;
                String msg = "cpkjbz:" + e.toString();
                if (appContext != null) {
                    // A full disk gets its own dialog from a string resource, shown only when a
                    // context is known. Other failures below are only logged.
                    CommonDialog.showOneButtonDialogByResIdDefault(appContext, R.string.prompt_message,
                            appContext.getString(R.string.common_string_offcapacity), R.string.confirm,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any other open failure also clears the singleton, but shows no dialog.
                instance = null;
            }
        }
        return database;
    }

    /**
     * Removes a video's cached folder on a new thread, so the caller returns before any file is
     * gone and gets no result. The folder name comes from two last characters. The base is id
     * without its last character, and the last character of expireDate (0, 1 or 2) maps to suffix
     * 2, 1 or 3. Example: id abcd1 with an expireDate ending in 0 gives base abcd, bitrate 0 and
     * folder name abcd2.
     */
    private void deleteDownloadedVideo(final String id, final String expireDate) {
        new Thread() {
            public void run() {
                // A null or empty id does nothing. The callers shown check VID and expireDate for
                // null before calling.
                if (id != null && id.length() > 0) {
                    //视频基准id(一个视频),三码率对应
                    String mId = id.substring(0, id.length() - 1);
                    //码率
                    int bitrate;
                    // Takes only the final character of expireDate. Anything other than 0, 1 or 2
                    // there gives bitrate -1.
                    String date = expireDate.substring(expireDate.length() - 1, expireDate.length());
                    switch (date) {
                        case "0":
                            bitrate = 0;
                            break;
                        case "1":
                            bitrate = 1;
                            break;
                        case "2":
                            bitrate = 2;
                            break;
                        default:
                            bitrate = -1;
                            break;
                    }
                    String velocityId = null;
                    // There is no case for -1, so velocityId stays null for that bitrate.
                    switch (bitrate) {
                        case 0:
                            velocityId = mId + "2";
                            break;
                        case 1:
                            velocityId = mId + "1";
                            break;
                        case 2:
                            velocityId = mId + "3";
                            break;
                    }
                    String allPath = null;
                    // When the SDK client has no download directory, no path is looked up and
                    // nothing is deleted.
                    if (PolyvSDKClient.getInstance().getDownloadDir() != null) {
                        allPath = FileUtils.findSubDirectory(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath(), velocityId);
                    }
                    // Only a path returned by the lookup is deleted. An IOException from the
                    // recursive delete is logged and ends the thread.
                    if (allPath != null) {
                        File file = new File(allPath);
                        try {
                            FileUtils.deleteRecursively(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }
    /**
     * 统计该课视频相同的数量
     *
     * @return
     */
    private int countDetails(String id, String expireDate) {
        // Called by deleteDetail, deleteChapter and deleteMyClass while their own cursor is open.
        // openDatabase only fetches a handle when its counter reaches 1, so this reuses the same
        // one. The count spans all users: a video also cached for another user's lesson row gives
        // a count above 1, and its folder stays.
        openDatabase();
        int size = 0;
        if (database != null) {
            // The order by has no effect on the result. Only the number of matching rows is used.
            String sql = "select * from " + detailTable + " where id =? and expireDate =? order by expireDate asc";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(expireDate)});
            // An empty result leaves size at 0, which callers treat like any count other than 1.
            if (cursor != null && cursor.getCount() > 0) {
                size = cursor.getCount();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
        return size;
    }
    /**
     * 递归删除文件
     *
     * @param file
     */
    public void deleteRecursively(File file) {
        // A file is deleted directly. A directory has its children removed depth-first before
        // itself, because File.delete cannot remove a non-empty directory. A path that is neither
        // file nor directory is left alone, and the boolean results of delete are ignored.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles returns null when the directory cannot be listed. That case and an empty
            // directory both go straight to deleting the directory itself.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFile.length; i++) {
                deleteRecursively(childFile[i]);
            }
            file.delete();
        }
    }

    /**
     * @return
     * @Title: getAllDownloads
     * @Description: 获取所有下载表数据
     */
    public CopyOnWriteArrayList<DownloadMovieItem> getAllDownloads() {
        // Returns the download rows of every user, in table order. They come in a copy-on-write
        // list, whose iterators are not disturbed by later adds or removes. queryId and
        // oldMyClassId come from stringJson, and rows without readable JSON get empty strings for
        // both.
        openDatabase();
        CopyOnWriteArrayList<DownloadMovieItem> mdown = new CopyOnWriteArrayList<>();
        if (database != null) {
            String sql = "select * from " + downloadTable;
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            // On an empty result moveToFirst fails and leaves the cursor after the last row. The
            // loop body then never runs and an empty list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StringJsonBean javaBean = parseStringJson(cursor);
                String queryId = "";
                String oldMyClassId = "";
                if (javaBean != null) {
                    queryId = javaBean.getQueryId();
                    oldMyClassId = javaBean.getOldmyClassId();
                }
                // id, orderId, the two progress values and percentage are set separately after
                // construction, from the same row.
                DownloadMovieItem detall = new DownloadMovieItem(
                        cursor.getString(cursor.getColumnIndex("courseId")),
                        cursor.getString(cursor.getColumnIndex("courseName")),
                        cursor.getString(cursor.getColumnIndex("chapterName")),
                        cursor.getString(cursor.getColumnIndex("chapterId")),
                        cursor.getString(cursor.getColumnIndex("myClassId")),
                        cursor.getString(cursor.getColumnIndex("myClassName")),
                        cursor.getString(cursor.getColumnIndex("teacherId")),
                        cursor.getString(cursor.getColumnIndex("teacherName")),
                        cursor.getString(cursor.getColumnIndex("yearTf")),
                        cursor.getString(cursor.getColumnIndex("expireDate")),
                        cursor.getInt(cursor.getColumnIndex("downloadState")),
                        cursor.getString(cursor.getColumnIndex("downloadUrl")),
                        cursor.getString(cursor.getColumnIndex("VID")),
                        cursor.getInt(cursor.getColumnIndex("bitRate")),
                        cursor.getString(cursor.getColumnIndex("orders")),
                        cursor.getString(cursor.getColumnIndex("userId")),
                        queryId,
                        oldMyClassId);
                // getColumnIndex returns -1 for a missing column, and reading index -1 throws.
                // Every column named here must therefore exist in the table, which is why upgrades
                // add the later columns to old databases.
                detall.setId(cursor.getInt(cursor.getColumnIndex("id")));
                detall.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                detall.setProgressCount(cursor.getLong(cursor.getColumnIndex("progressCount")));
                detall.setCurrentProgress(cursor.getLong(cursor.getColumnIndex("currentProgress")));
                detall.setPercentage(cursor.getString(cursor.getColumnIndex("percentage")));
                mdown.add(detall);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
        return mdown;
    }
    /**
     * 根据章节Id获取课程包
     *
     * @param chapterId
     * @return 课程包
     */
    public List<EOffDetall> getDetailsByChapter(String chapterId) {
        // Loads one chapter's lessons for all users and tidies up as it reads. With no lesson rows
        // it deletes the chapter row of that id for every user. A lesson whose orderId path no
        // longer exists on disk is deleted through deleteDetail instead of returned.
        openDatabase();
        List<EOffDetall> chapters = new ArrayList<>();
        if (database != null) {
            String sql = "select * from " + detailTable + " where chapterId =? order by expireDate asc";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(chapterId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            } else { //没数据删除此记录
                // The chapter table is matched on id, which saveOfflineCourse fills with the
                // chapter id. The loop below then runs zero times.
                database.execSQL("delete from " + chapterTable + " where id =?",
                        new Object[]{String.valueOf(chapterId)});
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EOffDetall chapterFlle = new EOffDetall();
                StringJsonBean javaBean = parseStringJson(cursor);
                String queryId = "";
                String oldMyClassId = "";
                if (javaBean != null) {
                    queryId = javaBean.getQueryId();
                    oldMyClassId = javaBean.getOldmyClassId();
                }
                // The id is read as an integer and turned back into text, so a numeric id keeps
                // its value but loses any leading zeros.
                chapterFlle.setId("" + cursor.getInt(cursor.getColumnIndex("id")));
                chapterFlle.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
                chapterFlle.setChapterId(cursor.getString(cursor.getColumnIndex("chapterId")));
                chapterFlle.setMyClassId(cursor.getString(cursor.getColumnIndex("myClassId")));
                chapterFlle.setTeacherId(cursor.getString(cursor.getColumnIndex("teacherId")));
                chapterFlle.setYearTf(cursor.getString(cursor.getColumnIndex("yearTf")));
                chapterFlle.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                chapterFlle.setExpireDate(cursor.getString(cursor.getColumnIndex("expireDate")));
                chapterFlle.setOuterVideoId(cursor.getString(cursor.getColumnIndex("VID")));
                chapterFlle.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                chapterFlle.setQueryId(queryId);
                chapterFlle.setOldmyClassId(oldMyClassId);
                // orderId is treated as a file path, and a null orderId skips the check and keeps
                // the lesson. deleteDetail opens the database one level deeper. It removes this
                // user's rows for the lesson and, if it was the last copy, the cached folder,
                // while this cursor is still open.
                if (chapterFlle.getOrderId() != null && !new File(chapterFlle.getOrderId()).exists()) {
                    deleteDetail(//异常文件删除
                            chapterFlle.getMyClassId(),
                            chapterFlle.getTeacherId(),
                            chapterFlle.getChapterId(),
                            chapterFlle.getId(),
                            chapterFlle.getUserId());
                } else {
                    chapters.add(chapterFlle);
                }
                cursor.moveToNext();
            }
            // Re-sorts by the integer before the first && in expireDate, because the SQL order
            // compares text. Example: expireDate values 10&&a and 3&&b come back from SQL as 10
            // then 3, and the swap puts 3 first. Equal ranks are never swapped. A null expireDate
            // throws NullPointerException here, which is not caught.
            for (int i = 0; i < chapters.size() - 1; i++) {
                for (int j = i + 1; j < chapters.size(); j++) {
                    int rankI = 0;
                    int rankJ = 0;
                    try {
                        // Only NumberFormatException is caught. A value with no digits before &&
                        // therefore ranks 0 and sorts first. For example, &&x splits into an empty
                        // first part, which fails to parse.
                        rankI = Integer.valueOf(chapters.get(i).getExpireDate().split("&&")[0]);
                    } catch (NumberFormatException e) {
                    }
                    try {
                        rankJ = Integer.valueOf(chapters.get(j).getExpireDate().split("&&")[0]);
                    } catch (NumberFormatException e) {
                    }
                    if (rankI > rankJ) {
                        EOffDetall a = chapters.get(j);
                        chapters.set(j, chapters.get(i));
                        chapters.set(i, a);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
        return chapters;
    }
    /**
     * 根据用户Id获取所有课程
     *
     * @param userId
     * @return
     */
    public List<EOffDetall> getDetailsByUser(String userId) {
        // Reads, prunes and sorts like getDetailsByChapter, but across all chapters of one user.
        // It deletes no chapter row when nothing is found.
        openDatabase();
        List<EOffDetall> chapters = new ArrayList<>();
        if (database != null) {
            String sql = "select * from " + detailTable + " where userId =? order by expireDate asc";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EOffDetall chapterFlle = new EOffDetall();
                StringJsonBean javaBean = parseStringJson(cursor);
                String queryId = "";
                String oldMyClassId = "";
                if (javaBean != null) {
                    queryId = javaBean.getQueryId();
                    oldMyClassId = javaBean.getOldmyClassId();
                }
                chapterFlle.setId("" + cursor.getInt(cursor.getColumnIndex("id")));
                chapterFlle.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
                chapterFlle.setChapterId(cursor.getString(cursor.getColumnIndex("chapterId")));
                chapterFlle.setMyClassId(cursor.getString(cursor.getColumnIndex("myClassId")));
                chapterFlle.setTeacherId(cursor.getString(cursor.getColumnIndex("teacherId")));
                chapterFlle.setYearTf(cursor.getString(cursor.getColumnIndex("yearTf")));
                chapterFlle.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                chapterFlle.setExpireDate(cursor.getString(cursor.getColumnIndex("expireDate")));
                chapterFlle.setOuterVideoId(cursor.getString(cursor.getColumnIndex("VID")));
                chapterFlle.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                chapterFlle.setQueryId(queryId);
                chapterFlle.setOldmyClassId(oldMyClassId);
                if (chapterFlle.getOrderId() != null && !new File(chapterFlle.getOrderId()).exists()) {
                    deleteDetail(//异常文件删除
                            chapterFlle.getMyClassId(),
                            chapterFlle.getTeacherId(),
                            chapterFlle.getChapterId(),
                            chapterFlle.getId(),
                            chapterFlle.getUserId());
                } else {
                    chapters.add(chapterFlle);
                }
                cursor.moveToNext();
            }
            // Same expireDate rank sort as getDetailsByChapter: a pairwise swap pass costing n
            // times n comparisons for n lessons.
            for (int i = 0; i < chapters.size() - 1; i++) {
                for (int j = i + 1; j < chapters.size(); j++) {
                    int rankI = 0;
                    int rankJ = 0;
                    try {
                        rankI = Integer.valueOf(chapters.get(i).getExpireDate().split("&&")[0]);
                    } catch (NumberFormatException e) {
                    }
                    try {
                        rankJ = Integer.valueOf(chapters.get(j).getExpireDate().split("&&")[0]);
                    } catch (NumberFormatException e) {
                    }
                    if (rankI > rankJ) {
                        EOffDetall a = chapters.get(j);
                        chapters.set(j, chapters.get(i));
                        chapters.set(i, a);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
        return chapters;
    }
    /**
     * myClassId 用户绑定
     *
     * @param myClassId myClassId
     * @param userId    用户id
     */
    public void updateMyClassUser(String myClassId, String userId) {
        // Rebinds every class row with this myClassId to userId, whatever teacher or user it had.
        // Chapter, lesson and download rows are untouched and have their own update methods.
        openDatabase();
        if (database != null) {
            database.execSQL("update " + myClassTable
                    +
                    " SET userId =?" +
                    " where myClassId=?;",
                    new Object[]{String.valueOf(userId), String.valueOf(myClassId)});
        }
        closeDatabase();
    }
    /**
     * myDown 用户绑定
     *
     * @param courseId 唯一Id
     * @param userId   用户id
     */
    public void updateDownloadUser(String courseId, String userId) {
        // Changes userId on all download rows of this courseId, across chapters, classes and
        // users. The five-column key used by insertDownload is not applied here.
        openDatabase();
        if (database != null) {
            database.execSQL("update " + downloadTable
                    +
                    " SET userId =?" +
                    " where courseId=?;",
                    new Object[]{String.valueOf(userId), String.valueOf(courseId)});
        }
        closeDatabase();
    }
    /**
     * 章节顺序更新
     *
     * @param id     章节id
     * @param orders 顺序(id)
     */
    public void updateChapterOrders(String id, String orders) {
        // orders is stored as text, but the chapter and download queries sort it with CAST(orders
        // as int), so it should hold digits. The update applies to this chapter id for every user.
        openDatabase();
        if (database != null) {
            database.execSQL("update " + chapterTable
                    +
                    " SET orders =?" +
                    " where id=?;",
                    new Object[]{String.valueOf(orders), String.valueOf(id)});
        }
        closeDatabase();
    }
    /**
     * 章节用户绑定
     *
     * @param chapterId 章节id
     * @param userId    用户id
     */
    public void updateChapterUser(String chapterId, String userId) {
        // Rebinds all chapter rows with this id. A chapter that existed for two users ends up with
        // both rows under the new user, which saveChapter's id-plus-user check then no longer
        // tells apart.
        openDatabase();
        if (database != null) {
            database.execSQL("update " + chapterTable
                    +
                    " SET userId =?" +
                    " where id=?;",
                    new Object[]{String.valueOf(userId), String.valueOf(chapterId)});
        }
        closeDatabase();
    }
    /**
     * 插入下载表
     *
     * @param downloadMovieItem
     * @return 插入结果
     */
    public boolean insertDownload(DownloadMovieItem downloadMovieItem) {
        // Returns true only when a new row is inserted. A row that already exists for the same
        // five key columns, a caught error, or a missing database all give false. The count and
        // the insert are separate statements, not wrapped in a transaction.
        boolean result = false;
        openDatabase();
        if (database != null) {
            Cursor cursor = null;
            String CountS = "select count(*) from " + downloadTable
                    +
                    " WHERE courseId=?" +
                    " and chapterId=?" +
                    " and myClassId=?" +
                    " and teacherId=?" +
                    " and userId=?;";//需要区分用户
            try {
                // String.valueOf turns a null getter result into the text null. A null userId
                // therefore only matches rows whose userId is that text, not rows holding SQL
                // NULL.
                cursor = database.rawQuery(CountS, new String[]{
                        String.valueOf(downloadMovieItem.getCourseId()),
                        String.valueOf(downloadMovieItem.getChapterId()),
                        String.valueOf(downloadMovieItem.getMyClassId()),
                        String.valueOf(downloadMovieItem.getTeacherId()),
                        String.valueOf(downloadMovieItem.getUserId())});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // count(*) always yields exactly one row, so this loop runs once. ConntNum is
                    // the number of matching downloads.
                    int ConntNum = cursor.getInt(0);
                    if (ConntNum <= 0) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("courseId", downloadMovieItem.getCourseId());
                        contentValues.put("courseName", downloadMovieItem.getCourseName());
                        contentValues.put("chapterName", downloadMovieItem.getChapterName());
                        contentValues.put("chapterId", downloadMovieItem.getChapterId());
                        contentValues.put("myClassId", downloadMovieItem.getMyClassId());
                        contentValues.put("myClassName", downloadMovieItem.getMyClassName());
                        contentValues.put("teacherId", downloadMovieItem.getTeacherId());
                        contentValues.put("teacherName", downloadMovieItem.getTeacherName());
                        contentValues.put("yearTf", downloadMovieItem.getYearTf());
                        contentValues.put("orderId", downloadMovieItem.getOrderId());
                        contentValues.put("expireDate", downloadMovieItem.getExpireDate());
                        contentValues.put("progressCount", downloadMovieItem.getProgressCount());
                        contentValues.put("currentProgress", downloadMovieItem.getCurrentProgress());
                        contentValues.put("downloadState", downloadMovieItem.getDownloadState());
                        contentValues.put("downloadUrl", downloadMovieItem.getDownloadUrl());
                        contentValues.put("percentage", downloadMovieItem.getPercentage());
                        contentValues.put("VID", downloadMovieItem.getOuterVideoId());
                        contentValues.put("bitRate", downloadMovieItem.getBitRate());
                        contentValues.put("orders", downloadMovieItem.getOrders());
                        contentValues.put("userId", downloadMovieItem.getUserId());  //需要区分用户
                        // The stored text must equal the text that buildStringJson produces later
                        // for the same queryId and oldMyClassId. Updates and deletes match on it,
                        // or on the empty text of rows from before version 4.
                        contentValues.put("stringJson", buildStringJson(//构建json数据
                                downloadMovieItem.getQueryId(),
                                downloadMovieItem.getOldmyClassId()));
                        // The row id that insert returns is not checked, so result becomes true
                        // once the insert has run without throwing.
                        database.insert(downloadTable, null, contentValues);
                        result = true;
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        closeDatabase();
        return result;
    }
    /**
     * 判断表是否存在
     *
     * @param db
     * @param name
     * @return 是否存在
     */
    public boolean tableExists(SQLiteDatabase db, String name) {
        // Returns false for a null name and whenever the query throws, so an error reads the same
        // as a missing table.
        boolean result = false;
        if (name == null) {
            return false;
        }
        try {
            SQLiteDatabase database;
            // onCreate and onUpgrade pass in their own db. Only a null db makes this method ask
            // the helper for a readable database.
            if (db == null) {
                database = getReadableDatabase();
            } else {
                database = db;
            }
            String sql = "select count(*) as c from Sqlite_master "
                    + " where type ='table' and name =? ";
            // The trimmed name must match the stored table name exactly. count(*) gives one row,
            // so the first moveToNext finds it whenever the query runs.
            Cursor cursor = database.rawQuery(sql, new String[]{name.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 更新下载的进度
     *
     * @param loaditem
     */
    public void updateDownloadProgress(DownloadMovieItem loaditem) {
        // Writes orderId, progress, percentage, URL and state onto the row with the item's five
        // key columns. The JSON is rebuilt from the item's current queryId and oldMyClassId. If
        // those differ from what insertDownload stored, and the stored text is not empty, no row
        // matches and nothing is written. stringJson itself is never rewritten here.
        openDatabase();
        if (database != null) {
            String stringJson=buildStringJson(//构建json数据
                    loaditem.getQueryId(),
                    loaditem.getOldmyClassId());
            database.execSQL(
                    "UPDATE " + downloadTable
                            + " SET " + "orderId=?"
                            + ","   + "currentProgress=?"
                            + "," + "percentage=?"
                            + "," +    "downloadUrl=?"
                            + ","+     "progressCount=?"
                            + "," +     "downloadState=?"
                            + " WHERE courseId=?"
                            + " and chapterId=?"
                            +  " and myClassId=?"
                            +  " and teacherId=?"
                            +  " and userId=?"
                            +  " and (stringJson=? or stringJson='');",
                    new Object[]{
                            String.valueOf(loaditem.getOrderId()),
                            loaditem.getCurrentProgress(),
                            String.valueOf(loaditem.getPercentage()),
                            String.valueOf(loaditem.getDownloadUrl()),
                            loaditem.getProgressCount(),
                            loaditem.getDownloadState(),
                            String.valueOf(loaditem.getCourseId()),
                            String.valueOf(loaditem.getChapterId()),
                            String.valueOf(loaditem.getMyClassId()),
                            String.valueOf(loaditem.getTeacherId()),
                            String.valueOf(loaditem.getUserId()),
                            stringJson});
        }
        closeDatabase();
    }
    /**
     * 离线课程
     *
     * @param courseId
     * @param courseName
     * @param chapterName
     * @param chapterId
     * @param myClassId
     * @param myClassName
     * @param teacherId
     * @param teacherName
     * @param yearTf
     * @param orderId
     * @param expireDate
     * @param VID
     * @param orders
     * @param userId
     * @param queryId
     * @param oldMyClassId
     */
    public void saveOfflineCourse(
            String courseId, String courseName, String chapterName, String chapterId,
            String myClassId, String myClassName, String teacherId, String teacherName,
            String yearTf, String orderId, String expireDate, String VID,
            String orders, String userId, String queryId, String oldMyClassId) {

        //1.saveDetail
        EOffDetall offDetall = new EOffDetall(courseId, courseName, "" + chapterId, myClassId,
                teacherId, yearTf, orderId, expireDate, VID, userId, queryId, oldMyClassId);
        // Caches one lesson with its chapter and class, in three steps. Each save inserts only
        // when no row with its key exists, so repeating this call for the same lesson and user
        // adds nothing. The lesson is saved first so the count taken for the class below already
        // includes it. chapterId is concatenated into text, so a null becomes the text null.
        saveDetail(offDetall);

        //2.saveChapter
        EOffChapterFlle offChapterFlle = new EOffChapterFlle(chapterId, chapterName, myClassId,
                teacherId, yearTf, expireDate, orders, userId, queryId, oldMyClassId);
        // The chapter row takes chapterId as its id. getDetailsByChapter later uses that id to
        // delete the chapter once no lesson points to it.
        saveChapter(offChapterFlle);

        //3.saveMyClass
        EMyClassFile myClassFile;
        // Counts this user's lessons for the class and teacher to fill downCount. Example: the
        // first lesson saved for a new class gives 1. saveMyClass skips a class row that already
        // exists, so the stored count is the one from the first save and later saves do not
        // refresh it.
        openDatabase();
        String sql = "select * from " + detailTable
                + " where myClassId =?" +
                " and teacherId =?" +
                " and userId =?";

        if (database != null) {
            Cursor cursor = database.rawQuery(sql, new String[]{
                    String.valueOf(myClassId), String.valueOf(teacherId), String.valueOf(userId)});
            // A null cursor gives the text 0. The count is stored as text either way.
            myClassFile = new EMyClassFile(myClassId, myClassName, teacherId, teacherName,
                    yearTf, cursor != null ? cursor.getCount() + "" : 0 + "", //下载数
                    expireDate, userId, queryId, oldMyClassId);
            saveMyClass(myClassFile);
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
    }

    /**
     * 根据章节Id获取课程包
     *
     * @param chapterId
     * @param userId
     * @return 课程包
     */
    public List<EOffDetall> getDetailsByChapterAndUser(String chapterId, String userId) {
        // Per-user form of getDetailsByChapter: the query, the empty-chapter deletion and the
        // orderId pruning are all limited to userId, so other users' rows are left alone. The
        // result uses the same expireDate rank order.
        openDatabase();
        List<EOffDetall> chapters = new ArrayList<>();
        if (database != null) {
            String sql = "select * from " + detailTable + " where chapterId =? and userId=? order by expireDate asc";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(chapterId), String.valueOf(userId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            } else { //没数据删除此记录
                // Only this user's chapter row is removed when the user has no lessons left in it.
                database.execSQL("delete from " + chapterTable + " where id =? and userId=?",
                        new Object[]{String.valueOf(chapterId), String.valueOf(userId)});
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EOffDetall chapterFlle = new EOffDetall();
                StringJsonBean javaBean = parseStringJson(cursor);
                String queryId = "";
                String oldMyClassId = "";
                if (javaBean != null) {
                    queryId = javaBean.getQueryId();
                    oldMyClassId = javaBean.getOldmyClassId();
                }
                chapterFlle.setId("" + cursor.getInt(cursor.getColumnIndex("id")));
                chapterFlle.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
                chapterFlle.setChapterId(cursor.getString(cursor.getColumnIndex("chapterId")));
                chapterFlle.setMyClassId(cursor.getString(cursor.getColumnIndex("myClassId")));
                chapterFlle.setTeacherId(cursor.getString(cursor.getColumnIndex("teacherId")));
                chapterFlle.setYearTf(cursor.getString(cursor.getColumnIndex("yearTf")));
                chapterFlle.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                chapterFlle.setExpireDate(cursor.getString(cursor.getColumnIndex("expireDate")));
                chapterFlle.setOuterVideoId(cursor.getString(cursor.getColumnIndex("VID")));
                chapterFlle.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                chapterFlle.setQueryId(queryId);
                chapterFlle.setOldmyClassId(oldMyClassId);
                if (chapterFlle.getOrderId() != null && !new File(chapterFlle.getOrderId()).exists()) {
                    deleteDetail(//异常文件删除
                            chapterFlle.getMyClassId(),
                            chapterFlle.getTeacherId(),
                            chapterFlle.getChapterId(),
                            chapterFlle.getId(),
                            chapterFlle.getUserId());
                } else {
                    chapters.add(chapterFlle);
                }
                cursor.moveToNext();
            }
            for (int i = 0; i < chapters.size() - 1; i++) {
                for (int j = i + 1; j < chapters.size(); j++) {
                    int rankI = 0;
                    int rankJ = 0;
                    try {
                        rankI = Integer.valueOf(chapters.get(i).getExpireDate().split("&&")[0]);
                    } catch (NumberFormatException e) {
                    }
                    try {
                        rankJ = Integer.valueOf(chapters.get(j).getExpireDate().split("&&")[0]);
                    } catch (NumberFormatException e) {
                    }
                    if (rankI > rankJ) {
                        EOffDetall a = chapters.get(j);
                        chapters.set(j, chapters.get(i));
                        chapters.set(i, a);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
        return chapters;
    }
    /**
     * 删除下载表数据
     * @param downloadMovieItem
     */
    public void deleteDownload(DownloadMovieItem downloadMovieItem) {
        // Deletes only database rows matching the item's key, where stringJson equals the rebuilt
        // JSON or is empty. Cached files on disk are not touched here.
        openDatabase();
        if (database != null) {
            String stringJson=buildStringJson(//构建json数据
                    downloadMovieItem.getQueryId(),
                    downloadMovieItem.getOldmyClassId());
            database.execSQL("delete from " + downloadTable
                    + " WHERE courseId=?"
                    + " and chapterId=?"
                    + " and myClassId=?"
                    + " and teacherId=?"
                    + " and userId=?"
                    + " and (stringJson=? or stringJson='');",
                    new Object[]{
                            String.valueOf(downloadMovieItem.getCourseId()),
                            String.valueOf(downloadMovieItem.getChapterId()),
                            String.valueOf(downloadMovieItem.getMyClassId()),
                            String.valueOf(downloadMovieItem.getTeacherId()),
                            String.valueOf(downloadMovieItem.getUserId()),
                            stringJson}); //需要区分用户
        }
        closeDatabase();
    }
    /**
     * 保存章节视频
     *
     * @param eOffDetall
     */
    private void saveDetail(EOffDetall eOffDetall) {
        // Inserts a lesson at most once per id and userId. A second save with the same pair keeps
        // the first row's values, including expireDate and orderId. Only SQLiteFullException is
        // caught, so other errors propagate to saveOfflineCourse after the cursor is closed.
        openDatabase();
        if (database != null) {
            String CountS = "select count(*)" + "from " + detailTable
                    + " where id =?"
                    + " and userId =?";
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(CountS, new String[]{
                        String.valueOf(eOffDetall.getId()), String.valueOf(eOffDetall.getUserId())});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int ConntNum = cursor.getInt(0);
                    if (ConntNum <= 0) {
                        String stringJson=buildStringJson(//构建json数据
                                eOffDetall.getQueryId(),
                                eOffDetall.getOldmyClassId());
                        ContentValues contentValues = new ContentValues();
                        // The id arrives as text but lands in an INTEGER column. SQLite's affinity
                        // stores numeric text as an integer, which the read methods fetch with
                        // getInt.
                        contentValues.put("id", eOffDetall.getId());
                        contentValues.put("courseName", eOffDetall.getCourseName());
                        contentValues.put("chapterId", eOffDetall.getChapterId());
                        contentValues.put("myClassId", eOffDetall.getMyClassId());
                        contentValues.put("teacherId", eOffDetall.getTeacherId());
                        contentValues.put("yearTf", eOffDetall.getYearTf());
                        contentValues.put("orderId", eOffDetall.getOrderId());
                        contentValues.put("expireDate", eOffDetall.getExpireDate());
                        contentValues.put("VID", eOffDetall.getOuterVideoId());
                        contentValues.put("userId", eOffDetall.getUserId());  //需要区分用户
                        contentValues.put("stringJson", stringJson);  //构建json数据
                        database.insert(detailTable, null, contentValues);
                    }
                    cursor.moveToNext();
                }
            } catch (SQLiteFullException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        closeDatabase();
    }

    /**
     * myDetall 用户绑定
     *
     * @param detallId myDetallId
     * @param userId    用户id
     */
    public void updateDetailUser(String detallId, String userId) {
        // Rebinds every lesson row with this id, across all users and chapters.
        openDatabase();
        if (database != null) {
            database.execSQL("update " + detailTable
                    +
                    " SET userId =?" +
                    " where id=?;",
                    new Object[]{String.valueOf(userId), String.valueOf(detallId)});
        }
        closeDatabase();
    }
    /**
     * 查询课程包
     *
     * @return 我的课程包
     */
    public List<EMyClassFile> getAllMyClasses() {
        // 创建一个集合存放EMyClassFile对象
        openDatabase();
        // Reads every class row of every user, unordered. downCount comes back as the text stored
        // when the row was first saved.
        List<EMyClassFile> myClassFiles = new ArrayList<EMyClassFile>();
        if (database != null) {
            String selectSQL = "select * from " + myClassTable;
            Cursor cursor = null;
            try {
                // There is no catch here. A read error reaches the caller after the finally block
                // closes the cursor.
                cursor = database.rawQuery(selectSQL, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst(); //移动到首位
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EMyClassFile myClassFile = new EMyClassFile();
                    StringJsonBean javaBean = parseStringJson(cursor);
                    String queryId = "";
                    String oldMyClassId = "";
                    if (javaBean != null) {
                        queryId = javaBean.getQueryId();
                        oldMyClassId = javaBean.getOldmyClassId();
                    }
                    myClassFile.setIdAuto(cursor.getInt(cursor.getColumnIndex("idAuto")));
                    myClassFile.setMyClassId(cursor.getString(cursor.getColumnIndex("myClassId")));
                    myClassFile.setMyClassName(cursor.getString(cursor.getColumnIndex("myClassName")));
                    myClassFile.setTeacherId(cursor.getString(cursor.getColumnIndex("teacherId")));
                    myClassFile.setTeacherName(cursor.getString(cursor.getColumnIndex("teacherName")));
                    myClassFile.setYearTf(cursor.getString(cursor.getColumnIndex("yearTf")));
                    myClassFile.setDownCount(cursor.getString(cursor.getColumnIndex("downCount")));
                    myClassFile.setExpireDate(cursor.getString(cursor.getColumnIndex("expireDate")));
                    myClassFile.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    myClassFile.setQueryId(queryId);
                    myClassFile.setOldmyClassId(oldMyClassId);
                    myClassFiles.add(myClassFile);
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        closeDatabase();
        return myClassFiles;
    }
    /**
     * 查询当前用户
     *
     * @param userId 用户Id
     * @return 下载表集合
     */
    public CopyOnWriteArrayList<DownloadMovieItem> getDownloadsByUser(String userId) {
        openDatabase();
        // Sorts by orders as an integer, so 10 follows 9. An empty or non-numeric orders value
        // casts to 0 and sorts first.
        String sql = "select * from " + downloadTable + " where userId =? order by CAST(orders as int) asc"; //需要区分用户
        CopyOnWriteArrayList<DownloadMovieItem> mdown = new CopyOnWriteArrayList<>();
        if (database != null) {
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StringJsonBean javaBean = parseStringJson(cursor);
                String queryId = "";
                String oldMyClassId = "";
                if (javaBean != null) {
                    queryId = javaBean.getQueryId();
                    oldMyClassId = javaBean.getOldmyClassId();
                }
                DownloadMovieItem detall = new DownloadMovieItem(
                        cursor.getString(cursor.getColumnIndex("courseId")),
                        cursor.getString(cursor.getColumnIndex("courseName")),
                        cursor.getString(cursor.getColumnIndex("chapterName")),
                        cursor.getString(cursor.getColumnIndex("chapterId")),
                        cursor.getString(cursor.getColumnIndex("myClassId")),
                        cursor.getString(cursor.getColumnIndex("myClassName")),
                        cursor.getString(cursor.getColumnIndex("teacherId")),
                        cursor.getString(cursor.getColumnIndex("teacherName")),
                        cursor.getString(cursor.getColumnIndex("yearTf")),
                        cursor.getString(cursor.getColumnIndex("expireDate")),
                        cursor.getInt(cursor.getColumnIndex("downloadState")),
                        cursor.getString(cursor.getColumnIndex("downloadUrl")),
                        cursor.getString(cursor.getColumnIndex("VID")),
                        cursor.getInt(cursor.getColumnIndex("bitRate")),
                        cursor.getString(cursor.getColumnIndex("orders")),
                        cursor.getString(cursor.getColumnIndex("userId")),
                        queryId,
                        oldMyClassId);
                detall.setId(cursor.getInt(cursor.getColumnIndex("id")));
                detall.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                detall.setProgressCount(cursor.getLong(cursor.getColumnIndex("progressCount")));
                detall.setCurrentProgress(cursor.getLong(cursor.getColumnIndex("currentProgress")));
                detall.setPercentage(cursor.getString(cursor.getColumnIndex("percentage")));
                mdown.add(detall);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
        return mdown;
    }
    /**
     * 删除缓存课时数据
     *
     * @param myClassId  课程Id
     * @param teacherId  教师Id
     * @param chapterId  章节Id
     * @param id         课时Id
     * @param userId     用户Id
     */
    public void deleteDetail(String myClassId, String teacherId, String chapterId, String id, String userId) {
        // Removes one lesson for one user. When no other row anywhere shares its id and
        // expireDate, it also removes the cached video folder. The count must run before the
        // DELETE below, or the row would no longer be counted and the folder would never go.
        // Example: if two users cached lesson 7 with the same expireDate, deleting it for one user
        // counts 2 and keeps the folder.
        openDatabase();
        if (database != null) {
            String sql = "select * from " + detailTable + // 需要区分用户
                    " where id =? and userId =? order by expireDate asc";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(userId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor != null
                        && cursor.getString(cursor.getColumnIndex("expireDate")) != null
                        && cursor.getString(cursor.getColumnIndex("VID")) != null) {
                    // Each of this user's rows for the lesson is checked against its own
                    // expireDate. A count of 1 means this row alone holds that video.
                    int count = countDetails(id, cursor.getString(cursor.getColumnIndex("expireDate")));
                    if (count == 1) {//只剩一个取消缓存
                        // Runs on its own thread. The rows below are deleted at once, whether or
                        // not the folder is gone yet.
                        deleteDownloadedVideo(
                                cursor.getString(cursor.getColumnIndex("VID")),
                                cursor.getString(cursor.getColumnIndex("expireDate")));
                    }
                }
                cursor.moveToNext();
            }
            // Deletes every row of this id for the user, including rows skipped above for a null
            // VID or expireDate.
            database.execSQL("delete from " + detailTable + " where id =?and userId = ?",
                    new Object[]{String.valueOf(id), String.valueOf(userId)});
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
    }
    /**
     * 查询课程包
     *
     * @param userId 用户Id
     * @return 字段
     */
    public List<EMyClassFile> getMyClassesByUser(String userId) {
        // Same mapping as getAllMyClasses, limited to one user. Rows that gained userId through an
        // upgrade hold the empty text until rebound, and only an empty userId returns them.
        openDatabase();
        List<EMyClassFile> myClassFiles = new ArrayList<EMyClassFile>();
        if (database != null) {
            String sql = "select * from " + myClassTable + " where userId = ?"; // 需要区分用户
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, new String[]{String.valueOf(userId)}); // 需要区分用户
                if (cursor!=null && cursor.getCount() > 0) {
                    cursor.moveToFirst(); //移动到首位
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    EMyClassFile myClassFile = new EMyClassFile();
                    StringJsonBean javaBean = parseStringJson(cursor);
                    String queryId = "";
                    String oldMyClassId = "";
                    if (javaBean != null) {
                        queryId = javaBean.getQueryId();
                        oldMyClassId = javaBean.getOldmyClassId();
                    }
                    myClassFile.setIdAuto(cursor.getInt(cursor.getColumnIndex("idAuto")));
                    myClassFile.setMyClassId(cursor.getString(cursor.getColumnIndex("myClassId")));
                    myClassFile.setMyClassName(cursor.getString(cursor.getColumnIndex("myClassName")));
                    myClassFile.setTeacherId(cursor.getString(cursor.getColumnIndex("teacherId")));
                    myClassFile.setTeacherName(cursor.getString(cursor.getColumnIndex("teacherName")));
                    myClassFile.setYearTf(cursor.getString(cursor.getColumnIndex("yearTf")));
                    myClassFile.setDownCount(cursor.getString(cursor.getColumnIndex("downCount")));
                    myClassFile.setExpireDate(cursor.getString(cursor.getColumnIndex("expireDate")));
                    myClassFile.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                    myClassFile.setQueryId(queryId);
                    myClassFile.setOldmyClassId(oldMyClassId);
                    myClassFiles.add(myClassFile);
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        closeDatabase();
        return myClassFiles;
    }
    /**
     * 更新myClassId对应的newMyClassId
     *
     * @param myClassId    myClassId
     * @param newMyClassId newMyClassId
     */
    public void updateCommNewMyClassId(String myClassId, String newMyClassId) {
        // Updates without inserting. If saveCommData never stored this myClassId, nothing changes.
        openDatabase();
        if (database != null) {
            database.execSQL("update " + commTable
                    +
                    " SET newMyClassId =?"
                    + " where myClassId=?;",
                    new Object[]{String.valueOf(newMyClassId), String.valueOf(myClassId)});
        }
        closeDatabase();
    }
    /**
     * 根据课程Id获取所有章节
     *
     * @param myClassId 课程Id
     * @param userId    用户Id
     * @param teacherId 教师Id
     * @return 章节列表
     */
    public List<EOffChapterFlle> getChaptersByClassTeacherUser(String myClassId, String teacherId, String userId) {
        // Returns one user's chapters of a class and teacher, ordered by orders as an integer.
        // When none remain it deletes that user's class row, so the class drops out of
        // getMyClassesByUser.
        openDatabase();
        List<EOffChapterFlle> chapters = new ArrayList<EOffChapterFlle>();
        if (database != null) {
            String sql = "select * from " + chapterTable
                    + " where myClassId =?"
                    + " and teacherId =?"
                    + " and userId =?"
                    + " order by CAST(orders as int) asc"; // 需要区分用户
            Cursor cursor = database.rawQuery(sql, new String[]{
                    String.valueOf(myClassId), String.valueOf(teacherId), String.valueOf(userId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            } else { //没数据删除此记录
                // Runs only when the chapter query is empty. The loop below then does nothing.
                database.execSQL("delete from " + myClassTable + " where myClassId =?" +
                        " and teacherId =?" +
                        " and userId =?",
                        new Object[]{String.valueOf(myClassId), String.valueOf(teacherId), String.valueOf(userId)});
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StringJsonBean javaBean = parseStringJson(cursor);
                String queryId = "";
                String oldMyClassId = "";
                if (javaBean != null) {
                    queryId = javaBean.getQueryId();
                    oldMyClassId = javaBean.getOldmyClassId();
                }
                EOffChapterFlle chapterFlle = new EOffChapterFlle();
                chapterFlle.setId("" + cursor.getInt(cursor.getColumnIndex("id")));
                chapterFlle.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                chapterFlle.setMyClassId(cursor.getString(cursor.getColumnIndex("myClassId")));
                chapterFlle.setTeacherId(cursor.getString(cursor.getColumnIndex("teacherId")));
                chapterFlle.setYearTf(cursor.getString(cursor.getColumnIndex("yearTf")));
                chapterFlle.setExpireDate(cursor.getString(cursor.getColumnIndex("expireDate")));
                chapterFlle.setOrders(cursor.getString(cursor.getColumnIndex("orders")));
                chapterFlle.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                chapterFlle.setQueryId(queryId);
                chapterFlle.setOldmyClassId(oldMyClassId);
                chapters.add(chapterFlle);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
        return chapters;
    }
    /**
     * 保存当前章节数据
     *
     * @param chapterFlle 章节信息
     */
    private void saveChapter(EOffChapterFlle chapterFlle) {
        // Keeps one chapter row per id and userId. A repeat save leaves the stored name and orders
        // unchanged, and only updateChapterOrders changes orders later. There is no catch, so
        // errors propagate after the cursor closes.
        openDatabase();
        if (database != null) {
            String CountS = "select count(*)" +
                    " from " + chapterTable
                    + " where id =?"
                    + " and userId =?"; // 需要区分用户
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(CountS, new String[]{
                        String.valueOf(chapterFlle.getId()), String.valueOf(chapterFlle.getUserId())});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int ConntNum = cursor.getInt(0);
                    if (ConntNum <= 0) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id", chapterFlle.getId());
                        contentValues.put("chapterName", chapterFlle.getChapterName());
                        contentValues.put("myClassId", chapterFlle.getMyClassId());
                        contentValues.put("teacherId", chapterFlle.getTeacherId());
                        contentValues.put("yearTf", chapterFlle.getYearTf());
                        contentValues.put("expireDate", chapterFlle.getExpireDate());
                        contentValues.put("orders", chapterFlle.getOrders());    //需要区分用户
                        contentValues.put("userId", chapterFlle.getUserId());  //需要区分用户
                        contentValues.put("stringJson", buildStringJson(//构建json数据
                                chapterFlle.getQueryId(),
                                chapterFlle.getOldmyClassId()));
                        database.insert(chapterTable, null, contentValues);
                    }
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    //使用完关闭cursor
                    cursor.close();
                }
            }
        }
        closeDatabase();
    }
    /**
     * 根据课程Id获取所有章节
     *
     * @param myClassId 课程Id
     * @param teacherId 教师Id
     * @return 章节列表
     */
    public List<EOffChapterFlle> getChaptersByClassTeacher(String myClassId, String teacherId) {
        // Not filtered by user. It returns every user's chapters for the class and teacher, so a
        // chapter cached by two users appears twice. When there are none, it deletes the class
        // rows of every user.
        openDatabase();
        List<EOffChapterFlle> chapters = new ArrayList<EOffChapterFlle>();
        if (database != null) {
            String sql = "select * from " + chapterTable
                    + " where myClassId =?"
                    + " and teacherId =?"
                    + " order by CAST(orders as int) asc";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(myClassId), String.valueOf(teacherId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            } else { //没数据删除此记录
                database.execSQL("delete from " + myClassTable + " where myClassId =?" +
                        " and teacherId =?",
                        new Object[]{String.valueOf(myClassId), String.valueOf(teacherId)});
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                EOffChapterFlle chapterFlle = new EOffChapterFlle();
                StringJsonBean javaBean = parseStringJson(cursor);
                String queryId = "";
                String oldMyClassId = "";
                if (javaBean != null) {
                    queryId = javaBean.getQueryId();
                    oldMyClassId = javaBean.getOldmyClassId();
                }
                chapterFlle.setId("" + cursor.getInt(cursor.getColumnIndex("id")));
                chapterFlle.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
                chapterFlle.setMyClassId(cursor.getString(cursor.getColumnIndex("myClassId")));
                chapterFlle.setTeacherId(cursor.getString(cursor.getColumnIndex("teacherId")));
                chapterFlle.setYearTf(cursor.getString(cursor.getColumnIndex("yearTf")));
                chapterFlle.setExpireDate(cursor.getString(cursor.getColumnIndex("expireDate")));
                chapterFlle.setOrders(cursor.getString(cursor.getColumnIndex("orders")));
                chapterFlle.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                chapterFlle.setQueryId(queryId);
                chapterFlle.setOldmyClassId(oldMyClassId);
                chapters.add(chapterFlle);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
        return chapters;
    }
    /**
     * 根据章节Id删除章节，同时删除对应课时
     *
     * @param mClassId
     * @param mTeacherId
     * @param mChapterId
     * @param userId
     */
    public void deleteChapter(String mClassId, String mTeacherId, String mChapterId, String userId) {
        // Removes one chapter of one user together with its lessons. Cached folders are handled
        // first, while the lesson rows still exist for countDetails to count. Then the chapter row
        // and its lessons are deleted for that user only.
        openDatabase();
        if (database != null) {
            //1.删除视频（需要区分用户）
            String sql = "select * from " + detailTable
                    + " where chapterId =? and userId =? order by expireDate asc";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(mChapterId), String.valueOf(userId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor != null
                    && cursor.getString(cursor.getColumnIndex("id")) != null
                    && cursor.getString(cursor.getColumnIndex("expireDate")) != null
                    && cursor.getString(cursor.getColumnIndex("VID")) != null) {
                    String id= cursor.getString(cursor.getColumnIndex("id"));
                    // Column 7 is read by position. In the column order onCreate gives the lesson
                    // table, that position is expireDate, the value already checked by name above.
                    String expireDate = cursor.getString(7);
                    int count = countDetails(id, expireDate);
                    if (count== 1) {//只剩一个取消缓存
                        // VID is passed here, as in deleteDetail and deleteMyClass. The folder
                        // name is built from whichever value arrives.
                        deleteDownloadedVideo(cursor.getString(cursor.getColumnIndex("VID")),expireDate);
                    }
                }
                cursor.moveToNext();
            }
            //2.删除章节（需要区分用户）
            database.execSQL("delete from " + chapterTable + " where id =? and userId =?",
                    new Object[]{String.valueOf(mChapterId), String.valueOf(userId)});
            //3.删除章节最终对应的课时表（需要区分用户）
            database.execSQL("delete from " + detailTable + " where chapterId =? and userId =?",
                    new Object[]{String.valueOf(mChapterId), String.valueOf(userId)});
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
    }
    /**
     * 保存课程包
     *
     * @param eMyClassFile 课程包
     */
    private void saveMyClass(EMyClassFile eMyClassFile) {
        // Keeps one class row per myClassId, teacherId and userId. A later save leaves the stored
        // name, downCount and expireDate unchanged.
        openDatabase();
        if (database != null) {
            Cursor cursor = null;
            String CountS = "select count(*)" +
                    " from " + myClassTable
                    + " where myClassId =?"
                    + " and teacherId =?"
                    + " and userId =?"; // 需要区分用户
            try {
                cursor = database.rawQuery(CountS, new String[]{
                        String.valueOf(eMyClassFile.getMyClassId()),
                        String.valueOf(eMyClassFile.getTeacherId()),
                        String.valueOf(eMyClassFile.getUserId())});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int ConntNum = cursor.getInt(0);
                    if (ConntNum <= 0) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("myClassId", eMyClassFile.getMyClassId());
                        contentValues.put("myClassName", eMyClassFile.getMyClassName());
                        contentValues.put("teacherId", eMyClassFile.getTeacherId());
                        contentValues.put("teacherName", eMyClassFile.getTeacherName());
                        contentValues.put("yearTf", eMyClassFile.getYearTf());
                        contentValues.put("downCount", eMyClassFile.getDownCount()); //下载数
                        contentValues.put("expireDate", eMyClassFile.getExpireDate());
                        contentValues.put("userId", eMyClassFile.getUserId());  //需要区分用户
                        contentValues.put("stringJson", buildStringJson(//构建json数据
                                eMyClassFile.getQueryId(),
                                eMyClassFile.getOldmyClassId()));
                        database.insert(myClassTable, null, contentValues);
                    }
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    //使用完关闭cursor
                    cursor.close();
                }
            }
        }
        closeDatabase();
    }

    /**
     * 删除指定课程
     *
     * @param myClassId
     * @param teacherId
     * @param userId
     */
    public void deleteMyClass(String myClassId, String teacherId, String userId) {
        // Removes a whole class of one user. Cached folders are handled first, using each lesson's
        // id and expireDate while the rows still exist. Then the class row, its chapters and its
        // lessons go in three separate deletes that are not in a transaction.
        openDatabase();
        if (database != null) {
            //1.删除视频
            String sql = "select * from " + detailTable
                    + " where myClassId =?"
                    + " and teacherId =?" +
                    " and userId =? order by expireDate asc";
            Cursor cursor = database.rawQuery(sql, new String[]{
                    String.valueOf(myClassId), String.valueOf(teacherId), String.valueOf(userId)});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor != null
                        && cursor.getString(cursor.getColumnIndex("id")) != null
                        && cursor.getString(cursor.getColumnIndex("VID")) != null
                        && cursor.getString(cursor.getColumnIndex("expireDate")) != null) {
                    String id= cursor.getString(cursor.getColumnIndex("id"));
                    // Position 7 is expireDate in onCreate's column order, as in deleteChapter.
                    String expireDate = cursor.getString(7);
                    int count = countDetails(id, expireDate);
                    if (count== 1) {//只剩一个取消缓存
                        deleteDownloadedVideo(cursor.getString(cursor.getColumnIndex("VID")), expireDate);
                    }
                }
                cursor.moveToNext();
            }
            //2.删除最近课程对应教师(一门)
            database.execSQL("delete from " + myClassTable
                    + " where myClassId =?" +
                    " and teacherId =? and userId =?",
                    new Object[]{String.valueOf(myClassId), String.valueOf(teacherId), String.valueOf(userId)});
            //3.删除最近课程对应的章节表(一门)
            database.execSQL("delete from " + chapterTable
                    + " where myClassId =?" +
                    " and teacherId =? and userId =?",
                    new Object[]{String.valueOf(myClassId), String.valueOf(teacherId), String.valueOf(userId)});
            //4.删除章节最终对应的课时表(一门)
            database.execSQL("delete from " + detailTable
                    + " where myClassId =?" +
                    " and teacherId =? and userId =?",
                    new Object[]{String.valueOf(myClassId), String.valueOf(teacherId), String.valueOf(userId)});
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();
    }

    /**
     * 保存交互表数据
     *
     * @param commData 交互表数据
     */
    public void saveCommData(CommDataOfDb commData) {
        // Keeps the first mapping for a myClassId. A second call with another newMyClassId inserts
        // nothing, so changes go through updateCommNewMyClassId.
        openDatabase();
        if (database != null) {
            Cursor cursor = null;
            String CountS = "select count(*)" + " from " + commTable
                    + " where myClassId =?";
            try {
                cursor = database.rawQuery(CountS, new String[]{String.valueOf(commData.getMyClassId())});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                }
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int ConntNum = cursor.getInt(0);
                    if (ConntNum <= 0) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("myClassId", commData.getMyClassId());
                        contentValues.put("newMyClassId", commData.getNewMyClassId());
                        database.insert(commTable, null, contentValues);
                    }
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    //使用完关闭cursor
                    cursor.close();
                }
            }
        }
        closeDatabase();
    }

    /**
     * 根据课程Id查询对应的newMyClassId
     * @param myClassId 课程Id
     */
    public String getNewMyClassId(String myClassId) {
        // Has three outcomes. It returns the newMyClassId of the first matching row, which may
        // itself be null. It returns the empty text when no row matches. It returns null when the
        // database is unavailable or the query throws.
        openDatabase();
        String newMyClassId = null;
        if (database != null) {
            String sql = "select * from " + commTable + " where myClassId = ?";
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(sql, new String[]{String.valueOf(myClassId)});
                if (cursor != null && cursor.getCount() > 0) {
                    //移动到首位
                    cursor.moveToFirst();
                    CommDataOfDb myClassFile = new CommDataOfDb();
                    myClassFile.setMyClassId(cursor.getString(cursor.getColumnIndex("myClassId")));
                    myClassFile.setNewMyClassId(cursor.getString(cursor.getColumnIndex("newMyClassId")));
                    newMyClassId = myClassFile.getNewMyClassId();
                } else {
                    newMyClassId = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        closeDatabase();
        return newMyClassId;
    }
    /**
     * 构建Json
     *
     * @param queryId      queryId
     * @param oldmyClassId 旧课程ID
     * @return
     */
    public String buildStringJson(String queryId, String oldmyClassId) {
        // Serialises queryId and oldmyClassId through a StringJsonBean with default Gson settings,
        // which leave out null fields. The same two inputs give the same text, and the exact-match
        // WHERE clauses on stringJson depend on that. A serialisation error returns the empty
        // text, which those clauses also accept.
        String jsonString = "";
        StringJsonBean jsonBean = new StringJsonBean();
        jsonBean.setQueryId(queryId);
        jsonBean.setOldmyClassId(oldmyClassId);
        Gson gson = new Gson();
        try {
            jsonString = gson.toJson(jsonBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * 解析Json
     *
     * @param cursor
     * @return
     */
    public StringJsonBean parseStringJson(Cursor cursor) {
        // Reads stringJson from the cursor's current row, so the cursor must already sit on a row.
        // A missing column or bad JSON throws and is caught; a null or empty value gives no bean.
        // Either way the result is null, and every caller then falls back to empty queryId and
        // oldMyClassId.
        StringJsonBean jsonBean = null;
        if (cursor != null) {
            try {
                String stringJson = cursor.getString(cursor.getColumnIndex("stringJson"));
                Gson gson = new Gson();
                jsonBean = gson.fromJson(stringJson, StringJsonBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonBean;
    }

}
