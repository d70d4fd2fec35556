/*
 * Keeps one process-wide cache of banner sheets, keyed by their type as a decimal string, so int
 * type 6 is stored under "6". Adding a sheet stores it and posts a ready message carrying its
 * type. Callers then fetch, free or drop entries by the same int type.
 */
package com.evdeto.banner;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evdeto.banner.info.BannerSheetInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

import java.util.HashMap;

public class AdvertisementManager {

	public interface AdvType{
		int Unknown = 0;
		int Home = 1;
        int WebView = 5;
		int ExamPaper=6;
		int Tutorship=7;
		int Question=8;
		int Greeting = 9;
		int Consult = 10;
		int FindTeacher = 11;
	}
	
	/**
	 * volatile lets the double-checked locking in getInstance see a fully built instance.
	 */
	private volatile static AdvertisementManager instance = null;
	String TAG = "AdvertisementManager";

	private HashMap<String, BannerSheetInfo> AdvertisesPool = new HashMap<String, BannerSheetInfo>();
	private Context context;
	
	private AdvertisementManager(Context con){
		if( con != null ){
			context = con;
		}
	}
	
	/**
	 * The context of the first call is kept for good; contexts passed later are ignored.
	 */
	public static AdvertisementManager getInstance(Context con){
		if(instance==null){
			synchronized(AdvertisementManager.class){
				if(instance==null){
					instance = new AdvertisementManager(con);
				}
			}
		}
		return instance;
	}
	
	public void Release(){
		
		if( AdvertisesPool != null ){
			for (BannerSheetInfo item : AdvertisesPool.values()) {
	    		item.Release();
	    	}
			
			AdvertisesPool.clear();
		}
		
	}
	
	public void addAdvertises(BannerSheetInfo advertises){
		if( GenConstant.DEBUG && advertises != null ){
			Log.d(TAG, "errno : " + advertises.getErrCode() + " list : " + advertises);
			Log.d(TAG, "size : " + advertises.size() );
		}
		
		if( advertises != null ){
			// A sheet of the same type replaces the earlier entry in the pool.
			AdvertisesPool.put(advertises.getType() + "", advertises);
			HardWare.getInstance(context).sendMessage( MessageConstant.AdvReady, advertises.getType() );
		}
	}
	
	public void addAdvertises(Handler handler, BannerSheetInfo advertises){
		if( GenConstant.DEBUG ){
			if(advertises != null) {
				Log.d(TAG, "errno : " + advertises.getErrCode() + " list : " + advertises);
				Log.d(TAG, "size : " + advertises.size());
			}
		}
		
		if( advertises != null ){
			AdvertisesPool.put(advertises.getType() + "", advertises);
			// Posts to the given handler instead of the HardWare instance, with message code 5 and
			// the sheet type.
			HardWare.sendMessage( handler , 5, advertises.getType() );
		}
	}
	
	public int getSizeOfAdvertisesPool(){
		return AdvertisesPool == null ? 0 : AdvertisesPool.size();
	}
	
	/**
	 * Releases the sheet but leaves it in the pool; removeAdverts drops the entry without
	 * releasing it, so full disposal needs both.
	 */
	public void freeAdverts(int type){
		if( AdvertisesPool != null ){
			BannerSheetInfo item = AdvertisesPool.get(type + "");
			if( item != null ){
				item.Release();
			}
		}
	}
	
	public void removeAdverts(int type){
		if( GenConstant.DEBUG ){
			Log.e(TAG, "removeAdverts, type:" + type + " , pool size:" + getSizeOfAdvertisesPool() );
		}
		
		if( AdvertisesPool != null ){
			AdvertisesPool.remove(type+"");
		}
	}

	public BannerSheetInfo getAdverts(int type){
		if( GenConstant.DEBUG ){
			Log.e(TAG, "getAdverts, type:" + type + " , pool size:" + getSizeOfAdvertisesPool() );
		}
		
		return AdvertisesPool != null ? AdvertisesPool.get(type+"") : null;
	}

	/**
	 * Always returns true, because the switch has only a default branch.
	 */
	public static boolean isShowable(Context context, int advType){
		boolean isShow = true;
		switch (advType) {
			default:
				break;
		}
		
		return isShow;
	}
}
