/*
 * Configures GenAbstractDragdownView with holder type 3 for the root list and 4 for the sub list,
 * images hidden on both, and no extra views to look up.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GenDragdownMoreView extends GenAbstractDragdownView {

	public GenDragdownMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void findViews(View root) {
	}

	@Override
	protected int getRootHolderType() {
		return 3;

	}

	@Override
	protected boolean isShowRootImage() {
		return false;
	}

	@Override
	protected int getSubHolderType() {
		return 4;
	}

	@Override
	protected boolean isShowSubImage() {
		return false;
	}
}
