/*
 * Declares a SQLiteOpenHelper for course.db at version 1 whose onCreate and onUpgrade do nothing,
 * so a file opened through it gets no tables from this class; SQL_NAME and the table-name
 * constants are only declared here.
 */
package com.evdeto.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CourseCategoryDataHelper extends SQLiteOpenHelper {

	public static final String SQL_NAME = "courselist.sql";
	public static final String DB_NAME = "course.db";
	//数据库表名
	public static final String TB_SUBJECT = "subject";
	public static final String TB_COURSE = "course";
	public static final int DB_VERSION = 1;

	private static volatile CourseCategoryDataHelper instance;
	private SQLiteDatabase CityDatabase;

	public static int oldVersion = -1;
	private Context mContext;

	/**
	 * Lazily builds one shared helper, locking on the same library class used by the other
	 * helpers' getInstance methods.
	 */
	public CourseCategoryDataHelper getinstance(Context context) {
		if (instance == null) {
			synchronized (com.zenvitor.library.database.DataCacheSqliteHelper.class) {
				if (instance == null)
					instance = new CourseCategoryDataHelper(context);
			}
		}
		return instance;
	}

	public CourseCategoryDataHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
