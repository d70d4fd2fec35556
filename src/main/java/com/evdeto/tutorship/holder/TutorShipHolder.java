/*
 * Binds one list row for a tutorship class: class details, teacher details and the class's offline
 * download state. It can also download the class's lesson XML and then its audio files. The
 * constructor looks up the views once and wires a delete dialog. setInfo stores the row's
 * TutorshipIndexInfo in the shared info field and sets texts, images and button visibility from
 * the class live status and the download status stored in DataBaseHelper. gb_btn calls
 * startDownload, which reads that same info field. startDownload either pauses and resets
 * unfinished jobs or fetches the XML and then hands off to downloadAudio, which starts one
 * unfinished audio at a time and calls itself again from each finish callback.
 */
package com.evdeto.tutorship.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.download.DownloadListener;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassTimeInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.XmlLoadInfo;
import com.evdeto.teacher.ClassTimer;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.GcClassButtonView;
import com.evdeto.tutorship.GcClassCallback;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.user.MyFootprintActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.database.DataBaseHelper;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.List;

/**
 * Implements DownloadClass so gb_btn can reach startDownload; setInfo registers this holder with
 * gb_btn on every bind.
 */
public class TutorShipHolder extends GenViewHolder implements GcClassButtonView.DownloadClass {

	private TextView mTv_class_time;
	private TextView mTv_class_pnum;
	private TextView mTv_class_livename;
	private GenImageView mGiv_class_bg;

	private GenImageCircleView mGicv_head;
	private LinearLayout ll_download;
	private TextView tv_download_state;
	private TextView tv_open_state;
	private Button btn_delete;

	private TextView mTv_knowledge_key;
	private TextView mTv_knowledge_value;

	private TextView mTv_detail_key;
	private TextView mTv_detail_value;
	private TextView mTv_teacher_name;
	private TextView mTv_teacher_seniority;
	private SmartLevelView mSlv_level;
	private TextView mTv_user_title;
	private TextView mTv_teacher_title;
	private TextView mTv_class_group;
	private TextView mTv_countdown_time;
	private GcClassButtonView gb_btn;
	private LinearLayout ll_msg;
	private TextView tv_attend_msg;
	private TextView tv_down_msg;
	private Button btn_1, btn_2, btn_3;
	private LinearLayout ll_progress;
	private ProgressBar pb_wait;

	/**
	 * Set only by setInfo. The delete dialog and startDownload read it later, so they act on the
	 * item last bound to this recycled view; startDownload returns early while it is still null.
	 */
	private TutorshipIndexInfo info;
	private Context mContext;

	/**
	 * 创建holder
	 * 
	 * @param convertView
	 *            绑定的view
	 * @param isShowImage
	 *            是否显示图片
	 */
	public TutorShipHolder(View convertView, boolean isShowImage,
			Context con) {
		// With a null view every view field stays null, so setInfo must not be used on such a
		// holder: its gb_btn.setDownload call runs before the try block.
		if (convertView == null) {
			return;
		}
		this.mContext = con;
		mTv_class_time = (TextView) convertView
				.findViewById(R.id.tv_class_time);
		mTv_class_pnum = (TextView) convertView.findViewById(R.id.tv_class_pnum);
		mTv_class_livename = (TextView) convertView.findViewById(R.id.tv_class_livename);
		mGiv_class_bg = (GenImageView) convertView
				.findViewById(R.id.giv_class_bg);
		mGicv_head = (GenImageCircleView) convertView
				.findViewById(R.id.gicv_head);
		ll_download = (LinearLayout) convertView.findViewById(R.id.ll_download);
		tv_download_state = (TextView) convertView
				.findViewById(R.id.tv_download_state);
		tv_open_state = (TextView) convertView.findViewById(R.id.tv_open_state);
		btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
		mTv_knowledge_key = (TextView) convertView
				.findViewById(R.id.tv_knowledge_key);
		mTv_knowledge_value = (TextView) convertView
				.findViewById(R.id.tv_knowledge_value);
		mTv_detail_key = (TextView) convertView.findViewById(R.id.tv_detail_key);
		mTv_detail_value = (TextView) convertView.findViewById(R.id.tv_detail_value);
		mTv_teacher_name = (TextView) convertView
				.findViewById(R.id.tv_teacher_name);
		mTv_teacher_seniority = (TextView) convertView
				.findViewById(R.id.tv_teacher_seniority);
		mSlv_level = (SmartLevelView) convertView.findViewById(R.id.slv_level);
		mTv_user_title = (TextView) convertView
				.findViewById(R.id.tv_jbhope_title);
		mTv_teacher_title = (TextView) convertView
				.findViewById(R.id.tv_edu_title);
		mTv_class_group = (TextView) convertView.findViewById(R.id.tv_class_group);
		mTv_countdown_time = (TextView) convertView.findViewById(R.id.tv_cuntdowm_time);
		gb_btn = (GcClassButtonView) convertView.findViewById(R.id.gb_btn);
		ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
		tv_attend_msg = (TextView) convertView.findViewById(R.id.tv_attend_msg);
		tv_down_msg = (TextView) convertView.findViewById(R.id.tv_down_msg);
		// The three buttons, the progress row and its bar are children of gb_btn, so they are
		// looked up inside it; setInfo then toggles them directly for each download status.
		btn_1 = (Button) gb_btn.findViewById(R.id.btn_1);
		btn_2 = (Button) gb_btn.findViewById(R.id.btn_2);
		btn_3 = (Button) gb_btn.findViewById(R.id.btn_3);
		ll_progress = (LinearLayout) gb_btn.findViewById(R.id.ll_progress);
		pb_wait = (ProgressBar) gb_btn.findViewById(R.id.pb_wait);
		// Tapping the download row asks for confirmation before deleting local files; setInfo
		// enables the row only while the delete button is visible.
		ll_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GenIntroDialog dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

					@Override
					public boolean onClickSecondBtn() {
						return true;
					}

					@Override
					public boolean onClickFirstBtn() {
						// Reads the holder's info at tap time, not when the listener was made,
						// because this listener is created once in the constructor and the holder
						// is rebound to other items.
						TeacherClassInfo classInfo = info.getTeacherClassInfo();
						if (classInfo == null) {
							return false;
						}
						// Deletes the lesson XML file, then every audio file of the class; a null
						// or empty audio list skips the loop.
						XmlLoadInfo xmlinfo = classInfo.getVectorXml();
						xmlinfo.deleteFile();
						List<AudioInfo> audioinfoList = classInfo
								.getAudioList();
						if (audioinfoList != null && audioinfoList.size() > 0) {
							for (AudioInfo audioInfo : audioinfoList) {
								audioInfo.deleteFile();
							}
						}
						HardWare.ToastShort(mContext, HardWare.getString(
								mContext, R.string.delete)
								+ HardWare.getString(mContext,
										R.string.seccess));
						return true;
					}
				};
				// The dialog is shown first and then given its title, message and texts; the first
				// two buttons are visible and the third is hidden.
				dialog.show();
				dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
				dialog.setMessage(HardWare.getString(mContext,
						R.string.delete_commit));
				dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
				dialog.setFirstText(HardWare.getString(mContext,
						R.string.sure));
				dialog.setSecoundText(HardWare.getString(mContext,
						R.string.cancel));
			}
		});
	}

	/**
	 * Walks the audio list in order and starts the first item whose job status is not 4; that
	 * item's finish callback calls this method again, so files download one after another. Example
	 * with three items, the first already done: i=1 is status 4 but not last, so it is skipped;
	 * i=2 is reset and started and the method returns; on its finish the next pass starts the
	 * third; once all three read status 4, i=3 equals the size and the loading flag is cleared.
	 */
	private void downloadAudio(final List<AudioInfo> audioList,
			final String clid) {
		DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
		if (audioList != null && audioList.size() > 0) {
			int i = 0;
			for (final AudioInfo ainfo : audioList) {
				i++;
				String name = ainfo.getDownloadUrlName();
				int ainfostatus = dbhelper.getDownloadJobStatus(name);
				dbhelper.getDownloadJobProgress(name);
				// Status 4 marks a finished job. Any other job is stopped, its partial file
				// removed with deleteFile(1), its job record updated and set back to status 1 with
				// progress 0 before a fresh start.
				if (ainfostatus != 4) {
					dbhelper.updateDownloadClassIsLoading(clid, true);
					try {
						ainfo.stopDownload();
						ainfo.deleteFile(1);
						ainfo.updateJob();
						for (int n = i; n < audioList.size(); n++) {
							dbhelper.updateDownloadJobStatus(name, 1);
							dbhelper.updateDownloadJobProgress(name, 0);
						}
						dbhelper.getDownloadJobStatus(name);
						dbhelper.getDownloadJobProgress(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only an item with an effective original URL gets a listener and is started,
					// and the return leaves later items to its finish callback. Without a URL a
					// long toast shows and the loop moves on, clearing the loading flag if this
					// was the last item.
					if (Validator.isEffective(ainfo.getOriUrl())) {
						ainfo.setDownloadListener(new DownloadListener() {

							@Override
							public void FileSizeUpdate(String name) {

							}

							@Override
							public void DownLoadUpdate(String name) {

							}

							@Override
							public void DownLoadFinish(String name) {
								downloadAudio(audioList, clid);
							}

							@Override
							public void DownLoadException(String name) {
								// A failure only shows a toast; it does not call back into this
								// method, so the failed item does not start later items.
								HardWare.ToastShort(mContext,
										R.string.lesson_download_fail);
							}
						});
						ainfo.startDownload(true);
						return;
					} else {
						HardWare.ToastLong(mContext,
								R.string.lesson_download_fail);
						if (i == audioList.size()) {
							dbhelper.updateDownloadClassIsLoading(clid, false);
						}
					}
				} else if (i == audioList.size()) {
					dbhelper.updateDownloadClassIsLoading(clid, false);
				}
			}
		} else {
			// A null or empty list has nothing to fetch, so the class is marked as not loading at
			// once.
			dbhelper.updateDownloadClassIsLoading(clid, false);
		}
	}

	/**
	 * Convertview中的控件赋值
	 */
	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		// Registering on every bind makes the button's download action reach startDownload for the
		// item now shown in this row.
		gb_btn.setDownload(this);
		try {
			// All binding sits in one try block, so a failed cast or a null knowledge or detail
			// stops the rest of the binding; the exception is only printed and the later views
			// keep their previous values.
			info = (TutorshipIndexInfo) Info;
			if (info != null) {
				TeacherClassInfo classInfo = info.getTeacherClassInfo();
				TeacherIndexInfo teacherInfo = info.getTeacherInfo();
				UserInfo userInfo = teacherInfo != null ? teacherInfo.getUserInfo() : null;
				// A new ImagesNotifyer loads the background and head images on each bind; the
				// Notifyer parameter is only passed on to super.
				ImagesNotifyer mImageNotifyer = new ImagesNotifyer();
				if (classInfo != null) {
					CategoryInfo knowledge = classInfo.getKnowledge();
					mTv_knowledge_key.setText(knowledge.getName() + ": ");
					mTv_knowledge_value.setText(knowledge.getValue());

					CategoryInfo detail = classInfo.getDetail();
					mTv_detail_key.setText(detail.getName() + " : ");
					mTv_detail_value.setText(detail.getValue());

					mTv_class_group.setText(classInfo.getGroup());

					ImageAble bgInfo = classInfo.getBgurl();
					mImageNotifyer.loadShowImage(Invoker, bgInfo, mGiv_class_bg,
							R.drawable.bg_huanchongtu);
					// Live status selects the row layout: 3 shows a countdown, 2 gives the live
					// name the color_16 background, and only 1 shows the download controls further
					// down.
					int status = classInfo.getLivestatus();
					mTv_countdown_time.setVisibility(View.GONE);
					ll_msg.setVisibility(View.VISIBLE);
					tv_attend_msg.setText(classInfo.getAttend_msg());
					// The message row is hidden when attend_msg is not effective, even though both
					// messages have been set.
					if (!Validator.isEffective(classInfo.getAttend_msg())) {
						ll_msg.setVisibility(View.GONE);
					}
					tv_down_msg.setText(classInfo.getDown_msg());
					if ((3 == status)) {
						mTv_countdown_time.setVisibility(View.VISIBLE);
						ClassTimer timer = classInfo.getClassTimer();
						if (timer != null) {
							// Example: a timer string "10:00" shows "10:00后开始"; an empty string
							// hides the countdown view again.
							if (Validator.isEffective(timer.getShowTimeStr())) {
								mTv_countdown_time.setVisibility(View.VISIBLE);
								mTv_countdown_time.setText(timer
										.getShowTimeStr()
										+ "后开始");
							} else {
								mTv_countdown_time.setVisibility(View.GONE);
							}
							// On each tick the listener asks for a list refresh only when the
							// timer reports needRefressList, by sending NotifyDataSetChanged with
							// 10007.
							timer.setListener(new ClassTimer.TimeChangeListener() {

								@Override
								public void onTimeChanged(String showTime,
										boolean needRefressList) {
									if (needRefressList) {
										HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged,
												10007, 0, null);
									}
								}

								@Override
								public void onLessonStatueChanged(
										int lastStatue, int curStatue) {

								}
							});
						} else {
							mTv_countdown_time.setText("");
						}
					} else {
						mTv_countdown_time.setVisibility(View.GONE);
					}

					ClassTimeInfo timeInfo = classInfo.getTimeInfo();
					if (timeInfo != null) {
						mTv_class_time.setText(timeInfo.getShow() + " | ");
					} else {
						mTv_class_time.setText("");
					}
					mTv_class_pnum.setText(classInfo.getPnum());
					if (status == 2) {
						mTv_class_livename.setBackgroundResource(R.color.color_16);
					} else {
						mTv_class_livename.setBackgroundResource(R.color.color_6);
					}
					mTv_class_livename.setText(classInfo.getLivename());
					// Clears the callback before setData so setData runs with nothing attached.
					// Only afterwards is a refresh bound that sends ListItemOperate with 6, this
					// row's position and info.
					gb_btn.setOnCallback(null);
					gb_btn.setData(classInfo);
					gb_btn.setOnCallback(new GcClassCallback() {

						@Override
						public void onRefresh() {
							HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
									6, position, info);
						}
					});
				}
				if (teacherInfo != null) {
					mTv_teacher_seniority.setText(teacherInfo.getSeniority());
					mTv_teacher_title.setText(teacherInfo.getTtitle());
				}
				if (userInfo != null) {
					mSlv_level.setScore(userInfo.getLevel());
					mTv_teacher_name.setText(userInfo.getNickName());
					mTv_user_title.setText(userInfo.getTitle());
					mImageNotifyer.loadShowImage(Invoker, userInfo,
							mGicv_head, R.drawable.bg_yuanhuanchongtu);
				}
				if (classInfo != null) {
					// Classes not in live status 1 hide the download row, the progress row and
					// btn_3.
					if (1 != classInfo
							.getLivestatus()) {
						ll_download.setVisibility(View.GONE);
						ll_progress.setVisibility(View.GONE);
						btn_3.setVisibility(View.GONE);
					} else {
						ll_download.setVisibility(View.VISIBLE);
						btn_3.setVisibility(View.VISIBLE);
						DataBaseHelper dbhelper = DataBaseHelper
								.getInstance(mContext);
						// Class progress and class status come from the download database, keyed
						// by class id.
						int progress = dbhelper
								.getDownloadClassProgress(classInfo.getId());
						pb_wait.setProgress(progress);
						int classstatus = dbhelper
								.getDownloadClassStatus(classInfo.getId());
						XmlLoadInfo xml = classInfo.getVectorXml();
						List<AudioInfo> audioList = classInfo.getAudioList();
						if (xml.isDownloadFinish()) {
							for (AudioInfo info : audioList) {
								if (!info.isDownloadFinish()) {
								}
							}
						}
						// Status 4 means downloaded: delete is offered, btn_2 stays and the
						// progress row is hidden. Status 3 means downloading: pause plus the
						// progress row. Status 1 means paused: continue plus the progress row. Any
						// other value, not matched by the branches below, shows the start layout
						// with all three buttons.
						if (4 == classstatus) {
							btn_3.setText(HardWare.getString(mContext,
									R.string.download_complete));
							tv_download_state.setText(HardWare.getString(
									mContext, R.string.downloaded));
							btn_delete.setVisibility(View.VISIBLE);
							btn_1.setVisibility(View.GONE);
							btn_2.setVisibility(View.VISIBLE);
							btn_3.setVisibility(View.GONE);
							ll_progress.setVisibility(View.GONE);
						} else if (3 == classstatus) {
							btn_3.setText(HardWare.getString(mContext,
									R.string.pause));
							tv_download_state.setText(HardWare.getString(
									mContext, R.string.no_downloaded));
							btn_delete.setVisibility(View.GONE);
							btn_1.setVisibility(View.GONE);
							btn_2.setVisibility(View.GONE);
							btn_3.setVisibility(View.VISIBLE);
							ll_progress.setVisibility(View.VISIBLE);
						} else if (11 == classstatus) {
							// Status 11 (a failed download) offers to download again. Like the start
							// state it shows no delete and no progress; btn_1 and btn_2 keep the
							// visibility set from the button list.
							btn_3.setText(HardWare.getString(mContext,
									R.string.download_again));
							tv_download_state.setText(HardWare.getString(
									mContext, R.string.no_downloaded));
							btn_delete.setVisibility(View.GONE);
							ll_progress.setVisibility(View.GONE);
						} else if (1 == classstatus) {
							btn_3.setText(HardWare.getString(mContext,
									R.string.continue1));
							tv_download_state.setText(HardWare.getString(
									mContext, R.string.no_downloaded));
							btn_delete.setVisibility(View.GONE);
							btn_1.setVisibility(View.GONE);
							btn_2.setVisibility(View.GONE);
							btn_3.setVisibility(View.VISIBLE);
							ll_progress.setVisibility(View.VISIBLE);
						} else {
							btn_3.setText(HardWare.getString(mContext,
									R.string.start_downloading));
							tv_download_state.setText(HardWare.getString(
									mContext, R.string.no_downloaded));
							btn_delete.setVisibility(View.GONE);
							btn_1.setVisibility(View.VISIBLE);
							btn_2.setVisibility(View.VISIBLE);
							btn_3.setVisibility(View.VISIBLE);
							ll_progress.setVisibility(View.GONE);
						}
						if (classInfo.getLivestatus() != 1) {
							btn_3.setVisibility(View.GONE);
						}
						// An ishear value other than "1" or "0" leaves tv_open_state with the text
						// from the previous bind.
						if ("1".equals(info.getIshear())) {
							tv_open_state.setText(HardWare.getString(mContext,
									R.string.listened));
						} else if ("0".equals(info.getIshear())) {
							tv_open_state.setText(HardWare.getString(mContext,
									R.string.no_listened));
						}	
						// The row is tappable only while delete is visible, that is for class
						// status 4, so the delete dialog opens only for a downloaded class.
						if(btn_delete.getVisibility()==View.VISIBLE){
							ll_download.setEnabled(true);
						}else{
							ll_download.setEnabled(false);
						}
						
						// The download row is shown only on MyFootprintActivity and hidden
						// elsewhere, which overrides the visibility set above. A context that is
						// not an Activity makes the cast throw, and the outer catch only prints
						// it.
						if((Activity)mContext instanceof MyFootprintActivity){
							ll_download.setVisibility(View.VISIBLE);
						}else{
							ll_download.setVisibility(View.GONE);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes one of three paths by class status. Status 4 with progress 100 only clears the loading
	 * flag. Status 3 pauses: it clears the flag, resets every unfinished job and sets class status
	 * 1. Any other status marks the class as loading and fetches the XML and then the audio.
	 */
	@Override
	public void startDownload() {
		if (info == null) {
			return;
		}
		final DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
		TeacherClassInfo teacherClassInfo = info.getTeacherClassInfo();
		TeacherClassInfo classInfo;
		try {
			classInfo = teacherClassInfo;

			if (classInfo != null) {
				// Overwrites the attend and down messages in memory with fixed texts, which
				// setInfo shows on the next bind.
				classInfo.setAttend_msg("听课：已支付");
				classInfo.setDown_msg("下载：已支付");
				// Both default to 0, so a failed database read falls through to the start branch.
				int classstatus = 0, classprogress = 0;
				try {
					classstatus = dbhelper.getDownloadClassStatus(classInfo
							.getId());
					classprogress = dbhelper.getDownloadClassProgress(classInfo
							.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final XmlLoadInfo xml = classInfo.getVectorXml();
				final List<AudioInfo> audioList = classInfo.getAudioList();

				if (4 == classstatus
						&& classprogress == 100) {
					dbhelper.updateDownloadClassIsLoading(classInfo.getId(),
							false);
				} else if (3 == classstatus) {
					try {
						dbhelper.updateDownloadClassIsLoading(classInfo.getId(),
								false);
						String name = xml.getDownloadUrlName();
						int xmlstatus = dbhelper.getDownloadJobStatus(name);
						int xmlprogress = dbhelper.getDownloadJobProgress(name);
						// The XML counts as done only with status 4 and progress 100; otherwise it
						// is stopped and its partial file removed, so a later start begins fresh.
						if (xmlstatus != 4
								|| xmlprogress != 100) {
							xml.stopDownload();
							xml.deleteFile(1);
							xml.updateJob();
							dbhelper.getDownloadJobStatus(name);
							dbhelper.getDownloadJobProgress(name);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (audioList != null && audioList.size() > 0) {
						int i = 0;
						for (AudioInfo ainfo : audioList) {
							try {
								String name = ainfo.getDownloadUrlName();
								int ainfostatus = dbhelper
										.getDownloadJobStatus(name);
								int ainfoprogress = dbhelper
										.getDownloadJobProgress(name);
								if (ainfostatus != 4
										|| ainfoprogress != 100) {
									ainfo.stopDownload();
									ainfo.deleteFile(1);
									ainfo.updateJob();
									for (int n = i; n < audioList.size(); n++) {
										dbhelper.updateDownloadJobStatus(name,
												1);
										dbhelper.updateDownloadJobProgress(
												name, 0);
									}
									dbhelper.getDownloadJobStatus(name);
									dbhelper.getDownloadJobProgress(name);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						i++;
					}
					// Status 1 is the paused state, which setInfo shows with the continue text and
					// the progress row.
					dbhelper.updateDownloadClassStatus(classInfo.getId(),
							1);
				} else {
					dbhelper.updateDownloadClassIsLoading(classInfo.getId(),
							true);
					String name = xml.getDownloadUrlName();
					int xmlstatus = dbhelper.getDownloadJobStatus(name);
					int xmlprogress = dbhelper.getDownloadJobProgress(name);
					// A finished XML goes straight to the audio download. An unfinished one is
					// reset and downloaded again, and its completion listener then starts the
					// audio download.
					if (xmlstatus == 4 && xmlprogress == 100) {
						downloadAudio(audioList, classInfo.getId());
					} else {
						try {
							xml.stopDownload();
							xml.deleteFile(1);
							xml.updateJob();
							dbhelper.getDownloadJobStatus(name);
							dbhelper.getDownloadJobProgress(name);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Without an effective original URL the XML is not started, a long toast
						// shows, and the class stays marked as loading.
						if (Validator.isEffective(xml.getOriUrl())) {
							xml.setOnLoadCompletionListener(new XmlLoadInfo.OnLoadCompletionListener() {
								@Override
								public void onLoadFinished(XmlLoadInfo xml) {
									downloadAudio(audioList, classInfo.getId());
								}

								@Override
								public void onLoadFailure(XmlLoadInfo xml) {
									// If the XML fails, a toast shows and no audio is fetched,
									// because only onLoadFinished calls downloadAudio.
									HardWare.ToastShort(mContext, R.string.lesson_download_fail);
								}
							});
							xml.startDownload(true);
						} else {
							HardWare.ToastLong(mContext, R.string.lesson_download_fail);
						}
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
