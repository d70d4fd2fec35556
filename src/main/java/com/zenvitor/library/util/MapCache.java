/*
 * Keeps one process-wide map of named objects, each with a reference count. put, get and free all
 * go through one synchronized method, so their count changes never interleave.
 */
package com.zenvitor.library.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 简易缓存器
 * 
 */
public class MapCache {
	private class CacheInfo {
		public Object obj;
		public int ref;

		@Override
		public String toString() {
			return "" + obj;
		}
	}

	private static final int PUT = 0;
	private static final int GET = 1;
	private static final int FREE = 2;
	private Map<String, CacheInfo> cache = new HashMap<String, CacheInfo>();
	static volatile MapCache instance;

	public static MapCache getInstance() {
		if (instance == null) {
			synchronized (MapCache.class) {
				if (instance == null) {
					instance = new MapCache();
				}
			}
		}
		return instance;
	}

	public void put(String key, Object obj) {
		operateMap(key, PUT, obj);
	}

	/**
	 * PUT on a new key stores obj with count 0 and returns null. On an existing key, PUT keeps the
	 * stored object, ignores obj and raises the count as GET does. FREE lowers the count and
	 * removes the entry once it falls below 0; for example, put, get, free, free gives 0, 1, 0,
	 * then -1 and removal.
	 */
	private synchronized Object operateMap(String key, int method, Object obj) {
		Object retObj = null;

		// clear leaves the map null, so the next operation recreates it empty.
		if (cache == null) {
			cache = new HashMap<String, CacheInfo>();
		}

		CacheInfo ci = cache.get(key);
		if (ci == null) {
			if (method == PUT) {
				ci = new CacheInfo();
				ci.obj = obj;
				ci.ref = 0;
				cache.put(key, ci);
			}
		} else {
			if (method == GET || method == PUT) {
				++ci.ref;
				retObj = ci.obj;
			} else {
				--ci.ref;
				if (ci.ref < 0) {
					cache.remove(key);
				}
			}
		}
		return retObj;
	}

	public Object get(String key) {
		return operateMap(key, GET, null);
	}

	public void free(String key) {
		operateMap(key, FREE, null);
	}

	public synchronized void clear() {
		if (cache != null) {
			cache.clear();
		}
		cache = null;
	}

	@Override
	public String toString() {
		return cache + "";
	}
}
