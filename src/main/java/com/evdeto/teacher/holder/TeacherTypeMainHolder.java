/*
 * Binds one teacher entry of a list to a reused row view. The constructor looks up each view once,
 * fixes the visibility of controls this row type never changes, and sizes the rank watermark as a
 * square. setInfo runs on every bind: it casts the item to TeacherIndexInfo and fills or hides
 * each section. Most sections set visibility in both branches, so a recycled row does not keep the
 * previous teacher's data. Clicks on the follow button, the teacher block and the type header post
 * a MessageConstant.ListItemOperate message with the bound item to the Handler passed to setInfo,
 * each with a different arg value.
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

public class TeacherTypeMainHolder extends GenViewHolder {

    private LinearLayout ll_type;
    private TextView tv_type_name;
    private TextView tv_more;

    private LinearLayout ll_teacher;
    private GenImageView giv_sex;
    private SmartLevelView slv_level;
    private TextView tv_school;
    private TextView tv_students;
    private TextView tv_classes;
    private TextView tv_grade_percent;
    private TextView tv_jbhope_title;
    private TextView tv_edu_title;
    private TextView tv_teach;
    private TextView tv_good_at;
    private TextView tv_location;
    private Button btn_attent;

    private View lL_grade_percent;
    private View lL_classes;
    private View line_end;
    private View line_end_l10;

    private WaterMarkView watermark_rank;
    /**
     * Side length in pixels of the square rank watermark, computed once in the constructor and
     * reused by setInfo when resizing the watermark bitmap.
     */
    int wMarkViewWidth;

    /**
     * Used for string and color resources, dip conversion and reading the stored user id in
     * setInfo.
     */
    Context mContext;

    /**
     * imageview and nameview are inherited GenViewHolder fields filled here; the other views are
     * kept in this class's own fields.
     */
    public TeacherTypeMainHolder(View convertView, boolean isShowImage,
            Context con) {
        ll_type = (LinearLayout) convertView.findViewById(R.id.ll_type);
        tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
        tv_more = (TextView) convertView.findViewById(R.id.tv_more);
        ll_teacher = (LinearLayout) convertView.findViewById(R.id.ll_teacher);
        imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
        watermark_rank = (WaterMarkView) convertView.findViewById(R.id.watermark_rank);
        // line_top, btn_appoint, btn_apply_correct, tv_oto_location and lL_location are locals
        // because only their fixed visibility below is ever set.
        View line_top = convertView.findViewById(R.id.line_top);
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
        Button btn_appoint = (Button) convertView.findViewById(R.id.btn_appoint);
        Button btn_apply_correct = (Button) convertView.findViewById(R.id.btn_apply_correct);
        TextView tv_oto_location = (TextView) convertView.findViewById(R.id.tv_oto_location);
        LinearLayout lL_location = (LinearLayout) convertView.findViewById(R.id.lL_location);

        lL_grade_percent = convertView.findViewById(R.id.lL_grade_percent);
        lL_classes = convertView.findViewById(R.id.lL_classes);
        line_end = convertView.findViewById(R.id.line_end);
        line_end_l10 = convertView.findViewById(R.id.line_end_l10);
        // setInfo never touches these views, so the visibilities set here hold for every item
        // bound to this holder.
        line_top.setVisibility(View.GONE);//顶部分割线隐藏
        btn_apply_correct.setVisibility(View.GONE);//申请修改按钮隐藏
        btn_appoint.setVisibility(View.GONE);//预约按钮隐藏
        btn_attent.setVisibility(View.VISIBLE);//关注按钮显示
        tv_oto_location.setVisibility(View.GONE);//上门区域隐藏
        lL_location.setVisibility(View.VISIBLE);//常居所在地显示

        mContext = con;
        // The ratio 0.5 / 6.5 is about 0.077; scale[0] plus 10dp becomes both width and height, so
        // the watermark is always square.
        int[] scale = HardWare.getScale(0.5 / 6.5d, 1d);
        wMarkViewWidth = scale[0] + HardWare.dip2px(mContext, 10);
        watermark_rank.getLayoutParams().width = wMarkViewWidth;
        watermark_rank.getLayoutParams().height = wMarkViewWidth;
        watermark_rank.setTextSize(10);
        watermark_rank.setMarkScaleType(3);
    }

    /**
     * Called on each bind of this holder. super.setInfo runs first; everything after it sits in a
     * try whose catch clears all three click listeners.
     */
    @Override
    public void setInfo(ImageAble Info, final int Position,
            final Handler Invoker, ImagesNotifyer Notifyer, boolean showimage) {
        super.setInfo(Info, Position, Invoker, Notifyer, showimage);
        try {
            // An item that is not a TeacherIndexInfo throws ClassCastException here and goes
            // straight to the catch block.
            final TeacherIndexInfo info = (TeacherIndexInfo) Info;
            if (info != null) {

                // Exactly one of the two bottom dividers is visible: line_end for the item flagged
                // last, line_end_l10 for every other item.
                if (info.isLastOne()) {
                    line_end.setVisibility(View.VISIBLE);
                    line_end_l10.setVisibility(View.GONE);
                } else {
                    line_end.setVisibility(View.GONE);
                    line_end_l10.setVisibility(View.VISIBLE);
                }

                // The header is hidden only when neither the type name nor utcid passes
                // Validator.isEffective. If only utcid passes, the header still shows, with
                // getTypeName's value as its text.
                if (!Validator.isEffective(info.getTypeName())
                        && !Validator.isEffective(info.getUtcid())) {
                    ll_type.setVisibility(View.GONE);
                } else {
                    ll_type.setVisibility(View.VISIBLE);
                    tv_type_name.setText(info.getTypeName());
                }
                if (info.isHasMore()) {
                    tv_more.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, unlike GONE, keeps the space of tv_more, so the header layout is
                    // the same with or without it.
                    tv_more.setVisibility(View.INVISIBLE);
                }
                if (info.isFollow()) {
                    btn_attent.setText(mContext.getResources().getString(
                            R.string.cancel_attent));
                } else {
                    btn_attent.setText(mContext.getResources().getString(
                            R.string.attent));
                }
                // Drops the listener from the previous bind before any step below can throw; the
                // new listener is attached only near the end, after all views are filled.
                btn_attent.setOnClickListener(null);

                // Shown only when getNewClass passes isEffective; the text is drawn over
                // icon_lvbiaoqian_cheng in color_11, then resized to the square size from the
                // constructor.
                if (Validator.isEffective(info.getNewClass())) {
                                watermark_rank.setVisibility(View.VISIBLE);
                                watermark_rank.setWaterMarkView(
                                                R.drawable.icon_lvbiaoqian_cheng, info.getNewClass(),
                                                mContext.getResources().getColor(R.color.color_11), 1);
                                watermark_rank.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
                } else {
                            watermark_rank.setVisibility(View.GONE);
                }

                if (GenConstant.DEBUG)
                    Log.d(TAG, "url : " + info.getImageUrl());
                UserInfo user = info.getUserInfo();
                if (user != null) {
                    // If the item's user id equals the id from GenConfigure.getUserId, the follow
                    // button is disabled; every other user enables it. A null getUserId throws
                    // here and ends in the catch block.
                    String urid = GenConfigure.getUserId(mContext);
                    if (user.getUserId().equals(urid)) {
                        btn_attent.setEnabled(false);
                    } else {
                        btn_attent.setEnabled(true);
                    }
                    // Gender 1 shows the men icon, 2 the women icon; any other value hides the
                    // icon.
                    if (user.getGender() == 1) {
                        giv_sex.setImageResource(R.drawable.icon_men);
                        giv_sex.setVisibility(View.VISIBLE);
                    } else if (user.getGender() == 2) {
                        giv_sex.setImageResource(R.drawable.icon_women);
                        giv_sex.setVisibility(View.VISIBLE);
                    } else {
                        giv_sex.setVisibility(View.GONE);
                    }
                    // 设置昵称
                    if (Validator.isEffective(user.getNickName())) {
                        nameview.setText(user.getNickName());
                    } else {
                        nameview.setText("");
                    }
                    // 教师等级
                    slv_level.setScore(user.getLevel());
                    // 老师所在区
                    if (Validator.isEffective(user.getRegion())) {
                        tv_location.setVisibility(View.VISIBLE);
                        // Every space in the region becomes a line break, so a region "A B" shows
                        // as "A" above "B".
                        String local = user.getRegion().replace(" ", "\n");
                        tv_location.setText(local);
                    }else {
                        tv_location.setVisibility(View.GONE);
                    }
                } else {
                    // With no UserInfo, each user-dependent view is reset so the row shows nothing
                    // left over from the item bound before.
                    nameview.setText("");
                    tv_school.setText("");
                    btn_attent.setEnabled(true);
                    giv_sex.setVisibility(View.GONE);
                    slv_level.setScore(0);
                    tv_location.setVisibility(View.GONE);
                }
                // 教过学生数
                if (Validator.isEffective(info.getSnum())) {
                    tv_students.setVisibility(View.VISIBLE);
                    tv_students.setText(info.getSnum());
                } else {
                    tv_students.setVisibility(View.GONE);
                }
                // 教过班级数
                if (Validator.isEffective(info.getCnum())) {
                    tv_classes.setText(info.getCnum());
                    lL_classes.setVisibility(View.VISIBLE);
                } else {
                    lL_classes.setVisibility(View.GONE);
                }
                // 教过学生成绩提升百分比
                if (Validator.isEffective(info.getGrate())) {
                    lL_grade_percent.setVisibility(View.VISIBLE);
                    tv_grade_percent.setText(info.getGrate());
                } else {
                    lL_grade_percent.setVisibility(View.GONE);
                }
                // 荣誉成就
                if (Validator.isEffective(info.getTitle())) {
                    tv_jbhope_title.setVisibility(View.VISIBLE);
                    tv_jbhope_title.setText(info.getTitle());
                } else {
                    tv_jbhope_title.setVisibility(View.GONE);
                }
                // 学校和教龄
                if (Validator.isEffective(info.getSchool()) && Validator.isEffective(info.getSeniority())) {
                    tv_school.setVisibility(View.VISIBLE);
                    tv_school.setText("现任教于" + info.getSchool() + "  " + info.getSeniority());
                } else if (Validator.isEffective(info.getSchool())) {
                    tv_school.setVisibility(View.VISIBLE);
                    tv_school.setText("现任教于" + info.getSchool());
                } else if (Validator.isEffective(info.getSeniority())){
                    tv_school.setVisibility(View.VISIBLE);
                    tv_school.setText(info.getSeniority());
                }else {
                    tv_school.setVisibility(View.GONE);
                }
                // 教育头衔
                if (Validator.isEffective(info.getTtitle())) {
                    tv_edu_title.setVisibility(View.VISIBLE);
                    tv_edu_title.setText(info.getTtitle());
                } else {
                    tv_edu_title.setVisibility(View.GONE);
                }
                // 授课风格
                if (Validator.isEffective(info.getTeach())) {
                    tv_teach.setVisibility(View.VISIBLE);
                    tv_teach.setText(info.getTeach());
                } else {
                    tv_teach.setVisibility(View.GONE);
                }
                // 擅长科目
                if (Validator.isEffective(info.getGoodat())) {
                    tv_good_at.setVisibility(View.VISIBLE);
                    tv_good_at.setText(info.getGoodat());
                } else {
                    tv_good_at.setVisibility(View.GONE);
                }

                // info is captured as final, so the listener always sends the item from this bind;
                // the message carries arg 12, arg2 -1 and the item to Invoker.
                btn_attent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GenConstant.DEBUG)
                            Log.d(TAG, "btn_attent click invoker : "
                                    + String.valueOf(Invoker));
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
                                12, -1, info);
                    }
                });

                // A tap on the teacher block sends the same message type with arg 11, letting the
                // Handler tell it apart from the follow button's 12.
                ll_teacher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GenConstant.DEBUG)
                            Log.d(TAG, "btn_attent click invoker : "
                                    + String.valueOf(Invoker));
                        HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
                                11, -1, info);
                    }
                });
                
                // The header is clickable only when the item has more entries, matching the
                // visibility of tv_more set above; the message uses arg 14.
                if(info.isHasMore()){
                    ll_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate,
                                    14, -1, info);
                        }
                    });
                } else {
                    // 复用的视图不保留上一条的点击事件
                    ll_type.setOnClickListener(null);
                }
            }
        } catch (Exception e) {
            // Clearing all three listeners keeps a half-bound row from sending messages with the
            // previous item's data.
            e.printStackTrace();
            btn_attent.setOnClickListener(null);
            ll_teacher.setOnClickListener(null);
            ll_type.setOnClickListener(null);
        }
    }
}
