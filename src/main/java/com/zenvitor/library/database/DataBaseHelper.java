/*
 * Stores app data in one SQLite database through a single shared, lazily created helper. It keeps
 * statistics reports, search keywords, pending image uploads, download jobs, per-URL and per-class
 * download status, message read flags and friend counters. getInstance builds the helper on its
 * first call; the constructor opens a writable database and runs onCreate, and every other method
 * then works through the cached database field. Most writers wrap their SQL in a transaction and
 * print or log exceptions instead of throwing, so a failure leaves callers with an empty, zero,
 * false or unchanged result. Every job-status write through updateDownloadJobStatusProgress also
 * recomputes the matching class row from all job rows that share its class id.
 */
package com.zenvitor.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evdeto.download.DownloadJobInfo;
import com.evdeto.upload.UploadInfo;
import com.zenvitor.library.StatisticsReport;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {
    static String TAG = "DataBaseHelper";
    public static final String DB_NAME = "evdeto.db";
    /**
     * Cached handle that every query uses. onCreate and onUpgrade overwrite it with the handle the
     * framework passes them, so it always points at the database most recently handed over.
     */
    private SQLiteDatabase database = null;
    /**
     * Volatile, so the double-checked locking in getInstance never publishes a helper whose
     * constructor has not finished.
     */
    private static volatile DataBaseHelper instance = null;
    private static int HistLimit = 300;

    private DataBaseHelper(Context con) {
        // Database version 2 goes to the framework. A new file triggers onCreate and a file at
        // version 1 triggers onUpgrade, both before getWritableDatabase returns.
        super(con, DB_NAME, null, 2);
        // getWritableDatabase may itself run onCreate or onUpgrade, which also assign database;
        // this assignment then stores the same open handle.
        this.database = getWritableDatabase();
        // evdeto.db is shared with other helpers of the same version (UserDataHelper,
        // RedPointDataHelper): onCreate runs only for the first to open it, so its tables
        // (CREATE TABLE IF NOT EXISTS) are made on every construction here too.
        onCreate(database);
    }

    /**
     * Returns column 0 of the first mb_tmp row whose _type equals type, or the empty string when
     * no row matches. A null type is bound as the text "null" by String.valueOf.
     */
    public String getData(String type) {
        String result = "";
        String sql = "select * from mb_tmp where _type = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(type)});
        // Only the first match is read, so when several rows share a _type the value returned
        // depends on the order SQLite scans them.
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Lazy, double-checked creation. The Context is used only by the call that builds the
     * instance; later calls ignore the one they pass.
     */
    public static DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DataBaseHelper.class) {
                if (instance == null) {
                    instance = new DataBaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * close already resets instance. The assignment after the check keeps it null when no instance
     * existed.
     */
    public static void Destroy() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs both from the framework, for a new file, and from the constructor on every
        // construction. Every statement is CREATE TABLE IF NOT EXISTS, so a second run changes
        // nothing.
        if (GenConstant.DEBUG) {
            Log.e(TAG, "Database, onCreate ");
        }
        // The tables are made through the handle the framework supplies. Storing it here lets the
        // private create helpers and later methods use it before getWritableDatabase has even
        // returned to the constructor.
        database = db;
        // All tables are created in one transaction. An exception rolls back every table made so
        // far and is only printed, leaving the database without them.
        database.beginTransaction();
        try {
            // _id is an integer primary key. An insert that repeats an existing id fails inside
            // SQLiteDatabase.insert, which returns -1 instead of throwing, so addReport leaves the
            // older row in place.
            database.execSQL("CREATE TABLE IF NOT EXISTS report ("
                    + "_id integer NOT NULL PRIMARY KEY, _act varchar, _dobj varchar, _iobj varchar, _start varchar, _end varchar, _urid varchar, _dist varchar, _repv varchar, _cityid varchar)");

            // downloadjob has no key column. Rows are found by the md5 column, which holds the MD5
            // of the job's original URL bytes as computed in putJob, updateJob and deleteJob.
            // getJobs reads columns by position: md5 0, url 1, jobname 2, dir 3, filename 4,
            // cursize 5, totalsize 6, status 7, type 8, time 9, filemd5 10.
            database.execSQL("CREATE TABLE IF NOT EXISTS [downloadjob] (md5 varchar, url varchar, jobname varchar," +
                    "dir varchar, filename varchar," +
                    "cursize  integer," +
                    "totalsize  integer," +
                    " status  integer," +
                    "type  integer," +
                    "time  integer, filemd5 varchar)");

            createSearchKeyWordsTable(database);
            createDownloadJobStatus(database);
            createDownloadClassStatus(database);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // For files at version 1 or below, both status tables are dropped and recreated, so their
        // rows are lost. From version 2 upward nothing changes. The other tables are still ensured
        // by the constructor's onCreate call.
        database = db;
        database.beginTransaction();
        try {
            // Both the drop and the recreate run in one transaction. A failure part way rolls back
            // to the old tables and is only printed.
            if (oldVersion <= 1) {
                database.execSQL("DROP TABLE IF EXISTS downloadjobstatus");
                database.execSQL("DROP TABLE IF EXISTS downloadclassstatus");
                createDownloadJobStatus(database);
                createDownloadClassStatus(database);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Column 0 is _keyword, which getKeywordsData returns. _type holds the type as text, as
     * written by addKeywords.
     */
    private void createSearchKeyWordsTable(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS searchkeywords ("
                    + "_keyword varchar, _type varchar, _createtime varchar)");
        }
    }

    /**
     * Readers use column positions: _url 0, _clid 1, _status 2, _progress 3, _createtime 4. There
     * is no unique constraint. updateDownloadJobStatusProgress keeps one row per URL by updating
     * first and inserting only when no row matched.
     */
    private void createDownloadJobStatus(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS downloadjobstatus ("
                    + "_url varchar, _clid varchar,  _status integer DEFAULT 0, _progress integer DEFAULT 0, _createtime varchar)");
        }
    }

    /**
     * Readers use column positions: _clid 0, _status 1, _progress 2, _isloading 3, _createtime 4.
     * Status and progress default to 0 when an insert omits them.
     */
    private void createDownloadClassStatus(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS downloadclassstatus ("
                    + "_clid varchar, _status integer DEFAULT 0, _progress integer DEFAULT 0, _isloading integer DEFAULT 0, _createtime varchar)");
        }
    }

    @Override
    public void close() {
        // super.close releases the helper's own open database before the cached handle is closed.
        // Clearing instance makes the next getInstance build a new helper and reopen the file.
        super.close();
        if (database != null) {
            database.close();
        }
        instance = null;
    }

    /**
     * The number is written into the SQL as a quoted literal, e.g. type 3 gives where _type = '3'.
     * The transaction holds the single delete, and an exception is only printed.
     */
    public void deleteSearchHistByType(int searchType) {
        if (database != null) {
            database.beginTransaction();
            try {
                database.execSQL("delete from searchhist where _type = '" + searchType + "'");
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Each string is matched against _keyword. All deletes share one transaction, so an exception
     * on any entry rolls back the deletes already done for earlier entries. A null list or
     * database does nothing.
     */
    public void deleteSearchHist(ArrayList<String> DeleteIds) {
        if (database != null && DeleteIds != null) {
            database.beginTransaction();
            try {
                for (String id : DeleteIds) {
                    database.execSQL("delete from searchhist where _keyword = ?", new Object[]{id});
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Replaces the whole table. Each string is pasted as a VALUES list, so it must be a
     * comma-separated list of SQL literals matching the table's columns, e.g. "'a', 2" runs insert
     * into newcategory values ('a', 2).
     */
    public void setCommodityCategorys(List<String> values) {
        if (database != null && values != null) {
            database.beginTransaction();
            try {
                // If this delete throws, the outer catch skips setTransactionSuccessful and
                // endTransaction rolls back, so the old rows stay.
                database.execSQL("delete from newcategory");
                for (String value : values) {
                    // a failing row is skipped, the others are still inserted
                    try {
                        database.execSQL("insert into newcategory values (" + value + ")");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns false only for a null list. Otherwise it returns true whatever each insert did.
     * Every picture is stored with status 1 and index -1 through the ImageAble overload below.
     */
    private boolean addPics(String urid, String key, List<ImageAble> infos, int type) {
        boolean ok = true;

        if (infos == null) {
            ok = false;
        } else {
            for (ImageAble info : infos) {
                addPic(urid, key, info, type, 1);
            }
        }

        return ok;
    }

    @SuppressWarnings("unused")
    private boolean addPics(String urid, String key, List<ImageAble> infos, int type, boolean isLocal) {
        if (infos != null) {
            int imgStatus = -1;
            if (isLocal) {
                imgStatus = -1;
            } else {
                imgStatus = 7;
            }
            int size = infos.size();
            for (int i = 0; i < size; i++) {
                addPic(urid, key, infos.get(i), type, imgStatus, i);
            }
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unused")
    private boolean addPic(String urid, String key, ImageAble info, int type, int status) {
        // Index -1 marks a picture stored without a list position.
        return addPic(urid, key, info, type, status, -1);
    }

    /**
     * Returns false without writing when info is null or its image file path fails
     * Validator.isEffective.
     */
    private boolean addPic(String urid, String key, ImageAble info, int type, int status, int index) {
        boolean ok = false;
        if (info != null && Validator.isEffective(info.getImageFilePath())) {
            try {
                ContentValues values = new ContentValues();
                values.put("_imgpath", info.getImageFilePath());
                // _imgurl is written only when the image has an effective full URL; otherwise the
                // column stays NULL, and the URL-matching update and delete methods cannot reach
                // the row.
                if (Validator.isEffective(info.getFullImageUrl())) {
                    values.put("_imgurl", info.getFullImageUrl());
                }
                values.put("_md5", "" + key);
                values.put("_urid", urid);
                values.put("_status", status);
                values.put("_type", type);
                values.put("_index", index);
                // SQLiteDatabase.insert reports failure by returning -1, not by throwing, so ok is
                // true whenever no exception occurred, even if no row was added.
                database.insert("tmpimage", null, values);

                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ok;
    }

    /**
     * No _status is written, so the row takes whatever default tmpimage declares for that column
     * and is found by getUnUploadedPic only if that default is -1. The key is prefixed with "" so
     * a null key is stored as the text "null".
     */
    public boolean addPic(String urid, String key, String filePath, int type, int index) {
        boolean ok = false;

        try {
            ContentValues values = new ContentValues();
            values.put("_imgpath", filePath);
            values.put("_md5", "" + key);
            values.put("_urid", urid);
            values.put("_type", type);
            values.put("_index", index);
            database.insert("tmpimage", null, values);

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    public boolean addPic(String urid, String key, String filePath, int type) {
        // Index -1 marks a picture stored without a list position.
        return addPic(urid, key, filePath, type, -1);
    }

    /**
     * Matches by user id, type and local path and ignores the key, so the file's row is removed
     * under every key. Returns true when no exception occurred, even if nothing matched.
     */
    public boolean deletePic(String urid, int type, String filePath) {
        boolean ok = false;

        String sql = "delete from tmpimage" + " where  _urid = ?"
                + " and _type = " + type + " and _imgpath = ?";
        try {
            database.execSQL(sql, new Object[]{String.valueOf(urid), String.valueOf(filePath)});
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Matches by user id, key and local path, ignoring type. The result is true whenever the
     * statement ran, whether or not a row was removed.
     */
    public boolean deletePic(String urid, String key, String filePath) {
        boolean ok = false;

        String sql = "delete from tmpimage" + " where  _urid = ?"
                + " and _md5 = ? and _imgpath = ?";
        try {
            database.execSQL(sql, new Object[]{String.valueOf(urid), String.valueOf(key), String.valueOf(filePath)});
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Matches on the remote URL instead of the local path, so it reaches only rows whose _imgurl
     * has been set by addPic or updatePic.
     */
    public boolean deletePicByImgurl(String urid, String key, String imgurl) {
        boolean ok = false;

        String sql = "delete from tmpimage" + " where  _urid = ?"
                + " and _md5 = ? and _imgurl = ?";
        try {
            database.execSQL(sql, new Object[]{String.valueOf(urid), String.valueOf(key), String.valueOf(imgurl)});
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Removes every picture of one key and type for the user. Rows of the same key under other
     * types stay.
     */
    public boolean deletePics(String urid, String key, int type) {
        boolean ok = false;

        String sql = "delete from tmpimage" + " where  _urid = ?"
                + " and _md5 = ?" + " and _type = " + type;
        try {
            database.execSQL(sql, new Object[]{String.valueOf(urid), String.valueOf(key)});
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Moves every picture of the given type from oldkey to newkey. Rows under oldkey with other
     * types keep the old key.
     */
    public boolean updatePics(String urid, String oldkey, String newkey, int type) {
        boolean ok = false;

        try {
            ContentValues values = new ContentValues();
            values.put("_md5", newkey);
            database.update("tmpimage", values, "_urid = ?"
                    + " and _md5 = ?" + " and _type = " + type,
                    new String[]{String.valueOf(urid), String.valueOf(oldkey)});

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Sets the same extra on every picture of that key and type. getUploadedExtras returns only
     * rows that have a non-null _extra and status 7.
     */
    public boolean updatePicsExtra(String urid, String key, int type, String extra) {
        boolean ok = false;

        try {
            ContentValues values = new ContentValues();
            values.put("_extra", extra);
            database.update("tmpimage", values, "_urid = ?"
                    + " and _md5 = ?" + " and _type = " + type,
                    new String[]{String.valueOf(urid), String.valueOf(key)});

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Records the remote URL for one local file and sets status 7, the status getUploadedExtras
     * requires. Because rows are matched by path, this also works for rows that never had an
     * _imgurl.
     */
    public boolean updatePic(String urid, String key, String filePath, String newFileUrl) {
        boolean ok = false;

        try {
            ContentValues values = new ContentValues();
            values.put("_imgurl", newFileUrl);
            values.put("_status", 7);
            database.update("tmpimage", values, "_urid = ?"
                    + " and _md5 = ? and _imgpath = ?",
                    new String[]{String.valueOf(urid), String.valueOf(key), String.valueOf(filePath)});

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Rows are found by _imgurl, so only pictures that already have a remote URL can change status
     * here. getUploadedExtras uses this to mark a row 11.
     */
    public boolean updatePic(String urid, String key, String fileUrl, int status) {
        boolean ok = false;

        try {
            ContentValues values = new ContentValues();
            values.put("_status", status);
            database.update("tmpimage", values, "_urid = ?"
                    + " and _md5 = ? and _imgurl = ?",
                    new String[]{String.valueOf(urid), String.valueOf(key), String.valueOf(fileUrl)});

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ok;
    }

    /**
     * Existence check limited to one row. Returns false when the database handle is null or
     * nothing matches.
     */
    public boolean hasPics(String urid, String key, int type) {
        boolean result = false;
        String sql = "select * from tmpimage" + " where  _urid = ?"
                + " and _md5 = ?" + " and _type = " + type + " limit 1";
        if (database != null) {
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(urid), String.valueOf(key)});
            if (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Takes the first row of the given type with status -1. Column 0 becomes the holder key and
     * column 3 the local path, so this depends on tmpimage's column order.
     */
    public UploadInfo getUnUploadedPic(String urid, int type) {
        UploadInfo upload = null;
        String sql = "select * from tmpimage" + " where  _urid = ?"
                + " and _status = -1" + " and _type = " + type + " limit 1";
        try {
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(urid)});
            if (cursor.moveToNext()) {
                String filePath = cursor.getString(3);
                upload = new UploadInfo(urid, cursor.getString(0), filePath, type);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // drop records whose local file is gone
        if (upload != null && !FileManager.isFileExist(upload.getFilePath())) {
            // The row is found by user id, type and path, so it is removed under every key. The
            // stale record is still returned this time; the next call moves on to another row.
            deletePic(urid, type, upload.getFilePath());
        }

        return upload;
    }

    /**
     * Same as the two-argument lookup but restricted to one key, which is passed straight to
     * UploadInfo rather than read back from the row.
     */
    public UploadInfo getUnUploadedPic(String urid, String key, int type) {
        UploadInfo upload = null;

        String sql = "select * from tmpimage" + " where  _urid = ?"
                + " and _md5 = ? and _status = -1"
                + " and _type = " + type + " limit 1";
        try {
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(urid), String.valueOf(key)});
            if (cursor.moveToNext()) {
                String filePath = cursor.getString(3);
                upload = new UploadInfo(urid, key, filePath, type);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A record whose file is gone is deleted, by user id, type and path under every key, yet
        // still returned for this call.
        if (upload != null && !FileManager.isFileExist(upload.getFilePath())) {
            deletePic(urid, type, upload.getFilePath());
        }

        return upload;
    }

    /**
     * Returns the first status-7 row of the type with a non-null _extra. Column 2 becomes the
     * resource URL and column 7 the extras, and the result is marked status 11. If that first
     * row's extra fails Validator.isEffective, the result is null and later rows are not tried.
     */
    public UploadInfo getUploadedExtras(String urid, int type, boolean using) {
        UploadInfo upload = null;
        String sql = "select * from tmpimage" + " where  _urid = ?"
                + " and _status = 7 and _extra is not null"
                + " and _type = " + type + " limit 1";
        try {
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(urid)});
            if (cursor.moveToNext()) {
                String filePath = cursor.getString(3);
                String key = cursor.getString(0);
                String Extra = cursor.getString(7);
                if (Validator.isEffective(Extra)) {
                    upload = new UploadInfo(urid, key, filePath, type);
                    upload.setResourceUrl(cursor.getString(2));
                    upload.setExtrasParams(cursor.getString(7));
                    upload.setStatus(11);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With using true, the row is set to status 11 through updatePic, which matches on
        // _imgurl, so the URL must be effective. Since the query requires status 7, the next call
        // then moves past this row, e.g. two pending rows are handed out one per call.
        if (upload != null && using && Validator.isEffective(upload.getResourceUrl())) {
            updatePic(urid, upload.getHolderKey(), upload.getResourceUrl(), 11);
        }

        return upload;
    }

    /**
     * Builds the query from type and a status bit mask. Type 0 means any type; status 0 means
     * every status except 4; bit 1 selects status 1 and bit 2 selects status 2. Results are
     * ordered newest time first.
     */
    public List<DownloadJobInfo> getJobs(int type, int status) {
        if (GenConstant.DEBUG) {
            Log.i(TAG, "getJobs :: type = " + type + ", state = " + status);

        }
        List<DownloadJobInfo> list = new ArrayList<DownloadJobInfo>();
        try {
            String sql = null;
            if (type == 0 && status == 0) {
                sql = "select * from downloadjob where status != 4 order by time desc ";
            } else if (type != 0 && status == 0) {
                sql = "select * from downloadjob where type = " + type + " and status != 4 order by time desc ";
            } else if (type == 0 && status != 0) {
                sql = "select * from downloadjob where ";
                boolean isHead = true;

                // Traces: (0, 1) gives where status = 1; (0, 3) gives where status = 1 or status =
                // 2.
                if ((status & 1) != 0) {
                    sql += "status = 1";
                    isHead = false;
                }

                if ((status & 2) != 0) {
                    if (!isHead) {
                        sql += " or ";
                    }
                    sql += "status = 2";
                }

                sql += " order by time desc ";
            } else {
                sql = "select * from downloadjob where type = " + type;
                boolean isHead = true;
                // Traces: (5, 1) gives where type = 5 and (status = 1); (5, 3) gives where type =
                // 5 and (status = 1 or status = 2). The closing parenthesis is added after both
                // bits are checked.
                if ((status & 1) != 0) {
                    sql += " and (status = 1";
                    isHead = false;
                }

                if ((status & 2) != 0) {
                    if (!isHead) {
                        sql += " or ";
                    } else {
                        sql += " and (";
                    }
                    sql += "status = 2";
                }

                sql += ") order by time desc ";
            }

            if (GenConstant.DEBUG) {
                Log.i(TAG, "getJobs :: sql = " + sql);
            }
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, null);
                // Columns are read by position in downloadjob's create order. The stored status
                // and type columns are not copied into the job.
                while (cursor.moveToNext()) {
                    DownloadJobInfo info = new DownloadJobInfo();
                    list.add(info);
                    info.setOriUrl(cursor.getString(1));
                    info.setJobName(cursor.getString(2));
                    info.setFileRootDir(cursor.getString(3));
                    info.setFileName(cursor.getString(4));
                    info.setCurSize(cursor.getLong(5));
                    info.setTotalSize(cursor.getLong(6));
                    // checkCurSize runs after both cursize and totalsize are set, so it sees the
                    // values just read from the row.
                    info.checkCurSize();
                    // Each job comes back with status 1 whatever its stored status, and last
                    // update time comes from column 9.
                    info.setStatus(1);
                    info.setLastUpdateTime(cursor.getLong(9));
                    info.setMD5(cursor.getString(10));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * One transaction around many updates. updateJob catches its own exceptions, so a failing job
     * does not roll back the others. Types are not recomputed and nothing is marked deleted.
     */
    public void updateJobs(List<DownloadJobInfo> jobs) {
        if (database != null && jobs != null) {
            database.beginTransaction();
            try {
                for (DownloadJobInfo job : jobs) {
                    updateJob(job, false, false);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Updates the row whose md5 is the MD5 of the original URL bytes and never inserts, so a job
     * never passed to putJob is left unchanged. A null original URL throws inside the try and
     * nothing is written.
     */
    public void updateJob(DownloadJobInfo info, boolean checkType, boolean deleted) {
        try {
            if (database != null && info != null) {
                ContentValues values = new ContentValues();
                values.put("time", info.getLastUpdateTime());
                values.put("jobname", info.getJobName());
                values.put("filename", info.getFileName());
                values.put("dir", info.getFileRootDir());
                values.put("cursize", info.getCurSize());
                values.put("totalsize", info.getTotalSize());
                if (GenConstant.DEBUG) {
                    Log.d(TAG, "updateJob :: info.getType() = " + info.getType() + ", info.getFileName = " + info.getFileName());
                }
                // Type rules match putJob. An explicit type other than -1 wins; otherwise media
                // gives 2, document, text, image or zip gives 4, installable gives 1, and anything
                // else gives 16.
                if (checkType) {
                    if (info.getType() != -1) {
                        values.put("type", info.getType());
                    } else if (info.isMedia()) {
                        values.put("type", 2);
                    } else if (info.isDocument() || info.isTxt() || info.isImage() || info.isZip()) {
                        values.put("type", 4);
                    } else if (info.isSetupAble()) {
                        values.put("type", 1);
                    } else {
                        values.put("type", 16);
                    }
                }
                // Deleted jobs get status 4, which getJobs excludes when asked for status 0.
                // Finished jobs get 2 and all others 1.
                if (deleted) {
                    values.put("status", 4);
                } else if (info.isFinished()) {
                    values.put("status", 2);
                } else {
                    values.put("status", 1);
                }
                database.update("downloadjob", values, "md5 = '"
                        + DataConverter.getMD5(info.getOriUrl().getBytes()) + "'", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert keyed on the MD5 of the original URL. The update runs first, and only when it changes
     * no row is the md5 column added and a new row inserted. Time is always the current clock, and
     * status is reset to 1.
     */
    public void putJob(DownloadJobInfo info) {
        try {
            if (database != null && info != null) {
                ContentValues values = new ContentValues();
                values.put("time", new Date().getTime());
                values.put("jobname", info.getJobName());
                values.put("filename", info.getFileName());
                values.put("dir", info.getFileRootDir());
                values.put("url", info.getOriUrl());
                values.put("filemd5", info.getMD5());
                if (GenConstant.DEBUG) {
                    Log.i(TAG, "putJob :: info.getType() = " + info.getType() + ", info.getFileName = " + info.getFileName());
                }
                // E.g. getType() 3 stores 3 even for media. getType() -1 with a document stores 4.
                // getType() -1 matching no kind stores 16.
                if (info.getType() != -1) {
                    values.put("type", info.getType());
                } else if (info.isMedia()) {
                    values.put("type", 2);
                } else if (info.isDocument() || info.isTxt() || info.isImage() || info.isZip()) {
                    values.put("type", 4);
                } else if (info.isSetupAble()) {
                    values.put("type", 1);
                } else {
                    values.put("type", 16);
                }
                values.put("status", 1);
                int row = database.update("downloadjob", values, "md5 = '"
                        + DataConverter.getMD5(info.getOriUrl().getBytes()) + "'", null);
                // cursize and totalsize are not part of these values, so a new row keeps NULL
                // there until updateJob writes them.
                if (row <= 0) {
                    values.put("md5", DataConverter.getMD5(info.getOriUrl().getBytes()));
                    database.insert("downloadjob", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL must be the same string putJob saw through getOriUrl, since only its MD5 is matched.
     * Unlike putJob, this delete is not wrapped in a try.
     */
    public void deleteJob(String url) {
        if (database != null && url != null) {
            database.execSQL("delete from downloadjob where md5 = '"
                    + DataConverter.getMD5(url.getBytes()) + "'");
        }
    }

    /**
     * A null fileName deletes every job in that directory; a null dir deletes nothing.
     */
    public void deleteJobByFilePath(String dir, String fileName) {
        if (database != null && dir != null) {
            if (fileName == null) {
                database.execSQL("delete from downloadjob where dir = ?",
                        new Object[]{dir});
            } else {
                database.execSQL("delete from downloadjob where dir = ? and filename = ?",
                        new Object[]{dir, fileName});
            }
        }
    }

    /**
     * Copies every report field into its column, including _cityid, which getReportList does not
     * read back. A null record throws inside the try and nothing is stored.
     */
    public void addReport(StatisticsReport record) {
        try {
            ContentValues values = new ContentValues();
            values.put("_id", record.id);
            values.put("_act", record.action);
            values.put("_dobj", record.dobj);
            values.put("_iobj", record.iobj);
            values.put("_start", record.stime);
            values.put("_end", record.etime);
            values.put("_urid", record.urid);
            values.put("_dist", record.dist);
            values.put("_repv", record.repv);
            values.put("_cityid", record.city);

            database.insert("report", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by id one report at a time inside a single transaction, so an exception rolls back
     * all deletes in the list. This method does not check the database handle for null.
     */
    public void deleteReport(List<StatisticsReport> list) {
        if (list != null) {
            database.beginTransaction();
            try {
                for (StatisticsReport r : list) {
                    database.execSQL("delete from report where _id = " + r.id);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Each report is built with the given Context and filled by column position. Column 9,
     * _cityid, is not read. Any exception returns the reports read so far.
     */
    public List<StatisticsReport> getReportList(Context app) {
        List<StatisticsReport> ret = new ArrayList<StatisticsReport>();
        try {
            if (database != null) {
                Cursor cursor = database.rawQuery("select * from report", null);
                while (cursor.moveToNext()) {
                    StatisticsReport info = new StatisticsReport(app);
                    info.id = cursor.getLong(0);
                    info.action = cursor.getString(1);
                    info.dobj = cursor.getString(2);
                    info.iobj = cursor.getString(3);
                    info.stime = cursor.getString(4);
                    info.etime = cursor.getString(5);
                    info.urid = cursor.getString(6);
                    info.dist = cursor.getString(7);
                    info.repv = cursor.getString(8);
                    ret.add(info);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns 0 when the handle is null or the query fails.
     */
    public int getReportCount() {
        int count = 0;
        try {
            if (database != null) {
                Cursor cursor = database.rawQuery("select Count(*) from report", null);
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * The type is bound as text, matching the ""+type form addKeywords stores, e.g. type 2 matches
     * _type '2'. A null keyword returns false without querying.
     */
    public boolean hasKeyword(String keyword, int type) {
        boolean ok = false;
        if (keyword == null) {
            ok = false;
        } else {
            try {
                String sql = "select * from searchkeywords where _keyword = ? and _type = ?";
                Cursor cursor = database.rawQuery(sql, new String[]{keyword, String.valueOf(type)});
                if (cursor.moveToNext()) {
                    ok = true;
                }
                cursor.close();
                return ok;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * Refreshes _createtime when the keyword and type already exist and inserts a row only when
     * none matched. A repeated search therefore stays one row and moves to the front of
     * getKeywordsData's newest-first order.
     */
    public void addKeywords(String keyword, int type) {
        if (keyword != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("_createtime", VeDate.getCurDayTime());
                if (database != null) {
                    int row = database.update("searchkeywords", values, "_keyword = ? and _type = ?",
                            new String[]{keyword, String.valueOf(type)});
                    if (row <= 0) {
                        values.put("_keyword", keyword);
                        values.put("_type", "" + type);
                        database.insert("searchkeywords", null, values);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<String> getKeywordsData(int type) {
        List<String> result = new ArrayList<String>();
        try {
            // distinct applies to all three columns, so two rows with the same keyword collapse
            // only when their timestamps also match. At most 1000 keywords are returned, newest
            // first, taking column 0 of each row.
            String sql = "select distinct * from searchkeywords where _type = '" + type
                    + "' order by _createtime desc limit 1000";
            Cursor cursor = database.rawQuery(sql, null);
            String keywords = "";
            while (cursor.moveToNext()) {
                keywords = cursor.getString(0);
                result.add(keywords);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Failures are only logged, and only when GenConstant.DEBUG is set.
     */
    public void deleteKeywords(String keywords, int type) {
        try {
            database.execSQL("delete from searchkeywords where  _type = ? and _keyword = ?",
                    new Object[]{String.valueOf(type), keywords});
        } catch (Exception e) {
            if (GenConstant.DEBUG) {
                Log.e(TAG, "deleteKeywords  exception:" + e.toString());
            }
        }
    }

    /**
     * The id is bound as text; String.valueOf turns a null id into "null".
     */
    public void deletePoster(String posterId) {
        try {
            database.execSQL("delete from poster where  _id = ?", new Object[]{String.valueOf(posterId)});
        } catch (Exception e) {
            if (GenConstant.DEBUG) {
                Log.e(TAG, "deletePoster  exception:" + e.toString());
            }
        }
    }

    /**
     * Upsert keyed on message id and city id. An existing row gets _read 1; otherwise a new row is
     * inserted holding the id, the city id and _read 1.
     */
    public void setUserMessageRead(String messageId, String cityId) {
        if (database != null && messageId != null) {
            try {
                ContentValues values = new ContentValues();
                values.put("_read", 1);
                int row = database.update("usermessage", values, "_id = ? and city_id = ?",
                        new String[]{messageId, String.valueOf(cityId)});
                if (row <= 0) {
                    values.put("_id", messageId);
                    values.put("city_id", cityId);
                    database.insert("usermessage", null, values);
                }
            } catch (Exception e) {
                if (GenConstant.DEBUG) {
                    Log.e(TAG, "setUserMessageRead, exception:" + e.toString());
                }
            }
        }
    }

    /**
     * True only when the first matching row's _read is exactly 1. A missing row, a null database
     * or an exception gives false.
     */
    public boolean isUserMessageRead(String messageId, String cityId) {
        boolean hasRead = false;
        try {
            String sql = "select _read from usermessage where city_id = ? and _id = ?";
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(cityId), String.valueOf(messageId)});
                if (cursor.moveToNext()) {
                    if (1 == cursor.getInt(0)) {
                        hasRead = true;
                    } else {
                        hasRead = false;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasRead;
    }

    /**
     * Returns the _id of every friend row with _status 1, newest _createtime first. The list is
     * empty on error.
     */
    public List<String> getVisitedExpertIds() {
        List<String> accountids = new ArrayList<String>();
        try {
            String sql = "select _id from friend where _status = 1 order by _createtime desc";
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    accountids.add(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountids;
    }

    /**
     * Sets the counter on the existing row for the account and never creates a row.
     * getHasOfflineMsgExpertIds selects accounts whose counter is above 0.
     */
    public void updateNewMessageNum(String accountid, int num) {
        try {
            database.execSQL("update friend set _messagenum = " + num
                    + " where _accountid = ?", new Object[]{String.valueOf(accountid)});

        } catch (Exception e) {
            if (GenConstant.DEBUG) {
                Log.e(TAG, "updateMessageNum, exception:" + e.toString());
            }
        }
    }

    /**
     * Same pattern as updateNewMessageNum but for _totalmessagenum, with no row created when the
     * account is absent.
     */
    public void updateTotalMessageNum(String accountid, int num) {
        try {
            database.execSQL("update friend set _totalmessagenum = " + num
                    + " where _accountid = ?", new Object[]{String.valueOf(accountid)});

        } catch (Exception e) {
            if (GenConstant.DEBUG) {
                Log.e(TAG, "updateMessageNum, exception:" + e.toString());
            }
        }
    }

    /**
     * Upsert keyed on account id. When no row matched, the insert holds only the account id and
     * check time, so other columns take their defaults.
     */
    public void updateCheckTime(String accountid, String time) {
        if (database != null) {
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("_accountid", accountid);
                values.put("_checktime", time);

                int retitem = database.update("friend", values, "_accountid = ?",
                        new String[]{String.valueOf(accountid)});
                if (retitem <= 0) {
                    database.insert("friend", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                if (GenConstant.DEBUG) {
                    Log.e(TAG, "updateCheckTime exception:" + e.toString());
                }
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * The loop keeps the last row read, so if several rows share the account the returned time
     * depends on scan order. Returns "" when none match.
     */
    public String getCheckTime(String accountid) {
        String count = "";
        try {
            String sql = "select _checktime from friend where _accountid = ?";
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(accountid)});
                while (cursor.moveToNext()) {
                    count = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Lists accounts whose _messagenum, as written by updateNewMessageNum, is above 0.
     */
    public List<String> getHasOfflineMsgExpertIds() {
        List<String> accountids = new ArrayList<String>();
        try {
            String sql = "select _accountid from friend where _messagenum > 0 ";
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    accountids.add(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountids;
    }

    /**
     * Copies the database file byte for byte, in 8192-byte chunks, to the external cache root,
     * overwriting any earlier copy. Returns false if the source file does not exist or any I/O
     * fails. The source is left in place.
     */
    public static boolean moveDbToSdCard(Context con) {
        boolean ok = false;
        File fileDb = con.getDatabasePath(DataBaseHelper.DB_NAME);
        if (fileDb.exists()) {
            String outFilePath = FileManager.getExCacheRoot() + DataBaseHelper.DB_NAME;
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(fileDb);
                fos = new FileOutputStream(outFilePath);
                byte[] buffer = new byte[8192];
                while (true) {
                    int count = fis.read(buffer);
                    if (count > 0) {
                        fos.write(buffer, 0, count);
                    } else {
                        break;
                    }
                }
                // The streams are closed before returning, so a close that throws sends control to
                // the catch and the method returns false. The finally block then closes them
                // again.
                fos.close();
                fis.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ok;
    }

    /**
     * An empty clid and status -1 mean "leave unchanged" in updateDownloadJobStatusProgress, so
     * only the progress is written.
     */
    public void updateDownloadJobProgress(String url, int progress) {
        updateDownloadJobStatusProgress(url, "", -1, progress);
    }

    /**
     * Progress -1 and an empty clid leave those columns unchanged. A status of 4 still makes the
     * callee store progress 100.
     */
    public void updateDownloadJobStatus(String url, int status) {
        updateDownloadJobStatusProgress(url, "", status, -1);
    }

    /**
     * Status and progress -1 leave those columns untouched, so only the class id and time change.
     */
    public void updateDownloadJobClid(String url, String clid) {
        updateDownloadJobStatusProgress(url, clid, -1, -1);
    }

    /**
     * Synchronized on the helper, so concurrent calls to this method do not interleave their job
     * write and class recomputation. The job row is written first, then the class id is resolved,
     * all job rows of the class are summed, and the class row is written last.
     */
    public synchronized void updateDownloadJobStatusProgress(String url, String clid, int status, int progress) {
        if (Validator.isEffective(url) && database != null) {
            if (4 == status) {
                // Status 4 always stores progress 100, overriding the argument, e.g. (url, "", 4,
                // -1) writes progress 100.
                progress = 100;
            }
            if (GenConstant.DEBUG) {
                Log.e(TAG, "updateDownloadJobStatus--url = " + url + "  status = " + status);
            }
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                // _url is included so an insert carries it. On update it rewrites the same value.
                values.put("_url", url);
                if (Validator.isEffective(clid)) {
                    values.put("_clid", clid);
                }
                if (status >= 0) {
                    values.put("_status", status);
                }
                if (progress >= 0) {
                    values.put("_progress", progress);
                }

                // Every write refreshes _createtime. The readers order by it newest first and take
                // the first row.
                values.put("_createtime", VeDate.getCurDayTime());

                int row = database.update("downloadjobstatus", values, "_url = ?", new String[]{url});
                // Zero updated rows means no row exists for this URL, so one is inserted. Omitted
                // status or progress then take the column default 0.
                if (row <= 0) {
                    database.insert("downloadjobstatus", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }

            // look up the class id of this job if the caller did not pass one
            if (!Validator.isEffective(clid)) {
                try {
                    String sql = "select * from downloadjobstatus where _url " + " = ?  order by _createtime desc";
                    Cursor cursor = database.rawQuery(sql, new String[]{url});
                    if (cursor.moveToNext()) {
                        // Column 1 is _clid from the newest row for this URL. If no stored class
                        // id passes Validator.isEffective, the class step below reads no rows.
                        clid = cursor.getString(1);
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // derive the class state and average progress from all jobs of the class
            int classProgress = 0;
            // Each flag starts from a neutral value. With no job rows found, isfinished stays
            // true, so the class is marked 4 with progress 100. updateDownloadClassStatusProgress
            // then ignores an ineffective clid.
            boolean isfinished = true;
            boolean isstop = false;
            boolean isloading = false;
            boolean isfailed = false;
            boolean havefinishedfile = false;
            if (Validator.isEffective(clid)) {
                int num = 0;
                try {
                    String sql = "select * from downloadjobstatus where _clid " + " = ?  order by _createtime desc";
                    Cursor cursor = database.rawQuery(sql, new String[]{clid});
                    while (cursor.moveToNext()) {
                        num++;
                        int jobprogress = cursor.getInt(3);

                        // The sum of all job progresses is later divided by the row count with
                        // integer division, e.g. 100, 50 and 1 give 151 / 3 = 50.
                        classProgress = classProgress + jobprogress;
                        int substatus = cursor.getInt(2);
                        // isfinished survives only if every row has status 4; any other status
                        // clears it. Any row at 4 sets havefinishedfile.
                        if (4 != substatus) {
                            isfinished = false;
                        } else {
                            havefinishedfile = true;
                        }
                        // A status-1 job counts as stopped only once it has made progress, so a
                        // job still at 0 does not set isstop.
                        if (1 == substatus && jobprogress > 0) {
                            isstop = true;
                        }
                        if (substatus == 2 || substatus == 3) {
                            isloading = true;
                        }
                        if (substatus == 11 || substatus == 9 || substatus == 10) {
                            isfailed = true;
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (num > 0) {
                    // The count check guards against dividing by zero when the class has no rows.
                    classProgress = classProgress / num;
                }
            }

            int classstatus = 0;
            // Precedence for the class status: all jobs 4 gives 4 and progress 100; else any 9, 10
            // or 11 gives 11; else any 2 or 3 gives 3; else a started status-1 job or a job at 4
            // gives 1; else 0. Example: jobs at 4, 3 and 1 with progress 20 give class status 3.
            if (isfinished) {
                classstatus = 4;
                classProgress = 100;
            } else if (isfailed) {
                classstatus = 11;
            } else if (isloading) {
                classstatus = 3;
            } else if (isstop || havefinishedfile) {
                classstatus = 1;
            }

            // on failure, jobs still marked as downloading are set back to stopped
            if (11 == classstatus) {
                // Runs in its own transaction after the job upsert has committed. Only jobs at
                // status 3 move to 1; jobs at 2 keep their status.
                database.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("_status", 1);
                    values.put("_createtime", VeDate.getCurDayTime());

                    database.update("downloadjobstatus", values, "_clid = ? and _status = 3",
                            new String[]{String.valueOf(clid)});
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
            // Written last so the class row reflects the job row just stored. Statuses 4 and 11
            // also clear _isloading in that method.
            updateDownloadClassStatusProgress(clid, classstatus, classProgress);
        }
    }

    /**
     * Moves every job of the class not yet at 4 to status 3, then the class row to 3. The two
     * transactions are separate, so the job update can commit even if the class update fails. The
     * class row is only updated, never inserted.
     */
    public void setDownloading(String clid) {
        if (Validator.isEffective(clid) && database != null) {
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("_status", 3);
                values.put("_createtime", VeDate.getCurDayTime());

                database.update("downloadjobstatus", values, "_clid = ?"
                        + " and _status != 4", new String[]{clid});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }

            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("_status", 3);
                values.put("_createtime", VeDate.getCurDayTime());

                database.update("downloadclassstatus", values, "_clid = ?", new String[]{clid});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Turns status 3 back into 1 for every job and every class, then clears _isloading on every
     * class row. Each of the three steps commits on its own, so one failing step does not undo the
     * others.
     */
    public void resetDownloadJobStatus() {
        if (database != null) {
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("_status", 1);
                values.put("_createtime", VeDate.getCurDayTime());

                database.update("downloadjobstatus", values, "_status = 3", null);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }

            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("_status", 1);
                values.put("_createtime", VeDate.getCurDayTime());

                database.update("downloadclassstatus", values, "_status = 3", null);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }

            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("_isloading", 0);
                values.put("_createtime", VeDate.getCurDayTime());

                database.update("downloadclassstatus", values, null, null);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    public void updateDownloadClassStatus(String clid, int status) {
        // Progress -1 leaves the stored class progress unchanged.
        updateDownloadClassStatusProgress(clid, status, -1);
    }

    public void updateDownloadClassProgress(String clid, int progress) {
        // Status -1 leaves the stored class status and the loading flag unchanged.
        updateDownloadClassStatusProgress(clid, -1, progress);
    }

    /**
     * Upsert keyed on class id. A negative status or progress leaves that column unchanged. An
     * insert lets omitted columns default to 0.
     */
    public void updateDownloadClassStatusProgress(String clid, int status, int progress) {
        if (Validator.isEffective(clid) && database != null) {
            if (GenConstant.DEBUG) {
                Log.e(TAG, "updateDownloadClassStatus--clid = " + clid + "  status = " + status);

            }

            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("_clid", clid);
                if (status >= 0) {
                    values.put("_status", status);
                }
                // A class that reaches status 4 or 11 is no longer flagged as loading, so
                // getDownloadClassStatus stops reporting it as 3.
                if (status == 4 || status == 11) {
                    values.put("_isloading", 0);
                }
                if (progress >= 0) {
                    values.put("_progress", progress);
                }
                values.put("_createtime", VeDate.getCurDayTime());

                int row = database.update("downloadclassstatus", values, "_clid = ?", new String[]{clid});

                if (row <= 0) {
                    database.insert("downloadclassstatus", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Reads column 2, _progress, from the newest row of the class. Returns 0 when no row exists or
     * the query fails.
     */
    public int getDownloadClassProgress(String clid) {
        int progress = 0;
        try {
            String sql = "select * from downloadclassstatus where _clid = ?  order by _createtime desc";
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(clid)});
                if (cursor.moveToNext()) {
                    progress = cursor.getInt(2);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progress;
    }

    /**
     * Combines status, column 1, with _isloading, column 3, from the newest class row.
     */
    public int getDownloadClassStatus(String clid) {
        int status = 0;
        int isloading = 0;
        try {
            String sql = "select * from downloadclassstatus where _clid = ?  order by _createtime desc";
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(clid)});
                if (cursor.moveToNext()) {
                    status = cursor.getInt(1);
                    isloading = cursor.getInt(3);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A class flagged as loading reports 3 unless it is stored as 4 or 11. E.g. status 1 with
        // flag 1 returns 3; status 4 with flag 1 returns 4.
        if (isloading == 1 && status != 4 && status != 11) {
            status = 3;
        }

        return status;
    }

    /**
     * Reads column 3, _progress, from the newest row for the URL. Returns 0 when none exists.
     */
    public int getDownloadJobProgress(String url) {
        int progress = 0;
        try {
            String sql = "select * from downloadjobstatus where _url = ?  order by _createtime desc";
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(url)});
                if (cursor.moveToNext()) {
                    progress = cursor.getInt(3);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progress;
    }

    /**
     * Reads column 2, _status, from the newest row for the URL. Returns 0 when none exists or the
     * query fails.
     */
    public int getDownloadJobStatus(String url) {
        int status = 0;
        try {
            String sql = "select * from downloadjobstatus where _url = ?  order by _createtime desc";
            if (database != null) {
                Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(url)});
                if (cursor.moveToNext()) {
                    status = cursor.getInt(2);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Only updates an existing class row. For an unknown clid the flag is dropped, because no row
     * is inserted. getDownloadClassStatus turns a set flag into status 3.
     */
    public void updateDownloadClassIsLoading(String clid, boolean isLoading) {
        if (Validator.isEffective(clid) && database != null) {
            if (GenConstant.DEBUG) {
                Log.e(TAG, "updateDownloadClassStatus--clid = " + clid + "  isLoading = " + isLoading);

            }

            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("_isloading", isLoading ? 1 : 0);
                values.put("_createtime", VeDate.getCurDayTime());

                database.update("downloadclassstatus", values, "_clid = ?", new String[]{clid});
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }
}
