/*
 * Shows one exam paper's PDF inside the lesson screen, one page per ViewPager item, with the
 * paper's name on top and a "current/total" page label at the bottom. onPreFetcheLesson starts the
 * download through PaperPagerAdapter.loadPaper. When the download ends, a MsgPaperLoaded message
 * comes back through mHandler, and onOtherCallback opens the file in the shared adapter. Every
 * page selection, whether the user's or flit2Page's, is forwarded to mPageListener. A page asked
 * for before the PDF is open waits in mPendingPage.
 */
package com.artifex.mupdfdemo;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.ExamPaperInfo;
import com.evdeto.exam.info.PdfLoadInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.listener.OnGetBottomHeightCallback;
import com.evdeto.lesson.listener.OnPreFetchLessonCallback;
import com.zenvitor.library.commom.component.GenFragment;
import com.zenvitor.library.util.HardWare;

/**
 * The paper page of an exam class (type 4) in LessonViewPagerActivity: the lesson's paper PDF,
 * one page at a time. The teacher's page changes are reported through the listener set with
 * setOnPageChangeListener; the students follow them through flit2Page. The activity's arrows step
 * through the pages before leaving this page.
 */
public class ExamLessonFragment extends GenFragment implements OnGetBottomHeightCallback, OnPreFetchLessonCallback {

	/**
	 * Code that loadPaper posts back to mHandler; onOtherCallback only reacts to this value.
	 */
	private static final int MsgPaperLoaded = 2401;

	TextView tv_title;
	TextView tv_page;
	View v_bottom;
	ViewPager vp_paper;
	PaperPagerAdapter mAdapter;
	PdfLoadInfo mPdf;
	/**
	 * Optional outside listener; each forwarding callback checks it for null.
	 */
	ViewPager.OnPageChangeListener mPageListener;
	/** A page asked for before the paper was open. */
	int mPendingPage = -1;

	/**
	 * Receives each page the user or flit2Page selects.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mPageListener = listener;
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected View findViews(LayoutInflater inflater) {
		// The frame layout has top, main and bottom slots, and each slot is filled below.
		View view = inflater.inflate(R.layout.general_layout_frame4, null);
		FrameLayout fl_top = (FrameLayout) view.findViewById(R.id.general_fl_top);
		View topView = inflater.inflate(R.layout.lession_exam_top, null);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		fl_top.addView(topView);

		FrameLayout fl_main = (FrameLayout) view.findViewById(R.id.general_fl_main);
		fl_main.removeAllViews();
		vp_paper = new ViewPager(mContext);
		// A ViewPager built in code has no id until this line, and it needs one to save and
		// restore its current item.
		vp_paper.setId(R.id.vp_paper);
		mAdapter = new PaperPagerAdapter(mContext);
		vp_paper.setAdapter(mAdapter);
		fl_main.addView(vp_paper);

		FrameLayout fl_bottom = (FrameLayout) view.findViewById(R.id.general_fl_bottom);
		fl_bottom.removeAllViews();
		v_bottom = inflater.inflate(R.layout.lession_exam_bottom, null);
		tv_page = (TextView) v_bottom.findViewById(R.id.tv_page);
		fl_bottom.addView(v_bottom);
		return view;
	}

	@Override
	protected void setListener() {
		// The two title bar buttons move the host to its pages 1 and 3; the cast needs the host to
		// be a LessonViewPagerActivity.
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((LessonViewPagerActivity) mContext).slideTo(1);
			}
		});
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((LessonViewPagerActivity) mContext).slideTo(3);
			}
		});
		vp_paper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The label is updated before the outside listener hears of the new page.
				showPage();
				if (mPageListener != null)
					mPageListener.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (mPageListener != null)
					mPageListener.onPageScrolled(position, offset, offsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mPageListener != null)
					mPageListener.onPageScrollStateChanged(state);
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.paper));
		tb_titlebar.setLeftOperation(HardWare.getString(mContext, R.string.back_2_blackboard));
		tb_titlebar.setRightOperation(HardWare.getString(mContext, R.string.lesson_question));
		tb_titlebar.setRightImageRes(R.drawable.icon_huiheiban_you);
		// Until the paper is open the count is 0, so this clears the label.
		showPage();
	}

	@Override
	public void onPreFetcheLesson(LessonInfo lesson) {
		// Only error code "0" counts as success; on any other reply the paper already shown stays.
		if (lesson == null || !"0".equals(lesson.getErrCode()))
			return;
		ExamPaperInfo paper = lesson.getPaper();
		if (paper == null)
			return;
		tv_title.setText(paper.getName());
		// The previous load job is released before a new one replaces it.
		if (mPdf != null)
			mPdf.Release();
		// The cache name comes from the paper id, so id 17 gives "paper_17.pdf", and a file
		// already stored under that name is reused.
		mPdf = PaperPagerAdapter.loadPaper("paper_" + paper.getId() + ".pdf", paper.getPaperUrl(), mHandler, MsgPaperLoaded);
	}

	private void showPage() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count <= 0) {
			tv_page.setText("");
		} else {
			// The pager index is 0 based and the label is 1 based, so item 2 of 5 pages shows
			// "3/5".
			tv_page.setText((vp_paper.getCurrentItem() + 1) + "/" + count);
		}
	}

	public boolean isSlideToStart() {
		// With no pages, both ends count as reached, so the activity's arrows move straight on.
		return mAdapter.getCount() <= 0 || vp_paper.getCurrentItem() <= 0;
	}

	public boolean isSlideToEnd() {
		return mAdapter.getCount() <= 0 || vp_paper.getCurrentItem() >= mAdapter.getCount() - 1;
	}

	public void slideToPrevious() {
		if (!isSlideToStart())
			vp_paper.setCurrentItem(vp_paper.getCurrentItem() - 1);
	}

	public void slideToNext() {
		if (!isSlideToEnd())
			vp_paper.setCurrentItem(vp_paper.getCurrentItem() + 1);
	}

	/**
	 * Shows the given page (0 based), as the teacher's PDF event asks; kept until the paper is
	 * open.
	 */
	public void flit2Page(int page) {
		// If the views are not built or no PDF is open, the page is kept for onOtherCallback; this
		// relies on the && short-circuit so mAdapter is never read when vp_paper is null.
		if (vp_paper == null || mAdapter.getCount() <= 0) {
			mPendingPage = page;
			return;
		}
		// Out-of-range pages are ignored; setCurrentItem fires onPageSelected, which also reaches
		// mPageListener.
		if (page >= 0 && page < mAdapter.getCount())
			vp_paper.setCurrentItem(page);
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		if (MsgPaperLoaded == what) {
			// arg1 1 means the file is ready at the path in result; open can still fail, and that
			// case gets the same toast as a failed download.
			if (1 == arg1 && mAdapter.open((String) result)) {
				// Setting the adapter again makes the ViewPager rebuild its pages for the new
				// count.
				vp_paper.setAdapter(mAdapter);
				if (mPendingPage >= 0) {
					flit2Page(mPendingPage);
					mPendingPage = -1;
				}
			} else {
				HardWare.ToastShort(mContext, R.string.get_paper_fail);
			}
			// Runs on success and on failure, so the label always matches the adapter.
			showPage();
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {
	}

	@Override
	public int getBottomHeight() {
		// Returns 0 before the bottom bar has been inflated.
		return v_bottom == null ? 0 : v_bottom.getHeight();
	}

	@Override
	public void onDestroy() {
		// Releases the load job and closes the renderer before the base class tears down.
		if (mPdf != null)
			mPdf.Release();
		if (mAdapter != null)
			mAdapter.close();
		super.onDestroy();
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
}
