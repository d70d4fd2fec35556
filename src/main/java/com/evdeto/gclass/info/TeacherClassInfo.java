/*
 * Carries one teacher class and builds it from a JSON reply. parser lets BaseInfo.parser read the
 * shared reply fields first. It then copies each key that is present and builds the nested times,
 * user, paper, categories, class type and buttons through their own parsers. It also makes a
 * ClassTimer from the live status and the parsed times. Last, it names the replay files after the
 * class id and uses linkJob to store that id against each file's download job. Release passes
 * release down to the timer, the three extra images and the user.
 */
package com.evdeto.gclass.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.lesson.info.XmlLoadInfo;
import com.evdeto.teacher.ClassTimer;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * One class (lesson) of a teacher: its names, state, times, teacher, categories, buttons and
 * the blackboard and audio files of its replay.
 */
public class TeacherClassInfo extends ImageAble {

	/**
	 * livestatus values, as in ClassTypeInfo.LiveStatus: 1 ended or not live, 2 live, 3 not
	 * started.
	 */
	private String id;
	private String name;
	private String intro;
	private int type;
	private String group;
	private String gid;
	private int livestatus;
	private String livename;
	private String pnum;
	private String income;
	private String remark;
	private String tname;
	private String otomsg;
	private String delmsg;
	private String attend_msg;
	private String down_msg;
	private String order_point;
	private String yjstime;
	private String videoUrl;
	/** 1 live, 0 video. */
	private int islive = -1;
	private int audit;
	private boolean invite;
	private boolean paystatus;
	private boolean selected;
	/**
	 * The three extra images start as empty ImageAble objects, so their getters are non-null until
	 * a setter passes null. parser replaces each one only when its key is present.
	 */
	private ImageAble bgurl = new ImageAble();
	private ImageAble liveImg = new ImageAble();
	private ImageAble groupImg = new ImageAble();
	/**
	 * Starts non-null. Each "time" key replaces it with a freshly parsed object.
	 */
	private ClassTimeInfo timeInfo = new ClassTimeInfo();
	/**
	 * Stays null until a reply with a "time" key is parsed.
	 */
	private ClassTimer classTimer;
	/**
	 * Starts as an empty UserInfo. A "user" key swaps in a new one.
	 */
	private UserInfo userInfo = new UserInfo();
	/**
	 * This field and grade, course, chapter, material and topicInfo stay null until their keys are
	 * parsed, while knowledge and detail below start as empty categories.
	 */
	private PaperInfo pager;
	private CategoryInfo grade;
	private CategoryInfo course;
	private CategoryInfo chapter;
	private CategoryInfo material;
	private CategoryInfo knowledge = new CategoryInfo();
	private CategoryInfo detail = new CategoryInfo();
	private CategoryInfo topicInfo;
	private ClassTypeInfo classType;
	/**
	 * Starts empty and non-null. A "btn" key replaces the whole list, and the array order is kept.
	 */
	private List<ClassBtnInfo> btnList = new ArrayList<ClassBtnInfo>();
	/**
	 * Any parse that reaches the vector step leaves this non-null: it is either built from a url
	 * or given the url-less default.
	 */
	private XmlLoadInfo vectorXml;
	/**
	 * Starts empty. An "audio" key replaces the whole list.
	 */
	private List<AudioInfo> audioList = new ArrayList<AudioInfo>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/** The chat group of the class. */
	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public int getLivestatus() {
		return livestatus;
	}

	public void setLivestatus(int livestatus) {
		this.livestatus = livestatus;
	}

	public String getLivename() {
		return livename;
	}

	public void setLivename(String livename) {
		this.livename = livename;
	}

	public String getPnum() {
		return pnum;
	}

	public void setPnum(String pnum) {
		this.pnum = pnum;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getOtomsg() {
		return otomsg;
	}

	public void setOtomsg(String otomsg) {
		this.otomsg = otomsg;
	}

	public String getDelmsg() {
		return delmsg;
	}

	public void setDelmsg(String delmsg) {
		this.delmsg = delmsg;
	}

	public String getAttend_msg() {
		return attend_msg;
	}

	public void setAttend_msg(String attend_msg) {
		this.attend_msg = attend_msg;
	}

	public String getDown_msg() {
		return down_msg;
	}

	public void setDown_msg(String down_msg) {
		this.down_msg = down_msg;
	}

	public String getOrder_point() {
		return order_point;
	}

	public void setOrder_point(String order_point) {
		this.order_point = order_point;
	}

	public String getYjstime() {
		return yjstime;
	}

	public void setYjstime(String yjstime) {
		this.yjstime = yjstime;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/**
	 * 1 for a live class, 0 for a video one, -1 when the server did not say.
	 */
	public int islive() {
		return islive;
	}

	public void setIslive(int islive) {
		this.islive = islive;
	}

	public int getAudit() {
		return audit;
	}

	public void setAudit(int audit) {
		this.audit = audit;
	}

	public boolean isInvite() {
		return invite;
	}

	public void setInvite(boolean invite) {
		this.invite = invite;
	}

	public boolean isPaystatus() {
		return paystatus;
	}

	public void setPaystatus(boolean paystatus) {
		this.paystatus = paystatus;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ImageAble getBgurl() {
		return bgurl;
	}

	public void setBgurl(ImageAble bgurl) {
		this.bgurl = bgurl;
	}

	public ImageAble getLiveImg() {
		return liveImg;
	}

	public void setLiveImg(ImageAble liveImg) {
		this.liveImg = liveImg;
	}

	public ImageAble getGroupImg() {
		return groupImg;
	}

	public void setGroupImg(ImageAble groupImg) {
		this.groupImg = groupImg;
	}

	public ClassTimeInfo getTimeInfo() {
		return timeInfo;
	}

	public void setTimeInfo(ClassTimeInfo timeInfo) {
		this.timeInfo = timeInfo;
	}

	/**
	 * Made by the parser from livestatus and the class times; null when no times came.
	 */
	public ClassTimer getClassTimer() {
		return classTimer;
	}

	public void setClassTimer(ClassTimer classTimer) {
		this.classTimer = classTimer;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public PaperInfo getPager() {
		return pager;
	}

	public void setPager(PaperInfo pager) {
		this.pager = pager;
	}

	public CategoryInfo getGrade() {
		return grade;
	}

	public void setGrade(CategoryInfo grade) {
		this.grade = grade;
	}

	public CategoryInfo getCourse() {
		return course;
	}

	public void setCourse(CategoryInfo course) {
		this.course = course;
	}

	public CategoryInfo getChapter() {
		return chapter;
	}

	public void setChapter(CategoryInfo chapter) {
		this.chapter = chapter;
	}

	public CategoryInfo getMaterial() {
		return material;
	}

	public void setMaterial(CategoryInfo material) {
		this.material = material;
	}

	public CategoryInfo getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(CategoryInfo knowledge) {
		this.knowledge = knowledge;
	}

	public CategoryInfo getDetail() {
		return detail;
	}

	public void setDetail(CategoryInfo detail) {
		this.detail = detail;
	}

	public CategoryInfo getTopicInfo() {
		return topicInfo;
	}

	public void setTopicInfo(CategoryInfo topicInfo) {
		this.topicInfo = topicInfo;
	}

	public ClassTypeInfo getClassType() {
		return classType;
	}

	public void setClassType(ClassTypeInfo classType) {
		this.classType = classType;
	}

	public List<ClassBtnInfo> getBtnList() {
		return btnList;
	}

	public void setBtnList(List<ClassBtnInfo> btnList) {
		this.btnList = btnList;
	}

	public XmlLoadInfo getVectorXml() {
		return vectorXml;
	}

	public void setVectorXml(XmlLoadInfo vectorXml) {
		this.vectorXml = vectorXml;
	}

	public List<AudioInfo> getAudioList() {
		return audioList;
	}

	public void setAudioList(List<AudioInfo> audioList) {
		this.audioList = audioList;
	}

	/**
	 * Builds a new category from the nested value under key. The boolean from CategoryInfo.parser
	 * is ignored, so the category is returned even when that parse reports false.
	 */
	private static CategoryInfo parseCategory(JSONObject obj, String key) throws Exception {
		CategoryInfo cate = new CategoryInfo();
		CategoryInfo.parser(obj.getString(key), cate);
		return cate;
	}

	/**
	 * Gives each url its own ImageAble with the same thumbnail scale and flag used for the class's
	 * own image.
	 */
	private static ImageAble parseImage(String url) {
		ImageAble image = new ImageAble();
		image.setImageUrl(url, Constant.ScaleType.ThumNail, true);
		return image;
	}

	/**
	 * Ties a replay file's download job to its class, so the download tables sum the class's jobs
	 * into its download status. Like the jobs' own rows, kept once the main screen or the
	 * download service has given its context.
	 */
	private static void linkJob(String clid, com.evdeto.download.DownloadJobInfo job) {
		// Uses the main screen's context when it has one, and otherwise the download service's.
		android.content.Context c = com.evdeto.MainActivity.getMainContext() != null ? com.evdeto.MainActivity.getMainContext()
				: com.evdeto.download.DownloadService.getMainContext();
		// With neither context available, the link is skipped and no error is raised.
		if (c != null)
			com.zenvitor.library.database.DataBaseHelper.getInstance(c).updateDownloadJobClid(job.getDownloadUrlName(), clid);
	}

	/**
	 * Reads a class record (or a reply holding one at its top level). Absent keys leave their
	 * fields as they were. The replay files are named after the class id: id.xml for the
	 * blackboard, id_N.aac for the N-th audio part.
	 */
	public static boolean parser(String json, TeacherClassInfo info) {
		// Empty json or a null target returns false, and the target is left untouched.
		if (!Validator.isEffective(json) || info == null) {
			return false;
		}
		// This call runs before the try block, so this method's catch does not cover it.
		BaseInfo.parser(json, info);
		try {
			JSONObject obj = JSONObject.parseObject(json);
			// The id must be known before the vector and audio steps below, because they build
			// file names from it. It comes from this reply's "clid" or from an earlier parse.
			if (obj.has("clid")) {
				info.setId(obj.optString("clid"));
			}
			if (obj.has("name")) {
				info.setName(obj.optString("name"));
			}
			if (obj.has("intro")) {
				info.setIntro(obj.optString("intro"));
			}
			if (obj.has("type")) {
				info.setType(obj.optInt("type"));
			}
			if (obj.has("group")) {
				info.setGroup(obj.optString("group"));
			}
			if (obj.has("gid")) {
				info.setGid(obj.optString("gid"));
			}
			// livestatus is read before "time", so a timer built below gets the status from this
			// same reply.
			if (obj.has("livestatus")) {
				info.setLivestatus(obj.optInt("livestatus"));
			}
			if (obj.has("livename")) {
				info.setLivename(obj.optString("livename"));
			}
			if (obj.has("pnum")) {
				info.setPnum(obj.optString("pnum"));
			}
			if (obj.has("income")) {
				info.setIncome(obj.optString("income"));
			}
			if (obj.has("remark")) {
				info.setRemark(obj.optString("remark"));
			}
			if (obj.has("tname")) {
				info.setTname(obj.optString("tname"));
			}
			if (obj.has("otomsg")) {
				info.setOtomsg(obj.optString("otomsg"));
			}
			if (obj.has("delmsg")) {
				info.setDelmsg(obj.optString("delmsg"));
			}
			if (obj.has("attend_msg")) {
				info.setAttend_msg(obj.optString("attend_msg"));
			}
			if (obj.has("down_msg")) {
				info.setDown_msg(obj.optString("down_msg"));
			}
			if (obj.has("order_point")) {
				info.setOrder_point(obj.optString("order_point"));
			}
			if (obj.has("yjstime")) {
				info.setYjstime(obj.optString("yjstime"));
			}
			if (obj.has("videourl")) {
				info.setVideoUrl(obj.optString("videourl"));
			}
			if (obj.has("islive")) {
				info.setIslive(obj.optInt("islive"));
			}
			if (obj.has("audit")) {
				info.setAudit(obj.optInt("audit"));
			}
			if (obj.has("invite")) {
				// As with paystatus below, only the value 1 means true.
				info.setInvite(1 == obj.optInt("invite"));
			}
			if (obj.has("paystatus")) {
				info.setPaystatus(1 == obj.optInt("paystatus"));
			}
			// The class's own image, kept by the ImageAble base, as opposed to the three extra
			// images below.
			if (obj.has("imgurl")) {
				info.setImageUrl(obj.optString("imgurl"), Constant.ScaleType.ThumNail, true);
			}
			if (obj.has("bgurl")) {
				info.setBgurl(parseImage(obj.optString("bgurl")));
			}
			if (obj.has("liveimg")) {
				info.setLiveImg(parseImage(obj.optString("liveimg")));
			}
			if (obj.has("groupimg")) {
				info.setGroupImg(parseImage(obj.optString("groupimg")));
			}
			// Each "time" key rebuilds both the time record and the timer from scratch.
			if (obj.has("time")) {
				ClassTimeInfo time = new ClassTimeInfo();
				ClassTimeInfo.parser(obj.getString("time"), time);
				info.setTimeInfo(time);
				// The earlier timer is released before a new one takes its place.
				if (info.getClassTimer() != null) {
					info.getClassTimer().Release();
				}
				// Strings that are missing or not numeric fall back to 0. For example, stime
				// "1000", etime "4600" and curtime "2000" give ClassTimer(livestatus, 1000, 4600,
				// 2000).
				info.setClassTimer(new ClassTimer(info.getLivestatus(),
						DataConverter.parseLong(time.getStime(), 0),
						DataConverter.parseLong(time.getEtime(), 0),
						DataConverter.parseLong(time.getCurtime(), 0)));
			}
			// This replaces the default or earlier user with a new object.
			if (obj.has("user")) {
				UserInfo user = new UserInfo();
				UserInfo.parser(obj.getString("user"), user);
				info.setUserInfo(user);
			}
			if (obj.has("paper")) {
				PaperInfo paper = new PaperInfo();
				PaperInfo.parser(obj.getString("paper"), paper);
				info.setPager(paper);
			}
			// Each category key yields its own new CategoryInfo, so categories parsed in an
			// earlier call are replaced and not merged.
			if (obj.has("grade")) {
				info.setGrade(parseCategory(obj, "grade"));
			}
			if (obj.has("course")) {
				info.setCourse(parseCategory(obj, "course"));
			}
			if (obj.has("chapter")) {
				info.setChapter(parseCategory(obj, "chapter"));
			}
			if (obj.has("material")) {
				info.setMaterial(parseCategory(obj, "material"));
			}
			if (obj.has("knowledge")) {
				info.setKnowledge(parseCategory(obj, "knowledge"));
			}
			if (obj.has("detail")) {
				info.setDetail(parseCategory(obj, "detail"));
			}
			if (obj.has("topic")) {
				info.setTopicInfo(parseCategory(obj, "topic"));
			}
			if (obj.has("classtype")) {
				ClassTypeInfo ctype = new ClassTypeInfo();
				ClassTypeInfo.parser(obj.getString("classtype"), ctype);
				info.setClassType(ctype);
			}
			// Each button is parsed from its array element in order. An element that fails to
			// parse still adds a button object.
			if (obj.has("btn")) {
				JSONArray array = obj.getJSONArray("btn");
				List<ClassBtnInfo> list = new ArrayList<ClassBtnInfo>();
				for (int i = 0; i < array.size(); i++) {
					ClassBtnInfo btn = new ClassBtnInfo();
					ClassBtnInfo.parser(array.getString(i), btn);
					list.add(btn);
				}
				info.setBtnList(list);
			}
			// A non-empty "vector" url gives a file named after the class id. For example, id "52"
			// gives "52.xml", loaded from that url.
			if (obj.has("vector") && Validator.isEffective(obj.optString("vector"))) {
				info.setVectorXml(new XmlLoadInfo(new StringBuilder().append(info.getId())
						.append(".xml").toString(), obj.optString("vector")));
				// XmlLoadInfo is passed here as a download job, so its row can be tied to the
				// class.
				linkJob(info.getId(), info.getVectorXml());
			} else if (info.getVectorXml() == null) {
				// No recording: the rows still read a vector (here without url), like the audio list,
				// for every class. Not built as a lesson file, so an id.xml downloaded under a url is
				// never deleted here.
				info.setVectorXml(new XmlLoadInfo(info.getId() + ".xml", FileManager.getExTmpXmlDirPath(), null, false));
			}
			// Parts are numbered from 0 in array order. For example, id "52" with two urls gives
			// "52_0.aac" and "52_1.aac".
			if (obj.has("audio")) {
				JSONArray array = obj.getJSONArray("audio");
				List<AudioInfo> list = new ArrayList<AudioInfo>();
				for (int i = 0; i < array.size(); i++) {
					list.add(new AudioInfo(new StringBuilder().append(info.getId()).append("_")
							.append(i).append(".aac").toString(), array.getString(i)));
					// list.get(i) is the part just added, so each part is linked right after it is
					// built.
					linkJob(info.getId(), list.get(i));
				}
				info.setAudioList(list);
			}
			// true also covers replies where nested parsers reported false, because their results
			// are not checked.
			return true;
		} catch (Exception e) {
			// An error partway through returns false, and every field set before it stays set.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void Release() {
		// The class's own image is handled by the base before the nested objects.
		super.Release();
		if (classTimer != null) {
			classTimer.Release();
			// Clearing the field means a second Release skips the timer instead of releasing it
			// again.
			classTimer = null;
		}
		// The grade, course and other categories, the paper, the buttons and the audio parts are
		// not released here.
		if (bgurl != null) {
			bgurl.Release();
		}
		if (liveImg != null) {
			liveImg.Release();
		}
		if (groupImg != null) {
			groupImg.Release();
		}
		if (userInfo != null) {
			userInfo.Release();
		}
	}
}
