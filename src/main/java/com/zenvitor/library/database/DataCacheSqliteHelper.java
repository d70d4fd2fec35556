/*
 * Keeps one shared SQLite key/value cache of strings, where each row holds a key, a value and the
 * time it was written. The constructor opens a database file under FileManager's cache path and
 * creates the datacache table there. If that open throws, it falls back to the helper's own
 * database. Every read and write appends "@" plus the MD5 of GenConstant.GC_URL to the caller's
 * key, so entries are kept apart per configured URL. close() drops the shared instance, so a later
 * getInstance call opens a new one.
 */
package com.zenvitor.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.VeDate;

public class DataCacheSqliteHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "datacache.db";
	private static final int DB_VERSION = 1;
	/**
	 * Volatile so that the double-checked lock in getInstance hands other threads a fully
	 * constructed helper.
	 */
	private static volatile DataCacheSqliteHelper instance = null;
	private SQLiteDatabase db;
	String TAG="DataCacheSqliteHelper";
	
	private DataCacheSqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		
		try{
			db = SQLiteDatabase.openOrCreateDatabase(FileManager.getExOtherCachePath()+DB_NAME, null);
			if(db.getVersion()<DB_VERSION){
				createDataCacheTable(db);
			}
		}catch(Exception e){
			e.printStackTrace();
			// The fallback opens the database through SQLiteOpenHelper, which runs onCreate or
			// onUpgrade and so creates the table.
			db=this.getWritableDatabase();
		}
		if(GenConstant.DEBUG)	Log.e(TAG, "open database="+db);
	}

	public static DataCacheSqliteHelper getInstance(Context context){
		if (instance == null) {
			synchronized (DataCacheSqliteHelper.class) {
				if (instance == null) {
					instance = new DataCacheSqliteHelper(context);
				}
			}
		}
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		if(GenConstant.DEBUG)	Log.e(TAG, "onCreate");
		createDataCacheTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(GenConstant.DEBUG)	Log.e(TAG, "onUpgrade");
		// The CREATE is guarded by IF NOT EXISTS, so an upgrade keeps existing rows.
		createDataCacheTable(db);
	}

	void createDataCacheTable(SQLiteDatabase db) {
		if(db!=null)
			db.execSQL("CREATE TABLE IF NOT EXISTS datacache (_key varchar, _value varchar, _time varchar)");
	}
	
	public synchronized void putData(String key, String value){
		if(key!=null)
		try {
			String tmpkey = key+"@"+DataConverter.getMD5(GenConstant.GC_URL.getBytes());
			ContentValues values = new ContentValues();
			values.put("_key", ""+tmpkey);
			values.put("_value", value);
			values.put("_time", VeDate.getCurDayTime());
			
			// Update the row for this key first and insert only when no row changed, so repeated
			// puts keep one row per key.
			int res = db.update("datacache", values, "_key = ?", new String[]{tmpkey});
			if(res<=0){
				db.insert("datacache", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getDataValue(String key){
		String res=null;
		if(key!=null){
			String tmpkey = key+"@"+DataConverter.getMD5(GenConstant.GC_URL.getBytes());
			String sql = "select * from datacache where _key = ?";
			if(db!=null){
				Cursor cursor = db.rawQuery(sql, new String[]{tmpkey});
				if(cursor.moveToNext()){
					// Index 1 is _value, because select * returns columns in the order of the
					// CREATE statement.
					res=cursor.getString(1);
				}
				cursor.close();
			}
		}
		return res;
	}
	
	public String[] getData(String key){
		// Both slots stay null when the key is null, the database is missing or no row matches.
		String[] res = new String[2];
		if(key!=null){
			String tmpkey = key+"@"+DataConverter.getMD5(GenConstant.GC_URL.getBytes());
			String sql = "select * from datacache where _key = ?";
			if(db!=null){
				Cursor cursor = db.rawQuery(sql, new String[]{tmpkey});
				if(cursor.moveToNext()){
					res[0]=cursor.getString(1);
					res[1]=cursor.getString(2);
				}
				cursor.close();
			}
		}
		return res;
	}
	
	/**
	 * 
	 * @param key
	 * @param elapseTime 如果小于0，那么选取最新的，否则只选取指定时间内的
	 * @return 0元素为value，1元素为time
	 */
	public String[] getData(String key, int elapseTime){
		String[] res=null;
		if(elapseTime<0)
			res=getData(key);
		else{
			res = new String[2];
			String tmpkey = key+"@"+DataConverter.getMD5(GenConstant.GC_URL.getBytes());
			String sql = "select * from datacache where _key = ? and _time > ?";
			if(db!=null){
				// The cutoff from VeDate for -elapseTime is bound as a string and compared with
				// _time as text, so the time format must sort in time order for the window to
				// select the right rows.
				Cursor cursor = db.rawQuery(sql, new String[]{tmpkey, String.valueOf(VeDate.getExpectTimefromNow3(-elapseTime))});
				if(cursor.moveToNext()){
					res[0]=cursor.getString(1);
					res[1]=cursor.getString(2);
				}
				cursor.close();
			}
		}
		return res;
	}
	
	public void clearCache(){
		if(db!=null){
			try {
				db.execSQL("delete from datacache");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void close() {
		super.close();
		if(db!=null)
			db.close();
		instance = null;
	}

}
