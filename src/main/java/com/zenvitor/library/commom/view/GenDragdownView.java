/*
 * Configures GenAbstractDragdownView with holder type 0 for both the root and sub lists, images
 * hidden on both, and no extra views to look up.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GenDragdownView extends GenAbstractDragdownView {

	public GenDragdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void findViews(View root) {
	}

	@Override
	protected int getRootHolderType() {
		return 0;
	}

	@Override
	protected boolean isShowRootImage() {
		return false;
	}

	@Override
	protected int getSubHolderType() {
		return 0;
	}

	@Override
	protected boolean isShowSubImage() {
		return false;
	}
}
