/*
 * Configures the shared add-picture fragment: at most 6 pictures, holder type 83, add type 0, a 60
 * dp list with 10 dp horizontal spacing, both click hooks returning false and the other-operation
 * hook doing nothing.
 */
package com.evdeto.user;

import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;

public class UserAddPictureFragment extends GenAbstractAddPictureFragment{

	@Override
	public int getMaxPicture() {
		return 6;
	}

	@Override
	public int getHolderType() {
		return 83;
	}

	@Override
	public int getAddPictureType(){
		return 0;
	}

	@Override
	public boolean onClickItem(int position, Object result) {
		return false;
	}

	@Override
	public boolean onClickDeleteItem(int position, Object result) {
		return false;
	}

	@Override
	public void onListItemOtherOperate(int requestCode, int type, Object result) {
	}

	@Override
	public int getListHeightDp() {
		return 60;
	}

	@Override
	public int getListHorSpaceDp() {
		return 10;
	}
}
