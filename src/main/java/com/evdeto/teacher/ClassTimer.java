/*
 * Ticks once a second to track a lesson against its start and end times, which are counted in
 * seconds. Each tick moves the current time forward by one and recomputes the phase. It rebuilds
 * the countdown text while the start is still ahead, then reports the text and phase to the
 * listener. Ticking starts only for live status 3.
 */
package com.evdeto.teacher;

import com.zenvitor.library.datacenter.ReleaseAble;
import com.zenvitor.library.util.DataConverter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ClassTimer extends Timer implements ReleaseAble {
	private long oneMin;
	private long oneHour;
	private long oneDay;
	private long nowtime;
	private long starttime;
	private long endtime;
	private int livestatus;

	private int statue; // 0距离授课开始30分钟以上 1即将开课 3授课中 7授课结束
	private int lastStatue;
	private String showTimeStr;
	private boolean isRunning = false;
	protected Vector<Long> vector;
	private TimeChangeListener listener;

	/**
	 * The status is computed at once, so getStatue is valid before start is called, and lastStatue
	 * begins equal so the first tick reports no change unless a boundary is crossed.
	 */
	public ClassTimer(int livestatus,long starttime, long endtime, long now) {
		super();
		this.starttime = 0;
		this.endtime = 0;
		nowtime = 0;
		this.livestatus = livestatus;
		this.starttime = starttime;
		this.endtime = endtime;
		this.nowtime = now;
		vector = new Vector<Long>();
		oneDay = 24L*60*60;
		oneHour = 60L*60;
		oneMin = 60;
		statue = lastStatue = calculateStatue();
	}
	public void setListener(TimeChangeListener listener) {
		this.listener = listener;
	}

	public String getShowTimeStr() {
		return showTimeStr;
	}
	public void start(){
		// Repeated calls schedule nothing new, and any live status other than 3 never starts
		// ticking.
		if(isRunning || 3 != livestatus){
			return;
		}
		isRunning = true;
		schedule(new TimerTask() {
			@Override
			public void run() {
				updateState();
			}
		}, 1000, 1000);
	}
	private int calculateStatue(){
		// More than 1800 seconds before the start gives 0, 1 to 1800 seconds gives 1, the start
		// through the end inclusive gives 3, and later gives 7.
		if(nowtime < starttime){
			if(starttime - nowtime > 30 * 60){
				statue = 0;
			}else{
				statue = 1;
			}
		}else if(nowtime >= starttime && nowtime <= endtime){
			statue = 3;
		}else if(nowtime > endtime){
			statue = 7;
		}
		return statue;
	}
	public int getStatue() {
		return statue;
	}
	private void updateState(){
		// The clock is advanced locally by one second per tick rather than re-read, so drift in
		// timer delivery accumulates.
		nowtime += 1;
		statue = calculateStatue();
		long befort = starttime - nowtime;
		if(befort > 0){
			// For example, 90061 seconds left is over a day and shows 1 day, 1 hour and 1 minute.
			// 3661 seconds shows hours, minutes and seconds: 1, 1 and 1.
			if(befort > oneDay){
				showTimeStr = befort/oneDay + "天" + 
						DataConverter.TimeDecimalFormat((int)(befort % oneDay / oneHour)) + "小时" +
						DataConverter.TimeDecimalFormat((int)(befort % oneDay % oneHour / oneMin)) + "分";
			}else{
				showTimeStr = DataConverter.TimeDecimalFormat((int)(befort / oneHour)) + "小时" +
						DataConverter.TimeDecimalFormat((int)(befort % oneHour / oneMin)) + "分" + 
						DataConverter.TimeDecimalFormat((int)(befort % oneHour % oneMin)) + "秒";
			}
		}
		if(null != listener){
			long during = nowtime - starttime;
			long total = endtime - starttime;
			// Once the start has passed, showTimeStr keeps its last countdown value and is still
			// sent to the listener on each tick.
			listener.onTimeChanged(showTimeStr,lastStatue != statue);
			listener.onLessonStatueChanged(lastStatue, statue);
		}
		lastStatue = statue;
	}
	
	@Override
	public void cancel() {
		isRunning = false;
		vector.clear();
		super.cancel();
	}
	@Override
	public void Release() {
		try{
			cancel();
		}catch(Exception e){
			
		}
	}

	public interface TimeChangeListener{
		void onTimeChanged(String timeShowStr,boolean isStateChanged);
		void onLessonStatueChanged(int old,int now);
	}
}
