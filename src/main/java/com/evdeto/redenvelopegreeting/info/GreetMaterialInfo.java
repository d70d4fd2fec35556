/*
 * Gathers greeting choices and limits from one JSON object string: template and letter lists of
 * CategoryInfo, a list of GreetAudioInfo, two MoneyInfo balances, and desc, hint, max_amount,
 * min_count and max_count. parser hands each array element, as a string, to that element type's
 * own parser, and it tags the two balances with a type and drawable. Release frees the inherited
 * image state, then every item in the three lists. An absent key leaves its field unchanged, so a
 * list field stays null unless its key appeared.
 */
package com.evdeto.redenvelopegreeting.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class GreetMaterialInfo extends ImageAble {
	List<CategoryInfo> templateList;
	List<CategoryInfo> letterList;
	List<GreetAudioInfo> audioList;
	String desc;
	String hint;
	/**
	 * parser gives PointInfo the GcMoney type and RedenvInfo the RedenvMoney type, each with its
	 * own drawable.
	 */
	MoneyInfo PointInfo;
	MoneyInfo RedenvInfo;
	/**
	 * maxAmount, minCount and maxCount stay 0 when their keys never appear.
	 */
	float maxAmount;
	int minCount;
	int maxCount;

	public interface RedEnvType {
		int NormalRedEnv = 1;
		int RandomRedEnv = 2;
	}

	public List<CategoryInfo> getTemplateList() {
		return templateList;
	}

	public void setTemplateList(List<CategoryInfo> templateList) {
		this.templateList = templateList;
	}

	public List<CategoryInfo> getLetterList() {
		return letterList;
	}

	public void setLetterList(List<CategoryInfo> letterList) {
		this.letterList = letterList;
	}

	public List<GreetAudioInfo> getAudioList() {
		return audioList;
	}

	public void setAudioList(List<GreetAudioInfo> audioList) {
		this.audioList = audioList;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public MoneyInfo getPointInfo() {
		return PointInfo;
	}

	public void setPointInfo(MoneyInfo pointInfo) {
		PointInfo = pointInfo;
	}

	public MoneyInfo getRedenvInfo() {
		return RedenvInfo;
	}

	public void setRedenvInfo(MoneyInfo redenvInfo) {
		RedenvInfo = redenvInfo;
	}

	public float getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(float maxAmount) {
		this.maxAmount = maxAmount;
	}

	public int getMinCount() {
		return minCount;
	}

	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * Runs BaseInfo.parser first. Returns false when the input check fails, info is null or
	 * anything throws, and prints the exception; lists already set before a failure stay set.
	 */
	public static boolean parser(String json, GreetMaterialInfo info) {
		boolean isOk = true;
		if (Validator.isEffective(json) && info != null) {
			try {
				BaseInfo.parser(json, info);
				JSONObject obj = JSONObject.parseObject(json);
				if (obj.has("template_list")) {
					JSONArray array = obj.getJSONArray("template_list");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					// The element parser's boolean result is ignored, so an element that fails to
					// parse is still added with whatever fields it got.
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo cate = new CategoryInfo();
						CategoryInfo.parser(array.getString(i), cate);
						// 2002: scale type for the template images
						cate.setScaleType(Constant.ScaleType.ThumNail);
						// Only index 0 starts selected and only the last index is flagged as last.
						// With three entries, sel is true, false, false and lastObj is false,
						// false, true. A one-entry array marks its single item both ways, and an
						// empty array yields an empty list.
						cate.setSel(i == 0);
						cate.setLastObj(i == array.size() - 1);
						list.add(cate);
					}
					info.setTemplateList(list);
				}
				if (obj.has("audio_list")) {
					JSONArray array = obj.getJSONArray("audio_list");
					List<GreetAudioInfo> list = new ArrayList<GreetAudioInfo>();
					// Audio entries get no selection or last-object flags, so isSel starts false
					// for every one.
					for (int i = 0; i < array.size(); i++) {
						GreetAudioInfo cate = new GreetAudioInfo();
						GreetAudioInfo.parser(array.getString(i), cate);
						list.add(cate);
					}
					info.setAudioList(list);
				}
				if (obj.has("letter_list")) {
					JSONArray array = obj.getJSONArray("letter_list");
					List<CategoryInfo> list = new ArrayList<CategoryInfo>();
					for (int i = 0; i < array.size(); i++) {
						CategoryInfo cate = new CategoryInfo();
						CategoryInfo.parser(array.getString(i), cate);
						// Same per-element handling as template_list: thumbnail scale type, first
						// entry selected, last entry flagged.
						cate.setScaleType(Constant.ScaleType.ThumNail);
						cate.setSel(i == 0);
						cate.setLastObj(i == array.size() - 1);
						list.add(cate);
					}
					info.setLetterList(list);
				}
				if (obj.has("point_info")) {
					MoneyInfo point = new MoneyInfo();
					// MoneyInfo.parser fills count from point or redenv; the type and drawable set
					// next mark which balance this is.
					MoneyInfo.parser(obj.getString("point_info"), point);
					point.setType(MoneyInfo.MoneyType.GcMoney);
					point.setDrawableResid(R.drawable.icon_kebiyue);
					info.setPointInfo(point);
				}
				if (obj.has("redenv_info")) {
					MoneyInfo point = new MoneyInfo();
					MoneyInfo.parser(obj.getString("redenv_info"), point);
					point.setType(MoneyInfo.MoneyType.RedenvMoney);
					point.setDrawableResid(R.drawable.icon_baoyue);
					info.setRedenvInfo(point);
				}
				if (obj.has("desc")) {
					info.setDesc(obj.getString("desc"));
				}
				if (obj.has("hint")) {
					info.setHint(obj.getString("hint"));
				}
				if (obj.has("max_amount")) {
					info.setMaxAmount(obj.getFloatValue("max_amount"));
				}
				if (obj.has("min_count")) {
					info.setMinCount(obj.optInt("min_count"));
				}
				if (obj.has("max_count")) {
					info.setMaxCount(obj.optInt("max_count"));
				}
			} catch (Exception e) {
				isOk = false;
				e.printStackTrace();
			}
		} else {
			isOk = false;
		}
		return isOk;
	}

	@Override
	public void Release() {
		super.Release();
		// Each list is null if its key never appeared, so every loop is guarded.
		if (templateList != null) {
			for (CategoryInfo cate : templateList) {
				cate.Release();
			}
		}
		if (letterList != null) {
			for (CategoryInfo cate : letterList) {
				cate.Release();
			}
		}
		if (audioList != null) {
			for (GreetAudioInfo cate : audioList) {
				cate.Release();
			}
		}
	}
}
