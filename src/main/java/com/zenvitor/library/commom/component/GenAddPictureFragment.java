/*
 * Picture-adding fragment whose picture limit comes from the "maxnum" argument or the setter, with
 * fixed list spacing and height and no extra item handling.
 */
package com.zenvitor.library.commom.component;

import android.os.Bundle;

public class GenAddPictureFragment extends GenAbstractAddPictureFragment {

	private int maxNum = 6;

	@Override
	protected void getIntentData() {
		super.getIntentData();
		Bundle bundle = getArguments();
		if (null != bundle) {
			// A missing bundle or key leaves the limit at 6.
			maxNum = bundle.getInt("maxnum", 6);

		}

	}

	@Override
	public void onListItemOtherOperate(int what, int position, Object object) {

	}

	@Override
	public boolean onClickItem(int position, Object object) {
		return false;
	}

	@Override
	public boolean onClickDeleteItem(int position, Object object) {
		return false;
	}

	@Override
	public int getAddPictureType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 0;
	}

	@Override
	public int getMaxPicture() {

		return maxNum;
	}

	/**
	 * Changes the limit returned by getMaxPicture and overrides any value taken from arguments.
	 */
	public void setMaxPicture(int max) {
		maxNum = max;
	}

	@Override
	public int getListHorSpaceDp() {
		return 10;
	}

	@Override
	public int getListHeightDp() {
		return 60;
	}

}
