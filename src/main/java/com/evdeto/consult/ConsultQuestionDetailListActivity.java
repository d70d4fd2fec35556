/*
 * Shows one consult question above a paged list of its answers, with an answer bar at the foot of
 * the screen for posting a reply. Each request (detail page 1700, thanks 1701, answer post 1703,
 * chat account 1210) is a RequireData message to the application handler with a MapKey of mKey,
 * "@" and that code. Each result is handled in onSearchFinised under the same code. The user and
 * question fields come from a successful 1700 result and feed both the header and the send
 * callback. The answer field holds the answer whose thanks is pending. Both chat entry points go
 * through privateChat and fetch chat credentials first when none are stored.
 */
package com.evdeto.consult;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.evdeto.R;
import com.evdeto.chat.ChatActivity;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.chat.info.ChatUserInfo;
import com.evdeto.consult.info.ConsultAnswerInfo;
import com.evdeto.consult.info.ConsultQuestionDetailInfo;
import com.evdeto.consult.info.ConsultQuestionDetailSheetInfo;
import com.evdeto.consult.info.ConsultQuestionInfo;
import com.evdeto.datacenter.ConsultQuestionDetailSheetAgent;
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
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

/**
 * @describe描述 -问题咨询词典 问题详情
 */
public class ConsultQuestionDetailListActivity extends GenListActivity 
implements View.OnClickListener{
	/**
	 * Question id read from the launching intent under "cqid". While it is not effective, getList
	 * sends no detail request at all.
	 */
	private String cqid;
	private View headView;
	/**
	 * Set only from a successful 1700 result. Until then the send callback submits nothing and
	 * returns false.
	 */
	private ConsultQuestionInfo question;	
	private GenImageCircleView gicv_head;
	private TextView tv_name,tv_top,tv_elite,tv_date,tv_chat,tv_answer_tip;
	private ConsultContentView ccv_content_ask;
	
	private GenSoftkeyBoard gsb_keyboard;
	private ImageView iv_select;
	
	/**
	 * Author of the question, from the same 1700 result. The header's chat label opens a chat with
	 * this user.
	 */
	private UserInfo user;
	/**
	 * Remembers whom to chat with while request 1210 fetches chat credentials, so that the 1210
	 * handler can open the chat once they are stored.
	 */
	private UserInfo mCurrentChatUser;
	/**
	 * Answer whose thanks was last requested. The 1701 handler updates whichever answer this holds
	 * when the result arrives.
	 */
	private ConsultAnswerInfo answer;
	
	@Override
	protected void getIntentData(Intent intent) {
		cqid = intent.getStringExtra("cqid");
	}
	
	@Override
	public boolean isShowImage() {
		return true;
	}

	@Override
	public int getListType() {
		return 0;
	}

	@Override
	public int getHolderType() {
		return 400;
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
	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	@Override
	public int getGridColumnNum() {
		return 0;
	}
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		// The header is inflated with no parent. The 1700 handler shows or hides headView as a
		// whole, according to the result's error code.
		headView = inflater.inflate(R.layout.consult_question_detail_top, null);
		gicv_head = (GenImageCircleView)headView.findViewById(R.id.gicv_head);
		tv_name = (TextView)headView.findViewById(R.id.tv_name);
		tv_top = (TextView)headView.findViewById(R.id.tv_top);
		tv_elite = (TextView)headView.findViewById(R.id.tv_elite);
		ccv_content_ask = (ConsultContentView)headView.findViewById(R.id.ccv_content_ask);
		tv_date = (TextView)headView.findViewById(R.id.tv_date);
		
		tv_chat =(TextView)headView.findViewById(R.id.tv_chat);
		tv_chat.setOnClickListener(this);
		
		tv_answer_tip = (TextView)headView.findViewById(R.id.tv_answer_tip);
		return headView;
	}

	@Override
	public boolean canTopViewScroll() {
		return true;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		// The answer bar stands at the foot of the screen, under the list (general_fl_bottom).
		View view = inflater.inflate(R.layout.consult_question_keyboard,null);
		gsb_keyboard = (GenSoftkeyBoard) view.findViewById(R.id.gsb_keyboard);
		// The keyboard starts hidden.
		gsb_keyboard.showSoftKeyboard(false);

		iv_select = (ImageView) view.findViewById(R.id.iv_select);
		iv_select.setOnClickListener(this);
		// Starts unselected. Its selected state becomes the "anonymous" value, "1" or "0", that
		// putAnswer sends.
		iv_select.setSelected(false);
		return view;
	}

	@Override
	protected void init() {
		super.init();
		// gsb_keyboard is assigned in inflateBottomView, so that must have run before these calls.
		gsb_keyboard.hindDetailView();
		gsb_keyboard.setAnonymousVisiable(true);
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.question_detail));
		gsb_keyboard.setOnEditCallback(new GenSoftkeyBoard.OnEditCallback() {
			
			@Override
			public boolean onClickSendBtn(GenSoftkeyBoard.EditInfo info) {
				// Returns whether an answer request was sent. It is false when no question has
				// loaded or when the input holds nothing to send.
				boolean isSubmmit = false;
				if (question != null){
					String cqid = question.getCqid();
					QuestionDescInfo desc = new QuestionDescInfo();
					desc.setId(cqid);
					desc.setContent(info.getMessage());
					List<ImageAble> pics = info.getPicList();
					desc.setPicList(pics);
					desc.setAudioInfo(info.getAudio());
					
					// Input counts as empty only when there is no audio, no effective message and
					// no pictures. For example, an empty message, null audio and an empty picture
					// list give a toast and return false.
					if (null ==info.getAudio() 
							&& !Validator.isEffective(info.getMessage())
							&& (null ==pics || pics.size() <= 0)){
						HardWare.ToastShort(mContext, R.string.input_content_pleass);
					}else{
						isSubmmit = true;
						// 1703 is passed as both the DataType and the MapKey code, so the result
						// is handled under case 1703.
						putAnswer(desc, 1703);
					}	
				}
				
				return isSubmmit;
			}
		});
	}
	
	/**
	 * Fills the header from user and question. Either may be null: a null question leaves its
	 * views as they were, and a null user only disables tv_chat.
	 */
	private void showQuestionView(){
		if (null != user){
			mImagesNotifyer.loadShowImage(mHandler, user,gicv_head,R.drawable.icon_default_head);
			if (Validator.isEffective(user.getNickName())){
				tv_name.setVisibility(TextView.VISIBLE);
				tv_name.setText(user.getNickName());
			}else{
				tv_name.setVisibility(TextView.INVISIBLE);
			}
			String urid = user.getUserId();
			// Chat is enabled only for an author whose id is effective and differs from the
			// signed-in id stored in GenConfigure.
			if (Validator.isEffective(urid)
					&& !urid.equals(GenConfigure.getUserId(mContext))){//允许聊天
				tv_chat.setEnabled(true);
			}else{//不允许聊天
				tv_chat.setEnabled(false);
			}
			
		}else{//不允许聊天
			tv_chat.setEnabled(false);
		}
		if (null != question){
			if (Validator.isEffective(question.getFlagTop())){
				tv_top.setVisibility(TextView.VISIBLE);
				tv_top.setText(question.getFlagTop());
			}else{
				// The top and elite flags use GONE, so they take no room when absent. The date and
				// the answer tip use INVISIBLE and keep their space.
				tv_top.setVisibility(TextView.GONE);
			}
			if (Validator.isEffective(question.getFlagElite())){
				tv_elite.setVisibility(TextView.VISIBLE);
				tv_elite.setText(question.getFlagElite());
			}else{
				tv_elite.setVisibility(TextView.GONE);
			}
			
			ccv_content_ask.setInfo(question.getContent(),question.getAudioInfo(),question.getImgurls(),true);
			
			if (Validator.isEffective(question.getTime())){
				tv_date.setVisibility(TextView.VISIBLE);
				tv_date.setText(question.getTime());
			}else{
				tv_date.setVisibility(TextView.INVISIBLE);
			}
			
			if (Validator.isEffective(question.getAnswerTip())){
				tv_answer_tip.setVisibility(TextView.VISIBLE);
				tv_answer_tip.setText(question.getAnswerTip());
			}else{
				tv_answer_tip.setVisibility(TextView.INVISIBLE);
			}
		}
	}
	
	@Override
	protected View inflateOtherView(LayoutInflater inflater, final View other) {
		return null;
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id, Object item) {
		
	}
	
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id, Object item) {
		return false;
	}
	
	/**
	 * Tag values passed to onListItemOperate: 11 thanks an answer and 12 opens a chat with the
	 * answer's author.
	 */
	public interface ConsultQuestionDetailListItemOperate extends GenListItemOperater{
		public static final int ClickThank = 11;
		public static final int ClickChat = 12;
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_select:
			// Toggles the anonymous choice, which is read only when an answer is sent.
			iv_select.setSelected(!iv_select.isSelected());
			break;
		case R.id.tv_chat:
			String chatid = GenConfigure.getChatId(mContext);
			String chatpsw = GenConfigure.getChatPassword(mContext);
			if(GenConstant.DEBUG){Log.e(TAG, "aaa--chatid"+chatid);}
			// Both the stored chat id and the password must be effective. If not, the user is
			// remembered and credentials are fetched through 1210, whose handler stores them and
			// then opens the chat.
			if (Validator.isEffective(chatid)
					&& Validator.isEffective(chatpsw)){//已经登录chat
				 privateChat(user);
			}else{//重新获取chat 信息
				mCurrentChatUser = user;
				getChatUser();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onSearchFinised(int type, int extra, Object result) {
		switch (type) {
		case 1210:
			ChatUserInfo chat = (ChatUserInfo) result;
			// An error code of "0" means success in every case of this switch.
			if ("0".equals(chat.getErrCode())) {
				if (GenConstant.DEBUG) {
					Log.e(TAG, "EMChatManager login imid : " + chat.getId());
				}
				GenConfigure.setChatId(mContext, chat.getId());
				GenConfigure.setChatPassword(mContext, chat.getPasswd());
				privateChat(mCurrentChatUser);
			} else {
				HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.load_fail_retry));
			}
			break;
		case 1700:
			// The 1700 result is a key string. The parsed sheet is read from the agent that this
			// key names.
			ConsultQuestionDetailSheetAgent sheetAgent = DataProvider
					.getInstance(mContext).getConsultQuestionDetailSheetAgent(
							(String) result);
			ConsultQuestionDetailSheetInfo sheetInfo = (ConsultQuestionDetailSheetInfo) sheetAgent.getCurData();
			if ("0".equals(sheetInfo.getErrCode())) {
				// The header is shown only on success, but showContents gets the sheet either way,
				// so the list and its error state still update.
				headView.setVisibility(View.VISIBLE);
				user = sheetInfo.getUser();
				question = sheetInfo.getQuestion();
				showQuestionView();
			}else{
				headView.setVisibility(View.GONE);
			}
			showContents(sheetInfo, sheetAgent.hasError());
			break;
		case 1701:
			BaseInfo baseinfo = (BaseInfo) result;
			if ("0".equals(baseinfo.getErrCode())) {
				// Flips the thanked flag and moves the count one step the same way. For example, 5
				// unthanked becomes 6 thanked, and 6 thanked becomes 5 unthanked.
				int counts = answer.getThankCount();
				answer.setThanked(!answer.isThanked());
				if (answer.isThanked()) {
					counts++;
				} else {
					counts--;
				}
				answer.setThankCount(counts);
				mListAdapter.notifyDataSetChanged();
			} else {
				HardWare.ToastShortAndJump(mContext, baseinfo);
			}
			break;
		case 1703:
			BaseInfo putInfo = (BaseInfo) result;
			if ("0".equals(putInfo.getErrCode())) {
				// After a successful post, the consult main screen is told to refresh, then page 1
				// is reloaded so the new answer appears.
				HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshDataMsg.ConsultMain);
				getQuestionDetail("1");
			} else {
				HardWare.ToastShortAndJump(mContext, putInfo);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getList(String page) {
		// Called by the list base class with the page to load, passed on unchanged as a string.
		if (Validator.isEffective(cqid)) {
			getQuestionDetail(page);
		}
	}
	@Override
	public void onListItemOperate(int tag, int position, Object item) {
		if (ConsultQuestionDetailListItemOperate.ClickThank == tag) {
			// 感谢
			ConsultQuestionDetailInfo info = (ConsultQuestionDetailInfo) item;
			if (null != info) {
				// Kept so that the 1701 result can update this same answer object and redraw the
				// list.
				answer = info.getAnswerInfo();
				if (null != answer) {
					thankSubmit(answer.getId());
				}
			}
		}else if (ConsultQuestionDetailListItemOperate.ClickChat == tag){//私聊
			ConsultQuestionDetailInfo info = (ConsultQuestionDetailInfo) item;
			if (null != info) {
				// Unlike the header label, this chats with the author of the tapped answer, not
				// the question's author.
				UserInfo userinfo = info.getUserInfo();
				String chatid = GenConfigure.getChatId(mContext);
				String chatpsw = GenConfigure.getChatPassword(mContext);
				if(GenConstant.DEBUG){Log.e(TAG, "bbb--chatid"+chatid);}
				if (Validator.isEffective(chatid)
						&& Validator.isEffective(chatpsw)){//已经登录chat
					// Same credential check as the header chat path.
					privateChat(userinfo);
				}else{//重新获取chat 信息
					mCurrentChatUser = userinfo;
					getChatUser();
				}
			}
		}
	}

	@Override
	public void onListOtherCallback(int operateType, int extra1, int extra2,Object response) {
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> sheet) {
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
	protected void onOtherCallback(int operateType, int extra1, int extra2,
			Object response) {
		super.onOtherCallback(operateType, extra1, extra2, response);
		// Reloads from page 1 when a RefreshDataMsg.ConsultQuestionDetail message reaches this
		// screen.
		if (MessageConstant.RefreshDataMsg.ConsultQuestionDetail == operateType) {
			getQuestionDetail("1");
		}
	}
	/**聊天**/
	private void privateChat(UserInfo userinfo){
		// Opens a one-to-one ChatActivity (chatType 1) with the user's id, the nickname as title
		// and fromconsult set. If the chat SDK is not logged in, it first logs in with the stored
		// credentials and opens the chat only on success. A null user does nothing.
		if (null != userinfo){
			try {
				// Groups and conversations are loaded before ChatActivity starts, both here and in
				// the login success path.
				if (ChatHXSDKHelper.getInstance().isLogined()){
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", userinfo.getUserId()); 
					intent.putExtra("title", userinfo.getNickName());
					intent.putExtra("fromconsult", true);
					startActivity(intent);
				}else{
					final String chatid = GenConfigure.getChatId(mContext);
					final String chatpsw = GenConfigure.getChatPassword(mContext);
					if(GenConstant.DEBUG){Log.e(TAG, "EMChatManager---- not isLogined()--chatid"+chatid);}
					if (Validator.isEffective(chatid)
							&& Validator.isEffective(chatpsw)){
						// If login fails, nothing opens; the message is only logged in debug
						// builds.
						EMChatManager.getInstance().login(chatid, chatpsw, new EMCallBack() {
							@Override
							public void onSuccess() {
								if (GenConstant.DEBUG){Log.e(TAG, "EMChatManager login onSuccess");}
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
								Intent intent = new Intent(mContext, ChatActivity.class);
								intent.putExtra("chatType", 1);
								intent.putExtra("title", userinfo.getNickName());
								intent.putExtra("userId", userinfo.getUserId()); 
								intent.putExtra("fromconsult", true);
								startActivity(intent);
							}
							@Override
							public void onProgress(int progress, String status) {}
							
							@Override
							public void onError(int code, final String message) {
								if (GenConstant.DEBUG){
									Log.d(TAG, "EMChatManager login fail : " + message);
								}
							}
						});
					}
				}
			} catch (Exception e) {
				// Any exception from the chat calls is dropped, and its trace is printed only in
				// debug builds.
				if (GenConstant.DEBUG){
					e.printStackTrace();
				}
			}
		}
	}
	
	private void getChatUser(){
		if (GenConstant.DEBUG){Log.d(TAG, "getChatUser start");}
		// Asks for the chat account with type 1. The result arrives as case 1210 and is stored in
		// GenConfigure.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey",mKey+"@"+1210);
		mapArgs.put("DataType",Constant.DataType.GetChatUser);
		mapArgs.put("type",1);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * One request returns the question, its author and a page of answers, so the header and the
	 * list refresh together.
	 */
	private void getQuestionDetail(String page) {

		if (GenConstant.DEBUG) {Log.d(TAG, "getQuestionDetail()");}

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1700);
		mapArgs.put("DataType", Constant.DataType.ConsultQuestionDetail);
		mapArgs.put("cqid", cqid);
		mapArgs.put("page", page);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * caid is the answer id. Its result is case 1701, which updates the answer field.
	 */
	private void thankSubmit(String caid) {

		if (GenConstant.DEBUG) { Log.d(TAG, "thankSubmit()"); }

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"+ 1701);
		mapArgs.put("DataType", Constant.DataType.ConsultThankSubmit);
		mapArgs.put("caid", caid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * type serves as both the DataType and the MapKey code. The anonymous flag is read from
	 * iv_select at send time.
	 */
	private void putAnswer(QuestionDescInfo info, int type) {

		if (GenConstant.DEBUG) { Log.d(TAG, "putAnswer start"); }

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + type);
		mapArgs.put("DataType", type);
		mapArgs.put("info", info);
		mapArgs.put("anonymous", iv_select.isSelected()?"1":"0");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	

}
