/*
 * Models one HTTP download job: it holds the source URL, target directory and file name, byte
 * counts and a status code, and runs the transfer itself on a worker thread. startDownload
 * refreshes local progress, sets Connecting, schedules a stall-check timer and a progress timer,
 * then starts a thread that may probe the file size and then streams the body with a Range request
 * starting at CurSize. Bytes are written to small temporary files that are appended to the target
 * file once they grow past 50 KB, so the target grows only in size-checked blocks. Each status
 * change is written to a database row keyed by the URL's last path segment, and the listener hears
 * of updates, finishes and failures. stopDownload clears the shared volatile isLoading flag, which
 * the worker checks between reads.
 */
package com.evdeto.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evdeto.MainActivity;
import com.zenvitor.library.database.DataBaseHelper;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only the job name, speed, original URL, root dir, file name, MD5, the two sizes and the status
 * cross a Parcel; the listener, timers, thread, type and range flag are not carried.
 */
public class DownloadJobInfo implements Parcelable {

	/**
	 * The non-zero values are distinct powers of two, and All is 0.
	 */
	public interface State {
		int Unfinished = 1;
		int Finished = 2;
		int Deleted = 4;
		int All = 0;
	}

	/**
	 * Apart from Unknown (-1) and All (0), the values are distinct powers of two; a new job starts
	 * with type Unknown.
	 */
	public interface Type {
		int Unknown = -1;
		int All = 0;
		int Apps = 1;
		int Medias = 2;
		int Documents = 4;
		int Other = 16;
	}

	public static final Parcelable.Creator<DownloadJobInfo> CREATOR = new Creator<DownloadJobInfo>() {

		@Override
		public DownloadJobInfo[] newArray(int size) {
			return new DownloadJobInfo[size];
		}

		@Override
		public DownloadJobInfo createFromParcel(Parcel source) {
			DownloadJobInfo jobinfo = new DownloadJobInfo();

			String[] Strdata = new String[6];
			source.readStringArray(Strdata);
			long[] longdata = new long[3];
			source.readLongArray(longdata);

			try {
				jobinfo.setJobName(Strdata[0]);
				jobinfo.setSpeed(Strdata[1]);
				jobinfo.setOriUrl(Strdata[2]);
				jobinfo.setFileRootDir(Strdata[3]);
				jobinfo.setFileName(Strdata[4]);
				jobinfo.setMD5(Strdata[5]);
				jobinfo.setTotalSize(longdata[0]);
				jobinfo.setCurSize(longdata[1]);
				// The status travels as a long and is narrowed back to int.
				jobinfo.setStatus((int) longdata[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jobinfo;
		}
	};

	/**
	 * Codes run from 0 to 12 with 7 unused; getStatusCN returns an empty string for any code it
	 * does not list.
	 */
	public interface JobStatus {
		int NewJob = 0;
		int Stop = 1;
		int Connecting = 2;
		int Loading = 3;
		int Finish = 4;
		int Disconnecting = 5;
		int Waitting = 6;
		int Md5Error = 8;
		int NoSDCard = 9;
		int LessSpace = 10;
		int NetWorkException = 11;
		int NotFind = 12;
	}

	/**
	 * Receives DownLoadUpdate, DownLoadFinish and DownLoadException with the original URL, called
	 * from the worker thread and from both timer threads as well as the caller's thread.
	 */
	private DownloadListener Listener = null;

	/**
	 * Chosen in downLoad: the external temp dir when the target root lies under external storage,
	 * otherwise the internal one.
	 */
	private String tempDir;

	/**
	 * Stall checker; created only when timeout checking is on.
	 */
	private Timer mTimer1;
	/**
	 * Progress reporter, run every 500 ms while a download is active.
	 */
	private Timer mTimer2;
	private Thread mjobthread;
	private String JobName;
	private String FileRootDir;
	protected String oriUrl;
	/**
	 * The URL actually requested and used for the database key; derived from oriUrl by setOriUrl.
	 */
	protected String DownloadUrl;
	private String FileName;

	private String Speed = "";

	private long TotalSize;
	private long CurSize;

	/**
	 * Set when the worker starts and ends, and when an already complete file passes the MD5 check
	 * in startDownload; getJobTime formats it as a day.
	 */
	private long lastDataArriveTime = 0;
	/**
	 * Time of the previous speed sample; 0 means no sample has been taken yet.
	 */
	private long lastTimeForSpeed = 0;
	private int CurStatus;
	/**
	 * Shared by the caller of start and stop, the worker thread and the timer threads. It is true
	 * from startDownload until the worker ends or stopDownload clears it; the read loop checks it
	 * before and after each read.
	 */
	private volatile boolean isLoading = false;

	/**
	 * Set from the Accept-Ranges header during the size probe, then overwritten from Content-Range
	 * on the data response. When false, stopDownload deletes the partial file.
	 */
	private boolean isContentRangeAble = true;

	private String MD5;
	/**
	 * When true, the worker probes the size with a separate request before downloading.
	 */
	protected boolean needRequestFilesize = true;
	public boolean isNotified = false;
	/**
	 * Set by stopDownload when it deletes the partial file; while set, appendBlock refuses to
	 * write. startDownload resets it.
	 */
	private boolean deleted = false;
	/**
	 * Remembered so the no-argument startDownload reuses the last choice; defaults to true.
	 */
	private boolean isCheckTimeOut = true;
	private int type = Type.Unknown;

	private static String TAG = "DownloadJobInfo";

	/**
	 * Starts at Stop and records that in the database; fields are filled in afterwards, as
	 * createFromParcel does.
	 */
	public DownloadJobInfo() {
		this.CurStatus = JobStatus.Stop;
		updateStatusToDatabase();
	}

	/**
	 * Copies identity, URLs, status, sizes and arrival time; MD5, speed, listener, type, range
	 * flag and needRequestFilesize keep their defaults.
	 */
	public DownloadJobInfo(DownloadJobInfo job) {
		this.JobName = job.JobName;
		this.FileRootDir = job.FileRootDir;
		this.FileName = job.FileName;
		this.oriUrl = job.oriUrl;
		this.DownloadUrl = job.DownloadUrl;

		this.CurStatus = job.CurStatus;
		this.CurSize = job.CurSize;
		this.TotalSize = job.TotalSize;
		this.lastDataArriveTime = job.lastDataArriveTime;

		if (GenConstant.DEBUG) {
			Log.e(TAG, "DownloadJobInfo :: Url = " + this.oriUrl);
		}
		updateStatusToDatabase();
	}

	/**
	 * setOriUrl must run first so DownloadUrl exists for the later database writes. The name comes
	 * from the URL with "%20" turned into "_", so a URL ending in "my%20song.mp3" gives
	 * "my_song.mp3"; when no name can be extracted, DataConverter.getMD5 of the URL bytes is used.
	 * An explicit filename overrides both, and the job name falls back to the file name.
	 */
	public DownloadJobInfo(String jobname, String Dir, String Url,
			String filename, String MD5) {
		setOriUrl(Url);

		this.FileName = DataConverter.ExtractFileName(Url);
		if (this.FileName != null) {
			this.FileName = this.FileName.replace("%20", "_");
		} else {
			this.FileName = DataConverter.getMD5(Url.getBytes());
		}
		this.FileRootDir = Dir;
		if (Validator.isEffective(filename)) {
			this.FileName = filename;
		}
		if (Validator.isEffective(jobname)) {
			this.JobName = jobname;
		} else {
			this.JobName = this.FileName;
		}
		this.CurStatus = JobStatus.NewJob;
		this.TotalSize = 0;
		// CurSize starts at the size of any file already at the target path, so a job for a partly
		// present file resumes; a non-zero size makes the status Stop instead of NewJob.
		this.setCurSize(FileManager.getFileSize(this.getFilePath()));
		if (this.getCurSize() > 0) {
			this.CurStatus = JobStatus.Stop;
		}
		this.MD5 = MD5;
		// TotalSize is still 0 here, so the recorded progress is 0.
		updateDownloadJobProgress();
		updateStatusToDatabase();
	}

	/**
	 * Syncs CurSize with the file on disk. The condition covers every mismatch plus zero; when
	 * both are equal and non-zero the value is already right, so the effect equals an
	 * unconditional assignment.
	 */
	public void checkCurSize() {
		long filesize = FileManager.getFileSize(this.getFilePath());
		if (this.getCurSize() != filesize || filesize == 0) {
			this.setCurSize(filesize);
		}
	}

	public void setDownloadListener(DownloadListener listener) {
		this.Listener = listener;
	}

	public String getJobName() {
		return JobName;
	}

	public void setJobName(String jobName) {
		this.JobName = jobName;
	}

	public String getFileRootDir() {
		return FileRootDir;
	}

	public void setFileRootDir(String fileRootDir) {
		this.FileRootDir = fileRootDir;
	}

	public String getOriUrl() {
		return oriUrl;
	}

	/**
	 * Rewrites the URL for download only when its file-name part splits cleanly off its root and
	 * the URL does not start with GenConstant.GC_URL; otherwise the URL is used as given.
	 */
	public void setOriUrl(String Url) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "setOriUrl :: Url = " + Url);
		}
		this.oriUrl = Url;
		String FileRoot = DataConverter.ExtractFileRoot(Url);
		String encodefile = DataConverter.ExtractFileName(Url);
		if (encodefile != null
				&& Url != null
				&& Url.equals(FileRoot + encodefile)
				&& !Url.startsWith(GenConstant.GC_URL)) {
			// Existing "%20" sequences are swapped for a placeholder around the encoding step and
			// swapped back afterwards.
			encodefile = encodefile.replace("%20", "#@$&");
			encodefile = DataConverter.urlEncode(encodefile);
			encodefile = encodefile.replace("#@$&", "%20");
			this.DownloadUrl = FileRoot + encodefile;
		} else {
			this.DownloadUrl = Url;
		}
		if (GenConstant.DEBUG) {
			Log.i(TAG, "setOriUrl :: DownloadUrl = " + this.DownloadUrl);
		}
	}

	/**
	 * The root dir and the name are joined with no separator, so FileRootDir must already end with
	 * one. Without a usable name, the filtered DownloadUrl serves as the name.
	 */
	public String getFilePath() {
		return Validator.isEffective(FileName) ? (this.FileRootDir + FileName)
				: (this.FileRootDir + DataConverter
						.FilterFileChar(this.DownloadUrl));
	}

	public void setMD5(String MD5) {
		this.MD5 = MD5;
	}

	public String getMD5() {
		return MD5;
	}

	public void setFileName(String filename) {
		this.FileName = filename;
	}

	public String getFileName() {
		return FileName;
	}

	public void setLastUpdateTime(long time) {
		this.lastDataArriveTime = time;
	}

	public long getLastUpdateTime() {
		return lastDataArriveTime;
	}

	public String getJobTime() {
		Date date = new Date(lastDataArriveTime);
		return VeDate.getDay(date);
	}

	/**
	 * Every call writes the status to the database; the three failure codes for network, missing
	 * SD card and low space also trigger DownLoadException. downLoad calls DownLoadException again
	 * at its end for NetWorkException, so the listener can receive it twice.
	 */
	public void setStatus(int Status) {
		this.CurStatus = Status;
		updateStatusToDatabase();
		if ((CurStatus == DownloadJobInfo.JobStatus.NetWorkException
				|| CurStatus == DownloadJobInfo.JobStatus.NoSDCard || this.CurStatus == DownloadJobInfo.JobStatus.LessSpace)
				&& Listener != null) {
			Listener.DownLoadException(this.getOriUrl());
		}
	}

	public int getStatus() {
		return this.CurStatus;
	}

	/**
	 * Only Connecting, Loading, Finish and Disconnecting return false; NewJob and Waitting are
	 * both start-able and stop-able.
	 */
	public boolean isStartAble() {
		switch (this.CurStatus) {
		case DownloadJobInfo.JobStatus.Stop:
		case DownloadJobInfo.JobStatus.Waitting:
		case DownloadJobInfo.JobStatus.NetWorkException:
		case DownloadJobInfo.JobStatus.LessSpace:
		case DownloadJobInfo.JobStatus.NoSDCard:
		case DownloadJobInfo.JobStatus.Md5Error:
		case DownloadJobInfo.JobStatus.NotFind:
		case DownloadJobInfo.JobStatus.NewJob:
			return true;
		default:
			return false;
		}
	}

	public boolean isStopAble() {
		switch (this.CurStatus) {
		case DownloadJobInfo.JobStatus.Connecting:
		case DownloadJobInfo.JobStatus.Loading:
		case DownloadJobInfo.JobStatus.Waitting:
		case DownloadJobInfo.JobStatus.NewJob:
			return true;
		default:
			return false;
		}
	}

	public boolean isNotFind() {
		switch (this.CurStatus) {
		case DownloadJobInfo.JobStatus.NotFind:
			return true;
		default:
			return false;
		}
	}

	public boolean isContentRangeAble() {
		return this.isContentRangeAble;
	}

	/**
	 * Calls endsWith on FileName, so a finished job must have a file name.
	 */
	public boolean isSetupAble() {
		return CurStatus == JobStatus.Finish && this.FileName.endsWith(".apk");
	}

	public boolean isDecompressAble() {
		return CurStatus == JobStatus.Finish && this.isZip();
	}

	public boolean isFinished() {
		return CurStatus == JobStatus.Finish;
	}

	/**
	 * Each check delegates to FileManager using only FileName.
	 */
	public boolean isOpenAble() {
		return isAudio() || isVideo() || isImage() || isDocument() || isZip()
				|| isTxt();
	}

	public boolean isMedia() {
		return isAudio() || isVideo();
	}

	public boolean isVideo() {
		return FileManager.isVideo(this.FileName);
	}

	public boolean isAudio() {
		return FileManager.isAudio(this.FileName);
	}

	public boolean isImage() {
		return FileManager.isImage(this.FileName);
	}

	public boolean isDocument() {
		return FileManager.isDocument(this.FileName);
	}

	public boolean isTxt() {
		return FileManager.isTxt(this.FileName);
	}

	public boolean isZip() {
		return FileManager.isZip(this.FileName);
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * Returns the text after the last dot of DownloadUrl: ".../x.tar.gz" gives "gz",
	 * ".../a.apk?v=1" gives "apk?v=1", and a URL with no dot comes back whole.
	 */
	public String getFileExtName() {
		String[] strs = DownloadUrl.split("\\.");
		return strs[strs.length - 1];
	}

	public boolean isNeedWaitOperate() {
		return CurStatus == JobStatus.Disconnecting;
	}

	/**
	 * Returns a fixed display string per status; Finish picks one of three strings, checking the
	 * apk case before the archive case.
	 */
	public String getStatusCN() {

		String str = "";

		switch (this.CurStatus) {
		case DownloadJobInfo.JobStatus.NewJob:
			str = "未下载";
			break;
		case DownloadJobInfo.JobStatus.Stop:
			str = "已暂停，点击继续下载";
			break;
		case DownloadJobInfo.JobStatus.Connecting:
			str = "正在连接";
			break;
		case DownloadJobInfo.JobStatus.Loading:
			str = "正在下载";
			break;
		case DownloadJobInfo.JobStatus.Finish:
			if (isSetupAble()) {
				str = "完成，点击安装";
			} else if (isDecompressAble()) {
				str = "完成，准备解压";
			} else {
				str = "完成";
			}
			break;
		case DownloadJobInfo.JobStatus.Disconnecting:
			str = "正在断开连接";
			break;
		case DownloadJobInfo.JobStatus.Waitting:
			str = "正在等待下载";
			break;
		case DownloadJobInfo.JobStatus.Md5Error:
			str = "软件包校验错误";
			break;
		case DownloadJobInfo.JobStatus.NoSDCard:
			str = "未检测到SD卡";
			break;
		case DownloadJobInfo.JobStatus.LessSpace:
			str = "SD卡剩余空间不足";
			break;
		case DownloadJobInfo.JobStatus.NetWorkException:
			str = "连接失败";
			break;
		case DownloadJobInfo.JobStatus.NotFind:
			str = "无效的地址";
			break;
		}
		return str;
	}

	/**
	 * Stores the percent progress in the database before notifying, so a listener that reads the
	 * database sees the new value.
	 */
	public void updateJob() {
		updateDownloadJobProgress();
		if (Listener != null) {
			Listener.DownLoadUpdate(this.getOriUrl());
		}
	}

	/**
	 * Assigns the field directly instead of calling setStatus, so no exception callback can fire
	 * here.
	 */
	public void setWaiting() {
		CurStatus = JobStatus.Waitting;
		updateStatusToDatabase();
		updateJob();
	}

	public boolean isWaiting() {
		return this.CurStatus == JobStatus.Waitting;
	}

	public boolean isDownloadRunning() {
		return isLoading;
	}

	public long getTotalSize() {
		return TotalSize;
	}

	public void setTotalSize(long totalSize) {
		this.TotalSize = totalSize;
	}

	public long getCurSize() {
		return CurSize;
	}

	public void setCurSize(long curSize) {
		this.CurSize = curSize;
	}

	public void setSpeed(String speed) {
		this.Speed = speed;
	}

	public String getSpeed() {
		return this.Speed;
	}

	/**
	 * Bytes gained since the last sample are scaled to bytes per second: 25600 bytes over 500 ms
	 * gives 25600 * 1000 / 500 = 51200, passed to RenameByteSize and suffixed "/S". The size is
	 * widened to long before multiplying to avoid int overflow; the first sample has no interval,
	 * so the speed is blank.
	 */
	private void setSpeed(int size, long curtime) {
		if (lastTimeForSpeed == 0) {
			lastTimeForSpeed = curtime;
		}
		int timeduring = (int) (curtime - lastTimeForSpeed);
		if (timeduring > 0 && size > 0) {
			Speed = DataConverter.RenameByteSize((long) size * 1000 / timeduring)
					+ "/S";
		} else {
			Speed = "";
		}
		lastTimeForSpeed = curtime;
	}

	/**
	 * Integer division truncates: 300 of 1200 gives "25%", 299 of 1200 gives "24%".
	 */
	public String getDownloadPercent() {
		return TotalSize == 0 ? "0%" : (int) (CurSize * 100 / TotalSize) + "%";
	}

	public String getDownloadProcess() {
		return DataConverter.RenameByteSize(CurSize) + "/"
				+ DataConverter.RenameByteSize(TotalSize);
	}

	public void startDownload() {
		startDownload(isCheckTimeOut);
	}

	/**
	 * When no worker is marked running, CurSize is refreshed from disk and an already complete
	 * file (known non-zero total) is marked Finish and checked. Otherwise the job becomes
	 * Connecting, the stall timer (15 s delay and period, if enabled) and progress timer (500 ms)
	 * start with the current size, and a new worker thread runs. If a worker is marked running,
	 * only the status is set to Loading.
	 */
	public void startDownload(boolean isCheckTimeOut) {

		if (GenConstant.DEBUG) {
			Log.e(TAG,
					"startDownload :: job will start, isCheckTimeOut = "
							+ isCheckTimeOut);
		}

		deleted = false;
		this.isCheckTimeOut = isCheckTimeOut;
		if (isDownloadStopped()) {
			checkCurSize();
			if (this.getCurSize() >= this.getTotalSize()
					&& this.getTotalSize() != 0) {
				setStatus(JobStatus.Finish);
				// checkMD5 may delete the file and set Md5Error; the finish callback fires only
				// when the check passes.
				if (checkMD5(this.getFilePath(), this.getMD5(), true)) {
					this.lastDataArriveTime = System.currentTimeMillis();
					if (Listener != null) {
						if (GenConstant.DEBUG) {
							Log.e(TAG,
									"job at start begin, notify DownLoadFinish");
						}
						Listener.DownLoadFinish(this.getOriUrl());
					}
				}
			}
			if (CurStatus != JobStatus.Finish) {
				isLoading = true;
				setStatus(JobStatus.Connecting);
				updateJob();

				if (isCheckTimeOut) {
					// Timers are reused while present; cancelTimers nulls them because
					// java.util.Timer cannot schedule new tasks after cancel.
					if (mTimer1 == null) {
						mTimer1 = new Timer();
					}
					mTimer1.schedule(new TimeOutTimerTask(this.getCurSize()),
							15000, 15000);
				}
				if (mTimer2 == null) {
					mTimer2 = new Timer();
				}
				mTimer2.schedule(new ProgressReportTask(this.getCurSize()),
						500, 500);

				// Each start creates a fresh thread; an earlier worker is not joined, and it exits
				// once it sees curConnect replaced.
				mjobthread = new Thread(DownLoadRunnable);
				mjobthread.start();
			}
		} else {
			setStatus(JobStatus.Loading);
		}
	}

	/**
	 * Returns early for finished jobs, and for .xml or audio files that the database reports as
	 * complete. Otherwise it clears isLoading, interrupts the worker, moves Connecting or Loading
	 * to Stop and leaves other statuses alone; without range support the partial file is deleted.
	 */
	public void stopDownload() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, " will stop job =" + this);
		}
		if ((Validator.isEffective(this.FileName)
				&& (this.FileName.endsWith(".xml") || FileManager
						.isAudio(this.FileName)) && isDownloadFinish())
				|| isFinished()) {
			return;
		}

		isLoading = false;

		if (mjobthread != null) {
			try {
				// downLoad checks the interrupt flag after each blocking step and returns without
				// a final status update.
				mjobthread.interrupt();
			} catch (Exception e) {
			}
		}
		switch (CurStatus) {
		case DownloadJobInfo.JobStatus.Connecting:
		case DownloadJobInfo.JobStatus.Loading:
			setStatus(DownloadJobInfo.JobStatus.Stop);
			break;
		}

		if (!isContentRangeAble) {
			deleted = true;
			deleteFile(JobStatus.Stop);
		}
		updateJob();
	}

	public boolean isDownloadStopped() {
		return !isLoading;
	}

	/**
	 * Worker body: probe the size if needed, download unless the probe already found the file
	 * complete, then stop both timers once downLoad returns.
	 */
	private Runnable DownLoadRunnable = new Runnable() {
		@Override
		public void run() {

			lastDataArriveTime = System.currentTimeMillis();
			if (needRequestFilesize) {
				if (isLoading) {
					requestFileSize(DownloadUrl);
				}
			}
			if (getStatus() != DownloadJobInfo.JobStatus.Finish) {
				downLoad(DownloadUrl);
			}
			cancelTimers();
		}
	};

	/**
	 * Makes up to four attempts and stops at the first one that yields a content length other than
	 * -1, which HttpURLConnection reports when the length is unknown. Attempts are skipped while
	 * isLoading is false. A found size becomes TotalSize, and if CurSize already reaches it the
	 * job finishes here and the worker skips the data request.
	 */
	private void requestFileSize(String Url) {

		int filesize = -1;

		if (GenConstant.DEBUG) {
			Log.e(TAG, "requestFileSize :: curSize =" + CurSize
					+ ", start url=" + Url);
		}

		boolean keepalive = true;
		int i = 0;
		while (i < 4 && filesize == -1) {
			if (isLoading) {
				HttpURLConnection conn = null;
				try {
					conn = HardWare.getNetworkConnection(Url, false, false);

					if (conn != null) {
						if (keepalive) {
							// System.setProperty affects the whole process, not only this
							// connection.
							System.setProperty("http.keepAlive", "true");
							conn.setRequestProperty("Connection", "Keep-Alive");
						} else {
							System.setProperty("http.keepAlive", "false");
						}
						conn.connect();
						filesize = conn.getContentLength();
						if (GenConstant.DEBUG) {
							Log.e(TAG, "requestFileSize :: header fields:"
									+ conn.getHeaderFields());
						}
						if (conn.getHeaderField("Accept-Ranges") != null) {
							isContentRangeAble = true;
						} else {
							isContentRangeAble = false;
						}
						// Alternates keep-alive only after a connection was made, so a retry after
						// a missing length uses the other setting.
						keepalive = !keepalive;
					} else {
						if (GenConstant.DEBUG) {
							Log.e(TAG,
									"requestFileSize :: network connection is null");
						}
					}
				} catch (Exception e) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "requestFileSize :: get filesize exception:"
								+ e.toString());
					}
					filesize = -1;
				} finally {
					if (conn != null) {
						if (GenConstant.DEBUG) {
							Log.e(TAG, "requestFileSize :: disconnect ");
						}
						conn.disconnect();
					}
				}
			}
			i++;
		}
		if (GenConstant.DEBUG) {
			Log.e(TAG, "requestFileSize :: at last, get filesize = " + filesize);
		}
		if (filesize != -1) {
			this.setTotalSize(filesize);
			// With an empty resource this also fires: a reported length of 0 and CurSize 0 mark
			// the job finished.
			if (CurSize >= TotalSize) {
				isLoading = false;
				this.setStatus(DownloadJobInfo.JobStatus.Finish);
				if (Listener != null) {
					Listener.DownLoadFinish(this.getOriUrl());
				}
			}
		}
		updateJob();
	}

	/**
	 * Sets the status first, then deletes the target file and resyncs CurSize; unlike the
	 * no-argument form it does not call updateJob.
	 */
	public void deleteFile(int status) {
		setStatus(status);
		try {
			FileManager.deleteFile(getFilePath());
			if (GenConstant.DEBUG) {
				Log.e(TAG, "deleteFile() status = " + status + " getFilePath="
						+ getFilePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		checkCurSize();
	}

	public void deleteFile() {
		setStatus(JobStatus.Stop);
		try {
			FileManager.deleteFile(getFilePath());
			if (GenConstant.DEBUG) {
				Log.e(TAG, "deleteFile() status = " + JobStatus.Stop
						+ " getFilePath=" + getFilePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		checkCurSize();
		updateJob();
	}

	private void downLoad(String Url) {

		HttpURLConnection conn = null;
		// Temp files are named by the current time in milliseconds.
		String tempfileName = System.currentTimeMillis() + "";
		FileOutputStream out = null;
		InputStream image = null;
		byte[] buf = new byte[1024];

		if (GenConstant.DEBUG) {
			Log.e(TAG, "downLoad start url=" + Url);
		}

		try {
			conn = HardWare.getNetworkConnection(Url, false, false);
			// Records the active connection; the checks below compare against it, so a worker
			// whose connection was replaced by a newer start exits.
			curConnect = conn;

			if (conn == null) {
				if (GenConstant.DEBUG) {
					Log.e(TAG, "downLoad get conn  is null: " + Url);
				}
				isLoading = false;
				setStatus(DownloadJobInfo.JobStatus.NetWorkException);
				updateJob();
				return;
			}

			System.setProperty("http.keepAlive", "true");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// Asks for the body without content encoding so header lengths count the same bytes
			// that land in the file.
			conn.setRequestProperty("Accept-Encoding", "identity");
			// Resumes from CurSize, which equals the bytes already in the target file at this
			// point.
			conn.setRequestProperty("Range", "bytes=" + CurSize + "-");
			conn.setReadTimeout(8000);

			conn.connect();
			if (Thread.currentThread().isInterrupted()
					|| curConnect != conn) {
				if (conn != null) {
					try {
						conn.disconnect();
						conn = null;
					} catch (Exception e) {
					}
				}
				if (GenConstant.DEBUG) {
					Log.e(TAG, "downLoad :: connect interrupted");
				}
				return;
			}

			// 200 and 206 proceed. 416 means the range starts past the end, so the job is treated
			// as complete with TotalSize set to CurSize; 404 becomes NotFind. Other codes fall
			// through, and an error code makes getInputStream throw into the general catch.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK
					&& conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				if (GenConstant.DEBUG) {
					Log.e(TAG, "download start, conn.getResponseCode()="
							+ conn.getResponseCode());
				}
				if (conn.getResponseCode() == 416
						|| conn.getResponseCode() == 404) {
					isLoading = false;
					TotalSize = CurSize;
					if (conn.getResponseCode() == 416) {
						if (Listener != null) {
							Listener.DownLoadFinish(this.getOriUrl());
						}
						setStatus(JobStatus.Finish);
					} else {
						setStatus(JobStatus.NotFind);
					}
					updateJob();
					return;
				}
			}

			image = conn.getInputStream();

			if (GenConstant.DEBUG) {
				Log.e(TAG, "download :: start, connect id=" + conn.hashCode()
						+ ", getHeaderFields=" + conn.getHeaderFields());

			}
			if (Thread.currentThread().isInterrupted() || curConnect != conn) {
				if (image != null) {
					try {
						image.close();
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					try {
						conn.disconnect();
						conn = null;
					} catch (Exception e) {
					}
				}
				if (GenConstant.DEBUG) {
					Log.e(TAG, "download :: getInputStream interrupted");
				}
				return;
			}

			// The response length covers only the requested range, so the total is CurSize plus
			// it: 1000 bytes held and 4000 sent gives 5000.
			int size = conn.getContentLength();
			if (Thread.currentThread().isInterrupted() || curConnect != conn) {
				if (image != null) {
					try {
						image.close();
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					try {
						conn.disconnect();
						conn = null;
					} catch (Exception e) {
					}
				}
				if (GenConstant.DEBUG) {
					Log.e(TAG, "download :: getContentLength interrupted");
				}
				return;
			}

			if (size != -1) {
				if (GenConstant.DEBUG) {
					Log.e(TAG, "download :: size != -1, connect id="
							+ conn.hashCode() + ", setTotalSize ="
							+ (CurSize + size));
				}
				this.setTotalSize(CurSize + size);
			}

			String ContentRange = conn.getHeaderField("Content-Range");
			if (Thread.currentThread().isInterrupted() || curConnect != conn) {
				if (image != null) {
					try {
						image.close();
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					try {
						conn.disconnect();
						conn = null;
					} catch (Exception e) {
					}
				}
				if (GenConstant.DEBUG) {
					Log.e(TAG, "download :: getHeaderField interrupted");
				}
				return;
			}

			// A header such as "bytes 1000-4999/5000" yields 5000 after the slash, overriding the
			// sum above; a parsed 0 keeps the earlier total.
			if (ContentRange != null) {
				isContentRangeAble = true;
				int index = ContentRange.indexOf("/");
				if (index != -1) {
					size = DataConverter.parseInt(ContentRange
							.substring(index + 1));
					if (size != 0) {
						if (GenConstant.DEBUG) {
							Log.e(TAG, "download :: ContentRange != null, connect id="
									+ conn.hashCode()
									+ ", setTotalSize =" + size);
						}
						this.setTotalSize(size);
					}
				}
			} else {
				isContentRangeAble = false;
			}
			if (GenConstant.DEBUG) {
				Log.e(TAG, "download start, " + ", connect id="
						+ conn.hashCode() + ", TotalSize=" + TotalSize
						+ ",  CurSize= " + CurSize);
			}

			setStatus(JobStatus.Loading);

			// SD card presence and free space are checked only for targets under external storage,
			// and the space needed is TotalSize minus CurSize.
			String rootpath = "" + Environment.getExternalStorageDirectory();
			if (FileRootDir.contains(rootpath)) {
				if (!HardWare.isSDCardAvailable()) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "download start, no SD card");
					}
					isLoading = false;
					setStatus(DownloadJobInfo.JobStatus.NoSDCard);
					updateJob();
					return;
				}
				if (!HardWare.isSDCardEnoughSpace(TotalSize - CurSize)) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "download start, less space");
					}
					isLoading = false;
					setStatus(DownloadJobInfo.JobStatus.LessSpace);
					updateJob();
					return;
				}
				tempDir = FileManager.getExTmpDirPath();
			} else {
				tempDir = FileManager.getInTmpDirPath();
			}
			out = new FileOutputStream(tempDir + tempfileName);

			while (true) {
				if (image == null) {
					FileManager.deleteFile(tempDir + tempfileName);
					setStatus(DownloadJobInfo.JobStatus.NetWorkException);
					break;
				}
				if (!isLoading) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "download isLoading false break;");
					}
					setStatus(JobStatus.Stop);
					break;
				}

				int numRead = 0;
				try {
					numRead = image.read(buf, 0, 1024);
				} catch (Exception e) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "download :: read exception =" + e);
					}
					FileManager.deleteFile(tempDir + tempfileName);
					setStatus(DownloadJobInfo.JobStatus.NetWorkException);
					break;
				}

				if (Thread.currentThread().isInterrupted()
						|| curConnect != conn) {
					FileManager.deleteFile(tempDir + tempfileName);
					if (out != null) {
						try {
							out.close();
						} catch (Exception e) {
						}
					}
					if (image != null) {
						try {
							image.close();
						} catch (Exception e) {
						}
					}
					if (conn != null) {
						try {
							conn.disconnect();
							conn = null;
						} catch (Exception e) {
						}
					}
					if (GenConstant.DEBUG) {
						Log.e(TAG, "download :: read data interrupted");
					}
					return;
				}

				// Ends on end of stream or on a read that would pass TotalSize. Only an exact
				// match finishes: with a total of 5000, CurSize 5000 gives Finish, while 4200 at
				// end of stream deletes the temp file and sets NetWorkException.
				if (numRead < 0 || (CurSize + numRead) > TotalSize) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, ", connect id=" + conn.hashCode()
								+ ", numRead=" + numRead + ",  CurSize= "
								+ CurSize + ", TotalSize=" + TotalSize);
					}
					if (CurSize == TotalSize && TotalSize != 0) {
						setStatus(DownloadJobInfo.JobStatus.Finish);
					} else {
						FileManager.deleteFile(tempDir + tempfileName);
						setStatus(DownloadJobInfo.JobStatus.NetWorkException);
					}
					break;
				}

				if (!isLoading) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "download isLoading false break;");
					}
					setStatus(JobStatus.Stop);
					break;
				}

				out.write(buf, 0, numRead);
				// CurSize now counts bytes in the target file plus the current temp file, which
				// appendBlock relies on.
				CurSize += numRead;

				// move the finished temp block into the target file, then continue in a new temp file
				if (FileManager.getFileSize(tempDir + tempfileName) > 50 * 1024) {
					String tempfile = System.currentTimeMillis() + "";
					try {
						out.flush();
						out.close();
					} catch (Exception e) {
					}
					// Once a block is appended its temp file is gone, so writing continues into a
					// new one; a refused append ends the loop with NetWorkException.
					if (appendBlock(conn, tempfileName)) {
						out = new FileOutputStream(tempDir + tempfile);
						tempfileName = tempfile;
					} else {
						if (GenConstant.DEBUG) {
							Log.e(TAG, "appendBlock false break;");
						}
						FileManager.deleteFile(tempDir + tempfileName);
						setStatus(DownloadJobInfo.JobStatus.NetWorkException);
						break;
					}
				}
			}
			// On Stop or Finish the last partial block is appended so resumable progress is kept;
			// checkMD5 acts only on Finish.
			if (getStatus() == DownloadJobInfo.JobStatus.Stop
					|| getStatus() == DownloadJobInfo.JobStatus.Finish) {
				try {
					out.flush();
				} catch (Exception e) {
				}
				if (appendBlock(conn, tempfileName)) {
					checkMD5(this.getFilePath(), this.getMD5(), true);
				} else {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "appendBlock false at end");
					}
					FileManager.deleteFile(tempDir + tempfileName);
					setStatus(DownloadJobInfo.JobStatus.NetWorkException);
				}
			}
		} catch (ConnectException e) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "download ConnectException = " + e);
			}
			FileManager.deleteFile(tempDir + tempfileName);
			setStatus(DownloadJobInfo.JobStatus.NetWorkException);
		} catch (Exception e) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "download exception = " + e.toString());
			}
			FileManager.deleteFile(tempDir + tempfileName);
			if (getStatus() != DownloadJobInfo.JobStatus.Finish) {
				setStatus(DownloadJobInfo.JobStatus.NetWorkException);
			}
		} finally {
			// Deletes any temp file left behind; after a successful append it is already gone.
			FileManager.deleteFile(tempDir + tempfileName);
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "download  file out stream close exception = "
								+ e.toString());
					}
				}
			}
			if (image != null) {
				try {
					image.close();
				} catch (Exception e) {
					if (GenConstant.DEBUG) {
						Log.e(TAG, "download  input stream close exception = "
								+ e.toString());
					}
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		// reached only after the read loop or a caught exception; early returns skip this
		isLoading = false;
		// Any Disconnecting status is turned into Stop before the final update and the closing
		// listener callback.
		lastDataArriveTime = System.currentTimeMillis();
		checkCurSize();
		if (getStatus() == DownloadJobInfo.JobStatus.Disconnecting) {
			setStatus(DownloadJobInfo.JobStatus.Stop);
		}
		if (GenConstant.DEBUG) {
			Log.e(TAG, "download end , filepath=" + this.getFilePath() + ", Status="
					+ this.getStatus());
		}
		updateJob();
		if (Listener != null) {
			if (getStatus() == DownloadJobInfo.JobStatus.Finish) {
				Listener.DownLoadFinish(this.getOriUrl());
			} else if (getStatus() == DownloadJobInfo.JobStatus.NetWorkException) {
				Listener.DownLoadException(this.getOriUrl());
			}
		}
	}

	/**
	 * Written only by downLoad; compared after each blocking step so a superseded worker stops.
	 */
	private HttpURLConnection curConnect = null;

	/**
	 * Appends only when target size plus temp size equals CurSize, so no bytes are lost or
	 * doubled: a 102400-byte target, a 51300-byte temp file and CurSize 153700 pass. It also
	 * refuses while deleted is set, so a partial file removed by stopDownload is not recreated.
	 */
	private boolean appendBlock(Object obj, String tempfileName) {
		if (!deleted) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "id = " + obj.hashCode()
						+ ", download  will  appendBlock from " + tempDir
						+ tempfileName + ", oldsize = "
						+ FileManager.getFileSize(this.getFilePath())
						+ ", appendsize = "
						+ FileManager.getFileSize(tempDir + tempfileName)
						+ ", newsize = " + this.getCurSize());
			}
			if (FileManager.getFileSize(this.getFilePath())
					+ FileManager.getFileSize(tempDir + tempfileName) == this
					.getCurSize()) {
				FileManager.appendBlock(this.getFilePath(), tempDir
						+ tempfileName);
				checkCurSize();
				if (GenConstant.DEBUG) {
					Log.e(TAG, "download after  appendBlock from " + tempDir
							+ tempfileName + ", cursize = " + this.getCurSize());
				}
				FileManager.deleteFile(tempDir + tempfileName);
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks only finished jobs whose name starts with a fixed prefix; all others pass. An empty
	 * expected value passes, the comparison ignores case and trims the expected value, and any
	 * exception leaves the result true.
	 */
	private boolean checkMD5(String filepath, String fileMD5,
			boolean deleteWhenError) {
		if (this.getStatus() == DownloadJobInfo.JobStatus.Finish
				&& this.getJobName() != null
				&& this.getJobName().startsWith("com.mengbaby_V")) {
			try {
				String md5 = FileManager.getMD5(filepath);
				if (GenConstant.DEBUG) {
					Log.e(TAG, "--filePath=" + filepath + "----compare MD5: "
							+ md5 + " <--> " + fileMD5);
				}
				if (Validator.isEffective(fileMD5)
						&& (md5 == null || !md5.equalsIgnoreCase(fileMD5.trim()))) {
					if (deleteWhenError) {
						deleteFile(JobStatus.Md5Error);
					} else {
						setStatus(JobStatus.Md5Error);
					}
					return false;
				}
			} catch (Exception e) {
			}
		}

		return true;
	}

	/**
	 * Synchronized because the worker and the stall timer both call it; the nulled fields make
	 * startDownload create new timers.
	 */
	public synchronized void cancelTimers() {
		if (GenConstant.DEBUG) {
			Log.e(TAG, " cancelTimers");
		}
		if (mTimer1 != null) {
			mTimer1.cancel();
			mTimer1 = null;
		}
		if (mTimer2 != null) {
			mTimer2.cancel();
			mTimer2 = null;
		}
	}

	/**
	 * Picks a VIEW intent by file kind, testing the installable package first. For a package the
	 * directory is set to 755 and the file to 644 so other processes can read it; media, images
	 * and documents go through a chooser, archives do not, and an unmatched kind gets a VIEW
	 * intent with no data.
	 */
	public Intent makeNotificationIntent() {

		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		if (isSetupAble()) {
			FileManager.changeMod("755", getFileRootDir());
			FileManager.changeMod("644", getFilePath());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		} else if (isAudio()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "audio/*");
			intent = Intent.createChooser(intent, "请选择播放器");
		} else if (isVideo()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "video/*");
			intent = Intent.createChooser(intent, "请选择播放器");
		} else if (isImage()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "image/*");
			intent = Intent.createChooser(intent, "请选择图片浏览器");
		} else if (isDocument()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "application/*");
			intent = Intent.createChooser(intent, "请选择文档阅读器");
		} else if (isTxt()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "text/*");
			intent = Intent.createChooser(intent, "请选择文档阅读器");
		} else if (isZip()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setDataAndType(uri, "application/*");
		}
		return intent;
	}

	/**
	 * Same order of kinds as makeNotificationIntent but without the package case; the file URI
	 * goes in EXTRA_STREAM and an unmatched kind gets a SEND intent with no type.
	 */
	public Intent makeSendIntent(){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SEND");
		if (isAudio()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("audio/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		} else if (isVideo()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("video/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		} else if (isImage()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		} else if (isDocument()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("application/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		} else if (isTxt()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		} else if (isZip()) {
			Uri uri = Uri.fromFile(new File(getFilePath()));
			intent.setType("application/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		return intent;
	}


	public void setCheckTimeOut(boolean isCheckTimeOut) {
		this.isCheckTimeOut = isCheckTimeOut;
	}

	/**
	 * Every 500 ms turns bytes gained since the last run into a speed and notifies the listener.
	 */
	private class ProgressReportTask extends TimerTask {
		long oldsize;

		ProgressReportTask(long oldsize) {
			this.oldsize = oldsize;
		}

		@Override
		public void run() {
			setSpeed((int) (getCurSize() - oldsize), System.currentTimeMillis());
			oldsize = getCurSize();
			updateJob();
		}
	}

	/**
	 * Every 15 s stops the job when it gained fewer than 100 bytes or already holds every byte:
	 * 20000 rising to only 20050 stops it.
	 */
	private class TimeOutTimerTask extends TimerTask {
		long oldsize;

		TimeOutTimerTask(long oldsize) {
			this.oldsize = oldsize;
		}

		@Override
		public void run() {
			if (getCurSize() - oldsize < 100
					|| (getCurSize() >= getTotalSize() && getTotalSize() != 0)) {
				if (GenConstant.DEBUG) {
					Log.e(TAG, "job TimeOut happen, will stop, CurSize="
							+ getCurSize() + ", oldsize=" + oldsize);
				}
				stopDownload();
				cancelTimers();
			}
			oldsize = getCurSize();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The substring keeps the slash, so ".../a/b.apk" gives "/b.apk"; this is the database key. A
	 * missing DownloadUrl or any exception falls back to the file name.
	 */
	public String getDownloadUrlName() {
		String name = "";
		try {
			if (Validator.isEffective(DownloadUrl)) {
				name = DownloadUrl.substring(DownloadUrl.lastIndexOf("/"));
				if (!Validator.isEffective(name)) {
					name = this.getFileName();
				}
			} else {
				name = this.getFileName();
			}
		} catch (Exception e) {
			e.printStackTrace();
			name = this.getFileName();
		}
		return name;
	}

	/**
	 * Requires a non-empty file on disk plus a database row showing Finish and 100 percent.
	 */
	public boolean isDownloadFinish() {
		long CurSize = FileManager.getFileSize(getFilePath());
		int status = getDownloadJobStatus();
		int progress = getDownloadJobProgress();

		if (CurSize > 0 && status == DownloadJobInfo.JobStatus.Finish
				&& progress == 100) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the activity context, falling back to the service one; with no context or a failure it
	 * returns 1.
	 */
	protected int getDownloadJobProgress() {
		int progress = 1;
		String url = getDownloadUrlName();
		try {
			Context context = MainActivity.getMainContext();
			if (context == null) {
				context = DownloadService.getMainContext();
			}
			if (context != null) {
				DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
				progress = dbhelper.getDownloadJobProgress(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progress;
	}

	/**
	 * Returns 1, the Stop code, when no context is available or the lookup fails.
	 */
	protected int getDownloadJobStatus() {
		int status = 1;
		String url = getDownloadUrlName();
		try {
			Context context = MainActivity.getMainContext();
			if (context == null) {
				context = DownloadService.getMainContext();
			}
			if (context != null) {
				DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
				status = dbhelper.getDownloadJobStatus(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Silently skips the write when neither context is available.
	 */
	protected void updateStatusToDatabase() {
		try {
			String url = getDownloadUrlName();
			Context context = MainActivity.getMainContext();
			if (context == null) {
				context = DownloadService.getMainContext();
			}
			if (context != null) {
				DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
				dbhelper.updateDownloadJobStatus(url, this.CurStatus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Truncating percent: 2500 of 10000 bytes stores 25, and an unknown total stores 0.
	 */
	protected void updateDownloadJobProgress() {
		int progress = 0;
		try {
			long total = getTotalSize();
			long cur = getCurSize();
			if (total == 0) {
				progress = 0;
			} else {
				progress = (int) ((cur * 100) / total);
			}
			String url = getDownloadUrlName();
			Context context = MainActivity.getMainContext();
			if (context == null) {
				context = DownloadService.getMainContext();
			}
			if (context != null) {
				DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
				dbhelper.updateDownloadJobProgress(url, progress);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Array order and lengths must match createFromParcel exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] Strdata = new String[6];
		Strdata[0] = this.JobName;
		Strdata[1] = this.Speed;
		Strdata[2] = this.oriUrl;
		Strdata[3] = this.FileRootDir;
		Strdata[4] = this.FileName;
		Strdata[5] = this.MD5;
		dest.writeStringArray(Strdata);
		long[] longdata = new long[3];
		longdata[0] = TotalSize;
		longdata[1] = CurSize;
		longdata[2] = CurStatus;
		dest.writeLongArray(longdata);
	}

	/**
	 * Uses getStatusCN, so an unlisted status shows as an empty string.
	 */
	@Override
	public String toString() {
		return "Jobname=" + JobName + ", oriurl=" + oriUrl + ", downurl=" + DownloadUrl
				+ ", FileDir=" + FileRootDir + ", FileMD5=" + MD5
				+ ", isContentRangeAble=" + isContentRangeAble + ", filename="
				+ FileName + ", status=" + getStatusCN() + ", cursize="
				+ getCurSize() + ", total=" + getTotalSize()
				+ ", this hashcode=" + this.hashCode();
	}

}
