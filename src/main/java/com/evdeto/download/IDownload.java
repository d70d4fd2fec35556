package com.evdeto.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The download jobs that DownloadService runs, as DownLoadManageActivity drives them through the
 * binder it gets on bind. Jobs are keyed by their url (the tag).
 */
public interface IDownload extends IInterface {

	void operateJob(String Tag, boolean Start) throws RemoteException;

	void stopAllJobs() throws RemoteException;

	void InitJobs(int type, int state) throws RemoteException;

	List<DownloadJobInfo> getJobs() throws RemoteException;

	int getJobsNum() throws RemoteException;

	DownloadJobInfo getJob(String key) throws RemoteException;

	List<DownloadJobInfo> addJob(String JobName, String URL, String FileRoot, String FileName,
			String md5, int type) throws RemoteException;

	List<DownloadJobInfo> cancelJob(String Tag) throws RemoteException;

	List<DownloadJobInfo> removeJob(String Tag) throws RemoteException;

	void registerCallBack(DownloadCallBack CallBack) throws RemoteException;

	void unregisterCallBack(DownloadCallBack CallBack) throws RemoteException;

	/**
	 * The service side: a binder that is itself the interface. The service and the screen run in
	 * the app's one process, so the binder the screen gets on bind is this object.
	 */
	abstract class Stub extends Binder implements IDownload {

		private static final String DESCRIPTOR = "com.evdeto.download.IDownload";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The interface behind binder, or null when there is none or it lives elsewhere.
		 */
		public static IDownload asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IDownload) {
				return (IDownload) local;
			}
			if (binder instanceof IDownload) {
				return (IDownload) binder;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
