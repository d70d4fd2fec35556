/*
 * Fills a paged question-list sheet from one JSON response. It reads the common fields first, then
 * an optional banner sheet, the page counters, the badge entries, the current user and the
 * question items, each only when its key is present. While reading badges it also calls
 * GenConfigure.setBadge for the signed-in role, so parsing has a side effect through the context.
 * The static parser returns true only when every step ends without an exception.
 */
package com.evdeto.consult.info;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.user.info.BadgeInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题库首页问题列表
 */
public class ConsultIndexSheetInfo extends ListPageAble<ConsoultIndexInfo> {

	/**
	 * 当前用户
	 */
	private UserInfo userInfo;

	/**
	 * 角标信息
	 */
	private List<BadgeInfo> badgeInfos;

	/**
	 * 试题库首页banner信息
	 */
	private BannerSheetInfo bannerSheet;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public List<BadgeInfo> getBadgeInfos() {
		return badgeInfos;
	}

	public void setBadgeInfos(List<BadgeInfo> badgeInfos) {
		this.badgeInfos = badgeInfos;
	}

	public BannerSheetInfo getBannerSheet() {
		return bannerSheet;
	}

	public void setBannerSheet(BannerSheetInfo bannerSheet) {
		this.bannerSheet = bannerSheet;
	}

	/**
	 * Needs a non-empty input and a non-null sheet, otherwise returns false without touching the
	 * sheet. An exception partway through returns false but leaves the fields set before it in
	 * place.
	 */
	public static boolean parser(String input, ConsultIndexSheetInfo sheet,
			Context context) {
		boolean flag = false;
		if (Validator.isEffective(input) && sheet != null) {
			try {
				BaseInfo.parser(input, sheet);
				JSONObject obj = JSONObject.parseObject(input);
				if (obj.has("banner")) {
					BannerSheetInfo list = new BannerSheetInfo();
					// The banner parser is given the whole response rather than the banner value,
					// with the fixed argument 2014, and the resulting type is then set to 10.
					BannerSheetInfo.parser(input, list, 2014);
					list.setType(10);
					sheet.setBannerSheet(list);
				}
				if (obj.has("page")) {
					sheet.setCurRemotePage(obj.optInt("page"));
				}
				if (obj.has("pages")) {
					sheet.setRemoteTotalPageNum(obj.optInt("pages"));
				}
				if (obj.has("badgeinfo")) {
					JSONArray array = JSONArray.parseArray(obj
							.optString("badgeinfo"));
					List<BadgeInfo> list = new ArrayList<BadgeInfo>();
					for (int i = 0; i < array.size(); i++) {
						BadgeInfo badgeInfo = new BadgeInfo();
						BadgeInfo.parser(array.getString(i), badgeInfo);
						// Only badges with a positive count set a flag, but zero-count badges are
						// still kept in the list below. The role picks the slot: types 1 and 4 map
						// to 15 and 16 for Teacher, to 18 and 19 for Student, and to 13 and 14 for
						// Parents, and other types set nothing for these roles. Any other role
						// uses the type number itself, so a Student with a type 4 badge of count 3
						// calls setBadge(context, 19, true).
						if (badgeInfo.getBadge() > 0) {
							// 按用户角色映射角标位置
							if (GenConfigure.getUserRole(context) == UserInfo.Role.Teacher) {
								if (badgeInfo.getType() == 1) {
									GenConfigure.setBadge(context,
											15, true);
								}
								if (badgeInfo.getType() == 4) {
									GenConfigure.setBadge(context,
											16, true);
								}
							} else if (GenConfigure.getUserRole(context) == UserInfo.Role.Student) {
								if (badgeInfo.getType() == 1) {
									GenConfigure.setBadge(context,
											18, true);
								}
								if (badgeInfo.getType() == 4) {
									GenConfigure.setBadge(context,
											19, true);
								}
							} else if (GenConfigure.getUserRole(context) == UserInfo.Role.Parents) {
								if (badgeInfo.getType() == 1) {
									GenConfigure.setBadge(context,
											13, true);
								}
								if (badgeInfo.getType() == 4) {
									GenConfigure.setBadge(context,
											14, true);
								}
							} else {
								GenConfigure.setBadge(context,
										badgeInfo.getType(), true);
							}
						}
						list.add(badgeInfo);
					}
					sheet.setBadgeInfos(list);
				}
				if (obj.has("userInfo")) {
					UserInfo userInfo = new UserInfo();
					UserInfo.parser(obj.getString("userInfo"), userInfo);
					sheet.setUserInfo(userInfo);
				}
				if (obj.has("list")) {
					JSONArray array = JSONArray.parseArray(obj
							.optString("list"));
					List<ConsoultIndexInfo> list = new ArrayList<ConsoultIndexInfo>();
					for (int i = 0; i < array.size(); i++) {
						ConsoultIndexInfo consoultIndexInfo = new ConsoultIndexInfo();
						ConsoultIndexInfo.parser(array.getString(i),
								consoultIndexInfo);
						list.add(consoultIndexInfo);
					}
					sheet.setObjects(list);
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
}
