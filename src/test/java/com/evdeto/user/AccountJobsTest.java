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
		final LoginActivity wrong = logIn(account, "nope123");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
		assertTrue(!wrong.isFinishing());
		assertTrue(!GenConfigure.getIsLogined(wrong));
		// the register rows show the server's three role entries
		assertEquals("I am a parent", wrong.tv_parents.getText().toString());

		final LoginActivity right = logIn(account, "secret1");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return right.isFinishing();
			}
		});
		assertTrue(GenConfigure.getIsLogined(right));
		assertEquals(account, GenConfigure.getAccount(right));
		assertEquals(1, GenConfigure.getUserRole(right));
	}

	@Test
	public void registerStudentFromLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.ll_student_reg.performClick();
		final RegistActivity reg = next(login, RegistActivity.class);
		String account = "stud" + System.nanoTime() % 1000000;
		((GenCellView) reg.findViewById(R.id.gcv_account)).getEditText().setText(account);
		((GenCellView) reg.findViewById(R.id.gcv_pwd)).getEditText().setText("pass123");
		((GenCellView) reg.findViewById(R.id.gcv_confirm_pwd)).getEditText().setText("pass123");
		((GenTitleBar) reg.findViewById(R.id.tb_titlebar)).rightOperationPerformClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(reg).getResultCode() == Activity.RESULT_OK;
			}
		});
		assertTrue(GenConfigure.getIsLogined(reg));
		assertEquals(1, GenConfigure.getUserRole(reg));
		assertEquals(account, GenConfigure.getAccount(reg));
		assertTrue(com.zenvitor.library.util.Validator.isEffective(GenConfigure.getUserId(reg)));
	}

	@Test
	public void registerTeacherFromLoginScreenWithPictureCodeAndCertificate() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.ll_teacher_reg.performClick();
		final RegistActivity reg = next(login, RegistActivity.class);
		final String device = com.zenvitor.library.util.HardWare.getDeviceId(reg).split("&")[0];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.codeOf(device) != null;
			}
		});
		String account = "teach" + System.nanoTime() % 1000000;
		((GenCellView) reg.findViewById(R.id.gcv_account)).getEditText().setText(account);
		((GenCellView) reg.findViewById(R.id.gcv_pwd)).getEditText().setText("pass123");
		((GenCellView) reg.findViewById(R.id.gcv_confirm_pwd)).getEditText().setText("pass123");
		((GenCellView) reg.findViewById(R.id.gcv_phone)).getEditText().setText("13900002222");
		((GenCellView) reg.findViewById(R.id.gcv_nickname)).getEditText().setText("Teacher Li");
		reg.findViewById(R.id.gcv_area).performClick();
		Shadows.shadowOf(reg).receiveResult(Shadows.shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new android.content.Intent().putExtra("RegionId", "440106").putExtra("RegionName", "Tianhe"));
		reg.findViewById(R.id.gcv_grade).performClick();
		waitUntil(dialogOf(ChooseGradeDialog.class));
		android.app.Dialog grades = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((android.widget.AdapterView<?>) grades.findViewById(R.id.dialog_listview_right)).performItemClick(null, 0, 0);
		grades.findViewById(R.id.button_first).performClick();
		// the subject row shows once the grade's subjects came
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reg.findViewById(R.id.gcv_subject).getVisibility() == View.VISIBLE;
			}
		});
		pickSecond(reg, R.id.gcv_subject);
		pickSecond(reg, R.id.gcv_job_title, ChooseTitleDialog.class);
		String certificate = ProfileJobsTest.picture();
		reg.findViewById(R.id.btn_add).performClick();
		ProfileJobsTest.loadFromAlbum(reg, certificate);
		snap(reg, "teacher register form");
		GenTitleBar bar = (GenTitleBar) reg.findViewById(R.id.tb_titlebar);
		assertTrue(bar.getHeight() > 0);

		// a wrong code is refused with the stand-in's message, the one in the picture registers
		String code = server.codeOf(device);
		((GenCellView) reg.findViewById(R.id.gcv_identifying)).getEditText().setText(code.equals("0000") ? "1111" : "0000");
		bar.rightOperationPerformClick();
		waitUntil(dialogShows("wrong code"));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		((GenCellView) reg.findViewById(R.id.gcv_identifying)).getEditText().setText(code);
		bar.rightOperationPerformClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(reg).getResultCode() == Activity.RESULT_OK;
			}
		});
		assertEquals(3, GenConfigure.getUserRole(reg));
		// the certificate went up as a file; the account keeps its url
		org.json.JSONObject me = new org.json.JSONObject(RemoteServer.getUserDetail(reg, GenConfigure.getUserId(reg)));
		assertTrue(me.getJSONArray("certlist").getString(0).startsWith(server.getUrl() + "files/"));
	}

	static Callable<Boolean> dialogShows(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
			}
		};
	}

	@Test
	public void registerParentFromWelcomeRolePick() throws Exception {
		final NewBootLoginActivity boot = Robolectric.buildActivity(NewBootLoginActivity.class).setup().get();
		String account = "par" + System.nanoTime() % 1000000;
		((android.widget.EditText) boot.findViewById(R.id.et_account)).setText(account);
		((android.widget.EditText) boot.findViewById(R.id.et_psw)).setText("pass123");
		boot.findViewById(R.id.iv_parent).performClick();
		boot.findViewById(R.id.btn_goto_main).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return boot.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(boot).getResultCode());
		assertEquals(2, GenConfigure.getUserRole(boot));
		assertEquals(account, GenConfigure.getAccount(boot));
	}

	@Test
	public void recoverForgottenPasswordByPhone() throws Exception {
		String phone = "139" + (10000000 + System.nanoTime() % 89999999);
		String account = seedAccount("oldpass1", 1, phone);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.btn_forget.performClick();
		final FindPwdActivity find = next(login, FindPwdActivity.class);
		find.gcv_value.getEditText().setText(phone);
		find.btn_operate.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find.mStep == 1;
			}
		});
		// the code that the stand-in sent to the phone
		find.gcv_value.getEditText().setText(server.codeOf(phone));
		find.btn_operate.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find.mUserList != null;
			}
		});
		assertEquals(account, find.mUserList.get(0).getAccount());
		find.btn_operate.performClick();
		find.gcv_value.getEditText().setText("newpass1");
		find.btn_operate.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find.isFinishing();
			}
		});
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
				return settings.cb_class.isChecked();
			}
		});
		snap(settings, "settings");
		assertTrue(settings.rl_class.getHeight() > 0);
		settings.rl_class.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.calls().contains("setSettingNotify");
			}
		});
		// the server keeps the notice off: a new settings screen shows it off
		final SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.cb_repost.isChecked();
			}
		});
		assertTrue(!again.cb_class.isChecked());

		again.gcsv_message.performClick();
		ChatSettingsActivity chat = next(again, ChatSettingsActivity.class);
		View sound = chat.findViewById(R.id.iv_switch_open_sound);
		boolean was = sound.isSelected();
		chat.findViewById(R.id.rl_switch_sound).performClick();
		assertEquals(!was, sound.isSelected());
		assertEquals(!was, com.easemob.chat.EMChatManager.getInstance().getChatOptions().getNoticedBySound());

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
		String helpPage = Shadows.shadowOf(find(help.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl();
		assertTrue(read(helpPage).contains("Tap a paper on the exam tab to start it"));
		assertTrue(read(RemoteServer.getWebUrl(again, 2401)).contains("Nothing has been put up")); // the terms

		again.btn_logout.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !GenConfigure.getIsLogined(again);
			}
		});
		assertEquals(0, GenConfigure.getUserRole(again));
		assertTrue(!account.equals(GenConfigure.getAccount(again)));
		assertTrue(!urid.equals(GenConfigure.getUserId(again)));
	}

	/** The page that the stand-in serves at the url, as text. */
	private static String read(String url) throws Exception {
		return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void registerTeacherWithGradesSubjectTitleAndCertificate() throws Exception {
		final NewBootLoginActivity boot = Robolectric.buildActivity(NewBootLoginActivity.class).setup().get();
		String account = "tea" + System.nanoTime() % 1000000;
		((android.widget.EditText) boot.findViewById(R.id.et_account)).setText(account);
		((android.widget.EditText) boot.findViewById(R.id.et_psw)).setText("pass123");
		boot.findViewById(R.id.iv_teacher).performClick();
		boot.findViewById(R.id.btn_goto_main).performClick();
		final com.evdeto.user.teacher.InformationCompleteActivity form = next(boot, com.evdeto.user.teacher.InformationCompleteActivity.class);
		((android.widget.EditText) form.findViewById(R.id.et_phone)).setText("13900001111");
		((android.widget.EditText) form.findViewById(R.id.et_name)).setText("Teacher Wang");
		// the region as the city screen answers it
		form.findViewById(R.id.gcsv_city).performClick();
		Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new android.content.Intent().putExtra("RegionId", "440106").putExtra("TotalName", "Guangzhou Tianhe").putExtra("RegionType", 3));

		// two grades of the server's catalogue, then a subject taught in them, then a title
		form.findViewById(R.id.gcsv_grade).performClick();
		waitUntil(dialogOf(ChooseGradeDialog.class));
		android.app.Dialog grades = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.AdapterView<?> right = (android.widget.AdapterView<?>) grades.findViewById(R.id.dialog_listview_right);
		right.performItemClick(null, 0, 0);
		right.performItemClick(null, 1, 1);
		grades.findViewById(R.id.button_first).performClick();
		GenCellSimpleView grade = (GenCellSimpleView) form.findViewById(R.id.gcsv_grade);
		assertEquals("Grade 7、Grade 8", grade.getTextValue());
		pickSecond(form, R.id.gcsv_cource);
		assertEquals("Physics", ((GenCellSimpleView) form.findViewById(R.id.gcsv_cource)).getTextValue());
		pickSecond(form, R.id.gcsv_title);

		// a certificate from the album
		String certificate = ProfileJobsTest.picture();
		((android.widget.AdapterView<?>) form.findViewById(R.id.ggv_pic)).performItemClick(null, 0, 0);
		ProfileJobsTest.loadFromAlbum(form, certificate);
		form.findViewById(R.id.btn_commit).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals(3, GenConfigure.getUserRole(form));
		assertEquals(account, GenConfigure.getAccount(form));
		org.json.JSONObject me = new org.json.JSONObject(RemoteServer.getUserDetail(form, GenConfigure.getUserId(form)));
		assertEquals("3", me.getString("coid"));
		assertEquals("2", me.getString("uttid"));
		assertEquals("440106", me.getString("pcdid"));
	}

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
		pickSecond(form, row, ChooseSubjectDialog.class);
	}

	public static void pickSecond(Activity form, int row, Class<?> dialog) throws Exception {
		form.findViewById(row).performClick();
		waitUntil(dialogOf(dialog));
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		find(d.getWindow().getDecorView(), com.zenvitor.library.commom.view.GenListView.class).performItemClick(null, 1, 1);
		d.findViewById(R.id.button_first).performClick();
		d.dismiss();
	}
}
