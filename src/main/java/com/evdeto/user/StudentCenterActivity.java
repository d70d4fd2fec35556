/*
 * Student version of the student and parent center screen. It relies on the parent's views and
 * flow, then changes labels, hides the question and footprint cells, and adds a tutorial button.
 * After the parent's handling of each list-item callback, the points-area taps are sent to
 * separate screens. When the user-info lookup finishes, the first entry fills the header, stores
 * the avatar for chat and for GenConfigure, and sets red points from badge counts.
 */
package com.evdeto.user;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.evdeto.R;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.exam.MyIntegralListActivity;
import com.evdeto.redenvelopegreeting.MyRedEnvGreetingActivity;
import com.evdeto.tutorship.OTOMainFragmentActivity;
import com.evdeto.user.info.BadgeInfo;
import com.evdeto.user.info.UserCenterIndexInfo;
import com.evdeto.user.info.UserCenterIndexSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.VeDate;

import java.util.List;

public class StudentCenterActivity extends StudentOrParentsCenterActivity {

	@Override
	protected void getIntentData(Intent intent) {
	}

	@Override
	protected void setListener() {
		super.setListener();

		// The left title button, which init makes visible and relabels, opens the one-to-one
		// tutoring screen.
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OTOMainFragmentActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public View inflateTopExpView(LayoutInflater inflate) {
		return null;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflate) {
		return null;
	}

	@Override
	public void onAttentionClick(UserInfo info) {
		// Opens the user list with role 2. It also passes along whether the attention cell
		// currently shows its red point.
		Intent intent = new Intent(mContext, MyUserListActivity.class);
		intent.putExtra("TargetRole", 2);
		intent.putExtra("showredpoint", gcsv_attention.isShowRedPoint());
		startActivity(intent);
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {
		// Parent handling runs first. Only what 20 with arg1 12 is handled here.
		super.onOtherCallback(what, arg1, arg2, obj);
		// Within the points-area operation, values 2, 3 and 4 of arg2 open the integral,
		// red-envelope and coupon screens.
		switch (what) {
		case MessageConstant.ListItemOperate:
			if (UserCenterStuendtsItemOperater.ClickPointItem == arg1) {
				if (2 == arg2) {
					Intent intent = new Intent(mContext, MyIntegralListActivity.class);
					startActivity(intent);
				} else if (3 == arg2) {
					Intent intent = new Intent(mContext, MyRedEnvGreetingActivity.class);
					startActivity(intent);
				} else if (4 == arg2) {
					Intent intent = new Intent(mContext, MyCcouponsListActivity.class);
					startActivity(intent);
				} else {
					// Any other arg2 opens the point columns screen, passing arg2 as both curIndex
					// and FromType. This branch requires obj to be a UserInfo.
					UserInfo userInfo = (UserInfo) obj;
					Intent intent = new Intent(mContext, MyPointColumnsActivity.class);
					intent.putExtra("curIndex", arg2);
					intent.putExtra("Jurid", userInfo.getUserId());
					intent.putExtra("FromType", arg2);
					startActivity(intent);
				}
			}
			break;
		}
	}

	@Override
	protected void init() {
		// Runs after super.init(), so these labels and visibility settings replace whatever the
		// parent set on the same views.
		super.init();
		gcsv_attention.setTextKey(getString(R.string.my_parents));
		gcsv_attention.setIconResID(R.drawable.icon_jiazhang);
		gcsv_question.setVisibility(View.GONE);
		gcsv_footprint.setVisibility(View.GONE);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setText(getString(R.string.apply_tutorial));
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> object) {

	}

	@Override
	public void onUserInfoSearchFinished(ListPageAble<?> sheet, UserInfo old) {
		// A null or empty sheet returns early and leaves the header as it was.
		if (null == sheet || sheet.size() <= 0)
			return;
		// Only the first entry of the sheet is used. The sheet is cast to
		// UserCenterIndexSheetInfo.
		UserCenterIndexInfo agent = ((UserCenterIndexSheetInfo) sheet).getItem(0);
		UserInfo userInfo = agent.getUserInfo();
		mImagesNotifyer.loadShowImage(mHandler, userInfo, gicv_head,
				R.drawable.bg_yuanhuanchongtu);
		//设置聊天头像
		ChatHXSDKHelper.getInstance().setCurAvatar(userInfo.getImageUrl());
		// The same image URL goes to the chat helper and to stored configuration.
		GenConfigure.setHeadImageUrl(mContext, userInfo.getImageUrl());
		if(GenConstant.DEBUG) {
			Log.d(TAG, "nickName : " + userInfo.getNickName());
		}
		tv_name.setText(userInfo.getNickName());
		tv_role.setText(userInfo.getRoleCN());
		// Gender 1 shows the male icon and 2 shows the female icon. Any other value hides the
		// icon.
		if (userInfo.getGender() == 1) {
			giv_sex.setImageResource(R.drawable.icon_men);
			giv_sex.setVisibility(View.VISIBLE);
		} else if (userInfo.getGender() == 2) {
			giv_sex.setImageResource(R.drawable.icon_women);
			giv_sex.setVisibility(View.VISIBLE);
		} else {
			giv_sex.setVisibility(View.GONE);
		}
		tv_age.setText(VeDate.getAge(userInfo.getAge()));
		tv_city.setText(userInfo.getRegion());
		
		List<BadgeInfo> list = agent.getBagdeList();
		for(int i = 0; i < list.size(); i++) {
			BadgeInfo bad = list.get(i);
			// A badge of type 6 drives the attention cell's red point and type 7 drives the
			// friends cell's red point; other types are ignored. The point shows only for a count
			// above zero, and a count of zero hides a point that was shown earlier.
			switch(bad.getType()) {
			case 6:
				gcsv_attention.setRedPointVisibility(bad.getBadge() > 0 ? View.VISIBLE : View.GONE);
				break;
			case 7:
				gcsv_friends.setRedPointVisibility(bad.getBadge() > 0 ? View.VISIBLE : View.GONE);
				break;
			}
		}
	}
}
