/*
 * Shows one question at the top of a paged list of its replies, with a soft keyboard at the bottom
 * for posting a reply as text, pictures, audio or a recorded blackboard. The question comes either
 * from a "Qqid" id, in which case it arrives with the first page of data, or from a parceled list
 * item passed in the intent. Every server request is a MapCache of arguments sent to the
 * application handler; the result comes back through onSearchFinised, keyed by the same request
 * type. The fields mQqid, mQuestionInfo and imglist are shared between the header, the list
 * callbacks and those request results, and a successful post or operation reloads page "1".
 */
package com.evdeto.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.QuestionDetailSheetAgent;
import com.evdeto.lesson.PlayBlackBoardActivity;
import com.evdeto.lesson.RecordBlackBoardFragment;
import com.evdeto.lesson.info.BlackboardInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.question.info.QuestionDetailInfo;
import com.evdeto.question.info.QuestionDetailSheetInfo;
import com.evdeto.question.info.QuestionListItemInfo;
import com.evdeto.user.LoginActivity;
import com.evdeto.user.UserDetailActivity;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.TeacherDetailActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.component.GenTextDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.view.GenAudioPlayerView;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenSoftkeyBoard;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailListActivity extends GenListActivity {

	/**
	 * Operation codes delivered to onListItemOperate; that method also handles the codes 3 and 4,
	 * which are not named here.
	 */
	public interface QDLItemOperater extends GenListActivity.GenListItemOperater {
		public static final int ClickImage = 11;
		public static final int ClickSatify = 12;
		public static final int ClickBlackboard = 13;
	}

	TextView tv_time;
	TextView tv_content;
	GenGridView ggv_list;
	GenAudioPlayerView gapv_audio;
	TextView tv_type;
	TextView tv_count;

	/**
	 * When this holds an effective id, the question is fetched from the server and mQuestionInfo
	 * is replaced in showBeyondListContent; otherwise mQuestionInfo comes straight from the
	 * intent.
	 */
	String mQqid;
	QuestionListItemInfo mQuestionInfo;
	/**
	 * Read only when no Qqid was given and false by default; decides whether the keyboard is
	 * opened as soon as it is inflated.
	 */
	boolean mIsAnswer;

	GenImageCircleView gicv_head;
	TextView tv_name;

	GenSoftkeyBoard gsb_keyboard;

	/**
	 * Set by showQuestionInfo and shared by the header picture grid and the full-screen viewer
	 * started when a picture is clicked.
	 */
	private List<ImageAble> imglist;

	/**
	 * The overrides from here to getListDividerHeightDp only return fixed settings to
	 * GenListActivity: pages of 12 items, refresh and load-more both allowed, and 10dp dividers.
	 */
	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 34;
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
		return 10;
	}

	// 用于描述界面标题部分的view，针对于每个子类的界面需要重写的方法
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		// The header reuses the question list item layout and hides its answer button, since
		// replies here go through the keyboard view instead.
		View headView = inflater.inflate(R.layout.question_columns_question_list_item, null);
		gicv_head = (GenImageCircleView) headView.findViewById(R.id.gicv_head);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_time = (TextView) headView.findViewById(R.id.tv_time);
		headView.findViewById(R.id.btn_answer).setVisibility(View.GONE);
		tv_content = (TextView) headView.findViewById(R.id.tv_content);
		ggv_list = (GenGridView) headView.findViewById(R.id.ggv_paper);
		gapv_audio = (GenAudioPlayerView) headView.findViewById(R.id.gapv_audio);
		tv_type = (TextView) headView.findViewById(R.id.tv_type);
		tv_count = (TextView) headView.findViewById(R.id.tv_count);
		return headView;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	// 用于描述界面底部部分的view，针对于每个子类的界面需要重写的方法
	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		View footView = inflater.inflate(R.layout.question_detail_keyboard, null);
		gsb_keyboard = (GenSoftkeyBoard) footView.findViewById(R.id.gsb_keyboard);
		// mIsAnswer must already be filled by getIntentData for the keyboard to open at start.
		gsb_keyboard.showSoftKeyboard(mIsAnswer);
		root.setVisibility(View.VISIBLE);
		return footView;
	}

	@Override
	public void onBackPressed() {
		// A back press first goes to the keyboard; the activity only goes back when the keyboard
		// reports it did not consume the press.
		if (!gsb_keyboard.isBackFromKeyboard()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		gicv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mQuestionInfo) {
					UserInfo user = mQuestionInfo.getuInfo();
					// Users with the Device role open nothing; teachers open TeacherDetailActivity
					// with "Turid", and every other role opens UserDetailActivity with "Jurid".
					if (null != user && UserInfo.Role.Device != user.getRole()) {
						if (UserInfo.Role.Teacher == user.getRole()) {
							Intent intent = new Intent(mContext, TeacherDetailActivity.class);
							intent.putExtra("Turid", user.getUserId());
							mContext.startActivity(intent);
						} else {
							// 除教师角色以外的时候
							Intent intent = new Intent(mContext, UserDetailActivity.class);
							intent.putExtra("Jurid", user.getUserId());
							mContext.startActivity(intent);
						}
					}
				}
			}
		});
		ggv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				// imglist is passed as a raw ArrayList, together with the clicked position, so the
				// viewer starts at that picture.
				intent.putParcelableArrayListExtra("images", (ArrayList) imglist);
				intent.putExtra("cur_pos", position);
				startActivity(intent);
			}
		});
		gapv_audio.setOnAudioListener(new GenAudioPlayerView.OnAudioListener() {
			@Override
			public void onPlayerStart(AudioInfo audio) {
			}

			@Override
			public void onPlayerStop(AudioInfo audio) {
				// 设置序号为-1
				HardWare.sendMessage(mHandler, MessageConstant.ListItemOperate, 3, -1, audio);
			}
		});

		gsb_keyboard.addOnKeyboardLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// The bottom padding of the main frame follows the keyboard height whenever its
				// top edge moves. For example, top 800 and bottom 1400 give 600 pixels of padding,
				// so the list is not hidden behind the keyboard.
				if (oldTop != top) {
					int height = bottom - top;
					fl_main.setPadding(0, 0, 0, height);
				}
			}
		});

		gsb_keyboard.setOnBlackBoardFinishCallkback(new RecordBlackBoardFragment.OnFinishedCallback() {
			@Override
			public void onFinished(boolean isConfirmed, BlackboardInfo info) {
				if (isConfirmed) {
					// 回答问题
					if (null != mQuestionInfo) {
						String qqid = mQuestionInfo.getqInfo().getId();
						QuestionDescInfo descInfo = new QuestionDescInfo();
						descInfo.setId(qqid);
						descInfo.setBlackboard(info);
						// Posts with empty coid and gcmtid as type 1200, the only type for which
						// showDialog and closeDialog show a progress dialog.
						putQuestionAndAnswer(descInfo, "", "", 1200);
					}
				} else {
					// 关闭
					gsb_keyboard.hideBlackBoardFragment();
				}
			}
		});

		gsb_keyboard.setOnEditCallback(new GenSoftkeyBoard.OnEditCallback() {
			@Override
			public boolean onClickSendBtn(GenSoftkeyBoard.EditInfo info) {
				boolean ret = false;
				if (null != mQuestionInfo) {
					String qqid = mQuestionInfo.getqInfo().getId();
					QuestionDescInfo descInfo = new QuestionDescInfo();
					descInfo.setId(qqid);
					descInfo.setContent(info.getMessage());
					List<ImageAble> list = info.getPicList();
					descInfo.setPicList(list);
					descInfo.setAudioInfo(info.getAudio());
					// A reply is sent only if it has audio, effective text or at least one
					// picture. The callback returns true only when the request was sent; otherwise
					// it shows a toast and returns false.
					if (null != info.getAudio() || Validator.isEffective(info.getMessage()) || null != list && 0 < list.size()) {
						putQuestionAndAnswer(descInfo, "", "", 1200);
						ret = true;
					} else {
						HardWare.ToastShort(mContext, R.string.input_content_pleass);
					}
				}
				return ret;
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		// When the question is loaded by id, mQuestionInfo is still null here, so showQuestionInfo
		// draws nothing until showBeyondListContent runs.
		gsb_keyboard.hindDetailView();
		showQuestionInfo();
	}

	// 用于响应列表项点击事件的处理
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object info) {
	}

	// 用于响应列表项长按事件的处理
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object info) {
		return false;
	}

	@Override
	public void getList(String page) {

		// An id from the intent is fetched with the question flag true, and a parceled item's id
		// with the flag false. If neither is present, no request is made and the list stays empty.
		if (Validator.isEffective(mQqid)) {
			getQuestionDetail(mQqid, true, page);
		} else if (mQuestionInfo != null) {
			QuestionDescInfo descInfo = mQuestionInfo.getqInfo();
			if (GenConstant.DEBUG)
				Log.d(TAG, "qqid : " + descInfo.getId());
			getQuestionDetail(descInfo.getId(), false, page);
		}
	}

	@Override
	public void onListItemOperate(int operate, int position, final Object result) {
		// The dialog callback only fires from the first button of OptAlertDialog, so choosing
		// cancel sends no request.
		if (QDLItemOperater.ClickSatify == operate) {
			OptAlertDialog dialog = new OptAlertDialog(mContext);
			dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
				@Override
				public void onDialogCallback(boolean isCommit, Object params) {
					QuestionDetailInfo questionInfo = (QuestionDetailInfo) result;
					questionOperate(questionInfo.getqInfo().getId(), 1203);
				}
			});
			dialog.show();
			dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
			dialog.setMessage(HardWare.getString(mContext, R.string.satify_commit));
		} else if (4 == operate) {
			OptAlertDialog dialog = new OptAlertDialog(mContext);
			dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
				@Override
				public void onDialogCallback(boolean isCommit, Object params) {
					QuestionDetailInfo questionInfo = (QuestionDetailInfo) result;
					questionOperate(questionInfo.getqInfo().getId(), 1202);
				}
			});
			dialog.show();
			dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
			dialog.setMessage(HardWare.getString(mContext, R.string.delete_commit));
		} else if (3 == operate) {
			// 在点击播放音频的时候，关闭所有的音乐播放
			List<Object> list = mListAdapter.getData();
			for (int i = 0; i < list.size(); i++) {
				QuestionDetailInfo listInfo = (QuestionDetailInfo) list.get(i);
				QuestionDescInfo descInfo = listInfo.getqInfo();
				AudioInfo audio = descInfo.getAudioInfo();
				if (null != audio && i != position) {
					audio.stopPlayByMPlayer();
				}
			}
			// 头部布局，点击播放的时候，
			if (0 <= position) {
				// Only a click from a list item (position 0 or more) stops the header audio. When
				// the header player stops, it sends -1 and so does not stop itself.
				AudioInfo audio = gapv_audio.getAudio();
				if (null != audio) {
					audio.stopPlayByMPlayer();
				}
			}
		} else if (QDLItemOperater.ClickBlackboard == operate) {
			// The blackboard player gets the reply id with the vector and audio URLs read from the
			// reply's blackboard info.
			QuestionDetailInfo listInfo = (QuestionDetailInfo) result;
			QuestionDescInfo descInfo = listInfo.getqInfo();
			if (null != descInfo) {
				BlackboardInfo info = descInfo.getBlackboard();
				Intent intent = new Intent(mContext, PlayBlackBoardActivity.class);
				intent.putExtra("qaid", descInfo.getId());
				intent.putExtra("vectorurl", info.getVectorurl());
				intent.putExtra("audiourl", info.getAudiourl());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onListOtherCallback(int what, int position, int listType, Object result) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
		// The sheet carries the question only when it was loaded by id. The keyboard hint is taken
		// from every sheet either way.
		if (Validator.isEffective(mQqid)) {
			mQuestionInfo = ((QuestionDetailSheetInfo) sheet).getQuestionInfo();
			showQuestionInfo();
		}

		String hint = ((QuestionDetailSheetInfo) sheet).getHint();
		gsb_keyboard.setTitleAlert(hint);
	}

	@Override
	protected void getIntentData(Intent intent) {
		mQqid = intent.getStringExtra("Qqid");
		// Qqid takes precedence: when it is effective, the parceled item and IsAnswer are not read
		// at all.
		if (!Validator.isEffective(mQqid)) {
			mQuestionInfo = intent.getParcelableExtra("QuestionListItemInfo");
			mIsAnswer = intent.getBooleanExtra("IsAnswer", false);
		}
	}

	@Override
	protected void onSearchFinised(int type, int cmd, Object result) {
		switch (type) {
		case 1193:
			// The result here is a string used to look up the sheet agent, whose current data and
			// error state then fill the list.
			QuestionDetailSheetAgent sheet = DataProvider.getInstance(mContext).getQuestionDetailSheetAgent((String) result);
			showContents(sheet.getCurData(), sheet.hasError());
			break;

		case 1203:
		case 1202:
		case 1200:
			BaseInfo otherinfo = (BaseInfo) result;
			HardWare.ToastShortAndJump(mContext, otherinfo);
			// An error code of "0" means success: the blackboard view is closed, the HTML intro is
			// shown when the reply carries tips, and the list reloads from page "1". A toast is
			// shown in every case.
			if ("0".equals(otherinfo.getErrCode())) {
				gsb_keyboard.hideBlackBoardFragment();
				if (otherinfo instanceof DialogTipsInfo) {
					GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, otherinfo);
					dialog.show();
					dialog.setTitleStr(getString(R.string.alert));
					dialog.setMessage(Html.fromHtml(((DialogTipsInfo) otherinfo).getIntro()));
					dialog.setFirstText(getString(R.string.sure));
				}
				getList("1");
			}
			break;

		case 1204:
			otherinfo = (BaseInfo) result;
			HardWare.ToastShortAndJump(mContext, otherinfo);
			// A successful delete returns RESULT_OK with Delete=true to the caller and closes this
			// screen.
			if ("0".equals(otherinfo.getErrCode())) {
				Intent intent = new Intent();
				intent.putExtra("Delete", true);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		case 1212:
			// The label is toggled from its current text, so "collect" becomes "collected" and any
			// other label becomes "collect". On failure the label is left as it was, and a toast
			// is shown either way.
			String oper = tb_titlebar.getRightString();
			if ("0".equals(((BaseInfo) result).getErrCode())) {
				tb_titlebar.setRightOperation(getString(R.string.collect).equals(oper) ? getString(R.string.collected) : getString(R.string.collect));
			}
			HardWare.ToastShortAndJump(mContext, (BaseInfo) result);
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return 1200 == msg.arg1;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return 1200 == msg.arg1;
	}

	private void showQuestionInfo() {
		if (null != mQuestionInfo) {
			// 显示问题的内容
			UserInfo user = mQuestionInfo.getuInfo();
			mImagesNotifyer.loadShowImage(mHandler, user, gicv_head, R.drawable.bg_yuanhuanchongtu);
			String nickname = user.getNickName();
			// The nickname is followed by a bold gray label in HTML. The same nickname also builds
			// the title bar text.
			tv_name.setText(Html.fromHtml(nickname + "<font color='#646464'><b>  " + getString(R.string.ask_) + " </b></font>"));
			tb_titlebar.setTitle(nickname + getString(R.string._question));

			final QuestionDescInfo descInfo = mQuestionInfo.getqInfo();
			tv_time.setText(descInfo.getTime());
			// Text that is not effective hides the content view, but it is still passed to
			// setText.
			tv_content.setVisibility(Validator.isEffective(descInfo.getContent()) ? View.VISIBLE : View.GONE);
			tv_content.setText(Html.fromHtml(descInfo.getContent()));
			AudioInfo audio = descInfo.getAudioInfo();
			if (null != audio) {
				// The audio duration comes from getMediasec parsed as an int, not from the audio
				// itself.
				audio.setDuration(DataConverter.parseInt(descInfo.getMediasec()));
				gapv_audio.setAudio(audio);
			}
			gapv_audio.setVisibility(null == audio ? View.GONE : View.VISIBLE);
			imglist = descInfo.getPicList();
			// The grid is hidden when the list is null or has no items. An adapter is still built
			// and given that list.
			ggv_list.setVisibility((null == imglist || 0 >= imglist.size()) ? View.GONE : View.VISIBLE);
			GenListAdapter adapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.QuestionListGridItem,
					true, mContext);
			adapter.setData(imglist);
			ggv_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			tv_type.setText(descInfo.getTopic());
			// Shown as the two counts joined by a slash, so 25 and 3 give "25/3".
			tv_count.setText(descInfo.getViewcount() + "/" + descInfo.getAnswercount());

			tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The keyboard is closed before finishing so that it is not left open after
					// the screen is gone.
					gsb_keyboard.showSoftKeyboard(false);
					finish();
				}
			});

			// A question with isPower gets a delete option that sends type 1204 after
			// confirmation. Other questions get a favorite toggle, which needs a login and
			// otherwise opens LoginActivity.
			if (descInfo.isPower()) {
				tb_titlebar.setRightOperation(getString(R.string.delete), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OptAlertDialog dialog = new OptAlertDialog(mContext);
						dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
							@Override
							public void onDialogCallback(boolean isCommit, Object params) {
								questionOperate(descInfo.getId(), 1204);
							}
						});
						dialog.show();
						dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
						dialog.setMessage(HardWare.getString(mContext, R.string.delete_commit));
					}
				});
			} else {
				tb_titlebar.setRightOperation(descInfo.isIsfav() ? getString(R.string.collected) : getString(R.string.collect), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (GenConfigure.getIsLogined(mContext)) {
							saveFavorite(1, descInfo.getId());
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							startActivity(intent);
						}
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Every list item's audio and the header audio are released before the base class is
		// destroyed.
		List<Object> list = mListAdapter.getData();
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				QuestionDetailInfo listInfo = (QuestionDetailInfo) list.get(i);
				QuestionDescInfo descInfo = listInfo.getqInfo();
				AudioInfo audio = descInfo.getAudioInfo();
				if (null != audio) {
					audio.Release();
				}
			}
		}
		// 头部布局的音频
		AudioInfo audio = gapv_audio.getAudio();
		if (null != audio) {
			audio.Release();
		}
		super.onDestroy();
	}

	/**
	 * Confirm dialog showing sure and cancel buttons; only the first button calls mCallback, with
	 * true and an empty string, before the default handling.
	 */
	class OptAlertDialog extends GenTextDialog {
		public OptAlertDialog(Context context) {
			super(context);
		}

		@Override
		protected void init() {
			super.init();
			setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			setFirstText(HardWare.getString(mContext, R.string.sure));
			setSecoundText(HardWare.getString(mContext, R.string.cancel));
		}

		@Override
		public boolean onClickFirstBtn() {
			if (null != mCallback) {
				mCallback.onDialogCallback(true, "");
			}
			return super.onClickFirstBtn();
		}
	}

	/**
	 * Each request helper below follows the same steps: it tags the MapCache with MapKey mKey@type
	 * and the Callback handler, then posts RequireData to the application handler, and the result
	 * comes back through onSearchFinised. This one is tagged 1193.
	 */
	private void getQuestionDetail(String qqid, boolean isQuestion, String page) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "getQuestionDetail start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1193);
		mapArgs.put("DataType", Constant.DataType.GetQuestionDetail);
		mapArgs.put("qqid", qqid);
		mapArgs.put("question", isQuestion);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * The type is used both as the MapKey suffix and as the DataType, so its result comes back
	 * under the same case in onSearchFinised.
	 */
	private void putQuestionAndAnswer(QuestionDescInfo info, String coid, String gcmtid, int type) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "putQuestionAndAnswer start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + type);
		mapArgs.put("DataType", type);
		mapArgs.put("info", info);
		mapArgs.put("coid", coid);
		mapArgs.put("gcmtid", gcmtid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Sends only the target id. The caller's type (1202, 1203 or 1204) picks the matching case in
	 * onSearchFinised.
	 */
	private void questionOperate(String id, int type) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "questionOperate start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + type);
		mapArgs.put("DataType", type);
		mapArgs.put("id", id);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * Always called with column 1 and the question id, and tagged 1212 so the result toggles the
	 * title bar label.
	 */
	private void saveFavorite(int column, String coid) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "saveFavorite start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1212);
		mapArgs.put("DataType", Constant.DataType.SaveFavorite);
		mapArgs.put("column", column);
		mapArgs.put("coid", coid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
