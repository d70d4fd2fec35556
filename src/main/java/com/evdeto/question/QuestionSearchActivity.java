/*
 * Shows a question search screen for one subject and class, taken from the Qcid and Coid extras.
 * On start it requests the category list and lays the categories out as wrapping rows of tag views
 * above the result list. Tapping a tag loads that category's questions. Entering a keyword runs a
 * search instead. Every request is sent to the application handler as a MapCache that carries
 * mHandler as its callback, and each reply comes back through onSearchFinised, keyed by its data
 * type. mRefreshType records the kind of request sent last, so getList can repeat that kind for
 * whatever page it is given.
 */
package com.evdeto.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.QuestionListItemSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.question.info.QuestionListItemInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenSearchActivity;
import com.zenvitor.library.commom.pullview.PullRefreshListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.List;

public class QuestionSearchActivity extends GenSearchActivity {
	/**
	 * Values for mRefreshType. Each request method sets one before it sends its message.
	 */
	private interface QuestionRefreshType {
		final int Category = 0;
		final int ListByCategory = 1;
		final int ListBySearch = 2;
	}

	/**
	 * Kept so that later pages of a search reuse the last keyword.
	 */
	String mKeyWord;
	String mQcid; // 科目ID
	String mCoid; // 班级ID
	String mGcmtid; // 分类的id

	@Override
	protected String getHint() {
		return getString(R.string.input_topic_keyword_please);
	}

	@Override
	protected void onSearchTextChange(View arg0, CharSequence arg1) {
	}

	@Override
	protected void onSearchStart(View vParent, String key) {
		mKeyWord = key;
		// A new keyword always starts at page "1". The search is scoped by the Qcid and Coid from
		// the intent.
		search(mKeyWord, "1", 1049, mQcid, mCoid);
	}

	@Override
	public int getHolderType() {
		return 31;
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
	public View inflateTopView(LayoutInflater inflater) {
		// Inflated with no parent. lL_topic stays empty until addTopic fills it from the category
		// reply.
		v_category = inflater
				.inflate(R.layout.question_search_category, null);
		lL_topic = (LinearLayout) v_category.findViewById(R.id.lL_topic);
		return v_category;
	}

	LinearLayout lL_topic;
	View v_category;

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater arg0, View arg1) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position,
			long id, Object data) {
		if (data instanceof QuestionListItemInfo) {
			jump2Detail(false, data);
		}
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3, Object data) {
		return false;
	}

	/**
	 * In Category mode there is no list to page through, so the pull list is only told to
	 * complete. The other modes resend their last request with the given page.
	 */
	@Override
	public void getList(String page) {
		hideFailView();
		switch (mRefreshType) {
		case QuestionRefreshType.Category:
			((PullRefreshListView) pl_list).onComplete();
			break;
		case QuestionRefreshType.ListByCategory:
			getQuestionIndex(mQcid, mCoid, mGcmtid, page);
			break;
		case QuestionRefreshType.ListBySearch: // 查找
			search(mKeyWord, page, 1049, mQcid, mCoid);
			break;
		default:
		}
	}

	@Override
	public void onListOtherCallback(int dataType, int arg1, int arg2,
			Object result) {
	}

	/**
	 * Operate type 11 opens the detail screen with the answer flag set. Type 3 stops audio on
	 * every item except the one at index, so only one item plays at a time. Every list entry is
	 * cast, so the list must hold only QuestionListItemInfo with a non-null qInfo.
	 */
	@Override
	public void onListItemOperate(int operateType, int index, Object result) {
		if (11 == operateType) {
			jump2Detail(true, result);
		} else if (3 == operateType) {
			List<Object> listData = mListAdapter.getData();
			for (int i = 0; i < listData.size(); i++) {
				QuestionListItemInfo info = (QuestionListItemInfo) listData
						.get(i);
				QuestionDescInfo qInfo = info.getqInfo();
				AudioInfo audioInfo = qInfo.getAudioInfo();
				if (audioInfo != null && i != index) {
					audioInfo.stopPlayByMPlayer();
				}
			}
		}
	}

	/**
	 * index解析成功
	 * 
	 * @param info
	 */
	@Override
	public void showBeyondListContent(ListPageAble<?> info) {
		// the category reply completes the list with a null sheet (see onSearchFinised)
		if (null != info && "0".equals(info.getErrCode())) { // 服务器返回数据成功
			// 先清理分类的
			v_category.setVisibility(View.GONE);
		}
	}

	@Override
	protected void getIntentData(Intent intent) {
		// Both extras are passed on unchanged, even when they are absent and therefore null.
		mQcid = intent.getStringExtra("Qcid");
		mCoid = intent.getStringExtra("Coid");
	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	@Override
	protected void init() {
		super.init();
		// The category request goes first, which also puts mRefreshType into Category mode.
		getQuestionTopic(mQcid, mCoid);
		tb_titlebar
				.setLeftOperationClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The soft keyboard is hidden through v_category's window token before the
						// screen finishes.
						InputMethodManager im = ((InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE));
						im.hideSoftInputFromWindow(
								v_category.getWindowToken(), 0);
						finish();
					}
				});
	}

	@Override
	protected void onSearchFinised(int dataType, int status, Object result) {
		// Category reply: on success the tags are built and shown, and on failure the tag area is
		// hidden. In both cases showContents(null, false) completes the list with no data. List
		// and search replies carry a key string that selects the sheet agent. An empty result
		// shows lL_topic again, so another category can be picked.
		if (Constant.DataType.GetQuestionTopic == dataType) {
			CategorySheetInfo sheetInfo = (CategorySheetInfo) result;
			String err = sheetInfo.getErrCode();
			if ("0".equals(err)) {
				addTopic(sheetInfo.getDatas());
				v_category.setVisibility(View.VISIBLE);
			} else {
				v_category.setVisibility(View.GONE);
			}
			showContents(null, false);
		} else if (Constant.DataType.SearchQuestion == dataType
				|| Constant.DataType.GetQuestionList == dataType) {
			QuestionListItemSheetAgent agent = DataProvider.getInstance(
					mContext).getQuestionListSheetAgent((String) result);
			@SuppressWarnings("unchecked")
			ListPageAble<QuestionListItemInfo> data = (ListPageAble) agent
					.getCurData();
			if (data != null && data.size() > 0) {
				v_category.setVisibility(View.GONE);
			} else {
				lL_topic.setVisibility(View.VISIBLE);
			}
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
		}
	}

	/**
	 * Lays out the category tags left to right and starts a new row when the next tag no longer
	 * fits. It reads lL_topic's measured width, so it needs a measured layout. If that width is 0,
	 * every tag goes on its own row and the first row stays empty.
	 */
	public void addTopic(List<CategoryInfo> list) {
		lL_topic.removeAllViews();
		// 得到parent的宽,paddingleft,paddingright
		int maxWidth = lL_topic.getMeasuredWidth() // 父容器的宽度
				- lL_topic.getPaddingRight() // padding_right
				- lL_topic.getPaddingLeft(); // padding_left
		int remainderWidth = maxWidth; // 剩余宽度
		LinearLayout lineLayout = null; // 行容器
		LayoutInflater inflater = getLayoutInflater();
		Paint paint = new Paint();

		// Inflated only to read the text size and compound padding used when measuring. It is
		// never added to the layout.
		TextView tempTextView = (TextView) inflater.inflate(
				R.layout.question_search_category_item, null);
		int caculatePadding = tempTextView.getCompoundPaddingLeft()
				+ tempTextView.getCompoundPaddingRight();

		TextView textView;
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Shared by every tag: a right margin of itemMargins between tags on a row.
		lineParams.setMargins(0, 0, itemMargins, 0);

		paint.setTextSize(tempTextView.getTextSize());

		// 第一行的容器
		lineLayout = new LinearLayout(this);
		lineLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);
		lL_topic.addView(lineLayout);

		/*
		 * 添加下一行的layoutParans
		 */
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 其下方项设置上边距
		params.setMargins(0, lineMargins, 0, 0);
		// Null entries are skipped and get no tag.
		for (int i = 0; i < list.size(); i++) {
			CategoryInfo info = list.get(i);
			if (info == null) {
				continue;
			}

			String text = info.getName();
			float textLength = paint.measureText(text) + caculatePadding; // 得到每个标签的长度
			textView = (TextView) inflater.inflate(
					R.layout.question_search_category_item, null);
			textView.setText(text);

			// The comparison is strict, so a tag exactly as wide as the remaining space moves to a
			// new row.
			if (remainderWidth > textLength) { // remainderWidth>len(textview)
				lineLayout.addView(textView, lineParams);
			} else { // 如果当前行已经放不下该标签
				// 先去掉最后一个的右边距
				resetTextViewMarginsRight(lineLayout);
				// 然后再开启新行
				lineLayout = new LinearLayout(this);
				lineLayout.setLayoutParams(params);
				lineLayout.setOrientation(LinearLayout.HORIZONTAL);
				lineLayout.addView(textView, lineParams);
				lL_topic.addView(lineLayout);
				// The remaining width is reset before this tag's width is subtracted below.
				remainderWidth = maxWidth;
			}
			// Worked example: a 300-pixel row and a 120.3-pixel tag give 180.2, truncated to 180,
			// minus 20, leaving 160. A next tag of 170 fails the check and opens a new row, which
			// leaves 300 - 170 + 0.5 = 130.5, so 130 - 20 = 110.
			textLength = remainderWidth - textLength + 0.5f;
			// 计算当前行剩余宽度;
			remainderWidth = ((int) textLength) - itemMargins;

			// 设置监听カテゴリ検索
			textView.setTag(info);
			// The tapped tag's CategoryInfo is read back from the view tag. Page 1 of that
			// category is then requested, which switches mRefreshType to ListByCategory.
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CategoryInfo tInfo = (CategoryInfo) arg0.getTag();
					if (null != tInfo) {
						if (GenConstant.DEBUG) {
							Log.d(TAG, "gcmtid : " + tInfo.getId());
						}
						// 先清理分类的
						lL_topic.setVisibility(View.GONE);
						getQuestionIndex(mQcid, mCoid, tInfo.getId(), "1");
					}
				}
			});
		}
		// Removes the trailing margin from the final row, just as is done for each row that is
		// closed inside the loop.
		resetTextViewMarginsRight(lineLayout);
	}

	/**
	 * Replaces the last child's layout params with plain WRAP_CONTENT ones, which drops its right
	 * margin. For an empty row, getChildAt(-1) returns null, and the method returns without
	 * changing anything.
	 */
	private void resetTextViewMarginsRight(ViewGroup lineLayout) {
		TextView tempTextView = (TextView) lineLayout.getChildAt(lineLayout
				.getChildCount() - 1);
		// 空行没有子控件
		if (tempTextView == null) {
			return;
		}
		LinearLayout.LayoutParams temParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tempTextView.setLayoutParams(temParams);
	}

	@Override
	protected boolean showDialog(Message arg0) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message arg0) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases the audio of every loaded item before the activity is destroyed. This relies on
		// the same cast as onListItemOperate.
		List<Object> listData = mListAdapter.getData();
		if (null != listData && listData.size() > 0) {
			for (int i = 0; i < listData.size(); i++) {
				QuestionListItemInfo info = (QuestionListItemInfo) listData
						.get(i);
				QuestionDescInfo qInfo = info.getqInfo();
				AudioInfo audioInfo = qInfo.getAudioInfo();
				if (audioInfo != null) {
					audioInfo.Release();
				}
			}
		}
		super.onDestroy();
	}

	/**
	 * Starts in Category mode, so a refresh that arrives before any reply only completes the list.
	 */
	int mRefreshType = QuestionRefreshType.Category;

	private void jump2Detail(boolean isClickAnswer, Object qData) {
		Intent intent = new Intent(mContext, QuestionDetailListActivity.class);
		QuestionListItemInfo questionInfo = (QuestionListItemInfo) qData;
		intent.putExtra("QuestionListItemInfo", questionInfo);
		intent.putExtra("IsAnswer", isClickAnswer);
		// Questions whose qInfo reports isPower are started for a result with request code 2601.
		// All others are started with a plain startActivity.
		if (((QuestionListItemInfo) qData).getqInfo().isPower()) {
			startActivityForResult(intent, 2601);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * itemMargins is both the right margin between tags and the amount subtracted from a row's
	 * remaining width. lineMargins is the top margin of every row after the first.
	 */
	final int itemMargins = 20;
	final int lineMargins = 20;

	/**
	 * 获取该班级的问题分类
	 * 
	 * @param qcid
	 * @param coid
	 */
	private void getQuestionTopic(String qcid, String coid) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getQuestionTopic start");
		}
		// The mode is set before the request is sent, so a getList that arrives while the request
		// is pending takes the Category branch.
		mRefreshType = QuestionRefreshType.Category;
		MapCache values = new MapCache();
		values.put("MapKey", mKey + "@" + 1194);
		values.put("DataType", Constant.DataType.GetQuestionTopic);
		values.put("qcid", qcid);
		values.put("coid", coid);
		values.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, values);
	}

	private void getQuestionIndex(String qcid, String coid, String gcmtid,
			String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getQuestionIndex start");
		}
		mRefreshType = QuestionRefreshType.ListByCategory;
		// Stored so that paging in ListByCategory mode stays on the same category.
		mGcmtid = gcmtid;
		MapCache values = new MapCache();
		values.put("MapKey", mKey + "@" + 1192);
		values.put("DataType", Constant.DataType.GetQuestionList);
		values.put("qcid", qcid);
		values.put("coid", coid);
		values.put("gcmtid", gcmtid);
		values.put("page", page);
		values.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, values);
	}

	/**
	 * The subject id is sent under "id" and the class under "coids", which differs from the keys
	 * used by the category requests. mGcmtid is left untouched.
	 */
	private void search(String key, String page, int dataType, String id,
			String coids) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "search start");
		}
		mRefreshType = QuestionRefreshType.ListBySearch;
		MapCache values = new MapCache();
		values.put("MapKey", mKey + "@" + dataType);
		values.put("DataType", dataType);
		values.put("key", key);
		values.put("coids", coids);
		values.put("page", page);
		values.put("id", id);
		values.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, values);
	}

}
