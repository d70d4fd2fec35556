/*
 * Gathers the app's shared constants in one holder: string keys, integer request and result codes,
 * image scale codes and dialog sizes, with no methods and no state that can change. Most integer
 * families sit in nested interfaces and are built as a BASE value plus an offset. The blocks that
 * use a BASE stay apart: ScaleType 2001–2015, UploadFileType 2101–2102, ActTag 2200–2201,
 * CommonIntent 2301–2329 apart from PayUnion, WebUrlType 2401–2404 and ActivityIntent 2600–2602,
 * while every DataType code stays below 2000. Smaller families such as FavoriteType, CommentType
 * or CaptchaType reuse the numbers 0 to 8, so one of their values only has meaning together with
 * the group it came from. Every value is a compile-time constant, so each class that reads one
 * holds its own copy of the value, and changing a constant means rebuilding those readers as well.
 */
package com.zenvitor.library.util;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every member is static,
 * so callers read values through the class name and never need an instance.
 */
public class Constant {

	//指导包数据库名
	public static final String DatabaseName = "evdeto.db";

	/**数据库版本*/
	public static final int DB_VERSION = 2;
	//账号被删除登陆时广播
	public  final static String ACCOUNT_REMOVED = "account_removed";
	
	/**
	 * 0xFFFFF is 2^20 − 1, that is 1,048,575, or twenty set bits. That is far below
	 * Integer.MAX_VALUE (2,147,483,647), so adding small offsets to it cannot overflow an int.
	 */
	public static final int MAX_VALUE = 0xFFFFF;

	public static final String QQ_APPID = "YOUR_QQ_APPID";

	/**
	 * JsonTest through Blackboard form the plain run 1 to 5 with no BASE. FavoriteType uses the
	 * same five numbers, so a bare int cannot show which of the two groups it belongs to.
	 */
	public static final int JsonTest = 1;
	public static final int RtmpTest = 2;
	public static final int Infomation = 3;
	public static final int Package = 4;
	public static final int Blackboard = 5;

	//点聊服务器登录字段
	public final static String GROUP_USERNAME = "item_groups";
	/**
	 * The two list-item names above are distinct strings, so an equals check tells a group row
	 * from a new-friends row.
	 */
	public final static String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	/**
	 * These preference-style keys have values that differ from their field names (KEY_FLASH_PREF
	 * is "PrefFlash"), so a lookup must use the constant and not a literal built from the field
	 * name.
	 */
	public static final String KEY_FLASH_PREF = "PrefFlash";
	public static final String KEY_ANONYMITYCOMMIT="AnonymityCommit";
	public static final String KEY_UPDATE = "PrefAutoUpdate";
	public static final String KEY_NOTIFICATION = "PrefNotification";
	//检查重新登陆标记
	public final static String KeyNewLogin = "KeyNewLogin";
	/**
	 * KeyDeviceID stores under "UserDeviceId" and KeyUserID under "UserId". The strings are
	 * case-sensitive, so "userid" would name another entry.
	 */
	public final static String KeyDeviceID = "UserDeviceId";
	public final static String KeyUserID = "UserId";
	public final static String KeyAccount = "account";
	public final static String KeyUserHeadImage = "userheadimage";
	public final static String KeyUserNickName = "usernickname";
	/**
	 * KeyPassword ("UserPassword"), KeyImPasswd ("ImPasswd") and KeyPasswd ("KeyPasswd") are three
	 * separate strings, so each password-like value lives under its own key and none overwrites
	 * another.
	 */
	public final static String KeyPassword = "UserPassword";
	public final static String KeyLocationCityID = "LocationCityId";
	public final static String KeySelectedCityID = "SelectedCityId";
	public final static String KeySelectedCityName = "SelectedCityName";

	/**
	 * The field name ends in ID but the value is "RoleId". Matching is exact, so only this string
	 * reaches the same entry.
	 */
	public final static String KeyRoleID = "RoleId";
	// 判断用户是否登录
	public final static String KeyIsLogined = "UserIsLogin";

	/**
	 * KeyBadge and ApiKeyBadge hold different strings ("KeyBadge" and "ApiKeyBadge"), so the two
	 * badge values stay apart.
	 */
	public final static String KeyBadge = "KeyBadge";
	public final static String ApiKeyBadge = "ApiKeyBadge";

	/**
	 * The chat id and password keys here are separate from the Im keys below. Writing one pair
	 * never changes the other.
	 */
	public final static String KeyChatId = "ChatId";
	public final static String KeyChatPassword = "ChatPassword";

	public final static String KeyImID = "ImId";
	public final static String KeyImPasswd = "ImPasswd";
	public final static String KeyRedenvGreet = "KeyRedenvGreet";
	public final static String KeyPasswd = "KeyPasswd";
	/**
	 * The tips keys use values without a "Key" prefix ("TutorListTips", "TutorialTips"), unlike
	 * KeyShowDialogRedenv and KeyShowDialogGreet below, whose values equal their field names.
	 */
	public final static String KeyTutorListTips = "TutorListTips";
	public final static String KeyTutorialTips = "TutorialTips";
	public final static String KeyShowDialogRedenv = "KeyShowDialogRedenv";
	public final static String KeyShowDialogGreet = "KeyShowDialogGreet";
	public final static String KeyNewAccount = "KeyNewAccount";

		

		/**
		 * 未读消息
		 */
		public final static String KeyNoteShare = "NoteShare";
		/**
		 * 更新
		 */
		public static final String VersionUpdateDialogShown = "VersionUpdateDialogShown";
		/**
		 * 分享
		 */
		public final static String KeyShareMessage = "sharemessage";


	
	/**
	 * All three dialog sizes are in dp, so the pixel size grows with screen density; for example,
	 * 290 dp at a density of 2.0 is 580 px.
	 */
	public final static int DialogWidth =  290; //单位：dp
	public final static int DialogTBDistance = 30; //单位：dp //top bottom
	/**
	 * 290 dp of width plus 15 dp on each side gives 320, the value of ScreenWidth.
	 */
	public final static int DialogLRDistance = 15; //单位：dp //left right
	public final static int ScreenWidth = 320;


	/**
	 * Both members are Strings, so a course id must be compared with equals, for example
	 * "-999".equals(id). Using == on strings compares references, not text. Name is the label 全部课程
	 * ("all courses") that goes with this id.
	 */
	public interface TotalCourse {
		public static final String Id = "-999";
		public static final String Name = "全部课程";
	}

	/**
	 * Each type is BASE plus 1 to 4, giving 2401 to 2404. BASE itself is not one of the types.
	 */
	public interface WebUrlType {
		public static final int BASE = 2400;
		public static final int Regclause = BASE + 1;
		public static final int MoreHelp = BASE + 2;
		public static final int ParentExpIntro = BASE + 3;
		public static final int PersmissionIntro = BASE + 4;
	}

	/**
	 * The two statistics type names share the "activity." prefix and differ only in the final
	 * word.
	 */
	public interface StatiticsType {
		public static final String Activity_Click = "activity.click";
		public static final String Activity_Show = "activity.show";
	}

	public interface StatisticsActDest {
		public static final String act_dest_null = "";
	}

	public interface StatisticsActOrig {
		public static final String act_orig_null = "";
	}

	/**
	 * Default is 0, which is also the value of an int field that was never assigned, so an unset
	 * action reads as Default.
	 */
	public interface BuyPointActionType {
		public static final int Default = 0;
		public static final int Register = 1;
		public static final int Login = 2;
	}

	/**
	 * The favorite types start at 1. An int left at 0 matches none of them.
	 */
	public interface FavoriteType {
		public static final int Question = 1;
		public static final int Exam = 2;
		public static final int Notes = 3;
		public static final int Paper = 4;
		public static final int Subject = 5;
	}

	public interface ShareType {
		/**
		 * Only one share type is defined, and its string is dotted like the statistics names.
		 */
		public static final String Share_Setting = "share.default";
	}

	public interface Reneweal {
	}

	/**
	 * 其它，名校题库，试卷库
	 */
	public interface CategoryType {
		/**
		 * Other is 0, so an unset int category counts as Other. FindTeacher is 1 and PaperIndex is
		 * 2.
		 */
		public static final int Other = 0;
		public static final int FindTeacher = 1;
		public static final int PaperIndex = 2;
	}

	/**
	 * Codes are grouped by feature, not sorted by value. For example, PreFetchLesson (1305) sits
	 * among the 1330s. Before adding a code, search the whole interface for the number: two equal
	 * values cannot both be case labels in one switch, because duplicate case labels do not
	 * compile.
	 */
	public interface DataType {

		/**
		 * 基本，开始下载初始化数据
		 */
		public static final int BASE = 1000;
		/**
		 * TestData is BASE + 0, which is 1000, the same as BASE. A check against BASE therefore
		 * also matches TestData.
		 */
		public static final int TestData = BASE + 0;
		public static final int InitData = BASE + 1;

		public static final int RegetToken = BASE + 2;

		public static final int RegetUser = BASE + 3;

		/**
		 * RegetDaxing is BASE + 8, which is 1008, yet it is listed before OUpgrade (1004).
		 * Together with the lines around it, offsets 0 to 8 are each used once, so the next free
		 * offset is 9.
		 */
		public static final int RegetDaxing = BASE + 8;
		/**
		 * 程序升级
		 */
		public static final int OUpgrade = BASE + 4;

		/**
		 * DownloadStart (1005) and DownloadEnd (1006) are adjacent values, one for each end of a
		 * download.
		 */
		public static final int DownloadStart = BASE + 5;
		public static final int DownloadEnd = BASE + 6;

		public static final int GetDialogTips = BASE + 7;

		/**
		 * 获取我回答的考试或者选择题
		 */
		public static final int GetUserAnswer = 1230;

		/**
		 * 获取个人中心用户信息
		 */
		public static final int GetUserCenter = 1220;
		/**
		 * 获取个人中心用户编辑信息
		 */
		public static final int GetUserEditInfo = 1221;
		/**
		 * 获取个人中心用户编辑更新信息
		 */
		public static final int PutUserEditInfo = 1222;
		/**
		 * 获取用户最后互动面授
		 */
		public static final int GetUserClassType = 1223;
		/**
		 * 获取用户最后互动面授列表
		 */
		public static final int GetUserClass = 1224;
		/**
		 * 获取个人中心用户课程的时间表下拉选择
		 */
		public static final int GetUserClassCourse = 1225;
		/**
		 * 获取学币
		 */
		public static final int GetUserScholarship = 1226;
		/**
		 * 获取我出的考试或者选择题
		 */
		public static final int GetUserExam = 1227;
		/**
		 * 获取我出的题目
		 */
		public static final int GetUserQuestion = 1228;
		/**
		 * 获取我回答的考试或者选择题-课程下拉列表
		 */
		public static final int GetUserExamCourse = 1229;
		/**
		 * 获取我的关注老师
		 */
		public static final int GetUserTFollow = 1231;
		/**
		 * 获取我上课的老师
		 */
		public static final int GetUserTClass = 1232;
		/**
		 * 获取用户的好友和同学
		 */
		public static final int GetUserFriends = 1233;
		/**
		 * 搜索用户的好友
		 */
		public static final int SearchUserFriends = 1234;
		/**
		 * 用户加为好友，删除好友，关注老师，取消关注的操作
		 */
		public static final int UserFriendsOperate = 1235;
		/**
		 * 获取用户上课的教室
		 */
		public static final int GetUserClassroom = 1236;
		/**
		 * 获取学生端mine页面红点数据
		 */
		public static final int GetUserRewardTab = 1237;
		/**
		 * 获取老师关注的学生进来的数据（为学生端我关注的老师进来的数据）
		 */
		public static final int GetTeacherFollowList = 1238;
		/**
		 * 获取老师的信息
		 */
		public static final int GetTeacherPassport = 1239;
		/**
		 * 保存老师的信息
		 */
		public static final int PutTeacherPassport = 1240;
		/**
		 * 提交老师认证资料
		 */
		public static final int AddTeacherPassport = 1241;
		/**
		 * 获取老师端上课的学生列表
		 */
		public static final int GetTeacherClassUser = 1244;
		/**
		 * 获取老师端的收益
		 */
		public static final int GetTeacherClassIncome = 1243;
		/**
		 * 获取练习题列表
		 */
		public static final int GetPrePaper = 1245;
		/**
		 * 保存练习题
		 */
		public static final int SavePaper = 1246;
		/**
		 * 删除练习题
		 */
		public static final int DelPrePaper = 1247;
		/**
		 * 发布练习题
		 */
		public static final int PublishPrePaper = 1248;
		/**
		 * 编辑练习卷标题
		 */
		public static final int EditPrePaper = 1249;

		/**
		 * 设置消息提醒内容
		 */
		public static final int SetSettingNotify = 1250;
		/**
		 * 获取分享内容(最后在点分享的时候才调用该接口)
		 */
		public static final int GetShareIndex = 1251;

		/**
		 * 获取练习题试卷or竞赛试卷标题更多列表
		 */
		public static final int GetMoreRenew = 1252;
		/**
		 * 获取设置-关于我们内容
		 */
		public static final int GetSettingAboutus = 1253;
		/**
		 * 获取个人中心数据，UserTitle
		 */
		public static final int GetTeacherCenter = 1254;
		/**
		 * 获取用户设置-提醒列表
		 */
		public static final int GetUserSetting = 1255;
		/**
		 * 用户详情（不是自己的）
		 */
		public static final int GetUserDetail = 1256;
		/**
		 * 获取试卷更多列表
		 */
		public static final int GetPaperList = 1257;
		/**
		 * 保存笔记
		 */
		public static final int SaveNote = 1260;
		/**
		 * 获取笔记列表
		 */
		public static final int GetNoteList = 1261;
		/**
		 * 获取笔记详情
		 */
		public static final int GetNoteDetail = 1262;
		/**
		 * 获取笔记排行
		 */
		public static final int GetStudentRankList = 1263;
		/**
		 * 获取课程表用户列表
		 */
		public static final int GetUserList = 1310;

		/**	
		 * 获取认证列表
		 */
		public static final int GetCertList = 1316;
		/**
		 * 获取银行卡列表
		 */
		public static final int GetBankList = 1315;
		/**
		 * 积分兑换银行列表
		 */
		public static final int GetBank = 1317;
		/**
		 * 积分兑换银行
		 */
		public static final int ChangePointOrScholarship2Card = 1313;
		/**
		 * 积分兑换支付宝
		 */
		public static final int ChangePointOrScholarship2Alipay = 1434;
		/**
		 * 答案核对
		 */
		public static final int GetAnswerCheck = 1318;
		/**
		 * 家长兑换记录列表查询
		 */
		public static final int Point2CardHistorylist = 1336;
		/**
		 * 获取助教
		 */
		public static final int GetAssis = 1320;
		/**
		 * 设置助教，(假数据)
		 */
		public static final int SetAssis = 1321;
		/**
		 * 获取助教列表(假数据)
		 */
		public static final int GetAssisList = 1319;
		/**
		 * 老师添加备注
		 */
		public static final int AddRes = 1322;
		/**
		 * 老师删除备注
		 */
		public static final int DelRes = 1323;

		/**
		 * 老师添加一对一
		 */
		public static final int SetOtoInfo = 1325;
		/**
		 * 获取一对一信息
		 */
		public static final int GetOtoInfo = 1324;
		/**
		 * 获取老师创建的一对一
		 */
		public static final int GetOtoList = 1328;
		/**
		 * 老师创建一对一
		 */
		public static final int SetOtoSwitch = 1326;
		/**
		 * 老师设置一对一积分
		 */
		public static final int SetOtoPoint = 1327;
		/**
		 * 获取拒绝理由列表
		 */
		public static final int GetOtoRefuseMsg = 1329;
		/**
		 * 设置一对一开关(开课，学生不能申请；关课，老师不能请假)
		 */
		public static final int SetOtoOps = 1330;
		/**
		 * 设置一对一时间间隔
		 */
		public static final int SetOtoInterval = 1331;
		/**
		 * 一对一请求预热（开启预热、收消息都要调）
		 */
		public static final int OTOPrefetch = 1332;
		/**
		 * 一对一请求订阅
		 */
		public static final int OTOSubscribe = 1333;
		/**
		 * 老师评测试题
		 */
		public static final int GetTest = 1334;
		/**
		 * 学生评测单项得分
		 */
		public static final int SetTest = 1335;
		/**
		 * 预加载小课
		 */
		public static final int PreFetchLesson = 1305;
		/**
		 * 获取上课试卷
		 */
		public static final int GetClassPaper = 1338;
		/**
		 * 上报时长
		 */
		public static final int ReportDuration = 1339;

		/**
		 * 获取学习反馈
		 */
		public static final int GetParentExp = 1311;
		/**
		 * 学习反馈积分兑换成人民币，学币
		 */
		public static final int ChangeToPoint = 1314;
		/**
		 * 积分兑换孩子
		 */
		public static final int ChangePoint2Child = 1312;
		/**
		 * 获取手机验证码
		 */
		public static final int UserCaptcha = 1052;
		/**
		 * 获取可进行手机验证码更换的账户的列表
		 */
		public static final int GetForgetPWDUsers = 1058;
		/**
		 * 修改密码
		 */
		public static final int ChangeUserPWD = 1059;

		/**
		 * The account codes fill 1049 to 1059 with no gaps: search, captcha, nickname check,
		 * registration, login (1056), logout (1057), and password recovery and change.
		 */
		public static final int UserLogin = 1056;

		public static final int UserLogout = 1057;

		/**
		 * SearchTeacher (1050) sits between SearchQuestion (1049) and SearchClass (1051), which
		 * appears in the alphabetized block near the end.
		 */
		public static final int SearchTeacher = 1050;

		public static final int SearchQuestion = 1049;

		public static final int CheckNickName = 1053;

		/**
		 * RegisterUser (1054) and RegisterTeacher (1055) are separate codes. RegisterPrepare
		 * (1347), further down, is far from both.
		 */
		public static final int RegisterUser = 1054;

		public static final int RegisterTeacher = 1055;

		/**
		 * Each preorder code sits one below its order code: ClassPreorder 1152 and ClassOrder 1153
		 * here, PointPreorder 1150 and PointOrder 1151, and SeriesPreorder 1706 and SeriesOrder
		 * 1707.
		 */
		public static final int ClassOrder = 1153;

		public static final int ClassPreorder = 1152;
		/**
		 * 类型
		 */
		public static final int GetClassType = 1062;

		/**
		 * 获取老师详情
		 */
		public static final int GetTeacherDetail = 1082;

		/**
		 * 获取老师上课记录
		 */
		public static final int GetTeacherSchool = 1083;
		/**
		 * 获取切磋列表
		 */
		public static final int GetTutorialList = 1091;
		/**
		 * 获取切磋详情
		 */
		public static final int GetTutorialDetail = 1092;
		/**
		 * 取消切磋
		 */
		public static final int CancelTutorial = 1094;
		/**
		 * 获取老师列表做主页
		 */
		public static final int GetTutorShipIndex = 1095;
		/**
		 * 获取老师列表顶部分类、标签等数据（一对一，试卷更新等）
		 */
		public static final int GetTeacherIndex = 1080;
		/**
		 * 获取老师试卷列表，用于我要补习
		 */
		public static final int GetPaperClass = 1096;

		/**
		 * 获取老师试卷列表，用于我要补习
		 */
		public static final int GetTutorShipCategory = 1097;

		/**
		 * 获取老师试卷列表，用于我要补习
		 */
		public static final int GetTutorShipCategoryAll = 1098;

		/**
		 * 修改备注（老师）
		 */
		public static final int GetTeacherComments = 1100;
		/**
		 * 提交修改备注
		 */
		public static final int PutTeacherComment = 1101;
		/**
		 * 获取帮助
		 */
		public static final int Help = 1102;
		/**
		 * 获取老师提问的提问列表/教师提问
		 */
		public static final int GetStudentQuestionList = 1088;
		/**
		 * 获取学生提问/学习解惑
		 */
		public static final int GetTeacherQuestionList = 1089;
		/**
		 * 删除老师提问
		 */
		public static final int DelTeacherAnswer = 1090;
		/**
		 * 获取老师列表
		 */
		public static final int GetTeacherClass = 1086;
		/**
		 * GetClassBehavior is 1087, between GetTeacherClass (1086) and GetStudentQuestionList
		 * (1088).
		 */
		public static final int GetClassBehavior = 1087;
		/**
		 * 消息中心
		 */
		public static final int UserMessageCenter = 1021;
		/**
		 * 服务
		 */
		public static final int GetOlService = 1041;

		/**
		 * 图片库分类
		 */
		public static final int GetImageAlbum = 1023;
		/**
		 * 图片库分类(新增)
		 */
		public static final int AddImageAlbum = 1024;
		/**
		 * 图片库分类(删除)
		 */
		public static final int DelImageAlbum = 1025;

		/**
		 * 个人中心我的勋章
		 */
		public static final int GetUserPoint = 1026;
		/**
		 * 绑定手机
		 */
		public static final int UserBindPhone = 1027;
		/**
		 * 更换手机
		 */
		public static final int UserResetPhone = 1028;
		/**
		 * 检查新版本
		 */
		public static final int CheckVersion = 1020;
		/**
		 * 首页广告
		 */
		public static final int HomeAdv = 1022;
		/** 取得红点 */
		public static final int GetRedPoint = 1010;

		/** 取得小节回顾 */
		public static final int GetSimulationCategory = 1175;

		/** 取得模拟量详情 */
		public static final int GetSimulationIndex = 1173;

		/** 取得预测卷详情 */
		public static final int GetForcastIndex = 1172;

		/** 取得预测卷 */
		public static final int GetForcastCourse = 1171;

		/** 取得考点 */
		public static final int GetExamClass = 1174;

		/** 取得卷库 */
		public static final int GetExamPaper = 1178;

		/** 取得卷库详情 */
		public static final int GetDepotIndex = 1176;

		/** 取得题卷详情列表 */
		public static final int GetDepotTopic = 1177;

		/**
		 * 获取评论
		 */
		public static final int Comments = 1040;
		/**
		 * 提问
		 */
		public static final int PutTeacherQuestion = 1199;
		/**
		 * 回复题目
		 */
		public static final int PutStudentQuestion = 1198;
		/**
		 * 获取已选课程列表
		 */
		public static final int GetCollect = 1196;
		/**
		 * 获取已预约课程列表
		 */
		public static final int GetAppointList = 1195;
		/**
		 * 获取记录
		 */
		public static final int GetClassAppointList = 1197;

		/**
		 * 获取动态
		 */
		public static final int GetQuestionList = 1192;
		/**
		 * 获取课程
		 */
		public static final int GetQuestionCourse = 1191;
		/**
		 * 获取题目分类
		 */
		public static final int GetQuestionTopic = 1194;
		/**
		 * 获取不同分类题目详情
		 */
		public static final int GetQuestionDetail = 1193;
		/**
		 * 获取上课记录分类
		 */
		public static final int GetQuestionWhere = 1208;
		/**
		 * 获取最新动态的红点
		 */
		public static final int GetQuestionTab = 1205;
		/**
		 * 预约
		 */
		public static final int PreQuestion = 1206;
		/**
		 * 获取我的预约课程
		 */
		public static final int GetAttendLessonList = 1207;

		/**
		 * 获取切磋卷库
		 */
		public static final int GetPaperAnswer = 1182;
		/**
		 * 取得奖学金分类
		 */
		public static final int GetScholarshipCategory = 1180;
		/**
		 * 取得奖学金列表
		 */
		public static final int GetScholarshipIndex = 1181;
		/**
		 * 智能匹配首页
		 */
		public static final int GetTutorShipIndexV4D9 = 1554;

		/**
		 * 删除提问
		 */
		public static final int OptDeleteQuestion = 1204;
		/**
		 * 删除回复
		 */
		public static final int OptDeleteAnswer = 1202;
		/**
		 * 满意，不满意
		 */
		public static final int OptSatisfyAnswer = 1203;

		/**
		 * 回答提问
		 */
		public static final int PutAnswer = 1200;

		/**
		 * 提问
		 */
		public static final int PutQuestion = 1201;
		/**
		 * 获取老师类型详情
		 */
		public static final int GetTeacherTypeIndex = 1907;

		/**
		 * 开始批量上传试卷(初始化)
		 */
		public static final int StartErrorReport = 478;

		/**
		 * 上传错题
		 */
		public static final int UploadErrmsgToServer = 1350;

		/**
		 * 获取对方解析列表v30
		 */
		public static final int GetTpaperPaperCorrect = 475;
		/**
		 * 获取已上传的试卷
		 */
		public static final int GetUploadedPaper = 1441;
		/**
		 * 获取已上传试卷主题
		 */
		public static final int GetUploadedPaperDetail = 1442;
		/**
		 * 获取提问评论
		 */
		public static final int GetCommentTips = 1411;
		/***
		 * 上传返回数据接口(初始化)
		 */
		public static final int GetSaveOrPublish = 477;

		/**
		 * 搜索试卷列表接口
		 */
		public static final int GetSubjectsubmit = 473;
		/**
		 * 拍照搜题答案接口
		 */
		public static final int SearchPhotoAnswer = 474;
		/**
		 * 练习册详情接口
		 */
		public static final int GetPrepaperadd = 1470;
		/**
		 * 练习册添加接口
		 */
		public static final int GetPaperadd = 472;
		/**
		 * 练习册提交和发布
		 */
		public static final int GetPaperops = 471;
		/**
		 * 订阅
		 */
		public static final int SubScribeOrCancel = 1398;
		/**
		 * 删除服务器已提交试卷接口
		 */
		public static final int DeleteTpaperSubject = 1453;
		/**
		 * 分页获取服务器呢已发布试卷列表接口
		 */
		public static final int GetPublishedPaperList = 1456;
		/**
		 * 获取共享卷库试卷列表接口
		 */
		public static final int GetSchoolPaperList = 1457;
		/**
		 * 删除服务器已发布试卷接口
		 */
		public static final int DelPublishedPaper = 1455;
		/**
		 * 竞赛题库更多
		 */
		public static final int TrainingMore = 1403;
		/**
		 * 点评星数获取的描述语种接口
		 */
		public static final int GetSubScribe = 1392;
		/**
		 * 津贴排名全称
		 */
		public static final int GetDoSubjectInfo = 1395;
		/**
		 * 发布练习册教室
		 */
		public static final int CommitPaperUpload = 1408;
		/**
		 * 题库分类列表
		 */
		public static final int GetDepotCategory = 1402;
		/**
		 * 卷库列表
		 */
		public static final int GetDepotList = 1406;
		/**
		 * 提交题目答案
		 */
		public static final int CommitSubjectAnswer = 1393;
		/**
		 * 获取对方解析列表v20
		 */
		public static final int GetCorrectResult = 1391;
		/**
		 * 津贴拍名及排名点赞
		 */
		public static final int SubjectAcclaim = 1397;
		/**
		 * 获取练习册首页
		 */
		public static final int GetPrePaperUpload = 1407;
		/**
		 * 排名大赛提交
		 */
		public static final int PreCommitPaper = 1388;
		/**
		 * 点评大赛列表
		 */
		public static final int GetBetList = 1404;
		/**
		 * 练习册列表
		 */
		public static final int GetOlmList = 1405;
		/**
		 * GetOlmCategory (1401) pairs with GetOlmList (1405). The codes in this stretch run from
		 * 1387 to 1412 but appear out of numeric order.
		 */
		public static final int GetOlmCategory = 1401;
		/**
		 * 题库分类
		 */
		public static final int GetBetCategory = 1400;
		/**
		 * 津贴名录列表
		 */
		public static final int GetDoPaperInfo = 1394;
		/**
		 * 排名大赛点赞
		 */
		public static final int PaperAcclaim = 1396;
		/**
		 * 排名大赛质改提交
		 */
		public static final int CommitCorrecttedPaper = 1387;
		/**
		 * 试卷列表科目列表
		 */
		public static final int GetPaperIndex = 1399;

		/**
		 * 获取拍题券图片分类列表
		 */
		public static final int GetPcResList = 1361;
		/**
		 * 上传拍题图片
		 */
		public static final int AddPcRes = 1362;
		/**
		 * 意见反馈提交
		 */
		public static final int CommitComment = 1412;

		/**
		 * 获取图片分类详情
		 */
		public static final int GetResList = 1363;

		/**
		 * 排序图片分类详情标签
		 */
		public static final int CommitResSort = 1364;

		/**
		 * 家长/老师发布点课 预下单接口
		 */
		public static final int PointPreorder = 1150;

		/**
		 * 家长/老师发布点课 下单支付接口
		 */
		public static final int PointOrder = 1151;

		/**
		 * 城市列表
		 */
		public static final int GetCityOrDivision = 1159;
		/**
		 * 区县列表
		 */
		public static final int GetDivision = 1160;
		/**
		 * 省份城市列表
		 */
		public static final int GetCityOrProvince = 1163;
		/**
		 * 地区列表
		 */
		public static final int getAllRegino = 1161;

		/**
		 * 地区列表
		 */
		public static final int SearchRegion = 1162;

		/**
		 * 类型
		 */
		public static final int GetPaperType = 1157;

		/**
		 * 类型
		 */
		public static final int SelectedRegion = 1164;

		/**
		 * 省份列表
		 */
		public static final int GetProvince = 1158;

		/**
		 * 类型
		 */
		public static final int GetRegionProvince = 1165;

		/**
		 * 用户注册第一步接口
		 */
		public static final int RegisterPrepare = 1347;
		/**
		 * 老师退课（含家长拒绝使用一对一、拒绝排课）/老师端
		 */
		public static final int TeacherQuitClass = 1345;

		/**
		 * From here to the end of DataType, fields are sorted by name in case-sensitive character
		 * order, not by value. Upper-case letters sort before lower-case, which is why
		 * GetOTOClassdur comes before GetOtOChoice. A new entry should keep that order, and its
		 * number still has to be checked against the codes above.
		 */
		public static final int AllUserConsultChat = 1550;
		/**
		 * ApiCaptcha (1523) is a different code from UserCaptcha (1052), and ApiBadgeinfo (1524)
		 * sits right after it.
		 */
		public static final int ApiBadgeinfo = 1524;
		public static final int ApiCaptcha = 1523;
		public static final int Attention2Teacher = 1081;
		/**
		 * CancelLesson (1308) and CancelLessonMessage (1309) close the run that starts with
		 * PreFetchLesson (1305), StartLesson (1306) and EndLesson (1307).
		 */
		public static final int CancelLesson = 1308;
		public static final int CancelLessonMessage = 1309;
		public static final int ChangeIntegral2Point = 1433;
		public static final int CheckClassUpload = 1465;
		public static final int CheckErrorSubject = 1495;
		public static final int ClassCcouponsOrder = 1518;
		public static final int ClassDelMsg = 1520;
		public static final int ClassUpload = 1464;
		public static final int CommitChoosedSubject = 1452;
		public static final int CommitClassInvite = 1463;
		public static final int CommitSchoolSsids = 1480;
		public static final int CommitSubjectCorrect = 1389;
		/**
		 * The consult codes fall into separate runs: 1550–1552 for chat and posting, 1700–1704 for
		 * question detail, answers and comments, 1800–1804 for categories and lists, and 1900–1904
		 * for answer and comment management.
		 */
		public static final int ConsultAnswerDetail = 1702;
		public static final int ConsultCategory = 1800;
		public static final int ConsultChatSubmit = 1552;
		public static final int ConsultDeleteQuestion = 1802;
		public static final int ConsultIndex = 1803;
		public static final int ConsultMyQuestion = 1801;
		public static final int ConsultPutAnswer = 1703;
		public static final int ConsultPutComment = 1704;
		public static final int ConsultQuestionDetail = 1700;
		public static final int ConsultThankSubmit = 1701;
		public static final int DelMyConsultAnswer = 1901;
		public static final int DelMyConsultComment = 1904;
		public static final int DeleteClass = 1351;
		public static final int EditRes = 1360;
		public static final int EndLesson = 1307;
		/**
		 * The exam codes fill 1409 to 1423 apart from 1411 and 1412, which belong to comments
		 * above. ExamSubjectStart is 1426, so it stands apart from ExamPaperStart (1415).
		 */
		public static final int ExamCover = 1409;
		public static final int ExamMySchoolPaperList = 1422;
		public static final int ExamPaperClass = 1413;
		public static final int ExamPaperCorrect = 1420;
		public static final int ExamPaperRcmdClass = 1414;
		public static final int ExamPaperStart = 1415;
		public static final int ExamPrePaperCorrect = 1418;
		public static final int ExamPreSubjectCorrect = 1419;
		public static final int ExamSubjectClass = 1416;
		public static final int ExamSubjectCorrect = 1421;
		public static final int ExamSubjectRcmdClass = 1417;
		public static final int ExamSubjectStart = 1426;
		public static final int FindTeacherMoreList = 1804;
		public static final int GetChatMap = 1211;
		public static final int GetChatUser = 1210;
		public static final int GetClassAddView = 1300;
		public static final int GetClassInfo = 1340;
		public static final int GetClassPaperTab = 1337;
		public static final int GetClassPreInviteAttention = 1462;
		public static final int GetClassPreInviteFriend = 1461;
		public static final int GetConsultAnswers = 1900;
		public static final int GetErrorSubjectList = 1496;
		public static final int GetExamCommetList = 1410;
		/**
		 * GetGradeCategory (1060), GetGradeCourse (1061) and GetGradeTopic (1064) sit together,
		 * while GetGradeNewCategory is 1553, next to the consult chat codes.
		 */
		public static final int GetGradeCategory = 1060;
		public static final int GetGradeCourse = 1061;
		public static final int GetGradeNewCategory = 1553;
		public static final int GetGradeTopic = 1064;
		public static final int GetIdentifyCode = 1905;
		public static final int GetLessonVedioUrl = 1906;
		public static final int GetMaterialCategory = 1437;
		public static final int GetMaterialChapter = 1436;
		public static final int GetMyCcoupons = 1517;
		public static final int GetMyHadNotClassList = 1448;
		public static final int GetMyIntegral = 1431;
		public static final int GetMyInterestedSchool = 1459;
		/**
		 * The red envelope and greeting codes fill 1497 to 1516. Presave comes just before save in
		 * each pair: GreetPresave 1508 and GreetSave 1510, and RedEnvPresave 1509 and RedEnvSave
		 * 1511.
		 */
		public static final int GetMyRedEnvGreeting = 1514;
		public static final int GetOTOClassdur = 1438;
		public static final int GetOtOChoice = 1439;
		public static final int GetPaperListForAssgin2Child = 1515;
		public static final int GetPaperSubject = 1430;
		public static final int GetPaperTopic = 1348;
		public static final int GetParentAssginMePaper = 1513;
		public static final int GetPcenterStudentList = 1503;
		public static final int GetPreClassList = 1301;
		public static final int GetPrePublish = 1343;
		public static final int GetProfessionalIntegral = 1432;
		public static final int GetQuestionIndex = 1190;
		public static final int GetReceivedConsultComments = 1902;
		public static final int GetReceivedRedEnvelopeList = 1506;
		public static final int GetRedenvGreetIndex = 1507;
		public static final int GetScenterParentList = 1502;
		public static final int GetSendRedEnvelopeList = 1505;
		public static final int GetSentConsultComments = 1903;
		public static final int GetSetPaperList = 1451;
		public static final int GetTeachedClass = 1219;
		public static final int GetTeacherCategory = 1440;
		public static final int GetTeacherCompletedClass = 1494;
		public static final int GetTeacherCorrectRes = 1390;
		public static final int GetTeacherDetails = 1435;
		public static final int GetTeacherPaper = 1460;
		public static final int GetTeacherTitle = 1070;
		public static final int GetTutorShipClassSeries = 1705;
		public static final int GetTutorShipClassmore = 1447;
		public static final int GetTutorShipNewIndex = 1445;
		public static final int GetTutorShipNewSearch = 1446;
		public static final int GetUserClassInvite = 1466;
		public static final int GetUserInfo = 1298;
		public static final int GetUserPaperInvite = 1467;
		public static final int GetUserTeacher = 1521;
		public static final int GreetDetail = 1497;
		public static final int GreetPresave = 1508;
		public static final int GreetReceiveList = 1501;
		public static final int GreetSave = 1510;
		public static final int GreetSendList = 1500;
		/**
		 * InitLessonData (1341) and InitLessonDataFinished (1342) are consecutive, the start and
		 * the finish of the same step.
		 */
		public static final int InitLessonData = 1341;
		public static final int InitLessonDataFinished = 1342;
		public static final int LoginTip = 1519;
		public static final int ModifyHomework = 1349;
		public static final int OpenRedEnvelope = 1499;
		public static final int PcenterP2SPaperInvite = 1516;
		public static final int PhotoSearchList = 1454;
		public static final int PreChangeRedEnvelope = 1498;
		public static final int PreClassOperate = 1304;
		public static final int PreQuitClass = 1344;
		public static final int PushTag = 1352;
		public static final int PutConsultQuestion = 1551;
		public static final int PutPreClassAdd = 1302;
		public static final int PutPreClassEdit = 1303;
		public static final int ReceiveVectorData = 1299;
		public static final int RedEnvDetail = 1512;
		public static final int RedEnvGreetSend = 1504;
		public static final int RedEnvPresave = 1509;
		public static final int RedEnvSave = 1511;
		public static final int SaveFavorite = 1212;
		public static final int SaveLibraryPaper = 1179;
		public static final int SaveSortSubject = 1450;
		public static final int SearchClass = 1051;
		public static final int SearchDepotList = 1425;
		public static final int SeriesCcouponsOrder = 1708;
		public static final int SeriesOrder = 1707;
		public static final int SeriesPreorder = 1706;
		public static final int SetInterestedSchool = 1458;
		public static final int ShareSuccess = 1522;
		/**
		 * StartLesson is 1306, one above PreFetchLesson (1305) and one below EndLesson (1307).
		 */
		public static final int StartLesson = 1306;
		/**
		 * The correction codes are spread out: TcenterPaperCorrectCategory 1427,
		 * TcenterPaperCorrect 1428, TcenterPaperCorrectStart 1429, and TpaperPaperCorrectCategory
		 * at 1476.
		 */
		public static final int TcenterPaperCorrect = 1428;
		public static final int TcenterPaperCorrectCategory = 1427;
		public static final int TcenterPaperCorrectStart = 1429;
		public static final int TpaperPaperCorrectCategory = 1476;
		public static final int UserPaperCorrect = 1423;
		public static final int UserPaperInviteCategory = 1479;
		/**
		 * Wait4ExctionFixed (1346) sits between TeacherQuitClass (1345) and RegisterPrepare
		 * (1347).
		 */
		public static final int Wait4ExctionFixed = 1346;
	}

	/**
	 * UNDEFINE is written as the literal 2201, which equals BASE + 1 today but does not follow
	 * BASE if BASE changes.
	 */
	public interface ActTag {
		public static final int BASE = 2200;
		public static final int UNDEFINE = 2201;
	}

	/**
	 * The three intents are BASE plus 0, 1 and 2, giving 2600 to 2602. QuestionPublish therefore
	 * equals BASE itself.
	 */
	public interface ActivityIntent {
		public static final int BASE = 2600;
		/**问题发布*/
		public static final int QuestionPublish = BASE + 0;
		/**此时可以提问*/
		public static final int QuestionMabeDelete = BASE + 1;
		/**关闭Activity*/
		public static final int CloseActivity = BASE + 2;
	}

	public interface CommonIntent {

		/**
		 * PayUnion is the literal 10 and does not move with BASE. The other codes are BASE plus
		 * 1–5, 8, 9, 11–27 and 29; for example, PayZhifubao is 2308 and PayWeixin is 2309. Offsets
		 * 6, 7, 10 and 28 are free.
		 */
		public static final int BASE = 2300;

		/** 选择是否支付 */
		public static final int PayUnion = 10;

		/** 选择支付方式微信 */
		public static final int PayWeixin = BASE + 9;
		/** 选择支付方式支付宝 */
		public static final int PayZhifubao = BASE + 8;
		// 选择认证
		public static final int SelectCert = BASE + 12;
		// 选择银行卡
		public static final int SelectBank = BASE + 11;
		// 选择选择城市
		public static final int SelecteCity = BASE + 1;
		// 拍照
		public static final int MakePhoto = BASE + 2;
		// 从图片库选择图片
		public static final int LoadPhoto = BASE + 3;
		// 一个界面刷新另一个界面
		public static final int Refresh = BASE + 4;
		// 绑定手机号
		public static final int BindPhone = BASE + 5;

		// 书写图片
		public static final int WritePhoto = BASE + 26;
		//完善老师资料
		public static final int FinishLogin = BASE + 27;
		//发送红包祝福
		public static final int SendRedEnvGreet = BASE + 29;
		//更新数据
		public static final int UpdateData = BASE + 22;
		//选择资料分类
		public static final int SelectMaterial = BASE + 23;
		//选择资料二级分类
		public static final int SelectMaterialChapter = BASE + 24;
		//添加新课程
		public static final int AddClass = BASE + 25;

		// 添加案例 暂时简单实现 直接调教室操作
		public static final int AddLessonExam = BASE + 13;
		// 添加作业 暂时简单实现
		public static final int AddLessonHomeWork = BASE + 14;
		// 添加助教 暂时简单实现
		public static final int AddLessonAssis = BASE + 15;
		// 添加图片 暂时简单实现
		public static final int AddLessonPic = BASE + 16;
		// 添加讲义 暂时简单实现
		public static final int AddLessonHandout = BASE + 17;
		/**
		 * AddLessonPc is 2318, the last of the AddLesson run from 2313 to 2318.
		 */
		public static final int AddLessonPc = BASE + 18;

		// 设置课堂 上传教室设置
		public static final int SetTeachingData = BASE + 19;
		// 在历史选课数据列表中选择某一套试卷
		public static final int SetClassPaperId = BASE + 20;
		// 课堂布置配置课程章节
		public static final int SetClassChoose = BASE + 21;

	}

	/**
	 * The two upload types are 2101 and 2102. BASE (2100) is not itself a type.
	 */
	public interface UploadFileType {
		public static final int BASE = 2100;
		public static final int Schedule = BASE + 1;
		public static final int UserMessage = BASE + 2;
	}


	/**
	 * The tip types run 1 to 8 in order, with no BASE.
	 */
	public interface DialogTipsType {
		public static final int O2oListTips = 1;
		public static final int ChoosedTeacherOtoTips = 2;
		public static final int ScholarshipTips = 3;
		public static final int RandDetailTips = 4;
		public static final int AddClassTips = 5;
		public static final int PublishLessonTips = 6;
		public static final int SetO2oTips = 7;
		public static final int MyIntergralTips = 8;
	}

	/**
	 * The scale codes are BASE plus 1 to 15, each offset used once, giving 2001 to 2015.
	 */
	public interface ScaleType {
		public static final int BASE = 2000;
		/** 1:1 原始图像，可用于看大图 */
		public static final int Normal = BASE + 1;
		/** 1:1 缩略图 */
		public static final int ThumNail = BASE + 2;
		/** 1:1 缩略图 */
		public static final int SmallGallery = BASE + 3;
		/** 1/2 图像小图 */
		public static final int MiddleGallery = BASE + 4;
		/** 1/2 大图 */
		public static final int LargeGallery = BASE + 5;
		/** 1/4 四分之一大小图像 */
		public static final int QuarterGallery = BASE + 6;

		/** 1:1 缩略图 */
		public static final int Card = BASE + 7;
		/** 1:1 缩略图 */
		public static final int ThumCard = BASE + 8;

		/** 1:1 缩略图 */
		public static final int Forth = BASE + 9;
		/** 1:1 缩略图 */
		public static final int Fifth = BASE + 10;
		/** 1:1 缩略图 */
		public static final int OrderGallery = BASE + 11;

		/**
		 * NormalNoSample is 2012, placed apart from Normal (2001).
		 */
		public static final int NormalNoSample = BASE + 12;

		/** 180 */
		public static final int Advertisement640_180 = BASE + 13;
		/** 120 */
		public static final int Advertisement640_120 = BASE + 14;

		/**
		 * BlackboardRes is 2015, the highest ScaleType value.
		 */
		public static final int BlackboardRes = BASE + 15;
	}

	/**
	 * Register is 0, the same as an int captcha type that was never assigned. ForgetPWD is 1 and
	 * ChangePhone is 2.
	 */
	public interface CaptchaType {

		public static final int Register = 0;
		public static final int ForgetPWD = 1;
		public static final int ChangePhone = 2;

	}

	/**
	 * The first nine values run 10000 to 10008. The four after UpdatePoint drop to the plain
	 * numbers 1009 to 1012.
	 */
	public interface ChangedType {
		public static final int PointPriceChanged = 10000;
		public static final int UpdateInonResume = 10001;
		public static final int UpdateAcclaim = 10002;
		public static final int UpdateCorrectStatus = 10003;
		/**通知ViewPaperQuestions中的qviewpager页面是否启动了虚拟键盘*/
		public static final int UpdateKeyBoradStatus =10004; 
		/**更新封面数据*/
		public static final int UpdatePaperCoverData =10005; 
		/**更新评论列表*/
		public static final int CommentsItemClick =10006; 
		/**更新课程列表*/
		public static final int UpdateStudentAppointClass =10007; 
		
		/**更新积分*/
		public static final int UpdatePoint =10008; 
		
		/**更新老师列表*/
		public static final int UpdateTeacherIndex =1009; 
        /** 唤醒输入框*/
        public static final int UpdateTime =1010;    
        /**是否弹出邀请对话框*/
        public static final int DispayInviteDialog =1011;   
        /**关闭布置考试*/
        public static final int closeSetExam =1012;  
        
	}

	/**
	 * The ratings run 1 to 3 from Good to Bad, so 0 is not a rating.
	 */
	public interface CommentType {

		public static final int Good = 1;
		public static final int Middle = 2;
		public static final int Bad = 3;

	}

	/**
	 * No is 0, the value of an int that was never assigned, so an unset flag reads as not
	 * anonymous.
	 */
	public interface CommentIsAnonymous {
		public static final int Yes = 1;
		public static final int No = 0;
	}

	/**
	 * Class notification is 1 and post notification is 2.
	 */
	public interface SettingType {

		public static final int Notify_Class = 1;
		public static final int Notify_Post = 2;
	}

	/**
	 * The question course id and its display name are stored under two separate keys,
	 * "QuestionCoid" and "QuestionCoidName".
	 */
	public static final String KeyQuestionCoid = "QuestionCoid";

	public static final String KeyQuestionCoidName = "QuestionCoidName";

	public static final String KeyPenSize = "KeyPenSize";

	public static final String KeyClosedSsids = "KeyClosedSsids";

	public static final String KeyPenColorPosition = "KeyPenColorPosition";

	/**
	 * The TeacherIndex keys, from grid to level name, drop the "Key" prefix in their values; for
	 * example, KeyTeacherIndexGrid is "TeacherIndexGrid".
	 */
	public static final String KeyTeacherIndexGrid = "TeacherIndexGrid";

	public static final String KeyTeacherIndexCoids = "TeacherIndexCoids";

	public static final String KeyTeacherIndexGridName = "TeacherIndexGridName";

	public static final String KeyTeacherIndexSubjectName = "TeacherIndexSubjectName";

	public static final String KeyTeacherIndexSort = "TeacherIndexSort";


	public static final String KeyTeacherIndexGradeName = "TeacherIndexGradeName";

	public static final String KeyTeacherIndexLevelName = "TeacherIndexLevelName";

	/**
	 * The value starts with a lower-case p and ends in "Coids". Keys are case-sensitive, so
	 * "PaperIndexCoids" would be a different entry.
	 */
	public static final String KeyPaperIndexCoid = "paperIndexCoids";

	public static final String KeyPaperIndexGrid = "PaperIndexGrid";

	public static final String KeyPaperIndexCourseName = "PaperIndexCourseName";

	/**
	 * The value reads "PaperIndexGridName", not "PaperIndexGradeName", so only this constant
	 * reaches the stored entry.
	 */
	public static final String KeyPaperIndexGradeName = "PaperIndexGridName";

	public static final String KeyTutorShipIndexGrid = "TutorShipIndexGrid";

	/**
	 * "regionProvince" starts with a lower-case letter, unlike most keys here.
	 */
	public static final String KeyRegionProvince = "regionProvince";

	public static final String KeyCityRv = "CityRv";



	public static final String KeyTutorShipIndexCoids = "TutorShipIndexCoids";

	public static final String KeyTutorShipIndexGridName = "TutorShipIndexGridName";

	/**
	 * The SchoolPaper keys follow the PaperIndex pattern, with "SchoolPaperCoids" plural and the
	 * grade name stored under "SchoolPaperGridName".
	 */
	public static final String KeySchoolPaperCoid = "SchoolPaperCoids";

	public static final String KeySchoolPaperCourseName = "SchoolPaperCourseName";

	public static final String KeySchoolPaperGradeName = "SchoolPaperGridName";

	public static final String KeySchoolPaperGrid = "SchoolPaperGrid";

	public static final String KeySchoolSectionId = "SchoolSectionId";

	public static final String KeySchoolSectionName = "SchoolSectionName";


	public static final String KeyHeadImgUrl = "HeadImgUrl";

	/**
	 * The four Black position keys use the spelling "Posistion" in both field and value. A lookup
	 * must match that text exactly.
	 */
	public static final String KeyBlackHandoutPosistion = "BlackHandoutPosistion";

	public static final String KeyBlackImagePosistion = "BlackImagePosistion";

	public static final String KeyBlackSubjectPosistion = "BlackSubjectPosistion";

	public static final String KeyBlackPCPosistion = "BlackPCPosistion";

	/**
	 * These nine keys cover three levels (Primary, Senior, Junior) times three filters (course,
	 * type, year), and each value equals its field name.
	 */
	public static final String KeyPrimaryBetCouseIdName = "KeyPrimaryBetCouseIdName";

	public static final String KeyPrimaryBetTypeIdName = "KeyPrimaryBetTypeIdName";

	public static final String KeyPrimaryBetYearIdName = "KeyPrimaryBetYearIdName";

	public static final String KeySeniorBetCouseIdName = "KeySeniorBetCouseIdName";

	public static final String KeySeniorBetTypeIdName = "KeySeniorBetTypeIdName";

	public static final String KeySeniorBetYearIdName = "KeySeniorBetYearIdName";

	public static final String KeyJuniorBetCouseIdName = "KeyJuniorBetCouseIdName";

	public static final String KeyJuniorBetTypeIdName = "KeyJuniorBetTypeIdName";

	public static final String KeyJuniorBetYearIdName = "KeyJuniorBetYearIdName";


	public static final String KeyOmlTypeIdName = "KeyOmlTypeIdName";

	/**
	 * The three Dep keys (subject, year, mix) also use values equal to their field names.
	 */
	public static final String KeyDepSubjectIdName = "KeyDepSubjectIdName";

	public static final String KeyDepYearIdName = "KeyDepYearIdName";

	public static final String KeyDepMixIdName = "KeyDepMixIdName";


	// 错题报告，补习快报，课堂报告，取u和检测功能的判断判断
	public static final String KeyErrorCourseName="KeyErrorCourseName";
	/**
	 * KeyErrorCourseId pairs with KeyErrorCourseName, keeping the id and the name under separate
	 * keys.
	 */
	public static final String KeyErrorCourseId="KeyErrorCourseId";
	
	
	/**
	 * The value is "PrePaperTips", not "KeyPrePaper", so a literal copied from the field name
	 * would miss it.
	 */
	public static final String  KeyPrePaper="PrePaperTips";
	
	public static final String  KeyRegisterTeacherCertmsg="KeyRegisterTeacherCertmsg";
	
	public static final String  KeyRegisterTeacherSubmsg="KeyRegisterTeacherSubmsg";
	
	/**
	 * KeyLessonVedioUrl keeps the spelling "Vedio" in its value, as does
	 * DataType.GetLessonVedioUrl in its name.
	 */
	public static final String KeyLessonVedioUrl="KeyLessonVedioUrl";
	
	public static final String KeyChange2CardPhone="KeyChange2CardPhone";
	
	public static final String KeyClickClassId="KeyClickClassId";
	
	/**
	 * The bank card and Alipay details use two separate keys, so saving one never replaces the
	 * other.
	 */
	public static final String  KeyBankCardInfomation="KeyBankCardInfomation";
	
	public static final String KeyAliPayInfomation="KeyAliPayInfomation";
	
	/**
	 * The tab before the equals sign is only spacing; the keys are "ParentExpTips",
	 * "ScholarshipTips" and "RankDetailTips".
	 */
	public static final String KeyParentExpTips 	="ParentExpTips";

	public static final String KeyScholarshipTips 	="ScholarshipTips";
	
	public static final String KeyRankDetail 	="RankDetailTips";
	
	public static final String KeyFamous 	="KeyFamous";


	/**
	 * KeyTip is "KeyTip", which differs from every "...Tips" key above, so it names its own entry.
	 */
	public static final String KeyTip  	="KeyTip";

}
