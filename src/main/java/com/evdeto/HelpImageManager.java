/*
 * Keeps lists of help drawable ids by help type, plus a per-type show flag stored in the default
 * SharedPreferences. When the single instance is built, it compares a stored version number with
 * Version. If they differ, it stores the new number and registers the startup images with their
 * flag set, so they are shown once after each version change. HelpActivity reads the ids and flag,
 * then calls clearShow once the images are displayed. If no registration happened, the map has no
 * entries and isNeededShow reports false.
 */
package com.evdeto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class HelpImageManager {
	
	private Context context;
	
	private static volatile HelpImageManager instance = null;
	
	String TAG = "HelpImageManager";
	
	/**
	 * Compared with the stored "HelpImageManagerVersion". A new number makes the startup help show
	 * once more.
	 */
	final int Version = 6801;
	
	private HelpImageManager(Context con){
		ImageMaps = new HashMap<Integer, int[]>();
		context = con;
		// isNeededInit stores the new version as a side effect. Only the first process that sees a
		// version registers the images; later processes start with an empty map.
		if(isNeededInit()){   // 是否需要初始化帮助图片数据
			putRes(HelpImageType.StartUp, new int[]{R.drawable.help1,R.drawable.help2,R.drawable.help3,R.drawable.help4,R.drawable.help5});
			
		}
	}
	
	/**
	 * Double-checked locking on a volatile field builds one instance. The Context from the first
	 * call is kept for all preference access.
	 */
	public static HelpImageManager getInstance(Context con){
		if(HelpImageManager.instance == null){
			synchronized(HelpImageManager.class){
				if(HelpImageManager.instance == null){
					HelpImageManager.instance = new HelpImageManager(con);
				}
			}
		}
		return HelpImageManager.instance;
	}
	
	private Map<Integer, int[]> ImageMaps;
	
	private void putRes(int HelpImageType,int[] resIds){
		ImageMaps.put(HelpImageType, resIds);
		setShow(HelpImageType);
	}
	
	public int[] getImageHelpResByType(int HelpImageType){
		// Gives the registered array, or null when the type has none.
		return ImageMaps.get(HelpImageType) == null?null:ImageMaps.get(HelpImageType);
	}
	
	private boolean isNeededInit(){
		boolean ret = false;
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
        int version = sharepre.getInt("HelpImageManagerVersion",0);
        if(version != Version){
        	SharedPreferences.Editor editor = sharepre.edit();
        	editor.putInt("HelpImageManagerVersion", Version);
        	editor.commit();
        	ret = true;
        }
        return ret;
	}
	
	/**
	 * This is false when no ids are registered for the type, or when the stored flag is absent or
	 * false.
	 */
	public boolean isNeededShow(int type){
		boolean ret = false;
		if(ImageMaps.get(type)!= null){
			SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
			ret = sharepre.getBoolean("HelpImageManager_show"+type, false);
		}
		return ret;
	}

	private void setShow(int type){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		editor.putBoolean("HelpImageManager_show"+type, true);
		editor.commit();

	}
	
	public void clearShow(int type){
		SharedPreferences sharepre = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharepre.edit();
		// Removing the key reads the same as false, because isNeededShow uses false as its
		// default.
		editor.remove("HelpImageManager_show"+type);
		editor.commit();
	}
	
	public interface HelpImageType{
		public final static int StartUp = 1;
	}

}
