/*
 * Fragment form of the category pager: it inflates and returns its own layout, reads indexes from
 * its arguments and hosts pages in its child fragment manager. As in the activity form, the first
 * findViews call requests the sheet through the application handler; onSearchFinised resolves the
 * reply and initCategory builds the pages or shows the fail view. Later findViews calls rebuild
 * only when a sheet is stored. A null sheet returns early, before the subclass is told of it. Page
 * bundles get only SectionId.
 */
package com.zenvitor.library.commom.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evdeto.R;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.listener.OnViewPagerWithHTabBarListener;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenViewPager;
import com.zenvitor.library.commom.view.GenViewPagerWithHTabBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class GenColumnFragment extends GenFragment {

	/**
	 * Frame holding the pager, open to subclasses.
	 */
	protected FrameLayout fl_main;
	private int mCurIndex = 0;
	private int mLastIndex = -1;
	private GenViewPagerWithHTabBar mViewPagerWithHTabBar;
	/**
	 * Last sheet received; reused on rebuild and released in onDestroy.
	 */
	private CategorySheetInfo mCategorysheet;
	private boolean mIsFirstOnCreate = true;
	
	@Override
	protected void getIntentData() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			// Bundle.getInt gives 0 for a missing key, so lastIndex becomes 0, not -1, when
			// arguments lack it.
			mCurIndex = bundle.getInt("curIndex");
			mLastIndex = bundle.getInt("lastIndex");
		}
	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		// Each call inflates a fresh root, so the pager is created anew and added to it.
		View view = inflater.inflate(R.layout.general_layout_frame4, null);
		fl_main = (FrameLayout) view.findViewById(R.id.general_fl_main);
		mViewPagerWithHTabBar = new GenViewPagerWithHTabBar(mContext);
		GenViewPager viewPager = mViewPagerWithHTabBar.getViewPager();
		if(null != viewPager){
			viewPager.setIntercepted(isPagerCanScroll());
		}
		fl_main.addView(mViewPagerWithHTabBar);
		View failView = view.findViewById(R.id.general_itv_failview);
		this.setFailView((GenImageTextView)failView, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWaitingView(mContext, R.anim.common_progress);
				startGetCategory();
			}
		});
		FrameLayout head = (FrameLayout) view.findViewById(R.id.general_fl_top);
		// The top view gets the whole root as parent, while the other slot gets its own frame.
		View headView = inflateTopView(inflater, view);
		if(null != headView){
			head.addView(headView);
		}
		FrameLayout foot = (FrameLayout) view.findViewById(R.id.general_fl_bottom);
		foot.removeAllViews();
		View footView = inflateBottomView(inflater, view);
		if(null != footView){
			foot.addView(footView);
		}
		FrameLayout other = (FrameLayout) view.findViewById(R.id.general_fl_other);
		other.removeAllViews();
		View otherView = inflateOtherView(inflater, other);
		if(null != otherView){
			other.addView(otherView);
		}
		if (mIsFirstOnCreate) {
			showWaitingView(mContext, R.anim.common_progress);
			startGetCategory();
		} else if (null != mCategorysheet) {
			initCategory(mCategorysheet);
		}
		mIsFirstOnCreate = false;
		
		return view;
	}
	
	protected abstract boolean isPagerCanScroll();
	
	protected abstract int getTabLayoutResId();
	
	protected abstract int getTabType();
	
	protected abstract int getTabTextViewResId();
	
	protected abstract View inflateTopView(LayoutInflater inflater, View parent);
	
	protected abstract View inflateBottomView(LayoutInflater inflater, View parent);
	
	protected abstract View inflateOtherView(LayoutInflater inflater, View parent);
	
	protected abstract int getCategoryDataType();

	protected abstract Map<String, Object> getCategoryOtherArgs();
	
	protected abstract void OnGetCategoryFinished(CategorySheetInfo categorysheet);
	
	protected abstract Fragment createFragment(CategoryInfo category);

	protected abstract void onViewPageUnselected(Fragment fragment, CategoryInfo category, int index);
	
	protected abstract void onViewPageSelected(Fragment fragment, CategoryInfo category, int index);
	
	protected void startGetCategory() {
		int dataType = getCategoryDataType();
		if(GenConstant.DEBUG) Log.d(TAG, "startGetCategory : " + dataType);
		MapCache mapArgs = new MapCache();
		// Same key form as the activity: mKey, "@", then the data type.
		mapArgs.put("MapKey", mKey + "@" + dataType);
		mapArgs.put("DataType", dataType);
		Map<String, Object> otherArgs = getCategoryOtherArgs();
		if(null != otherArgs && otherArgs.size() > 0){
			for(String key : otherArgs.keySet()){
				mapArgs.put(key, otherArgs.get(key));
			}
		}
		mapArgs.put("Callback", mHandler);
		// ask the application handler to load the category data
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		// Replies for other data types are ignored.
		if(getCategoryDataType() == dataType){
			if(result instanceof ListPageAble){
				mCategorysheet = (CategorySheetInfo)result;
			} else {
				// A non-ListPageAble result is taken as a String key for the provider's category
				// sheet agent.
				CategorySheetAgent agent = DataProvider.getInstance(mContext).getCategorySheetAgent((String)result);
				mCategorysheet = (CategorySheetInfo)agent.getCurData();
			}
			initCategory(mCategorysheet);
		}
	}
	
	public void initCategory(CategorySheetInfo sheet) {
		if(GenConstant.DEBUG) Log.e(TAG, "setData -- ");
		// A missing sheet (the agent has no data) shows the fail view with the re_get text.
		if(null == sheet){
			mViewPagerWithHTabBar.setVisibility(View.GONE);
			showFailView(true, HardWare.getString(mContext, R.string.re_get));
			return;
		}
		OnGetCategoryFinished(sheet);
		List<CategoryInfo> infos = sheet.getDatas();
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<String> sectionIds = new ArrayList<String>();
		List<String> tabNames = new ArrayList<String>();
		String content = null;
		if(Validator.isEffective(sheet.getMsg())){
			content = sheet.getMsg();
		} else {
			content = HardWare.getString(mContext, R.string.re_get);
		}
		// An error code of "1", any code other than "0", or an empty sheet all hide the pager and
		// show the fail view with content.
		if("1".equals(sheet.getErrCode())){
			mViewPagerWithHTabBar.setVisibility(View.GONE);
			showFailView(true, content);
		} else if(!"0".equals(sheet.getErrCode())){
			mViewPagerWithHTabBar.setVisibility(View.GONE);
			showFailView(true, content);
		} else if(sheet == null || sheet.size() <= 0){
			mViewPagerWithHTabBar.setVisibility(View.GONE);
			showFailView(true, content);
		} else {
			hideFailView();
			// Tab width is the screen width over 4.5, e.g. 1080 px gives 240 px; the critical tab
			// number is 4.
			double tabNum = 4.5;
			mViewPagerWithHTabBar.initTabViewStyle(getTabLayoutResId(), getTabTextViewResId(), 
					getTabType(), (int)(HardWare.getScreenWidth(mContext)/tabNum));
			final List<CategoryInfo> pageInfos = new ArrayList<CategoryInfo>();
			// Walks the list from getDatas rather than indexing the sheet.
			for (CategoryInfo cate : infos) {
				Fragment fragment = createFragment(cate);
				if (null != fragment) {
					tabNames.add(cate.getName());
					sectionIds.add(cate.getId());
					// pageInfos holds only categories that got a fragment, so its positions match
					// page indexes.
					pageInfos.add(cate);
					Bundle bundle = fragment.getArguments();
					if (null == bundle) {
						bundle = new Bundle();
					}
					bundle.putString("SectionId", cate.getId());
					fragment.setArguments(bundle);
					fragments.add(fragment);
				}
			}
			mViewPagerWithHTabBar.setCriticalTabNum((int) tabNum);
			// The child fragment manager is used because the pages sit inside this fragment.
			mViewPagerWithHTabBar.setData(fragments, sectionIds, tabNames,
					getChildFragmentManager(), new OnViewPagerWithHTabBarListener(){

						@Override
						public void unSelected(int Index) {
							mLastIndex = Index;
							// Items are looked up by page index in the list of categories that
							// got a page.
							onViewPageUnselected(mViewPagerWithHTabBar.getFragment(mLastIndex), 
									pageInfos.get(mLastIndex), mLastIndex);
						}

						@Override
						public void selected(int Index) {
							mCurIndex = Index;
							onViewPageSelected(mViewPagerWithHTabBar.getFragment(mCurIndex), 
									pageInfos.get(mCurIndex), mCurIndex);
						}
						
					});
			// Reapplies the stored indexes so a rebuild keeps the earlier selection.
			mViewPagerWithHTabBar.setFillTabViewsDone(mCurIndex, mLastIndex);
			mViewPagerWithHTabBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		if(GenConstant.DEBUG) Log.e(TAG, "onDestroy -- ");
		super.onDestroy();
		// After super.onDestroy the context, pager and handler references are cleared and the
		// stored sheet is released.
		mContext = null;
		if(null != mViewPagerWithHTabBar){
			mViewPagerWithHTabBar.clearData();
			mViewPagerWithHTabBar = null;
		}
		mHandler = null;
		if(null != mCategorysheet){
			mCategorysheet.Release();
		}
	}
}
