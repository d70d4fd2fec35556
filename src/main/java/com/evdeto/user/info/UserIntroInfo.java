/*
 * Holds the data for a user's profile page: follow and friend values, an intro, a photo album,
 * scholarship entries, and nested user, teacher and chat objects. The static parser fills these
 * from server JSON and builds each nested object with that class's own parser. Release passes the
 * release call down to every nested object. Lists and nested objects start as empty instances, so
 * the getters return non-null until a setter stores null.
 */
package com.evdeto.user.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.teacher.info.TeacherInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UserIntroInfo extends ImageAble {

	String TAG = "UserIntroInfo";

	private boolean follow;
	private int friend;
	private String intro;
	private List<CategoryInfo> scholarshipInfo = new ArrayList<CategoryInfo>();
	private TeacherInfo teacherInfo = new TeacherInfo();
	private UserInfo userInfo = new UserInfo();
	List<ImageAble> album = new ArrayList<ImageAble>();

	private ChatUserInfo chatUserInfo = new ChatUserInfo();

	public ChatUserInfo getChatUserInfo() {
		return chatUserInfo;
	}

	public void setChatUserInfo(ChatUserInfo chatUserInfo) {
		this.chatUserInfo = chatUserInfo;
	}

	public List<ImageAble> getAlbum() {
		return album;
	}

	public void setAlbum(List<ImageAble> album) {
		this.album = album;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public int getFriend() {
		return friend;
	}

	public void setFriend(int friend) {
		this.friend = friend;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public List<CategoryInfo> getScholarshipInfo() {
		return scholarshipInfo;
	}

	public void setScholarshipInfo(List<CategoryInfo> scholarshipInfo) {
		this.scholarshipInfo = scholarshipInfo;
	}

	public TeacherInfo getTeacherInfo() {
		return teacherInfo;
	}

	public void setTeacherInfo(TeacherInfo teacherInfo) {
		this.teacherInfo = teacherInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Returns false without changes when data is not effective or info is null, and true only if
	 * no exception occurs; keys that are absent leave the current values, including the empty
	 * defaults, in place.
	 */
	public static boolean parser(String data, UserIntroInfo info) {
		boolean isParsed = false;
		if (Validator.isEffective(data) && info != null) {
			try {
				BaseInfo.parser(data, info);
				JSONObject json = JSONObject.parseObject(data);
				if (json.has("imid")) {
					ChatUserInfo ccinfo = new ChatUserInfo();
					ccinfo.setId(json.optString("imid"));
					info.setChatUserInfo(ccinfo);
				}
				// Each url string in imgurls becomes its own ImageAble, and the whole album is
				// replaced rather than appended to.
				if (json.has("imgurls")) {
					JSONArray array = json.getJSONArray("imgurls");
					List<ImageAble> imgs = new ArrayList<ImageAble>();
					for (int i = 0; i < array.size(); i++) {
						ImageAble photo = new ImageAble();
						photo.setImageUrl(array.getString(i), 2001, true);
						imgs.add(photo);
					}
					info.setAlbum(imgs);
				}
				if (json.has("scholarship")) {
					JSONArray sarray = json.getJSONArray("scholarship");
					List<CategoryInfo> cinfolist = new ArrayList<CategoryInfo>();
					for (int i = 0; i < sarray.size(); i++) {
						CategoryInfo catinfo = new CategoryInfo();
						CategoryInfo.parser(sarray.getString(i), catinfo);
						cinfolist.add(catinfo);
					}
					info.setScholarshipInfo(cinfolist);
				}
				// follow becomes true only for the value 1, while friend is kept as the raw int.
				if (json.has("follow")) {
					info.setFollow(json.getInt("follow") == 1);
				}
				if (json.has("friend")) {
					info.setFriend(json.getInt("friend"));
				}
				if (json.has("intro")) {
					info.setIntro(json.getString("intro"));
				}
				// The nested user is parsed into a fresh UserInfo, so its own nested keys and
				// teacher data follow UserInfo.parser's overwrite order.
				if (json.has("user")) {
					UserInfo userinfo = new UserInfo();
					UserInfo.parser(json.getString("user"), userinfo);
					info.setUserInfo(userinfo);
				}
				if (json.has("teacher")) {
					TeacherInfo tcinfo = new TeacherInfo();
					TeacherInfo.parser(json.getString("teacher"), tcinfo);
					info.setTeacherInfo(tcinfo);
				}
				isParsed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isParsed;
	}

	/**
	 * Releases each nested object and each list element; the null checks are needed because every
	 * setter accepts null.
	 */
	@Override
	public void Release() {
		if (teacherInfo != null) {
			teacherInfo.Release();
		}
		if (scholarshipInfo != null) {
			for (int i = 0; i < scholarshipInfo.size(); i++) {
				scholarshipInfo.get(i).Release();
			}
		}
		if (chatUserInfo != null) {
			chatUserInfo.Release();
		}
		if (userInfo != null) {
			userInfo.Release();
		}
		if (album != null) {
			for (int i = 0; i < album.size(); i++) {
				album.get(i).Release();
			}
		}
	}
}
