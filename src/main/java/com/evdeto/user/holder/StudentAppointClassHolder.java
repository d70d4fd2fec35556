/*
 * Binds one appointed-class list row: it fills teacher, time, type, knowledge and detail texts
 * from a TeacherClassInfo, lays out up to three action buttons from the item's button list, then
 * overrides those buttons and the progress bar from the class download status and progress read
 * through DataBaseHelper. When the live status is 3, a ClassTimer pushes countdown text into the
 * row through the Handler. The holder is also the button view's download hook. startDownload reads
 * the stored class status and does one of three things: it clears the loading flag, rolls
 * unfinished jobs back and stores class status 1, or starts the XML job, whose completion chains
 * into downloadAudio. downloadAudio starts the first unfinished audio and is re-entered from each
 * finish callback, so audio jobs run one at a time in list order.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.download.DownloadListener;
import com.evdeto.gclass.info.ClassBtnInfo;
import com.evdeto.gclass.info.ClassTimeInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.XmlLoadInfo;
import com.evdeto.teacher.ClassTimer;
import com.evdeto.tutorship.GcClassButtonView;
import com.evdeto.tutorship.GcClassCallback;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.database.DataBaseHelper;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class StudentAppointClassHolder extends GenViewHolder implements GcClassButtonView.DownloadClass{
	private Context context;
	private GcClassButtonView gb_btn;
	private TextView tv_class_time;
	private TextView tv_class_name;
	private TextView tv_class_type;
	private TextView tv_teacher_name;
	private TextView tv_time_count;
	private TextView tv_class_status;
	private TextView tv_knowledge_key;
	private TextView tv_knowledge_value;
	private TextView tv_detail_key;
	private TextView tv_detail_value;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private ProgressBar pb_wait;
	private LinearLayout ll_progress;
	private LinearLayout ll_msg;
	private TextView tv_attend_msg;
	private TextView tv_down_msg;
	/**
	 * Replaced on every setInfo call; startDownload reads it, so a download always acts on the
	 * item this recycled row was bound to last.
	 */
	private TeacherClassInfo info;
	
	/**
	 * Looks up each child view once; the button, progress and bar views are found inside gb_btn
	 * rather than the row. imageview is an inherited field. A null convertView leaves every view
	 * field null.
	 */
	public StudentAppointClassHolder(View convertView, boolean isShowImage, Context con) {
		if (null != convertView) {
			context = con;
			tv_time_count = (TextView) convertView.findViewById(R.id.tv_time_count);
			tv_class_time = (TextView) convertView.findViewById(R.id.tv_class_time);
			imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			tv_class_status = (TextView) convertView.findViewById(R.id.tv_class_status);
			tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
			tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
			tv_class_type = (TextView) convertView.findViewById(R.id.tv_class_type);
			tv_knowledge_key = (TextView) convertView.findViewById(R.id.tv_knowledge_key);
			tv_knowledge_value = (TextView) convertView.findViewById(R.id.tv_knowledge_value);
			tv_detail_key = (TextView) convertView.findViewById(R.id.tv_detail_key);
			tv_detail_value = (TextView) convertView.findViewById(R.id.tv_detail_value);
			gb_btn = (GcClassButtonView) convertView.findViewById(R.id.gb_btn);
			gb_btn.setShowFromLeft(true);
			ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
			tv_attend_msg = (TextView) convertView.findViewById(R.id.tv_attend_msg);
			tv_down_msg = (TextView) convertView.findViewById(R.id.tv_down_msg);
			btn_1 = (Button) gb_btn.findViewById(R.id.btn_1);
			btn_2 = (Button) gb_btn.findViewById(R.id.btn_2);
			btn_3 = (Button) gb_btn.findViewById(R.id.btn_3);
			ll_progress = (LinearLayout) gb_btn.findViewById(R.id.ll_progress);
			pb_wait = (ProgressBar) gb_btn.findViewById(R.id.pb_wait);
		}
	}
	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try{
			// Registered before the null check, so the button view has this holder as its download
			// hook even when the bound item is null.
			gb_btn.setDownload(this);
			this.info = (TeacherClassInfo) Info;
			if(null == info){
				return;
			}
			int status = info.getLivestatus();
			
			// The message row starts visible and ends hidden whenever the attend message is not
			// effective; an effective down message alone never keeps it shown.
			ll_msg.setVisibility(View.VISIBLE);
			tv_attend_msg.setText(info.getAttend_msg());
			tv_down_msg.setText(info.getDown_msg());
			if(!Validator.isEffective(info.getAttend_msg())&&!Validator.isEffective(info.getDown_msg())){
				ll_msg.setVisibility(View.GONE);
			}
			if(!Validator.isEffective(info.getAttend_msg())){
				ll_msg.setVisibility(View.GONE);
			}
			
			// Only live status 3 shows the countdown; every other status hides it.
			if(3 == status){
				tv_time_count.setVisibility(View.VISIBLE);
				final ClassTimer timer = info.getClassTimer();
				if(null != timer){
					// The timer is kept as the view's tag. When a listener from an item this
					// recycled row showed earlier fires, it finds a different tag and skips the
					// text update.
					tv_time_count.setTag(timer);
					timer.setListener(new ClassTimer.TimeChangeListener(){
						@Override
						public void onTimeChanged(final String showTime, boolean needRefressList) {
							ClassTimer timertag = (ClassTimer) tv_time_count.getTag();
							if(timer.equals(timertag)){
								// The text is set inside a Runnable posted to Invoker, so it runs
								// on the thread that owns that Handler.
								Invoker.post(new Runnable(){
									@Override
									public void run() {
										tv_time_count.setText(showTime);
									}
								});
							}
							// The list refresh message is sent even when the tag no longer matches
							// this timer.
							if(needRefressList){
								HardWare.getInstance(context).sendMessage(MessageConstant.NotifyDataSetChanged, 10007, 0, null);
							}
						}

						@Override
						public void onLessonStatueChanged(int lastStatue,
								int curStatue) {
						}
					});
				}else{
					// With status 3 but no timer, the counter stays visible but empty.
					tv_time_count.setText("");
				}
			}else{
				tv_time_count.setVisibility(View.GONE);
			}
			ClassTimeInfo timeinfo = info.getTimeInfo();
			if(null != timeinfo) {
				if(Validator.isEffective(timeinfo.getShow())){
					tv_class_time.setVisibility(View.VISIBLE);
					tv_class_time.setText(timeinfo.getShow());
				}else{
					tv_class_time.setVisibility(View.GONE);
				}
			}else{
				tv_class_time.setVisibility(View.GONE);
			}
			
			UserInfo userinfo = info.getUserInfo();
			if(null != userinfo) {
				tv_teacher_name.setVisibility(View.VISIBLE);
				tv_teacher_name.setText(userinfo.getNickName());
				Notifyer.loadShowImage(Invoker, userinfo, imageview, R.drawable.bg_yuanhuanchongtu);
			}else{
				tv_teacher_name.setVisibility(View.GONE);
			}
			
			if(Validator.isEffective(info.getLivename())){
				tv_class_status.setVisibility(View.VISIBLE);
				tv_class_status.setText(info.getLivename());
			}else{
				tv_class_status.setVisibility(View.GONE);
			}
			
			if(Validator.isEffective(info.getGroup())){
				tv_class_name.setVisibility(View.VISIBLE);
				tv_class_name.setText(" - "+info.getGroup());
			}else{
				tv_class_name.setVisibility(View.GONE);
			}
			
			if(Validator.isEffective(info.getTname())){
				tv_class_type.setVisibility(View.VISIBLE);
				int type = info.getType();
				tv_class_type.setText(info.getTname());
				// Types 1, 3 and any unlisted type use color_39; 8 and 10 use color_40; 5, 6, 7
				// and 9 use color_41. For example, type 7 gets color_41 and type 2 falls to
				// color_39.
				if(1==type||3==type){
					tv_class_type.setBackgroundColor(context.getResources().getColor(R.color.color_39));
				}else if(8==type||10==type){
					tv_class_type.setBackgroundColor(context.getResources().getColor(R.color.color_40));
				}else if(5==type||6==type
						||7==type||9==type){
					tv_class_type.setBackgroundColor(context.getResources().getColor(R.color.color_41));
				}else{
					tv_class_type.setBackgroundColor(context.getResources().getColor(R.color.color_39));
				}
			}else{
				tv_class_type.setVisibility(View.GONE);
			}
			
			if(null != info.getKnowledge()){
				tv_knowledge_key.setVisibility(View.VISIBLE);
				tv_knowledge_value.setVisibility(View.VISIBLE);
				tv_knowledge_key.setText(info.getKnowledge().getName()+" : ");
				tv_knowledge_value.setText(info.getKnowledge().getValue());
			}else{
				tv_knowledge_key.setVisibility(View.GONE);
				tv_knowledge_value.setVisibility(View.GONE);
			}
			
			if(null != info.getDetail()){
				tv_detail_key.setVisibility(View.VISIBLE);
				tv_detail_value.setVisibility(View.VISIBLE);
				tv_detail_key.setText(info.getDetail().getName()+" : ");
				tv_detail_value.setText(info.getDetail().getValue());
			}else{
				tv_detail_key.setVisibility(View.GONE);
				tv_detail_value.setVisibility(View.GONE);
			}
			// The callback is detached while setData runs, so the previous callback is not
			// attached during the update. That callback captured an older position and item. A
			// fresh one is attached afterwards.
			gb_btn.setOnCallback(null);
			gb_btn.setData(info);
			gb_btn.setOnCallback(new GcClassCallback(){
				@Override
				public void onRefresh() {
					// Refresh asks the list owner to run operation 6 for this row's position and
					// item.
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 6, position, info);
				}
			});
			
			imageview.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// An avatar tap sends operation 13 with the teacher's user info and -1 as the
					// position.
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 13, -1, info.getUserInfo());
				}});
			
			
			// Buttons fill from the right. One entry goes to btn_2 alone, two go to btn_1 and
			// btn_2, and three use all buttons. Any other count, including zero, hides all three.
			List<ClassBtnInfo> btnList = info.getBtnList();
			int size = btnList.size();
			if(2 == size){
				btn_1.setVisibility(View.VISIBLE);
				btn_2.setVisibility(View.VISIBLE);
				btn_3.setVisibility(View.GONE);
				ClassBtnInfo btn1 = btnList.get(0);
				btn_1.setText(btn1.getName());
				btn_1.setEnabled(btn1.isCanClick());
				Drawable normal1 = context.getResources().getDrawable(R.drawable.shape_re_r5_c11); 
				// The same rounded shape is tinted per button by multiplying it with the entry's
				// color string. Color.parseColor throws on a malformed string, and the catch below
				// then skips the rest of the binding inside the try.
				normal1.setColorFilter(Color.parseColor(btn1.getuColor()), PorterDuff.Mode.MULTIPLY); 
				btn_1.setBackgroundDrawable(normal1);
				ClassBtnInfo btn2 = btnList.get(1);
				btn_2.setText(btn2.getName());
				btn_2.setEnabled(btn2.isCanClick());
				Drawable normal2 = context.getResources().getDrawable(R.drawable.shape_re_r5_c11); 
				normal2.setColorFilter(Color.parseColor(btn2.getuColor()), PorterDuff.Mode.MULTIPLY); 
				btn_2.setBackgroundDrawable(normal2);
			}else if(1 == size){
				btn_1.setVisibility(View.GONE);
				btn_2.setVisibility(View.VISIBLE);
				btn_3.setVisibility(View.GONE);
				ClassBtnInfo btn1 = btnList.get(0);
				btn_2.setText(btn1.getName());
				btn_2.setEnabled(btn1.isCanClick());
				Drawable normal1 = context.getResources().getDrawable(R.drawable.shape_re_r5_c11); 
				normal1.setColorFilter(Color.parseColor(btn1.getuColor()), PorterDuff.Mode.MULTIPLY); 
				btn_2.setBackgroundDrawable(normal1);
			}else if(3 == size){
				btn_1.setVisibility(View.VISIBLE);
				btn_2.setVisibility(View.VISIBLE);
				btn_3.setVisibility(View.VISIBLE);
				
				ClassBtnInfo btn1 = btnList.get(0);
				Drawable normal1 = context.getResources().getDrawable(R.drawable.shape_re_r5_c11); 
				normal1.setColorFilter(Color.parseColor(btn1.getuColor()), PorterDuff.Mode.MULTIPLY); 
				
				ClassBtnInfo btn2 = btnList.get(1);
				Drawable normal2 = context.getResources().getDrawable(R.drawable.shape_re_r5_c11); 
				normal2.setColorFilter(Color.parseColor(btn2.getuColor()), PorterDuff.Mode.MULTIPLY); 
				
				ClassBtnInfo btn3 = btnList.get(2);
				Drawable normal3 = context.getResources().getDrawable(R.drawable.shape_re_r5_c11); 
				normal3.setColorFilter(Color.parseColor(btn3.getuColor()), PorterDuff.Mode.MULTIPLY); 
				
				btn_1.setText(btn1.getName());
				btn_1.setEnabled(btn1.isCanClick());
				btn_1.setBackgroundDrawable(normal1);
				
				btn_2.setText(btn2.getName());
				btn_2.setEnabled(btn2.isCanClick());
				btn_2.setBackgroundDrawable(normal2);
				
				btn_3.setText(btn3.getName());
				btn_3.setEnabled(btn3.isCanClick());
				btn_3.setBackgroundDrawable(normal3);
			}else{
				btn_1.setVisibility(View.GONE);
				btn_2.setVisibility(View.GONE);
				btn_3.setVisibility(View.GONE);
			}
			
			// A disabled button swaps its tinted shape for a fixed background; the check runs on
			// hidden buttons too.
			if(!btn_1.isEnabled()){
				btn_1.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
			}
			if(!btn_2.isEnabled()){
				btn_2.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
			}
			if(!btn_3.isEnabled()){
				btn_3.setBackgroundResource(R.drawable.bg_r5_c1_c10_c4);
			}
			
			if(null != info){
				DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
				
				// Progress and status come from the download tables by class id. The status picks
				// the button layout below, overriding the visibility set from the button list.
				int progress = dbhelper.getDownloadClassProgress(info.getId());
				pb_wait.setProgress(progress);
				int classstatus = dbhelper.getDownloadClassStatus(info.getId());
				XmlLoadInfo xml = info.getVectorXml();
				List<AudioInfo> audioList = info.getAudioList();
				if(xml.isDownloadFinish()){
					for(AudioInfo info:audioList){
						if(!info.isDownloadFinish()){
						}
					}
				}
				
				// Status 4 leaves only btn_2 and hides progress. Status 3 makes btn_3 a pause
				// control with progress. Status 1 makes it a continue control. Status 11 relabels
				// btn_3 and, like any other status, hides progress; the buttons keep the
				// visibility set from the button list.
				if(4 == classstatus){
					btn_3.setText(HardWare.getString(context, R.string.download_complete));
					btn_1.setVisibility(View.GONE);
					btn_2.setVisibility(View.VISIBLE);
					btn_3.setVisibility(View.GONE);
					ll_progress.setVisibility(View.GONE);
				}else if(3 == classstatus){
					if(GenConstant.DEBUG){
						Log.e("jb", "开始下载");
					}
					btn_3.setText(HardWare.getString(context, R.string.pause));
					btn_1.setVisibility(View.GONE);
					btn_2.setVisibility(View.GONE);
					btn_3.setVisibility(View.VISIBLE);
					ll_progress.setVisibility(View.VISIBLE);
				}else if(11 == classstatus){
					btn_3.setText(HardWare.getString(context, R.string.download_again));
					ll_progress.setVisibility(View.GONE);
				}else if(1 == classstatus){
					btn_3.setText(HardWare.getString(context, R.string.continue1));
					btn_1.setVisibility(View.GONE);
					btn_2.setVisibility(View.GONE);
					btn_3.setVisibility(View.VISIBLE);
					ll_progress.setVisibility(View.VISIBLE);
				}else{
					ll_progress.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// This runs after the try block even when a step above threw: btn_3 stays visible only for
		// live status 1.
		if(info.getLivestatus() != 1){
			btn_3.setVisibility(View.GONE);
		}
		// btn_2 is hidden whenever its current text is not effective, whatever branch above showed
		// it.
		if(!(Validator.isEffective(btn_2.getText().toString()))){
			btn_2.setVisibility(View.GONE);
		}
	}
	@Override
	public void startDownload() {
		final DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
		try{
		final TeacherClassInfo classInfo = info;
		if(classInfo != null){
			// Both message texts on the item are replaced before any download work, so the next
			// bind of this item shows them.
			classInfo.setAttend_msg("听课：已支付");
			classInfo.setDown_msg("下载：已支付");
			int classstatus = 0;
			int classprogress = 0;
			// A failed read leaves status and progress at 0, which takes the start branch below.
			try {
				classstatus = dbhelper.getDownloadClassStatus(classInfo.getId());
				classprogress = dbhelper.getDownloadClassProgress(classInfo.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			final XmlLoadInfo xml = classInfo.getVectorXml();
			final List<AudioInfo> audioList = classInfo.getAudioList();
			if(4 == classstatus && 100 == classprogress){
				//下载完成
				dbhelper.updateDownloadClassIsLoading(classInfo.getId(),false);
			}else if(3 == classstatus ){
				//下载中
				try{
					dbhelper.updateDownloadClassIsLoading(classInfo.getId(),false);
					String name = xml.getDownloadUrlName();
					int xmlstatus = dbhelper.getDownloadJobStatus(name);
					int xmlprogress = dbhelper.getDownloadJobProgress(name);
					// A job counts as finished only with status 4 and progress 100. Anything else
					// is stopped, its file is removed with deleteFile(1), and its job record is
					// updated.
					if(4 == xmlstatus && 100 == xmlprogress){
						//下载完成
					}else{
						xml.stopDownload();
						xml.deleteFile(1);
						xml.updateJob();
						
						xmlstatus = dbhelper.getDownloadJobStatus(name);
						xmlprogress = dbhelper.getDownloadJobProgress(name);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				
				// Each audio that is not finished gets the same stop, delete and update as the
				// XML, and its job is stored as status 1 with progress 0. Each entry has its own
				// try, so one failure does not stop the rest.
				if(null != audioList&&audioList.size()>0) {
					int i = 0;
					for (AudioInfo ainfo : audioList) {
						try{
							String name = ainfo.getDownloadUrlName();
							int ainfostatus = dbhelper.getDownloadJobStatus(name);
							int ainfoprogress = dbhelper.getDownloadJobProgress(name);
							if(4 == ainfostatus && 100 == ainfoprogress){
								//下载完成
							}else{
								ainfo.stopDownload();
								ainfo.deleteFile(1);
								ainfo.updateJob();
								for(int n=i;n<audioList.size();n++){
									dbhelper.updateDownloadJobStatus(name, 1);
									dbhelper.updateDownloadJobProgress(name, 0);
								}
								
								ainfostatus = dbhelper.getDownloadJobStatus(name);
								ainfoprogress = dbhelper.getDownloadJobProgress(name);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				//更新下载课程状态
				dbhelper.updateDownloadClassStatus(classInfo.getId(),1);
			}else{
				//开始下载
				dbhelper.updateDownloadClassIsLoading(classInfo.getId(),true);
				String name = xml.getDownloadUrlName();
				int xmlstatus = dbhelper.getDownloadJobStatus(name);
				int xmlprogress = dbhelper.getDownloadJobProgress(name);
				// A finished XML job goes straight to the audio chain. Otherwise the XML is reset
				// and downloaded first.
				if(4 == xmlstatus && 100 == xmlprogress){
					//下载完成
					downloadAudio(audioList,classInfo.getId());
				}else{
					try{
						xml.stopDownload();
						xml.deleteFile(1);
						xml.updateJob();
						
						xmlstatus = dbhelper.getDownloadJobStatus(name);
						xmlprogress = dbhelper.getDownloadJobProgress(name);
					}catch(Exception e){
						e.printStackTrace();
					}
					// Without an origin URL the XML is never started and only the failure toast
					// shows.
					if(Validator.isEffective(xml.getOriUrl())){
						// The listener is set before startDownload, so the audio chain begins from
						// onLoadFinished once the XML job completes.
						xml.setOnLoadCompletionListener(new XmlLoadInfo.OnLoadCompletionListener(){
							@Override
							public void onLoadFinished(XmlLoadInfo xml) {
								downloadAudio(audioList,classInfo.getId());
							}
							@Override
							public void onLoadFailure(XmlLoadInfo xml) {
								HardWare.ToastShort(context, R.string.lesson_download_fail);
							}});
						xml.startDownload(true);
					}else{
						HardWare.ToastLong(context, R.string.lesson_download_fail);
					}
				}
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks the list from the start on every call. It skips entries whose job status is 4, then
	 * resets and starts the first unfinished entry that has an origin URL, and breaks. That
	 * entry's finish callback calls this method again. For example, with three audios where the
	 * first is done, the second starts. When it finishes the third starts, and once all three
	 * report 4 the last skip clears the loading flag. An empty or null list clears the flag at
	 * once.
	 */
	private void downloadAudio(final List<AudioInfo> audioList, final String clid){
		DataBaseHelper dbhelper = DataBaseHelper.getInstance(context);
		if(null != audioList && audioList.size()>0) {
			int i = 0;
			for (AudioInfo ainfo : audioList) {
				// i counts from 1, so i equals the list size exactly at the last entry.
				i++;
				String name = ainfo.getDownloadUrlName();
				int ainfostatus = dbhelper.getDownloadJobStatus(name);
				int ainfoprogress = dbhelper.getDownloadJobProgress(name);
				// Here status 4 alone counts as finished, with no progress check. The loading flag
				// is cleared here when the last entry is already finished.
				if(4 == ainfostatus){
					if(i==audioList.size()){
						dbhelper.updateDownloadClassIsLoading(clid,false);
					}
					continue;
				}
				try {
					// Marks the class as loading while this entry is reset and started.
					dbhelper.updateDownloadClassIsLoading(clid,true);
					ainfo.stopDownload();
					ainfo.deleteFile(1);
					ainfo.updateJob();
					for(int n=i;n<audioList.size();n++){
						dbhelper.updateDownloadJobStatus(name, 1);
						dbhelper.updateDownloadJobProgress(name, 0);
					}
					
					ainfostatus = dbhelper.getDownloadJobStatus(name);
					ainfoprogress = dbhelper.getDownloadJobProgress(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An entry with no origin URL shows a toast, and the loop moves on to the next
				// entry without starting it; on the last one the loading flag is cleared.
				if(Validator.isEffective(ainfo.getOriUrl())){
					// each finished audio triggers the download of the next unfinished one
					ainfo.setDownloadListener(new DownloadListener(){
						@Override public void FileSizeUpdate(String url) {}
						@Override public void DownLoadUpdate(String url) {}
						@Override public void DownLoadFinish(String url) {
							downloadAudio(audioList,clid);
						}
						// A failure shows a toast and does not call downloadAudio again, so later
						// entries stay unstarted and the loading flag stays set.
						@Override public void DownLoadException(String url) {
							HardWare.ToastShort(context, R.string.lesson_download_fail);
						}});
					ainfo.startDownload(true);
					break;
				}else{
					HardWare.ToastLong(context, R.string.lesson_download_fail);
					if(i==audioList.size()){
						dbhelper.updateDownloadClassIsLoading(clid,false);
					}
				}
			}
		}else{
			dbhelper.updateDownloadClassIsLoading(clid,false);
		}
	}
}
