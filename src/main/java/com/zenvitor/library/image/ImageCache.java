/*
 * Keeps decoded images in a memory LRU cache keyed by URL, limited to an eighth of the maximum
 * heap and measured in kilobytes. It also tracks pending jobs: a per-URL list of ImageInfo
 * requesters, a set of pending URL keys, and a map of local-file job states guarded by
 * synchronized methods. RecyclingBitmapDrawable counts its cache and display references and
 * recycles its bitmap once both counts drop to zero after it has been shown.
 */
package com.zenvitor.library.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.zenvitor.library.util.GenConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class holds the bitmap memory cache and the image job queues.
 */
public class ImageCache {
	
	/**
	 * Operation codes shared by operateMap and operateImageJobQueue.
	 */
	public static final int PUT = 0X00;
	public static final int GET = 0X01;
	public static final int FREE = 0X02;
	public static final int GET_KEY = 0X03;
	public static final int GET_LIST = 0X04;
	public static final int UPDATE = 0X05;
	public static final int DELAY_FREE = 0X06;
	
	private LruCache<String, RecyclingBitmapDrawable> mMemoryCache;
		
	/**
	 * Maps each URL to every ImageInfo waiting for that image.
	 */
	private Map<String, ArrayList<ImageInfo>> imageJobQueue;
	/**
	 * Set of pending URL keys, each stored with value 0 and taken one at a time by GET_KEY.
	 */
	private Map<String, Integer> imageJobKeyQueue;
	private Map<String, Integer> localImageJobKeyQueue;
	


	public ImageCache() {
		
		// Kilobytes; for example, a 64 MB heap gives 65536 KB and a cacheSize of 8192 KB.
		final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = maxMemory/8;
		
		mMemoryCache = new LruCache<String, RecyclingBitmapDrawable>(cacheSize ){
			@Override
			protected int sizeOf(String key, RecyclingBitmapDrawable obj) {
				if(obj == null) return 0;
				// Kilobytes, to match cacheSize. With integer division, a 100x100 ARGB_8888 bitmap
				// gives 400*100/1024 = 39, and bitmaps under 1 KB count as 0.
				return obj.getBitmap().getRowBytes() * obj.getBitmap().getHeight()/1024;
			}
			
			@Override
			protected void entryRemoved(boolean evicted, String key,
					RecyclingBitmapDrawable oldValue,
					RecyclingBitmapDrawable newValue) {
				// Runs on eviction, on replacement and on evictAll, dropping one cache reference
				// so the drawable can be recycled once it is no longer displayed.
				oldValue.setIsCached(false);
			}
		};


		imageJobQueue =  new HashMap<String, ArrayList<ImageInfo>>();
		imageJobKeyQueue =  new HashMap<String, Integer>();	
		localImageJobKeyQueue = new HashMap<String, Integer>();

		if(GenConstant.DEBUG){
			Log.e("mengbaby_qj","------cacheSize(Kb):"+cacheSize);
		}
	}
	
	public RecyclingBitmapDrawable putObject(String url, RecyclingBitmapDrawable obj){
		return operateMap(url,PUT,obj);
	}
	
	public RecyclingBitmapDrawable getObject(String url){
		return operateMap(url,GET,null);
	}
	
	public RecyclingBitmapDrawable updateObject(String url,RecyclingBitmapDrawable obj){
		return operateMap(url,UPDATE,obj);
	}
	
	public void freeObject(String url){
		operateMap(url,FREE,null);
	}
	
	public void delayFreeObject(String url){
		operateMap(url,DELAY_FREE,null);
	}
		
	private RecyclingBitmapDrawable operateMap(String url,int key,RecyclingBitmapDrawable data){
		RecyclingBitmapDrawable obj = null;
		switch(key){
		case PUT:
		case UPDATE:
			// Re-putting the same object under its key calls entryRemoved with the old value equal
			// to the new one and then increments, so the net count is unchanged.
			mMemoryCache.put(url, data);
			data.setIsCached(true);
			obj = data;
			break;
		case GET:
			obj = mMemoryCache.get(url);
			if(obj == null){
				obj = null;
			}
			break;
		case FREE:
			break;
		case DELAY_FREE:
			break;
		}	
		return obj;
	}

	
	


	/**
	 * 
	 * @param url
	 * @param type 0：put,1：get,2：free,3：get keys,4:get callback image list
	 */
	@SuppressWarnings("unchecked")
	public Object operateImageJobQueue(String url,int type,ImageInfo imageInter){
		Object obj = null;
		if(GenConstant.DEBUG)
			Log.i("MbImageCache", "operateImageJobQueue: "+url+"========"+type);
			switch(type){
			case PUT:
				// The first requester creates the list and marks the URL pending. Later requesters
				// only append, so each URL has one key however many wait on it.
				if(url != null && imageInter != null){
					ArrayList<ImageInfo> list = imageJobQueue.get(url);
					if(list == null){
						list =  new ArrayList<ImageInfo>();
						imageJobQueue.put(url, list);
						imageJobKeyQueue.put(url, 0);
					}		
					list.add(imageInter);
					 if(GenConstant.DEBUG)
					Log.e("MbImageCache", "put imageinfo object: "+url+"==="+type);
				}
				break;
	
			case GET:
				break;
	
			case FREE:
				if(url != null)
					imageJobQueue.remove(url);
				break;
				
			case GET_KEY:
				// Removes and returns one pending key in HashMap order, or null when none remain.
				// The break right after remove keeps the iterator from advancing over the modified
				// map.
				Iterator<Map.Entry<String, Integer>> it = imageJobKeyQueue.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry< String, Integer> entry = it.next();
					obj = entry.getKey();
					imageJobKeyQueue.remove(obj);
					break;
				}
				break;
				
			case GET_LIST:
				if(url != null)
					obj = imageJobQueue.get(url);
				break;
				
			}
		return obj;
	}
	
	

	
	public int getLoadImageNums(){
		// Count of pending keys not yet taken by GET_KEY.
		return imageJobKeyQueue.size();
	}
	
	public int getCacheNum(){
		int ret = 0;
		if(mMemoryCache != null)
			ret = mMemoryCache.size();
		return ret;
	}
	
	public synchronized void putLocalImageJob(String url,int key){
		localImageJobKeyQueue.put(url, new Integer(key));
	}
	
	public synchronized void removeLocalImageJob(String url){
		localImageJobKeyQueue.remove(url);
	}
	
	public synchronized int getLocalImageJob(String url){
		Integer val = localImageJobKeyQueue.get(url);	
		// Absent URLs report 1.
		return  val!=null ? val : 1;
	}	
	
	
	/**
	 * Recycles only when there are no cache or display references, the drawable was displayed at
	 * least once and the bitmap is still valid. An image evicted before ever being shown keeps its
	 * bitmap.
	 */
	public static class RecyclingBitmapDrawable extends BitmapDrawable{
		
		private int mCacheRefCount = 0;
		private int mDisplayRefCount = 0;
		
		private boolean mHasBeenDisplayed = false;

		public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
			super(res, bitmap);
		}
		
		public void setIsDisplayed(boolean isDisplayed){
			synchronized (this) {
				if(isDisplayed){
					mDisplayRefCount ++;
					mHasBeenDisplayed = true;
				}
				else{
					mDisplayRefCount --;
				}
			}	
			// Runs after the counter block; checkState is itself synchronized on the same
			// instance.
			checkState();
		}
		
		public void setIsCached(boolean isCached){
			synchronized (this) {
				if(isCached){
					mCacheRefCount ++;
				}
				else{
					mCacheRefCount --;
				}
			}
			checkState();
		}
		
		private synchronized void checkState(){
			if(mCacheRefCount<=0 &&
					mDisplayRefCount<=0 &&
					mHasBeenDisplayed &&
					hasValidBitmap()){
				getBitmap().recycle();
			}
		}

		private synchronized boolean hasValidBitmap() {
			Bitmap bmp = getBitmap();
			return bmp!=null && !bmp.isRecycled();
		}
		
	}
	 
	
	public void freeAll() {
		if(GenConstant.DEBUG)Log.e("MbImageCache", "freeAll caches");
		// Each evicted entry goes through entryRemoved and loses its cache reference.
		mMemoryCache.evictAll();

		if(imageJobQueue!=null)
			imageJobQueue.clear();
		if(imageJobKeyQueue!=null)
			imageJobKeyQueue.clear();	
		if(localImageJobKeyQueue!=null)
			localImageJobKeyQueue.clear();
	}    
}
