/*
 * Shows a user's point or scholarship records as a paged list, with a header whose rows depend on
 * the user's role and on the Type and Index arguments. getIntentData reads the arguments, and
 * getList uses mType to send either a point request or a scholarship request to the application
 * handler, naming mHandler as the callback. onSearchFinised parses each reply through
 * DataProvider, fills the list, and keeps values such as the transfer messages, max money and
 * ratio. The click handlers read these fields when the user taps, so before any reply arrives they
 * hold null or zero.
 */
package com.evdeto.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserPointGroupSheetAgent;
import com.evdeto.datacenter.UserScholarshipSheetAgent;
import com.evdeto.user.info.PointGroupSheetInfo;
import com.evdeto.user.info.PointToChildInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.List;

public class MyPointListFragment extends GenListFragment {
	
	GenCellSimpleView       gcsv_2card;
	GenCellSimpleView       gcsv_2point;
	GenListView listview_change2child;
	String                mJurid;
	View                 line_top;
	/**
	 * Set only from a scholarship reply, so it stays 0 until one arrives and the point-exchange
	 * row then shows a toast.
	 */
	double                mM2pratio = 0;
	/**
	 * 1 fetches points and 2 fetches scholarship; any other value makes getList request nothing.
	 */
	int                 mType=1;
	int                  Index=0;//Index=0为上面积分 Index=1为下面积分
	String               mTmsg;
	String               mCmsg;
	String               mBmsg;
	String               mMaxMoney;
	String				 mMaxPoint;
	MyAdapter mChange2ChildAdapter;

	@Override
	public int getHolderType() {
		return 46;
	}

	@Override
	public boolean isShowImage() {
		return false;
	}


	@Override
	public View inflateTopView(LayoutInflater inflater,View root) {
		// The header depends on mType and Index, so the arguments must already be read by
		// getIntentData when this runs.
		int role = GenConfigure.getUserRole(mContext);
		int layout_id = R.layout.user_point_award_top;
		View headView = inflater.inflate(layout_id, null);
		gcsv_2card              = (GenCellSimpleView) headView.findViewById(R.id.gcsv_2card);
		gcsv_2point             = (GenCellSimpleView) headView.findViewById(R.id.gcsv_2point);
		listview_change2child   =(GenListView)headView.findViewById(R.id.listview_change2child);
		line_top           =  headView.findViewById(R.id.line_top);
		if(UserInfo.Role.Parents==role){//家长身份
			// Parents never see the card or point rows; line and child list appear only for Index
			// 0, e.g. Index 1 leaves the header empty.
			gcsv_2card              .setVisibility(View.GONE);
			gcsv_2point             .setVisibility(View.GONE);
			line_top              .setVisibility(View.GONE);
			if(Index == 0){
				line_top              .setVisibility(View.VISIBLE);
				listview_change2child.setVisibility(View.VISIBLE);
			}
		}else if(UserInfo.Role.Teacher==role){//老师身份
			listview_change2child.setVisibility(View.GONE);
			line_top              .setVisibility(View.VISIBLE);
			gcsv_2card.setVisibility(View.VISIBLE);
			gcsv_2point.setVisibility(View.VISIBLE);
			gcsv_2card.setTextKey(HardWare.getString(mContext, R.string.changemoney2card));
			// Left blank here; a point reply later fills it with the user's point total.
			gcsv_2card.setTextValue("");
			gcsv_2point.setTextKey(HardWare.getString(mContext, R.string.changed_2_point_detail));
		}else if(UserInfo.Role.Student==role){//学生身份
			listview_change2child.setVisibility(View.GONE);
			// Only students with Type 2 get the card and point rows; Type 1 students get none of
			// the header rows.
			if(2  == mType){
				gcsv_2card.setVisibility(View.VISIBLE);
				gcsv_2point.setVisibility(View.VISIBLE);
				line_top   .setVisibility(View.VISIBLE);
				
			}else{
				line_top   .setVisibility(View.GONE);
				gcsv_2card .setVisibility(View.GONE);
				gcsv_2point.setVisibility(View.GONE);
			}
			gcsv_2card.setTextKey(HardWare.getString(mContext, R.string.changemoney2card));
			gcsv_2point.setTextKey(HardWare.getString(mContext, R.string.change_2_point));
		}
		return headView;
	}
	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater,View root) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}
	@Override
	protected void setListener() {
		super.setListener();
		if(gcsv_2card!=null)
			gcsv_2card.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Builds a full-width sheet anchored to the bottom with a card option, an
					// Alipay option and cancel.
					final Dialog change_dialog = new AlertDialog.Builder(mContext, R.style.Dialog_Fullscreen).create();
					change_dialog.show();
					int width = ViewGroup.LayoutParams.MATCH_PARENT;
					int hight = ViewGroup.LayoutParams.WRAP_CONTENT;
					change_dialog.getWindow().setLayout(width, hight);
					View view = LayoutInflater.from(mContext).inflate(R.layout.change_dialog, null);
					// The content is set after show(), so the inflated layout replaces the
					// dialog's own content.
					change_dialog.getWindow().setContentView(view); 
					change_dialog.getWindow().setGravity(Gravity.BOTTOM);

					LinearLayout dialog_ll_card = (LinearLayout)view.findViewById(R.id.dialog_ll_card);
					LinearLayout dialog_ll_alipay = (LinearLayout)view.findViewById(R.id.dialog_ll_alipay);
					Button bt_cancle=(Button)view.findViewById(R.id.dialog_bt_cancle);

					//点击选择银行卡，跳转至银行卡转账
					dialog_ll_card.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(mContext, Change2CardActivity.class);
							// changetype is 2 only for a student whose Type is 2, otherwise 1;
							// change_type then tells the card choice (1) from the Alipay choice
							// (2).
							if(UserInfo.Role.Student==GenConfigure.getUserRole(mContext) && 2 == mType){
								// 该学生为独立生
								intent.putExtra("changetype", 2);
							}else{
								intent.putExtra("changetype", 1);
							}
							// These extras come from the last reply and are null if none has
							// arrived yet.
							intent.putExtra("tmsg", mTmsg);
							intent.putExtra("cmsg", mCmsg);
							intent.putExtra("bmsg", mBmsg);
							intent.putExtra("maxmoney",mMaxMoney);
							intent.putExtra("change_type", 1);
							startActivity(intent);
							change_dialog.dismiss();
						}
					});

					//点击选择支付宝，跳转至转账界面
					dialog_ll_alipay.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(mContext, Change2CardActivity.class);
							if(UserInfo.Role.Student==GenConfigure.getUserRole(mContext) && 2 == mType){
								// 该学生为独立生
								intent.putExtra("changetype", 2);
							}else{
								intent.putExtra("changetype", 1);
							}
							intent.putExtra("tmsg", mTmsg);
							intent.putExtra("cmsg", mCmsg);
							intent.putExtra("bmsg", mBmsg);
							intent.putExtra("maxmoney",mMaxMoney);
							// Same extras as the card option except change_type, which marks the
							// Alipay path.
							intent.putExtra("change_type", 2);
							startActivity(intent);
							change_dialog.dismiss();
						}
					});

					//点击取消，弹出框消失
					bt_cancle.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							change_dialog.dismiss();
						}
					});
				}
			});
		if(gcsv_2point!=null)
		gcsv_2point.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Teachers always go to the list screen; other users need a positive ratio from a
				// scholarship reply.
				if(UserInfo.Role.Teacher == GenConfigure.getUserRole(mContext)){
					Intent intent = new Intent(mContext, Change2CardListActivity.class);
					startActivity(intent);
				}
				else if(mM2pratio > 1e-11){
					Intent intent = new Intent(mContext, Change2PointActivity.class);
					intent.putExtra("MaxMoney" , mMaxMoney);
					intent.putExtra("M2pratio",mM2pratio);
					startActivity(intent);
				}
				else
					HardWare.ToastShort(mContext,R.string.check_version_failure);
			}
		});

		listview_change2child.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// getItem returns null for a position past the data, so such taps do nothing.
				PointToChildInfo info = (PointToChildInfo) mChange2ChildAdapter.getItem(position);
				if(info != null){
					Intent intent = new Intent(mContext, Change2ChildActivity.class);
					intent.putExtra("Surid", info.getUrid());
					// mMaxPoint comes from the fragment arguments, not from a reply.
					intent.putExtra("MaxPoint", mMaxPoint);
					startActivity(intent);
				}
			}

		});
	}
	@Override
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object item) {
		
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3, Object item) {
		return false;
	}

	@Override
	public void getList(String page) {
		
		// The page number travels as a string, e.g. "1" for the first page.
		if(1==mType)
			getUserPoint(mJurid, page);
		else if(2==mType)
			getUserScholarship(page);
	}

	@Override
	public void onListItemOperate(int arg0, int arg1, Object arg2) {
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		switch(what){
	    case MessageConstant.NotifyDataSetChanged:
	    	switch(arg1){
	    	// A notification with arg1 10000 reloads the first page; any exception from the reload
	    	// is ignored.
	    	case 10000:
	    		try {
	    			getList("1");
				} catch (Exception e) {
				}
	    		break;
	    		default:
	    			break;
	    	}
	     	break;
	    default:
	    	break;
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}
    	
	@Override
	public int getEachPageSize() {
		return 0;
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
	protected void getIntentData() {
		// getArguments() must be non-null, or this throws before any field is set.
		mJurid = getArguments().getString("Jurid");
		mType = getArguments().getInt("Type");
		Index = getArguments().getInt("Index");
		mMaxPoint = getArguments().getString("MaxPoint");
		// For a nonzero Index the Jurid argument is replaced by SectionId, so the requests use the
		// section id.
		if(Index != 0)//积分按索引来取
			mJurid = getArguments().getString("SectionId");
	}
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		try {
			// Any exception below is swallowed by the outer catch and stops the rest of the update.
			if(Constant.DataType.GetUserPoint == dataType){
				DataProvider dp = DataProvider.getInstance(mContext);
				// The reply object is a string key that DataProvider turns into the parsed sheet
				// agent.
				UserPointGroupSheetAgent agent = dp.getUserPoint((String)result);
				// The list is shown before the extra handling, so a later exception still leaves
				// the rows on screen.
				showContents((ListPageAble)agent.getCurData(), agent.hasError());
				PointGroupSheetInfo sheet = (PointGroupSheetInfo)agent.getCurData();
					if(Index == 0 && UserInfo.Role.Parents == GenConfigure.getUserRole(mContext)){
						try{
							 // The adapter is created once and reused; each reply rebinds it and
							 // replaces its data.
							 if(mChange2ChildAdapter == null){
								 mChange2ChildAdapter = new MyAdapter();
							 }
							 listview_change2child.setAdapter(mChange2ChildAdapter);
							 if(sheet != null){
								 List<PointToChildInfo> list = sheet.getChildlist();
								 mChange2ChildAdapter.setData(list);
								 mChange2ChildAdapter.notifyDataSetChanged();
							 }
						}catch(Exception e){
							
						}
					}
					if(sheet != null && UserInfo.Role.Teacher == GenConfigure.getUserRole(mContext)){
						mTmsg = sheet.getTmsg();
						mCmsg = sheet.getCmsg();
						mBmsg = sheet.getBmsg();
						mMaxMoney = sheet.getMaxMoney();
						gcsv_2card.setTextValue(sheet.getMypoint());
						try{
							// The host must be MyPointColumnsActivity; otherwise the cast fails,
							// the trace is printed, and the point total is not forwarded.
							MyPointColumnsActivity column = (MyPointColumnsActivity)mContext;
							// Sends the point total to the host's handler with arg1 10008.
							HardWare.sendMessage(column.getHandler(), MessageConstant.NotifyDataSetChanged, 10008, 0, sheet.getMypoint());
						}catch(Exception e){
							e.printStackTrace();
						}
					}
			}else if(Constant.DataType.GetUserScholarship == dataType){
				DataProvider dp = DataProvider.getInstance(mContext);
				UserScholarshipSheetAgent agent = dp.getUserScholarship((String)result);
				PointGroupSheetInfo sheet = (PointGroupSheetInfo)agent.getCurData();
				showContents(sheet, agent.hasError());
				// A null sheet returns early and leaves the values from an earlier reply in place.
				if(sheet == null)
					return;
				mTmsg = sheet.getTmsg();
				mCmsg = sheet.getCmsg();
				mBmsg = sheet.getBmsg();
				mMaxMoney = sheet.getMaxMoney();
				// This is the only place the ratio is set, so the point-exchange row works only
				// after a Type 2 load.
				mM2pratio = sheet.getM2pratio();
			}
		} catch (Exception e) {
			
		}
		
	}
	@Override
	protected void init() {
		super.init();
		// The title bar is hidden here, after the base setup has run.
		tb_titlebar.setVisibility(View.GONE);
	}
	@Override
	protected boolean showDialog(Message msg) {
		
		return false;
	}
	@Override
	protected boolean closeDialog(Message msg) {
		
		return false;
	}
	
	private void getUserPoint(String jruid, String page){
		
		if(GenConstant.DEBUG){
			Log.d(TAG, "getUserPoint start");
		}
		MapCache mapArgs = new MapCache();
		// The map key joins this instance's key with a fixed suffix, keeping these requests apart
		// from the scholarship ones.
		mapArgs.put("MapKey", mKey + "@" + 1026);
		mapArgs.put("DataType", Constant.DataType.GetUserPoint);
		mapArgs.put("jruid", jruid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		
		// The request is posted to the application handler and returns nothing here; the reply is
		// expected through mHandler.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void getUserScholarship(String page){
		
		if(GenConstant.DEBUG){
			Log.d(TAG, "getUserScholarship start");
		}
		MapCache mapArgs = new MapCache();
		// Uses its own suffix and sends the id under "jurid", while the point request uses
		// "jruid".
		mapArgs.put("MapKey", mKey + "@" + 1226);
		mapArgs.put("DataType", Constant.DataType.GetUserScholarship);
		mapArgs.put("page", page);
		mapArgs.put("jurid", mJurid);
		mapArgs.put("Callback", mHandler);
		
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Backs the parent's child list; setData keeps the given list reference, and the caller must
	 * notify the adapter afterwards.
	 */
	class MyAdapter extends BaseAdapter{
		private List<PointToChildInfo> data;
		private LayoutInflater mInflater;
		public MyAdapter(){
			mInflater = LayoutInflater.from(mContext);
		}
		public void setData(List<PointToChildInfo> datas){
			data = datas;
		}
		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null instead of throwing when the data is unset or the position is past its
			// end.
			return data != null && position < data.size() ? data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns null for an unset list or a position out of range.
			if(data == null || position < 0 || position >= data.size()){
				return null;
			}
			PointToChildInfo info = data.get(position);
			// New rows get a ViewHolder stored as their tag; recycled rows reuse that tag and skip
			// findViewById.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.pointtochild_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.gcsv_2child = (GenCellSimpleView)convertView.findViewById(R.id.gcsv_2child);
				convertView.setTag(viewHolder);
			}
			else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.gcsv_2child.setTextKey(info.getTitle());
			viewHolder.gcsv_2child.setIdKey(info.getUrid());
			return convertView;
		}
		
		/**
		 * Shared across calls, but it is set afresh at the start of each getView before use.
		 */
		private ViewHolder viewHolder;		
	}

	private class ViewHolder{
		public GenCellSimpleView gcsv_2child;
	}
}
