/*
 * Shows a paged, refreshable list of tutorship entries, 10 per page, and opens a teacher's class
 * screen when a row is tapped. getIntentData stores the filter ids and sets the title. getList
 * sends a request keyed mKey@1447 to the application handler. onSearchFinised takes dataType 1447,
 * gets the sheet from the data provider's agent keyed by the result string, and hands it to
 * showContents. A one-second timer started in init posts TimerCount messages that redraw the
 * adapter, and onDestroy cancels it.
 */
package com.evdeto.tutorship;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.TutorShipIndexSheetAgent;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.Timer;
import java.util.TimerTask;

public class TutorshipClassmoreActivity extends GenListActivity {
 
    private GenTitleBar tb_titlebar;
    /**
     * These filter ids come from the launch intent and are sent unchanged with every page request.
     */
    private String grid;
    private String coid;
    private String ctid;
    private String tsid;
    private String zsid;
    
    private Timer mTimer;

    @Override
    public int getListType() {
        return 0;
    }

    @Override
    public int getHolderType() {
        return 224;
    }

    @Override
    public View inflateTopView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public boolean isShowImage() {
        return true;
    }

    @Override
    public int getEachPageSize() {
        // The request built in getTutorshipClassmore sends only a page number, so this size is
        // never sent with it.
        return 10;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean canGetMore() {
        return true;
    }

    @Override
    public boolean canTopViewScroll() {
        return false;
    }

    @Override
    public View inflateBottomView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected View inflateOtherView(LayoutInflater inflater, View parentView) {
        return null;
    }

    @Override
    public int getListDividerHeightDp() {
        return 10;
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        // Each row object is taken as a TutorshipIndexInfo. Its teacher info supplies the user id,
        // the whole teacher record and the class tab passed to TeacherClassActivity.
        TutorshipIndexInfo showInfo = (TutorshipIndexInfo)info;
        TeacherIndexInfo teacherInfo = showInfo.getTeacherInfo();
        UserInfo userInfo = teacherInfo.getUserInfo();
        Intent mIntent = new Intent(mContext, TeacherClassActivity.class);
        mIntent.putExtra("Turid", userInfo.getUserId());
        mIntent.putExtra("TeacherIndexInfo", teacherInfo);
        mIntent.putExtra("classtype",teacherInfo.getClassTab());
        startActivity(mIntent);

    }

    @Override
    public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
        return false;
    }

    @Override
    public void onListItemOperate(int operateType, int position, Object info) {
    }

    @Override
    public void onListOtherCallback(int type, int arg1, int arg2, Object obj) {
        // Only a NotifyDataSetChanged whose arg1 is 10007 causes a reload, and it always starts
        // again from page "1".
        if (type == MessageConstant.NotifyDataSetChanged && arg1 == 10007) {
            getList("1");
        }
        // Periodic refresh (19) or 21: redraw the list
        if ((type == MessageConstant.TimerCount || type == MessageConstant.UpdataUI) && mListAdapter != null) {
            // This redraws the rows from the data already held, without fetching anything.
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBeyondListContent(ListPageAble<?> sheet) {
    }

    @Override
    protected void getIntentData(Intent intent) {
    	
        tsid = intent.getStringExtra("tsid");
        grid = intent.getStringExtra("grid");
		coid = intent.getStringExtra("coid");
		ctid = intent.getStringExtra("ctid");
		zsid = intent.getStringExtra("zsid");
		
		String title = intent.getStringExtra("title");
        // findViewById needs the content view to be set already, so this relies on getIntentData
        // running after the layout is in place. The title is null if it was not passed.
        tb_titlebar = (GenTitleBar)findViewById(R.id.tb_titlebar);
        tb_titlebar.limitTitleBarContentWidth();
        tb_titlebar.setTitle(title);
    }

    @Override
    protected void init() {
        super.init();
        // A timer left from an earlier init call is reused, but each call schedules another
        // one-second task on it.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask(){
            public void run() { 
                // This runs on the timer's background thread, so it only posts TimerCount to
                // mHandler instead of touching the adapter directly.
                HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
            } 

        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the timer would keep posting refreshes of this closed screen's list
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Clearing the field lets a later init create a new timer, because a cancelled
        // java.util.Timer rejects new tasks.
        mTimer = null;
    }

    @Override
    protected boolean showDialog(final Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(final Message msg) {
        return false;
    }

    @Override
    protected void onSearchFinised(final int dataType, final int arg1, final Object result){
        // Only dataType 1447 is handled, the same number used as the MapKey suffix in
        // getTutorshipClassmore; other completions are ignored.
        switch(dataType) {
            case 1447:
            // The result is the agent's key string. The agent's current data is cast to a
            // TutorshipSheetInfo and shown together with its error flag, so a failed load still
            // reaches showContents.
            TutorShipIndexSheetAgent agent = DataProvider.getInstance(mContext).getTutorShipIndexSheetAgent((String)result);
            TutorshipSheetInfo newSheet = (TutorshipSheetInfo)agent.getCurData();
              showContents(newSheet, agent.hasError());
            break;
        }
    }
    
    private void getTutorshipClassmore(String grid, String coid, String ctid, String zsid, String tsid, String page){
		MapCache mapArgs = new MapCache();
        // The key joins this activity's mKey with 1447, and onSearchFinised switches on that same
        // number.
        mapArgs.put("MapKey", mKey + "@" + 1447);
        mapArgs.put("DataType", Constant.DataType.GetTutorShipClassmore);
        mapArgs.put("page", page);
        mapArgs.put("grid", grid);
        mapArgs.put("coid", coid);
        mapArgs.put("ctid", ctid);
        mapArgs.put("zsid", zsid);
        mapArgs.put("tsid", tsid);
        mapArgs.put("page", page);
        // mHandler travels with the request so the reply can come back to this activity, while the
        // request itself goes to the application-wide handler as RequireData.
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}
	
	@Override
	public void getList(String page) {
		// Every page request reuses the ids saved in getIntentData; only the page string changes.
		getTutorshipClassmore(grid, coid, ctid, zsid, tsid, page);
	}
}
