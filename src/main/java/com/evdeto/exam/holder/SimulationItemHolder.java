/*
 * Binds a row that holds up to two horizontal lists, one of exam papers and one of practice
 * classes, taken from a SimulationIndexInfo. On each bind it drops the listeners left by the
 * previous item and shows or hides each section depending on whether its data is present. It then
 * builds a fresh GenListAdapter for each present section and attaches new listeners that capture
 * the current data. Item taps are forwarded to the Invoker handler as ListItemOperate messages
 * carrying the tapped element.
 */
package com.evdeto.exam.holder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.SimLyClassInfo;
import com.evdeto.exam.info.SimLyPaperInfo;
import com.evdeto.exam.info.SimulationIndexInfo;
import com.zenvitor.library.commom.view.GenHorizontalScrollListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

public class SimulationItemHolder extends GenViewHolder {
	Context context;
	// 题库
	LinearLayout ll_depot;
	// 题库标题
	TextView tv_depot_title;
	GenHorizontalScrollListView ghslv_depot_list;
	Button btn_depot_left;
	Button btn_depot_right;
	
	// 练习班级
	LinearLayout ll_class;
	// 练习班级标题
	TextView tv_class_title;
	GenHorizontalScrollListView ghslv_class_list;
	Button btn_class_left;
	Button btn_class_right;

	public SimulationItemHolder(View convertView, boolean isShowImage,
			Context con) {
		if (null != convertView) {
			context = con;
			ll_depot = (LinearLayout) convertView.findViewById(R.id.ll_depot);
			tv_depot_title = (TextView) convertView.findViewById(R.id.tv_depot_title);
			ghslv_depot_list = (GenHorizontalScrollListView) convertView.findViewById(R.id.ghslv_depot_list);
			btn_depot_left = (Button) convertView.findViewById(R.id.btn_depot_left);
			btn_depot_right = (Button) convertView.findViewById(R.id.btn_depot_right);	
			
			ll_class = (LinearLayout) convertView.findViewById(R.id.ll_class);
			tv_class_title = (TextView) convertView.findViewById(R.id.tv_class_title);
			ghslv_class_list = (GenHorizontalScrollListView) convertView.findViewById(R.id.ghslv_class_list);
			btn_class_left = (Button) convertView.findViewById(R.id.btn_class_left);
			btn_class_right = (Button) convertView.findViewById(R.id.btn_class_right);
			
		}
	}
	
	/**
	 * Invoker and Notifyer are final so the anonymous listeners below can capture them.
	 */
	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker,
			final ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// If the item is not a SimulationIndexInfo, this cast throws. Nothing below runs and
			// the catch prints the error.
			final SimulationIndexInfo simulationInfo = (SimulationIndexInfo)Info;
		    if(null != simulationInfo){
		    	//解绑所有点击事件
			    btn_depot_left.setOnClickListener(null);
			    // Clearing every listener first means a recycled row never keeps listeners that
			    // hold the previous item's paperInfo or classInfo.
			    btn_depot_right.setOnClickListener(null);
			    btn_class_left.setOnClickListener(null);
			    btn_class_right.setOnClickListener(null);
			    ghslv_depot_list.setOnItemClickListener(null);
			    ghslv_class_list.setOnItemClickListener(null);
		    	
		    	final SimLyPaperInfo paperInfo = simulationInfo.getPaperInfo();
		        final SimLyClassInfo classInfo = simulationInfo.getClassInfo();
		        
		        //判断是否显示题库的数据
		        ll_depot.setVisibility((null != paperInfo)?View.VISIBLE:View.GONE);
		        // Each section is shown only when its data object is non-null. For example, a null
		        // getClassInfo() sets the class block to GONE.
		        ll_class.setVisibility((null != classInfo)?View.VISIBLE:View.GONE);
		        
		        if(null != paperInfo){
		        	//设置标题
		        	tv_depot_title.setText(paperInfo.getTitle());
		        	//设置题库数据
		        	GenListAdapter paperAdapter = new GenListAdapter(LayoutInflater.from(context), 
		        			Invoker, Notifyer, GenViewHolder.HolderType.SimulationHlistItem, true, context);
		        	// A new adapter is built on every bind, with holder type SimulationHlistItem
		        	// and the same Invoker and Notifyer. Its data is the same list the depot item
		        	// listener indexes into, so tap positions line up with paper entries.
		        	paperAdapter.setData(paperInfo.getEpList());
		        	ghslv_depot_list.setAdapter(paperAdapter);	        			        			        	
		        }
		        
		        if(null != classInfo){
		        	//设置标题
		        	tv_class_title.setText(classInfo.getTitle());
		        	//设置班级信息数据
		        	GenListAdapter classAdapter = new GenListAdapter(LayoutInflater.from(context), 
		        			Invoker, Notifyer, GenViewHolder.HolderType.SimulationHlistItem, true, context);
		        	// The class adapter is fed getSubList(), the same list the class item listener
		        	// reads from.
		        	classAdapter.setData(classInfo.getSubList());
		        	ghslv_class_list.setAdapter(classAdapter);	        			        	
		        }
	        
	            //题库向左按钮点击事件
		        btn_depot_left.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
		        //题库向右按钮点击事件
		        btn_depot_right.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
		        //练习班级向左按钮点击事件
		        btn_class_left.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
		        //练习班级向右按钮点击事件
		        btn_class_right.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
		        //题库list点击事件
		        ghslv_depot_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Sends ListItemOperate with arg 0, the tapped position and the list
						// element at that position. For example, tapping the third paper sends
						// position 2 and getEpList().get(2).
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 0, position,
								paperInfo.getEpList().get(position));
					}
				});
		        //练习班级list点击事件
		        ghslv_class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same message shape as the paper list, but the object comes from
						// classInfo.getSubList().
						HardWare.sendMessage(Invoker,
								MessageConstant.ListItemOperate, 0, position,
								classInfo.getSubList().get(position));
					}
				});
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
