/*
 * Shows a single-choice list of CategoryInfo entries. A tap stores the index in mPos and flags
 * only that entry. Confirming sends the entry at mPos to the callback and re-flags the list. The
 * second and third buttons return true with no state change, so taps made before a cancel stay
 * flagged.
 */
package com.evdeto.user;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.component.AbstractListDialog;
import com.zenvitor.library.util.GenConstant;

import java.util.List;

public class ChooseTitleDialog extends AbstractListDialog {

	/**
	 * Starts at 0, so confirming without a tap sends the first entry.
	 */
	private int mPos;
	public ChooseTitleDialog(Context context, int theme, List<?> info) {
		super(context, theme, info);
		setHolderType(6);
		setShowImg(false);
	}

	@Override
	public boolean onClickFirstBtn() {
		// Without a callback the flags are left as tapped and the method still returns true.
		if(mCallback != null) {
			mCallback.onDialogCallback(true, mDatas.get(mPos));
			try {
				//重置状态
				for(int i=0;i<mDatas.size();i++) {
					// A non-CategoryInfo element throws here; the catch stops the loop part way
					// through.
					CategoryInfo info = (CategoryInfo)mDatas.get(i);
					if(info != null) {
						if(i==mPos) {
							info.setSel(true);
						} else {
							info.setSel(false);
						}
					}
				}
			} catch (Exception e) {
				if(GenConstant.DEBUG) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		return true;
	}

	@Override
	public boolean onClickThirdBtn() {
		return true;
	}

	@Override
	protected void setListener() {
		setOnItemCLickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mPos = position;
				if(mDatas != null) {
					//重置状态
					for(int i=0;i<mDatas.size();i++) {
						Object data = mDatas.get(i);
						if(data instanceof CategoryInfo) {
							((CategoryInfo)data).setSel(i==position);
						}
					}
					mListAdapter.notifyDataSetChanged();
				}
			}
		});

		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
	}

	@Override
	protected void init() {
		this.setMainViewHeight(275);
		this.setTitleStr(mContext.getString(R.string.choose_title_please_more));
		this.setButtonVisiable(0, 0, View.GONE);
		this.setFirstText(mContext.getString(R.string.sure));
		this.setSecoundText(mContext.getString(R.string.cancel));
	}

}
