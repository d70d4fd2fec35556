/*
 * Shows one tutorship class series: a header that is either a discount summary with a buy button
 * or a sort bar with a topic picker, above a paged list of teacher entries loaded 10 at a time.
 * Each request is a MapCache posted to the application handler with mHandler as callback, and
 * onSearchFinised handles the results in cases numbered like each request's MapKey suffix (1705
 * list, 1706 preorder, 1707 and 1708 orders). Sort taps and topic picks update sort and caid and
 * reload page 1, and getList reuses both for refresh and paging. Buying checks login and requests
 * a preorder; onOtherCallback with what 120 then places the order. A one-second timer keeps the
 * adapter redrawing until onDestroy cancels it.
 */
package com.evdeto.tutorship;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.TutorShipIndexSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.teacher.PayTypeDialog;
import com.evdeto.teacher.TeacherClassActivity;
import com.evdeto.teacher.info.PreorderInfo;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.tutorship.info.PointInfo;
import com.evdeto.tutorship.info.SeriesInfo;
import com.evdeto.tutorship.info.TutorshipIndexInfo;
import com.evdeto.tutorship.info.TutorshipSheetInfo;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.listener.OnListItemOperateListener;
import com.zenvitor.library.commom.view.GenDragdownMoreView;
import com.zenvitor.library.commom.view.GenDragdownView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TutorshipClassSeriesActivity extends GenListActivity implements
		View.OnClickListener {

	private TextView tv_name, tv_price_sort, tv_time_sort, tv_composite_sort,
			tv_topic, tv_intro, tv_cprice, tv_oprice, tv_discount, tv_snum,
			tv_cnum, tv_cprice_jie, tv_flag;
	private ImageView iv_price_sort, iv_time_sort, iv_flag;
	private Button btn_buy;
	private PayTypeDialog mPayDialog;
	private LinearLayout lL_discount, lL_original, lL_time_sort, lL_price_sort,
			lL_flag;
	private View headView, view_split_line;
	private List<CategoryInfo> mCategoryList;
	private GenDragdownView gdv_select;
	private FrameLayout fl_other;
	private Timer mTimer;
	private GenTitleBar tb_titlebar;
	/**
	 * rsid is sent with every request, cPoint keeps the current price string from the last
	 * discount result for the logged-out buy path, and caid is the category picked in the topic
	 * list.
	 */
	private String rsid, cPoint, caid;
	/**
	 * sort starts at 1 (Composite), matching the composite label coloured active in
	 * inflateTopView; type comes from the intent (default 1, Discount) and may be replaced by
	 * onSearchFinised.
	 */
	private int sort = 1, type;
	private PreorderInfo mPreorderInfo;
	/**
	 * Stays true until the user picks a category, so sheet results may set the topic label to the
	 * first category only before that.
	 */
	private boolean firstTopicGetDate = true;

	/**
	 * Values sent as the "sort" request parameter; Topic means the list is filtered by caid.
	 */
	public interface SortType {
		int Composite = 1;// 综合
		int TimeUp = 2;// 时间升序
		int TimeDown = 3;// 时间降序
		int PriceUp = 4;// 价格升序
		int PriceDown = 5;// 价格降序
		int Topic = 0;// 专题
	}

	/**
	 * Discount shows the series summary header; Original shows the sort bar with the topic picker.
	 */
	public interface SeriesType {
		int Discount = 1;
		int Original = 2;
	}

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 224;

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
		headView = inflater.inflate(R.layout.tutorship_class_serials_top, null);
		
		lL_discount = (LinearLayout) headView.findViewById(R.id.lL_discount);
		lL_flag = (LinearLayout) headView.findViewById(R.id.lL_flag);
		iv_flag = (ImageView) headView.findViewById(R.id.iv_flag);
		tv_flag = (TextView) headView.findViewById(R.id.tv_flag);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_intro = (TextView) headView.findViewById(R.id.tv_intro);
		tv_cprice = (TextView) headView.findViewById(R.id.tv_cprice);
		tv_cprice_jie = (TextView) headView.findViewById(R.id.tv_cprice_jie);
		tv_oprice = (TextView) headView.findViewById(R.id.tv_oprice);
		tv_discount = (TextView) headView.findViewById(R.id.tv_discount);
		tv_snum = (TextView) headView.findViewById(R.id.tv_snum);
		tv_cnum = (TextView) headView.findViewById(R.id.tv_cnum);
		btn_buy = (Button) headView.findViewById(R.id.btn_buy);

		lL_original = (LinearLayout) headView.findViewById(R.id.lL_original);
		tv_topic = (TextView) headView.findViewById(R.id.tv_topic);
		view_split_line = headView.findViewById(R.id.view_split_line);
		tv_composite_sort = (TextView) headView
				.findViewById(R.id.tv_composite_sort);
		lL_time_sort = (LinearLayout) headView.findViewById(R.id.lL_time_sort);
		tv_time_sort = (TextView) headView.findViewById(R.id.tv_time_sort);
		iv_time_sort = (ImageView) headView.findViewById(R.id.iv_time_sort);
		lL_price_sort = (LinearLayout) headView
				.findViewById(R.id.lL_price_sort);
		tv_price_sort = (TextView) headView.findViewById(R.id.tv_price_sort);
		iv_price_sort = (ImageView) headView.findViewById(R.id.iv_price_sort);
		tv_composite_sort.setTextColor(getResources().getColor(R.color.color_16));

		btn_buy.setOnClickListener(this);
		tv_topic.setOnClickListener(this);
		tv_composite_sort.setOnClickListener(this);
		lL_time_sort.setOnClickListener(this);
		lL_price_sort.setOnClickListener(this);
		return headView;
	}

	/**
	 * Only the discount header scrolls with the list; the sort bar header stays in place.
	 */
	public boolean canTopViewScroll() {
		return type == SeriesType.Discount;
	}

	protected void setListener() {
		super.setListener();
		// Picking a category in the drop-down makes it the filter: it stores caid, shows its name
		// on the topic tab, reloads page 1 for that category and closes the overlay.
		gdv_select
				.setListItemOperateListener(new OnListItemOperateListener() {
					@Override
					public boolean onItemClick(AdapterView<?> parent,
							View clickView, int position, long id, Object info) {
						try {
							CategoryInfo item = (CategoryInfo) info;
							if (item != null) {
								caid = item.getId();
								String name = item.getName();
								if (Validator.isEffective(name)) {
									tv_topic.setText(name);
								}
								getTutorshipClassSeries(rsid, caid, sort, "1");
								// Cleared so later sheet results no longer reset the topic label
								// to the first category.
								firstTopicGetDate = false;
							}

							tv_topic.setSelected(false);
							gdv_select.setVisibility(View.GONE);
							dragViewShowFullScreen(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View clickView, int position, long id, Object info) {
						return false;
					}
				});
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View parentView) {
		// The shared drop-down layout carries a subject view and a sort view; only the sort view
		// is used here, as the topic picker.
		View gdv = inflater.inflate(R.layout.general_dragdownview, null);
		GenDragdownMoreView gdmv_subject = (GenDragdownMoreView) gdv
				.findViewById(R.id.gdmv_subject);
		gdmv_subject.setVisibility(View.GONE);
		gdv_select = (GenDragdownView) gdv.findViewById(R.id.gdv_sort);
		gdv_select.setListViewInScrollView(false, false);
		fl_other = (FrameLayout) parentView.findViewById(R.id.general_fl_other);
		// Tapping the overlay area outside the list closes the picker the same way an item pick
		// does.
		fl_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_topic.setSelected(false);
				gdv_select.setVisibility(View.GONE);
				dragViewShowFullScreen(false);
			}
		});
		// Starts collapsed to content height so the hidden overlay does not cover the list.
		dragViewShowFullScreen(false);
		return gdv;
	}

	/**
	 * When full, the overlay fills the screen below the title bar so fl_other takes taps outside
	 * the picker; when collapsed it only wraps its content. Both cases sit below the title bar
	 * with a further 45dp top margin.
	 */
	private void dragViewShowFullScreen(boolean isfull) {
		RelativeLayout.LayoutParams params;
		if (isfull) {
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		params.addRule(RelativeLayout.BELOW, R.id.tb_titlebar);
		params.setMargins(0, HardWare.dip2px(mContext, 45.0F), 0, 0);
		fl_other.setLayoutParams(params);
	}

	@Override
	public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3, Object info) {
		// Each list item carries a teacher index whose user info supplies the id passed to
		// TeacherClassActivity.
		TutorshipIndexInfo index = (TutorshipIndexInfo) info;
		TeacherIndexInfo teacherIndex = index.getTeacherInfo();
		UserInfo teacher = teacherIndex.getUserInfo();
		// 点击列表项，跳转至老师&机构的首页
		Intent intent = new Intent(mContext, TeacherClassActivity.class);
		intent.putExtra("Turid", teacher.getUserId());
		intent.putExtra("TeacherIndexInfo", teacherIndex);
		intent.putExtra("classtype", teacherIndex.getClassTab());
		startActivity(intent);
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {
		// Refresh and paging send the picked caid only while the topic sort is active.
		getTutorshipClassSeries(rsid, sort == SortType.Topic ? caid : null, sort, page);
	}

	@Override
	public void onListItemOperate(int where, int position, Object info) {

	}

	@Override
	public void onListOtherCallback(int what, int arg1, int arg2, Object info) {
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object info) {
		// The category id holds the chosen pay type: 1 places a plain series order (1707), 2
		// places a coupon order (1708), others place nothing. Integer.valueOf throws
		// NumberFormatException on a non-numeric id. The pay dialog is dismissed in every case.
		if (120 == what) {
			CategoryInfo categoryInfo = (CategoryInfo) info;
			int type = Integer.valueOf(categoryInfo.getId());
			switch (type) {
			case 1:
				putSeriesOrder();
				break;
			case 2:
				putSeriesCcouponOrder();
				break;

			default:
				break;
			}
			if (null != mPayDialog) {
				mPayDialog.dismiss();
			}
		}else if(MessageConstant.TimerCount == what || MessageConstant.UpdataUI == what){
			if(null != mListAdapter){
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listPage) {

	}

	@Override
	protected void getIntentData(Intent intent) {
		// Runs before any request, so rsid and the intent's type are set before the first list
		// load.
		rsid = intent.getStringExtra("rsid");
		String title = intent.getStringExtra("title");
		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		tb_titlebar.limitTitleBarContentWidth();
		tb_titlebar.setTitle(title);
		type = intent.getIntExtra("type", 1);
	}

	@Override
	protected void init() {
		super.init();
		// The timer is created only once, but each call schedules another one-second task on it.
		if (null == mTimer) {
			mTimer = new Timer();
		}
		// 每秒通知刷新一次列表
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				HardWare.sendMessage(mHandler,
						MessageConstant.TimerCount);
			}
		}, 0, 1000);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Choosing the topic tab only switches sort to Topic and resets the other tabs to
		// inactive; the list reloads only after a category is picked. The picker opens or closes
		// only when categories have been loaded.
		case R.id.tv_topic:
			sort = SortType.Topic;
			tv_topic.setTextColor(getResources().getColor(R.color.color_16));
			tv_composite_sort.setTextColor(getResources().getColor(
					R.color.color_23));
			tv_time_sort.setTextColor(getResources().getColor(R.color.color_23));
			tv_price_sort.setTextColor(getResources()
					.getColor(R.color.color_23));
			iv_time_sort.setBackgroundResource(R.drawable.icon_paixu);
			iv_price_sort.setBackgroundResource(R.drawable.icon_paixu);
			if (null != mCategoryList && mCategoryList.size() > 0) {
				gdv_select.setData(mCategoryList, true);
				// Toggling selection lets the same tab both open and close the picker.
				tv_topic.setSelected(!tv_topic.isSelected());
				if (tv_topic.isSelected()) {
					gdv_select.setVisibility(View.VISIBLE);
					dragViewShowFullScreen(true);
				} else {
					gdv_select.setVisibility(View.GONE);
					dragViewShowFullScreen(false);
				}
			}
			break;
		case R.id.btn_buy:
			// A logged-out user goes to BuyPointActivity with the current price; a logged-in user
			// requests a preorder, whose result opens the pay dialog.
			boolean isLogin = GenConfigure.getIsLogined(mContext);
			if (!isLogin) {
				Intent intent = new Intent(mContext, BuyPointActivity.class);
				intent.putExtra("quick", "1");
				intent.putExtra("point", DataConverter.parseDouble(cPoint));
				mContext.startActivity(intent);
			} else {
				getSeriesPreorder();
			}
			break;
		case R.id.tv_composite_sort:
			tv_topic.setTextColor(getResources().getColor(R.color.color_23));
			tv_composite_sort.setTextColor(getResources().getColor(
					R.color.color_16));
			tv_time_sort.setTextColor(getResources().getColor(R.color.color_23));
			tv_price_sort.setTextColor(getResources()
					.getColor(R.color.color_23));
			iv_time_sort.setBackgroundResource(R.drawable.icon_paixu);
			iv_price_sort.setBackgroundResource(R.drawable.icon_paixu);
			// Re-tapping composite while already active sends no request.
			if (sort != SortType.Composite) {
				sort = SortType.Composite;
				getTutorshipClassSeries(rsid, null, sort, "1");
			}
			break;
		case R.id.lL_time_sort:
			tv_topic.setTextColor(getResources().getColor(R.color.color_23));
			tv_composite_sort.setTextColor(getResources().getColor(
					R.color.color_23));
			tv_time_sort.setTextColor(getResources().getColor(R.color.color_16));
			tv_price_sort.setTextColor(getResources()
					.getColor(R.color.color_23));
			iv_price_sort.setBackgroundResource(R.drawable.icon_paixu);
			// Taps alternate ascending and descending: from any other sort the first tap gives
			// TimeUp (2), the next TimeDown (3), the next TimeUp again. Each tap reloads page 1
			// without a category.
			if (sort != SortType.TimeUp) {
				sort = SortType.TimeUp;
				iv_time_sort.setBackgroundResource(R.drawable.icon_paixu_up);
			} else {
				sort = SortType.TimeDown;
				iv_time_sort.setBackgroundResource(R.drawable.icon_paixu_down);
			}
			getTutorshipClassSeries(rsid, null, sort, "1");
			break;
		case R.id.lL_price_sort:
			tv_topic.setTextColor(getResources().getColor(R.color.color_23));
			tv_composite_sort.setTextColor(getResources().getColor(
					R.color.color_23));
			tv_time_sort.setTextColor(getResources().getColor(R.color.color_23));
			tv_price_sort.setTextColor(getResources().getColor(R.color.color_16));
			iv_time_sort.setBackgroundResource(R.drawable.icon_paixu);
			// Same alternation as the time tab: PriceUp (4), then PriceDown (5), then PriceUp
			// again.
			if (sort != SortType.PriceUp) {
				sort = SortType.PriceUp;
				iv_price_sort.setBackgroundResource(R.drawable.icon_paixu_up);
			} else {
				sort = SortType.PriceDown;
				iv_price_sort.setBackgroundResource(R.drawable.icon_paixu_down);
			}
			getTutorshipClassSeries(rsid, null, sort, "1");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSearchFinised(int what, int status, Object info) {
		switch (what) {
		case 1705:
			// info is the key used to fetch this result's agent from DataProvider; its current
			// data is the whole sheet for the page.
			TutorShipIndexSheetAgent agent = DataProvider.getInstance(mContext)
					.getTutorShipIndexSheetAgent((String) info);
			TutorshipSheetInfo sheet = (TutorshipSheetInfo) agent.getCurData();
			showContents(sheet, agent.hasError());
			SeriesInfo sInfo = sheet.getSeriesInfo();
			mCategoryList = sheet.getCateList();
			// A series summary marks a discount series; without one, a non-empty category list
			// marks an original series. With neither, type keeps its earlier value.
			if (null != sInfo) {
				type = SeriesType.Discount;
			} else if (null == sInfo && null != mCategoryList
					&& mCategoryList.size() > 0) {
				type = SeriesType.Original;
			}
			if (type == SeriesType.Discount && null != sInfo) {
				lL_discount.setVisibility(View.VISIBLE);
				lL_original.setVisibility(View.GONE);
				if (Validator.isEffective(sInfo.getFlag())) {
					lL_flag.setVisibility(View.VISIBLE);
					tv_flag.setText(sInfo.getFlag());
					if (Validator.isEffective(sInfo.getImageUrl())) {
						// The flag image loads asynchronously into iv_flag, showing the default
						// head icon until it arrives.
						mImagesNotifyer.loadShowImage(mHandler, sInfo,
								iv_flag, R.drawable.icon_default_head);
						iv_flag.setVisibility(View.VISIBLE);
					} else {
						iv_flag.setVisibility(View.GONE);
					}
				} else {
					lL_flag.setVisibility(View.GONE);
				}
				if (Validator.isEffective(sInfo.getName())) {
					tv_name.setVisibility(View.VISIBLE);
					tv_name.setText(sInfo.getName());
				} else {
					tv_name.setVisibility(View.GONE);
				}
				if (Validator.isEffective(sInfo.getIntro())) {
					tv_intro.setVisibility(View.VISIBLE);
					tv_intro.setText(sInfo.getIntro());
				} else {
					tv_intro.setVisibility(View.GONE);
				}
				PointInfo cPoint = sInfo.getCpoint();
				if (null != cPoint && null != cPoint.getPoint()) {
					tv_cprice.setVisibility(View.VISIBLE);
					tv_cprice.setText(cPoint.getPoint());
					this.cPoint = cPoint.getPoint();
					String sCpoint = cPoint.getPoint();
					if (Validator.isEffective(sCpoint)) {
						// The extra price label shows only for series type 1 with a price that
						// parses to more than 0; any other type hides it.
						if (sInfo.getType() == 1) {
							int iCpoint = DataConverter.parseInt(sCpoint);
							if (iCpoint > 0) {
								tv_cprice_jie.setVisibility(View.VISIBLE);
							} else {
								tv_cprice_jie.setVisibility(View.GONE);
							}
						} else {
							tv_cprice_jie.setVisibility(View.GONE);
						}
					}
				} else {
					tv_cprice.setVisibility(View.GONE);
				}
				PointInfo oPoint = sInfo.getOpoint();
				if (null != oPoint && null != oPoint.getPoint()) {
					tv_oprice.setVisibility(View.VISIBLE);
					tv_oprice.setText("原价 " + oPoint.getTitle()
							+ oPoint.getPoint());
					// The original price is drawn struck through; when absent, INVISIBLE keeps its
					// space so the header layout does not shift.
					tv_oprice.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG
									| Paint.ANTI_ALIAS_FLAG);
				} else {
					tv_oprice.setVisibility(View.INVISIBLE);
				}
				if (Validator.isEffective(sInfo.getDiscount())) {
					tv_discount.setVisibility(View.VISIBLE);
					tv_discount.setText(sInfo.getDiscount());
				} else {
					tv_discount.setVisibility(View.GONE);
				}
				// Counts of 0 still show ("0人购买"); only negative counts hide the labels.
				if (sInfo.getSnum() >= 0) {
					tv_snum.setVisibility(View.VISIBLE);
					tv_snum.setText(sInfo.getSnum() + "人购买");
				} else {
					tv_snum.setVisibility(View.GONE);
				}
				if (sInfo.getCnum() >= 0) {
					tv_cnum.setVisibility(View.VISIBLE);
					tv_cnum.setText("共" + sInfo.getCnum() + "节课");
				} else {
					tv_cnum.setVisibility(View.GONE);
				}
				// buynow 0 hides the button but keeps its space, 1 enables buying, 2 shows it
				// disabled as bought; any other value leaves the button unchanged.
				int buynow = sheet.getBuynow();
				if (buynow == 0) {
					btn_buy.setVisibility(View.INVISIBLE);
				} else if (buynow == 1) {
					btn_buy.setVisibility(View.VISIBLE);
					btn_buy.setEnabled(true);
					btn_buy.setText(getResources().getString(R.string.buy_now));
				} else if (buynow == 2) {
					btn_buy.setVisibility(View.VISIBLE);
					btn_buy.setEnabled(false);
					btn_buy.setText(getResources().getString(R.string.buyed));
				}
			} else if (type == SeriesType.Original) {
				lL_discount.setVisibility(View.GONE);
				lL_original.setVisibility(View.VISIBLE);
				// The first category name is shown as the default label until the user picks one.
				if (firstTopicGetDate && null != mCategoryList
						&& mCategoryList.size() > 0) {
					CategoryInfo cateInfo = mCategoryList.get(0);
					if (null != cateInfo
							&& Validator.isEffective(cateInfo.getName())) {
						tv_topic.setText(cateInfo.getName());
					}
				}
				// 按屏幕宽度（以320为基准）分配排序栏各项宽度
				int screenWidth = HardWare.getScreenWidth(mContext);
				// Widths are shares of a 320-unit screen, adding to 320 in both layouts. Without
				// the topic tab, on a 720px screen composite gets 128*720/320 = 288px and time and
				// price 216px each. With it, topic gets 258px (115*720/320 = 258.75, truncated),
				// composite 168px and time and price 146px each.
				if (null == mCategoryList) {
					tv_topic.setVisibility(View.GONE);
					view_split_line.setVisibility(View.GONE);
					tv_composite_sort.getLayoutParams().width = (int) (128 * screenWidth / 320.0);
					lL_time_sort.getLayoutParams().width = (int) (96 * screenWidth / 320.0);
					lL_price_sort.getLayoutParams().width = (int) (96 * screenWidth / 320.0);
				} else {
					tv_topic.setVisibility(View.VISIBLE);
					view_split_line.setVisibility(View.VISIBLE);
					tv_topic.getLayoutParams().width = (int) (115 * screenWidth / 320.0);
					tv_composite_sort.getLayoutParams().width = (int) (75 * screenWidth / 320.0);
					lL_time_sort.getLayoutParams().width = (int) (65 * screenWidth / 320.0);
					lL_price_sort.getLayoutParams().width = (int) (65 * screenWidth / 320.0);
				}
			}
			break;
		case 1706:
			PreorderInfo preorderInfo = (PreorderInfo) info;
			mPreorderInfo = preorderInfo;
			// Error code "0" opens the pay-type dialog, "200" shows a toast and jump; other codes
			// do nothing. The dialog is built once with the first preorder's option list and then
			// reused.
			if ("0".equals(mPreorderInfo.getErrCode())) {
				if (null == mPayDialog) {
					mPayDialog = new PayTypeDialog(mContext, mHandler,
							R.style.Dialog_Fullscreen, Gravity.CENTER,
							mPreorderInfo.getList());
					mPayDialog
							.setOnTouchOutsideCallback(new GenDialog.OnGenDialogCallback() {
								// Touching outside the pay dialog closes this whole activity, not
								// just the dialog.
								@Override
								public void onDialogCallback(boolean trigger,
										Object info) {
									((Activity) mContext).finish();
								}
							});
				}
				mPayDialog.show();
			} else if ("200".equals(mPreorderInfo.getErrCode())) {
				HardWare.ToastShortAndJump(mContext, mPreorderInfo);
			}
			break;
		case 1707:
			BaseInfo baseInfo = (BaseInfo) info;
			// On success ("0") the pay dialog closes and the buy button becomes a disabled bought
			// label; "1" shows the server message in a one-button notice; other codes go to a
			// toast and jump.
			if ("0".equals(baseInfo.getErrCode())) {
				if (null != mPayDialog && mPayDialog.isShowing()) {
					mPayDialog.dismiss();
				}
				btn_buy.setEnabled(false);
				btn_buy.setText(getResources().getString(R.string.buyed));
			} else if ("1".equals(baseInfo.getErrCode())) {
				GenIntroDialog dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
					@Override
					public boolean onClickFirstBtn() {
						dismiss();
						return true;
					}
				};
				dialog.show();
				dialog.setButtonVisiable(0, 0, View.GONE);
				dialog.setTitleStr("提示");
				dialog.setMessage(baseInfo.getMsg());
				dialog.setFirstText(mContext.getString(R.string.ok));
			} else {
				HardWare.ToastShortAndJump(mContext, baseInfo);
			}
			break;
		case 1708:
			BaseInfo base = (BaseInfo) info;
			// Coupon orders take the same three outcomes as plain orders above.
			if ("0".equals(base.getErrCode())) {
				if (null != mPayDialog && mPayDialog.isShowing()) {
					mPayDialog.dismiss();
				}
				btn_buy.setEnabled(false);
				btn_buy.setText(getResources().getString(R.string.buyed));
			} else if ("1".equals(base.getErrCode())) {
				GenIntroDialog dialog = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER, null) {
					@Override
					public boolean onClickFirstBtn() {
						dismiss();
						return true;
					}
				};
				dialog.show();
				dialog.setButtonVisiable(0, 0, View.GONE);
				dialog.setTitleStr("提示");
				dialog.setMessage(base.getMsg());
				dialog.setFirstText(mContext.getString(R.string.ok));
			} else {
				HardWare.ToastShortAndJump(mContext, base);
			}
			break;
		default:
			break;
		}
	}

	protected boolean showDialog(Message msg) {
		return true;
	};

	protected boolean closeDialog(Message msg) {
		return true;
	};

	private void getTutorshipClassSeries(String rsid, String caid, int sort,
			String page) {
		// The MapKey suffix 1705 matches the case in onSearchFinised that reads the sheet. caid
		// may be null to mean no category filter, and sort is sent as a string.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1705);
		mapArgs.put("DataType",
				Constant.DataType.GetTutorShipClassSeries);
		mapArgs.put("rsid", rsid);
		mapArgs.put("caid", caid);
		mapArgs.put("sort", sort + "");
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	private void getSeriesPreorder() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getSeriesPreorder start");
		}
		MapCache mapArgs = new MapCache();
		// Only the series id is sent; the result is handled under 1706.
		mapArgs.put("MapKey", mKey + "@"
				+ 1706);
		mapArgs.put("DataType",
				Constant.DataType.SeriesPreorder);
		mapArgs.put("rsid", rsid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 向服务端提交系列课订单
	 */
	private void putSeriesOrder() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "putSeriesOrder start");
		}
		MapCache mapArgs = new MapCache();
		// Handled under 1707 in onSearchFinised; it runs only from the pay-type choice in
		// onOtherCallback.
		mapArgs.put("MapKey", mKey + "@"
				+ 1707);
		mapArgs.put("DataType", 1707);
		mapArgs.put("rsid", rsid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	/**
	 * 使用卡券预约系列课
	 */
	public void putSeriesCcouponOrder() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "putSeriesCcouponOrder start");
		}
		MapCache mapArgs = new MapCache();
		// Handled under 1708 in onSearchFinised, with the same outcomes as a plain order.
		mapArgs.put("MapKey", mKey + "@"
				+ 1708);
		mapArgs.put("DataType",
				1708);
		mapArgs.put("rsid", rsid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the TimerCount posts to mHandler after the activity is gone; nulling
		// the field lets init create a new timer.
		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}
	}

}
