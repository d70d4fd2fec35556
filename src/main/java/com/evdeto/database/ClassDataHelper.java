/*
 * Stores and reads lesson records in the gc_class table of the app's evdeto.db file, with one
 * shared instance handed out by getInstance. The constructor opens the file by path and runs the
 * asset script db/gc_class.sql on it. If that fails, it falls back to SQLiteOpenHelper, whose
 * onCreate and onUpgrade run asset scripts the same way. Each reader turns a row into a LessonInfo
 * by parsing the classjson column first and then overwriting fields from the other columns.
 * Writers build ContentValues either from a LessonInfo or from a column/value map, and all reads
 * and writes go through the database field the constructor sets.
 */
package com.evdeto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.Validator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper for the gc_class table in evdeto.db. Queries read columns by position (0 clid, 1 urid,
 * 2 vector, 3 audio, 4 classjson, 5 stime, 6 etime, 7 dur, 8 status, 9 ctid), so the table layout
 * in the script must keep this order.
 */
public class ClassDataHelper extends SQLiteOpenHelper {
	/**
	 * Passed to SQLiteOpenHelper; raising it makes onUpgrade run one updateN_M.sql script for each
	 * version step on files that stored a lower version.
	 */
	public static final int VERSION = 1;
	public static final String TABLE_NAME = "gc_class";
	/**
	 * Scripts are opened from assets as SQL_PATH + "/" + name, so this one resolves to
	 * db/gc_class.sql.
	 */
	public static final String SQL_NAME = "gc_class.sql";
	public static final String SQL_PATH = "db";

	private static final String TAG = "ClassDataHelper";

	// 数据库版本变化
	public static int oldVersion = -1;

	private Context mContext;

	/**
	 * Opened in the constructor and shared by every query; methods that check it return false or 0
	 * when it is null instead of querying.
	 */
	private SQLiteDatabase database;

	/**
	 * volatile so the double-checked lazy creation in getInstance never hands another thread a
	 * partly built helper.
	 */
	private static volatile ClassDataHelper instance;

	/**
	 * Only the first call's context is kept (for asset access); later calls get the same helper
	 * whatever context they pass.
	 */
	public static ClassDataHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (com.zenvitor.library.database.DataCacheSqliteHelper.class) {
				if (instance == null)
					instance = new ClassDataHelper(context);
			}
		}
		return instance;
	}

	public ClassDataHelper(Context context) {
		super(context, "evdeto.db", null, VERSION);
		this.mContext = context;
		try {
			// The app's own database file (/data/data/com.evdeto/databases/evdeto.db on a device).
			java.io.File file = context.getDatabasePath("evdeto.db");
			// openOrCreateDatabase creates the file but not a missing databases directory, so the
			// directory is created first.
			file.getParentFile().mkdirs();
			String path = file.getPath();
			database = SQLiteDatabase.openOrCreateDatabase(path, null);

			// This runs on every construction, not only when the file is new, so each statement in
			// gc_class.sql must succeed against an existing table; an SQL error lands in the catch
			// below.
			this.executeAssetsSQL(database, SQL_NAME);
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback goes through SQLiteOpenHelper, which calls onCreate for a new file or
			// onUpgrade when the stored version is below VERSION.
			database = this.getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (com.zenvitor.library.util.GenConstant.DEBUG) Log.d(TAG, "onCreate");
		this.executeAssetsSQL(db, SQL_NAME);
		if (com.zenvitor.library.util.GenConstant.DEBUG) Log.d(TAG, "onCreate end");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps one version at a time, e.g. old 1 and new 3 give changeCnt 2, running
		// update1_2.sql then update2_3.sql in that order; a missing script is only logged and the
		// loop moves on.
		if (newVersion > oldVersion) {
			// The pre-upgrade version stays visible through the static field, which keeps -1 when
			// no upgrade has run in this process.
			ClassDataHelper.oldVersion = oldVersion;

			int changeCnt = newVersion - oldVersion;
			for (int i = 0; i < changeCnt; i++) {
				String schemaName = "update" + (oldVersion + i) + "_" + (oldVersion + i + 1) + ".sql";
				this.executeAssetsSQL(db, schemaName);
			}
		}
	}

	/**
	 * 执行数据库脚本
	 */
	private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
		BufferedReader in = null;
		try {
			if (com.zenvitor.library.util.GenConstant.DEBUG) Log.d(TAG, "路径:" + SQL_PATH + "/" + schemaName);
			in = new BufferedReader(new InputStreamReader(mContext.getAssets().open(SQL_PATH + "/" + schemaName)));
			String line;
			String buffer = "";
			// Lines are joined with no separator until one whose trimmed text ends in ';'; then
			// every ';' in the buffer is removed and it runs, e.g. "CREATE TABLE t (" + "a TEXT);"
			// becomes "CREATE TABLE t (a TEXT)". Text after the last ';' never runs.
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
			// Only I/O failures such as a missing asset are swallowed here; an SQL error from
			// execSQL propagates to the caller, leaving the script's earlier statements applied.
			if (com.zenvitor.library.util.GenConstant.DEBUG) Log.e(TAG + "-error", e.toString());
		} finally {
			try {
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
				if (com.zenvitor.library.util.GenConstant.DEBUG) Log.e(TAG + "-error", e.toString());
			}
		}
	}

	/**
	 * 查询全部record。
	 * @param classInfoList
	 * @return
	 */
	public boolean getDatas(List<LessonInfo> classInfoList) {
		// Returns false without touching the list when the list or database is null; otherwise the
		// list is cleared first, so after an exception it keeps the rows mapped before it.
		boolean result = true;
		if (classInfoList != null && database != null) {
			classInfoList.clear();
			try {
				final String sql = "select * from " + TABLE_NAME;
				Cursor cursor = this.database.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					// classjson
					String classJson = cursor.getString(4);
					LessonInfo classInfo = new LessonInfo();
					// JSON is parsed first so the column values set below take precedence over any
					// matching fields it filled.
					LessonInfo.parser(classJson, classInfo);
					// clid
					classInfo.setId(cursor.getString(0));
					// urid (tid)
					UserInfo tuser = new UserInfo();
					tuser.setUserId(cursor.getString(1));
					classInfo.setTuser(tuser);
					// vector
					classInfo.setVector(cursor.getString(2));
					// audio
					classInfo.setAudio(cursor.getString(3));
					// class's start time
					classInfo.setStime(cursor.getString(5));
					// class's ent time
					classInfo.setEtime(cursor.getString(6));
					// duration
					classInfo.setDur(cursor.getLong(7));
					// class's status
					classInfo.setStatus(cursor.getInt(8));
					// class's type
					classInfo.setClassType(cursor.getInt(9));

					classInfoList.add(classInfo);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * 通过urid查找相应的record。
	 * @param urid
	 * @param classInfoList
	 * @return
	 */
	public boolean getLessonByUrid(String urid, List<LessonInfo> classInfoList) {
		// Same row mapping as getDatas, limited to rows whose urid equals the bound argument; a
		// null urid is bound as the text "null".
		boolean result = true;
		if (classInfoList != null && database != null) {
			classInfoList.clear();
			try {
				final String sql = "select * from " + TABLE_NAME + " where urid = ?";
				Cursor cursor = this.database.rawQuery(sql, new String[] { String.valueOf(urid) });
				while (cursor.moveToNext()) {
					// classjson
					String classJson = cursor.getString(4);
					LessonInfo classInfo = new LessonInfo();
					LessonInfo.parser(classJson, classInfo);
					// clid
					classInfo.setId(cursor.getString(0));
					// urid (tid)
					UserInfo tuser = new UserInfo();
					tuser.setUserId(cursor.getString(1));
					classInfo.setTuser(tuser);
					// vector
					classInfo.setVector(cursor.getString(2));
					// audio
					classInfo.setAudio(cursor.getString(3));
					// class's start time
					classInfo.setStime(cursor.getString(5));
					// class's ent time
					classInfo.setEtime(cursor.getString(6));
					// duration
					classInfo.setDur(cursor.getLong(7));
					// class's status
					classInfo.setStatus(cursor.getInt(8));
					// class's type
					classInfo.setClassType(cursor.getInt(9));

					classInfoList.add(classInfo);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * 查找urid的待上传record(不限类型)。
	 * @param urid
	 * @param classInfoList
	 * @return
	 */
	public boolean getWait4UploadLesson(String urid, List<LessonInfo> classInfoList) {
		// ctid 0 means no type filter in the overload below.
		return this.getWait4UploadLesson(urid, 0, classInfoList);
	}

	/**
	 * 查找urid的待上传record(status = 1)，ctid不为0时按类型过滤，按etime倒序。
	 * @param urid
	 * @param ctid
	 * @param classInfoList
	 * @return
	 */
	public boolean getWait4UploadLesson(String urid, int ctid, List<LessonInfo> classInfoList) {
		boolean result = true;
		if (classInfoList != null && database != null) {
			classInfoList.clear();
			try {
				String type = "";
				if (ctid != 0) {
					// Added only for a non-zero type, e.g. ctid 3 appends " and ctid = '3'"; ctid
					// is an int, so only its digits enter the SQL.
					type = " and ctid = '" + ctid + "'";
				}
				// Only status 1 rows are returned, ordered by etime descending.
				final String sql = "select * from " + TABLE_NAME + " where urid = ? and status = '1'" + type
						+ " order by etime desc";
				Cursor cursor = this.database.rawQuery(sql, new String[] { String.valueOf(urid) });
				while (cursor.moveToNext()) {
					// classjson
					String classJson = cursor.getString(4);
					LessonInfo classInfo = new LessonInfo();
					LessonInfo.parser(classJson, classInfo);
					// clid
					classInfo.setId(cursor.getString(0));
					// urid (tid)
					UserInfo tuser = new UserInfo();
					tuser.setUserId(cursor.getString(1));
					classInfo.setTuser(tuser);
					// vector
					classInfo.setVector(cursor.getString(2));
					// audio
					classInfo.setAudio(cursor.getString(3));
					// class's start time
					if (com.zenvitor.library.util.GenConstant.DEBUG) Log.d(TAG, "stime : " + cursor.getString(5) + " etime : " + cursor.getString(6));
					classInfo.setStime(cursor.getString(5));
					// class's ent time
					classInfo.setEtime(cursor.getString(6));
					// duration
					classInfo.setDur(cursor.getLong(7));
					// class's status
					classInfo.setStatus(cursor.getInt(8));
					// class's type
					classInfo.setClassType(cursor.getInt(9));

					classInfoList.add(classInfo);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * 通过key、value查找相应的record。
	 * @param key
	 * @param value
	 * @param classInfo
	 * @return
	 */
	public boolean getLessonByKey(String key, String value, LessonInfo classInfo) {
		boolean result = true;
		// key is spliced into the SQL as a column name while value is bound, so key must be a real
		// gc_class column such as clid or urid.
		if (database != null && Validator.isEffective(key) && Validator.isEffective(value) && classInfo != null) {
			try {
				final String sql = "select * from " + TABLE_NAME + " where " + key + " = ?";
				Cursor cursor = this.database.rawQuery(sql, new String[] { value });
				// Every matching row overwrites the same classInfo, so with several matches the
				// last row wins; with no match classInfo is left as given and true is still
				// returned.
				while (cursor.moveToNext()) {
					// classjson
					String classJson = cursor.getString(4);
					LessonInfo.parser(classJson, classInfo);
					// clid
					classInfo.setId(cursor.getString(0));
					// urid (tid)
					UserInfo tuser = new UserInfo();
					tuser.setUserId(cursor.getString(1));
					classInfo.setTuser(tuser);
					// vector
					classInfo.setVector(cursor.getString(2));
					// audio
					classInfo.setAudio(cursor.getString(3));
					// class's start time
					classInfo.setStime(cursor.getString(5));
					// class's ent time
					classInfo.setEtime(cursor.getString(6));
					// duration
					classInfo.setDur(cursor.getLong(7));
					// class's status
					classInfo.setStatus(cursor.getInt(8));
					// class's type
					classInfo.setClassType(cursor.getInt(9));
				}
				cursor.close();
			} catch (Exception e) {
				if (com.zenvitor.library.util.GenConstant.DEBUG) Log.e(TAG, "get info exception:" + e.toString());
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * 通过clid查找相应的record。
	 * @param clid
	 * @param classInfo
	 * @return
	 */
	public boolean getLessonByClid(String clid, LessonInfo classInfo) {
		// True means the query ran without error, not that a row was found.
		boolean result = false;
		if (database != null && Validator.isEffective(clid) && classInfo != null) {
			result = this.getLessonByKey("clid", clid, classInfo);
		}
		return result;
	}
	
	/**
	 * 获取clid对应record的时长，无效时返回0。
	 * @param clid
	 * @return
	 */
	public long getLessonDurByClid(String clid) {
		// Takes the dur left in a fresh LessonInfo after the lookup, ignoring the lookup's
		// boolean; with no matching row it is whatever a new LessonInfo reports from getDur.
		long result = 0;
		if (database != null && Validator.isEffective(clid)) {
			LessonInfo classInfo = new LessonInfo();
			this.getLessonByKey("clid", clid, classInfo);
			result = classInfo.getDur();
		}
		return result;
	}

	/**
	 * 添加或更新一条record
	 * @param classInfo
	 * @return
	 */
	public boolean updateLesson(LessonInfo classInfo) {
		// Insert-or-update keyed by clid; true means no exception was thrown, since the return
		// values of update and insert are not checked.
		boolean result = false;
		if (classInfo != null) {
			boolean exist = false;
			// 查询数据库中是否有相同clid的record
			try {
				final String sql = "select * from " + TABLE_NAME + " where clid = ?";
				// If this existence query throws, exist stays false and the code below tries an
				// insert.
				Cursor cursor = this.database.rawQuery(sql, new String[] { String.valueOf(classInfo.getId()) });
				if (cursor.moveToNext())
					exist = true;
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (com.zenvitor.library.util.GenConstant.DEBUG) Log.d(TAG, "clid : " + classInfo.getId() + "  exist : " + exist);
			try {
				ContentValues cv = new ContentValues();

				if (!exist)
					cv.put("clid", DataConverter.parseInt(classInfo.getId()));
				// A LessonInfo without a tuser throws here; the catch turns that into a false
				// result with nothing written.
				cv.put("urid", classInfo.getTuser().getUserId());
				cv.put("vector", classInfo.getVector());
				cv.put("audio", classInfo.getAudio());
				cv.put("classjson", classInfo.getJsonString());
				cv.put("stime", classInfo.getStime());
				cv.put("etime", classInfo.getEtime());
				if (com.zenvitor.library.util.GenConstant.DEBUG) Log.d(TAG, "dur : " + classInfo.getDur());
				cv.put("dur", classInfo.getDur());
				cv.put("status", classInfo.getStatus());
				cv.put("ctid", classInfo.getClassType());

				if (exist) { // update database
					// The where clause uses the parsed integer clid, matching the value written at
					// insert.
					this.database.update(TABLE_NAME, cv, "clid = " + DataConverter.parseInt(classInfo.getId()), null);
				} else { // insert database
					this.database.insert(TABLE_NAME, null, cv);
				}

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * 修改clid对应record的单个字段
	 * @param clid
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean updateLessonByKey(String clid, String key, String value) {
		// Wraps one column/value pair so it goes through the map-based update below.
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return this.updateLesson(clid, map);
	}

	/**
	 * 修改record
	 * @param clid
	 * @param map
	 * @return
	 */
	public boolean updateLesson(String clid, Map<String, String> map) {
		// Only changes an existing row: returns false when no row has this clid. Map keys are
		// column names and values are stored as strings.
		boolean result = false;
		if (com.zenvitor.library.util.GenConstant.DEBUG) {
			Log.d(TAG, "updateLesson clid : " + clid);
			for (String key : map.keySet()) {
				Log.d(TAG, "key : " + key + " value : " + map.get(key));
			}
		}
		// 查询数据库中是否有相同id的record
		final String sql = "select * from " + TABLE_NAME + " where clid = ?";
		Cursor cursor = this.database.rawQuery(sql, new String[] { String.valueOf(clid) });
		try {
			ContentValues cv = new ContentValues();

			if (cursor.moveToNext()) { // update database
				for (String key : map.keySet()) {
					cv.put(key, map.get(key));
				}
				// The cursor is closed before the update so the existence check does not hold it
				// open during the write.
				cursor.close();
				this.database.update(TABLE_NAME, cv, "clid = ?", new String[] { String.valueOf(clid) });
				result = true;
			} else {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 删除record
	 * @param table
	 * @param k
	 * @param v
	 * @return
	 */
	public boolean deleteByKey(String table, String k, String v) {
		// table and k are spliced into the SQL as names while v is bound; true means the delete
		// ran, even if it matched no rows.
		boolean result = false;
		if (database != null && Validator.isEffective(table) && Validator.isEffective(k) && Validator.isEffective(v)) {
			try {
				database.execSQL("delete from " + table + " where " + k + " = ?", new Object[] { v });
				if (com.zenvitor.library.util.GenConstant.DEBUG) Log.e(TAG, "delete from table " + table + " by key : " + k + " = " + v);
				result = true;
			} catch (Exception e) {
				if (com.zenvitor.library.util.GenConstant.DEBUG) Log.e(TAG, "delete exception:" + e.toString());
			}
		}
		return result;
	}

	/**
	 * Removes every lesson row of that user; returns false without touching the database when urid
	 * fails Validator.isEffective.
	 */
	public boolean deleteLessonByUrid(String urid) {
		boolean result = false;

		if (Validator.isEffective(urid)) {
			result = this.deleteByKey(TABLE_NAME, "urid", urid);
		}

		return result;
	}

	/**
	 * Removes the lesson row with that clid; returns false without touching the database when clid
	 * fails Validator.isEffective.
	 */
	public boolean deleteLessonByClid(String clid) {
		boolean result = false;

		if (Validator.isEffective(clid)) {
			result = this.deleteByKey(TABLE_NAME, "clid", clid);
		}

		return result;
	}

}
