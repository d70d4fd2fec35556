/*
 * Shows one consult answer as a scrolling header above a paged list, with a comment bar and an
 * anonymity toggle at the bottom. getList asks for a page through getAnswerDetail, which posts a
 * RequireData request to the application handler with mHandler as its callback. The reply arrives
 * in onSearchFinised under operID 1702, where the sheet's user and answer are stored, and then the
 * list and header are drawn. The send button builds a QuestionDescInfo and posts it through
 * putComment as operation 1704; on success, the first page is reloaded and other screens are told
 * to refresh.
 */
package com.evdeto.consult;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.consult.info.ConsultAnswerDetailSheetInfo;
import com.evdeto.consult.info.ConsultAnswerInfo;
import com.evdeto.datacenter.ConsultAnswerDetailSheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.ConsultContentView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenSoftkeyBoard;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class ConsultAnswerDetailListActivity extends GenListActivity implements View.OnClickListener {

	/**
	 * Set from the intent extra "caid"; without an effective value getList requests nothing.
	 */
	private String					caid;
	private GenSoftkeyBoard			gsb_keyboard;
	private UserInfo				user;
	private ImageView				iv_select;
	private GenImageCircleView		gicv_head;
	private TextView				tv_name, tv_date, tv_title;
	private ConsultContentView		ccv_content_answer;
	/**
	 * Filled from the 1702 reply; a comment can be sent only once answer is set.
	 */
	private ConsultAnswerInfo		answer;
	private LinearLayout			lL_bottom_space;

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 401;
	}

	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getEachPageSize() {
		return 12;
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
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}

	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	protected void getIntentData(Intent intent) {
		caid	= intent.getStringExtra("caid");
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	public View inflateTopView(LayoutInflater inflater) {
		// The header reuses the answer item layout, scrolls with the list because canTopViewScroll
		// returns true, and shows its bottom spacer.
		View headView	= inflater.inflate(R.layout.consult_answer_item, null);
		gicv_head = (GenImageCircleView) headView.findViewById(R.id.gicv_head);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_date = (TextView) headView.findViewById(R.id.tv_date);
		tv_title = (TextView) headView.findViewById(R.id.tv_title);
		ccv_content_answer = (ConsultContentView) headView.findViewById(R.id.ccv_content_answer);
		lL_bottom_space	= (LinearLayout)headView.findViewById(R.id.lL_bottom_space);
		lL_bottom_space.setVisibility(View.VISIBLE);
		return headView;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		// The comment bar stands at the foot of the screen, under the list (general_fl_bottom).
		View bottomView			= inflater.inflate(R.layout.consult_question_keyboard, null);
		gsb_keyboard			= (GenSoftkeyBoard)bottomView.findViewById(R.id.gsb_keyboard);
		// The bar starts with the soft keyboard hidden.
		gsb_keyboard.showSoftKeyboard(false);
		iv_select	= (ImageView)bottomView.findViewById(R.id.iv_select);
		iv_select.setOnClickListener(this);
		// Anonymity starts off; onClick toggles this selected state, and putComment sends it as
		// "1" or "0".
		iv_select.setSelected(false);
		return bottomView;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}
	@Override
	public void onListOtherCallback(int what, int position, int arg2, Object result) {

	}

	@Override
	protected void init() {
		super.init();
		// gsb_keyboard is assigned only in inflateBottomView, so that method must have run by the
		// time these lines run after super.init().
		gsb_keyboard.hindDetailView();
		gsb_keyboard.setAnonymousVisiable(true);
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.consult_answer_detail));

		gsb_keyboard.setOnEditCallback(new GenSoftkeyBoard.OnEditCallback() {

			@Override
			public boolean onClickSendBtn(GenSoftkeyBoard.EditInfo edit) {
				// Returns true only when a comment was dispatched; with no answer loaded yet or
				// with empty input it returns false.
				boolean rv	= false;
				if (answer != null) {
					// The comment targets the loaded answer's id; this local shadows the caid
					// field.
					String caid	= answer.getId();
					QuestionDescInfo desc	= new QuestionDescInfo();
					desc.setId(caid);
					desc.setContent(edit.getMessage());
					List<ImageAble> picList	= edit.getPicList();
					desc.setPicList(picList);
					desc.setAudioInfo(edit.getAudio());

					// Input counts as empty only with no audio, no effective text and no picture,
					// so a single picture alone is enough to send.
					if (edit.getAudio() == null && !Validator.isEffective(edit.getMessage()) && (picList == null || picList.size() <= 0)) {
						HardWare.ToastShort(mContext, R.string.input_content_pleass);
					} else {
						// 1704 serves as the MapKey suffix, the request's DataType and the operID
						// matched in onSearchFinised.
						putComment(desc, 1704);
						rv	= true;
					}
				}
				return rv;
			}

		});
	}

	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
	}

	@Override
	public void onListItemOperate(int operateType, int position, Object obj) {

	}

	private void showAnswerView() {
		if (user != null) {
			mImagesNotifyer.loadShowImage(mHandler, user, gicv_head, R.drawable.icon_default_head);
			if (Validator.isEffective(user.getNickName())) {
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(user.getNickName());
			} else {
				// INVISIBLE keeps the name's space in the layout, while an empty title below is
				// set GONE and collapses.
				tv_name.setVisibility(View.INVISIBLE);
			}

			if (Validator.isEffective(user.getTitle())) {
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(user.getTitle());
			} else {
				tv_title.setVisibility(View.GONE);
			}
		}
		if (answer != null) {
			if (Validator.isEffective(answer.getTime())) {
				tv_date.setVisibility(View.VISIBLE);
				tv_date.setText(answer.getTime());
			} else {
				// An empty time hides the date but keeps its space.
				tv_date.setVisibility(View.INVISIBLE);
			}
			ccv_content_answer.setInfo(answer.getContent(), answer.getAudioInfo(), answer.getListImgs(), true);
		}
	}

	@Override
	protected void onSearchFinised(int operID, int accState, Object result) {
		BaseInfo baseinfo;
		switch (operID) {
			case 1702: {
				// For 1702 the result is a key string; the agent fetched with it holds the parsed
				// sheet, whose user and answer are stored before the list and header are drawn.
				ConsultAnswerDetailSheetAgent agent = DataProvider.getInstance(mContext).getConsultAnswerDetailSheetAgent((String) result);
				ConsultAnswerDetailSheetInfo	sheet	= (ConsultAnswerDetailSheetInfo)agent.getCurData();
				user	= sheet.getUser();
				answer	= sheet.getAnswer();
				showContents((ListPageAble) agent.getCurData(), agent.hasError());
				showAnswerView();
				break;
			}
			case 1704: {
				baseinfo = (BaseInfo) result;
				// Only error code "0" counts as success: the first page is reloaded so the new
				// comment appears, and the question detail and consult main screens are told to
				// refresh.
				if ("0".equals(baseinfo.getErrCode())) {
					getAnswerDetail("1");
					HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshDataMsg.ConsultQuestionDetail);
					HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshDataMsg.ConsultMain);
				} else {
					// On any other code the returned info is passed to ToastShortAndJump and
					// nothing is reloaded.
					HardWare.ToastShortAndJump(mContext, baseinfo);
					return;
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	@Override
	public void getList(String page) {
		if (Validator.isEffective(caid)) {
			getAnswerDetail(page);
		}
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> listpage) {
		
	}
	
	@Override
	public void onClick(View v) {
		int id	= v.getId();
		switch (id) {
		case R.id.iv_select:
			iv_select.setSelected(!iv_select.isSelected());
			break;
		}
	}

	private void getAnswerDetail(String page) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getAnswerDetail()");
		}
		MapCache mapArgs = new MapCache();
		// The MapKey joins this screen's mKey with the operation id, e.g. mKey followed by
		// "@1702"; mHandler is passed as the callback so the reply comes back to this screen.
		mapArgs.put("MapKey", mKey + "@" + 1702);
		mapArgs.put("DataType", Constant.DataType.ConsultAnswerDetail);
		mapArgs.put("caid", caid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		// The request is posted to the application's handler as RequireData instead of being
		// carried out here.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	private void putComment(QuestionDescInfo info, int id) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "putComment start");
		}

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + id);
		mapArgs.put("DataType", id);
		mapArgs.put("info", info);
		// The toggle's selected state at send time decides the anonymous flag.
		mapArgs.put("anonymous", iv_select.isSelected() ? "1":"0");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
