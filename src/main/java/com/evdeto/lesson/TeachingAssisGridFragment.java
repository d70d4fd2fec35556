/*
 * Shows and edits one lesson's teaching materials: three image grids (teaching photos, handouts
 * and teaching-platform courseware) and three status rows for the class exam, homework and
 * recommended material. getAssisList posts an asynchronous request to the application handler with
 * this fragment's handler as callback. The reply reaches onSearchFinised, which fills the three
 * adapters and sets each row to "added" or "not entered". Photos picked in the embedded picture
 * fragment go out one addRes call each and are counted back before a single reload. Deletes come
 * from the adapters through onOtherCallback. Child screens return through onActivityResult, which
 * updates labels, tells the OnTeachingAssisChangedListener and reloads the grids.
 */
package com.evdeto.lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.artifex.mupdfdemo.ExamPaperActivity;
import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.datacenter.AssisSheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.info.LessonInfo.LessonStatue;
import com.evdeto.lesson.listener.OnGetBottomHeightCallback;
import com.evdeto.lesson.listener.OnPreFetchLessonCallback;
import com.evdeto.user.info.SetSingleSubjectInfo;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.SetExamDetailActivity;
import com.evdeto.user.teacher.info.AssisSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenAddPictureFragment;
import com.zenvitor.library.commom.component.GenFragment;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageTextViewHor;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class TeachingAssisGridFragment extends GenFragment implements OnGetBottomHeightCallback
                                                    , OnPreFetchLessonCallback {
    private final static String MYTAG = "TeachingAssisGridFragment";
    PullToRefreshScrollView ptrsv_scrollview;
    TextView tv_date, tv_class_teacher, tv_topic, tv_intro;
    GenGridView ggv_pic; // 教学照片
    GenGridView ggv_handout; // 板书
    GenGridView ggv_pc; // 教学平台课件
    GenImageTextViewHor gitvh_load_pic; // 添加教学照片
    GenImageTextViewHor gitvh_load_handout; // 向黑板传输板书
    GenImageTextViewHor gitvh_load_pc; // 添加教学平台课件

    /**
     * Status and edit rows. The exam row's displayed text also acts as state: its click handler
     * compares the text with has_added to choose between viewing the paper and setting one up.
     */
    GenCellSimpleView gcsv_edit_pic, gcsv_exam, gcsv_homework, gcsv_intro_material, gcsv_edit_handout
                                                                                            , gcsv_edit_pc;
    FrameLayout fl_addpic;

    /**
     * Each adapter backs one grid. getListData exposes their current data by AssisResType.
     */
    GenListAdapter mHandoutAdapter, mPicAdapter, mPcAdapter;
    /**
     * Picture picker added into fl_addpic by findViews. Its finished callback feeds addRes.
     */
    GenAddPictureFragment mAddpicFragment;

    Intent mIntent = new Intent();

    /**
     * Lesson id. It first comes from the "Clid" argument and is replaced by the lesson's id
     * whenever onPreFetcheLesson gets a non-null lesson. A non-effective id hides the header and
     * title bar and skips the first list load.
     */
    private String mClid;
    /**
     * When true, the header and title bar are hidden and the adapters get the alternate holder
     * type, the same as when there is no lesson id.
     */
    boolean mNotInLesson;
    /**
     * Only onPreFetcheLesson sets this. While it is null, initTop fills nothing, the homework and
     * material editors open with CanEdit true, and UpdataUI case 3 is ignored.
     */
    LessonInfo mLesson; // 课次信息
    /**
     * Filled from the "subjectlist" extra of a successful AddLessonExam result. A non-empty list
     * forces the exam row to has_added in both init and onSearchFinised.
     */
    private List<SetSingleSubjectInfo> mListSubjects;
    
    /**
     * Returned by closeDialog. It is set false when a photo upload starts, so upload replies alone
     * don't close the dialog, and set true when a list or delete result arrives.
     */
    private boolean mColseDialog = false;
    
    /**
     * Batch upload counters. totalNum comes from the picker, and every AddRes reply, successful or
     * not, increments currentUploadIndex. Example: picking 3 photos gives replies counted 1, 2, 3.
     * At 3 the index equals the total, is reset to 0, and one list reload is sent.
     */
    private int uploadImageTotalNum = 0;
    private int currentUploadIndex = 0;
    
    private OnTeachingAssisChangedListener mTeachingAssisListener;

    /**
     * Sent as the "Type" extra to UtilBlackboardActivity: HomeWord from the homework row, AssisRes
     * from the recommended-material row.
     */
    public interface AssisType{
        int HomeWord = 1;
        int AssisRes = 2;
    }

    /**
     * Picks the grid in getListData and is the "type" extra for ResourceSortListActivity. addRes
     * is only ever called with Image here.
     */
    public interface AssisResType{
        int Image = 1;
        int Handout = 2;
        int PC = 3;
    }

    @Override
    public void onPreFetcheLesson(LessonInfo lesson) {
        if(GenConstant.DEBUG){
            Log.d(MYTAG, "TeachingAssisGridFragment onPreFetcheLesson : " + lesson);
        }
        mLesson = lesson;
        if(mLesson!=null){
            mClid = mLesson.getId();
        }
        
        initTop();
    }

    @Override
    protected void getIntentData() {
        // Both values are read from the fragment arguments, so the fragment must be created with
        // an arguments Bundle. A missing "NotInLesson" key reads as false.
        mClid = getArguments().getString("Clid");
        mNotInLesson = getArguments().getBoolean("NotInLesson");
    }

    @Override
    protected View findViews(LayoutInflater inflater) {
        View topView = inflater.inflate(R.layout.user_center_classedit_assist, null);

        ptrsv_scrollview = (PullToRefreshScrollView) topView.findViewById(R.id.scrollview);
        // Only pulling down from the top starts a refresh. The listener in setListener reloads the
        // list, and onSearchFinised ends the refresh state.
        ptrsv_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        tv_date = (TextView) topView.findViewById(R.id.tv_date);
        tv_class_teacher = (TextView) topView.findViewById(R.id.tv_class_teacher);
        tv_topic = (TextView) topView.findViewById(R.id.tv_topic);
        // One of two holder types is given to all three adapters. The second is used under the
        // same condition that hides the header: no effective lesson id, or outside a lesson.
        int holderType = 63;
        if(!Validator.isEffective(mClid) || mNotInLesson){
            holderType = 86;
        }
        tv_intro = (TextView) topView.findViewById(R.id.tv_intro);
        gcsv_edit_pc = (GenCellSimpleView) topView.findViewById(R.id.gcsv_pc);
        gcsv_edit_pc.setTextValueColor(mContext.getResources().getColorStateList(R.color.tx_c16_c16_c5));
        gcsv_edit_pc.setArrayImageResource(R.drawable.btn_array_right);
        gitvh_load_pc = (GenImageTextViewHor) topView.findViewById(R.id.gitvh_add_pc);
        ggv_pc = (GenGridView) topView.findViewById(R.id.ggv_pc);
        // The three grids are set up the same way: an edit row with the same text colour and
        // arrow, an add button, and an adapter built from the same inflater, handler, image
        // notifier and holder type.
        mPcAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, holderType,
                true, mContext);
        mPcAdapter.setCheckFalseItem(true);
        ggv_pc.setAdapter(mPcAdapter);
        
        gcsv_edit_handout = (GenCellSimpleView) topView.findViewById(R.id.gcsv_handout);
        gcsv_edit_handout.setTextValueColor(mContext.getResources().getColorStateList(R.color.tx_c16_c16_c5));
        gcsv_edit_handout.setArrayImageResource(R.drawable.btn_array_right);
        gitvh_load_handout = (GenImageTextViewHor) topView.findViewById(R.id.gitvh_add_handout);
        ggv_handout = (GenGridView) topView.findViewById(R.id.ggv_handout);
        mHandoutAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, holderType,
                true, mContext);
        mHandoutAdapter.setCheckFalseItem(true);
        ggv_handout.setAdapter(mHandoutAdapter);
        
        gcsv_edit_pic = (GenCellSimpleView) topView.findViewById(R.id.gcsv_pic);
        gcsv_edit_pic.setTextValueColor(mContext.getResources().getColorStateList(R.color.tx_c16_c16_c5));
        gcsv_edit_pic.setArrayImageResource(R.drawable.btn_array_right);
        gitvh_load_pic = (GenImageTextViewHor) topView.findViewById(R.id.gitvh_add_pic);
        ggv_pic = (GenGridView) topView.findViewById(R.id.ggv_pic);
        mPicAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, holderType,
                true, mContext);
        mPicAdapter.setCheckFalseItem(true);
        ggv_pic.setAdapter(mPicAdapter);

        // The host must be a GenFragmentActivity for this cast. commit throws if the activity
        // state is already saved. The catch only prints the error, so mAddpicFragment still exists
        // and keeps its callback but may not be attached.
        FragmentTransaction transation = ((GenFragmentActivity) mContext).getSupportFragmentManager()
                .beginTransaction();
        mAddpicFragment = new GenAddPictureFragment();
        Bundle bun = new Bundle();
        bun.putInt("MaxImgWidth", 896);
        mAddpicFragment.setArguments(bun);
        transation.add(R.id.fl_addpic, mAddpicFragment);
        try {
            transation.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        gcsv_exam = (GenCellSimpleView) topView.findViewById(R.id.gcsv_exam);
        gcsv_homework = (GenCellSimpleView) topView.findViewById(R.id.gcsv_homework);
        gcsv_intro_material = (GenCellSimpleView) topView.findViewById(R.id.gcsv_intro_material);
        
        // Same condition as holderType above and the title-bar check in init: without a lesson id,
        // or outside a lesson, the lesson header section is removed from layout.
        if(!Validator.isEffective(mClid) || mNotInLesson){
            topView.findViewById(R.id.lay_top).setVisibility(View.GONE);
        }
        return topView;
    }

    @Override
    protected void setListener() {
        // The host must be a LessonViewPagerActivity. The right title button moves its pager to
        // page 1.
        tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((LessonViewPagerActivity) mContext).slideTo(1);
            }
        });
        ptrsv_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reloads using the current mClid. onSearchFinised calls onRefreshComplete even
                // when no data was parsed.
                getAssisList(mClid);
            }
        });
        // Opens the sort list for courseware with ispcres true. A RESULT_OK under AddLessonPc
        // makes onActivityResult notify the listener and reload.
        gcsv_edit_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ResourceSortListActivity.class);
                intent.putExtra("clid", mClid);
                intent.putExtra("title", getString(R.string.lession_pc));
                intent.putExtra("type", AssisResType.PC);
                intent.putExtra("ispcres", true);
                startActivityForResult(intent, Constant.CommonIntent.AddLessonPc);
            }
        });
        
        // Adding courseware uses the same AddLessonPc request code as sorting, so both results go
        // through the same reload path.
        gitvh_load_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PcListActivity.class);
                intent.putExtra("Clid", mClid);
                startActivityForResult(intent, Constant.CommonIntent.AddLessonPc);
            }
        });
        
        // Tapping courseware opens a one-item image viewer. The ImageAble carries both the remote
        // URL and the local file path of the tapped item.
        ggv_pc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                CategoryInfo cate = (CategoryInfo) mPcAdapter.getItem(position);
                List<ImageAble> list = new ArrayList<ImageAble>();
                ImageAble image = new ImageAble();
                image.setImageUrl(cate.getImageUrl(), 2001, true);
                image.setLocalImagePath(cate.getImageFilePath(), 2001, true);
                list.add(image);
                Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList) list);
                startActivity(intent);
            }
        });
        
        // Handout sorting works like the courseware row but with ispcres false and request code
        // AddLessonHandout.
        gcsv_edit_handout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ResourceSortListActivity.class);
                intent.putExtra("clid", mClid);
                intent.putExtra("title", getString(R.string.lession_handout));
                intent.putExtra("type", AssisResType.Handout);
                intent.putExtra("ispcres", false);
                startActivityForResult(intent, Constant.CommonIntent.AddLessonHandout);
            }
        });
        
        gitvh_load_handout.setOnClickListener(new View.OnClickListener() { // 向黑板传输板书

            @Override
            public void onClick(View v) {
                // Sends the lesson id only; the editor opened from a grid item also gets Position
                // and the item itself.
                Intent intent = new Intent(mContext, HandoutBlackboardActivity.class);
                intent.putExtra("Clid", mClid);
                startActivityForResult(intent, Constant.CommonIntent.AddLessonHandout);
            }
        });

        // Reopens the blackboard editor on an existing handout, passing its grid position and the
        // CategoryInfo. The result shares AddLessonHandout with adding and sorting.
        ggv_handout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryInfo cate = (CategoryInfo) mHandoutAdapter.getItem(position);
                Intent intent = new Intent(mContext, HandoutBlackboardActivity.class);
                intent.putExtra("Clid", mClid);
                intent.putExtra("Position", position);
                intent.putExtra("Handout", cate);
                startActivityForResult(intent, Constant.CommonIntent.AddLessonHandout);
            }
        });
        
        gcsv_edit_pic.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ResourceSortListActivity.class);
                intent.putExtra("clid", mClid);
                intent.putExtra("title", getString(R.string.lession_picture));
                intent.putExtra("type", AssisResType.Image);
                intent.putExtra("ispcres", false);
                startActivityForResult(intent, Constant.CommonIntent.AddLessonPic);
            }
        });
        
        gitvh_load_pic.setOnClickListener(new View.OnClickListener() { // 添加教学照片

            @Override
            public void onClick(View v) {
                // Only opens the picker's dialog. Chosen images come back one at a time through
                // the callback registered below.
                mAddpicFragment.showSelecetedDialog();
            }
        });
        // Called once per chosen image. It records the batch size, stops closeDialog from closing
        // on upload replies, and sends the image. It returns true whether or not the image was
        // null.
        mAddpicFragment.setOnAddpicCallback(new GenAbstractAddPictureFragment.OnAddPictureFinished() {

            @Override
            public boolean onAddPicture(ImageAble img, int totalNum) {
                if (img != null) {
                    uploadImageTotalNum = totalNum;
                    mColseDialog = false;
                    addRes(mClid, AssisResType.Image, img);
                }
                return true;
            }
        });
        // Same one-image viewer as the courseware grid, built from the tapped photo.
        ggv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 查看大图

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryInfo cate = (CategoryInfo) mPicAdapter.getItem(position);
                List<ImageAble> list = new ArrayList<ImageAble>();
                ImageAble image = new ImageAble();
                image.setImageUrl(cate.getImageUrl(), 2001, true);
                image.setLocalImagePath(cate.getImageFilePath(), 2001, true);
                list.add(image);
                Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList) list);
                startActivity(intent);
            }
        });

        gcsv_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the action. When it shows has_added, the exam paper opens for
                // viewing. Otherwise the teacher is sent to set questions, and the result comes
                // back as AddLessonExam.
                if (HardWare.getString(mContext, R.string.has_added).equals(gcsv_exam.getTextValue())) {
                    Intent intent = new Intent(mContext, ExamPaperActivity.class);
                    intent.putExtra("ExamType", 2);
                    intent.putExtra("jurid", GenConfigure.getUserId(mContext));
                    intent.putExtra("isteacher", true);
                    intent.putExtra("clid", mClid);
                    // Uses the knowledge name as the title only when every link (lesson, class,
                    // knowledge, non-empty name) is present. Otherwise it falls back to the
                    // generic lesson-exam string.
                    if (mLesson != null && mLesson.getTclass() != null
                            && mLesson.getTclass().getKnowledge() != null
                            && Validator.isEffective(mLesson.getTclass().getKnowledge().getName())) {
                        intent.putExtra("title", mLesson.getTclass().getKnowledge().getName());
                    } else {
                        intent.putExtra("title", HardWare.getString(mContext, R.string.lesson_exam));
                    }
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, SetExamDetailActivity.class);
                    intent.putExtra("title", HardWare.getString(mContext, R.string.i_want_set_class_question));
                    intent.putExtra("clid", mClid);
                    intent.putExtra("num", 5);
                    intent.putExtra("cache", true);
                    intent.putExtra("tip", HardWare.getString(mContext, R.string.set_class_alert));
                    startActivityForResult(intent, Constant.CommonIntent.AddLessonExam);
                }
            }
        });
        gcsv_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CanEdit is true when no lesson is known. With a lesson it is true only while the
                // lesson status is CanStart.
                Intent intent = new Intent(mContext, UtilBlackboardActivity.class);
                intent.putExtra("Jurid", GenConfigure.getUserId(mContext));
                intent.putExtra("Type", AssisType.HomeWord);
                intent.putExtra("Clid", mClid);
                if (mLesson == null) {
                    intent.putExtra("CanEdit", true);
                } else {
                    if(GenConstant.DEBUG){
                        Log.d(MYTAG, "LiveStatus : " + mLesson.getTclass().getLivestatus());
                    }
                    if (LessonStatue.CanStart != mLesson.getLessonStatue()) {
                        intent.putExtra("CanEdit", false);
                    } else {
                        intent.putExtra("CanEdit", true);
                    }
                }
                startActivityForResult(intent, Constant.CommonIntent.AddLessonHomeWork);
            }
        });
        // Same editing rule as homework, but with Type AssisRes and request code AddLessonAssis.
        gcsv_intro_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UtilBlackboardActivity.class);
                intent.putExtra("Jurid", GenConfigure.getUserId(mContext));
                intent.putExtra("Type", AssisType.AssisRes);
                intent.putExtra("Clid", mClid);
                if (mLesson == null) {
                    intent.putExtra("CanEdit", true);
                } else {
                    if(GenConstant.DEBUG){
                        Log.d(MYTAG, "LiveStatus : " + mLesson.getTclass().getLivestatus());
                    }
                    if (LessonStatue.CanStart != mLesson.getLessonStatue()) { // 不在直播中
                        intent.putExtra("CanEdit", false);
                    } else {
                        intent.putExtra("CanEdit", true);
                    }
                }
                startActivityForResult(intent, Constant.CommonIntent.AddLessonAssis);
            }
        });
    }

    @Override
    protected void init() {
        // The title bar shows only with an effective lesson id inside a lesson, matching the
        // header hiding in findViews.
        tb_titlebar.setVisibility(Validator.isEffective(mClid)&&!mNotInLesson ? View.VISIBLE : View.GONE);
        tb_titlebar.setTitle(getString(R.string.teaching_assis_material));
        tb_titlebar.setLeftOperationVisible(false);
        tb_titlebar.setRightOperation(HardWare.getString(mContext, R.string.back_2_blackboard));
        tb_titlebar.setRightImageRes(R.drawable.icon_huiheiban_you);
        
        // The header and exam label are filled from the state available now. The list reply later
        // overwrites the three row labels.
        initTop();
        
        if (mListSubjects != null && mListSubjects.size() > 0) {
            gcsv_exam.setTextValue(HardWare.getString(mContext, R.string.has_added));
        }
        if(GenConstant.DEBUG){
            Log.d(MYTAG, "mLesson : " + mLesson);
        }
        // With no lesson id nothing is requested, and the fail view is hidden instead of waiting
        // for a reply.
        if(Validator.isEffective(mClid)){
            getAssisList(mClid);
        }else{
            hideFailView();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Asks the runtime for garbage collection each time the fragment resumes; any
            // exception is ignored.
            System.gc();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSearchFinised(int dataType, int errorType, Object value) {
        if (Constant.DataType.GetAssisList == dataType) {
            // For a list reply, value is the key string used to look up the agent. getCurData
            // holds the parsed sheet, or null.
            AssisSheetAgent agent = DataProvider.getInstance(mContext).getAssisSheetAgent((String) value);
            if(GenConstant.DEBUG){
                Log.d(MYTAG, "hasError : " + agent.hasError());
            }
            AssisSheetInfo info = (AssisSheetInfo) agent.getCurData();
            // With no parsed data nothing is updated, but the pull-to-refresh state still ends.
            if (info != null) {
                tv_intro.setText(info.getPcHint());
                mPcAdapter.setData(info.getPcList());
                mPcAdapter.notifyDataSetChanged();
                // An empty list hides its grid and disables its edit row, so sorting can't open on
                // nothing. Example: an empty getPcList sets ggv_pc to GONE, and
                // gcsv_edit_pc.setEnabled(false) follows.
                ggv_pc.setVisibility(info.getPcList().size() > 0 ? View.VISIBLE : View.GONE);
                gcsv_edit_pc.setEnabled(ggv_pc.getVisibility() == View.VISIBLE);
                
                mPicAdapter.setData(info.getPicList());
                // Set before the refresh so the dialog held open through a photo upload can now
                // close.
                mColseDialog = true;
                mPicAdapter.notifyDataSetChanged();
                ggv_pic.setVisibility(info.getPicList().size() > 0 ? View.VISIBLE : View.GONE);
                gcsv_edit_pic.setEnabled(ggv_pic.getVisibility() == View.VISIBLE);

                List<CategoryInfo> list = info.getHandoutList();
                mHandoutAdapter.setData(list);
                mHandoutAdapter.notifyDataSetChanged();
                ggv_handout.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
                gcsv_edit_handout.setEnabled(ggv_handout.getVisibility() == View.VISIBLE);
                
                String hasAdd = HardWare.getString(mContext, R.string.has_added);
                String uninput = HardWare.getString(mContext, R.string.uninput);
                // The exam counts as added if the teacher set questions locally in this session or
                // the server reports a test.
                if ((mListSubjects != null && mListSubjects.size() > 0) || info.isTest()) {
                    gcsv_exam.setTextValue(hasAdd);
                } else {
                    gcsv_exam.setTextValue(uninput);
                }
                if (info.isHomeWork()) {
                    gcsv_homework.setTextValue(hasAdd);
                } else {
                    gcsv_homework.setTextValue(uninput);
                }
                if (info.isRecommend()) {
                    gcsv_intro_material.setTextValue(hasAdd);
                } else {
                    gcsv_intro_material.setTextValue(uninput);
                }
            }
            ptrsv_scrollview.onRefreshComplete();
        } else if (Constant.DataType.AddRes == dataType) {
            // Every upload reply advances the counter, including failed ones. Only a reply whose
            // error code is "0" notifies the listener, with request code -1 and no data.
            currentUploadIndex ++; 
            if ("0".equals(((BaseInfo)value).getErrCode()) && mTeachingAssisListener != null){
                // 增加教学照片完成，通知监听者
                mTeachingAssisListener.onAssisChanged(-1, null);
            }
            if(currentUploadIndex == uploadImageTotalNum) {
                currentUploadIndex = 0;
                getAssisList(mClid);
            }
        } else if (Constant.DataType.DelRes == dataType) {
            // A delete reply always allows the dialog to close. Only error code "0" triggers a
            // reload, and the toast reports the outcome either way.
            mColseDialog = true;
            BaseInfo info = (BaseInfo) value;
            if ("0".equals(info.getErrCode())) {
                getAssisList(mClid);
            }
            HardWare.ToastShortAndJump(mContext, info);
        }
    }

    @Override
    protected void onOtherCallback(int componentNum, int what, int arg, Object widget) {
        // Grid item operations carry the CategoryInfo as widget. what 5 sends the item to the
        // host's blackboard, and what 4 deletes it by id.
        if (MessageConstant.ListItemOperate == componentNum) {
            if (5 == what) { // add blackboard
                CategoryInfo info = (CategoryInfo) widget;
                ((LessonViewPagerActivity) mContext).loadLessonRes2Blackboard(info);
            } else if (4 == what) { // del
                CategoryInfo info = (CategoryInfo) widget;
                if(GenConstant.DEBUG){
                    Log.d(MYTAG, "onClickFirstBtn Cache : " + mNotInLesson);
                }
                delRes(info.getId());
            }
        }else if(MessageConstant.UpdataUI == componentNum){
            // UI update requests on a View: case 1 selects it when arg is 1, case 2 takes arg as a
            // visibility constant, and case 3 changes enabled state only once a lesson is known.
            switch (what) {
            case 1:
                ((View)widget).setSelected(1 == arg);
                break;
            case 2:
                ((View)widget).setVisibility(arg);
                break;
            case 3:
                if(mLesson!= null){
                    ((View)widget).setEnabled(1 == arg);
                }
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Returns the live data of the grid for the given type, or null for any other type.
     */
    public List<Object> getListData(int type){
        if(AssisResType.Image == type){
            return mPicAdapter.getData();
        }else if(AssisResType.Handout == type){
            return mHandoutAdapter.getData();
        }else if(AssisResType.PC == type){
            return mPcAdapter.getData();
        }
        
        return null;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Exam, homework and material results only relabel their row and notify the listener. For
        // the exam, the returned subject list is also stored if data is present. Cancelled results
        // change nothing.
        if (Constant.CommonIntent.AddLessonExam == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                gcsv_exam.setTextValue(HardWare.getString(mContext, R.string.has_added));
                if (data != null) {
                    mListSubjects = data.getParcelableArrayListExtra("subjectlist");
                }
                if(mTeachingAssisListener != null){
                    mTeachingAssisListener.onAssisChanged(requestCode, data);
                }
            }
        } else if (Constant.CommonIntent.AddLessonHomeWork == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                gcsv_homework.setTextValue(HardWare.getString(mContext, R.string.has_added));
                if(mTeachingAssisListener != null){
                    mTeachingAssisListener.onAssisChanged(requestCode, data);
                }
            }
        } else if (Constant.CommonIntent.AddLessonAssis == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                gcsv_intro_material.setTextValue(HardWare.getString(mContext, R.string.has_added));
                if(mTeachingAssisListener != null){
                    mTeachingAssisListener.onAssisChanged(requestCode, data);
                }
            }
        }else if(Constant.CommonIntent.AddLessonHandout == requestCode 
                || Constant.CommonIntent.AddLessonPc == requestCode
                || Constant.CommonIntent.AddLessonPic == requestCode){
            // Grid results notify the listener first and then reload the list, because the child
            // screen may have added, removed or reordered items.
            if (Activity.RESULT_OK == resultCode) {
                if(mTeachingAssisListener != null){
                    mTeachingAssisListener.onAssisChanged(requestCode, data);
                }
                getAssisList(mClid);
            }
        }
    }
    
    /**
     * Fills the header only when a lesson is known. tClass and tUser are used without null checks,
     * while the topic line is wrapped so a missing course, chapter or topic leaves the old text.
     */
    private void initTop(){
        if(mLesson!= null){
            tv_date.setText(mLesson.getTimeZone());
            
            TeacherClassInfo tClass = mLesson.getTclass();
            UserInfo tUser = mLesson.getTuser();
            // Shown as the class group and the teacher's nickname joined by one space.
            tv_class_teacher.setText(new StringBuilder().append(tClass.getGroup()).append(" ").append(tUser.getNickName()).toString());
            int classType = mLesson.getClassType();
            // For class type 8 the topic line is course name plus chapter name. Every other type
            // uses course name plus topic name.
            if(8 == classType){
                CategoryInfo chapter = mLesson.getChapter();
                try {
                    tv_topic.setText(new StringBuilder().append(mLesson.getCouser().getName()).append(" ").append(chapter.getName()).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    tv_topic.setText(new StringBuilder().append(mLesson.getCouser().getName()).append(" ").append(mLesson.getTopic().getName()).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected boolean showDialog(Message msg) {
        // The three values tested here are the numbers that getAssisList, addRes and delRes embed
        // in their MapKey strings.
        return msg.arg1 == 1322 || msg.arg1 == 1323 
                || 1319 == msg.arg1;
    }
    
    @Override
    protected boolean closeDialog(Message msg) {
        // The value 1322, found in upload keys, is not listed here. So during a photo batch the
        // dialog closes only after mColseDialog turns true, which the list reload or a delete
        // result does.
        return mColseDialog || msg.arg1 == 1323 || 1319 == msg.arg1;
    }
    
    public void setOnTeachingAssisChangedListener(OnTeachingAssisChangedListener l){
        mTeachingAssisListener = l;
    }
    /**
     * Receives the request code and result Intent of a successful child screen, or -1 and null
     * after each successful photo upload.
     */
    public interface OnTeachingAssisChangedListener{
        void onAssisChanged(int requestCode, Object value);
    }

    /**
     * Asynchronous: the request goes as a RequireData message to the application handler, with
     * mHandler as callback, and onSearchFinised handles the reply under GetAssisList.
     */
    public void getAssisList(String clid){
        if(GenConstant.DEBUG){
            Log.d(MYTAG, "GetAssisList start");
        }
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", new StringBuilder().append(mKey).append("@").append(1319).toString());
        mapCache.put("DataType", Constant.DataType.GetAssisList);
        mapCache.put("Callback", mHandler);
        mapCache.put("clid", clid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }
    
    public void addRes(String clid, int type, ImageAble item){
        if(GenConstant.DEBUG){
            Log.d(MYTAG, "AddRes start");
        }
        MapCache mapCache = new MapCache();
        // Adding the image's string form to the key gives each image in a batch its own request
        // key.
        mapCache.put("MapKey", new StringBuilder().append(mKey).append("@").append(1322).append("@").append(item.toString()).toString());
        mapCache.put("DataType", Constant.DataType.AddRes);
        mapCache.put("Callback", mHandler);
        mapCache.put("clid", clid);
        mapCache.put("type", type);
        mapCache.put("img", item);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }
    
    public void delRes(String crid){
        if(GenConstant.DEBUG){
            Log.d(MYTAG, "DelRes start");
        }
        MapCache mapCache = new MapCache();
        mapCache.put("MapKey", new StringBuilder().append(mKey).append("@").append(1323).toString());
        mapCache.put("DataType", Constant.DataType.DelRes);
        mapCache.put("Callback", mHandler);
        // The resource id comes from the deleted grid item's getId.
        mapCache.put("crid", crid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
    }

    @Override
    public int getBottomHeight() {
        return 0;
    }
    
}
