/*
 * Models a paged list of PointGroupInfo entries along with summary values, a ratio, mark data and
 * a key/value total. The summary values arrive in two key families, one prefixed "po" and one
 * prefixed "so". The static parser reads each key into a shared field, so when both families are
 * present the key checked later overwrites the earlier one. Entries under "list" become the paged
 * objects, while "polist" or "solist" fill childlist with PointToChildInfo items.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class PointGroupSheetInfo extends ListPageAble<PointGroupInfo>{
	
	private String mypoint;
	/**
	 * Starts as an empty BaseArrayInfo, so getMarkInfo does not return null before a "mark" key
	 * has been parsed.
	 */
	private BaseArrayInfo markinfo = new BaseArrayInfo();
	private List<PointToChildInfo> childlist;
	private String tmsg;
	private String cmsg;
	private String bmsg;
	private String maxMoney;
	/**
	 * Stays 0.0 when the response has no m2pratio key.
	 */
	private double m2pratio;
	private String totalkey;
	private String totalvalue;

	public String getMypoint() {
		return mypoint;
	}

	public void setMypoint(String mypoint) {
		this.mypoint = mypoint;
	}

	public BaseArrayInfo getMarkInfo() {
		return markinfo;
	}

	public void setMarkInfo(BaseArrayInfo markinfo) {
		this.markinfo = markinfo;
	}

	public List<PointToChildInfo> getChildlist() {
		return childlist;
	}

	public void setChildlist(List<PointToChildInfo> childlist) {
		this.childlist = childlist;
	}

	public String getTmsg() {
		return tmsg;
	}

	public void setTmsg(String tmsg) {
		this.tmsg = tmsg;
	}
	
	public String getCmsg() {
		return cmsg;
	}

	public void setCmsg(String cmsg) {
		this.cmsg = cmsg;
	}

	public String getBmsg() {
		return bmsg;
	}

	public void setBmsg(String bmsg) {
		this.bmsg = bmsg;
	}
    
	public String getMaxMoney() {
		return maxMoney;
	}

	public void setMaxMoney(String maxMoney) {
		this.maxMoney = maxMoney;
	}

	public double getM2pratio() {
		return m2pratio;
	}

	public void setM2pratio(double m2pratio) {
		this.m2pratio = m2pratio;
	}
	
	public String getTotalkey() {
		return totalkey;
	}
	
	public void setTotalkey(String totalkey) {
		this.totalkey = totalkey;
	}
	
	public String getTotalvalue() {
		return totalvalue;
	}
	
	public void setTotalvalue(String totalvalue) {
		this.totalvalue = totalvalue;
	}

	/**
	 * Returns true when all present keys were read, and false for rejected input or any exception.
	 * Fields set before a failure are kept.
	 */
	public static boolean parser(String json, PointGroupSheetInfo sheetinfo){
		boolean res = false;
		try{
			if(!Validator.isEffective(json)|| null == sheetinfo){
				return res;
			}
			BaseInfo.parser(json, sheetinfo);
			JSONObject lastObj = JSONObject.parseObject(json);
			if(lastObj.has("page")){
				sheetinfo.setCurRemotePage(lastObj.optInt("page"));
			}
			if(lastObj.has("pages")){
				sheetinfo.setRemoteTotalPageNum(lastObj.optInt("pages"));
			}
			if(lastObj.has("mypoint")){
				sheetinfo.setMypoint(lastObj.getString("mypoint"));
			}
			// pointout shares the mypoint field and wins when both keys are present. money and
			// scholarship share maxMoney in the same way.
			if(lastObj.has("pointout")){
				sheetinfo.setMypoint(lastObj.getString("pointout"));
			}
			if(lastObj.has("mark")){
				BaseArrayInfo markinfo = new BaseArrayInfo();
				BaseArrayInfo.parser(lastObj.getString("mark"), markinfo);
				sheetinfo.setMarkInfo(markinfo);
			}
			if(lastObj.has("m2pratio")){
				sheetinfo.setM2pratio(lastObj.getDouble("m2pratio"));
			}
			if(lastObj.has("money")){
				sheetinfo.setMaxMoney(lastObj.getString("money"));
			}
			if (lastObj.has("scholarship")) {
				sheetinfo.setMaxMoney(lastObj.getString("scholarship"));
			}
			//积分
			if(lastObj.has("potmsg")){
				sheetinfo.setTmsg(lastObj.getString("potmsg"));
			}
			// Each message field takes the po value first and the so value after it. For example,
			// potmsg "a" with sotmsg "b" leaves tmsg as "b".
			if(lastObj.has("sotmsg")){
				sheetinfo.setTmsg(lastObj.getString("sotmsg"));
			}
			if(lastObj.has("pocmsg")){
				sheetinfo.setCmsg(lastObj.getString("pocmsg"));
			}
			if(lastObj.has("socmsg")){
				sheetinfo.setCmsg(lastObj.getString("socmsg"));
			}
			if(lastObj.has("pobmsg")){
				sheetinfo.setBmsg(lastObj.getString("pobmsg"));
			}
			if(lastObj.has("sobmsg")){
				sheetinfo.setBmsg(lastObj.getString("sobmsg"));
			}
			// total 为 key,value 形式的对象
			if(lastObj.has("total")){
				// total is parsed again from its string form. key and value are read separately,
				// so either one may be missing.
				JSONObject totalobj = JSONObject.parseObject(lastObj.optString("total"));
				if(totalobj.has("key")){
					sheetinfo.setTotalkey(totalobj.getString("key"));
				}
				if(totalobj.has("value")){
					sheetinfo.setTotalvalue(totalobj.getString("value"));
				}
			}
			if(lastObj.has("polist")){
				List<PointToChildInfo> list = new ArrayList<PointToChildInfo>();
				JSONArray ja = lastObj.getJSONArray("polist");
				for(int i=0;i<ja.size();i++){
					PointToChildInfo ptcinfo = new PointToChildInfo();
					PointToChildInfo.parser(ja.getString(i), ptcinfo);
					list.add(ptcinfo);
				}
				sheetinfo.setChildlist(list);
			}
			// A solist replaces any list built from polist; the two are not merged.
			if(lastObj.has("solist")){
				List<PointToChildInfo> list = new ArrayList<PointToChildInfo>();
				JSONArray ja = lastObj.getJSONArray("solist");
				for(int i=0;i<ja.size();i++){
					PointToChildInfo ptcinfo = new PointToChildInfo();
					PointToChildInfo.parser(ja.getString(i), ptcinfo);
					list.add(ptcinfo);
				}
				sheetinfo.setChildlist(list);
			}
			// Only this array feeds the paged objects; polist and solist go to childlist instead.
			if(lastObj.has("list")){
				List<PointGroupInfo> list = new ArrayList<PointGroupInfo>();
				JSONArray ja = lastObj.getJSONArray("list");
				for(int i=0;i<ja.size();i++){
					PointGroupInfo pinfo = new PointGroupInfo();
					PointGroupInfo.parser(ja.getString(i), pinfo);
					list.add(pinfo);
				}
				sheetinfo.setObjects(list);
			}
			res = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return res;
	}
}
