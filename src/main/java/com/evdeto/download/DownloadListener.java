/*
 * Four callbacks a download source can call, each passing one string named a job URL.
 */
package com.evdeto.download;

public interface DownloadListener {
	
	public void DownLoadUpdate(String stringJobUrl);
	
	public void FileSizeUpdate(String stringJobUrl);
	public void DownLoadFinish(String stringJobUrl);
	public void DownLoadException(String stringJobUrl);

}
