/*
 * Fills a teacher list row from a TeacherIndexInfo and its nested UserInfo, and reports button
 * taps back to the list owner. The constructor looks up every view once, fixes which buttons and
 * location views are shown according to the holder type passed in, and sizes the rank watermark as
 * a square. setInfo then shows each optional text only when Validator.isEffective accepts it and
 * hides it or its container otherwise. Follow, appoint and correction taps post a ListItemOperate
 * message to the Handler given to setInfo, with the bound item as payload.
 */
package com.evdeto.teacher.holder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.commom.view.WaterMarkView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class FindTeacherHolder extends GenViewHolder {

	Context context;
	/**
	 * Side length in pixels of the square rank watermark, computed once in the constructor and
	 * reused in setInfo to resize its bitmap.
	 */
	int wMarkViewWidth;
	/**
	 * Holder type from the constructor; 74, 8, 502, 213 and 216 pick button and location
	 * visibility there, and setInfo checks 74 and 213 again. Any other value keeps the layout's
	 * own visibility.
	 */
	int mHolderType;

	TextView tv_school;
	Button btn_attent;
	TextView tv_students;
	TextView tv_classes;
	TextView tv_teach;
	TextView tv_good_at;
	SmartLevelView slv_level;
	Button btn_appoint;
	Button btn_apply_correct;
	WaterMarkView watermark_rank;
	View line_top;
	TextView tv_grade_percent;
	TextView tv_edu_title;
	TextView tv_jbhope_title;
	GenImageView giv_sex;
	TextView tv_location;
	TextView tv_oto_point;
	private TextView tv_oto_location;
	/**
	 * These containers are hidden as a whole rather than just their text views.
	 */
	private View lL_grade_percent, lL_classes;

	public FindTeacherHolder(View convertView, boolean isShowImage, Context con, int holdtype) {
		if (convertView != null) {
			context = con;
			mHolderType = holdtype;
			imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
			watermark_rank = (WaterMarkView) convertView.findViewById(R.id.watermark_rank);
			line_top = convertView.findViewById(R.id.line_top);
			giv_sex = (GenImageView) convertView.findViewById(R.id.giv_sex);
			nameview = (TextView) convertView.findViewById(R.id.tv_name);
			slv_level = (SmartLevelView) convertView.findViewById(R.id.slv_level);
			tv_school = (TextView) convertView.findViewById(R.id.tv_school);
			tv_students = (TextView) convertView.findViewById(R.id.tv_students);
			tv_classes = (TextView) convertView.findViewById(R.id.tv_classes);
			tv_grade_percent = (TextView) convertView.findViewById(R.id.tv_grade_percent);
			tv_jbhope_title = (TextView) convertView.findViewById(R.id.tv_jbhope_title);
			tv_edu_title = (TextView) convertView.findViewById(R.id.tv_edu_title);
			tv_teach = (TextView) convertView.findViewById(R.id.tv_teach);
			tv_good_at = (TextView) convertView.findViewById(R.id.tv_good_at);
			tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			btn_attent = (Button) convertView.findViewById(R.id.btn_attent);
			btn_appoint = (Button) convertView.findViewById(R.id.btn_appoint);
			btn_apply_correct = (Button) convertView.findViewById(R.id.btn_apply_correct);
			tv_oto_location = (TextView) convertView.findViewById(R.id.tv_oto_location);
			// lL_location is needed only for the visibility choice below, so it is not kept as a
			// field.
			LinearLayout lL_location = (LinearLayout) convertView.findViewById(R.id.lL_location);
			lL_grade_percent = convertView.findViewById(R.id.lL_grade_percent);
			lL_classes = convertView.findViewById(R.id.lL_classes);
			// setInfo never changes the visibility of these four views again, so the holder type
			// fixes them for the holder's lifetime; type 216 sets only the two buttons and leaves
			// both location views as laid out.
			if (74 == mHolderType) {
				btn_appoint.setVisibility(View.VISIBLE);
				btn_attent.setVisibility(View.GONE);
				tv_oto_location.setVisibility(View.VISIBLE);
				lL_location.setVisibility(View.INVISIBLE);
			} else if (8 == mHolderType || 502 == mHolderType) {
				btn_appoint.setVisibility(View.GONE);
				btn_attent.setVisibility(View.VISIBLE);
				tv_oto_location.setVisibility(View.GONE);
				lL_location.setVisibility(View.VISIBLE);
			} else if (213 == mHolderType) {
				btn_appoint.setVisibility(View.GONE);
				btn_attent.setVisibility(View.GONE);
				tv_oto_location.setVisibility(View.GONE);
				lL_location.setVisibility(View.VISIBLE);
				// findViewById returns null when the layout lacks this id, hence the check before
				// use.
				if (btn_apply_correct != null) {
					btn_apply_correct.setVisibility(View.VISIBLE);
				}
			} else if (216 == mHolderType) {
				btn_attent.setVisibility(View.VISIBLE);
				btn_appoint.setVisibility(View.GONE);
			}
			// The watermark is square: scale[0] from HardWare.getScale plus 10dp converted to
			// pixels gives both width and height, written straight into its existing layout
			// params.
			int[] scale = HardWare.getScale(0.07692307692307693, 1.0);
			wMarkViewWidth = scale[0] + HardWare.dip2px(con, 10f);
			watermark_rank.getLayoutParams().width = wMarkViewWidth;
			watermark_rank.getLayoutParams().height = wMarkViewWidth;
			watermark_rank.setTextSize(10);
			watermark_rank.setMarkScaleType(3);
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final TeacherIndexInfo info = (TeacherIndexInfo) Info;
			if (info != null) {
				// Listeners are cleared before binding and reattached at the end, so if an
				// exception aborts binding no button keeps posting the previous item; the
				// correction listener is reattached only for type 213.
				btn_apply_correct.setOnClickListener(null);
				if (info.isFollow()) {
					btn_attent.setText(context.getResources().getString(R.string.cancel_attent));
				} else {
					btn_attent.setText(context.getResources().getString(R.string.attent));
				}
				btn_attent.setOnClickListener(null);
				// An empty newClass hides the watermark; otherwise the drawable is drawn with that
				// text and resized to wMarkViewWidth on both sides.
				if (Validator.isEffective(info.getNewClass())) {
					watermark_rank.setVisibility(View.VISIBLE);
					watermark_rank.setWaterMarkView(R.drawable.icon_lvbiaoqian_cheng, info.getNewClass(), context.getResources().getColor(R.color.color_11), 1);
					watermark_rank.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
				} else {
					watermark_rank.setVisibility(View.GONE);
				}
				btn_appoint.setEnabled(info.isCanOto());
				if (GenConstant.DEBUG) {
					Log.d(TAG, "url : " + info.getImageUrl());
				}
				UserInfo user = info.getUserInfo();
				if (user != null) {
					// The follow button is disabled when the row's user id equals the stored
					// current user id; equals is called on the row's id, so a null id throws, and
					// the catch skips the rest of the binding.
					String urid = GenConfigure.getUserId(context);
					if (user.getUserId().equals(urid)) {
						btn_attent.setEnabled(false);
					} else {
						btn_attent.setEnabled(true);
					}
					// Gender 1 and 2 pick the men and women icons; any other value hides the icon.
					if(user.getGender() == 1) {
						giv_sex.setImageResource(R.drawable.icon_men);
						giv_sex.setVisibility(View.VISIBLE);
					}else if(user.getGender() == 2) {
						giv_sex.setImageResource(R.drawable.icon_women);
						giv_sex.setVisibility(View.VISIBLE);
					}else {
						giv_sex.setVisibility(View.GONE);
					}
					if (Validator.isEffective(user.getNickName())) {
						nameview.setText(user.getNickName());
					} else {
						nameview.setText("");
					}
					slv_level.setScore(user.getLevel());
					if (Validator.isEffective(user.getRegion())) {
						tv_location.setVisibility(View.VISIBLE);
						// The region is shown two ways: tv_location puts each space-separated part
						// on its own line, so "A B" becomes "A\nB", while tv_oto_location drops
						// the spaces, giving "AB".
						String local = user.getRegion().replace(" ", "\n");
						tv_location.setText(local);
					} else {
						tv_location.setVisibility(View.GONE);
					}
					if (Validator.isEffective(user.getRegion())) {
						String local = user.getRegion().replace(" ", "");
						tv_oto_location.setText(local);
					} else {
						tv_oto_location.setText("");
					}
				} else {
					// Without a user, the name, school, gender and region are cleared and the
					// follow button is enabled.
					nameview.setText("");
					tv_school.setText("");
					btn_attent.setEnabled(true);
					giv_sex.setVisibility(View.GONE);
					tv_location.setVisibility(View.GONE);
					tv_oto_location.setText("");
				}

				// Each optional field below follows one rule: non-effective values hide the view
				// or its container, so a reused row does not show the previous teacher's value.
				if (Validator.isEffective(info.getSnum())) {
					tv_students.setVisibility(View.VISIBLE);
					tv_students.setText(info.getSnum());
				} else {
					tv_students.setVisibility(View.GONE);
				}
				if (Validator.isEffective(info.getCnum())) {
					tv_classes.setText(info.getCnum());
					lL_classes.setVisibility(View.VISIBLE);
				} else {
					lL_classes.setVisibility(View.GONE);
				}
				if (Validator.isEffective(info.getGrate())) {
					lL_grade_percent.setVisibility(View.VISIBLE);
					tv_grade_percent.setText(info.getGrate());
				} else {
					lL_grade_percent.setVisibility(View.GONE);
				}
				if (Validator.isEffective(info.getTitle())) {
					tv_jbhope_title.setVisibility(View.VISIBLE);
					tv_jbhope_title.setText(info.getTitle());
				} else {									
					tv_jbhope_title.setVisibility(View.GONE);
				}
				// Both school S and seniority N give the prefix + "S  N"; only S gives the prefix
				// + S; only N gives N alone without the prefix; neither hides the line.
				if (Validator.isEffective(info.getSchool()) && Validator.isEffective(info.getSeniority())) {
					tv_school.setVisibility(View.VISIBLE);
					tv_school.setText("现任教于" + info.getSchool()
							+ "  " + info.getSeniority());
				} else {
					if (Validator.isEffective(info.getSchool())) {
						tv_school.setVisibility(View.VISIBLE);
						tv_school.setText("现任教于" + info.getSchool());
					} else {
						if (Validator.isEffective(info.getSeniority())) {
							tv_school.setVisibility(View.VISIBLE);
							tv_school.setText(info.getSeniority());
						} else {
							tv_school.setVisibility(View.GONE);
						}
					}
				}
				if (Validator.isEffective(info.getTtitle())) {
					tv_edu_title.setVisibility(View.VISIBLE);
					tv_edu_title.setText(info.getTtitle());
				} else {
					tv_edu_title.setVisibility(View.GONE);
				}
				if (Validator.isEffective(info.getTeach())) {
					tv_teach.setVisibility(View.VISIBLE);
					tv_teach.setText(info.getTeach());
				} else {
					tv_teach.setVisibility(View.GONE);
				}
				if (Validator.isEffective(info.getGoodat())) {
					tv_good_at.setVisibility(View.VISIBLE);
					tv_good_at.setText(info.getGoodat());
				} else {
					tv_good_at.setVisibility(View.GONE);
				}

				// Only type 74, the one type whose constructor shows the appoint button, gets its
				// label from otomsg; an empty otomsg clears the label.
				if (74 == mHolderType && btn_appoint != null) {
					if (Validator.isEffective(info.getOtomsg())) {
						btn_appoint.setText(info.getOtomsg());
					} else {
						btn_appoint.setText("");
					}
				}
				// The listeners capture this call's info and Invoker, so a tap reports the item
				// bound most recently; follow posts operation 12 with position -1.
				btn_attent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GenConstant.DEBUG) {
							Log.d(TAG, "btn_attent click invoker : " + Invoker);
						}
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 12, -1, info);
					}
				});
				// Appointment posts operation 13 with position -1, the same code the correction
				// button below posts.
				btn_appoint.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GenConstant.DEBUG) {
							Log.d(TAG, "btn_appoint click invoker : " + Invoker);
						}
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 13, -1, info);
					}
				});
				// Only type 213 binds correction state: the top line is hidden, and an already
				// corrected item gets the have_corrected label and a disabled button.
				if (null != btn_apply_correct && 213 == mHolderType) {
					line_top.setVisibility(View.GONE);
					if (info.isCorrect()) {
						btn_apply_correct.setText(HardWare.getString(context, R.string.have_corrected));
						btn_apply_correct.setEnabled(false);
					} else {
						btn_apply_correct.setText(HardWare.getString(context, R.string.correct));
						btn_apply_correct.setEnabled(true);
					}
					btn_apply_correct.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (GenConstant.DEBUG) {
								Log.d(TAG, "btn_apply_correct click invoker : " + Invoker);
							}
							HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 13, -1, info);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
