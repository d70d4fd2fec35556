package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server (the one that GenConstant.GC_URL names and that
 * com.zenvitor.library.communication.RemoteServer talks to), which cannot be had. It runs on the
 * JDK's HTTP server on 127.0.0.1 only and keeps everything in memory.
 *
 * Requests come as RemoteServer makes them: the method's name as the path, the arguments as form
 * fields (POST body or GET query), with the caller's account, urid, token and udid. Answers are
 * JSON with "errcode" ("0" is success) and "msg", gzipped when the caller asks for gzip.
 *
 * Accounts: userRegister, userLogin (a wrong password gets errcode "1" and a message), userLogout,
 * regetToken, regetUser, getUserEditInfo, putUserEditInfo, getUserDetail, checkNickName,
 * changeUserPWD, userBindOrResetPhone, getLoginTip (the login screen's texts), getForgetPwdUsers, getRegion (a small region table), getUserSetting and
 * setSettingNotify (push notices on or off), getChatMap (the users
 * of messaging ids; a login answers the user's messaging id and password as "imuser"). Roles: 0 device (guest), 1 student, 2 parent, 3 teacher.
 * First use: the paper list of a device with no account answers once 209 with an account offered to it (firstUse()).
 * Codes: getCaptcha (and apiCaptcha, to withdraw) sends a four-digit code to a phone (or, registering, shows it to the device as a
 * picture; codeOf() tells it); getForgetPwdUsers, changeUserPWD, userBindOrResetPhone and the withdrawals refuse a
 * wrong one (errcode "2"), and so does userRegister for a code typed. getTeacherSchool: a school list.
 * Chat: getChatUser type 1 answers the caller's messaging id and password, type 2 a class group
 * that the caller is in (else, as for a question column's open group, the caller's messaging id and password); getOlService a service account (role 4) to chat with. Each class has a messaging
 * group ("gid"): its teacher and each student who pays or enters it free; getUserClassroom lists the
 * user's.
 *
 * Paper lists: getBetCategory and getOlmCategory (the filters), getBetList (papers of a year yid,
 * course coid and kind tid) and getOlmathList (papers of a contest category cid).
 * Question bank: getDepotCategory (the filters, and the course's knowledge points as topics); getExamPaperStart and getExamSubjectStart make the
 * caller's answer sheet ("upid") for a paper or a question; a paper's price in points ("point") is
 * paid on its first start, 202 when short.
 * Answering: getAnswerPaperInfo and getAnswerSubjectInfo (the questions with the caller's choices and
 * time), commitSubjectAnswer (the caller's answer to a question, "subjectanswer"), getExamApplyCorrect
 * (an application for correcting the paper or question that "id" names).
 * Corrections: a teacher's marks (commitSubjectCorrectResult, commitCorrecttedPaper) on an application,
 * the student's papers sent (getMySchoolPaperList), results (getUserPaperCorrect, getCorrectResult,
 * checkErrorSubject) and error book (getErrorSubjectList).
 * Paper uploads (getPrePaperUpload, commitPaperUpload); papers given by parents and teachers
 * (getPaperListForAssgin2Child, commitPcenterP2SPaperInvite, getParentAssginMePaper,
 * getUserPaperInvite); a student's scholarships by kind (getStudentRankList); the paper viewer's
 * answer card and its marking (getExamPaperTotalInfo, getAnswerCheck).
 * Scholarships: getScholarshipIndex lists the winners with a title (their category), a date and
 * the courses (of the grade of coid or of the first winner's course).
 * Papers: getExamCover (a paper's cover with the caller's like, favourite and answer sheet);
 * setPaperAcclaimState and saveFavorite put a like or a favourite on (a favourite with the paper's
 * name and intro), or take it off.
 * Paper series: setSubscribeState subscribes to a series (ptid) or cancels it, getSubscribeList lists the caller's.
 * Exam tab: getExamPaperList adds the school strip ("school": the catalogue's sections, each with
 * the schools held, putSchool with its section seid); getSchoolPaperList lists a school's papers
 * (ssid) with the grades to choose; searchDepotList the question-bank questions whose topic or
 * paper name holds the keyword; getExamPrePaperCorrect the teachers the caller follows. The text a
 * user writes in commitExamComment (content) and commitPaperUpload (name) comes URL-encoded by the
 * app and is kept decoded. Paper items carry their counts (reward, hasrank, highest, done, comment, acclaim; paperCounts()).
 *
 * Points ledger (balances of points, scholarship, red envelopes, credits and class coupons, grant()
 * to give some; the one store of points: the centres, the
 * question asker's points and class and tutorial orders all read and spend it): getUserRewardTab,
 * getUserPoint, getUserScholarship, ChangeToPoint, changePoint2Child, changePoint2Card,
 * changePoint2Alipay, getMyIntegral, changeIntegral2Point, getParentExp (a parent's experience
 * and its records), getPoint2CardHistory (the points withdrawn, with their sum).
 * Teachers' registration: getGradeCourse (the subjects of chosen grades), getTeacherTitle, getRegistPrepare (the
 * sign-up's title and certificate intro that putRegistPrepare() put up, empty until then).
 * Withdrawals: getBankList, getCertList, getBank (the bank of a card number).
 * Centres: getUserCenter (the user's balances, and the student itself or a parent's children,
 * with the scholarships won by category).
 * getMyCcoupons: the user's class coupons (the ledger's, which class and series orders spend).
 * Points: pointPreorder (ways to pay, price, discounts), putPointOrder (an unpaid order).
 *
 * Red envelopes and greetings (balances in the points ledger): getRedenvGreetIndex (the entries,
 * the two envelope kinds, badges, the banners put with putBanner), redenvPresave (limits and
 * balances, and the card's materials as greetPresave gives them), redenvSave (packs lucky or equal
 * shares, paid from points or the envelope balance; keeps the card's picture and voice, imgurl and
 * audiourl), greetPresave (a card's templates, words and voice greetings, with their files),
 * redEnvGreetSend (delivers an envelope or a greetSave greeting to urids), getSend/Received-
 * RedEnvelopeList, getIdentifyCode (a code drawn at /captcha/; captchaOf() tells it),
 * openRedEnvelope (the next share, with the code), redEnvDetail, receive/sendGreetingList,
 * greetSave (a forwarded card becomes the caller's own), getGreetingDetail, getMyRedEnvGreeting (the
 * six tiles, each intro naming it with its count or balance),
 * preChangeRedEnvelope. ApiPushTag: the caller's push tags. getMoreRenew: a release put out with
 * releaseApp(), its package at /download/. getAboutUs, getWebUrl (by webtype) and getLPointIntroUrl: what putAboutUs(),
 * putWebPage() and putPointIntro() put up, else a plain word that nothing is there.
 * commitWeiboShare: relays a post to a microblog and answers its bare code (weiboPosts()).
 * getRedPoint: the red points (key, value "1" or "0") of friend requests waiting for the caller,
 * envelopes not opened and greetings received.
 *
 * Friends, children and parents: userFriendsOperate (ask, answer, remove), getUserFriends (the
 * linked users or the requests), searchUserFriends, and getUserDetail's "friend" state.
 *
 * Files: uploadFile (multipart, as the app's FileManager uploads) keeps a picture or recording
 * and answers the url (files/n) it is served back at.
 *
 * Questions: getQuestionTab, getQuestionCourse and getQuestionWhere answer a grade's column (its
 * tab, its courses, the asker's points); a question (putQuestionAndAnswer type 1201) is filed in
 * its grade (grid), answered by the grade as "id"; search type 1049 finds the questions of a column
 * (qcid) and its courses (coids) by a word; questionOperate accepts (1203), deletes an answer (1202)
 * or the question (1204); getQuestionDetail counts a view and gives the caller's "power", "isfav"
 * and "satisfy"; question rows (getQuestionList, the search, getUserQuestion) carry "power" and
 * "viewcount" too; getUserQuestion and getUserAnswer add the user's counts of questions (qcount)
 * and answers (acount).
 * searchPhotoAnswer matches the uploaded picture against the pictures of the paper subjects and
 * questions held (searchPhoto()), with the students' answers to them that the caller's teachers marked,
 * and keeps the search for getPhotoSearchList; startErrorReport
 * marks the caller's last search as reported.
 *
 * Consult: getConsultCategory, a consult question (putQuestionAndAnswer type 1551), answers and
 * comments (putAnswerAndComment 1703, 1704), thanks (getConsultThankSubmit), the index, a
 * question's and an answer's pages, the caller's questions and answers, the comments received
 * on the caller's answers and sent (with both counts; deleteConsultComment), and the users of
 * the caller's consults to chat with (getAllUserConsultChat) (see consult()). getExamPaperList (the
 * exam tab's papers from the store) adds the entry to the consult hub, "consult", with the experts
 * (teachers) logged in.
 *
 * Banners: every main tab's index answer (getExamPaperList, getTeacherTypeIndex,
 * getTutorShipIndexV4D9, getQustionIndex, getConsultIndex, getRedenvGreetIndex) carries the
 * banners put with putBanner (withBanners()).
 * Sharing: getShareIndex answers the title, words, link and picture of what a column and id name
 * (shareIndex()); of the app itself, what putAppShare() put up.
 *
 * Teachers: attention2Teacher follows or unfollows one; getTeacherIndex, GetFindTeacherMore and
 * search of type 1050 list the teachers (role 3) whose name holds the key and who teach the
 * grade and subject asked for (grid, coid), with "follow"; getTeacherTypeIndex groups the first
 * three of them for the teachers' tab, with the running tutorials for its marquee.
 * getTeacherClass and getTeacherDetail answer a teacher's page; getTeacherComments the comments
 * on the teacher's classes with their rating summary. getExamPaperClass lists the classes made from a paper.
 *
 * One-to-one tutoring (TUTORING): a teacher opens bookings (setOtoSwitch) and sets a price
 * (setOtoPoint); a student books (OTOsubscribe) a lesson priced by its length; bookings that the
 * teacher accepts are the running tutorials (getTutorialList). Classes (CLASSES): the classes that
 * teachers add, listed by grade and course, searched, grouped into a teacher's series (two or more
 * classes of one grade and course at 80%), paid for in points or a coupon (classPreorder,
 * putClassOrder, putSeriesOrder...), with their notes, in-class questions and the user's own lists
 * (the paid classes and the user's own bookings; a series is named after its first class's intro).
 *
 * The teacher's centre (see teaching() and composing()): getGradeTopic (a course's knowledge
 * points), getDepotList (the question bank's entries and the published papers of a grade and
 * course), getClassInfo (a class with its catalogue names), getTeacherClassIncome and
 * getStudentAppointList (a class's orders), class resources (getResList, commitResSort,
 * getPcResList, addPcRes), the one-to-one slots' status, hours and days (getOtoInfo,
 * setOtoInterval, setOtoInfo), a teacher's own classes in getUserClass, and composing a paper of
 * the paper store (getPrepaperAdd, getPaperAdd, getSubjectsubmit, DeleteTpaperSubject,
 * getMySetPaperList, SaveSortSubject, SaveOrPublishPaper, deletePublishedPaper).
 *
 * Everything else goes through one record store. A method's name is split into words. If one of
 * them creates or changes (put, publish, commit, save, send, set, add, edit, operate, delete...)
 * and the name does not end in "List", the method writes: it stores a record under the other
 * words, its nouns (less reading verbs and fillers), updates the record that an id field of the
 * form names, or removes it (delete, del, remove, cancel). A put only adds: the bare "id" that its
 * info carries names the record the new one goes under (QuestionDetailListActivity's answer names
 * its question, StudentLessonQuestionFragment's question its lesson; a grade, as
 * QuestionPublishActivity sends, names no record), which the new one keeps under that record's id
 * key ("qqid", "clid"). A name joining two kinds with "and" (putQuestionAndAnswer) stores one
 * kind: the second when it goes under one of the first (an answer; another id field may name that
 * one, 1199's cqid), else the first (a question). Records are numbered apart from the catalogue's
 * ids. Any other method reads: it returns the records whose nouns include all of its own, newest
 * first, 20 a page, as "list" (each item carries its fields, its id also under the key its parser
 * reads, e.g. "qqid" for a question, its author as "user", itself again under each of its nouns,
 * and the records under it by kind with their count, "answers" and "answercount"), filtered by the
 * fields that the request and the record share; an id field naming a stored record (a lesson's
 * clid) keeps only the records holding it, and a record filed under another shows only where the
 * request names it or that one, or among a user's own. "my", or "user" before a kind
 * (getUserQuestion), keeps the records by or for (jurid) the user that jurid names, else the
 * caller; "student" before a kind is any student's. A read naming one record by its id gets that
 * record's fields at the top; if records go under it (a question's answers) it lists those and
 * gives the record as "ly" + kind ("lyquestion"). The get...Url pages that the web screens load are
 * plain HTML of what is held (recordPage()): a paper, a question, a school, a paper's scholarships.
 */
public class StandInServer {

	public static final int DEFAULT_PORT = 8765;
	private static final int PAGE_SIZE = 20;

	/** Words that make a method change the store; REMOVE ones take records away. */
	private static final Set<String> REMOVE = new HashSet<String>(Arrays.asList("delete", "delet", "del", "remove", "cancel"));
	private static final Set<String> WRITE = new HashSet<String>(Arrays.asList("put", "publish", "commit", "save", "send", "set",
			"add", "edit", "modify", "operate", "upload", "report", "change", "open", "attention2", "reset", "bind", "quit",
			"submit", "subscribe", "apply", "delete", "delet", "del", "remove", "cancel"));
	/** Words that name no kind of record: reading verbs and fillers. */
	private static final Set<String> FILLER = new HashSet<String>(Arrays.asList("get", "search", "reget", "check", "pre",
			"receive", "api", "and", "list", "info", "my", "more", "new", "index", "detail", "state", "ops", "to", "for", "or", "all"));
	/** Words that the method names spell in two ways. */
	private static final String[][] SAME = { { "greeting", "greet" }, { "qustion", "question" }, { "favorite", "collect" } };
	/** Fields that say who asks (RemoteServer sends them with every request). */
	private static final List<String> IDENTITY = Arrays.asList("account", "urid", "token", "udid", "connectnet", "mac");
	/** Fields that say who asks or how to page, never what to match. */
	private static final Set<String> NOT_FILTERS = new HashSet<String>(Arrays.asList("account", "urid", "token", "udid", "connectnet", "mac", "page",
			"pageindex", "type", "datatype", "key", "sort", "needverify", "passwd", "password", "captcha", "kind", "id"));
	/** The id key that the app's parsers read for records of a noun (besides "id"). */
	private static final String[][] ID_KEYS = { { "question", "qqid" }, { "answer", "qaid" }, { "class", "clid" },
			{ "lesson", "clid" }, { "paper", "ppid" }, { "subject", "psid" }, { "greet", "gbid" }, { "greeting", "gbid" },
			{ "redenv", "rbid" }, { "envelope", "rbid" }, { "comment", "cmid" }, { "res", "crid" }, { "school", "ssid" },
			{ "series", "rsid" }, { "tutorial", "clid" }, { "oto", "inid" }, { "album", "upid" }, { "upaper", "upid" } };

	private final HttpServer http;
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, String> passwords = new LinkedHashMap<String, String>();
	private final Map<String, String> sessions = new LinkedHashMap<String, String>(); // token -> urid
	private final Map<String, String> loggedIn = new LinkedHashMap<String, String>(); // account -> urid
	private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
	private final Map<String, Integer> notify = new LinkedHashMap<String, Integer>(); // urid/type -> push status
	private int nextId = 1;
	/** Records are numbered from here, apart from the catalogue's ids (grades, courses) and users'. */
	private static final int RECORD_IDS = 1000000;
	/** kind -> the kind that goes under it, learnt from names joining two kinds with "and" (question -> answer). */
	private final Map<String, String> childKinds = new LinkedHashMap<String, String>();
	/** Names of the methods called so far, in the order they came (what the app asked for). */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
	}

	/** Starts a server on 127.0.0.1:port (0 picks a free port). */
	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer(port);
		s.http.start();
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** The methods called so far, oldest first. */
	public List<String> calls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	public void stop() {
		http.stop(0);
	}

	/** Port from the first argument, else the system property standin.port, else 8765. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
		StandInServer s = start(port);
		System.out.println("stand-in server on " + s.getUrl());
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		String method = ex.getRequestURI().getPath().replaceAll("^.*/", "");
		calls.add(method);
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		parseForm(ex.getRequestURI().getRawQuery(), form);
		byte[] raw = readAll(ex.getRequestBody());
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data"))
			parseMultipart(raw, contentType.replaceAll("^.*boundary=", ""), form);
		else
			parseForm(new String(raw, "UTF-8"), form);
		String type = "application/json; charset=UTF-8";
		String body;
		if (ex.getRequestURI().getPath().startsWith("/files/")) {
			sendFile(ex);
			return;
		}
		if (ex.getRequestURI().getPath().startsWith("/avatar/")) {
			sendAvatar(ex);
			return;
		}
		if (ex.getRequestURI().getPath().startsWith("/download/")) {
			sendPackage(ex);
			return;
		}
		if (ex.getRequestURI().getPath().startsWith("/captcha/")) {
			sendCaptcha(ex);
			return;
		}
		try {
			if (method.endsWith("Url") && !"getLessonVedioUrl".equals(method)) {
				body = "getWebUrl".equals(method) ? webPage(str(form.get("webtype"))) : "getLPointIntroUrl".equals(method) ? webPage("lpoint") : recordPage(method, form);
				type = "text/html; charset=UTF-8";
			} else {
				synchronized (this) {
					body = "commitWeiboShare".equals(method) ? weiboShare(form) : toJson(answer(method, form));
					joinClassGroups();
				}
			}
		} catch (Exception e) {
			body = toJson(error("500", String.valueOf(e)));
		}
		byte[] bytes = body.getBytes("UTF-8");
		String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (enc != null && enc.contains("gzip")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write(bytes);
			gz.close();
			bytes = bos.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/** Photo searches (newest first): the picture's url, the time, who searched. */
	private final List<Map<String, Object>> photoSearches = new ArrayList<Map<String, Object>>();

	/**
	 * searchPhotoAnswer: the picture (imgurl, a file kept here) against the pictures of the paper subjects
	 * (subjecturls in a paper's "info" groups or a record's "smlsubject") and of the questions (imgurls) held,
	 * by their fingerprints (fingerprint()). Each match is a "standard" answer as PhotoAnswerInfo reads it: the
	 * paper (for a question, one named by its words) with grade and course, and the subject with its buttons
	 * (btnstatus) and the caller's favourite; "hasclass" 1 and its "psid" where a class is made from that paper.
	 * The students' answers to the matched questions whose correction a teacher the caller follows has sent (the answer
	 * sheet's choice or pictures with the mark: isright, myscore, the teacher's rightstable) are the "student"
	 * answerlist, grouped by score: "grouplist" the score strip's groups (the score, its answers' numbers as
	 * "keys"), "hint" a cell for each choice answer (its number, the choice, the score); none: "student_nomsg".
	 * No match: errcode 1. The search goes into the caller's history (getPhotoSearchList), newest first, which a
	 * report (startErrorReport) marks.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> searchPhoto(String imgurl, Map<String, Object> me) {
		int[] mine = fingerprint(imgurl);
		List<Object> standard = new ArrayList<Object>();
		Map<String, List<Object>> byScore = new LinkedHashMap<String, List<Object>>(); // the students' marked answers by their score
		Set<String> teachers = follows.containsKey(str(me.get("urid"))) ? follows.get(str(me.get("urid"))) : new HashSet<String>();
		Map<String, Object> res = error("1", "No answer matches this picture");
		res.put("hasclass", 0);
		for (Map<String, Object> r : new ArrayList<Map<String, Object>>(records)) {
			List<Object[]> subjects = new ArrayList<Object[]>(); // {paper, subject, its pictures}
			if (r.get("info") instanceof List && ((List<?>) r.get("_nouns")).contains("paper"))
				for (Object g : (List<Object>) r.get("info"))
					for (Object sub : (List<Object>) ((Map<String, Object>) g).get("smlsubjectlist"))
						subjects.add(new Object[] { item(r), sub, ((Map<String, Object>) sub).get("subjecturls") });
			if (r.get("smlsubject") instanceof Map && r.get("paper") instanceof Map)
				subjects.add(new Object[] { r.get("paper"), r.get("smlsubject"), ((Map<String, Object>) r.get("smlsubject")).get("subjecturls") });
			if (Arrays.asList("question").equals(r.get("_nouns")) && r.get("imgurls") instanceof List) {
				Map<String, Object> paper = named("", str(r.get("content"))), sub = new LinkedHashMap<String, Object>();
				List<Object> answerPics = new ArrayList<Object>();
				for (Map<String, Object> a : children(r))
					if (a.get("imgurls") instanceof List)
						answerPics.addAll((List<Object>) a.get("imgurls"));
				sub.put("psid", str(r.get("id")));
				sub.put("type", 4);
				sub.put("subjecturls", r.get("imgurls"));
				sub.put("resolveurls", answerPics);
				subjects.add(new Object[] { paper, sub, r.get("imgurls") });
			}
			for (Object[] s : subjects) {
				boolean match = false;
				if (mine != null && s[2] instanceof List)
					for (Object url : (List<Object>) s[2]) {
						match |= samePicture(mine, fingerprint(str(url)));
					}
				if (!match)
					continue;
				Map<String, Object> paper = new LinkedHashMap<String, Object>((Map<String, Object>) s[0]);
				Map<String, Object> sub = new LinkedHashMap<String, Object>((Map<String, Object>) s[1]);
				String psid = str(sub.get("psid")), ppid = str(paper.get("ppid"));
				boolean hasClass = false;
				for (Map<String, Object> c : records)
					hasClass |= !ppid.isEmpty() && Arrays.asList("class").equals(c.get("_nouns")) && ppid.equals(str(c.get("ppid")));
				List<Object> buttons = new ArrayList<Object>(); // explain, class, one to one, -, -, -, comment, share, favourite
				for (int i = 0; i < 9; i++)
					buttons.add(Collections.singletonMap("sel", i < 2 ? (hasClass ? 1 : 0) : i < 3 || i > 5 ? 1 : 0));
				sub.put("btnstatus", buttons);
				sub.put("isfav", mark("collect", "coid", psid, me) != null ? 1 : 0);
				Map<String, Object> found = new LinkedHashMap<String, Object>();
				found.put("paper", paper);
				found.put("grid", str(paper.get("grid")).isEmpty() ? str(r.get("grid")) : str(paper.get("grid")));
				found.put("coid", str(paper.get("coid")).isEmpty() ? str(r.get("coid")) : str(paper.get("coid")));
				found.put("smlsubject", sub);
				standard.add(found);
				for (Map<String, Object> app : records)
					if (Arrays.asList("exam", "correct").equals(app.get("_nouns")) && app.get("_marks") instanceof Map
							&& (psid.equals(str(app.get("psid"))) || !ppid.isEmpty() && ppid.equals(str(app.get("ppid"))))
							&& "1".equals(str(app.get("correct"))) && teachers.contains(str(app.get("corrector")))) {
						Map<String, Object> marked = (Map<String, Object>) marksOf(app, sheetOf(app, Collections.singletonMap("urid", app.get("_owner")))).get(psid);
						if (marked == null)
							continue;
						Map<String, Object> answer = new LinkedHashMap<String, Object>(sub);
						Map<String, Object> handed = mark("subjectanswer", "psid", psid, Collections.singletonMap("urid", app.get("_owner")));
						for (String[] k : new String[][] { { "mystable", "mystable" }, { "writingimgs", "mywrite" }, { "photoimgs", "myphoto" } })
							if (handed != null && handed.get(k[0]) != null)
								answer.put(k[1], handed.get(k[0]));
						answer.putAll(marked);
						Map<String, Object> entry = new LinkedHashMap<String, Object>(found);
						entry.put("smlsubject", answer);
						if (!byScore.containsKey(str(answer.get("myscore"))))
							byScore.put(str(answer.get("myscore")), new ArrayList<Object>());
						byScore.get(str(answer.get("myscore"))).add(entry);
					}
				if (hasClass && "0".equals(str(res.get("hasclass")))) {
					res.put("hasclass", 1);
					res.put("psid", psid);
				}
			}
		}
		if (!standard.isEmpty()) {
			res.put("errcode", "0");
			res.put("msg", "");
			res.put("type", 2);
			res.put("standard_count", standard.size());
			res.put("standard", standard);
			List<Object> answers = new ArrayList<Object>(), groups = new ArrayList<Object>();
			String hint = "";
			for (Map.Entry<String, List<Object>> g : byScore.entrySet()) {
				List<Object> keys = new ArrayList<Object>();
				for (Object a : g.getValue()) {
					answers.add(a);
					keys.add(answers.size());
					Map<String, Object> s = (Map<String, Object>) ((Map<String, Object>) a).get("smlsubject");
					String chosen = "";
					for (Object n : s.get("mystable") instanceof List ? (List<Object>) s.get("mystable") : new ArrayList<Object>())
						chosen += letter(str(n));
					if (Arrays.asList("1", "2").contains(str(s.get("type"))))
						hint += (hint.isEmpty() ? "" : ",") + answers.size() + ": " + (chosen.isEmpty() ? "-" : chosen) + " (" + g.getKey() + " points)";
				}
				Map<String, Object> group = new LinkedHashMap<String, Object>();
				group.put("name", g.getKey() + " points");
				group.put("keys", keys);
				groups.add(group);
			}
			res.put("student_count", answers.size());
			if (answers.isEmpty())
				res.put("student_nomsg", "None of your teachers has marked this question");
			else {
				Map<String, Object> student = new LinkedHashMap<String, Object>();
				student.put("hint", hint);
				student.put("grouplist", groups);
				student.put("answerlist", answers);
				res.put("student", student);
			}
		}
		if (!imgurl.isEmpty()) {
			Map<String, Object> search = new LinkedHashMap<String, Object>();
			search.put("id", String.valueOf(RECORD_IDS + nextId++));
			search.put("imgurl", imgurl);
			search.put("value", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			search.put("found", standard.size());
			search.put("_owner", str(me.get("urid")));
			photoSearches.add(0, search);
		}
		return res;
	}

	/**
	 * A kept picture's fingerprint: the mean grey of each of its 16 x 16 cells, so that the same picture sent
	 * again (saved as JPEG once more) gives nearly the same, and another line of writing on the same page
	 * changes the cells it is written in; null for a url that is not a picture kept here.
	 */
	private int[] fingerprint(String url) {
		String prefix = getUrl() + "files/";
		int n = url.startsWith(prefix) ? parseInt(url.substring(prefix.length()), 0) : 0;
		if (n < 1 || n > files.size())
			return null;
		try {
			BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(files.get(n - 1)));
			if (img == null)
				return null;
			int[] cells = new int[256];
			for (int i = 0; i < 256; i++) {
				int x0 = (i % 16) * img.getWidth() / 16, x1 = Math.max(x0 + 1, (i % 16 + 1) * img.getWidth() / 16);
				int y0 = (i / 16) * img.getHeight() / 16, y1 = Math.max(y0 + 1, (i / 16 + 1) * img.getHeight() / 16);
				double grey = 0;
				int count = 0;
				for (int y = y0; y < y1; y++)
					for (int x = x0; x < x1; x++) {
						int rgb = img.getRGB(x, y);
						grey += ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3.0;
						count++;
					}
				cells[i] = (int) Math.round(grey / count);
			}
			return cells;
		} catch (IOException e) {
			return null;
		}
	}

	/** Whether two fingerprints are of the same picture: no cell's grey differs by more than 12 of 255. */
	private static boolean samePicture(int[] a, int[] b) {
		for (int i = 0; a != null && b != null && i < a.length; i++)
			if (Math.abs(a[i] - b[i]) > 12)
				return false;
		return a != null && b != null;
	}

	/** Files sent by uploadFile (pictures, recordings), served back at files/ and their number. */
	private final List<byte[]> files = Collections.synchronizedList(new ArrayList<byte[]>());

	/** uploadFile: keeps the form's file part (the first one) and answers the url it is served at. */
	private Map<String, Object> upload(Map<String, Object> form) {
		for (Object v : form.values())
			if (v instanceof byte[]) {
				files.add((byte[]) v);
				Map<String, Object> res = error("0", "");
				res.put("url", getUrl() + "files/" + files.size());
				return res;
			}
		return error("1", "no file was sent");
	}

	private void sendFile(HttpExchange ex) throws IOException {
		int n = parseInt(ex.getRequestURI().getPath().replaceAll("^.*/", ""), 0);
		byte[] b = n >= 1 && n <= files.size() ? files.get(n - 1) : null;
		ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
		if (b != null) {
			OutputStream os = ex.getResponseBody();
			os.write(b);
			os.close();
		}
		ex.close();
	}

	/** A multipart/form-data body: text parts as fields, file parts (with a filename) as their bytes. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, Object> form) throws IOException {
		String text = new String(body, "ISO-8859-1");
		String delim = "--" + boundary;
		for (int at = text.indexOf(delim); at >= 0;) {
			int next = text.indexOf("\r\n" + delim, at + delim.length());
			int head = text.indexOf("\r\n\r\n", at);
			if (next < 0 || head < 0 || head > next)
				break;
			String headers = text.substring(at + delim.length(), head);
			String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
			byte[] value = Arrays.copyOfRange(body, head + 4, next);
			form.put(name, headers.contains("filename=") ? (Object) value : new String(value, "UTF-8"));
			at = next + 2;
		}
	}

	/** A plain 48x48 picture for the avatars that users have not set. */
	private static void sendAvatar(HttpExchange ex) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, 0x8899aa);
		sendPng(ex, img);
	}

	private static void sendPng(HttpExchange ex, BufferedImage img) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, bos.size());
		OutputStream os = ex.getResponseBody();
		bos.writeTo(os);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	/** A value the app URL-encoded itself, decoded. */
	private static String decoded(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IOException e) {
			return s;
		}
	}

	/** Fields of a form; a later field of the same name replaces an earlier one. */
	private static void parseForm(String s, Map<String, Object> form) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (pair.isEmpty())
				continue;
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			Object parsed = v;
			if (v.startsWith("[") || v.startsWith("{")) {
				try {
					Json p = new Json(v);
					parsed = p.value();
					if (p.pos != v.length())
						parsed = v;
				} catch (RuntimeException e) {
					parsed = v;
				}
			}
			form.put(k, parsed);
		}
	}

	private static String page(String method, Map<String, Object> form) {
		StringBuilder sb = new StringBuilder("<html><body><h1>").append(html(method)).append("</h1><dl>");
		for (Map.Entry<String, Object> e : form.entrySet())
			if (!NOT_FILTERS.contains(e.getKey()) || "type".equals(e.getKey()) || "id".equals(e.getKey()))
				sb.append("<dt>").append(html(e.getKey())).append("</dt><dd>").append(html(String.valueOf(e.getValue()))).append("</dd>");
		return sb.append("</dl></body></html>").toString();
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The web screens' pages of what is held: getPaperPreviewUrl a paper (ppid: a paper's record, else the one that
	 * question-bank records name) with its questions, getPaperSolveUrl with their right answers and resolves;
	 * getSubjectPreviewUrl (id) and getSubjectSolveUrl (psid) one question so; getSchoolDetailUrl a school (ssid) with
	 * its level, intro and papers; getExamScholarshipUrl the scholarships won on a paper (ppid), highest score first.
	 * An id that names nothing held says so. Other pages: page().
	 */
	@SuppressWarnings("unchecked")
	private synchronized String recordPage(String method, Map<String, Object> form) {
		StringBuilder sb = new StringBuilder("<html><body>");
		boolean solve = method.contains("Solve");
		if ("getPaperPreviewUrl".equals(method) || "getPaperSolveUrl".equals(method)) {
			String ppid = str(form.get("ppid"));
			Map<String, Object> paper = null;
			List<Object> groups = new ArrayList<Object>(), loose = new ArrayList<Object>();
			for (Map<String, Object> r : records)
				if (paper == null && ((List<?>) r.get("_nouns")).contains("paper") && ppid.equals(str(r.get("ppid")))) {
					paper = r;
					if (r.get("info") instanceof List)
						groups = (List<Object>) r.get("info");
				}
			for (Map<String, Object> r : records)
				if (groups.isEmpty() && r.get("paper") instanceof Map && ppid.equals(str(((Map<?, ?>) r.get("paper")).get("ppid")))) {
					paper = paper == null ? (Map<String, Object>) r.get("paper") : paper;
					if (r.get("smlsubject") instanceof Map)
						loose.add(r.get("smlsubject"));
				}
			if (paper == null)
				return sb.append("<p>There is no such paper.</p></body></html>").toString();
			if (!loose.isEmpty())
				groups = Arrays.asList((Object) Collections.singletonMap("smlsubjectlist", loose));
			sb.append("<h1>").append(html(str(paper.get("name")))).append("</h1>");
			for (Object g : groups) {
				if (!str(((Map<String, Object>) g).get("intro")).isEmpty())
					sb.append("<h2>").append(html(str(((Map<String, Object>) g).get("intro")))).append("</h2>");
				for (Object q : (List<Object>) ((Map<String, Object>) g).get("smlsubjectlist"))
					question(sb, (Map<String, Object>) q, solve);
			}
			if (groups.isEmpty())
				sb.append("<p>This paper has no questions yet.</p>");
		} else if ("getSubjectPreviewUrl".equals(method) || "getSubjectSolveUrl".equals(method)) {
			String psid = str(form.get(solve ? "psid" : "id"));
			Object[] held = null; // the paper's name, the group's intro, the question
			for (Map<String, Object> r : records) {
				if (held == null && r.get("smlsubject") instanceof Map && psid.equals(str(((Map<?, ?>) r.get("smlsubject")).get("psid"))))
					held = new Object[] { r.get("paper") instanceof Map ? str(((Map<?, ?>) r.get("paper")).get("name")) : "", "", r.get("smlsubject") };
				if (r.get("info") instanceof List && ((List<?>) r.get("_nouns")).contains("paper"))
					for (Object g : (List<Object>) r.get("info"))
						for (Object q : (List<Object>) ((Map<String, Object>) g).get("smlsubjectlist"))
							if (held == null && psid.equals(str(((Map<?, ?>) q).get("psid"))))
								held = new Object[] { str(r.get("name")), str(((Map<?, ?>) g).get("intro")), q };
			}
			if (held == null)
				return sb.append("<p>There is no such question.</p></body></html>").toString();
			for (int i = 0; i < 2; i++)
				if (!str(held[i]).isEmpty())
					sb.append(i == 0 ? "<h1>" : "<h2>").append(html(str(held[i]))).append(i == 0 ? "</h1>" : "</h2>");
			question(sb, (Map<String, Object>) held[2], solve);
		} else if ("getSchoolDetailUrl".equals(method)) {
			String ssid = str(form.get("ssid"));
			Map<String, Object> school = null;
			for (Map<String, Object> r : records)
				if (school == null && Arrays.asList("school").equals(r.get("_nouns")) && ssid.equals(str(r.get("ssid"))))
					school = r;
			if (school == null)
				return sb.append("<p>There is no such school.</p></body></html>").toString();
			sb.append("<h1>").append(html(str(school.get("name")))).append("</h1>");
			if (!firstOf(school, "levelmsg", "level").isEmpty())
				sb.append("<p>Level: ").append(html(firstOf(school, "levelmsg", "level"))).append("</p>");
			sb.append("<p>").append(html(str(school.get("intro")))).append("</p><h2>Papers</h2><ul>");
			int papers = 0;
			for (Map<String, Object> r : records)
				if (Arrays.asList("paper").equals(r.get("_nouns")) && ssid.equals(str(r.get("ssid")))) {
					sb.append("<li>").append(html(str(r.get("name")))).append("</li>");
					papers++;
				}
			sb.append("</ul>").append(papers == 0 ? "<p>No papers of this school yet.</p>" : "");
		} else if ("getExamScholarshipUrl".equals(method)) {
			List<Map<String, Object>> won = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : records)
				if (Arrays.asList("scholarship").equals(r.get("_nouns")) && str(form.get("ppid")).equals(str(r.get("ppid"))))
					won.add(r);
			Collections.sort(won, new java.util.Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return parseInt(str(b.get("score")), 0) - parseInt(str(a.get("score")), 0);
				}
			});
			sb.append(won.isEmpty() ? "<p>No scholarships have been won on this paper yet.</p>" : "<table><tr><th>Who</th><th>Score</th><th>Scholarship</th></tr>");
			for (Map<String, Object> w : won) {
				Map<String, Object> who = users.get(str(w.get("_owner")));
				sb.append("<tr><td>").append(html(who == null ? "" : str(who.get("name")))).append("</td><td>").append(html(str(w.get("score"))))
						.append("</td><td>").append(html(str(w.get("money")))).append("</td></tr>");
			}
			sb.append(won.isEmpty() ? "" : "</table>");
		} else
			return page(method, form);
		return sb.append("</body></html>").toString();
	}

	/** A question as the pages show it: its number and words, its pictures and options; solved, its right answer and resolve. */
	@SuppressWarnings("unchecked")
	private static void question(StringBuilder sb, Map<String, Object> q, boolean solve) {
		sb.append("<h3>").append(html(("Question " + str(q.get("serial"))).trim())).append("</h3>");
		if (!str(q.get("topic")).isEmpty())
			sb.append("<p>").append(html(str(q.get("topic")))).append("</p>");
		int type = parseInt(str(q.get("type")), 0), count = parseInt(str(q.get("count")), 0);
		StringBuilder options = new StringBuilder(type == 3 ? "True, False" : ""), answer = new StringBuilder();
		for (int i = 1; (type == 1 || type == 2) && i <= count; i++)
			options.append(i > 1 ? ", " : "").append(letter(String.valueOf(i)));
		for (Object r : q.get("rightstable") instanceof List ? (List<Object>) q.get("rightstable") : new ArrayList<Object>())
			answer.append(answer.length() > 0 ? ", " : "").append(type == 3 ? ("1".equals(str(r)) ? "True" : "False") : letter(str(r)));
		List<Object> pictures = new ArrayList<Object>(), resolve = new ArrayList<Object>();
		if (!str(q.get("resolveurl")).isEmpty())
			resolve.add(q.get("resolveurl"));
		for (String k : new String[] { "subjecturls", "write_subjecturls", "photo_subjecturls", "resolveurls", "write_resolveurls", "photo_resolveurls" })
			if (q.get(k) instanceof List)
				(k.contains("resolve") ? resolve : pictures).addAll((List<Object>) q.get(k));
		for (Object u : pictures)
			sb.append("<img src=\"").append(html(str(u)).replace("\"", "&quot;")).append("\">");
		if (options.length() > 0)
			sb.append("<p>Options: ").append(options).append("</p>");
		if (!solve)
			return;
		sb.append("<p>Answer: ").append(answer.length() > 0 ? html(answer.toString()) : "none put up").append("</p>");
		sb.append(resolve.isEmpty() ? "<p>No resolve put up.</p>" : "<p>Resolve:</p>");
		for (Object u : resolve)
			sb.append("<img src=\"").append(html(str(u)).replace("\"", "&quot;")).append("\">");
	}

	// ---------------------------------------------------------------- answers

	private Map<String, Object> answer(String method, Map<String, Object> form) {
		Map<String, Object> me = caller(form);
		if ("userRegister".equals(method) || "userLogin".equals(method))
			offered.add(device(form));
		if ("userRegister".equals(method))
			return register(form);
		if ("userLogin".equals(method))
			return login(str(form.get("account")), str(form.get("passwd")));
		if ("userLogout".equals(method)) {
			loggedIn.values().removeAll(Collections.singleton(str(me.get("urid"))));
			sessions.values().removeAll(Collections.singleton(str(me.get("urid"))));
			Map<String, Object> res = userAnswer(guest(form), null);
			res.put("msg", "logout succeeded");
			return res;
		}
		if ("regetToken".equals(method)) {
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, str(me.get("urid")));
			return userAnswer(me, token);
		}
		if ("regetUser".equals(method) || "getUserEditInfo".equals(method))
			return userAnswer(me, null);
		if ("getUserDetail".equals(method)) {
			Map<String, Object> u = users.get(str(form.get("id")));
			Map<String, Object> res = u == null ? error("1", "no such user") : userAnswer(u, null);
			if (u != null)
				res.put("friend", u == me ? 1 : friendStatus(me, u, link(me, u)));
			return res;
		}
		if (Arrays.asList("getUserRewardTab", "getUserPoint", "getUserScholarship", "ChangeToPoint", "changePoint2Child",
				"changePoint2Card", "changePoint2Alipay", "getMyIntegral", "changeIntegral2Point", "getParentExp", "getPoint2CardHistory").contains(method))
			return ledger(method, me, form);
		if ("getUserCenter".equals(method))
			return userCenter(me);
		if ("getMyCcoupons".equals(method))
			return coupons(me, form);
		if ("getRedPoint".equals(method))
			return redPoints(str(me.get("urid")));
		if ("getBankList".equals(method) || "getCertList".equals(method) || "getBank".equals(method))
			return banks(method, str(form.get("bcard")));
		if ("pointPreorder".equals(method))
			return pointPreorder();
		if ("putPointOrder".equals(method))
			return pointOrder(form);
		if ("userFriendsOperate".equals(method))
			return friendOperate(me, form);
		if ("getUserFriends".equals(method) || "searchUserFriends".equals(method))
			return friendList(method, me, form);
		if ("putUserEditInfo".equals(method)) {
			if (!passwords.containsKey(str(me.get("account"))))
				return error("1", "not logged in");
			copyUserFields(form, me);
			for (String[] sc : SCHOOLS) // a teacher's school, picked by its id, is read back by name
				if (sc[0].equals(str(me.get("utsid"))))
					me.put("school", sc[1]);
			Map<String, Object> res = userAnswer(me, null);
			res.put("msg", "saved");
			return res;
		}
		if ("getLoginTip".equals(method))
			return loginTip();
		if ("getAboutUs".equals(method)) { // what the operator put up (putAboutUs), else a plain word that nothing is there
			Map<String, Object> res = error(aboutUs.isEmpty() ? "1" : "0", aboutUs.isEmpty() ? "Nothing has been put up about us yet" : "");
			res.putAll(aboutUs);
			if (aboutUs.isEmpty())
				res.put("intro", res.get("msg"));
			return res;
		}
		if ("getUserSetting".equals(method) || "setSettingNotify".equals(method)) {
			// push notices (type 1 class, 2 repost), on until the user turns them off
			String key = me.get("urid") + "/" + str(form.get("type"));
			if ("setSettingNotify".equals(method))
				notify.put(key, notify.containsKey(key) && notify.get(key) == 0 ? 1 : 0);
			Map<String, Object> res = error("0", "");
			if ("setSettingNotify".equals(method))
				res.put("status", notify.get(key));
			List<Object> list = new ArrayList<Object>();
			for (int t = 1; t <= 2; t++) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("type", t);
				Integer st = notify.get(me.get("urid") + "/" + t);
				item.put("status", st == null ? 1 : st);
				list.add(item);
			}
			res.put("list", list);
			return res;
		}
		if ("getRegion".equals(method))
			return region();
		if ("getForgetPwdUsers".equals(method)) {
			// the accounts bound to the phone, for the forgotten-password screen to pick from, once the code sent to it is given
			if (!codeFits(str(form.get("phone")), form))
				return error("2", "wrong code");
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> u : users.values())
				if (!str(form.get("phone")).isEmpty() && str(form.get("phone")).equals(str(u.get("phone"))))
					list.add(publicUser(u));
			Map<String, Object> res = error(list.isEmpty() ? "1" : "0", list.isEmpty() ? "no account is bound to this phone" : "");
			res.put("list", list);
			return res;
		}
		if ("getChatMap".equals(method))
			return chatMap(form.get("imids"));
		if ("getUserClassroom".equals(method))
			return classrooms(me, form);
		if ("getCaptcha".equals(method) || "apiCaptcha".equals(method))
			return sendCode(form);
		if ("getTeacherSchool".equals(method))
			return schools();
		if ("getChatUser".equals(method) || "getOlService".equals(method))
			return chatUser(method, me, form);
		if ("checkNickName".equals(method)) {
			for (Map<String, Object> u : users.values())
				if (str(u.get("name")).equals(str(form.get("nickname"))))
					return error("1", "nickname already used");
			return error("0", "");
		}
		if ("changeUserPWD".equals(method)) {
			String account = str(form.get("account"));
			if (!passwords.containsKey(account))
				return error("1", "no such account");
			if (!codeFits(str(form.get("phone")), form) || !str(form.get("phone")).equals(str(users.get(uridOf(account)).get("phone"))))
				return error("2", "wrong code");
			codes.remove(str(form.get("phone")));
			passwords.put(account, str(form.get("passwd")));
			return error("0", "password changed");
		}
		if ("userBindOrResetPhone".equals(method)) {
			if (!codeFits(str(form.get("phone")), form))
				return error("2", "wrong code");
			codes.remove(str(form.get("phone")));
			me.put("phone", str(form.get("phone")));
			if (str(form.get("password")).length() > 0 && passwords.containsKey(str(me.get("account"))))
				passwords.put(str(me.get("account")), str(form.get("password")));
			return userAnswer(me, null);
		}
		if ("attention2Teacher".equals(method))
			return followTeacher(me, str(form.get("turid")));
		if ("getTeacherIndex".equals(method) || "GetFindTeacherMore".equals(method) || "search".equals(method) && "1050".equals(str(form.get("type"))))
			return teachers(str(form.get("key")), me, form);
		if ("getTeacherTypeIndex".equals(method))
			return teacherTypes(me, form);
		if ("getTeacherCenter".equals(method))
			return teacherCenter(me);
		if ("getUserQuestion".equals(method) || "getUserAnswer".equals(method)) {
			// MyQuestionActivity's tabs: how many questions (qcount) and answers (acount) the user has
			Map<String, Object> res = store(method, form, me), all = new LinkedHashMap<String, Object>(form);
			all.remove("page");
			res.put("qcount", str(store("getUserQuestion", all, me).get("total")));
			res.put("acount", str(store("getUserAnswer", all, me).get("total")));
			return "getUserQuestion".equals(method) ? questionRows(res, me) : res;
		}
		if ("getTeacherClass".equals(method) || "getTeacherDetail".equals(method))
			return teacherPage(str(form.get("turid")), me, form);
		if ("getExamPaperClass".equals(method)) { // a paper's classes (id: the ppid the class editor sent; datatype 1416, 1417: a question's psid, its paper's), as class items for the caller
			List<Object> list = new ArrayList<Object>();
			String ppid = str(form.get("id"));
			if (Arrays.asList("1416", "1417").contains(str(form.get("datatype")))) { // the classes on the paper that holds the question
				Map<String, Object> owner = questionOwner(ppid);
				ppid = owner == null ? "" : str(owner.get("ppid"));
			}
			for (Map<String, Object> r : records)
				if (Arrays.asList("class").equals(r.get("_nouns")) && !ppid.isEmpty() && ppid.equals(str(r.get("ppid"))))
					list.add(classItem(r, me));
			int page = Math.max(1, parseInt(str(form.get("page")), 1));
			Map<String, Object> res = error("0", "");
			res.put("page", page);
			res.put("pages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			res.put("list", list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE)));
			return res;
		}
		if ("getTeacherComments".equals(method))
			return teacherComments(str(form.get("turid")), form);
		if ("getDialogTips".equals(method))
			return dialogTips(str(form.get("type")));
		if ("tCenterPaperCorrect".equals(method) || "getTcenterPaperCorrectStart".equals(method))
			return teacherCorrections(method, form, me);
		if ("preFetchLesson".equals(method) || "operateLesson".equals(method) || "teacherQuitClass".equals(method))
			return lesson(method, form, me);
		if (Arrays.asList("getOtoInfo", "getOtoList", "setOtoOps", "getOtorefusemsg", "setOtoInterval", "setOtoInfo").contains(method))
			return tutorRequests(method, form, me);
		if ("getUserClassType".equals(method) && !"3".equals(str(me.get("role"))))
			return classes(method, form, me); // a student's tabs are the courses of their classes
		if ("getStudentQuestionList".equals(method))
			return lessonQuestions(store(method, form, me), form, me);
		if (TUTORING.contains(method))
			return tutoring(method, form, me);
		if (CLASSES.contains(method))
			return classes(method, form, me);
		if ("searchPhotoAnswer".equals(method))
			return searchPhoto(str(form.get("imgurl")), me);
		if ("startErrorReport".equals(method)) {
			// a report on the picture the caller searched last (the app sends only the phone's path)
			for (Map<String, Object> p : photoSearches)
				if (str(me.get("urid")).equals(p.get("_owner"))) {
					p.put("reported", "1");
					return error("0", "Thank you, the search is reported");
				}
			return error("1", "search a picture first");
		}
		if ("getPhotoSearchList".equals(method)) {
			List<Object> mine = new ArrayList<Object>();
			for (Map<String, Object> p : photoSearches)
				if (str(me.get("urid")).equals(p.get("_owner"))) {
					Map<String, Object> item = new LinkedHashMap<String, Object>(p);
					item.remove("_owner");
					mine.add(item);
				}
			int page = Math.max(1, parseInt(str(form.get("page")), 1));
			Map<String, Object> res = error("0", "");
			res.put("page", page);
			res.put("pages", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			res.put("list", mine.subList(Math.min(mine.size(), (page - 1) * PAGE_SIZE), Math.min(mine.size(), page * PAGE_SIZE)));
			return res;
		}
		if ("search".equals(method) && "1049".equals(str(form.get("type"))))
			return searchQuestions(form, me);
		if ("uploadFile".equals(method))
			return upload(form);
		if ("getShareIndex".equals(method))
			return shareIndex(str(form.get("column")), str(form.get("id")));
		if ("getExamPaperList".equals(method) && "0".equals(str(me.get("role"))) && offered.add(device(form)))
			return firstUse(me);
		if ("getExamPaperList".equals(method)) // the exam tab: its papers with the school strip, the banners and the consult entry
			return withBanners(withConsultEntry(withSchools(store(method, form, me))));
		if (CONSULT.contains(method) || "putQuestionAndAnswer".equals(method) && "1551".equals(str(form.get("type"))))
			return consult(method, form, me);
		if ("putQuestionAndAnswer".equals(method)) {
			// A question (type 1201) goes into its grade's column: the grade that the asking screen
			// names as the info's id or, forwarded from a photo search, as grid; its answer gives
			// that column as "id" (the screen opens it) and the question as "qqid". A question with no words
			// (a forwarded photo) keeps its "content" as "", which the question screens show as text.
			boolean question = "1201".equals(str(form.get("type")));
			String column = !str(form.get("grid")).isEmpty() ? str(form.get("grid")) : str(form.get("id"));
			if (question) {
				form.put("grid", column);
				form.put("content", str(form.get("content")));
			}
			Map<String, Object> res = store(method, form, me);
			if (question && "0".equals(str(res.get("errcode"))))
				res.put("id", column);
			// the answer screen shows the server's words on what was sent (DialogTipsInfo's intro)
			if ("0".equals(str(res.get("errcode"))) && !res.containsKey("intro"))
				res.put("intro", "Sent: " + str(form.get("content")));
			return res;
		}
		if ("questionOperate".equals(method))
			return questionOperate(str(form.get("id")), str(form.get("type")), me);
		if ("getQuestionDetail".equals(method)) {
			Map<String, Object> viewed = questionRecord("question", str(form.get("qqid")));
			if (viewed != null) // each opening of the page counts a view
				viewed.put("viewcount", String.valueOf(parseInt(str(viewed.get("viewcount")), 0) + 1));
			return questionFlags(store(method, form, me), str(form.get("qqid")), me);
		}
		if ("getQuestionList".equals(method))
			return questionRows(store(method, form, me), me);
		if ("getQustionIndex".equals(method)) {
			// the question area's home: a column per grade, each with its courses
			Map<String, Object> res = error("0", "");
			res.put("list", ((Map<?, ?>) ((List<?>) gradeCategory().get("category")).get(0)).get("list"));
			return withBanners(res);
		}
		if ("getQuestionTab".equals(method) || "getQuestionCourse".equals(method))
			return questionColumn(method, str(form.get("qcid")));
		if ("getQuestionWhere".equals(method)) {
			// where a question may go: the grade's courses, the grade as title, the asker's points
			Map<String, Object> res = questionColumn("getQuestionCourse", str(form.get("qcid")));
			for (Object g : (List<?>) ((Map<?, ?>) ((List<?>) gradeCategory().get("category")).get(0)).get("list"))
				if (str(form.get("qcid")).equals(((Map<?, ?>) g).get("id")))
					res.put("title", ((Map<?, ?>) g).get("name"));
			res.put("mypoint", String.valueOf((int) balance(me.get("urid"), "point")));
			return res;
		}
		if ("getGradeCategory".equals(method))
			return gradeCategory();
		if ("getGradeCourse".equals(method))
			return gradeCourses(form.get("grids"));
		if ("getTeacherTitle".equals(method))
			return teacherTitles();
		if ("getRegistPrepare".equals(method)) { // what the operator put up (putRegistPrepare), else empty
			Map<String, Object> res = error("0", "");
			res.put("title", registPrepare[0]);
			res.put("certintro", registPrepare[1]);
			return res;
		}
		if ("setSubscribeState".equals(method) || "getSubscribeList".equals(method))
			return subscription(method, form, me);
		if ("getDepotCategory".equals(method)) { // with the course's knowledge points to pick questions by
			Map<String, Object> res = depotCategory();
			List<Object> topics = new ArrayList<Object>();
			for (Object unit : topicsOf(catalogueCourse(str(form.get("grid")), str(form.get("coid")))))
				topics.addAll((List<?>) ((Map<?, ?>) unit).get("list"));
			res.put("topiclist", topics);
			return res;
		}
		if ("getSchoolPaperList".equals(method))
			return schoolPapers(form);
		if ("setInterestedSchool".equals(method) || "commitSchoolSsids".equals(method) || "getSchoolList".equals(method))
			return targetSchools(method, form, me);
		if ("searchDepotList".equals(method))
			return searchDepot(form);
		if ("getExamPrePaperCorrect".equals(method))
			return followedTeachers(me, form);
		if ("commitExamComment".equals(method) || "commitPaperUpload".equals(method))
			for (String k : new String[] { "content", "name" }) // the text a user writes, which the app URL-encodes for the server to decode
				if (form.get(k) instanceof String)
					form.put(k, decoded((String) form.get(k)));
		if ("commitExamComment".equals(method) && form.containsKey("imgs")) // a comment's photos, as the comment rows read them
			form.put("imgurls", form.remove("imgs"));
		if ("getCommentList".equals(method)) { // the comments commitExamComment stored with this type on this paper (1: ppid) or question (2: psid)
			List<Map<String, Object>> on = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : records)
				if (((List<?>) r.get("_nouns")).containsAll(Arrays.asList("exam", "comment")) && str(form.get("type")).equals(str(r.get("type")))
						&& str(form.get("id")).equals(str(r.get("1".equals(str(form.get("type"))) ? "ppid" : "psid"))))
					on.add(item(r));
			return page(on, form);
		}
		if ("getBetCategory".equals(method) || "getOlmCategory".equals(method))
			return paperFilters(method, str(form.get("grid")));
		if ("getBetList".equals(method)) // predicted papers of a year, course and kind
			return papersOf(form, "yid", "coid", "tid");
		if ("getOlmathList".equals(method)) // contest papers of a category
			return papersOf(form, "cid");
		if ("getAnswerPaperInfo".equals(method) || "getAnswerSubjectInfo".equals(method))
			return answerSheet(form, me);
		if ("getExamApplyCorrect".equals(method)) {
			// an application for correcting a paper (datatype 1420) or a question: "id" names it
			Map<String, Object> fields = new LinkedHashMap<String, Object>(form);
			fields.put("1420".equals(str(form.get("datatype"))) ? "ppid" : "psid", fields.remove("id"));
			Map<String, Object> res = store("applyExamCorrect", fields, me);
			res.put("msg", "correction applied for");
			return res;
		}
		if ("getScholarshipIndex".equals(method))
			return scholarships(form, me);
		if ("commitSubjectAnswer".equals(method))
			return commitAnswer(form, me);
		if ("getExamCover".equals(method))
			return examCover(str(form.get("ppid")), me);
		if ("setPaperAcclaimState".equals(method) || "saveFavorite".equals(method))
			return toggle(method, form, me);
		if ("getExamPaperStart".equals(method) || "getExamSubjectStart".equals(method))
			return startPaper(form, me);
		if ("getTeacherCategory".equals(method) || "getGradeNewCategory".equals(method))
			return gradesOf(method);
		if ("getClassAddview".equals(method) || "getClassType".equals(method))
			return classTypes(method, me);
		if ("getAssis".equals(method))
			return assis(form, me);
		if ("getAssisList".equals(method))
			return teachingAids(str(form.get("clid")));
		if ("getUserClassType".equals(method) || "getClassDelMsg".equals(method) || "operatePreLesson".equals(method) || "deleteClass".equals(method))
			return teacherClasses(method, form, me);
		if (TEACHING.contains(method))
			return teaching(method, form, me);
		if (COMPOSING.contains(method))
			return composing(method, form, me);
		if ("setTest".equals(method) || "getTest".equals(method))
			return classTest(method, form, me);
		if ("getTeacherCompletedClasses".equals(method)) // the classes the caller has made, to recommend
			return read(new ArrayList<String>(Arrays.asList("class")), true, form, me);
		if ("getClassPreInvite".equals(method) || "commitClassInvite".equals(method))
			return classInvites(method, form, me);
		if (Arrays.asList("getPrePaperList", "getPublishedPaperList", "publishPrePaper", "delPrePaper").contains(method))
			return prePapers(method, form, me);
		if ("getTeacherFollowList".equals(method)) {
			// a teacher's followers; for anyone else the teachers they follow
			List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
			String urid = str(me.get("urid"));
			for (Map<String, Object> u : users.values()) {
				String id = str(u.get("urid"));
				boolean follower = follows.containsKey(id) && follows.get(id).contains(urid);
				boolean followed = follows.containsKey(urid) && follows.get(urid).contains(id);
				if ("3".equals(me.get("role")) ? follower : followed)
					hits.add(publicUser(u));
			}
			return page(hits, form);
		}
		if (RED_ENVELOPES.contains(method))
			return redEnvelopes(method, form, me);
		if (CORRECTIONS.contains(method))
			return corrections(method, form, me);
		if ("saveLibraryPaper".equals(method)) // a paper's file (epid its ppid): its PDF, "url" as the paper parser reads it
			for (Map<String, Object> r : records)
				if (Arrays.asList("paper").equals(r.get("_nouns")) && str(form.get("epid")).equals(str(r.get("ppid")))) {
					r.put("url", str(form.get("filepath")));
					return error("0", "saved");
				}
		if ("getPrePaperUpload".equals(method) || "commitPaperUpload".equals(method))
			return paperUpload(method, form, me);
		if (ASSIGNMENTS.contains(method))
			return assignments(method, form, me);
		if ("getStudentRankList".equals(method))
			return studentRanks(form);
		if ("putScholarship".equals(method)) // a scholarship won grants its money to its winner (the caller, who puts it) as a paid order grants points
			entry(me.get("urid"), "scholarship", amount(form.get("money")), "won with score " + str(form.get("score")));
		if ("getExamPaperTotalInfo".equals(method) || "getAnswerCheck".equals(method))
			return paperSheet(method, form, me);
		return store(method, form, me);
	}

	/**
	 * The teacher's side of corrections: tCenterPaperCorrect lists the applications for correction
	 * made to the caller (turid) or to any teacher (no turid; the teacher who begins one takes it),
	 * each with its student as user, its paper and its state "correct"
	 * (0 new, 1 begun, 2 corrected; type 1 lists those not yet corrected, 2 the corrected ones);
	 * getTcenterPaperCorrectStart begins one (upcid) and answers the question to open first.
	 */
	private Map<String, Object> teacherCorrections(String method, Map<String, Object> form, Map<String, Object> me) {
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records) {
			if (!Arrays.asList("exam", "correct").equals(r.get("_nouns"))
					|| !str(me.get("urid")).equals(str(r.get("turid"))) && !(str(r.get("turid")).isEmpty() && "3".equals(str(me.get("role")))))
				continue;
			int state = "1".equals(str(r.get("correct"))) ? 2 : r.containsKey("_begun") ? 1 : 0;
			if ("getTcenterPaperCorrectStart".equals(method)) {
				if (!str(form.get("upcid")).equals(str(r.get("id"))))
					continue;
				if (state == 2)
					return error("1", "already corrected");
				r.put("_begun", "1");
				r.put("turid", str(me.get("urid")));
				Map<String, Object> res = error("0", "");
				res.put("goserial", 0);
				return res;
			}
			String type = str(form.get("type"));
			if ("1".equals(type) && state == 2 || "2".equals(type) && state != 2)
				continue;
			Map<String, Object> it = new LinkedHashMap<String, Object>();
			it.put("upcid", str(r.get("id")));
			it.put("time", str(r.get("time")));
			it.put("correct", state);
			it.put("score", str(r.get("score")));
			Map<String, Object> paper = paperOf(r);
			if (paper != null)
				it.put("paper", paper);
			Map<String, Object> student = users.get(str(r.get("_owner")));
			if (student != null)
				it.put("user", publicUser(student));
			hits.add(it);
		}
		if ("getTcenterPaperCorrectStart".equals(method))
			return error("1", "no such correction");
		return page(hits, form);
	}

	/**
	 * A class as a lesson. preFetchLesson answers the lesson of a class or tutorial (clid): free 2
	 * for its teacher, who paid and free classes, else 1 (to pay first); its times in seconds (the
	 * real start is the planned one, stime, until the teacher starts it; a recorded class has no
	 * set teaching time); the class, its teacher
	 * (tuser), the caller (suser; a tutorial's is its own student), the RTMP server to meet on and the paper it is made from
	 * (oldpaper, with the PDF that saveLibraryPaper gave it). operateLesson starts (datatype
	 * 1306), ends (1307) or cancels (1308, the class is taken away; not once started) the caller's class;
	 * teacherQuitClass, its own teacher leaving it while live, ends it as 1307 does.
	 */
	private Map<String, Object> lesson(String method, Map<String, Object> form, Map<String, Object> me) {
		Map<String, Object> rec = null;
		for (Map<String, Object> r : records)
			if (rec == null && !str(form.get("clid")).isEmpty() && str(form.get("clid")).equals(str(r.get("clid")))
					&& (((List<?>) r.get("_nouns")).contains("class") || ((List<?>) r.get("_nouns")).contains("tutorial")))
				rec = r;
		if (rec == null)
			return error("1", "no such class");
		boolean mine = str(me.get("urid")).equals(firstOf(rec, "turid", "_owner")); // its teacher: a tutorial's is turid, not the student who booked it
		long now = System.currentTimeMillis() / 1000;
		long planned = seconds(str(rec.get("stime")), now + 3600);
		Map<String, Object> res = error("0", "");
		if ("teacherQuitClass".equals(method) && !(mine && "2".equals(str(rec.get("livestatus")))))
			return error("0", "left the class");
		if ("operateLesson".equals(method) || "teacherQuitClass".equals(method)) {
			if (!mine)
				return error("1", "only the class's teacher may do that");
			String op = "teacherQuitClass".equals(method) ? "1307" : str(form.get("datatype"));
			if ("1308".equals(op)) {
				if (!str(rec.get("livestatus")).isEmpty()) // once started or ended, as cancelTutorial
					return error("1", "The lesson has started: it can't be cancelled");
				refund(rec);
				records.remove(rec);
				return error("0", "class cancelled");
			}
			if ("1307".equals(op) && !"1".equals(str(rec.get("livestatus")))) // a class taught earns its teacher professional points
				entry(me.get("urid"), "lpoint", LPOINTS_PER_CLASS, "taught " + str(rec.get("intro"))); // the class editor names a class by its intro
			rec.put("livestatus", "1306".equals(op) ? "2" : "1");
			if ("1306".equals(op))
				rec.put("sjstime", String.valueOf(now));
			res.put("msg", "1306".equals(op) ? "class started" : "class ended");
			res.put("sjstime", parseInt(str(rec.get("sjstime")), (int) planned));
			return res;
		}
		Set<String> paid = orders.containsKey(str(rec.get("clid"))) ? orders.get(str(rec.get("clid"))) : new HashSet<String>();
		boolean free = mine || paid.contains(str(me.get("urid"))) || balance(rec, "point") <= 0;
		res.put("free", free ? 2 : 1);
		res.put("freetime", 300);
		res.put("freemsg", "The free part is over: pay <b>" + str(rec.get("point")) + "</b> points to stay"); // what the pay prompt says then
		// a recorded (video, islive 0) class has no set teaching time: it may end once recorded
		boolean video = "0".equals(str(rec.get("islive")));
		// a class not yet started may start until half an hour after its planned time (a video
		// class not yet recorded, half an hour from now); once started, its real start
		long latest = (video ? Math.max(now, planned) : planned) + 30 * 60;
		res.put("sjstime", str(rec.get("sjstime")).isEmpty() ? latest : Long.parseLong(str(rec.get("sjstime"))));
		res.put("yjstime", planned);
		res.put("now", now);
		// its length: a tutorial's as booked (dur), a class's as getClassType lists its durid (45
		// minutes each), the first where none was chosen
		int minutes = rec.containsKey("dur") ? parseInt(str(rec.get("dur")).split(" ")[0], 0) : 45 * Math.max(1, parseInt(str(rec.get("durid")), 1));
		res.put("teachtime", video ? 0 : minutes * 60);
		res.put("handtime", video ? 0 : 10 * 60);
		res.put("timezone", str(rec.get("stime")));
		res.put("hint", video ? "Recorded: end it when done" : minutes + " minutes");
		res.put("intro", str(rec.get("intro")));
		res.put("qarefresh", 30);
		Map<String, Object> course = new LinkedHashMap<String, Object>();
		course.put("id", str(rec.get("coid")));
		course.put("name", catalogueName(catalogueCourse(str(rec.get("grid")), str(rec.get("coid")))));
		res.put("course", course);
		res.put("chapter", named(str(rec.get("mcid")), topicName(str(rec.get("mcid"))))); // a textbook class's chapter
		Map<String, Object> cls = item(rec);
		cls.put("time", classItem(rec, me).get("time")); // as the class parser reads it
		cls.put("type", str(rec.get("ctid")));
		cls.put("livestatus", liveStatus(rec));
		cls.put("gid", groupOf(rec)); // the class's chat group
		if (!cls.containsKey("group")) // a tutorial's, as a class's: its intro, else its title
			cls.put("group", firstOf(rec, "intro", "title"));
		res.put("class", cls);
		Map<String, Object> teacher = users.get(firstOf(rec, "turid", "_owner")); // a tutorial's is turid
		if (teacher != null)
			res.put("tuser", publicUser(teacher));
		Map<String, Object> student = users.get(firstOf(rec, "jurid", "_owner"));
		res.put("suser", publicUser(((List<?>) rec.get("_nouns")).contains("tutorial") && student != null ? student : me)); // a tutorial's is its own student, who booked it
		Map<String, Object> connect = new LinkedHashMap<String, Object>();
		connect.put("server", "rtmp://127.0.0.1:1935/live");
		connect.put("streamid", "class" + rec.get("clid"));
		res.put("connect", connect);
		Map<String, Object> topic = new LinkedHashMap<String, Object>();
		topic.put("id", firstOf(rec, "gcmtid", "mcid")); // a textbook lesson's, its chapter
		topic.put("name", topicName(firstOf(rec, "gcmtid", "mcid")));
		res.put("topic", topic);
		// a class made from a paper (its ppid, as the class editor sends it) has that paper, with
		// its PDF's "url", as "oldpaper"
		if (paperOf(rec) != null)
			res.put("oldpaper", paperOf(rec));
		return res;
	}

	/**
	 * The teacher's side of one-to-one tutoring: getOtoInfo the booking switch, price and time
	 * slots (each with its days as a text and a list); getOtoList the bookings made with the teacher, each as a request {user, status (1
	 * waiting, 2 accepted, 4 refused), class}; getOtorefusemsg the reasons to refuse one;
	 * setOtoOps accepts (type 1) or refuses (type 2, reason crid; what was paid is given back) the booking clid. The slots'
	 * status, hours and days are the teacher's own: setOtoInterval opens or closes a slot (inid),
	 * setOtoInfo sets its hours (stime, etime) and days.
	 */
	private static final String[] WEEKDAYS = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };
	/** The reasons to refuse a booking (crid 1, 2). */
	private static final String[] REFUSALS = { "The time does not suit me", "The topic is not mine" };

	/** A booking's state as the student reads it: accepted (substatus 1), refused (2, with its reason crid) or waiting. */
	private static String bookingState(Map<String, Object> rec) {
		int why = parseInt(str(rec.get("crid")), 0);
		return "1".equals(str(rec.get("substatus"))) ? "The teacher has accepted" : !"2".equals(str(rec.get("substatus"))) ? "Waiting for the teacher to accept"
				: "The teacher refused it" + (why >= 1 && why <= REFUSALS.length ? ": " + REFUSALS[why - 1] : "");
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> tutorRequests(String method, Map<String, Object> form, Map<String, Object> me) {
		if ("getOtoInfo".equals(method)) {
			Map<String, Object> res = error("0", "");
			res.put("switch", "1".equals(str(me.get("oto"))) ? 1 : 0);
			res.put("point", str(me.get("otopoint")).isEmpty() ? "0" : str(me.get("otopoint")));
			res.put("pointkey", "Price per 30 minutes");
			res.put("max_point", "100");
			res.put("pointmsg", "At most 100 points per 30 minutes");
			List<Object> slots = new ArrayList<Object>();
			String[][] times = { { "1", "7:00", "12:00" }, { "2", "12:00", "18:00" }, { "3", "18:00", "23:00" } };
			for (String[] t : times) {
				String key = "otoslot" + t[0];
				Map<String, Object> slot = new LinkedHashMap<String, Object>();
				slot.put("inid", t[0]);
				slot.put("stime", me.containsKey(key + "stime") ? str(me.get(key + "stime")) : t[1]);
				slot.put("etime", me.containsKey(key + "etime") ? str(me.get(key + "etime")) : t[2]);
				// the days of the week the teacher takes (every day until set), as a text and a list to pick from
				List<?> chosen = me.get(key + "days") instanceof List ? (List<?>) me.get(key + "days") : Arrays.asList("1", "2", "3", "4", "5", "6", "7");
				List<Object> days = new ArrayList<Object>();
				StringBuilder text = new StringBuilder();
				for (int d = 0; d < WEEKDAYS.length; d++) {
					Map<String, Object> day = named(String.valueOf(d + 1), WEEKDAYS[d]);
					day.put("sel", chosen.contains(String.valueOf(d + 1)) ? 1 : 0);
					days.add(day);
					if (chosen.contains(String.valueOf(d + 1)))
						text.append(text.length() > 0 ? ", " : "").append(WEEKDAYS[d]);
				}
				slot.put("day", text.toString());
				slot.put("daylist", days);
				slot.put("status", "1".equals(str(me.get(key))) ? 1 : 0);
				slots.add(slot);
			}
			res.put("list", slots);
			return res;
		}
		if ("setOtoInterval".equals(method)) { // takes bookings in the slot inid, or no more
			String key = "otoslot" + str(form.get("inid"));
			me.put(key, "1".equals(str(me.get(key))) ? "0" : "1");
			return error("0", "1".equals(me.get(key)) ? "slot open" : "slot closed");
		}
		if ("setOtoInfo".equals(method)) { // the slot inid's hours and days (a list of day numbers, 1 Monday)
			String key = "otoslot" + str(form.get("inid"));
			me.put(key + "stime", str(form.get("stime")));
			me.put(key + "etime", str(form.get("etime")));
			List<Object> days = new ArrayList<Object>();
			for (Object d : form.get("days") instanceof List ? (List<?>) form.get("days") : new ArrayList<Object>())
				days.add(str(d));
			me.put(key + "days", days);
			return error("0", "hours set");
		}
		if ("getOtoList".equals(method)) {
			Map<String, Object> res = tutoring(method, form, me);
			for (Object o : (List<Object>) res.get("list")) {
				Map<String, Object> booking = (Map<String, Object>) o;
				String sub = str(booking.get("substatus"));
				booking.put("status", "1".equals(sub) ? 2 : "2".equals(sub) ? 4 : 1);
				Map<String, Object> cls = new LinkedHashMap<String, Object>(booking);
				cls.remove("user");
				cls.put("name", str(booking.get("title")));
				String[][] rows = { { "knowledge", "Knowledge point", topicName(firstOf(booking, "gcmtid", "mcid")) }, { "detail", "Intro", str(booking.get("intro")) } };
				for (String[] row : rows) {
					Map<String, Object> c = new LinkedHashMap<String, Object>();
					c.put("name", row[1]);
					c.put("value", row[2]);
					cls.put(row[0], c);
				}
				cls.put("time", classTime(booking)); // the booked lesson's time as the class parser reads it
				booking.put("class", cls);
			}
			return res;
		}
		if ("getOtorefusemsg".equals(method)) {
			Map<String, Object> res = error("0", "");
			res.put("title", "Why do you refuse?");
			List<Object> causes = new ArrayList<Object>();
			for (int i = 0; i < REFUSALS.length; i++) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("id", String.valueOf(i + 1));
				c.put("name", REFUSALS[i]);
				causes.add(c);
			}
			res.put("list", causes);
			return res;
		}
		for (Map<String, Object> r : records)
			if (((List<?>) r.get("_nouns")).contains("tutorial") && str(form.get("clid")).equals(str(r.get("clid")))) {
				if (!str(me.get("urid")).equals(str(r.get("turid"))))
					return error("1", "this booking is not with you");
				boolean accept = "1".equals(str(form.get("type")));
				r.put("substatus", accept ? "1" : "2");
				r.put("crid", str(form.get("crid")));
				if (!accept)
					refund(r);
				return error("0", accept ? "accepted" : "refused");
			}
		return error("1", "no such booking");
	}

	/**
	 * A teacher's own papers (made by getPaperAdd, nouns paper): getPrePaperList lists the caller's
	 * unpublished ones, getPublishedPaperList the published ones, each with its grade and course
	 * from the catalogue; publishPrePaper publishes the paper (epid, its ppid), delPrePaper deletes it.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> prePapers(String method, Map<String, Object> form, Map<String, Object> me) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records)
			if (r.get("_nouns").equals(Arrays.asList("paper")) && str(me.get("urid")).equals(str(r.get("_owner"))))
				mine.add(r);
		if (method.endsWith("List")) {
			boolean published = "getPublishedPaperList".equals(method);
			List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : mine)
				if ("1".equals(str(r.get("published"))) == published) {
					Map<String, Object> it = item(r);
					for (Object st : (List<Object>) gradeCategory().get("category"))
						for (Object g : (List<Object>) ((Map<String, Object>) st).get("list")) {
							if (str(((Map<String, Object>) g).get("id")).equals(str(r.get("grid"))))
								it.put("grade", g);
							for (Object c : (List<Object>) ((Map<String, Object>) g).get("list"))
								if (str(((Map<String, Object>) c).get("id")).equals(str(r.get("coid"))))
									it.put("course", c);
						}
					hits.add(it);
				}
			return page(hits, form);
		}
		for (Map<String, Object> r : mine)
			if (str(form.get("epid")).equals(str(r.get("ppid")))) {
				if ("delPrePaper".equals(method))
					records.remove(r);
				else
					r.put("published", "1");
				return error("0", "delPrePaper".equals(method) ? "deleted" : "published");
			}
		return error("1", "no such paper");
	}

	/**
	 * Inviting students to classes or a paper: getClassPreInvite lists whom the caller may invite
	 * (datatype 1461 the caller's friends, 1462 those who follow the caller) with the share text naming the class or paper;
	 * commitClassInvite keeps an invitation (nouns user, class, invite; jurid the invitee) per user
	 * of urids (and who paid for the caller's classes in clids) and class of myclids (or the paper ppid), which getUserClassInvite lists.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> classInvites(String method, Map<String, Object> form, Map<String, Object> me) {
		String urid = str(me.get("urid"));
		List<Map<String, Object>> friendList = new ArrayList<Map<String, Object>>(), followers = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : users.values()) {
			String id = str(u.get("urid"));
			if ("friend".equals(friendsOf(urid).get(id)))
				friendList.add(publicUser(u));
			if (follows.containsKey(id) && follows.get(id).contains(urid))
				followers.add(publicUser(u));
		}
		if ("getClassPreInvite".equals(method)) {
			Map<String, Object> res = page("1462".equals(str(form.get("datatype"))) ? followers : friendList, new LinkedHashMap<String, Object>());
			String to = "my class"; // the words name the class (clid, by its intro) or the paper (ppid) invited to
			for (Map<String, Object> r : records)
				if (!str(form.get("clid")).isEmpty() && Arrays.asList("class").equals(r.get("_nouns")) && str(form.get("clid")).equals(str(r.get("clid"))))
					to = "my class \"" + str(r.get("intro")) + "\"";
			if (!str(form.get("ppid")).isEmpty())
				to = "my paper \"" + topicName(str(form.get("ppid"))) + "\"";
			res.put("info", "Join " + to + " on the app: " + me.get("name"));
			res.put("friend_count", String.valueOf(friendList.size()));
			res.put("follow_count", String.valueOf(followers.size()));
			return res;
		}
		List<Object> invitees = form.get("urids") instanceof List ? new ArrayList<Object>((List<Object>) form.get("urids")) : new ArrayList<Object>();
		// clids, the caller's past classes: the students who paid for them
		for (Map<String, Object> r : form.get("clids") instanceof List ? records : new ArrayList<Map<String, Object>>())
			if (Arrays.asList("class").equals(r.get("_nouns")) && urid.equals(str(r.get("_owner"))) && ((List<?>) form.get("clids")).contains(str(r.get("clid")))
					&& orders.containsKey(str(r.get("clid"))))
				for (String paidBy : orders.get(str(r.get("clid"))))
					if (!invitees.contains(paidBy))
						invitees.add(paidBy);
		List<Object> clids = form.get("myclids") instanceof List ? new ArrayList<Object>((List<Object>) form.get("myclids")) : new ArrayList<Object>();
		if (clids.isEmpty() && !str(form.get("ppid")).isEmpty())
			clids.add("");
		if (invitees.isEmpty() || clids.isEmpty())
			return error("1", "choose whom to invite and to what");
		for (Object clid : clids)
			for (Object invitee : invitees) {
				Map<String, Object> fields = new LinkedHashMap<String, Object>();
				for (Map<String, Object> r : records)
					if (!str(clid).isEmpty() && ((List<?>) r.get("_nouns")).contains("class") && str(clid).equals(str(r.get("clid"))))
						for (Map.Entry<String, Object> e : r.entrySet())
							if (!e.getKey().startsWith("_") && !"id".equals(e.getKey()))
								fields.put(e.getKey(), e.getValue());
				fields.put("id", String.valueOf(RECORD_IDS + nextId++));
				fields.put("clid", str(clid));
				fields.put("ppid", str(form.get("ppid")));
				fields.put("jurid", str(invitee));
				fields.put("user", publicUser(me)); // the inviting teacher, as the invitation rows show them
				fields.put("_ids", new ArrayList<String>(Arrays.asList("id")));
				fields.put("_nouns", new ArrayList<String>(Arrays.asList("user", "class", "invite")));
				fields.put("_owner", urid);
				records.add(0, fields);
			}
		Map<String, Object> res = error("0", invitees.size() + " invited");
		res.put("name", "Invitations sent");
		res.put("intro", "OK");
		return res;
	}

	/**
	 * A teacher's classes: getUserClassType gives the class types as tabs; getClassDelMsg the
	 * prompt before deleting one; operatePreLesson with operatetype 4 and deleteClass delete the caller's class
	 * (clid): what its students paid is given back (refund), and it is kept apart, marked deleted, for the teacher's deleted classes (getUserClass type 2) and in
	 * no other list; other operatetypes keep the operation as the class's "status".
	 */
	private Map<String, Object> teacherClasses(String method, Map<String, Object> form, Map<String, Object> me) {
		Map<String, Object> res = error("0", "");
		if ("getUserClassType".equals(method)) {
			List<Object> tabs = new ArrayList<Object>();
			String[][] types = { { "1", "Knowledge point" }, { "5", "Paper" }, { "6", "Subject" }, { "8", "Textbook" } };
			for (String[] t : types) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("id", t[0]);
				c.put("name", t[1]);
				tabs.add(c);
			}
			res.put("category", tabs);
			return res;
		}
		if ("getClassDelMsg".equals(method)) {
			res.put("intro", "Delete this class? Students who paid for it get back what they paid.");
			return res;
		}
		String clid = str(form.get("clid"));
		for (Iterator<Map<String, Object>> it = records.iterator(); it.hasNext();) {
			Map<String, Object> r = it.next();
			if ((((List<?>) r.get("_nouns")).contains("class") || ((List<?>) r.get("_nouns")).contains("tutorial")) && clid.equals(str(r.get("clid")))) {
				if (!str(me.get("urid")).equals(firstOf(r, "turid", "_owner"))) // a tutorial's teacher is its turid
					return error("1", "not your class");
				if ("4".equals(str(form.get("operatetype"))) || "deleteClass".equals(method)) {
					refund(r);
					it.remove();
					r.put("deleted", "1");
					deletedClasses.add(0, r);
				} else
					r.put("status", str(form.get("operatetype")));
				return error("0", "done");
			}
		}
		return error("1", "no such class");
	}

	/** The classes that their teachers deleted, newest first. */
	private final List<Map<String, Object>> deletedClasses = new ArrayList<Map<String, Object>>();

	/** Methods of the teacher's centre answered by teaching(). */
	private static final Set<String> TEACHING = new HashSet<String>(Arrays.asList("getGradeTopic", "getDepotList", "getClassInfo",
			"getTeacherClassIncome", "getStudentAppointList", "getResList", "commitResSort", "getPcResList", "addPcRes"));

	/**
	 * The teacher's centre: getGradeTopic the knowledge points of a grade's course (topicsOf);
	 * getDepotList the question bank's entries of a grade and course (nouns depot) and then the
	 * papers of the store of that grade and course, each as "paper"; getClassInfo a class (clid)
	 * with its grade, course, knowledge point, textbook ("material") and chapter from the catalogue
	 * and its length (classtype) and price (order_point); getTeacherClassIncome the orders of the caller's class clid (the
	 * student, the points the order brought, or that a class coupon paid, when, whether live); getStudentAppointList the students who paid for it.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> teaching(String method, Map<String, Object> form, Map<String, Object> me) {
		String grid = str(form.get("grid")), coid = catalogueCourse(grid, str(form.get("coid"))), clid = str(form.get("clid"));
		if (method.contains("Res"))
			return resources(method, form, me);
		if ("getGradeTopic".equals(method)) {
			Map<String, Object> res = error("0", "");
			res.put("list", topicsOf(coid));
			return res;
		}
		if ("getDepotList".equals(method)) {
			// what is chosen, when sent: the city (a paper of the store's is its jprid), the year, papers or questions
			// (mix: a paper of the store is a paper), and for papers their type, for questions their knowledge point
			String[] chosen = { "nprid", "yid", "mid", "2".equals(str(form.get("mid"))) ? "gcmtid" : "tid" };
			List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
			for (String kind : new String[] { "depot", "paper" })
				for (Map<String, Object> r : records) {
					boolean ok = true;
					for (String k : chosen)
						ok &= str(form.get(k)).isEmpty() || str(form.get(k)).equals("mid".equals(k) && "paper".equals(kind) ? "1"
								: str(r.get("nprid".equals(k) && "paper".equals(kind) ? "jprid" : k)));
					if (ok && Arrays.asList(kind).equals(r.get("_nouns")) && (grid.isEmpty() || grid.equals(str(r.get("grid"))))
							&& (coid.isEmpty() || coid.equals(str(r.get("coid")))) && ("depot".equals(kind) || isPublished(r))) {
						Map<String, Object> it = item(r);
						if ("paper".equals(kind))
							it.put("paper", item(r));
						hits.add(it);
					}
				}
			return page(hits, form);
		}
		Map<String, Object> cls = null;
		for (Map<String, Object> r : records)
			if (cls == null && Arrays.asList("class").equals(r.get("_nouns")) && clid.equals(str(r.get("clid"))))
				cls = r;
		if (cls == null)
			return error("1", "no such class");
		if ("getClassInfo".equals(method)) {
			Map<String, Object> res = error("0", "");
			res.putAll(item(cls));
			res.put("grade", named(str(cls.get("grid")), catalogueName(str(cls.get("grid")))));
			res.put("course", named(str(cls.get("coid")), catalogueName(catalogueCourse(str(cls.get("grid")), str(cls.get("coid"))))));
			String mcid = str(cls.get("mcid"));
			Map<String, Object> book = textbookOf(mcid);
			res.put("material", book == null ? named("", "") : named(str(book.get("id")), str(book.get("name"))));
			res.put("chapter", named(mcid, topicName(mcid)));
			res.put("yjstime", str(cls.get("stime")));
			for (Object d : (List<Object>) classTypes("getClassType", users.get(str(cls.get("_owner")))).get("list"))
				if (str(cls.get("durid")).equals(str(((Map<String, Object>) d).get("durid"))))
					res.put("classtype", d); // its length as getClassType lists it, which the class editor reads
			res.put("order_point", str(cls.get("point"))); // its price, which the class editor reads beside the length
			return res;
		}
		if (!str(me.get("urid")).equals(str(cls.get("_owner"))))
			return error("1", "not your class");
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (String urid : orders.containsKey(clid) ? orders.get(clid) : new HashSet<String>())
			if (users.containsKey(urid)) {
				Map<String, Object> it = "getStudentAppointList".equals(method) ? publicUser(users.get(urid)) : new LinkedHashMap<String, Object>();
				if ("getTeacherClassIncome".equals(method)) {
					it.put("user", publicUser(users.get(urid)));
					double got = orderPaid(urid, clid, "point"); // what the order brought the teacher, with its unit; a coupon's nothing
					it.put("point", orderPaid(urid, clid, "ccoupons") > 0 ? "Paid with a class coupon" : num(got) + (got == 1 ? " point" : " points"));
					it.put("time", str(paidAt.get(clid + "/" + urid)));
					it.put("live", "0".equals(str(cls.get("islive"))) ? 1 : 0); // 1 a recording (islive 0), as the income rows read it, else 0 a live class
				}
				hits.add(it);
			}
		return page(hits, form);
	}

	/**
	 * A class's resources (addRes: nouns res, its clid, type 1 photo, 2 handout, 3 courseware, url):
	 * getResList those of the class clid and type "kind", in their order; commitResSort puts those
	 * of crids in that order and takes away the others of that type; getPcResList the courseware
	 * the caller may add to a class, the photos and handouts of all the caller's classes (crpid
	 * their crid); addPcRes adds those of crpids to the class clid as its courseware.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> resources(String method, Map<String, Object> form, Map<String, Object> me) {
		String clid = str(form.get("clid")), type = "getResList".equals(method) ? str(form.get("kind")) : str(form.get("type"));
		List<Object> ids = form.get("crids") instanceof List ? (List<Object>) form.get("crids")
				: form.get("crpids") instanceof List ? (List<Object>) form.get("crpids") : new ArrayList<Object>();
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records)
			if (Arrays.asList("res").equals(r.get("_nouns")) && ("getPcResList".equals(method) ? str(me.get("urid")).equals(str(r.get("_owner"))) && !"3".equals(str(r.get("type")))
					: "addPcRes".equals(method) ? ids.contains(str(r.get("id"))) : clid.equals(str(r.get("clid"))) && type.equals(str(r.get("type")))))
				hits.add(r);
		if ("commitResSort".equals(method)) {
			int at = records.size();
			for (Map<String, Object> r : hits) {
				at = Math.min(at, records.indexOf(r));
				records.remove(r);
			}
			for (Object id : ids)
				for (Map<String, Object> r : hits)
					if (str(id).equals(str(r.get("id"))))
						records.add(at++, r);
			return error("0", "order saved");
		}
		if ("addPcRes".equals(method)) {
			for (Map<String, Object> r : hits) {
				Map<String, Object> fields = new LinkedHashMap<String, Object>();
				fields.put("clid", clid);
				fields.put("type", "3");
				fields.put("url", str(r.get("url")));
				keep(fields, me, "res");
			}
			return error(hits.isEmpty() ? "1" : "0", hits.isEmpty() ? "choose the courseware to add" : hits.size() + " added");
		}
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : hits)
			items.add(resItem(r));
		Map<String, Object> res = page(items, form);
		res.put("hint", "getPcResList".equals(method) ? "The photos and handouts of your classes" : "Move the pictures into the order the class shows them");
		return res;
	}

	/** A resource as its lists read it: its picture as "imgurl", its crid also as "id", named by its kind and class. */
	private Map<String, Object> resItem(Map<String, Object> r) {
		Map<String, Object> it = item(r);
		it.put("imgurl", str(r.get("url")));
		it.put("id", str(r.get("id")));
		String[] kinds = { "Photo", "Handout", "Courseware" };
		for (Map<String, Object> c : classesOf("", ""))
			if (str(c.get("clid")).equals(str(r.get("clid"))) && !it.containsKey("name"))
				it.put("name", kinds[Math.max(0, Math.min(2, parseInt(str(r.get("type")), 1) - 1))] + " of " + str(c.get("intro")));
		return it;
	}

	/** Methods of composing a paper, answered by composing(). */
	private static final Set<String> COMPOSING = new HashSet<String>(Arrays.asList("getPrepaperAdd", "getPaperAdd", "getSubjectsubmit",
			"DeleteTpaperSubject", "getMySetPaperList", "SaveSortSubject", "SaveOrPublishPaper", "deletePublishedPaper"));

	/**
	 * A teacher composing a paper of the paper store (nouns paper, ppid, published "0" until
	 * published; its questions in "info", one group's smlsubjectlist, as papers are answered):
	 * getPrepaperAdd the years (this one and the two before) and kinds of paper (those the
	 * predicted papers are filtered by) to pick from, and the paper ppid's own as "info";
	 * getPaperAdd makes the paper (no ppid) or changes the caller's (a course sent as a subject,
	 * getGradeCourse's 1 to 3, is the grade's course of the catalogue) and answers it with its
	 * questions, the one to show (goserial) and their total score; getSubjectsubmit adds a question
	 * (no psid) or changes one: its type, score, count of options, right options ("right") and the
	 * urls of its pictures; DeleteTpaperSubject takes one away; getMySetPaperList gives the paper's
	 * questions, SaveSortSubject puts them in the order of psids; SaveOrPublishPaper publishes
	 * (type 1) or keeps (2) it; deletePublishedPaper deletes it.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> composing(String method, Map<String, Object> form, Map<String, Object> me) {
		String ppid = str(form.get("ppid"));
		Map<String, Object> paper = null;
		for (Map<String, Object> r : records)
			if (paper == null && !ppid.isEmpty() && Arrays.asList("paper").equals(r.get("_nouns")) && ppid.equals(str(r.get("ppid")))
					&& str(me.get("urid")).equals(str(r.get("_owner"))))
				paper = r;
		Map<String, Object> res = error("0", "");
		if ("getPrepaperAdd".equals(method)) {
			List<Object> years = new ArrayList<Object>(), kinds = new ArrayList<Object>();
			int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
			for (int y = year; y > year - 3; y--)
				years.add(named(String.valueOf(y), String.valueOf(y)));
			for (Object k : (List<Object>) paperFilters("getBetCategory", "").get("typelist")) {
				Map<String, Object> kind = new LinkedHashMap<String, Object>((Map<String, Object>) k);
				kind.put("type", kind.get("id")); // the compose screen takes a kind's id from "type"
				kinds.add(kind);
			}
			res.put("yearlist", years);
			res.put("typelist", kinds);
			if (paper != null) {
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("name", str(paper.get("name")));
				info.put("school", str(paper.get("school")));
				info.put("year", named(str(paper.get("yid")), str(paper.get("yid"))));
				info.put("grade", named(str(paper.get("grid")), catalogueName(str(paper.get("grid")))));
				info.put("course", named(str(paper.get("coid")), catalogueName(str(paper.get("coid")))));
				for (Object k : kinds)
					if (str(paper.get("tid")).equals(str(((Map<String, Object>) k).get("id"))))
						info.put("type", k);
				res.put("info", info);
			}
			return res;
		}
		if (paper == null && !("getPaperAdd".equals(method) && ppid.isEmpty()))
			return error("1", "no such paper of yours");
		List<Object> subjects = new ArrayList<Object>();
		if (paper != null && paper.get("info") instanceof List && !((List<?>) paper.get("info")).isEmpty())
			subjects = (List<Object>) ((Map<String, Object>) ((List<?>) paper.get("info")).get(0)).get("smlsubjectlist");
		if ("getPaperAdd".equals(method)) {
			form.put("coid", catalogueCourse(str(form.get("grid")), str(form.get("coid"))));
			if (paper == null) {
				form.put("published", "0");
				keep(form, me, "paper");
				paper = records.get(0);
				paper.put("ppid", paper.get("id"));
				Map<String, Object> group = named("1", "Questions");
				group.put("smlsubjectlist", subjects);
				paper.put("info", new ArrayList<Object>(Arrays.asList(group)));
			} else {
				for (String k : new String[] { "yid", "jprid", "grid", "coid", "tid", "name", "school" })
					paper.put(k, str(form.get(k)));
			}
		} else if ("getSubjectsubmit".equals(method)) {
			Map<String, Object> subject = null;
			for (Object s : subjects)
				if (!str(form.get("psid")).isEmpty() && str(form.get("psid")).equals(str(((Map<String, Object>) s).get("psid"))))
					subject = (Map<String, Object>) s;
			if (subject == null) {
				subject = new LinkedHashMap<String, Object>();
				subject.put("psid", String.valueOf(RECORD_IDS + nextId++));
				subject.put("serial", subjects.size() + 1);
				subjects.add(subject);
			}
			subject.put("type", parseInt(str(form.get("type")), 0));
			subject.put("score", parseInt(str(form.get("score")), 0));
			subject.put("count", parseInt(str(form.get("count")), 0));
			subject.put("rightstable", form.get("right") instanceof List ? form.get("right") : new ArrayList<Object>());
			String[][] pictures = { { "write_subjects", "write_subjecturls" }, { "photo_subjects", "photo_subjecturls" },
					{ "write_resolves", "write_resolveurls" }, { "photo_resolves", "photo_resolveurls" } };
			for (String[] p : pictures) // each list as the form sent it, empty where it sent none
				subject.put(p[1], form.get(p[0]) instanceof List ? form.get(p[0]) : new ArrayList<Object>());
			res.put("psid", subject.get("psid"));
			return res;
		} else if ("DeleteTpaperSubject".equals(method) || "SaveSortSubject".equals(method)) {
			// the psids in their new order, or all but the deleted one
			List<Object> order = form.get("psids") instanceof List ? (List<Object>) form.get("psids") : new ArrayList<Object>();
			List<Object> kept = new ArrayList<Object>();
			for (Object id : order)
				for (Object s : subjects)
					if (str(id).equals(str(((Map<String, Object>) s).get("psid"))))
						kept.add(s);
			for (Object s : subjects)
				if (!kept.contains(s) && !str(form.get("psid")).equals(str(((Map<String, Object>) s).get("psid"))))
					kept.add(s);
			subjects.clear();
			subjects.addAll(kept);
			for (int i = 0; i < subjects.size(); i++)
				((Map<String, Object>) subjects.get(i)).put("serial", i + 1);
			return error("0", "SaveSortSubject".equals(method) ? "order saved" : "question deleted");
		} else if ("SaveOrPublishPaper".equals(method)) {
			if ("1".equals(str(form.get("type"))))
				paper.put("published", "1");
			return error("0", "1".equals(str(form.get("type"))) ? "published" : "saved");
		} else if ("deletePublishedPaper".equals(method)) {
			records.remove(paper);
			return error("0", "deleted");
		}
		int total = 0;
		for (Object s : subjects)
			total += parseInt(str(((Map<String, Object>) s).get("score")), 0);
		res.put("ppid", paper.get("ppid"));
		res.put("goserial", subjects.size()); // the last question, 1-based as PaperAddInfo reads it
		res.put("totalscore", String.valueOf(total));
		res.put("info", paper.get("info"));
		return res;
	}

	/** A paper of the store that students may find: any but a teacher's paper not yet published (getPaperAdd, "published" 0). */
	private static boolean isPublished(Map<String, Object> paper) {
		return !"0".equals(str(paper.get("published")));
	}

	/**
	 * The knowledge points of a grade's course, as getMaterialChapter lists a textbook's: two units
	 * of two points, ids the course's, the unit's and the point's (70112: course 701, unit 1, point 2).
	 */
	private static List<Object> topicsOf(String coid) {
		List<Object> units = new ArrayList<Object>();
		for (int u = 1; u <= 2; u++) {
			Map<String, Object> unit = named(coid + u, "Unit " + u);
			List<Object> points = new ArrayList<Object>();
			for (int p = 1; p <= 2; p++)
				points.add(named(coid + u + p, catalogueName(coid) + " unit " + u + " point " + p));
			unit.put("list", points);
			units.add(unit);
		}
		return units;
	}

	/**
	 * What a class is made from, by its id (gcmtid, mcid): a paper of the store (ppid), a unit or
	 * knowledge point (topicsOf), a textbook held (getMaterialCategory) or its chapter
	 * (getMaterialChapter: textbook, unit, lesson); else the id itself.
	 */
	private String topicName(String id) {
		for (Map<String, Object> r : records)
			if (!id.isEmpty() && Arrays.asList("paper").equals(r.get("_nouns")) && id.equals(str(r.get("ppid"))))
				return str(r.get("name"));
		Map<String, Object> book = textbookOf(id);
		if (book != null)
			return id.equals(str(book.get("id"))) ? str(book.get("name")) : "Unit " + id.charAt(id.length() - 2) + " lesson " + id.charAt(id.length() - 1);
		if (id.matches("\\d{3}[12]"))
			return str(((Map<?, ?>) topicsOf(id.substring(0, 3)).get(id.charAt(3) - '1')).get("name"));
		if (id.matches("\\d{3}[12][12]"))
			return catalogueName(id.substring(0, 3)) + " unit " + id.charAt(3) + " point " + id.charAt(4);
		return id;
	}

	/** The textbook held (putMaterial: name, grid, coid) that an id names: itself or a chapter of it (its id, unit and lesson); null if none. */
	private Map<String, Object> textbookOf(String id) {
		for (Map<String, Object> r : records)
			if (Arrays.asList("material").equals(r.get("_nouns")) && !id.isEmpty() && id.startsWith(str(r.get("id"))) && id.length() <= str(r.get("id")).length() + 2)
				return r;
		return null;
	}

	/** The catalogue's course of a grade that a subject (getGradeCourse's 1 to 3, as the screens send it) names, else the course as sent. */
	private static String catalogueCourse(String grid, String coid) {
		return coid.matches("\\d{1,2}") && grid.matches("\\d+") ? String.valueOf(Integer.parseInt(grid) * 100 + Integer.parseInt(coid)) : coid;
	}

	/**
	 * A class's test. setTest from the class's teacher keeps the test (nouns test; "paper" its
	 * questions, each {serial, question, option [{key, value, right "1"}]}), replacing the one
	 * before; from anyone else it is that user's hand-in (nouns test, answer; "paper" the answers
	 * [{serial, answer ["n"]}], n counting the options from 1), replacing theirs before, and is
	 * scored against the options marked right. getTest gives the test as a paper with its answer
	 * card: a card per question (serial, number of options, jurid's handed-in answer); the paper's
	 * "url" is its PDF (testPdf), written on first asking and kept among the files.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> classTest(String method, Map<String, Object> form, Map<String, Object> me) {
		String clid = str(form.get("clid")), urid = str(me.get("urid"));
		Map<String, Object> lesson = null, test = null;
		for (Map<String, Object> r : records) {
			List<?> nouns = (List<?>) r.get("_nouns");
			if (!clid.equals(str(r.get("clid"))))
				continue;
			if (lesson == null && nouns.contains("class") && !nouns.contains("invite"))
				lesson = r;
			if (test == null && nouns.equals(Arrays.asList("test")))
				test = r;
		}
		if (lesson == null)
			return error("1", "no such class");
		boolean teacher = urid.equals(str(lesson.get("_owner")));
		List<Object> questions = test != null && test.get("paper") instanceof List ? (List<Object>) test.get("paper") : new ArrayList<Object>();
		if ("setTest".equals(method) && teacher) {
			if (!(form.get("paper") instanceof List) || ((List<?>) form.get("paper")).isEmpty())
				return error("1", "a test needs its questions");
			if (test != null)
				records.remove(test);
			keep(form, me, "test");
			return error("0", "Test set");
		}
		Map<String, Object> mine = null;
		String student = "setTest".equals(method) || str(form.get("jurid")).isEmpty() ? urid : str(form.get("jurid"));
		for (Map<String, Object> r : records)
			if (Arrays.asList("test", "answer").equals(r.get("_nouns")) && clid.equals(str(r.get("clid"))) && student.equals(str(r.get("_owner"))))
				mine = r;
		if ("setTest".equals(method)) {
			if (test == null)
				return error("1", "this class has no test");
			if (!(form.get("paper") instanceof List) || ((List<?>) form.get("paper")).isEmpty())
				return error("1", "answer the test first");
			if (mine != null)
				records.remove(mine);
			int right = 0;
			for (Object a : (List<Object>) form.get("paper"))
				for (Object q : questions)
					if (str(((Map<String, Object>) q).get("serial")).equals(str(((Map<String, Object>) a).get("serial")))) {
						List<Object> options = (List<Object>) ((Map<String, Object>) q).get("option");
						int n = parseInt(str(((List<Object>) ((Map<String, Object>) a).get("answer")).get(0)), 0);
						if (options != null && n >= 1 && n <= options.size() && "1".equals(str(((Map<String, Object>) options.get(n - 1)).get("right"))))
							right++;
					}
			keep(form, me, "test", "answer");
			Map<String, Object> res = error("0", "Test handed in");
			res.put("title", "Test handed in");
			res.put("intro", right + " of " + questions.size() + " right");
			return res;
		}
		if (test == null)
			return error("1", "this class has no test");
		List<Object> cards = new ArrayList<Object>();
		for (Object q : questions) {
			Map<String, Object> card = new LinkedHashMap<String, Object>();
			card.put("serial", str(((Map<String, Object>) q).get("serial")));
			List<?> options = (List<?>) ((Map<String, Object>) q).get("option");
			card.put("number", options == null ? 0 : options.size());
			if (mine != null && mine.get("paper") instanceof List)
				for (Object a : (List<Object>) mine.get("paper"))
					if (str(card.get("serial")).equals(str(((Map<String, Object>) a).get("serial"))))
						card.put("answer", ((Map<String, Object>) a).get("answer"));
			cards.add(card);
		}
		Map<String, Object> paper = new LinkedHashMap<String, Object>();
		paper.put("ppid", str(test.get("id")));
		paper.put("name", !str(lesson.get("intro")).isEmpty() ? str(lesson.get("intro")) + " test" : "Class test");
		if (test.get("_pdf") == null) {
			files.add(testPdf(questions));
			test.put("_pdf", getUrl() + "files/" + files.size());
		}
		paper.put("url", test.get("_pdf"));
		Map<String, Object> sheet = new LinkedHashMap<String, Object>();
		sheet.put("count", cards.size());
		sheet.put("list", cards);
		Map<String, Object> res = error("0", "");
		res.put("paper", paper);
		res.put("sheet", sheet);
		return res;
	}

	/**
	 * A test's paper as the plainest PDF: one page, a line of Helvetica for each question ("serial.
	 * question") and for each of its options ("key. value"); text is written as it is, in UTF-8.
	 */
	@SuppressWarnings("unchecked")
	private static byte[] testPdf(List<Object> questions) {
		java.nio.charset.Charset utf8 = java.nio.charset.StandardCharsets.UTF_8;
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 40 800 Td\n");
		for (Object o : questions) {
			Map<String, Object> q = (Map<String, Object>) o;
			List<String> lines = new ArrayList<String>(Arrays.asList(str(q.get("serial")) + ". " + str(q.get("question"))));
			for (Object a : q.get("option") instanceof List ? (List<Object>) q.get("option") : new ArrayList<Object>())
				lines.add("    " + str(((Map<String, Object>) a).get("key")) + ". " + str(((Map<String, Object>) a).get("value")));
			for (String line : lines)
				text.append('(').append(line.replaceAll("[()\\\\]", "\\\\$0")).append(") Tj T*\n");
		}
		text.append("ET");
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + text.toString().getBytes(utf8).length + " >>\nstream\n" + text + "\nendstream" };
		StringBuilder out = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", out.toString().getBytes(utf8).length));
			out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int at = out.toString().getBytes(utf8).length;
		out.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n");
		return out.toString().getBytes(utf8);
	}

	/** Keeps the form's fields (less who asks) as a new record of these nouns, by the caller. */
	private void keep(Map<String, Object> form, Map<String, Object> me, String... nouns) {
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : form.entrySet())
			if (!IDENTITY.contains(e.getKey()))
				fields.put(e.getKey(), e.getValue());
		fields.put("id", String.valueOf(RECORD_IDS + nextId++));
		fields.put("_ids", new ArrayList<String>(Arrays.asList("id")));
		fields.put("_nouns", new ArrayList<String>(Arrays.asList(nouns)));
		fields.put("_owner", str(me.get("urid")));
		records.add(0, fields);
	}

	/**
	 * getAssis: a class's homework (type 1) or intro (2) as its teacher set it (setAssis), "url",
	 * and what jurid (else the caller) handed in on it (modifyHomework), "myurl"; the newest of each.
	 */
	private Map<String, Object> assis(Map<String, Object> form, Map<String, Object> me) {
		String clid = str(form.get("clid")), type = str(form.get("type"));
		String jurid = str(form.get("jurid")).isEmpty() ? str(me.get("urid")) : str(form.get("jurid"));
		Map<String, Object> res = error("0", "");
		res.put("url", "");
		res.put("myurl", "");
		for (Map<String, Object> r : records) {
			if (!clid.equals(str(r.get("clid"))) || !type.equals(str(r.get("type"))))
				continue;
			List<?> nouns = (List<?>) r.get("_nouns");
			if (nouns.equals(Arrays.asList("assi")) && str(res.get("url")).isEmpty())
				res.put("url", str(r.get("img")));
			else if (nouns.equals(Arrays.asList("homework")) && jurid.equals(str(r.get("_owner"))) && str(res.get("myurl")).isEmpty())
				res.put("myurl", str(r.get("img")));
		}
		return res;
	}

	/**
	 * A class's teaching aids (getAssisList): whether a quiz (setTest), homework and an intro
	 * (setAssis type 1 and 2) were set for it, and the resources added to it (addRes: type 1
	 * photos, 2 handouts, 3 courseware).
	 */
	private Map<String, Object> teachingAids(String clid) {
		Map<String, Object> res = error("0", "");
		res.put("test", 0);
		res.put("homework", 0);
		res.put("recommend", 0);
		String[] lists = { "reslist", "handoutlist", "pclist" };
		for (String l : lists)
			res.put(l, new ArrayList<Object>());
		for (Map<String, Object> r : records) {
			if (clid.isEmpty() || !clid.equals(str(r.get("clid"))))
				continue;
			List<?> nouns = (List<?>) r.get("_nouns");
			int type = parseInt(str(r.get("type")), 0);
			if (nouns.equals(Arrays.asList("test")))
				res.put("test", 1);
			else if (nouns.equals(Arrays.asList("assi")) && (type == 1 || type == 2))
				res.put(type == 1 ? "homework" : "recommend", 1);
			else if (nouns.equals(Arrays.asList("res")) && type >= 1 && type <= 3)
				((List<Object>) res.get(lists[type - 1])).add(resItem(r));
		}
		res.put("pchint", "Courseware added from the teaching platform");
		return res;
	}

	/**
	 * Opening a class: getClassAddview lists the class types (each with the ctids it covers, as
	 * strings) and the screen's texts; getClassType the lengths a class may take, each with the
	 * most points the teacher may charge (the teacher's professional points, "lpoint", a tenth of
	 * them per 45 minutes).
	 */
	private Map<String, Object> classTypes(String method, Map<String, Object> me) {
		Map<String, Object> res = error("0", "");
		List<Object> list = new ArrayList<Object>();
		if ("getClassAddview".equals(method)) {
			String[][] types = { { "Knowledge point class", "1" }, { "Paper class", "5", "6" }, { "Textbook class", "8" } };
			String[] intros = { "One <b>knowledge point</b>, taught live or recorded", "A <b>paper</b>'s questions worked through",
					"A <b>textbook</b> chapter step by step" };
			for (String[] t : types) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("name", t[0]);
				c.put("ctids", new ArrayList<Object>(Arrays.asList(t).subList(1, t.length)));
				// the row's intro (html) and the sample page its name opens
				c.put("intro", intros[list.size()]);
				c.put("sample", "<h3>" + t[0] + "</h3><p>" + intros[list.size()] + "</p>");
				list.add(c);
			}
			res.put("hint", "Choose the type of class to open");
			res.put("livemsg", "Teach live at the set time");
			res.put("videomsg", "Record the class now");
			res.put("intro", "Classes earn professional points");
			res.put("charge_confirm", "Students pay to join this class");
			res.put("free_confirm", "This class is free");
			res.put("deposit", "A deposit is kept until the class is taught");
			res.put("pointmsg", "Points charged per student");
		} else {
			int cap = (int) balance(me.get("urid"), "lpoint") / 10;
			for (int i = 1; i <= 2; i++) {
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("durid", String.valueOf(i));
				d.put("dur", 45 * i + " minutes");
				d.put("point", String.valueOf(cap * i));
				d.put("default_point", "0");
				list.add(d);
			}
		}
		res.put("list", list);
		return res;
	}

	/**
	 * Paper series subscriptions: setSubscribeState turns the caller's subscription to a series
	 * (ptid) on or off; getSubscribeList lists the caller's, each with the series' fields.
	 */
	private Map<String, Object> subscription(String method, Map<String, Object> form, Map<String, Object> me) {
		List<String> nouns = new ArrayList<String>(Arrays.asList("subscription"));
		if ("getSubscribeList".equals(method)) {
			Map<String, Object> page = new LinkedHashMap<String, Object>();
			page.put("page", form.get("page"));
			return read(nouns, true, page, me);
		}
		String ptid = str(form.get("ptid"));
		for (Map<String, Object> r : records)
			if (nouns.equals(r.get("_nouns")) && ptid.equals(str(r.get("ptid"))) && str(me.get("urid")).equals(str(r.get("_owner")))) {
				records.remove(r);
				return error("0", "unsubscribed");
			}
		Map<String, Object> fields = new LinkedHashMap<String, Object>(form);
		for (Map<String, Object> r : records)
			if (((List<?>) r.get("_nouns")).contains("paper") && ptid.equals(str(r.get("ptid"))))
				for (Map.Entry<String, Object> e : r.entrySet())
					if (!e.getKey().startsWith("_") && !fields.containsKey(e.getKey()) && !"id".equals(e.getKey()))
						fields.put(e.getKey(), e.getValue());
		fields.put("subscribe", "1");
		Map<String, Object> res = store("putSubscription", fields, me);
		res.put("msg", "subscribed");
		return res;
	}

	/**
	 * A paper's cover: the paper (the record that holds its ppid) with the caller's like and
	 * favourite, its like count, the caller's unfinished answer sheet and every button on.
	 */
	private Map<String, Object> examCover(String ppid, Map<String, Object> me) {
		Map<String, Object> paper = null;
		for (Map<String, Object> r : records)
			if (paper == null && ((List<?>) r.get("_nouns")).contains("paper") && ppid.equals(str(r.get("ppid"))))
				paper = new LinkedHashMap<String, Object>(item(r));
		for (Map<String, Object> r : records)
			if (paper == null && r.get("paper") instanceof Map && ppid.equals(str(((Map<?, ?>) r.get("paper")).get("ppid"))))
				paper = new LinkedHashMap<String, Object>((Map<String, Object>) r.get("paper"));
		if (paper == null)
			return error("1", "no such paper");
		paper.put("ppid", ppid);
		paper.put("hasacclaim", mark("acclaim", "ppid", ppid, me) != null ? "1" : "0");
		paper.put("acclaim", String.valueOf(count("acclaim", "ppid", ppid)));
		paper.put("isfav", mark("collect", "coid", ppid, me) != null ? "1" : "0");
		Map<String, Object> res = error("0", "");
		res.put("paper", paper);
		res.put("intro", str(paper.get("intro")));
		res.put("grid", str(paper.get("grid")));
		res.put("coid", str(paper.get("coid")));
		String upid = "0";
		for (Map<String, Object> r : records)
			if (upid.equals("0") && Arrays.asList("upaper").equals(r.get("_nouns")) && ppid.equals(str(r.get("ppid")))
					&& str(me.get("urid")).equals(str(r.get("_owner"))))
				upid = str(r.get("upid"));
		res.put("hasupid", upid);
		List<Object> buttons = new ArrayList<Object>();
		for (int i = 0; i < 8; i++) {
			Map<String, Object> b = named(String.valueOf(i + 1), "");
			b.put("sel", 1);
			buttons.add(b);
		}
		res.put("btnstatus", buttons);
		res.put("detaillist", new ArrayList<Object>());
		return res;
	}

	/**
	 * The questions of a paper (ppid: the "info" groups that the paper's record holds) or one
	 * question (psid: the "smlsubject" of the record that holds it), each with the caller's saved
	 * choice ("mystable") or pictures ("mywrite", "myphoto"), and the time the caller has spent ("lastsecond").
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> answerSheet(Map<String, Object> form, Map<String, Object> me) {
		String ppid = str(form.get("ppid")), psid = str(form.get("psid"));
		Object paper = null;
		List<Object> groups = new ArrayList<Object>();
		for (Map<String, Object> r : records) {
			if (paper != null)
				break;
			if (!ppid.isEmpty() && ((List<?>) r.get("_nouns")).contains("paper") && ppid.equals(str(r.get("ppid")))) {
				paper = item(r);
				if (r.get("info") instanceof List)
					groups = (List<Object>) r.get("info");
			} else if (!psid.isEmpty() && r.get("smlsubject") instanceof Map && psid.equals(str(((Map<?, ?>) r.get("smlsubject")).get("psid")))) {
				paper = r.get("paper");
				Map<String, Object> group = new LinkedHashMap<String, Object>();
				group.put("smlsubjectlist", Arrays.asList(r.get("smlsubject")));
				groups.add(group);
			}
		}
		if (paper == null)
			return error("1", "no such paper or question");
		List<Object> out = new ArrayList<Object>();
		long seconds = 0;
		int done = 0;
		for (Object g : groups) {
			Map<String, Object> group = new LinkedHashMap<String, Object>((Map<String, Object>) g);
			List<Object> subjects = new ArrayList<Object>();
			for (Object o : (List<Object>) group.get("smlsubjectlist")) {
				Map<String, Object> subject = new LinkedHashMap<String, Object>((Map<String, Object>) o);
				if (str(subject.get("score")).isEmpty())
					subject.put("score", "0"); // a question given no score counts none
				Map<String, Object> mine = mark("subjectanswer", "psid", str(subject.get("psid")), me);
				if (mine != null) {
					subject.put("mystable", mine.get("mystable") != null ? mine.get("mystable") : new ArrayList<Object>());
					// a written or photographed answer: its pictures' urls (no written pages: an empty list)
					subject.put("mywrite", mine.get("writingimgs") != null ? mine.get("writingimgs") : new ArrayList<Object>());
					if (mine.get("photoimgs") != null)
						subject.put("myphoto", mine.get("photoimgs"));
					seconds = Math.max(seconds, parseInt(str(mine.get("second")), 0));
					done++;
				}
				subjects.add(subject);
			}
			group.put("smlsubjectlist", subjects);
			out.add(group);
		}
		Map<String, Object> res = error("0", "");
		res.put("paper", paper);
		res.put("info", out);
		res.put("lastsecond", seconds);
		res.put("lastcount", done);
		return res;
	}

	/**
	 * The scholarship winners (records of "scholarship", not its categories) with the list's title
	 * (the category of the request's type), date and the courses to pick from (those of the grade
	 * of the request's course coid, else of the first winner's).
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> scholarships(Map<String, Object> form, Map<String, Object> me) {
		Map<String, Object> res = read(new ArrayList<String>(Arrays.asList("scholarship")), false, form, me);
		for (Iterator<Object> it = ((List<Object>) res.get("list")).iterator(); it.hasNext();)
			if (((Map<String, Object>) it.next()).containsKey("category"))
				it.remove();
		// the title: the category of the kind asked for; the courses: those of the grade of the course asked for, else of the first winner's
		String title = "", coid = str(form.get("coid"));
		for (Map<String, Object> c : records)
			if (Arrays.asList("scholarship", "category").equals(c.get("_nouns")) && str(form.get("type")).equals(str(c.get("type"))))
				title = str(c.get("name"));
		for (Object w : (List<Object>) res.get("list"))
			if (coid.isEmpty())
				coid = str(((Map<String, Object>) w).get("coid"));
		res.put("title", title);
		res.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		res.put("course", new ArrayList<Object>());
		for (Object g : (List<Object>) ((Map<String, Object>) ((List<Object>) gradeCategory().get("category")).get(0)).get("list"))
			if (coid.length() > 2 && coid.substring(0, coid.length() - 2).equals(((Map<String, Object>) g).get("id")))
				res.put("course", ((Map<String, Object>) g).get("list"));
		return res;
	}

	/** Whether the user has answered every question of the paper (ppid) or the question (psid) that the fields name. */
	@SuppressWarnings("unchecked")
	private boolean answeredAll(Map<String, Object> fields, Map<String, Object> u) {
		Map<String, Object> sheet = answerSheet(fields, u);
		int questions = 0;
		if (sheet.get("info") instanceof List)
			for (Object g : (List<Object>) sheet.get("info"))
				questions += ((List<?>) ((Map<String, Object>) g).get("smlsubjectlist")).size();
		return questions > 0 && questions == parseInt(str(sheet.get("lastcount")), 0);
	}

	/** The caller's answer to a question (psid) of an answer sheet (upid), replacing an earlier one. */
	private Map<String, Object> commitAnswer(Map<String, Object> form, Map<String, Object> me) {
		Map<String, Object> old = mark("subjectanswer", "psid", str(form.get("psid")), me);
		if (old != null)
			records.remove(old);
		Map<String, Object> res = store("putSubjectanswer", form, me);
		res.put("msg", "answer saved");
		return res;
	}

	/** The caller's mark of this kind (a like, a favourite) on the thing that key names, or null. */
	private Map<String, Object> mark(String noun, String key, String id, Map<String, Object> me) {
		for (Map<String, Object> r : records)
			if (Arrays.asList(noun).equals(r.get("_nouns")) && id.equals(str(r.get(key))) && str(me.get("urid")).equals(str(r.get("_owner"))))
				return r;
		return null;
	}

	private int count(String noun, String key, String id) {
		int n = 0;
		for (Map<String, Object> r : records)
			if (Arrays.asList(noun).equals(r.get("_nouns")) && id.equals(str(r.get(key))))
				n++;
		return n;
	}

	/**
	 * Likes of a paper (setPaperAcclaimState: the answer's "acclaim" is the new count) and
	 * favourites (saveFavorite of a column and an id, "coid"): a second call takes the mark away.
	 */
	private Map<String, Object> toggle(String method, Map<String, Object> form, Map<String, Object> me) {
		boolean like = "setPaperAcclaimState".equals(method);
		String noun = like ? "acclaim" : "collect", key = like ? "ppid" : "coid", id = str(form.get(key));
		Map<String, Object> old = mark(noun, key, id, me);
		Map<String, Object> res;
		if (old != null) {
			records.remove(old);
			res = error("0", like ? "like taken back" : "favourite removed");
		} else {
			// a favourite keeps the paper's name and intro, which the answer shows (as setSubscribeState's does)
			for (Map<String, Object> r : like ? new ArrayList<Map<String, Object>>() : records)
				if (Arrays.asList("paper").equals(r.get("_nouns")) && id.equals(str(r.get("ppid"))))
					for (String k : new String[] { "name", "intro" })
						form.put(k, str(r.get(k)));
			// a question's (column 5) those of its paper, or a question held its words
			Map<String, Object> owner = !like && "5".equals(str(form.get("column"))) ? questionOwner(id) : null;
			if (owner != null) {
				form.put("name", firstOf(owner, "name", "content"));
				form.put("intro", firstOf(owner, "intro", "content"));
			}
			res = store(like ? "putAcclaim" : "putCollect", form, me);
			res.put("msg", like ? "liked" : "favourite saved");
		}
		if (like)
			res.put("acclaim", String.valueOf(count(noun, key, id)));
		return res;
	}

	/** The paper that a question (psid) is of (a record's smlsubject or in a paper's groups), else the question held whose id it is (as a photo search names it), or null. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> questionOwner(String psid) {
		for (Map<String, Object> r : records) {
			if (r.get("smlsubject") instanceof Map && r.get("paper") instanceof Map && psid.equals(str(((Map<?, ?>) r.get("smlsubject")).get("psid"))))
				return (Map<String, Object>) r.get("paper");
			if (r.get("info") instanceof List && ((List<?>) r.get("_nouns")).contains("paper"))
				for (Object g : (List<Object>) r.get("info"))
					for (Object sub : (List<Object>) ((Map<String, Object>) g).get("smlsubjectlist"))
						if (psid.equals(str(((Map<?, ?>) sub).get("psid"))))
							return r;
		}
		return questionRecord("question", psid);
	}

	/** The question bank's filters: years (this year and those of the papers and questions held, newest first), papers or single questions (mix 1 or 2), question types. */
	private Map<String, Object> depotCategory() {
		Map<String, Object> res = error("0", "");
		java.util.TreeSet<String> years = new java.util.TreeSet<String>(Collections.reverseOrder());
		years.add(new SimpleDateFormat("yyyy").format(new Date()));
		for (Map<String, Object> r : records)
			if ((((List<?>) r.get("_nouns")).contains("paper") || ((List<?>) r.get("_nouns")).contains("depot")) && !str(r.get("yid")).isEmpty())
				years.add(str(r.get("yid")));
		List<Object> yearlist = new ArrayList<Object>();
		for (String y : years)
			yearlist.add(named(y, y));
		res.put("yearlist", yearlist);
		res.put("mixlist", Arrays.asList((Object) named("1", "Papers"), named("2", "Questions"))); // papers first: the bank opens on them (paper rows)
		res.put("typelist", Arrays.asList((Object) named("1", "Choice"), named("2", "Short answer")));
		return res;
	}

	/**
	 * Filters of the predicted papers (getBetCategory: years, the courses of grade grid, else of
	 * the first grade, and kinds of paper) and of the contest papers (getOlmCategory: catelist).
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> paperFilters(String method, String grid) {
		Map<String, Object> res = error("0", "");
		if ("getOlmCategory".equals(method)) {
			res.put("catelist", Arrays.asList((Object) named("1", "Number theory"), named("2", "Geometry"), named("3", "Combinatorics")));
			return res;
		}
		List<Object> grades = (List<Object>) ((Map<String, Object>) ((List<Object>) gradeCategory().get("category")).get(0)).get("list");
		Object courses = ((Map<String, Object>) grades.get(0)).get("list");
		for (Object g : grades)
			if (grid.equals(((Map<String, Object>) g).get("id")))
				courses = ((Map<String, Object>) g).get("list");
		res.put("yearlist", depotCategory().get("yearlist"));
		res.put("courselist", courses);
		res.put("typelist", Arrays.asList((Object) named("1", "Midterm"), named("2", "Final"), named("3", "Entrance")));
		return res;
	}

	/** A page of the papers (putPaper) whose fields of these keys are the request's. */
	private Map<String, Object> papersOf(Map<String, Object> form, String... keys) {
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records) {
			boolean ok = Arrays.asList("paper").equals(r.get("_nouns")) && !str(r.get("ppid")).isEmpty();
			for (String k : keys)
				ok &= str(form.get(k)).equals(str(r.get(k)));
			ok &= isPublished(r); // a paper a teacher composes, once published
			if (ok)
				hits.add(item(r));
		}
		return page(hits, form);
	}

	/** searchDepotList: the question bank's questions (nouns depot) whose topic or paper name holds the keyword. */
	private Map<String, Object> searchDepot(Map<String, Object> form) {
		String key = str(form.get("keyword"));
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records) {
			Object s = r.get("smlsubject"), p = r.get("paper");
			if (Arrays.asList("depot").equals(r.get("_nouns")) && (s instanceof Map && str(((Map<?, ?>) s).get("topic")).contains(key)
					|| p instanceof Map && str(((Map<?, ?>) p).get("name")).contains(key)))
				hits.add(item(r));
		}
		return page(hits, form);
	}

	/**
	 * The exam tab's school strip (getExamPaperList's "school"): the catalogue's sections, each with
	 * the schools held (nouns school) of that section (seid).
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> withSchools(Map<String, Object> res) {
		List<Object> sections = new ArrayList<Object>();
		for (Object st : (List<Object>) gradeCategory().get("category")) {
			Map<String, Object> section = named(str(((Map<String, Object>) st).get("id")), str(((Map<String, Object>) st).get("name")));
			List<Object> schools = new ArrayList<Object>();
			for (Map<String, Object> r : records)
				if (Arrays.asList("school").equals(r.get("_nouns")) && section.get("id").equals(str(r.get("seid"))))
					schools.add(item(r));
			section.put("list", schools);
			sections.add(section);
		}
		Map<String, Object> school = named("", "School papers");
		school.put("sectionlist", sections);
		res.put("school", school);
		return res;
	}

	/** urid -> the schools (ssid) that the user marked as targets. */
	private final Map<String, Set<String>> targets = new LinkedHashMap<String, Set<String>>();

	/**
	 * My target schools: setInterestedSchool marks the school ssid for the caller or takes the mark
	 * away; commitSchoolSsids takes it away from those of ssids (a JSON list); getSchoolList lists
	 * the schools held of the section seid, each with the caller's mark ("isfav").
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> targetSchools(String method, Map<String, Object> form, Map<String, Object> me) {
		if (!targets.containsKey(str(me.get("urid"))))
			targets.put(str(me.get("urid")), new HashSet<String>());
		Set<String> mine = targets.get(str(me.get("urid")));
		if ("setInterestedSchool".equals(method)) {
			String ssid = str(form.get("ssid"));
			if (!mine.remove(ssid))
				mine.add(ssid);
			return error("0", mine.contains(ssid) ? "school marked" : "mark taken away");
		}
		if ("commitSchoolSsids".equals(method)) {
			for (Object ssid : form.get("ssids") instanceof List ? (List<Object>) form.get("ssids") : new ArrayList<Object>())
				mine.remove(str(ssid));
			return error("0", "");
		}
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records)
			if (Arrays.asList("school").equals(r.get("_nouns")) && (str(form.get("seid")).isEmpty() || str(form.get("seid")).equals(str(r.get("seid"))))) {
				Map<String, Object> it = item(r);
				it.put("isfav", mine.contains(str(r.get("ssid"))) ? 1 : 0);
				hits.add(it);
			}
		return page(hits, form);
	}

	/**
	 * getSchoolPaperList: the papers of the school ssid (putPaper with its ssid), of grade grid and
	 * course coid when given, with the school's intro and the catalogue's grades to choose from.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> schoolPapers(Map<String, Object> form) {
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		String intro = "";
		for (Map<String, Object> r : records) {
			if (Arrays.asList("school").equals(r.get("_nouns")) && str(form.get("ssid")).equals(str(r.get("ssid"))))
				intro = str(r.get("intro"));
			boolean ok = Arrays.asList("paper").equals(r.get("_nouns")) && str(form.get("ssid")).equals(str(r.get("ssid")));
			for (String k : new String[] { "grid", "coid" })
				ok &= str(form.get(k)).isEmpty() || str(form.get(k)).equals(str(r.get(k)));
			if (ok)
				hits.add(item(r));
		}
		Map<String, Object> res = page(hits, form);
		res.put("intro", intro);
		res.put("gradelist", ((Map<String, Object>) ((List<Object>) gradeCategory().get("category")).get(0)).get("list"));
		return res;
	}

	/**
	 * Starting a paper (ppid) or a single question (psid) makes the caller's answer sheet, its upid.
	 * A paper's price in points ("point") is paid when the caller first starts it; short of points,
	 * the answer is errcode 202 with the points missing. Type 1 starts it again: without the
	 * caller's earlier answers to its questions (else they go on).
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> startPaper(Map<String, Object> form, Map<String, Object> me) {
		String ppid = str(form.get("ppid"));
		for (Map<String, Object> r : records)
			if (!ppid.isEmpty() && Arrays.asList("paper").equals(r.get("_nouns")) && ppid.equals(str(r.get("ppid")))
					&& parseInt(str(r.get("point")), 0) > 0 && mark("upaper", "ppid", ppid, me) == null) {
				double price = parseInt(str(r.get("point")), 0), missing = price - balance(me.get("urid"), "point");
				if (missing > 0) {
					Map<String, Object> res = error("202", "This paper costs " + num(price) + " points");
					res.put("point", num(missing));
					return res;
				}
				spend(me.get("urid"), "point", price, "Paper " + str(r.get("name")));
				break;
			}
		Object groups = "1".equals(str(form.get("type"))) ? answerSheet(form, me).get("info") : null;
		for (Object g : groups instanceof List ? (List<Object>) groups : new ArrayList<Object>())
			for (Object s : (List<Object>) ((Map<String, Object>) g).get("smlsubjectlist"))
				records.remove(mark("subjectanswer", "psid", str(((Map<String, Object>) s).get("psid")), me));
		Map<String, Object> res = store("putUpaper", form, me);
		res.put("upid", res.get("id"));
		return res;
	}

	/** The server's catalogue: a section of grades, each with its courses (ids: grade g, course g*100+c). */
	/** The catalogue's subjects (ids 1, 2, 3 in each grade's courses, as the booking form offers them). */
	private static final String[] SUBJECTS = { "Math", "English", "Physics" };

	private static Map<String, Object> gradeCategory() {
		String[] grades = { "Grade 7", "Grade 8", "Grade 9" };
		List<Object> list = new ArrayList<Object>();
		for (int g = 0; g < grades.length; g++) {
			Map<String, Object> grade = new LinkedHashMap<String, Object>();
			grade.put("id", String.valueOf(g + 7));
			grade.put("name", grades[g]);
			List<Object> sub = new ArrayList<Object>();
			for (int c = 0; c < SUBJECTS.length; c++) {
				Map<String, Object> course = new LinkedHashMap<String, Object>();
				course.put("id", String.valueOf((g + 7) * 100 + c + 1));
				course.put("name", SUBJECTS[c]);
				sub.add(course);
			}
			grade.put("list", sub);
			list.add(grade);
		}
		// the grades sit in a school section, as the callers read it (type 0: sections and grades;
		// 1 and 2: the grades of every section, each with its courses)
		Map<String, Object> section = new LinkedHashMap<String, Object>();
		section.put("id", "2");
		section.put("name", "Junior");
		section.put("list", list);
		Map<String, Object> res = error("0", "");
		res.put("category", Arrays.asList((Object) section));
		return res;
	}

	// ---------------------------------------------------------------- consulting experts

	/** Methods that the consult part answers (with putQuestionAndAnswer of type 1551, a consult question). */
	private static final Set<String> CONSULT = new HashSet<String>(Arrays.asList("getConsultCategory", "getConsultIndex",
			"getConsultQuestionDetail", "putAnswerAndComment", "getConsultThankSubmit", "getConsultAnswerDetail",
			"getConsultMyQuestion", "getConsultAnswerList", "deletConsultQuestion", "deleteConsultAnswer", "getReceivedConsultCommentList",
			"getSentConsultCommentList", "deleteConsultComment", "getAllUserConsultChat"));
	/** The consult categories (ccid, name). */
	private static final String[][] CONSULT_KINDS = { { "1", "Study methods" }, { "2", "Exams" }, { "3", "Growing up" } };
	/** Consult questions (cqid), answers (caid, under "cqid") and comments (cmid, under "caid"), oldest first. */
	private final List<Map<String, Object>> consults = new ArrayList<Map<String, Object>>();
	/** caid -> the users who thanked the answer. */
	private final Map<String, Set<String>> thanks = new LinkedHashMap<String, Set<String>>();

	/**
	 * The consult part: questions asked (putQuestionAndAnswer type 1551, in a category ccid, maybe
	 * anonymous), answered and commented (putAnswerAndComment type 1703 on a cqid, 1704 on a caid),
	 * thanked (getConsultThankSubmit, again to take it back); the index of a category, a question
	 * with its answers, an answer with its comments, the caller's questions and answers.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> consult(String method, Map<String, Object> form, Map<String, Object> me) {
		String urid = str(me.get("urid"));
		if ("getConsultCategory".equals(method))
			return namedList(CONSULT_KINDS, "category");
		if ("putQuestionAndAnswer".equals(method) || "putAnswerAndComment".equals(method)) {
			if (str(form.get("content")).trim().isEmpty() && !(form.get("imgurls") instanceof List) && str(form.get("mediaurl")).isEmpty()
					&& str(form.get("audiourl")).isEmpty())
				return error("1", "say something first");
			Map<String, Object> rec = new LinkedHashMap<String, Object>();
			String id = String.valueOf(RECORD_IDS + nextId++);
			String on = str(form.get("id"));
			if ("putQuestionAndAnswer".equals(method)) {
				rec.put("cqid", id);
				rec.put("ccid", str(form.get("ccid")));
			} else if ("1703".equals(str(form.get("type")))) {
				if (consultRecord("cqid", on) == null)
					return error("1", "no such question");
				rec.put("caid", id);
				rec.put("cqid", on);
			} else {
				if (consultRecord("caid", on) == null)
					return error("1", "no such answer");
				rec.put("cmid", id);
				rec.put("caid", on);
			}
			rec.put("content", str(form.get("content")));
			// its pictures and voice as uploaded (a question's voice comes as mediaurl, the parsers read audiourl)
			if (form.get("imgurls") instanceof List)
				rec.put("imgurls", form.get("imgurls"));
			String audio = !str(form.get("audiourl")).isEmpty() ? str(form.get("audiourl")) : str(form.get("mediaurl"));
			if (!audio.isEmpty()) {
				rec.put("audiourl", audio);
				rec.put("audiosec", !str(form.get("audiosec")).isEmpty() ? str(form.get("audiosec")) : str(form.get("mediasec")));
			}
			rec.put("anonymous", str(form.get("anonymous")));
			rec.put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
			rec.put("_owner", urid);
			consults.add(rec);
			Map<String, Object> res = error("0", rec.containsKey("cmid") ? "comment sent" : rec.containsKey("caid") ? "answer sent" : "question published");
			res.put("id", id);
			return res;
		}
		if ("getConsultThankSubmit".equals(method)) {
			Map<String, Object> a = consultRecord("caid", str(form.get("caid")));
			if (a == null || a.containsKey("cmid"))
				return error("1", "no such answer");
			if (urid.equals(str(a.get("_owner"))))
				return error("1", "you cannot thank your own answer");
			Set<String> by = thanks.get(str(a.get("caid")));
			if (by == null)
				thanks.put(str(a.get("caid")), by = new HashSet<String>());
			return by.add(urid) ? error("0", "thanked") : by.remove(urid) ? error("0", "thanks taken back") : error("1", "");
		}
		if ("deletConsultQuestion".equals(method) || "deleteConsultAnswer".equals(method)) {
			String key = method.endsWith("Question") ? "cqid" : "caid";
			Map<String, Object> r = consultRecord(key, str(form.get(key)));
			if (r == null || !urid.equals(str(r.get("_owner"))))
				return error("1", "only its author may delete it");
			for (Iterator<Map<String, Object>> it = consults.iterator(); it.hasNext();) {
				Map<String, Object> c = it.next();
				if (str(form.get(key)).equals(str(c.get(key))) || "cqid".equals(key) && consultRecord("caid", str(c.get("caid"))) != null
						&& str(form.get(key)).equals(str(consultRecord("caid", str(c.get("caid"))).get("cqid"))))
					it.remove();
			}
			return error("0", "deleted");
		}
		if ("deleteConsultComment".equals(method)) {
			Map<String, Object> c = consultRecord("cmid", str(form.get("cmid")));
			if (c == null || !urid.equals(str(c.get("_owner"))))
				return error("1", "only its author may delete it");
			consults.remove(c);
			return error("0", "deleted");
		}
		if ("getReceivedConsultCommentList".equals(method) || "getSentConsultCommentList".equals(method))
			return consultComments("getReceivedConsultCommentList".equals(method), form, me);
		if ("getAllUserConsultChat".equals(method))
			return consultChats(me);
		// reads: the rows, newest first, then a page of 20
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, Object> res = error("0", "");
		String kind = "getConsultAnswerDetail".equals(method) || "getConsultAnswerList".equals(method) ? "caid" : "cqid";
		for (int i = consults.size() - 1; i >= 0; i--) {
			Map<String, Object> c = consults.get(i);
			boolean q = !c.containsKey("caid"), a = c.containsKey("caid") && !c.containsKey("cmid");
			if ("getConsultIndex".equals(method) && q && (str(form.get("ccid")).isEmpty() || str(form.get("ccid")).equals(c.get("ccid")))
					|| "getConsultMyQuestion".equals(method) && q && urid.equals(c.get("_owner"))
					|| "getConsultAnswerList".equals(method) && a && urid.equals(c.get("_owner"))
					|| "getConsultQuestionDetail".equals(method) && a && str(form.get("cqid")).equals(c.get("cqid"))
					|| "getConsultAnswerDetail".equals(method) && c.containsKey("cmid") && str(form.get("caid")).equals(c.get("caid")))
				rows.add(c);
		}
		if ("getConsultQuestionDetail".equals(method) || "getConsultAnswerDetail".equals(method)) {
			Map<String, Object> top = consultRecord(kind, str(form.get(kind)));
			if (top == null)
				return error("1", "it was deleted");
			res.put("user", consultUser(top, me));
			res.put("cqid".equals(kind) ? "question" : "answer", consultItem(top, me));
		}
		int page = Math.max(1, parseInt(str(form.get("page")), 1));
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			Map<String, Object> c = rows.get(i);
			if ("getConsultMyQuestion".equals(method)) {
				// the caller's own questions are listed flat
				list.add(consultItem(c, me));
				continue;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("user", consultUser(c, me));
			row.put(c.containsKey("cmid") ? "comment" : c.containsKey("caid") ? "answer" : "question", consultItem(c, me));
			if (c.containsKey("caid") && !c.containsKey("cmid"))
				row.put("question", consultItem(consultRecord("cqid", str(c.get("cqid"))), me));
			if (!c.containsKey("caid")) {
				// a question row of the index shows its latest answer
				List<Object> answers = new ArrayList<Object>();
				for (int j = consults.size() - 1; j >= 0 && answers.isEmpty(); j--)
					if (consults.get(j).containsKey("caid") && !consults.get(j).containsKey("cmid") && str(c.get("cqid")).equals(consults.get(j).get("cqid"))) {
						Map<String, Object> an = new LinkedHashMap<String, Object>();
						an.put("user", consultUser(consults.get(j), me));
						an.put("answer", consultItem(consults.get(j), me));
						answers.add(an);
					}
				row.put("answer_list", answers);
			}
			list.add(row);
		}
		res.put("page", page);
		res.put("pages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		res.put("list", list);
		return "getConsultIndex".equals(method) ? withBanners(res) : res;
	}

	/** The exam tab's entry to the consult hub ("consult"), with how many experts (teachers) are logged in as its "online_msg". */
	private Map<String, Object> withConsultEntry(Map<String, Object> res) {
		Set<String> online = new HashSet<String>();
		for (String urid : loggedIn.values())
			if (users.containsKey(urid) && "3".equals(str(users.get(urid).get("role"))))
				online.add(urid);
		Map<String, Object> entry = named("1", "Consult an expert");
		entry.put("online_msg", online.size() + (online.size() == 1 ? " expert online" : " experts online"));
		res.put("consult", entry);
		return res;
	}

	/**
	 * The comments that others made on the caller's answers (received) or that the caller made
	 * (sent), newest first: each row the other side as "user" (a received comment's author, a
	 * sent one's answerer), the answer, the comment and the question; "tabs" the two lists' titles
	 * and counts.
	 */
	private Map<String, Object> consultComments(boolean received, Map<String, Object> form, Map<String, Object> me) {
		String urid = str(me.get("urid"));
		List<Map<String, Object>> in = new ArrayList<Map<String, Object>>(), out = new ArrayList<Map<String, Object>>();
		for (int i = consults.size() - 1; i >= 0; i--) {
			Map<String, Object> c = consults.get(i);
			Map<String, Object> a = c.containsKey("cmid") ? consultRecord("caid", str(c.get("caid"))) : null;
			if (a == null)
				continue;
			if (urid.equals(str(c.get("_owner"))))
				out.add(c);
			else if (urid.equals(str(a.get("_owner"))))
				in.add(c);
		}
		List<Map<String, Object>> rows = received ? in : out;
		int page = Math.max(1, parseInt(str(form.get("page")), 1));
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
			Map<String, Object> c = rows.get(i);
			Map<String, Object> a = consultRecord("caid", str(c.get("caid")));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("user", consultUser(received ? c : a, me));
			row.put("answer", consultItem(a, me));
			row.put("comment", consultItem(c, me));
			Map<String, Object> q = consultRecord("cqid", str(a.get("cqid")));
			if (q != null)
				row.put("question", consultItem(q, me));
			list.add(row);
		}
		Map<String, Object> tabIn = new LinkedHashMap<String, Object>(), tabOut = new LinkedHashMap<String, Object>();
		tabIn.put("title", "Received");
		tabIn.put("count", String.valueOf(in.size()));
		tabOut.put("title", "Sent");
		tabOut.put("count", String.valueOf(out.size()));
		Map<String, Object> res = error("0", "");
		res.put("tabs", Arrays.asList((Object) tabIn, tabOut));
		res.put("page", page);
		res.put("pages", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		res.put("list", list);
		return res;
	}

	/**
	 * getAllUserConsultChat: the users the caller may chat with privately about consults: those who
	 * answered or commented on the caller's questions and answers, and the authors of what the
	 * caller answered or commented on; anonymous authors stay hidden. Newest first, one page.
	 */
	private Map<String, Object> consultChats(Map<String, Object> me) {
		String urid = str(me.get("urid"));
		Set<String> seen = new java.util.LinkedHashSet<String>();
		for (int i = consults.size() - 1; i >= 0; i--) {
			Map<String, Object> c = consults.get(i);
			Map<String, Object> on = c.containsKey("cmid") ? consultRecord("caid", str(c.get("caid")))
					: c.containsKey("caid") ? consultRecord("cqid", str(c.get("cqid"))) : null;
			if (on == null)
				continue;
			if (urid.equals(str(on.get("_owner"))) && !"1".equals(str(c.get("anonymous"))))
				seen.add(str(c.get("_owner")));
			if (urid.equals(str(c.get("_owner"))) && !"1".equals(str(on.get("anonymous"))))
				seen.add(str(on.get("_owner")));
		}
		seen.remove(urid);
		List<Object> list = new ArrayList<Object>();
		for (String id : seen)
			if (users.containsKey(id))
				list.add(publicUser(users.get(id)));
		return onePage(error("0", ""), list);
	}

	/** The consult record whose key (cqid, caid, cmid) is id, or null. */
	private Map<String, Object> consultRecord(String key, String id) {
		for (Map<String, Object> c : consults)
			if (!id.isEmpty() && id.equals(str(c.get(key))) && ("cmid".equals(key) || !c.containsKey("cqid".equals(key) ? "caid" : "cmid")))
				return c;
		return null;
	}

	/** A consult record as its parsers read it, with its counts and what the caller may do. */
	private Map<String, Object> consultItem(Map<String, Object> c, Map<String, Object> me) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : c.entrySet())
			if (!e.getKey().startsWith("_"))
				out.put(e.getKey(), e.getValue());
		// a question's parser reads its flags as booleans, an answer's "power" as a number
		boolean mine = str(me.get("urid")).equals(c.get("_owner"));
		out.put("power", c.containsKey("caid") ? (Object) (mine ? 1 : 0) : (Object) mine);
		String child = c.containsKey("cmid") ? null : c.containsKey("caid") ? "cmid" : "caid";
		int n = 0;
		for (Map<String, Object> o : consults)
			if (child != null && o.containsKey(child) && ("caid".equals(child) ? !o.containsKey("cmid") : true)
					&& str(c.get("caid".equals(child) ? "cqid" : "caid")).equals(o.get("caid".equals(child) ? "cqid" : "caid")))
				n++;
		if ("caid".equals(child)) {
			out.put("answer_count", n);
			out.put("answer_tip", n == 0 ? "No answer yet" : n + (n == 1 ? " answer" : " answers"));
		} else if ("cmid".equals(child)) {
			Set<String> by = thanks.get(str(c.get("caid")));
			out.put("comment_count", n);
			out.put("thank_count", by == null ? 0 : by.size());
			out.put("thanked", by != null && by.contains(str(me.get("urid"))));
		}
		return out;
	}

	/** Who wrote a consult record, or "Anonymous" when it was sent so (its author still sees it as theirs). */
	private Map<String, Object> consultUser(Map<String, Object> c, Map<String, Object> me) {
		Map<String, Object> u = users.get(str(c.get("_owner")));
		if (u != null && !"1".equals(str(c.get("anonymous"))))
			return publicUser(u);
		Map<String, Object> nobody = new LinkedHashMap<String, Object>();
		nobody.put("name", "Anonymous");
		return nobody;
	}

	/** The stored question or answer (kind) with this id, or null. */
	private Map<String, Object> questionRecord(String kind, String id) {
		for (Map<String, Object> r : records)
			if (((List<?>) r.get("_nouns")).contains(kind) && !id.isEmpty() && id.equals(str(r.get("id"))))
				return r;
		return null;
	}

	/**
	 * questionOperate on a question's page: 1203 the asker accepts an answer (id its qaid), one per
	 * question; 1202 the asker or the answer's author deletes an answer; 1204 the asker deletes the
	 * question (id its qqid) with its answers.
	 */
	private Map<String, Object> questionOperate(String id, String type, Map<String, Object> me) {
		String urid = str(me.get("urid"));
		if ("1204".equals(type)) {
			Map<String, Object> q = questionRecord("question", id);
			if (q == null)
				return error("1", "no such question");
			if (!urid.equals(str(q.get("_owner"))))
				return error("1", "only the asker may delete the question");
			records.removeAll(children(q));
			records.remove(q);
			return error("0", "question deleted");
		}
		Map<String, Object> a = questionRecord("answer", id);
		Map<String, Object> q = a == null ? null : questionRecord("question", str(a.get("qqid")));
		if (q == null)
			return error("1", "no such answer");
		boolean asker = urid.equals(str(q.get("_owner")));
		if ("1203".equals(type)) {
			if (!asker)
				return error("1", "only the asker may accept an answer");
			if ("1".equals(str(q.get("satisfy"))))
				return error("1", "an answer was accepted already");
			a.put("issatisfy", "1");
			q.put("satisfy", "1");
			return error("0", "answer accepted");
		}
		if ("1202".equals(type)) {
			if (!asker && !urid.equals(str(a.get("_owner"))))
				return error("1", "only the asker or its author may delete an answer");
			records.remove(a);
			return error("0", "answer deleted");
		}
		return error("1", "unknown operation");
	}

	/**
	 * A question's page as the caller sees it: "power" (the asker may accept, delete) on the question
	 * and its answers, "isfav" (the caller's favourite), "satisfy" (an answer was accepted).
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> questionFlags(Map<String, Object> res, String qqid, Map<String, Object> me) {
		Map<String, Object> q = questionRecord("question", qqid);
		if (q == null)
			return res;
		String power = str(me.get("urid")).equals(str(q.get("_owner"))) ? "1" : "0";
		String fav = mark("collect", "coid", qqid, me) != null ? "1" : "0";
		res.put("satisfy", "1".equals(str(q.get("satisfy"))) ? 1 : 0);
		List<Map<String, Object>> asked = new ArrayList<Map<String, Object>>(Arrays.asList(res));
		if (res.get("lyquestion") instanceof Map) {
			asked.add((Map<String, Object>) res.get("lyquestion"));
			if (((Map<String, Object>) res.get("lyquestion")).get("question") instanceof Map)
				asked.add((Map<String, Object>) ((Map<String, Object>) res.get("lyquestion")).get("question"));
		}
		for (Map<String, Object> m : asked) {
			m.put("power", power);
			m.put("isfav", fav);
		}
		for (Object o : (List<Object>) res.get("list")) {
			((Map<String, Object>) o).put("power", power);
			if (((Map<String, Object>) o).get("answer") instanceof Map)
				((Map<String, Object>) ((Map<String, Object>) o).get("answer")).put("power", power);
		}
		return res;
	}

	/**
	 * Question rows of a list as the caller sees them: "power" (the caller asked it, so may delete it
	 * from the page the row opens) and "viewcount" (the openings of its page), on the row and its "question".
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> questionRows(Map<String, Object> res, Map<String, Object> me) {
		for (Object o : (List<Object>) res.get("list")) {
			Map<String, Object> q = questionRecord("question", str(((Map<String, Object>) o).get("qqid")));
			if (q == null)
				continue;
			for (Object m : Arrays.asList(o, ((Map<String, Object>) o).get("question")))
				if (m instanceof Map) {
					((Map<String, Object>) m).put("power", str(me.get("urid")).equals(str(q.get("_owner"))) ? "1" : "0");
					((Map<String, Object>) m).put("viewcount", String.valueOf(parseInt(str(q.get("viewcount")), 0)));
				}
		}
		return res;
	}

	/** search of type 1049: the questions of the column (grade "qcid") and its courses ("coids", all when empty) whose words hold the key, a page of 20. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> searchQuestions(Map<String, Object> form, Map<String, Object> me) {
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("grid", str(form.get("qcid")));
		Map<String, Object> res = read(Arrays.asList("question"), false, filter, me);
		String key = str(form.get("key")).toLowerCase();
		List<String> coids = Arrays.asList(str(form.get("coids")).split(","));
		List<Object> hits = new ArrayList<Object>();
		for (Object o : (List<Object>) res.get("list"))
			if (str(((Map<String, Object>) o).get("content")).toLowerCase().contains(key)
					&& (str(form.get("coids")).isEmpty() || coids.contains(str(((Map<String, Object>) o).get("coid")))))
				hits.add(o);
		int page = Math.max(1, parseInt(str(form.get("page")), 1));
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++)
			list.add(hits.get(i));
		res.put("page", page);
		res.put("pages", (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		res.put("total", hits.size());
		res.put("list", list);
		return questionRows(res, me);
	}

	/**
	 * A question column (a grade, qcid): getQuestionTab its tabs (type 1 the grade's questions, type 2 its group chat),
	 * getQuestionCourse the grade's courses from the catalogue, both as "category".
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> questionColumn(String method, String qcid) {
		List<Object> list = new ArrayList<Object>();
		for (Object st : (List<Object>) gradeCategory().get("category"))
			for (Object g : (List<Object>) ((Map<String, Object>) st).get("list"))
				if (qcid.equals(((Map<String, Object>) g).get("id"))) {
					if ("getQuestionCourse".equals(method))
						list.addAll((List<Object>) ((Map<String, Object>) g).get("list"));
					else {
						Map<String, Object> tab = named(qcid, "Questions");
						tab.put("type", 1);
						list.add(tab);
						Map<String, Object> chat = named("column" + qcid, "Group chat"); // the column's group, open to all
						chat.put("type", 2);
						chat.put("group", "column" + qcid);
						list.add(chat);
					}
				}
		Map<String, Object> res = error(list.isEmpty() ? "1" : "0", list.isEmpty() ? "no such column" : "");
		res.put("category", list);
		return res;
	}

	/**
	 * getGradeCourse: the subjects taught in the grades of "grids" (a JSON list of grade ids), by
	 * subject: a course g*100+c of the catalogue is subject c.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> gradeCourses(Object grids) {
		List<Object> chosen = grids instanceof List ? (List<Object>) grids : new ArrayList<Object>();
		Map<String, Object> subjects = new LinkedHashMap<String, Object>();
		for (Object st : (List<Object>) gradeCategory().get("category"))
			for (Object g : (List<Object>) ((Map<String, Object>) st).get("list"))
				if (chosen.contains(((Map<String, Object>) g).get("id")) || chosen.contains(Long.valueOf(str(((Map<String, Object>) g).get("id")))))
					for (Object c : (List<Object>) ((Map<String, Object>) g).get("list")) {
						String id = String.valueOf(Integer.parseInt(str(((Map<String, Object>) c).get("id"))) % 100);
						Map<String, Object> subject = new LinkedHashMap<String, Object>();
						subject.put("id", id);
						subject.put("name", ((Map<String, Object>) c).get("name"));
						subjects.put(id, subject);
					}
		Map<String, Object> res = error("0", "");
		res.put("list", new ArrayList<Object>(subjects.values()));
		return res;
	}

	/** getTeacherTitle: the teachers' titles, as "list" of uttid and name. */
	private static Map<String, Object> teacherTitles() {
		List<Object> list = new ArrayList<Object>();
		String[] names = { "Junior teacher", "Senior teacher", "Principal teacher" };
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("uttid", String.valueOf(i + 1));
			t.put("name", names[i]);
			list.add(t);
		}
		Map<String, Object> res = error("0", "");
		res.put("list", list);
		return res;
	}

	/**
	 * The same catalogue for the teachers' list (getTeacherCategory: the stages as "gradelist") and
	 * for tutoring (getGradeNewCategory: the grades of every stage, each with its courses).
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> gradesOf(String method) {
		List<Object> stages = (List<Object>) gradeCategory().get("category");
		Map<String, Object> res = error("0", "");
		if ("getTeacherCategory".equals(method)) {
			res.put("gradelist", stages);
		} else {
			List<Object> grades = new ArrayList<Object>();
			for (Object st : stages)
				grades.addAll((List<Object>) ((Map<String, Object>) st).get("list"));
			res.put("category", grades);
		}
		return res;
	}

	/** A teacher's centre: the teacher, the account, the points, red envelopes and class coupons kept on the user, the comments on the teacher's classes and the classes the teacher published (ops 1; saved drafts are ops 2) or the tutorials the teacher accepted (substatus 1) and has not ended. */
	private Map<String, Object> teacherCenter(Map<String, Object> me) {
		Map<String, Object> res = userAnswer(me, null);
		res.put("teacher", publicUser(me));
		res.put("mypoint", category("Points", num(balance(me.get("urid"), "point"))));
		res.put("mylpoint", category("Professional points", num(balance(me.get("urid"), "lpoint"))));
		res.put("myredenv", category("Red envelopes", num(balance(me.get("urid"), "redenv"))));
		res.put("myccoupons", category("Coupons", num(balance(me.get("urid"), "ccoupons"))));
		res.put("mycomment", category("Comments", commentsOn(str(me.get("urid"))).size()));
		res.put("hint", str(me.get("hint")));
		List<Object> classes = new ArrayList<Object>();
		for (Map<String, Object> r : records)
			if (str(me.get("urid")).equals(str(r.get("_owner"))) && Arrays.asList("class").equals(r.get("_nouns")) && "1".equals(str(r.get("ops")))
					&& !"1".equals(str(r.get("livestatus")))) // an ended class is among those taught, not to teach
				classes.add(item(r));
			else if (str(me.get("urid")).equals(str(r.get("turid"))) && ((List<?>) r.get("_nouns")).contains("tutorial") && "1".equals(str(r.get("substatus")))
					&& !"1".equals(str(r.get("livestatus")))) { // a tutorial's card as a class's reads: its intro, time, subject and what cancelling it means
				Map<String, Object> it = tutorialItem(r, me);
				it.put("group", str(r.get("intro")));
				it.put("delmsg", "Cancel <b>" + str(r.get("intro")) + "</b>?");
				classes.add(it);
			}
		res.put("classlist", classes);
		return res;
	}

	private static Map<String, Object> category(String name, Object value) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("name", name);
		c.put("value", str(value).isEmpty() ? "0" : str(value));
		return c;
	}

	/**
	 * The login screen's texts: its button, one register entry per role in role order (1 student,
	 * 2 parent, 3 teacher, as LoginActivity fills its rows) and the online service entry.
	 */
	private static Map<String, Object> loginTip() {
		Map<String, Object> res = error("0", "");
		res.put("btn_login", "Log in");
		List<Object> reg = new ArrayList<Object>();
		String[] roles = { "student", "parent", "teacher" };
		for (int i = 0; i < roles.length; i++) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", String.valueOf(i + 1));
			c.put("type", i + 1);
			c.put("name", "I am a " + roles[i]);
			c.put("intro", "Register as a " + roles[i]);
			reg.add(c);
		}
		res.put("btnreg_list", reg);
		Map<String, Object> service = new LinkedHashMap<String, Object>();
		service.put("name", "Online service");
		res.put("btn_service", service);
		return res;
	}

	/** The region table (revision 1): provinces ("type" 1 for a municipality), their cities and divisions. */
	private static final String[][] REGIONS = {
			{ "11", "Beijing", "1", "1101", "Beijing", "110101", "Dongcheng", "110108", "Haidian" },
			{ "44", "Guangdong", "0", "4401", "Guangzhou", "440104", "Yuexiu", "440106", "Tianhe" },
			{ "44", "Guangdong", "0", "4403", "Shenzhen", "440304", "Futian", "440305", "Nanshan" } };

	private static Map<String, Object> region() {
		Map<String, Map<String, Object>> provinces = new LinkedHashMap<String, Map<String, Object>>();
		for (String[] r : REGIONS) {
			Map<String, Object> prov = provinces.get(r[0]);
			if (prov == null) {
				prov = new LinkedHashMap<String, Object>();
				prov.put("prid", r[0]);
				prov.put("name", r[1]);
				prov.put("pinyin", r[1].toLowerCase());
				prov.put("type", Integer.parseInt(r[2]));
				prov.put("city", new ArrayList<Object>());
				provinces.put(r[0], prov);
			}
			Map<String, Object> city = new LinkedHashMap<String, Object>();
			city.put("ctid", r[3]);
			city.put("name", r[4]);
			city.put("pinyin", r[4].toLowerCase());
			List<Object> divisions = new ArrayList<Object>();
			for (int i = 5; i + 1 < r.length; i += 2) {
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("diid", r[i]);
				d.put("name", r[i + 1]);
				d.put("pinyin", r[i + 1].toLowerCase());
				divisions.add(d);
			}
			city.put("division", divisions);
			((List<Object>) prov.get("city")).add(city);
		}
		Map<String, Object> res = error("0", "");
		res.put("rv", 1);
		res.put("province", new ArrayList<Object>(provinces.values()));
		return res;
	}

	/** The devices offered an account on first use (firstUse), or that registered or logged in here. */
	private final Set<String> offered = new HashSet<String>();

	/**
	 * First use: the paper list of a device with no account answers, once, errcode 209 with a tip
	 * ("register_tip") and an account offered to it ("register_recmd": a name from the device's
	 * guest user, not yet taken, and a six-digit password), for the boot log-in to register.
	 */
	private Map<String, Object> firstUse(Map<String, Object> guest) {
		String account = "user" + guest.get("urid");
		for (int n = 2; passwords.containsKey(account); n++)
			account = "user" + guest.get("urid") + n;
		Map<String, Object> offer = new LinkedHashMap<String, Object>();
		offer.put("account", account);
		offer.put("passwd", String.format("%06d", random.nextInt(1000000)));
		Map<String, Object> res = error("209", "");
		res.put("register_tip", "Welcome! Choose who you are and start with the account above, or type your own");
		res.put("register_recmd", offer);
		return res;
	}

	private Map<String, Object> register(Map<String, Object> form) {
		String account = str(form.get("account"));
		String password = str(form.get("password"));
		if (account.isEmpty() || password.isEmpty())
			return error("1", "account and password are required");
		if (passwords.containsKey(account))
			return error("1", "account already registered");
		// a code typed on the register screen must be the one its picture showed this device
		if (!str(form.get("captcha")).isEmpty() && !codeFits(device(form), form))
			return error("2", "wrong code");
		codes.remove(device(form));
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("urid", String.valueOf(100000 + nextId++));
		u.put("account", account);
		u.put("role", str(form.get("role")).isEmpty() ? "1" : str(form.get("role")));
		u.put("name", str(form.get("nickname")).isEmpty() ? account : str(form.get("nickname")));
		copyUserFields(form, u);
		users.put(str(u.get("urid")), u);
		passwords.put(account, password);
		Map<String, Object> res = login(account, password);
		res.put("msg", "account registered");
		return res;
	}

	/** A phone's (or, for the register screen's picture, a device's) last code sent: phone or udid -> code. */
	private final Map<String, String> codes = new LinkedHashMap<String, String>();

	/** The code last sent to the phone, or shown to the device (its udid, "device" without one) on the register screen; null if none. */
	public synchronized String codeOf(String phoneOrDevice) {
		return codes.get(phoneOrDevice);
	}

	private static String device(Map<String, Object> form) {
		return str(form.get("udid")).isEmpty() ? "device" : str(form.get("udid"));
	}

	/** Whether the form's "captcha" is the code last sent to the phone or device. */
	private boolean codeFits(String to, Map<String, Object> form) {
		return codes.containsKey(to) && codes.get(to).equals(str(form.get("captcha")));
	}

	/**
	 * getCaptcha: a new four-digit code for the phone (type 1 to recover a password, 2 to bind it,
	 * 3 to withdraw), as a text message would bring it; without a phone (type 0, registering) for
	 * the device, drawn at /captcha/ and given as "imgurl".
	 */
	private Map<String, Object> sendCode(Map<String, Object> form) {
		String phone = str(form.get("phone"));
		String to = phone.isEmpty() ? device(form) : phone;
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(to, code);
		Map<String, Object> res = error("0", phone.isEmpty() ? "" : "A code was sent to " + phone);
		if (phone.isEmpty()) {
			String key = to.replaceAll("[^A-Za-z0-9]", "");
			captchas.put("code/" + key, code);
			res.put("imgurl", getUrl() + "captcha/code-" + key + "-" + System.nanoTime() + ".png");
		}
		return res;
	}

	/** The school catalogue that teachers pick where they teach from: id and name. */
	private static final String[][] SCHOOLS = { { "1", "No. 1 Middle School" }, { "2", "Experimental Middle School" }, { "3", "Foreign Languages School" } };

	/** getTeacherSchool: the schools as "list". */
	private static Map<String, Object> schools() {
		return namedList(SCHOOLS, "list");
	}

	/** An answer that lists the catalogue's rows (id, name) under the key. */
	private static Map<String, Object> namedList(String[][] rows, String key) {
		List<Object> list = new ArrayList<Object>();
		for (String[] row : rows)
			list.add(named(row[0], row[1]));
		Map<String, Object> res = error("0", "");
		res.put(key, list);
		return res;
	}

	/** A service account that users chat with from the login screen ("online service"). */
	private Map<String, Object> serviceUser() {
		for (Map<String, Object> u : users.values())
			if ("service".equals(u.get("account")))
				return u;
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("urid", String.valueOf(100000 + nextId++));
		u.put("account", "service");
		u.put("role", "4");
		u.put("name", "Online service");
		users.put(str(u.get("urid")), u);
		return u;
	}

	/**
	 * getOlService: the service account to chat with (its messaging id and name). getChatUser type 1:
	 * the caller's own messaging id and password, as a login answers them; type 2: the first of the
	 * class groups named in "groups" that the caller is in (its teacher, or a student who paid or joined),
	 * or a question column's group, open to all; to one in none of them, no group but the caller's own account.
	 */
	private Map<String, Object> chatUser(String method, Map<String, Object> me, Map<String, Object> form) {
		Map<String, Object> res = error("0", "");
		if ("getOlService".equals(method)) {
			Map<String, Object> service = serviceUser();
			res.put("imid", service.get("urid"));
			res.put("name", service.get("name"));
			return res;
		}
		if ("2".equals(str(form.get("type")))) {
			Object groups = form.get("groups");
			// a question column's group (getQuestionTab) is open to all: the caller's messaging account, to join it with
			for (Object g : groups instanceof List ? (List<?>) groups : new ArrayList<Object>())
				if (str(g).startsWith("column")) {
					res.putAll(chatAccount(me));
					res.put("gid", str(g));
					return res;
				}
			for (Map<String, Object> r : records)
				if (groups instanceof List && !groupOf(r).isEmpty() && ((List<?>) groups).contains(groupOf(r)) && classMembers(r).contains(str(me.get("urid")))) {
					res.put("gid", groupOf(r));
					res.put("name", groupName(r));
					return res;
				}
			// one not in the group (sitting in, not yet paid): no group, the caller's own account
		}
		res.putAll(chatAccount(me));
		return res;
	}

	/** The user's account on the messaging service: its id (the urid) and password, made on first use. */
	private Map<String, Object> chatAccount(Map<String, Object> u) {
		if (!chatPasswords.containsKey(str(u.get("urid"))))
			chatPasswords.put(str(u.get("urid")), UUID.randomUUID().toString().replace("-", ""));
		Map<String, Object> im = new LinkedHashMap<String, Object>();
		im.put("imid", u.get("urid"));
		im.put("impwd", chatPasswords.get(str(u.get("urid"))));
		return im;
	}

	/** clid -> the students who entered the free class. */
	private final Map<String, Set<String>> joined = new LinkedHashMap<String, Set<String>>();

	private void joinClass(Map<String, Object> rec, String urid) {
		if (!joined.containsKey(str(rec.get("clid"))))
			joined.put(str(rec.get("clid")), new HashSet<String>());
		joined.get(str(rec.get("clid"))).add(urid);
	}

	/** A class's or tutorial's messaging group ("class" and its clid); "" for a record that is neither. */
	private static String groupOf(Map<String, Object> rec) {
		return (Arrays.asList("class").equals(rec.get("_nouns")) || ((List<?>) rec.get("_nouns")).contains("tutorial")) && !str(rec.get("clid")).isEmpty()
				? "class" + rec.get("clid") : "";
	}

	/** A class group's name: its class's name, a tutorial's title, else the intro the class editor names a class by. */
	private static String groupName(Map<String, Object> rec) {
		return firstOf(rec, "name", "title", "intro");
	}

	/** Each class's group on the messaging service, named as its room (classrooms), holds the class's members, so that its messages wait for them. */
	private void joinClassGroups() {
		for (Map<String, Object> r : records)
			if (!groupOf(r).isEmpty())
				for (String m : classMembers(r))
					if (!m.isEmpty())
						com.easemob.chat.EMChatService.getInstance().join(groupOf(r), groupName(r), m);
	}

	/** A class group's members: its teacher and each student who paid for it or entered it free; a tutorial's also its teacher (turid) and each who paid to sit in. */
	private Set<String> classMembers(Map<String, Object> rec) {
		Set<String> members = new java.util.LinkedHashSet<String>();
		members.add(str(rec.get("_owner")));
		if (!str(rec.get("turid")).isEmpty())
			members.add(str(rec.get("turid")));
		for (Map<String, Set<String>> m : Arrays.asList(orders, joined))
			if (m.containsKey(str(rec.get("clid"))))
				members.addAll(m.get(str(rec.get("clid"))));
		return members;
	}

	/** getUserClassroom: the class groups of the user (jurid, else the caller), newest first, as rooms: group, name, members' count and heads. */
	private Map<String, Object> classrooms(Map<String, Object> me, Map<String, Object> form) {
		String who = str(form.get("jurid")).isEmpty() ? str(me.get("urid")) : str(form.get("jurid"));
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> r : records)
			if (!groupOf(r).isEmpty() && classMembers(r).contains(who)) {
				Map<String, Object> room = named(groupOf(r), groupName(r));
				room.put("group", groupOf(r));
				room.put("count", String.valueOf(classMembers(r).size()));
				room.put("time", str(r.get("time")));
				List<Object> heads = new ArrayList<Object>();
				for (String m : classMembers(r))
					if (users.containsKey(m))
						heads.add(publicUser(users.get(m)).get("imgurl"));
				room.put("imgs", heads);
				list.add(room);
			}
		return onePage(error("0", ""), list);
	}

	/** The urid of the account's user. */
	private String uridOf(String account) {
		for (Map<String, Object> u : users.values())
			if (account.equals(u.get("account")))
				return str(u.get("urid"));
		return null;
	}

	private Map<String, Object> login(String account, String passwd) {
		if (!passwords.containsKey(account))
			return error("1", "no such account");
		if (!passwords.get(account).equals(passwd))
			return error("1", "wrong password");
		Map<String, Object> u = null;
		for (Map<String, Object> x : users.values())
			if (account.equals(x.get("account")) && passwords.containsKey(account))
				u = x;
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, str(u.get("urid")));
		loggedIn.put(account, str(u.get("urid")));
		Map<String, Object> res = userAnswer(u, token);
		res.put("msg", "login succeeded");
		// the user's own account on the messaging service: its id and password
		res.put("imuser", chatAccount(u));
		return res;
	}

	/** urid -> password of the user's account on the messaging service. */
	private final Map<String, String> chatPasswords = new LinkedHashMap<String, String>();

	/** getChatMap: the users whose messaging ids (their urids) are in "imids", as "list". */
	private Map<String, Object> chatMap(Object imids) {
		List<Object> list = new ArrayList<Object>();
		if (imids instanceof List)
			for (Object id : (List<?>) imids)
				if (users.containsKey(str(id)))
					list.add(publicUser(users.get(str(id))));
		return onePage(error("0", ""), list);
	}

	/**
	 * The logged-in user that the account names, else the one that the token names, else the
	 * device's guest user. The account comes first: the app keeps the token of regetToken, which
	 * may be the guest's, and only the account changes at login and logout.
	 */
	private Map<String, Object> caller(Map<String, Object> form) {
		String urid = loggedIn.get(str(form.get("account")));
		if (urid == null)
			urid = sessions.get(str(form.get("token")));
		return urid != null && users.containsKey(urid) ? users.get(urid) : guest(form);
	}

	private Map<String, Object> guest(Map<String, Object> form) {
		String udid = str(form.get("udid")).isEmpty() ? "device" : str(form.get("udid"));
		for (Map<String, Object> u : users.values())
			if ("0".equals(u.get("role")) && udid.equals(u.get("account")))
				return u;
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("urid", String.valueOf(100000 + nextId++));
		u.put("account", udid);
		u.put("role", "0");
		u.put("name", "guest");
		users.put(str(u.get("urid")), u);
		return u;
	}

	/** Profile fields of a register or edit form, under the keys that UserInfo's parser reads. */
	private static void copyUserFields(Map<String, Object> form, Map<String, Object> u) {
		for (Map.Entry<String, Object> e : form.entrySet()) {
			String k = e.getKey();
			if (IDENTITY.contains(k) || Arrays.asList("password", "passwd", "captcha", "role", "type").contains(k))
				continue;
			if ("nickname".equals(k))
				k = "name";
			else if ("gender".equals(k))
				k = "sex";
			else if ("agentphone".equals(k))
				k = "rcmdphone";
			Object v = e.getValue();
			if (v instanceof Boolean)
				v = ((Boolean) v) ? "1" : "0";
			if ("true".equals(v) || "false".equals(v))
				v = "true".equals(v) ? "1" : "0";
			if (!str(v).isEmpty() && !"0".equals(str(v)) || !u.containsKey(k))
				u.put(k, v);
		}
	}

	private Map<String, Object> userAnswer(Map<String, Object> u, String token) {
		Map<String, Object> res = error("0", "");
		Map<String, Object> pub = publicUser(u);
		// a teacher's grades and materials come as lists, empty until set
		for (String k : "3".equals(u.get("role")) ? new String[] { "gradelist", "materiallist" } : new String[0])
			if (!(pub.get(k) instanceof List))
				pub.put(k, new ArrayList<Object>());
		res.putAll(pub);
		res.put("user", pub);
		if (token != null)
			res.put("token", token);
		return res;
	}

	private Map<String, Object> publicUser(Map<String, Object> u) {
		Map<String, Object> pub = new LinkedHashMap<String, Object>(u);
		pub.put("imid", u.get("urid"));
		if (str(pub.get("imgurl")).isEmpty())
			pub.put("imgurl", getUrl() + "avatar/" + u.get("urid") + ".png");
		// the profile's birthday is the date it saves as "age"; its grade is named from grids, the
		// grade chosen, not from a name the app sent back
		if (u.containsKey("age"))
			pub.put("birthday", u.get("age"));
		pub.remove("grade");
		for (Object grid : u.get("grids") instanceof List ? (List<?>) u.get("grids") : new ArrayList<Object>())
			pub.putIfAbsent("grade", catalogueName(str(grid)));
		return pub;
	}

	/** The banks that take withdrawals: id, name and the first digits of their card numbers. */
	private static final String[][] BANKS = { { "1", "Agricultural Bank", "622848" }, { "2", "Construction Bank", "621700" },
			{ "3", "Merchants Bank", "622588" } };
	/** The papers that prove a card owner: id and name. */
	private static final String[][] CERTS = { { "1", "Identity card" }, { "2", "Passport" } };

	/** getBankList and getCertList: the tables as "list"; getBank: the bank of a card number as "bank". */
	private static Map<String, Object> banks(String method, String bcard) {
		Map<String, Object> res = error("0", "");
		List<Object> list = new ArrayList<Object>();
		for (String[] b : "getCertList".equals(method) ? CERTS : BANKS) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("getCertList".equals(method) ? "ccid" : "baid", b[0]);
			item.put("name", b[1]);
			if ("getBank".equals(method) && bcard.startsWith(b[2]))
				res.put("bank", item);
			list.add(item);
		}
		if ("getBank".equals(method))
			return res.containsKey("bank") ? res : error("1", "unknown card");
		res.put("list", list);
		return res;
	}

	// ---------------------------------------------------------------- ledger

	/** Professional points (lpoint) that a class taught earns its teacher. */
	private static final int LPOINTS_PER_CLASS = 100;
	/** Points to one yuan of scholarship, and credits (integral) to one point. */
	private static final int POINTS_PER_YUAN = 10, CREDITS_PER_POINT = 100;

	/** What users hold and how it came: entries of urid, kind (point, scholarship, redenv, integral, exp, ccoupons, a teacher's lpoint), amount, cause, time. */
	private final List<Map<String, Object>> ledger = new ArrayList<Map<String, Object>>();

	/** Gives the user an amount of a kind (point, scholarship, redenv, integral, exp or ccoupons), as the server's rewards and paid orders do. */
	public synchronized void grant(String urid, String kind, double amount, String cause) {
		entry(urid, kind, amount, cause);
	}

	private void entry(Object urid, String kind, double amount, String cause) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("urid", str(urid));
		e.put("kind", kind);
		e.put("amount", amount);
		e.put("cause", cause);
		e.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		ledger.add(0, e);
	}

	private double balance(Object urid, String kind) {
		double sum = 0;
		for (Map<String, Object> e : ledger)
			if (str(urid).equals(e.get("urid")) && kind.equals(e.get("kind")))
				sum += (Double) e.get("amount");
		return sum;
	}

	/** urid's ledger entry that paid for the class clid (tagged with the clids it paid for), or null. */
	private Map<String, Object> order(String urid, String clid) {
		for (Map<String, Object> e : ledger)
			if (urid.equals(e.get("urid")) && e.get("clids") instanceof List && ((List<?>) e.get("clids")).contains(clid))
				return e;
		return null;
	}

	/** What urid's order of the class clid paid in kind (point, which its teacher got, or ccoupons): a series' shared among its classes as refund() shares points; 0 if paid in the other kind. */
	private double orderPaid(String urid, String clid, String kind) {
		Map<String, Object> e = order(urid, clid);
		return e != null && kind.equals(e.get("kind")) ? -(Double) e.get("amount") / ((List<?>) e.get("clids")).size() : 0;
	}

	private List<Object> entries(Object urid, String kind, String key) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> e : ledger)
			if (str(urid).equals(e.get("urid")) && kind.equals(e.get("kind"))) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				double a = (Double) e.get("amount");
				item.put(key, (a > 0 ? "+" : "") + num(a));
				item.put("cause", e.get("cause"));
				item.put("time", e.get("time"));
				list.add(item);
			}
		return list;
	}

	private static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d);
	}

	/** Takes an amount of a kind from the user, or says why not. */
	private Map<String, Object> spend(Object urid, String kind, double amount, String cause) {
		if (!(amount > 0))
			return error("1", "enter an amount");
		if (amount > balance(urid, kind) + 1e-9)
			return error("1", "not enough " + kind);
		entry(urid, kind, -amount, cause);
		return null;
	}

	/**
	 * The points screens: the tabs (getUserRewardTab), the point and scholarship lists with the
	 * balances and tips, a parent's children ("polist"), and the conversions: scholarship or red
	 * envelopes to points (ChangeToPoint), points to a child, points, a scholarship or red
	 * envelopes to a card or Alipay (myrewardtype 1, 2, 3; a point is a tenth of a yuan), and
	 * credits to points (getMyIntegral, changeIntegral2Point).
	 */
	private Map<String, Object> ledger(String method, Map<String, Object> me, Map<String, Object> form) {
		Object urid = me.get("urid");
		Map<String, Object> res = error("0", "");
		if ("getUserRewardTab".equals(method)) {
			List<Object> tabs = new ArrayList<Object>();
			String[][] kinds = { { "1", "point", "Points" }, { "2", "scholarship", "Scholarship" } };
			for (String[] k : kinds) {
				Map<String, Object> tab = new LinkedHashMap<String, Object>();
				tab.put("id", k[0]);
				tab.put("type", Integer.parseInt(k[0]));
				tab.put("name", k[2]);
				tab.put("value", num(balance(urid, k[1])));
				tabs.add(tab);
			}
			res.put("category", tabs);
		} else if ("getUserPoint".equals(method) || "getUserScholarship".equals(method)) {
			String whose = str(form.get("getUserPoint".equals(method) ? "jruid" : "jurid"));
			Object of = users.containsKey(whose) ? whose : urid;
			boolean points = "getUserPoint".equals(method);
			onePage(res, entries(of, points ? "point" : "scholarship", "count"));
			if (points) {
				res.put("mypoint", num(balance(of, "point")));
				res.put("money", num(balance(of, "point") / POINTS_PER_YUAN));
				// a teacher's points to take out, with their two-letter unit (the points screen's title drops it)
				if (users.containsKey(str(of)) && "3".equals(str(users.get(str(of)).get("role"))))
					res.put("pointout", num(balance(of, "point")) + "pt");
				List<Object> children = new ArrayList<Object>();
				for (Map<String, String> l : links)
					if ("passed".equals(l.get("state")) && (l.get("from").equals(of) || l.get("to").equals(of))
							&& relationFor(users.get(str(of)), l) == 1) {
						Map<String, Object> child = users.get(l.get("from").equals(of) ? l.get("to") : l.get("from"));
						Map<String, Object> c = new LinkedHashMap<String, Object>();
						c.put("urid", child.get("urid"));
						c.put("title", child.get("name"));
						children.add(c);
					}
				res.put("polist", children);
				res.put("potmsg", "Points can be withdrawn at " + POINTS_PER_YUAN + " points a yuan");
			} else {
				res.put("scholarship", num(balance(of, "scholarship")));
				res.put("m2pratio", (double) POINTS_PER_YUAN);
				res.put("sotmsg", "One yuan of scholarship gives " + POINTS_PER_YUAN + " points");
			}
		} else if ("ChangeToPoint".equals(method)) {
			double money = amount(form.get("scholarship"));
			String kind = "1".equals(str(form.get("changetype"))) ? "redenv" : "scholarship";
			Map<String, Object> refused = spend(urid, kind, money, "changed to points");
			if (refused != null)
				return refused;
			entry(urid, "point", money * POINTS_PER_YUAN, "changed from " + ("redenv".equals(kind) ? "red envelopes" : kind));
			res.put("msg", "changed " + num(money) + " to " + num(money * POINTS_PER_YUAN) + " points");
		} else if ("changePoint2Child".equals(method)) {
			Map<String, Object> child = users.get(str(form.get("surid")));
			Map<String, String> l = child == null ? null : link(me, child);
			if (l == null || !"passed".equals(l.get("state")) || relationFor(me, l) != 1)
				return error("1", "not your child");
			double point = amount(form.get("point"));
			Map<String, Object> refused = spend(urid, "point", point, "given to " + child.get("name"));
			if (refused != null)
				return refused;
			entry(child.get("urid"), "point", point, "given by " + me.get("name"));
			res.put("msg", "gave " + num(point) + " points");
		} else if ("changePoint2Card".equals(method) || "changePoint2Alipay".equals(method)) {
			if (!codeFits(str(form.get("phone")), form))
				return error("2", "wrong code");
			double money = amount(form.get("money"));
			String type = str(form.get("myrewardtype"));
			String kind = "2".equals(type) ? "scholarship" : "3".equals(type) ? "redenv" : "point";
			String to = "changePoint2Card".equals(method) ? "card " + str(form.get("bcard")) : "Alipay " + str(form.get("aliuser"));
			Map<String, Object> refused = spend(urid, kind, "point".equals(kind) ? money * POINTS_PER_YUAN : money, "withdrawn to " + to);
			if (refused != null)
				return refused;
			codes.remove(str(form.get("phone")));
			res.put("msg", "withdrawing " + num(money) + " yuan to " + to);
		} else if ("getParentExp".equals(method)) {
			// a parent's experience records, with the balance as the "mark" {key, value}
			onePage(res, entries(urid, "exp", "count"));
			res.put("mark", pair("Experience", num(balance(urid, "exp"))));
		} else if ("getPoint2CardHistory".equals(method)) {
			// the caller's points withdrawn to a card or Alipay, with their sum as "total" {key, value}
			List<Object> out = new ArrayList<Object>();
			double sum = 0;
			for (Object o : entries(urid, "point", "count"))
				if (str(((Map<?, ?>) o).get("cause")).startsWith("withdrawn to ")) {
					out.add(o);
					sum -= Double.parseDouble(str(((Map<?, ?>) o).get("count")));
				}
			onePage(res, out);
			res.put("total", pair("Points withdrawn", num(sum)));
		} else if ("getMyIntegral".equals(method)) {
			// a teacher's are the professional points that the classes taught earned
			String kind = "3".equals(str(me.get("role"))) ? "lpoint" : "integral";
			res.put("page", 1);
			res.put("pages", 1);
			res.put("count", (int) balance(urid, kind));
			res.put("perpoint", CREDITS_PER_POINT);
			res.put("hint", "lpoint".equals(kind) ? "Each class taught earns " + LPOINTS_PER_CLASS + "; a class may charge a tenth of them per 45 minutes"
					: CREDITS_PER_POINT + " credits make a point");
			res.put("list", entries(urid, kind, "count"));
		} else {
			int credits = parseInt(str(form.get("intgral")), 0);
			if (credits % CREDITS_PER_POINT != 0)
				return error("1", "credits go in hundreds");
			Map<String, Object> refused = spend(urid, "integral", credits, "changed to points");
			if (refused != null)
				return refused;
			entry(urid, "point", credits / CREDITS_PER_POINT, "changed from credits");
			res.put("msg", "changed " + credits + " credits");
		}
		return res;
	}

	/**
	 * getMyCcoupons: the user's class coupons (ledger kind "ccoupons", which grant() gives and
	 * class and series orders spend), one item each, oldest first; the spent ones are marked used.
	 */
	private Map<String, Object> coupons(Map<String, Object> me, Map<String, Object> form) {
		List<Map<String, Object>> got = new ArrayList<Map<String, Object>>(), spent = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : ledger)
			if (str(me.get("urid")).equals(e.get("urid")) && "ccoupons".equals(e.get("kind")))
				for (int n = 0; n < Math.abs((Double) e.get("amount")); n++)
					((Double) e.get("amount") > 0 ? got : spent).add(0, e);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < got.size(); i++) {
			boolean used = i < spent.size();
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("ucid", String.valueOf(i + 1));
			c.put("name", "Class coupon");
			c.put("intro", used ? "Used: " + spent.get(i).get("cause") : "Pays for one class or series (" + got.get(i).get("cause") + ")");
			c.put("validity", "Got " + got.get(i).get("time"));
			c.put("overdue", used ? "Used " + spent.get(i).get("time") : "Not used");
			c.put("used", used ? 1 : 0);
			c.put("status", used ? 0 : 1);
			list.add(c);
		}
		Map<String, Object> res = page(list, form);
		res.put("hint", "You have " + (got.size() - spent.size()) + (got.size() - spent.size() == 1 ? " class coupon" : " class coupons"));
		return res;
	}

	/** A student's rank grid: a cell per scholarship category (as the rank page's tabs list them), the scholarships won of its kind. */
	@SuppressWarnings("unchecked")
	private List<Object> scholarshipKinds(Object urid, Map<String, Object> me) {
		List<Object> cells = new ArrayList<Object>();
		for (Object c : (List<Object>) read(new ArrayList<String>(Arrays.asList("scholarship", "category")), false, new LinkedHashMap<String, Object>(), me).get("list")) {
			int won = 0;
			for (Map<String, Object> r : records)
				if (Arrays.asList("scholarship").equals(r.get("_nouns")) && str(urid).equals(str(r.get("_owner")))
						&& str(((Map<String, Object>) c).get("type")).equals(str(r.get("type"))))
					won++;
			Map<String, Object> cell = named(str(((Map<String, Object>) c).get("id")), str(((Map<String, Object>) c).get("name")));
			cell.put("value", String.valueOf(won));
			cells.add(cell);
		}
		return cells;
	}

	/** The study files a student's centre lists, by type, as the centre opens them. */
	private static final String[] ARCHIVES = { "Classes", "School papers", "Questions", "Classrooms", "Teachers",
			"Classes not had", "Class invitations", "Papers from teachers", "Papers from parents", "Wrong answers" };

	/**
	 * getUserCenter: the user and its balances; "students" holds the student itself, or a
	 * parent's children, each with its balances, scholarships won by category, study files and classes.
	 */
	private Map<String, Object> userCenter(Map<String, Object> me) {
		Map<String, Object> res = error("0", "");
		res.put("user", publicUser(me));
		Object urid = me.get("urid");
		res.put("mypoint", category("Points", num(balance(urid, "point"))));
		res.put("myworth", category("Experience", num(balance(urid, "exp"))));
		res.put("mylpoint", category("Credits", num(balance(urid, "integral"))));
		res.put("myredenv", category("Red envelopes", num(balance(urid, "redenv"))));
		res.put("myccoupons", category("Coupons", num(balance(urid, "ccoupons"))));
		List<Map<String, Object>> whom = "2".equals(me.get("role")) ? childrenOf(me) : Arrays.asList(me);
		List<Object> students = new ArrayList<Object>();
		for (Map<String, Object> u : whom) {
			Map<String, Object> st = new LinkedHashMap<String, Object>();
			Object id = u.get("urid");
			st.put("user", publicUser(u));
			st.put("mypoint", category("Points: ", num(balance(id, "point"))));
			st.put("mymoney", category("Scholarship: ", num(balance(id, "scholarship"))));
			st.put("mylpoint", category("Credits: ", num(balance(id, "integral")))); // the three tiles read alike
			st.put("myredenv", category("Red envelopes", num(balance(id, "redenv"))));
			st.put("myccoupons", category("Coupons", num(balance(id, "ccoupons"))));
			st.put("scholarship", scholarshipKinds(id, me));
			List<Object> archives = new ArrayList<Object>();
			for (int t = 1; t <= ARCHIVES.length; t++) {
				Map<String, Object> a = new LinkedHashMap<String, Object>();
				a.put("type", t);
				a.put("name", ARCHIVES[t - 1]);
				archives.add(a);
			}
			st.put("archives", archives);
			Map<String, Object> classes = new LinkedHashMap<String, Object>();
			classes.put("title", "My classes");
			List<Object> paid = new ArrayList<Object>(); // the classes the student paid for, as class rows
			for (Map<String, Object> r : classesOf("", ""))
				if (orders.containsKey(str(r.get("clid"))) && orders.get(str(r.get("clid"))).contains(str(id)))
					paid.add(classItem(r, u));
			classes.put("list", paid);
			st.put("myclass", classes);
			st.put("badgeinfo", new ArrayList<Object>());
			students.add(st);
		}
		res.put("students", students);
		res.put("badgeinfo", new ArrayList<Object>());
		res.put("consult", false);
		return res;
	}

	/** A parent's children: users linked to it as its children. */
	private List<Map<String, Object>> childrenOf(Map<String, Object> parent) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, String> l : links) {
			String other = l.get("from").equals(parent.get("urid")) ? l.get("to") : l.get("to").equals(parent.get("urid")) ? l.get("from") : null;
			if (other != null && "passed".equals(l.get("state")) && relationFor(parent, l) == 1)
				out.add(users.get(other));
		}
		return out;
	}

	// ---------------------------------------------------------------- points

	/** pointPreorder: the ways to pay (3 Alipay, 4 WeChat, 2 UnionPay), the price of points and the discounts. */
	private static Map<String, Object> pointPreorder() {
		Map<String, Object> res = error("0", "");
		List<Object> ways = new ArrayList<Object>();
		String[][] names = { { "3", "Alipay" }, { "4", "WeChat" }, { "2", "UnionPay" } };
		for (String[] n : names) {
			Map<String, Object> w = new LinkedHashMap<String, Object>();
			w.put("type", Integer.parseInt(n[0]));
			w.put("name", n[1]);
			ways.add(w);
		}
		res.put("paymethod", ways);
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("number", 10);
		group.put("price", 10.0 / POINTS_PER_YUAN);
		res.put("group", group);
		Map<String, Object> discount = new LinkedHashMap<String, Object>();
		discount.put("pdid", "1");
		discount.put("point", "100");
		discount.put("amount", String.format("%.2f", 90.0 / POINTS_PER_YUAN));
		discount.put("content", "100 points for " + num(90.0 / POINTS_PER_YUAN));
		res.put("discount_list", Arrays.asList((Object) discount));
		res.put("register_tip", "Register a new account");
		res.put("login_tip", "Log in to an account");
		return res;
	}

	/**
	 * putPointOrder: an order of "group" points (or discount "pdid") paid by "paytype", for the
	 * logged-in caller (flag 0: its own account and passwd fields replace the caller's, so the
	 * caller is found by urid), a new account (flag 1) or an account logged in here (flag 2).
	 * The order is kept unpaid, and "pay" carries what the way to pay needs.
	 */
	private Map<String, Object> pointOrder(Map<String, Object> form) {
		String flag = str(form.get("flag")), account = str(form.get("account")), passwd = str(form.get("passwd"));
		Map<String, Object> res = null, buyer = null;
		if ("1".equals(flag) || "2".equals(flag)) {
			if ("1".equals(flag)) {
				Map<String, Object> reg = new LinkedHashMap<String, Object>();
				reg.put("account", account);
				reg.put("password", passwd);
				res = register(reg);
			} else {
				res = login(account, passwd);
			}
			if (!"0".equals(res.get("errcode")))
				return res;
			buyer = users.get(loggedIn.get(account));
		} else if (loggedIn.containsValue(str(form.get("urid")))) {
			buyer = users.get(str(form.get("urid")));
		}
		if (buyer == null)
			return error("1", "log in first");
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "paytype", "group", "pdid" })
			fields.put(k, form.get(k));
		fields.put("paystatus", "0");
		Map<String, Object> order = store("putPointOrder", fields, buyer);
		String id = str(order.get("id"));
		int type = parseInt(str(form.get("paytype")), 0);
		Object payinfo = "TN" + (1000000 + parseInt(id, 0));
		if (type == 3)
			payinfo = getUrl() + "alipayPageUrl?id=" + id;
		if (type == 4) {
			Map<String, Object> wx = new LinkedHashMap<String, Object>();
			wx.put("appid", "standin");
			wx.put("partnerid", "1000");
			wx.put("prepayid", "prepay" + id);
			wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
			wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			wx.put("package", "Sign=WXPay");
			wx.put("sign", Integer.toHexString(("prepay" + id).hashCode()));
			payinfo = toJson(wx);
		}
		Map<String, Object> pay = new LinkedHashMap<String, Object>();
		pay.put("paytype", type);
		pay.put("payinfo", payinfo);
		pay.put("paystatus", 0);
		if (res == null)
			res = error("0", "");
		res.put("id", id);
		res.put("pay", pay);
		return res;
	}

	// ---------------------------------------------------------------- friends

	/**
	 * Links between users: a request from one user to another, with the relation as the
	 * requester names it ("role": 0 friend, 1 child, 2 parent, 3 teacher) and its state
	 * (pending, passed, rejected).
	 */
	private final List<Map<String, String>> links = new ArrayList<Map<String, String>>();

	private Map<String, String> link(Map<String, Object> a, Map<String, Object> b) {
		for (Map<String, String> l : links)
			if (l.get("from").equals(a.get("urid")) && l.get("to").equals(b.get("urid"))
					|| l.get("to").equals(a.get("urid")) && l.get("from").equals(b.get("urid")))
				return l;
		return null;
	}

	/** The relation as this user sees it: a child to the parent is a parent to the child. */
	private static int relationFor(Map<String, Object> me, Map<String, String> l) {
		int role = parseInt(l.get("role"), 0);
		return l.get("from").equals(me.get("urid")) || role == 0 || role == 3 ? role : 3 - role;
	}

	/** The link's state from this user's side: 0 none or theirs pending, 2 mine pending, 3 passed, 4 I rejected, 5 they rejected. */
	private static int friendStatus(Map<String, Object> me, Map<String, Object> other, Map<String, String> l) {
		if (l == null)
			return 0;
		boolean mine = l.get("from").equals(me.get("urid"));
		if ("passed".equals(l.get("state")))
			return 3;
		if ("rejected".equals(l.get("state")))
			return mine ? 5 : 4;
		return mine ? 2 : 0;
	}

	/**
	 * userFriendsOperate: opt 1 asks the user "id" (relation "searchtype"; asking one who has
	 * asked me passes both), opt 3 answers the user's request (type 1 agree, 2 reject), opt 2
	 * removes the link.
	 */
	private Map<String, Object> friendOperate(Map<String, Object> me, Map<String, Object> form) {
		Map<String, Object> other = users.get(str(form.get("id")));
		if (other == null || other == me || "0".equals(me.get("role")))
			return error("1", "no such user");
		Map<String, String> l = link(me, other);
		int opt = parseInt(str(form.get("opt")), 0);
		if (opt == 1) {
			if (l != null && "passed".equals(l.get("state")))
				return error("1", "already linked");
			if (l != null && "pending".equals(l.get("state")) && l.get("to").equals(me.get("urid"))) {
				l.put("state", "passed");
				return error("0", "request passed");
			}
			links.remove(l);
			Map<String, String> n = new LinkedHashMap<String, String>();
			n.put("from", str(me.get("urid")));
			n.put("to", str(other.get("urid")));
			n.put("role", String.valueOf(parseInt(str(form.get("searchtype")), 0)));
			n.put("state", "pending");
			links.add(n);
			return error("0", "request sent");
		}
		if (opt == 3) {
			if (l == null || !"pending".equals(l.get("state")) || !l.get("to").equals(me.get("urid")))
				return error("1", "no request to answer");
			l.put("state", "1".equals(str(form.get("type"))) ? "passed" : "rejected");
			return error("0", "1".equals(str(form.get("type"))) ? "request passed" : "request rejected");
		}
		if (opt == 2) {
			if (l == null)
				return error("1", "no such link");
			links.remove(l);
			return error("0", "removed");
		}
		return error("1", "unknown operation");
	}

	/**
	 * getUserFriends: type 1 the users linked to me in relation "searchtype", type 2 the requests
	 * of that relation, each with its "status". searchUserFriends: the users whose account or name
	 * holds "key", of the role that "type" names (0 any).
	 */
	private Map<String, Object> friendList(String method, Map<String, Object> me, Map<String, Object> form) {
		List<Object> list = new ArrayList<Object>();
		if ("searchUserFriends".equals(method)) {
			int role = parseInt(str(form.get("type")), 0);
			String key = str(form.get("key"));
			for (Map<String, Object> u : users.values())
				if (u != me && !"0".equals(u.get("role")) && (role == 0 || String.valueOf(role).equals(u.get("role")))
						&& (str(u.get("account")).contains(key) || str(u.get("name")).contains(key)))
					list.add(publicUser(u));
		} else {
			int relation = parseInt(str(form.get("searchtype")), 0);
			boolean requests = "2".equals(str(form.get("type")));
			for (Map<String, String> l : links) {
				String other = l.get("from").equals(me.get("urid")) ? l.get("to") : l.get("to").equals(me.get("urid")) ? l.get("from") : null;
				if (other == null || relationFor(me, l) != relation || !requests && !"passed".equals(l.get("state")))
					continue;
				Map<String, Object> u = publicUser(users.get(other));
				int status = friendStatus(me, users.get(other), l);
				u.put("status", status == 0 ? 1 : status);
				list.add(u);
			}
		}
		return onePage(error("0", ""), list);
	}

	// ---------------------------------------------------------------- teachers

	/** urid -> the teachers (urids) that the user follows. */
	private final Map<String, Set<String>> follows = new LinkedHashMap<String, Set<String>>();

	/** attention2Teacher: follows the teacher, or unfollows one already followed. */
	private Map<String, Object> followTeacher(Map<String, Object> me, String turid) {
		if (!users.containsKey(turid) || !"3".equals(users.get(turid).get("role")))
			return error("1", "no such teacher");
		if (!follows.containsKey(str(me.get("urid"))))
			follows.put(str(me.get("urid")), new HashSet<String>());
		Set<String> mine = follows.get(str(me.get("urid")));
		boolean now = !mine.remove(turid);
		if (now)
			mine.add(turid);
		return error("0", now ? "followed" : "unfollowed");
	}

	/** The teacher finders: teachers (role 3) whose name holds the key, of the grade and subject (coid, the teachers' tab's "coids"), as {id, user, follow, otomsg}, a page of 20. */
	private Map<String, Object> teachers(String key, Map<String, Object> me, Map<String, Object> form) {
		Set<String> mine = follows.containsKey(str(me.get("urid"))) ? follows.get(str(me.get("urid"))) : new HashSet<String>();
		String coid = form.containsKey("coids") ? str(form.get("coids")) : str(form.get("coid"));
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> u : users.values())
			if ("3".equals(u.get("role")) && str(u.get("name")).contains(key) && teaches(u, str(form.get("grid")), coid)) {
				Map<String, Object> t = new LinkedHashMap<String, Object>();
				t.put("id", u.get("urid"));
				t.put("user", publicUser(u));
				t.put("follow", mine.contains(str(u.get("urid"))) ? 1 : 0);
				// the one-to-one list's booking button: the teacher's price, or that bookings are closed
				t.put("otomsg", "1".equals(str(u.get("oto"))) ? "Book: " + price(u, 1) + " points / 30 minutes" : "Not taking bookings");
				// the page opens on the teacher's classes (tab 1), with the count of comments
				Map<String, Object> teaching = new LinkedHashMap<String, Object>();
				teaching.put("classtab", 1);
				teaching.put("mnum", String.valueOf(commentsOn(str(u.get("urid"))).size()));
				teaching.put("oto", "1".equals(str(u.get("oto"))) ? 1 : 2); // its booking button works only while bookings are open
				t.put("teacher", teaching);
				list.add(t);
			}
		int page = Math.max(1, parseInt(str(form.get("page")), 1));
		Map<String, Object> res = error("0", "");
		res.put("page", page);
		res.put("pages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		res.put("total", list.size());
		res.put("list", list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE)));
		return res;
	}

	/** getExamPrePaperCorrect: the teachers the caller follows, to ask one of them for a correction. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> followedTeachers(Map<String, Object> me, Map<String, Object> form) {
		Map<String, Object> res = teachers("", me, form);
		// whether the caller has answered all of what "id" names: a paper (type 1418) or a question
		Map<String, Object> asked = new LinkedHashMap<String, Object>();
		asked.put("1418".equals(str(form.get("type"))) ? "ppid" : "psid", str(form.get("id")));
		res.put("finish", answeredAll(asked, me) ? 1 : 0);
		List<Object> followed = new ArrayList<Object>();
		for (Object t : (List<Object>) res.get("list"))
			if (Integer.valueOf(1).equals(((Map<String, Object>) t).get("follow")))
				followed.add(t);
		res.put("list", followed);
		res.put("pages", 1);
		return res;
	}

	/**
	 * Whether the teacher teaches in the grade (registration's "grids", a list of grade ids) and the
	 * subject ("coid", subject c of a catalogue course g*100+c); an empty grade or course matches any.
	 */
	private static boolean teaches(Map<String, Object> u, String grid, String coid) {
		return (grid.isEmpty() || str(u.get("grids")).matches(".*(^|\\D)" + grid + "(\\D|$).*"))
				&& (coid.isEmpty() || coid.equals(str(u.get("coid"))) || String.valueOf(parseInt(coid, 0) % 100).equals(str(u.get("coid"))));
	}

	/**
	 * getTeacherTypeIndex, the teachers' main tab: the teachers in one group (utcid "1") of at most
	 * three as its "userlist", with "hasmore" 1 when there are more (GetFindTeacherMore lists them all);
	 * the running tutorials as getTutorialList lists them ("otolist") under the entry's title ("ototitle").
	 */
	private Map<String, Object> teacherTypes(Map<String, Object> me, Map<String, Object> form) {
		Map<String, Object> res = teachers("", me, form);
		List<?> all = (List<?>) res.get("list");
		Map<String, Object> group = new LinkedHashMap<String, Object>();
		group.put("utcid", "1");
		group.put("name", "Teachers");
		group.put("hasmore", all.size() > 3 ? 1 : 0);
		group.put("userlist", new ArrayList<Object>(all.subList(0, Math.min(3, all.size()))));
		res.put("list", all.isEmpty() ? new ArrayList<Object>() : Arrays.asList((Object) group));
		res.put("pages", 1);
		res.put("otolist", tutoring("getTutorialList", new LinkedHashMap<String, Object>(), me).get("list"));
		res.put("ototitle", "Book a one-to-one lesson");
		return withBanners(res);
	}

	/**
	 * A teacher's page (getTeacherClass, getTeacherDetail): the teacher as "teacher" and "user", with
	 * the caller's follow and the count of comments ("mnum"), and the teacher's classes as "list".
	 */
	private Map<String, Object> teacherPage(String turid, Map<String, Object> me, Map<String, Object> form) {
		Map<String, Object> u = users.get(turid);
		if (u == null || !"3".equals(u.get("role")))
			return error("1", "no such teacher");
		List<Object> classes = new ArrayList<Object>();
		for (Map<String, Object> r : records)
			if (turid.equals(str(r.get("_owner"))) && Arrays.asList("class").equals(r.get("_nouns")))
				classes.add(classItem(r, me)); // with the caller's buttons, as the class rows read them
		Map<String, Object> teacher = publicUser(u);
		teacher.put("mnum", String.valueOf(commentsOn(turid).size()));
		teacher.put("cnum", String.valueOf(classes.size()));
		int page = Math.max(1, parseInt(str(form.get("page")), 1));
		Map<String, Object> res = error("0", "");
		res.putAll(teacher);
		res.put("teacher", teacher);
		res.put("user", publicUser(u));
		res.put("follow", follows.containsKey(str(me.get("urid"))) && follows.get(str(me.get("urid"))).contains(turid) ? 1 : 0);
		res.put("page", page);
		res.put("pages", (classes.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		res.put("list", classes.subList(Math.min(classes.size(), (page - 1) * PAGE_SIZE), Math.min(classes.size(), page * PAGE_SIZE)));
		return res;
	}

	/** Comments (putTeacherComment) on the teacher's classes, or naming the teacher by turid, newest first. */
	private List<Map<String, Object>> commentsOn(String turid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records) {
			if (!((List<?>) r.get("_nouns")).containsAll(Arrays.asList("teacher", "comment")))
				continue;
			boolean mine = turid.equals(str(r.get("turid")));
			for (Map<String, Object> c : records)
				mine |= ((List<?>) c.get("_nouns")).contains("class") && !str(r.get("clid")).isEmpty()
						&& str(r.get("clid")).equals(str(c.get("clid"))) && turid.equals(str(c.get("_owner")));
			if (mine)
				out.add(r);
		}
		return out;
	}

	/**
	 * getTeacherComments: the teacher's comments as "list" (a page of 20), the share of good ones
	 * (isgood 1) as "grate", and five counts as "info": students, classes, comments, and the good
	 * shares among students' and parents' comments.
	 */
	private Map<String, Object> teacherComments(String turid, Map<String, Object> form) {
		List<Map<String, Object>> all = commentsOn(turid);
		Set<String> students = new HashSet<String>();
		int good = 0, byStudents = 0, goodStudents = 0, byParents = 0, goodParents = 0, classes = 0;
		for (Map<String, Object> r : records)
			if (turid.equals(str(r.get("_owner"))) && Arrays.asList("class").equals(r.get("_nouns")))
				classes++;
		for (Map<String, Object> r : all) {
			boolean isGood = "1".equals(str(r.get("isgood")));
			Map<String, Object> by = users.get(str(r.get("_owner")));
			String role = by == null ? "" : str(by.get("role"));
			good += isGood ? 1 : 0;
			if ("1".equals(role)) {
				students.add(str(r.get("_owner")));
				byStudents++;
				goodStudents += isGood ? 1 : 0;
			} else if ("2".equals(role)) {
				byParents++;
				goodParents += isGood ? 1 : 0;
			}
		}
		int page = Math.max(1, parseInt(str(form.get("page")), 1));
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
			Map<String, Object> c = item(all.get(i));
			if ("1".equals(str(all.get(i).get("anonymous")))) {
				Map<String, Object> nobody = new LinkedHashMap<String, Object>();
				nobody.put("name", "Anonymous");
				c.put("user", nobody);
			}
			list.add(c);
		}
		Map<String, Object> res = error("0", "");
		res.put("grate", pair("Good rate", percent(good, all.size())));
		res.put("info", Arrays.asList((Object) pair("Students", String.valueOf(students.size())),
				pair("Classes", String.valueOf(classes)), pair("Comments", String.valueOf(all.size())),
				pair("Student satisfaction", percent(goodStudents, byStudents)),
				pair("Parent satisfaction", percent(goodParents, byParents))));
		res.put("page", page);
		res.put("pages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		res.put("total", all.size());
		res.put("list", list);
		return res;
	}

	private static Map<String, Object> pair(String key, String value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("key", key);
		m.put("value", value);
		return m;
	}

	private static String percent(int part, int whole) {
		return whole == 0 ? "0%" : (part * 100 / whole) + "%";
	}

	// ---------------------------------------------------------------- one-to-one tutoring and class orders

	/** Methods that the tutoring part answers. */
	private static final Set<String> TUTORING = new HashSet<String>(Arrays.asList("setOtoSwitch", "setOtoPoint", "getOTOChoice",
			"OTOPrefetch", "getOTOClassdur", "getOtoList", "getTutorialList", "getMaterialCategory", "getMaterialChapter", "OTOsubscribe", "getTutorialDetail",
			"cancelTutorial", "classPreorder", "putClassOrder", "putClassCcouponsOrder"));
	/** The kinds of one-to-one lessons (ctid, name, what the booking screen's row says): on a topic, on a paper, on a textbook chapter. */
	private static final String[][] OTO_KINDS = { { "3", "Topic lesson", "Topic lesson: the teacher takes you through one topic you choose" },
			{ "7", "Paper lesson", "Paper lesson: the teacher goes through a paper you have done" },
			{ "10", "Textbook lesson", "Textbook lesson: the teacher teaches a lesson of your textbook" } };

	/** A booking's subject name, else the catalogue's course of that id. */
	private static String subjectName(String coid) {
		int i = parseInt(coid, 0);
		return i >= 1 && i <= SUBJECTS.length ? SUBJECTS[i - 1] : catalogueName(coid);
	}

	/** The lengths of a one-to-one lesson (durid, minutes); each 30 minutes costs the teacher's price. */
	private static final int[][] DURATIONS = { { 1, 30 }, { 2, 60 } };
	/** clid -> the users who paid for it. */
	private final Map<String, Set<String>> orders = new LinkedHashMap<String, Set<String>>();
	/** clid/urid -> when the user paid for the class. */
	private final Map<String, String> paidAt = new LinkedHashMap<String, String>();

	/**
	 * Gives each user who paid for the class or tutorial rec back what the order took (its ledger
	 * entry, tagged with the clids it paid for: the points, or the class coupon; a class of a series, its share of the series' points, or the coupon
	 * once, with the last of its classes the user still holds) and takes the points back from its teacher; its orders are then gone, so nothing is given twice.
	 */
	private void refund(Map<String, Object> rec) {
		String clid = str(rec.get("clid"));
		for (String urid : orders.containsKey(clid) ? orders.remove(clid) : new HashSet<String>()) {
			Map<String, Object> paid = order(urid, clid);
			String kind = str(paid.get("kind"));
			double amount = -(Double) paid.get("amount") / ("point".equals(kind) ? ((List<?>) paid.get("clids")).size() : 1);
			boolean held = false; // a class of the entry still paid for: a coupon, which can't be shared out, waits for the last
			for (Object c : (List<?>) paid.get("clids"))
				held |= orders.containsKey(str(c)) && orders.get(str(c)).contains(urid);
			if ("point".equals(kind) || !held)
				entry(urid, kind, amount, "refund for " + firstOf(rec, "title", "intro"));
			if ("point".equals(kind))
				entry(firstOf(rec, "turid", "_owner"), "point", -amount, "refund for " + firstOf(rec, "title", "intro"));
			paidAt.remove(clid + "/" + urid);
		}
	}

	private Map<String, Object> tutoring(String method, Map<String, Object> form, Map<String, Object> me) {
		String turid = str(form.get("turid"));
		Map<String, Object> teacher = users.get(turid);
		if ("setOtoSwitch".equals(method)) {
			// a teacher opens or closes one-to-one bookings (oto 1 open, 2 closed)
			me.put("oto", "1".equals(str(me.get("oto"))) ? "2" : "1");
			Map<String, Object> res = error("0", "1".equals(me.get("oto")) ? "bookings open" : "bookings closed");
			res.put("oto", me.get("oto"));
			return res;
		}
		if ("setOtoPoint".equals(method)) {
			if (parseInt(str(form.get("point")), -1) < 0)
				return error("1", "the price must be a whole number of points");
			me.put("otopoint", str(form.get("point")));
			return error("0", "price set");
		}
		if ("getOTOChoice".equals(method)) {
			List<Object> list = new ArrayList<Object>();
			for (String[] k : OTO_KINDS) {
				Map<String, Object> kind = pair(k[1], k[0]);
				kind.put("id", k[0]);
				kind.put("name", k[1]);
				kind.put("intro", k[2]);
				list.add(kind);
			}
			Map<String, Object> res = error("0", "");
			res.put("title", "Choose the kind of lesson");
			res.put("list", list);
			return res;
		}
		if ("OTOPrefetch".equals(method)) {
			if (teacher == null)
				return error("1", "no such teacher");
			Map<String, Object> res = error("0", "");
			res.put("title", "Book " + teacher.get("name"));
			res.put("pointmsg", "");
			// the catalogue's grades that the teacher teaches (grids, as registering sends them; all
			// until set) and their courses of the teacher's subject (coid, a course's last digit;
			// all until set), named with their grade when there are several grades
			List<Object> grades = new ArrayList<Object>(), courses = new ArrayList<Object>();
			List<?> taught = teacher.get("grids") instanceof List ? (List<?>) teacher.get("grids") : new ArrayList<Object>();
			for (Object st : (List<?>) gradeCategory().get("category"))
				for (Object g : (List<?>) ((Map<?, ?>) st).get("list"))
					if (taught.isEmpty() || taught.contains(((Map<?, ?>) g).get("id")))
						grades.add(g);
			for (int i = 0; i < grades.size(); i++) {
				Map<?, ?> g = (Map<?, ?>) grades.get(i);
				for (Object c : (List<?>) g.get("list"))
					if (str(teacher.get("coid")).isEmpty() || str(((Map<?, ?>) c).get("id")).endsWith("0" + str(teacher.get("coid"))))
						courses.add(named(str(((Map<?, ?>) c).get("id")), (grades.size() > 1 ? g.get("name") + " " : "") + ((Map<?, ?>) c).get("name")));
				grades.set(i, named(str(g.get("id")), str(g.get("name"))));
			}
			res.put("gradelist", grades);
			res.put("courselist", courses);
			res.put("table", new ArrayList<Object>());
			return res;
		}
		if ("getOTOClassdur".equals(method)) {
			if (teacher == null)
				return error("1", "no such teacher");
			List<Object> list = new ArrayList<Object>();
			for (int[] d : DURATIONS) {
				Map<String, Object> dur = named(String.valueOf(d[0]), d[1] + " minutes");
				dur.put("durid", String.valueOf(d[0]));
				dur.put("dur", d[1] + " minutes");
				dur.put("price", price(teacher, d[0]) + " points");
				list.add(dur);
			}
			Map<String, Object> res = error("0", "");
			res.put("list", list);
			return res;
		}
		if ("getMaterialCategory".equals(method)) {
			// the textbooks held (putMaterial) of the grade and the course's subject (the form sends a subject's course of
			// any grade), all of them when none is sent; then their units and lessons
			String grid = str(form.get("grid")), coid = str(form.get("coid"));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> r : records)
				if (Arrays.asList("material").equals(r.get("_nouns")) && (grid.isEmpty() || grid.equals(str(r.get("grid"))))
						&& (coid.isEmpty() || parseInt(coid, 0) % 100 == parseInt(str(r.get("coid")), 0) % 100))
					list.add(named(str(r.get("id")), str(r.get("name"))));
			Map<String, Object> res = error("0", "");
			res.put("list", list);
			return res;
		}
		if ("getMaterialChapter".equals(method)) {
			String maid = str(form.get("maid"));
			List<Object> units = new ArrayList<Object>();
			for (int u = 1; u <= 2; u++) {
				Map<String, Object> unit = named(maid + u, "Unit " + u);
				List<Object> lessons = new ArrayList<Object>();
				for (int l = 1; l <= 2; l++)
					lessons.add(named(maid + u + l, "Unit " + u + " lesson " + l));
				unit.put("list", lessons);
				units.add(unit);
			}
			Map<String, Object> res = error("0", "");
			res.put("list", units);
			return res;
		}
		if ("getTutorialList".equals(method)) {
			// the bookings that their teachers accepted (setOtoOps): the running tutorials, open to sit in on
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : records)
				if (((List<?>) r.get("_nouns")).contains("tutorial") && "1".equals(str(r.get("substatus"))))
					list.add(r);
			int page = Math.max(1, parseInt(str(form.get("page")), 1));
			List<Object> items = new ArrayList<Object>();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
				Map<String, Object> r = list.get(i), t = users.get(str(r.get("turid"))), u = users.get(str(r.get("_owner")));
				Map<String, Object> it = item(r);
				it.put("content", (t == null ? "" : t.get("name")) + " teaches " + (u == null ? "" : u.get("name")) + ": " + str(r.get("intro")));
				if (t != null)
					it.put("imgurl", publicUser(t).get("imgurl"));
				items.add(it);
			}
			Map<String, Object> res = error("0", "");
			res.put("page", page);
			res.put("pages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			res.put("hint", "");
			res.put("list", items);
			return res;
		}
		if ("getOtoList".equals(method)) {
			// the bookings made with the calling teacher
			Map<String, Object> mine = new LinkedHashMap<String, Object>();
			mine.put("turid", me.get("urid"));
			mine.put("page", form.get("page"));
			return read(Arrays.asList("oto", "tutorial"), false, mine, me);
		}
		if ("OTOsubscribe".equals(method)) {
			if (teacher == null || !"3".equals(teacher.get("role")))
				return error("1", "no such teacher");
			if (!"1".equals(str(teacher.get("oto"))))
				return error("1", "this teacher takes no bookings now");
			if (turid.equals(str(me.get("urid"))))
				return error("1", "you cannot book yourself");
			int durid = parseInt(str(form.get("durid")), 0), minutes = 0;
			for (int[] d : DURATIONS)
				if (d[0] == durid)
					minutes = d[1];
			if (minutes == 0)
				return error("1", "choose the length of the lesson");
			Map<String, Object> fields = new LinkedHashMap<String, Object>(form);
			fields.put("point", String.valueOf(price(teacher, durid)));
			fields.put("dur", minutes + " minutes");
			fields.put("title", "One-to-one with " + teacher.get("name"));
			fields.put("substatus", "0");
			Map<String, Object> res = store("putOtoTutorial", fields, me);
			res.put("msg", "booked; the teacher will answer soon");
			return res;
		}
		// the rest name a tutorial or a class by clid
		Map<String, Object> rec = null;
		for (Map<String, Object> r : records)
			if (rec == null && !str(form.get("clid")).isEmpty() && str(form.get("clid")).equals(str(r.get("clid")))
					&& (((List<?>) r.get("_nouns")).contains("tutorial") || ((List<?>) r.get("_nouns")).contains("class")))
				rec = r;
		if (rec == null)
			return error("1", "no such class");
		String urid = str(me.get("urid"));
		Set<String> paid = orders.containsKey(str(rec.get("clid"))) ? orders.get(str(rec.get("clid"))) : new HashSet<String>();
		float price = balance(rec, "point");
		if ("getTutorialDetail".equals(method)) {
			Map<String, Object> res = error("0", "");
			res.putAll(item(rec));
			res.put("submsg", bookingState(rec));
			res.put("orderstatus", "2".equals(str(rec.get("substatus"))) ? 2 : paid.contains(urid) ? 1 : 0); // refused: not to be paid
			res.put("cancel", urid.equals(str(rec.get("_owner"))) && str(rec.get("livestatus")).isEmpty() ? 1 : 0); // once started or ended, not to be cancelled
			res.put("cancelmsg", "Cancel " + rec.get("title") + "?" + (paid.contains(urid) ? " What you paid is given back." : ""));
			Map<String, Object> t = users.get(str(rec.get("turid")));
			res.put("list", Arrays.asList((Object) pair("Teacher", t == null ? "" : str(t.get("name"))),
					pair("Time", str(rec.get("stime"))), pair("Length", str(rec.get("dur"))),
					pair("Price", money(price) + " points"), pair("Description", str(rec.get("intro")))));
			return res;
		}
		if ("cancelTutorial".equals(method)) {
			if (!urid.equals(str(rec.get("_owner"))))
				return error("1", "only who booked may cancel");
			if (!str(rec.get("livestatus")).isEmpty())
				return error("1", "The lesson has started: it can't be cancelled");
			refund(rec);
			records.remove(rec);
			return error("0", "booking cancelled");
		}
		if ("2".equals(str(rec.get("substatus"))))
			return error("1", "The teacher refused this booking: it can't be paid");
		if ("classPreorder".equals(method)) {
			return payChoices(error(paid.contains(urid) ? "1" : "0", paid.contains(urid) ? "already paid" : ""), urid, price);
		}
		// putClassOrder (points) or putClassCcouponsOrder (a coupon)
		if (paid.contains(urid))
			return error("1", "already paid");
		boolean coupon = "putClassCcouponsOrder".equals(method);
		if (coupon && balance(urid, "ccoupons") < 1)
			return error("1", "You have no class coupons");
		if (!coupon && balance(urid, "point") < price) { // 202 leads to buying the points missing
			Map<String, Object> res = error("202", "Not enough points");
			res.put("point", num(price - balance(urid, "point")));
			return res;
		}
		entry(urid, coupon ? "ccoupons" : "point", coupon ? -1 : -price, "paid for " + firstOf(rec, "title", "intro")); // a tutorial's title, a class's intro
		ledger.get(0).put("clids", Arrays.asList(str(rec.get("clid")))); // the class the order's entry paid for, which a refund gives back
		Map<String, Object> t = users.get(firstOf(rec, "turid", "_owner"));
		if (t != null && !coupon)
			entry(t.get("urid"), "point", price, "paid by " + str(me.get("name")));
		paid.add(urid);
		orders.put(str(rec.get("clid")), paid);
		paidAt.put(rec.get("clid") + "/" + urid, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return error("0", "paid");
	}

	// ---------------------------------------------------------------- classes and class series

	/** Methods that the class browsing part answers. */
	private static final Set<String> CLASSES = new HashSet<String>(Arrays.asList("getTutorShipIndexV4D9", "getTutorshipClassMore",
			"getTutorshipNewseach", "getTutorshipClassSeries", "seriesPreorder", "putSeriesOrder", "putSeriesCcouponsOrder", "getClassBehavior", "preQuitClass", "saveNote", "getNoteDetail", "getNoteList", "getLessonVedioUrl", "getUserClass", "getHadNotClass", "getUserTFollow", "getUserTClass"));

	/** The classes that teachers added (putClassAdd) of the grade and course (either may be empty), newest first. */
	private List<Map<String, Object>> classesOf(String grid, String coid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records)
			if (Arrays.asList("class").equals(r.get("_nouns")) && (grid.isEmpty() || grid.equals(str(r.get("grid"))))
					&& (coid.isEmpty() || coid.equals(str(r.get("coid")))))
				out.add(r);
		return out;
	}

	/**
	 * A class's livestatus as the app reads it: 2 live (started), 1 over or on demand (ended, a
	 * recorded class, or its recording uploaded), 3 not yet started.
	 */
	private static String liveStatus(Map<String, Object> rec) {
		if (!str(rec.get("livestatus")).isEmpty())
			return str(rec.get("livestatus"));
		return "0".equals(str(rec.get("islive"))) || !str(rec.get("vector")).isEmpty() ? "1" : "3";
	}

	/**
	 * A class as a list item for the caller: its fields, its teacher as "user", whether the caller
	 * paid ("paystatus"), how many did ("pnum"), and its one button: "attendy" (paid: enter),
	 * "free" (costs nothing: enter) or "attendn" (pay, then enter); none for its own teacher.
	 * A class that is over or on demand (livestatus 1) has three, as the rows read them:
	 * 0 "bespeak" (book its teacher), 1 the attend one, 2 download ("candowny" paid, else "candownn").
	 */
	/** A class's time as its parser reads it: start (the teacher's stime, else when it was added) and now in seconds, as its timer counts, and the start as shown text. */
	private static Map<String, Object> classTime(Map<String, Object> rec) {
		Map<String, Object> time = new LinkedHashMap<String, Object>();
		String start = str(rec.get("stime")).isEmpty() ? str(rec.get("time")) : str(rec.get("stime"));
		time.put("stime", String.valueOf(seconds(start, 0)));
		time.put("show", start);
		time.put("now", String.valueOf(System.currentTimeMillis() / 1000));
		return time;
	}

	/** A time as the class forms write it ("yyyy-MM-dd HH:mm") in seconds, else otherwise. */
	private static long seconds(String when, long otherwise) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(when).getTime() / 1000;
		} catch (Exception e) {
			return otherwise;
		}
	}

	private Map<String, Object> classItem(Map<String, Object> rec, Map<String, Object> me) {
		Map<String, Object> it = item(rec);
		Set<String> paid = orders.containsKey(str(rec.get("clid"))) ? orders.get(str(rec.get("clid"))) : new HashSet<String>();
		boolean mine = str(me.get("urid")).equals(str(rec.get("_owner")));
		it.put("livename", str(rec.get("name")));
		it.put("time", classTime(rec));
		Map<String, Object> detail = named("", "Intro");
		detail.put("value", str(rec.get("intro")));
		it.put("detail", detail);
		it.put("paystatus", paid.contains(str(me.get("urid"))) ? 1 : 0);
		it.put("pnum", String.valueOf(paid.size()));
		it.put("gid", groupOf(rec));
		Map<String, Object> t = users.get(firstOf(rec, "turid", "_owner")), teacher = new LinkedHashMap<String, Object>();
		if (t != null) { // its teacher, as the class rows read it: a tutorial's is turid
			teacher.put("user", publicUser(t));
			it.put("zsteacher", teacher);
		}
		List<Object> btns = new ArrayList<Object>();
		if (!mine) {
			String key = paid.contains(str(me.get("urid"))) ? "attendy" : balance(rec, "point") <= 0 ? "free" : "attendn";
			Map<String, Object> b = named(key, "attendn".equals(key) ? "Pay " + str(rec.get("point")) + " points to attend" : "Enter the class");
			b.put("key", key);
			b.put("click", 1);
			b.put("ucolor", "#3399ff"); // the button's colour, and pressed
			b.put("dcolor", "#2277dd");
			btns.add(b);
			if ("1".equals(liveStatus(rec))) { // over or on demand: the rows show three buttons then
				it.put("livestatus", "1");
				String down = paid.contains(str(me.get("urid"))) ? "candowny" : "candownn";
				String[][] more = { { "bespeak", "Book the teacher" }, { down, "candowny".equals(down) || balance(rec, "point") <= 0 ? "Download" : "Pay " + str(rec.get("point")) + " points to download" } };
				for (int i = 0; i < 2; i++) {
					Map<String, Object> m = new LinkedHashMap<String, Object>(b);
					m.putAll(named(more[i][0], more[i][1]));
					m.put("key", more[i][0]);
					btns.add(i * 2, m);
				}
			}
		}
		it.put("btn", btns);
		return it;
	}

	/** A teacher's classes of one grade and course, sold together when there are two or more: id turid-grid-coid. */
	private Map<String, Object> seriesOf(String rsid) {
		String[] p = rsid.split("-");
		if (p.length != 3 || !users.containsKey(p[0]))
			return null;
		List<Map<String, Object>> cls = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : classesOf(p[1], p[2]))
			if (p[0].equals(str(r.get("_owner"))))
				cls.add(r);
		if (cls.size() < 2)
			return null;
		float sum = 0;
		for (Map<String, Object> r : cls)
			sum += balance(r, "point");
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		s.put("rsid", rsid);
		s.put("name", users.get(p[0]).get("name") + "'s series: " + str(cls.get(0).get("intro")) + " and more"); // the class editor names a class by its intro
		s.put("intro", cls.size() + " classes for the price of 80%");
		s.put("type", 2); // the whole series' price (type 1 is a price per class: "8 a class")
		Map<String, Object> now = new LinkedHashMap<String, Object>(), was = new LinkedHashMap<String, Object>();
		now.put("title", "Series price: ");
		now.put("point", String.valueOf(Math.round(sum * 0.8)));
		was.put("title", "Bought one by one: ");
		was.put("point", String.valueOf(Math.round(sum)));
		s.put("cpoint", now);
		s.put("opoint", was);
		s.put("discount", "20% off");
		s.put("cnum", cls.size());
		s.put("_classes", cls);
		return s;
	}

	/** The one-to-one bookings (OTOsubscribe) made by or for the user, of the course if one is given. */
	private List<Map<String, Object>> tutorialsOf(String urid, String coid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records)
			if (((List<?>) r.get("_nouns")).contains("tutorial") && (urid.equals(str(r.get("_owner"))) || urid.equals(str(r.get("jurid"))))
					&& (coid.isEmpty() || coid.equals(str(r.get("coid")))))
				out.add(r);
		return out;
	}

	/**
	 * A booking as the class rows read it: its teacher ("user", "zsteacher"), its kind ("tname"), its
	 * subject (as "knowledge"), title and state, and one button ("oto") whose tap opens the booking's
	 * page (pay, cancel).
	 */
	private Map<String, Object> tutorialItem(Map<String, Object> rec, Map<String, Object> me) {
		Map<String, Object> it = classItem(rec, me);
		if (users.containsKey(str(rec.get("turid"))))
			it.put("user", publicUser(users.get(str(rec.get("turid")))));
		for (String[] k : OTO_KINDS)
			if (k[0].equals(str(rec.get("ctid"))))
				it.put("tname", k[1]);
		it.put("livename", str(rec.get("title")));
		Map<String, Object> subject = named("", "Subject");
		subject.put("value", subjectName(str(rec.get("coid"))));
		it.put("knowledge", subject);
		it.put("status", bookingState(rec));
		Map<String, Object> b = named("oto", "Booking details");
		b.put("key", "oto");
		b.put("click", 1);
		b.put("ucolor", "#3399ff");
		b.put("dcolor", "#2277dd");
		it.put("btn", Arrays.asList((Object) b));
		return it;
	}

	/**
	 * A row of a student's my classes as its holder reads it: the class or booking ("zsclass", with
	 * its own buttons), its teacher ("zsteacher") and the grid under it ("btn", by btnid): 1 the
	 * student's note, 2 the classmates' notes, 3 its questions, then what its teacher set for it
	 * (getAssisList): 4 the quiz, 5 the homework, 6 the recommended material.
	 */
	private Map<String, Object> myClassRow(Map<String, Object> cls, Map<String, Object> rec) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		if (cls.containsKey("zsteacher"))
			row.put("zsteacher", cls.remove("zsteacher")); // the teacher beside the class, not in it
		row.put("zsclass", cls);
		Map<String, Object> aids = teachingAids(str(rec.get("clid")));
		String[][] grid = { { "1", "My note", "" }, { "2", "Classmates' notes", "" }, { "3", "Questions", "" }, { "4", "Quiz", "test" },
				{ "5", "Homework", "homework" }, { "6", "Recommended", "recommend" } };
		List<Object> btns = new ArrayList<Object>();
		for (String[] g : grid)
			if (g[2].isEmpty() || "1".equals(str(aids.get(g[2])))) {
				Map<String, Object> b = new LinkedHashMap<String, Object>();
				b.put("name", g[1]);
				b.put("btnid", Integer.parseInt(g[0]));
				btns.add(b);
			}
		row.put("btn", btns);
		return row;
	}

	/** The series among these classes (their teachers with two or more in one grade and course). */
	private List<Object> seriesAmong(List<Map<String, Object>> cls, String key) {
		Set<String> ids = new java.util.LinkedHashSet<String>();
		for (Map<String, Object> r : cls)
			ids.add(r.get("_owner") + "-" + str(r.get("grid")) + "-" + str(r.get("coid")));
		List<Object> out = new ArrayList<Object>();
		for (String id : ids) {
			Map<String, Object> s = seriesOf(id);
			if (s != null && str(s.get("name")).contains(key)) {
				s.remove("_classes");
				out.add(s);
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> classes(String method, Map<String, Object> form, Map<String, Object> me) {
		String grid = str(form.get("grid")), coid = str(form.get("coid")), key = str(form.get("key"));
		int page = Math.max(1, parseInt(str(form.get("page")), 1));
		Map<String, Object> res = error("0", "");
		List<Map<String, Object>> cls = classesOf(grid, coid);
		if ("getTutorShipIndexV4D9".equals(method)) {
			// the home page: a group of the latest classes (3 shown, "more" for the rest) and the series
			if (!cls.isEmpty() && page == 1) {
				Map<String, Object> group = named("1", "Latest classes");
				group.put("tsid", "1");
				group.put("title", "Latest classes");
				group.put("type", "1");
				group.put("hasmore", cls.size() > 3 ? 1 : 0);
				List<Object> shown = new ArrayList<Object>();
				for (Map<String, Object> r : cls.subList(0, Math.min(3, cls.size())))
					shown.add(classItem(r, me));
				group.put("classlist", shown);
				res.put("ts_list", Arrays.asList((Object) group));
			} else {
				res.put("ts_list", new ArrayList<Object>());
			}
			res.put("page", page);
			res.put("pages", 1);
			res.put("msg", cls.isEmpty() ? "No classes for this grade and course yet" : "");
			res.put("list", page == 1 ? seriesAmong(cls, "") : new ArrayList<Object>());
			return withBanners(res);
		}
		if ("getTutorshipClassMore".equals(method) || "getTutorshipNewseach".equals(method)) {
			List<Object> items = new ArrayList<Object>();
			List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : cls)
				if (str(r.get("name")).contains(key) || str(r.get("intro")).contains(key))
					hits.add(r);
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++)
				items.add(classItem(hits.get(i), me));
			res.put("page", page);
			res.put("pages", (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			res.put("hint", "");
			res.put("list", items);
			if ("getTutorshipNewseach".equals(method))
				res.put("series_list", page == 1 ? seriesAmong(classesOf("", ""), key) : new ArrayList<Object>());
			return res;
		}
		if ("saveNote".equals(method) || "getNoteDetail".equals(method) || "getNoteList".equals(method)) {
			// class notes: one picture a student per class (saveNote replaces it); getNoteDetail the
			// note of jurid (else the caller's), getNoteList the others' visible notes of the class
			String clid = str(form.get("clid")), who = str(form.get("jurid")).isEmpty() ? str(me.get("urid")) : str(form.get("jurid"));
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> r : new ArrayList<Map<String, Object>>(records)) {
				if (!Arrays.asList("note").equals(r.get("_nouns")) || !clid.equals(str(r.get("clid"))))
					continue;
				boolean own = str(r.get("_owner")).equals("saveNote".equals(method) ? str(me.get("urid")) : who);
				if ("saveNote".equals(method) && own)
					records.remove(r);
				Map<String, Object> note = item(r);
				note.put("unid", r.get("id"));
				note.put("otimgurl", str(r.get("img")));
				if ("getNoteDetail".equals(method) && own) {
					res.put("note", note);
					res.put("class", named(clid, ""));
					return res;
				}
				if ("getNoteList".equals(method) && !own && "1".equals(str(r.get("visible"))))
					list.add(note);
			}
			if ("saveNote".equals(method)) {
				res = store("saveNote", form, me);
				res.put("msg", "note saved");
				return res;
			}
			if ("getNoteDetail".equals(method))
				return error("1", "no note yet");
			return onePage(res, list);
		}
		if ("getUserClassType".equals(method)) {
			// the courses of the classes that the user (jurid, else the caller) paid for, as tabs
			String who = str(form.get("jurid")).isEmpty() ? str(me.get("urid")) : str(form.get("jurid"));
			Map<String, Object> courses = new LinkedHashMap<String, Object>();
			for (Map<String, Object> r : classesOf("", ""))
				if (orders.containsKey(str(r.get("clid"))) && orders.get(str(r.get("clid"))).contains(who))
					courses.put(str(r.get("coid")), named(str(r.get("coid")), catalogueName(str(r.get("coid")))));
			for (Map<String, Object> r : tutorialsOf(who, "")) // and of the user's own bookings, by the booking form's subjects
				if (!courses.containsKey(str(r.get("coid"))))
					courses.put(str(r.get("coid")), named(str(r.get("coid")), subjectName(str(r.get("coid")))));
			res.put("category", new ArrayList<Object>(courses.values()));
			return res;
		}
		if ("getUserClass".equals(method) && "3".equals(str(me.get("role"))) && (str(form.get("jurid")).isEmpty() || str(form.get("jurid")).equals(str(me.get("urid"))))) {
			// a teacher's own classes of the tab's class type (ctid): type 1 those taught (ended or
			// recorded) and the tutorials taught (turid) and ended, a tutorial's kind under its tab (topic
			// lesson 3 under 1, paper lesson 7 under 5, textbook lesson 10 under 8), type 2 the classes
			// deleted, each with its income and students paid from its orders and its buttons
			List<Object> items = new ArrayList<Object>();
			boolean deleted = "2".equals(str(form.get("type")));
			for (Map<String, Object> r : deleted ? deletedClasses : records)
				if (str(me.get("urid")).equals(firstOf(r, "turid", "_owner")) && (deleted || "1".equals(str(form.get("type"))) && "1".equals(liveStatus(r))
						&& (Arrays.asList("class").equals(r.get("_nouns")) || ((List<?>) r.get("_nouns")).contains("tutorial")))
						&& (coid.isEmpty() || coid.equals(str(r.get("coid")))) && (str(form.get("ctid")).isEmpty()
								|| str(form.get("ctid")).equals(str(r.get("ctid")).replace("10", "8").replace("3", "1").replace("7", "5")))) {
					Map<String, Object> it = ((List<?>) r.get("_nouns")).contains("tutorial") ? tutorialItem(r, me) : classItem(r, me);
					it.put("group", firstOf(r, "group", "intro", "title")); // its name on the row, a tutorial's as a class's
					int paid = orders.containsKey(str(r.get("clid"))) ? orders.get(str(r.get("clid"))).size() : 0;
					double income = 0; // the points its teacher got: what each order brought, a coupon's nothing
					for (String urid : paid > 0 ? orders.get(str(r.get("clid"))) : new HashSet<String>())
						income += orderPaid(urid, str(r.get("clid")), "point");
					it.put("income", num(income) + (income == 1 ? " point" : " points"));
					it.put("count", paid + (paid == 1 ? " student paid" : " students paid"));
					// its two buttons, as the rows read them: into its classroom, and its questions
					it.put("btn", Arrays.asList((Object) named("enter", "Enter the class"), named("question", "Class questions")));
					items.add(it);
				}
			return onePage(res, items);
		}
		if (("getUserClass".equals(method) || "getHadNotClass".equals(method)) && !"3".equals(str(me.get("role")))) {
			// a student's tab (the section sent as ctid) is a course, not a class type
			if (coid.isEmpty())
				coid = str(form.get("ctid"));
			form.remove("ctid");
		}
		if ("getUserClass".equals(method) || "getHadNotClass".equals(method) || "getUserTClass".equals(method) || "getUserTFollow".equals(method)) {
			// a user's (jurid, else the caller's) classes: the paid ones of the tab's class type
			// (ctid) and course, those not yet over (getHadNotClass), or their teachers (getUserTClass);
			// getUserTFollow gives the teachers the user follows
			String who = str(form.get("jurid")).isEmpty() ? str(me.get("urid")) : str(form.get("jurid"));
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			Set<String> teachers = new java.util.LinkedHashSet<String>();
			for (Map<String, Object> r : classesOf("", coid))
				if (orders.containsKey(str(r.get("clid"))) && orders.get(str(r.get("clid"))).contains(who)
						&& (str(form.get("ctid")).isEmpty() || str(form.get("ctid")).equals(str(r.get("ctid"))))
						&& (!"getHadNotClass".equals(method) || !"1".equals(liveStatus(r)))) {
					mine.add(r);
					teachers.add(str(r.get("_owner")));
				}
			if ("getUserTFollow".equals(method))
				teachers = follows.containsKey(who) ? follows.get(who) : new HashSet<String>();
			List<Object> items = new ArrayList<Object>();
			if (method.startsWith("getUserT")) {
				Set<String> followed = follows.containsKey(str(me.get("urid"))) ? follows.get(str(me.get("urid"))) : new HashSet<String>();
				for (String t : teachers)
					if (users.containsKey(t)) {
						Map<String, Object> it = named(t, str(users.get(t).get("name")));
						it.put("user", publicUser(users.get(t)));
						it.put("follow", followed.contains(t) ? 1 : 0);
						items.add(it);
					}
			} else {
				boolean rows = "getUserClass".equals(method); // my classes: each a row with its grid
				for (Map<String, Object> r : mine)
					items.add(rows ? myClassRow(classItem(r, me), r) : classItem(r, me));
				for (Map<String, Object> r : tutorialsOf(who, coid)) // the user's own one-to-one bookings of the tab's course
					items.add(rows ? myClassRow(tutorialItem(r, me), r) : tutorialItem(r, me));
			}
			res.put("page", 1);
			res.put("pages", 1);
			res.put("hint", "");
			res.put("list", items);
			return res;
		}
		if ("getLessonVedioUrl".equals(method)) {
			// the current address of a video class's recording
			for (Map<String, Object> r : records)
				if (str(form.get("clid")).equals(str(r.get("clid"))) && ((List<?>) r.get("_nouns")).contains("class")) {
					if (str(r.get("videourl")).isEmpty())
						return error("1", "the class has no video yet");
					res.put("url", str(r.get("videourl")));
					return res;
				}
			return error("1", "no such class");
		}
		if ("preQuitClass".equals(method)) {
			// leaving a class: its own teacher ends it for the students; a student who has not rated its teacher yet is asked to
			boolean rated = false, teaching = false;
			for (Map<String, Object> r : records) {
				rated |= ((List<?>) r.get("_nouns")).containsAll(Arrays.asList("teacher", "comment"))
						&& str(form.get("clid")).equals(str(r.get("clid"))) && str(me.get("urid")).equals(str(r.get("_owner")));
				teaching |= (Arrays.asList("class").equals(r.get("_nouns")) || ((List<?>) r.get("_nouns")).contains("tutorial")) && str(form.get("clid")).equals(str(r.get("clid")))
						&& str(me.get("urid")).equals(firstOf(r, "turid", "_owner")); // a tutorial's teacher is its turid
			}
			res.put("dialog", 1);
			res.put("comment", rated || teaching ? 1 : 0);
			res.put("forcequit", 1);
			res.put("title", "Leave the class?");
			res.put("intro", teaching ? "Leaving ends the class for its students." : rated ? "You can come back while it runs." : "You will be asked to rate the teacher.");
			return res;
		}
		if ("getClassBehavior".equals(method)) {
			// what a tap on a class's button does now for the caller: enter (attendy, free), pay first
			// (attendn), a booked tutorial's page (oto), or a recorded class's booking or download (candowny, candownn)
			for (Map<String, Object> r : records)
				if (str(form.get("clid")).equals(str(r.get("clid"))) && (((List<?>) r.get("_nouns")).contains("class")
						|| ((List<?>) r.get("_nouns")).contains("tutorial"))) {
					if ("0".equals(str(me.get("role"))))
						return error("200", "log in first");
					List<?> btns = (List<?>) classItem(r, me).get("btn");
					String b = ((List<?>) r.get("_nouns")).contains("tutorial") ? "oto"
							: str(btns.isEmpty() ? "attendy" : ((Map<?, ?>) btns.get(btns.size() == 3 ? 1 : 0)).get("key"));
					// a download key (or the teacher's booking) sent from a recorded class's row gets its current key
					String sent = str(form.get("classkey")); // as RemoteServer.getClassBehavior sends it
					for (Object o : btns) {
						String k = str(((Map<?, ?>) o).get("key"));
						if (btns.size() == 3 && (k.equals(sent) || k.startsWith("candown") && sent.startsWith("candown")))
							b = k;
					}
					if ("free".equals(b))
						joinClass(r, str(me.get("urid")));
					res.put("function", pair(b, sent));
					return res;
				}
			return error("1", "no such class");
		}
		Map<String, Object> series = seriesOf(str(form.get("rsid")));
		if (series == null)
			return error("1", "no such series");
		List<Map<String, Object>> in = (List<Map<String, Object>>) series.remove("_classes");
		String urid = str(me.get("urid"));
		boolean all = true;
		for (Map<String, Object> r : in)
			all &= orders.containsKey(str(r.get("clid"))) && orders.get(str(r.get("clid"))).contains(urid);
		float price = balance((Map<String, Object>) series.get("cpoint"), "point");
		Set<String> buyers = null; // who paid for every class of the series
		for (Map<String, Object> r : in) {
			Set<String> p = orders.containsKey(str(r.get("clid"))) ? orders.get(str(r.get("clid"))) : new HashSet<String>();
			if (buyers == null)
				buyers = new HashSet<String>(p);
			else
				buyers.retainAll(p);
		}
		series.put("snum", buyers.size());
		if ("getTutorshipClassSeries".equals(method)) {
			List<Object> items = new ArrayList<Object>();
			for (Map<String, Object> r : in)
				items.add(classItem(r, me));
			res.put("rcmd_series", series);
			res.put("buynow", all ? 2 : 1); // 1 buy, 2 bought
			res.put("title", series.get("name"));
			return onePage(res, items);
		}
		if ("seriesPreorder".equals(method)) {
			return payChoices(error(all ? "1" : "0", all ? "already bought" : ""), urid, price);
		}
		// putSeriesOrder (points) or putSeriesCcouponsOrder (a coupon): every class of the series is paid
		if (all)
			return error("1", "already bought");
		boolean coupon = "putSeriesCcouponsOrder".equals(method);
		if (coupon ? balance(urid, "ccoupons") < 1 : balance(urid, "point") < price)
			return error("1", coupon ? "You have no class coupons" : "Not enough points");
		entry(urid, coupon ? "ccoupons" : "point", coupon ? -1 : -price, "paid for " + series.get("name"));
		List<String> clids = new ArrayList<String>();
		ledger.get(0).put("clids", clids); // the classes the order's entry paid for, which a refund gives back one by one
		Map<String, Object> t = users.get(str(in.get(0).get("_owner")));
		if (!coupon)
			entry(t.get("urid"), "point", price, "paid by " + str(me.get("name")));
		for (Map<String, Object> r : in) {
			clids.add(str(r.get("clid")));
			if (!orders.containsKey(str(r.get("clid"))))
				orders.put(str(r.get("clid")), new HashSet<String>());
			orders.get(str(r.get("clid"))).add(urid);
			paidAt.put(r.get("clid") + "/" + urid, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
		return error("0", "series bought");
	}

	/**
	 * A lesson's questions for a student (its teacher sees them all): type 1088 the student's own,
	 * 1089 the classmates'.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> lessonQuestions(Map<String, Object> res, Map<String, Object> form, Map<String, Object> me) {
		for (Map<String, Object> r : records)
			if ((((List<?>) r.get("_nouns")).contains("class") || ((List<?>) r.get("_nouns")).contains("tutorial")) && str(form.get("clid")).equals(str(r.get("clid")))
					&& str(me.get("urid")).equals(firstOf(r, "turid", "_owner"))) // a tutorial's teacher is its turid
				return res;
		boolean own = !"1089".equals(str(form.get("type")));
		if (res.get("list") instanceof List)
			for (Iterator<Object> it = ((List<Object>) res.get("list")).iterator(); it.hasNext();) {
				Object u = ((Map<String, Object>) it.next()).get("user");
				if (own != (u instanceof Map && str(me.get("urid")).equals(str(((Map<String, Object>) u).get("urid")))))
					it.remove();
			}
		return res;
	}

	/** getDialogTips: the help text of a screen (type 2: booking a one-to-one lesson; 1: the running tutorials). */
	private static Map<String, Object> dialogTips(String type) {
		Map<String, Object> res = error("0", "");
		res.put("title", "2".equals(type) ? "Booking a lesson" : "1".equals(type) ? "Tutorials" : "Tips");
		res.put("intro", "2".equals(type) ? "Choose the kind of lesson, the grade, the subject, its length and a time. Booking takes nothing: the teacher accepts or refuses it. Pay the price with \"Pay now\" in the booking's details, by points or a class coupon; if you cancel, or the teacher refuses, what you paid is given back."
				: "1".equals(type) ? "Tutorials that are running now are open to listen in." : "");
		return res;
	}

	/** The price of a lesson of the duration: the teacher's price (otopoint, 10 unless set) per 30 minutes. */
	private static int price(Map<String, Object> teacher, int durid) {
		int per = parseInt(str(teacher.get("otopoint")), 10);
		for (int[] d : DURATIONS)
			if (d[0] == durid)
				return per * d[1] / 30;
		return per;
	}

	/** A preorder's two ways to pay the price, by points or by a class coupon, with what the user holds, put into res. */
	private Map<String, Object> payChoices(Map<String, Object> res, String urid, float price) {
		float points = (float) balance(urid, "point");
		int coupons = (int) balance(urid, "ccoupons");
		Map<String, Object> byPoints = named("1", "Pay " + money(price) + " points (you have " + money(points) + ")");
		byPoints.put("nonemsg", points < price ? "Not enough points: " + money(price) + " needed, " + money(points) + " held" : "");
		Map<String, Object> byCoupon = named("2", "Use a class coupon (you have " + coupons + ")");
		byCoupon.put("nonemsg", coupons < 1 ? "You have no class coupons" : "");
		res.put("ccoupons", String.valueOf(coupons));
		res.put("list", Arrays.asList((Object) byPoints, byCoupon));
		return res;
	}

	private static Map<String, Object> named(String id, String name) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("name", name);
		return m;
	}

	// ---------------------------------------------------------------- corrections

	/** Methods of the correction part: a teacher's marks on an application, the student's results and error book. */
	private static final Set<String> CORRECTIONS = new HashSet<String>(Arrays.asList("commitSubjectCorrectResult",
			"commitCorrecttedPaper", "getMySchoolPaperList", "getUserPaperCorrect", "getCorrectResult", "checkErrorSubject",
			"getErrorSubjectList", "getTeacherCorrectRes", "preCommitCorrecttedPaper"));

	/**
	 * Corrections. An application (getExamApplyCorrect: nouns exam, correct; its id is the upcid)
	 * names a paper (ppid) or a question (psid). commitSubjectCorrectResult keeps the teacher's
	 * mark of one question (psid; right 1 or 0; score, else the question's full score when right; the marked pictures, "writingimgs", as "correcturls";
	 * the teacher's rightstable, else for a keyless choice marked right the student's own);
	 * commitCorrecttedPaper ends the correction (correct 1, the marks' sum as score). For the
	 * teacher: getTeacherCorrectRes the student's answer sheet with the marks so far (myscore "-1"
	 * where none; correcttype 1 where the question holds its right options, marked here, else 2, the teacher's
	 * call); preCommitCorrecttedPaper the confirmation's title and text (questions marked, score). For the
	 * student (jurid, else the caller): getMySchoolPaperList lists the applications as papers or
	 * questions with their state; getUserPaperCorrect the corrections of one paper or question, each
	 * with its teacher as user; getCorrectResult the answer sheet with the marks, each question's
	 * worked answer (resolveurl, empty when the paper has none) and the total;
	 * checkErrorSubject one question of it; getErrorSubjectList the questions marked wrong, with
	 * the courses they come from.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> corrections(String method, Map<String, Object> form, Map<String, Object> me) {
		String student = !str(form.get("jurid")).isEmpty() ? str(form.get("jurid")) : str(me.get("urid"));
		List<Map<String, Object>> apps = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records)
			if (Arrays.asList("exam", "correct").equals(r.get("_nouns")))
				apps.add(r);
		Map<String, Object> app = null;
		for (Map<String, Object> r : apps)
			if (str(form.get("upcid")).equals(str(r.get("id"))))
				app = r;
		if (method.startsWith("commit") || method.startsWith("get") && method.endsWith("Result") || method.startsWith("check")
				|| "getTeacherCorrectRes".equals(method) || "preCommitCorrecttedPaper".equals(method)) {
			if (app == null)
				return error("1", "no such correction");
			if (!app.containsKey("_marks"))
				app.put("_marks", new LinkedHashMap<String, Object>());
			Map<String, Object> marks = (Map<String, Object>) app.get("_marks");
			if ("commitSubjectCorrectResult".equals(method)) {
				Map<String, Object> mark = new LinkedHashMap<String, Object>();
				boolean right = "1".equals(str(form.get("right")));
				Map<String, Object> subject = subjectOf(app, str(form.get("psid")));
				String full = subject == null ? "0" : str(subject.get("score"));
				mark.put("isright", right ? 1 : 0);
				mark.put("myscore", !str(form.get("score")).isEmpty() ? str(form.get("score")) : right ? full : "0");
				if (form.get("rightstable") != null)
					mark.put("rightstable", form.get("rightstable"));
				else if (right && subject != null && !keyed(subject)) { // a keyless choice marked right: the student's choice is the key
					Map<String, Object> handed = mark("subjectanswer", "psid", str(form.get("psid")), Collections.singletonMap("urid", app.get("_owner")));
					if (handed != null && handed.get("mystable") != null)
						mark.put("rightstable", handed.get("mystable"));
				}
				if (form.get("writingimgs") != null) // the written answer's pictures as the teacher marked them
					mark.put("correcturls", form.get("writingimgs"));
				marks.put(str(form.get("psid")), mark);
				return error("0", "mark saved");
			}
			// the student's answer sheet, with the marks
			Map<String, Object> owner = users.get(str(app.get("_owner")));
			Map<String, Object> sheet = sheetOf(app, owner == null ? me : owner);
			marks = marksOf(app, sheet);
			if ("commitCorrecttedPaper".equals(method)) {
				app.put("correct", 1);
				app.put("corrector", me.get("urid"));
				app.put("score", sumScores(marks));
				return error("0", "correction sent");
			}
			if ("preCommitCorrecttedPaper".equals(method)) {
				Map<String, Object> res = error("0", "");
				res.put("title", "Send the correction?");
				res.put("intro", marks.size() + " questions marked, " + sumScores(marks) + " points in all");
				return res;
			}
			boolean teacher = "getTeacherCorrectRes".equals(method);
			if (!"0".equals(sheet.get("errcode")))
				return sheet;
			for (Object g : (List<Object>) sheet.get("info"))
				for (Iterator<Object> it = ((List<Object>) ((Map<String, Object>) g).get("smlsubjectlist")).iterator(); it.hasNext();) {
					Map<String, Object> s = (Map<String, Object>) it.next();
					if (teacher)
						s.put("correcttype", keyed(s) ? 1 : 2);
					if (marks.containsKey(str(s.get("psid"))))
						s.putAll((Map<String, Object>) marks.get(str(s.get("psid"))));
					else if (teacher) {
						s.put("myscore", "-1");
						s.put("isright", s.containsKey("mystable") ? 0 : 2);
					} else
						s.put("isright", s.containsKey("mystable") ? 0 : 2);
					if (!s.containsKey("rightstable"))
						s.put("rightstable", new ArrayList<Object>()); // the key, as the result screen reads it
					s.put("resolveurl", str(s.get("resolveurl"))); // the question's worked answer, a picture (none: empty)
					if ("checkErrorSubject".equals(method) && !str(form.get("psid")).equals(str(s.get("psid"))))
						it.remove();
				}
			sheet.put("totalscore", sumScores(marks));
			return sheet;
		}
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		List<Object> courses = new ArrayList<Object>();
		for (Map<String, Object> r : apps) {
			if (!student.equals(str(r.get("_owner"))))
				continue;
			Map<String, Object> paper = paperOf(r);
			Map<String, Object> subject = str(r.get("psid")).isEmpty() ? null : subjectOf(r, str(r.get("psid")));
			Map<String, Object> it = new LinkedHashMap<String, Object>();
			it.put("upcid", str(r.get("id")));
			it.put("time", str(r.get("time")));
			it.put("correct", parseInt(str(r.get("correct")), 0));
			it.put("score", str(r.get("score")));
			if (paper != null)
				it.put("paper", paper);
			if ("getMySchoolPaperList".equals(method)) {
				if (subject != null)
					it.put("smlsubject", subject);
				hits.add(it);
			} else if ("getUserPaperCorrect".equals(method)) {
				// one paper's corrections (or one question's), each with the teacher who corrects it
				if (!str(form.get("psid")).isEmpty() ? !str(form.get("psid")).equals(str(r.get("psid")))
						: !str(form.get("ppid")).equals(str(r.get("ppid"))))
					continue;
				Map<String, Object> teacher = users.get(!str(r.get("corrector")).isEmpty() ? str(r.get("corrector")) : str(r.get("turid")));
				if (teacher != null)
					it.put("user", publicUser(teacher));
				hits.add(it);
			} else if (r.get("_marks") instanceof Map) {
				// the error book: the questions marked wrong, of the course chosen (coid)
				String coid = paper == null ? "" : str(paper.get("coid"));
				Map<String, Object> course = named(coid, catalogueName(coid));
				if (!coid.isEmpty() && !courses.contains(course))
					courses.add(course);
				if (!str(form.get("coid")).isEmpty() && !"0".equals(str(form.get("coid"))) && !str(form.get("coid")).equals(coid))
					continue;
				for (Map.Entry<String, Object> m : marksOf(r, sheetOf(r, Collections.singletonMap("urid", r.get("_owner")))).entrySet())
					if ("0".equals(str(((Map<String, Object>) m.getValue()).get("isright"))) && subjectOf(r, m.getKey()) != null) {
						Map<String, Object> wrong = new LinkedHashMap<String, Object>(it);
						Map<String, Object> s = new LinkedHashMap<String, Object>(subjectOf(r, m.getKey()));
						s.put("upcid", str(r.get("id")));
						wrong.put("smlsubject", s);
						hits.add(wrong);
					}
			}
		}
		Map<String, Object> res = page(hits, form);
		if ("getErrorSubjectList".equals(method))
			res.put("course_list", courses);
		return res;
	}

	/**
	 * A user's paper upload: getPrePaperUpload offers the years and the kinds of paper with the
	 * hints; commitPaperUpload keeps the paper (nouns uploaded, paper; its pictures' urls as "subjects"
	 * and "resolves"; its course as the catalogue's id) and answers a title and a message for the upload dialog.
	 */
	private Map<String, Object> paperUpload(String method, Map<String, Object> form, Map<String, Object> me) {
		if ("getPrePaperUpload".equals(method)) {
			Map<String, Object> res = error("0", "");
			res.put("yearlist", depotCategory().get("yearlist"));
			res.put("typelist", Arrays.asList((Object) named("1", "Unit test"), named("2", "Midterm"), named("3", "Final")));
			res.put("phuploadmsg", "Take a clear photo of each page");
			res.put("pcuploadmsg", "Papers may also be sent from a computer");
			return res;
		}
		if (!(form.get("subjects") instanceof List) || ((List<?>) form.get("subjects")).isEmpty())
			return error("1", "a paper needs its pictures");
		// the course comes as getGradeCourse's subject c: the catalogue's course of the grade is grid*100+c
		if (parseInt(str(form.get("coid")), 0) > 0 && parseInt(str(form.get("coid")), 0) < 100)
			form.put("coid", String.valueOf(parseInt(str(form.get("grid")), 0) * 100 + parseInt(str(form.get("coid")), 0)));
		Map<String, Object> res = store("putUploadedPaper", form, me);
		res.put("name", "Paper received");
		res.put("intro", "Thank you; it is checked before others see it.");
		return res;
	}

	/** Methods of papers given to a student by a teacher (commitClassInvite with a ppid) or a parent. */
	private static final Set<String> ASSIGNMENTS = new HashSet<String>(Arrays.asList("getPaperListForAssgin2Child",
			"commitPcenterP2SPaperInvite", "getParentAssginMePaper", "getUserPaperInvite"));

	/**
	 * Given papers. getPaperListForAssgin2Child: the papers a parent may give (those of grid and
	 * coid when given) with the catalogue's grades as "grade"; commitPcenterP2SPaperInvite gives
	 * the papers of ppids (a JSON list) to the parent's child surid (nouns parent, assign; jurid the
	 * child). getParentAssginMePaper lists the papers the caller's parents gave, getUserPaperInvite
	 * those that teachers invited jurid (else the caller) to, each {paper, user (the giver), time};
	 * type 1 keeps those the student has finished (every question answered), 2 those not finished, else all.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> assignments(String method, Map<String, Object> form, Map<String, Object> me) {
		String urid = str(me.get("urid"));
		if ("getPaperListForAssgin2Child".equals(method)) {
			List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : records)
				if (Arrays.asList("paper").equals(r.get("_nouns")) && !str(r.get("ppid")).isEmpty()
						&& (str(form.get("grid")).isEmpty() || str(form.get("grid")).equals(str(r.get("grid"))))
						&& (str(form.get("coid")).isEmpty() || str(form.get("coid")).equals(str(r.get("coid")))))
					hits.add(item(r));
			Map<String, Object> res = page(hits, form);
			res.put("grade", ((Map<String, Object>) ((List<Object>) gradeCategory().get("category")).get(0)).get("list"));
			return res;
		}
		if ("commitPcenterP2SPaperInvite".equals(method)) {
			String child = str(form.get("surid"));
			Map<String, String> l = users.containsKey(child) ? link(me, users.get(child)) : null;
			if (l == null || !"passed".equals(l.get("state")) || relationFor(me, l) != 1)
				return error("1", "only your own child may be given papers");
			List<Object> ppids = form.get("ppids") instanceof List ? (List<Object>) form.get("ppids") : new ArrayList<Object>();
			if (ppids.isEmpty())
				return error("1", "choose the papers to give");
			for (Object ppid : ppids) {
				Map<String, Object> fields = new LinkedHashMap<String, Object>();
				fields.put("ppid", str(ppid));
				fields.put("jurid", child);
				store("putParentAssign", fields, me);
			}
			Map<String, Object> res = error("0", "");
			res.put("intro", ppids.size() + " papers sent to " + str(users.get(child) == null ? "" : users.get(child).get("name")));
			return res;
		}
		boolean byParent = "getParentAssginMePaper".equals(method);
		String student = !byParent && !str(form.get("jurid")).isEmpty() ? str(form.get("jurid")) : urid;
		String type = str(form.get("type"));
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records) {
			List<?> nouns = (List<?>) r.get("_nouns");
			if (!(byParent ? nouns.equals(Arrays.asList("parent", "assign")) : nouns.contains("invite") && !str(r.get("ppid")).isEmpty())
					|| !student.equals(str(r.get("jurid"))))
				continue;
			Map<String, Object> paper = null;
			for (Map<String, Object> p : records)
				if (paper == null && Arrays.asList("paper").equals(p.get("_nouns")) && str(r.get("ppid")).equals(str(p.get("ppid"))))
					paper = item(p);
			Map<String, Object> asked = new LinkedHashMap<String, Object>();
			asked.put("ppid", str(r.get("ppid")));
			boolean finished = users.containsKey(student) && answeredAll(asked, users.get(student));
			if (paper == null || "1".equals(type) && !finished || "2".equals(type) && finished)
				continue;
			Map<String, Object> it = new LinkedHashMap<String, Object>();
			it.put("paper", paper);
			it.put("time", str(r.get("time")));
			if (users.containsKey(str(r.get("_owner"))))
				it.put("user", publicUser(users.get(str(r.get("_owner")))));
			hits.add(it);
		}
		return page(hits, form);
	}

	/**
	 * getStudentRankList: the scholarships that the student ecid won (records of "scholarship" that
	 * the student put) of the kind "type" (the category's type), each {title (the category and the
	 * score), scholarship (yuan), intro (the paper's name), time}.
	 */
	private Map<String, Object> studentRanks(Map<String, Object> form) {
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records)
			if (Arrays.asList("scholarship").equals(r.get("_nouns")) && str(form.get("ecid")).equals(str(r.get("_owner")))
					&& str(form.get("type")).equals(str(r.get("type")))) {
				String category = "";
				for (Map<String, Object> c : records)
					if (Arrays.asList("scholarship", "category").equals(c.get("_nouns")) && str(r.get("type")).equals(str(c.get("type"))))
						category = str(c.get("name"));
				Map<String, Object> it = new LinkedHashMap<String, Object>();
				it.put("title", (category.isEmpty() ? "Scholarship" : category) + ": score " + str(r.get("score")));
				it.put("scholarship", str(r.get("money")).isEmpty() ? "0" : str(r.get("money")));
				Map<String, Object> paper = paperOf(r); // the paper it was won on, by its name
				it.put("intro", paper == null ? "Paper " + str(r.get("ppid")) : str(paper.get("name")));
				it.put("time", str(r.get("time")));
				hits.add(it);
			}
		return page(hits, form);
	}

	/**
	 * The paper viewer's papers (epid: a paper record's epid or ppid). getExamPaperTotalInfo: the
	 * paper with its answer card ("sheet": a card per question of its "info" groups, serial and
	 * option count). getAnswerCheck marks a practice ("solution": [{serial, answer: ["1"]}]) against
	 * the questions' "rightstable", keeps the score and answers it with the rank among the
	 * paper's practices, the highest score and each question's answers as letters.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> paperSheet(String method, Map<String, Object> form, Map<String, Object> me) {
		String epid = str(form.get("epid"));
		Map<String, Object> rec = null;
		for (Map<String, Object> r : records)
			if (rec == null && ((List<?>) r.get("_nouns")).contains("paper") && !epid.isEmpty()
					&& (epid.equals(str(r.get("epid"))) || epid.equals(str(r.get("ppid")))))
				rec = r;
		if (rec == null)
			return error("1", "no such paper");
		List<Map<String, Object>> subjects = new ArrayList<Map<String, Object>>();
		if (rec.get("info") instanceof List)
			for (Object g : (List<Object>) rec.get("info"))
				for (Object sub : (List<Object>) ((Map<String, Object>) g).get("smlsubjectlist"))
					subjects.add((Map<String, Object>) sub);
		Map<String, Object> res = error("0", "");
		if ("getExamPaperTotalInfo".equals(method)) {
			Map<String, Object> paper = item(rec);
			paper.put("epid", epid);
			List<Object> cards = new ArrayList<Object>();
			for (Map<String, Object> sub : subjects) {
				Map<String, Object> card = new LinkedHashMap<String, Object>();
				card.put("serial", str(sub.get("serial")));
				card.put("number", parseInt(str(sub.get("number")), 4));
				card.put("multi", "2".equals(str(sub.get("type"))) ? 1 : 0);
				cards.add(card);
			}
			Map<String, Object> sheet = new LinkedHashMap<String, Object>();
			sheet.put("count", cards.size());
			sheet.put("list", cards);
			res.put("paper", paper);
			res.put("sheet", sheet);
			res.put("class", 0);
			return res;
		}
		Map<String, String> mine = new LinkedHashMap<String, String>();
		if (form.get("solution") instanceof List)
			for (Object o : (List<Object>) form.get("solution")) {
				Map<String, Object> a = (Map<String, Object>) o;
				mine.put(str(a.get("serial")), a.get("answer") instanceof List && !((List<?>) a.get("answer")).isEmpty()
						? str(((List<?>) a.get("answer")).get(0)) : "");
			}
		double score = 0;
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> sub : subjects) {
			String serial = str(sub.get("serial"));
			String right = sub.get("rightstable") instanceof List && !((List<?>) sub.get("rightstable")).isEmpty()
					? str(((List<?>) sub.get("rightstable")).get(0)) : "";
			boolean ok = !right.isEmpty() && right.equals(mine.get(serial));
			if (ok)
				score += parseInt(str(sub.get("score")), 0);
			Map<String, Object> it = new LinkedHashMap<String, Object>();
			it.put("serial", serial);
			it.put("youra", letter(mine.get(serial)));
			it.put("righta", letter(right));
			it.put("right", ok ? "1" : "0");
			list.add(it);
		}
		Map<String, Object> attempt = new LinkedHashMap<String, Object>();
		attempt.put("epid", epid);
		attempt.put("score", String.valueOf((int) score));
		attempt.put("second", str(form.get("second")));
		store("putPracticeScore", attempt, me);
		int rank = 1, highest = (int) score;
		for (Map<String, Object> r : records)
			if (Arrays.asList("practice", "score").equals(r.get("_nouns")) && epid.equals(str(r.get("epid")))) {
				int other = parseInt(str(r.get("score")), 0);
				if (other > score)
					rank++;
				highest = Math.max(highest, other);
			}
		res.put("score", String.valueOf((int) score));
		res.put("rank", String.valueOf(rank));
		res.put("highest", String.valueOf(highest));
		res.put("list", list);
		return res;
	}

	/** Option number "1" as "A"; anything else as it is. */
	private static String letter(String n) {
		int i = parseInt(str(n), 0);
		return i >= 1 && i <= 26 ? String.valueOf((char) ('A' + i - 1)) : str(n);
	}

	/** The paper an application names (its record's fields), or the one its question comes from. */
	private Map<String, Object> paperOf(Map<String, Object> app) {
		for (Map<String, Object> r : records) {
			if (!str(app.get("ppid")).isEmpty() && ((List<?>) r.get("_nouns")).contains("paper") && str(app.get("ppid")).equals(str(r.get("ppid"))))
				return item(r);
			if (!str(app.get("psid")).isEmpty() && r.get("smlsubject") instanceof Map && r.get("paper") instanceof Map
					&& str(app.get("psid")).equals(str(((Map<?, ?>) r.get("smlsubject")).get("psid"))))
				return new LinkedHashMap<String, Object>((Map<String, Object>) r.get("paper"));
		}
		return null;
	}

	/** The question psid of the application's paper or the question it names, or null. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> subjectOf(Map<String, Object> app, String psid) {
		Map<String, Object> sheet = sheetOf(app, new LinkedHashMap<String, Object>());
		if (sheet.get("info") instanceof List)
			for (Object g : (List<Object>) sheet.get("info"))
				for (Object s : (List<Object>) ((Map<String, Object>) g).get("smlsubjectlist"))
					if (psid.equals(str(((Map<String, Object>) s).get("psid"))))
						return (Map<String, Object>) s;
		return null;
	}

	/** The answer sheet of an application's paper (ppid), else of the question it names (psid), with the user's answers. */
	private Map<String, Object> sheetOf(Map<String, Object> app, Map<String, Object> user) {
		String key = str(app.get("ppid")).isEmpty() ? "psid" : "ppid";
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put(key, str(app.get(key)));
		return answerSheet(form, user);
	}

	/**
	 * An application's marks: the teacher's, else for a keyed question the student answered the server's own
	 * (the chosen options against the key, as sets: isright 1 and the full score, else 0 and "0"), from the student's sheet.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> marksOf(Map<String, Object> app, Map<String, Object> sheet) {
		Map<String, Object> marks = new LinkedHashMap<String, Object>(app.get("_marks") instanceof Map ? (Map<String, Object>) app.get("_marks")
				: Collections.<String, Object>emptyMap());
		for (Object g : sheet.get("info") instanceof List ? (List<Object>) sheet.get("info") : new ArrayList<Object>())
			for (Object o : (List<Object>) ((Map<String, Object>) g).get("smlsubjectlist")) {
				Map<String, Object> s = (Map<String, Object>) o, mark = new LinkedHashMap<String, Object>();
				if (!keyed(s) || !(s.get("mystable") instanceof List) || marks.containsKey(str(s.get("psid"))))
					continue;
				Set<String> chosen = new HashSet<String>(), key = new HashSet<String>();
				for (Object n : (List<Object>) s.get("mystable"))
					chosen.add(str(n));
				for (Object n : (List<Object>) s.get("rightstable"))
					key.add(str(n));
				mark.put("isright", chosen.equals(key) ? 1 : 0);
				mark.put("myscore", chosen.equals(key) ? str(s.get("score")) : "0");
				marks.put(str(s.get("psid")), mark);
			}
		return marks;
	}

	/** Whether a question holds its right options (the teacher's correcttype 1), else the teacher decides. */
	private static boolean keyed(Map<String, Object> subject) {
		return subject.get("rightstable") instanceof List && !((List<?>) subject.get("rightstable")).isEmpty();
	}

	private static String sumScores(Map<String, Object> marks) {
		double sum = 0;
		for (Object m : marks.values())
			try {
				sum += Double.parseDouble(str(((Map<?, ?>) m).get("myscore")));
			} catch (NumberFormatException e) {
			}
		return sum == Math.floor(sum) ? String.valueOf((long) sum) : String.valueOf(sum);
	}

	/** A grade's or a course's name from the catalogue (grade ids 7 to 9, course ids grade*100+subject), else the id. */
	@SuppressWarnings("unchecked")
	private static String catalogueName(String id) {
		for (Object st : (List<Object>) gradeCategory().get("category"))
			for (Object g : (List<Object>) ((Map<String, Object>) st).get("list")) {
				if (id.equals(str(((Map<String, Object>) g).get("id"))))
					return str(((Map<String, Object>) g).get("name"));
				for (Object c : (List<Object>) ((Map<String, Object>) g).get("list"))
					if (id.equals(str(((Map<String, Object>) c).get("id"))))
						return str(((Map<String, Object>) c).get("name"));
			}
		return id;
	}

	// ---------------------------------------------------------------- record store

	private Map<String, Object> store(String method, Map<String, Object> form, Map<String, Object> me) {
		List<String> words = words(method);
		List<String> nouns = new ArrayList<String>();
		boolean writes = false, removes = false;
		for (String w : words) {
			writes |= WRITE.contains(w);
			removes |= REMOVE.contains(w);
			if (!WRITE.contains(w) && !FILLER.contains(w) && !nouns.contains(stem(w)))
				nouns.add(stem(w));
		}
		if (!writes || nouns.isEmpty() || "list".equals(words.get(words.size() - 1))) {
			// a person before a kind says whose records, not what kind: "user" (getUserQuestion) the
			// records of one user, as "my" does; "student" (getStudentQuestionList) any student's
			boolean mine = words.contains("my");
			if (nouns.size() > 1 && ("user".equals(nouns.get(0)) || "student".equals(nouns.get(0)))) {
				mine |= "user".equals(nouns.get(0));
				nouns.remove(0);
			}
			return read(nouns, mine, form, me);
		}
		int and = words.indexOf("and");
		String first = and > 0 && nouns.size() > 1 ? stem(words.get(and - 1)) : null;
		// A put adds: the bare id that its info carries names the record the new one goes under
		// (the question an answer is for), never one to change; so the id is not a match here.
		// Another id field may name one of the first kind of the name instead (1199's cqid names
		// the question, its id the lesson).
		Map<String, Object> parent = null;
		Map<String, Object> match = form;
		if ("put".equals(words.get(0))) {
			match = new LinkedHashMap<String, Object>(form);
			match.remove("id");
			for (Map.Entry<String, Object> e : form.entrySet())
				if (e.getKey().endsWith("id") && !IDENTITY.contains(e.getKey()) && !str(e.getValue()).isEmpty())
					for (Map<String, Object> r : records)
						if (str(r.get("id")).equals(str(e.getValue())) && ("id".equals(e.getKey()) && parent == null
								|| first != null && ((List<?>) r.get("_nouns")).contains(first)))
							parent = r;
		}
		// Two kinds joined by "and" (putQuestionAndAnswer): the record is of the second kind when
		// it goes under one of the first (an answer under its question), else of the first.
		if (first != null) {
			String second = stem(words.get(and + 1));
			childKinds.put(first, second);
			nouns = new ArrayList<String>(Arrays.asList(parent != null && ((List<?>) parent.get("_nouns")).contains(first) ? second : first));
		}
		List<Map<String, Object>> hits = find(nouns, match, true);
		if (removes) {
			if (hits.isEmpty())
				return error("1", "no such record");
			records.removeAll(hits);
			Map<String, Object> res = error("0", "deleted");
			res.put("count", hits.size());
			return res;
		}
		Map<String, Object> rec;
		if (!hits.isEmpty()) {
			rec = hits.get(0);
		} else {
			rec = new LinkedHashMap<String, Object>();
			String id = String.valueOf(RECORD_IDS + nextId++);
			rec.put("id", id);
			List<String> ids = new ArrayList<String>(Arrays.asList("id"));
			for (String n : nouns)
				for (String[] k : ID_KEYS)
					if (k[0].equals(n) && !ids.contains(k[1])) {
						rec.put(k[1], id);
						ids.add(k[1]);
					}
			rec.put("_ids", ids);
			rec.put("_nouns", new ArrayList<String>(nouns));
			rec.put("_owner", me.get("urid"));
			rec.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			if (parent != null) {
				// filed under the parent, named by the parent's own id key (an answer's "qqid"; a class's or tutorial's "clid")
				rec.put("_parent", parent.get("id"));
				List<?> pids = (List<?>) parent.get("_ids");
				String link = pids.contains("clid") ? "clid" : pids.size() > 1 ? str(pids.get(1)) : "pid";
				if (!ids.contains(link))
					rec.put(link, parent.get("id"));
			}
			records.add(0, rec);
		}
		for (Map.Entry<String, Object> e : form.entrySet()) {
			Object v = "true".equals(e.getValue()) ? "1" : "false".equals(e.getValue()) ? "0" : e.getValue();
			if (!IDENTITY.contains(e.getKey()) && !isIdKey(rec, e.getKey())
					&& (!str(v).isEmpty() || !rec.containsKey(e.getKey())))
				rec.put(e.getKey(), v);
		}
		Map<String, Object> res = error("0", "ok");
		res.putAll(item(rec));
		res.remove("point"); // a record's own point is its price; at the top the app reads points earned
		return res;
	}

	private Map<String, Object> read(List<String> nouns, boolean mine, Map<String, Object> form, Map<String, Object> me) {
		List<Map<String, Object>> hits = nouns.isEmpty() ? new ArrayList<Map<String, Object>>() : find(nouns, form, false);
		// A read that names one record by its id also gets that record's fields at the top; one of
		// a kind that others go under (a question) lists those (its answers) and is itself "ly" + kind.
		Map<String, Object> named = null;
		for (String k : form.keySet())
			if (!hits.isEmpty() && !NOT_FILTERS.contains(k) && isIdKey(hits.get(0), k) && str(form.get(k)).equals(hits.get(0).get(k)))
				named = hits.get(0);
		String kind = named == null ? null : kindWithChildren(named);
		if (kind != null)
			hits = children(named);
		// a record filed under another (a lesson's question, an answer) shows where the request
		// names it or the one it is under, or among one user's records
		if (!mine)
			for (Iterator<Map<String, Object>> it = hits.iterator(); it.hasNext();) {
				Map<String, Object> r = it.next();
				if (r.containsKey("_parent") && !form.containsValue(r.get("_parent")) && !form.containsValue(r.get("id")))
					it.remove();
			}
		// the records by or for (jurid) the user that jurid names (a parent's child, another
		// user's page), else the caller
		String owner = !str(form.get("jurid")).isEmpty() ? str(form.get("jurid")) : !str(form.get("jruid")).isEmpty() ? str(form.get("jruid")) : str(me.get("urid"));
		if (mine)
			for (Iterator<Map<String, Object>> it = hits.iterator(); it.hasNext();) {
				Map<String, Object> r = it.next();
				if (!str(r.get("_owner")).equals(owner) && !str(r.get("jurid")).equals(owner))
					it.remove();
			}
		int page = Math.max(1, parseInt(str(form.get("page")), 1));
		int pages = (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++)
			list.add(item(hits.get(i)));
		Map<String, Object> res = error("0", "");
		if (named != null)
			res.putAll(item(named));
		if (kind != null)
			res.put("ly" + kind, item(named));
		res.put("errcode", "0");
		res.put("page", page);
		res.put("pages", pages);
		res.put("total", hits.size());
		res.put("list", list);
		// the screens render the server's hint as HTML; none here
		if (!res.containsKey("hint"))
			res.put("hint", "");
		return res;
	}

	/**
	 * Records whose nouns include all of these and whose fields agree with the form's (an id field
	 * naming a stored record must be held). For a change (byId) only a record that one of the
	 * form's id fields names.
	 */
	private List<Map<String, Object>> find(List<String> nouns, Map<String, Object> form, boolean byId) {
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		Set<String> ids = new HashSet<String>();
		for (Map<String, Object> rec : records)
			ids.add(str(rec.get("id")));
		for (Map<String, Object> rec : records) {
			if (!((List<?>) rec.get("_nouns")).containsAll(nouns))
				continue;
			boolean ok = true, named = false;
			for (Map.Entry<String, Object> e : form.entrySet()) {
				String k = e.getKey(), v = str(e.getValue());
				if (byId) {
					named |= !v.isEmpty() && (k.endsWith("id") && !NOT_FILTERS.contains(k) || "id".equals(k)) && isIdKey(rec, k) && v.equals(str(rec.get(k)));
				} else if (!NOT_FILTERS.contains(k) && !v.isEmpty() && rec.containsKey(k) && !str(rec.get(k)).isEmpty()
						&& !v.equals(str(rec.get(k)))) {
					ok = false;
				} else if (!NOT_FILTERS.contains(k) && k.endsWith("id") && ids.contains(v) && str(rec.get(k)).isEmpty()) {
					// naming a stored record (a lesson's clid) keeps only the records that hold it
					ok = false;
				}
			}
			if (byId ? named : ok)
				hits.add(rec);
		}
		return hits;
	}

	/** The record's kind if records of another kind go under it (see childKinds), else null. */
	private String kindWithChildren(Map<String, Object> rec) {
		for (Object n : (List<?>) rec.get("_nouns"))
			if (childKinds.containsKey(n))
				return (String) n;
		return null;
	}

	/** The records filed under this one, newest first. */
	private List<Map<String, Object>> children(Map<String, Object> rec) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : records)
			if (str(rec.get("id")).equals(str(r.get("_parent"))))
				out.add(r);
		return out;
	}

	/** Whether key holds this record's own id. */
	private static boolean isIdKey(Map<String, Object> rec, String key) {
		return ((List<?>) rec.get("_ids")).contains(key);
	}

	/**
	 * A record as a list item: its fields, its author as "user", itself again under each noun; a
	 * record that others go under also lists them by their kind and counts them ("answers",
	 * "answercount" for a question).
	 */
	private Map<String, Object> item(Map<String, Object> rec) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : rec.entrySet())
			if (!e.getKey().startsWith("_"))
				out.put(e.getKey(), e.getValue());
		String kind = kindWithChildren(rec);
		if (kind != null) {
			List<Object> under = new ArrayList<Object>();
			for (Map<String, Object> c : children(rec))
				under.add(item(c));
			out.put(childKinds.get(kind) + "s", under);
			out.put(childKinds.get(kind) + "count", String.valueOf(under.size()));
		}
		List<?> recNouns = (List<?>) rec.get("_nouns");
		if ((recNouns.equals(Arrays.asList("class")) || recNouns.containsAll(Arrays.asList("class", "invite"))) && out.get("time") instanceof String)
			out.put("time", classTime(rec)); // every class answer (and class invitation), not only classItem's rows
		if (recNouns.equals(Arrays.asList("paper")) && !str(rec.get("ppid")).isEmpty())
			paperCounts(out);
		else if (out.get("paper") instanceof Map && !str(((Map<?, ?>) out.get("paper")).get("ppid")).isEmpty()) // a question bank item's paper
			out.put("paper", paperCounts(new LinkedHashMap<String, Object>((Map<String, Object>) out.get("paper"))));
		if (recNouns.contains("training") && out.get("list") instanceof List) { // a paper series' entries, as paper rows
			List<Object> entries = new ArrayList<Object>();
			for (Object e : (List<?>) out.get("list"))
				entries.add(e instanceof Map ? paperCounts(new LinkedHashMap<String, Object>((Map<String, Object>) e)) : e);
			out.put("list", entries);
		}
		Map<String, Object> flat = new LinkedHashMap<String, Object>(out);
		for (Object n : (List<?>) rec.get("_nouns"))
			if (!out.containsKey(n))
				out.put((String) n, flat);
		if (((List<?>) rec.get("_nouns")).contains("class") && !out.containsKey("detail")) {
			// a class row's knowledge point and intro, as the class rows read them
			String[][] rows = { { "knowledge", "Knowledge point", topicName(str(out.get("gcmtid"))) }, { "detail", "Intro", str(out.get("intro")) } };
			for (String[] row : rows) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("id", "knowledge".equals(row[0]) ? str(out.get("gcmtid")) : "");
				c.put("name", row[1]);
				c.put("value", row[2]);
				out.put(row[0], c);
			}
			if (!out.containsKey("group"))
				out.put("group", str(out.get("intro")));
			// its class type as the teacher's lists read it, and what cancelling it means
			if (!out.containsKey("type"))
				out.put("type", str(out.get("ctid")));
			Set<String> paid = orders.containsKey(str(rec.get("clid"))) ? orders.get(str(rec.get("clid"))) : new HashSet<String>();
			out.put("delmsg", "Cancel <b>" + str(out.get("intro")) + "</b>? " + paid.size() + (paid.size() == 1 ? " student has paid for it." : " students have paid for it."));
		}
		// a class's replay audio as its parser reads it: a list of urls (classUpload sends one)
		if (((List<?>) rec.get("_nouns")).contains("class") && out.get("audio") instanceof String && !str(out.get("audio")).startsWith("["))
			out.put("audio", str(out.get("audio")).isEmpty() ? new ArrayList<Object>() : Arrays.asList(out.get("audio")));
		Map<String, Object> owner = users.get(str(rec.get("_owner")));
		if (owner != null && !out.containsKey("user"))
			out.put("user", publicUser(owner));
		return out;
	}

	/**
	 * A paper row's counts: the top scholarship given for it (yuan), whether any is held ("hasrank") and the top score handed
	 * in on it ("highest": its scholarships', corrections' and practices' scores), students who started it, comments, likes.
	 */
	private Map<String, Object> paperCounts(Map<String, Object> paper) {
		double reward = 0;
		Set<String> done = new HashSet<String>();
		int comments = 0, ranked = 0, highest = 0;
		for (Map<String, Object> r : records) {
			List<?> n = (List<?>) r.get("_nouns");
			if (n.equals(Arrays.asList("practice", "score")) && Arrays.asList(str(paper.get("ppid")), str(paper.get("epid"))).contains(str(r.get("epid"))))
				highest = Math.max(highest, parseInt(str(r.get("score")), 0));
			if (str(paper.get("ppid")).equals(str(r.get("ppid")))) {
				if (n.equals(Arrays.asList("scholarship"))) {
					reward = Math.max(reward, parseInt(str(r.get("money")), 0));
					ranked = 1;
				}
				if (n.equals(Arrays.asList("scholarship")) || n.equals(Arrays.asList("exam", "correct")))
					highest = Math.max(highest, parseInt(str(r.get("score")), 0));
				done.add(n.equals(Arrays.asList("upaper")) ? str(r.get("_owner")) : "");
				comments += n.contains("comment") ? 1 : 0;
			}
		}
		done.remove("");
		paper.put("reward", num(reward));
		paper.put("hasrank", ranked);
		paper.put("highest", String.valueOf(highest));
		paper.put("done", String.valueOf(done.size()));
		paper.put("comment", String.valueOf(comments));
		paper.put("acclaim", String.valueOf(count("acclaim", "ppid", str(paper.get("ppid")))));
		return paper;
	}

	/** camelCase, digits and underscores split into lower-case words: "putQuestionAndAnswer" gives put, question, and, answer. */
	static List<String> words(String method) {
		List<String> out = new ArrayList<String>();
		for (String w : method.split("_|(?<=[a-z0-9])(?=[A-Z])|(?<=[A-Z])(?=[A-Z][a-z])"))
			if (!w.isEmpty())
				out.add(w.toLowerCase());
		if (out.isEmpty())
			out.add("");
		return out;
	}

	private static String stem(String w) {
		for (String[] same : SAME)
			if (same[0].equals(w))
				return same[1];
		return w.length() > 3 && w.endsWith("s") && !w.endsWith("ss") ? w.substring(0, w.length() - 1) : w;
	}

	// ---------------------------------------------------------------- red envelopes, greetings, push tags, app releases

	/** Methods that the red envelope, greeting, push tag and app release part answers. */
	private static final Set<String> RED_ENVELOPES = new HashSet<String>(Arrays.asList("getRedenvGreetIndex", "redenvPresave", "redenvSave", "redEnvGreetSend",
			"getSendRedEnvelopeList", "getReceivedRedEnvelopeList", "getIdentifyCode", "openRedEnvelope", "redEnvDetail", "receiveGreetingList", "sendGreetingList", "getGreetingDetail",
			"getMyRedEnvGreeting", "preChangeRedEnvelope", "ApiPushTag", "getMoreRenew", "greetSave", "greetPresave"));

	/** Limits of one envelope: the count of shares and the most one share may hold (yuan). */
	private static final int MIN_COUNT = 1, MAX_COUNT = 100;
	private static final float MAX_AMOUNT = 200f;

	private final java.util.Random random = new java.util.Random();

	/** The user's friends ("friend": passed friend links) and whom the user asked ("asked"), by urid. */
	private Map<String, String> friendsOf(String urid) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (Map<String, String> l : links)
			if ("0".equals(str(l.get("role"))) && (urid.equals(l.get("from")) || urid.equals(l.get("to")))) {
				String other = urid.equals(l.get("from")) ? l.get("to") : l.get("from");
				if ("passed".equals(l.get("state")))
					out.put(other, "friend");
				else if ("pending".equals(l.get("state")) && urid.equals(l.get("from")))
					out.put(other, "asked");
			}
		return out;
	}

	/** A number that a user's or record's field holds (0 if none). */
	private static float balance(Map<String, Object> u, String key) {
		try {
			return Float.parseFloat(str(u.get(key)));
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(double yuan) {
		return String.format(java.util.Locale.US, "%.2f", yuan);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> redEnvelopes(String method, Map<String, Object> form, Map<String, Object> me) {
		String urid = str(me.get("urid"));
		if ("getRedenvGreetIndex".equals(method))
			return redenvGreetIndex(urid);
		if ("greetSave".equals(method)) {
			// saves the caller's card; forwarding names another's card (its bundle's gbid), which
			// gives the caller a new card with its picture and voice
			Map<String, Object> fields = new LinkedHashMap<String, Object>(form);
			for (Map<String, Object> r : records)
				if (!r.containsKey("_shares") && !str(form.get("gbid")).isEmpty() && str(form.get("gbid")).equals(str(r.get("gbid")))
						&& !urid.equals(str(r.get("_owner")))) {
					fields.remove("gbid");
					for (String k : Arrays.asList("imgurl", "audiourl"))
						if (str(fields.get(k)).isEmpty() && !str(r.get(k)).isEmpty())
							fields.put(k, r.get(k));
				}
			return store(method, fields, me);
		}
		if ("getMoreRenew".equals(method)) {
			// what the store holds for it, and the latest app release if one was put out
			Map<String, Object> res = store(method, form, me);
			if (release != null) {
				Map<String, Object> v = new LinkedHashMap<String, Object>();
				v.put("v", release[0]);
				v.put("desc", release[1]);
				v.put("downurl", getUrl() + "download/app-" + release[0] + ".apk");
				v.put("forcedown", 0);
				v.put("remindper", 1);
				res.put("version", v);
			}
			return res;
		}
		if ("ApiPushTag".equals(method)) {
			// the push topics (key_value) for the caller: the role, and the grade if the user set one (named from grids, as publicUser names it)
			List<Object> tags = new ArrayList<Object>();
			tags.add("role_" + str(me.get("role")));
			String grade = str(publicUser(me).get("grade"));
			if (!grade.isEmpty())
				tags.add("grade_" + grade);
			Map<String, Object> res = error("0", "");
			res.put("list", tags);
			return res;
		}
		if ("redenvPresave".equals(method)) {
			// the limits of an envelope and the two balances it may be paid from
			Map<String, Object> res = error("0", "");
			boolean lucky = "2".equals(str(form.get("tid")));
			res.put("desc", lucky ? "Each friend gets a random share of the total" : "Each friend gets the same amount");
			res.put("hint", "Unopened envelopes go back to your balance after 24 hours");
			res.put("min_count", MIN_COUNT);
			res.put("max_count", MAX_COUNT);
			res.put("max_amount", MAX_AMOUNT);
			// the points as the yuan they pay (the screen checks the envelope's yuan against it), at POINTS_PER_YUAN
			double points = balance(me.get("urid"), "point");
			Map<String, Object> pointInfo = moneyInfo("Points", "point", points / POINTS_PER_YUAN);
			pointInfo.put("intro", "Balance " + num(points) + " points, " + POINTS_PER_YUAN + " points a yuan");
			res.put("point_info", pointInfo);
			res.put("redenv_info", moneyInfo("Red envelope balance", "redenv", balance(me.get("urid"), "redenv")));
			for (String k : Arrays.asList("template_list", "letter_list", "audio_list"))
				res.put(k, greetMaterials().get(k)); // the envelope's card is made from the greeting's materials
			return res;
		}
		if ("redenvSave".equals(method))
			return saveEnvelope(form, me);
		if ("greetPresave".equals(method))
			return greetMaterials();
		if ("redEnvGreetSend".equals(method)) {
			// delivers the caller's envelope (rbid) or greeting (gbid) to the users named
			Map<String, Object> rec = null;
			for (Map<String, Object> r : records)
				if (urid.equals(str(r.get("_owner")))
						&& (!str(form.get("rbid")).isEmpty() && str(form.get("rbid")).equals(str(r.get("rbid")))
								|| str(form.get("rbid")).isEmpty() && !str(form.get("gbid")).isEmpty() && str(form.get("gbid")).equals(str(r.get("gbid")))))
					rec = r;
			if (rec == null)
				return error("1", "nothing to send");
			List<String> to = rec.get("_to") == null ? new ArrayList<String>() : (List<String>) rec.get("_to");
			if (form.get("urids") instanceof List)
				for (Object id : (List<?>) form.get("urids"))
					if (users.containsKey(str(id)) && !to.contains(str(id)))
						to.add(str(id));
			if (to.isEmpty())
				return error("1", "no one to send to");
			rec.put("_to", to);
			return error("0", "sent");
		}
		if ("getSendRedEnvelopeList".equals(method)) {
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			float total = 0;
			for (Map<String, Object> r : records)
				if (r.containsKey("_shares") && urid.equals(str(r.get("_owner")))) {
					mine.add(envelope(r, urid));
					total += balance(r, "amount");
				}
			Map<String, Object> res = page(mine, form);
			res.put("stats", category("Sent " + mine.size() + (mine.size() == 1 ? " envelope" : " envelopes"), money(total)));
			return res;
		}
		if ("receiveGreetingList".equals(method) || "sendGreetingList".equals(method)) {
			// the greetings sent to the caller (with their sender as "user"), or the caller's own, once
			// for each friend it went to (that friend as "user")
			boolean sent = "sendGreetingList".equals(method);
			List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
			int count = 0;
			for (Map<String, Object> r : records)
				if (((List<?>) r.get("_nouns")).contains("greet") && !r.containsKey("_shares") && (sent ? urid.equals(str(r.get("_owner")))
						&& r.get("_to") != null : r.get("_to") != null && ((List<?>) r.get("_to")).contains(urid))) {
					Map<String, Object> g = item(r);
					g.remove("greet");
					count++;
					if (!sent)
						hits.add(g);
					else
						for (Object to : (List<?>) r.get("_to")) {
							Map<String, Object> row = new LinkedHashMap<String, Object>(g);
							row.put("user", publicUser(users.get(str(to))));
							hits.add(row);
						}
				}
			Map<String, Object> res = page(hits, form);
			res.put("key", sent ? "Greetings sent" : "Greetings received");
			res.put("val", String.valueOf(count));
			return res;
		}
		if ("getGreetingDetail".equals(method)) {
			// a greeting's card (picture and voice) and the users it went to
			for (Map<String, Object> r : records)
				if (!r.containsKey("_shares") && str(form.get("gbid")).equals(str(r.get("gbid"))) && r.get("_to") != null
						&& (urid.equals(str(r.get("_owner"))) || ((List<?>) r.get("_to")).contains(urid))) {
					List<Map<String, Object>> to = new ArrayList<Map<String, Object>>();
					for (Object id : (List<?>) r.get("_to"))
						to.add(publicUser(users.get(str(id))));
					Map<String, Object> res = page(to, form);
					Map<String, Object> bundle = new LinkedHashMap<String, Object>();
					for (String k : Arrays.asList("gbid", "imgurl", "audiourl"))
						if (!str(r.get(k)).isEmpty())
							bundle.put(k, r.get(k));
					res.put("bundle", bundle);
					res.put("gbid", r.get("gbid"));
					return res;
				}
			return error("3", "no such greeting");
		}
		if ("getMyRedEnvGreeting".equals(method)) {
			// the caller's tiles: greetings and envelopes received and sent, cashing out, to points
			String[] names = { "Greetings received", "Greetings sent", "Envelopes received", "Envelopes sent", "Take the money", "Change to points" };
			int[] counts = new int[4];
			for (Map<String, Object> r : records) {
				boolean env = r.containsKey("_shares"), toMe = r.get("_to") != null && ((List<?>) r.get("_to")).contains(urid);
				if (!env && !((List<?>) r.get("_nouns")).contains("greet") || r.get("_to") == null)
					continue;
				counts[env ? 2 : 0] += toMe ? 1 : 0;
				counts[env ? 3 : 1] += urid.equals(str(r.get("_owner"))) ? 1 : 0;
			}
			List<Object> tiles = new ArrayList<Object>();
			for (int i = 0; i < names.length; i++) {
				Map<String, Object> t = category(names[i], i < 4 ? String.valueOf(counts[i]) : money(balance(me.get("urid"), "redenv")));
				t.put("id", String.valueOf(i + 1));
				t.put("intro", names[i] + (i < 4 ? ": " + counts[i] : ", balance " + money(balance(me.get("urid"), "redenv"))));
				tiles.add(t);
			}
			Map<String, Object> res = error("0", "");
			res.put("list", tiles);
			return res;
		}
		if ("preChangeRedEnvelope".equals(method)) {
			Map<String, Object> res = error("0", "");
			res.put("m2pratio", POINTS_PER_YUAN);
			res.put("redenv", money(balance(me.get("urid"), "redenv")));
			res.put("rotmsg", "Cash goes to the account within three working days");
			res.put("rocmsg", "The name must match the account holder's");
			res.put("robmsg", "At most " + money(balance(me.get("urid"), "redenv")) + " can be taken");
			return res;
		}
		if ("getIdentifyCode".equals(method) || "openRedEnvelope".equals(method) || "redEnvDetail".equals(method)) {
			Map<String, Object> env = null;
			for (Map<String, Object> r : records)
				if (r.containsKey("_shares") && str(form.get("rbid")).equals(str(r.get("rbid"))))
					env = r;
			boolean mine = env != null && (urid.equals(str(env.get("_owner"))) || env.get("_to") != null && ((List<?>) env.get("_to")).contains(urid));
			if (!mine)
				return error("3", "no such red envelope");
			if ("getIdentifyCode".equals(method))
				return captcha(env, urid);
			if ("openRedEnvelope".equals(method))
				return openEnvelope(env, me, str(form.get("captcha")));
			return envelopeDetail(env, urid, form);
		}
		// getReceivedRedEnvelopeList: the envelopes sent to the caller
		List<Map<String, Object>> got = new ArrayList<Map<String, Object>>();
		float total = 0;
		for (Map<String, Object> r : records)
			if (r.containsKey("_shares") && r.get("_to") != null && ((List<?>) r.get("_to")).contains(urid)) {
				Map<String, Object> e = envelope(r, urid);
				e.put("amount", e.get("myamount"));
				got.add(e);
				total += balance(e, "myamount");
			}
		Map<String, Object> res = page(got, form);
		res.put("stats", category("Received " + got.size() + (got.size() == 1 ? " envelope" : " envelopes"), money(total)));
		res.put("redenv", money(balance(me.get("urid"), "redenv")));
		return res;
	}

	private static Map<String, Object> moneyInfo(String name, String key, double count) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("name", name);
		m.put("intro", "Balance " + money(count));
		m.put(key, money(count));
		return m;
	}

	/** greetPresave's answer, made on first asking: its pictures and voices are kept among the files. */
	private Map<String, Object> greetMaterials;

	/**
	 * greetPresave: what a card is made from: templates (the card's background), words (a picture
	 * put on the card) and voice greetings, each with its file served at files/ (placeholder
	 * pictures of one shape and colour, a short tone).
	 */
	private Map<String, Object> greetMaterials() {
		if (greetMaterials == null) {
			greetMaterials = error("0", "");
			String[][] kinds = { { "template_list", "Red card", "Gold card" }, { "letter_list", "Happy New Year", "Good luck" },
					{ "audio_list", "New Year wishes", "Study well" } };
			int[] colours = { 0xcc3333, 0xe0b030, 0x993399, 0x3366cc };
			for (int k = 0; k < kinds.length; k++) {
				List<Object> list = new ArrayList<Object>();
				for (int i = 1; i < kinds[k].length; i++) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put(k == 2 ? "rgaid" : "id", String.valueOf(i));
					m.put("name", kinds[k][i]);
					files.add(k == 2 ? tone(440 * i) : picture(k == 0 ? 320 : 240, k == 0 ? 512 : 80, colours[k * 2 + i - 1], k == 1));
					m.put(k == 2 ? "url" : "imgurl", getUrl() + "files/" + files.size());
					list.add(m);
				}
				greetMaterials.put(kinds[k][0], list);
			}
		}
		return greetMaterials;
	}

	/** A PNG of the size: one colour over it, or one oval of it across its middle third on a clear ground. */
	private static byte[] picture(int w, int h, int rgb, boolean oval) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new java.awt.Color(rgb));
		if (oval)
			g.fillOval(0, h / 3, w, h / 3);
		else
			g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bos);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return bos.toByteArray();
	}

	/** One second of a tone (hertz) as a WAV file: 8000 samples of 16-bit mono PCM. */
	private static byte[] tone(int hertz) {
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 16000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(16000);
		for (int i = 0; i < 8000; i++)
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / 8000)));
		return b.array();
	}

	/** The whole list as one page: "page" and "pages" 1 and "list", put into res. */
	private static Map<String, Object> onePage(Map<String, Object> res, Object list) {
		res.put("page", 1);
		res.put("pages", 1);
		res.put("list", list);
		return res;
	}

	/** A page of 20 of these items, as "list" with "page" and "pages". */
	private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, Object> form) {
		int page = Math.max(1, parseInt(str(form.get("page")), 1));
		Map<String, Object> res = error("0", "");
		res.put("page", page);
		res.put("pages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		res.put("total", all.size());
		res.put("list", new ArrayList<Object>(all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE))));
		return res;
	}

	/**
	 * getRedPoint: the red points as "list" of key and value ("1" shown, "0" not): "friend" for
	 * requests to link that wait for the caller's answer, "redenv" and "greeting" for envelopes
	 * not yet opened and greetings sent to the caller (the counts the index badges give).
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> redPoints(String urid) {
		int requests = 0;
		for (Map<String, String> l : links)
			if ("pending".equals(l.get("state")) && urid.equals(l.get("to")))
				requests++;
		Map<String, Object> index = redenvGreetIndex(urid);
		Object[][] points = { { "friend", requests }, { "redenv", ((Map<String, Object>) index.get("redenv")).get("badge") },
				{ "greeting", ((Map<String, Object>) index.get("greet")).get("badge") } };
		List<Object> list = new ArrayList<Object>();
		for (Object[] p : points) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("key", p[0]);
			item.put("value", (Integer) p[1] > 0 ? "1" : "0");
			list.add(item);
		}
		Map<String, Object> res = error("0", "");
		res.put("list", list);
		return res;
	}

	/**
	 * The red envelope and greeting index: the greeting entry, the envelope entry with its two kinds
	 * (lucky, id 2, first; normal, id 1) and the private-message entry, each badge the count of
	 * what waits for the caller (greetings and unopened envelopes sent to them), and the banners.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> redenvGreetIndex(String urid) {
		int greetings = 0, envelopes = 0;
		for (Map<String, Object> r : records)
			if (r.get("_to") != null && ((List<?>) r.get("_to")).contains(urid)) {
				if (!r.containsKey("_shares"))
					greetings++;
				else if (!((Map<String, Object>) r.get("_taken")).containsKey(urid))
					envelopes++;
			}
		Map<String, Object> greet = category("Greeting cards", null);
		greet.put("id", "1");
		greet.put("intro", "Write a card with your voice and photo");
		greet.put("badge", greetings);
		Map<String, Object> lucky = category("Lucky envelope", null);
		lucky.put("id", "2");
		lucky.put("desc", "Friends get random shares of the total");
		Map<String, Object> normal = category("Normal envelope", null);
		normal.put("id", "1");
		normal.put("desc", "Every friend gets the same amount");
		Map<String, Object> redenv = category("Red envelopes", null);
		redenv.put("id", "2");
		redenv.put("intro", "Send red envelopes to friends");
		redenv.put("badge", envelopes);
		redenv.put("list", Arrays.asList((Object) lucky, normal));
		Map<String, Object> consult = category("Private messages", null);
		consult.put("id", "3");
		consult.put("msg", "Ask an expert");
		Map<String, Object> res = error("0", "");
		res.put("greet", greet);
		res.put("redenv", redenv);
		res.put("consult", consult);
		return withBanners(res);
	}

	/** An index answer of a main tab with the banners put on the server (putBanner: type 1 a screen by "go", 2 a web page by "url"). */
	private Map<String, Object> withBanners(Map<String, Object> res) {
		List<Object> banners = new ArrayList<Object>();
		for (Map<String, Object> r : records)
			if (Arrays.asList("banner").equals(r.get("_nouns")))
				banners.add(item(r));
		res.put("banner", banners);
		return res;
	}

	/**
	 * redenvSave: packs an envelope of "number" shares of "amount" yuan in all (tid 2 lucky: random
	 * shares; else equal ones), paid from the points (zsfrom 1, POINTS_PER_YUAN a yuan) or the envelope balance (2).
	 */
	private Map<String, Object> saveEnvelope(Map<String, Object> form, Map<String, Object> me) {
		for (Map<String, Object> r : records)
			if (r.containsKey("_shares") && !str(form.get("rbid")).isEmpty() && str(form.get("rbid")).equals(str(r.get("rbid")))) {
				Map<String, Object> res = error("0", "ok");
				res.putAll(item(r));
				return res;
			}
		int number = parseInt(str(form.get("number")), 0);
		long cents = Math.round(balance(form, "amount") * 100);
		if (number < MIN_COUNT || number > MAX_COUNT || cents < number || cents > Math.round(MAX_AMOUNT * 100) * number)
			return error("1", "an envelope holds " + MIN_COUNT + " to " + MAX_COUNT + " shares of 0.01 to " + MAX_AMOUNT);
		String from = "2".equals(str(form.get("zsfrom"))) ? "redenv" : "point";
		int rate = "point".equals(from) ? POINTS_PER_YUAN : 1;
		if (balance(me.get("urid"), from) * 100 + 0.5 < cents * rate)
			return error("1", "balance too low");
		entry(me.get("urid"), from, -cents * rate / 100.0, "packed a red envelope");
		List<Long> shares = new ArrayList<Long>();
		boolean lucky = "2".equals(str(form.get("tid")));
		long left = cents;
		for (int i = number; i > 0; i--) {
			// a lucky share takes 1 cent up to twice the mean of what is left; the last takes the rest
			long share = i == 1 ? left : lucky ? 1 + (long) (random.nextDouble() * (2 * left / i - 1)) : cents / number;
			shares.add(share);
			left -= share;
		}
		if (left != 0)
			shares.set(shares.size() - 1, shares.get(shares.size() - 1) + left);
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		for (String k : Arrays.asList("zsto", "number", "zsfrom", "tid", "imgurl", "audiourl"))
			fields.put(k, str(form.get(k)));
		fields.put("amount", money(cents / 100.0));
		fields.put("name", lucky ? "Lucky envelope" : "Normal envelope");
		Map<String, Object> res = store("redenvSave", fields, me);
		Map<String, Object> rec = records.get(0);
		rec.put("_shares", shares);
		rec.put("_taken", new LinkedHashMap<String, Object>());
		return res;
	}

	/**
	 * getShareIndex: what the share dialog sends for a "column" and "id" of the app (share.default the
	 * app itself, as the operator put it up with putAppShare; paper.* and exam.* a paper by ppid, paper.subject and photoanswer.* a question by psid,
	 * redenv.* an envelope by rbid, greet.* a greeting by gbid, others a record by id), as "share":
	 * its title, words, a link to its page (getSharePageUrl) and a picture.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> shareIndex(String column, String id) {
		String key = column.startsWith("redenv.") ? "rbid" : column.startsWith("greet.") ? "gbid"
				: column.equals("paper.subject") || column.startsWith("photoanswer.") ? "psid"
				: column.startsWith("paper.") || column.startsWith("exam.") ? "ppid" : "id";
		Map<String, Object> found = null;
		for (Map<String, Object> r : records)
			for (Object m : new ArrayList<Object>(Arrays.asList(r, r.get("paper"), r.get("smlsubject"))))
				if (found == null && m instanceof Map && !id.isEmpty() && id.equals(str(((Map<String, Object>) m).get(key))))
					found = (Map<String, Object>) m;
		Map<String, Object> owner = key.equals("psid") ? questionOwner(id) : null;
		if (owner != null) // a question is shared under its paper's name, a question held (a photo's match) under its words
			found = owner;
		if ("share.default".equals(column)) { // the app itself: what the operator put up (putAppShare), else nothing to share
			Map<String, Object> res = error(appShare.isEmpty() ? "1" : "0", appShare.isEmpty() ? "Nothing has been put up to share yet" : "");
			if (!appShare.isEmpty())
				res.put("share", new LinkedHashMap<String, Object>(appShare));
			return res;
		}
		if (found == null)
			return error("1", "nothing to share here");
		Map<String, Object> share = new LinkedHashMap<String, Object>();
		share.put("title", firstOf(found, "name", "title", "topic", "content"));
		share.put("content", firstOf(found, "intro", "content", "desc", "topic", "name"));
		share.put("link", getUrl() + "getSharePageUrl?column=" + column + "&id=" + id);
		Object pics = found.get("imgurls");
		share.put("imgurl", !str(found.get("imgurl")).isEmpty() ? str(found.get("imgurl"))
				: pics instanceof List && !((List<?>) pics).isEmpty() ? str(((List<?>) pics).get(0)) : getUrl() + "avatar/share.png");
		Map<String, Object> res = error("0", "");
		res.put("share", share);
		return res;
	}

	/** The first of the keys that the map has a value for, else "". */
	private static String firstOf(Map<String, Object> m, String... keys) {
		for (String k : keys)
			if (!str(m.get(k)).isEmpty())
				return str(m.get(k));
		return "";
	}

	/** The latest app release: version and description, and its package's bytes. */
	private String[] release;
	private byte[] releasePackage;

	/** Puts out an app release (a null version withdraws it): getMoreRenew offers it, its package downloads from /download/. */
	public synchronized void releaseApp(String version, String description, byte[] apk) {
		release = version == null ? null : new String[] { version, description };
		releasePackage = apk;
	}

	/** The about-us screen's texts (intro, phone, qq, qqgroup, email, imgurl) as the operator put them up. */
	private final Map<String, Object> aboutUs = new LinkedHashMap<String, Object>();
	/** The web pages (help, terms...) by webtype, and the points' intro ("lpoint"): title and text, as the operator put them up. */
	private final Map<String, String[]> webPages = new LinkedHashMap<String, String[]>();

	/** Puts up the about-us screen's texts (getAboutUs answers them): intro, phone, qq, qqgroup, email, imgurl. */
	public synchronized void putAboutUs(Map<String, String> fields) {
		aboutUs.clear();
		aboutUs.putAll(fields);
	}

	/** Puts up the web page of a webtype (2401 terms, 2402 help...; getWebUrl serves it). */
	public synchronized void putWebPage(int webtype, String title, String text) {
		webPages.put(String.valueOf(webtype), new String[] { title, text });
	}

	/** Puts up the page of the professional points' levels and how they are earned (getLPointIntroUrl serves it). */
	public synchronized void putPointIntro(String title, String text) {
		webPages.put("lpoint", new String[] { title, text });
	}

	/** The teacher sign-up's title and certificate intro, as the operator put them up. */
	private String[] registPrepare = { "", "" };

	/** Puts up the teacher sign-up's title and certificate intro (getRegistPrepare answers them). */
	public synchronized void putRegistPrepare(String title, String certintro) {
		registPrepare = new String[] { title, certintro };
	}

	/** What sharing the app itself sends (getShareIndex of share.default): title, content, link, imgurl. */
	private final Map<String, Object> appShare = new LinkedHashMap<String, Object>();

	/** Puts up what sharing the app itself sends (getShareIndex of share.default): title, content, link, imgurl. */
	public synchronized void putAppShare(Map<String, String> fields) {
		appShare.clear();
		appShare.putAll(fields);
	}

	/** getWebUrl: the page put up for the webtype, else one saying plainly that nothing is there. */
	private synchronized String webPage(String webtype) {
		String[] p = webPages.containsKey(webtype) ? webPages.get(webtype) : new String[] { "Nothing here yet", "Nothing has been put up on this page yet." };
		return "<html><body><h1>" + html(p[0]) + "</h1><p>" + html(p[1]) + "</p></body></html>";
	}

	private void sendPackage(HttpExchange ex) throws IOException {
		byte[] apk;
		synchronized (this) {
			apk = release != null && ex.getRequestURI().getPath().endsWith("app-" + release[0] + ".apk") ? releasePackage : null;
		}
		if (apk == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, apk.length);
		OutputStream os = ex.getResponseBody();
		os.write(apk);
		os.close();
	}

	/** Posts relayed to the microblogs: platform type, token, content. */
	private final List<String[]> weiboPosts = new ArrayList<String[]>();

	/**
	 * commitWeiboShare relays a post to a microblog (type 1 sina, 2 tencent) and answers the
	 * platform's bare code: 0 posted; without a token 403 (sina) or 36 (tencent) to authorize
	 * again; the same text posted again with the token 400 or 20019.
	 */
	private String weiboShare(Map<String, Object> form) {
		boolean sina = !"2".equals(str(form.get("type")));
		String token = str(form.get("str_sina_access_token")), content = str(form.get("str_content"));
		if (token.isEmpty())
			return sina ? "403" : "36";
		for (String[] p : weiboPosts)
			if (p[0].equals(str(form.get("type"))) && p[1].equals(token) && p[2].equals(content))
				return sina ? "400" : "20019";
		weiboPosts.add(new String[] { str(form.get("type")), token, content });
		return "0";
	}

	/** The texts posted to the microblogs so far, oldest first. */
	public synchronized List<String> weiboPosts() {
		List<String> out = new ArrayList<String>();
		for (String[] p : weiboPosts)
			out.add(p[2]);
		return out;
	}

	/** (rbid/urid) -> the code that the user must type to open the envelope. */
	private final Map<String, String> captchas = new LinkedHashMap<String, String>();

	/** The code last given to the user for the envelope (what its picture shows), or null. */
	public synchronized String captchaOf(String rbid, String urid) {
		return captchas.get(rbid + "/" + urid);
	}

	/** getIdentifyCode: a new four-digit code for opening the envelope, as a picture's url. */
	private Map<String, Object> captcha(Map<String, Object> env, String urid) {
		String code = String.format("%04d", random.nextInt(10000));
		captchas.put(env.get("rbid") + "/" + urid, code);
		Map<String, Object> res = error("0", "");
		res.put("title", "Type the code to open the envelope");
		res.put("captcha_url", getUrl() + "captcha/" + env.get("rbid") + "-" + urid + "-" + System.nanoTime() + ".png");
		return res;
	}

	/**
	 * openRedEnvelope: with the right code, the next share goes to the caller's envelope balance
	 * (errcode 0). Errcode 1 with status 0 when the caller opened it already, 1 when no share is
	 * left; errcode 2 for a wrong code (the code is used up and a new one must be asked for).
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> openEnvelope(Map<String, Object> env, Map<String, Object> me, String code) {
		String urid = str(me.get("urid"));
		Map<String, Object> taken = (Map<String, Object>) env.get("_taken");
		List<Long> shares = (List<Long>) env.get("_shares");
		Map<String, Object> res;
		if (taken.containsKey(urid)) {
			res = error("1", "You have opened this envelope");
			res.put("status", 0);
			return res;
		}
		if (taken.size() >= shares.size()) {
			res = error("1", "All shares are taken");
			res.put("status", 1);
			return res;
		}
		String want = captchas.remove(env.get("rbid") + "/" + urid);
		if (want == null || !want.equals(code))
			return error("2", "Wrong code, try the new one");
		long share = shares.get(taken.size());
		taken.put(urid, money(share / 100.0));
		entry(urid, "redenv", share / 100.0, "opened a red envelope from " + users.get(str(env.get("_owner"))).get("name"));
		res = error("0", "You got " + money(share / 100.0));
		res.put("myamount", money(share / 100.0));
		return res;
	}

	/** redEnvDetail: the sender, the caller's share and who opened the envelope, with their shares. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> envelopeDetail(Map<String, Object> env, String urid, Map<String, Object> form) {
		Map<String, Object> taken = (Map<String, Object>) env.get("_taken");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Object> t : taken.entrySet()) {
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("rbid", env.get("rbid"));
			x.put("user", publicUser(users.get(t.getKey())));
			x.put("myamount", t.getValue());
			x.put("amount", t.getValue());
			list.add(x);
		}
		Map<String, Object> res = page(list, form);
		res.put("send_user", publicUser(users.get(str(env.get("_owner")))));
		res.put("myamount", taken.containsKey(urid) ? str(taken.get(urid)) : "");
		res.put("hint", "Opened " + taken.size() + "/" + ((List<?>) env.get("_shares")).size() + ", " + env.get("amount") + " in all");
		Map<String, Object> bundle = new LinkedHashMap<String, Object>();
		bundle.put("rbid", env.get("rbid"));
		for (String k : Arrays.asList("imgurl", "audiourl"))
			if (!str(env.get(k)).isEmpty())
				bundle.put(k, env.get(k));
		res.put("bundle", bundle);
		return res;
	}

	/** A captcha picture: its code's digits drawn as seven-segment figures (no fonts needed). */
	private void sendCaptcha(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().replaceAll("^.*/", "").split("-");
		String code;
		synchronized (this) {
			code = parts.length < 2 ? null : captchas.get(parts[0] + "/" + parts[1]);
		}
		code = code == null ? "" : code;
		// segments a b c d e f g of each digit
		String[] seg = { "abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg" };
		BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 120, 40);
		g.setColor(java.awt.Color.BLACK);
		for (int i = 0; i < code.length(); i++) {
			String on = seg[code.charAt(i) - '0'];
			int x = 10 + i * 27, y = 6;
			if (on.indexOf('a') >= 0) g.fillRect(x, y, 16, 3);
			if (on.indexOf('b') >= 0) g.fillRect(x + 14, y, 3, 14);
			if (on.indexOf('c') >= 0) g.fillRect(x + 14, y + 14, 3, 14);
			if (on.indexOf('d') >= 0) g.fillRect(x, y + 26, 16, 3);
			if (on.indexOf('e') >= 0) g.fillRect(x, y + 14, 3, 14);
			if (on.indexOf('f') >= 0) g.fillRect(x, y, 3, 14);
			if (on.indexOf('g') >= 0) g.fillRect(x, y + 13, 16, 3);
		}
		g.dispose();
		sendPng(ex, img);
	}

	/** An envelope as its lists show it to this user: sender, amounts, state, and the user's share. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> envelope(Map<String, Object> r, String urid) {
		Map<String, Object> e = item(r);
		e.remove("redenv"); // the parsers would read an item's fields from it alone
		Map<String, Object> taken = (Map<String, Object>) r.get("_taken");
		int number = ((List<?>) r.get("_shares")).size();
		e.put("status", taken.size() >= number ? "All opened" : "");
		e.put("receivetip", "Opened " + taken.size() + "/" + number);
		e.put("is_open", taken.containsKey(urid) ? 1 : 0);
		e.put("can_open", taken.containsKey(urid) || taken.size() >= number ? 0 : 1);
		e.put("myamount", taken.containsKey(urid) ? str(taken.get(urid)) : "");
		e.put("tip", taken.size() >= number && !taken.containsKey(urid) ? "All shares are taken" : "");
		return e;
	}

	// ---------------------------------------------------------------- small helpers

	private static Map<String, Object> error(String code, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("errcode", code);
		m.put("msg", msg);
		return m;
	}

	private static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	/** An amount the app sends (money, points), its digits and point only; none is 0. */
	private static double amount(Object v) {
		return Double.parseDouble("0" + str(v).replaceAll("[^0-9.]", ""));
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String toJson(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object x : (List<?>) o) {
				sb.append(sep);
				write(sb, x);
				sep = ",";
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o == null) {
			sb.append("null");
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			sb.append('"');
		}
	}

	/** A small JSON reader for form fields that hold JSON (lists that RemoteServer sends). */
	static class Json {
		final String s;
		int pos;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(pos);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				pos++;
				skip();
				if (s.charAt(pos) == '}') {
					pos++;
					return m;
				}
				do {
					skip();
					String k = (String) value();
					skip();
					expect(':');
					m.put(k, value());
					skip();
				} while (s.charAt(pos++) == ',');
				if (s.charAt(pos - 1) != '}')
					throw new IllegalArgumentException("bad object");
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				pos++;
				skip();
				if (s.charAt(pos) == ']') {
					pos++;
					return l;
				}
				do {
					l.add(value());
					skip();
				} while (s.charAt(pos++) == ',');
				if (s.charAt(pos - 1) != ']')
					throw new IllegalArgumentException("bad array");
				return l;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				pos++;
				while ((c = s.charAt(pos++)) != '"') {
					if (c == '\\') {
						c = s.charAt(pos++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(pos, pos + 4), 16);
							pos += 4;
						} else if (c == 'n')
							c = '\n';
						else if (c == 't')
							c = '\t';
						else if (c == 'r')
							c = '\r';
						else if (c == 'b')
							c = '\b';
						else if (c == 'f')
							c = '\f';
					}
					sb.append(c);
				}
				return sb.toString();
			}
			int start = pos;
			while (pos < s.length() && ",]} \n\r\t".indexOf(s.charAt(pos)) < 0)
				pos++;
			String t = s.substring(start, pos);
			if ("true".equals(t) || "false".equals(t))
				return Boolean.valueOf(t);
			if ("null".equals(t))
				return null;
			return t.contains(".") || t.contains("e") || t.contains("E") ? (Object) Double.valueOf(t) : (Object) Long.valueOf(t);
		}

		private void skip() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		private void expect(char c) {
			if (s.charAt(pos++) != c)
				throw new IllegalArgumentException("expected " + c);
		}
	}
}
