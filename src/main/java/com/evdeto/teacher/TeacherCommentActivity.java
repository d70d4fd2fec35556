/*
 * Lets the user rate the teacher of a class and submit the rating. init fills three single-choice
 * grids with six generated scores each, the first one selected. The good, normal and bad buttons
 * act as one radio group, and the anonymity button toggles and saves its state. Commit collects
 * the choices and passes them to putTeacherComment, which posts the request. onSearchFinised shows
 * the outcome and, on code "0", sends UpdateCommentNum and closes.
 */
package com.evdeto.teacher;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenEditText;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments on teachers
 */
public class TeacherCommentActivity extends GenFragmentActivity {

    /** Good */
    Button btn_good;
    /** Normal */
    Button btn_normal;
    /** Bad */
    Button btn_bad;

    /** lesson quality */
    GenGridView ggv_level;
    /** punctuality */
    GenGridView ggv_time;
    /** course content */
    GenGridView ggv_content;

    /** comment content */
    GenEditText get_content;
    /** anonymity */
    Button btn_anonymity;
    /** commit */
    Button btn_commit;


    /** Scores up to */
    private int mMax = 100;
    /** Score a few points difference between the two levels */
    private int mStep;

    /**
     * Class id from the "Clid" extra, sent as clid with the comment.
     */
    private String mClid;


    @Override
    protected int getLayoutResID() {
        return R.layout.teacher_comment_pulish;
    }

    @Override
    protected void getIntentData(Intent intent) {
        mClid = intent.getStringExtra("Clid");
        // Read from stored configuration; together with mMax it sets the six score labels built in
        // init.
        mStep = GenConfigure.getTcOffset(mContext);
    }

    @Override
    protected View findViews() {
        btn_good = (Button) findViewById(R.id.btn_good);
        btn_normal = (Button) findViewById(R.id.btn_normal);
        btn_bad = (Button) findViewById(R.id.btn_bad);

        ggv_level = (GenGridView) findViewById(R.id.ggv_level);
        ggv_level.setInScrollView(true);
        ggv_time = (GenGridView) findViewById(R.id.ggv_time);
        ggv_time.setInScrollView(true);
        ggv_content = (GenGridView) findViewById(R.id.ggv_content);
        ggv_content.setInScrollView(true);

        get_content = (GenEditText) findViewById(R.id.get_content);

        btn_anonymity = (Button) findViewById(R.id.btn_anonymity);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        return null;
    }

    @Override
    protected void setListener() {
        // The three buttons are kept mutually exclusive by hand: each click selects itself and
        // clears the other two, and init preselects good.
        btn_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_good.setSelected(true);
                btn_normal.setSelected(false);
                btn_bad.setSelected(false);
            }
        });
        btn_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_good.setSelected(false);
                btn_normal.setSelected(true);
                btn_bad.setSelected(false);
            }
        });
        btn_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_good.setSelected(false);
                btn_normal.setSelected(false);
                btn_bad.setSelected(true);
            }
        });

        // Single choice: the tapped item's sel flag is set and all others cleared, then the grid
        // redraws. The flags live on the CategoryInfo objects, which commit reads through
        // getSelectedId.
        ggv_level.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<?> list = mAdapterLevel.getData();
                CategoryInfo cate;
                for (int i = 0; i < list.size(); i++) {
                    cate = (CategoryInfo) list.get(i);
                    cate.setSel((position == i) ? true : false);
                }
                mAdapterLevel.notifyDataSetChanged();
            }
        });
        ggv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<?> list = mAdapterTime.getData();
                CategoryInfo cate;
                for (int i = 0; i < list.size(); i++) {
                    cate = (CategoryInfo) list.get(i);
                    cate.setSel((position == i) ? true : false);
                }
                mAdapterTime.notifyDataSetChanged();
            }
        });
        ggv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<?> list = mAdapterContent.getData();
                CategoryInfo cate;
                for (int i = 0; i < list.size(); i++) {
                    cate = (CategoryInfo) list.get(i);
                    cate.setSel((position == i) ? true : false);
                }
                mAdapterContent.notifyDataSetChanged();
            }
        });

        btn_anonymity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is saved to configuration, and init restores it the next time the
                // screen opens.
                boolean isSelect = !btn_anonymity.isSelected();
                btn_anonymity.setSelected(isSelect);
                GenConfigure.setIsAnonymityCommit(mContext, isSelect);
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the radio group to the isgood code: good 1, normal 2, bad 3; 1 stays when
                // neither normal nor bad is selected.
                int isGood = 1;
                if (btn_normal.isSelected()) {
                    isGood = 2;
                } else if (btn_bad.isSelected()) {
                    isGood = 3;
                }
                Map<String, String> map = new HashMap<String, String>();
                // Each score is taken from its grid's item list via CategoryInfo.getSelectedId,
                // under the tscore, oscore and cscore keys.
                map.put("tscore", CategoryInfo.getSelectedId(mAdapterLevel.getData()));
                map.put("oscore", CategoryInfo.getSelectedId(mAdapterTime.getData()));
                map.put("cscore", CategoryInfo.getSelectedId(mAdapterContent.getData()));
                String content = get_content.getText().toString();
                // Sent as 1 when the anonymity button is selected, else 0.
                int anonymous = btn_anonymity.isSelected() ? 1 : 0;
                putTeacherComment(mClid, isGood, map, content, anonymous);
            }
        });
    }

    /**
     * Grid adapters created in init; the grid click listeners and commit read them at click time.
     */
    GenListAdapter mAdapterLevel;
    GenListAdapter mAdapterTime;
    GenListAdapter mAdapterContent;

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.comment_4_teacher));
        // Defaults: good is preselected and anonymity is restored from the saved setting.
        btn_good.setSelected(true);
        btn_anonymity.setSelected(GenConfigure.getIsAnonymityCommit(mContext));

        mAdapterLevel = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.CommentSelectedItem, false, mContext);
        mAdapterTime = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.CommentSelectedItem, false, mContext);
        mAdapterContent = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.CommentSelectedItem, false, mContext);

        List<CategoryInfo> list;
        CategoryInfo cate;
        // Builds three separate lists so a choice in one grid leaves the others alone. Each holds
        // six items whose id is the index "0" to "5" and whose label is mMax - mStep * j. Example:
        // with mStep 10 the labels read 100, 90, 80, 70, 60, 50.
        for (int i = 0; i < 3; i++) {
            list = new ArrayList<CategoryInfo>();
            for (int j = 0; j < 6; j++) {
                cate = new CategoryInfo();
                cate.setId(j + "");
                cate.setName((mMax - mStep * j) + "");
                // The first item starts selected and each tap keeps exactly one selected, so every
                // grid has a choice at commit.
                cate.setSel((j == 0) ? true : false);
                list.add(cate);
            }
            if (i == 0) {
                mAdapterLevel.setData(list);
            } else if (i == 1) {
                mAdapterTime.setData(list);
            } else {
                mAdapterContent.setData(list);
            }
        }
        ggv_level.setAdapter(mAdapterLevel);
        ggv_time.setAdapter(mAdapterTime);
        ggv_content.setAdapter(mAdapterContent);
        mAdapterLevel.notifyDataSetChanged();
        mAdapterTime.notifyDataSetChanged();
        mAdapterContent.notifyDataSetChanged();
    }

    @Override
    protected void onSearchFinised(int what, int arg2, Object result) {
        // 1101 is the tag putTeacherComment puts in its MapKey; the result is shown for any code,
        // but only "0" updates the comment count and closes.
        if (1101 == what) {
            final BaseInfo infoBase = (BaseInfo) result;
            HardWare.ToastShortAndJump(mContext, infoBase);
            if ("0".equals(infoBase.getErrCode())) {
                HardWare.getInstance(mContext).sendMessage(MessageConstant.UpdateCommentNum);
                finish();
            }
        }
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }

    /**
     * Comments on teachers
     * @param isgood 1/2/3
     * @param plist tscore:教学评分,oscore:准时评分,cscore:课程评分
     * @param content Evaluation of content
     * @param anonymous 0(否)/1（是）
     */
    private void putTeacherComment(String clid, int isgood, Map plist, String content, int anonymous) {
        if (GenConstant.DEBUG)
            Log.d(TAG, "putTeacherComment start");
        MapCache mapArgs = new MapCache();
        // The MapKey joins mKey with 1101, the value onSearchFinised tests; the reply comes back
        // through mHandler.
        mapArgs.put("MapKey", mKey + "@" + String.valueOf(1101));
        mapArgs.put("DataType", Constant.DataType.PutTeacherComment);
        mapArgs.put("clid", clid);
        mapArgs.put("isgood", isgood);
        mapArgs.put("content", content);
        mapArgs.put("anonymous", anonymous);
        // The score map is sent as given under plist, next to the other fields.
        mapArgs.put("plist", plist);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

}
