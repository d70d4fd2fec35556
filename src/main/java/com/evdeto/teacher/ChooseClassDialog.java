/*
 * Shows a single-choice list of classes with confirm and cancel buttons. Tapping a row records its
 * position and marks only that CategoryInfo as selected, then refreshes the list so each row
 * redraws its state. Confirm returns the recorded item to the callback.
 */
package com.evdeto.teacher;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.component.AbstractListDialog;

import java.util.List;

public class ChooseClassDialog extends AbstractListDialog {
	/**
	 * Defaults to 0, so confirming without tapping a row returns the first item.
	 */
	private int mPos;

	public ChooseClassDialog(Context context, int theme, List<?> info) {
		super(context, theme, info);
		setHolderType(12);
		setShowImg(false);
	}

	@Override
	public boolean onClickFirstBtn() {
		// The size check guards against a position left over from a longer list.
		if (mCallback != null && mDatas != null && mDatas.size() > mPos) {
			mCallback.onDialogCallback(true, mDatas.get(mPos));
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing every other item's flag keeps exactly one CategoryInfo selected;
				// notifyDataSetChanged makes the holders redraw those flags.
				mPos = position;
				if (null != mDatas) {
					for (int i = 0; i < mDatas.size(); i++) {
						Object obj = mDatas.get(i);
						if (obj instanceof CategoryInfo) {
							((CategoryInfo) obj).setSel(i == position);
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
		setMainViewHeight(275);
		setTitleStr(mContext.getString(R.string.choose_class_please_single));
		setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		setFirstText(mContext.getString(R.string.sure));
		setSecoundText(mContext.getString(R.string.cancel));
	}
}
