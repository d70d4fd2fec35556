package com.zenvitor.library.commom.info;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;

import java.util.Random;

/**
 * 获得版本信息
 */
public class VersionInfo extends BaseInfo {
	final String TAG = "VersionInfo";
	
	/**
	 * 需要版本更新
	 */
	public static final int VERSION_UPDATE = 0;
	
	/**
	 * bug 修正
	 */
	public static final int BUG_FIX = 1;
	
	/**
	 * 功能无变化
	 */
	public static final int NO_CHANGE = 2;
	
	/**
	 * 正在研发
	 */
	public static final int DEVELOP = 3;
	
	/**
	 * 版本号
	 */
	String VersionID;
	
	/**
	 * 描述
	 */
	String Description;
	
	/**
	 * 下载地址
	 */
	String DownloadUrl;
	/**
	 * percent for update version
	 **/
	float remidper;
	
	/** is need force down **/
	boolean isNeedForceDown = false;

	boolean isNewest;

	public String getVersionID() {
		return VersionID;
	}



	public void setVersionID(String versionID) {
		VersionID = versionID;
	}



	public String getDescription() {
		return Description;
	}



	public void setDescription(String description) {
		Description = description;
	}



	public String getDownloadUrl() {
		return DownloadUrl;
	}



	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}

	public VersionInfo(){
		isNewest = true;
	}
	
	
	
	public float getRemidper() {
		return remidper;
	}



	public void setRemidper(float remidper) {
		this.remidper = remidper;
	}



	/**
	 * 判断是否需要版本更新
	 * 0:需要版本更新
	 * 1:bug修正
	 * 2:无修改
	 * 3:正在研发
	 */
	public int getIsNewest(){
				 

		// The do/while(false) block lets each break jump straight to the return with whatever
		// result is set, so any part where the new version is lower or equal leaves NO_CHANGE.
		int result = NO_CHANGE;
		
		String[] cur_ver = {"0"};
		String[] new_ver = {"0"};
		int cur_arrayLen = 1;
		int new_arrayLen = 1;

		String str_cur_v = "4.9.0.0";
		String str_new_v = VersionID + ".0";
		
		if (GenConstant.DEBUG) Log.d(TAG,"check version, str_cur_v:"+str_cur_v+", str_new_v:"+str_new_v);
		
		
		do{
			//新版本号为空
			if (str_new_v.equals(".0")){
				result = NO_CHANGE;
				break;					
			}
			
			try {
				cur_ver = str_cur_v.split("\\.");
				cur_arrayLen = cur_ver.length;
			} catch (Exception e2) {					
				e2.printStackTrace();
			}
			
			try {
				new_ver = str_new_v.split("\\.");
				new_arrayLen = new_ver.length;
			} catch (Exception e2) {					
				e2.printStackTrace();
			}
			
			if ((cur_ver[0]==null)||(new_ver[0]==null))
				break;
			
			int c_v0 = DataConverter.parseInt(cur_ver[0]);				
			int n_v0 = DataConverter.parseInt(new_ver[0]);
			if (n_v0>c_v0){
				result = VERSION_UPDATE;	//大的版本号,需要版本升级
				break;
			}else if(n_v0 < c_v0){									
				break;
			}
			
			//比较第二位版本号
			if (cur_arrayLen<=1 || new_arrayLen <= 1)
				break;
			if ((cur_ver[1]==null)||(new_ver[1]==null))
				break;
			
			int c_v1 = DataConverter.parseInt(cur_ver[1]);
			int n_v1 = DataConverter.parseInt(new_ver[1]);

			if (n_v1>c_v1){
				result = VERSION_UPDATE;	//大的版本号,需要版本升级
				break;
			}else if(n_v1 < c_v1){
				break;
			}
			
			//比较第三位版本号
			if (cur_arrayLen<=2 || new_arrayLen <= 2)
				break;
			if ((cur_ver[2]==null)||(new_ver[2]==null))
				break;
			
			int c_v2 = DataConverter.parseInt(cur_ver[2]);
			int n_v2 = DataConverter.parseInt(new_ver[2]);
			if (GenConstant.DEBUG) Log.d(TAG,"v2:"+n_v2+"/"+c_v2);
			
			if (n_v2>c_v2){
				result = BUG_FIX;	//大的版本号
				break;
			}else if(n_v2 < c_v2){										
				break;
			}
			
			//比较第四位版本号
			if (cur_arrayLen<=3 || new_arrayLen <= 3)
				break;			
			if ((cur_ver[3]==null)||(new_ver[3]==null))
				break;
			
			int c_v3 = DataConverter.parseInt(cur_ver[3]);
			int n_v3 = DataConverter.parseInt(new_ver[3]);
			if (GenConstant.DEBUG) Log.d(TAG,"v3:"+n_v3+"/"+c_v3);
			
			if (n_v3>c_v3){
				result = DEVELOP;	//大的版本号
				break;
			}else if(n_v3 < c_v3){										
				break;
			}
			
			
		}while(false);
		
		return result;
	}
	
	
	
	/**
	 * to judge if allowed to update 
	 */
	public boolean isPercentUpdata() {
		// Returns true for about remidper of calls: the first (int)(100 * remidper) of 100 slots
		// are true, and one slot is picked at random. For remidper 0.3, 30 slots are true, so
		// about 30% of calls return true; 0 or less always gives false, and 1 or more always gives
		// true.
		int count = 100;
		int updateCount = (int) (count * remidper);
		boolean[] list = new boolean[count];
		for (int i = 0 ; i < count ;i++) {
			list[i] = i < updateCount;
		}
		Random r = new Random();
		return list[r.nextInt(count)];
	}
	
	

	public boolean getIsNeedForceDown() {
		return isNeedForceDown;
	}



	public void setNeedForceDown(boolean isNeedForceDown) {
		this.isNeedForceDown = isNeedForceDown;
	}



	public static boolean parser(String ResultJson, VersionInfo versioninfo, Context app) {
		// Returns false if anything throws, such as unparsable JSON, and fields set before the
		// failure stay set. A key missing from the reply leaves its field unchanged, and forcedown
		// counts as true only when it equals 1. A "version" entry is parsed again as JSON into the
		// same object, so its keys override the outer ones; the result of that inner call is not
		// used.
		boolean result = true;
		try{
            BaseInfo.parser(ResultJson, versioninfo);
            JSONObject infos = JSONObject.parseObject(ResultJson);

            if (infos.has("v"))
                versioninfo.setVersionID(infos.getString("v"));
            if (infos.has("desc"))
                versioninfo.setDescription(infos.getString("desc"));
            if (infos.has("downurl"))
                versioninfo.setDownloadUrl(infos.getString("downurl"));
            if (infos.has("forcedown"))
                versioninfo.setNeedForceDown(infos.getInt("forcedown") == 1);
            if (infos.has("remindper"))
                versioninfo.setRemidper(infos.getFloat("remindper"));
            if (infos.has("version"))
                parser(infos.getString("version"), versioninfo, app);
		} catch (Exception e) 
		{
			e.printStackTrace();
			result = false;
		}
		
		return result;	
	}
    
    
}
