/*
 * Binds a training section row whose TrainingInfo type selects one of two layouts. Type "1" shows
 * a paper section with a header, a subscribe button, a more link and a horizontal list of papers;
 * type "2" shows an upload entry with a disclaimer. The constructor sizes the subscribe and more
 * areas as fractions of the screen width, with the subscribe width depending on the holder type.
 * setInfo later uses the same type to pick the subscribed text. Header, more and subscribe clicks
 * go to the Invoker handler as ListItemOperate messages, while list item and upload clicks start
 * activities directly.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.ExamCoverActivity;
import com.evdeto.exam.ExamUploadActivity;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.TrainingInfo;
import com.zenvitor.library.commom.component.GenLoginInfomationDialog;
import com.zenvitor.library.commom.view.GenHorizontalScrollListView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

import java.util.List;

public class PaperItemHolder extends GenViewHolder {
    // 试卷操作
    LinearLayout ll_upload_paper;
    GenImageView giv_disclaimer;
    private TextView tv_upload_paper;
    private TextView tv_disclaimer;
    // 试卷详情
    LinearLayout ll_paper;
    LinearLayout lL_paper_item;
    LinearLayout lL_more;
    TextView tv_paper_type;
    TextView tv_paper_time;
    TextView tv_subscribe;
    private LinearLayout lL_subscribe;
    private GenImageView giv_add;
    // 试卷列表
    GenHorizontalScrollListView ghslv_paper_list;
    Context context;
    /**
     * Holder type passed at construction. A value of 200 selects the narrower subscribe width and
     * the already_subscribed text; any other value selects the wider width and the
     * cancel_subscribe text.
     */
    int holderType;

    public PaperItemHolder(View convertView, boolean isShowImage, Context con, int type) {
        if (convertView != null) {
            context = con;
            // 上传操作
            ll_upload_paper = (LinearLayout) convertView.findViewById(R.id.ll_upload_paper);
            tv_upload_paper = (TextView) convertView.findViewById(R.id.tv_upload_paper);
            giv_disclaimer = (GenImageView) convertView.findViewById(R.id.giv_disclaimer);

            // Scales the disclaimer image with 0.21875, which equals 70/320, the same fraction
            // used for the paper width below.
            HardWare.setViewLayoutParams(giv_disclaimer, 0.21875, 1.0);

            tv_disclaimer = (TextView) convertView.findViewById(R.id.tv_disclaimer);

            // 试卷详情
            ll_paper = (LinearLayout) convertView.findViewById(R.id.ll_paper);
            lL_paper_item = (LinearLayout) convertView.findViewById(R.id.lL_paper_item);
            lL_more = (LinearLayout) convertView.findViewById(R.id.lL_more);
            tv_paper_type = (TextView) convertView.findViewById(R.id.tv_paper_type);
            tv_paper_time = (TextView) convertView.findViewById(R.id.tv_paper_time);
            tv_subscribe = (TextView) convertView.findViewById(R.id.tv_subscribe);
            // On device models whose name contains either spelling of this model, the subscribe
            // and more labels are fixed at 14sp.
            if (android.os.Build.MODEL.contains("ZTE U817") || android.os.Build.MODEL.contains("ZTEU817")) {
                tv_subscribe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                ((TextView) convertView.findViewById(R.id.tv_more)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            }
            lL_subscribe = (LinearLayout) convertView.findViewById(R.id.lL_subscribe);
            giv_add = (GenImageView) convertView.findViewById(R.id.giv_add);
            ghslv_paper_list = (GenHorizontalScrollListView) convertView.findViewById(R.id.ghslv_paper_list);

            // Holds the screen width from HardWare, which is the base for both widths below.
            int maxPaddingLeft = HardWare.getScreenWidth(context);
            // 宽度占屏宽的 70/320
            final double paper_percent = (double) 70 / 320;
            // 宽度占屏宽的 85/320
            final double model_percent = (double) 85 / 320;

            // The cast truncates. On a 720px-wide screen, 720 × 70/320 = 157.5 gives 157 and 720 ×
            // 85/320 = 191.25 gives 191. The more area always takes the first value, whatever the
            // holder type.
            int subWidth = (int) ((double) maxPaddingLeft * paper_percent);
            int subWidth2 = (int) ((double) maxPaddingLeft * model_percent);
            // “订阅”所占宽度
            if (200 == type) {
                lL_subscribe.getLayoutParams().width = subWidth;
            } else {
                lL_subscribe.getLayoutParams().width = subWidth2;
            }
            // “更多”所占宽度
            lL_more.getLayoutParams().width = subWidth;

            holderType = type;
        }
    }

    @Override
    public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
        super.setInfo(Info, position, Invoker, Notifyer, showImg);
        try {
            final TrainingInfo info = (TrainingInfo) Info;
            if (info != null) {
                // Types other than "1" and "2" change nothing, leaving both sections as the
                // previous binding left them.
                if ("1".equals(info.getType())) {
                    ll_paper.setVisibility(View.VISIBLE);
                    ll_upload_paper.setVisibility(View.GONE);

                    // Listeners are removed before rebinding, so that if a later step throws, the
                    // reused row does not keep handlers pointing at the previous item.
                    lL_more.setOnClickListener(null);
                    lL_subscribe.setOnClickListener(null);
                    ghslv_paper_list.setOnClickListener(null);

                    tv_paper_type.setText(info.getName());
                    tv_paper_time.setText(info.getIntro());

                    final List<PaperInfo> paperlist = info.getPaperlist();
                    // 试卷列表
                    if (paperlist != null && paperlist.size() > 0) {
                        // A new adapter using the PaperHListItem holder type is built on every
                        // bind, so the nested list shows the current item's papers.
                        GenListAdapter classAdapter = new GenListAdapter(LayoutInflater.from(context), Invoker, Notifyer, GenViewHolder.HolderType.PaperHListItem, true, context);
                        classAdapter.setData(paperlist);
                        ghslv_paper_list.setAdapter(classAdapter);
                        ghslv_paper_list.setVisibility(View.VISIBLE);
                    } else {
                        ghslv_paper_list.setVisibility(View.GONE);
                    }

                    // Subscribed rows get color_7 text, a hidden add icon and the shape_re_r5_cts7
                    // background. Unsubscribed rows switch back to the tx_c1_c11 color state list,
                    // show the add icon and use bg_r5_cts1_c1_c4, so every bind resets all four
                    // properties.
                    if (info.isSubscribe()) {
                        if (200 == holderType) {
                            tv_subscribe.setText(HardWare.getString(context, R.string.already_subscribed));
                        } else {
                            tv_subscribe.setText(HardWare.getString(context, R.string.cancel_subscribe));
                        }
                        tv_subscribe.setTextColor(context.getResources().getColor(R.color.color_7));
                        giv_add.setVisibility(View.GONE);
                        lL_subscribe.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_re_r5_cts7));
                    } else {
                        tv_subscribe.setText(HardWare.getString(context, R.string.to_subscribe));
                        tv_subscribe.setTextColor(context.getResources().getColorStateList(R.color.tx_c1_c11));
                        giv_add.setVisibility(View.VISIBLE);
                        lL_subscribe.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_r5_cts1_c1_c4));
                    }

                    // The header and the more area send the same message with argument 2, and the
                    // subscribe area sends argument 1. All three pass -1 and the bound item.
                    lL_paper_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 2, -1, info);
                        }
                    });

                    lL_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 2, -1, info);

                        }
                    });
                    lL_subscribe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 1, -1, info);
                        }
                    });

                    // The position here belongs to the nested list and indexes the paperlist
                    // captured for this binding. Before the cover opens, a NotifyDataSetChanged
                    // message with 2304 and 0 is sent through the HardWare instance.
                    ghslv_paper_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            HardWare.getInstance(context).sendMessage(MessageConstant.NotifyDataSetChanged, 2304, 0, null);
                            PaperInfo paperinfo = paperlist.get(position);
                            Intent intent = new Intent(context, ExamCoverActivity.class);
                            // ExamCoverActivity receives the chosen paper's ppid under the "ppid"
                            // key.
                            intent.putExtra("ppid", paperinfo.getPpid());
                            context.startActivity(intent);
                        }

                    });
                } else if ("2".equals(info.getType())) {
                    ll_paper.setVisibility(View.GONE);
                    ll_upload_paper.setVisibility(View.VISIBLE);
                    tv_upload_paper.setText(info.getName());
                    tv_disclaimer.setText(info.getIntro());
                    // Only the upload text is clickable here. Login state is read at tap time, so
                    // logging in after binding takes effect without a rebind.
                    tv_upload_paper.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 已登录
                            if (GenConfigure.getIsLogined(context)) {
                                Intent intent = new Intent(context, ExamUploadActivity.class);
                                context.startActivity(intent);
                            }
                            // 未登录
                            else {
                                // The dialog is shown first and then configured: the top line is
                                // hidden, the commit-paper item is shown and the title is set to
                                // the row's name.
                                GenLoginInfomationDialog dialog = new GenLoginInfomationDialog(context, null);
                                dialog.show();
                                dialog.hideTopLine();
                                dialog.showCommitPaperItem();
                                dialog.setTitleStr(info.getName());
                            }

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
