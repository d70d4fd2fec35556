/*
 * Keeps a SQLite copy of province, city and division records, built from SQL scripts in the app's
 * assets and kept current by upserting RegionInfo lists. One shared instance opens a writable
 * database in its constructor; that first open runs onCreate or onUpgrade, which feed asset
 * scripts statement by statement into the database. Lookups link the three tables through parent
 * ids (a city row holds prid, a division row holds ctid) and map rows by column position into
 * RegionInfo objects typed 0, 1 or 2 for province, city or division. Most methods catch exceptions
 * and report failure as null or false; close resets the shared instance.
 */
package com.evdeto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evdeto.city.info.RegionInfo;
import com.zenvitor.library.database.DataCacheSqliteHelper;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityDataHelper extends SQLiteOpenHelper {

    /**
     * Shared instance built lazily by getInstance; volatile so the double-checked creation
     * publishes a fully built object to other threads. close sets it back to null.
     */
    private volatile static CityDataHelper instance = null;
    private static final String TAG = CityDataHelper.class.getSimpleName();
    /**
     * Version the database had before the most recent onUpgrade in this process, or -1 when no
     * upgrade ran. It is static and written by onUpgrade, so it is shared by all instances.
     */
    public static int oldVersion = -1;

    /**
     * Asset subfolder holding the create and upgrade scripts; paths are built as SQL_PATH + "/" +
     * script name.
     */
    public final static String SQL_PATH = "db";//数据库文件存放路径
    /**
     * Raising this triggers onUpgrade on existing installs, which expects one update script per
     * step from the stored version up to this one.
     */
    public final static int DB_VERSION = 1;
    public final static String DB_NAME = "city.db";
    /**
     * Script run by onCreate on a fresh install to build and fill the tables.
     */
    public final static String SQL_NAME = "citylist.sql";
    //表名
    public final static String TABLE_NAME_PROV = "province";
    public final static String TABLE_NAME_CITY = "city";
    public final static String TABLE_NAME_DIVI = "division";

    /**
     * Writable handle opened in the constructor and used by every query and update; each method
     * returns early when it is null.
     */
    private SQLiteDatabase CityDatabase;
    private Context mContext;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * check stops two threads that both saw null from building two helpers. The context passed by
     * the first caller is the one kept for later asset reads.
     */
    public static CityDataHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DataCacheSqliteHelper.class) {
                if (instance == null) {
                    instance = new CityDataHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * mContext must be set before getWritableDatabase, because that first open may call onCreate
     * or onUpgrade, which read the asset scripts through mContext.
     */
    public CityDataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
        CityDatabase = getWritableDatabase();
    }

    /**
     * Called only when the database file does not exist yet, so the full script builds the schema
     * and data in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (GenConstant.DEBUG) {
            Log.d(TAG, "onCreate CityDatabase");
        }
        executeAssetsSQL(db, SQL_NAME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs one script per version step, in order. For example oldVersion 1 and newVersion 3
        // give changeCnt 2 and run update1_2.sql, then update2_3.sql. When newVersion is not
        // greater, nothing runs.
        if(newVersion > oldVersion){
            int changeCnt = newVersion - oldVersion;
            this.oldVersion = oldVersion;
            for(int i = 0; i < changeCnt; i++){
                String schemaName = "update" + (oldVersion + i) + "_" + (oldVersion + i + 1) + ".sql";
                executeAssetsSQL(db, schemaName);
            }
        }
    }

    /**
     * Reads an asset script line by line and runs it one statement at a time, since execSQL takes
     * a single statement. Lines are appended with no separator until a line whose trimmed text
     * ends in ';'; then every ';' in the gathered text is removed and it is executed. For example
     * "CREATE TABLE t (" and "id TEXT);" become "CREATE TABLE t (id TEXT)". Text after the last
     * ';' is never executed.
     */
    private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
        BufferedReader in = null;
        try {
            String line;
            String buffer = "";
            if (GenConstant.DEBUG) {
                Log.d(TAG, "路径:" + SQL_PATH + "/" + schemaName);
            }
            in = new BufferedReader(new InputStreamReader(mContext.getAssets().open(SQL_PATH + "/" + schemaName)));
            while ((line = in.readLine()) != null) {
                buffer += line;
                if (line.trim().endsWith(";")) {
                    db.execSQL(buffer.replace(";", ""));
                    buffer = "";
                }
            }
        } catch (IOException e) {
            if (GenConstant.DEBUG) {
                Log.e(TAG + "-error", e.toString());
            }
            // Rethrowing makes a missing or unreadable script abort onCreate or onUpgrade instead
            // of returning as if the script had run.
            throw new RuntimeException("Cannot read SQL script " + SQL_PATH + "/" + schemaName, e);
        } finally {
            // The reader is closed even when execSQL throws; a failure while closing is only
            // logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    if (GenConstant.DEBUG) {
                        Log.e(TAG + "-error", e.toString());
                    }
                }
            }
        }
    }

    /**
     * Upserts provinces in one transaction: each row is updated by prid and inserted only when the
     * update changed no row. An exception skips setTransactionSuccessful, so endTransaction rolls
     * back the whole batch and the caller gets no signal. Null or empty lists do nothing.
     */
    public void updateProvinces(List<RegionInfo> list) {
        if (list == null || list.size() == 0 || CityDatabase == null) {
            return;
        }
        CityDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            String prid;
            for (RegionInfo info : list) {
                // One ContentValues is reused for all rows, so it is cleared to keep columns from
                // the previous row out.
                values.clear();
                prid = info.getId();
                values.put("prid", prid);
                values.put("name", info.getName());
                values.put("pinyin", info.getPinyin());
                // Municipality flag stored as 1 or 0; the readers turn 1 back into true.
                values.put("type", info.isMunicipality() ? 1:0);
                if (CityDatabase.update(TABLE_NAME_PROV, values, "prid = ?", new String[]{prid}) <= 0) {//修改不成功直接插入
                    CityDatabase.insert(TABLE_NAME_PROV, null, values);
                }
            }
            // Reached only when every row succeeded; without it endTransaction would roll back the
            // batch.
            CityDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CityDatabase.endTransaction();
        }
    }
    /**
     * Same upsert pattern as updateProvinces, keyed by ctid, also storing the parent province id
     * and the coordinates.
     */
    public void updateCitys(List<RegionInfo> list) {
        if (list == null || list.size() == 0 || CityDatabase == null) {
            return ;
        }
        CityDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            String ctid;
            for (RegionInfo info : list) {
                values.clear();
                ctid = info.getId();
                values.put("ctid", ctid);
                values.put("prid", info.getParentId());
                values.put("name", info.getName());
                values.put("pinyin", info.getPinyin());
                values.put("lat", info.getLat());
                values.put("lng", info.getLng());
                if (CityDatabase.update(TABLE_NAME_CITY, values, "ctid = ?", new String[]{ctid}) <= 0) {//修改不成功直接插入
                    CityDatabase.insert(TABLE_NAME_CITY, null, values);
                }
            }
            CityDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CityDatabase.endTransaction();
        }
    }

    /**
     * Same upsert pattern keyed by diid, with the parent city id stored in ctid.
     */
    public void updateDivisions(List<RegionInfo> list){
        if (list == null || list.size() == 0 || CityDatabase == null) {
            return ;
        }
        CityDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            String diid;
            for (RegionInfo info : list) {
                values.clear();
                diid = info.getId();
                values.put("diid", diid);
                values.put("ctid", info.getParentId());
                values.put("name", info.getName());
                values.put("pinyin", info.getPinyin());
                if (CityDatabase.update(TABLE_NAME_DIVI, values, "diid = ?", new String[]{diid}) <= 0) {//修改不成功直接插入
                    CityDatabase.insert(TABLE_NAME_DIVI, null, values);
                }
            }
            CityDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CityDatabase.endTransaction();
        }
    }

    /**
     * Finds the province whose prid equals the given city's prid and returns its column 1, the
     * column getProvinceInfoByProvId reads as the name. Null when the city is not stored or on
     * error.
     */
    public String getProvinceNameByCityId(String ctid){
        String prov_name = null;
        if(CityDatabase == null)
            return prov_name;
        try{

            String query_sql = "select * from " + TABLE_NAME_PROV +
                    "  where prid in (select prid  from " + TABLE_NAME_CITY +
                    " where ctid = ?)";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{ctid});
            if (cursor.moveToNext()) {
                prov_name = cursor.getString(1);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            prov_name = null;
        }
        return prov_name;
    }
    /**
     * Same subquery as getProvinceNameByCityId but returns column 0, the prid; null when the city
     * is not stored.
     */
    public String getProvinceIdByCityId(String ctid){
        String prov_id = null;
        if(CityDatabase == null)
            return prov_id;
        try{
            String query_sql = "select * from " + TABLE_NAME_PROV +
                    "  where prid in (select prid  from " + TABLE_NAME_CITY +
                    " where ctid = ?)";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{ctid});
            if (cursor.moveToNext()) {
                prov_id = cursor.getString(0);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            prov_id = null;
        }
        return prov_id;
    }
    /**
     * Returns column 0 of the parent city row, its ctid, found through the division's ctid; null
     * when the division is not stored.
     */
    public String getCityIdByDivisionId(String diid){
        String city_id = null;
        if(CityDatabase == null)
            return city_id;
        try{
            String query_sql = "select * from " + TABLE_NAME_CITY +
                    "  where ctid in (select ctid  from " + TABLE_NAME_DIVI +
                    " where diid = ?)";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{diid});
            if (cursor.moveToNext()) {
                city_id = cursor.getString(0);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            city_id = null;
        }
        return city_id;
    }

    /**
     * Exact match on prid; null when no row matches. Columns are read by position: 0 id, 1 name, 2
     * pinyin, 3 municipality flag; type 0 marks a province.
     */
    public RegionInfo getProvinceInfoByProvId(String pId){
        RegionInfo provInfo=null;
        if(CityDatabase == null)
            return provInfo;
        try{
            String query_sql="select * from "+TABLE_NAME_PROV + " where prid = ?";
            Cursor cursor=CityDatabase.rawQuery(query_sql, new String[]{pId});
            if (cursor.moveToNext()) {
                provInfo=new RegionInfo();
                provInfo.setId(cursor.getString(0));
                provInfo.setName(cursor.getString(1));
                provInfo.setPinyin(cursor.getString(2));
                provInfo.setMunicipality(cursor.getInt(3) == 1 ? true:false);
                provInfo.setType(0);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            provInfo = null;
        }
        return provInfo;
    }
    /**
     * Substring match on name that returns only the first matching row, in whatever order SQLite
     * yields. A null pName becomes the pattern "%null%" through string concatenation.
     */
    public RegionInfo getProvinceInfoByProvName(String pName){
        RegionInfo provInfo = null;
        if(CityDatabase == null)
            return provInfo;
        try{
            //模糊查询
            String query_sql = "select * from " + TABLE_NAME_PROV + " where name like ?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{"%" + pName + "%"});
            if (cursor.moveToNext()) {
                provInfo = new RegionInfo();

                provInfo.setId(cursor.getString(0));
                provInfo.setName(cursor.getString(1));
                provInfo.setPinyin(cursor.getString(2));
                provInfo.setMunicipality(cursor.getInt(3) == 1 ? true:false);
                provInfo.setType(0);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            provInfo = null;
        }
        return provInfo;
    }
    /**
     * Same substring match but collects every row; an empty list when nothing matches, null on
     * error or when the database is absent.
     */
    public List<RegionInfo> getProvinceListByProvName(String pName){
        List<RegionInfo> provinceList = null;
        if(CityDatabase == null)
            return provinceList;
        try{
            provinceList = new ArrayList<RegionInfo>();
            //模糊查询
            String query_sql = "select * from " + TABLE_NAME_PROV + " where name like ?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{"%" + pName + "%"});
            while (cursor.moveToNext()) {
                RegionInfo regioninfo = new RegionInfo();

                regioninfo.setId(cursor.getString(0));
                regioninfo.setName(cursor.getString(1));
                regioninfo.setPinyin(cursor.getString(2));
                regioninfo.setMunicipality(cursor.getInt(3) == 1 ? true:false);
                regioninfo.setType(0);

                provinceList.add(regioninfo);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            provinceList = null;
        }
        return provinceList;
    }


    /**
     * Fills the caller's list with all provinces and reports success. The list is cleared first,
     * so after false it may hold none or only the rows read before the error.
     */
    public boolean GetProvincesInfo(List<RegionInfo> provincelist){

        if (provincelist == null )
            return false;

        if(CityDatabase == null)
            return false;

        boolean bRet = true;
        provincelist.clear();

        try{
            String query_sql = "select * from " + TABLE_NAME_PROV ;
            Cursor cursor = CityDatabase.rawQuery(query_sql, null);
            while (cursor.moveToNext()) {
                RegionInfo prov = new RegionInfo();
                prov.setId(cursor.getString(0));
                prov.setName(cursor.getString(1));
                prov.setPinyin(cursor.getString(2));
                prov.setMunicipality(cursor.getInt(3) == 1);
                prov.setType(0);

                provincelist.add(prov);
            }
            cursor.close();
        } catch (Exception e) {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Resolves an id level by level: province first, then city, and division only when the city
     * name fails Validator.isEffective. For an id stored only as a division, the first two lookups
     * find nothing and the third supplies the name. Null when no level matches.
     */
    public String getNameById(String id){
        String name=null;
        if(CityDatabase==null)
            return name;

        try{
            RegionInfo provinceInfo=getProvinceInfoByProvId(id);
            if(provinceInfo!=null){
                name=provinceInfo.getName();
                if (GenConstant.DEBUG) {
                    Log.d(TAG, "province name : " + name);
                }
            }
            else{
                name=getCityNameById(id);
                if (GenConstant.DEBUG) {
                    Log.d(TAG, "city name : " + name);
                }
                if(!Validator.isEffective(name)){
                    name=getDivisionNameById(id);
                    if (GenConstant.DEBUG) {
                        Log.d(TAG, "division name : " + name);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            name = null;
        }
        return name;
    }

    /**
     * Returns column 2 of the city row, the name, since column 1 holds the parent prid; null when
     * no row matches.
     */
    public String getCityNameById(String ctid) {
        String city_name = null;
        if(CityDatabase == null)
            return city_name;
        try{
            String query_sql = "select * from " + TABLE_NAME_CITY + " where ctid=?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{ctid});
            if (cursor.moveToNext()) {
                city_name = cursor.getString(2);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            city_name = null;
        }
        return city_name;
    }

    /**
     * The RegionInfo is created before the query, so an unknown ctid returns an object with no
     * fields set rather than null; null comes back only on error or when the database is absent.
     * Columns 4 and 5 are read as latitude and longitude; type 1 marks a city.
     */
    public RegionInfo GetCityInfoById(String ctid) {
        RegionInfo regioninfo = null;
        if(CityDatabase == null)
            return regioninfo;

        try {
            regioninfo = new RegionInfo();

            String query_sql = "select * from " + TABLE_NAME_CITY + " where ctid=?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{ctid});
            if (cursor.moveToNext()) {
                regioninfo.setId(cursor.getString(0));
                regioninfo.setParentId(cursor.getString(1));
                regioninfo.setName(cursor.getString(2));
                regioninfo.setPinyin(cursor.getString(3));
                regioninfo.setLat(cursor.getDouble(4));
                regioninfo.setLng(cursor.getDouble(5));
                regioninfo.setType(1);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            regioninfo = null;
        }
        return regioninfo;
    }

    /**
     * Substring match on city name returning the first matching row, or null when none match.
     */
    public RegionInfo GetCityInfoByName(String CityName) {
        RegionInfo regioninfo = null;
        if(CityDatabase == null)
            return regioninfo;

        try {
            //模糊查询
            String query_sql = "select * from " + TABLE_NAME_CITY + " where name like ?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{"%" + CityName + "%"});
            if (cursor.moveToNext()) {
                regioninfo = new RegionInfo();
                regioninfo.setId(cursor.getString(0));
                regioninfo.setParentId(cursor.getString(1));
                regioninfo.setName(cursor.getString(2));
                regioninfo.setPinyin(cursor.getString(3));
                regioninfo.setLat(cursor.getDouble(4));
                regioninfo.setLng(cursor.getDouble(5));
                regioninfo.setType(1);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            regioninfo = null;
        }
        return regioninfo;
    }

    /**
     * Collects every city whose name contains CityName; an empty list when none match, null on
     * error.
     */
    public List<RegionInfo> GetCityListByName(String CityName) {
        List<RegionInfo> cityList = null;
        if(CityDatabase == null)
            return cityList;
        try{
            cityList = new ArrayList<RegionInfo>();
            //模糊查询
            String query_sql = "select * from " + TABLE_NAME_CITY + " where name like ?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{"%" + CityName + "%"});
            while (cursor.moveToNext()) {
                RegionInfo regioninfo = new RegionInfo();
                regioninfo.setId(cursor.getString(0));
                regioninfo.setParentId(cursor.getString(1));
                regioninfo.setName(cursor.getString(2));
                regioninfo.setPinyin(cursor.getString(3));
                regioninfo.setLat(cursor.getDouble(4));
                regioninfo.setLng(cursor.getDouble(5));
                regioninfo.setType(1);

                cityList.add(regioninfo);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            cityList = null;
        }
        return cityList;
    }

    /**
     * Fills the caller's list with the cities of one province and returns true on success; the
     * list is cleared first, so a province with no cities gives true and an empty list.
     */
    public boolean getCitysInfo(String prid ,List<RegionInfo> citylist){
        if (citylist == null || CityDatabase == null)
            return false;

        boolean bRet = true;
        citylist.clear();
        try{
            String query_sql = "select * from " + TABLE_NAME_CITY + " where prid=?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{prid});
            while (cursor.moveToNext()) {
                RegionInfo city = new RegionInfo();
                city.setId(cursor.getString(0));
                city.setParentId(cursor.getString(1));
                city.setName(cursor.getString(2));
                city.setPinyin(cursor.getString(3));
                city.setLat(cursor.getDouble(4));
                city.setLng(cursor.getDouble(5));
                city.setType(1);

                citylist.add(city);
            }
            cursor.close();
        } catch (Exception e) {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Returns column 2 of the division row, the name; null when no row matches. getNameById uses
     * it as the last fallback.
     */
    public String getDivisionNameById(String diid) {
        String division_name = null;
        if(CityDatabase == null)
            return division_name;
        try{
            String query_sql = "select * from " + TABLE_NAME_DIVI + " where diid=?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{diid});
            if (cursor.moveToNext()) {
                division_name = cursor.getString(2);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            division_name = null;
        }

        return division_name;
    }

    /**
     * As in GetCityInfoById, an unknown diid returns an empty RegionInfo rather than null.
     * Divisions carry no coordinates; type 2 marks a division.
     */
    public RegionInfo GetDivisionInfoById(String diid) {
        RegionInfo regioninfo = null;
        if(CityDatabase == null)
            return regioninfo;

        try {
            regioninfo = new RegionInfo();

            String query_sql = "select * from " + TABLE_NAME_DIVI + " where diid=?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{diid});
            if (cursor.moveToNext()) {
                regioninfo.setId(cursor.getString(0));
                regioninfo.setParentId(cursor.getString(1));
                regioninfo.setName(cursor.getString(2));
                regioninfo.setPinyin(cursor.getString(3));
                regioninfo.setType(2);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            regioninfo = null;
        }

        return regioninfo;
    }

    /**
     * Substring match on division name returning the first matching row, or null when none match.
     */
    public RegionInfo GetDivisionInfoByName(String name) {
        RegionInfo dividion = null;
        if(CityDatabase == null)
            return dividion;
        try {
            //模糊查询
            String query_sql = "select * from " + TABLE_NAME_DIVI + " where name like ?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{"%" + name + "%"});
            //store the query result
            if (cursor.moveToNext()) {
                dividion = new RegionInfo();

                dividion.setId(cursor.getString(0));
                dividion.setParentId(cursor.getString(1));
                dividion.setName(cursor.getString(2));
                dividion.setPinyin(cursor.getString(3));
                dividion.setType(2);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            dividion = null;
        }
        return dividion;
    }
    /**
     * Collects every division whose name contains the text; an empty list when none match, null on
     * error.
     */
    public List<RegionInfo> GetDivisionListByName(String name) {
        List<RegionInfo> divisionList = null;
        if(CityDatabase == null)
            return divisionList;

        try{
            divisionList = new ArrayList<RegionInfo>();
            //模糊查询
            String query_sql = "select * from " + TABLE_NAME_DIVI + " where name like ?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{"%" + name + "%"});
            //store the query result
            while (cursor.moveToNext()) {
                RegionInfo regioninfo = new RegionInfo();

                regioninfo.setId(cursor.getString(0));
                regioninfo.setParentId(cursor.getString(1));
                regioninfo.setName(cursor.getString(2));
                regioninfo.setPinyin(cursor.getString(3));
                regioninfo.setType(2);

                divisionList.add(regioninfo);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            divisionList = null;
        }
        return divisionList;
    }


    /**
     * Fills the caller's list with the divisions of one city; the list is cleared first and the
     * result is true on success even when no rows match.
     */
    public boolean getDividionsInfo(String ctid ,List<RegionInfo> divisionlist){

        if (divisionlist == null || CityDatabase == null)
            return false;

        boolean bRet = true;
        divisionlist.clear();
        try{
            String query_sql = "select * from " + TABLE_NAME_DIVI + " where ctid=?";
            Cursor cursor = CityDatabase.rawQuery(query_sql, new String[]{ctid});
            //store the query result
            while (cursor.moveToNext()) {

                RegionInfo division = new RegionInfo();

                division.setId(cursor.getString(0));
                division.setParentId(cursor.getString(1));
                division.setName(cursor.getString(2));
                division.setPinyin(cursor.getString(3));
                division.setType(2);

                divisionlist.add(division);
            }
            cursor.close();
        } catch (Exception e) {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Closes the helper's database and the cached handle, then drops the shared instance so the
     * next getInstance builds a new helper and opens the database again.
     */
    @Override
    public void close() {
        super.close();

        if(CityDatabase != null){
            CityDatabase.close();
        }

        instance = null;
    }
}
