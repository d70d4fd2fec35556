package com.evdeto.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evdeto.AppTestCase;
import com.evdeto.R;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.manager.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Edit my profile, bind a phone and keep a photo album, from the profile screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest extends AppTestCase {

	@Before
	public void loggedIn() throws Exception {
		FriendJobsTest.logInAs(seedAccount("secret1", 1));
	}

	/** My profile as the app reads it from the server. */
	static UserInfo serverProfile() {
		UserInfo u = new UserInfo();
		UserInfo.parser(RemoteServer.getUserEditInfo(RuntimeEnvironment.getApplication(), 1), u);
		return u;
	}

	/** A pick stays a change when the same value is picked again: Save still sends it. */
	@Test
	public void savesAPickThatWasPickedAgain() throws Exception {
		call(com.zenvitor.library.util.GenConfigure.getAccount(RuntimeEnvironment.getApplication()), "putUserEditInfo", "nickname", "Ann", "agentphone", "13900001111");
		final UserInfomationActivity info = org.robolectric.Robolectric.buildActivity(UserInfomationActivity.class).setup().get();
		waitUntil(() -> "Ann".equals(info.gcv_name.getTextValue()));
		for (int i = 0; i < 2; i++) { // female, then female again
			com.evdeto.teacher.TeachingTestCase.openDialog(info.gcsv_sex);
			com.evdeto.teacher.TeachingTestCase.pick(1);
		}
		tap(info.findViewById(R.id.title_rightOperation));
		waitUntil(() -> serverProfile().getGender() == 2);
	}

	@Test
	public void editNameBindPhoneAndAddThenDeleteAPicture() throws Exception {
		final UserInfomationActivity info = org.robolectric.Robolectric.buildActivity(UserInfomationActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return info.gcv_name.getTextValue().startsWith("nick");
			}
		});
		assertEquals(View.VISIBLE, info.gcv_name.getEditText().getVisibility());
		info.gcv_name.getEditText().setText("Newname");
		// a new avatar from the album goes up as a file; the profile keeps its url
		String avatar = picture();
		tap(info.findViewById(R.id.ll_avatar));
		loadFromAlbum(info, avatar);
		// a birthday and the second grade, picked from their dialogs
		tap(info.gcsv_birthday);
		((android.widget.DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.general_dp_date)).updateDate(2010, 4, 1);
		confirm();
		tap(info.gcsv_grade);
		waitUntil(AccountJobsTest.dialogOf(ChooseGradeDialog.class));
		((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview_right)).performItemClick(null, 1, 1);
		confirm();
		snap(info, "profile name typed");
		tap(info.findViewById(R.id.title_rightOperation));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Newname".equals(serverProfile().getNickName());
			}
		});
		waitUntil(() -> "saved".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // the server's word on the save
		org.junit.Assert.assertTrue(serverProfile().getImageUrl().startsWith(server.getUrl() + "files/"));
		// reopened, the profile reads back the birthday (shown as the age) and the grade
		final UserInfomationActivity again = org.robolectric.Robolectric.buildActivity(UserInfomationActivity.class).setup().get();
		waitUntil(() -> "Newname".equals(again.gcv_name.getTextValue()));
		snap(again, "profile reopened");
		assertEquals("2010-05-01", again.gcsv_birthday.getIdKey());
		assertEquals(com.zenvitor.library.util.VeDate.getAge("2010-05-01"), again.gcsv_birthday.getTextValue());
		assertEquals("Grade 8", again.gcsv_grade.getTextValue());

		// bind a phone: ask for a captcha, then send it
		tap(info.gcsv_bindphone);
		ShadowActivity.IntentForResult toBind = Shadows.shadowOf(info).getNextStartedActivityForResult();
		final BindPhoneActivity bind = org.robolectric.Robolectric.buildActivity(BindPhoneActivity.class, toBind.intent).setup().get();
		bind.et_bindphone.setText("13912345678");
		tap(bind.btn_button);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bind.ll_bindcommit.getVisibility() == View.VISIBLE;
			}
		});
		// a wrong code is refused with the stand-in's message; the one sent to the phone binds it
		snap(bind, "bind phone code");
		assertTrue(bind.gcv_catpcha.getEditText().getWidth() > 0);
		String code = server.codeOf("13912345678");
		bind.gcv_catpcha.setTextValue(code.equals("0000") ? "1111" : "0000");
		tap(bind.btn_button);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "wrong code".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
		bind.gcv_catpcha.setTextValue(code);
		tap(bind.btn_button);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bind.isFinishing();
			}
		});
		Shadows.shadowOf(info).receiveResult(toBind.intent, Shadows.shadowOf(bind).getResultCode(), Shadows.shadowOf(bind).getResultIntent());
		assertEquals("13912345678", info.gcsv_bindphone.getTextValue());
		assertEquals("13912345678", serverProfile().getPhone());

		// the album: a picture loaded from a folder is uploaded, shown, then deleted
		tap(info.gcsv_album);
		final MyAlbumGridActivity album = next(info, MyAlbumGridActivity.class);
		String pic = picture();
		tap(album.findViewById(R.id.title_rightOperation));
		loadFromAlbum(album, pic);
		final AdapterView<?> grid = find(album.findViewById(R.id.general_fl_main), AdapterView.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && server.calls().contains("addImageAlbum");
			}
		});
		snap(album, "album with a picture");
		// the album's picture went up as a file
		org.junit.Assert.assertTrue(new org.json.JSONObject(RemoteServer.getImageAlbum(RuntimeEnvironment.getApplication(), "1", false)).getJSONArray("list")
				.getJSONObject(0).getString("imgurl").startsWith(server.getUrl() + "files/"));
		tap(grid.getChildAt(0).findViewById(R.id.btn_delete));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog sure = ShadowDialog.getLatestDialog();
		tap(sure.findViewById(R.id.button_first));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 0;
			}
		});
		assertEquals(0, new org.json.JSONObject(RemoteServer.getImageAlbum(RuntimeEnvironment.getApplication(), "1", false)).getJSONArray("list").length());
	}

	/** A small picture on the device's storage, as a camera or download leaves it. */
	public static String picture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(FileManager.getInRootImagesCachePath()).mkdirs();
		File pic = new File(Environment.getExternalStorageDirectory(), "a.png");
		writePicture(pic, 0);
		return pic.getPath();
	}

	/** In the add-picture dialog that is showing, loads the picture from the album, as the album screen answers. */
	public static void loadFromAlbum(Activity host, String path) {
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GenListView.class).performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult toFolders = Shadows.shadowOf(host).getNextStartedActivityForResult();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(path);
		Shadows.shadowOf(host).receiveResult(toFolders.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedData", chosen));
	}
}
