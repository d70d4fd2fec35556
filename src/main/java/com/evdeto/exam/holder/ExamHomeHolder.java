/*
 * Binds one exam category row, with its title and a grid of its sub-categories. The grid adapter
 * is made the first time this holder is bound and reused afterwards; each bind replaces its data
 * with the new category's sub-list. A tap on a grid item is sent to Invoker as ListItemOperate
 * with operate 1, the position and the tapped entry. ExamMainFragment handles it as ClickItem.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.ExamCategoryInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

import java.util.List;

/**
 * @brief 考试分类首页排版
 */
public class ExamHomeHolder extends GenViewHolder {

	Context context;

	GenGridView ggv_grid;

	public ExamHomeHolder(View convertView, boolean imageDowloadBlock,
			Context context) {
		// With a null view, the fields stay null, and any later setInfo ends in the catch below.
		if (null != convertView) {
			this.context = context;
			nameview = (TextView) convertView.findViewById(R.id.tv_title);
			ggv_grid = (GenGridView) convertView.findViewById(R.id.ggv_category);
			ggv_grid.setInScrollView(true);
		}
	}

	public void setInfo(ImageAble Info, final int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean mIsBusy) {
		super.setInfo(Info, position, Invoker, Notifyer, mIsBusy);
		try {
			final ExamCategoryInfo info = (ExamCategoryInfo) Info;
			if (null != info) {
				// The previous listener captured the previous row's info, so it is removed before
				// the data changes.
				ggv_grid.setOnItemClickListener(null);
				nameview.setText(info.getTitle());
				GenListAdapter mListAdapter = (GenListAdapter) ggv_grid
						.getAdapter();
				// The adapter is created only once per grid; rebinding a recycled row reuses it.
				if (null == mListAdapter) {
					mListAdapter = new GenListAdapter(LayoutInflater.from(context), Invoker, Notifyer,
							GenViewHolder.HolderType.ExamHomeGridItem, true, context);
					ggv_grid.setAdapter(mListAdapter);
				}
				mListAdapter.setCheckFalseItem(true);
				mListAdapter.setData(info.getSubList());
				mListAdapter.notifyDataSetChanged();
				ggv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
						// The list is read when the tap happens, and pos indexes the same sub-list
						// the adapter was given.
						List<CategoryInfo> list = info.getSubList();
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 1, pos, list.get(pos));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
