/*
 * Builds a chat-style input bar: a text field with send and audio buttons, plus a toggleable panel
 * holding an expression pager, a picture-attachment fragment, a blackboard fragment and a
 * handwriting fragment. The constructor inflates the layout and wires the listeners. It then reads
 * a bit-flag attribute to decide which inputs appear, adds the picture fragment when photos are
 * enabled, and fills the two-page expression grid. Text, pictures or a recorded audio clip are
 * packed into an EditInfo and handed to the OnEditCallback. When that callback returns true, the
 * board clears its input and closes its panels. Every show or hide of the system keyboard goes
 * through showSoftKeyboard, which posts a delayed message to the internal Handler, and that
 * Handler is the only caller of InputMethodManager.
 */
package com.zenvitor.library.commom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.chat.adapter.ExpressionAdapter;
import com.evdeto.chat.adapter.ExpressionPagerAdapter;
import com.evdeto.chat.utils.SmileUtils;
import com.evdeto.chat.view.ExpandGridView;
import com.evdeto.exam.GcWriteBoardFragment;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.lesson.RecordBlackBoardFragment;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenAudioRecordDialog;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.Constant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host context must be a FragmentActivity, because addFragment, showBlackBoardFragment and
 * showWriterFragment cast mContext to it to reach the support fragment manager.
 */
public class GenSoftkeyBoard extends LinearLayout {
	
	public static final String TAG="GenSoftkeyBoard";
	
	/**
	 * Returning true means the content was accepted. The send path then clears the text and
	 * pictures, and both the send and audio paths hide the keyboard and the panel. Returning false
	 * leaves everything in place so the user can retry.
	 */
	public static interface OnEditCallback{
		public boolean onClickSendBtn(EditInfo info);
	}
	
	/**
	 * Bit flags combined with | in the styleable attribute at index 0. For example, the default
	 * Text|Photo|Audio is 7, and adding BlackBoard gives 15.
	 */
	public static interface SoftInputType{
		public static final int Text=1;
		public static final int Photo=2;
		public static final int Audio=4;
		public static final int BlackBoard=8;
		public static final int Writer=16;
	}
	
	/**
	 * Codes carried in msg.arg1 of a ListItemOperate message and dispatched by mHandler.
	 */
	public static interface SoftExpressionItemOperater extends GenListActivity.GenListItemOperater{
		public static final int ClickExpression=11;
		public static final int ClickDelete=12;
	}
	
	/**
	 * Inner, non-static class, so instances belong to a board. The send button fills message and
	 * picList, while the audio dialog fills only audio.
	 */
	public class EditInfo{
		String message;
		AudioInfo audio;
		List<ImageAble> picList;
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public AudioInfo getAudio() {
			return audio;
		}
		public void setAudio(AudioInfo audio) {
			this.audio = audio;
		}
		public List<ImageAble> getPicList() {
			return picList;
		}
		public void setPicList(List<ImageAble> picList) {
			this.picList = picList;
		}
	}
	
	/**
	 * mModifyPos remembers which thumbnail is being re-edited in the writer, so the writer's save
	 * callback can replace the picture at the same index. It stays -1 until a writer-type item is
	 * clicked.
	 */
	class SoftkeyboardAddPicFragment extends GenAbstractAddPictureFragment{
		int mModifyPos=-1;
		
		@Override
		protected void init() {
			super.init();
			setButtonParams(0.203125f, 1.0f);
			setRootViewBackground(R.color.color_transparent);
		}
		/**
		 * Only writer-type CategoryInfo items are intercepted, reopening the writer on that item's
		 * file. Returning false for everything else leaves the click to the base fragment.
		 */
		@Override
		public boolean onClickItem(final int position, Object result) {
			if(result instanceof CategoryInfo){
				CategoryInfo cate=(CategoryInfo)result;
				if(((CategoryInfo) result).getType()==GenAbstractAddPictureFragment.AddPictureType.Writer){
					mModifyPos=position;
					showWriterFragment(cate.getImageFilePath());
					return true;
				}
			}
			return false;
		}
		@Override
		public int getHolderType() {
			return 244;
		}

		@Override
		public boolean onClickDeleteItem(final int position, Object result) {
			// The picture is removed only from the dialog's first button, so cancelling keeps it.
			// The method returns true whether or not the user confirms.
			GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, 17, "") {
				@Override
				public boolean onClickFirstBtn() {
					SoftkeyboardAddPicFragment.this.remove(position);
					return true;
				}
			};
			dialog.show();
			dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			dialog.setTitleStr(HardWare.getString(mContext, R.string.delete_commit));
			dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
			dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
			return true;
		}

		@Override
		public void onListItemOtherOperate(int type, int position, Object result) {
		}

		@Override
		public int getListHeightDp() {
			return 75;
		}

		@Override
		public int getListHorSpaceDp() {
			return 10;
		}

		/**
		 * Remaining slots are the configured maximum minus the images already held. For example,
		 * with mMaxPic 9 and 3 images it returns 6.
		 */
		@Override
		public int getMaxPicture() {
			int curSize=getImageListSize();
			return mMaxPic - curSize;
		}

		/**
		 * Reports the type last chosen by the album, camera or writer tab, so the base fragment's
		 * add button acts according to the active tab.
		 */
		@Override
		public int getAddPictureType() {
			return mAddType;
		}

		public int getModifyPos() {
			return mModifyPos;
		}
	}
	
	Context mContext;
	EditText et_input;
	Button btn_send;
	Button btn_other;
	Button btn_audio;
	LinearLayout ll_other;
	LinearLayout ll_keyboard;
	TextView tv_alert_title;
	RelativeLayout rl_blackboard;
	RelativeLayout rl_writer;
	RelativeLayout rl_expression;
	RelativeLayout rl_album;
	RelativeLayout rl_camera;
	RelativeLayout rl_pic_exp;
	FrameLayout fl_addpic;
	FrameLayout fl_board;
	ViewPager softkeyboard_expression;
	RecordBlackBoardFragment mAddBlackBoardFragment;
	GcWriteBoardFragment mWriterFragment;
	OnEditCallback mCallback;
	RecordBlackBoardFragment.OnFinishedCallback mOnBlackboardFinished;

	/**
	 * Created in the constructor after setListener. Listeners reach it only when clicked, which
	 * always happens after construction has finished.
	 */
	Handler mHandler;
	SoftkeyboardAddPicFragment mAddPicFragment;
	GenAudioRecordDialog mAudioRecordDialog;
	LinearLayout ll_anonymous;
	
	/**
	 * Read from styleable index 1. It keeps -1 when the attribute is absent or the view is built
	 * without attributes.
	 */
	int mMaxPic=-1;
	int mAddType=GenAbstractAddPictureFragment.AddPictureType.LoadFile;//type:1:camera 2:gallery 3:brush
	
	/**
	 * The order matters: findViews must run first, because setListener and the attribute block
	 * both dereference the view fields it assigns.
	 */
	@SuppressLint("HandlerLeak")
	public GenSoftkeyBoard(Context context, AttributeSet arrts) {
		super(context, arrts);
		mContext=context;
		findViews(context);
		setListener(context);
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// For an expression click, the inserted text is "[" plus the drawable's entry name
				// plus "]". getResourceName returns "package:type/entry", so a drawable named ee_1
				// yields "[ee_1]".
				case MessageConstant.ListItemOperate:
					if(SoftExpressionItemOperater.ClickExpression==msg.arg1){
						ImageAble image = (ImageAble) msg.obj;
						int id=image.getDrawableResid();
						if(GenConstant.DEBUG){
							Log.d(TAG, "onExpressionClick id : "+id);
						}
						Drawable face = getResources().getDrawable(id);
						String[] split = mContext.getResources().getResourceName(id).split("/");
						String imgName = "["+split[1]+"]";
						// The drawable needs explicit bounds before it is wrapped in an ImageSpan,
						// otherwise it has no size to draw. Here it becomes a 15dp square.
						int size=HardWare.dip2px(mContext,15.0f);
						face.setBounds(0, 0, size, size);
						ImageSpan imageSpan = new ImageSpan(face, ImageSpan.ALIGN_BOTTOM);
						SpannableString spannableString = new SpannableString(imgName);
						// The span covers the whole bracketed name, so it renders as one image
						// while the underlying text keeps the name that send later reads as plain
						// characters.
						spannableString.setSpan(imageSpan, 0, imgName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						et_input.append(spannableString);
					}else if(SoftExpressionItemOperater.ClickDelete==msg.arg1){
						if(GenConstant.DEBUG){
							Log.d(TAG, "onDeleteClick");
						}
						// A synthetic delete key lets the EditText's own key handling remove
						// whatever sits before the cursor.
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
						et_input.onKeyDown(KeyEvent.KEYCODE_DEL, event);
					}
					break;
				// msg.obj carries a Boolean: true focuses et_input and shows the keyboard, false
				// hides it. Any exception, such as a wrong obj type, is swallowed.
				case MessageConstant.NotifyDataSetChanged:
					if(Constant.ChangedType.UpdateKeyBoradStatus==msg.arg1){
						try {
							boolean isChecked=(Boolean) msg.obj;
							InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				           if(isChecked){
				        	   // Focus is moved to et_input first so the input method attaches to
				        	   // it before being shown.
				        	   et_input.requestFocus();
				        	   imm.showSoftInput(et_input, 0); 
				           }else{
				        	   // Hiding uses btn_audio's window token, which works because it
				        	   // shares a window with et_input.
				        	   imm.hideSoftInputFromWindow(btn_audio.getWindowToken(), 0);
				           }
						} catch (Exception e) {
							if(GenConstant.DEBUG){
								e.printStackTrace();
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
		
		// When the view is built from code with null attributes, every child keeps its
		// layout-defined visibility and no picture fragment is added.
		if(arrts!=null){
			TypedArray typeArr=context.obtainStyledAttributes(arrts, R.styleable.GenSoftkeyBoard);
			mMaxPic=typeArr.getInteger(1, -1);
			// With no flag attribute, the default is Text|Photo|Audio, which is 7.
			int flag=typeArr.getInt(0,SoftInputType.Text|SoftInputType.Photo|SoftInputType.Audio);
			boolean bBlackBoard=false,bWriter=false,bText=false,bPhoto=false,bAudio=false;
			if((flag&SoftInputType.BlackBoard)>0) bBlackBoard=true;
			if((flag&SoftInputType.Writer)>0) bWriter=true;
			if((flag&SoftInputType.Text)>0) bText=true;
			if((flag&SoftInputType.Photo)>0) bPhoto=true;
			if((flag&SoftInputType.Audio)>0) bAudio=true;
			et_input.setVisibility(bText?View.VISIBLE:View.GONE);
			rl_blackboard.setVisibility(bBlackBoard?View.VISIBLE:View.GONE);
			rl_writer.setVisibility(bWriter?View.VISIBLE:View.GONE);
			rl_album.setVisibility(bPhoto?View.VISIBLE:View.GONE);
			rl_camera.setVisibility(bPhoto?View.VISIBLE:View.GONE);
			btn_audio.setVisibility(bAudio?View.VISIBLE:View.GONE);
			rl_album.setVisibility(bPhoto?View.VISIBLE:View.GONE);
			rl_camera.setVisibility(bPhoto?View.VISIBLE:View.GONE);
			// With text off but audio on, the audio button is hidden anyway. If photos are also
			// on, the expression tab is hidden. Without photos, the other and send buttons are
			// hidden as well.
			if(!bText&&bAudio){
				btn_audio.setVisibility(View.GONE);
				if(bPhoto){
					rl_expression.setVisibility(View.GONE);
				}else{
					btn_other.setVisibility(View.GONE);
					btn_send.setVisibility(View.GONE);
				}
			}
			// Without Photo, mAddPicFragment stays null. The send and tab listeners check for
			// that, but the writer save callback dereferences it directly.
			if(bPhoto){
				addFragment();
			}
			typeArr.recycle();
		}
		// The expression pager is built whatever flags are set.
		initExpresionPanel();
	}
	
	private void findViews(Context context){
		// Inflating with attachToRoot true makes the layout's children children of this
		// LinearLayout, so rootView is this view.
		View rootView=LayoutInflater.from(context).inflate(R.layout.general_softkeyboard, this, true);
		ll_keyboard=(LinearLayout) rootView.findViewById(R.id.ll_keyboard);
		tv_alert_title=(TextView)rootView.findViewById(R.id.softkeyboard_tv_alert_top);
		ll_anonymous=(LinearLayout) rootView.findViewById(R.id.ll_anonymous);
		btn_audio=(Button)rootView.findViewById(R.id.softkeyboard_btn_audio);
		btn_other=(Button)rootView.findViewById(R.id.softkeyboard_btn_other);
		et_input=(EditText)rootView.findViewById(R.id.softkeyboard_et_input);
		btn_send=(Button)rootView.findViewById(R.id.softkeyboard_btn_send);
		ll_other=(LinearLayout)rootView.findViewById(R.id.softkeyboard_ll_other);
		rl_blackboard=(RelativeLayout) rootView.findViewById(R.id.softkeyboard_rl_backboard);
		rl_writer=(RelativeLayout) rootView.findViewById(R.id.softkeyboard_rl_writer);
		rl_expression=(RelativeLayout) rootView.findViewById(R.id.softkeyboard_rl_expression);
		// The expression tab starts selected, so its click guard ignores taps until another tab or
		// hindDetailView clears that state.
		rl_expression.setSelected(true);
		rl_album=(RelativeLayout)rootView.findViewById(R.id.softkeyboard_rl_album);
		rl_camera=(RelativeLayout) rootView.findViewById(R.id.softkeyboard_rl_camera);
		rl_pic_exp=(RelativeLayout) rootView.findViewById(R.id.softkeyboard_rl_pic_exp);
		softkeyboard_expression=(ViewPager) rootView.findViewById(R.id.softkeyboard_expression);
		fl_board=(FrameLayout) rootView.findViewById(R.id.softkeyboard_fl_board);
		fl_addpic=(FrameLayout) rootView.findViewById(R.id.softkeyboard_fl_addpic);
	}

	public void addOnKeyboardLayoutChangeListener(View.OnLayoutChangeListener listener){
		ll_keyboard.addOnLayoutChangeListener(listener);
	}
	
	/**
	 * Reads the current layout height, so it is 0 before the first layout pass.
	 */
	public int getKeyboardHeight(){
		return ll_keyboard.getHeight();
	}

	/**
	 * Collapses the detail row and deselects the expression tab, so the next tap on that tab
	 * passes its guard and reopens the pager.
	 */
	public void hindDetailView(){
		rl_pic_exp.setVisibility(View.GONE);
		rl_expression.setSelected(false);
		softkeyboard_expression.setVisibility(View.GONE);
	}
	
	private void setListener(Context context){
		// Each tap closes the other panel, hides the keyboard and opens a fresh record dialog. The
		// recorded AudioInfo is sent in an EditInfo that has no text and no pictures.
		btn_audio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					ll_other.setVisibility(View.GONE);
					showSoftKeyboard(false);
					btn_other.setSelected(false);
					mAudioRecordDialog=new GenAudioRecordDialog(mContext);
					mAudioRecordDialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
						@Override
						public void onDialogCallback(boolean hasDoing, Object data) {
							AudioInfo audio=(AudioInfo) data;
							EditInfo info=new EditInfo();
							info.setAudio(audio);
							if(mCallback.onClickSendBtn(info)){
								showSoftKeyboard(false);
								ll_other.setVisibility(View.GONE);
							}
						}
					});
					mAudioRecordDialog.show();
				} catch (Exception e) {
					if(GenConstant.DEBUG){
						e.printStackTrace();
					}
				}
			}
		});
		// Toggles ll_other. Opening the panel hides the keyboard. Closing it shows the keyboard
		// unless the audio button is selected, in which case the keyboard stays hidden.
		btn_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean isVishibility = ll_other.getVisibility()==View.VISIBLE?true:false;
				ll_other.setVisibility(isVishibility?View.GONE:View.VISIBLE);
				btn_other.setSelected(!isVishibility);
				showSoftKeyboard((!isVishibility||btn_audio.isSelected())?false:true);
			}
		});
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_other.setSelected(false);
				hindDetailView();
				rl_album.setSelected(false);
				rl_camera.setSelected(false);
				String content="";
				CharSequence input=et_input.getText();
				// The loop walks code points rather than chars. For a character outside the Basic
				// Multilingual Plane, charCount is 2, so i gets one extra step and the surrogate
				// pair is copied whole. Any code point outside the listed ranges, such as 0x1,
				// becomes a space.
				for(int i=0;i<input.length();i++){
					int c=Character.codePointAt(input, i);
					boolean canShow=true;
					if(c == 0x0 || c == 0x9 || c == 0xA || c == 0xD ||
							(c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) ||
							(c >= 0x10000 && c <= 0x10FFFF))
						canShow=true;
					else canShow=false;
					if(canShow){
						// Only plain characters are copied, so image spans are dropped and an
						// inserted expression reaches the callback as its bracketed name.
						content+=new String(Character.toChars(c));
					}else{
						content+=" ";
					}
					i+=Character.charCount(c)-1;
				}
				// The list stays empty when no picture fragment exists, so only the text decides
				// whether sending is allowed.
				List<ImageAble> picList=new ArrayList<ImageAble>();
				if(mAddPicFragment!=null){
					picList=mAddPicFragment.getImageList();
				}
				// Sending is refused with a toast only when the text fails Validator.isEffective
				// and there are no pictures. Either one alone is enough to send.
				if(!Validator.isEffective(content)&&picList.size()<=0){
					HardWare.ToastLong(mContext, HardWare.getString(mContext, R.string.input_null_remind));
				}else{
					EditInfo info=new EditInfo();
					info.setMessage(content);
					info.setPicList(picList);
					// The input is cleared only when a callback is set and returns true. The
					// picture list is released before updateUI so the thumbnails redraw empty.
					if(mCallback!=null&&mCallback.onClickSendBtn(info)){
						et_input.setText("");
						if(mAddPicFragment!=null){
							mAddPicFragment.releaseImageList();
						}
						showSoftKeyboard(false);
						ll_other.setVisibility(View.GONE);
						if(mAddPicFragment!=null){
							mAddPicFragment.updateUI();
						}
					}
				}
			}
		});
		// Opens the blackboard over the board area and collapses the detail row. Unlike the other
		// tabs, it runs even when already selected.
		rl_blackboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_blackboard.setSelected(true);
				rl_pic_exp.setVisibility(View.GONE);
				rl_writer.setSelected(false);
				rl_expression.setSelected(false);
				rl_camera.setSelected(false);
				rl_album.setSelected(false);
				showBlackBoardFragment();
			}
		});
		// The writer, album and camera tabs all show the same fl_addpic fragment and differ only
		// in mAddType, which decides what its add button does. Tapping the already-selected tab
		// does nothing.
		rl_writer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!rl_writer.isSelected()){
					rl_writer.setSelected(true);
					rl_pic_exp.setVisibility(View.VISIBLE);
					rl_blackboard.setSelected(false);
					rl_expression.setSelected(false);
					rl_camera.setSelected(false);
					rl_album.setSelected(false);
					fl_addpic.setVisibility(View.VISIBLE);
					softkeyboard_expression.setVisibility(View.GONE);
					mAddType=GenAbstractAddPictureFragment.AddPictureType.Writer;
					if(mAddPicFragment!=null) mAddPicFragment.setButton(R.drawable.icon_jiatupian1);
				}
			}
		});
		// Switches the detail row from the picture strip to the expression pager and deselects
		// every other tab.
		rl_expression.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!rl_expression.isSelected()){
					rl_pic_exp.setVisibility(View.VISIBLE);
					rl_blackboard.setSelected(false);
					rl_writer.setSelected(false);
					rl_expression.setSelected(true);
					rl_album.setSelected(false);
					rl_camera.setSelected(false);
					fl_addpic.setVisibility(View.GONE);
					softkeyboard_expression.setVisibility(View.VISIBLE);
				}
			}
		});
		rl_album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!rl_album.isSelected()){
					rl_pic_exp.setVisibility(View.VISIBLE);
					rl_blackboard.setSelected(false);
					rl_writer.setSelected(false);
					rl_expression.setSelected(false);
					rl_album.setSelected(true);
					rl_camera.setSelected(false);
					fl_addpic.setVisibility(View.VISIBLE);
					softkeyboard_expression.setVisibility(View.GONE);
					mAddType=GenAbstractAddPictureFragment.AddPictureType.LoadFile;
					if(mAddPicFragment!=null) mAddPicFragment.setButton(R.drawable.icon_jiatupian1);
				}
			}
		});
		rl_camera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!rl_camera.isSelected()){
					rl_pic_exp.setVisibility(View.VISIBLE);
					rl_blackboard.setSelected(false);
					rl_writer.setSelected(false);
					rl_expression.setSelected(false);
					rl_album.setSelected(false);
					rl_camera.setSelected(true);
					fl_addpic.setVisibility(View.VISIBLE);
					softkeyboard_expression.setVisibility(View.GONE);
					mAddType=GenAbstractAddPictureFragment.AddPictureType.MakePhoto;
					if(mAddPicFragment!=null) mAddPicFragment.setButton(R.drawable.icon_jiatupian1);
				}
			}
		});
	}
	
	public void setTitleAlert(String titleAlert){
		tv_alert_title.setVisibility(Validator.isEffective(titleAlert)?View.VISIBLE:View.GONE);
		tv_alert_title.setText(titleAlert);
	}
	
	/**
	 * The picture strip goes into fl_addpic. A failed commit is printed rather than thrown, so
	 * construction continues without it.
	 */
	private void addFragment(){
		FragmentManager fm=((FragmentActivity)mContext).getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mAddPicFragment=new SoftkeyboardAddPicFragment();
		mAddPicFragment.setOnAddBtnClickCallback(new GenAbstractAddPictureFragment.OnAddBtnClickCallback() {
			@Override
			public void onAddBtnClick(int type) {
				// Only the writer type is handled here, opening an empty writer with path "". The
				// other types are left to the base fragment.
				if(GenAbstractAddPictureFragment.AddPictureType.Writer==type){
					showWriterFragment("");
				}
			}
		});
		ft.add(R.id.softkeyboard_fl_addpic, mAddPicFragment);
		try {
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The fragment is created once and reused until hideBlackBoardFragment nulls it.
	 * mOnBlackboardFinished is captured at creation, so the setter must be called before the first
	 * open to take effect.
	 */
	private void showBlackBoardFragment(){
		if(mAddBlackBoardFragment==null){
			FragmentManager fm=((FragmentActivity)mContext).getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			mAddBlackBoardFragment=new RecordBlackBoardFragment();
			mAddBlackBoardFragment.setOnFinishedCallback(mOnBlackboardFinished);
			ft.add(R.id.softkeyboard_fl_board, mAddBlackBoardFragment);
			try {
				ft.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		fl_board.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Calling finish and dropping the reference lets the next open build a new fragment.
	 */
	public void hideBlackBoardFragment(){
		if(mAddBlackBoardFragment!=null){
			mAddBlackBoardFragment.finish();
			mAddBlackBoardFragment=null;
		}
		rl_blackboard.setSelected(false);
		fl_board.setVisibility(View.GONE);
	}
	
	public void setOnBlackBoardFinishCallkback(RecordBlackBoardFragment.OnFinishedCallback call){
		mOnBlackboardFinished=call;
	}
	
	/**
	 * If a writer is already open, path is ignored and only the container is shown again.
	 */
	private void showWriterFragment(String path){
		if(mWriterFragment==null){
			FragmentManager fm=((FragmentActivity)mContext).getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			mWriterFragment=new GcWriteBoardFragment();
			mWriterFragment.setOnSaveCallback(new OnOperateListener() {
				@Override
				public boolean onSuccess(Object... params) {
					// params[0] is the saved file path. params[1] is an optional Boolean that
					// defaults to true when it is missing or not a Boolean.
					String localpath=(String)params[0];
					boolean addNew=true;
					try {
						addNew=(Boolean)params[1];
					} catch (Exception e) {}
					// When addNew is false, the picture at getModifyPos is replaced in place. For
					// example, after position 2 was clicked, it calls remove(2) and then
					// addPicture(2, ...). This path requires the picture fragment, which exists
					// only when Photo is set.
					if(!addNew){
						int pos=mAddPicFragment.getModifyPos();
						mAddPicFragment.remove(pos);
						mAddPicFragment.addPicture(pos, localpath, 1, GenAbstractAddPictureFragment.AddPictureType.Writer);
					}else{
						mAddPicFragment.addPicture(localpath, 1, GenAbstractAddPictureFragment.AddPictureType.Writer);
					}
					mAddPicFragment.updateUI();
					hideWriterFragment();
					return true;
				}

				@Override
				public boolean onFail(Object... params) {
					hideWriterFragment();
					return false;
				}

				@Override
				public boolean onCancel(Object... params) {
					hideWriterFragment();
					return false;
				}
			});
			Bundle args = new Bundle();
			args.putString("path", path);
			mWriterFragment.setArguments(args);
			ft.add(R.id.softkeyboard_fl_board, mWriterFragment);
			try {
				ft.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		fl_board.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Closes the writer and drops the reference, so the next showWriterFragment creates a fresh
	 * one with the new path.
	 */
	private void hideWriterFragment(){
		if(mWriterFragment!=null){
			mWriterFragment.finish();
			mWriterFragment=null;
		}
		fl_board.setVisibility(View.GONE);
	}
	
	private void hideOtherView(){
		ll_other.setVisibility(View.GONE);
	}
	
	/**
	 * Returns true when the back press was consumed. Open fragments are asked first, and the
	 * writer is asked only if the blackboard is absent or returned true. If either returns false,
	 * the board reports consumed and leaves the panel alone. Otherwise it closes a visible
	 * ll_other and returns true, or returns false when nothing was open.
	 */
	public boolean isBackFromKeyboard(){
		boolean ret=true;
		if((mAddBlackBoardFragment==null||mAddBlackBoardFragment.onBackPressed())
				&&(mWriterFragment==null||mWriterFragment.onBackPressed())){
			if(ll_other.getVisibility()==View.VISIBLE){
				btn_other.setSelected(false);
				hideOtherView();
			}else ret=false;
		}
		return ret;
	}

	public void setAnonymousVisiable(boolean isVisiable){
		if(isVisiable){
			ll_anonymous.setVisibility(View.VISIBLE);
		}else{
			ll_anonymous.setVisibility(View.GONE);
		}
	}
	
	public void setAudioEnable(boolean enable){
		btn_audio.setEnabled(enable);
	}
	
	/**
	 * 35 names are split into pages of 20 and 15, and each page also gets a delete cell, giving 21
	 * and 16 cells.
	 */
	private void initExpresionPanel( ) {
		 reslist = getExpressionRes(35);
		 List<View> views = new ArrayList<View>();
		  View gv1 = getGridChildView( 1);
		  View gv2 = getGridChildView( 2);
		 views.add(gv1);
		 views.add(gv2);
		 softkeyboard_expression.setAdapter(new ExpressionPagerAdapter(views));
	 }
	 /**
	  * Must be filled by initExpresionPanel before getGridChildView runs, because it is sliced by
	  * index there.
	  */
	 private  List<String> reslist;
	 /**
	  * _i selects the page. Any value other than 1 or 2 yields a grid holding only the delete
	  * cell.
	  */
	 private View getGridChildView( int _i) {
	  View view = View.inflate(mContext, R.layout.chat_expression_gridview, null);
	  ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
	  List<String> list = new ArrayList<String>();
	  if (_i == 1) {
	   List<String> list1 = reslist.subList(0, 20);
	   list.addAll(list1);
	  } else if (_i == 2) {
	   list.addAll(reslist.subList(20, reslist.size()));
	  }
	  list.add("delete_expression");
	  final ExpressionAdapter expressionAdapter = new ExpressionAdapter(mContext, 1, list);
	  gv.setAdapter(expressionAdapter);
	  gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	   @Override
	   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // A non-delete name is looked up as a public static field of SmileUtils, and that field's
	    // String value is passed to getSmiledText. Any exception, such as a missing field, is
	    // ignored silently.
	    String filename = expressionAdapter.getItem(position);
	    try {
	     if (filename != "delete_expression") { // 不是删除键，显示表情
	      // 这里用的反射，所以混淆的时候不要混淆SmileUtills这个类
	      Class clz = Class.forName("com.evdeto.chat.utils.SmileUtils");
	      Field field = clz.getField(filename);
	      et_input.append(SmileUtils.getSmiledText(mContext, (String) field.get(null)));
	     } else { // 删除文字或者表情
	      if (!TextUtils.isEmpty(et_input.getText())) {
	    	  int selectionStart = et_input.getSelectionStart();// 获取光标的位置
	    	  if (selectionStart > 0) {
				String body = et_input.getText().toString().substring(0, selectionStart);
				// If the text from the last "[" before the cursor is a key SmileUtils recognises,
				// the whole token is removed. Otherwise one character before the cursor is
				// deleted. For example, with "hi[ee_1]" and the cursor at 8, lastIndex is 2 and
				// the candidate is "[ee_1]".
				int lastIndex= body.lastIndexOf("[");// 获取最后一个表情的位置
				if (lastIndex != -1) {
					CharSequence cs= body.substring(lastIndex,selectionStart);
					if (SmileUtils.containsKey(cs.toString())) {
						et_input.getEditableText().delete(lastIndex,selectionStart);
					} else {
						et_input.getEditableText().delete(selectionStart - 1, selectionStart);
					}
				} else {
					et_input.getEditableText().delete(selectionStart - 1, selectionStart);
				}
	    	  }
	      }
	     }
	    } catch (Exception e) {
	    }
	   }
	  });
	  return view;
	 }
	 /**
	  * Produces "ee_1" through "ee_N". A getSum of 0 or less yields an empty list.
	  */
	 public List<String> getExpressionRes(int getSum) {
	  List<String> reslist = new ArrayList<String>();
	  for (int x = 1; x <= getSum; x++) {
	   String filename = "ee_" + x;
	   reslist.add(filename);
	  }
	  return reslist;
	 }
	 
	 public void setOnEditCallback(OnEditCallback callback){
		 mCallback=callback;
	 }
	 
	 /**
	  * Every call waits 100 ms and then sends the same kind of message, so rapid calls take effect
	  * in call order and the last one wins.
	  */
	 public void showSoftKeyboard(final boolean isChecked){
		 mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				HardWare.sendMessage(mHandler, MessageConstant.NotifyDataSetChanged, Constant.ChangedType.UpdateKeyBoradStatus, 0, Boolean.valueOf(isChecked));
			}
		}, 100);
	 }
	 
}
