/*
 * Shows a single-choice list of CategoryInfo entries that can be confirmed or cancelled. mPos
 * holds the tapped index and mLastSelectIndex holds the last confirmed index, or -1. A tap moves
 * mPos and re-flags the items. Confirming sends the entry at mPos and records it as confirmed.
 * Cancel, a touch outside and a system cancel all call reset, which restores the flags to the
 * confirmed index.
 */
package com.evdeto.user;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.component.AbstractListDialog;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.util.GenConstant;

import java.util.List;

public class ChooseSubjectDialog extends AbstractListDialog {

	/**
	 * -1 means nothing has been confirmed yet.
	 */
	private int mLastSelectIndex = -1;
	private int mPos;
	public ChooseSubjectDialog(Context context, int theme, List<?> info) {
		super(context, theme, info);
		try {
			if(mDatas != null) {
				// The loop does not break, so if several entries arrive flagged the last one wins.
				// With none flagged, mPos stays 0 and mLastSelectIndex stays -1.
				for(int i=0;i<mDatas.size();i++) {
					Object data = mDatas.get(i);
					if(data instanceof CategoryInfo) {
						if(((CategoryInfo)data).isSel()) {
							mLastSelectIndex = i;
							mPos = i;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setHolderType(5);
		setShowImg(false);
	}

	@Override
	public boolean onClickFirstBtn() {
		// Cleared first, so if mDatas is null or mPos is out of range the confirmed index stays -1
		// and a later reset clears every flag.
		mLastSelectIndex = -1;
		if(mCallback != null) {
			if(mDatas != null && mDatas.size()>mPos) {
				mCallback.onDialogCallback(true, mDatas.get(mPos));
				try {
					//重置状态
					for(int i=0;i<mDatas.size();i++) {
						// A non-CategoryInfo element throws here; the catch ends the loop with
						// earlier flags already rewritten.
						CategoryInfo info = (CategoryInfo)mDatas.get(i);
						if(info != null) {
							if(i==mPos) {
								info.setSel(true);
								mLastSelectIndex = i;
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
			}
			return true;
		}
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		// For example, with index 1 confirmed, tapping 2 and then cancelling returns mPos to 1 and
		// flags only item 1.
		reset();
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
	
	/**
	 * Reverts unconfirmed taps to the last confirmed choice. With -1 every flag is cleared; mPos
	 * goes back to the confirmed index, or 0 when there is none.
	 */
	private void reset() {
		mPos = mLastSelectIndex >= 0 ? mLastSelectIndex : 0;
		try {
			if(mDatas != null) {
				for(int i=0;i<mDatas.size();i++) {
					Object data = mDatas.get(i);
					if(data instanceof CategoryInfo) {
						((CategoryInfo)data).setSel(i==mLastSelectIndex);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void init() {
		this.setMainViewHeight(275);
		this.setTitleStr(mContext.getString(R.string.choose_subject_please_single));
		this.setButtonVisiable(0, 0, View.GONE);
		this.setFirstText(mContext.getString(R.string.sure));
		this.setSecoundText(mContext.getString(R.string.cancel));
		this.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback(){

			@Override
			public void onDialogCallback(boolean hasDoing, Object object) {
				// Reverts before dismissing, so unconfirmed taps do not stay in the shared entry
				// objects.
				reset();
				ChooseSubjectDialog.this.dismiss();
			}
			
		});
		
		this.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				reset();
				ChooseSubjectDialog.this.dismiss();
			}
			
		});
	}
	
}
