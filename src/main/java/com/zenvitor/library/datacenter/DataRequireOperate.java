/*
 * Runs one data request, chosen by a type code, and reports the outcome to a UI handler. A single
 * large switch on that code picks a branch. Each branch reads its parameters from the caller's
 * MapCache and then does one of two things: it calls RemoteServer and parses the JSON reply into
 * an info object, or it gets a sheet agent from DataProvider for the request's MapKey and executes
 * it. Login-related branches also write the signed-in identity to GenConfigure and the local user
 * database. Results collect in a list that starts with the MapKey. The handler gets a show-dialog
 * message before any work and, unless the task was cancelled, search-finished and close-dialog
 * messages at the end. The parameter map is emptied and the handler reference dropped, so an
 * instance serves one call.
 */
package com.zenvitor.library.datacenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.city.info.RegionInfo;
import com.evdeto.city.info.RegionProvinceInfo;
import com.evdeto.database.ClassDataHelper;
import com.evdeto.database.UserDataHelper;
import com.evdeto.datacenter.AssisSheetAgent;
import com.evdeto.datacenter.BankListSheetAgent;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.CertListSheetAgent;
import com.evdeto.datacenter.ClassPreInviteSheetAgent;
import com.evdeto.datacenter.CommentsSheetAgent;
import com.evdeto.datacenter.ConsultAnswerDetailSheetAgent;
import com.evdeto.datacenter.ConsultIndexSheetAgent;
import com.evdeto.datacenter.ConsultMyQuestionSheetAgent;
import com.evdeto.datacenter.ConsultQuestionDetailSheetAgent;
import com.evdeto.datacenter.CouponsSheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.DepotIndexSheetAgent;
import com.evdeto.datacenter.DepotSheetAgent;
import com.evdeto.datacenter.DepotTopicSheetAgent;
import com.evdeto.datacenter.ErrorSubjectSheetAgent;
import com.evdeto.datacenter.ExamClassSheetAgent;
import com.evdeto.datacenter.ExamCommentsSheetAgent;
import com.evdeto.datacenter.ExamPaperSheetAgent;
import com.evdeto.datacenter.ForcastIndexSheetAgent;
import com.evdeto.datacenter.GreetinDetailSheetAgent;
import com.evdeto.datacenter.ImageAlbumSheetAgent;
import com.evdeto.datacenter.ModelTestSheetAgent;
import com.evdeto.datacenter.MyCollectSheetAgent;
import com.evdeto.datacenter.MyConsultAnswerSheetAgent;
import com.evdeto.datacenter.MyIntegralSheetAgent;
import com.evdeto.datacenter.MyQuestionSheetAgent;
import com.evdeto.datacenter.NoteSheetAgent;
import com.evdeto.datacenter.OtoSheetAgent;
import com.evdeto.datacenter.PaperCorrectSheetAgent;
import com.evdeto.datacenter.PaperIndexSheetAgent;
import com.evdeto.datacenter.PaperSheetAgent;
import com.evdeto.datacenter.PrePaperSheetAgent;
import com.evdeto.datacenter.PublishedPaperSheetAgent;
import com.evdeto.datacenter.QuestionDetailSheetAgent;
import com.evdeto.datacenter.QuestionListItemSheetAgent;
import com.evdeto.datacenter.ReceiveGreetingSheetAgent;
import com.evdeto.datacenter.ReceivedRedEnvelopeSheetAgent;
import com.evdeto.datacenter.RedEnvDetailSheetAgent;
import com.evdeto.datacenter.RegionSheetAgent;
import com.evdeto.datacenter.ResSheetAgent;
import com.evdeto.datacenter.ScholarshipIndexSheetAgent;
import com.evdeto.datacenter.SchoolPaperSheetAgent;
import com.evdeto.datacenter.SchoolSheetAgent;
import com.evdeto.datacenter.SendGreetingSheetAgent;
import com.evdeto.datacenter.SendRedEnvelopeSheetAgent;
import com.evdeto.datacenter.SeriesSheetAgent;
import com.evdeto.datacenter.SimulationIndexSheetAgent;
import com.evdeto.datacenter.SmallSubjectSheetAgent;
import com.evdeto.datacenter.StudentAppointSheetAgent;
import com.evdeto.datacenter.StudentRankSheetAgent;
import com.evdeto.datacenter.SubscribeSheetAgent;
import com.evdeto.datacenter.TeacherCenterIndexSheetAgent;
import com.evdeto.datacenter.TeacherClassSheetAgent;
import com.evdeto.datacenter.TeacherIndexSheetAgent;
import com.evdeto.datacenter.TeacherTypeSheetAgent;
import com.evdeto.datacenter.TeachingTimeAreaAgent;
import com.evdeto.datacenter.TrainingSheetAgent;
import com.evdeto.datacenter.TutorShipIndexSheetAgent;
import com.evdeto.datacenter.TutorialSheetAgent;
import com.evdeto.datacenter.TutorshipSearchSheetAgent;
import com.evdeto.datacenter.UploadedPaperSheetAgent;
import com.evdeto.datacenter.UserAnswerSheetAgent;
import com.evdeto.datacenter.ExamCategorySheetAgent;
import com.evdeto.datacenter.UserCenterIndexSheetAgent;
import com.evdeto.datacenter.UserClassSheetAgent;
import com.evdeto.datacenter.UserClassroomSheetAgent;
import com.evdeto.datacenter.UserExamSheetAgent;
import com.evdeto.datacenter.UserFriendsSheetAgent;
import com.evdeto.datacenter.UserPointGroupSheetAgent;
import com.evdeto.datacenter.UserQuestionSheetAgent;
import com.evdeto.datacenter.UserScholarshipSheetAgent;
import com.evdeto.datacenter.UserSheetAgent;
import com.evdeto.datacenter.UserTeacherFollowSheetAgent;
import com.evdeto.datacenter.UserTeacherIncomeSheetAgent;
import com.evdeto.datacenter.UserTeacherSheetAgent;
import com.evdeto.exam.info.AnswerCheckSheet;
import com.evdeto.exam.info.AnswerPaperInfo;
import com.evdeto.exam.info.BetCategoryInfo;
import com.evdeto.exam.info.DepCategoryInfo;
import com.evdeto.exam.info.ExamPaperTotalInfo;
import com.evdeto.exam.info.OlmCategoryInfo;
import com.evdeto.exam.info.PaperAddInfo;
import com.evdeto.exam.info.PaperAnswerInfo;
import com.evdeto.exam.info.PaperCoverInfo;
import com.evdeto.exam.info.PaperStartInfo;
import com.evdeto.exam.info.PreUploadCategory;
import com.evdeto.exam.info.PrepaperAddInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.gclass.info.ClassBehaviorInfo;
import com.evdeto.gclass.info.ClassTypeInfo;
import com.evdeto.gclass.info.ClassTypeSheetInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.gclass.info.TeacherDetailSheetinfo;
import com.evdeto.gclass.info.UserSheetInfo;
import com.evdeto.lesson.info.AssisInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.info.NoteSheetInfo;
import com.evdeto.net.NetworkTrafficStatsian;
import com.evdeto.question.info.PhotoAnswerInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.question.info.QuestionIndexInfo;
import com.evdeto.redenvelopegreeting.info.ChangeRedEnvelopeInfo;
import com.evdeto.redenvelopegreeting.info.GreetMaterialInfo;
import com.evdeto.redenvelopegreeting.info.IndentifyCodeInfo;
import com.evdeto.redenvelopegreeting.info.MyRedEnvGreetingInfo;
import com.evdeto.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.evdeto.redenvelopegreeting.info.RedenvGreetIndexInfo;
import com.evdeto.teacher.info.BankBaseInfo;
import com.evdeto.teacher.info.PreorderInfo;
import com.evdeto.teacher.info.TeacherCategoryInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.teacher.info.TeacherTitleInfo;
import com.evdeto.teacher.info.TutorialDetailInfo;
import com.evdeto.tutorship.info.OTOPrefetchInfo;
import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.evdeto.user.info.AboutUsInfo;
import com.evdeto.user.info.LoginTipInfo;
import com.evdeto.user.info.PayMethodInfo;
import com.evdeto.user.info.PayMethodSheetInfo;
import com.evdeto.user.info.RegistInfo;
import com.evdeto.user.info.RegisterPreInfo;
import com.evdeto.user.info.SetPaperTypeInfo;
import com.evdeto.user.info.SetSubjectListInfo;
import com.evdeto.user.info.SettingSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.info.UserIntroInfo;
import com.evdeto.user.info.uploadedPaperDetailInfo;
import com.evdeto.user.teacher.info.CauseSheetInfo;
import com.evdeto.user.teacher.info.PrePublishInfo;
import com.evdeto.xiaomipush.PushTagInfo;
import com.evdeto.xiaomipush.XiaomiPushTagManager;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DaxingInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.info.ImageAlbumInfo;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.info.VersionInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the DataRequire contract through requireOperate. All request state lives in the
 * fields set by the constructor, so a new instance is built for each request.
 */
public class DataRequireOperate implements DataRequire {
	/**
	 * Log tag. It is used only by the debug log of the pending-upload count in the
	 * CheckClassUpload branch.
	 */
	private static final String TAG = "DataRequireOperate";
	/**
	 * Receives the show, finish and close messages. It is set to null at the end of requireOperate
	 * on both the normal and the exception path, so nothing more reaches it from this object
	 * afterwards.
	 */
	Handler mhandler;
	/**
	 * Passed to every RemoteServer, GenConfigure and helper call. Its hashCode is also the first
	 * part of the MapKey built for follow-up push-tag requests.
	 */
	Context mContext;
	/**
	 * Selects the switch branch and is sent as the first integer argument of every handler
	 * message. A few branches (lesson operations, region lookup, exam correction) also pass it on
	 * to the server or provider call to choose the operation.
	 */
	int datatype;
	Object[] args;
	/**
	 * The caller's parameter map. Branches read their keys from it and clear it when they finish
	 * normally, so the caller's MapCache is empty afterwards. If it is null, no branch does any
	 * work and the finish message carries an empty list.
	 */
	MapCache mapArgs;
	/**
	 * Payload of the SearchFinished message. When mapArgs is non-null, index 0 is the MapKey,
	 * which may be null. A branch then appends one reply object, or the MapKey a second time for
	 * agent-backed requests, or nothing at all.
	 */
	List<Object> results = new ArrayList<Object>();
	boolean hasResult = false;
	/**
	 * Sent as the second integer argument of the finish and close messages. Nothing in this class
	 * changes it from its initial 0.
	 */
	int msgArg2 = 0;

	/**
	 * Only stores references; no request work happens until requireOperate runs. The map passed
	 * here is the one each branch clears.
	 */
	public DataRequireOperate(Context context, Handler handler, int datatype,
			MapCache args) {
		this.mContext = context;
		this.mhandler = handler;
		this.datatype = datatype;
		this.mapArgs = args;
	}

	/**
	 * Performs the whole request synchronously: every network, database and agent call blocks the
	 * calling thread until its branch ends. The task argument is used only to check for
	 * cancellation before the final messages are sent.
	 */
	@Override
	public void requireOperate(AsyncTask<Object, Object, Object> requireTask) {
		try {
			// The MapKey is added before any branch runs, so the reply can be matched to its
			// request even if the branch later throws and the catch block sends whatever has been
			// collected.
			String mapKey = null;
			if (mapArgs != null) {
				mapKey = (String) mapArgs.get("MapKey");
				results.add(mapKey);
			}
			String tag = null;
			// Traffic accounting runs only in debug builds on API level 8 (FROYO) or later. The
			// tag derived from datatype is kept in a local so TrafficStop can close the same
			// counter after the switch.
			if (GenConstant.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				tag = NetworkTrafficStatsian.getTagByDataType(datatype);
				NetworkTrafficStatsian.registerTrafficStatic(tag);
				NetworkTrafficStatsian.TrafficStart(tag);
			}

			// SHOW_DIALOG is sent before any work starts. The matching CLOSE_DIALOG at the end is
			// skipped when the task has been cancelled.
			HardWare.sendMessage(mhandler, MessageConstant.SHOW_DIALOG, datatype, 0);
			// One provider instance is fetched up front and reused by every agent-backed branch. A
			// few branches call DataProvider.getInstance again instead of using this local.
			DataProvider dataprovider = DataProvider.getInstance(mContext);
			// Most branches follow one of two shapes. In the direct shape, the branch reads its
			// keys, makes one RemoteServer call, parses the reply into a new info object and adds
			// that object to results. In the agent shape, the branch gets a sheet agent for the
			// MapKey, executes it and adds the MapKey instead. In both shapes the branch clears
			// the map last.
			switch (datatype) {
			case Constant.DataType.UserLogin: // 登陆
				// Every case branch is guarded by this null check. With a null map the chosen
				// branch does nothing, and results stays empty because the MapKey was never added.
				if (mapArgs != null) {
					String account = (String) mapArgs.get("account");
					String passwd = (String) mapArgs.get("passwd");

					// The account and password come straight from the map as Strings. The reply is
					// parsed into a fresh UserInfo, and local login state is written only when its
					// ErrCode equals "0".
					String json = RemoteServer.userLogin(mContext, account,
							passwd);
					UserInfo info = new UserInfo();
					UserInfo.parser(json, info);
					if ("0".equals(info.getErrCode())) {
						// On success the account, id, role, nickname, avatar URL and password are
						// stored, and the logged-in flag is set to true. This happens before the
						// database row and chat avatar are updated.
						GenConfigure.setAccount(mContext, account);
						GenConfigure.setUserId(mContext, info.getUserId());
						GenConfigure.setUserRole(mContext, info.getRole());
						GenConfigure.setUserNickName(mContext,
								info.getNickName());
						GenConfigure.setUserHeadImageUrl(mContext, info
								.getAvatar().getImageUrl());
						GenConfigure.setPassword(mContext, passwd);
						GenConfigure.setIsLogined(mContext, true);

						// The stored user row is loaded first, so only its id and role are
						// replaced and its other values are written back as they were.
						UserInfo user = new UserInfo();
						UserDataHelper.getInstance(mContext).getCurUser(user);
						user.setUserId(info.getUserId());
						user.setRole(info.getRole());
						UserDataHelper.getInstance(mContext).updateUser(user);
						// The chat helper's current avatar is set from the reply's image URL,
						// which is a separate getter from the avatar object stored in GenConfigure
						// above.
						ChatHXSDKHelper.getInstance().setCurAvatar(
								info.getImageUrl());

						// 请求推送标签
						MapCache hadZhangping = new MapCache();
						// The map has the same shape as a normal request: MapKey is the context
						// hash, "@" and the PushTag type value, so a context hashing to 12345
						// gives "12345@" followed by that value. It is posted to the application
						// handler as RequireData and is not run here.
						hadZhangping.put("MapKey",
								new StringBuilder().append(mContext.hashCode())
										.append("@")
										.append(Constant.DataType.PushTag)
										.toString());
						// The type goes under "DataType", the key the application handler reads to
						// choose the follow-up request.
						hadZhangping.put("DataType", Constant.DataType.PushTag);
						HardWare.sendMessage(BaseApplication.getHandler(),
								MessageConstant.RequireData, hadZhangping);
					}

					// The parsed info is returned whether login succeeded or not, so the receiver
					// must check its ErrCode itself.
					results.add(info);
					// Clearing comes after the result is added, so a failure anywhere above leaves
					// the caller's map intact.
					mapArgs.clear();
				}
				break;
			case Constant.DataType.UserLogout: // 登出
				if (mapArgs != null) {
					// No map values are read; the map only needs to be non-null for the logout
					// call to run.
					String json = RemoteServer.userLogout(mContext);
					UserInfo info = new UserInfo();
					UserInfo.parser(json, info);
					if ("0".equals(info.getErrCode())) {
						GenConfigure.setAccount(mContext,
								HardWare.getDeviceId(mContext));// 退出的时候，account 变为设备号
						// The user id and role are taken from the logout reply instead of being
						// blanked, so after logout the stored identity is whatever the server
						// returns for the device.
						GenConfigure.setUserId(mContext, info.getUserId());
						GenConfigure.setUserRole(mContext, info.getRole());
						GenConfigure.setIsLogined(mContext, false);

						// The same read-modify-write of the stored user row as at login keeps the
						// database in step with GenConfigure.
						UserInfo user = new UserInfo();
						UserDataHelper.getInstance(mContext).getCurUser(user);
						user.setUserId(info.getUserId());
						user.setRole(info.getRole());
						UserDataHelper.getInstance(mContext).updateUser(user);

						// After the logged-out identity is stored, a push-tag request is queued
						// again with the same key format as at login.
						MapCache logoutHadZhangping = new MapCache();
						logoutHadZhangping.put(
								"MapKey",
								new StringBuilder().append(mContext.hashCode())
										.append("@")
										.append(Constant.DataType.PushTag)
										.toString());
						logoutHadZhangping.put("DataType", Constant.DataType.PushTag);
						HardWare.sendMessage(BaseApplication.getHandler(),
								MessageConstant.RequireData, logoutHadZhangping);
					}

					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.RegetUser: // 重新获取user
				if (mapArgs != null) {
					UserInfo user = new UserInfo();
					// The current user is fetched again from the server with no parameters from
					// the map.
					String json = RemoteServer.regetUser(mContext);
					UserInfo.parser(json, user);

					if ("0".equals(user.getErrCode())) {
						// On success the current user is replaced through DataProvider, and
						// GenConfigure gets an empty account and a logged-out flag. The returned
						// id, role and nickname are kept.
						DataProvider.getInstance(mContext).updateCurUser(user);
						GenConfigure.setAccount(mContext, "");
						GenConfigure.setUserId(mContext, user.getUserId());
						GenConfigure.setUserRole(mContext, user.getRole());
						GenConfigure.setIsLogined(mContext, false);
						GenConfigure
								.setUserNickName(mContext, user.getNickName());
						ChatHXSDKHelper.getInstance().setCurAvatar(
								user.getImageUrl());

						MapCache hadZhangping = new MapCache();
						hadZhangping.put("MapKey",
								new StringBuilder().append(mContext.hashCode())
										.append("@")
										.append(Constant.DataType.PushTag)
										.toString());
						hadZhangping.put("DataType", Constant.DataType.PushTag);
						HardWare.sendMessage(BaseApplication.getHandler(),
								MessageConstant.RequireData, hadZhangping);

						// Two app-wide messages follow, RegetUser and then ToLogin. They are sent
						// through HardWare's own instance, not through the request's handler.
						HardWare.getInstance(mContext).sendMessage(MessageConstant.RegetUser);
						HardWare.getInstance(mContext).sendMessage(MessageConstant.ToLogin);

						// 新登录的用户
						if ("1"
								.equals(GenConfigure
										.readSharedPreferencesString(mContext,
												"KeyNewLogin"))) {
							// Sent only while the stored "KeyNewLogin" preference reads "1".
							HardWare.getInstance(mContext).sendMessage(3002);
						}
						// The flag is reset to "0" after the check, so message 3002 is sent at
						// most once for each time the flag is written as "1".
						GenConfigure.writeSharedPreferences(mContext,
								"KeyNewLogin", "0");
					}

					results.add(user);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.RegetDaxing:
				if (mapArgs != null) {
					// Only a successful reply overwrites the stored value in GenConfigure; the
					// parsed info is returned in either case.
					DaxingInfo daxing = new DaxingInfo();
					String json = RemoteServer.regetDaxing(mContext);
					DaxingInfo.parser(json, daxing);
					if ("0".equals(daxing.getErrCode())) {
						GenConfigure.setDaxing(mContext, daxing.getDaxing());
					}

					results.add(daxing);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CheckVersion:
				if (mapArgs != null) {
					// Delegated to DataProvider, which builds the VersionInfo itself; no
					// RemoteServer call is made in this branch.
					VersionInfo versionInfo = dataprovider.updateVersionInfo();
					results.add(versionInfo);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetSettingAboutus: // 关于我们
				if (mapArgs != null) {
					// RemoteServer already returns a parsed AboutUsInfo here, so no separate
					// parser call follows.
					AboutUsInfo aboutUsInfo = RemoteServer.getAboutUs(mContext);
					results.add(aboutUsInfo);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetTutorShipCategoryAll:
				if (mapArgs != null) {
					// The "rv" string is passed unchanged to the category request.
					String rv = (String) mapArgs.get("rv");

					String jaon = RemoteServer
							.getTutorshipCategoryAll(mContext, rv);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetTutorShipCategory:
				if (mapArgs != null) {
					// The grade and course ids select the category list; either may be null if the
					// caller did not set it.
					String grid = (String) mapArgs.get("grid");
					String coid = (String) mapArgs.get("coid");

					String jaon = RemoteServer.getTutorshipCategory(mContext,
							grid, coid);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.UserCaptcha:// 手机验证码
				if (mapArgs != null) {
					String phone = (String) mapArgs.get("phone");
					// "type" is unboxed from an Integer, so a missing key throws
					// NullPointerException and the request ends in the catch block. The reply is
					// parsed as a CategoryInfo rather than a BaseInfo.
					int type = (Integer) mapArgs.get("type");

					String json = RemoteServer
							.getCaptcha(mContext, phone, type);
					CategoryInfo base = new CategoryInfo();
					CategoryInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ChangeUserPWD:// 修改密码
				if (mapArgs != null) {
					String phone = (String) mapArgs.get("phone");
					String captcha = (String) mapArgs.get("captcha");
					String account = (String) mapArgs.get("account");
					String passwd = (String) mapArgs.get("passwd");

					// The phone, captcha, account and new password are passed in that order. The
					// reply is returned without updating any stored password.
					String json = RemoteServer.changeUserPWD(mContext, phone,
							captcha, account, passwd);
					BaseInfo base = new BaseInfo();
					BaseInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.RegisterUser:// 注册
				if (mapArgs != null) {
					String captcha = (String) mapArgs.get("captcha");
					// The submitted UserInfo is sent together with the captcha. On success its
					// account and image URL are used locally.
					UserInfo uinfo = (UserInfo) mapArgs.get("info");

					String json = RemoteServer.userRegister(mContext, captcha,
							uinfo);
					RegistInfo info = new RegistInfo();
					RegistInfo.parser(json, info);
					if ("0".equals(info.getErrCode())) {
						// On success the account comes from the submitted info, but the id, role,
						// nickname, avatar and password stored are those in the server reply.
						GenConfigure.setAccount(mContext, uinfo.getAccount());
						GenConfigure.setUserId(mContext, info.getUserId());
						GenConfigure.setUserRole(mContext, info.getRole());
						GenConfigure.setUserNickName(mContext,
								info.getNickName());
						GenConfigure.setUserHeadImageUrl(mContext, info
								.getAvatar().getImageUrl());
						GenConfigure.setPassword(mContext, info.getPassword());
						GenConfigure.setIsLogined(mContext, true);

						UserInfo user = new UserInfo();
						UserDataHelper.getInstance(mContext).getCurUser(user);
						user.setUserId(info.getUserId());
						user.setRole(info.getRole());
						UserDataHelper.getInstance(mContext).updateUser(user);
						// The chat avatar is taken from the submitted info, unlike login, which
						// uses the reply.
						ChatHXSDKHelper.getInstance().setCurAvatar(
								uinfo.getImageUrl());
					}

					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CheckNickName:// 检查昵称
				if (mapArgs != null) {
					String nickname = (String) mapArgs.get("nickname");

					// Nickname availability is reported only through the reply's ErrCode; nothing
					// is stored.
					String json = RemoteServer.checkNickName(mContext,
							nickname);
					BaseInfo base = new BaseInfo();
					BaseInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			// These eight request types share the category agent. Which agent instance is used
			// depends on the MapKey, and what it loads depends on the parameters left in the map.
			case Constant.DataType.GetGradeCategory:
			case Constant.DataType.GetGradeCourse:
			case Constant.DataType.GetGradeTopic:
			case Constant.DataType.GetClassPaperTab:
			case Constant.DataType.GetPaperTopic:
			case Constant.DataType.GetCommentTips:
			case Constant.DataType.GetGradeNewCategory:
			case Constant.DataType.ConsultCategory:
				if (mapArgs != null) {
					// The agent receives the map while it is still filled and clearing happens
					// only after Execute returns. The loaded data is left to the agent fetched for
					// this key, and results receive the key a second time, making the list [key,
					// key].
					CategorySheetAgent Agent = dataprovider
							.getCategorySheetAgent(mapKey);
					Agent.setAction(3);
					Agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetClassType:
				if (mapArgs != null) {
					String utlid = (String) mapArgs.get("utlid");
					// "type" is an Integer and "islive" is a String. Mixing up their types in the
					// caller's map causes a ClassCastException that is handled by the catch block.
					int isLiveClass = (Integer) mapArgs.get("type");
					String islive = (String) mapArgs.get("islive");
					String ppid = (String) mapArgs.get("ppid");
					String jaon = RemoteServer.getClassType(mContext, utlid,
							isLiveClass, islive, ppid);

					ClassTypeInfo info = new ClassTypeInfo();
					ClassTypeInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetOtoInfo:// 获取老师教学时间段
				if (mapArgs != null) {
					// Same agent shape, with the teaching-time agent for this key.
					TeachingTimeAreaAgent teachingTimeAreaAgent = dataprovider
							.getTeachingTimeAreaAgent(mapKey);
					teachingTimeAreaAgent.setAction(3);
					teachingTimeAreaAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherDetail:// 获取用户信息
			case Constant.DataType.GetUserDetail:
				if (mapArgs != null) {
					// Both teacher and user detail requests send the id stored under "jurid" to
					// the same server call and parse it the same way.
					String id = (String) mapArgs.get("jurid");
					String jaon = RemoteServer.getUserDetail(mContext, id);
					UserIntroInfo info = new UserIntroInfo();
					UserIntroInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetUserEditInfo:// 获取编辑资料信息
				if (mapArgs != null) {
					// The edit-info type must be an Integer.
					int type = (Integer) mapArgs.get("type");
					String jaon = RemoteServer.getUserEditInfo(mContext, type);
					UserInfo info = new UserInfo();
					UserInfo.parser(jaon, info);
					// Unlike login, the reply is added to results before the success check, so it
					// is returned even if storing it later throws.
					results.add(info);

					if ("0".equals(info.getErrCode())) {
						// The stored account is replaced only when the reply's account passes
						// Validator.isEffective; otherwise the previous account stays.
						if (Validator.isEffective(info.getAccount())) {
							GenConfigure.setAccount(mContext,
									info.getAccount());
						}
						GenConfigure.setUserId(mContext, info.getUserId());
						GenConfigure.setUserRole(mContext, info.getRole());
						GenConfigure.setUserNickName(mContext,
								info.getNickName());
						GenConfigure.setUserHeadImageUrl(mContext, info
								.getAvatar().getImageUrl());
						GenConfigure.setIsLogined(mContext, true);

						UserInfo user = new UserInfo();
						UserDataHelper.getInstance(mContext).getCurUser(user);
						user.setUserId(info.getUserId());
						user.setRole(info.getRole());
						UserDataHelper.getInstance(mContext).updateUser(user);
					}

					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherSchool:
				if (mapArgs != null) {
					// No parameters are read; the school list reply is parsed into a sheet of
					// categories.
					String jaon = RemoteServer.getTeacherSchool(mContext);

					CategorySheetInfo base = new CategorySheetInfo();
					CategorySheetInfo.parser(jaon, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherTitle:
				if (mapArgs != null) {
					// No parameters are read; the reply is parsed into a TeacherTitleInfo.
					String jaon = RemoteServer.getTeacherTitle(mContext);
					TeacherTitleInfo base = new TeacherTitleInfo();
					TeacherTitleInfo.parser(jaon, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetRedPoint:
				if (mapArgs != null) {
					// The raw JSON string itself is the result, and the receiver does its own
					// parsing.
					String jaon = RemoteServer.getRedPoint(mContext);
					results.add(jaon);
					mapArgs.clear();
				}
				break;

			// Seven list types share the depot agent; the MapKey chooses the instance.
			case Constant.DataType.GetTpaperPaperCorrect:
			case Constant.DataType.GetDepotList:
			case Constant.DataType.ExamMySchoolPaperList:
			case Constant.DataType.SearchDepotList:
			case Constant.DataType.TcenterPaperCorrect:
			case Constant.DataType.GetUserPaperInvite:
			case Constant.DataType.GetParentAssginMePaper:
				if (mapArgs != null) {
					DepotSheetAgent Agent = dataprovider
							.getDepotSheetAgent(mapKey);
					Agent.setAction(3);
					Agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeachedClass:
			case Constant.DataType.GetUserClass:
				if (mapArgs != null) {
					// Teached-class and user-class lists share one agent class.
					UserClassSheetAgent userClassSheetAgent = dataprovider
							.getUserClassSheetAgent(mapKey);
					userClassSheetAgent.setAction(3);
					userClassSheetAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;

			// Matched on the literal value rather than a Constant.DataType name. Otherwise it
			// follows the agent shape with the exam-category agent.
			case 1170:
				if (mapArgs != null) {
					ExamCategorySheetAgent examCategorySheetAgent = dataprovider
							.getExamCategorySheetAgent(mapKey);
					examCategorySheetAgent.setAction(3);
					examCategorySheetAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetUserCenter: // 个人中心首页数据
				if (mapArgs != null) {
					// The user-center index agent is fetched through a getter that omits the
					// SheetAgent suffix, like the other user-center agents below.
					UserCenterIndexSheetAgent centerAgent = dataprovider
							.getUserCenter(mapKey);
					centerAgent.setAction(3);
					centerAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetUserScholarship:
				if (mapArgs != null) {
					// Same agent shape for the user scholarship list.
					UserScholarshipSheetAgent mUserScholarshipSheetAgent = dataprovider
							.getUserScholarship(mapKey);
					mUserScholarshipSheetAgent.setAction(3);
					mUserScholarshipSheetAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetUserExam:
				if (mapArgs != null) {
					// Same agent shape for the user exam list.
					UserExamSheetAgent userExamSheetAgent = dataprovider
							.getUserExam(mapKey);
					userExamSheetAgent.setAction(3);
					userExamSheetAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetUserQuestion:
				if (mapArgs != null) {
					// Same agent shape for the user question list.
					UserQuestionSheetAgent userQuestionSheetAgent = dataprovider
							.getUserQuestion(mapKey);
					userQuestionSheetAgent.setAction(3);
					userQuestionSheetAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetUserAnswer:
				if (mapArgs != null) {
					// Same agent shape for the user answer list.
					UserAnswerSheetAgent userAnswerSheetAgent = dataprovider
							.getUserAnswer(mapKey);
					userAnswerSheetAgent.setAction(3);
					userAnswerSheetAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;

			// Follow, class and teacher lists all use the user-teacher agent.
			case Constant.DataType.GetUserTFollow:
			case Constant.DataType.GetUserTClass:
			case Constant.DataType.GetUserTeacher:
				if (mapArgs != null) {
					UserTeacherSheetAgent userTeacherSheetAgent = dataprovider
							.getUserTeacher(mapKey);
					userTeacherSheetAgent.setAction(3);
					userTeacherSheetAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;

			// Friend, search, class-member, parent, student and consult-chat lists all use the
			// user-friends agent.
			case Constant.DataType.GetUserFriends:
			case Constant.DataType.SearchUserFriends:
			case Constant.DataType.GetTeacherClassUser:
			case Constant.DataType.GetScenterParentList:
			case Constant.DataType.GetPcenterStudentList:
			case Constant.DataType.AllUserConsultChat:
				if (mapArgs != null) {
					UserFriendsSheetAgent userFriendsSheetAgent = dataprovider
							.getUserFriends(mapKey);
					userFriendsSheetAgent.setAction(3);
					userFriendsSheetAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetUserClassroom:
				if (mapArgs != null) {
					// Same agent shape for the user classroom list.
					UserClassroomSheetAgent userClassroomSheetAgent = dataprovider
							.getUserClassroom(mapKey);
					userClassroomSheetAgent.setAction(3);
					userClassroomSheetAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetUserClassType:
				if (mapArgs != null) {
					String jurid = (String) mapArgs.get("jurid");
					// Here "type" is read as a String, unlike most branches where the same key
					// holds an Integer.
					String type = (String) mapArgs.get("type");
					String json = RemoteServer.getUserClassType(mContext,
							jurid, type);
					CategorySheetInfo base = new CategorySheetInfo();
					CategorySheetInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetUserClassCourse:
			case Constant.DataType.GetUserExamCourse:
				if (mapArgs != null) {
					String ctid = (String) mapArgs.get("ctid");
					String jurid = (String) mapArgs.get("jurid");
					// The integer under "DataType" tells the shared server call which of the two
					// course lists to return.
					int type = (Integer) mapArgs.get("DataType");
					String jaon = RemoteServer.getUserClassCourse(mContext,
							ctid, jurid, type);
					CategorySheetInfo info = new CategorySheetInfo();
					CategorySheetInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetClassAddView:
				if (mapArgs != null) {
					// No parameters are read; the class-add view reply is parsed into a
					// ClassTypeSheetInfo.
					String jaon = RemoteServer.getClassAddview(mContext);

					ClassTypeSheetInfo sheet = new ClassTypeSheetInfo();
					ClassTypeSheetInfo.parser(jaon, sheet);
					results.add(sheet);
					mapArgs.clear();
				}
				break;

			// Teacher classes, pre-class lists and class invites share the teacher-class agent.
			case Constant.DataType.GetTeacherClass:
			case Constant.DataType.GetPreClassList:
			case Constant.DataType.GetUserClassInvite:
				if (mapArgs != null) {
					TeacherClassSheetAgent teacherClassSheetAgent = dataprovider
							.getTeacherClassSheetAgent(mapKey);
					teacherClassSheetAgent.setAction(3);
					teacherClassSheetAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetClassBehavior:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The map key is "key", held locally as classkey; it is sent with the class
					// id.
					String classkey = (String) mapArgs.get("key");
					String jaon = RemoteServer
							.getClassBehavior(mContext, clid, classkey);

					ClassBehaviorInfo info = new ClassBehaviorInfo();
					ClassBehaviorInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetClassInfo:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The class id alone selects the class whose details are parsed.
					String jaon = RemoteServer.getClassInfo(mContext, clid);
					TeacherClassInfo info = new TeacherClassInfo();
					TeacherClassInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PutPreClassAdd:
				if (mapArgs != null) {
					// The "map" entry is an untyped Map of request fields, passed unchanged to the
					// server call.
					Map<String, Object> map = (Map) mapArgs.get("map");

					String jaon = RemoteServer.putClassAdd(mContext, map);
					TeacherClassInfo info = new TeacherClassInfo();
					TeacherClassInfo.parser(jaon, info);
					// The caller's "realOps" value is attached to the reply, so the receiver gets
					// it back alongside the server's answer.
					info.setResult(mapArgs.get("realOps"));
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PutPreClassEdit:
				if (mapArgs != null) {
					Map<String, Object> map = (Map) mapArgs.get("map");

					String jaon = RemoteServer.preClassEdit(mContext, map);
					TeacherClassInfo info = new TeacherClassInfo();
					TeacherClassInfo.parser(jaon, info);
					// Same attachment of "realOps" as for adding a class.
					info.setResult(mapArgs.get("realOps"));
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PreClassOperate:
				if (mapArgs != null) {
					// The operation code must be an Integer and is sent with the class id.
					int operatetype = (Integer) mapArgs.get("operatetype");
					String clid = (String) mapArgs.get("clid");

					String json = RemoteServer.operatePreLesson(mContext,
							operatetype, clid);
					BaseInfo base = new BaseInfo();
					BaseInfo.parser(json, base);
					if ("0".equals(base.getErrCode())) {
						// Only a successful reply for operatetype 4 removes this class's lessons
						// from the local ClassDataHelper store. Other operations and failed
						// replies leave local lesson data untouched.
						if (4 == operatetype) {
							ClassDataHelper.getInstance(mContext)
									.deleteLessonByClid(clid);
						}
					}
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PreFetchLesson:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The class id selects the lesson to prefetch; the reply is parsed into a
					// LessonInfo.
					String json = RemoteServer.preFetchLesson(mContext, clid);
					LessonInfo info = new LessonInfo();
					LessonInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.StartLesson:
			case Constant.DataType.EndLesson:
			case Constant.DataType.CancelLesson:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// datatype itself is forwarded, so one server call serves start, end and
					// cancel, and each reply is parsed into a LessonInfo.
					String json = RemoteServer.operateLesson(mContext,
							datatype, clid);
					LessonInfo info = new LessonInfo();
					LessonInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CancelLessonMessage:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The cancel reasons for the class come back as a CauseSheetInfo.
					String json = RemoteServer
							.cancelLessonMessage(mContext, clid);
					CauseSheetInfo sheet = new CauseSheetInfo();
					CauseSheetInfo.parser(json, sheet);
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetUserList:
				if (mapArgs != null) {
					// Same agent shape for the user list.
					UserSheetAgent userSheetAgent = dataprovider
							.getUserSheetAgent(mapKey);
					userSheetAgent.setAction(3);
					userSheetAgent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ChangePoint2Child:
				if (mapArgs != null) {
					String surid = (String) mapArgs.get("surid");
					String point = (String) mapArgs.get("point");
					// The child's id and the point amount are sent as Strings.
					String json = RemoteServer.changePoint2Child(mContext,
							surid, point);
					BaseInfo base = new BaseInfo();
					BaseInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			// 积分转银行卡
			case Constant.DataType.ChangePointOrScholarship2Card:
				// Eleven map values are read and passed in this order. myrewardtype is unboxed, so
				// it must be present as an Integer; the others are Strings and may be null.
				if (mapArgs != null) {
					int myrewardtype = (Integer) mapArgs.get("myrewardtype");
					String money = (String) mapArgs.get("money");
					String ctid = (String) mapArgs.get("ctid");
					String baid = (String) mapArgs.get("baid");
					String name = (String) mapArgs.get("name");
					String bcard = (String) mapArgs.get("bcard");
					String ccid = (String) mapArgs.get("ccid");
					String ccard = (String) mapArgs.get("ccard");
					String aob = (String) mapArgs.get("aob");
					String phone = (String) mapArgs.get("phone");// 手机号
					String captcha = (String) mapArgs.get("captcha");// 验证码
					String json = RemoteServer.changePoint2Card(mContext,
							myrewardtype, money, ctid, baid, name, bcard, ccid,
							ccard, aob, phone, captcha);
					BaseInfo base = new BaseInfo();
					BaseInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CommitChoosedSubject:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					String jpsid = (String) mapArgs.get("jpsid");
					String score = (String) mapArgs.get("score");
					// The paper id, subject id and score are sent as Strings; only the reply's
					// ErrCode indicates whether the selection was accepted.
					String result = RemoteServer.CommitChoosedSubject(mContext,
							ppid, jpsid, score);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetNoteList:
				if (mapArgs != null) {
					// Same agent shape for the note list.
					NoteSheetAgent agent = dataprovider.getNoteSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetChatUser:
				if (mapArgs != null) {
					// "type" must be an Integer; "groups" is a String sent with it.
					int type = (Integer) mapArgs.get("type");
					String groups = (String) mapArgs.get("groups");

					String jaon = RemoteServer
							.getChatUser(mContext, type, groups);
					ChatUserInfo info = new ChatUserInfo();
					ChatUserInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetShareIndex:
				if (mapArgs != null) {
					String column = (String) mapArgs.get("column");
					String id = (String) mapArgs.get("id");

					// The column and id choose which share content the reply describes.
					String result = RemoteServer.getShareIndex(mContext,
							column, id);
					ShareInfo info = new ShareInfo();
					ShareInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetUserSetting:
				if (mapArgs != null) {
					// No parameters are read; the settings reply becomes a SettingSheetInfo.
					String jaon = RemoteServer.getUserSetting(mContext);
					SettingSheetInfo info = new SettingSheetInfo();
					SettingSheetInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.SetSettingNotify:
				if (mapArgs != null) {
					// The toggled notify type is attached to the reply as its result.
					int type = (Integer) mapArgs.get("type");
					String result = RemoteServer.setSettingNotify(mContext,
							type);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					info.setResult(type);
					results.add(info);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.RegetToken:
				if (mapArgs != null) {
					BaseInfo base = new BaseInfo();

					String json = RemoteServer.regetToken(mContext);
					BaseInfo.parser(json, base);
					// Only a successful reply replaces the stored device token.
					if ("0".equals(base.getErrCode())) {
						GenConfigure.setDeviceToken(mContext, base.getToken());
					}

					results.add(base);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.PushTag:
				if (mapArgs != null) {
					PushTagInfo pushtagInfo = new PushTagInfo();

					// The tag list is fetched with no parameters from the map.
					String json = RemoteServer.ApiPushTag(mContext);
					PushTagInfo.parser(json, pushtagInfo);
					if ("0".equals(pushtagInfo.getErrCode())) {
						// Each tag in a successful reply is registered with the push tag manager.
						// A null or empty list registers nothing, and no earlier tags are removed
						// here.
						List<String> PushTag = pushtagInfo.getPushTag();
						if (PushTag != null && PushTag.size() > 0) {
							for (String ptag : PushTag) {
								XiaomiPushTagManager.getInstance(mContext)
										.setTag(ptag);
							}
						}
					}

					results.add(pushtagInfo);
					mapArgs.clear();
				}
				break;

			case Constant.DataType.GetPaperops:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					String type = (String) mapArgs.get("type");
					// The paper id and an operation type string select the options parsed into a
					// CategoryInfo.
					String result = RemoteServer.getPaperops(mContext, ppid, type);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetPaperadd:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					String yid = (String) mapArgs.get("yid");
					String jprid = (String) mapArgs.get("jprid");
					String grid = (String) mapArgs.get("grid");
					String coid = (String) mapArgs.get("coid");
					String tid = (String) mapArgs.get("tid");
					String name = (String) mapArgs.get("name");
					String school = (String) mapArgs.get("school");
					// Eight String fields are sent in a fixed order that is different from the
					// order in which they are read.
					String result = RemoteServer.getPaperAdd(mContext, ppid,
							yid, jprid, grid, coid, tid, name, school);
					PaperAddInfo info = new PaperAddInfo();
					PaperAddInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetSubjectsubmit:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					String psid = (String) mapArgs.get("psid");
					String jpsid = (String) mapArgs.get("jpsid");
					String score = (String) mapArgs.get("score");
					// "type" is read as an Integer but sent as its decimal string. The four image
					// lists are read under keys that end in a literal "[]".
					int type = (Integer) mapArgs.get("type");
					String count = (String) mapArgs.get("count");
					String right = (String) mapArgs.get("right");
					List<CategoryInfo> write_subjects = (List) mapArgs
							.get("write_subjects[]");
					List<CategoryInfo> photo_subjects = (List) mapArgs
							.get("photo_subjects[]");
					List<CategoryInfo> write_resolves = (List) mapArgs
							.get("write_resolves[]");
					List<CategoryInfo> photo_resolves = (List) mapArgs
							.get("photo_resolves[]");
					String result = RemoteServer.getSubjectsubmit(mContext,
							ppid, psid, jpsid, score, String.valueOf(type),
							count, right, write_subjects, photo_subjects,
							write_resolves, photo_resolves);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SearchPhotoAnswer:
				if (mapArgs != null) {
					String imagePath = (String) mapArgs.get("imagePath");
					// A local image path is sent to search for a matching answer.
					String result = RemoteServer.searchPhotoAnswer(mContext,
							imagePath);
					PhotoAnswerInfo info = new PhotoAnswerInfo();
					PhotoAnswerInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetSaveOrPublish:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					String type = (String) mapArgs.get("type");
					// The paper id and a type string choose between saving and publishing.
					String result = RemoteServer.SaveOrPublishPaper(mContext,
							ppid, type);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.StartErrorReport:
				if (mapArgs != null) {
					String imagePath = (String) mapArgs.get("imagePath");
					// The local image path of the error report is passed as is.
					String result = RemoteServer.startErrorReport(mContext,
							imagePath);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.TestData:
				if (mapArgs != null) {
					// Same agent shape for the model test agent.
					ModelTestSheetAgent agent = dataprovider
							.getModelTestSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.InitData:
				if (mapArgs != null) {
					// No network call is made; the caller's "arg" value is echoed back as the
					// second result.
					results.add(mapArgs.get("arg"));
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetDialogTips:
				if (mapArgs != null) {
					int type = (Integer) mapArgs.get("type");
					// The tip type is set on the parsed info, so the receiver knows which tips it
					// holds even if the reply omits it.
					String result = RemoteServer.getDialogTips(mContext, type);
					DialogTipsInfo info = new DialogTipsInfo();
					DialogTipsInfo.parser(result, info);
					info.setType(type);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetImageAlbum:
				if (mapArgs != null) {
					// Same agent shape for the image album.
					ImageAlbumSheetAgent agent = dataprovider
							.getImageAlbum(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.AddImageAlbum:
				if (mapArgs != null) {
					ImageAlbumInfo imginfo = (ImageAlbumInfo) mapArgs
							.get("imginfo");
					boolean needVerify;
					try {
						// needVerify falls back to false when the key is missing or not a Boolean;
						// the cast or unboxing failure is caught here.
						needVerify = (Boolean) mapArgs.get("needVerify");
					} catch (Exception e) {
						needVerify = false;
					}
					String result = RemoteServer.addImageAlbum(mContext,
							imginfo, needVerify);
					// The reply is parsed into the caller's ImageAlbumInfo, so that same object,
					// updated, is the result.
					ImageAlbumInfo.parser(result, imginfo);
					results.add(imginfo);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.DelImageAlbum:
				if (mapArgs != null) {
					ImageAlbumInfo imginfo = (ImageAlbumInfo) mapArgs
							.get("imginfo");
					boolean needVerify;
					try {
						// Same false default for needVerify as when adding.
						needVerify = (Boolean) mapArgs.get("needVerify");
					} catch (Exception e) {
						needVerify = false;
					}
					String result = RemoteServer.delImageAlbum(mContext,
							imginfo, needVerify);
					// As with adding, the caller's album object is updated in place and returned.
					ImageAlbumInfo.parser(result, imginfo);
					results.add(imginfo);
					mapArgs.clear();
				}
				break;
			// Points, parent experience and point-to-card history all use the user-point agent.
			case Constant.DataType.GetUserPoint:
			case Constant.DataType.GetParentExp:
			case Constant.DataType.Point2CardHistorylist:
				if (mapArgs != null) {
					UserPointGroupSheetAgent agent = dataprovider
							.getUserPoint(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.UserBindPhone:
			case Constant.DataType.UserResetPhone:
				if (mapArgs != null) {
					String phone = (String) mapArgs.get("phone");
					String captcha = (String) mapArgs.get("captcha");
					String password = (String) mapArgs.get("password");
					// The integer under "DataType" tells the shared call whether to bind a new
					// phone or reset the existing one.
					int type = (Integer) mapArgs.get("DataType");
					String result = RemoteServer.userBindOrResetPhone(mContext,
							phone, captcha, password, type);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetOlService:
				if (mapArgs != null) {
					// The online service contact is parsed with the same ChatUserInfo parser as
					// chat users.
					String jaon = RemoteServer.getOlService(mContext);
					ChatUserInfo info = new ChatUserInfo();
					ChatUserInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			// Question search and question list share one agent.
			case Constant.DataType.SearchQuestion:
			case Constant.DataType.GetQuestionList:
				if (mapArgs != null) {
					QuestionListItemSheetAgent agent = dataprovider
							.getQuestionListSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			// Teacher search, the teacher index, pre-correction lists and the more-teachers list
			// share one agent.
			case Constant.DataType.SearchTeacher:
			case Constant.DataType.GetTeacherIndex:
			case Constant.DataType.ExamPrePaperCorrect:
			case Constant.DataType.ExamPreSubjectCorrect:
			case Constant.DataType.FindTeacherMoreList:
				if (mapArgs != null) {
					TeacherIndexSheetAgent agent = dataprovider
							.getTeacherIndexSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			// Class search, the new tutorship index and completed classes share the tutorship
			// index agent, which is reused further down for two other request types.
			case Constant.DataType.SearchClass:
			case Constant.DataType.GetTutorShipNewIndex:
			case Constant.DataType.GetTeacherCompletedClass:
				if (mapArgs != null) {
					TutorShipIndexSheetAgent agent = dataprovider
							.getTutorShipIndexSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetForgetPWDUsers:
				if (mapArgs != null) {
					String phone = (String) mapArgs.get("phone");
					String captcha = (String) mapArgs.get("captcha");
					// Accounts linked to the phone come back in a UserInfo; nothing is stored
					// locally.
					String result = RemoteServer.getForgetPwdUsers(mContext,
							phone, captcha);
					UserInfo info = new UserInfo();
					UserInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.Attention2Teacher:
				if (mapArgs != null) {
					String turid = (String) mapArgs.get("turid");
					TeacherIndexInfo index = (TeacherIndexInfo) mapArgs
							.get("index");
					String result = RemoteServer.attention2Teacher(mContext,
							turid);
					BaseInfo info = new BaseInfo();
					// The TeacherIndexInfo from the map is attached to the reply before the reply
					// is parsed.
					info.setResult(index);
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			// Student and teacher question lists share one agent.
			case Constant.DataType.GetStudentQuestionList:
			case Constant.DataType.GetTeacherQuestionList:
				if (mapArgs != null) {
					MyQuestionSheetAgent agent = dataprovider
							.getMyQuestionSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.DelTeacherAnswer:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					String caid = (String) mapArgs.get("caid");
					// The class id and answer id are both needed to delete an answer.
					String result = RemoteServer.delTeacherAnswer(mContext,
							clid, caid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTutorialList:
				if (mapArgs != null) {
					// Same agent shape for the tutorial list.
					TutorialSheetAgent agent = dataprovider
							.getTutorialSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTutorialDetail:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The class id selects the tutorial whose details are parsed.
					String result = RemoteServer.getTutorialDetail(mContext,
							clid);
					TutorialDetailInfo info = new TutorialDetailInfo();
					TutorialDetailInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CancelTutorial:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					BaseInfo base = new BaseInfo();
					// The tutorial is cancelled by class id; only the reply's ErrCode reports the
					// outcome.
					String json = RemoteServer.cancelTutorial(mContext, clid);
					BaseInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			// Six paper and exam class lists share the exam-class agent.
			case Constant.DataType.GetPaperClass:
			case Constant.DataType.GetExamClass:
			case Constant.DataType.ExamPaperClass:
			case Constant.DataType.ExamPaperRcmdClass:
			case Constant.DataType.ExamSubjectClass:
			case Constant.DataType.ExamSubjectRcmdClass:
				if (mapArgs != null) {
					ExamClassSheetAgent agent = dataprovider
							.getExamClassSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherComments:
				if (mapArgs != null) {
					// Same agent shape for teacher comments.
					CommentsSheetAgent agent = dataprovider
							.getCommentsSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PutTeacherComment:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// isgood and anonymous must be Integers; plist is an untyped Map of ratings.
					int isgood = (Integer) mapArgs.get("isgood");
					Map<String, String> plist = (Map) mapArgs.get("plist");
					String content = (String) mapArgs.get("content");
					int anonymous = (Integer) mapArgs.get("anonymous");
					String result = RemoteServer.putTeacherComment(mContext,
							clid, isgood, plist, content, anonymous);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PointPreorder:
				if (mapArgs != null) {
					PayMethodSheetInfo sheet = new PayMethodSheetInfo();
					String quick = (String) mapArgs.get("quick");
					// The "quick" flag is a String; the available payment methods come back as a
					// PayMethodSheetInfo.
					String json = RemoteServer.pointPreorder(mContext, quick);
					PayMethodSheetInfo.parser(json, sheet);
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PointOrder:
				if (mapArgs != null) {
					PayMethodInfo base = new PayMethodInfo();
					int paytype = (Integer) mapArgs.get("paytype");
					String group = (String) mapArgs.get("group");
					int flag = (Integer) mapArgs.get("flag");
					String pdid = (String) mapArgs.get("pdid");
					String account = (String) mapArgs.get("account");
					String passwd = (String) mapArgs.get("passwd");
					// flag is read as an Integer but sent as a string, and the account and
					// password are passed unchanged.
					String json = RemoteServer.putPointOrder(mContext, paytype,
							group, String.valueOf(flag), pdid, account, passwd);
					PayMethodInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ClassPreorder:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The class id alone selects the pre-order details.
					String result = RemoteServer.classPreorder(mContext, clid);
					PreorderInfo info = new PreorderInfo();
					PreorderInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ClassOrder:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The map key is "origin", and it must hold an Integer.
					int orgin = (Integer) mapArgs.get("origin");
					BaseInfo base = new BaseInfo();
					String json = RemoteServer.putClassOrder(mContext, clid,
							orgin);
					BaseInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetPaperType:
				if (mapArgs != null) {
					// No parameters are read; the paper-type options become a SetPaperTypeInfo.
					String result = RemoteServer.getSetPaperType(mContext);
					SetPaperTypeInfo info = new SetPaperTypeInfo();
					SetPaperTypeInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetProvince:
			case Constant.DataType.GetCityOrDivision:
			case Constant.DataType.GetDivision:
			case Constant.DataType.GetCityOrProvince:
				if (mapArgs != null) {
					// The key is "Id" with a capital I, and datatype chooses which region level
					// DataProvider lists.
					String id = (String) mapArgs.get("Id");
					List<RegionInfo> list = new ArrayList<RegionInfo>();
					BaseInfo base = new BaseInfo();
					// Answered from local data with no network call. ErrCode is set to "0" only
					// when the lookup returns true, but the list, empty or not, is attached in
					// both cases.
					if (DataProvider.getInstance(mContext).getRegionList(
							datatype, list, id)) {
						base.setErrCode("0");
					}
					base.setResult(list);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.getAllRegino:
				if (mapArgs != null) {
					// Same agent shape for the full region list; the branch name is spelled
					// getAllRegino.
					RegionSheetAgent agent = dataprovider
							.getRegionSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SearchRegion:
				if (mapArgs != null) {
					String name = (String) mapArgs.get("Name");
					int endType = (Integer) mapArgs.get("EndType");
					List<RegionInfo> list = new ArrayList<RegionInfo>();
					// The bare list, not a BaseInfo wrapper, is the result. The keys are the
					// capitalised "Name" and "EndType", and EndType must be an Integer.
					DataProvider.getInstance(mContext).searchRegionByName(list,
							name, endType);
					results.add(list);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SelectedRegion:
				if (mapArgs != null) {
					// No lookup is done: the caller's RegionInfo is wrapped and marked successful.
					BaseInfo result = new BaseInfo();
					RegionInfo region = (RegionInfo) mapArgs.get("RegionInfo");
					result.setResult(region);
					result.setErrCode("0");
					results.add(result);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetRegionProvince:
				if (mapArgs != null) {
					String result = RemoteServer.getRegionProvince(mContext);
					// The raw province JSON is cached in GenConfigure only when it is non-empty by
					// Validator's test, and it is parsed in both cases.
					if (Validator.isEffective(result)) {
						GenConfigure.setRegionProvince(mContext, result);
					}
					RegionProvinceInfo info = new RegionProvinceInfo();
					RegionProvinceInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetForcastCourse:
				if (mapArgs != null) {
					String ecid = (String) mapArgs.get("ecid");
					CategorySheetInfo base = new CategorySheetInfo();
					// The exam category id selects the forecast courses.
					String json = RemoteServer.getForcastCourse(mContext, ecid);
					CategorySheetInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetForcastIndex:
				if (mapArgs != null) {
					// Same agent shape for the forecast index.
					ForcastIndexSheetAgent agent = dataprovider
							.getForcastIndexSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetSimulationIndex:
				if (mapArgs != null) {
					// Same agent shape for the simulation index.
					SimulationIndexSheetAgent agent = dataprovider
							.getSimulationIndexSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetSimulationCategory:
				if (mapArgs != null) {
					String ecid = (String) mapArgs.get("ecid");
					CategorySheetInfo base = new CategorySheetInfo();
					// The exam category id selects the simulation categories.
					String json = RemoteServer.getSimlutionCategory(mContext,
							ecid);
					CategorySheetInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetDepotIndex:
				if (mapArgs != null) {
					// Same agent shape for the depot index.
					DepotIndexSheetAgent agent = dataprovider
							.getDepotIndexSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetDepotTopic:
				if (mapArgs != null) {
					// Same agent shape for depot topics.
					DepotTopicSheetAgent agent = dataprovider
							.getDepotTopicSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetExamPaper:
				if (mapArgs != null) {
					String epid = (String) mapArgs.get("epid");
					ExamPaperTotalInfo info = new ExamPaperTotalInfo();
					// The exam paper id selects the whole paper, which is parsed into an
					// ExamPaperTotalInfo.
					String json = RemoteServer.getExamPaperTotalInfo(mContext,
							epid);
					ExamPaperTotalInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SaveLibraryPaper:
				if (mapArgs != null) {
					String epid = (String) mapArgs.get("epid");
					String filepath = (String) mapArgs.get("filepath");
					// The paper id and a file path are sent together.
					String json = RemoteServer.saveLibraryPaper(mContext, epid,
							filepath);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetScholarshipCategory:
				if (mapArgs != null) {
					String ecid = (String) mapArgs.get("ecid");
					CategorySheetInfo sheet = new CategorySheetInfo();
					// The exam category id selects the scholarship categories.
					String json = RemoteServer.getScholarshipCategory(mContext,
							ecid);
					CategorySheetInfo.parser(json, sheet);
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetScholarshipIndex:
				if (mapArgs != null) {
					// Same agent shape for the scholarship index.
					ScholarshipIndexSheetAgent agent = dataprovider
							.getScholarshipIndexSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetPaperAnswer:
				if (mapArgs != null) {
					String epid = (String) mapArgs.get("epid");
					PaperAnswerInfo info = new PaperAnswerInfo();
					// The paper id selects the answers parsed into a PaperAnswerInfo.
					String json = RemoteServer.getPaperAnswerInfo(mContext,
							epid);
					PaperAnswerInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetQuestionIndex:
				if (mapArgs != null) {
					QuestionIndexInfo info = new QuestionIndexInfo();
					// No parameters are read; the question index is parsed directly.
					String json = RemoteServer.getQustionIndex(mContext);
					QuestionIndexInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetQuestionCourse:
				if (mapArgs != null) {
					String qcid = (String) mapArgs.get("qcid");
					CategorySheetInfo base = new CategorySheetInfo();
					// The question category id selects the course list.
					String json = RemoteServer.getQuestionCourse(mContext, qcid);
					CategorySheetInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetQuestionDetail:
				if (mapArgs != null) {
					// Same agent shape for question details.
					QuestionDetailSheetAgent agent = dataprovider
							.getQuestionDetailSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetQuestionTopic:
				if (mapArgs != null) {
					String qcid = (String) mapArgs.get("qcid");
					String coid = (String) mapArgs.get("coid");
					CategorySheetInfo base = new CategorySheetInfo();
					// The question category and course ids together select the topics.
					String json = RemoteServer.getQuestionTopic(mContext, qcid,
							coid);
					CategorySheetInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			// Appointment, class appointment and attended-lesson lists share one agent.
			case Constant.DataType.GetAppointList:
			case Constant.DataType.GetClassAppointList:
			case Constant.DataType.GetAttendLessonList:
				if (mapArgs != null) {
					StudentAppointSheetAgent agent = dataprovider
							.getStudentAppointSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetCollect:
				if (mapArgs != null) {
					// Same agent shape for the collection list.
					MyCollectSheetAgent agent = dataprovider
							.getMyCollectSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PutStudentQuestion:
			case Constant.DataType.PutAnswer:
				if (mapArgs != null) {
					QuestionDescInfo qdinfo = (QuestionDescInfo) mapArgs
							.get("info");
					int type = (Integer) mapArgs.get("DataType");
					// Only the question info and type are passed; the seven other parameter slots
					// of the shared call are null.
					String jaon = RemoteServer.putQuestionAndAnswer(mContext,
							qdinfo, null, null, null, type, null, null, null,
							null);
					DialogTipsInfo info = new DialogTipsInfo();
					DialogTipsInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PutTeacherQuestion:
				if (mapArgs != null) {
					QuestionDescInfo qdinfo = (QuestionDescInfo) mapArgs
							.get("info");
					int type = (Integer) mapArgs.get("DataType");
					String cqid = (String) mapArgs.get("cqid");
					// The cqid goes into the fifth slot of the shared call, which the student
					// variant leaves null.
					String jaon = RemoteServer.putQuestionAndAnswer(mContext,
							qdinfo, null, null, cqid, type, null, null, null,
							null);
					DialogTipsInfo info = new DialogTipsInfo();
					DialogTipsInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PutQuestion:
				if (mapArgs != null) {
					QuestionDescInfo qdinfo = (QuestionDescInfo) mapArgs
							.get("info");
					String grid = (String) mapArgs.get("grid");
					String coid = (String) mapArgs.get("coid");
					String gcmtid = (String) mapArgs.get("gcmtid");
					int type = (Integer) mapArgs.get("DataType");
					String questiontype = (String) mapArgs.get("questiontype");
					// The grade, course, gcmtid and question type fill slots that the other
					// question variants leave null. This reply is parsed as a CategoryInfo, not a
					// DialogTipsInfo.
					String jaon = RemoteServer.putQuestionAndAnswer(mContext,
							qdinfo, coid, gcmtid, null, type, grid,
							questiontype, null, null);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.OptDeleteAnswer:
			case Constant.DataType.OptSatisfyAnswer:
			case Constant.DataType.OptDeleteQuestion:
				if (mapArgs != null) {
					int type = (Integer) mapArgs.get("DataType");
					String id = (String) mapArgs.get("id");
					// The integer under "DataType" picks deleting an answer, accepting an answer
					// or deleting a question for the given id.
					String jaon = RemoteServer.questionOperate(mContext, id,
							type);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetQuestionTab:
				if (mapArgs != null) {
					String qcid = (String) mapArgs.get("qcid");
					// The question category id selects the tabs.
					String jaon = RemoteServer.getQuestionTab(mContext, qcid);
					CategorySheetInfo info = new CategorySheetInfo();
					CategorySheetInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PreQuestion:
				if (mapArgs != null) {
					// No parameters are read; the pre-question tips come back as a DialogTipsInfo.
					String jaon = RemoteServer.preQuestion(mContext);
					DialogTipsInfo info = new DialogTipsInfo();
					DialogTipsInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetQuestionWhere:
				if (mapArgs != null) {
					String qcid = (String) mapArgs.get("qcid");
					// The question category id selects the filter options.
					String jaon = RemoteServer.getQuestionWhere(mContext, qcid);
					CategorySheetInfo info = new CategorySheetInfo();
					CategorySheetInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetChatMap:
				if (mapArgs != null) {
					// The chat map is loaded by a user-friends agent obtained through its own
					// provider getter.
					UserFriendsSheetAgent agent = dataprovider.getChatMap(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SaveFavorite:
				if (mapArgs != null) {
					// column must be an Integer and is sent with the course id.
					int column = (Integer) mapArgs.get("column");
					String coid = (String) mapArgs.get("coid");
					String jaon = RemoteServer.saveFavorite(mContext, column,
							coid);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PutUserEditInfo:
				if (mapArgs != null) {
					int type = (Integer) mapArgs.get("type");
					UserInfo uinfo = (UserInfo) mapArgs.get("uinfo");
					String imagepath = (String) mapArgs.get("imagepath");
					// isExit is unboxed, so it must be present as a Boolean. It is attached to the
					// reply for the receiver.
					boolean isExit = (Boolean) mapArgs.get("isExit");
					String result = RemoteServer.putUserEditInfo(mContext,
							uinfo, type, imagepath);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					info.setResult(isExit);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.UserFriendsOperate:
				if (mapArgs != null) {
					String id = (String) mapArgs.get("id");
					int type = (Integer) mapArgs.get("type");
					int opt = (Integer) mapArgs.get("opt");
					int searchtype = (Integer) mapArgs.get("searchtype");
					// Four values are sent: the id as a String and three Integers, each of which
					// must be present.
					String result = RemoteServer.userFriendsOperate(mContext,
							id, type, opt, searchtype);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetUserRewardTab:
				if (mapArgs != null) {
					CategorySheetInfo info = new CategorySheetInfo();
					// A teacher gets a locally built sheet with one category of type 1 and no
					// network call. Other roles get the tabs from the server.
					if (UserInfo.Role.Teacher == GenConfigure.getUserRole(mContext)) {
						List<CategoryInfo> list = new ArrayList<CategoryInfo>();
						CategoryInfo category = new CategoryInfo();
						category.setType(1);
						list.add(category);
						info.setObjects(list);
						info.setErrCode("0");
					} else {
						String result = RemoteServer.getUserRewardTab(mContext);
						CategorySheetInfo.parser(result, info);
					}
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherFollowList:
				if (mapArgs != null) {
					// Same agent shape for followed teachers.
					UserTeacherFollowSheetAgent agent = dataprovider
							.getUserTeacherFollow(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherClassIncome:
				if (mapArgs != null) {
					// Same agent shape for teacher class income.
					UserTeacherIncomeSheetAgent agent = dataprovider
							.getTeacherClassIncome(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			// Pre-papers and the paper list share one agent.
			case Constant.DataType.GetPrePaper:
			case Constant.DataType.GetPaperList:
				if (mapArgs != null) {
					PrePaperSheetAgent agent = dataprovider
							.getPrePaperSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SavePaper:
				if (mapArgs != null) {
					String yid = (String) mapArgs.get("yid");
					String epid = (String) mapArgs.get("epid");
					String jprid = (String) mapArgs.get("jprid");
					String grid = (String) mapArgs.get("grid");
					String coid = (String) mapArgs.get("coid");
					String tid = (String) mapArgs.get("tid");
					String name = (String) mapArgs.get("name");
					String ops = (String) mapArgs.get("ops");
					String paper = (String) mapArgs.get("paper");
					// Nine String fields are passed in the order they are read; the reply becomes
					// a DialogTipsInfo.
					String result = RemoteServer.SaveSetPaper(mContext, yid,
							epid, jprid, grid, coid, tid, name, ops, paper);
					DialogTipsInfo info = new DialogTipsInfo();
					DialogTipsInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.DelPrePaper:
				if (mapArgs != null) {
					// The map key read is "ppid", held in a local named epid.
					String epid = (String) mapArgs.get("ppid");
					String json = RemoteServer.delPrePaper(mContext, epid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PublishPrePaper:
				if (mapArgs != null) {
					String epid = (String) mapArgs.get("epid");
					// Publishing returns tips rather than a plain status.
					String json = RemoteServer.publishPrePaper(mContext, epid);
					DialogTipsInfo info = new DialogTipsInfo();
					DialogTipsInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.EditPrePaper:
				if (mapArgs != null) {
					String epid = (String) mapArgs.get("epid");
					// The paper's subject list comes back for editing as a SetSubjectListInfo.
					String json = RemoteServer.editPrePaper(mContext, epid);
					SetSubjectListInfo info = new SetSubjectListInfo();
					SetSubjectListInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetMoreRenew:
				if (mapArgs != null) {
					String result = RemoteServer.getMoreRenew(mContext);
					VersionInfo info = new VersionInfo();
					// This parser variant also takes the context.
					VersionInfo.parser(result, info, mContext);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherCenter:
				if (mapArgs != null) {
					// Same agent shape for the teacher center index.
					TeacherCenterIndexSheetAgent agent = dataprovider
							.getTeacherCenterIndex(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SaveNote:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// visible is unboxed, so it must be present as a Boolean. The image is passed
					// as an ImageAble.
					boolean visible = (Boolean) mapArgs.get("visible");
					String rurid = (String) mapArgs.get("rurid");
					ImageAble img = (ImageAble) mapArgs.get("img");
					String result = RemoteServer.saveNote(mContext, clid,
							visible, rurid, img);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetNoteDetail:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					String jurid = (String) mapArgs.get("jurid");
					// The jurid and clid are passed in the opposite order to how they are read.
					String result = RemoteServer.getNoteDetail(mContext, jurid,
							clid);
					NoteSheetInfo info = new NoteSheetInfo();
					NoteSheetInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetStudentRankList:
				if (mapArgs != null) {
					// Same agent shape for student rank.
					StudentRankSheetAgent agent = dataprovider
							.getStudentRankSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetUserInfo:
				if (mapArgs != null) {
					String jurid = (String) mapArgs.get("jurid");
					// The user id selects the details, which are parsed into a UserSheetInfo.
					String json = RemoteServer.getMoreUser(mContext, jurid);
					UserSheetInfo info = new UserSheetInfo();
					UserSheetInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ChangeToPoint:
				if (mapArgs != null) {
					String scholarship = (String) mapArgs.get("scholarship");
					// changetype stays a boxed Integer, so a missing key is passed on as null
					// instead of failing here.
					Integer changetype = (Integer) mapArgs.get("changetype");
					String json = RemoteServer.ChangeToPoint(mContext,
							changetype, scholarship);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetBankList:
				if (mapArgs != null) {
					// Same agent shape for the bank list.
					BankListSheetAgent agent = dataprovider
							.getBankListSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetCertList:
				if (mapArgs != null) {
					// Same agent shape for the certificate list.
					CertListSheetAgent agent = dataprovider
							.getCertListSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetBank:
				if (mapArgs != null) {
					String bcard = (String) mapArgs.get("bcard");
					// The card number selects the matching bank details.
					String json = RemoteServer.getBank(mContext, bcard);
					BankBaseInfo info = new BankBaseInfo();
					BankBaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetAnswerCheck:
				if (mapArgs != null) {
					String epid = (String) mapArgs.get("epid");
					String solution = (String) mapArgs.get("solution");
					String second = (String) mapArgs.get("second");
					// The paper id, the solution and the seconds value are sent as Strings.
					String json = RemoteServer.getAnswerCheck(mContext, epid,
							solution, second);
					AnswerCheckSheet info = new AnswerCheckSheet();
					AnswerCheckSheet.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetAssisList:
				if (mapArgs != null) {
					AssisSheetAgent agent = dataprovider
							.getAssisSheetAgent(mapKey);
					// The action is set through the named constant GCAgent.DataAction.RunAble,
					// whereas the other agent branches pass the literal 3.
					agent.setAction(GCAgent.DataAction.RunAble);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetAssis:
				if (mapArgs != null) {
					String jurid = (String) mapArgs.get("jurid");
					String clid = (String) mapArgs.get("clid");
					// type must be an Integer and is sent with the user and class ids.
					int type = (Integer) mapArgs.get("type");
					String result = RemoteServer.getAssis(mContext, jurid,
							clid, type);
					AssisInfo info = new AssisInfo();
					AssisInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SetAssis:
				if (mapArgs != null) {
					ImageAble img = (ImageAble) mapArgs.get("img");
					String clid = (String) mapArgs.get("clid");
					int type = (Integer) mapArgs.get("type");
					// The uploaded ImageAble is attached to the reply so the receiver can match it
					// to the response.
					String result = RemoteServer.setAssis(mContext, clid, type,
							img);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					info.setResult(img);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.AddRes:
				if (mapArgs != null) {
					ImageAble img = (ImageAble) mapArgs.get("img");
					String clid = (String) mapArgs.get("clid");
					int type = (Integer) mapArgs.get("type");
					// As with SetAssis, the image is attached, but here the reply is parsed as a
					// CategoryInfo.
					String result = RemoteServer.addRes(mContext, clid, type,
							img);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(result, info);
					info.setResult(img);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.DelRes:
				if (mapArgs != null) {
					String crid = (String) mapArgs.get("crid");
					// The resource id alone selects what is deleted.
					String result = RemoteServer.delRes(mContext, crid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SetOtoInfo:
				if (mapArgs != null) {
					// The map key is "id", held locally as inid; the start time, end time and days
					// are sent with it.
					String inid = (String) mapArgs.get("id");
					String stime = (String) mapArgs.get("stime");
					String etime = (String) mapArgs.get("etime");
					String days = (String) mapArgs.get("days");
					String result = RemoteServer.setOtoInfo(mContext, inid,
							stime, etime, days);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SetOtoSwitch:
				if (mapArgs != null) {
					// No parameters are read; the branch only toggles the setting on the server.
					String result = RemoteServer.setOtoSwitch(mContext);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SetOtoPoint:
				if (mapArgs != null) {
					String point = (String) mapArgs.get("point");
					// The point value is sent as a String.
					String result = RemoteServer.setOtoPoint(mContext, point);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetOtoList:
				if (mapArgs != null) {
					// Same agent shape for the one-to-one list.
					OtoSheetAgent agent = dataprovider.getOtoSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetOtoRefuseMsg:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The refusal reasons come back as a CauseSheetInfo.
					String result = RemoteServer.getOtorefusemsg(mContext, clid);
					CauseSheetInfo sheet = new CauseSheetInfo();
					CauseSheetInfo.parser(result, sheet);
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SetOtoOps:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// type must be an Integer and is sent between the class id and the resource
					// id.
					int type = (Integer) mapArgs.get("type");
					String crid = (String) mapArgs.get("crid");
					String result = RemoteServer.setOtoOps(mContext, clid,
							type, crid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SetOtoInterval:
				if (mapArgs != null) {
					String inid = (String) mapArgs.get("inid");
					// The interval is chosen by the "inid" value.
					String result = RemoteServer.setOtoInterval(mContext, inid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.OTOPrefetch:
				if (mapArgs != null) {
					String turid = (String) mapArgs.get("turid");
					String from = (String) mapArgs.get("from");
					String ppid = (String) mapArgs.get("ppid");
					// The values are read as turid, from, ppid but passed as turid, ppid, from.
					String json = RemoteServer.OTOPrefetch(mContext, turid,
							ppid, from);
					OTOPrefetchInfo info = new OTOPrefetchInfo();
					OTOPrefetchInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.OTOSubscribe:
				if (mapArgs != null) {
					String ctid = (String) mapArgs.get("ctid");
					String jurid = (String) mapArgs.get("jurid");
					String turid = (String) mapArgs.get("turid");
					String coid = (String) mapArgs.get("coid");
					String grid = (String) mapArgs.get("grid");
					String gcmtid = (String) mapArgs.get("gcmtid");
					String mcid = (String) mapArgs.get("mcid");
					String ppid = (String) mapArgs.get("ppid");
					String psid = (String) mapArgs.get("psid");
					String intro = (String) mapArgs.get("intro");
					String stime = (String) mapArgs.get("stime");
					String durid = (String) mapArgs.get("durid");
					// Twelve String fields are passed in the order they are read; any missing one
					// is sent as null.
					String json = RemoteServer.OTOsubscribe(mContext, ctid,
							jurid, turid, coid, grid, gcmtid, mcid, ppid, psid,
							intro, stime, durid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTest:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					String jurid = (String) mapArgs.get("jurid");
					ExamPaperTotalInfo info = new ExamPaperTotalInfo();
					// The user id and class id select the test, which is parsed into an
					// ExamPaperTotalInfo.
					String json = RemoteServer.getTest(mContext, jurid, clid);
					ExamPaperTotalInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SetTest:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					String paper = (String) mapArgs.get("paper");
					// The paper data is sent as a String for the class.
					String result = RemoteServer.setTest(mContext, clid, paper);
					DialogTipsInfo info = new DialogTipsInfo();
					DialogTipsInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetClassPaper:
				if (mapArgs != null) {
					// Same agent shape for class papers.
					ExamPaperSheetAgent agent = dataprovider
							.getExamPaperSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ReportDuration:
				if (mapArgs != null) {
					// dur must be an Integer; it is passed after the class id.
					int dur = (Integer) mapArgs.get("dur");
					String clid = (String) mapArgs.get("clid");
					String result = RemoteServer.reportDuration(mContext, clid,
							dur);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetPrePublish:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					String ctid = (String) mapArgs.get("ctid");
					String coid = (String) mapArgs.get("coid");
					String grid = (String) mapArgs.get("grid");
					String gcmtid = (String) mapArgs.get("gcmtid");
					String ppid = (String) mapArgs.get("ppid");
					String psid = (String) mapArgs.get("psid");
					String live = (String) mapArgs.get("islive");
					String stime = (String) mapArgs.get("stime");
					String durid = (String) mapArgs.get("durid");
					String intro = (String) mapArgs.get("intro");
					// The "islive" value is read into the local named live. Eleven Strings go to
					// the server in a fixed order.
					String result = RemoteServer.getPrePublish(mContext, clid,
							ctid, coid, grid, gcmtid, ppid, psid, live, stime,
							durid, intro);
					PrePublishInfo info = new PrePublishInfo();
					PrePublishInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PreQuitClass:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// endbtnclick stays a boxed Boolean, so a missing key is passed on as null.
					Boolean endbtnclick = (Boolean) mapArgs.get("endbtnclick");
					String result = RemoteServer.preQuitClass(mContext, clid,
							endbtnclick);
					DialogTipsInfo info = new DialogTipsInfo();
					DialogTipsInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.TeacherQuitClass:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The class id alone selects which class the teacher quits.
					String result = RemoteServer.teacherQuitClass(mContext, clid);
					DialogTipsInfo info = new DialogTipsInfo();
					DialogTipsInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.RegisterPrepare:
				if (mapArgs != null) {
					// No parameters are read; the registration preparation data becomes a
					// RegisterPreInfo.
					String json = RemoteServer.getRegistPrepare(mContext);
					RegisterPreInfo base = new RegisterPreInfo();
					RegisterPreInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ModifyHomework:
				if (mapArgs != null) {
					ImageAble img = (ImageAble) mapArgs.get("img");
					String clid = (String) mapArgs.get("clid");
					int type = (Integer) mapArgs.get("type");
					String result = RemoteServer.modifyHomework(mContext, clid,
							type, img);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					// The homework image is attached to the reply, the same pattern as SetAssis.
					info.setResult(img);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.UploadErrmsgToServer:
				if (mapArgs != null) {
					// The error message text is uploaded as is.
					String errmsg = (String) mapArgs.get("errmsg");
					String result = RemoteServer.UploadErrmsgToServer(mContext,
							errmsg);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.DeleteClass:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The class id alone selects the class to delete.
					String result = RemoteServer.deleteClass(mContext, clid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.EditRes:
				if (mapArgs != null) {
					CategoryInfo cate = (CategoryInfo) mapArgs.get("cate");
					String crid = (String) mapArgs.get("crid");
					String result = RemoteServer.editRes(mContext, crid, cate);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(result, info);
					// The edited CategoryInfo from the map is attached to the parsed reply.
					info.setResult(cate);
					results.add(info);
					mapArgs.clear();
				}
				break;
			// PC resources, the resource list and photo search results share the resource agent.
			case Constant.DataType.GetPcResList:
			case Constant.DataType.GetResList:
			case Constant.DataType.PhotoSearchList:
				if (mapArgs != null) {
					ResSheetAgent agent = dataprovider.getResSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.AddPcRes:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					String crpids = (String) mapArgs.get("crpids");
					// canExit is unboxed, so it must be present as a Boolean. It rides back on the
					// reply.
					boolean canExit = (Boolean) mapArgs.get("canExit");
					String result = RemoteServer.addPcRes(mContext, clid,
							crpids);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					info.setResult(canExit);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CommitResSort:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					int type = (Integer) mapArgs.get("type");
					String crids = (String) mapArgs.get("crids");
					// The resource ids are sent as one String in the order the caller wants them
					// stored.
					String result = RemoteServer.commitResSort(mContext, clid,
							type, crids);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CommitCorrecttedPaper:
				if (mapArgs != null) {
					String upcid = (String) mapArgs.get("upcid");
					// The correction id alone identifies the corrected paper.
					String result = RemoteServer.commitCorrecttedPaper(mContext,
							upcid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PreCommitPaper:
				if (mapArgs != null) {
					String upcid = (String) mapArgs.get("upcid");
					// Before committing, a check returns tips as a DialogTipsInfo.
					String result = RemoteServer.preCommitCorrecttedPaper(
							mContext, upcid);
					DialogTipsInfo info = new DialogTipsInfo();
					DialogTipsInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CommitSubjectCorrect:
				if (mapArgs != null) {
					// This local named args shadows the unused field of the same name; it holds
					// the String parameters for the call.
					Map<String, String> args = (Map) mapArgs.get("args");
					List<CategoryInfo> writingimgs = (List) mapArgs.get("imgs");
					String result = RemoteServer.commitSubjectCorrectResult(
							mContext, args, writingimgs);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherCorrectRes:
				if (mapArgs != null) {
					String upcid = (String) mapArgs.get("upcid");
					// The correction id selects the teacher's correction result, parsed into an
					// AnswerPaperInfo.
					String result = RemoteServer.getTeacherCorrectRes(mContext,
							upcid);
					AnswerPaperInfo info = new AnswerPaperInfo();
					AnswerPaperInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetCorrectResult:
				if (mapArgs != null) {
					String jurid = (String) mapArgs.get("jurid");
					String upcid = (String) mapArgs.get("upcid");
					// The user id and correction id together select the correction result.
					String result = RemoteServer.getCorrectResult(mContext,
							jurid, upcid);
					AnswerPaperInfo info = new AnswerPaperInfo();
					AnswerPaperInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetSubScribe:
				if (mapArgs != null) {
					// Same agent shape for subscriptions.
					SubscribeSheetAgent agent = dataprovider
							.getSubscribeSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CommitSubjectAnswer:
				if (mapArgs != null) {
					Map<String, String> args = (Map) mapArgs.get("args");
					List<CategoryInfo> writingimgs = (List) mapArgs
							.get("writingimgs");
					List<CategoryInfo> photoimgs = (List) mapArgs
							.get("photoimgs");
					String result = RemoteServer.commitSubjectAnswer(mContext,
							args, writingimgs, photoimgs);
					// The data-changed notice goes out right after the server call and before the
					// reply is parsed, so it is sent whether or not the commit succeeded.
					HardWare.getInstance(mContext).sendMessage(MessageConstant.NotifyDataSetChanged, 10005, 0,
							null);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetDoPaperInfo:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					// The paper id selects the paper to answer.
					String result = RemoteServer.getAnswerPaperInfo(mContext,
							ppid);
					AnswerPaperInfo info = new AnswerPaperInfo();
					AnswerPaperInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetDoSubjectInfo:
				if (mapArgs != null) {
					String psid = (String) mapArgs.get("psid");
					// The subject id selects a single subject to answer, parsed into the same
					// AnswerPaperInfo type.
					String result = RemoteServer.getAnswerSubjectInfo(mContext,
							psid);
					AnswerPaperInfo info = new AnswerPaperInfo();
					AnswerPaperInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PaperAcclaim:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					// The paper id alone is sent to set the acclaim state.
					String result = RemoteServer.setPaperAcclaimState(mContext,
							ppid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SubjectAcclaim:
				if (mapArgs != null) {
					String psid = (String) mapArgs.get("psid");
					// The subject id alone is sent to set the acclaim state.
					String result = RemoteServer.setSubjectAcclaimState(
							mContext, psid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SubScribeOrCancel:
				if (mapArgs != null) {
					String ptid = (String) mapArgs.get("ptid");
					String grid = (String) mapArgs.get("grid");
					String coid = (String) mapArgs.get("coid");
					// The paper type, grade and course ids are sent; the reply becomes a
					// CategoryInfo.
					String result = RemoteServer.setSubscribeState(mContext,
							ptid, grid, coid);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetPaperIndex:
				if (mapArgs != null) {
					// Same agent shape for the paper index.
					PaperIndexSheetAgent agent = dataprovider
							.getPaperIndexSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetBetCategory:
				if (mapArgs != null) {
					String type = (String) mapArgs.get("type");
					String grid = (String) mapArgs.get("grid");
					String coid = (String) mapArgs.get("coid");
					// The type, grade and course are all Strings.
					String result = RemoteServer.getBetCategory(mContext, type,
							grid, coid);
					BetCategoryInfo info = new BetCategoryInfo();
					BetCategoryInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetOlmCategory:
				if (mapArgs != null) {
					String grid = (String) mapArgs.get("grid");
					String coid = (String) mapArgs.get("coid");
					// The grade and course ids select the categories.
					String result = RemoteServer.getOlmCategory(mContext, grid,
							coid);
					OlmCategoryInfo info = new OlmCategoryInfo();
					OlmCategoryInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetDepotCategory:
				if (mapArgs != null) {
					String grid = (String) mapArgs.get("grid");
					String coid = (String) mapArgs.get("coid");
					// The grade and course ids select the depot categories.
					String result = RemoteServer.getDepotCategory(mContext,
							grid, coid);
					DepCategoryInfo info = new DepCategoryInfo();
					DepCategoryInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.TrainingMore:
				if (mapArgs != null) {
					// Same agent shape for more training.
					TrainingSheetAgent agent = dataprovider
							.getTrainingSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			// These three list types share the paper agent, which GetTeacherPaper also uses.
			case Constant.DataType.GetBetList:
			case Constant.DataType.GetOlmList:
			case Constant.DataType.GetPaperListForAssgin2Child:
				if (mapArgs != null) {
					PaperSheetAgent agent = dataprovider
							.getPaperSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetPrePaperUpload:
				if (mapArgs != null) {
					String grid = (String) mapArgs.get("grid");
					String coid = (String) mapArgs.get("coid");
					// The grade and course ids select the upload categories.
					String result = RemoteServer.getPrePaperUpload(mContext,
							grid, coid);
					PreUploadCategory info = new PreUploadCategory();
					PreUploadCategory.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CommitPaperUpload:
				if (mapArgs != null) {
					Map<String, String> args = (Map) mapArgs.get("args");
					List<CategoryInfo> subjects = (List) mapArgs.get("subjects");
					List<CategoryInfo> resolves = (List) mapArgs.get("resolves");
					// The String arguments go with the subject and resolve image lists.
					String result = RemoteServer.commitPaperUpload(mContext,
							args, subjects, resolves);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ExamCover:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					// The paper id selects the cover.
					String result = RemoteServer.getExamCover(mContext, ppid);
					PaperCoverInfo info = new PaperCoverInfo();
					PaperCoverInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetExamCommetList:
				if (mapArgs != null) {
					// Same agent shape for exam comments.
					ExamCommentsSheetAgent agent = dataprovider
							.getExamCommentsSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CommitComment:
				if (mapArgs != null) {
					// type must be an Integer; the images are passed as a list of ImageAble.
					int type = (Integer) mapArgs.get("type");
					Map<String, String> args = (Map) mapArgs.get("args");
					List<ImageAble> imgs = (List) mapArgs.get("imgs");
					String result = RemoteServer.commitExamComment(mContext,
							type, args, imgs);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ExamPaperStart:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					String type = (String) mapArgs.get("type");
					// The paper id and a type string start the exam.
					String result = RemoteServer.getExamPaperStart(mContext,
							ppid, type);
					PaperStartInfo info = new PaperStartInfo();
					PaperStartInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ExamPaperCorrect:
			case Constant.DataType.ExamSubjectCorrect:
				if (mapArgs != null) {
					String id = (String) mapArgs.get("id");
					String turid = (String) mapArgs.get("turid");
					String upid = (String) mapArgs.get("upid");
					String second = (String) mapArgs.get("second");
					String from = (String) mapArgs.get("from");
					// datatype is forwarded, so one call serves both paper and subject correction
					// requests.
					String result = RemoteServer.getExamApplyCorrect(mContext,
							id, turid, upid, second, from, datatype);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.UserPaperCorrect:
				if (mapArgs != null) {
					// Same agent shape for user paper correction.
					PaperCorrectSheetAgent agent = dataprovider
							.getPaperCorrectSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ExamSubjectStart:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					String psid = (String) mapArgs.get("psid");
					String result = RemoteServer.getExamSubjectStart(mContext,
							psid);
					PaperStartInfo info = new PaperStartInfo();
					PaperStartInfo.parser(result, info);
					// Only psid goes to the server; the ppid is attached to the reply instead.
					info.setResult(ppid);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.TcenterPaperCorrectCategory:
				if (mapArgs != null) {
					CategorySheetInfo base = new CategorySheetInfo();
					// No network call is made: three local tabs are built, marked successful and
					// appended in order with ids "0" all, "1" not corrected and "2" corrected.
					base.setErrCode("0");
					CategoryInfo allPaper = new CategoryInfo();
					CategoryInfo correctPaper = new CategoryInfo();
					CategoryInfo noCorrectPaper = new CategoryInfo();
					allPaper.setId("0");
					allPaper.setName(HardWare.getString(mContext, R.string.all));
					noCorrectPaper.setId("1");
					noCorrectPaper.setName(HardWare.getString(mContext,
							R.string.no_correct));
					correctPaper.setId("2");
					correctPaper.setName(HardWare.getString(mContext,
							R.string.corrected));
					base.addTail(allPaper);
					base.addTail(noCorrectPaper);
					base.addTail(correctPaper);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.TcenterPaperCorrectStart:
				if (mapArgs != null) {
					String upcid = (String) mapArgs.get("upcid");
					String type = (String) mapArgs.get("type");
					// The correction id and a type string start the correction.
					String result = RemoteServer.getTcenterPaperCorrectStart(
							mContext, upcid, type);
					PaperStartInfo info = new PaperStartInfo();
					PaperStartInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetPaperSubject:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					String psid = (String) mapArgs.get("psid");
					// The paper and subject ids select one subject.
					String result = RemoteServer.getPaperSubject(mContext,
							ppid, psid);
					AnswerPaperInfo info = new AnswerPaperInfo();
					AnswerPaperInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			// My integral and professional integral share one agent.
			case Constant.DataType.GetMyIntegral:
			case Constant.DataType.GetProfessionalIntegral:
				if (mapArgs != null) {
					MyIntegralSheetAgent agent = dataprovider
							.getMyIntegralSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ChangeIntegral2Point:
				if (mapArgs != null) {
					String intgral = (String) mapArgs.get("intgral");
					// The integral amount is sent as a String.
					String json = RemoteServer.changeIntegral2Point(mContext,
							intgral);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ChangePointOrScholarship2Alipay:
				if (mapArgs != null) {
					// myrewardtype is unboxed and must be present as an Integer; the payout
					// account, name, phone and captcha are Strings.
					int myrewardtype = (Integer) mapArgs.get("myrewardtype");
					String money = (String) mapArgs.get("money");
					String aliuser = (String) mapArgs.get("aliuser");
					String name = (String) mapArgs.get("name");
					String phone = (String) mapArgs.get("phone");
					String captcha = (String) mapArgs.get("captcha");
					String json = RemoteServer.changePoint2Alipay(mContext,
							myrewardtype, money, aliuser, name, phone, captcha);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherDetails:
				if (mapArgs != null) {
					String turid = (String) mapArgs.get("turid");
					// The teacher id selects the details.
					String jaon = RemoteServer.getTeacherDetail(mContext, turid);
					TeacherDetailSheetinfo info = new TeacherDetailSheetinfo();
					TeacherDetailSheetinfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetMaterialChapter:
				if (mapArgs != null) {
					String grid = (String) mapArgs.get("grid");
					String coid = (String) mapArgs.get("coid");
					String maid = (String) mapArgs.get("maid");
					// The grade, course and material ids select the chapters.
					String json = RemoteServer.getMaterialChapter(mContext,
							grid, coid, maid);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetMaterialCategory:
				if (mapArgs != null) {
					String grid = (String) mapArgs.get("grid");
					String coid = (String) mapArgs.get("coid");
					// The grade and course ids select the material categories.
					String json = RemoteServer.getMaterialCategory(mContext,
							grid, coid);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetOTOClassdur:
				if (mapArgs != null) {
					String turid = (String) mapArgs.get("turid");
					String ppid = (String) mapArgs.get("ppid");
					String ctid = (String) mapArgs.get("ctid");
					// The values are read as turid, ppid, ctid but passed as turid, ctid, ppid.
					String json = RemoteServer.getOTOClassdur(mContext, turid,
							ctid, ppid);
					ClassTypeSheetInfo info = new ClassTypeSheetInfo();
					ClassTypeSheetInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetOtOChoice:
				if (mapArgs != null) {
					// No parameters are read; the choices become a ClassTypeSheetInfo.
					String json = RemoteServer.getOTOChoice(mContext);
					ClassTypeSheetInfo info = new ClassTypeSheetInfo();
					ClassTypeSheetInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherCategory:
				if (mapArgs != null) {
					// No parameters are read; the teacher categories are parsed directly.
					String result = RemoteServer.getTeacherCategory(mContext);
					TeacherCategoryInfo info = new TeacherCategoryInfo();
					TeacherCategoryInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetUploadedPaper:
				if (mapArgs != null) {
					// Same agent shape for uploaded papers.
					UploadedPaperSheetAgent agent = dataprovider
							.getUploadedPaperSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetUploadedPaperDetail:
				if (mapArgs != null) {
					String puid = (String) mapArgs.get("puid");
					// The upload id selects the detail.
					String result = RemoteServer.getUploadedPaperDetail(
							mContext, puid);
					uploadedPaperDetailInfo info = new uploadedPaperDetailInfo();
					uploadedPaperDetailInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTutorShipNewSearch:
				if (mapArgs != null) {
					// Same agent shape for tutorship search.
					TutorshipSearchSheetAgent agent = dataprovider
							.getTutorshipSearchSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTutorShipClassmore:
				if (mapArgs != null) {
					// Shares the tutorship index agent with the class search group above.
					TutorShipIndexSheetAgent agent = dataprovider
							.getTutorShipIndexSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetMyHadNotClassList:
				if (mapArgs != null) {
					String ctid = (String) mapArgs.get("ctid");
					String jurid = (String) mapArgs.get("jurid");
					String page = (String) mapArgs.get("page");
					String type = (String) mapArgs.get("type");
					// The page number is a String like the other three values.
					String result = RemoteServer.getHadNotClass(mContext, ctid,
							jurid, page, type);
					TutorshipSheetInfo info = new TutorshipSheetInfo();
					TutorshipSheetInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SaveSortSubject:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					String psids = (String) mapArgs.get("psids");
					// The subject ids are sent as one String in their new order.
					String result = RemoteServer.SaveSortSubject(mContext,
							ppid, psids);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetSetPaperList:
				if (mapArgs != null) {
					// Same agent shape for the set-paper list.
					SmallSubjectSheetAgent agent = dataprovider
							.getSmallSubjectSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.DeleteTpaperSubject:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					String psid = (String) mapArgs.get("psid");
					// The paper and subject ids select the subject to remove.
					String result = RemoteServer.DeleteTpaperSubject(mContext,
							ppid, psid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.DelPublishedPaper:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					// The paper id selects the published paper.
					String result = RemoteServer.deletePublishedPaper(mContext,
							ppid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetPublishedPaperList:
				if (mapArgs != null) {
					// Same agent shape for published papers.
					PublishedPaperSheetAgent agent = dataprovider
							.getPublishedPaperSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetSchoolPaperList:
				if (mapArgs != null) {
					// Same agent shape for school papers.
					SchoolPaperSheetAgent agent = dataprovider
							.getSchoolPaperSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SetInterestedSchool:
				if (mapArgs != null) {
					String ssid = (String) mapArgs.get("ssid");
					// The school id marks one school as interesting.
					String result = RemoteServer.setInterestedSchool(mContext,
							ssid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetMyInterestedSchool:
				if (mapArgs != null) {
					// Same agent shape for interesting schools.
					SchoolSheetAgent agent = dataprovider
							.getSchoolSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherPaper:
				if (mapArgs != null) {
					// Shares the paper agent with the bet and olympiad lists.
					PaperSheetAgent agent = dataprovider
							.getPaperSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			// Friend and attention invite lists share one agent.
			case Constant.DataType.GetClassPreInviteFriend:
			case Constant.DataType.GetClassPreInviteAttention:
				if (mapArgs != null) {
					ClassPreInviteSheetAgent agent = dataprovider
							.getClassPreInviteSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CommitClassInvite:
				if (mapArgs != null) {
					String myclids = (String) mapArgs.get("myclids");
					String ppid = (String) mapArgs.get("ppid");
					String urids = (String) mapArgs.get("urids");
					String clids = (String) mapArgs.get("clids");
					// The class ids, paper id, user ids and invited class ids are sent as Strings.
					String result = RemoteServer.commitClassInvite(mContext,
							myclids, ppid, urids, clids);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ClassUpload:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// dur must be a Long; an Integer in the map throws ClassCastException.
					long dur = (Long) mapArgs.get("dur");
					String vector = (String) mapArgs.get("vector");
					String audio = (String) mapArgs.get("audio");
					LessonInfo lesson = (LessonInfo) mapArgs.get("lesson");
					String result = RemoteServer.classUpload(mContext, clid,
							dur, vector, audio);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					// The LessonInfo from the map is attached to the reply.
					info.setResult(lesson);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CheckClassUpload:
				if (mapArgs != null) {
					// Lessons waiting for upload are read for the current user id.
					List<LessonInfo> list = new ArrayList<LessonInfo>();
					ClassDataHelper.getInstance(mContext).getWait4UploadLesson(
							GenConfigure.getUserId(mContext), list);
					if (GenConstant.DEBUG) {
						Log.d(TAG, "list size : " + list.size());
					}
					if (list.size() > 0) {
						// Each lesson is uploaded in turn. Only a successful reply sets status 2
						// and writes it to the local store, so failed lessons stay waiting for a
						// later check.
						for (int i = 0; i < list.size(); i++) {
							LessonInfo lesson = list.get(i);
							BaseInfo base = new BaseInfo();
							String result = RemoteServer.classUpload(mContext,
									lesson.getId(), lesson.getDur(),
									lesson.getVector(), lesson.getAudio());
							BaseInfo.parser(result, base);
							if ("0".equals(base.getErrCode())) {
								lesson.setStatus(2);
								ClassDataHelper.getInstance(mContext)
										.updateLessonByKey(lesson.getId(),
												"status",
												String.valueOf(lesson.getStatus()));
							}
						}
					}
					// No result object is added, so results holds just the MapKey.
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetPrepaperadd:
				if (mapArgs != null) {
					String ppid = (String) mapArgs.get("ppid");
					// The paper id selects the pre-paper add data.
					String result = RemoteServer.getPrepaperAdd(mContext, ppid);
					PrepaperAddInfo info = new PrepaperAddInfo();
					PrepaperAddInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.TpaperPaperCorrectCategory:
			case Constant.DataType.UserPaperInviteCategory:
				if (mapArgs != null) {
					// No network call is made: tabs "0" all, "1" finished and "2" unfinished are
					// built locally in that order.
					CategorySheetInfo base = new CategorySheetInfo();
					base.setErrCode("0");
					CategoryInfo allPaper = new CategoryInfo();
					CategoryInfo noDoPaper = new CategoryInfo();
					CategoryInfo doPaper = new CategoryInfo();
					allPaper.setId("0");
					allPaper.setName(HardWare.getString(mContext, R.string.all));
					doPaper.setId("1");
					doPaper.setName(HardWare.getString(mContext,
							R.string.finish));
					noDoPaper.setId("2");
					noDoPaper.setName(HardWare.getString(mContext,
							R.string.unfinish));
					base.addTail(allPaper);
					base.addTail(doPaper);
					base.addTail(noDoPaper);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CommitSchoolSsids:
				if (mapArgs != null) {
					String ssids = (String) mapArgs.get("ssids");
					// The school ids are sent as one String.
					String result = RemoteServer.commitSchoolSsids(mContext,
							ssids);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.CheckErrorSubject:
				if (mapArgs != null) {
					String jurid = (String) mapArgs.get("jurid");
					String upcid = (String) mapArgs.get("upcid");
					String psid = (String) mapArgs.get("psid");
					// The user, correction and subject ids select the error subject.
					String result = RemoteServer.checkErrorSubject(mContext,
							jurid, upcid, psid);
					AnswerPaperInfo info = new AnswerPaperInfo();
					AnswerPaperInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetErrorSubjectList:
				if (mapArgs != null) {
					// Same agent shape for error subjects.
					ErrorSubjectSheetAgent agent = dataprovider
							.getErrorSubjectSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GreetDetail:
				if (mapArgs != null) {
					// Same agent shape for greeting detail.
					GreetinDetailSheetAgent agent = dataprovider
							.getGreetingDetailSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PreChangeRedEnvelope:
				if (mapArgs != null) {
					ChangeRedEnvelopeInfo info = new ChangeRedEnvelopeInfo();
					// No parameters are read; the data needed before exchanging a red envelope is
					// parsed directly.
					String json = RemoteServer.preChangeRedEnvelope(mContext);
					ChangeRedEnvelopeInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.OpenRedEnvelope:
				if (mapArgs != null) {
					String rbid = (String) mapArgs.get("rbid");
					String captcha = (String) mapArgs.get("captcha");
					BaseInfo info = new BaseInfo();
					// The envelope id and captcha are sent to open it.
					String json = RemoteServer.openRedEnvelope(mContext, rbid,
							captcha);
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GreetSendList:
				if (mapArgs != null) {
					// Same agent shape for sent greetings.
					SendGreetingSheetAgent agent = dataprovider
							.getSendSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GreetReceiveList:
				if (mapArgs != null) {
					// Same agent shape for received greetings.
					ReceiveGreetingSheetAgent agent = dataprovider
							.getReceiveSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.RedEnvGreetSend:
				if (mapArgs != null) {
					String gbid = (String) mapArgs.get("gbid");
					String rbid = (String) mapArgs.get("rbid");
					String urids = (String) mapArgs.get("urids");
					String clids = (String) mapArgs.get("clids");
					// The greeting, envelope, user and class ids are sent as Strings.
					String result = RemoteServer.redEnvGreetSend(mContext,
							gbid, rbid, urids, clids);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetSendRedEnvelopeList:
				if (mapArgs != null) {
					// Same agent shape for sent red envelopes.
					SendRedEnvelopeSheetAgent agent = dataprovider
							.getSendRedEnvelopeSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetReceivedRedEnvelopeList:
				if (mapArgs != null) {
					// Same agent shape for received red envelopes.
					ReceivedRedEnvelopeSheetAgent agent = dataprovider
							.getReceivedRedEnvelopeSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetRedenvGreetIndex:
				if (mapArgs != null) {
					String result = RemoteServer.getRedenvGreetIndex(mContext);
					RedenvGreetIndexInfo info = new RedenvGreetIndexInfo();
					// This parser takes the context before the JSON.
					RedenvGreetIndexInfo.parser(mContext, result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GreetPresave:
				if (mapArgs != null) {
					// No parameters are read; the greeting materials are parsed into a
					// GreetMaterialInfo.
					String result = RemoteServer.greetPresave(mContext);
					GreetMaterialInfo info = new GreetMaterialInfo();
					GreetMaterialInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.RedEnvPresave:
				if (mapArgs != null) {
					String tid = (String) mapArgs.get("tid");
					String result = RemoteServer.redenvPresave(mContext, tid);
					GreetMaterialInfo info = new GreetMaterialInfo();
					GreetMaterialInfo.parser(result, info);
					// showDialog falls back to false when the key is missing or not a Boolean, and
					// the failure is ignored here.
					boolean showDialog = false;
					try {
						showDialog = (Boolean) mapArgs.get("showDialog");
					} catch (Exception e) {
					}
					info.setResult(showDialog);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GreetSave:
				if (mapArgs != null) {
					String gbid = (String) mapArgs.get("gbid");
					// zsto must be an Integer and is attached to the reply.
					int zsto = (Integer) mapArgs.get("zsto");
					ImageAble img = (ImageAble) mapArgs.get("img");
					AudioInfo audio = (AudioInfo) mapArgs.get("audio");
					String result = RemoteServer.greetSave(mContext, gbid,
							zsto, img, audio);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(result, info);
					info.setResult(zsto);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.RedEnvSave:
				if (mapArgs != null) {
					String rbid = (String) mapArgs.get("rbid");
					// zsto, number and zsfrom are unboxed Integers and amount a Float, while tid
					// stays boxed and may pass null. zsto is attached to the reply.
					int zsto = (Integer) mapArgs.get("zsto");
					int number = (Integer) mapArgs.get("number");
					int zsfrom = (Integer) mapArgs.get("zsfrom");
					float amount = (Float) mapArgs.get("amount");
					Integer tid = (Integer) mapArgs.get("tid");
					ImageAble img = (ImageAble) mapArgs.get("img");
					AudioInfo audio = (AudioInfo) mapArgs.get("audio");
					String result = RemoteServer.redenvSave(mContext, rbid,
							zsto, number, zsfrom, amount, tid, img, audio);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(result, info);
					info.setResult(zsto);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.RedEnvDetail:
				if (mapArgs != null) {
					RedEnvDetailSheetAgent agent = dataprovider
							.getRedEnvDetailSheetAgent(mapKey);
					// Same agent shape for red envelope detail.
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetMyRedEnvGreeting:
				if (mapArgs != null) {
					// No parameters are read; the user's red envelope greetings are parsed
					// directly.
					String result = RemoteServer.getMyRedEnvGreeting(mContext);
					MyRedEnvGreetingInfo info = new MyRedEnvGreetingInfo();
					MyRedEnvGreetingInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PcenterP2SPaperInvite:
				if (mapArgs != null) {
					String ppids = (String) mapArgs.get("ppids");
					String surid = (String) mapArgs.get("surid");
					// The paper ids and the student id are sent as Strings.
					String result = RemoteServer.commitPcenterP2SPaperInvite(
							mContext, ppids, surid);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetMyCcoupons:
				if (mapArgs != null) {
					CouponsSheetAgent agent = dataprovider
							.getMyCcouponsSheetAgent(mapKey);
					// Same agent shape for coupons.
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ClassCcouponsOrder:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// origin must be an Integer.
					int origin = (Integer) mapArgs.get("origin");
					String result = RemoteServer.putClassCcouponsOrder(mContext,
							clid, origin);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.LoginTip:
				if (mapArgs != null) {
					// No parameters are read; the login tip is parsed into a LoginTipInfo.
					String json = RemoteServer.getLoginTip(mContext);
					LoginTipInfo base = new LoginTipInfo();
					LoginTipInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ClassDelMsg:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The class id selects the delete message.
					String result = RemoteServer.getClassDelMsg(mContext, clid);
					CategoryInfo categoryInfo = new CategoryInfo();
					CategoryInfo.parser(result, categoryInfo);
					results.add(categoryInfo);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ShareSuccess:
				if (mapArgs != null) {
					String rbid = (String) mapArgs.get("rbid");
					// type must be an Integer.
					int type = (Integer) mapArgs.get("type");
					String result = RemoteServer.getShareSuccess(mContext,
							rbid, type);
					ReceivedRedEnvelopeInfo info = new ReceivedRedEnvelopeInfo();
					ReceivedRedEnvelopeInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ApiCaptcha:
				if (mapArgs != null) {
					String phone = (String) mapArgs.get("phone");
					// type stays a boxed Integer.
					Integer type = (Integer) mapArgs.get("type");
					String result = RemoteServer.apiCaptcha(mContext, phone,
							type);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ApiBadgeinfo:
				if (mapArgs != null) {
					CategorySheetInfo sheet = new CategorySheetInfo();
					String json = RemoteServer.apiBadgeinfo(mContext);
					CategorySheetInfo.parser(json, sheet);
					List<CategoryInfo> list = sheet.getDatas();
					if (list != null) {
						// Each category stores a badge flag that is true when its badge count is
						// above zero; a null list stores nothing.
						for (CategoryInfo info : list) {
							GenConfigure.setApiBadge(mContext, info.getType(),
									info.getBadge() > 0);
						}
					}
					results.add(sheet);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.PutConsultQuestion:
				if (mapArgs != null) {
					QuestionDescInfo qdinfo = (QuestionDescInfo) mapArgs
							.get("info");
					int type = (Integer) mapArgs.get("DataType");
					String ccid = (String) mapArgs.get("ccid");
					String anonymous = (String) mapArgs.get("anonymous");
					// ccid and anonymous fill the last two slots of the shared call, which the
					// other question variants leave null.
					String json = RemoteServer.putQuestionAndAnswer(mContext,
							qdinfo, null, null, null, type, null, null, ccid,
							anonymous);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ConsultChatSubmit:
				if (mapArgs != null) {
					String curid = (String) mapArgs.get("curid");
					// The consult user id is sent.
					String json = RemoteServer.ConsultChatSubmit(mContext, curid);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTutorShipIndexV4D9:
				if (mapArgs != null) {
					// Same agent shape for the series agent.
					SeriesSheetAgent agent = dataprovider
							.getSeriesSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ConsultQuestionDetail:
				if (mapArgs != null) {
					// Same agent shape for consult question detail.
					ConsultQuestionDetailSheetAgent agent = dataprovider
							.getConsultQuestionDetailSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ConsultThankSubmit:
				if (mapArgs != null) {
					String caid = (String) mapArgs.get("caid");
					// The answer id selects which answer is thanked.
					String result = RemoteServer.getConsultThankSubmit(mContext,
							caid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ConsultAnswerDetail:
				if (mapArgs != null) {
					// Same agent shape for consult answer detail.
					ConsultAnswerDetailSheetAgent agent = dataprovider
							.getConsultAnswerDetailSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ConsultPutAnswer:
			case Constant.DataType.ConsultPutComment:
				if (mapArgs != null) {
					QuestionDescInfo qdinfo = (QuestionDescInfo) mapArgs
							.get("info");
					// The integer under "DataType" picks answer or comment for the shared call.
					int type = (Integer) mapArgs.get("DataType");
					String anonymous = (String) mapArgs.get("anonymous");
					String jaon = RemoteServer.putAnswerAndComment(mContext,
							qdinfo, anonymous, type);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(jaon, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTutorShipClassSeries:
				if (mapArgs != null) {
					// Shares the tutorship index agent with the class search and class-more
					// requests.
					TutorShipIndexSheetAgent agent = dataprovider
							.getTutorShipIndexSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SeriesPreorder:
				if (mapArgs != null) {
					String rsid = (String) mapArgs.get("rsid");
					// The series id selects the pre-order details.
					String result = RemoteServer.seriesPreorder(mContext, rsid);
					PreorderInfo info = new PreorderInfo();
					PreorderInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SeriesOrder:
				if (mapArgs != null) {
					String rsid = (String) mapArgs.get("rsid");
					BaseInfo base = new BaseInfo();
					// The series id alone places the order.
					String json = RemoteServer.putSeriesOrder(mContext, rsid);
					BaseInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.SeriesCcouponsOrder:
				if (mapArgs != null) {
					String rsid = (String) mapArgs.get("rsid");
					BaseInfo base = new BaseInfo();
					// The series id places the order with a coupon.
					String json = RemoteServer.putSeriesCcouponsOrder(mContext,
							rsid);
					BaseInfo.parser(json, base);
					results.add(base);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ConsultMyQuestion:
				if (mapArgs != null) {
					// Same agent shape for my consult questions.
					ConsultMyQuestionSheetAgent agent = dataprovider
							.getConsultMyQuestionSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ConsultDeleteQuestion:
				if (mapArgs != null) {
					String cqid = (String) mapArgs.get("cqid");
					// The question id selects which consult question is deleted.
					String result = RemoteServer.deletConsultQuestion(mContext,
							cqid);
					BaseInfo info = new BaseInfo();
					BaseInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.ConsultIndex:
				if (mapArgs != null) {
					// Same agent shape for the consult index.
					ConsultIndexSheetAgent agent = dataprovider
							.getConsultIndexSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			// Answers, received comments and sent comments share one agent.
			case Constant.DataType.GetConsultAnswers:
			case Constant.DataType.GetReceivedConsultComments:
			case Constant.DataType.GetSentConsultComments:
				if (mapArgs != null) {
					MyConsultAnswerSheetAgent agent = dataprovider
							.getConsultAnswerSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.DelMyConsultAnswer:
				if (mapArgs != null) {
					String caid = (String) mapArgs.get("caid");
					BaseInfo info = new BaseInfo();
					// The answer id selects which answer is deleted.
					String json = RemoteServer.deleteConsultAnswer(mContext,
							caid);
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.DelMyConsultComment:
				if (mapArgs != null) {
					String cmid = (String) mapArgs.get("cmid");
					BaseInfo info = new BaseInfo();
					// The comment id selects which comment is deleted.
					String json = RemoteServer.deleteConsultComment(mContext,
							cmid);
					BaseInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetIdentifyCode:
				if (mapArgs != null) {
					String rbid = (String) mapArgs.get("rbid");
					IndentifyCodeInfo info = new IndentifyCodeInfo();
					// The envelope id selects the code.
					String json = RemoteServer.getIdentifyCode(mContext, rbid);
					IndentifyCodeInfo.parser(json, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetLessonVedioUrl:
				if (mapArgs != null) {
					String clid = (String) mapArgs.get("clid");
					// The class id selects the video URL, which comes back in a CategoryInfo.
					String result = RemoteServer.getLessonVedioUrl(mContext,
							clid);
					CategoryInfo info = new CategoryInfo();
					CategoryInfo.parser(result, info);
					results.add(info);
					mapArgs.clear();
				}
				break;
			case Constant.DataType.GetTeacherTypeIndex:
				if (mapArgs != null) {
					// Same agent shape for the teacher type index.
					TeacherTypeSheetAgent agent = dataprovider
							.getTeacherTypeSheetAgent(mapKey);
					agent.setAction(3);
					agent.Execute(mContext, mapArgs);
					results.add(mapKey);
					mapArgs.clear();
				}
				break;

			// An unknown type does no work and leaves the map uncleared. The finish messages still
			// go out with just the MapKey.
			default:
				break;
			}

			// If the task was cancelled, neither the results nor CLOSE_DIALOG are sent, so the
			// SHOW_DIALOG from the start gets no matching close from this object.
			if (!requireTask.isCancelled()) {
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype, msgArg2, results);
				HardWare.sendMessage(mhandler, MessageConstant.CLOSE_DIALOG, datatype, msgArg2);
			}
			// Dropping the handler means a second requireOperate call on this instance could not
			// reach the original receiver.
			mhandler = null;

			// The counter started before the switch is stopped only on this normal path.
			if (GenConstant.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				NetworkTrafficStatsian.TrafficStop(tag);
			}
		} catch (Exception e) {
			// Any exception lands here, including a failed cast or unboxing of a map value. The
			// map is then left uncleared, the traffic counter is not stopped, and the partial
			// results, at least the MapKey, are still sent.
			e.printStackTrace();
			if (!requireTask.isCancelled()) {
				HardWare.sendMessage(mhandler, MessageConstant.SearchFinished, datatype, msgArg2, results);
				HardWare.sendMessage(mhandler, MessageConstant.CLOSE_DIALOG, datatype, msgArg2);
			}
			// The handler is dropped on the error path as well, so an instance is spent whether it
			// succeeded or failed.
			mhandler = null;
		}
	}

}
