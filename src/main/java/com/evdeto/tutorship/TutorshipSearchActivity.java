/*
 * Searches for tutorship classes by keyword and shows the paged results in a pull-to-refresh list.
 * The keyword goes out with grid and coid values taken from the launching intent, as a request
 * message to the application handler. Every response returns through onSearchFinised, which
 * dispatches on the data type. Search sheets go to showSearchContent. Row button taps chain
 * getClassBehavior, then getClassPreorder, then a pay dialog whose confirm sends putClassOrder.
 * mTmpClid carries the tapped class id across that chain. A one-second timer posts TimerCount
 * messages so the adapter redraws until onDestroy cancels it.
 */
package com.evdeto.tutorship;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.TutorShipIndexSheetAgent;
import com.evdeto.datacenter.TutorshipSearchSheetAgent;
import com.evdeto.gclass.info.ClassBehaviorInfo;
import com.evdeto.gclass.info.ClassBtnInfo;
import com.evdeto.teacher.GenPayDialog;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.TutorDetailActivity;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.PointInfo;
import com.evdeto.tutorship.info.SeriesInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.tutorship.info.TutorshipSearchSheetInfo;
import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenSearchActivity;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.pullview.PullRefreshListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TutorshipSearchActivity extends GenSearchActivity {
	
	/**
	 * Operate codes compared in onListItemOperate; only ClickBtn is acted on there.
	 */
	public interface TSSItemOperate {
		public static final int ClickItem = 1;
		public static final int ClickBtn = 2;
	}

	/**
	 * Read in getIntentData and passed unchanged into every search request; null if the launching
	 * intent lacks the extra.
	 */
	String grid;
	String coid;
	GenPayDialog mPayDialog;
	Timer		mTimer;
	/**
	 * getList sends a request only when Validator.isEffective accepts this value, so nothing is
	 * fetched until a search is submitted.
	 */
	private String mKeyWord = "";
	/**
	 * Class id of the last tapped row button, read later by the behavior, preorder and order
	 * steps. A second tap before a response arrives overwrites it, so only one pending class is
	 * tracked.
	 */
	String	mTmpClid;
	
	/**
	 * Rebuilt in showSearchContent on each page that has series or class rows; getList uses its
	 * emptiness to decide whether to show the waiting animation.
	 */
	List<ImageAble> mData;
	
	@Override
	protected String getHint() {
		return getString(R.string.search_tutor);
	}
	
	@Override
	protected void onSearchTextChange(View inputView, CharSequence keyWord) {
		
	}

	@Override
	protected void onSearchStart(View inpuView, String keyWord) {
		// The field must be set first because getList reads mKeyWord rather than a parameter; each
		// new search restarts at page "1".
		mKeyWord = keyWord;
		getList("1");
	}

	@Override
	public int getHolderType() {
		return 301;
	}

	@Override
	public boolean isShowImage() {
		return true;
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
	public int getListDividerHeightDp() {
		return 0;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		return null;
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
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
		// Any exception here, such as a row whose teacher or user info is null, is caught and
		// printed so a malformed row does not crash the screen.
		try {
			if(info instanceof TutorshipIndexInfo) {
				TutorshipIndexInfo mTutorshp	= (TutorshipIndexInfo)info;
				TeacherIndexInfo mTeacher	= mTutorshp.getTeacherInfo();
				UserInfo mUser	= mTeacher.getUserInfo();
				Intent mIntent 	= new Intent(mContext, TeacherClassActivity.class);
				mIntent.putExtra("Turid", mUser.getUserId());
				mIntent.putExtra("TeacherIndexInfo", mTeacher);
				mIntent.putExtra("classtype", mTeacher.getClassTab());
				startActivity(mIntent);
			
				
				//进入课程集合页面
			}else if(info instanceof SeriesInfo) {
				Intent intent = new Intent(mContext, TutorshipClassSeriesActivity.class);
				intent.putExtra("rsid", ((SeriesInfo)info).getRsid());
				intent.putExtra("title", ((SeriesInfo)info).getName());
				PointInfo cPoint = ((SeriesInfo)info).getCpoint();
				//如果cPoint不等于空说明是课程套餐
				if(cPoint != null) {
					intent.putExtra("type", 1);//1表示课程套餐
				} else {
					intent.putExtra("type", 2);//2表示课程种类
				}
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}
	
	@Override
	public void getList(String page) {
		// The page arrives as a string and is forwarded as-is to the request map.
		if (Validator.isEffective(mKeyWord)) {
			//没有数据时显示等待动画
			if(mData == null || mData.size() == 0) {
				showWaitingView(mContext, R.anim.common_progress);
			}
			search(mKeyWord, page, grid, coid);
		} else {
			hideFailView();
		}
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		if(TSSItemOperate.ClickBtn == operateType) {
			// arg2 carries the class id for the tapped row; it is stored as a string for the
			// follow-up requests.
			mTmpClid	= arg2 + "";
			ClassBtnInfo mClassBtn	= (ClassBtnInfo)result;
			getClassBehavior(mTmpClid, mClassBtn.getKey());
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		if(MessageConstant.TimerCount == what || MessageConstant.UpdataUI == what) {
			// The timer can fire before an adapter exists, hence the null check.
			if(mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void getIntentData(Intent data) {
		grid	= data.getStringExtra("grid");
		coid	= data.getStringExtra("coid");
	}
	
	@Override
	protected void init() {
		super.init();
		// The task runs on the Timer's own thread, so it only posts to mHandler instead of
		// touching views; first tick has zero delay, then one every 1000 ms.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		//每秒刷新一次列表
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				HardWare.sendMessage(mHandler, MessageConstant.TimerCount);
			}
		}, 0, 1000);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onSearchFinised(int dataType,int arg2,Object result){
		// Reads the agent keyed by the result string and uses the base showContents. Searches
		// issued here request GetTutorShipNewSearch, which is handled in the last branch.
		if (Constant.DataType.SearchClass == dataType) {
			TutorShipIndexSheetAgent agent = DataProvider.getInstance(mContext).getTutorShipIndexSheetAgent((String)result);
			TutorshipSheetInfo sheet = (TutorshipSheetInfo)agent.getCurData();
			showContents(sheet,agent.hasError());
		} else if (Constant.DataType.GetClassBehavior == dataType) {
			ClassBehaviorInfo mInfo	= (ClassBehaviorInfo)result;
			BaseArrayInfo mFunction	= mInfo.getbInfo();
			// Only attendn leads to another request. oto and bespeak open the same detail screen
			// with mTmpClid; free and attendy only toast, and unmatched keys toast "unknown".
			if("free".equals(mFunction.getKey())) {//免费试听五分钟（暂停）
				HardWare.ToastShort(mContext, "free-\u514d\u8d39\u8bd5\u542c\u4e94\u5206\u949f\uff08\u6682\u505c\uff09");
			} else if("attendy".equals(mFunction.getKey())) {//立即听课已付款（暂停）
				HardWare.ToastShort(mContext, "attendy-\u7acb\u5373\u542c\u8bfe\u5df2\u4ed8\u6b3e\uff08\u6682\u505c\uff09");
			} else if("attendn".equals(mFunction.getKey())) {//立即听课 未付款
				getClassPreorder(mTmpClid);
			} else if("oto".equals(mFunction.getKey())) {//预约OTO家教
				Intent intent 	= new Intent(mContext, TutorDetailActivity.class);
				intent.putExtra("Clid", mTmpClid);
				startActivity(intent);
			} else if("bespeak".equals(mFunction.getKey())) {//预约课程
				Intent intent 	= new Intent(mContext, TutorDetailActivity.class);
				intent.putExtra("Clid", mTmpClid);
				startActivity(intent);
			} else {
				HardWare.ToastShort(mContext, "unknown");
			}
		} else if (Constant.DataType.ClassPreorder == dataType) {
			DialogTipsInfo dialogInfo = (DialogTipsInfo) result;
			if ("0".equals(dialogInfo.getErrCode())) {
				// The dialog is built once and reused, so later preorders only refresh its title
				// and message. Its callback reads mTmpClid at confirm time and therefore orders
				// the most recently tapped class.
				if (mPayDialog == null) {
					mPayDialog = new GenPayDialog(mContext, R.style.Dialog_Fullscreen, 17, dialogInfo);
					mPayDialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
						
						@Override
						public void onDialogCallback(boolean hasDoing, Object object) {
							mPayDialog.dismiss();
							putClassOrder(mTmpClid);
						}
					});
				}
				mPayDialog.show();
				String title = dialogInfo.getTitle();
				mPayDialog.setTitleStr(Html.fromHtml(title));
				mPayDialog.setMessage(Html.fromHtml(dialogInfo.getIntro()));
			} else {
				HardWare.ToastShortAndJump(mContext, dialogInfo);
			}
		} else if (1153 == dataType) {
			BaseInfo base = (BaseInfo) result;
			HardWare.ToastShortAndJump(mContext, base);
		} else if(Constant.DataType.GetTutorShipNewSearch == dataType) {
			TutorshipSearchSheetAgent agent = DataProvider.getInstance(mContext).getTutorshipSearchSheetAgent((String)result);
			TutorshipSearchSheetInfo sheet	= (TutorshipSearchSheetInfo)agent.getCurData();
			showSearchContent(sheet, agent.hasError());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void showSearchContent(TutorshipSearchSheetInfo sheet, boolean hasError) {
		// The list container is hidden while the sheet is processed and made visible again only
		// when the sheet has rows.
		if (!canTopViewScroll()) {
			fl_main.setVisibility(View.GONE);
		}
		mSheet	= sheet;
		showBeyondListContent(mSheet);
		if (mSheet == null) {
			if (!canTopViewScroll()) {
				fl_main.setVisibility(View.GONE);
			}
			showFailView(true);
		} else if("200".equals(mSheet.getErrCode())) {
			Intent intent	= new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			showFailView(true);
		} else if("202".equals(mSheet.getErrCode())) {
			Intent intent	= new Intent(mContext, BuyPointActivity.class);
			intent.putExtra("point", DataConverter.parseInt(mSheet.getPoint()));
			mContext.startActivity(intent);
			showFailView(true);
		} else {
			int	datasize = 0;
			//完善课程集合和课程的显示
			//首先判断是否有课程或者是课程套餐
			if((sheet.getSeries_list() != null && sheet.getSeries_list().size() > 0) || (sheet.getDatas() != null && sheet.getDatas().size() > 0)) {
				mData = new ArrayList<ImageAble>();
				//然后判断是否是第一页显示课程套餐
				if(sheet.getCurRemotePage() == 1 && sheet.getSeries_list() != null && sheet.getSeries_list().size() > 0) {
					mData.addAll(sheet.getSeries_list());
				}
				if(sheet.getDatas() != null && sheet.getDatas().size() > 0) {
					mData.addAll(sheet.getDatas());
					datasize	= sheet.getDatas().size();
					// Marks the first TutorshipIndexInfo, which is the first class row after any
					// series, and stops at it.
					for(ImageAble img : mData) {
						if(img instanceof TutorshipIndexInfo) {
							((TutorshipIndexInfo)img).setFirstSeriesItem(true);
							break;
						}
					}
				}
				// Replaces the sheet's objects with the merged list before the sheet is handed to
				// the list view.
				sheet.setObjects(mData);
			}
			// For an empty sheet, codes "1", "0" and "205" show the no-data image with the server
			// message. Any other code shows the network-error image with a local string and a
			// different third flag.
			if (mSheet.size() <= 0) {
				if ("1".equals(mSheet.getErrCode())) {
					showFailView(false, true, false, R.drawable.bg_zanwuxinxi,
							mSheet.getMsg());
				} else if ("0".equals(mSheet.getErrCode())) {
					showFailView(false, true, false, R.drawable.bg_zanwuxinxi,
							mSheet.getMsg());
				} else if ("205".equals(mSheet.getErrCode())) {
					showFailView(false, true, false, R.drawable.bg_zanwuxinxi,
							mSheet.getMsg());
				} else {
					showFailView(false, true, true, R.drawable.bg_wangluoyichang,
							getString(R.string.NetWorkException));
				}
			} else {
				hideFailView();
				if (!canTopViewScroll()) {
					fl_main.setVisibility(View.VISIBLE);
				}
			}
			// The adapter is rebuilt only when the holder type differs from the last build; since
			// getHolderType is constant, it is reused after the first build.
			if (mTmpHolderType != getHolderType()) {
				mListAdapter = new GenListAdapter(LayoutInflater.from(mContext),
						mHandler, mImagesNotifyer, getHolderType(),
						isShowImage(), mContext);
				mListAdapter.setCheckFalseItem(mCheckItem);
				mTmpHolderType = getHolderType();
				((PullRefreshListView) pl_list).setDividerHeight(HardWare
						.dip2px(mContext, getListDividerHeightDp()));
				((PullRefreshListView) pl_list).setVerticalScrollBarEnabled(scrollbarVisiable);
				((PullRefreshListView) pl_list).setAdapter(mListAdapter);
			}
			((PullRefreshListView) pl_list).setData(mSheet);
			if(sheet.getSeries_list() != null && sheet.getSeries_list().size() > 0) {
				// With 2 series and 12 class rows, setDataSize receives 12 - 2 = 10; with series
				// but no class rows it receives 2.
				if(datasize > 0) {
					((PullRefreshListView) pl_list).setDataSize(datasize - sheet.getSeries_list().size());
				} else {
					((PullRefreshListView) pl_list).setDataSize(sheet.getSeries_list().size());
				}
				mListAdapter.notifyDataSetChanged();
			}
			((PullRefreshListView) pl_list).onComplete(hasError);
			// Past page 1, reaching the total page count, such as page 3 of 3, toasts the no-more
			// message.
			if (mSheet.getCurRemotePage() != 1
					&& mSheet.getCurRemotePage() >= mSheet.getRemoteTotalPageNum()) {
				HardWare.ToastShort(mContext, R.string.no_more);
			}
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
	}

	@Override
	protected boolean showDialog(Message msg) {
		// showDialog and closeDialog both answer true only when arg1 is 1051.
		return 1051 == msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return 1051 == msg.arg1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further TimerCount posts after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
	}

	/**
	 * 搜索
	 * @param key
	 * @param page
	 * @param grid
	 * @param coid
	 */
	private void search(String key, String page, String grid, String coid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "search start");
		}
		// The MapKey joins mKey with a fixed suffix. The map goes to the application handler as
		// RequireData, and the reply reaches mHandler tagged with DataType. The other three
		// request helpers follow the same pattern with a different suffix, type and arguments.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1446);
		mapArgs.put("DataType", Constant.DataType.GetTutorShipNewSearch);
		mapArgs.put("key", key);
		mapArgs.put("page", page);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Its reply is handled in the GetClassBehavior branch, which picks the next step from the
	 * returned key.
	 */
	private void getClassBehavior(String clid, String key) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getClassBehavior start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1087);
		mapArgs.put("DataType", Constant.DataType.GetClassBehavior);
		mapArgs.put("clid", clid);
		mapArgs.put("key", key);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Its reply is handled in the ClassPreorder branch, which opens the pay dialog on errCode "0".
	 */
	private void getClassPreorder(String clid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getClassPreorder start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1152);
		mapArgs.put("DataType", Constant.DataType.ClassPreorder);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	private void putClassOrder(String clid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "putClassOrder start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1153);
		// The raw 1153 here is what the 1153 branch of onSearchFinised matches.
		mapArgs.put("DataType", 1153);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
