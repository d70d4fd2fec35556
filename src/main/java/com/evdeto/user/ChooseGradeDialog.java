/*
 * Shows a two-pane picker over a list of CategoryInfo entries. The left pane lists the top-level
 * entries and the right pane lists the sub-list of whichever entry is flagged. All selection state
 * lives in the isSel flags of the entry objects passed to the constructor. Taps on either pane
 * rewrite those flags. Confirming collects the flagged sub-entries of the first flagged top-level
 * entry and passes them to the callback. setListener and init dereference the two list views, so
 * inflaterMainView must have run before either of them.
 */
package com.evdeto.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.component.GenButtonDialog;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChooseGradeDialog extends GenButtonDialog {

	private GenListAdapter mAdapterLevel;
	private GenListAdapter mAdapterGrade;
	private GenListView lv_left;
	private GenListView lv_right;
	private List<CategoryInfo> mList;
	private int mListType;// 0 单选，1 多选
	
	/**
	 * Delegates with type 0, so the right pane starts in single choice.
	 */
	public ChooseGradeDialog(Context context, int theme, Object info) {
		this(context, theme, info, 0);
	}
	@SuppressWarnings("unchecked")
	public ChooseGradeDialog(Context context, int theme, Object info,int type) {
		super(context, theme, info);
		if(info != null) {
			// The cast is unchecked: elements are only checked as CategoryInfo when they are read
			// later.
			mList = (List<CategoryInfo>)info;
		}
		mListType = type;
	}

	@Override
	public boolean onClickFirstBtn() {
		// Returns false only when the list is null or empty. Otherwise it returns true even if no
		// top-level entry is flagged, in which case the callback is not called.
		if(mList != null && mList.size()>0) {
			for(int i=0;i<mList.size();i++) {
				CategoryInfo grade = mList.get(i);
				if(grade.isSel()) {
					List<CategoryInfo> selecetelList = new ArrayList<CategoryInfo>();
					List<CategoryInfo> subList = grade.getSubList();
					for(int j=0;j<subList.size();j++) {
						CategoryInfo sub = subList.get(j);
						// Every sub-entry gets its parent's id, selected or not, before the
						// filter, so each item in the result can be traced back to its grade.
						sub.setTempid(grade.getId());
						if(sub.isSel()) {
							selecetelList.add(sub);
						}
					}
					if(mCallback != null) {
						// The list may be empty if no sub-entry is flagged.
						mCallback.onDialogCallback(true, selecetelList);
					}
					// Stops at the first flagged top-level entry, so only one grade's choices are
					// ever reported.
					break;
				}
			}
			return true;
		}
		return false;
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
	protected View inflaterMainView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.general_dialog_listview2, null);
		lv_left = (GenListView) v.findViewById(R.id.dialog_listview_left);
		lv_right = (GenListView) v.findViewById(R.id.dialog_listview_right);
		lv_right.setInScrollView(false);
		return v;
	}

	@Override
	protected void setListener() {
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) {
				// The tapped entry becomes the only flagged one. Every sub-entry of every entry is
				// unflagged, so choices never carry over between grades.
				for(int i=0;i<mList.size();i++) {
					CategoryInfo info = mList.get(i);
					info.setSel(i==position);
					List<CategoryInfo> subList = info.getSubList();
					for(int j=0;j<subList.size();j++) {
						CategoryInfo sub = subList.get(j);
						sub.setSel(false);
					}
				}
				mAdapterLevel.notifyDataSetChanged();
				List<CategoryInfo> subList = mList.get(position).getSubList();
				// Points the right pane at the tapped entry's sub-list, so right-pane positions
				// index into that list.
				mAdapterGrade.setData(subList);
				mAdapterGrade.notifyDataSetChanged();
			}
		});
		
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) {
				//只能选择同一个二级分类下的所有节点
				for(int i=0;i<mList.size();i++) {
					CategoryInfo grade = mList.get(i);
					// Only sub-entries of the flagged grade are touched, which is what keeps
					// choices within one grade.
					if(grade.isSel()) {
						List<CategoryInfo> subList = grade.getSubList();
						for(int j=0;j<subList.size();j++) {
							CategoryInfo sub = subList.get(j);
							// Any type other than 1 acts as single choice. With subs [x, y, z],
							// type 1 tapping y, then z, then y leaves only z flagged; type 0
							// tapping y then z leaves only z flagged.
							if(1 == mListType) {
								if(j==position)
									sub.setSel(!sub.isSel());
							} else {
								sub.setSel(j==position);
							}
						}
					}
				}
				mAdapterGrade.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void init() {
		this.setTitleStr(mContext.getString(R.string.choose_grade_please_more));
		// With a null or empty list no adapters are created and the buttons are not configured;
		// only the title is set.
		if(mList != null&& mList.size()>0) {
			ImagesNotifyer notifyer = new ImagesNotifyer();
			mAdapterLevel = new GenListAdapter(lv_left, LayoutInflater.from(mContext), mHandler, notifyer, GenViewHolder.HolderType.LevelChooseItem, true,mContext);
			CategoryInfo selectedinfo = null;
			for(CategoryInfo categoryinfo:mList){
				if(categoryinfo.isSel()){
					selectedinfo = categoryinfo;
					break;
				}
			}
			// When nothing arrives flagged, the first entry is flagged and its sub-list fills the
			// right pane.
			if(selectedinfo == null){
				mList.get(0).setSel(true);
			}
			mAdapterLevel.setData(mList);
			lv_left.setAdapter(mAdapterLevel);
			mAdapterLevel.notifyDataSetChanged();
			mAdapterGrade = new GenListAdapter(lv_right, LayoutInflater.from(mContext), mHandler, notifyer, GenViewHolder.HolderType.GradeChooseItem, true,mContext);
			if(selectedinfo == null){
				mAdapterGrade.setData(mList.get(0).getSubList());
			} else {
				mAdapterGrade.setData(selectedinfo.getSubList());
			}
			lv_right.setAdapter(mAdapterGrade);
			mAdapterGrade.notifyDataSetChanged();
			this.setButtonVisiable(0, 0, View.GONE);
			this.setFirstText(mContext.getString(R.string.sure));
			this.setSecoundText(mContext.getString(R.string.cancel));
		}
		
	}
}
