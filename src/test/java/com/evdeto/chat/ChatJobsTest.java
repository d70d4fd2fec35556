/*
 * Drives the chat screens end to end under Robolectric: accounts are registered with account,
 * signed in with logIn, and each test waits until ChatHXSDKHelper reports the chat login before
 * building any screen. Screens are built with Robolectric.buildActivity and read back through the
 * small helpers at the bottom, while idle drains the main looper so posted work runs before an
 * assertion. Several tests hand chat events over on a separate thread and join it before idling,
 * checking that the results reach the views on the main thread. The static counter seq keeps
 * generated account names distinct within a run.
 */
package com.evdeto.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMError;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatService;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evdeto.AppTestCase;
import com.evdeto.R;
import com.evdeto.chat.view.ExpandGridView;
import com.evdeto.user.MyMessageListActivity;
import com.evdeto.user.SettingsActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.pullview.PullRefreshListView;
import com.zenvitor.library.commom.view.GenSoftkeyBoard;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.UserChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/**
 * Chat: logging in signs into chat; from the message list a chat opens, a text and an expression
 * are sent and show in the conversation and in the list, with the unread count of a reply.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChatJobsTest extends AppTestCase {

	/**
	 * Shared by every test in the run: both account() and the class-group test increment it, so
	 * two names made in the same nanoTime window still differ.
	 */
	private static int seq;

	@Test
	public void textAndExpressionShowInTheChatAndTheMessageList() throws Exception {
		// Two fresh accounts; each password is reused below when signing in, so the pairs must
		// match.
		UserInfo me = account("pw1111"), friend = account("pw2222");
		// the friend writes first, from another client
		EMChatService.getInstance().sendText(friend.getUserId(), me.getUserId(), false, "hi there");

		// The friend's message was sent before this login, so it has to show up as a stored,
		// unread message.
		logIn(me.getAccount(), "pw1111");
		// The chat sign-in is awaited rather than assumed before the current chat user is checked.
		waitUntil(() -> ChatHXSDKHelper.getInstance().isLogined());
		assertEquals(me.getUserId(), EMChatManager.getInstance().getCurrentUser());

		// setup() runs create, start, resume and visible, so the list loads its conversations as
		// on a real launch.
		MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
		// rows() also waits until a conversation row is present, since the list fills after it is
		// shown.
		ListView rows = rows(list);
		View row = row(rows);
		assertEquals(friend.getNickName(), text(row, R.id.tv_name));
		assertEquals("hi there", text(row, R.id.tv_message));
		// tv_red holds the unread count: one message from the friend, not yet read.
		assertEquals("1", text(row, R.id.tv_red));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_red).getVisibility());

		// position() skips the pull header, so the click lands on the conversation row rather than
		// on index 0.
		rows.performItemClick(row, position(rows), position(rows));
		// Robolectric does not start the next activity itself; the intent is read back and used to
		// build ChatActivity by hand.
		Intent open = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		// The row passes the conversation partner as the userId extra, and the chat below is built
		// from that same intent.
		assertEquals(friend.getUserId(), open.getStringExtra("userId"));
		ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, open).setup();
		ChatActivity chat = opened.get();
		// Drains work posted to the main looper during setup, such as loading the conversation,
		// before the list is read.
		idle();
		ListView messages = (ListView) chat.findViewById(R.id.lv_message);
		// Opening the chat shows the one stored message and leaves nothing unread in total.
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());

		// The input and send controls live inside the GenSoftkeyBoard view, so they are looked up
		// on it, not on the activity.
		GenSoftkeyBoard keyboard = (GenSoftkeyBoard) chat.findViewById(R.id.gsb_keyboard);
		EditText input = (EditText) keyboard.findViewById(R.id.softkeyboard_et_input);
		View send = keyboard.findViewById(R.id.softkeyboard_btn_send);
		input.setText("see you");
		tap(send);
		// A successful send clears the input; compare the signed-out test, where the text is kept.
		assertEquals("", input.getText().toString());

		// Opens the keyboard's extra panel, then its expression tab; idle lets the expression grid
		// be built.
		tap(keyboard.findViewById(R.id.softkeyboard_btn_other));
		tap(keyboard.findViewById(R.id.softkeyboard_rl_expression));
		idle();
		ExpandGridView faces = find(keyboard.findViewById(R.id.softkeyboard_expression), ExpandGridView.class);
		// Taps the first expression, which puts its code [e1] into the input as text.
		faces.performItemClick(null, 0, 0);
		assertEquals("[e1]", input.getText().toString());
		tap(send);
		idle();

		// Three messages: the friend's "hi there" at 0, "see you" at 1 and the expression at 2.
		assertEquals(3, messages.getAdapter().getCount());
		View sentText = messages.getAdapter().getView(1, null, messages);
		assertEquals("see you", text(sentText, R.id.tv_chatcontent));
		View sentFace = messages.getAdapter().getView(2, null, messages);
		// The expression's code comes back drawn as an ImageSpan rather than as plain text.
		assertTrue(hasPicture(((TextView) sentFace.findViewById(R.id.tv_chatcontent)).getText()));
		// The item is read as the EMMessage itself to check the send status the library set.
		assertEquals(EMMessage.Status.SUCCESS, ((EMMessage) messages.getAdapter().getItem(2)).status);

		// back in the message list: the expression is the last message, nothing unread
		chat.finish();
		// Finishing alone does not run the lifecycle under Robolectric, so the controller walks
		// the chat through pause, stop and destroy.
		opened.pause().stop().destroy();
		// A new list instance loads afresh; it must show the expression as the latest message and
		// no unread badge, since the chat read everything.
		list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
		rows = rows(list);
		row = row(rows);
		assertTrue(hasPicture(((TextView) row.findViewById(R.id.tv_message)).getText()));
		assertEquals(View.GONE, row.findViewById(R.id.tv_red).getVisibility());

		// the friend answers: the list takes it in by itself, one unread
		EMChatService.getInstance().sendText(friend.getUserId(), me.getUserId(), false, "bye");
		// The lambda needs an effectively final reference, because rows was reassigned above.
		final ListView shown = rows;
		// Waits for the open list to take in the new message by itself, without rebuilding the
		// activity.
		waitUntil(() -> "bye".equals(text(row(shown), R.id.tv_message)));
		// Only "bye" counts as unread; the earlier messages were read in the chat.
		assertEquals("1", text(row(shown), R.id.tv_red));
	}

	@Test
	public void aMessageTheLibraryHandsOverOnItsOwnThreadShowsInTheOpenChat() throws Exception {
		UserInfo me = account("pw8888"), friend = account("pw9999");
		logIn(me.getAccount(), "pw8888");
		waitUntil(() -> ChatHXSDKHelper.getInstance().isLogined());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		// chatType 1 with a userId is the single-user form, used again in the signed-out test.
		open.putExtra("chatType", 1);
		open.putExtra("userId", friend.getUserId());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		idle();
		// The fragment is fetched so its event handler can be called directly, as the library's
		// callback would call it.
		ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fl_chat_container);
		// the friend writes; the real library tells the chat on its own thread
		final Throwable[] thrown = new Throwable[1];
		// Everything inside runs off the main looper, as the chat library's own delivery thread
		// would.
		Thread library = new Thread(() -> {
			try {
				EMChatService.getInstance().sendText(friend.getUserId(), me.getUserId(), false, "hello");
				// The last message in the conversation keyed by the friend's id is the one just
				// sent, and it is wrapped in a new-message event.
				EMMessage got = EMChatManager.getInstance().getConversation(friend.getUserId(), false).getLastMessage();
				fragment.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, got));
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		library.start();
		// join ensures the worker has finished and posted whatever it posts before idle runs those
		// posts on the main looper.
		library.join();
		idle();
		// An exception on the worker does not fail the test thread, so it is checked here instead
		// of being lost.
		assertEquals(null, thrown[0]);
		ListView messages = (ListView) chat.findViewById(R.id.lv_message);
		// Index 0, since this new pair had no earlier messages.
		assertEquals("hello", text(messages.getAdapter().getView(0, null, messages), R.id.tv_chatcontent));
	}

	@Test
	public void chatEventsFromTheClientsOwnThreadReachTheScreenOnTheMainThread() throws Exception {
		MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
		final java.util.List<String> calls = new java.util.ArrayList<String>();
		// A dynamic proxy implements each OnChatCallback method and records the method's name and
		// whether it ran on the main looper, so the test need not list the interface's methods.
		HXChatManager.getInstant(list).setOnChatCallback((HXChatManager.OnChatCallback) java.lang.reflect.Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { HXChatManager.OnChatCallback.class }, (proxy, method, args) -> {
					calls.add(method.getName() + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
					return null;
				}));
		// A received text message built locally, without sending anything through the library.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody("hi"));
		// the chat client hands a new message and a connection change over on its own thread
		Thread client = new Thread(() -> {
			HXChatManager.getInstant(list).onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
			// CONNECTION_CONFLICT is the disconnect that must reach the callback as
			// onDisconnectedbyAccountConflict, per the assertion below.
			HXChatManager.getInstant(list).onDisconnected(EMError.CONNECTION_CONFLICT);
		});
		client.start();
		client.join();
		// Runs what the manager posted to the main looper, which is where the callbacks get
		// recorded.
		idle();
		// Both events arrive, in the order they were handed over, each on the main thread.
		assertEquals(java.util.Arrays.asList("onReceiveNewMessage on main", "onDisconnectedbyAccountConflict on main"), calls);
	}

	@Test
	public void loggingOutSignsOutOfChat() throws Exception {
		UserInfo me = account("pw3333"), friend = account("pw4444");
		logIn(me.getAccount(), "pw3333");
		waitUntil(() -> ChatHXSDKHelper.getInstance().isLogined());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Logging out from settings signs out of chat as well; the test waits for the helper to
		// report it.
		tap(settings.findViewById(R.id.btn_logout));
		waitUntil(() -> !ChatHXSDKHelper.getInstance().isLogined());
		// The stored chat id is cleared on logout.
		assertEquals("", GenConfigure.getChatId(settings));

		// a chat opened now says so and sends nothing
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		open.putExtra("chatType", 1);
		open.putExtra("userId", friend.getUserId());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		idle();
		// The chat's alert row tells the user they are not signed in.
		TextView alert = (TextView) chat.findViewById(R.id.tv_chat_alert);
		assertEquals(View.VISIBLE, alert.getVisibility());
		assertEquals(chat.getString(R.string.chat_not_logged_in), alert.getText().toString());
		GenSoftkeyBoard keyboard = (GenSoftkeyBoard) chat.findViewById(R.id.gsb_keyboard);
		EditText input = (EditText) keyboard.findViewById(R.id.softkeyboard_et_input);
		input.setText("anyone?");
		tap(keyboard.findViewById(R.id.softkeyboard_btn_send));
		// Sending while signed out shows the same text as a toast instead of sending.
		assertEquals(chat.getString(R.string.chat_not_logged_in), ShadowToast.getTextOfLatestToast());
		assertEquals("anyone?", input.getText().toString()); // kept for another try
		// Nothing was added to the conversation.
		assertEquals(0, ((ListView) chat.findViewById(R.id.lv_message)).getAdapter().getCount());
	}

	@Test
	public void aLaterStartSignsIntoChatWithTheAccountTheServerGives() throws Exception {
		UserInfo me = account("pw5555");
		android.content.Context ctx = RuntimeEnvironment.getApplication();
		// Recreates the stored state of a signed-in user without going through the login screen.
		GenConfigure.setAccount(ctx, me.getAccount());
		GenConfigure.setUserId(ctx, me.getUserId());
		GenConfigure.setUserRole(ctx, 1);
		GenConfigure.setIsLogined(ctx, true);
		// the app starts again, signed in: its start work asks for the chat account (getChatUser type 1)
		com.zenvitor.library.BaseApplication app = (com.zenvitor.library.BaseApplication) ctx;
		// Both are called on the same application instance, as on a fresh start.
		app.onCreate();
		app.globalInit();
		waitUntil(() -> ChatHXSDKHelper.getInstance().isLogined());
		// The chat id the server gave equals the app's user id, and a non-empty chat password is
		// stored with it.
		assertEquals(me.getUserId(), GenConfigure.getChatId(ctx));
		assertEquals(me.getUserId(), EMChatManager.getInstance().getCurrentUser());
		assertTrue(GenConfigure.getChatPassword(ctx).length() > 0);
	}

	@Test
	public void classGroupChatOpensFromTheStudentsClassrooms() throws Exception {
		// seq keeps the teacher's account name apart from others made in the same run.
		String teacher = "chatteacher" + (seq++);
		// Role 3 registers a teacher; its urid is kept to recognise the teacher's chat login
		// later.
		String turid = AppTestCase.account(teacher, 3).getString("urid");
		String clid = call(teacher, "putClassAdd", "ctid", "1", "grid", "7", "coid", "701", "intro", "Equations").getString("clid"); // as the class editor makes it: an intro, no name
		UserInfo me = account("pw6666"), classmate = account("pw7777");
		// Both students order the class, errcode "0" meaning success, so each belongs to it and
		// later sees its group.
		assertEquals("0", call(me.getAccount(), "putClassOrder", "clid", clid).getString("errcode"));
		assertEquals("0", call(classmate.getAccount(), "putClassOrder", "clid", clid).getString("errcode"));
		logIn(me.getAccount(), "pw6666");
		waitUntil(() -> ChatHXSDKHelper.getInstance().isLogined());

		// the student centre's "Classrooms" row opens the list of the student's class groups
		final com.evdeto.user.MyClassRoomListActivity rooms = Robolectric.buildActivity(com.evdeto.user.MyClassRoomListActivity.class).setup().get();
		// Waits for the adapter to be set and to hold exactly one class group.
		waitUntil(() -> list(rooms).getAdapter() != null && rows(list(rooms)) == 1);
		assertTrue(shows(row(list(rooms), 0), "Equations"));
		snap(rooms, "classrooms");
		click(list(rooms), 0);
		waitUntil(() -> Shadows.shadowOf(rooms).peekNextStartedActivity() != null);
		ChatActivity chat = next(rooms, ChatActivity.class);
		// Group chats are keyed as "class" plus the class id and passed as groupId instead of
		// userId.
		assertEquals("class" + clid, chat.getIntent().getStringExtra("groupId"));
		idle();
		assertTrue(shows(chat, "Equations")); // the group's title is its class's intro
		GenSoftkeyBoard keyboard = (GenSoftkeyBoard) chat.findViewById(R.id.gsb_keyboard);
		((EditText) keyboard.findViewById(R.id.softkeyboard_et_input)).setText("hello class");
		tap(keyboard.findViewById(R.id.softkeyboard_btn_send));
		idle();
		ListView messages = (ListView) chat.findViewById(R.id.lv_message);
		// One message, since the new group has no history.
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals(EMMessage.Status.SUCCESS, ((EMMessage) messages.getAdapter().getItem(0)).status);
		snap(chat, "class group chat");

		// the message waits for the class's teacher: the class's room shows it, unread
		logIn(teacher, "pw");
		waitUntil(() -> turid.equals(EMChatManager.getInstance().getCurrentUser()));
		final com.evdeto.user.MyClassRoomListActivity teachers = Robolectric.buildActivity(com.evdeto.user.MyClassRoomListActivity.class).setup().get();
		// The wait covers both the room list filling and the group message reaching it.
		waitUntil(() -> list(teachers).getAdapter() != null && rows(list(teachers)) == 1 && shows(row(list(teachers), 0), "hello class"));
		// "1" is the teacher's unread count for the room.
		assertTrue(shows(row(list(teachers), 0), "1"));
		snap(teachers, "the teacher's class rooms");
		// and for a classmate who paid and opens the class's chat later
		logIn(classmate.getAccount(), "pw7777");
		waitUntil(() -> classmate.getUserId().equals(EMChatManager.getInstance().getCurrentUser()));
		final com.evdeto.user.MyClassRoomListActivity theirs = Robolectric.buildActivity(com.evdeto.user.MyClassRoomListActivity.class).setup().get();
		waitUntil(() -> list(theirs).getAdapter() != null && rows(list(theirs)) == 1);
		click(list(theirs), 0);
		waitUntil(() -> Shadows.shadowOf(theirs).peekNextStartedActivity() != null);
		ChatActivity later = next(theirs, ChatActivity.class);
		idle();
		ListView received = (ListView) later.findViewById(R.id.lv_message);
		// The classmate was not signed in when the message was sent, yet finds it in the chat's
		// history.
		assertEquals(1, received.getAdapter().getCount());
		assertEquals("hello class", text(received.getAdapter().getView(0, null, received), R.id.tv_chatcontent));
		snap(later, "a classmate's class chat");
	}

	@Test
	public void onlineServiceChatOpensFromTheLoginScreen() throws Exception {
		com.evdeto.user.LoginActivity login = Robolectric.buildActivity(com.evdeto.user.LoginActivity.class).setup().get();
		// tv_os on the login screen opens a chat with the online service, without signing in.
		tap(login.findViewById(R.id.tv_os));
		waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
		ChatActivity chat = next(login, ChatActivity.class);
		// The service's chat id is fetched from the server to compare with the one the login
		// screen passed.
		String service = call("x", "getOlService").getString("imid");
		assertEquals(service, chat.getIntent().getStringExtra("userId"));
		idle();
		snap(chat, "online service chat");
	}

	/** An account on the server stand-in, registered as RegistActivity's request makes it. */
	private static UserInfo account(String password) {
		UserInfo u = new UserInfo();
		// Joins "chat", the last six digits of nanoTime and seq; e.g. nanoTime 123456789012 gives
		// 789012, and with seq 5 the name is "chat7890125".
		u.setAccount("chat" + System.nanoTime() % 1000000 + (seq++));
		u.setPassword(password);
		u.setRole(1);
		u.setNickName("nick" + u.getAccount());
		// register returns the new user id, kept so assertions can compare it with chat ids; role
		// 1 matches setRole above.
		u.setUserId(register(u.getAccount(), u.getNickName(), password, 1, null));
		return u;
	}

	private static void idle() {
		// Runs the tasks queued on the main looper now, so posted UI updates show before the next
		// assertion.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView rows(MyMessageListActivity list) throws Exception {
		// The conversation list is found by type under the window's decor view.
		final ListView rows = find(list.getWindow().getDecorView(), PullRefreshListView.class);
		// Returning only once position is not -1 lets callers pass the result straight to row().
		waitUntil(() -> position(rows) >= 0);
		return rows;
	}

	/** The list position of the first conversation's row (the list has a pull header), or -1. */
	private static int position(ListView rows) {
		// Header rows are not UserChatInfo items, so the first UserChatInfo marks the first
		// conversation; with one pull header and one conversation this returns 1.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (rows.getAdapter().getItem(i) instanceof UserChatInfo)
				return i;
		return -1;
	}

	private static View row(ListView rows) {
		// A fresh row view from the adapter rather than the one on screen, so it reflects the
		// adapter's current data.
		return rows.getAdapter().getView(position(rows), null, rows);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean hasPicture(CharSequence text) {
		// True if any ImageSpan lies in the text, which is how an expression appears in place of
		// its code.
		return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length > 0;
	}
}
