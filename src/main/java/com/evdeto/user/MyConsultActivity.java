/*
 * Shows a menu of four consult entries (questions, answers, private chats, comments), each row
 * paired with a red-dot view. Each time the screen resumes it reads two role-specific badge flags
 * from GenConfigure and shows or hides the ask and comment dots to match. Tapping a row opens the
 * matching list activity; the ask and comment rows also hide their dot and set the same
 * role-specific key to false. setListener uses the row fields that findViews assigns, so it must
 * run after findViews.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.evdeto.consult.MyConsultAnswerListActivity;
import com.evdeto.consult.MyConsultCommentListActivity;
import com.evdeto.consult.MyConsultQuesionListActivity;
import com.evdeto.consult.MyPrivateChatListActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.util.GenConfigure;

public class MyConsultActivity extends GenFragmentActivity implements View.OnClickListener{
	/**
	 * Clickable rows, one per consult list; each row's red dot is the field in the next
	 * declaration with the same suffix.
	 */
	private RelativeLayout rl_ask, rl_answer, rl_chat, rl_comment;
	private ImageView iv_red_ask, iv_red_answer, iv_red_chat, iv_red_comment;
	private GenTitleBar tb_titlebar;

	@Override
	protected int getLayoutResID() {
		return R.layout.my_consult;
	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected View findViews() {
		rl_ask = (RelativeLayout) findViewById(R.id.rl_ask);
		iv_red_ask = (ImageView) findViewById(R.id.iv_red_ask);

		rl_answer = (RelativeLayout) findViewById(R.id.rl_answer);
		iv_red_answer = (ImageView) findViewById(R.id.iv_red_answer);

		rl_chat = (RelativeLayout) findViewById(R.id.rl_chat);
		iv_red_chat = (ImageView) findViewById(R.id.iv_red_chat);

		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		iv_red_comment = (ImageView) findViewById(R.id.iv_red_comment);

		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		tb_titlebar.setTitle("我的咨询");
		return null;
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden dot takes no space in the row layout.
	 */
	private void showBadge(View v, boolean b) {
		if (b)
			v.setVisibility(View.VISIBLE);
		else
			v.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		rl_ask.setOnClickListener(this);
		rl_answer.setOnClickListener(this);
		rl_chat.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {

	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
	}

	@Override
	protected void onResume() {
		// The base class's onResume runs before the dots are refreshed from the stored flags.
		super.onResume();
		
		// badge keys depend on the user role
		if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Teacher) {
			showBadge(iv_red_ask, GenConfigure.getBadge(mContext, 15));
			showBadge(iv_red_comment, GenConfigure.getBadge(mContext, 16));
		} else if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Student) {
			showBadge(iv_red_ask, GenConfigure.getBadge(mContext, 18));
			showBadge(iv_red_comment, GenConfigure.getBadge(mContext, 19));
		} else if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Parents) {
			showBadge(iv_red_ask, GenConfigure.getBadge(mContext, 13));
			showBadge(iv_red_comment, GenConfigure.getBadge(mContext, 14));
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_ask:
			Intent intent = new Intent(this, MyConsultQuesionListActivity.class);
			startActivity(intent);
			// Hidden at once because onResume re-reads the key when the user returns; the setBadge
			// call below sets that same key to false so the dot does not come back.
			iv_red_ask.setVisibility(View.GONE);
			if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Teacher) {
				GenConfigure.setBadge(mContext, 15, false);
			} else if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Student) {
				GenConfigure.setBadge(mContext, 18, false);
			} else if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Parents) {
				GenConfigure.setBadge(mContext, 13, false);
			}
			break;
		// Opens its list without touching any badge view or key.
		case R.id.rl_answer:
			Intent intentChat = new Intent(this, MyConsultAnswerListActivity.class);
			startActivity(intentChat);
			break;
		case R.id.rl_chat:
			Intent intentAnswer = new Intent(this, MyPrivateChatListActivity.class);
			startActivity(intentAnswer);
			// Only the view is hidden; no key is written here, and onResume never changes this
			// dot.
			iv_red_chat.setVisibility(View.GONE);
			break;
		case R.id.rl_comment:
			Intent intentComment = new Intent(this, MyConsultCommentListActivity.class);
			startActivity(intentComment);
			iv_red_comment.setVisibility(View.GONE);
			// Same role-to-key mapping that onResume uses for the comment dot (Teacher 16, Student
			// 19, Parents 14).
			if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Teacher) {
				GenConfigure.setBadge(mContext, 16, false);
			} else if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Student) {
				GenConfigure.setBadge(mContext, 19, false);
			} else if (GenConfigure.getUserRole(mContext) == UserInfo.Role.Parents) {
				GenConfigure.setBadge(mContext, 14, false);
			}
			break;
		default:
			break;
		}
	}
}
