/*
 * Builds a screen whose main frame holds a GenViewPager and whose top, bottom and extra frames are
 * filled by subclass hooks, then reports each page change as onUnSelected for the old page
 * followed by onSelected for the new one. Subclasses own mFragmentList, which both the page
 * listener and LessonPagerAdapter read. findViews must run before setListener, because the
 * listener is attached to the pager that findViews inflates.
 */
package com.zenvitor.library.commom.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenViewPager;

import java.util.List;

public abstract class GenViewPagerActivity extends GenFragmentActivity {

	protected GenViewPager gvp_pager;
	/**
	 * Filled by subclasses and read by the page listener and LessonPagerAdapter; it must hold an
	 * entry at every index the pager can select.
	 */
	protected List<Fragment> mFragmentList;
	/**
	 * Index of the page last reported as selected; it starts at 0, so the first page change
	 * reports page 0 as unselected.
	 */
	protected int mLastIndex;

	@Override
	protected int getLayoutResID() {
		return R.layout.general_layout_frame4;
	}

	@Override
	protected View findViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		FrameLayout fl_main = (FrameLayout) findViewById(R.id.general_fl_main);
		gvp_pager = (GenViewPager) inflater.inflate(R.layout.general_viewpager, null);
		fl_main.removeAllViews();
		fl_main.addView(gvp_pager);

		View failView = findViewById(R.id.general_itv_failview);
		this.setFailView((GenImageTextView) failView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
			}
		});
		
		View headView = this.inflateTopView(inflater);
		// A null top view leaves the top frame's existing children in place, whereas the bottom
		// and other frames are always cleared first and stay empty when their hook returns null.
		if (null != headView) {
			FrameLayout head = (FrameLayout) findViewById(R.id.general_fl_top);
			head.removeAllViews();
			head.addView(headView);
		}		
		
		FrameLayout foot = (FrameLayout) findViewById(R.id.general_fl_bottom);
		foot.removeAllViews();
		View footView = inflateBottomView(inflater);
		if (null != footView) foot.addView(footView);
		
		FrameLayout other = (FrameLayout) findViewById(R.id.general_fl_other);
		other.removeAllViews();
		View otherView = inflateOtherView(inflater, other);
		if(null != otherView) other.addView(otherView);
		
		return null;
	}

	@Override
	protected void setListener() {
		gvp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Unselect reads mLastIndex before it is overwritten: moving from page 0 to page 2
				// calls onUnSelected(0, list[0]), sets mLastIndex to 2, then calls onSelected(2,
				// list[2]).
				onUnSelected(mLastIndex, mFragmentList.get(mLastIndex));
				mLastIndex = arg0;
				onSelected(arg0, mFragmentList.get(mLastIndex));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	protected abstract View inflateOtherView(LayoutInflater inflater, View contentView);
	
	public abstract View inflateTopView(LayoutInflater inflater);
	
	public abstract View inflateBottomView(LayoutInflater inflater);

	@Override
	protected void init() {

	}

	public abstract void onSelected(int index, Fragment fragment);
	
	public abstract void onUnSelected(int index, Fragment fragment);
	
	public class LessonPagerAdapter extends FragmentStatePagerAdapter {

		public LessonPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A null list yields zero pages and a null item instead of throwing.
			return mFragmentList == null ? null : mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList == null ? 0 : mFragmentList.size();
		}
	}
}
