/*
 * Builds a personal centre screen on top of GenFragmentActivity. findViews looks up the shared
 * rows and button rows, fills the three frames with the subclass's views and makes the fail view
 * call reload. reload picks the request from the role kept in GenConfigure. Each request goes to
 * the application handler with mHandler as its callback, and the answer comes back to
 * onSearchFinised. There DataProvider parses it, mUser (and, for students and parents, mUserSheet)
 * is updated, and the subclass is told through onUserInfoSearchFinished. Only the teacher answer
 * ends the pull-to-refresh and shows or hides the fail view; the other answer touches neither.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.TeacherCenterIndexSheetAgent;
import com.evdeto.datacenter.UserCenterIndexSheetAgent;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.user.info.TeacherCenterIndexInfo;
import com.evdeto.user.info.TeacherCenterIndexSheetInfo;
import com.evdeto.user.info.UserCenterIndexSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

/**
 * Base of the personal centres (students and parents through StudentOrParentsCenterActivity, and
 * teachers). A pull-to-refresh scroll holds the subclass's head, main and bottom views around the
 * shared rows (attention, friends, teacher, question, footprint, collect, consult, messages) and
 * the button rows. It loads the centre (1220 for students and parents, 1254 for teachers) and
 * hands the sheet and its user to onUserInfoSearchFinished.
 */
public abstract class AbstractUserCenterActivity extends GenFragmentActivity {

	/**
	 * Ended with onRefreshComplete only when a teacher centre answer arrives.
	 */
	protected PullToRefreshScrollView ptrsv_scrollview;
	/**
	 * These rows and the buttons below are null until findViews has run, and setListener
	 * dereferences them with no check.
	 */
	protected GenCellSimpleView gcsv_attention;
	protected GenCellSimpleView gcsv_friends;
	protected GenCellSimpleView gcsv_teacher;
	protected GenCellSimpleView gcsv_question;
	protected GenCellSimpleView gcsv_footprint;
	protected GenCellSimpleView gcsv_collect;
	protected GenCellSimpleView gcsv_consult;
	protected GenCellSimpleView gcsv_message;
	/**
	 * Of the buttons, only btn_right gets a listener here; the left and parent buttons are left to
	 * subclasses.
	 */
	protected LinearLayout lL_buttons;
	protected Button btn_left;
	protected Button btn_right;
	protected LinearLayout lL_buttons_parent;
	protected Button btn_left_parent;
	protected Button btn_middle_parent;
	protected Button btn_right_parent;
	protected View lL_spilt_line;

	/** The last student or parent centre loaded (1220); null for teachers. */
	protected UserCenterIndexSheetInfo mUserSheet;
	/** The user shown in the head, from the last load. */
	protected UserInfo mUser;

	/**
	 * The returned view goes into general_fl_top; a null return leaves that frame empty.
	 */
	public abstract View inflateHeadView(LayoutInflater inflater);

	public abstract View inflateMainView(LayoutInflater inflater);

	public abstract View inflateBottomView(LayoutInflater inflater);

	/** The attention row was tapped; user is the loaded user, or null before the first load. */
	public abstract void onAttentionClick(UserInfo user);

	/** A centre was loaded: the sheet (null on failure) and the user it carries. */
	public abstract void onUserInfoSearchFinished(ListPageAble<?> sheet, UserInfo user);

	@Override
	protected int getLayoutResID() {
		// The layout must contain every id that findViews looks up, because each cast result is
		// used without a null check.
		return R.layout.user_center;
	}

	@Override
	protected View findViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ptrsv_scrollview = (PullToRefreshScrollView) findViewById(R.id.ptrsv_scrollview);
		gcsv_attention = (GenCellSimpleView) findViewById(R.id.gcsv_attention);
		gcsv_friends = (GenCellSimpleView) findViewById(R.id.gcsv_friends);
		gcsv_teacher = (GenCellSimpleView) findViewById(R.id.gcsv_teacher);
		gcsv_question = (GenCellSimpleView) findViewById(R.id.gcsv_question);
		gcsv_footprint = (GenCellSimpleView) findViewById(R.id.gcsv_footprint);
		gcsv_collect = (GenCellSimpleView) findViewById(R.id.gcsv_collect);
		gcsv_consult = (GenCellSimpleView) findViewById(R.id.gcsv_consult);
		gcsv_message = (GenCellSimpleView) findViewById(R.id.gcsv_message);
		lL_buttons = (LinearLayout) findViewById(R.id.lL_buttons);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		lL_buttons_parent = (LinearLayout) findViewById(R.id.lL_buttons_parent);
		btn_left_parent = (Button) findViewById(R.id.btn_left_parent);
		btn_middle_parent = (Button) findViewById(R.id.btn_middle_parent);
		btn_right_parent = (Button) findViewById(R.id.btn_right_parent);
		lL_spilt_line = findViewById(R.id.lL_spilt_line);

		// The subclass views are inflated here, before setListener and init use them.
		addTo((FrameLayout) findViewById(R.id.general_fl_top), inflateHeadView(inflater));
		// Each frame is cleared before the subclass's view is added, so whatever the layout put
		// there is replaced.
		addTo((FrameLayout) findViewById(R.id.general_fl_main), inflateMainView(inflater));
		addTo((FrameLayout) findViewById(R.id.general_fl_bottom), inflateBottomView(inflater));

		// A tap on the fail view repeats the load for the role that is logged in at that moment.
		setFailView((GenImageTextView) findViewById(R.id.general_itv_failview), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		return null;
	}

	/**
	 * removeAllViews runs first so that a child is never stacked on older content; a null child
	 * simply leaves the frame empty.
	 */
	private void addTo(FrameLayout frame, View child) {
		frame.removeAllViews();
		if (child != null) {
			frame.addView(child);
		}
	}

	/** Reloads the centre of the logged-in role. */
	protected void reload() {
		// The role is read fresh on every reload, so the request follows whoever is logged in now.
		int role = GenConfigure.getUserRole(mContext);
		// Only the teacher role is told apart; every other role value goes to getUserCenter and is
		// sent to the server as is.
		if (UserInfo.Role.Teacher == role) {
			getTeacherCenter();
		} else {
			getUserCenter(role);
		}
	}

	@Override
	protected void setListener() {
		gcsv_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mUser is null before the first successful load, and also after a teacher answer
				// that carries no teacher info.
				onAttentionClick(mUser);
			}
		});
		gcsv_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyUserListActivity.class);
				intent.putExtra("TargetRole", 0);
				// The red-point state is read before it is hidden, so the list screen learns
				// whether there was something new.
				intent.putExtra("showredpoint", gcsv_friends.isShowRedPoint());
				gcsv_friends.setRedPointVisibility(View.GONE);
				startActivity(intent);
			}
		});
		gcsv_teacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyTeacherListActivity.class);
				// Jurid is the logged-in user's id from GenConfigure, not the id of the loaded
				// mUser.
				intent.putExtra("Jurid", GenConfigure.getUserId(mContext));
				startActivity(intent);
			}
		});
		gcsv_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The red point is cleared as soon as the row is tapped, before the screen opens.
				gcsv_question.setRedPointVisibility(View.GONE);
				Intent intent = new Intent(mContext, MyQuestionActivity.class);
				intent.putExtra("Jurid", GenConfigure.getUserId(mContext));
				startActivity(intent);
			}
		});
		gcsv_footprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyFootprintActivity.class);
				intent.putExtra("Jurid", GenConfigure.getUserId(mContext));
				startActivity(intent);
			}
		});
		gcsv_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, MyCollectListActivity.class));
			}
		});
		gcsv_consult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gcsv_consult.setRedPointVisibility(View.GONE);
				startActivity(new Intent(mContext, MyConsultActivity.class));
			}
		});
		gcsv_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gcsv_message.setRedPointVisibility(View.GONE);
				startActivity(new Intent(mContext, MyMessageListActivity.class));
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This opens the same message list as the message row but leaves that row's red
				// point alone.
				startActivity(new Intent(mContext, MyMessageListActivity.class));
			}
		});
		// The title bar may be absent from the layout, so it is only wired when it exists.
		if (tb_titlebar != null) {
			tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The role extra is read when the button is tapped, not when the listener is
					// set.
					startActivity(new Intent(mContext, SettingsActivity.class)
							.putExtra("role", GenConfigure.getUserRole(mContext)));
				}
			});
		}
	}

	@Override
	protected void init() {
		if (tb_titlebar != null) {
			// This only sets the label; the click itself is wired in setListener.
			tb_titlebar.setRightOperation(getString(R.string.settings));
		}
	}

	/**
	 * Loads the student or parent centre; the answer comes as 1220 with the agent's key.
	 */
	public void getUserCenter(int role) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getUserCenter start role : " + role);
		MapCache mapArgs = new MapCache();
		// MapKey is mKey, an "@" and the request number; for example a key "k7" gives "k7@1220".
		mapArgs.put("MapKey", mKey + "@" + 1220);
		mapArgs.put("DataType", Constant.DataType.GetUserCenter);
		mapArgs.put("role", role);
		mapArgs.put("Callback", mHandler);
		// The request is posted to the application handler and this method returns at once; the
		// answer comes later through mHandler.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Loads the teacher centre; the answer comes as 1254 with the agent's key.
	 */
	public void getTeacherCenter() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getTeacherCenter start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1254);
		mapArgs.put("DataType", Constant.DataType.GetTeacherCenter);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.GetUserCenter == dataType) {
			// The result is treated as a String key; DataProvider hands back the agent holding the
			// parsed sheet.
			UserCenterIndexSheetAgent agent = DataProvider.getInstance(mContext).getUserCenter((String) result);
			UserCenterIndexSheetInfo sheet = (UserCenterIndexSheetInfo) agent.getCurData();
			// mUserSheet is overwritten even when the sheet is null or carries an error, so it
			// always holds the last answer.
			mUserSheet = sheet;
			// Success means the sheet exists and its error code is the string "0".
			if (sheet != null && "0".equals(sheet.getErrCode())) {
				mUser = sheet.getUserInfo();
				// The consult row is shown only when the loaded sheet says consulting is on.
				gcsv_consult.setVisibility(sheet.isConsult() ? View.VISIBLE : View.GONE);
				onUserInfoSearchFinished(sheet, mUser);
			} else {
				// On failure the sheet is still passed on (null or carrying its error), the user
				// is null and mUser keeps its earlier value.
				onUserInfoSearchFinished(sheet, null);
			}
		} else if (Constant.DataType.GetTeacherCenter == dataType) {
			TeacherCenterIndexSheetAgent agent = DataProvider.getInstance(mContext).getTeacherCenterIndex((String) result);
			TeacherCenterIndexSheetInfo sheet = (TeacherCenterIndexSheetInfo) agent.getCurData();
			// Refresh is ended before the result is checked, so the pull indicator stops on
			// failure too.
			ptrsv_scrollview.onRefreshComplete();
			if (sheet != null && "0".equals(sheet.getErrCode())) {
				hideFailView();
				// The user is reached through index, then teacher, then user info; a null at any
				// step leaves user null.
				UserInfo user = null;
				TeacherCenterIndexInfo index = sheet.getTcindexinfo();
				if (index != null) {
					TeacherIndexInfo teacher = index.getTeacherInfo();
					if (teacher != null)
						user = teacher.getUserInfo();
				}
				mUser = user;
				onUserInfoSearchFinished(sheet, user);
			} else {
				// The toast needs a sheet; a null sheet only shows the fail view.
				if (sheet != null)
					HardWare.ToastShortAndJump(mContext, sheet);
				showFailView(true);
				// Unlike the student and parent path, a failed teacher answer passes a null sheet
				// even when one was parsed.
				onUserInfoSearchFinished(null, null);
			}
		}
	}

	/**
	 * No other callbacks are used by this screen.
	 */
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	protected boolean showDialog(Message msg) {
		// No loading dialog is shown or closed for the centre requests.
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
}
