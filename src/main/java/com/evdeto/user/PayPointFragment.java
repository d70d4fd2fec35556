/*
 * Payment fragment for buying points: it reports pay data type 1151 and builds its extra request
 * arguments from the listener supplied through setOnPointPayListener.
 */
package com.evdeto.user;

import com.zenvitor.library.commom.component.GenAbstractPayFragment;

import java.util.HashMap;
import java.util.Map;

public class PayPointFragment extends GenAbstractPayFragment{

	@Override
	public int getPayDataType() {
		return 1151;
	}
	
	@Override
	protected Map<String,Object> getCategoryOtherArgs(){
		// Returns null when no listener is set; otherwise the map carries the group, pdid,
		// account, password and flag values from the listener.
		Map<String,Object> map = null;
		if (null!=mCallback) {
			map = new HashMap<String, Object>();
			map.put("group", mCallback.getPointGroup());
			map.put("pdid", mCallback.getBuyPpid());
			map.put("account", mCallback.getAccount());
			map.put("passwd", mCallback.getPassWd());
			map.put("flag", mCallback.getFlag());
		}
		return map;
	}
	
	public void setTotalAmount(String amount){
		tv_amount.setText(amount);
	}
	public interface OnPointPayListener{
		String getPointGroup();
		String getBuyPpid();
		String getAccount();
		String getPassWd();
		Integer getFlag();
	}
	public void setOnPointPayListener(OnPointPayListener mListener) {
		this.mCallback = mListener;
	}
	OnPointPayListener mCallback;
}
