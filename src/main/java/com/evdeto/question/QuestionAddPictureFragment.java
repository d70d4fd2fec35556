/*
 * Configures the shared add-picture fragment: a 60dp row with 10dp spacing, at most four pictures,
 * holder type 32 and add-picture type 0. Item and delete clicks return false without doing
 * anything here.
 */
package com.evdeto.question;

import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;

public class QuestionAddPictureFragment extends GenAbstractAddPictureFragment {

	public QuestionAddPictureFragment() {
	}

	@Override
	public int getListHeightDp() {
		return 60;
	}

	@Override
	public int getListHorSpaceDp() {
		return 10;
	}

	@Override
	public int getMaxPicture() {
		// Caps the question at four attached pictures.
		return 4;
	}

	@Override
	public boolean onClickItem(int arg2, Object result) {
		return false;
	}

	@Override
	public boolean onClickDeleteItem(int arg2, Object result) {
		return false;
	}

	@Override
	public void onListItemOtherOperate(int operateType, int arg2, Object result) {
	}

	@Override
	public int getHolderType() {
		return 32;
	}

	@Override
	public int getAddPictureType() {
		return 0;
	}

}
