/*
 * Builds every server request of the app as a URL-encoded form and either posts it or returns it
 * as a GET link. Each public method names a server method and passes alternating field names and
 * values to post (or url), and form puts the stored identity first. add then turns each value into
 * fields: plain values are encoded, maps and Info objects are flattened by reflection through
 * values, and collections are packed into one JSON array string. Methods carrying pictures, voice
 * or lesson recordings upload local files first through upload (via picture, pictures, voice,
 * uploaded or media) and send the resulting urls. Java evaluates arguments left to right, so every
 * upload finishes before post runs, and a failed upload leaves a per-thread flag that the next
 * post consumes.
 */
package com.zenvitor.library.communication;

import android.content.Context;

import com.evdeto.audio.info.AudioInfo;
import com.evdeto.lesson.info.BlackboardInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.user.info.AboutUsInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.ImageAlbumInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenParameters;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's calls to its server. Every call is one form: a POST to GenConstant.GC_URL plus the
 * method's name, whose body holds the caller's account, user id, token (GenConfigure) and device
 * (HardWare.getDeviceId), then the arguments as form fields, named as the callers name them. The
 * answer is the response text (or HttpClient's numeric error code; "254" unsent when a file to go
 * with it failed to upload), which the callers parse.
 * The get...Url methods make no request and return the same form as a GET URL for a web view.
 */
public class RemoteServer {

	/**
	 * Private, so the class is never instantiated; every entry point is static, and the only
	 * shared state is the per-thread upload flag.
	 */
	private RemoteServer() {}

	/** Set by upload when a file that is there fails to go up: the post that follows on this thread is not sent. */
	private static final ThreadLocal<Boolean> uploadFailed = new ThreadLocal<Boolean>();

	/**
	 * The shared path of every request method. All arguments are evaluated before this body runs,
	 * so any upload done by picture, pictures, voice, uploaded or media for this request has
	 * already finished here, and a failure in any of them is visible through the flag.
	 */
	private static String post(Context context, String method, Object... fields) {
		// The flag is read and cleared in one step, so only this one post is withheld and the next
		// request on the thread goes out normally. Calls that never upload pass straight through
		// because the flag is then unset.
		if (uploadFailed.get() != null) {
			uploadFailed.remove();
			// No form is built and nothing goes on the network. The caller gets the same "254"
			// whichever file failed.
			return "254";
		}
		// The full url is the server base plus the method name, with the form as the UTF-8 body.
		// The two false arguments are HttpClient's to interpret. Its return value is handed back
		// to the caller unchanged.
		return HttpClient.doRequest(context, GenConstant.GC_URL + method, "UTF-8", form(context, fields), false, false);
	}

	/**
	 * Builds the same form as post but returns it as a query string instead of sending it; for
	 * example, getWebUrl(ctx, 3) gives GC_URL +
	 * "getWebUrl?account=...&urid=...&token=...&udid=...&webtype=3". It does not read the upload
	 * flag, so a flag left by an earlier failed upload stays set for the next post.
	 */
	private static String url(Context context, String method, Object... fields) {
		return GenConstant.GC_URL + method + "?" + form(context, fields);
	}

	/** fields alternate name and value; the caller's identity comes first. */
	private static String form(Context context, Object... fields) {
		StringBuilder sb = new StringBuilder();
		// With a null context the identity block is skipped entirely and the form holds only the
		// caller's fields.
		if (context != null) {
			// Each identity value goes through add, so a null account, user id or token is left
			// out rather than sent as an empty field.
			add(sb, "account", GenConfigure.getAccount(context));
			add(sb, "urid", GenConfigure.getUserId(context));
			add(sb, "token", GenConfigure.getDeviceToken(context));
			// getDeviceId gives "udid&connectnet=...&mac=...", made to follow the udid key as it is.
			sb.append("&udid=").append(HardWare.getDeviceId(context));
		}
		// Walks the pairs two at a time. With an odd count the last name has no value and is
		// dropped. Names are cast to String, so a non-String in a name slot throws
		// ClassCastException. Order is kept: identity first, then fields as the caller lists them,
		// e.g. ("clid", "7", "type", 2) appends "&clid=7&type=2".
		for (int i = 0; i + 1 < fields.length; i += 2)
			add(sb, (String) fields[i], fields[i + 1]);
		// The result has no leading "?": url adds one, and post sends the text as the body.
		return sb.toString();
	}

	/**
	 * A plain value is one field; a map gives a field per entry; a list gives one field holding a
	 * JSON array; a bare image gives its url; any other object (an Info) gives a field per value
	 * that it holds.
	 */
	private static void add(StringBuilder sb, String name, Object v) {
		// A null value adds no field at all, not an empty one. This is how optional arguments drop
		// out of the request: a null Integer or Boolean, or a picture that has nothing to upload.
		if (v == null)
			return;
		// The map's own name is never sent. Each entry becomes a field under its key, and its
		// value goes back through add, so a nested map or Info is flattened the same way. For
		// example, "args" holding {"ppid": "9", "score": 5} sends "ppid=9&score=5". The fields
		// follow the map's own iteration order.
		if (v instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				add(sb, String.valueOf(e.getKey()), e.getValue());
		} else if (v instanceof Collection) {
			// The whole collection becomes one field under the given name, whose value is the
			// array's JSON text. For example, ["u1", "u2"] under "imgs" sends imgs=["u1","u2"],
			// URL-encoded.
			JSONArray array = new JSONArray();
			// For each element: an image of exactly the ImageAble class becomes its url string,
			// and plain values (and null) go in as they are. Any other object becomes a JSON
			// object of the plain fields values finds in it, so lists or nested objects inside an
			// element are not carried.
			for (Object o : (Collection<?>) v)
				array.put(o instanceof ImageAble && o.getClass() == ImageAble.class ? ((ImageAble) o).getImageUrl()
						: isPlain(o) ? o : new JSONObject(values(o)));
			// The JSON text is a String, so this recursive call always lands in the plain branch.
			add(sb, name, array.toString());
		} else if (v.getClass() == ImageAble.class) {
			// The exact-class test means only a bare ImageAble is reduced to its url under this
			// name. A subclass falls to the next branch and is sent as its own fields, with its
			// url under "imgurl", instead of under the given name.
			add(sb, name, ((ImageAble) v).getImageUrl());
		} else if (!isPlain(v)) {
			// An Info or other object sends its plain, non-null fields one field each, under their
			// lower-cased names; the name passed in is unused. Each value is plain, so the
			// recursion always ends in the last branch.
			for (Map.Entry<String, Object> e : values(v).entrySet())
				add(sb, e.getKey(), e.getValue());
		} else {
			// Plain values are written as name=value, both URL-encoded in UTF-8 (a space becomes
			// "+"), with "&" before every field but the first. String.valueOf gives true/false for
			// booleans and Java's number text, e.g. a float amount of 10 goes out as "10.0". If
			// encoding throws, the field is silently left out.
			try {
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(name, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(v), "UTF-8"));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * These are the values sent as text directly. null counts as plain, so the collection branch
	 * puts a null element straight into the array and values skips null fields; add itself has
	 * already returned on null before reaching here.
	 */
	private static boolean isPlain(Object v) {
		return v == null || v instanceof CharSequence || v instanceof Number || v instanceof Boolean || v instanceof Character;
	}

	/** The plain values an object holds, by lower-cased field name, and its image url as "imgurl". */
	private static Map<String, Object> values(Object v) {
		// Insertion order is kept: the url comes first, then the fields of the object's own class,
		// then those of each superclass in turn.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// The url goes in only when it is set; a local-only image contributes no imgurl here.
		if (v instanceof ImageAble && ((ImageAble) v).getImageUrl() != null)
			map.put("imgurl", ((ImageAble) v).getImageUrl());
		// Climbs the class chain and stops before Object, BaseInfo and ImageAble, so fields
		// declared in those three are never sent. Classes lying between the object's class and one
		// of those stops are still read.
		for (Class<?> c = v.getClass(); c != null && c != Object.class && c != BaseInfo.class && c != ImageAble.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				try {
					// setAccessible lets private fields be read. If that or get throws, the field
					// is skipped rather than failing the whole request.
					f.setAccessible(true);
					Object o = f.get(v);
					// Keys are lower-cased field names, e.g. a field nickName is sent as
					// "nickname".
					String key = f.getName().toLowerCase();
					// Statics, nulls and anything not plain are skipped, so lists, nested infos
					// and images inside the object are not sent; those parts need their own
					// arguments. containsKey keeps the first value per key: a subclass field
					// shadows a superclass field of the same lower-cased name, and a field named
					// imgUrl never replaces the url put above.
					if (!Modifier.isStatic(f.getModifiers()) && isPlain(o) && o != null && !map.containsKey(key))
						map.put(key, o);
				} catch (Exception e) {
				}
			}
		}
		// An object with no plain, non-null fields gives an empty map, which adds nothing to the
		// form.
		return map;
	}

	/**
	 * The album's plain fields are flattened into the form. ImageAlbumInfo is passed to picture,
	 * so values adds its imgurl when it already has one; the explicit imgurl is computed only when
	 * the url is missing, from the upload. A null album or an existing url leaves that second
	 * field null, so it is dropped. A failed upload withholds the post with "254".
	 */
	public static String addImageAlbum(Context context, ImageAlbumInfo imginfo, boolean needVerify) {
		// a local picture (album, certificate) goes up first; the album keeps its url
		return post(context, "addImageAlbum", "imginfo", imginfo, "imgurl", imginfo == null || imginfo.getImageUrl() != null ? null : picture(context, imginfo), "needverify", needVerify);
	}

	public static String addPcRes(Context context, String clid, String crpids) {
		return post(context, "addPcRes", "clid", clid, "crpids", crpids);
	}

	/** A picture or handout of a class: the file uploaded first (as picture does), then its url with the class and type. */
	public static String addRes(Context context, String clid, int type, ImageAble img) {
		// picture returns one of three things: the uploaded url (a String); null when there is no
		// image, no file or a failed upload; or the image itself when it already has a url.
		Object p = picture(context, img);
		// The ImageAble case is unwrapped to its url, so the url field is always a plain string or
		// absent. For example, a null img gives a null p, and the url field is left out.
		return post(context, "addRes", "clid", clid, "type", type, "url", p instanceof ImageAble ? ((ImageAble) p).getImageUrl() : p);
	}

	public static String apiBadgeinfo(Context context) {
		return post(context, "apiBadgeinfo");
	}

	/**
	 * type is an Integer, so null drops the field; getCaptcha's int type, by contrast, is always
	 * sent.
	 */
	public static String apiCaptcha(Context context, String phone, Integer type) {
		return post(context, "apiCaptcha", "phone", phone, "type", type);
	}

	public static String ApiPushTag(Context context) {
		return post(context, "ApiPushTag");
	}

	public static String attention2Teacher(Context context, String turid) {
		return post(context, "attention2Teacher", "turid", turid);
	}

	public static String cancelLessonMessage(Context context, String clid) {
		return post(context, "cancelLessonMessage", "clid", clid);
	}

	public static String cancelTutorial(Context context, String clid) {
		return post(context, "cancelTutorial", "clid", clid);
	}

	public static String changeIntegral2Point(Context context, String intgral) {
		return post(context, "changeIntegral2Point", "intgral", intgral);
	}

	public static String changePoint2Alipay(Context context, int myrewardtype, String money, String aliuser, String name, String phone, String captcha) {
		return post(context, "changePoint2Alipay", "myrewardtype", myrewardtype, "money", money, "aliuser", aliuser, "name", name, "phone", phone, "captcha", captcha);
	}

	public static String changePoint2Card(Context context, int myrewardtype, String money, String ctid, String baid, String name, String bcard, String ccid, String ccard, String aob, String phone, String captcha) {
		return post(context, "changePoint2Card", "myrewardtype", myrewardtype, "money", money, "ctid", ctid, "baid", baid, "name", name, "bcard", bcard, "ccid", ccid, "ccard", ccard, "aob", aob, "phone", phone, "captcha", captcha);
	}

	public static String changePoint2Child(Context context, String surid, String point) {
		return post(context, "changePoint2Child", "surid", surid, "point", point);
	}

	/**
	 * changetype is an Integer; a null leaves it out of the form.
	 */
	public static String ChangeToPoint(Context context, Integer changetype, String scholarship) {
		return post(context, "ChangeToPoint", "changetype", changetype, "scholarship", scholarship);
	}

	/**
	 * form already adds the stored account from GenConfigure, so when one is stored this body
	 * carries two account fields, the stored one first.
	 */
	public static String changeUserPWD(Context context, String phone, String captcha, String account, String passwd) {
		return post(context, "changeUserPWD", "phone", phone, "captcha", captcha, "account", account, "passwd", passwd);
	}

	public static String checkErrorSubject(Context context, String jurid, String upcid, String psid) {
		return post(context, "checkErrorSubject", "jurid", jurid, "upcid", upcid, "psid", psid);
	}

	public static String checkNickName(Context context, String nickname) {
		return post(context, "checkNickName", "nickname", nickname);
	}

	public static String classPreorder(Context context, String clid) {
		return post(context, "classPreorder", "clid", clid);
	}

	/** vector and audio are the recording's local files (TeacherVideoLessonFragment, the lessons kept to upload): they are uploaded first and their urls sent. */
	public static String classUpload(Context context, String clid, long dur, String vector, String audio) {
		// Arguments run left to right: the vector file is uploaded before the audio file, and both
		// before post checks the flag. If either file exists locally but fails to upload, nothing
		// is sent and "254" is returned. dur goes out as the long's decimal text.
		return post(context, "classUpload", "clid", clid, "dur", dur, "vector", uploaded(context, vector, "vector", "lesson.xml", "text/xml"),
				"audio", uploaded(context, audio, "audio", "lesson.aac", "audio/aac"));
	}

	/** The url of a local file once uploaded; anything else (a url already) as given. */
	private static String uploaded(Context context, String path, String part, String fileName, String type) {
		// upload returns null for a null path, a path with no file, or a failed upload.
		String url = upload(context, path, part, fileName, type);
		// Only the no-file case falls back to the path string itself, so a url passed in goes
		// through unchanged. A file that exists but failed stays null, and the flag it set stops
		// the post. A null path stays null, so the field is dropped.
		return url == null && path != null && !new File(path).exists() ? path : url;
	}

	public static String CommitChoosedSubject(Context context, String ppid, String jpsid, String score) {
		return post(context, "CommitChoosedSubject", "ppid", ppid, "jpsid", jpsid, "score", score);
	}

	public static String commitClassInvite(Context context, String myclids, String ppid, String urids, String clids) {
		return post(context, "commitClassInvite", "myclids", myclids, "ppid", ppid, "urids", urids, "clids", clids);
	}

	public static String commitCorrecttedPaper(Context context, String upcid) {
		return post(context, "commitCorrecttedPaper", "upcid", upcid);
	}

	/**
	 * args is flattened into its entries; the name "args" is never sent. imgs becomes one JSON
	 * array field of urls, after local pictures are uploaded.
	 */
	public static String commitExamComment(Context context, int type, Map<String, ?> args, List<?> imgs) {
		return post(context, "commitExamComment", "type", type, "args", args, "imgs", pictures(context, imgs));
	}

	/**
	 * Subjects are uploaded before resolves, and both before the post. Each list becomes its own
	 * JSON array field.
	 */
	public static String commitPaperUpload(Context context, Map<String, ?> args, List<?> subjects, List<?> resolves) {
		return post(context, "commitPaperUpload", "args", args, "subjects", pictures(context, subjects), "resolves", pictures(context, resolves));
	}

	public static String commitPcenterP2SPaperInvite(Context context, String ppids, String surid) {
		return post(context, "commitPcenterP2SPaperInvite", "ppids", ppids, "surid", surid);
	}

	public static String commitResSort(Context context, String clid, int type, String crids) {
		return post(context, "commitResSort", "clid", clid, "type", type, "crids", crids);
	}

	public static String commitSchoolSsids(Context context, String ssids) {
		return post(context, "commitSchoolSsids", "ssids", ssids);
	}

	public static String commitSinaWeiboGetToken(Context context, String code) {
		return post(context, "commitSinaWeiboGetToken", "code", code);
	}

	/**
	 * writingimgs are uploaded before photoimgs. A failure in either list withholds the whole
	 * answer.
	 */
	public static String commitSubjectAnswer(Context context, Map<String, ?> args, List<?> writingimgs, List<?> photoimgs) {
		return post(context, "commitSubjectAnswer", "args", args, "writingimgs", pictures(context, writingimgs), "photoimgs", pictures(context, photoimgs));
	}

	public static String commitSubjectCorrectResult(Context context, Map<String, ?> args, List<?> writingimgs) {
		return post(context, "commitSubjectCorrectResult", "args", args, "writingimgs", pictures(context, writingimgs));
	}

	/** The pictures of an answer or of its marking: their urls, local ones uploaded first (as picture does). */
	private static List<Object> pictures(Context context, List<?> imgs) {
		// A null list yields null, so the field is dropped. An empty list yields an empty list,
		// sent as "[]".
		List<Object> urls = imgs == null ? null : new ArrayList<Object>();
		// The null test in the loop condition covers the null-list case without a separate return.
		for (int i = 0; imgs != null && i < imgs.size(); i++) {
			// Only ImageAble elements go through picture. Strings and other values pass through
			// untouched; add sends them as they are, or as JSON objects when they are Info
			// objects.
			Object p = imgs.get(i) instanceof ImageAble ? picture(context, (ImageAble) imgs.get(i)) : imgs.get(i);
			// picture returns the image itself only when it already has a url, so this unwraps it;
			// otherwise p is the uploaded url or null. A null stays in the list as a JSON null,
			// keeping positions: [local file uploaded, image with url "u", missing file] gives
			// [uploaded url, "u", null].
			urls.add(p instanceof ImageAble ? ((ImageAble) p).getImageUrl() : p);
		}
		return urls;
	}

	public static String commitTencentWeiboGetToken(Context context, String code) {
		return post(context, "commitTencentWeiboGetToken", "code", code);
	}

	/**
	 * imgpath is sent as a text field; no file is uploaded here. hasPicture goes out as "true" or
	 * "false".
	 */
	public static String commitWeiboShare(Context context, String str_content, String str_sina_access_token, String str_openid, String str_openkey, boolean hasPicture, String imgpath, int type, String title, String link) {
		return post(context, "commitWeiboShare", "str_content", str_content, "str_sina_access_token", str_sina_access_token, "str_openid", str_openid, "str_openkey", str_openkey, "haspicture", hasPicture, "imgpath", imgpath, "type", type, "title", title, "link", link);
	}

	public static String ConsultChatSubmit(Context context, String curid) {
		return post(context, "ConsultChatSubmit", "curid", curid);
	}

	public static String deletConsultQuestion(Context context, String cqid) {
		return post(context, "deletConsultQuestion", "cqid", cqid);
	}

	public static String deleteClass(Context context, String clid) {
		return post(context, "deleteClass", "clid", clid);
	}

	public static String deleteConsultAnswer(Context context, String caid) {
		return post(context, "deleteConsultAnswer", "caid", caid);
	}

	public static String deleteConsultComment(Context context, String cmid) {
		return post(context, "deleteConsultComment", "cmid", cmid);
	}

	public static String deletePublishedPaper(Context context, String ppid) {
		return post(context, "deletePublishedPaper", "ppid", ppid);
	}

	public static String DeleteTpaperSubject(Context context, String ppid, String psid) {
		return post(context, "DeleteTpaperSubject", "ppid", ppid, "psid", psid);
	}

	public static String delImageAlbum(Context context, ImageAlbumInfo imginfo, boolean needVerify) {
		// Only the album's plain fields are sent; nothing is uploaded, even when the album's
		// picture is local.
		return post(context, "delImageAlbum", "imginfo", imginfo, "needverify", needVerify);
	}

	public static String delPrePaper(Context context, String epid) {
		return post(context, "delPrePaper", "epid", epid);
	}

	public static String delRes(Context context, String crid) {
		return post(context, "delRes", "crid", crid);
	}

	public static String delTeacherAnswer(Context context, String clid, String caid) {
		return post(context, "delTeacherAnswer", "clid", clid, "caid", caid);
	}

	public static String editPrePaper(Context context, String epid) {
		return post(context, "editPrePaper", "epid", epid);
	}

	public static String editRes(Context context, String crid, Object cate) {
		// cate follows add's rules. A plain value is one field; a map or Info becomes its own
		// fields, not "cate"; a collection becomes a JSON array.
		return post(context, "editRes", "crid", crid, "cate", cate);
	}

	public static AboutUsInfo getAboutUs(Context context) {
		AboutUsInfo info = new AboutUsInfo();
		// The parser fills the fresh info from the reply text. It receives "254" or HttpClient's
		// error text too when the request did not go through, and the info is returned either way.
		AboutUsInfo.parser(post(context, "getAboutUs"), info);
		return info;
	}

	public static String getAnswerCheck(Context context, String epid, String solution, String second) {
		return post(context, "getAnswerCheck", "epid", epid, "solution", solution, "second", second);
	}

	public static String getAnswerPaperInfo(Context context, String ppid) {
		return post(context, "getAnswerPaperInfo", "ppid", ppid);
	}

	public static String getAnswerSubjectInfo(Context context, String psid) {
		return post(context, "getAnswerSubjectInfo", "psid", psid);
	}

	public static String getAssis(Context context, String jurid, String clid, int type) {
		return post(context, "getAssis", "jurid", jurid, "clid", clid, "type", type);
	}

	public static String getAssisList(Context context, String clid) {
		return post(context, "getAssisList", "clid", clid);
	}

	public static String getBank(Context context, String bcard) {
		return post(context, "getBank", "bcard", bcard);
	}

	public static String getBankList(Context context) {
		return post(context, "getBankList");
	}

	public static String getBetCategory(Context context, String type, String grid, String coid) {
		return post(context, "getBetCategory", "type", type, "grid", grid, "coid", coid);
	}

	public static String getBetList(Context context, String type, String yid, String coid, String tid, String page) {
		return post(context, "getBetList", "type", type, "yid", yid, "coid", coid, "tid", tid, "page", page);
	}

	public static String getCaptcha(Context context, String phone, int type) {
		return post(context, "getCaptcha", "phone", phone, "type", type);
	}

	public static String getCertList(Context context) {
		return post(context, "getCertList");
	}

	public static String getChatUser(Context context, int type, String groups) {
		return post(context, "getChatUser", "type", type, "groups", groups);
	}

	public static String getClassAddview(Context context) {
		return post(context, "getClassAddview");
	}

	public static String getClassBehavior(Context context, String clid, String classkey) {
		return post(context, "getClassBehavior", "clid", clid, "classkey", classkey);
	}

	public static String getClassDelMsg(Context context, String clid) {
		return post(context, "getClassDelMsg", "clid", clid);
	}

	public static String getClassInfo(Context context, String clid) {
		return post(context, "getClassInfo", "clid", clid);
	}

	public static String getClassPaper(Context context, int type, String gcmtid, String grid, String coid, String page) {
		return post(context, "getClassPaper", "type", type, "gcmtid", gcmtid, "grid", grid, "coid", coid, "page", page);
	}

	public static String getClassPaperTab(Context context) {
		return post(context, "getClassPaperTab");
	}

	public static String getClassPreInvite(Context context, int datatype, String clid, String ppid) {
		return post(context, "getClassPreInvite", "datatype", datatype, "clid", clid, "ppid", ppid);
	}

	/**
	 * isLiveClass is an int sent under the field "isliveclass"; islive is a separate String field.
	 */
	public static String getClassType(Context context, String utlid, int isLiveClass, String islive, String ppid) {
		return post(context, "getClassType", "utlid", utlid, "isliveclass", isLiveClass, "islive", islive, "ppid", ppid);
	}

	public static String getCommentList(Context context, int type, String id, String page) {
		return post(context, "getCommentList", "type", type, "id", id, "page", page);
	}

	public static String getCommenttips(Context context, int type) {
		return post(context, "getCommenttips", "type", type);
	}

	public static String getConsultAnswerDetail(Context context, String caid, String page) {
		return post(context, "getConsultAnswerDetail", "caid", caid, "page", page);
	}

	public static String getConsultAnswerList(Context context, String page) {
		return post(context, "getConsultAnswerList", "page", page);
	}

	public static String getConsultCategory(Context context) {
		return post(context, "getConsultCategory");
	}

	public static String getConsultIndex(Context context, String page, String ccid) {
		return post(context, "getConsultIndex", "page", page, "ccid", ccid);
	}

	public static String getConsultMyQuestion(Context context, String page) {
		return post(context, "getConsultMyQuestion", "page", page);
	}

	public static String getConsultQuestionDetail(Context context, String cqid, String page) {
		return post(context, "getConsultQuestionDetail", "cqid", cqid, "page", page);
	}

	public static String getConsultThankSubmit(Context context, String caid) {
		return post(context, "getConsultThankSubmit", "caid", caid);
	}

	public static String getCorrectResult(Context context, String jurid, String upcid) {
		return post(context, "getCorrectResult", "jurid", jurid, "upcid", upcid);
	}

	public static String getDepotCategory(Context context, String grid, String coid) {
		return post(context, "getDepotCategory", "grid", grid, "coid", coid);
	}

	public static String getDepotIndex(Context context, int type, String ecid) {
		return post(context, "getDepotIndex", "type", type, "ecid", ecid);
	}

	public static String getDepotList(Context context, String nprid, String yid, String mid, String tid, String gcmtid, String grid, String coid, String page) {
		return post(context, "getDepotList", "nprid", nprid, "yid", yid, "mid", mid, "tid", tid, "gcmtid", gcmtid, "grid", grid, "coid", coid, "page", page);
	}

	public static String getDepotTopic(Context context, String ecid, String gcmtid, String page) {
		return post(context, "getDepotTopic", "ecid", ecid, "gcmtid", gcmtid, "page", page);
	}

	public static String getDialogTips(Context context, int type) {
		return post(context, "getDialogTips", "type", type);
	}

	public static String getErrorSubjectList(Context context, String jurid, String coid, String page) {
		return post(context, "getErrorSubjectList", "jurid", jurid, "coid", coid, "page", page);
	}

	public static String getExamApplyCorrect(Context context, String id, String turid, String upid, String second, String from, int datatype) {
		return post(context, "getExamApplyCorrect", "id", id, "turid", turid, "upid", upid, "second", second, "from", from, "datatype", datatype);
	}

	public static String getExamCategory(Context context) {
		return post(context, "getExamCategory");
	}

	public static String getExamClass(Context context, String epid, String page, Integer datatype) {
		// datatype is an Integer; null leaves it out.
		return post(context, "getExamClass", "epid", epid, "page", page, "datatype", datatype);
	}

	public static String getExamCover(Context context, String ppid) {
		return post(context, "getExamCover", "ppid", ppid);
	}

	public static String getExamPaperClass(Context context, String id, String page, Integer datatype) {
		return post(context, "getExamPaperClass", "id", id, "page", page, "datatype", datatype);
	}

	public static String getExamPaperList(Context context, String grid, String coid, String page) {
		return post(context, "getExamPaperList", "grid", grid, "coid", coid, "page", page);
	}

	public static String getExamPaperStart(Context context, String ppid, String type) {
		return post(context, "getExamPaperStart", "ppid", ppid, "type", type);
	}

	public static String getExamPaperTotalInfo(Context context, String epid) {
		return post(context, "getExamPaperTotalInfo", "epid", epid);
	}

	public static String getExamPrePaperCorrect(Context context, String page, String id, String upid, int type) {
		return post(context, "getExamPrePaperCorrect", "page", page, "id", id, "upid", upid, "type", type);
	}

	public static String getExamScholarshipUrl(Context context, String ppid) {
		// Builds a link for display and sends nothing. The identity fields travel in the query
		// string.
		return url(context, "getExamScholarshipUrl", "ppid", ppid);
	}

	public static String getExamSubjectStart(Context context, String psid) {
		return post(context, "getExamSubjectStart", "psid", psid);
	}

	public static String GetFindTeacherMore(Context context, String grid, String coid, String utcid, String page) {
		return post(context, "GetFindTeacherMore", "grid", grid, "coid", coid, "utcid", utcid, "page", page);
	}

	public static String getForcastCourse(Context context, String ecid) {
		return post(context, "getForcastCourse", "ecid", ecid);
	}

	public static String getForcastIndex(Context context, String ecid, String coid, String page) {
		return post(context, "getForcastIndex", "ecid", ecid, "coid", coid, "page", page);
	}

	public static String getForgetPwdUsers(Context context, String phone, String captcha) {
		return post(context, "getForgetPwdUsers", "phone", phone, "captcha", captcha);
	}

	public static String getGradeCategory(Context context, int type) {
		return post(context, "getGradeCategory", "type", type);
	}

	public static String getGradeCourse(Context context, String grids, int type) {
		return post(context, "getGradeCourse", "grids", grids, "type", type);
	}

	public static String getGradeNewCategory(Context context, String type) {
		return post(context, "getGradeNewCategory", "type", type);
	}

	public static String getGradeTopic(Context context, String grid, String coid) {
		return post(context, "getGradeTopic", "grid", grid, "coid", coid);
	}

	public static String getGreetingDetail(Context context, String gbid, String page) {
		return post(context, "getGreetingDetail", "gbid", gbid, "page", page);
	}

	public static String getHadNotClass(Context context, String ctid, String jurid, String page, String type) {
		return post(context, "getHadNotClass", "ctid", ctid, "jurid", jurid, "page", page, "type", type);
	}

	public static String getIdentifyCode(Context context, String rbid) {
		return post(context, "getIdentifyCode", "rbid", rbid);
	}

	public static String getImageAlbum(Context context, String page, boolean needVerify) {
		return post(context, "getImageAlbum", "page", page, "needverify", needVerify);
	}

	public static String getLessonVedioUrl(Context context, String clid) {
		return post(context, "getLessonVedioUrl", "clid", clid);
	}

	public static String getLoginTip(Context context) {
		return post(context, "getLoginTip");
	}

	public static String getLPointIntroUrl(Context context) {
		return url(context, "getLPointIntroUrl");
	}

	public static String getMaterialCategory(Context context, String grid, String coid) {
		return post(context, "getMaterialCategory", "grid", grid, "coid", coid);
	}

	public static String getMaterialChapter(Context context, String grid, String coid, String maid) {
		return post(context, "getMaterialChapter", "grid", grid, "coid", coid, "maid", maid);
	}

	public static String getMoreRenew(Context context) {
		return post(context, "getMoreRenew");
	}

	public static String getMoreUser(Context context, String jurid) {
		return post(context, "getMoreUser", "jurid", jurid);
	}

	public static String getMyCcoupons(Context context, String page) {
		return post(context, "getMyCcoupons", "page", page);
	}

	public static String getMyCollectList(Context context, String page) {
		return post(context, "getMyCollectList", "page", page);
	}

	public static String getMyIntegral(Context context, String type, String page) {
		return post(context, "getMyIntegral", "type", type, "page", page);
	}

	public static String getMyRedEnvGreeting(Context context) {
		return post(context, "getMyRedEnvGreeting");
	}

	public static String getMySchoolPaperList(Context context, String jurid, String grid, String coid, String page) {
		return post(context, "getMySchoolPaperList", "jurid", jurid, "grid", grid, "coid", coid, "page", page);
	}

	public static String getMySetPaperList(Context context, String ppid, String yid, String jprid, String grid, String tid, String coid, String name, String school) {
		return post(context, "getMySetPaperList", "ppid", ppid, "yid", yid, "jprid", jprid, "grid", grid, "tid", tid, "coid", coid, "name", name, "school", school);
	}

	public static String getNoteDetail(Context context, String jurid, String clid) {
		return post(context, "getNoteDetail", "jurid", jurid, "clid", clid);
	}

	public static String getNoteList(Context context, String jurid, String clid, String page) {
		return post(context, "getNoteList", "jurid", jurid, "clid", clid, "page", page);
	}

	public static String getOlmathList(Context context, String cid, String page) {
		return post(context, "getOlmathList", "cid", cid, "page", page);
	}

	public static String getOlmCategory(Context context, String grid, String coid) {
		return post(context, "getOlmCategory", "grid", grid, "coid", coid);
	}

	public static String getOlService(Context context) {
		return post(context, "getOlService");
	}

	public static String getOTOChoice(Context context) {
		return post(context, "getOTOChoice");
	}

	public static String getOTOClassdur(Context context, String turid, String ctid, String ppid) {
		return post(context, "getOTOClassdur", "turid", turid, "ctid", ctid, "ppid", ppid);
	}

	public static String getOtoInfo(Context context) {
		return post(context, "getOtoInfo");
	}

	public static String getOtoList(Context context, String page) {
		return post(context, "getOtoList", "page", page);
	}

	public static String getOtorefusemsg(Context context, String clid) {
		return post(context, "getOtorefusemsg", "clid", clid);
	}

	public static String getPaperAdd(Context context, String ppid, String yid, String jprid, String grid, String coid, String tid, String name, String school) {
		return post(context, "getPaperAdd", "ppid", ppid, "yid", yid, "jprid", jprid, "grid", grid, "coid", coid, "tid", tid, "name", name, "school", school);
	}

	public static String getPaperAnswerInfo(Context context, String epid) {
		return post(context, "getPaperAnswerInfo", "epid", epid);
	}

	public static String getPaperListForAssgin2Child(Context context, String grid, String coid, String page) {
		return post(context, "getPaperListForAssgin2Child", "grid", grid, "coid", coid, "page", page);
	}

	public static String getPaperops(Context context, String ppid, String type) {
		return post(context, "getPaperops", "ppid", ppid, "type", type);
	}

	public static String getPaperPreviewUrl(Context context, String ppid, int type) {
		// type is appended as the int's text after ppid in the query.
		return url(context, "getPaperPreviewUrl", "ppid", ppid, "type", type);
	}

	public static String getPaperSolveUrl(Context context, String ppid) {
		return url(context, "getPaperSolveUrl", "ppid", ppid);
	}

	public static String getPaperSubject(Context context, String ppid, String psid) {
		return post(context, "getPaperSubject", "ppid", ppid, "psid", psid);
	}

	public static String getPaperTopic(Context context, String grid, String coid) {
		return post(context, "getPaperTopic", "grid", grid, "coid", coid);
	}

	public static String getParentAssginMePaper(Context context, String type, String page) {
		return post(context, "getParentAssginMePaper", "type", type, "page", page);
	}

	public static String getPcResList(Context context, String page) {
		return post(context, "getPcResList", "page", page);
	}

	public static String getPhotoSearchList(Context context, String page) {
		return post(context, "getPhotoSearchList", "page", page);
	}

	public static String getPreClassList(Context context, String ctid, String page) {
		return post(context, "getPreClassList", "ctid", ctid, "page", page);
	}

	public static String getPrepaperAdd(Context context, String ppid) {
		return post(context, "getPrepaperAdd", "ppid", ppid);
	}

	public static String getPrePaperList(Context context, String page, int type) {
		return post(context, "getPrePaperList", "page", page, "type", type);
	}

	public static String getPrePaperUpload(Context context, String grid, String coid) {
		return post(context, "getPrePaperUpload", "grid", grid, "coid", coid);
	}

	public static String getPrePublish(Context context, String clid, String ctid, String coid, String grid, String gcmtid, String ppid, String psid, String live, String stime, String durid, String intro) {
		return post(context, "getPrePublish", "clid", clid, "ctid", ctid, "coid", coid, "grid", grid, "gcmtid", gcmtid, "ppid", ppid, "psid", psid, "live", live, "stime", stime, "durid", durid, "intro", intro);
	}

	public static String getPublishedPaperList(Context context, String page) {
		return post(context, "getPublishedPaperList", "page", page);
	}

	public static String getQuestionCourse(Context context, String qcid) {
		return post(context, "getQuestionCourse", "qcid", qcid);
	}

	public static String getQuestionDetail(Context context, String qqid, boolean question, String page) {
		// question goes out as "true" or "false".
		return post(context, "getQuestionDetail", "qqid", qqid, "question", question, "page", page);
	}

	public static String getQuestionList(Context context, String grid, String coid, String gcmtid, String page) {
		return post(context, "getQuestionList", "grid", grid, "coid", coid, "gcmtid", gcmtid, "page", page);
	}

	public static String getQuestionTab(Context context, String qcid) {
		return post(context, "getQuestionTab", "qcid", qcid);
	}

	public static String getQuestionTopic(Context context, String qcid, String coid) {
		return post(context, "getQuestionTopic", "qcid", qcid, "coid", coid);
	}

	public static String getQuestionWhere(Context context, String qcid) {
		return post(context, "getQuestionWhere", "qcid", qcid);
	}

	public static String getQustionCategory(Context context) {
		return post(context, "getQustionCategory");
	}

	public static String getQustionIndex(Context context) {
		return post(context, "getQustionIndex");
	}

	public static String getReceivedConsultCommentList(Context context, String page) {
		return post(context, "getReceivedConsultCommentList", "page", page);
	}

	public static String getReceivedRedEnvelopeList(Context context, String page) {
		return post(context, "getReceivedRedEnvelopeList", "page", page);
	}

	public static String getRedenvGreetIndex(Context context) {
		return post(context, "getRedenvGreetIndex");
	}

	public static String getRedPoint(Context context) {
		return post(context, "getRedPoint");
	}

	public static String getRegion(Context context) {
		return post(context, "getRegion");
	}

	public static String getRegionProvince(Context context) {
		return post(context, "getRegionProvince");
	}

	public static String getRegistPrepare(Context context) {
		return post(context, "getRegistPrepare");
	}

	public static String getResList(Context context, String clid, int kind) {
		return post(context, "getResList", "clid", clid, "kind", kind);
	}

	public static String getScholarshipCategory(Context context, String ecid) {
		return post(context, "getScholarshipCategory", "ecid", ecid);
	}

	public static String getScholarshipIndex(Context context, String ecid, String coid, int type, String page) {
		return post(context, "getScholarshipIndex", "ecid", ecid, "coid", coid, "type", type, "page", page);
	}

	public static String getSchoolDetailUrl(Context context, String ssid) {
		return url(context, "getSchoolDetailUrl", "ssid", ssid);
	}

	public static String getSchoolList(Context context, String seid, String page) {
		return post(context, "getSchoolList", "seid", seid, "page", page);
	}

	public static String getSchoolPaperList(Context context, String ssid, String grid, String coid, String page) {
		return post(context, "getSchoolPaperList", "ssid", ssid, "grid", grid, "coid", coid, "page", page);
	}

	public static String getSendRedEnvelopeList(Context context, String page) {
		return post(context, "getSendRedEnvelopeList", "page", page);
	}

	public static String getSentConsultCommentList(Context context, String page) {
		return post(context, "getSentConsultCommentList", "page", page);
	}

	public static String getSetPaperType(Context context) {
		return post(context, "getSetPaperType");
	}

	public static String getShareIndex(Context context, String column, String id) {
		return post(context, "getShareIndex", "column", column, "id", id);
	}

	public static String getShareSuccess(Context context, String rbid, int type) {
		return post(context, "getShareSuccess", "rbid", rbid, "type", type);
	}

	public static String getSimlutionCategory(Context context, String ecid) {
		return post(context, "getSimlutionCategory", "ecid", ecid);
	}

	public static String getSimulationIndex(Context context, int type, String ecid, String page) {
		return post(context, "getSimulationIndex", "type", type, "ecid", ecid, "page", page);
	}

	public static String getStudentAppointList(Context context, String page, String epid, String clid, int datatype, String havepay) {
		return post(context, "getStudentAppointList", "page", page, "epid", epid, "clid", clid, "datatype", datatype, "havepay", havepay);
	}

	public static String getStudentQuestionList(Context context, String clid, int type) {
		return post(context, "getStudentQuestionList", "clid", clid, "type", type);
	}

	public static String getStudentRankList(Context context, String ecid, int type, String page) {
		return post(context, "getStudentRankList", "ecid", ecid, "type", type, "page", page);
	}

	public static String getSubjectPreviewUrl(Context context, String id) {
		return url(context, "getSubjectPreviewUrl", "id", id);
	}

	public static String getSubjectSolveUrl(Context context, String psid) {
		return url(context, "getSubjectSolveUrl", "psid", psid);
	}

	public static String getSubjectsubmit(Context context, String ppid, String psid, String jpsid, String score, String type, String count, String right, List<?> write_subjects, List<?> photo_subjects, List<?> write_resolves, List<?> photo_resolves) {
		// the question's and its answer's pictures, uploaded first (as commitSubjectAnswer's)
		return post(context, "getSubjectsubmit", "ppid", ppid, "psid", psid, "jpsid", jpsid, "score", score, "type", type, "count", count, "right", right, "write_subjects", pictures(context, write_subjects), "photo_subjects", pictures(context, photo_subjects), "write_resolves", pictures(context, write_resolves), "photo_resolves", pictures(context, photo_resolves));
	}

	public static String getSubscribeList(Context context, String page) {
		return post(context, "getSubscribeList", "page", page);
	}

	public static String getTcenterPaperCorrectStart(Context context, String upcid, String type) {
		return post(context, "getTcenterPaperCorrectStart", "upcid", upcid, "type", type);
	}

	public static String getTeacherCategory(Context context) {
		return post(context, "getTeacherCategory");
	}

	public static String getTeacherCenter(Context context) {
		return post(context, "getTeacherCenter");
	}

	public static String getTeacherClass(Context context, String turid, String page, int type) {
		return post(context, "getTeacherClass", "turid", turid, "page", page, "type", type);
	}

	public static String getTeacherComments(Context context, String turid, String page) {
		return post(context, "getTeacherComments", "turid", turid, "page", page);
	}

	public static String getTeacherCompletedClasses(Context context, String page) {
		return post(context, "getTeacherCompletedClasses", "page", page);
	}

	public static String getTeacherCorrectRes(Context context, String upcid) {
		return post(context, "getTeacherCorrectRes", "upcid", upcid);
	}

	public static String getTeacherDetail(Context context, String turid) {
		return post(context, "getTeacherDetail", "turid", turid);
	}

	public static String getTeacherIndex(Context context, String lvid, String page, String grid, String coid, String teachertype) {
		return post(context, "getTeacherIndex", "lvid", lvid, "page", page, "grid", grid, "coid", coid, "teachertype", teachertype);
	}

	public static String getTeacherPaper(Context context, String turid, String page) {
		return post(context, "getTeacherPaper", "turid", turid, "page", page);
	}

	public static String getTeacherSchool(Context context) {
		return post(context, "getTeacherSchool");
	}

	public static String getTeacherTitle(Context context) {
		return post(context, "getTeacherTitle");
	}

	public static String getTeacherTypeIndex(Context context, String page, String grid, String coids) {
		return post(context, "getTeacherTypeIndex", "page", page, "grid", grid, "coids", coids);
	}

	public static String getTest(Context context, String jurid, String clid) {
		return post(context, "getTest", "jurid", jurid, "clid", clid);
	}

	public static String getTpaperPaperCorrect(Context context, String type, String ppid, String page) {
		return post(context, "getTpaperPaperCorrect", "type", type, "ppid", ppid, "page", page);
	}

	public static String getTrainingMore(Context context, String grid, String ptid, String coid, String page) {
		return post(context, "getTrainingMore", "grid", grid, "ptid", ptid, "coid", coid, "page", page);
	}

	public static String getTutorialDetail(Context context, String clid) {
		return post(context, "getTutorialDetail", "clid", clid);
	}

	public static String getTutorialList(Context context, String page) {
		return post(context, "getTutorialList", "page", page);
	}

	public static String getTutorshipCategory(Context context, String grid, String coid) {
		return post(context, "getTutorshipCategory", "grid", grid, "coid", coid);
	}

	public static String getTutorshipCategoryAll(Context context, String rv) {
		return post(context, "getTutorshipCategoryAll", "rv", rv);
	}

	public static String getTutorshipClassMore(Context context, String grid, String coid, String ctid, String zsid, String tsid, String page) {
		return post(context, "getTutorshipClassMore", "grid", grid, "coid", coid, "ctid", ctid, "zsid", zsid, "tsid", tsid, "page", page);
	}

	public static String getTutorshipClassSeries(Context context, String rsid, String caid, String sort, String page) {
		return post(context, "getTutorshipClassSeries", "rsid", rsid, "caid", caid, "sort", sort, "page", page);
	}

	public static String getTutorShipIndexV4D9(Context context, String grid, String coid, String page) {
		return post(context, "getTutorShipIndexV4D9", "grid", grid, "coid", coid, "page", page);
	}

	public static String getTutorShipNewIndex(Context context, String grid, String coid, String ctid, String zsid) {
		return post(context, "getTutorShipNewIndex", "grid", grid, "coid", coid, "ctid", ctid, "zsid", zsid);
	}

	public static String getTutorshipNewseach(Context context, String key, String grid, String coid, String page) {
		return post(context, "getTutorshipNewseach", "key", key, "grid", grid, "coid", coid, "page", page);
	}

	public static String getUploadedPaperDetail(Context context, String puid) {
		return post(context, "getUploadedPaperDetail", "puid", puid);
	}

	public static String getUploadedPaperList(Context context, String page) {
		return post(context, "getUploadedPaperList", "page", page);
	}

	public static String getUserClassCourse(Context context, String ctid, String jurid, int type) {
		return post(context, "getUserClassCourse", "ctid", ctid, "jurid", jurid, "type", type);
	}

	public static String getUserClassInvite(Context context, String jurid, String page) {
		return post(context, "getUserClassInvite", "jurid", jurid, "page", page);
	}

	public static String getUserClassType(Context context, String jurid, String type) {
		return post(context, "getUserClassType", "jurid", jurid, "type", type);
	}

	public static String getUserDetail(Context context, String id) {
		return post(context, "getUserDetail", "id", id);
	}

	public static String getUserEditInfo(Context context, int type) {
		return post(context, "getUserEditInfo", "type", type);
	}

	public static String getUserPaperCorrect(Context context, String jurid, String ppid, String psid, String page, int type) {
		return post(context, "getUserPaperCorrect", "jurid", jurid, "ppid", ppid, "psid", psid, "page", page, "type", type);
	}

	public static String getUserPaperInvite(Context context, String type, String jurid, String page) {
		return post(context, "getUserPaperInvite", "type", type, "jurid", jurid, "page", page);
	}

	public static String getUserRewardTab(Context context) {
		return post(context, "getUserRewardTab");
	}

	public static String getUserSetting(Context context) {
		return post(context, "getUserSetting");
	}

	public static String getWebUrl(Context context, int webType) {
		return url(context, "getWebUrl", "webtype", webType);
	}

	public static String greetPresave(Context context) {
		return post(context, "greetPresave");
	}

	public static String greetSave(Context context, String gbid, int zsto, ImageAble img, AudioInfo audio) {
		// The image is uploaded before the audio. A String url from picture goes under "imgurl".
		// An image that already has a url is sent as its url only if it is exactly ImageAble; a
		// subclass is sent as its own fields. A null img or audio just leaves that field out.
		return post(context, "greetSave", "gbid", gbid, "zsto", zsto, "imgurl", picture(context, img), "audiourl", voice(context, audio));
	}

	public static String modifyHomework(Context context, String clid, int type, ImageAble img) {
		// A bare ImageAble with a url is sent as img=<url>. A subclass with a url is flattened
		// into its own fields instead, and a local picture is sent as its uploaded url.
		return post(context, "modifyHomework", "clid", clid, "type", type, "img", picture(context, img));
	}

	public static String openRedEnvelope(Context context, String rbid, String captcha) {
		return post(context, "openRedEnvelope", "rbid", rbid, "captcha", captcha);
	}

	public static String operateLesson(Context context, int datatype, String clid) {
		return post(context, "operateLesson", "datatype", datatype, "clid", clid);
	}

	public static String operatePreLesson(Context context, int operatetype, String clid) {
		return post(context, "operatePreLesson", "operatetype", operatetype, "clid", clid);
	}

	public static String OTOPrefetch(Context context, String turid, String ppid, String from) {
		return post(context, "OTOPrefetch", "turid", turid, "ppid", ppid, "from", from);
	}

	public static String OTOsubscribe(Context context, String ctid, String jurid, String turid, String coid, String grid, String gcmtid, String mcid, String ppid, String psid, String intro, String stime, String durid) {
		return post(context, "OTOsubscribe", "ctid", ctid, "jurid", jurid, "turid", turid, "coid", coid, "grid", grid, "gcmtid", gcmtid, "mcid", mcid, "ppid", ppid, "psid", psid, "intro", intro, "stime", stime, "durid", durid);
	}

	public static String pointPreorder(Context context, String quick) {
		return post(context, "pointPreorder", "quick", quick);
	}

	public static String preChangeRedEnvelope(Context context) {
		return post(context, "preChangeRedEnvelope");
	}

	public static String preClassEdit(Context context, Map<String, ?> map) {
		// The map's entries become top-level fields; "map" itself is never sent.
		return post(context, "preClassEdit", "map", map);
	}

	public static String preCommitCorrecttedPaper(Context context, String upcid) {
		return post(context, "preCommitCorrecttedPaper", "upcid", upcid);
	}

	public static String preFetchLesson(Context context, String clid) {
		return post(context, "preFetchLesson", "clid", clid);
	}

	public static String preQuestion(Context context) {
		return post(context, "preQuestion");
	}

	public static String preQuitClass(Context context, String clid, Boolean endbtnclick) {
		// endbtnclick is a Boolean: null leaves it out, otherwise it goes out as "true" or
		// "false".
		return post(context, "preQuitClass", "clid", clid, "endbtnclick", endbtnclick);
	}

	public static String publishPrePaper(Context context, String epid) {
		return post(context, "publishPrePaper", "epid", epid);
	}

	public static String putAnswerAndComment(Context context, QuestionDescInfo qdinfo, String anonymous, int type) {
		// media's map is flattened into top-level fields. The fields go out in this order:
		// qdinfo's own fields, anonymous, type, then imgurls, audiourl/audiosec and blackboard.
		// All uploads in media finish before post checks the flag.
		return post(context, "putAnswerAndComment", "qdinfo", qdinfo, "anonymous", anonymous, "type", type, "media", media(context, qdinfo, "audiourl", "audiosec"));
	}

	public static String putClassAdd(Context context, Map<String, ?> map) {
		return post(context, "putClassAdd", "map", map);
	}

	public static String putClassCcouponsOrder(Context context, String clid, int origin) {
		return post(context, "putClassCcouponsOrder", "clid", clid, "origin", origin);
	}

	public static String putClassOrder(Context context, String clid, int orgin) {
		return post(context, "putClassOrder", "clid", clid, "orgin", orgin);
	}

	public static String putPointOrder(Context context, int paytype, String group, String flag, String pdid, String account, String passwd) {
		// As in userLogin, the stored account from form precedes this account argument, so the
		// body can hold two account fields.
		return post(context, "putPointOrder", "paytype", paytype, "group", group, "flag", flag, "pdid", pdid, "account", account, "passwd", passwd);
	}

	public static String putQuestionAndAnswer(Context context, QuestionDescInfo qdinfo, String coid, String gcmtid, String cqid, int type, String grid, String questiontype, String ccid, String anonymous) {
		// Same as putAnswerAndComment, except the voice goes out under mediaurl and mediasec.
		return post(context, "putQuestionAndAnswer", "qdinfo", qdinfo, "coid", coid, "gcmtid", gcmtid, "cqid", cqid, "type", type, "grid", grid, "questiontype", questiontype, "ccid", ccid, "anonymous", anonymous,
				"media", media(context, qdinfo, "mediaurl", "mediasec"));
	}

	/**
	 * The pictures, handwriting and voice of a question or answer, uploaded first (uploadFile), as
	 * the fields that its readers get back: "imgurls" and the voice's url and seconds under the keys
	 * given.
	 */
	private static Map<String, Object> media(Context context, QuestionDescInfo qdinfo, String audioKey, String secKey) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// An empty map adds no fields, so a null qdinfo sends only the plain arguments.
		if (qdinfo == null)
			return map;
		List<String> urls = new ArrayList<String>();
		// Pictures come before handwriting in imgurls. A null list is skipped by the loop
		// condition.
		for (List<ImageAble> list : Arrays.asList(qdinfo.getPicList(), qdinfo.getWriterList()))
			for (int i = 0; list != null && i < list.size(); i++) {
				// Elements must be non-null; a null one makes getImageUrl throw
				// NullPointerException.
				ImageAble img = list.get(i);
				// An image with a url is reused as it is; a local one is uploaded. A missing file
				// or a failed upload gives null, which is left out of imgurls; a failure also
				// stops the post.
				String url = img.getImageUrl() != null ? img.getImageUrl() : upload(context, img.getImageFilePath(), "pic", "image.jpg", "image/jpeg");
				if (url != null)
					urls.add(url);
			}
		// With no urls the key is absent. Otherwise add sends the list as one JSON array field,
		// e.g. imgurls=["u1","u2"].
		if (!urls.isEmpty())
			map.put("imgurls", urls);
		AudioInfo audio = qdinfo.getAudioInfo();
		// The voice is uploaded only when there is audio info and its file exists.
		String url = audio == null ? null : upload(context, audio.getFilePath(), "audio", "audio.aac", "audio/aac");
		// Seconds are sent only alongside a url, so a recording that could not be uploaded sends
		// neither key.
		if (url != null) {
			map.put(audioKey, url);
			map.put(secKey, audio.getDuration());
		}
		// a blackboard answer: its strokes (vector xml), its voice and its first page
		BlackboardInfo board = qdinfo.getBlackboard();
		if (board != null) {
			// The blackboard's parts are collected in their own map and sent as one JSON text
			// field, "blackboard", not flattened.
			Map<String, Object> b = new LinkedHashMap<String, Object>();
			if (board.getVector() != null)
				b.put("vectorurl", upload(context, board.getVector().getFilePath(), "vector", "vector.xml", "text/xml"));
			if (board.getAudio() != null)
				b.put("audiourl", upload(context, board.getAudio().getFilePath(), "audio", "audio.aac", "audio/aac"));
			// The thumbnail upload is always attempted. A missing image file gives a null
			// thumbnail without stopping the post.
			b.put("thumbnail", upload(context, board.getImageFilePath(), "pic", "image.jpg", "image/jpeg"));
			// The vector, audio and thumbnail uploads above have all run by now, so a null value
			// here means that part had no file or failed.
			map.put("blackboard", new JSONObject(b).toString());
		}
		return map;
	}

	/**
	 * Sends a local file to the server (multipart, as FileManager uploads); its url, or null. A file
	 * that is there but fails to go up (no connection, a bad reply) also makes the post that follows
	 * answer "254" unsent, as a failed request does.
	 */
	private static String upload(Context context, String path, String part, String fileName, String type) {
		// Nothing to upload: a null path or a missing file returns null without setting the flag,
		// so the request still goes out, just without that field.
		if (path == null || !new File(path).exists())
			return null;
		try {
			// The upload carries account, user id and token, but not the device id that form adds.
			GenParameters params = new GenParameters();
			params.add("account", GenConfigure.getAccount(context));
			params.add("urid", GenConfigure.getUserId(context));
			params.add("token", GenConfigure.getDeviceToken(context));
			// This is the multipart part header: a CRLF, the boundary line FileManager uses, the
			// disposition naming the part and the file name, the content type, and the blank line
			// that precedes the file bytes. For example: part "pic", file "image.jpg", type
			// "image/jpeg".
			byte[] header = ("\r\n--" + FileManager.BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\""
					+ fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8");
			// Opens a fresh connection to the server's uploadFile method. FileManager writes the
			// parameters, this header and the file at path, and returns the reply text.
			String res = FileManager.UploadFile((HttpURLConnection) new URL(GenConstant.GC_URL + "uploadFile").openConnection(), params, path, header);
			// optString gives "" when the reply has no url, so a JSON reply without one counts as
			// a failure. A reply that is not JSON at all throws and lands in the catch.
			String url = new JSONObject(res).optString("url");
			// Only a non-empty url counts as success, and it returns before the flag is touched.
			if (!url.isEmpty())
				return url;
		} catch (Exception e) {
		}
		// Every failure path for an existing file ends here. The flag is set on this thread and
		// read by the next post, which the request method makes as soon as its arguments are
		// evaluated. Further uploads for the same request still run; the flag is simply set again.
		uploadFailed.set(Boolean.TRUE);
		return null;
	}

	public static String putSeriesCcouponsOrder(Context context, String rsid) {
		return post(context, "putSeriesCcouponsOrder", "rsid", rsid);
	}

	public static String putSeriesOrder(Context context, String rsid) {
		return post(context, "putSeriesOrder", "rsid", rsid);
	}

	public static String putTeacherComment(Context context, String clid, int isgood, Map<String, ?> plist, String content, int anonymous) {
		// plist is flattened into top-level fields; isgood and anonymous go out as ints.
		return post(context, "putTeacherComment", "clid", clid, "isgood", isgood, "plist", plist, "content", content, "anonymous", anonymous);
	}

	public static String putUserEditInfo(Context context, UserInfo uinfo, int type, String imagepath) {
		// the teacher's details (seniority, intro) sit in a nested info; they follow the user's own fields
		// a new avatar (a local picture) goes up first, and its url replaces the user's
		return post(context, "putUserEditInfo", "uinfo", uinfo, "teacher", uinfo == null ? null : uinfo.getTeacherInfo(), "type", type, "imgurl", upload(context, imagepath, "pic", "image.jpg", "image/jpeg"));
	}

	public static String questionOperate(Context context, String id, int type) {
		return post(context, "questionOperate", "id", id, "type", type);
	}

	public static String receiveGreetingList(Context context, String page) {
		return post(context, "receiveGreetingList", "page", page);
	}

	public static String redEnvDetail(Context context, String rbid, String page) {
		return post(context, "redEnvDetail", "rbid", rbid, "page", page);
	}

	public static String redEnvGreetSend(Context context, String gbid, String rbid, String urids, String clids) {
		return post(context, "redEnvGreetSend", "gbid", gbid, "rbid", rbid, "urids", urids, "clids", clids);
	}

	public static String redenvPresave(Context context, String tid) {
		return post(context, "redenvPresave", "tid", tid);
	}

	public static String redenvSave(Context context, String rbid, int zsto, int number, int zsfrom, float amount, Integer tid, ImageAble img, AudioInfo audio) {
		// amount is a float sent as Java's float text (2.5f as "2.5", 10f as "10.0"). tid is an
		// Integer, left out when null. The image is uploaded before the audio.
		return post(context, "redenvSave", "rbid", rbid, "zsto", zsto, "number", number, "zsfrom", zsfrom, "amount", amount, "tid", tid,
				"imgurl", picture(context, img), "audiourl", voice(context, audio));
	}

	public static String regetDaxing(Context context) {
		return post(context, "regetDaxing");
	}

	public static String regetToken(Context context) {
		return post(context, "regetToken");
	}

	public static String regetUser(Context context) {
		return post(context, "regetUser");
	}

	public static String reportDuration(Context context, String clid, int dur) {
		// dur goes out as the int's decimal text alongside clid.
		return post(context, "reportDuration", "clid", clid, "dur", dur);
	}

	public static String saveFavorite(Context context, int column, String coid) {
		return post(context, "saveFavorite", "column", column, "coid", coid);
	}

	public static String saveLibraryPaper(Context context, String epid, String filepath) {
		// filepath is sent as text; no upload happens here.
		return post(context, "saveLibraryPaper", "epid", epid, "filepath", filepath);
	}

	public static String saveNote(Context context, String clid, boolean visible, String rurid, ImageAble img) {
		// visible goes out as "true" or "false". A local image is uploaded first, and a failure
		// withholds the post.
		return post(context, "saveNote", "clid", clid, "visible", visible, "rurid", rurid, "img", picture(context, img));
	}

	/** A local picture (a note, homework, a card) uploaded first: its url, else the image as it is. */
	private static Object picture(Context context, ImageAble img) {
		// There are three outcomes. A null img gives null. An image with a url is returned itself,
		// for the caller or add to reduce to its url. A local image gives the uploaded url, or
		// null when the file is missing or the upload fails.
		return img != null && img.getImageUrl() == null ? upload(context, img.getImageFilePath(), "pic", "image.jpg", "image/jpeg") : img;
	}

	/** A card's local voice recording uploaded first: its url (null without one). */
	private static String voice(Context context, AudioInfo audio) {
		// Null audio or a missing file gives null, so the audio field is dropped. A failed upload
		// also sets the flag.
		return audio == null ? null : upload(context, audio.getFilePath(), "audio", "audio.aac", "audio/aac");
	}

	public static String SaveOrPublishPaper(Context context, String ppid, String type) {
		return post(context, "SaveOrPublishPaper", "ppid", ppid, "type", type);
	}

	public static String SaveSetPaper(Context context, String yid, String epid, String jprid, String grid, String coid, String tid, String name, String ops, String paper) {
		return post(context, "SaveSetPaper", "yid", yid, "epid", epid, "jprid", jprid, "grid", grid, "coid", coid, "tid", tid, "name", name, "ops", ops, "paper", paper);
	}

	public static String SaveSortSubject(Context context, String ppid, String psids) {
		return post(context, "SaveSortSubject", "ppid", ppid, "psids", psids);
	}

	public static String search(Context context, String key, String page, String qcid, String coids, int type) {
		return post(context, "search", "key", key, "page", page, "qcid", qcid, "coids", coids, "type", type);
	}

	public static String searchDepotList(Context context, String keyword, String page) {
		return post(context, "searchDepotList", "keyword", keyword, "page", page);
	}

	public static String searchPhotoAnswer(Context context, String imagePath) {
		// the picture goes up first; the search names it by its url
		return post(context, "searchPhotoAnswer", "imagepath", imagePath, "imgurl", upload(context, imagePath, "pic", "image.jpg", "image/jpeg"));
	}

	public static String sendGreetingList(Context context, String page) {
		return post(context, "sendGreetingList", "page", page);
	}

	public static String sendStatisticsReport(Context context, List<?> subList) {
		// The list becomes one sublist field holding a JSON array. Plain elements go in as they
		// are; objects become JSON objects of their plain fields.
		return post(context, "sendStatisticsReport", "sublist", subList);
	}

	public static String seriesPreorder(Context context, String rsid) {
		return post(context, "seriesPreorder", "rsid", rsid);
	}

	public static String setAssis(Context context, String clid, int type, ImageAble img) {
		// Same handling of img as modifyHomework: an uploaded url, a bare image's url, or a
		// subclass's own fields.
		return post(context, "setAssis", "clid", clid, "type", type, "img", picture(context, img));
	}

	public static String setInterestedSchool(Context context, String ssid) {
		return post(context, "setInterestedSchool", "ssid", ssid);
	}

	public static String setOtoInfo(Context context, String inid, String stime, String etime, String days) {
		return post(context, "setOtoInfo", "inid", inid, "stime", stime, "etime", etime, "days", days);
	}

	public static String setOtoInterval(Context context, String inid) {
		return post(context, "setOtoInterval", "inid", inid);
	}

	public static String setOtoOps(Context context, String clid, int type, String crid) {
		return post(context, "setOtoOps", "clid", clid, "type", type, "crid", crid);
	}

	public static String setOtoPoint(Context context, String point) {
		return post(context, "setOtoPoint", "point", point);
	}

	public static String setOtoSwitch(Context context) {
		return post(context, "setOtoSwitch");
	}

	public static String setPaperAcclaimState(Context context, String ppid) {
		return post(context, "setPaperAcclaimState", "ppid", ppid);
	}

	public static String setSettingNotify(Context context, int type) {
		return post(context, "setSettingNotify", "type", type);
	}

	public static String setSubjectAcclaimState(Context context, String psid) {
		return post(context, "setSubjectAcclaimState", "psid", psid);
	}

	public static String setSubscribeState(Context context, String ptid, String grid, String coid) {
		return post(context, "setSubscribeState", "ptid", ptid, "grid", grid, "coid", coid);
	}

	public static String setTest(Context context, String clid, String paper) {
		return post(context, "setTest", "clid", clid, "paper", paper);
	}

	public static String startErrorReport(Context context, String imagePath) {
		// imagePath is sent only as a text field; unlike searchPhotoAnswer, no file is uploaded.
		return post(context, "startErrorReport", "imagepath", imagePath);
	}

	public static String startIndex(Context context) {
		return post(context, "startIndex");
	}

	public static String tCenterPaperCorrect(Context context, String type, String page) {
		return post(context, "tCenterPaperCorrect", "type", type, "page", page);
	}

	public static String teacherQuitClass(Context context, String clid) {
		return post(context, "teacherQuitClass", "clid", clid);
	}

	public static String UploadErrmsgToServer(Context context, String errmsg) {
		return post(context, "UploadErrmsgToServer", "errmsg", errmsg);
	}

	public static String userBindOrResetPhone(Context context, String phone, String captcha, String password, int type) {
		return post(context, "userBindOrResetPhone", "phone", phone, "captcha", captcha, "password", password, "type", type);
	}

	public static String userFriendsOperate(Context context, String id, int type, int opt, int searchtype) {
		return post(context, "userFriendsOperate", "id", id, "type", type, "opt", opt, "searchtype", searchtype);
	}

	public static String userLogin(Context context, String account, String passwd) {
		// account here is the typed login. form first adds the stored account from GenConfigure,
		// so when one is stored the body carries two account fields, the stored value first.
		return post(context, "userLogin", "account", account, "passwd", passwd);
	}

	public static String userLogout(Context context) {
		return post(context, "userLogout");
	}

	public static String userRegister(Context context, String captcha, UserInfo uinfo) {
		// a teacher's certificates (local pictures) go up first, as their urls
		return post(context, "userRegister", "captcha", captcha, "uinfo", uinfo, "certlist", uinfo == null ? null : pictures(context, uinfo.getCertList()));
	}

	public static String getUserCenter(Context context, int role) {
		return post(context, "getUserCenter", "role", role);
	}

	public static String getUserClass(Context context, String ctid, String coid, String jurid, String type, String page) {
		return post(context, "getUserClass", "ctid", ctid, "coid", coid, "jurid", jurid, "type", type, "page", page);
	}

	public static String getTeachedClass(Context context, String ctid, String coid, String jurid, String classytype, String page) {
		return post(context, "getTeachedClass", "ctid", ctid, "coid", coid, "jurid", jurid, "classytype", classytype, "page", page);
	}

	public static String getUserScholarship(Context context, String jurid, String page) {
		return post(context, "getUserScholarship", "jurid", jurid, "page", page);
	}

	public static String getUserExam(Context context, String coid, String jurid, String page) {
		return post(context, "getUserExam", "coid", coid, "jurid", jurid, "page", page);
	}

	public static String getUserQuestion(Context context, String jurid, String page) {
		return post(context, "getUserQuestion", "jurid", jurid, "page", page);
	}

	public static String getUserAnswer(Context context, String jurid, String page) {
		return post(context, "getUserAnswer", "jurid", jurid, "page", page);
	}

	public static String getUserTFollow(Context context, String jurid, String page) {
		return post(context, "getUserTFollow", "jurid", jurid, "page", page);
	}

	public static String getUserTClass(Context context, String jurid, String page) {
		return post(context, "getUserTClass", "jurid", jurid, "page", page);
	}

	public static String getUserTeacher(Context context, String page) {
		return post(context, "getUserTeacher", "page", page);
	}

	public static String getUserFriends(Context context, String type, String searchtype, String page) {
		return post(context, "getUserFriends", "type", type, "searchtype", searchtype, "page", page);
	}

	public static String searchUserFriends(Context context, String type, String key, String page) {
		return post(context, "searchUserFriends", "type", type, "key", key, "page", page);
	}

	public static String getTeacherClassUser(Context context, String clid, String page) {
		return post(context, "getTeacherClassUser", "clid", clid, "page", page);
	}

	public static String getAllUserConsultChat(Context context, String page) {
		return post(context, "getAllUserConsultChat", "page", page);
	}

	public static String getChatMap(Context context, String imids) {
		return post(context, "getChatMap", "imids", imids);
	}

	public static String getUserClassroom(Context context, String jurid) {
		return post(context, "getUserClassroom", "jurid", jurid);
	}

	public static String getUserList(Context context, String clid, String page) {
		return post(context, "getUserList", "clid", clid, "page", page);
	}

	public static String getUserPoint(Context context, String jruid, String page) {
		return post(context, "getUserPoint", "jruid", jruid, "page", page);
	}

	public static String getParentExp(Context context, String page) {
		return post(context, "getParentExp", "page", page);
	}

	public static String getPoint2CardHistory(Context context, String page) {
		return post(context, "getPoint2CardHistory", "page", page);
	}

	public static String getTeacherFollowList(Context context, String page) {
		return post(context, "getTeacherFollowList", "page", page);
	}

	public static String getTeacherClassIncome(Context context, String clid, String page) {
		return post(context, "getTeacherClassIncome", "clid", clid, "page", page);
	}
}
