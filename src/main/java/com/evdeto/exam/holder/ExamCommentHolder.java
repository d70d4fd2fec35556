/*
 * Binds a CommentsInfo to a comment row: author avatar and nickname, time, a read-only star rating
 * with its message, the text, and a grid of attached pictures. Each bind builds a new
 * GenListAdapter of ExamCommentPicItem holders and fills it with the comment's image list. Tapping
 * the avatar opens a teacher page or a user detail page, depending on the author's role. Tapping a
 * picture opens ShowBigImageActivity on the whole picture list, starting at the tapped cell.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.info.CommentsInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenRatingBar;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class ExamCommentHolder extends GenViewHolder {
    Context context;
    GenRatingBar grb_level;
    TextView tv_diff_dec;
    TextView tv_content;
    GenGridView ggv_pic;
    LinearLayout ll_diff;
    TextView tv_date;

    public ExamCommentHolder(View convertView, boolean isShowImage, Context con) {
        if (convertView != null) {
            this.context = con;
            imageview = (GenImageCircleView) convertView.findViewById(R.id.gicv_head);
            nameview = (TextView) convertView.findViewById(R.id.tv_name);
            
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            ll_diff = (LinearLayout) convertView.findViewById(R.id.ll_diff);
            grb_level = (GenRatingBar) convertView.findViewById(R.id.grb_level);
            // Indicator mode makes the rating bar display-only, so the stars cannot be changed
            // from the list.
            grb_level.setIsIndicator(true);
            tv_diff_dec = (TextView) convertView.findViewById(R.id.tv_diff_dec);

            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            ggv_pic = (GenGridView) convertView.findViewById(R.id.ggv_pic);
        }
    }

    @Override
    public void setInfo(ImageAble Info, final int position, final Handler Invoker,
            ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            final CommentsInfo info = (CommentsInfo) Info;
            if (info != null) {
                // Both listeners are cleared first because the row view is recycled. If an
                // exception is thrown before they are set again, the previous comment's handlers
                // are not left attached.
                imageview.setOnClickListener(null);
                ggv_pic.setOnItemClickListener(null);
                final UserInfo user = info.getUserInfo();
                nameview.setText(user.getNickName());
                tv_date.setText(info.getTime());
                grb_level.setRating(info.getStar());
                tv_diff_dec.setText(info.getStarMsg());
                tv_content.setText(info.getContent());
                // The text is set either way, but the view is hidden when Validator.isEffective
                // rejects the content.
                tv_content.setVisibility(Validator.isEffective(info.getContent()) ? View.VISIBLE:View.GONE);
                // A fresh adapter per bind means the grid never shows cells from another comment.
                // It is given the same Invoker and Notifyer that this bind received.
                GenListAdapter adapter = new GenListAdapter(LayoutInflater.from(context),
                        Invoker, Notifyer, GenViewHolder.HolderType.ExamCommentPicItem, true,
                        context);
                List<ImageAble> list = info.getImgList();
                adapter.setData(list);
                adapter.setCheckFalseItem(true);
                ggv_pic.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Only null hides the grid; an empty but non-null list keeps it visible.
                ggv_pic.setVisibility(info.getImgList() != null ? View.VISIBLE
                        : View.GONE);
                imageview.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // role 3 opens the teacher page, roles 1 and 2 the user detail page
                        if(UserInfo.Role.Teacher == user.getRole()){
                            Intent intent = new Intent(context, TeacherClassActivity.class);
                            intent.putExtra("turid", user.getUserId());
                            context.startActivity(intent);
                        }else if(UserInfo.Role.Student == info.getUserInfo().getRole()
                            || UserInfo.Role.Parents == info.getUserInfo().getRole()){
                            JumpMananger.getInstance(context).jump2UserDetail(user, 0);
                        }
                        
                       
                    }
                });
                ggv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Reads the image list again at tap time and sets each image's scale type
                        // to Normal before handing the list to the viewer.
                        List<ImageAble> list = info.getImgList();
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setScaleType(Constant.ScaleType.Normal);
                        }
                        Intent intent = new Intent(context,ShowBigImageActivity.class);
                        // The cast requires the list to be an ArrayList. Here position is the grid
                        // cell's index, which shadows the row position: tapping the third picture
                        // sends cur_pos 2.
                        intent.putParcelableArrayListExtra("images", (ArrayList) list);
                        intent.putExtra("cur_pos", position);
                        intent.putExtra("has_save", true);
                        context.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
