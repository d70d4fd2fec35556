/*
 * Lists classes with a bottom bar for choosing several of them and sending an invitation. getList
 * asks for GetUserClass with type "1", and the loaded sheet is kept in mSheet. Each class's
 * selection flag on its TeacherClassInfo is the shared state. The select-all toggle, row operate 5
 * and page loads all recount it through updateBottomBar. OK turns the selected ids into a JSON
 * array and sends CommitClassInvite. Success clears every selection and shows a dialog; failure
 * shows a toast.
 */
package com.evdeto.user.teacher;

import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.UserClassSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class SelectClassListFragment extends GenListFragment {

	private RelativeLayout rL_select;
	private TextView tv_select;
	private Button btn_ok;
	private LinearLayout lL_bottom;
	/**
	 * Last loaded sheet. The select-all, count and id-building helpers all walk its items.
	 */
	private TutorshipSheetInfo mSheet;
	String mClid;
	String mPpid;

	@Override
	public int getHolderType() {
		return 243;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public boolean canTopViewScroll() {
		return false;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View root) {
		View bottom = inflater.inflate(R.layout.invite_student_bottom, null);
		rL_select = (RelativeLayout) bottom.findViewById(R.id.rL_select);
		tv_select = (TextView) bottom.findViewById(R.id.tv_select);
		btn_ok = (Button) bottom.findViewById(R.id.btn_ok);
		lL_bottom = (LinearLayout) bottom.findViewById(R.id.lL_bottom);
		// The inner bar stays hidden until updateBottomBar finds a non-empty sheet.
		lL_bottom.setVisibility(View.GONE);

		bottom.setVisibility(View.VISIBLE);

		// toggles select-all / deselect-all for every class in the list
		rL_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSheet != null) {
					List<TutorshipIndexInfo> list = mSheet.getDatas();
					if (list != null && list.size() > 0) {
						// Flips the toggle first, then copies its new state to every class. When
						// all classes are selected, one tap clears them all.
						tv_select.setSelected(!tv_select.isSelected());
						TeacherClassInfo c;
						for (TutorshipIndexInfo info : list) {
							c = info.getTeacherClassInfo();
							if (c != null) {
								c.setSelected(tv_select.isSelected());
							}
						}
						if (mListAdapter != null)
							mListAdapter.notifyDataSetChanged();
					}
					// Also runs for an empty list, which hides the bar.
					updateBottomBar();
				}
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String clids = makeJsonClids();
				// An empty string means nothing is selected, so a tip is shown instead of sending
				// a request.
				if (!Validator.isEffective(clids))
					HardWare.ToastShort(mContext, R.string.invite_student_tip);
				else {
					commitClassInvite(mClid, mPpid, clids);
				}
			}
		});
		return bottom;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}

	@Override
	public int getListDividerHeightDp() {
		return 10;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object info) {
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		getUserClass(getSectionId(), page);
	}

	@Override
	public void onListItemOperate(int operateType, int arg2, Object result) {
		// Operate 5 comes from a row's selection change; only the count and the toggle need
		// refreshing.
		if(5 == operateType){
			updateBottomBar();
		}
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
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
		// Without arguments, mClid and mPpid stay null.
		if (getArguments() != null) {
			mClid = getArguments().getString("clid");
			mPpid = getArguments().getString("ppid");
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetUserClass == dataType) {
			UserClassSheetAgent agent = DataProvider.getInstance(mContext)
					.getUserClassSheetAgent((String) result);
			// The sheet is kept so the selection helpers can reach the loaded items.
			mSheet = (TutorshipSheetInfo) agent.getCurData();
			showContents(mSheet, agent.hasError());
			updateBottomBar();
		} else if (Constant.DataType.CommitClassInvite == dataType) {
			final CategoryInfo base = (CategoryInfo) result;
			// On error code "0" the dialog uses the reply's name as title, msg as message and
			// intro as the single button's text. Otherwise the reply's msg is toasted, or a
			// generic network message if msg is empty.
			if("0".equals(base.getErrCode())){
				clearAllSelect();
				final GenIntroDialog dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER,
						null);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {

					@Override
					public void onDialogCallback(boolean hasDoing, Object result) {
						dialog.dismiss();
					}
				});
				dialog.show();
				dialog.setTitleStr(base.getName());
				dialog.setMessage(base.getMsg());
				dialog.setButtonVisiable(View.VISIBLE, View.GONE, View.GONE);
				dialog.setFirstText(base.getIntro());
			}else if(Validator.isEffective(base.getMsg())){
				HardWare.ToastShort(mContext, base.getMsg());
			}else {
				HardWare.ToastShort(mContext, R.string.netserver_exeception);
			}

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

	private void clearAllSelect(){
		if (mSheet != null) {
			// Exceptions are printed and swallowed, so the success dialog below still shows.
			try{
			List<TutorshipIndexInfo> list = mSheet.getDatas();
			if (list != null && list.size() > 0) {
				TeacherClassInfo c;
				for (TutorshipIndexInfo info : list) {
					c = info.getTeacherClassInfo();
					if (c != null) {
						c.setSelected(false);
					}
				}
				if (mListAdapter != null)
					mListAdapter.notifyDataSetChanged();
			}
			updateBottomBar();
			tv_select.setSelected(false);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Builds a JSON array of the selected class ids in list order. Selected ids "a" and "c" give
	 * ["a","c"]. It returns "" when nothing is selected, when the list is empty or null, and when
	 * an exception occurs; a null mSheet throws here and is caught.
	 */
	public String makeJsonClids() {
		String clids = "";
		try {
			List<TutorshipIndexInfo> list = mSheet.getDatas();
			if (list != null && list.size() > 0) {
				JSONArray ids = new JSONArray();
				boolean isEmpty = true;
				for (TutorshipIndexInfo info : list) {
					TeacherClassInfo c = info
							.getTeacherClassInfo();
					if (c != null && c.isSelected()) {
						isEmpty = false;
						ids.put(c.getId());
					}
				}
				if (isEmpty)
					clids = "";
				else
					clids = ids.toJSONString();
				return clids;
			}
		} catch (Exception e) {
			e.printStackTrace();
			clids = "";
		}

		return clids;
	}

	/**
	 * Counts the selected classes and skips rows without class info. The toggle is on only if no
	 * counted class is unselected. With three classes and two selected, the button reads the ok
	 * text plus "(2)", is enabled, and the toggle is off. With none selected, the button is
	 * disabled.
	 */
	private void updateBottomBar() {
		if (mSheet != null) {
			List<TutorshipIndexInfo> list = mSheet.getDatas();
			if (list != null && list.size() > 0) {
				lL_bottom.setVisibility(View.VISIBLE);
				boolean isSelected = true;
				TeacherClassInfo c;
				int i = 0;
				for (TutorshipIndexInfo info : list) {
					c = info.getTeacherClassInfo();
					if (c != null) {
						if (c.isSelected())
							++i;
						else
							isSelected = false;
					}
				}
				tv_select.setSelected(isSelected);
				btn_ok.setText(HardWare.getString(mContext, R.string.ok) + "("
						+ i + ")");
				if(i > 0)
					btn_ok.setEnabled(true);
				else
					btn_ok.setEnabled(false);
				return;
			}
		}
		// Reached when no sheet is loaded or it has no items.
		lL_bottom.setVisibility(View.GONE);
	}

	private void getUserClass(String ctid, String page) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getUserClass start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", "" + mKey + "@"
				+ 1224);
		mapArgs.put("DataType", Constant.DataType.GetUserClass);
		mapArgs.put("ctid", ctid);
		mapArgs.put("page", page);
		// type "1" is sent as a string with every page request.
		mapArgs.put("type", "1");

		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void commitClassInvite(String clid, String ppid, String clids) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "commitClassInvite start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", "" + mKey + "@"
				+ 1463);
		mapArgs.put("DataType", Constant.DataType.CommitClassInvite);
		mapArgs.put("ppid", ppid);
		// myclids is added only when clid is effective. It wraps that one id in a JSON array, so
		// "7" becomes ["7"].
		if (Validator.isEffective(clid)) {
			JSONArray array = new JSONArray();
			array.put(clid);
			String myclids = array.toJSONString();
			mapArgs.put("myclids", myclids);
		}
		// clids is already JSON text from makeJsonClids.
		mapArgs.put("clids", clids);

		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
}
