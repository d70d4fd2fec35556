/*
 * Walks the friend flow across two seeded accounts, switching between them with logInAs, and
 * checks the states of the user detail button: ask, waiting, send a message, and disabled on one's
 * own detail. Screens are built with Robolectric and driven by taps. Where one screen opened
 * another for a result, that result is handed back by hand, because the shadow only records the
 * start. rowsShown is the common wait: it finds a screen's list and blocks until its data rows
 * reach a count. CentreJobsTest and PointJobsTest reuse logInAs and rowsShown.
 */
package com.evdeto.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.AppTestCase;
import com.evdeto.R;
import com.zenvitor.library.commom.view.GenTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Find a user, ask to be friends, the other accepts, then removes the friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest extends AppTestCase {

	/**
	 * Logs in through the login screen and returns only once that screen finishes, so every screen
	 * built afterwards acts as this account.
	 */
	static void logInAs(String account) throws Exception {
		final LoginActivity login = logIn(account, "secret1");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** The list of a list screen, once it shows n rows (headers aside). */
	static ListView rowsShown(Activity a, final int n) throws Exception {
		// The list is looked up inside the general frame that the list screens share.
		final ListView list = find(a.findViewById(R.id.general_fl_main), ListView.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is checked first because the list has none until the screen's first
				// answer arrives; rows counts data rows only, so 0 means an empty list that has
				// loaded.
				return list.getAdapter() != null && rows(list) == n;
			}
		});
		return list;
	}

	@Test
	public void searchAskAcceptAndRemoveAFriend() throws Exception {
		String mine = seedAccount("secret1", 1);
		String theirs = seedAccount("secret1", 1);
		logInAs(mine);

		// my friends: none yet; search the other's account and ask from the user's detail
		MyUserListActivity friends = Robolectric.buildActivity(MyUserListActivity.class).setup().get();
		// Waiting for zero rows confirms the list loaded empty before the search starts.
		rowsShown(friends, 0);
		((GenTitleBar) friends.findViewById(R.id.tb_titlebar)).rightOperationPerformClick();
		final SearchUserListActivity search = next(friends, SearchUserListActivity.class);
		// the screen opens loading a list of its own ("Loading" shows); a search sent meanwhile goes under the same
		// request key, and the app shows only the answer that comes back first, so the user waits for it
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !shows(search, search.getString(R.string.loading_));
			}
		});
		TextView box = ((GenTitleBar) search.findViewById(R.id.tb_titlebar)).getEditTextView();
		box.setText(theirs);
		// An Enter key-up in the title bar's box sends the search.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		click(rowsShown(search, 1), 0);
		final UserDetailActivity detail = next(search, UserDetailActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The button's label is read only after the detail's data is in.
				return detail.mUserIntroInfo != null;
			}
		});
		assertEquals(detail.getString(R.string.add_friend), detail.btn_add.getText().toString());
		tap(detail.btn_add);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Sending the request closes the detail.
				return detail.isFinishing();
			}
		});

		// the other sees the request among the new ones and agrees
		logInAs(theirs);
		final MyUserListActivity hers = Robolectric.buildActivity(MyUserListActivity.class).setup().get();
		rowsShown(hers, 0);
		tap(hers.ll_newfriend);
		NewUserListActivity requests = next(hers, NewUserListActivity.class);
		final ListView asks = rowsShown(requests, 1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The row's agree button exists only once the row is bound, which can come after
				// the list reports its one row.
				return asks.findViewById(R.id.btn_agree) != null;
			}
		});
		tap(asks.findViewById(R.id.btn_agree));
		final ListView after = asks;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row(after, 0).findViewById(R.id.tv_statue).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(requests.getString(R.string.passed), ((TextView) row(asks, 0).findViewById(R.id.tv_statue)).getText().toString());
		// The requests screen was opened for a result, so its result code is handed back to the
		// friend list by hand; the list then reloads and shows the new friend.
		Shadows.shadowOf(hers).receiveResult(Shadows.shadowOf(hers).getNextStartedActivityForResult().intent,
				Shadows.shadowOf(requests).getResultCode(), null);
		ListView list = rowsShown(hers, 1);

		// the friend's detail now offers a message; a long press removes the friend
		click(list, 0);
		final UserDetailActivity friend = next(hers, UserDetailActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return friend.getString(R.string.send_message).equals(friend.btn_add.getText().toString());
			}
		});
		// The long-click listener is called directly with list.getHeaderViewsCount() as the
		// position, because adapter view positions count the headers and that is the first data
		// row; confirm then accepts the removal dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), list.getHeaderViewsCount(), 0);
		confirm();
		rowsShown(hers, 0);
	}

	@Test
	public void aRequestWaitsForTheOtherAndOnesOwnDetailCannotAsk() throws Exception {
		String theirs = seedAccount("secret1", 1);
		logInAs(seedAccount("secret1", 1));
		final android.content.Context ctx = RuntimeEnvironment.getApplication();
		// The search answer is read straight from the server call to get the other's user id
		// without the search screen.
		String other = new org.json.JSONObject(com.zenvitor.library.communication.RemoteServer.searchUserFriends(ctx, "0", theirs, "1"))
				.getJSONArray("list").getJSONObject(0).getString("urid");
		final UserDetailActivity self = detail(com.zenvitor.library.util.GenConfigure.getUserId(ctx));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return self.mUserIntroInfo != null;
			}
		});
		assertEquals(false, self.btn_add.isEnabled());

		final UserDetailActivity first = detail(other);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return first.mUserIntroInfo != null;
			}
		});
		tap(first.btn_add);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return first.isFinishing();
			}
		});
		// A second detail of the same user, opened after the request, shows the waiting label
		// instead of an ask.
		final UserDetailActivity again = detail(other);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.getString(R.string.wait4agree).equals(again.btn_add.getText().toString());
			}
		});
		assertEquals(false, again.btn_add.isEnabled());
	}

	/** A friend made meanwhile on other devices shows once the user pulls the friend list down. */
	@Test
	public void pullingTheFriendListDownShowsAFriendMadeMeanwhile() throws Exception {
		String mine = seedAccount("secret1", 1), theirs = seedAccount("secret1", 1);
		logInAs(mine);
		MyUserListActivity friends = Robolectric.buildActivity(MyUserListActivity.class).setup().get();
		ListView list = rowsShown(friends, 0);
		String myId = com.zenvitor.library.util.GenConfigure.getUserId(RuntimeEnvironment.getApplication());
		// Logging in through the server call yields the other's id; each side then marks the other
		// as a friend with no app screen involved.
		String theirId = call(theirs, "userLogin", "passwd", "secret1").getString("urid");
		call(theirs, "userFriendsOperate", "id", myId, "opt", "1", "searchtype", "0");
		call(mine, "userFriendsOperate", "id", theirId, "opt", "1", "searchtype", "0");
		// The list shows no rows until the pull reloads it.
		pull(list);
		rowsShown(friends, 1);
	}

	static UserDetailActivity detail(String urid) {
		// Jurid carries the user whose detail is shown.
		android.content.Intent in = new android.content.Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("Jurid", urid);
		return Robolectric.buildActivity(UserDetailActivity.class, in).setup().get();
	}
}
