/*
 * Binds one row of a tutoring index list, either a class item (TutorshipIndexInfo) or a series
 * item (SeriesInfo), into views that the constructor looks up once. setInfo picks the layout from
 * the item's type and list position, fills in class, teacher and series text, and reads the
 * download database to decide which of gb_btn's buttons to show. The holder registers itself with
 * gb_btn as its DownloadClass, so startDownload acts on the last TutorshipIndexInfo bound. It
 * fetches the class's vector XML first and then hands off to downloadAudio, which fetches audio
 * files one at a time by calling itself again from each finish callback. Numeric class and job
 * statuses stored in DataBaseHelper decide the branches in both methods.
 */
package com.evdeto.tutorship.holder;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.evdeto.tutorship.info.PointInfo;
import com.evdeto.tutorship.info.SeriesInfo;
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
 * Besides holding views for the list adapter, the holder is the download handler that gb_btn calls
 * when the user starts, pauses or continues a class download.
 */
public class TutorShipIndexMainHolder extends GenViewHolder implements GcClassButtonView.DownloadClass {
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

	private View ll_tpye_line;

	private View lL_tutorship_type;

	private TextView tv_tutorship_type;

	private TextView tv_tutorship_more;

	private GcClassButtonView gb_btn;

	/**
	 * Used for string lookups, toasts, the DataBaseHelper instance and the MyFootprintActivity
	 * check that decides whether the download row shows.
	 */
	private Context mContext;

	/**
	 * The last TutorshipIndexInfo bound to this row. The delete dialog and startDownload read it
	 * at click time, so they act on whatever item the recycled row shows now. Series binds use a
	 * local variable of the same name, so they leave this field as it was.
	 */
	private TutorshipIndexInfo info;

	private ImageView iv_more_arrow;

	private LinearLayout ll_msg;

	private TextView tv_attend_msg;

	private TextView tv_down_msg;

	/** gb_btn */
	private Button btn_1, btn_2, btn_3;

	/**
	 * This and pb_wait are found inside gb_btn rather than convertView, so setInfo can change
	 * their visibility and progress directly alongside gb_btn.setData.
	 */
	private LinearLayout ll_progress;

	private ProgressBar pb_wait;

	private View tutorship_home;

	private LinearLayout lL_series_1;

	private GenImageView giv_flag_1;

	private TextView tv_flag_1;

	private View lL_flag_1;

	private TextView tv_class_count_1;

	private TextView tv_name_1;

	private TextView tv_intro_1;

	private TextView tv_buy_count_1;

	private TextView tv_price_old_1;

	private TextView tv_price_new_1;
	private LinearLayout lL_tutorship_item;
	private View v_item_top_line;
	private View v_series_line_1;
	private View v_series_line_2;
	private View lL_series_separate_1;

	/**
	 * When convertView is null, every view field stays null. isShowImage is not read here.
	 */
	public TutorShipIndexMainHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {

			mContext = con;

			mTv_class_time = ((TextView) convertView.findViewById(R.id.tv_class_time));
			mTv_class_pnum = ((TextView) convertView.findViewById(R.id.tv_class_pnum));
			mTv_class_livename = ((TextView) convertView.findViewById(R.id.tv_class_livename));
			mGiv_class_bg = ((GenImageView) convertView.findViewById(R.id.giv_class_bg));
			mGicv_head = ((GenImageCircleView) convertView.findViewById(R.id.gicv_head));
			ll_download = ((LinearLayout) convertView.findViewById(R.id.ll_download));
			tv_download_state = ((TextView) convertView.findViewById(R.id.tv_download_state));
			tv_open_state = ((TextView) convertView.findViewById(R.id.tv_open_state));
			btn_delete = ((Button) convertView.findViewById(R.id.btn_delete));

			mTv_knowledge_key = ((TextView) convertView.findViewById(R.id.tv_knowledge_key));
			mTv_knowledge_value = ((TextView) convertView.findViewById(R.id.tv_knowledge_value));
			mTv_detail_key = ((TextView) convertView.findViewById(R.id.tv_detail_key));
			mTv_detail_value = ((TextView) convertView.findViewById(R.id.tv_detail_value));
			mTv_teacher_name = ((TextView) convertView.findViewById(R.id.tv_teacher_name));
			mTv_teacher_seniority = ((TextView) convertView.findViewById(R.id.tv_teacher_seniority));
			mSlv_level = ((SmartLevelView) convertView.findViewById(R.id.slv_level));
			mTv_user_title = ((TextView) convertView.findViewById(R.id.tv_jbhope_title));
			mTv_teacher_title = ((TextView) convertView.findViewById(R.id.tv_edu_title));
			mTv_class_group = ((TextView) convertView.findViewById(R.id.tv_class_group));
			mTv_countdown_time = ((TextView) convertView.findViewById(R.id.tv_cuntdowm_time));

			ll_tpye_line = convertView.findViewById(R.id.ll_tpye_line);
			lL_tutorship_type = convertView.findViewById(R.id.lL_tutorship_type);
			tv_tutorship_type = (TextView) convertView.findViewById(R.id.tv_tutorship_type);
			tv_tutorship_more = (TextView) convertView.findViewById(R.id.tv_tutorship_more);
			gb_btn = (GcClassButtonView) convertView.findViewById(R.id.gb_btn);

			iv_more_arrow = (ImageView) convertView.findViewById(R.id.iv_more_arrow);

			ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
			tv_attend_msg = (TextView) convertView.findViewById(R.id.tv_attend_msg);
			tv_down_msg = (TextView) convertView.findViewById(R.id.tv_down_msg);

			/** gb_btn */

			btn_1 = (Button) gb_btn.findViewById(R.id.btn_1);
			// btn_1 to btn_3 live inside gb_btn. setInfo shows or hides them per download status,
			// on top of whatever gb_btn.setData does.
			btn_2 = (Button) gb_btn.findViewById(R.id.btn_2);
			btn_3 = (Button) gb_btn.findViewById(R.id.btn_3);
			ll_progress = (LinearLayout) gb_btn.findViewById(R.id.ll_progress);
			pb_wait = ((ProgressBar) gb_btn.findViewById(R.id.pb_wait));

			// setInfo enables ll_download only while btn_delete is visible, which happens for
			// class status 4. A disabled view does not fire onClick, so this delete prompt appears
			// only for completed downloads.
			ll_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
						@Override
						public boolean onClickSecondBtn() {
							return true;
						}

						@Override
						public boolean onClickFirstBtn() {
							// info is read when the confirm button is pressed, not when the dialog
							// is built, so the files deleted belong to the item bound at that
							// moment. The boolean result goes back to GenIntroDialog.
							TeacherClassInfo classInfo = info.getTeacherClassInfo();
							if (classInfo == null) {
								return false;
							}
							// Deletes the vector XML file and then each audio file in the class's
							// list; a null or empty audio list skips the loop.
							XmlLoadInfo xmlinfo = classInfo.getVectorXml();
							xmlinfo.deleteFile();
							List<AudioInfo> audioinfoList = classInfo.getAudioList();
							if (audioinfoList != null && audioinfoList.size() > 0) {
								for (AudioInfo audio : audioinfoList) {
									audio.deleteFile();
								}
							}
							HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.delete)
									+ HardWare.getString(mContext, R.string.seccess));
							return true;
						}
					};
					// The dialog is shown first, and the title, message and button texts are set
					// on the visible dialog afterwards.
					dialog.show();
					dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
					dialog.setMessage(HardWare.getString(mContext, R.string.delete_commit));
					dialog.setButtonVisiable(0, 0, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
					dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));

				}
			});

			tutorship_home = convertView.findViewById(R.id.tutorship_home);
			lL_series_1 = (LinearLayout) convertView.findViewById(R.id.lL_series_1);
			giv_flag_1 = (GenImageView) convertView.findViewById(R.id.giv_flag_1);
			// Sizes the series flag image once per holder through HardWare.setViewLayoutParams,
			// not on each bind.
			HardWare.setViewLayoutParams(giv_flag_1, 0.084375, 1);

			tv_flag_1 = (TextView) convertView.findViewById(R.id.tv_flag_1);
			lL_flag_1 = convertView.findViewById(R.id.lL_flag_1);
			tv_class_count_1 = (TextView) convertView.findViewById(R.id.tv_class_count_1);
			tv_name_1 = (TextView) convertView.findViewById(R.id.tv_name_1);
			tv_intro_1 = (TextView) convertView.findViewById(R.id.tv_intro_1);
			tv_buy_count_1 = (TextView) convertView.findViewById(R.id.tv_buy_count_1);
			tv_price_old_1 = (TextView) convertView.findViewById(R.id.tv_price_old_1);
			tv_price_new_1 = (TextView) convertView.findViewById(R.id.tv_price_new_1);

			lL_tutorship_item = (LinearLayout) convertView.findViewById(R.id.lL_tutorship_item);
			v_item_top_line = convertView.findViewById(R.id.v_item_top_line);
			v_series_line_1 = convertView.findViewById(R.id.v_series_line_1);
			v_series_line_2 = convertView.findViewById(R.id.v_series_line_2);
			lL_series_separate_1 = convertView.findViewById(R.id.lL_series_separate_1);

		}

	}

	/**
	 * Each call starts at most one audio download. It walks audioList in order, skips entries
	 * whose job status is 4, and starts the first remaining entry that has a URL, then breaks.
	 * That download's finish callback calls this method again with the same list and class id, so
	 * the chain advances one file per finish. For example, with three entries where only the first
	 * is status 4, a call starts the second. Once the job layer reports the second as 4, the next
	 * call starts the third.
	 */
	private void downloadAudio(final List<AudioInfo> audioList, final String clid) {

		DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);

		if (audioList != null && audioList.size() > 0) {
			// i counts from 1, so i == audioList.size() means the current entry is the last one in
			// the list.
			int i = 0;
			for (final AudioInfo ainfo : audioList) {
				i++;
				String name = ainfo.getDownloadUrlName();
				int ainfostatus = dbhelper.getDownloadJobStatus(name);
				int ainfoprogress = dbhelper.getDownloadJobProgress(name);

				if (ainfostatus == 4) { // 完成

					// The class's loading flag is cleared only when the last entry is already
					// complete. With all three entries at status 4, the third pass clears it and
					// the loop ends.
					if (i == audioList.size()) {
						dbhelper.updateDownloadClassIsLoading(clid, false);
					}
					continue;
				}

				// Marks the class as loading before this job is reset and started.
				dbhelper.updateDownloadClassIsLoading(clid, true);

				try {
					// Stops any running transfer, deletes the partial file and refreshes the job
					// so the download restarts from scratch. An exception here is only printed,
					// and the download is still attempted below.
					ainfo.stopDownload();
					ainfo.deleteFile(1);
					ainfo.updateJob();
					for (int n = i; n < audioList.size(); n++) {
						dbhelper.updateDownloadJobStatus(name, 1);
						dbhelper.updateDownloadJobProgress(name, 0);
					}
					ainfostatus = dbhelper.getDownloadJobStatus(name);
					ainfoprogress = dbhelper.getDownloadJobProgress(name);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only an entry with an effective original URL is started, and the break keeps one
				// download in flight at a time. An entry without a URL shows a long toast and the
				// scan moves on to the next entry.
				if (Validator.isEffective(ainfo.getOriUrl())) {
					ainfo.setDownloadListener(new DownloadListener() {

						@Override
						public void FileSizeUpdate(String ori_url) {
						}

						@Override
						public void DownLoadUpdate(String ori_url) {
						}

						@Override
						public void DownLoadFinish(String ori_url) {
							downloadAudio(audioList, clid);
						}

						@Override
						public void DownLoadException(String ori_url) {
							// A failed download only shows a toast and does not call downloadAudio
							// again, so the chain stops at this file with the loading flag still
							// set.
							HardWare.ToastShort(mContext, R.string.lesson_download_fail);
						}
					});
					ainfo.startDownload(true);
					break;
				} else {
					HardWare.ToastLong(mContext, R.string.lesson_download_fail);
					if (i == audioList.size()) {
						dbhelper.updateDownloadClassIsLoading(clid, false);
					}
				}

			}
		} else {
			// A null or empty audio list clears the loading flag straight away, since there is
			// nothing to fetch.
			dbhelper.updateDownloadClassIsLoading(clid, false);
		}
	}

	/**
	 * Called on every bind of a possibly recycled row. Any view this method does not touch keeps
	 * its state from the previous item, and the whole body is wrapped so an exception is printed
	 * and the rest of the bind is skipped.
	 */
	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer,
			boolean showImg) {

		super.setInfo(Info, position, Invoker, Notifyer, showImg);

		// Re-registered on every bind so gb_btn's download action reaches this holder, which then
		// reads the current info field.
		gb_btn.setDownload(this);

		try {

			// Position 0 gets 10dp of top padding and the top divider. Other rows get no padding
			// and both series lines. v_series_line_2 is not changed at position 0.
			if (position == 0) {
				lL_tutorship_item.setPadding(0, HardWare.dip2px(mContext, 10.0F), 0, 0);
				v_item_top_line.setVisibility(View.VISIBLE);
				v_series_line_1.setVisibility(View.GONE);
			} else {
				lL_tutorship_item.setPadding(0, 0, 0, 0);
				v_item_top_line.setVisibility(View.GONE);
				v_series_line_1.setVisibility(View.VISIBLE);
				v_series_line_2.setVisibility(View.VISIBLE);
			}
			// The series separator is hidden by default; the series branch shows it again before
			// the first item of a series.
			lL_series_separate_1.setVisibility(View.GONE);

			// Any Info that is not a TutorshipIndexInfo is cast to SeriesInfo below. A null Info
			// passes that cast and binds nothing, and any other type throws ClassCastException,
			// which the outer catch absorbs.
			if (Info instanceof TutorshipIndexInfo) {
				info = (TutorshipIndexInfo) Info;
				if (info != null) {

					if (position == 0) {
					} else {
						// A first-of-series item after position 0 gets the same 10dp top padding
						// that position 0 gets.
						if (info.isFirstSeriesItem()) {
							lL_tutorship_item.setPadding(0, HardWare.dip2px(mContext, 10.0F), 0, 0);
						}
					}

					// A class row shows the tutorship layout and hides the series block; the
					// series branch does the reverse.
					tutorship_home.setVisibility(View.VISIBLE);
					lL_series_1.setVisibility(View.GONE);

					final TeacherClassInfo classInfo = info.getTeacherClassInfo();
					TeacherIndexInfo teacherInfo = info.getTeacherInfo();
					UserInfo userInfo = teacherInfo != null ? teacherInfo.getUserInfo() : null;

					// A fresh notifier is made here for the background and head images, while the
					// series branch uses the Notifyer passed in.
					ImagesNotifyer mImageNotifyer = new ImagesNotifyer();

					if (classInfo != null) {

						CategoryInfo knowledge = classInfo.getKnowledge();
						// getKnowledge() and getDetail() are used without a null check. If either
						// is null, the exception leaves the outer try and ends this bind.
						mTv_knowledge_key.setText(knowledge.getName() + ": ");
						mTv_knowledge_value.setText(knowledge.getValue());

						CategoryInfo detail = classInfo.getDetail();
						mTv_detail_key.setText(detail.getName() + " : ");
						mTv_detail_value.setText(detail.getValue());

						mTv_class_group.setText(classInfo.getGroup());

						ImageAble bgInfo = classInfo.getBgurl();
						mImageNotifyer.loadShowImage(Invoker, bgInfo, mGiv_class_bg, R.drawable.bg_huanchongtu);

						int status = classInfo.getLivestatus();

						mTv_countdown_time.setVisibility(View.GONE);

						// The message row shows only when the attend message is effective. The
						// download message is set either way, but it stays hidden with the row.
						ll_msg.setVisibility(View.VISIBLE);

						tv_attend_msg.setText(classInfo.getAttend_msg());

						if (!Validator.isEffective(classInfo.getAttend_msg())) {
							ll_msg.setVisibility(View.GONE);
						}

						tv_down_msg.setText(classInfo.getDown_msg());

						// Live status 3 shows a countdown when the timer has a time string, with
						// the suffix "后开始" added. A null timer leaves the view visible with empty
						// text.
						if (3 == status) {
							mTv_countdown_time.setVisibility(View.VISIBLE);
							ClassTimer timer = classInfo.getClassTimer();
							if (timer != null) {
								if (Validator.isEffective(timer.getShowTimeStr())) {
									mTv_countdown_time.setVisibility(View.VISIBLE);
									mTv_countdown_time.setText(timer.getShowTimeStr() + "后开始");
								} else {
									mTv_countdown_time.setVisibility(View.GONE);
								}
								// When the timer asks for a list refresh, it sends a
								// NotifyDataSetChanged message through HardWare. The rebind then
								// redraws this row with the new countdown text.
								timer.setListener(new ClassTimer.TimeChangeListener() {

									@Override
									public void onTimeChanged(String showStr, boolean needRefressList) {
										if (needRefressList) {
											HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 10007,
													0, null);
										}

									}

									@Override
									public void onLessonStatueChanged(int lastStatue, int curStatue) {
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

						// Live status 2 gets the color_16 background behind the live name, and
						// every other status gets color_6.
						if (status == 2) {
							mTv_class_livename.setBackgroundResource(R.color.color_16);
						} else {
							mTv_class_livename.setBackgroundResource(R.color.color_6);
						}
						mTv_class_livename.setText(classInfo.getLivename());

						// The callback is cleared before setData and attached again after it, so
						// no callback is set while gb_btn takes in the new class. The new callback
						// captures this row's position and info.
						gb_btn.setOnCallback(null);
						gb_btn.setData(classInfo);
						gb_btn.setOnCallback(new GcClassCallback() {
							@Override
							public void onRefresh() {
								// onRefresh posts a ListItemOperate message carrying this row's
								// position and info to the Invoker handler.
								HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 6, position, info);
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
						mImageNotifyer.loadShowImage(Invoker, userInfo, mGicv_head, R.drawable.bg_yuanhuanchongtu);
					}

					// The group header shows only on the first item of a group. The "more" text
					// and arrow show only when the group reports isHasmore.
					if (!info.isFirstItem()) {
						lL_tutorship_type.setVisibility(View.GONE);
						ll_tpye_line.setVisibility(View.GONE);
					} else {
						lL_tutorship_type.setVisibility(View.VISIBLE);
						ll_tpye_line.setVisibility(View.VISIBLE);
						if (info.isHasmore()) {
							tv_tutorship_more.setVisibility(View.VISIBLE);
							iv_more_arrow.setVisibility(View.VISIBLE);
						} else {
							tv_tutorship_more.setVisibility(View.GONE);
							iv_more_arrow.setVisibility(View.GONE);
						}
						// Clears any click listener left on the type title from an earlier bind.
						tv_tutorship_type.setOnClickListener(null);
						tv_tutorship_type.setText(info.getName());

						tv_tutorship_more.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HardWare.sendMessage(Invoker, MessageConstant.TutorShipMore, info);
							}
						});

						iv_more_arrow.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The arrow forwards to the "more" text, so both send the same
								// TutorShipMore message with info.
								tv_tutorship_more.performClick();
							}
						});

					}

					if (classInfo != null) {

						// Only live status 1 shows the download controls. Any other status hides
						// the download row, the progress bar and btn_3, and skips the database
						// reads.
						if (1 != classInfo.getLivestatus()) {

							ll_download.setVisibility(View.GONE);
							ll_progress.setVisibility(View.GONE);

							btn_3.setVisibility(View.GONE);

						} else {

							ll_download.setVisibility(View.VISIBLE);
							btn_3.setVisibility(View.VISIBLE);

							// Progress and class status are both read by class id. The status
							// chooses the button set below, and the progress fills pb_wait whether
							// or not the bar is visible.
							DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
							int progress = 0;
							progress = dbhelper.getDownloadClassProgress(classInfo.getId());
							pb_wait.setProgress(progress);
							int classstatus = 0;
							classstatus = dbhelper.getDownloadClassStatus(classInfo.getId());

							XmlLoadInfo xml = classInfo.getVectorXml();
							List<AudioInfo> audioList = classInfo.getAudioList();
							boolean isAllFinish = true;
							if (xml.isDownloadFinish()) {
								for (AudioInfo info : audioList) {
									if (!info.isDownloadFinish())
										isAllFinish = false;
								}
							} else {
								isAllFinish = false;
							}
							// The stored class status picks the button set. 4 is complete (delete
							// shown, progress hidden), 3 is downloading (pause), 11 is retry (a
							// failed download, shown not downloaded with no delete and no progress),
							// 1 is paused (continue), and anything else is not started.
							if (4 == classstatus) { // 完成

								btn_3.setText(HardWare.getString(mContext, R.string.download_complete));
								tv_download_state.setText(HardWare.getString(mContext, R.string.downloaded));
								btn_delete.setVisibility(View.VISIBLE);
								btn_1.setVisibility(View.GONE);
								btn_2.setVisibility(View.VISIBLE);
								btn_3.setVisibility(View.GONE);
								ll_progress.setVisibility(View.GONE);

							} else if (3 == classstatus) {
								btn_3.setText(HardWare.getString(mContext, R.string.pause));
								tv_download_state.setText(HardWare.getString(mContext, R.string.no_downloaded));
								btn_delete.setVisibility(View.GONE);

								btn_1.setVisibility(View.GONE);
								btn_2.setVisibility(View.GONE);
								btn_3.setVisibility(View.VISIBLE);
								ll_progress.setVisibility(View.VISIBLE);

							} else if (11 == classstatus) {

								// This status sets only the retry text, and btn_1 and btn_2 keep
								// whatever visibility the previous bind gave them.
								btn_3.setText(HardWare.getString(mContext, R.string.download_again));
								tv_download_state.setText(HardWare.getString(mContext, R.string.no_downloaded));
								btn_delete.setVisibility(View.GONE);
								ll_progress.setVisibility(View.GONE);
							} else if (1 == classstatus) {
								btn_3.setText(HardWare.getString(mContext, R.string.continue1));
								tv_download_state.setText(HardWare.getString(mContext, R.string.no_downloaded));
								btn_delete.setVisibility(View.GONE);

								btn_1.setVisibility(View.GONE);
								btn_2.setVisibility(View.GONE);
								btn_3.setVisibility(View.VISIBLE);
								ll_progress.setVisibility(View.VISIBLE);

							} else {
								// Any status not matched above, including 0 for a class the
								// database does not know, shows the not-started set with all three
								// buttons and no progress bar.
								btn_3.setText(HardWare.getString(mContext, R.string.start_downloading));
								tv_download_state.setText(HardWare.getString(mContext, R.string.no_downloaded));
								btn_delete.setVisibility(View.GONE);

								btn_1.setVisibility(View.VISIBLE);
								btn_2.setVisibility(View.VISIBLE);
								btn_3.setVisibility(View.VISIBLE);
								ll_progress.setVisibility(View.GONE);
							}

							if (classInfo.getLivestatus() != 1) {
								btn_3.setVisibility(View.GONE);
							}

							// ishear "1" shows listened and "0" shows not listened. Any other
							// value leaves the text from the previous bind.
							if ("1".equals(info.getIshear())) {
								tv_open_state.setText(HardWare.getString(mContext, R.string.listened));
							} else if ("0".equals(info.getIshear())) {
								tv_open_state.setText(HardWare.getString(mContext, R.string.no_listened));
							}

							// Ties the delete dialog to the delete button. The row is clickable
							// only in the complete state, where btn_delete is visible.
							if (btn_delete.getVisibility() == View.VISIBLE) {
								ll_download.setEnabled(true);
							} else {
								ll_download.setEnabled(false);
							}

							// The download row is visible only inside MyFootprintActivity,
							// whatever the status. The enabled state above still applies there.
							if (mContext instanceof MyFootprintActivity) {
								ll_download.setVisibility(View.VISIBLE);
							} else {
								ll_download.setVisibility(View.GONE);
							}
						}

					}

				}

			} else {

				SeriesInfo info = (SeriesInfo) Info;

				if (info != null) {

					// At position 0 the separator stays hidden. Later, a series' first item shows
					// the separator and hides both series lines, while other items only hide the
					// separator.
					if (position == 0) {
						// 第一个
					} else {
						if (info.isFirstSeriesItem()) {
							lL_series_separate_1.setVisibility(View.VISIBLE);
							v_series_line_1.setVisibility(View.GONE);
							v_series_line_2.setVisibility(View.GONE);
						} else {
							lL_series_separate_1.setVisibility(View.GONE);
						}
					}

					// Series rows hide the tutorship layout that the class branch uses.
					tutorship_home.setVisibility(View.GONE);
					lL_series_1.setVisibility(View.VISIBLE);

					if (Validator.isEffective(info.getImageUrl())) {
						Notifyer.loadShowImage(Invoker, info, giv_flag_1, R.drawable.icon_default_head);
						giv_flag_1.setVisibility(View.VISIBLE);
					} else {
						giv_flag_1.setVisibility(View.GONE);
					}

					if (Validator.isEffective(info.getFlag())) {
						tv_flag_1.setText(info.getFlag());
						tv_flag_1.setVisibility(View.VISIBLE);
					} else {
						tv_flag_1.setVisibility(View.GONE);
					}

					// The flag container hides only when the item has neither an image URL nor a
					// flag text; either one alone keeps it visible.
					if (!Validator.isEffective(info.getImageUrl()) && !Validator.isEffective(info.getFlag())) {
						lL_flag_1.setVisibility(View.GONE);
					} else {
						lL_flag_1.setVisibility(View.VISIBLE);
					}

					if (Validator.isEffective(info.getName())) {
						tv_name_1.setText(info.getName());
						tv_name_1.setVisibility(View.VISIBLE);
					} else {
						tv_name_1.setVisibility(View.GONE);
					}

					if (Validator.isEffective(info.getIntro())) {
						tv_intro_1.setText(info.getIntro());
						tv_intro_1.setVisibility(View.VISIBLE);
					} else {
						tv_intro_1.setVisibility(View.GONE);
					}

					// The purchase count gets the suffix "人购买". The class count is wrapped as "共"
					// + count + "节课".
					tv_buy_count_1.setText(info.getSnum() + "人购买");
					tv_class_count_1.setText("共" + info.getCnum() + "节课");

					// The current price shows only when cpoint exists and has an effective point,
					// and it is drawn as title followed by point.
					PointInfo cpoint = info.getCpoint();
					if (cpoint != null && Validator.isEffective(cpoint.getPoint())) {
						tv_price_new_1.setText(cpoint.getTitle() + cpoint.getPoint());
						tv_price_new_1.setVisibility(View.VISIBLE);
					} else {
						tv_price_new_1.setVisibility(View.GONE);
					}

					PointInfo opoint = info.getOpoint();
					if (opoint != null && Validator.isEffective(opoint.getPoint())) {
						tv_price_old_1.setText(opoint.getTitle() + opoint.getPoint());
						// setFlags replaces the paint's flags with anti-aliasing plus
						// strike-through, so the original price is drawn crossed out.
						tv_price_old_1.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
						tv_price_old_1.setVisibility(View.VISIBLE);
					} else {
						tv_price_old_1.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs when gb_btn calls its DownloadClass, and acts on the info field from the last class
	 * bind. The branch follows the stored class status. Complete with progress 100 only clears
	 * loading. Status 3 pauses by resetting unfinished jobs and storing status 1. Any other status
	 * starts or resumes from the XML.
	 */
	@Override
	public void startDownload() {
		if (info != null) {
			DataBaseHelper dbhelper = DataBaseHelper.getInstance(mContext);
			TeacherClassInfo teacherClassInfo = info.getTeacherClassInfo();
			try {
				final TeacherClassInfo classInfo = teacherClassInfo;
				if (classInfo != null) {
					// Marks both messages as paid on the shared class object. The views update on
					// the next setInfo, because nothing is redrawn here.
					classInfo.setAttend_msg("听课：已支付");
					classInfo.setDown_msg("下载：已支付");

					// If the database reads throw, the status and progress stay 0, which sends
					// control to the start branch.
					int classstatus = 0;
					int classprogress = 0;
					try {
						classstatus = dbhelper.getDownloadClassStatus(classInfo.getId());
						classprogress = dbhelper.getDownloadClassProgress(classInfo.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					XmlLoadInfo xml = classInfo.getVectorXml();
					final List<AudioInfo> audioList = classInfo.getAudioList();

					// Counts as complete only when the status is 4 and the progress is exactly
					// 100. Status 4 at progress 99 falls through to the start branch.
					if (4 == classstatus && classprogress == 100) { // 完成
						dbhelper.updateDownloadClassIsLoading(classInfo.getId(), false);
					} else if (3 == classstatus) {

						try {
							// In the downloading state, a press pauses. Loading is cleared,
							// unfinished jobs are stopped and reset, and the class status becomes
							// 1, which setInfo shows as the continue button.
							dbhelper.updateDownloadClassIsLoading(classInfo.getId(), false);
							String name = xml.getDownloadUrlName();
							int xmlstatus = dbhelper.getDownloadJobStatus(name);
							int xmlprogress = dbhelper.getDownloadJobProgress(name);
							// The XML job is reset only when it is not already at status 4 with
							// progress 100, so a finished XML file is kept.
							if (xmlstatus != 4 || xmlprogress != 100) {

								xml.stopDownload();
								xml.deleteFile(1);
								xml.updateJob();
								xmlstatus = dbhelper.getDownloadJobStatus(name);
								xmlprogress = dbhelper.getDownloadJobProgress(name);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (audioList != null && audioList.size() > 0) {
							int i = 0;
							for (AudioInfo ainfo : audioList) {
								try {
									String name = ainfo.getDownloadUrlName();
									int ainfostatus = dbhelper.getDownloadJobStatus(name);
									int ainfoprogress = dbhelper.getDownloadJobProgress(name);
									// Audio jobs already at status 4 with progress 100 are kept.
									// Every other job is stopped, its partial file deleted and the
									// job refreshed.
									if (ainfostatus == 4 && ainfoprogress == 100) {
										continue;
									}
									ainfo.stopDownload();
									ainfo.deleteFile(1);
									ainfo.updateJob();

									for (int n = i; n < audioList.size(); n++) {
										dbhelper.updateDownloadJobStatus(name, 1);
									    dbhelper.updateDownloadJobProgress(name, 0);
									}
									ainfostatus = dbhelper.getDownloadJobStatus(name);
									ainfoprogress = dbhelper.getDownloadJobProgress(name);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							i++;
						}

						// Status 1 is written after all the resets, so the next press takes the
						// else branch and resumes.
						dbhelper.updateDownloadClassStatus(classInfo.getId(), 1);
					} else {
						// For status 1, 11, 0 or any other value, the class is marked as loading
						// before the XML job is checked.
						dbhelper.updateDownloadClassIsLoading(classInfo.getId(), true);
						String name = xml.getDownloadUrlName();

						int xmlstatus = dbhelper.getDownloadJobStatus(name);
						int xmlprogress = dbhelper.getDownloadJobProgress(name);

						// A completed XML job skips straight to the audio chain.
						if (xmlstatus == 4 && xmlprogress == 100) {
							downloadAudio(audioList, classInfo.getId());
						} else {

							try {
								// Resets an unfinished XML job so it starts again from the
								// beginning. An exception is printed and the start is still
								// attempted.
								xml.stopDownload();
								xml.deleteFile(1);
								xml.updateJob();
								xmlstatus = dbhelper.getDownloadJobStatus(name);
								xmlprogress = dbhelper.getDownloadJobProgress(name);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (Validator.isEffective(xml.getOriUrl())) {
								// The listener continues into downloadAudio only after the XML
								// finishes. A failure only shows a toast, so no audio is fetched.
								xml.setOnLoadCompletionListener(new XmlLoadInfo.OnLoadCompletionListener() {

									@Override
									public void onLoadFinished(XmlLoadInfo xmlLoadInfo) {
										downloadAudio(audioList, classInfo.getId());
									}

									@Override
									public void onLoadFailure(XmlLoadInfo xmlLoadInfo) {
										HardWare.ToastShort(mContext, R.string.lesson_download_fail);
									}
								});
								xml.startDownload(true);
							} else {
								// With no XML URL, nothing is started, and the class loading flag
								// stays set from above.
								HardWare.ToastLong(mContext, R.string.lesson_download_fail);
							}
						}

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
