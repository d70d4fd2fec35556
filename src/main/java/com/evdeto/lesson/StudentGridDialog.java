/*
 * Shows users in a grid dialog where a tap selects exactly one, and hands the selected user to the
 * dialog callback when the first button is pressed. mData and the grid's adapter are kept in step:
 * setData replaces both, while addData and removeData rebuild mData from the adapter's current
 * items before changing it and rebinding. Whichever of init, setData, addData or removeData runs
 * first creates the adapter if the grid has none.
 */
package com.evdeto.lesson;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.component.GenButtonDialog;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

import java.util.ArrayList;
import java.util.List;

public class StudentGridDialog extends GenButtonDialog{
	private GenGridView ggv_student;
	private List<UserInfo> mData;
	public StudentGridDialog(Context context,  Object info) {
		super(context, R.style.Dialog_Fullscreen, Gravity.CENTER,info);
		// A null info leaves mData null until setData is called.
		if(info!=null){
			mData = (List<UserInfo>) info;
		}
	}

	@Override
	public boolean onClickFirstBtn() {
		if (mCallback != null) {
			// Only the first selected user is reported; with none selected the callback is not
			// called.
			for(int i=0;i<mData.size();i++){
				if(mData.get(i).isSel()){
					mCallback.onDialogCallback(true, mData.get(i));
					break;
				}
			}
		}
		return true;
	}

	@Override
	public boolean onClickSecondBtn() {
		return true;
	}

	@Override
	public boolean onClickThirdBtn() {
		return false;
	}

	@Override
	protected View inflaterMainView(LayoutInflater inflater) {
		View view =inflater.inflate(R.layout.general_gridview, null);
		ggv_student = (GenGridView) view.findViewById(R.id.general_ggv);
		// The 10 dp padding is converted to pixels for the screen density.
		int dp10 = HardWare.dip2px(mContext, 10);
		ggv_student.setPadding(dp10, dp10, dp10, dp10);
		return view;
	}

	@Override
	protected void setListener() {
		ggv_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GenListAdapter adapter = (GenListAdapter) ggv_student.getAdapter();
				for (int i = 0; i < mData.size(); i++) {
					// Selection is single: the tapped index is set and every other user cleared,
					// so tapping 2 in a list of 4 leaves only item 2 selected.
					mData.get(i).setSel(i==position);
				}
				adapter.setData(mData);
				adapter.notifyDataSetChanged();
				
			}
		});
	}

	@Override
	protected void init() {
		setDialogBackground(R.drawable.shape_re_r10_c11);
		setDialogPading(0, 10, 0, 10);
		initTitle(R.color.color_transparent,mContext.getResources().getColor(R.color.color_9),Gravity.CENTER,Gravity.CENTER,false);
		setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
		setFirstText(HardWare.getString(mContext, R.string.sure));
		setSecoundText(HardWare.getString(mContext, R.string.cancel));
		GenListAdapter adapter = (GenListAdapter) ggv_student.getAdapter();
		if(adapter == null){
			adapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, new ImagesNotifyer(), GenViewHolder.HolderType.HandupStudentDialogItem, true,mContext);
			ggv_student.setAdapter(adapter);;
		}
		adapter.setData(mData);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void setData(Object info) {
		// mData is replaced first because it backs both tap selection and the first button's
		// lookup.
		mData = (List<UserInfo>) info;
		super.setData(info);
		GenListAdapter adapter = (GenListAdapter) ggv_student.getAdapter();
		if(adapter == null){
			adapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.HandupStudentDialogItem, true,mContext);
			ggv_student.setAdapter(adapter);;
		}
		adapter.setData((List<?>) info);
		adapter.notifyDataSetChanged();
	}
	public void addData(UserInfo info){
		GenListAdapter adapter = (GenListAdapter) ggv_student.getAdapter();
		if(adapter == null){
			adapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.HandupStudentDialogItem, true,mContext);
			ggv_student.setAdapter(adapter);;
		}
		// The list is rebuilt from the adapter's items so that entries bound elsewhere are kept;
		// the user is appended without checking for an existing entry.
		mData = new ArrayList<UserInfo>();
		for(int i=0;i<adapter.getCount();i++){
			mData.add((UserInfo) adapter.getItem(i));
		}
		mData.add(info);
		adapter.setData(mData);
		adapter.notifyDataSetChanged();
	}
	public void removeData(UserInfo info){
		GenListAdapter adapter = (GenListAdapter) ggv_student.getAdapter();
		if(adapter == null){
			adapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.HandupStudentDialogItem, true,mContext);
			ggv_student.setAdapter(adapter);;
		}
		mData = new ArrayList<UserInfo>();
		for(int i=0;i<adapter.getCount();i++){
			mData.add((UserInfo) adapter.getItem(i));
		}
		// Only the first entry with an equal user id is removed; with no match the list is rebound
		// unchanged.
		for(int i=0;i<mData.size();i++){
			UserInfo user = mData.get(i);
			if(user.getUserId().equals(info.getUserId())){
				mData.remove(i);
				break;
			}
		}
		adapter.setData(mData);
		adapter.notifyDataSetChanged();
	}
}
