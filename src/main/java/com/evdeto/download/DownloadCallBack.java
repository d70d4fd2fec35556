package com.evdeto.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What DownloadService calls back on the screen that registered it (DownLoadManageActivity);
 * the argument is the job's tag (its url), or the file path when a job finishes.
 */
public interface DownloadCallBack extends IInterface {

	void DownLoadUpdate(String stringJobUrl) throws RemoteException;

	void FileSizeUpdate(String stringJobUrl) throws RemoteException;

	void DownLoadFinish(String filePath) throws RemoteException;

	void DownLoadException(String stringJobUrl) throws RemoteException;
}
