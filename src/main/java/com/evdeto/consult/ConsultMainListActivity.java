/*
 * Builds the consult screen on GenListActivity. init sets up the banner, sends the category
 * request and then calls the base init. Each request goes out as a RequireData message to the
 * application handler and comes back through mHandler to onSearchFinised. That method sends
 * category sheets to the category bar and index sheets to showContents. mCcid is the selected
 * category, shared by getList, the ask button and markCategory, so changing it and calling
 * getList("1") restarts paging at the first page. showBeyondListContent refreshes the banner and
 * the red point from each successful index sheet.
 */
package com.evdeto.consult;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.banner.info.BannerInfo;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.consult.info.ConsoultIndexInfo;
import com.evdeto.consult.info.ConsultIndexSheetInfo;
import com.evdeto.consult.info.ConsultQuestionInfo;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.ConsultIndexSheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.tutorship.OTOMainFragmentActivity;
import com.evdeto.user.MyConsultActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.BaseFragment;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.List;

/**
 * The consult hub: the questions of the chosen category (1803, ConsultIndexSheetAgent, one
 * ConsultIndexholder row each, type 500) under the banner and the category bar (1800). A row
 * opens its detail; "ask" opens QuestionConsultEditActivity for the category, "my consult"
 * opens MyConsultActivity and shows its red point from the badges the index brings.
 */
public class ConsultMainListActivity extends GenListActivity {

	/** The category shown; empty means all. */
	String mCcid = "";

	/**
	 * These views are found in inflateTopView and inflateBottomView. setListener and init use them
	 * without null checks, so they must run after both inflate methods.
	 */
	GenBannerBar banner_consult;
	LinearLayout ll_category;
	RelativeLayout rl_my_consult;
	ImageView iv_red_point;
	Button btn_ask;
	Button btn_one_by_one_consult;

	@Override
	public int getListType() {
		return GenListType.ListView;
	}

	@Override
	public int getHolderType() {
		return 500;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 10;
	}

	@Override
	public boolean canRefresh() {
		return true;
	}

	@Override
	public boolean canGetMore() {
		return true;
	}

	@Override
	public int getListDividerHeightDp() {
		return 10;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		// Because the parent passed is null, the layout's own root layout_ attributes are not
		// applied when it is inflated.
		View top = inflater.inflate(R.layout.consult_index_top, null);
		banner_consult = (GenBannerBar) top.findViewById(R.id.banner_consult);
		ll_category = (LinearLayout) top.findViewById(R.id.ll_category);
		rl_my_consult = (RelativeLayout) top.findViewById(R.id.rl_my_consult);
		iv_red_point = (ImageView) top.findViewById(R.id.iv_red_point);
		return top;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		View bottom = inflater.inflate(R.layout.consult_index_bottom, null);
		btn_ask = (Button) bottom.findViewById(R.id.btn_ask);
		btn_one_by_one_consult = (Button) bottom.findViewById(R.id.btn_one_by_one_consult);
		return bottom;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View view) {
		return null;
	}

	@Override
	protected void getIntentData(Intent intent) {
		// When the extra is missing, the default empty category stays, so the list shows all
		// questions.
		String ccid = intent.getStringExtra("ccid");
		if (ccid != null)
			mCcid = ccid;
	}

	@Override
	protected void setListener() {
		super.setListener();
		rl_my_consult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The red point hides at once on tap. onResume recomputes it from the stored
				// badges, so it comes back if they are still set.
				iv_red_point.setVisibility(View.GONE);
				startActivity(new Intent(mContext, MyConsultActivity.class));
			}
		});
		btn_ask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, QuestionConsultEditActivity.class);
				// The current category goes with the new question. It is empty when "all" is
				// selected.
				intent.putExtra("ccid", mCcid);
				startActivity(intent);
			}
		});
		btn_one_by_one_consult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, OTOMainFragmentActivity.class));
			}
		});
		banner_consult.setCallback(new GenBannerBar.BannerBarCallback() {
			@Override
			public void onClick(GenBannerBar bannerBar, View v, int pos) {
				// The tapped view's tag holds its BannerInfo. A wrong tag or an exception in the
				// handler is printed and does not propagate.
				try {
					BaseFragment.onBannerBarClick(mContext, (BannerInfo) v.getTag(), bannerBar.getAdvType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSelected(GenBannerBar bannerBar, View v, int index) {
			}

			@Override
			public void onFlipEnd(GenBannerBar bannerBar) {
			}

			@Override
			public int getFlipTime(GenBannerBar bannerBar, int index) {
				BannerInfo info = (BannerInfo) bannerBar.getImgByIndex(index);
				// The flip time in seconds comes from the media's duration, with 5 as the
				// fallback. A null info gives 5. "8" gives 8. "0" or "-3" parse but fail the > 0
				// check below, so they also give 5.
				int time = info == null ? 5 : DataConverter.parseInt(info.getDurTime(), 5);
				return time > 0 ? time : 5;
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.consult_expert));
		banner_consult.init(true, true, false, true, true);
		banner_consult.setAdvType(10);
		// The banner stays hidden until an index sheet brings media.
		banner_consult.hide();
		// The category request is sent before the base init, and its answer comes back separately
		// through onSearchFinised.
		getCategory();
		super.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is recomputed on every resume, so the red point follows badges that changed while
		// another screen was on top.
		showMyConsultBadge();
		// Flipping restarts only when the banner is visible and not already flipping. onPause
		// stops it.
		if (banner_consult != null && banner_consult.getVisibility() == View.VISIBLE && !banner_consult.isStartFlipping())
			banner_consult.startFlip();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (banner_consult != null)
			banner_consult.stopFlip();
	}

	@Override
	protected void onDestroy() {
		if (banner_consult != null)
			banner_consult.close();
		super.onDestroy();
	}

	/** The ask and comment badges of MyConsultActivity, by role. */
	private void showMyConsultBadge() {
		// Each role reads its own pair of badge slots, and either one being set lights the point.
		// Any other role leaves show false, so the point is hidden.
		int role = GenConfigure.getUserRole(mContext);
		boolean show = false;
		if (UserInfo.Role.Teacher == role) {
			show = GenConfigure.getBadge(mContext, 15) || GenConfigure.getBadge(mContext, 16);
		} else if (UserInfo.Role.Student == role) {
			show = GenConfigure.getBadge(mContext, 18) || GenConfigure.getBadge(mContext, 19);
		} else if (UserInfo.Role.Parents == role) {
			show = GenConfigure.getBadge(mContext, 13) || GenConfigure.getBadge(mContext, 14);
		}
		iv_red_point.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		ConsultQuestionInfo question = ((ConsoultIndexInfo) info).getQuestionInfo();
		// A row without a question opens nothing.
		if (question == null)
			return;
		Intent intent = new Intent(mContext, ConsultQuestionDetailListActivity.class);
		intent.putExtra("cqid", question.getCqid());
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void onListItemOperate(int operate, int position, Object result) {
	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object result) {
		// 126: a consult question was published or deleted.
		if (MessageConstant.UpdateConsultIndex == what) {
			// The list reloads from page 1 so it reflects the change.
			getList("1");
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// Only an index sheet with errCode "0" updates the badge and the banner. Other sheets and
		// error answers leave both as they are.
		if (!(sheet instanceof ConsultIndexSheetInfo) || !"0".equals(sheet.getErrCode()))
			return;
		ConsultIndexSheetInfo index = (ConsultIndexSheetInfo) sheet;
		// The parser has stored the badges; the red point follows them.
		showMyConsultBadge();
		BannerSheetInfo bannerSheet = index.getBannerSheet();
		if (bannerSheet != null && bannerSheet.getMeidas() != null && bannerSheet.getMeidas().size() > 0) {
			List<BannerInfo> medias = bannerSheet.getMeidas();
			// The banner is cleared and reloaded only when its media differ, so an unchanged list
			// is left running.
			if (banner_consult.isMediasChanged(medias)) {
				banner_consult.clear();
				banner_consult.setMediaList(medias);
				banner_consult.loadBanner(1);
			}
			banner_consult.show();
		} else if (index.getCurRemotePage() <= 1) {
			banner_consult.hide();
		}
	}

	/** Fills the category bar: "all" first, then the server's categories. */
	private void showCategories(List<CategoryInfo> list) {
		// The bar is rebuilt from scratch each time, so a repeated category answer adds no
		// duplicates.
		ll_category.removeAllViews();
		CategoryInfo all = new CategoryInfo();
		// The id "" matches the default mCcid, so "all" starts selected.
		all.setId("");
		all.setName(getString(R.string.all));
		addCategory(all);
		if (list != null) {
			for (CategoryInfo info : list) {
				addCategory(info);
			}
		}
		markCategory();
	}

	private void addCategory(final CategoryInfo info) {
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.consult_category_item, ll_category, false);
		tv.setText(info.getName());
		// A null id becomes "", so it selects together with "all". It also keeps the tag non-null
		// for the equals calls in onClick and markCategory.
		tv.setTag(info.getId() == null ? "" : info.getId());
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ccid = (String) v.getTag();
				// A tap on the selected category does nothing. Otherwise the selection moves, a
				// waiting view shows, and paging restarts at page 1 with the new ccid.
				if (!ccid.equals(mCcid)) {
					mCcid = ccid;
					markCategory();
					showWaitingView(mContext, R.anim.common_progress);
					getList("1");
				}
			}
		});
		ll_category.addView(tv);
	}

	private void markCategory() {
		for (int i = 0; i < ll_category.getChildCount(); i++) {
			View child = ll_category.getChildAt(i);
			// A child is selected exactly when its String tag equals mCcid.
			child.setSelected(mCcid.equals(child.getTag()));
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.ConsultIndex == dataType) {
			// result is cast to the String key that DataProvider uses to look up the agent.
			ConsultIndexSheetAgent agent = DataProvider.getInstance(mContext).getConsultIndexSheetAgent((String) result);
			showContents((ListPageAble<?>) agent.getCurData(), agent.hasError());
		} else if (Constant.DataType.ConsultCategory == dataType) {
			CategorySheetAgent agent = DataProvider.getInstance(mContext).getCategorySheetAgent((String) result);
			ListPageAble<?> sheet = (ListPageAble<?>) agent.getCurData();
			@SuppressWarnings("unchecked")
			List<CategoryInfo> list = sheet == null ? null : (List<CategoryInfo>) sheet.getDatas();
			showCategories(list);
		}
	}

	@Override
	public void getList(String page) {
		MapCache mapArgs = new MapCache();
		// The MapKey pairs this screen's mKey with the request's number, keeping it apart from the
		// category request's key.
		mapArgs.put("MapKey", mKey + "@" + 1803);
		mapArgs.put("DataType", Constant.DataType.ConsultIndex);
		mapArgs.put("page", page);
		mapArgs.put("ccid", mCcid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void getCategory() {
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1800);
		mapArgs.put("DataType", Constant.DataType.ConsultCategory);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
}
