/*
 * Lists depot entries, either whole papers or single subjects, so a teacher can choose one to set,
 * and returns the choice to the caller as its activity result. Row operations arrive as
 * ListItemOperate messages: ClickReview opens an HTML preview, and ClickSet returns type, id and
 * name and then finishes. The back key and the left title button both go through a confirm dialog.
 * Picking a city reloads the list from page "1" under the new region id. A "my paper" button
 * appears only when the "fromoto" extra is true, and it forwards that screen's OK result straight
 * back to the caller.
 */
package com.evdeto.user.teacher;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;

import com.evdeto.R;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.exam.ExamDepotListActivity;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.evdeto.user.MyPaperSubjectListActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class SetPaperClassListActivity extends ExamDepotListActivity {

	private Button btn_mypaper;
	/**
	 * Region id used by list requests; it is seeded from the stored city and replaced by
	 * city-screen replies, but this class never writes it back to GenConfigure.
	 */
	String mNprid;
	String grid;
	String coid;
	/**
	 * Read from the "fromoto" extra and defaults to false; it only decides whether the bottom
	 * button is shown.
	 */
	boolean mIsFromOto;
	
	/**
	 * Codes carried in arg1 of ListItemOperate messages and handled in onOtherCallback.
	 */
	public interface SetPaperListItemOperater extends GenListActivity.GenListItemOperater {
		final int ClickReview = 11;
		final int ClickSet = 12;
	}
	
	@Override
	public int getHolderType() {
		String mixIds = GenConfigure.getDepMixIdName(mContext);
		// Only the first "@"-separated part of the stored mix id matters: "2@15" splits to "2" and
		// gives 211, while "3@15", or any string Validator.isEffective rejects, gives 210.
		if (Validator.isEffective(mixIds) && "2".equals(mixIds.split("@")[0])) {
    		return 211;
    	}
		return 210;
	}

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		mNprid = GenConfigure.getSelectedCityId(mContext);
		mIsFromOto = intent.getBooleanExtra("fromoto", false);
    	// These extras use the lowercase keys "grid" and "coid", and they are passed on only to
    	// MyPaperSubjectListActivity.
    	grid = intent.getStringExtra("grid");
    	coid = intent.getStringExtra("coid");
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.gc_button, null);
		btn_mypaper = (Button) layout.findViewById(R.id.gc_btn_button);
		btn_mypaper.setBackgroundResource(R.drawable.bg_r5_c16_c21_c4);
		btn_mypaper.setText(getString(R.string.i_had_do_paper));
		// GONE both hides the button and frees its space when the screen was not opened with
		// fromoto.
		btn_mypaper.setVisibility(mIsFromOto ? View.VISIBLE : View.GONE);
		return layout;
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.choose_paper_2));
		tb_titlebar.setRightOperation(GenConfigure.getSelectedCityName(mContext));
		tb_titlebar.setRightImageRes(R.drawable.icon_baijiantou_down);
		// The search bar is hidden, so the list can only be narrowed by the city and category
		// filters.
		ll_search.setVisibility(View.GONE);
		mMarginTop = 45;
	}

	@Override
	protected void setListener() {
		super.setListener();
		// The left title button takes the same confirm path as the back key instead of closing the
		// screen at once.
		tb_titlebar.setLeftOperationClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
		tb_titlebar.setRightOperationClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CitySettingsActivity.class);
				intent.putExtra("EndType", 0);

				startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
			}
		});
		// btn_mypaper is assigned only in inflateBottomView, so this line needs that method to
		// have run before setListener.
		btn_mypaper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyPaperSubjectListActivity.class);
				intent.putExtra("grid", grid);
				intent.putExtra("coid", coid);
				// Its OK reply comes back under SetClassPaperId and is passed on unchanged by
				// onActivityResult.
				startActivityForResult(intent, Constant.CommonIntent.SetClassPaperId);
			}
		});
	}
	
	/**
	 * The confirmation dialog: the first ("back") button finishes the activity without setting a
	 * result, and the second ("stay here") only closes the dialog.
	 */
	private void exit() {
		GenIntroDialog dialog = new GenIntroDialog(mContext,
				R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
			@Override
			public boolean onClickFirstBtn() {
				finish();
				return true;
			}

			@Override
			public boolean onClickSecondBtn() {
				return true;
			}
		};
		dialog.show();
		dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
		dialog.setMessage("您还没有选择试卷，请选定一套试卷或者一道单题。");
		dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		dialog.setFirstText(HardWare.getString(mContext, R.string.back));
		dialog.setSecoundText(HardWare.getString(mContext, R.string.stay_here));
	}

	@Override
	public void onBackPressed() {
		exit();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (GenConstant.DEBUG) {
			Log.d(TAG, "reauestCode : " + requestCode + "  resultCode : " + resultCode + " data : "
					+ resultIntent);
		}
		
		if (Constant.CommonIntent.SelecteCity == requestCode) {
			if (Activity.RESULT_OK == resultCode && resultIntent != null) {
				String prid = resultIntent.getStringExtra("RegionId");
				String name = resultIntent.getStringExtra("RegionName");
				if (GenConstant.DEBUG) {
					Log.d(TAG, "prid : " + prid + " name : " + name);
				}
				
				// The new region id is held only in this field, and the list is then fetched again
				// starting from page "1".
				mNprid = prid;
				tb_titlebar.setRightOperation(name);
				
				getList("1");
			}
		} else if (Constant.CommonIntent.SetClassPaperId == requestCode) {
			if (Activity.RESULT_OK == resultCode && resultIntent != null) {
				// The intent from the my-paper screen becomes this activity's result unchanged, so
				// the caller gets the same extras a ClickSet would give it.
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		}
	}

	@Override
	public void getList(String page) {
		// Until category info has loaded, the categories are fetched first; after that, a page of
		// depot entries is fetched using the region, the category filters, mGrid and mCoid.
		if (mCateInfo == null) {
			getDepotCategory(mGrid,mCoid);
		} else {
			getDepotList(mNprid, mYid, mMid, mTid, mGctid, mGrid,mCoid, page);
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		DepotInfo depotInfo = (DepotInfo) info;
		String url = "";
		// An entry with a single subject is previewed through the subject URL; otherwise the paper
		// preview is built from its ppid with 1 as the last argument.
		SmlSubjectInfo sml = depotInfo.getSmlSubject();
		if (sml != null) {
    		url = RemoteServer.getSubjectPreviewUrl(mContext, sml.getId());
    	} else {
    		url = RemoteServer.getPaperPreviewUrl(mContext, depotInfo.getPaper().getPpid(), 1);
    	}
		
		// The preview opens only when a usable URL came back; otherwise the tap does nothing.
		if (Validator.isEffective(url)) {
    		Intent intent = new Intent(mContext, GenSmartHtmlActivity.class);
    		intent.putExtra("url", url);
    		intent.putExtra("title", HardWare.getString(mContext, R.string.preview_paper));
    		startActivity(intent);
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		super.onOtherCallback(what, arg1, arg2, result);
		if (MessageConstant.ListItemOperate == what) {
			// ClickReview does the same preview as a plain row tap.
			if (SetPaperListItemOperater.ClickReview == arg1) {
				DepotInfo depotInfo = (DepotInfo) result;
				SmlSubjectInfo sml = depotInfo.getSmlSubject();
				String url = "";
				if (sml != null) {
		    		url = RemoteServer.getSubjectPreviewUrl(mContext, sml.getId());
		    	} else {
		    		url = RemoteServer.getPaperPreviewUrl(mContext, depotInfo.getPaper().getPpid(), 1);
		    	}
				if (Validator.isEffective(url)) {
		    		Intent intent = new Intent(mContext, GenSmartHtmlActivity.class);
		    		intent.putExtra("url", url);
		    		intent.putExtra("title", HardWare.getString(mContext, R.string.preview_paper));
		    		startActivity(intent);
				}
			} else if (SetPaperListItemOperater.ClickSet == arg1) {
				DepotInfo depotInfo = (DepotInfo) result;
				SmlSubjectInfo sml = depotInfo.getSmlSubject();
				int type;
				String id;
				String name;
				// A single subject returns type 2, its own id and the name of its origin paper; a
				// whole paper returns type 1, its ppid and its name.
				if (sml != null) {
					type = 2;
					id = sml.getId();
					name = sml.getOriginPaper().getName();
		    	} else {
		    		type = 1;
		    		id = depotInfo.getPaper().getPpid();
					name = depotInfo.getPaper().getName();
		    	}
				Intent intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				// The result is set before finish so the caller receives type, id and name.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
}
