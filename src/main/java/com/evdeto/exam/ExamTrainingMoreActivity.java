/*
 * Lists training papers in a pull-to-refresh expandable list. The activity reads grid, coid, ptid
 * and title from its intent and requests TrainingMore data by page through the application
 * handler. A SearchFinished reply with arg1 1403 carries a key string, which is used to fetch a
 * TrainingSheetAgent from DataProvider; that agent's current sheet is then rendered by
 * showcontent. Tapping a paper opens ExamCoverActivity and sets needGetNewData, so onResume
 * reloads page 1. Other messages show or close a progress dialog.
 */
package com.evdeto.exam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evdeto.R;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ExpandableInfo;
import com.evdeto.datacenter.TrainingSheetAgent;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.TrainingInfo;
import com.evdeto.exam.info.TrainingSheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.BaseFragmentActivity;
import com.zenvitor.library.commom.pullview.PullRefreshExpandableListView;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenExpandableListAdapter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class ExamTrainingMoreActivity extends BaseFragmentActivity {

	private String TAG = "ExamTrainingMoreActivity";
	private Context mContext = this;
	private String mKey;
	GenTitleBar tb_titlebar;
	private ProgressDialog pd_dialog;

	private Handler mHandler;
	private FrameLayout contentLayout;
	private ImagesNotifyer imagesNotifyer;
	private PullRefreshExpandableListView mListview;
	private GenExpandableListAdapter mAdapter;
	String grid;
	String coid;
	String ptid;
	String title;
	private TrainingSheetInfo mTrainingSheetInfo;
	GenImageTextView failview;
	boolean needGetNewData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_layout_frame4);
		pd_dialog = new ProgressDialog(this);
		pd_dialog.setMessage(HardWare.getString(mContext, R.string.waiting_));
		pd_dialog.setCancelable(true);
		pd_dialog.setCanceledOnTouchOutside(false);
		// Cancelling the progress dialog with back closes the whole activity. Touching outside it
		// does not cancel it.
		pd_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		imagesNotifyer = new ImagesNotifyer();
		// Every exception raised while handling a message is swallowed without logging.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if (1403 == msg.arg1) {
							// msg.obj is a key string, not the data itself; the sheet is fetched
							// from the provider's agent for that key.
							DataProvider provider = DataProvider
									.getInstance(mContext);
							TrainingSheetAgent sheetAgent = provider
									.getTrainingSheetAgent((String) msg.obj);
							mTrainingSheetInfo = (TrainingSheetInfo) sheetAgent
									.getCurData();
							showcontent();
						}
						break;
					case MessageConstant.SHOW_DIALOG:
						if (pd_dialog != null && !pd_dialog.isShowing()) {
							pd_dialog.show();
						}
						break;
					case MessageConstant.CLOSE_DIALOG:
						if (pd_dialog != null) {
							pd_dialog.dismiss();
						}
						break;
					case MessageConstant.ListItemOperate: {
						// Only operation 0 on a list item is acted on, and it is read as a paper
						// selection.
						if (msg.arg1 == 0) {
							PaperInfo paper = (PaperInfo) msg.obj;
							Intent intent = new Intent(mContext,
									ExamCoverActivity.class);
							intent.putExtra("ppid", paper.getPpid());
							startActivity(intent);
							// This marks that the list should be reloaded once the user returns
							// from the cover screen.
							needGetNewData = true;
						}
					}
						break;
					}
				} catch (Exception e) {

				}

			}
		};
		// init must run before findViews, which reads title. Both must run before getData, which
		// uses mKey and the intent extras.
		init();
		findViews();
		getData(1);
	}

	private void init() {
		mKey = String.valueOf(hashCode());
		Intent intent = getIntent();
		grid = intent.getStringExtra("grid");
		coid = intent.getStringExtra("coid");
		ptid = intent.getStringExtra("ptid");
		title = intent.getStringExtra("title");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needGetNewData) {
			// The flag is cleared before reloading, so each return from the cover screen triggers
			// a single reload.
			needGetNewData = false;
			getData(1);
		}
	}

	private void findViews() {
		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		tb_titlebar.setCurActivity(this);
		if (Validator.isEffective(title)) {
			// Only the text before the first "-" is shown, so "Math-Unit 1" gives the title
			// "Math".
			String[] titlestrs = title.split("-");
			if (titlestrs.length > 0) {
				tb_titlebar.setTitle(titlestrs[0]);
			}
		}
		contentLayout = (FrameLayout) findViewById(R.id.general_fl_main);
		failview = (GenImageTextView) findViewById(R.id.general_itv_failview);
		// The content stays hidden until the first reply arrives. The fail view's click retries
		// from page 1.
		contentLayout.setVisibility(View.GONE);
		setFailView(failview, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData(1);
			}
		});
	}

	private void showcontent() {
		// The list view and its adapter are built once and reused for every later reply.
		if (mListview == null) {
			mListview = new PullRefreshExpandableListView(mContext, 1000, true,
					false);
			mListview.setCacheColorHint(Color.WHITE);
			mListview.setDivider(getResources().getDrawable(R.color.color_4));
			mListview.setChildDivider(getResources()
					.getDrawable(R.color.color_4));
			mListview.setDividerHeight(1);
			mListview.setFadingEdgeLength(0);
			mListview
					.setOnRefreshListener(new PullRefreshExpandableListView.OnRefreshListener() {
						@Override
						public void onScroll(int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {

						}

						@Override
						public void onRefresh() {
							getData(1);
						}

						@Override
						public void onMore(int nextPageNo) {
							getData(nextPageNo);
						}

						@Override
						public void onGetPageData() {

						}
					});
			mAdapter = new GenExpandableListAdapter(mListview,
					LayoutInflater.from(mContext), mHandler, imagesNotifyer,
					1, false, R.drawable.icon_shouqi2, R.drawable.icon_dakai,
					mContext);
			mListview.setAdapter(mAdapter);
		}
		hideFailView();
		contentLayout.setVisibility(View.VISIBLE);
		// The container is emptied before the list is added, so repeated calls never attach the
		// list twice.
		contentLayout.removeAllViews();
		contentLayout.addView(mListview);
		// A null sheet or an error code other than "0" calls showFailView with true. A successful
		// but empty sheet calls it with false.
		if (mTrainingSheetInfo != null) {
			String errno = mTrainingSheetInfo.getErrCode();
			if ("0".equals(errno)) {
				if (!mTrainingSheetInfo.isEmpty()) {
					contentLayout.setVisibility(View.VISIBLE);
					ListPageAble<ExpandableInfo> listExpandableInfos = new ListPageAble<ExpandableInfo>();
					
					List<TrainingInfo> traininglist = mTrainingSheetInfo.getDatas();
					for (TrainingInfo sheet : traininglist) {
						// The sheet's items are appended in order to a new list. Each reply,
						// including one for a later page, replaces the data set on the list.
						listExpandableInfos.addTail(sheet);
					}
					mListview.setData(listExpandableInfos);
					mListview.onComplete(false);
					mAdapter.notifyDataSetChanged();
					// The first group is opened; it exists because the sheet is non-empty in this
					// branch.
					mListview.expandGroup(0);
				} else {
					contentLayout.setVisibility(View.GONE);
					showFailView(false);
				}
			} else {
				contentLayout.setVisibility(View.GONE);
				showFailView(true);
			}
		} else {
			contentLayout.setVisibility(View.GONE);
			showFailView(true);
		}
	}

	private void getData(int Page) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "GetUserList start");
		MapCache mapArgs = new MapCache();
		// The 1403 suffix matches the arg1 that the handler checks for in the reply.
		mapArgs.put("MapKey", mKey + "@" + 1403);
		mapArgs.put("DataType", Constant.DataType.TrainingMore);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("grid", grid);
		mapArgs.put("ptid", ptid);
		mapArgs.put("coid", coid);
		// The page number is sent as a string, so page 2 goes out as "2".
		mapArgs.put("page", "" + Page);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTrainingSheetInfo != null) {
			// The sheet obtained from the provider is released when the activity is destroyed.
			mTrainingSheetInfo.Release();
		}
	}

}
