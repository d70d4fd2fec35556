/*
 * Shows one scholarship column, with a top view for the date and title, an optional horizontal bar
 * of courses, and the list below. Ecid and Type come from the fragment arguments. Each request
 * sends them together with the selected course id mCoid and a page key, and the reply is read from
 * DataProvider in onSearchFinised. showBeyondListContent fills the top view and marks the selected
 * course, taking the first course when none is chosen yet. Tapping a course changes mCoid and
 * reloads from page "1". The views are created in the inflate methods, which must run before
 * setListener and init use them.
 */
package com.evdeto.scholarship;

import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ScholarshipIndexSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.scholarship.info.ScholarshipIndexSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListFragment;
import com.zenvitor.library.commom.view.GenDragView;
import com.zenvitor.library.commom.view.GenExtensibleHorListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class ScholarshipListFragment extends GenListFragment {
	TextView tv_date;
	TextView tv_title;
	private GenDragView gdv_course;
	private GenExtensibleHorListView gehlv_course;
	
	String mEcid;
	
	/**
	 * Column type taken from the arguments. It picks the holder layout and is sent with every
	 * request.
	 */
	int mType;
	
	/**
	 * Selected course id. It is null until the first reply with courses or a course tap, so the
	 * first request sends a null coid.
	 */
	String mCoid;
	
	@Override
	public int getHolderType() {
		// Types 3 and 4 use holder 26, and every other type, for example 1, keeps 25.
		int ret = 25;
		switch (mType) {
		case 3:
		case 4:
			ret = 26;
			break;
		}
		return ret;
	}
	
	@Override
	public boolean isShowImage() {
		return true;
	}
	
	@Override
	public View inflateBottomView(LayoutInflater inflater, View root) {
		return null;
	}
	
	@Override
	public int getListDividerHeightDp() {
		return 1;
	}
	
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {

	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	/**
	 * The course bar starts hidden, and showBeyondListContent shows it once a reply contains
	 * courses. gehlv_course is assigned here and used later by setListener and init.
	 */
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(lp);
		
		View otherView = inflater.inflate(R.layout.exam_scholarship_drag, null);
		gdv_course = (GenDragView)otherView.findViewById(R.id.gdv_course);
		gdv_course.setVisibility(View.GONE);
		gehlv_course = (GenExtensibleHorListView)otherView.findViewById(R.id.gehlv_course);
		
		return otherView;
	}

	/**
	 * The key is passed on unchanged as the page argument.
	 */
	@Override
	public void getList(String key) {
		getScholarshipIndex(mEcid, mCoid, mType, key);
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public void onListItemOperate(int operateType, int position, Object info) {
		
	}

	@Override
	protected void getIntentData() {
		// Reads the values that createFragment put in the Bundle. getInt returns 0 when Type is
		// absent.
		mEcid = this.getArguments().getString("Ecid");
		mType = this.getArguments().getInt("Type");
	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object obj) {
		// obj is the key of the stored sheet in DataProvider. The contents are shown even on
		// error, with hasError passed along, and the fail view is hidden only when the error code
		// is "0".
		if (Constant.DataType.GetScholarshipIndex == dataType) {
			ScholarshipIndexSheetAgent sheet = DataProvider.getInstance(
					mContext).getScholarshipIndexSheetAgent((String) obj);
			this.showContents((ListPageAble) sheet.getCurData(), sheet.hasError());
			ListPageAble info = (ListPageAble) sheet.getCurData();
			
			if ("0".equals(info.getErrCode())) {
				this.hideFailView();
			}
		}
	}
	
	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object obj) {
		
	}
	
	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		ScholarshipIndexSheetInfo scholarshipInfo = (ScholarshipIndexSheetInfo)sheet;
		tv_date.setText(scholarshipInfo.getDate());
		tv_title.setText(Html.fromHtml(scholarshipInfo.getTitle()));
		
		List<CategoryInfo> list = scholarshipInfo.getCatList();
		
		// Only courses whose id equals mCoid are marked. For example, with ids A, B, C and mCoid
		// B, only B is marked. With no id set, the first course is marked and its id stored, so
		// later pages ask for that course.
		if (Validator.isEffective(mCoid)) {
			for (int i = 0; i < list.size(); i++) {
				CategoryInfo info = list.get(i);
				info.setSel(info.getId().equals(mCoid));
			}
		} else {
			if (list.size() > 0) {
				CategoryInfo info = list.get(0);
				mCoid = info.getId();
				info.setSel(true);
			}
		}
		gdv_course.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
		// A new adapter is built on every reply instead of refilling the old one.
		GenListAdapter mAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.SchoarshipCourseItem, false);
	    mAdapter.setData(list);
	    gehlv_course.setAdapter(mAdapter);
	    mAdapter.notifyDataSetChanged();
	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View root) {
		View topView = inflater.inflate(R.layout.exam_scholarship_list_top, null);
		tv_date = (TextView)topView.findViewById(R.id.tv_date);
		tv_title = (TextView)topView.findViewById(R.id.tv_title);
		return topView;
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
	protected void setListener() {
		super.setListener();
		// A course tap switches mCoid and reloads from page "1". The showBeyondListContent of the
		// next reply then moves the selection mark to that course.
		gehlv_course.setOnExtensibleItemClickListener(new GenExtensibleHorListView.OnExtensibleItemClickListener() {
			
			@Override
			public boolean onExtensibleItemClickListener(AdapterView<?> parent, View view,
					int position, long id, Object info) {
				CategoryInfo categoryInfo = (CategoryInfo) info;
				mCoid = categoryInfo.getId();
				getList("1");
				return true;
			}
			
		});
	}

	@Override
	protected void init() {
		super.init();
		// Hides the fragment's own title bar. The horizontal list gets the handler and image
		// notifier, so gehlv_course must already be inflated.
		this.tb_titlebar.setVisibility(View.GONE);
		gehlv_course.setHandler(mHandler);
		gehlv_course.setImageNotifyer(mImagesNotifyer);
	}

	@Override
	protected boolean showDialog(Message msg) {
		switch (msg.arg1) {
		default:
			return false;
		}
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	/**
	 * Builds a map keyed by mKey plus a fixed suffix, holding ecid, coid, page and type. It is
	 * sent as RequireData to the application handler with mHandler as the callback.
	 */
	private void getScholarshipIndex(String ecid, String coid, int type, String page) {
		if (GenConstant.DEBUG)Log.d(TAG,"getScholarshipIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1181);
		mapArgs.put("DataType",
				Constant.DataType.GetScholarshipIndex);
		mapArgs.put("ecid", ecid);
		mapArgs.put("coid", coid);
		mapArgs.put("page", page);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
