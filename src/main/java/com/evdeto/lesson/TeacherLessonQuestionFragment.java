/*
 * Shows the teacher's view of a lesson's student questions, built on the shared lesson question
 * fragment. Each list load runs the base load and then a teacher-list request, posted as a
 * MapCache message to the application handler with mHandler as the callback. Results come back
 * through onSearchFinised, which redraws the list only when the question count or some answer
 * count has changed. A timer set up in onPreFetcheLesson reloads page "1" while this fragment is
 * the current page. A list operation either deletes an answer or picks a question (mCqid) and
 * opens the keyboard, whose send button posts the reply for that question.
 */
package com.evdeto.lesson;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.MyQuestionSheetAgent;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenSoftkeyBoard;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.List;
import java.util.TimerTask;

// 老师课程提问
public class TeacherLessonQuestionFragment extends AbstractLessionQuestionFragment {

    /**
     * Set by list operation 5 and read when the keyboard's send button is pressed; it stays null
     * until a question has been picked.
     */
    private String mCqid;   //问题id

    @Override
    public int getHolderType() {
        return 38;
    }

    @Override
    protected void init() {
        super.init();
        // The teacher page never shows the friends' question section.
        lL_friends_question.setVisibility(View.GONE);
        // The intro text is replaced only in single-page mode; otherwise it keeps whatever the
        // base class set.
        if (mSinglePage)
            tv_intro.setText( "您可在本堂课结束后到“个人中心”-“我教过的课”-“学生提问”耐心回答同学的提问。每回答10个学生的问题，即可获得1课币。");
    }

    @Override
    public void getList(String page) {
        // The base load runs first, then the teacher question list is requested; the data arrives
        // later in onSearchFinised, not here.
        super.getList(page);
        getTeacherQuestionList();
    }

    @Override
    public void onPreFetcheLesson(LessonInfo lesson) {
        super.onPreFetcheLesson(lesson);
        int time = mLesson.getQaRefresh();
        // Fires every getQaRefresh() seconds, with the first run one period later: a value of 30
        // gives 30000 ms, then every 30000 ms. A value of zero or less schedules no polling.
        if (time > 0)
        mGetDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer's thread and casts mContext to LessonViewPagerActivity,
                // so only the page currently shown polls; a swiped-away page skips the reload but
                // stays scheduled.
                if (((LessonViewPagerActivity)mContext).getCurFragment() instanceof TeacherLessonQuestionFragment) {
                    getList("1");
                }
            }
        }, time * 1000, time * 1000);
    }
    @Override
    public View inflateBottomView(LayoutInflater inflater, View root) {
        return super.inflateBottomView(inflater, root);
    }
    @Override
    protected View inflateOtherView(LayoutInflater inflater, View root) {
        View view = super.inflateOtherView(inflater, root);
        // The keyboard starts hidden and is shown only when list operation 5 picks a question to
        // answer.
        gsb_keyboard.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        super.onSearchFinised(dataType, arg2, result);
        // After a delete, the server message is toasted and the list is reloaded only on error
        // code "0".
        if (Constant.DataType.DelTeacherAnswer == dataType) {
            BaseInfo base = (BaseInfo)result;
            HardWare.ToastShortAndJump(mContext, base);
            if ("0".equals(base.getErrCode())) {
                getList("1");
            }
        } else if (Constant.DataType.PutTeacherQuestion == dataType) {
            BaseInfo base = (BaseInfo)result;
            HardWare.ToastShortAndJump(mContext, base);
            if ("0".equals(base.getErrCode())) {
                // A successful send hides the keyboard again before reloading page "1".
                gsb_keyboard.setVisibility(View.GONE);
                getList("1");
            }
        } else if (Constant.DataType.GetTeacherQuestionList == dataType) {
            // The result is a key string used to look up the question sheet agent that holds the
            // freshly loaded page.
            MyQuestionSheetAgent agent = DataProvider.getInstance(mContext)
                    .getMyQuestionSheetAgent((String)result);
            // The list is redrawn only if a list is null, the old list is empty, the counts
            // differ, or some question's answer count differs at the same index. For example, old
            // answer counts [1,0,2] against new [1,1,2] differ at index 1, so it refreshes. Text
            // edits that keep every count the same do not redraw.
            boolean isNeedRefresh = false;
            try {
                List<Object> olddata = mListAdapter.getData();
                List<QuestionDescInfo> newdata = ((ListPageAble)agent
                        .getCurData()).getDatas();
                if (olddata == null || newdata == null) {
                    isNeedRefresh = true;
                } else {
                    if (olddata.size() <= 0 || olddata.size() != newdata.size()) {
                        isNeedRefresh = true;
                    } else {
                        for (int i = 0; i < olddata.size(); i++) {
                            QuestionDescInfo oldinfo = (QuestionDescInfo)olddata
                                    .get(i);
                            QuestionDescInfo newinfo = newdata.get(i);
                            if (oldinfo.getAnswerList().size() != newinfo
                                    .getAnswerList().size()) {
                                isNeedRefresh = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while comparing, such as a cast error or a null answer list, falls
                // back to a full redraw.
                isNeedRefresh = true;
            }
            if (isNeedRefresh) {
                showContents((ListPageAble)agent.getCurData(),
                        agent.hasError());
                try {
                    gsb_keyboard.setAudioEnable(mLesson.isEnableChatVoice(mContext));
                    // Restores the earlier scroll position only if it still fits: a saved position
                    // 5 with 4 new items is skipped. Errors here are swallowed so the redraw
                    // itself still stands.
                    if (mFirstVisiblePosition < ((ListPageAble)agent.getCurData())
                            .getDatas().size()) {
                        pl_list.setSelection(mFirstVisiblePosition);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        return false;
    }

    @Override
    public void onListItemOperate(int operateType, int arg2, Object result) {
        // Operation 4 carries an answer id to delete; operation 5 carries the id of the question
        // to answer.
        if (4 == operateType) {
            String caid = (String)result;
            delTeacherAnswer(caid);
        } else if (5 == operateType) {
            mCqid = (String)result;
            gsb_keyboard.setVisibility(View.VISIBLE);
            gsb_keyboard.showSoftKeyboard(true);
        }
    }

    @Override
    public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
    }

    @Override
    public int getEachPageSize() {
        return 0;
    }

    @Override
    protected void setListener() {
        super.setListener();
        gsb_keyboard.setOnEditCallback(new GenSoftkeyBoard.OnEditCallback() {
            @Override
            public boolean onClickSendBtn(GenSoftkeyBoard.EditInfo edit) {
                // The reply's id is the lesson id mClid; the question it answers travels
                // separately as mCqid. Returning true reports the send as handled.
                QuestionDescInfo desc = new QuestionDescInfo();
                desc.setId(mClid);
                desc.setContent(edit.getMessage());
                desc.setPicList(edit.getPicList());
                desc.setAudioInfo(edit.getAudio());
                putQuestionAndAnswer(desc, mCqid, 1199);
                return true;
            }
        });
    }

    /**
     * The given type becomes both the DataType and the MapKey suffix, so requests of different
     * types get distinct keys.
     */
    private void putQuestionAndAnswer(QuestionDescInfo info, String cqid, int type) {
        if (GenConstant.DEBUG) {
            Log.d(TAG, "putQuestionAndAnswer start");
        }
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + type);
        mapArgs.put("DataType", type);
        mapArgs.put("info", info);
        mapArgs.put("cqid", cqid);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(),
                0x49, mapArgs);
    }

    /**
     * Asks for all questions of lesson mClid; the reply is handled under GetTeacherQuestionList in
     * onSearchFinised.
     */
    private void getTeacherQuestionList() {
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1089);
        mapArgs.put("DataType", Constant.DataType.GetTeacherQuestionList);
        mapArgs.put("clid", mClid);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(),
                0x49, mapArgs);
    }
    
    /**
     * Deletes answer caid within lesson mClid; the result triggers a toast and a reload in
     * onSearchFinised.
     */
    private void delTeacherAnswer(String caid) {
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1090);
        mapArgs.put("DataType", Constant.DataType.DelTeacherAnswer);
        mapArgs.put("clid", mClid);
        mapArgs.put("caid", caid);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(),
                0x49, mapArgs);
    }

}
