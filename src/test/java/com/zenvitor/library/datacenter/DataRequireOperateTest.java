package com.zenvitor.library.datacenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evdeto.AppTestCase;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.question.info.QuestionListItemInfo;
import com.evdeto.question.info.QuestionListItemSheetInfo;
import com.evdeto.user.info.RegistInfo;
import com.evdeto.user.info.UserInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.Validator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account calls and a question put then listed, each through DataRequireOperate as the
 * screens send them, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRequireOperateTest extends AppTestCase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** RegistActivity's request: the account, password, nickname and role of a new student. */
	private RegistInfo register(String account, String password) throws Exception {
		UserInfo info = new UserInfo();
		info.setAccount(account);
		info.setPassword(password);
		info.setNickName("nick" + account);
		info.setRole(UserInfo.Role.Student);
		return (RegistInfo) DataRequests.send(1054, "captcha", "1234", "info", info);
	}

	@Test
	public void registeringLogsTheNewStudentIn() throws Exception {
		String account = "reg" + System.nanoTime();
		RegistInfo info = register(account, "secret");

		assertEquals("0", info.getErrCode());
		assertTrue(GenConfigure.getIsLogined(ctx));
		assertEquals(account, GenConfigure.getAccount(ctx));
		assertTrue(Validator.isEffective(info.getUserId()));
		assertEquals(info.getUserId(), GenConfigure.getUserId(ctx));
		assertEquals(UserInfo.Role.Student, GenConfigure.getUserRole(ctx));
		// A second registration of the same account is refused.
		assertNotEquals("0", register(account, "other").getErrCode());
	}

	@Test
	public void loginTakesOnlyTheRightPasswordAndLogoutLeavesTheAccount() throws Exception {
		String account = "log" + System.nanoTime();
		String urid = register(account, "right").getUserId();
		UserInfo out = (UserInfo) DataRequests.send(1057);
		assertEquals("0", out.getErrCode());
		assertFalse(GenConfigure.getIsLogined(ctx));
		assertNotEquals(account, GenConfigure.getAccount(ctx));

		UserInfo wrong = (UserInfo) DataRequests.send(1056, "account", account, "passwd", "wrong");
		assertNotEquals("0", wrong.getErrCode());
		assertTrue(Validator.isEffective(wrong.getMsg()));
		assertFalse(GenConfigure.getIsLogined(ctx));

		UserInfo right = (UserInfo) DataRequests.send(1056, "account", account, "passwd", "right");
		assertEquals("0", right.getErrCode());
		assertTrue(GenConfigure.getIsLogined(ctx));
		assertEquals(account, GenConfigure.getAccount(ctx));
		assertEquals(urid, GenConfigure.getUserId(ctx));

		DataRequests.send(1057);
		assertFalse(GenConfigure.getIsLogined(ctx));
		assertNotEquals(urid, GenConfigure.getUserId(ctx));
	}

	@Test
	public void aPutQuestionIsListedWithItsAuthor() throws Exception {
		String urid = register("ask" + System.nanoTime(), "pw").getUserId();
		String coid = "c" + System.nanoTime();
		// QuestionPublishActivity's request: the grade as the question's id, its text, the course.
		QuestionDescInfo q = new QuestionDescInfo();
		q.setId("990003");
		q.setContent("Why is the sky blue?");
		CategoryInfo put = (CategoryInfo) DataRequests.send(1201, "info", q, "coid", coid, "questiontype", "1");
		assertEquals("0", put.getErrCode());

		// QuestionListFragment's request for the grade and course, first page.
		String key = (String) DataRequests.send(1192, "qcid", "990003", "coid", coid, "gcmtid", "", "page", "1");
		QuestionListItemSheetInfo sheet = (QuestionListItemSheetInfo) DataProvider.getInstance(ctx)
				.getQuestionListSheetAgent(key).getCurData();
		assertEquals(1, sheet.getSize());
		QuestionListItemInfo item = sheet.getItem(0);
		assertEquals("Why is the sky blue?", item.getqInfo().getContent());
		assertEquals(urid, item.getuInfo().getUserId());
	}
}
