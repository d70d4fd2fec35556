/*
 * Drives the login, registration, password recovery and settings screens under Robolectric against
 * the test server held in `server`: each test seeds or types an account, taps through real
 * activities and polls with waitUntil until the screen has taken the server's asynchronous answer.
 * Results are checked in three places: the login state kept by GenConfigure, the latest toast or
 * dialog, and records read back through RemoteServer. dialogShows and dialogOf build polling
 * conditions on the latest dialog, and pickSecond chains them to choose the second entry of a
 * choice dialog. Each test builds its own activities, so later taps always act on screens whose
 * data has already arrived.
 */
package com.evdeto.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.evdeto.AppTestCase;
import com.evdeto.R;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.GenConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Account jobs: log in, register, recover a password, settings and log out. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends AppTestCase {

	@Test
	public void logInShowsServersMessageOnWrongPasswordAndClosesOnRightOne() throws Exception {
		String account = seedAccount("secret1", 1);
		// The account exists with password "secret1", so this attempt is refused by the server and
		// not by a local check.
		final LoginActivity wrong = logIn(account, "nope123");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The refusal arrives asynchronously, so the test waits for any toast before it
				// compares that toast's text.
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		// A refused login must leave the screen open and the stored state logged out.
		assertTrue(!wrong.isFinishing());
		assertTrue(!GenConfigure.getIsLogined(wrong));
		// the register rows show the server's three role entries, once their own answer is in
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The role labels come from their own server request, separate from the login
				// answer, so they may arrive later than the toast.
				return "I am a parent".equals(wrong.tv_parents.getText().toString());
			}
		});
		snap(wrong, "login after a wrong password");

		final LoginActivity right = logIn(account, "secret1");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return right.isFinishing();
			}
		});
		assertTrue(GenConfigure.getIsLogined(right));
		assertEquals(account, GenConfigure.getAccount(right));
		assertEquals(1, GenConfigure.getUserRole(right));
		// The toast must be exactly the server's message, with no added points text.
		assertEquals("login succeeded", ShadowToast.getTextOfLatestToast()); // the server's word, no "+<n>" points toast
	}

	@Test
	public void registerStudentFromLoginScreen() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "I am a student".equals(login.tv_student.getText().toString());
			}
		});
		snap(login, "login with register rows");
		tap(login.ll_student_reg);
		final RegistActivity reg = next(login, RegistActivity.class);
		// The remainder is at most six digits, which keeps each run's account name distinct and
		// short.
		String account = "stud" + System.nanoTime() % 1000000;
		((GenCellView) reg.findViewById(R.id.gcv_account)).getEditText().setText(account);
		((GenCellView) reg.findViewById(R.id.gcv_pwd)).getEditText().setText("pass123");
		((GenCellView) reg.findViewById(R.id.gcv_confirm_pwd)).getEditText().setText("pass123");
		snap(reg, "student register form");
		tap(reg.findViewById(R.id.title_rightOperation));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The registration screen sets RESULT_OK only after the server accepts the
				// account, so this is the signal that registration finished.
				return Shadows.shadowOf(reg).getResultCode() == Activity.RESULT_OK;
			}
		});
		// Called directly rather than waited for, because the success dialog is already up by the
		// time the result is set.
		assertTrue(dialogShows("account registered").call());
		snap(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "registered");
		assertTrue(GenConfigure.getIsLogined(reg));
		assertEquals(1, GenConfigure.getUserRole(reg));
		assertEquals(account, GenConfigure.getAccount(reg));
		assertTrue(com.zenvitor.library.util.Validator.isEffective(GenConfigure.getUserId(reg)));
	}

	@Test
	public void registerTeacherFromLoginScreenWithPictureCodeAndCertificate() throws Exception {
		server.putRegistPrepare("Teachers sign up", "Add a photo of your <b>teacher's certificate</b>");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login.ll_teacher_reg);
		final RegistActivity reg = next(login, RegistActivity.class);
		// The intro was put up with <b> markup; matching the plain text shows that the markup was
		// rendered rather than shown raw.
		waitUntil(() -> shows(reg, "Add a photo of your teacher's certificate")); // the put-up intro
		// Only the part of the device id before "&" is used, because the server stores the picture
		// code under that part.
		final String device = com.zenvitor.library.util.HardWare.getDeviceId(reg).split("&")[0];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The screen requests its picture code on open; a non-null code means the request
				// reached the server.
				return server.codeOf(device) != null;
			}
		});
		String account = "teach" + System.nanoTime() % 1000000;
		((GenCellView) reg.findViewById(R.id.gcv_account)).getEditText().setText(account);
		((GenCellView) reg.findViewById(R.id.gcv_pwd)).getEditText().setText("pass123");
		((GenCellView) reg.findViewById(R.id.gcv_confirm_pwd)).getEditText().setText("pass123");
		((GenCellView) reg.findViewById(R.id.gcv_phone)).getEditText().setText("13900002222");
		((GenCellView) reg.findViewById(R.id.gcv_nickname)).getEditText().setText("Teacher Li");
		tap(reg.findViewById(R.id.gcv_area));
		// Consumes the region screen that the tap started and answers it as if a region had been
		// picked, so the form receives the region extras.
		Shadows.shadowOf(reg).receiveResult(Shadows.shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new android.content.Intent().putExtra("RegionId", "440106").putExtra("RegionName", "Tianhe"));
		tap(reg.findViewById(R.id.gcv_grade));
		waitUntil(dialogOf(ChooseGradeDialog.class));
		android.app.Dialog grades = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.AdapterView<?>) grades.findViewById(R.id.dialog_listview_right)).performItemClick(null, 0, 0);
		tap(grades.findViewById(R.id.button_first));
		// the subject row shows once the grade's subjects came
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The subject row stays hidden until the chosen grade's subjects are loaded, so
				// picking a subject before this would find nothing.
				return reg.findViewById(R.id.gcv_subject).getVisibility() == View.VISIBLE;
			}
		});
		pickSecond(reg, R.id.gcv_subject);
		pickSecond(reg, R.id.gcv_job_title, ChooseTitleDialog.class);
		String certificate = ProfileJobsTest.picture();
		tap(reg.findViewById(R.id.btn_add));
		ProfileJobsTest.loadFromAlbum(reg, certificate);
		snap(reg, "teacher register form");
		GenTitleBar bar = (GenTitleBar) reg.findViewById(R.id.tb_titlebar);
		// Confirms that the title bar has been laid out with real height before its operation
		// button is tapped.
		assertTrue(bar.getHeight() > 0);

		// without its code the sign-up is refused, a wrong code with the stand-in's message, the one in the picture registers
		tap(bar.findViewById(R.id.title_rightOperation));
		snap(reg, "teacher sign-up refused without its code");
		String code = server.codeOf(device);
		((GenCellView) reg.findViewById(R.id.gcv_identifying)).getEditText().setText(code.equals("0000") ? "1111" : "0000");
		tap(bar.findViewById(R.id.title_rightOperation));
		waitUntil(dialogShows("wrong code"));
		// Dismissed so that the next check cannot match this stale dialog.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		((GenCellView) reg.findViewById(R.id.gcv_identifying)).getEditText().setText(code);
		tap(bar.findViewById(R.id.title_rightOperation));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(reg).getResultCode() == Activity.RESULT_OK;
			}
		});
		assertEquals(3, GenConfigure.getUserRole(reg));
		// the certificate went up as a file; the account keeps its url
		org.json.JSONObject me = new org.json.JSONObject(RemoteServer.getUserDetail(reg, GenConfigure.getUserId(reg)));
		// The certificate's first url must point under the server's files path, which proves the
		// picture was uploaded and not stored as a local path.
		assertTrue(me.getJSONArray("certlist").getString(0).startsWith(server.getUrl() + "files/"));
	}

	/**
	 * A polling condition that holds once the latest dialog is showing and any view in its window
	 * shows the given text.
	 */
	static Callable<Boolean> dialogShows(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				// A dialog can remain the latest after being dismissed, so isShowing is checked as
				// well.
				return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
			}
		};
	}

	@Test
	public void registerParentFromWelcomeRolePick() throws Exception {
		// The welcome screen registers directly from an account, a password and a role picture,
		// without a separate form.
		final NewBootLoginActivity boot = Robolectric.buildActivity(NewBootLoginActivity.class).setup().get();
		String account = "par" + System.nanoTime() % 1000000;
		((android.widget.EditText) boot.findViewById(R.id.et_account)).setText(account);
		((android.widget.EditText) boot.findViewById(R.id.et_psw)).setText("pass123");
		tap(boot.findViewById(R.id.iv_parent));
		snap(boot, "welcome with parent chosen");
		tap(boot.findViewById(R.id.btn_goto_main));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return boot.isFinishing();
			}
		});
		// The screen reports RESULT_OK as it finishes, and the stored role is that of the parent
		// picture tapped.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(boot).getResultCode());
		assertEquals(2, GenConfigure.getUserRole(boot));
		assertEquals(account, GenConfigure.getAccount(boot));
	}

	@Test
	public void recoverForgottenPasswordByPhone() throws Exception {
		// For a non-negative nanoTime the added part lies between 10000000 and 99999998, so the
		// number has eleven digits; a remainder of 5, for example, gives "13910000005".
		String phone = "139" + (10000000 + System.nanoTime() % 89999999);
		String account = seedAccount("oldpass1", 1, phone);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login.btn_forget);
		final FindPwdActivity find = next(login, FindPwdActivity.class);
		find.gcv_value.getEditText().setText(phone);
		snap(find, "find password phone");
		tap(find.btn_operate);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Step 1 is the code step, reached only after the server accepts the phone number.
				return find.mStep == 1;
			}
		});
		// once the countdown is over, the resend button asks for a new code
		find.mCount = 0;
		waitUntil(() -> find.gcv_value.getBtnOperateView().isEnabled());
		tap(find.gcv_value.getBtnOperateView());
		// A count above 40 shows that the resend started a new countdown, which only happens after
		// a new code request.
		waitUntil(() -> find.mCount > 40);
		// a wrong code: the server's refusal shows and the code step comes back
		find.gcv_value.getEditText().setText("x");
		tap(find.btn_operate);
		// A wrong code must keep the screen on step 1 and show the server's refusal as a toast.
		waitUntil(() -> find.mStep == 1 && "wrong code".equals(ShadowToast.getTextOfLatestToast()));
		// the code that the stand-in sent to the phone
		find.gcv_value.getEditText().setText(server.codeOf(phone));
		snap(find, "find password code");
		// The code field must be laid out with real width when the snapshot is taken.
		assertTrue(find.gcv_value.getEditText().getWidth() > 0);
		tap(find.btn_operate);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The list of accounts tied to the phone is filled only after the right code is
				// accepted.
				return find.mUserList != null;
			}
		});
		assertEquals(account, find.mUserList.get(0).getAccount());
		snap(find, "find password accounts");
		// The first tap moves on from the account list to the new-password step; the second tap
		// commits the typed password.
		tap(find.btn_operate);
		find.gcv_value.getEditText().setText("newpass1");
		snap(find, "find password new");
		tap(find.btn_operate);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find.isFinishing();
			}
		});
		// Logging in with the new password proves the server stored the change.
		final LoginActivity again = logIn(account, "newpass1");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		});
	}

	@Test
	public void settingsToggleNoticeChatOptionsAboutAndLogOut() throws Exception {
		final String account = seedAccount("secret1", 1);
		final LoginActivity login = logIn(account, "secret1");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		String urid = GenConfigure.getUserId(login);
		final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// cb_class turns on once the server's settings have loaded, so toggling before
				// this would act on an unloaded screen.
				return settings.cb_class.isChecked();
			}
		});
		snap(settings, "settings");
		assertTrue(settings.rl_class.getHeight() > 0);
		tap(settings.rl_class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The server's call log shows the toggle reached the server and was not only
				// changed on screen.
				return server.calls().contains("setSettingNotify");
			}
		});
		// the server keeps the notice off: a new settings screen shows it off
		final SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// cb_repost being on marks the new screen as loaded, which makes the later check
				// of cb_class meaningful.
				return again.cb_repost.isChecked();
			}
		});
		assertTrue(!again.cb_class.isChecked());

		tap(again.gcsv_message);
		ChatSettingsActivity chat = next(again, ChatSettingsActivity.class);
		snap(chat, "chat settings");
		com.easemob.chat.EMChatOptions options = com.easemob.chat.EMChatManager.getInstance().getChatOptions();
		// The options are recorded before the taps so each one can be checked as flipped, whatever
		// its starting value.
		boolean[] was = { options.getNotificationEnable(), options.getNoticedBySound(), options.getNoticedByVibrate(), options.getUseSpeaker() };
		View sound = chat.findViewById(R.id.iv_switch_open_sound);
		// Each row is tapped exactly once, so each of the four options should end at the opposite
		// of its recorded value.
		for (int row : new int[] { R.id.rl_switch_notification, R.id.rl_switch_sound, R.id.rl_switch_vibrate, R.id.rl_switch_speaker })
			tap(chat.findViewById(row));
		options = com.easemob.chat.EMChatManager.getInstance().getChatOptions();
		assertEquals(!was[0], options.getNotificationEnable());
		assertEquals(!was[1], options.getNoticedBySound());
		// The sound switch's image shows the sound option through its selected state.
		assertEquals(!was[1], sound.isSelected());
		assertEquals(!was[2], options.getNoticedByVibrate());
		assertEquals(!was[3], options.getUseSpeaker());
		// the black list and diagnose rows show; the code opens nothing from them
		tap(chat.findViewById(R.id.ll_black_list));
		tap(chat.findViewById(R.id.ll_diagnose));
		snap(chat, "chat settings switched");

		// about us and help show what the operator put up; a page with nothing put up says so
		java.util.Map<String, String> about = new java.util.LinkedHashMap<String, String>();
		about.put("intro", "We make a study app for pupils, parents and teachers");
		about.put("phone", "020-81234567");
		server.putAboutUs(about);
		server.putWebPage(2402, "Help", "Tap a paper on the exam tab to start it");
		tap(again.gcsv_about);
		final AboutUsActivity aboutUs = next(again, AboutUsActivity.class);
		waitUntil(() -> shows(aboutUs, "We make a study app for pupils, parents and teachers") && shows(aboutUs, "020-81234567"));
		snap(aboutUs, "about us");
		tap(again.gcsv_help);
		HelpWebActivity help = next(again, HelpWebActivity.class);
		assertTrue(loadedPage(help).contains("Tap a paper on the exam tab to start it"));
		// Page 2401 has had nothing put up, so the server answers it with its placeholder text,
		// read directly through its url.
		assertTrue(read(RemoteServer.getWebUrl(again, 2401)).contains("Nothing has been put up")); // the terms

		tap(again.btn_logout);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !GenConfigure.getIsLogined(again);
			}
		});
		waitUntil(() -> "logout succeeded".equals(ShadowToast.getTextOfLatestToast())); // the server's word on it
		// Logging out resets the role to 0 and replaces the stored account and user id.
		assertEquals(0, GenConfigure.getUserRole(again));
		assertTrue(!account.equals(GenConfigure.getAccount(again)));
		assertTrue(!urid.equals(GenConfigure.getUserId(again)));
	}

	/** The page that the stand-in serves at the url, as text. */
	private static String read(String url) throws Exception {
		// Reads the whole response and decodes it as UTF-8.
		return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void registerTeacherWithGradesSubjectTitleAndCertificate() throws Exception {
		final NewBootLoginActivity boot = Robolectric.buildActivity(NewBootLoginActivity.class).setup().get();
		String account = "tea" + System.nanoTime() % 1000000;
		((android.widget.EditText) boot.findViewById(R.id.et_account)).setText(account);
		((android.widget.EditText) boot.findViewById(R.id.et_psw)).setText("pass123");
		tap(boot.findViewById(R.id.iv_teacher));
		tap(boot.findViewById(R.id.btn_goto_main));
		final com.evdeto.user.teacher.InformationCompleteActivity form = next(boot, com.evdeto.user.teacher.InformationCompleteActivity.class);
		((android.widget.EditText) form.findViewById(R.id.et_phone)).setText("13900001111");
		((android.widget.EditText) form.findViewById(R.id.et_name)).setText("Teacher Wang");
		// the region as the city screen answers it
		tap(form.findViewById(R.id.gcsv_city));
		Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new android.content.Intent().putExtra("RegionId", "440106").putExtra("TotalName", "Guangzhou Tianhe").putExtra("RegionType", 3));

		// two grades of the server's catalogue, then a subject taught in them, then a title
		tap(form.findViewById(R.id.gcsv_grade));
		waitUntil(dialogOf(ChooseGradeDialog.class));
		android.app.Dialog grades = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.AdapterView<?> right = (android.widget.AdapterView<?>) grades.findViewById(R.id.dialog_listview_right);
		right.performItemClick(null, 0, 0);
		// Two grades are picked in a row, and the grade cell joins their names with "、".
		right.performItemClick(null, 1, 1);
		tap(grades.findViewById(R.id.button_first));
		GenCellSimpleView grade = (GenCellSimpleView) form.findViewById(R.id.gcsv_grade);
		assertEquals("Grade 7、Grade 8", grade.getTextValue());
		pickSecond(form, R.id.gcsv_cource);
		assertEquals("Physics", ((GenCellSimpleView) form.findViewById(R.id.gcsv_cource)).getTextValue());
		pickSecond(form, R.id.gcsv_title);

		// a certificate from the album
		String certificate = ProfileJobsTest.picture();
		((android.widget.AdapterView<?>) form.findViewById(R.id.ggv_pic)).performItemClick(null, 0, 0);
		ProfileJobsTest.loadFromAlbum(form, certificate);
		snap(form, "teacher information filled");
		// scrolled down to Commit, as a user does
		View commit = form.findViewById(R.id.btn_commit);
		// With immediate set to true, the enclosing scroll view jumps so that Commit is on screen
		// before the snapshot and the tap.
		commit.requestRectangleOnScreen(new android.graphics.Rect(0, 0, commit.getWidth(), commit.getHeight()), true);
		snap(form, "teacher information commit");
		tap(commit);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals(3, GenConfigure.getUserRole(form));
		assertEquals(account, GenConfigure.getAccount(form));
		// Reads the saved profile back from the server to check the ids sent by the form,
		// including the region id returned from the city screen.
		org.json.JSONObject me = new org.json.JSONObject(RemoteServer.getUserDetail(form, GenConfigure.getUserId(form)));
		assertEquals("3", me.getString("coid"));
		assertEquals("2", me.getString("uttid"));
		assertEquals("440106", me.getString("pcdid"));
	}

	/**
	 * A polling condition that holds once the latest dialog is showing and is of the given type,
	 * which distinguishes it from other dialogs still on record.
	 */
	public static Callable<Boolean> dialogOf(final Class<?> type) {
		return new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && type.isInstance(d);
			}
		};
	}

	/** Opens the row's choice dialog once the server answers, and confirms its second entry. */
	public static void pickSecond(Activity form, int row) throws Exception {
		// With no dialog type given, a subject choice dialog is expected.
		pickSecond(form, row, ChooseSubjectDialog.class);
	}

	public static void pickSecond(Activity form, int row, Class<?> dialog) throws Exception {
		tap(form.findViewById(row));
		waitUntil(dialogOf(dialog));
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Clicks position 1 of the first GenListView found in the dialog, which is the list's
		// second entry.
		find(d.getWindow().getDecorView(), com.zenvitor.library.commom.view.GenListView.class).performItemClick(null, 1, 1);
		tap(d.findViewById(R.id.button_first));
		// Dismissed after confirming so that later waits on the latest dialog do not match this
		// one.
		d.dismiss();
	}
}
