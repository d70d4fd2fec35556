/*
 * A paged friends list of UserChatInfo entries, together with constant groups for query types,
 * friend statuses, verification replies, search scopes and friend operations. parser fills the
 * base fields, then the page number and page total, an info text, the friend and follow counts,
 * and finally the list. Keys that are absent leave the sheet's earlier values.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.UserChatInfo;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserFriendsSheetInfo extends ListPageAble<UserChatInfo> {
    
    /**
     * The Pass_* names share 1 and the All_* names share 2, so the value alone does not say
     * whether friends, parents or children are meant; the request context decides.
     */
    public interface UserFriendsType {
        public int Default = 0; // 未填加好友之前的状态
        public int Pass_Friends = 1; // 查询好友列表--通过的好友
        public int Pass_Parents = 1; // 查询家长--通过的
        public int Pass_Children = 1; // 查询学生（老师查学生）
        public int All_Friends = 2; // 查询好友列表--所有
        public int All_Parents = 2; // 查询家长--通过+待审核
        public int All_Children = 2; // 查询学生（老师查学生）
    }

    public interface UserFriendsStatus {
        public int Stranger = 0; // 陌生人
        public int Wait4IAgreen = 1; // 待我同意
        public int Wait4Check = 2; // 待审核
        public int Passed = 3; // 已通过的好友
        public int Rejected = 4; // 已拒绝
        /**
         * Computed as 2 + 3 = 5, an arithmetic sum of two status codes, placed between Rejected
         * (4) and UnableAdd (6).
         */
        public int UnPassed = Wait4Check + Passed; // 已通过的好友+待审核
        public int UnableAdd = 6;
    }

    public interface VeriFriends {
        public int Default = 0; // 未填加好友之前的状态
        public int Agree = 1; // 我同意
        public int Reject = 2; // 我拒绝
        /**
         * This Stranger is 3, while UserFriendsStatus.Stranger is 0, so the two groups' values
         * must not be mixed.
         */
        public int Stranger = 3; // 非通过的好友--查看详情
    }

    public interface SearchFriendsType {
        public int All = 0; // 搜索所有注册用户
        public int Children = 1; // 老师搜索系统注册学生
        public int Parents = 2; // 老师搜索系统注册家长
        public int Teacher = 3; // 小孩搜索系统注册教师
    }

    public interface UserFriendsOperate {
        public int User_Add = 1; // 用户发起添加好友
        public int User_Del = 2; // 用户删除好友
        public int User_Check = 3; // 用户审核好友
    }
    
    /**
     * Package-private text fields, filled only from the matching JSON keys in parser.
     */
    String info ;
    String friend_count ;
    String follow_count ;
    
    public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getFriend_count() {
		return friend_count;
	}

	public void setFriend_count(String friend_count) {
		this.friend_count = friend_count;
	}

	public String getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(String follow_count) {
		this.follow_count = follow_count;
	}
	
    /**
     * The validity check sits inside the try, but the result is the same as elsewhere: false for
     * an ineffective string, a null sheet, or any exception.
     */
    public static boolean parser(String jsonStr, UserFriendsSheetInfo sheetInfo) {
		boolean ret = false;
		try {
			if (!Validator.isEffective(jsonStr) || sheetInfo == null) {
				return ret;
			}

			BaseInfo.parser(jsonStr, sheetInfo);
			JSONObject jsonObj = JSONObject.parseObject(jsonStr);
			// The page and pages keys are applied after BaseInfo.parser has run on the same
			// string.
			if (jsonObj.has("page")) {
			    sheetInfo.setCurRemotePage(jsonObj.optInt("page"));
            }
            if (jsonObj.has("pages")) {
                sheetInfo.setRemoteTotalPageNum(jsonObj.optInt("pages"));
            }
            if (jsonObj.has("info")) {
                sheetInfo.setInfo(jsonObj.optString("info"));
            }
            // The friend and follow counts are kept as strings, so callers must convert them
            // before doing any arithmetic.
            if (jsonObj.has("friend_count")) {
                sheetInfo.setFriend_count(jsonObj.optString("friend_count"));
            }
            if (jsonObj.has("follow_count")) {
                sheetInfo.setFollow_count(jsonObj.optString("follow_count"));
            }
            
			if (jsonObj.has("list")) {
				List<UserChatInfo> list = new ArrayList<UserChatInfo>();
				JSONArray array = jsonObj.getJSONArray("list");
				for (int i = 0; i < array.size(); i++) {
					UserChatInfo uinfo = new UserChatInfo();
					// Each entry is created as a UserChatInfo but filled by UserInfo.parser. That
					// compiles only because a UserChatInfo is accepted as that parser's target, so
					// only the fields UserInfo.parser reads are filled.
					UserInfo.parser(array.getString(i), uinfo);
					list.add(uinfo);
				}
				sheetInfo.setObjects(list);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
