/*
 * Hosts a GcWriteBoardView drawing board in a fragment. An optional "path" argument names an image
 * that init wraps in a CategoryInfo and loads into the board. The save callback is copied into the
 * board only during setListener, so setOnSaveCallback has to be called before the fragment's views
 * are set up. Pressing back tells the board to exit, and onDestroy recycles it.
 */
package com.evdeto.exam;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.component.GenFragment;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.Validator;

public class GcWriteBoardFragment extends GenFragment
{

	GcWriteBoardView gwbv_writer;
	String mPath;
	/**
	 * Passed to the board once in setListener; a later change to this field does not reach the
	 * board.
	 */
	com.zenvitor.library.commom.listener.OnOperateListener mOnSaveCallback;

	@Override
	protected void getIntentData()
	{
		// Without arguments mPath stays null and init leaves the board empty.
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			mPath = bundle.getString("path");
		}
	}

	@Override
	protected View findViews(LayoutInflater inflater)
	{
		View rootView = inflater.inflate(R.layout.gc_board_fragment, null);
		gwbv_writer = (GcWriteBoardView) rootView.findViewById(R.id.softkeyboard_gwbv_board);
		return rootView;
	}

	@Override
	protected void setListener()
	{
		gwbv_writer.setOnSaveCallback(mOnSaveCallback);
	}

	@Override
	protected void init()
	{
		if( GenConstant.DEBUG ){
			Log.d(TAG, "path : "+mPath);
		}
		// The image is loaded only when Validator.isEffective accepts the path; otherwise the
		// board opens blank.
		if(Validator.isEffective(mPath)){
			CategoryInfo coinfo = new CategoryInfo() ; 
			coinfo.setLocalImagePath(mPath, 2012, true);
			//有图片，显示给他 
			gwbv_writer.setData(coinfo);
		}
	}

	@Override
	protected boolean showDialog(Message msg)
	{
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg)
	{
		return false;
	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result)
	{
		
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result)
	{
		
	}

	@Override
	public boolean onBackPressed()
	{
		// The board is told to exit, and false is still returned so back handling carries on in
		// the caller.
		gwbv_writer.exit();
		return false;
	}
	
	public void setOnSaveCallback(OnOperateListener mOnSaveCallback)
	{
		this.mOnSaveCallback = mOnSaveCallback;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The board is recycled after the base destroy, so it must not be used after onDestroy.
		gwbv_writer.recycle();
	}
}
