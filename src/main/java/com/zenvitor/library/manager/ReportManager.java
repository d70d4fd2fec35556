/*
 * Buffers statistics reports in a local database and uploads them in batches. addReport builds and
 * stores a report and, once the stored count reaches a threshold, posts a message asking the
 * application to send. readAndSendReport reads every stored report and groups them by user,
 * distribution, report version and city. It sends each group in chunks of up to 100 and deletes a
 * chunk only after the server accepts it. The singleton shares one database helper, and a static
 * flag set under a class lock keeps upload passes from overlapping.
 */
package com.zenvitor.library.manager;

import android.content.Context;
import android.util.Log;

import com.evdeto.net.NetworkTrafficStatsian;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.StatisticsReport;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.database.DataBaseHelper;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.VeDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportManager {
	private String TAG = "ReportManager";
	/**
	 * volatile so the double-checked creation in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile ReportManager instance;
	DataBaseHelper dbhelper;
	/**
	 * Stored-report count at which addReport starts asking for an upload.
	 */
	private int num = 50;
	
	/**
	 * Static guard against overlapping upload passes. It is cleared when a pass ends, normally or
	 * by an exception.
	 */
	static volatile boolean isReporting = false;
	
	/**
	 * Tags of advertisement reports already recorded by this instance, which addReportAdv checks
	 * to drop repeats; created lazily and kept for the life of the instance.
	 */
	List<String> advTagList;

	private ReportManager(Context context) {
		this.dbhelper = DataBaseHelper.getInstance(context);
	}

	public static ReportManager getInstance(Context gcApp) {
		if (instance == null) {
			synchronized (ReportManager.class) {
				if (null == instance) {
					instance = new ReportManager(gcApp);
				}
			}
		}
		return instance;
	}

	/**
	 * The next getInstance builds a fresh instance. A caller still holding the old one has a null
	 * helper, which readAndSendReport restores but addReport silently skips.
	 */
	public static void Destroy(){
		if(instance != null){
			instance.dbhelper = null;
		}
		instance = null;
	}
	
	/**
	 * If another pass holds the flag, this request returns at once and is dropped rather than
	 * queued.
	 */
	public void readAndSendReport(Context context) {
		if (startReporting()) {
			try {
			if (dbhelper == null) {
				dbhelper = DataBaseHelper.getInstance(context);
			}
			List<StatisticsReport> list = dbhelper.getReportList(context);
			HashMap<String, List<StatisticsReport>> maps = new HashMap<String, List<StatisticsReport>>();
			int size = list.size();

			for (int i = 0; i < size; i++) {
				StatisticsReport report = list.get(i);
				// Reports that agree on these four fields share a key, so each send carries
				// reports of one kind only.
				String key = report.urid + "&" + report.dist + "&"
						+ report.repv + "&" + report.city;
				List<StatisticsReport> obj = maps.get(key);
				if (obj == null) {
					obj = new ArrayList<StatisticsReport>();
					obj.add(report);
					maps.put(key, obj);
				} else {
					obj.add(report);
				}
			}

			for (Map.Entry<String, List<StatisticsReport>> entry : maps
					.entrySet()) {
				List<StatisticsReport> tmpList = entry.getValue();
				size = tmpList.size();
				// Each group is sent in chunks of 100. For example, 250 reports give intSize 2
				// (0-99, 100-199) and remainder 50 (200-249).
				int intSize = size / 100;
				int remainder = size - intSize * 100;
				// index keeps the end of the last full chunk so the remainder chunk starts right
				// after it; with fewer than 100 reports it stays 0 and the remainder is the whole
				// group.
				int index = 0;
				for (int i = 0; i < intSize; i++) {
					index = (i + 1) * 100;
					List<StatisticsReport> subList = tmpList.subList(index
							- 100, index);

					if(GenConstant.DEBUG){
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO){
							NetworkTrafficStatsian.registerTrafficStatic("StatisticsReport");
							NetworkTrafficStatsian.TrafficStart("StatisticsReport");
						}
					}
					String ret = RemoteServer.sendStatisticsReport(context,
							subList);
					if(GenConstant.DEBUG){
						Log.e(TAG, "---sendReport result:" + ret);
					}
					if (GenConstant.DEBUG) {
						if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO){
							NetworkTrafficStatsian.TrafficStop("StatisticsReport");
						}
					}

					// A chunk whose send returns null or a non-zero result stays in the database
					// and is sent again on a later pass.
					if (ret != null && StatisticsReport.parseResult(ret) == 0) {
						// success, need to delete it from db.
						dbhelper.deleteReport(subList);						
					}
				}
				if (remainder > 0) {
					List<StatisticsReport> subList = tmpList.subList(index,
							index + remainder);
					if (GenConstant.DEBUG) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
							NetworkTrafficStatsian
									.registerTrafficStatic("StatisticsReport");
							NetworkTrafficStatsian.TrafficStart("StatisticsReport");
						}
					}
					String ret = RemoteServer.sendStatisticsReport(context,
							subList);
					if (GenConstant.DEBUG) {
						Log.e(TAG, "---sendReport result:" + ret);
					}
					if (GenConstant.DEBUG) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
							NetworkTrafficStatsian.TrafficStop("StatisticsReport");
						}
					}
					if (ret != null && StatisticsReport.parseResult(ret) == 0) {
						// success, need to delete it from db.
						dbhelper.deleteReport(subList);
					}
				} 
			}
			maps.clear();
			} finally {
				isReporting = false;
			}
		}else{
			return;
		}
	}

	/**
	 * Class-level lock makes the check and the set one step, so two callers cannot both see false
	 * and both start a pass.
	 */
	private static synchronized boolean startReporting() {
		if (isReporting) {
			return false;
		}
		isReporting = true;
		return true;
	}
	
	/**
	 * A null cityId takes the city selected in configuration, and start and end time are the same
	 * moment. Once the stored count reaches num (50), every further add posts another send message
	 * until a pass deletes reports.
	 */
	public void addReport(Context context, String act, String dobj, String iobj, String cityId){
		if(dbhelper != null){
			//try get cityid
			StatisticsReport report;
			if(cityId == null){
				report = new StatisticsReport(context, GenConfigure.getSelectedCityId(context)); 
			}else{
				report = new StatisticsReport(context, cityId);
			}
			if(act != null){
				report.action = act;
			}
			if(dobj != null){
				report.dobj = dobj;
			}
			if(iobj != null){
				report.iobj = iobj;
			}
			String time = VeDate.getCurDayTime();
			report.stime = time;
			report.etime = time;
			dbhelper.addReport(report);
			if(dbhelper.getReportCount() >= num){
				// ask the application handler to send the pending reports
				HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.MainMessage.SendReport);	
			}
		}
	}
	
	public void addReport(Context context, String act, String dobj, String iobj){
		addReport( context,  act,  dobj,  iobj,  null);
	}
	
	public void addReportAdv(Context context, String act, String dobj, String iobj){
		String actStr = String.valueOf(act);
		String dobjStr = String.valueOf(dobj);
		// The tag is length-prefixed: act "click", dobj "ad1" and iobj "x" give "5:click3:ad1x".
		// The prefixes keep ("ab","c") as "2:ab1:c" apart from ("a","bc") as "1:a2:bc". Null
		// values appear as "null".
		String tag = new StringBuilder().append(actStr.length()).append(':').append(actStr)
				.append(dobjStr.length()).append(':').append(dobjStr).append(iobj).toString();
		if(advTagList == null){
			advTagList = new ArrayList<String>();
		}
		// A given combination is stored once per instance; later identical calls are ignored.
		if(!advTagList.contains(tag)){
			advTagList.add(tag);
			addReport(context, act, dobj, iobj, null);
		}
	}

}
