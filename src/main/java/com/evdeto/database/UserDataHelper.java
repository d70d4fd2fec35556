/*
 * Keeps user records in the gc_user table of a local SQLite database and turns each row into a
 * UserInfo. The constructor opens the database once and keeps it in the database field, which
 * every query and write method below then uses. executeAssetsSQL runs the asset scripts at
 * creation, on each construction and for each version step in onUpgrade. The read methods take
 * cursor columns by position 0 to 10, while updateUser writes the same fields by column name and
 * marks the saved user as current with iscur = 1.
 */
package com.evdeto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.database.DataCacheSqliteHelper;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * SQLite helper for "evdeto.db", which holds the gc_user table. The schema and every upgrade
 * step come from SQL scripts under assets/db. Use getInstance to share one open database.
 */
public class UserDataHelper extends SQLiteOpenHelper {

	private static final String TAG = "UserDataHelper";

	public static final String SQL_PATH = "db";
	public static final String SQL_NAME = "gc_user.sql";
	public static final String TABLE_NAME = "gc_user";
	/**
	 * Holds the version the database had before the last onUpgrade in this process; it stays -1
	 * while no upgrade has run.
	 */
	public static int oldVersion = -1;
	/**
	 * volatile so that a thread passing the unsynchronized first check in getInstance sees a fully
	 * constructed helper.
	 */
	private static volatile UserDataHelper instance = null;

	/**
	 * Only the first call builds the helper, so the Context of that call is kept and the Context
	 * of later calls is ignored. The second null check inside the lock stops two threads that both
	 * passed the first check from each building one.
	 */
	public static UserDataHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DataCacheSqliteHelper.class) {
				if (instance == null) {
					instance = new UserDataHelper(context);
				}
			}
		}
		return instance;
	}

	private Context mContext = null;
	private SQLiteDatabase database = null;

	public UserDataHelper(Context context) {
		// Version 2 is compared with the file's stored version when getWritableDatabase runs, and
		// that call runs onCreate or onUpgrade first if needed.
		super(context, "evdeto.db", null, 2);
		mContext = context;
		if (GenConstant.DEBUG) {
			try {
				// In debug builds the file is opened by path without getWritableDatabase, so
				// onCreate and onUpgrade do not run on this path. The helper path is used only if
				// this open or the script throws.
				String srcPath = "/data/data/com.evdeto/databases/evdeto.db";
				database = SQLiteDatabase.openOrCreateDatabase(srcPath, null);
				executeAssetsSQL(database, SQL_NAME);
			} catch (Exception e) {
				e.printStackTrace();
				database = this.getWritableDatabase();
			}
		} else {
			database = this.getWritableDatabase();
			// evdeto.db is shared with other helpers of the same version (DataBaseHelper,
			// RedPointDataHelper): onCreate runs only for the first to open it, so the script
			// (CREATE TABLE IF NOT EXISTS) is run on every construction here too.
			executeAssetsSQL(database, SQL_NAME);
		}
	}

	public void onCreate(SQLiteDatabase db) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "onCreate");
		}
		executeAssetsSQL(db, SQL_NAME);
		if (GenConstant.DEBUG) {
			Log.d(TAG, "onCreate end");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldUpgradeVersion,
			int newVersion) {
		// Nothing runs unless the version rises. Each step runs one script, in order: from 1 to 3
		// it runs update1_2.sql and then update2_3.sql. A missing step script is only logged, and
		// the loop goes on.
		if (newVersion > oldUpgradeVersion) {
			oldVersion = oldUpgradeVersion;
			// update1_2.sql
			int changeCnt = newVersion - oldUpgradeVersion;
			for (int i = 0; i < changeCnt; i++) {
				StringBuilder sb = new StringBuilder();
				sb.append("update").append((oldUpgradeVersion + i)).append("_")
						.append((oldUpgradeVersion + i + 1)).append(".sql");
				String onSqlName = sb.toString();
				executeAssetsSQL(db, onSqlName);
			}
		}
	}

	/**
	 * Joins script lines with no separator and runs the buffer whenever a trimmed line ends with
	 * ';'. So a statement that spans lines needs whitespace at each break, every ';' inside a
	 * statement is removed before it runs, and text after the last ';' never runs. A missing asset
	 * is logged in debug builds only, and the method returns normally; an SQLException from
	 * execSQL is not caught here and reaches the caller.
	 */
	private void executeAssetsSQL(SQLiteDatabase database, String schemaName) {
		BufferedReader bufferedReader = null;
		try {
			if (GenConstant.DEBUG)
				Log.d(TAG, "路径:" + SQL_PATH + "/" + schemaName);
			bufferedReader = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open(
							SQL_PATH + "/" + schemaName)));
			String line;
			String buffer = "";
			while ((line = bufferedReader.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					database.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
			if (GenConstant.DEBUG)
				Log.e(TAG + "-error", e.toString());
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					if (GenConstant.DEBUG)
						Log.e(TAG + "-error", e.toString());
				}
			}
		}
	}

	/**
	 * Scans every row and copies the one whose column 10 equals 1 into curUser; if several rows
	 * have it set, the last one read wins. Returns true whenever the query completes, even when no
	 * row is current and curUser is left untouched.
	 */
	public boolean getCurUser(UserInfo curUser) {
		boolean result = false;
		if (curUser != null && database != null) {
			Cursor cursor;
			try {
				cursor = database.rawQuery(
						"select * from " + UserDataHelper.TABLE_NAME, null);
				while (cursor.moveToNext()) {
					if (cursor.getInt(10) == 1) {
						// Columns are read by index, so these positions depend on the column order
						// created by gc_user.sql.
						curUser.setUserId("" + cursor.getInt(0));
						curUser.setRole(cursor.getInt(1));
						curUser.setNickName(cursor.getString(2));
						curUser.setImageUrl(cursor.getString(3),
								2002, false);
						curUser.setGender(cursor.getInt(4));
						curUser.setLevel(cursor.getInt(5));
						curUser.setPcdid("" + cursor.getInt(6));
						curUser.setRegion(cursor.getString(7));
						curUser.setBirthday(cursor.getString(8));
						curUser.setPhone(cursor.getString(9));
						curUser.setCurUser(true);
					}
				}
				cursor.close();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Clears datas before querying, so a failed query can leave it empty or partly filled while
	 * returning false.
	 */
	public boolean getDatas(List<UserInfo> datas) {
		boolean result = false;
		if (datas != null && database != null) {
			datas.clear();
			Cursor cursor;
			try {
				cursor = database.rawQuery(
						"select * from " + UserDataHelper.TABLE_NAME, null);
				while (cursor.moveToNext()) {
					UserInfo user = new UserInfo();
					user.setUserId("" + cursor.getInt(0));
					user.setRole(cursor.getInt(1));
					user.setNickName(cursor.getString(2));
					user.setImageUrl(cursor.getString(3), 2002,
							false);
					user.setGender(cursor.getInt(4));
					user.setLevel(cursor.getInt(5));
					user.setPcdid("" + cursor.getInt(6));
					user.setRegion(cursor.getString(7));
					user.setBirthday(cursor.getString(8));
					user.setPhone(cursor.getString(9));
					user.setCurUser(cursor.getInt(10) == 1);
					datas.add(user);
				}
				cursor.close();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Inserts or updates the row for info's user id and sets iscur = 1 on it; it does not clear
	 * the flag on other rows. The lookup binds the id as text, while the update's where clause and
	 * the inserted urid use DataConverter.parseInt of the id. If the lookup throws, exist stays
	 * false and an insert is tried.
	 */
	public boolean updateUser(UserInfo info) {
		boolean result = false;
		if (info != null) {
			boolean exist = false;
			try {
				String sql = "select * from " + UserDataHelper.TABLE_NAME
						+ " where urid = ?";
				Cursor cursor = database.rawQuery(sql,
						new String[] { String.valueOf(info.getUserId()) });
				exist = cursor.moveToNext();
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (GenConstant.DEBUG) {
				Log.d(TAG, "urid : " + info.getUserId() + " phone : "
						+ info.getPhone() + "  exist : " + exist);
			}
			try {
				ContentValues values = new ContentValues();
				// urid is set only on insert; on update it serves as the row key and is left as it
				// is.
				if (!exist) {
					values.put("urid",
							DataConverter.parseInt(info.getUserId()));
				}
				values.put("role", info.getRole());
				values.put("name", info.getNickName());
				values.put("avatar", info.getImageUrl());
				values.put("sex", info.getGender());
				values.put("level", info.getLevel());
				values.put("pcdid", DataConverter.parseInt(info.getPcdid()));
				values.put("region", info.getRegion());
				values.put("birthday", info.getBirthdayStr());
				values.put("phone", info.getPhone());
				values.put("iscur", 1);
				if (exist) {
					database.update(
							TABLE_NAME,
							values,
							"urid = "
									+ DataConverter.parseInt(info.getUserId()),
							null);
				} else {
					database.insert(TABLE_NAME, null, values);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * table and key become part of the SQL text and must be valid identifiers; only value is bound
	 * as a parameter. Returns true whenever the statement runs, even if no row matched.
	 */
	public boolean deleteByKey(String table, String key, String value) {
		boolean result = false;
		if (null != database && Validator.isEffective(table)
				&& Validator.isEffective(key) && Validator.isEffective(value)) {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("delete from ").append(table).append(" where ")
						.append(key).append(" = ?");
				String where = sb.toString();
				database.execSQL(where, new Object[] { value });
				if (GenConstant.DEBUG)
					Log.e(TAG, "delete from table " + table + " by key : "
							+ key + " = " + value);
				result = true;
			} catch (Exception e) {
				if (GenConstant.DEBUG)
					Log.e(TAG, "delete exception:" + e.toString());
			}
		}
		return result;
	}

	public boolean deleteUserByUrid(String uid) {
		if (!Validator.isEffective(uid))
			return false;
		return this.deleteByKey(UserDataHelper.TABLE_NAME, "urid", uid);
	}

	/**
	 * Copies each matching row into the same info, so with several matches the last one wins.
	 * Returns true with info unchanged when nothing matches.
	 */
	public boolean getUserByKey(String key, String value, UserInfo info) {
		boolean result = false;
		if (null != database && Validator.isEffective(key)
				&& Validator.isEffective(value)) {
			String sql;
			try {
				sql = "select * from " + UserDataHelper.TABLE_NAME
						+ " where " + key + " = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { value });
				while (cursor.moveToNext()) {
					info.setUserId("" + cursor.getInt(0));
					info.setRole(cursor.getInt(1));
					info.setNickName(cursor.getString(2));
					info.setImageUrl(cursor.getString(3), 2002,
							false);
					info.setGender(cursor.getInt(4));
					info.setLevel(cursor.getInt(5));
					info.setPcdid("" + cursor.getInt(6));
					info.setRegion(cursor.getString(7));
					info.setBirthday(cursor.getString(8));
					info.setPhone(cursor.getString(9));
					info.setCurUser(cursor.getInt(10) == 1);
				}
				cursor.close();
				result = true;
			} catch (Exception e) {
				if (GenConstant.DEBUG)
					Log.e(TAG, "get info exception:" + e.toString());
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Appends matches to list without clearing it, so earlier entries stay, and each row becomes a
	 * new UserInfo.
	 */
	public boolean getUserById(String uid, List<UserInfo> list) {
		boolean result = false;
		if (null != database && Validator.isEffective((uid))
				&& list != null) {
			String sql;
			try {
				sql = "select * from " + UserDataHelper.TABLE_NAME
						+ " where urid = ?";
				Cursor cursor = database.rawQuery(sql, new String[] { uid });
				while (cursor.moveToNext()) {
					UserInfo info = new UserInfo();
					info.setUserId("" + cursor.getInt(0));
					info.setRole(cursor.getInt(1));
					info.setNickName(cursor.getString(2));
					info.setImageUrl(cursor.getString(3), 2002,
							false);
					info.setGender(cursor.getInt(4));
					info.setLevel(cursor.getInt(5));
					info.setPcdid("" + cursor.getInt(6));
					info.setRegion(cursor.getString(7));
					info.setBirthday(cursor.getString(8));
					info.setPhone(cursor.getString(9));
					info.setCurUser(cursor.getInt(10) == 1);
					list.add(info);
				}
				cursor.close();
				result = true;
			} catch (Exception e) {
				if (GenConstant.DEBUG)
					Log.e(TAG, "get infos exception:" + e.toString());
				result = false;
			}
		}
		return result;
	}
}
