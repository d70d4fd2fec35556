/*
 * Fills one page of an expression keyboard. The bound item must be a CategoryInfo, and its
 * sub-list becomes the page's grid cells. The grid's GenListAdapter is created once with the
 * SoftkeyBoardExpressionItem holder type and later binds only feed it new data. A tap on a cell
 * sends a ListItemOperate message to the Invoker handler.
 */
package com.zenvitor.library.commom.holder;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenSoftkeyBoard;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;

import java.util.List;

public class ExpressionPagerHolder extends GenViewHolder {
	
	/**
	 * 表情容器
	 */

	private GenGridView ggv_pager;
	
	private Context context;

	public ExpressionPagerHolder(View convertView, boolean isShowImage, Context con) {
		if(convertView != null) {
			context = con;
			ggv_pager = (GenGridView) convertView.findViewById(R.id.general_ggv_expression);
		}
	}
	
	@Override
	public void setInfo(ImageAble Info, int position, final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			// An item that is not a CategoryInfo throws here and is printed by the catch, leaving
			// the page unchanged.
			final CategoryInfo info = (CategoryInfo) Info;
			if(info == null)
				return;
						
			ggv_pager.setOnItemClickListener(null);
			// Reusing the grid's existing adapter means a rebind is only a data swap and refresh.
			GenListAdapter adapter = (GenListAdapter) ggv_pager.getAdapter();
			if(adapter == null) {
				adapter = new GenListAdapter(LayoutInflater.from(context), Invoker, Notifyer, GenViewHolder.HolderType.SoftkeyBoardExpressionItem, true, context);
				ggv_pager.setAdapter(adapter);
			}
			
			adapter.setData(info.getSubList());
			adapter.notifyDataSetChanged();
			
			ggv_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The sub-list is read at tap time; with 21 entries, position 20 sends
					// ClickDelete and positions 0 to 19 send ClickExpression, each with that
					// entry.
					List<CategoryInfo> subList = info.getSubList();
					// the last cell sends 12, all others send 11
					HardWare.sendMessage(Invoker, MessageConstant.ListItemOperate, (position == subList.size() - 1) ? GenSoftkeyBoard.SoftExpressionItemOperater.ClickDelete : GenSoftkeyBoard.SoftExpressionItemOperater.ClickExpression, position, info.getSubList().get(position));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
