/*
 * Runs Android AsyncTask instances on one of four static fixed-size thread pools, chosen by the
 * kind of work: general data, image downloads, local image loading and diary sync. Every public
 * execute method passes its pool into the three-argument executeAsyncTask. That method uses
 * executeOnExecutor when the platform supports it and a pool is given, and the task's own execute
 * otherwise. The pools are shared by the whole process. Once shut down, a pool rejects new tasks,
 * so the shutdown methods belong at teardown only.
 */
package com.zenvitor.library.manager;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskManager {
	/**
	 * Up to ten data tasks run at once; further tasks wait in the pool's unbounded queue.
	 */
	private static final ExecutorService DATA_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
	private static final ExecutorService DOWNLOAD_IMG_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
	private static final ExecutorService LOCALIMG_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
	/**
	 * Diary sync gets a smaller pool of five threads.
	 */
	private static final ExecutorService SYNC_DIARY_TASK_EXECUTOR = Executors.newFixedThreadPool(5);
	
	public static void executeAsyncTask(AsyncTask task, Object params) {
		executeAsyncTask(task, DATA_TASK_EXECUTOR, params);
	}

	public static void executeDownloadImgAsyncTask(AsyncTask task, Object params) {
		executeAsyncTask(task, DOWNLOAD_IMG_TASK_EXECUTOR, params);
	}

	public static void executeLocalImgAsyncTask(AsyncTask task) {
		executeAsyncTask(task, LOCALIMG_TASK_EXECUTOR, null);
	}
	public static void executeLocalImgAsyncTask(AsyncTask task, Object params) {
		executeAsyncTask(task, LOCALIMG_TASK_EXECUTOR, params);
	}
	
	public static void executeSyncDiaryAsyncTask(AsyncTask task, Object params ) {
		executeAsyncTask(task, SYNC_DIARY_TASK_EXECUTOR, params);
	}


	/**
	 * executeOnExecutor exists only from Honeycomb on, so older devices, or a null exec, fall back
	 * to execute and AsyncTask's default executor. params reaches doInBackground as the single
	 * element of the varargs array, so a null becomes an array holding one null.
	 */
	@SuppressLint("NewApi")
	public static void executeAsyncTask(AsyncTask task, Executor exec, Object params) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && exec != null) {
			task.executeOnExecutor(exec, params);
		} else {
			task.execute(params);
		}
	}
	
	/**
	 * Queued data tasks still finish, but later executeAsyncTask calls that use this pool are
	 * rejected.
	 */
	public static void shutdownDataTask() {
		if(DATA_TASK_EXECUTOR != null) {
			DATA_TASK_EXECUTOR.shutdown();
		}
	}
	
	/**
	 * Both image pools stop together, so neither image path can start new tasks after this.
	 */
	public static void shutdownImgTask() {
		if(DOWNLOAD_IMG_TASK_EXECUTOR != null) {
			DOWNLOAD_IMG_TASK_EXECUTOR.shutdown();
		}
		if(LOCALIMG_TASK_EXECUTOR != null) {
			LOCALIMG_TASK_EXECUTOR.shutdown();
		}
	}
}
