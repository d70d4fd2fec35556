/*
 * Content of the forecast home page: an upload note, a disclaimer, a banner sheet and a list of
 * training papers. parser fills all of them from one JSON object and sets each only when its key
 * is present. Release passes on to every training entry.
 */
package com.evdeto.exam.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.banner.info.BannerSheetInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 预测首页内容
 */
public class PaperIndexInfo extends ImageAble {
	String uploadmsg;	//上传试卷说明
	String disclaimer;	//免责文字
	private BannerSheetInfo bannerSheet;	//横幅广告
	List<TrainingInfo> traininglist;	//试卷信息

	public BannerSheetInfo getBannerSheet() {
		return bannerSheet;
	}

	public void setBannerSheet(BannerSheetInfo bannerSheet) {
		this.bannerSheet = bannerSheet;
	}

	public List<TrainingInfo> getTrainingList() {
		return traininglist;
	}

	public void setTrainingList(List<TrainingInfo> traininglist) {
		this.traininglist = traininglist;
	}

	public String getUploadMsg() {
		return uploadmsg;
	}

	public void setUploadMsg(String uploadmsg) {
		this.uploadmsg = uploadmsg;
	}

	public String getDisclaimer() {
		return disclaimer;
	}

	public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
	}

	@Override
	public void Release() {
		super.Release();
		// A null or empty training list is skipped. Only the training entries are released
		// together with the base.
		if (null != traininglist && traininglist.size() > 0) {
			for (TrainingInfo info : traininglist)
				info.Release();
		}
	}

	public static boolean parser(String json, PaperIndexInfo info) {
		boolean flag = false;
		if (Validator.isEffective(json) && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);

				// The "banner" key only triggers this branch. BannerSheetInfo.parser receives the
				// whole JSON string, not the banner value, and the sheet's type is then set to 6.
				if (obj.has("banner")) {
					BannerSheetInfo list = new BannerSheetInfo();
					BannerSheetInfo.parser(json, list, 2014);
					list.setType(6);
					info.setBannerSheet(list);
				}
				if (obj.has("uploadmsg")) {
					info.setUploadMsg(obj.getString("uploadmsg"));
				}
				if (obj.has("disclaimer")) {
					info.setDisclaimer(obj.getString("disclaimer"));
				}
				// Each element becomes a TrainingInfo. An element that fails to parse is still
				// added, because its result is ignored.
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					List<TrainingInfo> list = new ArrayList<TrainingInfo>();
					for (int i = 0; i < array.size(); i++) {
						TrainingInfo traininginfo = new TrainingInfo();
						TrainingInfo.parser(array.getString(i), traininginfo);
						list.add(traininginfo);
					}
					info.setTrainingList(list);
				}

				// Reached only when no step threw; earlier fields stay set even when the result is
				// false.
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

}
