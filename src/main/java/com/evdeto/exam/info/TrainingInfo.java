/*
 * Holds one training set and the papers inside it, filled from JSON by the static parser, and
 * presents it as an expandable group whose children are those papers. The group's title is the
 * training name, and it has no subtitle. Both the child count and the child list come from
 * paperlist. Release frees the training's own image and then each paper's image.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.datacenter.ExpandableInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TrainingInfo extends ImageAble implements ExpandableInfo {
	String ptid;
	String name;
	String intro;
	/**
	 * Set from the integer "subscribe" key, where nonzero means subscribed.
	 */
	boolean subscribe;
	String grid;
	String coid;
	List<PaperInfo> paperlist;
	String type;

	public String getPtid() {
		return ptid;
	}
	public void setPtid(String ptid) {
		this.ptid = ptid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setGrid(String grid) {
        this.grid = grid;
    }
    public String getGrid() {
        return grid;
    }
    public void setCoid(String coid) {
        this.coid = coid;
    }
    public String getCoid() {
        return coid;
    }
	public boolean isSubscribe() {
		return subscribe;
	}
	
	public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}
	public List<PaperInfo> getPaperlist() {
		return paperlist;
	}
	public void setPaperlist(List<PaperInfo> paperlist) {
		this.paperlist = paperlist;
	}
	/**
	 * Only present keys are applied. "list" becomes paperlist with one PaperInfo per element, each
	 * added whatever PaperInfo.parser returns. An invalid string or a null info returns false, and
	 * an exception returns false after the earlier fields have been set.
	 */
	public static boolean parser(String jString, TrainingInfo info) {
		boolean bl = true;
		if (Validator.isEffective(jString) && null != info) {
			try {
				JSONObject object = JSONObject.parseObject(jString);
				if(object.has("ptid")){
					info.setPtid(object.getString("ptid"));
				}
				if(object.has("name")){
					info.setName(object.getString("name"));
				}
				if(object.has("intro")){
					info.setIntro(object.getString("intro"));
				}
				if(object.has("subscribe")){
					info.setSubscribe(object.getInt("subscribe") != 0);
				}
                if (object.has("grid")) {
                    info.setGrid(object.getString("grid"));
                }
                if(object.has("coid")){
                    info.setCoid(object.getString("coid"));
                }
                if(object.has("type")){
                    info.setType(object.getString("type"));
                }
				if(object.has("list")){
					JSONArray infosArray=object.getJSONArray("list");
					List<PaperInfo> listPage = new ArrayList<PaperInfo>();	
					for (int i = 0; i < infosArray.size(); i++) {
						PaperInfo pinfo = new PaperInfo();
						PaperInfo.parser(infosArray.getString(i), pinfo);
						listPage.add(pinfo);
					}
					info.setPaperlist(listPage);
				}
			} catch (Exception e) {
				bl = false;
				e.printStackTrace();
			}
		} else {
			bl = false;
		}

		return bl;
	}
	@Override
	public void Release() {
		super.Release();
		if(null!=paperlist){
			for (PaperInfo pinfo : paperlist) {
				pinfo.Release();
			}
		}
	}

    /**
     * Returns a new list on each call, so adding to or removing from it leaves paperlist
     * unchanged. When there are no papers it returns an empty list rather than null.
     */
    @Override
    public List<Object> getChildInfos() {
        List<Object> objs = new ArrayList<Object>();
        if (null != paperlist) {
            for (Object obj : paperlist) {
                objs.add(obj);
            }
        }
        return objs;
    }

    @Override
    public int getSize() {
        // Gives 0 when no "list" key has been parsed or paperlist was set to null.
        return null != paperlist ? paperlist.size():0;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public String getSubTitle() {
        return null;
    }

}
