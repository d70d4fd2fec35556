/*
 * Binds a class row that carries a delete reason, drawn from a TutorshipIndexInfo and the
 * TeacherClassInfo it holds. setInfo fills the name, image, date, one-to-one message, income,
 * knowledge and detail pairs, and the delete reason. It also wires two taps, both keyed by the
 * class id: the status count opens a student list, and the income opens an income detail list.
 * When an optional text is absent, its view is cleared or hidden, so a recycled row shows nothing
 * left over from an earlier item. The history block is always hidden for this row type.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.ClassTimeInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.user.teacher.MyIncomeDetailListActivity;
import com.evdeto.user.teacher.PaperStudentListActivity;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;

public class DeletedClassHolder extends GenViewHolder {
    Context context;
    private GenImageView giv_class;
    private TextView tv_class_name;
    private TextView tv_statue;
    private TextView tv_date;
    private TextView tv_income;
    private LinearLayout lL_delete_reason;
    private TextView tv_delete_reason;
    
    private LinearLayout ll_history;
    private Button btn_1, btn_2;
    private TextView tv_knowledge_key, tv_knowledge_value;
    private TextView tv_detail_key, tv_detail_value;
    private TextView tv_oto_msg;

    public DeletedClassHolder(View convertView, boolean isShowImage, Context con) {
        if (null != convertView) {
            context = con;
            giv_class = (GenImageView) convertView.findViewById(R.id.giv_class);
            tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
            tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            lL_delete_reason = (LinearLayout) convertView.findViewById(R.id.lL_delete_reason);
            tv_delete_reason = (TextView) convertView.findViewById(R.id.tv_delete_reason);
            ll_history = (LinearLayout) convertView.findViewById(R.id.ll_history);
            btn_1 = (Button) convertView.findViewById(R.id.btn_1);
            btn_2 = (Button) convertView.findViewById(R.id.btn_2);
            tv_knowledge_key = (TextView) convertView.findViewById(R.id.tv_knowledge_key);
            tv_knowledge_value = (TextView) convertView.findViewById(R.id.tv_knowledge_val);
            tv_detail_key = (TextView) convertView.findViewById(R.id.tv_detail_key);
            tv_detail_value = (TextView) convertView.findViewById(R.id.tv_detail_value);
            tv_oto_msg = (TextView) convertView.findViewById(R.id.tv_oto_msg);
        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer,
            boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            // Both info and techerinfo are final so the click listeners below can read them; each
            // tap uses the values of the item that was bound when the listener was set.
            final TutorshipIndexInfo info = (TutorshipIndexInfo) Info;
            if (null != info) {
                final TeacherClassInfo techerinfo = info.getTeacherClassInfo();
                tv_class_name.setText(techerinfo.getGroup());
                // The class image is loaded through the notifier on the invoker handler, with the
                // given drawable passed as the default image.
                Notifyer.loadShowImage(Invoker, techerinfo, giv_class, R.drawable.bg_huanchongtu);
                // The count is shown only when Validator.isEffective accepts it; otherwise the
                // view is set to GONE, which removes it from the layout instead of leaving a blank
                // space.
                if (Validator.isEffective(info.getCount())) {
                    tv_statue.setText(info.getCount());
                    tv_statue.setVisibility(View.VISIBLE);
                } else {
                    tv_statue.setVisibility(View.GONE);
                }
                // The listener is set even when the count is hidden, but a GONE view receives no
                // taps, so it only fires when a count is showing.
                tv_statue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PaperStudentListActivity.class);
                        intent.putExtra("clid", techerinfo.getId());
                        intent.putExtra("title", context.getString(R.string.attend_lesson_list));
                        // The datatype extra is passed to PaperStudentListActivity as a fixed
                        // number.
                        intent.putExtra("datatype", 1207);
                        context.startActivity(intent);
                    }
                });
                // With no time info, the date is set to an empty string so a reused row does not
                // show an earlier date.
                ClassTimeInfo time = techerinfo.getTimeInfo();
                if (null != time) {
                    tv_date.setText(time.getShow());
                } else {
                    tv_date.setText("");
                }
                if (Validator.isEffective(techerinfo.getOtomsg())) {
                    tv_oto_msg.setText(techerinfo.getOtomsg());
                } else {
                    tv_oto_msg.setText("");
                }
                // The same income text is sent again as totalincome, so the detail screen gets the
                // value this row shows.
                tv_income.setText(info.getIncome());
                tv_income.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyIncomeDetailListActivity.class);
                        intent.putExtra("clid", techerinfo.getId());
                        intent.putExtra("totalincome", info.getIncome());
                        context.startActivity(intent);
                    }
                });

                // knowledge point
                CategoryInfo topic = techerinfo.getKnowledge();
                // A knowledge pair is shown as a key and a value: a name "Unit" with value
                // "Fractions" gives "Unit : " and "Fractions". With no knowledge, both texts are
                // cleared.
                if (null != topic) {
                    tv_knowledge_key.setText(topic.getName() + " : ");
                    tv_knowledge_value.setText(topic.getValue());
                } else {
                    tv_knowledge_key.setText("");
                    tv_knowledge_value.setText("");
                }

                // small topic
                CategoryInfo detail = techerinfo.getDetail();
                // Uses the same layout as the knowledge pair, and a missing detail clears both
                // texts.
                if (null != detail) {
                    tv_detail_key.setText(detail.getName() + " : ");
                    tv_detail_value.setText(detail.getValue());
                } else {
                    tv_detail_key.setText("");
                    tv_detail_value.setText("");
                }
                // Hidden on every bind, so the history block never shows in this holder.
                ll_history.setVisibility(View.GONE);
                // The delete reason block appears only when isEffective accepts the reason and is
                // hidden otherwise.
                if (Validator.isEffective(info.getDelReason())) {
                    lL_delete_reason.setVisibility(View.VISIBLE);
                    tv_delete_reason.setText(info.getDelReason());
                } else {
                    lL_delete_reason.setVisibility(View.GONE);
                }
               
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
