/*
 * Combines a horizontal scrolling tab bar with a fragment pager and keeps the two in step. A tab
 * selection moves the pager, notifies mListener and, 100 ms later, asks that page's fragment to
 * load its data once; a page swipe calls clickTab on the tab bar. SectionsPagerAdapter holds the
 * pages as a fragment list with a parallel list of section ids. setData replaces the pages,
 * addData appends to them, and updateData reorders them, reusing each fragment whose section id
 * survives and removing the rest from the FragmentManager.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.zenvitor.library.commom.component.BaseFragment;
import com.zenvitor.library.commom.listener.OnViewPagerWithHTabBarListener;
import com.zenvitor.library.util.GenConstant;

import java.util.ArrayList;
import java.util.List;

public class GenViewPagerWithHTabBar extends LinearLayout {
	private String TAG = "GenViewPagerWithHTabBar";
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private GenHScrollTabBar mHTabBar;
	public GenViewPager mViewPager;
	private MyHScrollTabClickListener mTabClickListener;
	
	private OnViewPagerWithHTabBarListener mListener;

	public GenViewPagerWithHTabBar(Context context) {
		super(context);
		findViews(context);
	}

	private void findViews(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.general_viewpagerwithhtabbar, this, true);

		this.mHTabBar = (GenHScrollTabBar) view
				.findViewById(R.id.viewpagewhithhstabbar_htabbar);

		this.mViewPager = (GenViewPager) view
				.findViewById(R.id.viewpagewhithhstabbar_viewpager);
		
		this.mTabClickListener = new MyHScrollTabClickListener(mHTabBar);
	}

	/**
	 * The three-argument form uses tab type 2; the four-argument form skips setTabType when type
	 * is 0 or below.
	 */
	public void initTabViewStyle(int tabResId, int tabTextResId, int tabWidth) {
		initTabViewStyle(tabResId, tabTextResId, 2, tabWidth);
	}

	public void initTabViewStyle(int tabResId, int tabTextResId, int type,
			int tabWidth) {
		mHTabBar.initTabViewStyle(tabResId, tabTextResId, tabWidth,
				mTabClickListener);
		if (type > 0) {
			mHTabBar.setTabType(type);
		}
	}

	/**
	 * Each call removes the old adapter's fragments from the manager and installs a new adapter
	 * without section ids, so item ids fall back to positions. Tab names are not changed here.
	 */
	public void setData(List<Fragment> fragments, FragmentManager fm,
			OnViewPagerWithHTabBarListener listener) {
		
		if (mSectionsPagerAdapter != null
				&& mSectionsPagerAdapter.getCount() > 0) {
			mSectionsPagerAdapter.removeFragments();
		}
		mSectionsPagerAdapter = new SectionsPagerAdapter(fm);
		mSectionsPagerAdapter.setData(fragments);
		
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
		mListener = listener;
	}

	public void setData(List<Fragment> fragments, List<String> sectionIds,
			List<String> tabNames, FragmentManager fm,
			OnViewPagerWithHTabBarListener listener) {
		
		// The adapter is created only once, so later calls keep using the fm passed the first
		// time.
		if (mSectionsPagerAdapter == null) {
			mSectionsPagerAdapter = new SectionsPagerAdapter(fm);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			mViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
		}
		if (mSectionsPagerAdapter != null 
				&& mSectionsPagerAdapter.getCount() > 0) {
			// 设置新数据前先移除已有的fragment
			mSectionsPagerAdapter.removeFragments();
		}
		// The adapter keeps the new lists only if neither is null and data has no more entries
		// than sectionIds; the tab names are set either way.
		mSectionsPagerAdapter.setData(fragments, sectionIds);
		mSectionsPagerAdapter.notifyDataSetChanged();
		mListener = listener;

		mHTabBar.setTabViews(tabNames);
	}

	/**
	 * Without an adapter only the tab bar grows; the pager gains pages only after a setData call.
	 */
	public void addData(List<Fragment> fragments, List<String> sectionIds,
			List<String> tabNames) {
		if (mSectionsPagerAdapter != null) {
			mSectionsPagerAdapter.addData(fragments, sectionIds);
			mSectionsPagerAdapter.notifyDataSetChanged();
		}

		mHTabBar.addTabViews(tabNames);
	}

	public void updateData(List<Fragment> fragments, List<String> sectionIds,
			List<String> tabNames) {

		if (mSectionsPagerAdapter != null) {
			mSectionsPagerAdapter.updateData(fragments, sectionIds);
			mSectionsPagerAdapter.notifyDataSetChanged();
		}

		mHTabBar.updateTabView(tabNames);

		if (GenConstant.DEBUG) {
			Log.i(TAG, "updateData :: currentItem = " + mViewPager.getCurrentItem());
		}
	}

	public void setCriticalTabNum(int criticalTabNum) {
		mHTabBar.setCriticalTabNum(criticalTabNum);
	}

	public void setFillTabViewsDone(int CurIndex, int LastIndex) {
		mHTabBar.setFillTabViewsDone(CurIndex, LastIndex);
		// The tab bar is hidden when it holds 0 or 1 tab, and shown otherwise.
		if (mHTabBar.getTabSize() <= 1) {
			mHTabBar.setVisibility(View.GONE);
		} else {
			mHTabBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void clearData() {
		if (mSectionsPagerAdapter != null) {
			mSectionsPagerAdapter.clearData();
		}
	}

	class MyHScrollTabClickListener extends
			GenHScrollTabBar.HScrollTabClickListener {

		/**
		 * HScrollTabClickListener is an inner class of GenHScrollTabBar, so its constructor needs
		 * an enclosing instance, which the qualified tabBar.super() call supplies.
		 */
		protected MyHScrollTabClickListener(GenHScrollTabBar tabBar) {
			tabBar.super();
		}

		@Override
		public void selected(final int Index) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "selected Index = " + Index);
			}
			// The pager moves first. The Handler created below uses the looper of the calling
			// thread and runs getData 100 ms later.
			mViewPager.setCurrentItem(Index);
			if (mListener != null) {
				mListener.selected(Index);
			}
			// 延迟100ms再加载该页数据
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getData(Index);
				}
			}, 100);
		}

		@Override
		public void unSelected(int Index) {
			if (GenConstant.DEBUG) {
				Log.e(TAG, "unSelected Index = " + Index);
			}
			if (mListener != null) {
				mListener.unSelected(Index);
			}
		}
	}
	
	/**
	 * The page is cast to BaseFragment, and its load starts only while isRequestedData reports
	 * false, so returning to a tab does not reload it. An index past the end yields null, and then
	 * nothing happens.
	 */
	private void getData(int Index) {
		BaseFragment ft = (BaseFragment) mSectionsPagerAdapter.getItem(Index);
		if (ft != null) {
			if (GenConstant.DEBUG) {
				Log.d(TAG, "getData :: onPageSelected :: position = " + Index + ", isRequestedData()=" + ft.isRequestedData());
			}
			if (!ft.isRequestedData()) {
				ft.startGetData();
			}
		}
	}
	
	public Fragment getFragment(int Index) {
		Fragment ft = null;
		if (mSectionsPagerAdapter != null) {
			ft = mSectionsPagerAdapter.getItem(Index);
		}
		return ft;
	}
	
	public int getTabSize() {
		return mHTabBar == null ? 0 : mHTabBar.getTabSize();
	}
	
	public int getTabHeight() {
		return mHTabBar == null ? 0 : mHTabBar.getHeight();
	}
	
	public GenViewPager getViewPager() {
		return mViewPager;
	}
	
	public String getSectionId(int index) {
		return mSectionsPagerAdapter != null ? mSectionsPagerAdapter.getSectionId(index) : "";
	}
	
	/**
	 * Sends a page change made by swiping to clickTab, so the tab bar follows the pager.
	 */
	class ViewPagerChangeListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			if (GenConstant.DEBUG) {
				Log.d(TAG, "mViewPager :: onPageSelected :: position = " + position);
			}
			mHTabBar.clickTab(position);
		}
	}
	
	/**
	 * Holds the pages in mData and their ids at the same indexes in mSectionIds. Both lists are
	 * the caller's own, stored without copying, so later addAll and clear calls change them too.
	 */
	private class SectionsPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> mData;
		private FragmentManager mFm;
		private List<String> mSectionIds;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			mFm = fm;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Fragments still in mData move to their current index, and the rest are
			// destroyed by notifyDataSetChanged.
			int index = mData.indexOf(object);
			return index >= 0 ? index : POSITION_NONE;
		}
		
		@Override
		public long getItemId(int position) {
			// A section id keeps a fragment's tag when it moves; without one, or for a repeated one,
			// the position is used.
			String sectionId = getSectionId(position);
			// Example: with ids [a, b, a], position 2 gets the id 2, because indexOf finds a at
			// index 0 first.
			return sectionId != null && sectionId.length() > 0 && mSectionIds.indexOf(sectionId) == position
					? sectionId.hashCode() : position;
		}
		
		@Override
		public Fragment getItem(int position) {
			return mData != null && position < mData.size() ? mData.get(position) : null;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		public void setData(List<Fragment> data) {
			this.mData = data;
		}

		public void setData(List<Fragment> data, List<String> sectionIds) {
			// Both lists must be non-null and data must be no longer than sectionIds; otherwise
			// the call is ignored and the previous lists stay.
			if (data != null && sectionIds != null && data.size() <= sectionIds.size()) {
				this.mData = data;
				this.mSectionIds = sectionIds;
			}
		}

		public void addData(List<Fragment> data, List<String> sectionIds) {
			if (data != null && sectionIds != null && data.size() <= sectionIds.size()) {
				if (this.mData == null) {
					this.mData = data;
					this.mSectionIds = sectionIds;
				} else {
					// This gives an id to each fragment added without one, so the appended ids
					// line up. For example, three fragments without ids plus new ids [a, b] give
					// three empty ids followed by a and b.
					ensureSectionIds();
					this.mData.addAll(data);
					this.mSectionIds.addAll(sectionIds);
				}
			}
		}
		
		public void updateData(List<Fragment> data, List<String> sectionIds) {
			if (data != null && sectionIds != null && data.size() <= sectionIds.size()) {
				if (data != null) {
					ensureSectionIds();
					String sectionId;
					List<Fragment> tempData = new ArrayList<Fragment>();
					// Builds the new order. A fragment whose id sits at the same index, or
					// anywhere in the old ids, is reused, and data.get(i) is taken only for ids
					// not seen before. Example: old ids [a, b, c] and new ids [b, a, d] give [old
					// B, old A, new D], and old C is removed below.
					for (int i = 0; i < data.size(); i++) {
						sectionId = sectionIds.get(i) ;
						if (mData.size() > i 
								&& mSectionIds.get(i).equals(sectionId)) {
							tempData.add((BaseFragment)mData.get(i));
							if (GenConstant.DEBUG) {
								Log.i(TAG, "updateData equals SectionId = " + mSectionIds.get(i));
							}
							continue;
						}
						if (mSectionIds.contains(sectionId)) {
							BaseFragment fg = (BaseFragment) mData.get(mSectionIds.indexOf(sectionId));
							tempData.add(fg);
							if (GenConstant.DEBUG) {
								Log.i(TAG, "updateData equals containsKey = " + sectionId);
							}
						} else {
							tempData.add((BaseFragment) data.get(i));
							if (GenConstant.DEBUG) {
								Log.i(TAG, "updateData equals hasnot = " + sectionId);
							}
						}
					}

					List<Fragment> clears = new ArrayList<Fragment>();
					for (int j = 0; j < mSectionIds.size(); j++) {
						if (!sectionIds.contains(mSectionIds.get(j))) {
							clears.add(mData.get(j));
						}
					}
					// 移除在旧数据中存在、在新sectionIds中不存在的fragment
					removeFragments(clears);

					// The adapter now holds the rebuilt list and the caller's id list; the outer
					// updateData then calls notifyDataSetChanged, and getItemPosition moves each
					// kept fragment to its new index.
					this.mData = tempData;
					this.mSectionIds = sectionIds;
					
					if (GenConstant.DEBUG) {
						Log.i(TAG, "updateData :: mData.size = " + mData.size() + ", SectionIds.size = " + mSectionIds.size());
					}
				}
			}
		}
		
		private void ensureSectionIds() {
			// Data set without section ids gets "" for each existing fragment.
			if (mSectionIds == null) {
				mSectionIds = new ArrayList<String>();
				for (int i = 0; mData != null && i < mData.size(); i++) {
					mSectionIds.add("");
				}
			}
		}
		
		private String getSectionId(int index) {
			return mSectionIds != null && mSectionIds.size() > index ? mSectionIds.get(index) : "";
		}
		
		public void removeFragments(List<Fragment> fragments) {
			if (GenConstant.DEBUG) {
				Log.d(TAG, "removeFragments :: ");
			}
			try {
				if (fragments != null) {
					// Detach and remove run in one transaction. commitAllowingStateLoss lets it
					// commit even after state was saved, and executePendingTransactions applies it
					// before this method returns. Any exception is printed and dropped.
					FragmentTransaction ft = mFm.beginTransaction();
					for (Fragment f : fragments) {
						if (GenConstant.DEBUG) {
							Log.i("Tamsin", TAG + " :: removeFragments :: fragment = " + f);
						}
						ft.detach(f);
						ft.remove(f);
					}
					ft.commitAllowingStateLoss();
					mFm.executePendingTransactions();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void removeFragments() {
			removeFragments(mData);
		}
		
		/**
		 * Empties both lists in place, which also empties the caller's lists, but neither removes
		 * fragments from the manager nor notifies the pager.
		 */
		public void clearData() {
			if (mData != null) {
				mData.clear();
			}
			if (mSectionIds != null) {
				mSectionIds.clear();
			}
		}
	}
}
