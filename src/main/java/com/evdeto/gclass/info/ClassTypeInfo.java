/*
 * Extends CategoryInfo with duration, price, point, income and sample strings for a class type,
 * and parses nested options recursively. parser first runs CategoryInfo.parser on the same JSON,
 * then overlays its own keys. A "list" array becomes a sub-list of child ClassTypeInfo objects,
 * each parsed by this same method. ClassType and LiveStatus hold integer codes that the comments
 * on them describe.
 */
package com.evdeto.gclass.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClassTypeInfo extends CategoryInfo {

	private String ctids;
	private String dur;
	private String price;
	private String point;
	private String default_point;
	private String income;
	private String sample;

	public interface ClassType {
		/**
		 * 0.全部 1.适合同步课程 2.话题导读（非直播）3.专项复习 4.课后测 5.试听课 6.讲义课(视频课) 9专题训练课 10 辅导讲义 8
		 * 课后辅导 11 视频
		 * */
		public int All = 0;
		public int Topic = 1;
		public int MTutorial = 2;
		public int OTutorial = 3;
		public int Examination = 4;
		public int PaperLesson = 5;
		public int SubjectLesson = 6;
		public int OTutorialPaper = 7;
		public int MaterialLesson = 8;
		public int OTutorialSubject = 9;
		public int OTutorialMaterial = 10;
		public int VideoPlay = 11;
		
		public int OTOPaperOrSubject = 8888;
	}

	public interface LiveStatus {
		/**
		 * 0.全部 1.直播结束或者非直播 2.直播中 3.直播未开始
		 * */
		public int All = 0;
		public int Video = 1;
		public int Live = 2;
		public int Future = 3;
	}

	public String getCtids() {
		return ctids;
	}

	public void setCtids(String ctids) {
		this.ctids = ctids;
	}

	public String getDur() {
		return dur;
	}

	public void setDur(String dur) {
		this.dur = dur;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String getPoint() {
		return point;
	}

	@Override
	public void setPoint(String point) {
		this.point = point;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	/**
	 * Joins duration and price with two spaces. A missing value prints as "null": dur "45min" with
	 * no price gives "45min  null".
	 */
	public String getShowName() {
		return getDur() + "  " + getPrice();
	}

	public String getSample() {
		return sample;
	}

	public void setSample(String sample) {
		this.sample = sample;
	}

	public String getDefault_point() {
		return default_point;
	}

	public void setDefault_point(String default_point) {
		this.default_point = default_point;
	}

	/**
	 * Rejects only a null json, so an empty string reaches the parsers and any exception lands in
	 * the catch and returns false. CategoryInfo fields are filled first, so keys read here
	 * override them.
	 */
	public static boolean parser(String json, ClassTypeInfo info) {
		if (json == null || info == null) {
			return false;
		}
		try {
			CategoryInfo.parser(json, info);
			JSONObject obj = JSONObject.parseObject(json);
			// The id can be set up to three times, in this order: "ctid", then the first element
			// of "ctids", then "durid". The last key present wins, so with both "ctid" and "durid"
			// the id is the durid.
			if (obj.has("ctid")) {
				info.setId(obj.getString("ctid"));
			}
			if (obj.has("ctids")) {
				info.setCtids(obj.getString("ctids"));
				// ctids keeps the value as one string, while the id takes only its first element.
				// An empty array makes getString(0) fail, which sends control to the catch and
				// returns false, after the earlier fields are set.
				info.setId(obj.getJSONArray("ctids").getString(0));
			}
			if (obj.has("durid")) {
				info.setId(obj.getString("durid"));
			}
			if (obj.has("dur")) {
				info.setDur(obj.getString("dur"));
			}
			if (obj.has("price")) {
				info.setPrice(obj.getString("price"));
			}
			if (obj.has("point")) {
				info.setPoint(obj.getString("point"));
			}
			if (obj.has("default_point")) {
				info.setDefault_point(obj.getString("default_point"));
			}
			if (obj.has("income")) {
				info.setIncome(obj.optString("income"));
			}
			if (obj.has("sample")) {
				info.setSample(obj.optString("sample"));
			}
			// Recursion follows the JSON nesting, one level per nested "list". A child whose parse
			// fails is still added, and children are stored as CategoryInfo through setSubList.
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				List<CategoryInfo> list = new ArrayList<CategoryInfo>();
				for (int i = 0; i < array.size(); i++) {
					ClassTypeInfo cinfo = new ClassTypeInfo();
					parser(array.getString(i), cinfo);
					list.add(cinfo);
				}
				info.setSubList(list);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
