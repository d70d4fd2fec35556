/*
 * Lists numbered server calls on a developer screen; tapping a row queues the matching request
 * with fixed sample arguments, and the replies are logged. Each request method fills a MapCache
 * with a "MapKey" made of mKey, "@" and a request code, plus a "DataType", its own parameters and,
 * in most methods, mHandler as "Callback". It then posts the map as MessageConstant.RequireData to
 * BaseApplication's handler. Replies reach mHandler as SearchFinished messages selected by arg1,
 * and msg.obj holds either the result or a String key resolved through DataProvider's sheet
 * agents. The testGetCurose flag chains a grade-course request onto a flagged grade-category
 * reply.
 */
package com.evdeto.test;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.city.info.RegionProvinceInfo;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.exam.info.DepotIndexInfo;
import com.evdeto.exam.info.DepotIndexSheetInfo;
import com.evdeto.exam.info.DepotTopicInfo;
import com.evdeto.exam.info.DepotTopicSheetInfo;
import com.evdeto.exam.info.ExamPaperInfo;
import com.evdeto.exam.info.ForcastIndexInfo;
import com.evdeto.exam.info.ForcastIndexSheetInfo;
import com.evdeto.exam.info.SimLyClassInfo;
import com.evdeto.exam.info.SimLyPaperInfo;
import com.evdeto.exam.info.SimulationIndexInfo;
import com.evdeto.exam.info.SimulationIndexSheetInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.gclass.info.ClassBehaviorInfo;
import com.evdeto.gclass.info.ClassBtnInfo;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.gclass.info.TeacherClassSheetInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.question.info.QuestionDetailInfo;
import com.evdeto.question.info.QuestionDetailSheetInfo;
import com.evdeto.question.info.QuestionListItemInfo;
import com.evdeto.question.info.QuestionListItemSheetInfo;
import com.evdeto.scholarship.info.ScholarshipIndexInfo;
import com.evdeto.scholarship.info.ScholarshipIndexSheetInfo;
import com.evdeto.teacher.info.CommentsInfo;
import com.evdeto.teacher.info.CommentsSheetInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.teacher.info.TeacherIndexSheetInfo;
import com.evdeto.teacher.info.TeacherInfo;
import com.evdeto.teacher.info.TeacherTitleInfo;
import com.evdeto.teacher.info.TutorialDetailInfo;
import com.evdeto.teacher.info.TutorialInfo;
import com.evdeto.teacher.info.TutorialSheetInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.evdeto.user.info.MyArchivesInfo;
import com.evdeto.user.info.PayMethodInfo;
import com.evdeto.user.info.PayMethodSheetInfo;
import com.evdeto.user.info.PointGroupInfo;
import com.evdeto.user.info.PointGroupSheetInfo;
import com.evdeto.user.info.SettingSheetInfo;
import com.evdeto.user.info.TeacherCenterIndexInfo;
import com.evdeto.user.info.TeacherCenterIndexSheetInfo;
import com.evdeto.user.info.UserAnswerSheetInfo;
import com.evdeto.user.info.UserCenterIndexInfo;
import com.evdeto.user.info.UserCenterIndexSheetInfo;
import com.evdeto.user.info.UserClassroomInfo;
import com.evdeto.user.info.UserClassroomSheetInfo;
import com.evdeto.user.info.UserFriendsSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.info.UserIntroInfo;
import com.evdeto.user.info.UserQuestionSheetInfo;
import com.evdeto.user.info.UserTeacherIncomeInfo;
import com.evdeto.user.info.UserTeacherIncomeSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.info.ImageAlbumInfo;
import com.zenvitor.library.commom.info.ImageAlbumSheetInfo;
import com.zenvitor.library.commom.info.VersionInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.manager.ReportManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.UserChatInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonTestActivity extends ListActivity {
	/**
	 * Row labels for the list. A label's array index is the position that onListItemClick switches
	 * on, so inserting or removing an entry moves every later row onto a different case. getData
	 * puts the index in front of each label a second time, so entry 1 shows as "1-1-region/all".
	 */
	private String[] item = new String[] { 
			"0-api/start", // 0
			"1-region/all", // 1
			"2-api/retoken", // 2
			"3-Api/reuser",
			"4-register/check",  //4
			"5-register/student", //5
			"6-register/parents",
			"7-register/teacher",
			"8-/grade/category",
			"9-/grade/course", //9
			"10-Register/captcha(要钱的，没事别乱按)",
			"11-teacher/title",
			"12-统计上传", // 12
			"13-user/login", // 13
			"14-user/lgout", // 14
			"15-Forgetpwd/users",
			"16-forgetpwd/changepwd?", // 16
			"17-teacher/index?", // 17
			"18-teacher/search", //18
			"19-teacher/follow", // 19
			"20-oto/intro?", // 20
			"21-teacher/detail?",  //21
			"22-class/type", // 22
			"23-grade/topic?", // 23
			"24-teacher/level",  //24
			"25-/oto/accurate?", // 25
			"26-oto/list",  //26
			"27-teacher/comments", // 27
			"28-teacher/comment", //28
			"29-/teacher/class?", //29
			"30-/teacher/behavior?", //30
			"31-oto/detail?", //31
			"32-point/preorder?", // 32
			"33-point/order?", //33
			"34-subscribe/detail?", // 34
			"35-subscribe/cancel?", // 35
			"36-class/preorder?", // 36
			"37-class/order?", // 37
			"38-tutorship/index?", // 38 
			"39-tutorship/search?", // 39
			"40-region/province?", // 40
			"41-exam/category?", // 41
			"42-forecast/course?", // 42
			"43-forecast/index?", // 43
			"44-/simulation/index?", // 44
			"45-/exam/class?", // 45
			"46-simulation/category?", // 46
			"47-depot/index?", // 47
			"48-depot/topic?", // 48
			"49-scholarship/category?", //49
			"50-scholarship/superday?", // 50
			"51-scholarship/superadv?", // 51
			"52-scholarship/highweek?", // 52
			"53-scholarship/highmonth", // 53
			"54--qanda/category?",
			"55--qanda/course?", // 55
			"56--qanda/index?", // 56
			"57--qanda/detail?", // 57
			"58--qanda/topic?",
			"59-qanda/search?",  //59
			"60-qanda/putanswer?", // 60
			"61-qanda/putquestion?", // 61
			"62-qanda/satisfy", // 62
			"63-qanda/delanswer", // 63
			"64-qanda/delquestion",
			"65-qanda/where", // 65
			"66-qanda/tab",  // 66
			"67-chat/user", //67
			"68-scenter/index", //68
			"69-scenter/getinfo", //69
			"70-pcenter/getinfo", //70
			"71-tcenter/getinfo", //71
			"72-scenter/setinfo", //72
			"73-pcenter/setinfo", //73
			"74-tcenter/setinfo", //74
			"75-user/albumlist", //75
			"76-user/albumadd",  //76
			"77-user/albumdel", //77
			"78-user/point?", //78
			"79-user/classtype?", //79
			"80-user/class?",  //80
			"81-user/classcourse?", //81
			"82-user/bindphone?", //82
			"83-user/resetphone?", //83
			"84-user/scholarship", //84
			"85-user/exam", //85
			"86-user/question", //86
			"87-user/examcourse", //87
			"88-user/answer",  //88
			"89-user/tfollow",  //89
			"90-user/tclass", //90
			"91-个人中心好友相关", // 91
			"92-user/search",  // 92
			"93-scenter/parentadd?", //93
			"94-scenter/parentdel?", //94
			"95-scenter/parentar?", //95
			"96-user/classroom", //96
			"97-user/rewardtype", //97
			"98-teacher/school", //98
			"99-tcenter/followlist",   // 99
			"100-tcenter/verifylist?", // 100
			"101-tcenter/verifyadd?", //101
			"102-tcenter/verifydel?", // 102
			"103-pcenter/pointp2s", //103
			"104-tcenter/classroom?",  // 104
			"105-tcenter/classtype", //105
			"106-tcenter/class?", // 106
			"107-tcenter/classincome", // 107
			"108-tcenter/classuser", 
			"109-user/notifyset", // 109
			"110-share/index", // 110
			"111-more/renew",  //111
			"112-more/aboutus", //112
			"113-more/help", // 113
			"114-more/olservice?", //114
			"115-tcenter/index", // 115
			"116-user/settinginfo?", // 116
			"117-user/detail?", // 117
			"118-chat/map?", // 118
			"119-favorite/save?" // 119
	};
	/**
	 * The activity itself, kept as a field so code inside the anonymous handler can pass a Context
	 * to GenConfigure, DataProvider and RegionProvinceInfo; inside the handler, this would mean
	 * the handler instead.
	 */
	private Context mContext = this;
	private String TAG = "jsonTestActivity";
	/**
	 * Assigned only in onCreate, so a request method run before onCreate would put a null
	 * "Callback" into its map. Every map that carries a callback hands over this one handler, and
	 * it receives the replies for all rows.
	 */
	private Handler mHandler;
	/**
	 * Set by list position 9 and read by the 1060 reply. When true, that reply sends a
	 * grade-course request built from the grades it just received and then clears the flag, so a
	 * later plain category request from position 8 does not chain.
	 */
	private boolean testGetCurose=false;
	/**
	 * Prefix of every MapKey, built from this instance's hashCode(). A hash of 12345 and request
	 * code 1060 give "12345@1060". The second instance started by the 1050/1080 reply therefore
	 * builds its own prefix.
	 */
	private String mKey = "" + hashCode();
	/**
	 * Reads an optional teacher extra, runs the application's globalInit and fills the list from
	 * getData. It then builds the handler that receives every reply from the request methods
	 * below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getParcelableExtra returns null when the screen is opened normally. The extra is present
		// only when the 1050/1080 reply starts this activity with the first teacher of its result.
		TeacherIndexInfo tInfo = this.getIntent().getParcelableExtra("tinfo");
		((BaseApplication)this.getApplication()).globalInit();
		// SimpleAdapter copies each map's "title" value into the view with id R.id.title in the
		// row layout. The key array and the id array pair up by index, so adding a column needs an
		// entry in both.
		setListAdapter(new SimpleAdapter(this, getData(),R.layout.main_jsontest_activity,new String[] { "title" },new int[] {R.id.title}));
		// A Handler made with the no-argument constructor binds to the looper of the creating
		// thread, here the thread running onCreate, so replies are handled one at a time on that
		// thread.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Replies are cast and walked without null or size checks. This catch turns a
				// ClassCastException, NullPointerException or IndexOutOfBoundsException from any
				// case into a printed stack trace instead of a crash; super.handleMessage is then
				// skipped for that message.
				try{
				// Only SearchFinished messages are decoded; any other what value goes straight to
				// super.handleMessage.
				switch(msg.what){
					case MessageConstant.SearchFinished:
					// arg1 picks the reply by request code, the same numbers the request methods
					// write after "@" in their MapKey. All case labels share one switch block, so
					// a local name may be declared only once across them; that is why names such
					// as cInfo2, tInfo2 and list4 are numbered.
					switch(msg.arg1){
					// Reply to getDialogTips (row 20). Here msg.obj is the result object itself,
					// with no agent lookup.
					case 1007:
						DialogTipsInfo dInfo =(DialogTipsInfo)msg.obj;
						Log.d(TAG,"GetDialogTips result:"+dInfo.getTitle()+"/"+dInfo.getResult());
						break;
					// Reply to getCaptcha (row 10). Only the error code and message are logged.
					case 1052:
						BaseInfo captcha = (BaseInfo)msg.obj;
						Log.d(TAG,"get UserCaptcha :" +captcha.getErrCode()+"/"+captcha.getMsg());
						break;
					// Reply to checkNickName (row 4). The server verdict is read from the BaseInfo
					// error code and message.
					case 1053:
						BaseInfo checkret = (BaseInfo)msg.obj;
						Log.d(TAG,"get nickname:" +checkret.getErrCode()+"/msg:"+checkret.getMsg());
						break;
					
					// Reply to registerUser for rows 5 to 7. The logged role shows which of
					// createUser's three role types was registered.
					case 1054:
						UserInfo registeruser = (UserInfo)msg.obj;
						Log.d(TAG,"get registeruser:" +registeruser.getErrCode()+"/msg:"+registeruser.getMsg()+"role:"+registeruser.getRole());
						break;
						
					// Login reply (row 13). It saves the user id and role through GenConfigure
					// before logging. If getChatUserInfo returns null, the later log line throws
					// into the catch, but the id and role are already stored.
					case 1056:
						UserInfo user = (UserInfo)msg.obj;
						GenConfigure.setUserId(mContext, user.getUserId());
						GenConfigure.setUserRole(mContext, user.getRole());
						Log.d(TAG,"username:"+user.getNickName()+"/"+user.getMsg());
						ChatUserInfo info = user.getChatUserInfo();
						Log.d(TAG,"username imid:"+info.getId());
						break;
					case 1057:
						UserInfo logoutUser = (UserInfo)msg.obj;
						Log.d(TAG,"username:"+logoutUser.getNickName()+"/"+logoutUser.getMsg());
						break;
					// Reply to getForgetPwdUser (row 15). The accounts tied to the phone arrive as
					// the sub-list of the returned UserInfo, and each account is logged.
					case 1058:
						List<UserInfo> uList = ((UserInfo)msg.obj).getSubList();
						for(int i=0;i<uList.size();i++){
							Log.d(TAG,"account:"+uList.get(i).getAccount());
						}
						break;
						
					// Reply to changeUserPWD (row 16), logged with the same text as the captcha
					// reply.
					case 1059:
						BaseInfo bInfo = (BaseInfo)msg.obj;
						Log.d(TAG,"get UserCaptcha :" +bInfo.getErrCode()+"/"+bInfo.getMsg());
						break;
						
					// Grade-category reply (rows 8 and 9). msg.obj is cast to String and used as
					// the key for DataProvider's category sheet agent. The agent's current data
					// holds grades, each with a sub-list of entries, and both levels are logged.
					case 1060:
						CategorySheetInfo cinfo = (CategorySheetInfo)DataProvider.getInstance(mContext).getCategorySheetAgent((String)msg.obj).getCurData();
						List<CategoryInfo> glist = new ArrayList<CategoryInfo>();
						List<CategoryInfo> slist = new ArrayList<CategoryInfo>();
						glist = cinfo.getDatas();
						Log.d(TAG,"gList:"+glist.size());
						for(int i=0;i<glist.size();i++){
							Log.d(TAG,"get getGradeCategory grade:" +glist.get(i).getId()+"/"+glist.get(i).getName());
							slist = glist.get(i).getSubList();
							for(int j=0;j<slist.size();j++){
								Log.d(TAG,"get getGradeCategory sub:" +slist.get(j).getId()+"/"+slist.get(j).getName());
							}
						}
						// Builds a local grade with id "3" and three sub-items so getAllCourse can
						// be exercised. t stays 109 while i runs 0 to 2, so the ids are "1090",
						// "1091" and "1092" and the names are "0", "1" and "2".
						CategoryInfo ginfo = new CategoryInfo();
						ginfo.setId("3");
						List<CategoryInfo> tmp = new ArrayList<CategoryInfo>();
						CategoryInfo tmp1 = new CategoryInfo();
						for(int i=0,t=109;i<3;i++){
							tmp1 = new CategoryInfo();
							tmp1.setId(((t)+""+i));
							tmp1.setName(i+"");
							tmp.add(tmp1);
						}
						ginfo.setSubList(tmp);
						Log.d(TAG,"getAllcourse:"+ginfo.getAllCourse());
						// True only after row 9. The grade list just received becomes the input of
						// getGradeCourse, and resetting the flag keeps the next 1060 reply from
						// sending another course request.
						if(testGetCurose){
							List<CategoryInfo> list = glist;
							getGradeCourse(list);
							testGetCurose=false;
						}
						break;
						
					// Course reply to getGradeCourse, reached only through the row 9 chain. It
					// reads the same category sheet agent type, keyed by msg.obj, and logs a
					// single level.
					case 1061:
						CategorySheetAgent agent3 = DataProvider.getInstance(mContext).getCategorySheetAgent((String)msg.obj);
						CategorySheetInfo info3 = (CategorySheetInfo) agent3.getCurData();
						List<CategoryInfo> tmp3 = new ArrayList<CategoryInfo>();
						tmp3 = info3.getDatas();
						Log.d(TAG,"gList:"+tmp3.size());
						for(int i=0;i<tmp3.size();i++){
							Log.d(TAG,"get getGradeCategory grade:" +tmp3.get(i).getId()+"/"+tmp3.get(i).getName());
						}
						break;
						
					// Topic reply to getGradeTopic (row 23), read through the category sheet agent
					// keyed by msg.obj.
					case 1064:
						CategorySheetInfo gtinfo = (CategorySheetInfo)DataProvider.getInstance(mContext).getCategorySheetAgent((String)msg.obj).getCurData();
						List<CategoryInfo> tlist = new ArrayList<CategoryInfo>();
						tlist = gtinfo.getDatas();
						for(int i=0;i<tlist.size();i++){
							Log.d(TAG,"GetGradeTopic:" +tlist.get(i).getId()+"/"+tlist.get(i).getName());
						}
						break;
						
					// Class-type reply to getClassType (row 22). Each sub-item is cast to
					// ClassTypeInfo for price and duration, so a plain CategoryInfo in the list
					// raises a ClassCastException that the catch absorbs.
					case 1062:
						ClassTypeInfo classinfo = (ClassTypeInfo) msg.obj;
						List<CategoryInfo> subList = new ArrayList<CategoryInfo>();
						subList = classinfo.getSubList();
						for(int i=0;i<subList.size();i++){
							Log.d(TAG,"GetClassType:" +subList.get(i).getId()+"/"+((ClassTypeInfo)subList.get(i)).getPrice());
							Log.d(TAG,"GetClassType:" +((ClassTypeInfo)subList.get(i)).getDur()+"/"+subList.get(i).getPoint());
						}
						break;
						
					// Teacher-title reply (row 11). The titles come as the sub-list of a
					// TeacherTitleInfo.
					case 1070:
						TeacherTitleInfo tInfo = (TeacherTitleInfo)msg.obj;
						List<CategoryInfo> gList = new ArrayList<CategoryInfo>();
						gList = tInfo.getSubList();
						for(int i=0;i<gList.size();i++){
							Log.d(TAG,"get GetTeacherTitle :" +gList.get(i).getId()+"/"+gList.get(i).getName());
						}
						break;
						
					// Shared by the teacher search (search with type 1050, row 18) and the teacher
					// index (getTeacherIndex, row 17). Both replies are read through the
					// teacher-index sheet agent, first as tutorial entries and then as teachers.
					case 1050:
					case 1080:
						TeacherIndexSheetInfo inSInfo = (TeacherIndexSheetInfo)DataProvider.getInstance(mContext).getTeacherIndexSheetAgent((String)msg.obj).getCurData();
						List<TeacherIndexInfo> pList = new ArrayList<TeacherIndexInfo>();
						List<TutorialInfo> tList = new ArrayList<TutorialInfo>();
						Log.d(TAG,"GetTeacherIndex msg:"+inSInfo.getMsg());
						tList = inSInfo.getTutorInfo();
						for(int i=0;i<tList.size();i++){
							Log.d(TAG,"tList getContent:"+tList.get(i).getContent());
						}
						pList = inSInfo.getDatas();
						for(int i=0;i<pList.size();i++){
							UserInfo uInfo = pList.get(i).getUserInfo(); 
							Log.d(TAG,i+"urid:"+uInfo.getUserId());
						}
						// Opens another instance of this screen carrying the first teacher as the
						// "tinfo" extra, which onCreate reads back. With an empty result,
						// pList.get(0) throws, and the catch stops the navigation.
						Intent it = new Intent(JsonTestActivity.this,JsonTestActivity.class);
						it.putExtra("tinfo", pList.get(0));
						JsonTestActivity.this.startActivity(it);
						break;
						
					// Reply to attention2Teacher (row 19). Only the message text is logged.
					case 1081:
						BaseInfo baseInfo = (BaseInfo)msg.obj;
						Log.d(TAG,"Attention2Teacher result:"+baseInfo.getMsg());
						break;
					// Tutorial-list reply to getTutorialList (row 26). The sheet size and each
					// entry's id, content and image url are logged.
					case 1091:
						TutorialSheetInfo tSheetInfo = (TutorialSheetInfo)DataProvider.getInstance(mContext).getTutorialSheetAgent((String)msg.obj).getCurData();
						List<TutorialInfo> twList = tSheetInfo.getDatas();
						Log.d(TAG,"GetTutorialList:"+tSheetInfo.getMsg()+"/"+tSheetInfo.getSize());
						for(int i=0;i<twList.size();i++){
							Log.d(TAG,twList.get(i).getId()+"/content:"+twList.get(i).getContent());
							Log.d(TAG,"imgurl:"+twList.get(i).getImageUrl());
						}
						break;
					// Reply to getTutorialDetail (rows 31 and 34). The cast still checks the type,
					// so a different result object lands in the catch.
					case 1092:
						TutorialDetailInfo tDInfo = (TutorialDetailInfo)msg.obj;
						break;
					// Reply to pointPreorder (row 32). The point group and the list of pay methods
					// both come from one PayMethodSheetInfo.
					case 1150:
						PayMethodSheetInfo pmInfo = (PayMethodSheetInfo)msg.obj;
						PointGroupInfo pInfo = pmInfo.getPointGroup();
						List<PayMethodInfo> lList = pmInfo.getDatas();
						Log.d(TAG,"PointPreorder num:"+pInfo.getNumber());
						for(int i=0;i<lList.size();i++){
							Log.d(TAG,"PointPreorder type:"+lList.get(i).getType()+"/name:"+lList.get(i).getName());
						}
						break;
					// Reply to putPointOrder (row 33). The chosen pay method comes back as a
					// PayMethodInfo.
					case 1151:
						PayMethodInfo mInfo = (PayMethodInfo)msg.obj;
						Log.d(TAG,"PointOrder type:"+mInfo.getType()+"/"+mInfo.getName());
						break;
					// Reply to getClassPreorder (row 36). It arrives as a DialogTipsInfo rather
					// than a plain BaseInfo.
					case 1152:
						DialogTipsInfo cInfo = (DialogTipsInfo)msg.obj;
						Log.d(TAG,"ClassPreorder:"+cInfo.getErrCode());
						break;
					// Reply to putClassOrder (row 37). Only the error code is logged.
					case 1153:
						BaseInfo pinfo = (BaseInfo)msg.obj;
						Log.d(TAG,"ClassOrder:"+pinfo.getErrCode());
						break;
					// Reply to cancelTutorial (row 35). Only the error code is logged.
					case 1094:
						BaseInfo cnInfo = (BaseInfo)msg.obj;
						Log.d(TAG,"CancelTutorial:"+cnInfo.getErrCode());
						break;
					// Shared by the tutorship search (search with type 1051, row 39) and
					// getTutorShipIndex (row 38). Each tutorship item pairs a teacher with a
					// class. A null teacher, user or class entry throws into the catch and stops
					// the rest of the list.
					case 1051:
					case 1095:
						TutorshipSheetInfo tsSheetInfo = (TutorshipSheetInfo)DataProvider.getInstance(mContext).getTutorShipIndexSheetAgent((String)msg.obj).getCurData();
						List<TutorshipIndexInfo> tsList = new ArrayList<TutorshipIndexInfo>();
						List<TutorialInfo> tllList = new ArrayList<TutorialInfo>();
						Log.d(TAG,"GetTutorShipIndex msg:"+tsSheetInfo.getMsg());
						tllList = tsSheetInfo.getTutorInfo();
						for(int i=0;i<tllList.size();i++){
							Log.d(TAG,"tList getContent:"+tllList.get(i).getContent());
						}
						tsList = tsSheetInfo.getDatas();
						for(int i=0;i<tsList.size();i++){
							TeacherIndexInfo tiInfo = tsList.get(i).getTeacherInfo();
							TeacherClassInfo ti2Info = tsList.get(i).getTeacherClassInfo();
							UserInfo ulist = tiInfo.getUserInfo();
							Log.d(TAG,"urid:"+ulist.getUserId());
							Log.d(TAG,"title:"+tiInfo.getTitle());
							Log.d(TAG,"group name:"+ti2Info.getGroup());
						}
						break;
					// Reached by the Test_getAllRegion key code. Only the arrival is logged, and
					// msg.obj is not read.
					case 1161:
						Log.d(TAG,"get city msg!");
						break;
					// Province reply to getRegionProvince. After logging, it reads the locally
					// held region list for type 6, the same call row 40 makes without any request.
					case 1165:
						RegionProvinceInfo rInfo = (RegionProvinceInfo)msg.obj;
						Log.d(TAG,"GetRegionProvince msg:"+rInfo.getMsg());
						List<String> tmplist = RegionProvinceInfo.getRegionListByType(mContext, 6);
						for(int i=0;i<tmplist.size();i++){
							Log.d(TAG,"getRegionListByType name:"+tmplist.get(i));
						}
						break;
					// Forecast-course reply to getForcastCourse (row 42). The result object
					// arrives directly in msg.obj.
					case 1171:
						CategorySheetInfo forcastInfo = (CategorySheetInfo)msg.obj;
						Log.d(TAG,"GetForcastCourse MSG:"+forcastInfo.getMsg());
						List<CategoryInfo> flist = forcastInfo.getDatas();
						for(int i=0;i<flist.size();i++){
							Log.d(TAG,"GetForcastCourse:"+flist.get(i).getId()+"/"+flist.get(i).getName());
						}
						break;
					// Forecast-index reply (row 43), read through the forecast sheet agent. Every
					// item must carry an exam paper, because getEpInfo is dereferenced without a
					// check.
					case 1172:
						ForcastIndexSheetInfo fInfo = (ForcastIndexSheetInfo)DataProvider.getInstance(mContext).getForcastIndexSheetAgent((String)msg.obj).getCurData();
						Log.d(TAG,"GetForcastIndex msg:"+fInfo.getMsg());
						List<ForcastIndexInfo> fList = new ArrayList<ForcastIndexInfo>();
						fList = fInfo.getDatas();
						for(int i=0;i<fList.size();i++){
							Log.d(TAG,"GetForcastIndex teacher:"+fList.get(i).getTeacherId()+"/"+fList.get(i).getTeacherName());
							Log.d(TAG,"GetForcastIndex class:"+fList.get(i).isHasClass());
							ExamPaperInfo epinfo = fList.get(i).getEpInfo();
							Log.d(TAG,"GetForcastIndex paper:"+epinfo.getId()+"/"+epinfo.getName());
						}
						break;
					// Simulation-index reply (row 44). Each item holds a paper with its exam-paper
					// list and, optionally, a class with teacher sub-entries.
					case 1173:
						SimulationIndexSheetInfo simInfo = (SimulationIndexSheetInfo)DataProvider.getInstance(mContext).getSimulationIndexSheetAgent((String)msg.obj).getCurData();
						Log.d(TAG,"GetSimulationIndex msg:"+simInfo.getMsg());
						Log.d(TAG,"GetSimulationIndex title intro:"+simInfo.getTitle());
						List<SimulationIndexInfo> sList = new ArrayList<SimulationIndexInfo>();
						sList = simInfo.getDatas();
						for(int i=0;i<sList.size();i++){
							SimLyPaperInfo slypInfo = sList.get(i).getPaperInfo();
							Log.d(TAG,"slypInfo title:"+slypInfo.getTitle());
							List<ExamPaperInfo> epinfolist = slypInfo.getEpList();
							for(int j=0;j<epinfolist.size();j++){
								Log.d(TAG,"ExamPaperInfo info:"+epinfolist.get(j).getId()+"/"+epinfolist.get(j).getName());
							}
							SimLyClassInfo slycInfo = sList.get(i).getClassInfo();
							// The class part is optional and checked for null. The paper part is
							// not checked, so a missing paper ends the whole reply in the catch.
							if(slycInfo!=null){
								Log.d(TAG,"slycInfo title:"+slycInfo.getTitle());
								List<SimLyClassInfo> alist = slycInfo.getSubList();
								for(int k=0;k<alist.size();k++){
									UserInfo uinfo = alist.get(k).getuInfo();
									TeacherClassInfo tinfo = alist.get(k).getTcInfo();
									Log.d(TAG,"UserInfo info:"+uinfo.getUserId()+"/"+uinfo.getNickName());
									Log.d(TAG,"TeacherClassInfo info:"+tinfo.getId()+"/"+tinfo.getGroup());
								}
							}
						}
						
						break;
					// Exam-class reply to getExamClass (row 45). It comes from the exam-class
					// agent but has the same TutorshipSheetInfo shape as the 1051/1095 reply.
					case 1174:
						TutorshipSheetInfo tInfo2 = (TutorshipSheetInfo)DataProvider.getInstance(mContext).getExamClassSheetAgent((String)msg.obj).getCurData();
						Log.d(TAG,"GetExamClass msg:"+tInfo2.getMsg());
						List<TutorshipIndexInfo> tshipList = new ArrayList<TutorshipIndexInfo>();
						tshipList = tInfo2.getDatas();
						for(int i=0;i<tshipList.size();i++){
							TeacherIndexInfo tiInfo = tshipList.get(i).getTeacherInfo();
							TeacherClassInfo ti2Info = tshipList.get(i).getTeacherClassInfo();
							UserInfo ulist = tiInfo.getUserInfo();
							Log.d(TAG,"urid:"+ulist.getUserId());
							Log.d(TAG,"title:"+tiInfo.getTitle());
							Log.d(TAG,"group name:"+ti2Info.getGroup());
						}
						break;
					// Scholarship-category reply (row 49). The type of each category is logged as
					// well.
					case 1180:
						CategorySheetInfo cInfo2 = (CategorySheetInfo)msg.obj;
						Log.d(TAG,"GetScholarshipCategory msg:"+cInfo2.getMsg());
						List<CategoryInfo> writingList = cInfo2.getDatas();
						for(int i=0;i<writingList.size();i++){
							CategoryInfo dtinfo = writingList.get(i);
							Log.d(TAG,"GetScholarshipCategory :"+dtinfo.getId()+"/"+dtinfo.getName()+"/"+dtinfo.getType());
						}
						break;
					// Simulation-category reply to getSimlutionCategory (row 46). It arrives as a
					// CategorySheetInfo object.
					case 1175:
						CategorySheetInfo categoryInfo = (CategorySheetInfo)msg.obj;
						Log.d(TAG,"GetSimulationCategory MSG:"+categoryInfo.getMsg());
						List<CategoryInfo> fList2 = categoryInfo.getDatas();
						for(int i=0;i<fList2.size();i++){
							Log.d(TAG,"GetSimulationCategory:"+fList2.get(i).getId()+"/"+fList2.get(i).getName()+"/"+fList2.get(i).getType());
						}
						break;
					// Depot-index reply (row 47). It has two levels: depot sections, each with its
					// own category list.
					case 1176:
						DepotIndexSheetInfo dInfo2 = (DepotIndexSheetInfo)DataProvider.getInstance(mContext).getDepotIndexSheetAgent((String)msg.obj).getCurData();
						Log.d(TAG,"GetDepotIndex title:"+dInfo2.getTitle());
						List<DepotIndexInfo> dItemlist = dInfo2.getDatas();
						for(int i=0;i<dItemlist.size();i++){
							DepotIndexInfo diinfo = dItemlist.get(i);
							Log.d(TAG,"GetDepotIndex title1:"+diinfo.getTitle());
							List<CategoryInfo> ctlist = diinfo.getCtinfoList();
							for(int j=0;j<ctlist.size();j++){
								CategoryInfo ctinfo = ctlist.get(j);
								Log.d(TAG,"GetDepotIndex depot:"+ctinfo.getId()+"/"+ctinfo.getName());
							}
						}
						break;
					// Depot-topic reply (row 48). Each topic carries an exam paper whose highest
					// value is logged.
					case 1177:
						DepotTopicSheetInfo topicInfo = (DepotTopicSheetInfo)DataProvider.getInstance(mContext).getDepotTopicSheetAgent((String)msg.obj).getCurData();
						Log.d(TAG,"GetDepotTopic msg:"+topicInfo.getMsg());
						List<DepotTopicInfo> dlist = topicInfo.getDatas();
						for(int i=0;i<dlist.size();i++){
							DepotTopicInfo dtinfo = dlist.get(i);
							Log.d(TAG,"GetDepotTopic highest:"+dtinfo.isHasClass());
							ExamPaperInfo epinfo = dtinfo.getEpinfo();
							Log.d(TAG,"GetDepotTopic exam:"+epinfo.getId()+"/"+epinfo.getName()+"/"+epinfo.getHighest());
						}
						break;
					// Scholarship-index reply for rows 50 to 53. The course categories are logged
					// first, then each entry's mark, money and user.
					case 1181:
						ScholarshipIndexSheetInfo sInfo2 = (ScholarshipIndexSheetInfo)DataProvider.getInstance(mContext).getScholarshipIndexSheetAgent((String)msg.obj).getCurData();
						Log.d(TAG,"GetScholarshipIndex msg:"+sInfo2.getMsg());
						Log.d(TAG,"GetScholarshipIndex title:"+sInfo2.getTitle());
						Log.d(TAG,"GetScholarshipIndex date:"+sInfo2.getDate());
						List<CategoryInfo> clist = sInfo2.getCatList();
						for(int i=0;i<clist.size();i++){
							Log.d(TAG,"GetScholarshipCourse:"+clist.get(i).getId()+"/"+clist.get(i).getName());
						}
						List<ScholarshipIndexInfo> slist3 = sInfo2.getDatas();
						for(int i=0;i<slist3.size();i++){
							ScholarshipIndexInfo ssdinfo = slist3.get(i);
							Log.d(TAG,"GetScholarshipCategory mark:"+ssdinfo.getMark()+"/"+ssdinfo.getMoney()+"/"+ssdinfo.getInfo());
							UserInfo uinfo = ssdinfo.getUserInfo();
							Log.d(TAG,"GetScholarshipCategory user:"+uinfo.getUserId()+"/"+uinfo.getNickName());
						}
						break;
					// Question-course reply to getQuestionCourse (row 55). The result object
					// arrives directly in msg.obj.
					case 1191:
						CategorySheetInfo catorgory4Info = (CategorySheetInfo)msg.obj;
						Log.d(TAG,"GetForcastCourse MSG:"+catorgory4Info.getMsg());
						List<CategoryInfo> catList = catorgory4Info.getDatas();
						for(int i=0;i<catList.size();i++){
							Log.d(TAG,"GetForcastCourse:"+catList.get(i).getId()+"/"+catList.get(i).getName());
						}
						break;
					// Shared by the question search (search with type 1049, row 59) and
					// getQuestionIndex (row 56). Both are read through the question-list sheet
					// agent.
					case 1049:
					case 1192:
						QuestionListItemSheetInfo qInfo = (QuestionListItemSheetInfo)DataProvider.getInstance(mContext).getQuestionListSheetAgent((String)msg.obj).getCurData();
						Log.d(TAG,"GetQuestionList msg:"+qInfo.getMsg());
						List<QuestionListItemInfo> blist = qInfo.getDatas();
						for(int i=0;i<blist.size();i++){
							QuestionListItemInfo ssdinfo = blist.get(i);
							UserInfo uinfo = ssdinfo.getuInfo();
							Log.d(TAG,"GetQuestionList user:"+uinfo.getUserId()+"/"+uinfo.getNickName());
							QuestionDescInfo qinfo = ssdinfo.getqInfo();
							Log.d(TAG,"GetQuestionList question:"+qinfo.getId()+"/"+qinfo.getContent()+"/"+qinfo.getTopic());
						}
						break;
					// Question-detail reply (row 57). The asked question comes first, then each
					// answer with its satisfied flag, its user and its media seconds.
					case 1193:
						QuestionDetailSheetInfo qinfo4Info = (QuestionDetailSheetInfo)DataProvider.getInstance(mContext).getQuestionDetailSheetAgent((String)msg.obj).getCurData();
						Log.d(TAG,"GetQuestionDetail msg:"+qinfo4Info.getMsg()+"/sat:"+qinfo4Info.isSatisfy());
						QuestionListItemInfo qtinfo4 = qinfo4Info.getQuestionInfo();
						Log.d(TAG,"GetQuestionDetail qestion:"+qtinfo4.getuInfo().getUserId()+"/"+qtinfo4.getqInfo().getContent());
						List<QuestionDetailInfo> qlinfo = qinfo4Info.getDatas();
						for(int i=0;i<qlinfo.size();i++){
							QuestionDetailInfo ssdinfo = qlinfo.get(i);
							Log.d(TAG,"ex sat:"+ssdinfo.isSatisfyed());
							UserInfo uinfo = ssdinfo.getuInfo();
							Log.d(TAG,"GetQuestionDetail user:"+uinfo.getUserId()+"/"+uinfo.getNickName());
							QuestionDescInfo qinfo = ssdinfo.getqInfo();
							Log.d(TAG,"GetQuestionDetail question:"+qinfo.getId()+"/"+qinfo.getContent()+"/"+qinfo.getMediasec());
						}
						break;
					// Topic reply to getQuestionTopic (row 58). The name and intro of each topic
					// are logged.
					case 1194:
						CategorySheetInfo topicSheet = (CategorySheetInfo)msg.obj;
						List<CategoryInfo> topicList = topicSheet.getDatas();
						Log.d(TAG,"GetQuestionTopic msg:"+topicSheet.getMsg());
						for(int i=0;i<topicList.size();i++){
							CategoryInfo tpinfo = topicList.get(i);
							Log.d(TAG,"GetQuestionTopic cinfo:"+tpinfo.getId()+"/"+tpinfo.getName()+"/"+tpinfo.getIntro());
						}
						break;
					// 1200 answers putQuestionAndAnswer from row 60 and 1201 answers row 61. Both
					// return a BaseInfo, so they share one log line.
					case 1200:
					case 1201:
						BaseInfo answerInfo = (BaseInfo)msg.obj;
						Log.d(TAG,"PutAnswer/PutQuestion:"+answerInfo.getMsg());
						break;
					// Replies to questionOperate. Row 63 sends 1202, row 62 sends 1203 and row 64
					// sends 1204, and all three return a BaseInfo.
					case 1202:
					case 1203:
					case 1204:
						BaseInfo optInfo = (BaseInfo)msg.obj;
						Log.d(TAG,"OptSatisfyAnswer/OptDeleteAnswer:"+optInfo.getMsg());
						break;
					// Tab reply to getQuestionTab (row 66). The type and group of each tab are
					// logged.
					case 1205:
						List<CategoryInfo> tabList = ((CategorySheetInfo)msg.obj).getDatas();
						for(int i=0;i<tabList.size();i++){
							Log.d(TAG,"GetQuestionTab list:"+tabList.get(i).getId()+"/"+tabList.get(i).getName()+"/"+tabList.get(i).getType()+"/"+tabList.get(i).getGroup());
						}
						break;
					// Reply to getQuestionWhere (row 65). It has two levels, and each entry's
					// sub-list holds its topics.
					case 1208:
						List<CategoryInfo> whereList = ((CategorySheetInfo)msg.obj).getDatas();
						for(int i=0;i<whereList.size();i++){
							Log.d(TAG,"GetQuestionWhere list:"+whereList.get(i).getId()+"/"+whereList.get(i).getName());
							List<CategoryInfo> topics = whereList.get(i).getSubList();
							for(int j=0;j<topics.size();j++){
								Log.d(TAG,"GetQuestionWhere topic:"+topics.get(j).getId()+"/"+topics.get(j).getName()+"/"+topics.get(j).getIntro());
							}
						}
						break;
					// Comments reply to getTeacherComments (row 27). A comment without user info
					// throws on getUserId and ends the loop in the catch.
					case 1100:
						CommentsSheetInfo commentsInfo = (CommentsSheetInfo)DataProvider.getInstance(mContext).getCommentsSheetAgent((String)msg.obj).getCurData();
						List<CommentsInfo> cList = commentsInfo.getDatas();
						UserInfo uInfo = new UserInfo();
						for(int i=0;i<cList.size();i++){
							uInfo = cList.get(i).getUserInfo();
							Log.d(TAG,i+"urid:"+uInfo.getUserId());
							Log.d(TAG,i+"comments:"+cList.get(i).getId()+"/"+cList.get(i).getContent());
						}
						break;
					// Reply to putTeacherComment (row 28). Only the message text is logged.
					case 1101:
						BaseInfo putInfo = (BaseInfo)msg.obj;
						Log.d(TAG,"PutAccTurtorial:"+putInfo.getMsg());
						break;
						
					// Class-behavior reply to getClassBehavior (row 30). The key and value pair is
					// read from the nested BaseArrayInfo.
					case 1087:
						ClassBehaviorInfo behaviorInfo = (ClassBehaviorInfo)msg.obj;
						Log.d(TAG,"GetClassBehavior:"+behaviorInfo.getMsg());
						BaseArrayInfo binfo = behaviorInfo.getbInfo();
						Log.d(TAG,"GetClassBehavior binfo30:"+binfo.getKey()+"/"+binfo.getValue());
						break;
					// Teacher-class reply to getTeacherClass (row 29). getKnowledge is
					// dereferenced for every class, so a class without it stops the loop.
					case 1086:
						TeacherClassSheetInfo tcsInfo = (TeacherClassSheetInfo)DataProvider.getInstance(mContext).getTeacherClassSheetAgent((String)msg.obj).getCurData();
						List<TeacherClassInfo> tclist = new ArrayList<TeacherClassInfo>();
						tclist = tcsInfo.getDatas();
						for(int i=0;i<tclist.size();i++){
							Log.d(TAG,"GetTeacherClass getLivename:"+tclist.get(i).getLivename());
							Log.d(TAG,"GetTeacherClass getResource:"+tclist.get(i).getVectorXml());
							Log.d(TAG,"GetTeacherClass img:"+tclist.get(i).getImageUrl());
							Log.d(TAG,"GetTeacherClass intro:"+tclist.get(i).getKnowledge().getIntro());
						}
						break;
					// Point-history reply to getUserPoint (row 78). It is read through
					// DataProvider.getUserPoint instead of a named sheet agent.
					case 1026:
						PointGroupSheetInfo pgsInfo = (PointGroupSheetInfo)DataProvider.getInstance(mContext).getUserPoint((String)msg.obj).getCurData();
						Log.d(TAG,"GetUserPoint msg:"+pgsInfo.getMsg());
						List<PointGroupInfo> pglist = pgsInfo.getDatas();
						for(int i=0;i<pglist.size();i++){
							PointGroupInfo ssdinfo = pglist.get(i);
							Log.i(TAG,"GetUserPoint month:"+ssdinfo.isShowMonth()+"/"+ssdinfo.getMonth());
							Log.d(TAG,"GetUserPoint:"+ssdinfo.getType()+"/"+ssdinfo.getPoint()+"/"+ssdinfo.getTime());
						}
						break;
					// Class-type reply to getUserClassType (rows 79 and 105). The result object
					// arrives directly in msg.obj.
					case 1223:
						CategorySheetInfo gcinfo = (CategorySheetInfo)msg.obj;
						Log.d(TAG,"GetUserClassType:"+gcinfo.getMsg());
						List<CategoryInfo> cslist = gcinfo.getDatas();
						for(int i=0;i<cslist.size();i++){
							Log.d(TAG,"GetUserClassType list:"+cslist.get(i).getId()+"/"+cslist.get(i).getName());
						}
						break;
					// getUserClassCourse sends 1225 for row 81 and 1229 for row 87. Both replies
					// are category sheets, so they share this case.
					case 1225:
					case 1229:
						CategorySheetInfo ccinfo = (CategorySheetInfo)msg.obj;
						Log.d(TAG,"GetUserClassType:"+ccinfo.getMsg());
						List<CategoryInfo> cslist2 = ccinfo.getDatas();
						for(int i=0;i<cslist2.size();i++){
							Log.d(TAG,"GetUserClassCourse list:"+cslist2.get(i).getId()+"/"+cslist2.get(i).getName());
						}
						break;
					// User-class reply to getUserClass (rows 80 and 106). Each item holds a
					// teacher, a class with knowledge and a list of class buttons.
					case 1224:
						TutorshipSheetInfo cinfo2 = (TutorshipSheetInfo)DataProvider.getInstance(mContext).getUserClassSheetAgent((String)msg.obj).getCurData();
						Log.d(TAG,"GetUserClass:"+cinfo2.getMsg());
						List<TutorshipIndexInfo> tclist2 = cinfo2.getDatas();
						for(int i=0;i<tclist2.size();i++){
							TeacherIndexInfo tinfo = tclist2.get(i).getTeacherInfo();
							Log.d(TAG,"GetUserClass TeacherIndexInfo:"+tinfo.getUserInfo().getUserId());
							Log.d(TAG,"GetTeacherClass TeacherIndexInfo:"+tinfo.getTitle());
							TeacherClassInfo tcinfo = tclist2.get(i).getTeacherClassInfo();
							Log.i(TAG,"GetUserClass TeacherClassInfo:"+tcinfo.getId());
							Log.i(TAG,"GetTeacherClass TeacherClassInfo:"+tcinfo.getKnowledge().getName());
							List<ClassBtnInfo> binfolist = tclist2.get(i).getClassBtnInfoList();
							for(int j=0;j<binfolist.size();j++){
								Log.d(TAG,"GetUserClass ClassBtnInfo:"+binfolist.get(j).getBtnid());
								Log.d(TAG,"GetTeacherClass ClassBtnInfo:"+binfolist.get(j).getName());
							}
						}
						break;
					// Replies to userBindOrResetPhone: 1027 from row 82 and 1028 from row 83.
					case 1027:
					case 1028:
						BaseInfo base = (BaseInfo)msg.obj;
						Log.d(TAG,"UserBindPhone/UserResetPhone:"+base.getMsg());
						break;	
					// Scholarship-history reply (row 84). It is read through getUserScholarship
					// and has the same PointGroupSheetInfo shape as the 1026 point history.
					case 1226:
						PointGroupSheetInfo sspInfo = (PointGroupSheetInfo)DataProvider.getInstance(mContext).getUserScholarship((String)msg.obj).getCurData();
						Log.d(TAG,"GetUserScholarship msg:"+sspInfo.getMsg());
						List<PointGroupInfo> ssplist = sspInfo.getDatas();
						for(int i=0;i<ssplist.size();i++){
							PointGroupInfo ssdinfo = ssplist.get(i);
							Log.i(TAG,"GetUserScholarship month:"+ssdinfo.isShowMonth()+"/"+ssdinfo.getMonth());
							Log.d(TAG,"GetUserScholarship:"+ssdinfo.getType()+"/"+ssdinfo.getPoint()+"/"+ssdinfo.getTime());
						}
						break;
					// User-exam reply (row 85). It is read through getUserExam as a
					// DepotTopicSheetInfo.
					case 1227:
						DepotTopicSheetInfo tsInfo = (DepotTopicSheetInfo)DataProvider.getInstance(mContext).getUserExam((String)msg.obj).getCurData();
						Log.d(TAG,"GetUserExam msg:"+tsInfo.getMsg());
						List<DepotTopicInfo> tstList = new ArrayList<DepotTopicInfo>();
						tstList = tsInfo.getDatas();
						for(int i=0;i<tstList.size();i++){
							Log.d(TAG,"GetUserExam class:"+tstList.get(i).isHasClass());
							ExamPaperInfo epinfo = tstList.get(i).getEpinfo();
							Log.d(TAG,"GetUserExam paper:"+epinfo.getId()+"/"+epinfo.getName());
						}
						break;
					// Reached when getUserQuestion is sent with type 1230 (row 88). This reply is
					// read through getUserAnswer and holds answers rather than questions.
					case 1230:
						UserAnswerSheetInfo uaInfo = (UserAnswerSheetInfo)DataProvider.getInstance(mContext).getUserAnswer((String)msg.obj).getCurData();
						Log.d(TAG,"GetUserAnswer msg:"+uaInfo.getMsg()+"/id:"+uaInfo.getAcount());
						uaInfo.getQuestionInfo();
						List<QuestionDetailInfo> qllist = uaInfo.getDatas();
						for(int i=0;i<qllist.size();i++){
							QuestionDescInfo qinfo = qllist.get(i).getqInfo();
							Log.d(TAG,"GetUserAnswer question:"+qinfo.getId()+"/"+qinfo.getContent()+"/"+qinfo.getMediasec());
						}
						break;
					// Reached when getUserQuestion is sent with type 1228 (row 86). It is read
					// through getUserQuestion.
					case 1228:
						UserQuestionSheetInfo useInfo = (UserQuestionSheetInfo)DataProvider.getInstance(mContext).getUserQuestion((String)msg.obj).getCurData();
						Log.d(TAG,"GetUserQuestion msg:"+useInfo.getMsg());
						List<QuestionListItemInfo> qlist = useInfo.getDatas();
						for(int i=0;i<qlist.size();i++){
							QuestionDescInfo ssdinfo = qlist.get(i).getqInfo();
							Log.d(TAG,"GetUserQuestion question:"+ssdinfo.getId()+"/"+ssdinfo.getContent()+"/"+ssdinfo.getTopic());
						}
						break;
					// getUserTeacher sends 1231 for row 89 and 1232 for row 90. Both are read
					// through getUserTeacher as teacher-index sheets.
					case 1231:
					case 1232:
						TeacherIndexSheetInfo tshInfo = (TeacherIndexSheetInfo)DataProvider.getInstance(mContext).getUserTeacher((String)msg.obj).getCurData();
						List<TeacherIndexInfo> plist = new ArrayList<TeacherIndexInfo>();
						List<TutorialInfo> tutList = new ArrayList<TutorialInfo>();
						Log.d(TAG,"GetUserTClass msg:"+tshInfo.getMsg());
						tutList = tshInfo.getTutorInfo();
						for(int i=0;i<tutList.size();i++){
							Log.d(TAG,"GetUserTClass tList getContent:"+tutList.get(i).getContent());
						}
						plist = tshInfo.getDatas();
						for(int i=0;i<plist.size();i++){
							UserInfo uinfo2 = plist.get(i).getUserInfo();
							Log.d(TAG,i+"GetUserTClass urid:"+uinfo2.getUserId());
						}
						break;
					// Friend lists from getUserFriends (row 91) and searchUserFriends (row 92),
					// plus getTeacherClassUser (row 108). All three are read through the
					// getUserFriends agent as UserFriendsSheetInfo.
					case 1233:
					case 1234:
					case 1244:
						UserFriendsSheetInfo infosheet = (UserFriendsSheetInfo)DataProvider.getInstance(mContext).getUserFriends((String)msg.obj).getCurData();
						Log.d(TAG,"GetUserFriends msg:"+infosheet.getMsg());
						List<UserChatInfo> userlist = infosheet.getDatas();
						for(int i=0;i<userlist.size();i++){
							Log.d(TAG,"GetUserFriends urid:"+userlist.get(i).getUserId());
							Log.d(TAG,"GetUserFriends name:"+userlist.get(i).getNickName());
							Log.d(TAG,"GetUserFriends imid:"+userlist.get(i).getChatUserInfo().getId());
							Log.d(TAG,"GetUserFriends age:"+userlist.get(i).getAge());
							Log.d(TAG,"GetUserFriends birthday:"+userlist.get(i).getBirthdayStr());
						}
						break;
					// Reply to userFriendsOperate for rows 93 to 95. All three operations return a
					// BaseInfo.
					case 1235:
						BaseInfo uinfo3 = (BaseInfo)msg.obj;
						Log.d(TAG,"UserFriendsOperate:"+uinfo3.getMsg());
						break;
					// Classroom reply to getUserClassroom (rows 96 and 104). The count and image
					// url of each entry are logged.
					case 1236:
						UserClassroomSheetInfo uclsInfo = (UserClassroomSheetInfo)DataProvider.getInstance(mContext).getUserClassroom((String)msg.obj).getCurData();
						Log.d(TAG,"GetUserClassroom msg:"+uclsInfo.getMsg());
						List<UserClassroomInfo> list = uclsInfo.getDatas();
						for(int i=0;i<list.size();i++){
							Log.d(TAG,"GetUserClassroom urid:"+list.get(i).getCount());
							Log.d(TAG,"GetUserClassroom name:"+list.get(i).getImageUrl());
						}
						break;
						
					// Reward-tab reply to getUserRewardTab (row 97). The intro, type and value of
					// each tab are logged.
					case 1237:
						CategorySheetInfo tabInfo = (CategorySheetInfo)msg.obj;
						Log.d(TAG,"GetUserRewardTab:"+tabInfo.getMsg());
						List<CategoryInfo> tblist = tabInfo.getDatas();
						for(int i=0;i<tblist.size();i++){
							Log.d(TAG,"GetUserRewardTab list:"+tblist.get(i).getIntro()+"/"+tblist.get(i).getType()+"/"+tblist.get(i).getValue());
						}
						break;
					// School reply to getTeacherSchool (row 98). The result object arrives
					// directly in msg.obj.
					case 1083:
						CategorySheetInfo sInfo4 = (CategorySheetInfo)msg.obj;
						Log.d(TAG,"GetUserRewardTab:"+sInfo4.getMsg());
						List<CategoryInfo> slist4 = sInfo4.getDatas();
						for(int i=0;i<slist4.size();i++){
							Log.d(TAG,"GetTeacherSchool list:"+slist4.get(i).getId()+"/"+slist4.get(i).getName());
						}
						break;
					// Follow-list reply to getUserTeacherFollow (row 99). It is read through
					// getUserTeacherFollow as a UserFriendsSheetInfo.
					case 1238:
						UserFriendsSheetInfo tlsInfo = (UserFriendsSheetInfo)DataProvider.getInstance(mContext).getUserTeacherFollow((String)msg.obj).getCurData();
						Log.d(TAG,"GetTeacherFollowList msg:"+tlsInfo.getMsg());
						List<UserChatInfo> list4 = tlsInfo.getDatas();
						for(int i=0;i<list4.size();i++){
							Log.d(TAG,"GetTeacherFollowList urid:"+list4.get(i).getUserId());
							Log.d(TAG,"GetTeacherFollowList name:"+list4.get(i).getNickName());
						}
						break;
					// Income reply to getTeacherClassIncome (row 107). Each entry needs a user,
					// because getUserInfo is dereferenced twice per row.
					case 1243:
						UserTeacherIncomeSheetInfo incomeInfo = (UserTeacherIncomeSheetInfo)DataProvider.getInstance(mContext).getTeacherClassIncome((String)msg.obj).getCurData();
						Log.d(TAG,"GetTeacherClassIncome msg:"+incomeInfo.getMsg());
						List<UserTeacherIncomeInfo> incomeList = incomeInfo.getDatas();
						for(int i=0;i<incomeList.size();i++){
							Log.d(TAG,"GetTeacherClassIncome urid:"+incomeList.get(i).getUserInfo().getUserId());
							Log.d(TAG,"GetTeacherClassIncome name:"+incomeList.get(i).getUserInfo().getNickName());
							Log.d(TAG,"GetTeacherClassIncome time:"+incomeList.get(i).getTime());
						}
						break;
					// Album-list reply to getImageAlbum. Rows 75 and 100 both send 1023 and differ
					// only in needVerify.
					case 1023:
						ImageAlbumSheetInfo imageInfo = (ImageAlbumSheetInfo)DataProvider.getInstance(mContext).getImageAlbum((String)msg.obj).getCurData();
						Log.d(TAG,"GetImageAlbum msg:"+imageInfo.getMsg());
						List<ImageAlbumInfo> imgList = imageInfo.getDatas();
						for(int i=0;i<imgList.size();i++){
							ImageAlbumInfo ssdinfo = imgList.get(i);
							Log.d(TAG,"ex sat:"+ssdinfo.getId()+"/"+ssdinfo.getImageUrl());
						}
						break;
						
					// Reply to addImageAlbum (rows 76 and 101). The stored image's url, id and
					// error code come back in the ImageAlbumInfo.
					case 1024:
						ImageAlbumInfo imgInfo = (ImageAlbumInfo)msg.obj;
						Log.d(TAG,"AddImageAlbum:"+imgInfo.getMsg()+"/id:"+imgInfo.getImageUrl()+"/"+imgInfo.getId()+"/"+imgInfo.getErrCode());
						break;
					// Reply to delImageAlbum (rows 77 and 102). Only the message text is logged.
					case 1025:
						ImageAlbumInfo limgInfo = (ImageAlbumInfo)msg.obj;
						Log.d(TAG,"DelImageAlbum:"+limgInfo.getMsg());
						break;
					// User-center reply (row 68). The sheet holds the user, an online-service
					// entry and items. Each item nests archives, scholarships and a class sheet,
					// and all of them are walked without null checks.
					case 1220:
						UserCenterIndexSheetInfo sInfo = (UserCenterIndexSheetInfo)DataProvider.getInstance(mContext).getUserCenter((String)msg.obj).getCurData();
						Log.d(TAG,"GetUserCenter:"+sInfo.getMsg()+"/"+sInfo.getUserInfo().getUserId()+"/");
						CategoryInfo olinfo = sInfo.getOlservice();
						Log.d(TAG,"GetUserCenter olservice:"+olinfo.getName()+"/"+olinfo.getIntro());
						List<UserCenterIndexInfo> list3 = sInfo.getDatas();
						for(int i=0;i<list3.size();i++){
							UserCenterIndexInfo ucinfo = list3.get(i);
							Log.d(TAG,"GetUserCenter loop:"+"/POINT:"+ucinfo.getMypoint()+"/MONEY"+ucinfo.getMymoney());
							UserInfo uinfo = ucinfo.getUserInfo();
							Log.d(TAG,"GetUserCenter user:"+uinfo.getUserId()+"/:"+uinfo.getNickName());
							List<MyArchivesInfo> myinfolist = ucinfo.getMyArchivesInfo();
							for(int j=0;j<myinfolist.size();j++){
								Log.d(TAG,"GetUserCenter Archives:"+myinfolist.get(j).getName()+"/:"+myinfolist.get(j).getImageUrl());
							}
							List<CategoryInfo> cinfolist = ucinfo.getScholarshipInfo();
							for(int k=0;k<cinfolist.size();k++){
								Log.d(TAG,"GetUserCenter scholarship:"+cinfolist.get(k).getId()+"/:"+cinfolist.get(k).getName());
							}
							TeacherClassSheetInfo tsinfo = ucinfo.getMyClassInfo();
							Log.d(TAG,"GetUserCenter class title:"+tsinfo.getTitle());
							List<TeacherClassInfo> classList = tsinfo.getDatas();
							for(int l=0;l<classList.size();l++){
								Log.d(TAG,"GetUserCenter user:"+classList.get(l).getUserInfo().getUserId()+"/:"+classList.get(l).getUserInfo().getNickName());
								Log.d(TAG,"GetUserCenter TeacherClassInfo:"+classList.get(l).getId());
							}
						}
						break;
					// Edit-info reply to getUserEditInfo (rows 69 to 71). The role decides which
					// fields are logged, and only the teacher branch reaches into getTeacherInfo.
					case 1221:
						UserInfo cuser = (UserInfo)msg.obj;
						Log.d(TAG,"GetUserEditInfo:msg"+cuser.getMsg());
						if(cuser.getRole() == UserInfo.Role.Student){
							Log.d(TAG,"student info:"+cuser.getUserId()+"/"+cuser.getPhone()+"/"+cuser.getGrade());
						}else if(cuser.getRole() == UserInfo.Role.Teacher){
							Log.d(TAG,"teacher info:"+cuser.getUserId()+"/"+cuser.getPhone()+"/");
							Log.d(TAG,"teacher info:"+cuser.getTeacherInfo().getTitle());
						}else if(cuser.getRole() == UserInfo.Role.Parents){
							Log.d(TAG,"parents info:"+cuser.getUserId()+"/"+cuser.getPhone()+"/"+cuser.getGrade());
						}
						break;
					// Reply to putUserEditInfo (rows 72 to 74). Only the message text is logged.
					case 1222:
						BaseInfo sinfo = (BaseInfo)msg.obj;
						Log.d(TAG,"PutUserEditInfo:"+sinfo.getMsg());
						break;
					// Reply to getOlService (row 114), which uses code 1041. The result arrives as
					// a ChatUserInfo.
					case 1041:
						ChatUserInfo cInfo3 = (ChatUserInfo)msg.obj;
						Log.d(TAG,"GetChatUser :"+cInfo3.getId()+"/"+cInfo3.getImageUrl());
						break;
					// Reply to getChatUser (row 67). Only the chat id is logged.
					case 1210:
						ChatUserInfo chatUser = (ChatUserInfo)msg.obj;
						Log.d(TAG,"GetChatUser :"+chatUser.getId());
						break;
					// Chat-map reply to getChatMap (row 118). It is read through the same
					// getUserFriends agent as 1233.
					case 1211:
						UserFriendsSheetInfo mapSheet = (UserFriendsSheetInfo)DataProvider.getInstance(mContext).getUserFriends((String)msg.obj).getCurData();
						Log.d(TAG,"GetUserFriends msg:"+mapSheet.getMsg());
						List<UserChatInfo> maplist = mapSheet.getDatas();
						for(int i=0;i<maplist.size();i++){
							Log.d(TAG,"GetUserFriends urid:"+maplist.get(i).getUserId());
							Log.d(TAG,"GetUserFriends name:"+maplist.get(i).getNickName());
							Log.d(TAG,"GetUserFriends age:"+maplist.get(i).getAge());
							Log.d(TAG,"GetUserFriends birthday:"+maplist.get(i).getBirthdayStr());
						}
						break;
					// Reply to setSettingNotify (row 109). The notify status is logged next to the
					// message.
					case 1250:
						BaseInfo ninfo = (BaseInfo)msg.obj;
						Log.d(TAG,"SetSettingNotify:"+ninfo.getMsg()+"/"+ninfo.getNotifystatus());
						break;
					// Teacher-center reply (row 115). The teacher and its user are dereferenced in
					// one chain.
					case 1254:
						TeacherCenterIndexSheetInfo tcInfo = (TeacherCenterIndexSheetInfo)DataProvider.getInstance(mContext).getTeacherCenterIndex((String)msg.obj).getCurData();
						Log.d(TAG,"GetTeacherCenter msg:"+tcInfo.getMsg());
						TeacherCenterIndexInfo tlist2 = tcInfo.getTcindexinfo();
						Log.d(TAG,"GetTeacherCenter urid:"+tlist2.getTeacherInfo().getUserInfo().getUserId()+"/"+tlist2.getTeacherInfo().getUserInfo().getNickName());
						break;
					// Setting reply to getUserSetting (row 116). Each entry gives a push type and
					// a push status.
					case 1255:
						SettingSheetInfo settingInfo = (SettingSheetInfo)msg.obj;
						Log.d(TAG,"GetUserSetting msg:"+settingInfo.getMsg());
						List<BaseArrayInfo> list2 = settingInfo.getDatas();
						for(int i=0;i<list2.size();i++){
							Log.d(TAG,"GetUserSetting:"+list2.get(i).getPush_type()+"/"+list2.get(i).getPush_status());
						}
						break;
					// getUserDetail uses 1256 (rows 21 and 117). The intro must contain chat, user
					// and teacher info, because each one is dereferenced.
					case 1082:
					case 1256:
						UserIntroInfo intro = (UserIntroInfo)msg.obj;
						Log.d(TAG,"GetUserDetail"+intro.getMsg());
						Log.d(TAG,"GetUserDetail info:"+intro.getIntro()+"/"+intro.isFollow()+"/"+intro.getFriend()+"/"+intro.getChatUserInfo().getId());
						UserInfo uinfo117 = intro.getUserInfo();
						Log.d(TAG,"GetUserDetail uinfo117:"+uinfo117.getUserId());
						TeacherInfo tinfo117 = intro.getTeacherInfo();
						Log.d(TAG,"GetUserDetail tinfo117:"+tinfo117.getTitle());
						List<CategoryInfo> clist117 = intro.getScholarshipInfo();
						for(int i=0;i<clist117.size();i++){
							Log.d(TAG,"GetUserDetail sc:"+clist117.get(i).getId());
						}
						break;
					// Version reply to getMoreRenew (row 111). The version id, download url and
					// description are logged.
					case 1252:
						VersionInfo vInfo = (VersionInfo)msg.obj;
						Log.d(TAG,"GetMoreRenew:"+vInfo.getMsg()+"/"+vInfo.getVersionID()+"/"+vInfo.getDownloadUrl()+"/"+vInfo.getDescription());
						break;
					// Reply to saveFavorite (row 119). It arrives as a CategoryInfo.
					case 1212:
						CategoryInfo saveInfo = (CategoryInfo)msg.obj;
						Log.d(TAG,"SaveFavorite:"+saveInfo.getMsg());
						break;
				}
				// Ends the SearchFinished branch, so control falls to super.handleMessage.
				break;
			}
			super.handleMessage(msg);
			}catch(Exception e){
				e.printStackTrace();

			}
			}

		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds one map per item for the SimpleAdapter, keyed "title". Because each label already
	 * starts with its number, index 2 becomes "2-2-api/retoken". An empty item array would give an
	 * empty list.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> myData = new ArrayList<Map<String, Object>>();
		for(int i=0;i<item.length;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", i+"-"+item[i]);
			myData.add(map);
		}
		return myData;
	}

	/**
	 * Turns a tapped row position into one request with fixed sample arguments. The position is
	 * the index in item, so the case numbers must stay in step with that array. A position with no
	 * case does nothing.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		switch(position){
			case 0:
				Test_ApiStart();
				break;
			case 1:
				Test_getAllRegion();
				break;
			case 2:
				Test_ReToken();
				break;
			case 3:
				regetUser();
				break;
			case 4:
				// Row 4 sends checkNickName, and the reply arrives as code 1053.
				checkNickName("TestUser2014");
				break;
			case 5:
				// Rows 5 to 7 register a sample user with createUser(1), (2) and (3). Only type 3
				// adds the teacher fields and images.
				registerUser("5389",createUser(1));
				break;
			case 6:
				registerUser("5389",createUser(2));
				break;
			case 7:
				registerUser("5389",createUser(3));
				break;
			case 8:
				getGradeCategory(1);
				break;
			// Row 9 sends the same category request as row 8 but raises testGetCurose, so its 1060
			// reply goes on to request the grade courses.
			case 9:
				getGradeCategory(1);
				testGetCurose=true;
				break;
			case 10:
				getCaptcha("13900000000",2);
				break;
			case 11:
				getTeacherTitle();
				break;
			case 12:
				// Row 12 goes to ReportManager directly; no request map is built, so mHandler gets
				// no reply for it.
				sendStatics(mContext,"activity.show", "", "");
				break;	
			case 13:
				userLogin("TestUser2014","PASSWORD_PLACEHOLDER");
				break;
			case 14:
				userLogout();
				break;
			case 15:
				getForgetPwdUser("13900000000","7496");
				break;
			case 16:
				changeUserPWD("13900000000","5826","TestUser2014","PASSWORD_PLACEHOLDER");
				break;
			case 17:
				// Row 17 stores city "9" through GenConfigure before asking for the teacher index
				// with course ids "1" and "2".
				List<String> tmp = new ArrayList<String>();
				tmp.add("1");
				tmp.add("2");
				GenConfigure.setSelectedCityId(mContext, "9");
				getTeacherIndex(0,"1","101",tmp);
				break;
				
			case 18:
				List<String> tmp18 = new ArrayList<String>();
				tmp18.add("1");
				tmp18.add("2");
				// Builds the JSON text ["1","2"] by hand, because search takes coids as an already
				// serialized string.
				JSONArray array = new JSONArray();
				for(int i=0;i<tmp18.size();i++){
					array.add(tmp18.get(i));
				}
				GenConfigure.setSelectedCityId(mContext, "9");
				// search with type 1050 reuses the teacher-index reply case, which may start a new
				// instance of this screen.
				search("TestUser2014","1",1050,"101",array.toJSONString());
				break;	
			case 19:
				attention2Teacher("10076");
				break;
			case 20:
				getDialogTips(3);
				break;
			case 21:
				getUserDetail("10051");
				break;
			case 22:
				getClassType("1",3);
				break;
			case 23:
				getGradeTopic("101","1");
				break;
			case 26:
				getTutorialList("1");
				break;
			case 27:
				getTeacherComments("10051","1");
				break;
			case 28:
				// The three score entries travel as one Map under "plist" in putTeacherComment.
				Map<String,String> map28 = new HashMap<String,String>();
				map28.put("tscore", "1");
				map28.put("cscore", "2");
				map28.put("oscore", "3");
				putTeacherComment("1",1,map28,"xxxxxxxx",0);
				break;
			case 29:
				getTeacherClass("10051","1",2);
				break;
			case 30:
				getClassBehavior("7","oto");
				break;	
			case 31:
				getTutorialDetail("3");
				break;
				
			case 32:
				pointPreorder();
				break;
			case 33:
				putPointOrder(3,"1");
				break;
			case 34:
				getTutorialDetail("3");
				break;
			case 35:
				cancelTutorial("14");
				break;
			case 36:
				getClassPreorder("3");
				break;
			case 37:
				putClassOrder("3");
				break;
			case 38:
				// Row 38 stores city "9", then requests the tutorship index for a single course id
				// with live set to 1.
				List<String> tmp38 = new ArrayList<String>();
				tmp38.add("1");
				GenConfigure.setSelectedCityId(mContext, "9");
				getTutorShipIndex(0,"1","101",tmp38,1);
				break;
			case 39:
				List<String> tmp39 = new ArrayList<String>();
				tmp39.add("1");
				tmp39.add("2");
				GenConfigure.setSelectedCityId(mContext, "9");
				JSONArray array39 = new JSONArray();
				for(int i=0;i<tmp39.size();i++){
					array39.add(tmp39.get(i));
				}
				// Type 1051 makes this search's reply land in the tutorship case, next to
				// getTutorShipIndex.
				search("大仙","1",1051,"101",array39.toJSONString());
				break;
			case 40:
				// Row 40 sends no request. It reads the region list for type 6 from
				// RegionProvinceInfo and logs it here.
				List<String> tmplist = RegionProvinceInfo.getRegionListByType(mContext, 6);
				for(int i=0;i<tmplist.size();i++){
					Log.d(TAG,"getRegionListByType name:"+tmplist.get(i));
				}
				break;
			case 42:
				getForcastCourse("1");
				break;
			case 43:
				getForcastIndex("1","2","1");
				break;
			case 44:
				getSimulationIndex("1","2","1");
				break;
			case 45:
				getExamClass("1","1");
				break;
			case 46:
				getSimlutionCategory("1");
				break;
			case 47:
				getDepotIndex("1","1");
				break;
			case 48:
				getDepotTopic("1","1","1");
				break;
			case 49:
				getScholarshipCategory("1");
				break;
			case 50:
				// Rows 50 to 53 differ only in type, 1 to 4. The first two pass a null course id.
				getScholarshipIndex("1",null,1,"1");
				break;
			case 51:
				getScholarshipIndex("1",null,2,"1");
				break;
			case 52:
				getScholarshipIndex("1","1",3,"1");
				break;
			case 53:
				getScholarshipIndex("1","1",4,"1");
				break;
			case 54:
				getQuestionCategory();
				break;
			case 55:
				getQuestionCourse("1");
				break;
			case 56:
				getQuestionIndex("1","101","1","1");
				break;
			case 57:
				getQuestionDetail("1",true,"1");
				break;
			case 58:
				getQuestionTopic("14","1");
				break;
			case 59:
				// Type 1049 routes this search's reply to the question-list case that
				// getQuestionIndex also uses.
				search("说法","1",1049,"1","1");
				break;
			case 60:
				// Row 60 posts an answer: the coid and gcmtid are null and the type is 1200. Row
				// 61 adds a point value, those ids and type 1201 to post a question instead.
				QuestionDescInfo qdinfo = new QuestionDescInfo();
				qdinfo.setId("1");
				qdinfo.setContent("xxxxxx");
				qdinfo.setMediasec("10");
				AudioInfo audio = new AudioInfo("a.aac",null);
				qdinfo.setAudioInfo(audio);
				putQuestionAndAnswer(qdinfo,null,null,1200);
				break;
			case 61:
				QuestionDescInfo qdinfo2 = new QuestionDescInfo();
				qdinfo2.setId("1");
				qdinfo2.setContent("xxxxxx");
				qdinfo2.setMediasec("10");
				qdinfo2.setPoint("2");
				AudioInfo audio2 = new AudioInfo("a.aac",null);
				qdinfo2.setAudioInfo(audio2);
				putQuestionAndAnswer(qdinfo2,"1","4",1201);
				break;
			case 62:
				// Rows 62 to 64 share questionOperate, and only the type code differs: 1203, 1202
				// and 1204.
				questionOperate("1",1203);
				break;
			case 63:
				questionOperate("1",1202);
				break;
			case 64:
				questionOperate("1",1204);
				break;
			case 65:
				getQuestionWhere("1");
				break;
			case 66:
				getQuestionTab("1");
				break;
			case 67:
				// The chat groups are serialized to a JSON text before they are sent.
				JSONArray arrayGroup = new JSONArray();
				arrayGroup.add("1");
				arrayGroup.add("2");
				getChatUser(2,arrayGroup.toJSONString());
				break;
			case 68:
				getUserCenter(1);
				break;
			case 69:
				getUserEditInfo(1);
				break;
			case 70:
				getUserEditInfo(2);
				break;
			case 71:
				getUserEditInfo(3);
				break;
			case 72:
				// Rows 72 to 74 pass the same number to createEditInfo and to putUserEditInfo, so
				// the built profile and the request type agree.
				UserInfo info72 = createEditInfo(1);
				putUserEditInfo(info72,1);
				break;
			case 73:
				UserInfo info73 = createEditInfo(2);
				putUserEditInfo(info73,2);
				break;
			case 74:
				UserInfo info74 = createEditInfo(3);
				putUserEditInfo(info74,3);
				break;
				
			case 75:
				getImageAlbum("1",false);
				break;
			case 76:
				ImageAlbumInfo albuminfo = new ImageAlbumInfo();
				// The image path is FileManager.getExRoot() followed by "a.jpg". Rows 77, 101 and
				// 102 use the same path.
				albuminfo.setImageUrl(FileManager.getExRoot()+"a.jpg");
				addImageAlbum(albuminfo,false);
				break;
			case 77:
				ImageAlbumInfo albuminfo77 = new ImageAlbumInfo();
				albuminfo77.setImageUrl(FileManager.getExRoot()+"a.jpg");
				delImageAlbum(albuminfo77,false);
				break;
			case 78:
				getUserPoint("10049","1");
				break;
			case 79:
				getUserClassType("10049");
				break;
			case 80:
				getUserClass("1","1",null,"1");
				break;
			case 81:
				// Rows 81 and 87 differ only in the reply code, 1225 or 1229, and both land in one
				// handler case.
				getUserClassCourse("1",null,1225);
				break;
			case 82:
				// Row 82 binds with no password and type 1027. Row 83 resets with a password and
				// type 1028.
				userBindOrResetPhone("13900000000","1746",null,1027);
				break;
			case 83:
				userBindOrResetPhone("13900000000","1746","PASSWORD_PLACEHOLDER",1028);
				break;
			case 84:
				getUserScholarship("1");
				break;
			case 85:
				getUserExam("1",null,"1");
				break;
			case 86:
				// Rows 86 and 88 call one method. Type 1228 or 1230 decides which agent and which
				// handler case read the reply.
				getUserQuestion("1",null,1228);
				break;
			case 87:
				getUserClassCourse("1",null,1229);
				break;
			case 88:
				getUserQuestion("1",null,1230);
				break;
			case 89:
				getUserTeacher("1",null,1231);
				break;
			case 90:
				getUserTeacher("1",null,1232);
				break;
				
			case 91:
				// Rows 91 to 95 drive the friend calls. The three operate rows use opt 1, 2 and 3
				// with type 0 or 1.
				getUserFriends(1,0);
				break;
			case 92:
				searchUserFriends("xxx",0,"1");
				break;
			case 93:
				userFriendsOperate("10049",0,1,0);
				break;
			case 94:
				userFriendsOperate("10049",1,2,0);
				break;	
			case 95:
				userFriendsOperate("10049",1,3,0);
				break;	
				
			case 96:
				getUserClassroom(null);
				break;
			case 97:
				getUserRewardTab();
				break;
			case 98:
				getTeacherSchool();
				break;
			case 99:
				getUserTeacherFollow("1");
				break;
				
			case 100:
				// Rows 100 to 102 repeat the album calls of rows 75 to 77 with needVerify set to
				// true.
				getImageAlbum("1",true);
				break;
			case 101:
				ImageAlbumInfo albuminfo101 = new ImageAlbumInfo();
				albuminfo101.setImageUrl(FileManager.getExRoot()+"a.jpg");
				addImageAlbum(albuminfo101,true);
				break;
			case 102:
				ImageAlbumInfo albuminfo102 = new ImageAlbumInfo();
				albuminfo102.setImageUrl(FileManager.getExRoot()+"a.jpg");
				delImageAlbum(albuminfo102,true);
				break;	
				
			case 104:
				getUserClassroom(null);
				break;
				
			case 105:
				getUserClassType("10049");
				break;
			case 106:
				getUserClass("1","1",null,"1");
				break;
			case 107:
				getTeacherClassIncome("1","1");
				break;
			case 108:
				getTeacherClassUser("1","1");
				break;
			case 109:
				setSettingNotify(1);
				break;	
			case 110:
				getShareIndex("share.default", "10049");
				break;
			case 111:
				getMoreRenew();
				break;	
			case 112:
				getSettingAboutus();
				break;
			case 113:
				// Row 113 calls RemoteServer.getWebUrl with code 2402 directly instead of posting
				// a request map.
				RemoteServer.getWebUrl(mContext, 2402);
				break;	
			case 114:
				getOlService();
				break;
			case 115:
				getTeacherCenter();
				break;
			case 116:
				getUserSetting();
				break;	
			case 117:
				getUserDetail("10051");
				break;	
			case 118:
				// The two ids are turned into a JSON text inside getChatMap.
				List<String> imids= new ArrayList<String>();
				imids.add("10043");
				imids.add("10008");
				getChatMap(imids);
				break;	
			case 119:
				saveFavorite(1,"1");
				break;	
		}
	}
	
	/**
	 * Posts a request whose DataType is the literal 1000, the same number as in its MapKey, with
	 * mHandler as the callback.
	 */
	public void testModel(){
		if(GenConstant.DEBUG)Log.d(TAG, "TestData start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1000));
		mapArgs.put("DataType", 1000);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Posts the all-region request under code 1161. No "Callback" entry is put in the map, so this
	 * map names no handler for a reply.
	 */
	private void Test_getAllRegion(){
		if(GenConstant.DEBUG)Log.d(TAG, "start Test_getAllRegion");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1161));
		mapArgs.put("DataType", Constant.DataType.getAllRegino);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends only the CheckNetwork message to the application handler, with no MapCache and no
	 * callback.
	 */
	private void Test_ApiStart(){
		if(GenConstant.DEBUG)Log.d(TAG, "start Test_ApiStart");
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.MainMessage.CheckNetwork);
	}
	
	/**
	 * Token request under code 1002. Like regetUser, its map carries no "Callback" entry.
	 */
	private void Test_ReToken(){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1002));
		mapArgs.put("DataType", Constant.DataType.RegetToken);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Request to reload the user under code 1003, posted without a callback.
	 */
	private void regetUser(){
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1003));
		mapArgs.put("DataType", Constant.DataType.RegetUser);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Asks whether a nickname is available. The reply comes back to mHandler as code 1053.
	 */
	private void checkNickName(String nickname){
		if(GenConstant.DEBUG)Log.d(TAG, "checkNickName start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1053));
		mapArgs.put("DataType", Constant.DataType.CheckNickName);
		mapArgs.put("nickname", nickname);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends the captcha together with the full UserInfo object under "info"; the reply is code
	 * 1054.
	 */
	private void registerUser(String captcha,UserInfo info){
		if(GenConstant.DEBUG)Log.d(TAG, "registerUser start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1054));
		mapArgs.put("DataType", Constant.DataType.RegisterUser);
		mapArgs.put("captcha", captcha);
		mapArgs.put("info", info);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests a captcha for a phone number with the given type; the reply is code 1052.
	 */
	private void getCaptcha(String phone,int type){
		if(GenConstant.DEBUG)Log.d(TAG, "registerUser start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1052));
		mapArgs.put("DataType", Constant.DataType.UserCaptcha);
		mapArgs.put("phone", phone);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the grade categories of the given type. The 1060 reply may chain into
	 * getGradeCourse when testGetCurose is set.
	 */
	private void getGradeCategory(int type){
		if(GenConstant.DEBUG)Log.d(TAG, "geGradetCategory start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1060));
		mapArgs.put("DataType", Constant.DataType.GetGradeCategory);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends the account and password under "account" and "passwd". The 1056 reply stores the user
	 * id and role.
	 */
	private void userLogin(String account,String passwd){
		if(GenConstant.DEBUG)Log.d(TAG, "userLogin start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1056));
		mapArgs.put("DataType", Constant.DataType.UserLogin);
		mapArgs.put("account", account);
		mapArgs.put("passwd", passwd);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Logout request with no parameters; the reply is code 1057.
	 */
	private void userLogout(){
		if(GenConstant.DEBUG)Log.d(TAG, "userLogout start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1057));
		mapArgs.put("DataType", Constant.DataType.UserLogout);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Collects the id of every grade into a JSON array, so grades "100" and "101" become
	 * ["100","101"] and an empty list becomes []. The text goes out under "grids", and the reply
	 * is code 1061.
	 */
	private void getGradeCourse(List<CategoryInfo> list){
		if(GenConstant.DEBUG)Log.d(TAG, "getGradeCourse start");
		JSONArray array = new JSONArray();
		for(int i=0;i<list.size();i++){
			array.add(list.get(i).getId());
		}
		if(GenConstant.DEBUG)Log.d(TAG, array.toJSONString());
		
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1061));
		mapArgs.put("DataType", Constant.DataType.GetGradeCourse);
		mapArgs.put("grids", array.toJSONString());
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the teacher titles; the reply is code 1070.
	 */
	private void getTeacherTitle(){
		if(GenConstant.DEBUG)Log.d(TAG, "getTeacherTitle start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1070));
		mapArgs.put("DataType", Constant.DataType.GetTeacherTitle);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Builds the sample account for registration. type is stored as the role. Only type 3 adds the
	 * teacher's grade list, ids and two image paths under FileManager.getExRoot().
	 */
	private UserInfo createUser(int type){
		UserInfo info = new UserInfo();
		info.setAccount("TestUser20142");
		info.setPassword("PASSWORD_PLACEHOLDER");
		info.setPhone("13900000000");
		info.setRole(type);
		if(type == 3){
			info.setNickName("Teacher");
			info.setGrids("[100,101]");
			info.setCoid("2");
			info.setUttid("1");
			info.setPcdid("10008");
			List<String> imgPath = new ArrayList<String>();
			imgPath.add(FileManager.getExRoot()+"a.jpg");
			imgPath.add(FileManager.getExRoot()+"b.jpg");
			info.setImageUrl(imgPath);
		}
		return info;
	}
	
	/**
	 * Hands an event straight to ReportManager. Nothing is posted to the application handler, so
	 * mHandler gets no reply.
	 */
	private void sendStatics(Context context, String act, String dobj, String iobj){
		ReportManager.getInstance(context).addReport(context, act, dobj, iobj);
	}
	
	/**
	 * Reads "weburl" from the reply's result. The result must be a HashMap or the cast throws;
	 * when the key is absent, HashMap.get returns null.
	 */
	private String getWebUrl(Context context,BaseInfo info){
		String url = (String)((HashMap)info.getResult()).get("weburl");
		Log.d(TAG, "weburl:"+url);
		return url;
	}
	
	/**
	 * Requests the accounts tied to a phone number, checked with the captcha; the reply is code
	 * 1058.
	 */
	private void getForgetPwdUser(String phone,String captcha){
		if(GenConstant.DEBUG)Log.d(TAG, "getForgetPwdUser start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1058));
		mapArgs.put("DataType", Constant.DataType.GetForgetPWDUsers);
		mapArgs.put("phone", phone);
		mapArgs.put("captcha", captcha);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends phone, captcha, account and new password together; the reply is code 1059.
	 */
	private void changeUserPWD(String phone,String captcha,String account,String passwd){
		if(GenConstant.DEBUG)Log.d(TAG, "getForgetPwdUser start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1059));
		mapArgs.put("DataType", Constant.DataType.ChangeUserPWD);
		mapArgs.put("phone", phone);
		mapArgs.put("captcha", captcha);
		mapArgs.put("account", account);
		mapArgs.put("passwd", passwd);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Turns the course id list into a JSON text before queuing, so ["1","2"] goes out under
	 * "coids". The reply is code 1080 and is read through the teacher-index agent.
	 */
	private void getTeacherIndex(int sort, String page, String grid, List<String>coids){
		if(GenConstant.DEBUG)Log.d(TAG, "getTeacherIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1080));
		mapArgs.put("DataType", Constant.DataType.GetTeacherIndex);
		mapArgs.put("sort", sort);
		mapArgs.put("page", page);
		mapArgs.put("grid", grid);
		JSONArray array = new JSONArray();
		for(int i=0;i<coids.size();i++){
			array.add(coids.get(i));
		}
		mapArgs.put("coids", array.toJSONString());
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * type serves as both the MapKey code and the DataType, so the caller picks the reply case.
	 * 1050 lands with the teacher index, 1051 with tutorship and 1049 with the question list.
	 * coids must already be JSON text.
	 */
	private void search(String key, String page, int type, String id, String coids){
		if(GenConstant.DEBUG)Log.d(TAG, "search start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ type));
		mapArgs.put("DataType", type);
		mapArgs.put("key", key);
		mapArgs.put("coids", coids);
		mapArgs.put("page", page);
		mapArgs.put("id", id);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	
	/**
	 * Follows the teacher with the given user id; the reply is code 1081.
	 */
	private void attention2Teacher(String turid){
		if(GenConstant.DEBUG)Log.d(TAG, "attention2Teacher start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1081));
		mapArgs.put("DataType", Constant.DataType.Attention2Teacher);
		mapArgs.put("turid", turid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests dialog tips of the given type; the reply is code 1007.
	 */
	private void getDialogTips(int type){
		if(GenConstant.DEBUG)Log.d(TAG, "getDialogTips start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1007));
		mapArgs.put("DataType", Constant.DataType.GetDialogTips);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the class types for a title id and type; the reply is code 1062 and its sub-items
	 * are cast to ClassTypeInfo.
	 */
	private void getClassType(String utlid, int type){
		if(GenConstant.DEBUG)Log.d(TAG, "getClassType start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1062));
		mapArgs.put("DataType", Constant.DataType.GetClassType);
		mapArgs.put("utlid", utlid);
		mapArgs.put("type", type);
		mapArgs.put("DataType", Constant.DataType.GetClassType);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
		
	/**
	 * Requests the topics for a grade and course; the reply is code 1064.
	 */
	private void getGradeTopic(String grid, String coid){
		if(GenConstant.DEBUG)Log.d(TAG, "getGradeTopic start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1064));
		mapArgs.put("DataType", Constant.DataType.GetGradeTopic);
		mapArgs.put("grid", grid);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of tutorials; the reply is code 1091.
	 */
	private void getTutorialList(String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getTutorialList start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1091));
		mapArgs.put("DataType", Constant.DataType.GetTutorialList);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of a teacher's comments; the reply is code 1100.
	 */
	private void getTeacherComments(String turid, String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getTeacherComments start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1100));
		mapArgs.put("DataType", Constant.DataType.GetTeacherComments);
		mapArgs.put("turid", turid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * plist is passed through unchanged as a raw Map, so its keys and values go out exactly as the
	 * caller built them. The reply is code 1101.
	 */
	private void putTeacherComment(String clid, int isgood,Map plist,String content,int anonymous){
		if(GenConstant.DEBUG)Log.d(TAG, "putTeacherComment start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1101));
		mapArgs.put("DataType", Constant.DataType.PutTeacherComment);
		mapArgs.put("clid", clid);
		mapArgs.put("isgood", isgood);
		mapArgs.put("content", content);
		mapArgs.put("anonymous", anonymous);
		mapArgs.put("plist", plist);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of a teacher's classes of the given type; the reply is code 1086.
	 */
	private void getTeacherClass(String turid, String page,int type){
		if(GenConstant.DEBUG)Log.d(TAG, "getTeacherClass start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1086));
		mapArgs.put("DataType", Constant.DataType.GetTeacherClass);
		mapArgs.put("turid", turid);
		mapArgs.put("page", page);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests a class's behavior for the given key; the reply is code 1087.
	 */
	private void getClassBehavior(String clid, String key){
		if(GenConstant.DEBUG)Log.d(TAG, "getClassBehavior start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1087));
		mapArgs.put("DataType", Constant.DataType.GetClassBehavior);
		mapArgs.put("clid", clid);
		mapArgs.put("key", key);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests a tutorial's detail by class id; the reply is code 1092.
	 */
	private void getTutorialDetail(String clid){
		if(GenConstant.DEBUG)Log.d(TAG, "getTutorialDetail start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1092));
		mapArgs.put("DataType", Constant.DataType.GetTutorialDetail);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * DataType is the literal 1150, matching its MapKey code rather than a named constant.
	 */
	private void pointPreorder(){
		if(GenConstant.DEBUG)Log.d(TAG, "pointPreorder start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1150));
		mapArgs.put("DataType", 1150);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * DataType is the literal 1151. The pay type and the point group go out together.
	 */
	private void putPointOrder(int paytype, String group){
		if(GenConstant.DEBUG)Log.d(TAG, "putPointOrder start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1151));
		mapArgs.put("DataType", 1151);
		mapArgs.put("paytype", paytype);
		mapArgs.put("group", group);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
		
	/**
	 * Cancels a tutorial by class id; the reply is code 1094.
	 */
	private void cancelTutorial(String clid){
		if(GenConstant.DEBUG)Log.d(TAG, "cancelTutorial start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1094));
		mapArgs.put("DataType", Constant.DataType.CancelTutorial);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Asks for the pre-order details of a class; the reply is code 1152.
	 */
	private void getClassPreorder(String clid){
		if(GenConstant.DEBUG)Log.d(TAG, "getClassPreorder start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1152));
		mapArgs.put("DataType", Constant.DataType.ClassPreorder);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * DataType is the literal 1153, the same number as in the MapKey.
	 */
	private void putClassOrder(String clid){
		if(GenConstant.DEBUG)Log.d(TAG, "putClassOrder start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1153));
		mapArgs.put("DataType", 1153);
		mapArgs.put("clid", clid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Like getTeacherIndex, but it also sends live as text, so 1 becomes "1". The reply is code
	 * 1095 and is read through the tutorship agent.
	 */
	private void getTutorShipIndex(int sort, String page, String grid, List<String>coids,int live){
		if(GenConstant.DEBUG)Log.d(TAG, "getTutorShipIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1095));
		mapArgs.put("DataType", Constant.DataType.GetTutorShipIndex);
		mapArgs.put("sort", sort);
		mapArgs.put("page", page);
		mapArgs.put("grid", grid);
		mapArgs.put("live", live+"");
		JSONArray array = new JSONArray();
		for(int i=0;i<coids.size();i++){
			array.add(coids.get(i));
		}
		mapArgs.put("coids", array.toJSONString());
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}
	
	/**
	 * Requests the province list; the reply is code 1165, which also logs the locally held region
	 * list.
	 */
	private void getRegionProvince(){
		if(GenConstant.DEBUG)Log.d(TAG, "getRegionProvince start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1165));
		mapArgs.put("DataType", Constant.DataType.GetRegionProvince);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the forecast courses for an exam category; the reply is code 1171.
	 */
	private void getForcastCourse(String ecid){
		if(GenConstant.DEBUG)Log.d(TAG, "getForcastCourse start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1171));
		mapArgs.put("DataType", Constant.DataType.GetForcastCourse);
		mapArgs.put("ecid", ecid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of the forecast index for an exam category and course; the reply is code
	 * 1172.
	 */
	private void getForcastIndex(String ecid, String coid, String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getForcastIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1172));
		mapArgs.put("DataType", Constant.DataType.GetForcastIndex);
		mapArgs.put("ecid", ecid);
		mapArgs.put("coid", coid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of the simulation index; the reply is code 1173.
	 */
	private void getSimulationIndex(String ecid, String scid, String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getSimulationIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1173));
		mapArgs.put("DataType", Constant.DataType.GetSimulationIndex);
		mapArgs.put("ecid", ecid);
		mapArgs.put("scid", scid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of classes for an exam paper; the reply is code 1174.
	 */
	private void getExamClass(String epid, String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getExamClass start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1174));
		mapArgs.put("DataType", Constant.DataType.GetExamClass);
		mapArgs.put("epid", epid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the simulation categories for an exam category; the reply is code 1175.
	 */
	private void getSimlutionCategory(String ecid){
		if(GenConstant.DEBUG)Log.d(TAG, "getSimlutionCategoru start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1175));
		mapArgs.put("DataType", Constant.DataType.GetSimulationCategory);
		mapArgs.put("ecid", ecid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the depot index; the reply is code 1176.
	 */
	private void getDepotIndex(String ecid, String scid){
		if(GenConstant.DEBUG)Log.d(TAG, "getDepotIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1176));
		mapArgs.put("DataType", Constant.DataType.GetDepotIndex);
		mapArgs.put("ecid", ecid);
		mapArgs.put("scid", scid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of depot topics; the reply is code 1177.
	 */
	private void getDepotTopic(String ecid, String gcmtid, String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getDepotIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1177));
		mapArgs.put("DataType", Constant.DataType.GetDepotTopic);
		mapArgs.put("ecid", ecid);
		mapArgs.put("gcmtid", gcmtid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the scholarship categories; the reply is code 1180.
	 */
	private void getScholarshipCategory(String ecid){
		if(GenConstant.DEBUG)Log.d(TAG, "getScholarshipCategory start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1180));
		mapArgs.put("DataType", Constant.DataType.GetScholarshipCategory);
		mapArgs.put("ecid", ecid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	
	/**
	 * The type value of 1 to 4 comes from rows 50 to 53. coid may be null for types 1 and 2. All
	 * four share reply code 1181.
	 */
	private void getScholarshipIndex(String ecid, String coid, int type,String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getScholarshipIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1181));
		mapArgs.put("DataType", Constant.DataType.GetScholarshipIndex);
		mapArgs.put("ecid", ecid);
		mapArgs.put("coid", coid);
		mapArgs.put("page", page);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Queues code 1190 with DataType GetQuestionIndex and no other parameters.
	 */
	private void getQuestionCategory(){
		if(GenConstant.DEBUG)Log.d(TAG, "getQestionCategory start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1190));
		mapArgs.put("DataType", Constant.DataType.GetQuestionIndex);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the question courses for a question category; the reply is code 1191.
	 */
	private void getQuestionCourse(String qcid){
		if(GenConstant.DEBUG)Log.d(TAG, "getQuestionCourse start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1191));
		mapArgs.put("DataType", Constant.DataType.GetQuestionCourse);
		mapArgs.put("qcid", qcid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of questions for a category, course and gcmtid; the reply is code 1192.
	 */
	private void getQuestionIndex(String qcid, String coid, String gcmtid, String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getQuestionIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1192));
		mapArgs.put("DataType", Constant.DataType.GetQuestionList);
		mapArgs.put("qcid", qcid);
		mapArgs.put("coid", coid);
		mapArgs.put("gcmtid", gcmtid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The question flag travels as a boolean next to the question id and page; the reply is code
	 * 1193.
	 */
	private void getQuestionDetail(String qqid, boolean question, String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getQuestionDetail start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1193));
		mapArgs.put("DataType", Constant.DataType.GetQuestionDetail);
		mapArgs.put("qqid", qqid);
		mapArgs.put("question", question);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the question topics for a category and course; the reply is code 1194.
	 */
	private void getQuestionTopic(String qcid, String coid){
		if(GenConstant.DEBUG)Log.d(TAG, "getQuestionTopic start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1194));
		mapArgs.put("DataType", Constant.DataType.GetQuestionTopic);
		mapArgs.put("qcid", qcid);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * type decides whether this posts an answer (1200) or a question (1201). The whole
	 * QuestionDescInfo, including its AudioInfo, goes under "info".
	 */
	private void putQuestionAndAnswer(QuestionDescInfo info,String coid, String gcmtid,int type){
		if(GenConstant.DEBUG)Log.d(TAG, "putQuestionAndAnswer start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ type));
		mapArgs.put("DataType", type);
		mapArgs.put("info", info);
		mapArgs.put("coid", coid);
		mapArgs.put("gcmtid", gcmtid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * type alone picks the operation, 1202 to 1204. id names the target, and type is also the
	 * reply code.
	 */
	private void questionOperate(String id, int type){
		if(GenConstant.DEBUG)Log.d(TAG, "questionOperate start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ type));
		mapArgs.put("DataType", type);
		mapArgs.put("id", id);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the question-where entries for a category; the reply is code 1208.
	 */
	private void getQuestionWhere(String qcid){
		if(GenConstant.DEBUG)Log.d(TAG, "getQuestionWhere start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1208));
		mapArgs.put("DataType", Constant.DataType.GetQuestionWhere);
		mapArgs.put("qcid", qcid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the question tabs for a category; the reply is code 1205.
	 */
	private void getQuestionTab(String qcid){
		if(GenConstant.DEBUG)Log.d(TAG, "getQuestionTab start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1205));
		mapArgs.put("DataType", Constant.DataType.GetQuestionTab);
		mapArgs.put("qcid", qcid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * groups must already be JSON text, as row 67 builds it. The reply is code 1210.
	 */
	private void getChatUser(int type, String groups){
		if(GenConstant.DEBUG)Log.d(TAG, "getChatUser start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1210));
		mapArgs.put("DataType", Constant.DataType.GetChatUser);
		mapArgs.put("type", type);
		mapArgs.put("groups", groups);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the user center for the given type; the reply is code 1220.
	 */
	private void getUserCenter(int type){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserCenter start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1220));
		mapArgs.put("DataType", Constant.DataType.GetUserCenter);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);

	}
	
	/**
	 * type 1 to 3 matches rows 69 to 71. The 1221 reply branches on the returned role.
	 */
	private void getUserEditInfo(int type){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserEditInfo start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1221));
		mapArgs.put("DataType", Constant.DataType.GetUserEditInfo);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends the whole UserInfo under "uinfo" together with its type; the reply is code 1222.
	 */
	private void putUserEditInfo(UserInfo uinfo, int type){
		if(GenConstant.DEBUG)Log.d(TAG, "putUserEditInfo start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1222));
		mapArgs.put("DataType", Constant.DataType.PutUserEditInfo);
		mapArgs.put("uinfo", uinfo);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Builds the sample profile used by rows 72 to 74, with the avatar taken from the external
	 * storage root. For type 3 it writes the intro through getTeacherInfo(), so a fresh UserInfo
	 * must return non-null teacher info or the tap itself throws.
	 */
	private UserInfo createEditInfo(int type){
		UserInfo uinfo = new UserInfo();
		uinfo.setNickName("SampleNick");
		uinfo.setGender(1);
		uinfo.setPcdid("10008");
		uinfo.setBirthday("2014-01-01");
		uinfo.setGrids("[100]");
		ImageAble avatar = new ImageAble();
		avatar.setLocalImagePath(Environment.getExternalStorageDirectory()+"/a.jpg",2002,true);
		uinfo.setAvatar(avatar);
		if(type == 3){
			uinfo.setNickName("Teacher");
			uinfo.setGrids("[100,101]");
			uinfo.setCoid("2");
			uinfo.setUttid("1");
			uinfo.setPcdid("10008");
			uinfo.setUnid("1111");
			uinfo.getTeacherInfo().setIntro("sdfjsdfjskdjfksjfksdjf");
		}
		return uinfo;
	}
	
	/**
	 * Album list request. needVerify is the only difference between rows 75 and 100, and both
	 * reply as code 1023.
	 */
	private void getImageAlbum(String page,boolean needVerify){
		if(GenConstant.DEBUG)Log.d(TAG, "getImageAlbum start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1023));
		mapArgs.put("DataType", Constant.DataType.GetImageAlbum);
		mapArgs.put("page", page);
		mapArgs.put("needVerify", needVerify);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends the ImageAlbumInfo, whose url is a local file path, with needVerify; the reply is code
	 * 1024.
	 */
	private void addImageAlbum(ImageAlbumInfo imginfo,boolean needVerify){
		if(GenConstant.DEBUG)Log.d(TAG, "addImageAlbum start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1024));
		mapArgs.put("DataType", Constant.DataType.AddImageAlbum);
		mapArgs.put("imginfo", imginfo);
		mapArgs.put("needVerify", needVerify);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends the ImageAlbumInfo to remove together with needVerify; the reply is code 1025.
	 */
	private void delImageAlbum(ImageAlbumInfo imginfo,boolean needVerify){
		if(GenConstant.DEBUG)Log.d(TAG, "delImageAlbum start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1025));
		mapArgs.put("DataType", Constant.DataType.DelImageAlbum);
		mapArgs.put("imginfo", imginfo);
		mapArgs.put("needVerify", needVerify);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of point history for the given user id; the reply is code 1026.
	 */
	private void getUserPoint(String jruid,String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserPoint start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1026));
		mapArgs.put("DataType", Constant.DataType.GetUserPoint);
		mapArgs.put("jruid", jruid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the class types for the given user; the reply is code 1223.
	 */
	private void getUserClassType(String jurid){
		if(GenConstant.DEBUG)Log.d(TAG, "GetUserClassType start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1223));
		mapArgs.put("DataType", Constant.DataType.GetUserClassType);
		mapArgs.put("jurid", jurid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * jurid is null from rows 80 and 106. The reply is code 1224 and is read through the
	 * user-class agent.
	 */
	private void getUserClass(String ctid, String coid,String jurid,String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserClass start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1224));
		mapArgs.put("DataType", Constant.DataType.GetUserClass);
		mapArgs.put("ctid", ctid);
		mapArgs.put("coid", coid);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * type, 1225 or 1229, serves as both the DataType and the reply code, while ctid and jurid go
	 * out unchanged.
	 */
	private void getUserClassCourse(String ctid, String jurid, int type){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserClass start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ type));
		mapArgs.put("DataType", type);
		mapArgs.put("jurid", jurid);
		mapArgs.put("ctid", ctid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * type selects bind (1027) or reset (1028). For bind the password entry is null.
	 */
	private void userBindOrResetPhone(String phone,String captcha,String password,int type){
		if(GenConstant.DEBUG)Log.d(TAG, "userBindOrResetPhone start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ type));
		mapArgs.put("DataType", type);
		mapArgs.put("phone", phone);
		mapArgs.put("password", password);
		mapArgs.put("captcha", captcha);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of scholarship history; the reply is code 1226.
	 */
	private void getUserScholarship(String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserScholarship start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1226));
		mapArgs.put("DataType", Constant.DataType.GetUserScholarship);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * jurid is null from row 85. The reply is code 1227.
	 */
	private void getUserExam(String coid, String jurid,String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserExam start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1227));
		mapArgs.put("DataType", Constant.DataType.GetUserExam);
		mapArgs.put("coid", coid);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	
	}
	
	/**
	 * type, 1228 or 1230, is sent as the DataType and decides which handler case reads the reply.
	 */
	private void getUserQuestion(String page, String jurid,int type){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserQuestion start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ type));
		mapArgs.put("DataType", type);
		mapArgs.put("jurid", jurid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * type, 1231 or 1232, is sent as the DataType; both replies share one handler case.
	 */
	private void getUserTeacher(String page, String jurid,int type){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserTeacher start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ type));
		mapArgs.put("DataType", type);
		mapArgs.put("page", page);
		mapArgs.put("jurid", jurid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the friend list with the given type and search type; the reply is code 1233.
	 */
	private void getUserFriends(int type,int searchtype){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserFriends start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1233));
		mapArgs.put("DataType", Constant.DataType.GetUserFriends);
		mapArgs.put("type", type);
		mapArgs.put("searchtype", searchtype);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Searches the friend list by key; the reply is code 1234.
	 */
	private void searchUserFriends(String key,int type,String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserFriends start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1234));
		mapArgs.put("DataType", Constant.DataType.SearchUserFriends);
		mapArgs.put("page", page);
		mapArgs.put("type", type);
		mapArgs.put("key", key);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * opt picks the operation on the friend with the given id; the reply is code 1235.
	 */
	private void userFriendsOperate(String id,int type, int opt,int searchtype){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserFriends start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1235));
		mapArgs.put("DataType", Constant.DataType.UserFriendsOperate);
		mapArgs.put("id", id);
		mapArgs.put("type", type);
		mapArgs.put("searchtype", searchtype);
		mapArgs.put("opt", opt);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * jurid is null from rows 96 and 104. The reply is code 1236.
	 */
	private void getUserClassroom(String jurid){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserClassroom start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1236));
		mapArgs.put("DataType", Constant.DataType.GetUserClassroom);
		mapArgs.put("jurid", jurid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the reward tabs; the reply is code 1237.
	 */
	private void getUserRewardTab(){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserRewardType start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1237));
		mapArgs.put("DataType", Constant.DataType.GetUserRewardTab);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the teacher schools; the reply is code 1083.
	 */
	private void getTeacherSchool(){
		if(GenConstant.DEBUG)Log.d(TAG, "getTeacherSchool start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1083));
		mapArgs.put("DataType", Constant.DataType.GetTeacherSchool);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of followed teachers; the reply is code 1238.
	 */
	private void getUserTeacherFollow(String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getTeacherFollowList start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1238));
		mapArgs.put("DataType", Constant.DataType.GetTeacherFollowList);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests one page of a class's income; the reply is code 1243.
	 */
	private void getTeacherClassIncome(String clid, String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getTeacherClassIncome start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1243));
		mapArgs.put("DataType", Constant.DataType.GetTeacherClassIncome);
		mapArgs.put("clid", clid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Uses code 1244, whose reply the handler reads through the friends agent alongside 1233 and
	 * 1234.
	 */
	private void getTeacherClassUser(String clid, String page){
		if(GenConstant.DEBUG)Log.d(TAG, "getTeacherClassUser start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1244));
		mapArgs.put("DataType", Constant.DataType.GetTeacherClassUser);
		mapArgs.put("clid", clid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sets the notify setting to the given type; the reply is code 1250.
	 */
	private void setSettingNotify(int type){
		if(GenConstant.DEBUG)Log.d(TAG, "SetSettingNotify start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1250));
		mapArgs.put("DataType", Constant.DataType.SetSettingNotify);
		mapArgs.put("type", type);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}	
	
	/**
	 * Queues code 1251 with a column name and an id.
	 */
	private void getShareIndex(String column, String id){
		if(GenConstant.DEBUG)Log.d(TAG, "getSettingNotify start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1251));
		mapArgs.put("DataType", Constant.DataType.GetShareIndex);
		mapArgs.put("column", column);
		mapArgs.put("id", id);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the version information; the reply is code 1252.
	 */
	private void getMoreRenew(){
		if(GenConstant.DEBUG)Log.d(TAG, "getMoreRenew start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1252));
		mapArgs.put("DataType", Constant.DataType.GetMoreRenew);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Queues code 1253 with no parameters.
	 */
	private void getSettingAboutus(){
		if(GenConstant.DEBUG)Log.d(TAG, "getSettingAboutus start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1253));
		mapArgs.put("DataType", Constant.DataType.GetSettingAboutus);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Uses code 1041, so its reply is read as a ChatUserInfo.
	 */
	private void getOlService(){
		if(GenConstant.DEBUG)Log.d(TAG, "getOlService start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1041));
		mapArgs.put("DataType", Constant.DataType.GetOlService);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the teacher center; the reply is code 1254.
	 */
	private void getTeacherCenter(){
		if(GenConstant.DEBUG)Log.d(TAG, "getTeacherCenter start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1254));
		mapArgs.put("DataType", Constant.DataType.GetTeacherCenter);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Requests the user settings; the reply is code 1255.
	 */
	private void getUserSetting(){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserSetting start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1255));
		mapArgs.put("DataType", Constant.DataType.GetUserSetting);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Uses code 1256, which shares its handler case with 1082.
	 */
	private void getUserDetail(String jurid){
		if(GenConstant.DEBUG)Log.d(TAG, "getUserDetail start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1256));
		mapArgs.put("DataType", Constant.DataType.GetUserDetail);
		mapArgs.put("jurid", jurid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Serializes the chat ids to JSON text, such as ["10043","10008"] from row 118. The reply is
	 * code 1211.
	 */
	private void getChatMap(List<String> imids){
		if(GenConstant.DEBUG)Log.d(TAG, "getChatMap start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1211));
		mapArgs.put("DataType", Constant.DataType.GetChatMap);
		JSONArray array = new JSONArray();
		for(int i=0;i<imids.size();i++){
			array.add(imids.get(i));
		}
		mapArgs.put("imids", array.toJSONString());
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Saves a favorite for a column and course id; the reply is code 1212.
	 */
	private void saveFavorite(int column, String coid){
		if(GenConstant.DEBUG)Log.d(TAG, "saveFavorite start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", (mKey +"@"+ 1212));
		mapArgs.put("DataType", Constant.DataType.SaveFavorite);
		mapArgs.put("column", column);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
