/*
 * Binds one tutorship row from a TutorshipIndexInfo: a GcClassView shows the class and a nested
 * grid lists its ClassBtnInfo buttons through a GenListAdapter kept on the grid. setInfo detaches
 * the old listeners, pushes the new data, gates the buttons and the grid on the class's pay
 * status, then attaches a refresh callback and an item-click listener. Both report through
 * ListItemOperate messages to Invoker, with 6 marking a refresh and 11 a button click.
 */
package com.evdeto.tutorship.holder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.ClassBtnInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.tutorship.GcClassCallback;
import com.evdeto.tutorship.GcClassView;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class MyClassHolder extends GenViewHolder{
	
	Context context;
	GcClassView gcv_class;
	GenGridView ggv_buttons;
	private TextView tv_attend_msg;
	private TextView tv_down_msg;
	private LinearLayout ll_msg;
	
	public MyClassHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			gcv_class = (GcClassView) convertView.findViewById(R.id.gcv_class);
			ggv_buttons = (GenGridView) convertView.findViewById(R.id.ggv_buttons);
			ll_msg = (LinearLayout) convertView.findViewById(R.id.ll_msg);
			tv_attend_msg = (TextView) convertView.findViewById(R.id.tv_attend_msg);
			tv_down_msg = (TextView) convertView.findViewById(R.id.tv_down_msg);
		}
	}

	@Override
	public void setInfo(ImageAble Info, final int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			final TutorshipIndexInfo info = (TutorshipIndexInfo) Info;
			if (info != null) {
				// Listeners from the item this recycled view showed last are removed before new
				// data goes in, so none fires with the old item mid-bind; fresh ones are attached
				// at the end.
				gcv_class.setOnCallback(null);
				ggv_buttons.setOnItemClickListener(null);
				
				gcv_class.setData(info);
				GenListAdapter mListAdapter = (GenListAdapter) ggv_buttons.getAdapter();
				// The adapter is built only on the grid's first bind; later binds reuse it and
				// just replace its data.
				if(mListAdapter == null){
					mListAdapter = new GenListAdapter(LayoutInflater.from(context), Invoker, Notifyer, GenViewHolder.HolderType.ClassBtnItem, true, context);
					ggv_buttons.setAdapter(mListAdapter);
				}
				List<ClassBtnInfo> btnInfoList = info.getClassBtnInfoList();
				// With a null or empty button list, the message block's visibility and the grid's
				// enabled state keep whatever the previous bind set.
				if(btnInfoList != null && btnInfoList.size() > 0){
					TeacherClassInfo classinfo = info.getTeacherClassInfo();
					ll_msg.setVisibility(View.VISIBLE);
					tv_attend_msg.setText(classinfo.getAttend_msg());
					if(!Validator.isEffective(classinfo.getAttend_msg())){
						ll_msg.setVisibility(View.GONE);
					}
					tv_down_msg.setText(classinfo.getDown_msg());
					for(ClassBtnInfo btnInfo : btnInfoList){
						// Each button's clickable flag becomes the class's pay status, which
						// ClassBtnHolder turns into enabled state and color.
						btnInfo.setCanClick(classinfo.isPaystatus());
					}
					ggv_buttons.setEnabled(classinfo.isPaystatus());
				}
				mListAdapter.setData(btnInfoList);
				mListAdapter.notifyDataSetChanged();
				gcv_class.setOnCallback(new GcClassCallback() {
					@Override
					public void onRefresh() {
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 6, position, info);
					}
				});
				
				ggv_buttons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// This position is the clicked button's index and shadows the row position, so
					// message 11 carries the button index while message 6 carries the row index.
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//点击 清除未读消息标记
						ClassBtnInfo classBtnInof = info.getClassBtnInfoList().get(position);
						// Zeroing the badge and redrawing hides that button's red dot before the
						// click is reported.
						classBtnInof.setBadge(0);
						((GenListAdapter)ggv_buttons.getAdapter()).notifyDataSetChanged();
						
						HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, 11, position, info);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
