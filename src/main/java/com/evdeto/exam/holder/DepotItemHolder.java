/*
 * Draws an expandable group row: the title takes the item's isSel flag as its selected state, and
 * when the flag is set a nested list shows the item's getCtinfoList. One adapter, of holder type
 * DepotSubItem, is created for each holder and reused on every later bind. Tapping a child sends
 * ListItemOperate operation 1 to the Invoker handler with that child's object.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.DepotIndexInfo;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class DepotItemHolder extends GenViewHolder {
	Context context;
	GenListView glv_list;
	GenListAdapter mListAdpter;

	public DepotItemHolder(View convertView, boolean isShowImage,
			Context con) {
		super();
		if(convertView == null) return;
		context = con;
		nameview = (TextView)convertView.findViewById(R.id.tv_title);
		glv_list = (GenListView)convertView.findViewById(R.id.glv_list);
		// Marks the nested list as living inside a scroll view.
		glv_list.setInScrollView(true);
	}

	@Override
	public void setInfo(ImageAble Info, int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final DepotIndexInfo info = (DepotIndexInfo) Info;
			if (info != null) {
				// Clears the previous row's listener before rebinding, so a click in between
				// cannot report a child of the old item.
				glv_list.setOnItemClickListener(null);
				nameview.setText(info.getTitle());
				nameview.setSelected(info.isSel());
				// The adapter is built on the first bind and keeps the Invoker and Notifyer from
				// that bind for all later items.
				if(mListAdpter == null){
					mListAdpter = new GenListAdapter(glv_list,LayoutInflater.from(context), Invoker, Notifyer, GenViewHolder.HolderType.DepotSubItem, false);
				}
				if (info.isSel()) {
					// 选中状态,显示列表
					mListAdpter.setData(info.getCtinfoList());
					glv_list.setAdapter(mListAdpter);
					mListAdpter.notifyDataSetChanged();
					glv_list.setVisibility(View.VISIBLE);
					
				} else {
					// When collapsed, the nested list is only hidden and keeps its old adapter
					// data.
					glv_list.setVisibility(View.GONE);
				}
				glv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 列表中各项条目点击
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 1, -1, info.getCtinfoList().get(position));
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
