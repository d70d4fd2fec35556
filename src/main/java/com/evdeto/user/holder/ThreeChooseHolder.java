/*
 * Binds a CategoryInfo to a row that can expand into an inner list of its sub-categories. setInfo
 * colours the name by the isSel flag. When the first sub-category has children of its own, it
 * fills glv_middle through a GenListAdapter that is created once per holder and then reused. The
 * inner list is shown only for a selected row. Tapping an inner item that is not yet selected
 * sends a ListItemOperate message with the position and this row's info to the Invoker handler.
 */
package com.evdeto.user.holder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class ThreeChooseHolder extends GenViewHolder {

	Context	 context;
	
	GenListView glv_middle;
	
	GenListAdapter mListAdpter;
	
	public ThreeChooseHolder(View convertView,boolean isShowImage,Context con) {
		if (convertView != null) {
			this.context = con;
			this.nameview = (TextView) convertView.findViewById(R.id.tv_name);
			this.nameview.setGravity(Gravity.CENTER);
			
			this.glv_middle = (GenListView) convertView.findViewById(R.id.glv_middle);
			this.glv_middle.setInScrollView(true);
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);

		try {
			final CategoryInfo info = (CategoryInfo) Info;
			if (info != null) {
				if(GenConstant.DEBUG){
					Log.d(TAG,"isSel : "+info.isSel());
				}
				nameview.setText(info.getName());
				
				if (info.isSel()) {
					this.nameview.setBackgroundResource(R.color.color_11);		
				} else {
					this.nameview.setBackgroundResource(R.color.color_2);
				}
				
				// The listener is cleared first, so that when the check below fails a recycled row
				// does not keep a listener bound to an earlier row's info.
				glv_middle.setOnItemClickListener(null);
				
				// Only the first sub-category is tested for children. For example, a subList of
				// three whose first entry has two children passes, and the inner list then gets
				// all three entries.
				if(info.getSubList()!=null && info.getSubList().size()>0
						&& info.getSubList().get(0)!=null
						&& info.getSubList().get(0).getSubList()!=null
						&& info.getSubList().get(0).getSubList().size()>0){
					if(this.mListAdpter==null){
						// 92: holder type of the sub-list items
						this.mListAdpter = new GenListAdapter(this.glv_middle,LayoutInflater.from(context), Invoker, Notifyer,
								GenViewHolder.HolderType.SecondChooseItem,false,context);
					}
					if(info.isSel()){
						mListAdpter.setData(info.getSubList());
						this.glv_middle.setAdapter(mListAdpter);
						mListAdpter.notifyDataSetChanged();	
						this.glv_middle.setVisibility(View.VISIBLE);
					} else {
						// When the row is not selected, the adapter keeps its previous data and
						// the list is only hidden.
						this.glv_middle.setVisibility(View.GONE);
						
					}
					
					this.glv_middle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								// Tapping an entry that is already selected sends nothing.
								if(!info.getSubList().get(position).isSel()){
									// 20: item selected message
									HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 0,position, info);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
						}
					});
				}else{
					this.glv_middle.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
