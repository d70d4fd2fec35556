/*
 * Shows the user's tutorial tasks as a paged list of 12 items per page, with a hint header and a
 * footer button that opens OTOMainFragmentActivity. Each page request goes out through
 * getTutorialList. Its reply carries only a list key, which is used to read the sheet from
 * DataProvider's TutorialSheetAgent before the list is shown. Dialog tips of type 1 are fetched at
 * start and kept in one IntroDialog. They are shown automatically while the first-show
 * configuration flag is set, or when the help icon was tapped before any tips had arrived.
 */
package com.evdeto.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.TutorialSheetAgent;
import com.evdeto.teacher.info.TutorialInfo;
import com.evdeto.teacher.info.TutorialSheetInfo;
import com.evdeto.tutorship.OTOMainFragmentActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenButtonDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class TutorListActivity extends GenListActivity {
	Button btn_publish;
	TextView tv_title;
	LinearLayout lL_title ;
	/**
	 * Created from the first successful tips reply and reused after that; null until then.
	 */
	IntroDialog mIntroDialog;
	/**
	 * Set when the help icon is tapped before the dialog exists, so the next successful tips reply
	 * shows it. Cleared once it is shown.
	 */
	private boolean mShowTipsOnResult;

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View headView = inflater.inflate(R.layout.teacher_tutor_top, null);
		tv_title = (TextView) headView.findViewById(R.id.tv_title);
		
		lL_title =(LinearLayout) headView.findViewById(R.id.lL_title);
		// The header stays hidden until showBeyondListContent finds a hint to show.
		lL_title.setVisibility(View.GONE);
		
		return headView;
	}
	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		View footView = inflater.inflate(R.layout.teacher_tutor_bottom, null);
		btn_publish = (Button) footView.findViewById(R.id.btn_publish);
		return footView;
	}
	@Override
	public boolean canTopViewScroll() {
		return false;
	}
	@Override
	protected void getIntentData(Intent intent) {
		
	}
	@Override
	protected void setListener() {
		super.setListener();
		btn_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OTOMainFragmentActivity.class);
				startActivity(intent);
			}
		});
		
		tb_titlebar.setTitle(getString(R.string.during_tutorial));
		// Right-hand title-bar action with no text and only the help icon.
		tb_titlebar.setRightOperation(	"", new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
            	// The cached dialog is reused when its data was a successful response. Otherwise
            	// the tips are fetched again and shown when they come.
            	if(mIntroDialog!=null){
            		DialogTipsInfo info = (DialogTipsInfo)mIntroDialog.getData();
            		if("0".equals(info.getErrCode())){
            			showDialogTips(info);
            		}else{
            			getDialogTips(1);
            		}
            	}else{
            		mShowTipsOnResult = true;
            		getDialogTips(1);
            	}
             
            }
		}, R.drawable.icon_wenhao);  
	
	}
	@Override
	protected void init() {
		super.init();
		// Tips are requested at start so they can pop up on the first visit and be ready when the
		// help icon is tapped.
		getDialogTips(1);
	}
	@Override
	public int getHolderType() {
		return 9;
	}
	@Override
	public int getListType() {
		return 0;
	}
	@Override
	public boolean isShowImage() {
		return true;
	}
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View contentView) {
		return null;
	}
	@Override
	public int getEachPageSize() {
		return 12;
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
	public void getList(String page) {
		// The page string is passed to the request unchanged.
		getTutorialList(page);
	}
	
	@Override
	public void onListItemOperate(int operateType, int extra, Object result) {
		
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		TutorialInfo tutor = (TutorialInfo) info;
		// Items whose id is "0" open nothing. Others open LessonViewPagerActivity with their id as
		// Clid and AsRole 1.
		if (!"0".equals(tutor.getId())) {  
			Intent intent = new Intent(mContext, LessonViewPagerActivity.class);
			intent.putExtra("Clid",tutor.getId());
			intent.putExtra("AsRole", 1);
			intent.setAction(Intent.ACTION_VIEW);  
			mContext.startActivity(intent);
		}
	}
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}
	
	@Override
	protected void onSearchFinised(int dataType, int extra, Object result) {
		if (Constant.DataType.GetTutorialList == dataType) {
			// The result is a key rather than the data. The sheet and its error flag are read from
			// the agent and passed together to showContents.
			String listkey = (String) result;
			TutorialSheetAgent tutorialAgent = DataProvider.getInstance(mContext).getTutorialSheetAgent(listkey);
			TutorialSheetInfo sheet = (TutorialSheetInfo) tutorialAgent.getCurData();
			boolean error = tutorialAgent.hasError();
			showContents(sheet, error);
		}else if(Constant.DataType.GetDialogTips == dataType){
			DialogTipsInfo  dialogInfo =(DialogTipsInfo)result;			
			if ("0".equals(dialogInfo.getErrCode())) {
				// The dialog is built only once, so later replies do not change its data object,
				// though showDialogTips still takes its text from the new reply.
				if(mIntroDialog == null)
					mIntroDialog = new IntroDialog(mContext, R.style.Dialog_Fullscreen,Gravity.CENTER,dialogInfo);
				// Clearing the configuration flag limits the automatic pop-up to the first
				// successful reply. After that, only a pending help tap shows the tips.
				if(mShowTipsOnResult || GenConfigure.getIsTutorListTipsFirstShow(mContext)){
					mShowTipsOnResult = false;
					showDialogTips(dialogInfo);
					GenConfigure.setTutorListTipssFirstShow(mContext, false);
				}
			}
		}
	}
	
	/**
	 * mIntroDialog must be non-null here. Both callers reach this only after it has been created.
	 */
	private void showDialogTips(DialogTipsInfo info){

		mIntroDialog.show();
		mIntroDialog.setTitleStr(Html.fromHtml(info.getTitle()));
		
		if(GenConstant.DEBUG){
			Log.d(TAG, "title : "+ info.getTitle());
		}
		
		mIntroDialog.setMessage(Html.fromHtml(info.getIntro()));
		// The message is left-aligned, while the title stays centred as set in IntroDialog.init.
		mIntroDialog.setMessageGravity(Gravity.LEFT);
		
	}
	
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	public void onListOtherCallback(int what, int extra1, int extra2, Object result) {

	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}
	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// Assumes the sheet passed in is a TutorialSheetInfo. An empty hint hides the header
		// again.
		String hint = ((TutorialSheetInfo) sheet).getHint();
		if (Validator.isEffective(hint)) {
			lL_title.setVisibility(View.VISIBLE);
			tv_title.setText(Html.fromHtml(hint));
		} else {
			lL_title.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取我的辅导任务列表
	 */
	private void getTutorialList(String page) {
		if(GenConstant.DEBUG){
			Log.d(TAG, "getTutorialList start");
		}
		// The reply arrives as GetTutorialList in onSearchFinised with a list key, not with the
		// sheet itself.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1091);
		mapArgs.put("DataType", Constant.DataType.GetTutorialList);
		mapArgs.put("page",page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Type 1 is the only value this class requests.
	 */
	private void getDialogTips(int type) {
		if(GenConstant.DEBUG)
			Log.d(TAG, "getDialogTips start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1007);
		mapArgs.put("DataType", Constant.DataType.GetDialogTips);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Tips dialog with a single visible "i know" button. Only the first button's handler returns
	 * true.
	 */
	class IntroDialog extends GenButtonDialog{

		public IntroDialog(Context context, int theme,int gravity,Object data) {
			super(context, theme, gravity, data);
		}

		@Override
		public boolean onClickFirstBtn() {
			return true;
		}

		@Override
		public boolean onClickSecondBtn() {
			return false;
		}

		@Override
		public boolean onClickThirdBtn() {
			return false;
		}

		@Override
		protected View inflaterMainView(LayoutInflater inflater) {
			return null;
		}

		@Override
		protected void setListener() {
			
		}

		@Override
		protected void init() {
			// Styles the dialog with a centred title of size 17 and a message of size 14, both in
			// color_9, with the second and third buttons hidden.
			setDialogBackground(R.drawable.shape_re_r10_c11);
			setDialogPading(0, 10, 0, 10);
			initTitle(R.color.color_transparent,mContext.getResources().getColor(R.color.color_9),Gravity.CENTER,17,false);
			setMessageColor(mContext.getResources().getColor(R.color.color_9));
			setMessageSize(14);
			setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
			setFirstText(mContext.getString(R.string.i_know));
		}
	}
}
