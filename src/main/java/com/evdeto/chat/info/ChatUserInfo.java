package com.evdeto.chat.info;

import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Validator;

/**
 * A chat account as the server hands it out: the chat id ("imid", or "id"/"gid" for a group),
 * its password ("impwd" or "passwd"), the login name ("account" or "name") and the head image
 * ("imgurl" or "avatar").
 */
public class ChatUserInfo extends ImageAble {

	private String id = "";
	private String passwd = "";
	private String name = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Fills info from a JSON object, after BaseInfo's own keys. Returns false when data is empty
	 * or not JSON.
	 */
	public static boolean parser(String data, ChatUserInfo info) {
		boolean isParsed = false;
		if (Validator.isEffective(data) && info != null) {
			try {
				BaseInfo.parser(data, info);
				JSONObject json = JSONObject.parseObject(data);
				if (json.has("id")) {
					info.setId(json.optString("id"));
				}
				if (json.has("gid")) {
					info.setId(json.optString("gid"));
				}
				if (json.has("imid")) {
					info.setId(json.optString("imid"));
				}
				if (json.has("passwd")) {
					info.setPasswd(json.optString("passwd"));
				}
				if (json.has("impwd")) {
					info.setPasswd(json.optString("impwd"));
				}
				if (json.has("name")) {
					info.setName(json.optString("name"));
				}
				if (json.has("account")) {
					info.setName(json.optString("account"));
				}
				if (json.has("avatar")) {
					info.setImageUrl(json.optString("avatar"), true);
				}
				if (json.has("imgurl")) {
					info.setImageUrl(json.optString("imgurl"), true);
				}
				isParsed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isParsed;
	}

	@Override
	public void Release() {
		super.Release();
		id = "";
		passwd = "";
		name = "";
	}
}
