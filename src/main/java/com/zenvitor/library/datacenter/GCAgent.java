/*
 * Base for agents that fetch a string result, parse it into a temporary object of type T and merge
 * it into the current data. Execute chains the steps: it builds a search key and looks in the
 * per-call ResultCache. Otherwise it calls DataRequest and, on failure with LocalAble set, falls
 * back to the SQLite cache, then runs Parser and Build. Action is a bit set that gates the run and
 * is reset to 0 when Execute ends, so setAction is needed before each run. hasError ends false
 * only when Build succeeded.
 */
package com.zenvitor.library.datacenter;

import android.content.Context;
import android.util.Log;

import com.zenvitor.library.database.DataCacheSqliteHelper;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public abstract class GCAgent<T> {
	public interface DataAction{
		//运行中标志
		int RunAble = 1;
		int PageAble = 1<<1;
		//请求失败时读取本地数据库缓存，请求成功时写入本地缓存
		int LocalAble = 1<<2;
		/**
		 * 12 is 1<<3 plus LocalAble, which is 1<<2.
		 */
		int LoadOnce = 12;
		int HistoryAble = 1<<4;
	}
	
	public boolean hasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}
	protected final String TAG="GCAgent";
	/** Args key of the data type, and the separator in search keys ("DataType@1211"). */
	protected static final String DATATYPE = "DataType";
	protected static final String KEY_SEP = "@";
	
	int Action;
	protected Context mContext;
	/** 缓存多长时间的本地数据 **/
	int KeepLocalCacheTime=-1;

	public final void setContext(Context c){
		mContext = c;
	}
	
	public void setAction(int act) {
		Action = act;
	}

	public void setKeepLocalCacheTime(int kt) {
		KeepLocalCacheTime = kt;
	}
	
	public boolean isRunning(){
		return (Action&DataAction.RunAble)!=0;
	}

	T tmpData;
	T Data;
	/**
	 * Starts true, so an agent that has never run reports an error.
	 */
	private boolean hasError=true;
	
	public T getCurData() {
		return Data;
	}
	
	protected abstract boolean Parser(String preData, T cur, MapCache Args);

	protected abstract void Build(T old, T cur, MapCache Args) throws Exception;
	
	protected abstract T CreateTmpData();
	
	protected void Print(){
	}
	
	protected abstract String MakeSearchKey(MapCache Args) throws Exception;
	protected abstract String DataRequest(MapCache Args);
	
	public abstract void ReleaseData();
	protected abstract void ReleaseTmpData();
	public final synchronized void Execute(Context c, MapCache Args){
		setContext(c);
		// A zero Action means nothing was requested or an earlier run has ended, so the call does
		// nothing.
		if (Args == null || Action == 0) {
			return;
		}
		setHasError(true);
		
		String Key=null;
		try {
			// A failing key builder leaves Key null, which skips the ResultCache lookup and every
			// cache write.
			Key = MakeSearchKey(Args);
		} catch (Exception e) {
		}
		
		if(GenConstant.DEBUG)	Log.e(TAG, " key="+Key);
		
		String resultJson = null;
		boolean isFromLocalDB=false;
		MapCache ResultCache=(MapCache)Args.get("ResultCache");
		if (ResultCache!=null && Key!=null)
			resultJson = (String) ResultCache.get(Key);
		
		if (resultJson==null && Action != 0) {
			resultJson = DataRequest(Args);
			// 如果请求失败，并且支持本地缓存，那么直接读取缓存
			if (Validator.isNumber(resultJson)) {
				setHasError(true);
				if ((Action & DataAction.LocalAble) != 0) {
					String[] cache=DataCacheSqliteHelper.getInstance(c).getData(Key, KeepLocalCacheTime);
					resultJson=cache[0];
					isFromLocalDB=true;
					if(GenConstant.DEBUG)	Log.e(TAG, "resultJson from Local DB cache");
				}
			} else {
				setHasError(false);
			}
		} else {
			// Marked as local so that a ResultCache hit is never written back to the database.
			isFromLocalDB=true;
			if(GenConstant.DEBUG)	Log.e(TAG, "resultJson from ResultCache");
		}

		// 将数据解析到临时对象中
		tmpData = CreateTmpData();
		boolean parserOk=false;
		// An interrupt clears Action, which skips parsing here and building below.
		if(Thread.currentThread().isInterrupted())
			Action=0;
		if(Action != 0)
			parserOk = Parser(resultJson, tmpData, Args);

		if(GenConstant.DEBUG)	Log.e(TAG, "Action="+Action+", isAvailable="+parserOk);
		if(parserOk && Key!=null && resultJson!=null){
			if(ResultCache!=null)
				ResultCache.put(Key, resultJson);
			if ((Action & DataAction.LocalAble) != 0 && !isFromLocalDB && !hasError())
				DataCacheSqliteHelper.getInstance(c).putData(Key, resultJson);
		}
		if(Thread.currentThread().isInterrupted())
			Action=0;
		if (Action != 0 && parserOk) {
			try {
				if(GenConstant.DEBUG)	Log.e(TAG, "Action="+Action+", will build");
				Build(Data, tmpData, Args);
				setHasError(false);
			} catch (Exception e) {
				if(GenConstant.DEBUG)	e.printStackTrace();
				setHasError(true);
				ReleaseTmpData();
			}
		} else {
			setHasError(true);
			ReleaseTmpData();
		}
		if(GenConstant.DEBUG)	Log.e(TAG, "at last, has error="+hasError());
		Action = 0;
	}

}
