/*
 * Keeps key/value red-point records in the gc_redpoint table of the shared evdeto.db file, with
 * one shared instance from getInstance. Each construction opens the database and runs
 * db/gc_redpoint.sql from assets, while onCreate and onUpgrade run asset scripts the same way as
 * ClassDataHelper. saveRedPoint writes each map entry of a RedPointInfo as an insert or update
 * keyed by rp_key. updateRedPoint changes the value of an existing key only, and getRedPoint reads
 * a value back as an int.
 */
package com.evdeto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvitor.library.commom.info.RedPointInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Uses the same evdeto.db file as ClassDataHelper but with version 2. SQLiteOpenHelper stores
 * the version in the file, so the first getWritableDatabase on a version-1 file runs onUpgrade
 * from 1 to 2, that is, update1_2.sql.
 */
public class RedPointDataHelper extends SQLiteOpenHelper {
	/**
	 * getRedPoint reads the value by position 1, so rp_value must be the table's second column.
	 */
	public static final String TABLE_NAME = "gc_redpoint";
	public static final String SQL_NAME = "gc_redpoint.sql";
	public static final String SQL_PATH = "db";
	private static final String TAG = "RedPointDataHelper";
	
	// 数据库版本变化
	public static int oldVersion = -1;

	private Context mContext;

	private SQLiteDatabase database;

	private static volatile RedPointDataHelper instance;

	public static RedPointDataHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (com.zenvitor.library.database.DataCacheSqliteHelper.class) {
				if (instance == null)
					instance = new RedPointDataHelper(context);
			}
		}
		return instance;
	}

	public RedPointDataHelper(Context context) {
		super(context, "evdeto.db", null, 2);
		this.mContext = context;
		// Debug builds open the file by path; both run the create script on every construction.
		if (com.zenvitor.library.util.GenConstant.DEBUG) {
			try {
				String path = "/data/data/com.evdeto/databases/evdeto.db";
				database = SQLiteDatabase.openOrCreateDatabase(path, null);

				// Statements in gc_redpoint.sql must succeed against an existing table, or the
				// catch below falls back to getWritableDatabase.
				this.executeAssetsSQL(database, SQL_NAME);
			} catch (Exception e) {
				e.printStackTrace();
				database = this.getWritableDatabase();
			}
		} else {
			// On a new file this triggers onCreate, which already runs gc_redpoint.sql, and the
			// next line runs it again; this branch has no catch, so an SQL error leaves the
			// constructor.
			database = this.getWritableDatabase();
			// The file is shared: onCreate runs only for the first helper to open it.
			this.executeAssetsSQL(database, SQL_NAME);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (com.zenvitor.library.util.GenConstant.DEBUG) Log.d(TAG, "onCreate redpoint database");
		this.executeAssetsSQL(db, SQL_NAME);
		if (com.zenvitor.library.util.GenConstant.DEBUG) Log.d(TAG, "onCreate end");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// This class keeps its own static oldVersion, separate from ClassDataHelper's.
			RedPointDataHelper.oldVersion = oldVersion;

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
			// Same splitting rule as ClassDataHelper: lines join without a separator until one
			// ends in ';', and every ';' is removed before execution.
			while ((line = in.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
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
	 * 添加或更新红点record到数据库
	 * @return
	 */
	public boolean saveRedPoint(RedPointInfo info) {
		// Each entry is a separate check-then-write; an entry whose write throws, e.g. a
		// non-String value failing the cast, is skipped and the rest continue. True is returned
		// whenever info and database are non-null.
		if (info != null && database != null) {
			Map<String, String> map = info.getRedpoint();
			for (Map.Entry entry : map.entrySet()) {
				String sql = "select * from " + TABLE_NAME + " where rp_key = ?";
				Cursor cursor = this.database.rawQuery(sql, new String[] { String.valueOf(entry.getKey()) });
				boolean exist = cursor.moveToNext();
				cursor.close();
				try {
					ContentValues cv = new ContentValues();

					if (!exist)
						cv.put("rp_key", (String) entry.getKey());

					cv.put("rp_value", (String) entry.getValue());

					if (exist) {
						this.database.update(TABLE_NAME, cv, "rp_key = ?", new String[] { String.valueOf(entry.getKey()) });
					} else {
						this.database.insert(TABLE_NAME, null, cv);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return true;
		}
		return false;
	}

	/**
	 * Returns -1 when type is null, no row matches, or the stored value does not parse as an int,
	 * e.g. "3" gives 3 but "abc" gives -1.
	 */
	public int getRedPoint(String type) {
		int res = -1;
		if (type != null && database != null) {
			try {
				String sql = "select * from " + TABLE_NAME + " where rp_key = ?";
				Cursor cursor = this.database.rawQuery(sql, new String[] { type });
				try {
					if (cursor.moveToNext()) {
						res = Integer.parseInt(cursor.getString(1));
					}
				} finally {
					cursor.close();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Only changes an existing key; a missing key returns false and inserts nothing.
	 */
	public boolean updateRedPoint(String type, String value) {
		boolean result = false;
		// 查询数据库中是否有相同id的record
		String sql = "select * from " + TABLE_NAME + " where rp_key = ?";
		Cursor cursor = this.database.rawQuery(sql, new String[] { String.valueOf(type) });
		try {
			ContentValues cv = new ContentValues();

			if (cursor.moveToNext()) { // update database
				cursor.close();
				cv.put("rp_value", value);

				this.database.update(TABLE_NAME, cv, "rp_key = ?", new String[] { String.valueOf(type) });
				result = true;
			} else {
			    cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
