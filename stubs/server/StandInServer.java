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
 *
 * Paper series: setSubscribeState subscribes to a series (ptid) or cancels it, getSubscribeList lists the caller's.
 *
 * Teachers: attention2Teacher follows or unfollows one; getTeacherIndex, GetFindTeacherMore and
 * search of type 1050 list the teachers (role 3) whose name holds the key, with "follow".
 *
 * Everything else goes through one record store. A method's name is split into words. If one of
 * them creates or changes (put, publish, commit, save, send, set, add, edit, operate, delete...)
 * and the name does not end in "List", the method writes: it stores a record under the other
 * words, its nouns (less reading verbs and fillers), updates the record that an id field of the
 * form names, or removes it (delete, del, remove, cancel). Any other method reads: it returns the
 * records whose nouns include all of its own, newest first, 20 a page, as "list" (each item
 * carries its fields, its id also under the key its parser reads, e.g. "qqid" for a question, its
 * author as "user" and itself again under each of its nouns), filtered by the fields that the
 * request and the record share. The get...Url pages are answered with a small HTML page.
 */
public class StandInServer {

	public static final int DEFAULT_PORT = 8765;
	private static final int PAGE_SIZE = 20;

	/** Words that make a method change the store; REMOVE ones take records away. */
	private static final Set<String> REMOVE = new HashSet<String>(Arrays.asList("delete", "delet", "del", "remove", "cancel"));
	private static final Set<String> WRITE = new HashSet<String>(Arrays.asList("put", "publish", "commit", "save", "send", "set",
			"add", "edit", "modify", "operate", "upload", "report", "change", "open", "attention2", "reset", "bind", "quit",
			"submit", "subscribe", "delete", "delet", "del", "remove", "cancel"));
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
			{ "series", "rsid" }, { "tutorial", "clid" }, { "oto", "inid" } };

	private final HttpServer http;
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, String> passwords = new LinkedHashMap<String, String>();
	private final Map<String, String> sessions = new LinkedHashMap<String, String>(); // token -> urid
	private final Map<String, String> loggedIn = new LinkedHashMap<String, String>(); // account -> urid
	private final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
	private final Map<String, Integer> notify = new LinkedHashMap<String, Integer>(); // urid/type -> push status
	private int nextId = 1;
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
		parseForm(new String(readAll(ex.getRequestBody()), "UTF-8"), form);
		String type = "application/json; charset=UTF-8";
		String body;
		if (ex.getRequestURI().getPath().startsWith("/avatar/")) {
			sendAvatar(ex);
			return;
		}
		try {
			if (method.endsWith("Url") && !"getLessonVedioUrl".equals(method)) {
				body = page(method, form);
				type = "text/html; charset=UTF-8";
			} else {
				synchronized (this) {
					body = toJson(answer(method, form));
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

	/** A plain 48x48 picture for the avatars that users have not set. */
	private static void sendAvatar(HttpExchange ex) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, 0x8899aa);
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

	// ---------------------------------------------------------------- answers

	private Map<String, Object> answer(String method, Map<String, Object> form) {
		Map<String, Object> me = caller(form);
		if ("userRegister".equals(method))
			return register(form);
		if ("userLogin".equals(method))
			return login(str(form.get("account")), str(form.get("passwd")));
		if ("userLogout".equals(method)) {
			loggedIn.values().removeAll(Collections.singleton(str(me.get("urid"))));
			sessions.values().removeAll(Collections.singleton(str(me.get("urid"))));
			return userAnswer(guest(form), null);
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
			return u == null ? error("1", "no such user") : userAnswer(u, null);
		}
		if ("putUserEditInfo".equals(method)) {
			if (!passwords.containsKey(str(me.get("account"))))
				return error("1", "not logged in");
			copyUserFields(form, me);
			return userAnswer(me, null);
		}
		if ("getLoginTip".equals(method))
			return loginTip();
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
			// the accounts bound to the phone, for the forgotten-password screen to pick from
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
			passwords.put(account, str(form.get("passwd")));
			return error("0", "password changed");
		}
		if ("userBindOrResetPhone".equals(method)) {
			me.put("phone", str(form.get("phone")));
			if (str(form.get("password")).length() > 0 && passwords.containsKey(str(me.get("account"))))
				passwords.put(str(me.get("account")), str(form.get("password")));
			return userAnswer(me, null);
		}
		if ("attention2Teacher".equals(method))
			return followTeacher(me, str(form.get("turid")));
		if ("getTeacherIndex".equals(method) || "GetFindTeacherMore".equals(method) || "search".equals(method) && "1050".equals(str(form.get("type"))))
			return teachers(str(form.get("key")), me, form);
		if ("getTeacherCenter".equals(method))
			return teacherCenter(me);
		if ("getGradeCategory".equals(method))
			return gradeCategory();
		if ("setSubscribeState".equals(method) || "getSubscribeList".equals(method))
			return subscription(method, form, me);
		if ("getTeacherCategory".equals(method) || "getGradeNewCategory".equals(method))
			return gradesOf(method);
		return store(method, form, me);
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

	/** The server's catalogue: a section of grades, each with its courses (ids: grade g, course g*100+c). */
	private static Map<String, Object> gradeCategory() {
		String[] grades = { "Grade 7", "Grade 8", "Grade 9" };
		String[] courses = { "Math", "English", "Physics" };
		List<Object> list = new ArrayList<Object>();
		for (int g = 0; g < grades.length; g++) {
			Map<String, Object> grade = new LinkedHashMap<String, Object>();
			grade.put("id", String.valueOf(g + 7));
			grade.put("name", grades[g]);
			List<Object> sub = new ArrayList<Object>();
			for (int c = 0; c < courses.length; c++) {
				Map<String, Object> course = new LinkedHashMap<String, Object>();
				course.put("id", String.valueOf((g + 7) * 100 + c + 1));
				course.put("name", courses[c]);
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

	/** A teacher's centre: the teacher, the account, the points kept on the user and the classes the teacher added. */
	private Map<String, Object> teacherCenter(Map<String, Object> me) {
		Map<String, Object> res = userAnswer(me, null);
		res.put("teacher", publicUser(me));
		res.put("mypoint", category("point", me.get("point")));
		res.put("mylpoint", category("lpoint", me.get("lpoint")));
		res.put("hint", str(me.get("hint")));
		List<Object> classes = new ArrayList<Object>();
		for (Map<String, Object> r : records)
			if (str(me.get("urid")).equals(str(r.get("_owner"))) && Arrays.asList("class").equals(r.get("_nouns")))
				classes.add(item(r));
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

	private Map<String, Object> register(Map<String, Object> form) {
		String account = str(form.get("account"));
		String password = str(form.get("password"));
		if (account.isEmpty() || password.isEmpty())
			return error("1", "account and password are required");
		if (passwords.containsKey(account))
			return error("1", "account already registered");
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("urid", String.valueOf(100000 + nextId++));
		u.put("account", account);
		u.put("role", str(form.get("role")).isEmpty() ? "1" : str(form.get("role")));
		u.put("name", str(form.get("nickname")).isEmpty() ? account : str(form.get("nickname")));
		copyUserFields(form, u);
		users.put(str(u.get("urid")), u);
		passwords.put(account, password);
		return login(account, password);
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
		if (!chatPasswords.containsKey(str(u.get("urid"))))
			chatPasswords.put(str(u.get("urid")), UUID.randomUUID().toString().replace("-", ""));
		Map<String, Object> im = new LinkedHashMap<String, Object>();
		im.put("imid", u.get("urid"));
		im.put("impwd", chatPasswords.get(str(u.get("urid"))));
		res.put("imuser", im);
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
		Map<String, Object> res = error("0", "");
		res.put("page", 1);
		res.put("pages", 1);
		res.put("list", list);
		return res;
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
		return pub;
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

	/** The teacher finders: teachers (role 3) whose name holds the key, as {id, user, follow}, a page of 20. */
	private Map<String, Object> teachers(String key, Map<String, Object> me, Map<String, Object> form) {
		Set<String> mine = follows.containsKey(str(me.get("urid"))) ? follows.get(str(me.get("urid"))) : new HashSet<String>();
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> u : users.values())
			if ("3".equals(u.get("role")) && str(u.get("name")).contains(key)) {
				Map<String, Object> t = new LinkedHashMap<String, Object>();
				t.put("id", u.get("urid"));
				t.put("user", publicUser(u));
				t.put("follow", mine.contains(str(u.get("urid"))) ? 1 : 0);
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
		if (!writes || nouns.isEmpty() || "list".equals(words.get(words.size() - 1)))
			return read(nouns, words.contains("my"), form, me);
		List<Map<String, Object>> hits = find(nouns, form, true);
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
			String id = String.valueOf(nextId++);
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
		return res;
	}

	private Map<String, Object> read(List<String> nouns, boolean mine, Map<String, Object> form, Map<String, Object> me) {
		List<Map<String, Object>> hits = nouns.isEmpty() ? new ArrayList<Map<String, Object>>() : find(nouns, form, false);
		if (mine)
			for (Iterator<Map<String, Object>> it = hits.iterator(); it.hasNext();)
				if (!str(it.next().get("_owner")).equals(str(me.get("urid"))))
					it.remove();
		int page = Math.max(1, parseInt(str(form.get("page")), 1));
		int pages = (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		List<Object> list = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++)
			list.add(item(hits.get(i)));
		Map<String, Object> res = error("0", "");
		// A read that names one record by its id also gets that record's fields at the top.
		for (String k : form.keySet())
			if (!hits.isEmpty() && !NOT_FILTERS.contains(k) && isIdKey(hits.get(0), k) && str(form.get(k)).equals(hits.get(0).get(k)))
				res.putAll(item(hits.get(0)));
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
	 * Records whose nouns include all of these and whose fields agree with the form's. For a
	 * change (byId) only a record that one of the form's id fields names.
	 */
	private List<Map<String, Object>> find(List<String> nouns, Map<String, Object> form, boolean byId) {
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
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
				}
			}
			if (byId ? named : ok)
				hits.add(rec);
		}
		return hits;
	}

	/** Whether key holds this record's own id. */
	private static boolean isIdKey(Map<String, Object> rec, String key) {
		return ((List<?>) rec.get("_ids")).contains(key);
	}

	/** A record as a list item: its fields, its author as "user", itself again under each noun. */
	private Map<String, Object> item(Map<String, Object> rec) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : rec.entrySet())
			if (!e.getKey().startsWith("_"))
				out.put(e.getKey(), e.getValue());
		Map<String, Object> flat = new LinkedHashMap<String, Object>(out);
		for (Object n : (List<?>) rec.get("_nouns"))
			if (!out.containsKey(n))
				out.put((String) n, flat);
		Map<String, Object> owner = users.get(str(rec.get("_owner")));
		if (owner != null && !out.containsKey("user"))
			out.put("user", publicUser(owner));
		return out;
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
