/*
 * Lists the students' submissions for one paper and lets the teacher start, resume or reopen the
 * correction of each one. getList sends a RequireData request to the application handler, and
 * replies come back to onSearchFinised keyed by the MapKey suffixes 475 and 1429. Operation 0
 * opens the student's profile, and operation 5 branches on the submission's correct state. A
 * successful correction-start reply broadcasts UpdateCorrectStatus, which makes
 * onListOtherCallback reload page "1", and then opens TeacherCorrectPaperActivity.
 * currentdepotinfo links the tap, the dialog buttons and the later reply.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.DepotSheetAgent;
import com.evdeto.exam.TeacherCorrectPaperActivity;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.PaperStartInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

public class StudentDoPaperListFragment extends GenListFragment {
	
	String mPpid;
	/**
	 * The submission whose correction was last requested; the dialog buttons and the 1429 reply
	 * both read it, so a second tap before the reply replaces the one the reply applies to.
	 */
	DepotInfo currentdepotinfo;

	@Override
	public int getHolderType() {
		return 245;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View layout) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View layout) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View layout) {
		return null;
	}

	@Override
	public int getListDividerHeightDp() {
		return 10;
	}
	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// The section id from the base class is sent as the request's "type", along with the ppid
		// and the page.
		getList(getSectionId(), mPpid,page);
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// Any exception, such as a failed cast of result or a null user, is printed and the tap
		// has no effect.
		try {
			if (operateType == 0) {
				DepotInfo info = (DepotInfo) result;
				UserInfo user = info.getUser();
				JumpMananger.getInstance(mContext).jump2UserDetail(user);
			} else if(5 == operateType) {
				currentdepotinfo = (DepotInfo) result;
				UserInfo user = currentdepotinfo.getUser();
				int isCorrect = currentdepotinfo.getCorrect();
				
				// State 0 starts a fresh correction with type "1", state 1 asks first and state 2
				// opens the finished correction at once; any other value does nothing.
				if(isCorrect == 0) {
					// 开始批改
					TcenterPaperCorrectStart(currentdepotinfo.getUpcid(),"1");
				} else if(1 == isCorrect) {
					// 批改中、弹出对话窗
					GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
						// "Continue" resumes with type "2" and "restart" begins again with type
						// "1", and both go through the same start request.
						@Override
						public boolean onClickFirstBtn() {
							TcenterPaperCorrectStart(currentdepotinfo.getUpcid(),"2");
							return true;
						}
						
						@Override
						public boolean onClickSecondBtn() {
							TcenterPaperCorrectStart(currentdepotinfo.getUpcid(),"1");
							return true;
						}
					};
					
					dialog.show();
					dialog.setTitleStr(HardWare.getString(mContext, R.string.correct_tip));
					dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext, R.string.continue_correct));
					dialog.setSecoundText(HardWare.getString(mContext, R.string.restart_correct));
					dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
				} else if(2 == isCorrect) {
					// 已经批改完成,直接进入
					Intent intent = new Intent(mContext,TeacherCorrectPaperActivity.class);
					// Reopening a finished correction sends hascommitted true and ispaper true,
					// with no goserial, and no start request is sent.
					intent.putExtra("hascommitted",true);
					intent.putExtra("title", user.getNickName());
					intent.putExtra("urid", user.getUserId());
					intent.putExtra("upcid",currentdepotinfo.getUpcid());
					intent.putExtra("ispaper",true);
					startActivity(intent); 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onListOtherCallback(int opt, int subOpt, int arg2, Object result) {
		// Only an UpdateCorrectStatus notification reloads the list, and it always starts again
		// from page "1".
		if (MessageConstant.NotifyDataSetChanged == opt) {
			if (Constant.ChangedType.UpdateCorrectStatus == subOpt) {
				if(GenConstant.DEBUG) Log.e(TAG, "ChangedType.UpdateCorrectStatus---aaa");
				getList("1");
			}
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
	protected void init() {
		super.init();
		tb_titlebar.setVisibility(View.GONE);
	}
	
	@Override
	protected void getIntentData() {
		// mPpid stays null when the fragment was created without arguments.
		if(getArguments()!=null) {
			mPpid = getArguments().getString("ppid");
		}
		
	}

	@Override
	protected void onSearchFinised(int key, int arg2, Object obj) {
		try {
			if (475 == key) {
				// obj is the key string used to fetch the DepotSheetAgent that holds the loaded
				// page.
				DepotSheetAgent agent = DataProvider.getInstance(mContext).getDepotSheetAgent((String) obj);
				showContents(agent.getCurData(), agent.hasError());
			} else if(1429 == key) {
				PaperStartInfo paperstartinfo = (PaperStartInfo) obj;
				// Only errCode "0" goes on to the correction screen; any other reply is handed to
				// ToastShortAndJump, and a null code ends in the catch below.
				if(paperstartinfo.getErrCode().equals("0")) {
					UserInfo user = currentdepotinfo.getUser();
					// The broadcast goes out before the correction screen opens, so this list
					// reloads and shows the new correction state.
					HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged,Constant.ChangedType.UpdateCorrectStatus, 0, null);
					Intent intent = new Intent(mContext,TeacherCorrectPaperActivity.class);
					intent.putExtra("hascommitted",false);
					intent.putExtra("title", user.getNickName());
					intent.putExtra("urid", user.getUserId());
					intent.putExtra("upcid",currentdepotinfo.getUpcid());
					// The new correction gets hascommitted false and the goserial from the reply,
					// where the finished one got ispaper instead.
					intent.putExtra("goserial",paperstartinfo.getGoserial()); 
					startActivity(intent);
				} else {
					HardWare.ToastShortAndJump(mContext, paperstartinfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	public void onDestroy() {
		super.onDestroy();
	}

	private void getList(String type,String ppid, String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getList start");
		}
		MapCache mcache = new MapCache();
		// The "@475" suffix on mKey is what onSearchFinised checks when the reply arrives.
		mcache.put("MapKey", "" + mKey + "@" + 475);
		mcache.put("DataType", 475);
		mcache.put("type", type);
		mcache.put("ppid", ppid);
		mcache.put("page", page);
		// The reply is delivered to this fragment's mHandler and ends up in onSearchFinised.
		mcache.put("Callback", mHandler);

		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mcache);
	}
	
	/**
	 * type is "1" for a fresh or restarted correction and "2" for a resumed one, as chosen by the
	 * callers above.
	 */
	private void TcenterPaperCorrectStart(String upcid,String type) {
		// 进入批改
		MapCache mcache = new MapCache();
		mcache.put("MapKey", "" + mKey + "@" + 1429);
		mcache.put("DataType", Constant.DataType.TcenterPaperCorrectStart);
		mcache.put("Callback", mHandler);
		mcache.put("upcid",upcid);
		mcache.put("type",type);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mcache);
	}
	
	
}
