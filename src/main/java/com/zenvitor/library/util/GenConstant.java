package com.zenvitor.library.util;

import java.io.InputStream;
import java.util.Properties;

import android.content.Context;
import android.util.Log;

/**
 * Settings of the library: the debug switch, the server root and the distribution channel.
 * GC_URL and dist come from the asset gc.properties that ships with the app (readAppDist).
 */
public class GenConstant {

	/** Debug switch: when true the code logs and counts network traffic. */
	public static boolean DEBUG = false;

	/** Name of the asset that holds the app's settings. */
	public static final String SETTINGS_ASSET = "gc.properties";

	/**
	 * Root of the server, ends with '/'. readAppDist fills it from the settings while it is
	 * empty, so a value set before (by a test) is kept.
	 */
	public static String GC_URL = "";

	/** Distribution channel of this build. */
	public static String dist = "";

	/**
	 * Reads the server root (gc_url, taken only while GC_URL is empty) and the distribution
	 * channel (dist) from the settings asset. A value missing from the asset leaves its field as
	 * it is.
	 */
	public static void readAppDist(Context context) {
		if (context == null)
			return;
		InputStream in = null;
		try {
			in = context.getAssets().open(SETTINGS_ASSET);
			Properties p = new Properties();
			p.load(in);
			String url = p.getProperty("gc_url");
			if (url != null && url.trim().length() > 0 && (GC_URL == null || GC_URL.length() == 0)) {
				url = url.trim();
				if (!url.endsWith("/"))
					url = url + "/";
				GC_URL = url;
			}
			String d = p.getProperty("dist");
			if (d != null)
				dist = d.trim();
		} catch (Exception e) {
			Log.e("GenConstant", "readAppDist: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
