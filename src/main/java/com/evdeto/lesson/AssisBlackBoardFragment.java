/*
 * A single-page drawing board for creating or editing one image: homework, recommended material or
 * a note, depending on the Type argument. getIntentData reads the arguments, and init styles the
 * board. init then loads either an existing item through a request (getAssis or getNoteDetail) or
 * the image last saved in the temp directory. Saving runs through exit: a dialog asks whether to
 * save, the board writes a PNG to the temp directory, and the file path is either returned to the
 * calling Activity or uploaded with saveNote, setAssis or modifyHomework. Every request is a
 * MapCache posted to the application handler with mHandler as its callback, and replies come back
 * to onSearchFinised, where each command id gets its own branch. mHasDraw is set by the write
 * listener and cleared after a successful upload; it decides whether exit prompts or just
 * finishes.
 */
package com.evdeto.lesson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.brushes.SimpleBlackBoradView;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.lesson.info.AssisInfo;
import com.evdeto.lesson.info.BlackboardEventInfo;
import com.evdeto.lesson.info.DrawEventInfo;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.lesson.info.NoteInfo;
import com.evdeto.lesson.info.NoteSheetInfo;
import com.evdeto.lesson.info.PdfEventInfo;
import com.evdeto.lesson.info.ScreenInfo;
import com.evdeto.lesson.info.UserEventInfo;
import com.evdeto.user.UserDetailActivity;
import com.evdeto.user.info.UserInfo;
import com.evdeto.user.teacher.TeacherDetailActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenTextDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AssisBlackBoardFragment extends AbstractLessonFragment {
	/**
	 * mType is compared with these values: Note changes the palette, tool styling, share button
	 * and upload request, while HomeWord and AssisRes pick the title and the temp file name.
	 */
	public interface AssisType {
		int HomeWord = 1;
		int AssisRes = 2;
		int Note = 3;
		int Handout = 4;
	}

	private int mType; // 上传资料类型 归类于AssisType
	private String mClid; // 作业或者心得的id
	/**
	 * Note id taken from the note-detail reply (1262); the share dialog's extra button uses it as
	 * the favorite target.
	 */
	private String mUnid;
	/**
	 * Sent as rurid when a note is saved; falls back to "0" when the argument is missing or not
	 * effective.
	 */
	private String mRurid;
	private String mJurid;
	/**
	 * Dirty flag: the save button does nothing and exit finishes at once while this is false.
	 */
	private boolean mHasDraw;
	/**
	 * Overwritten in getIntentData by Bundle.getInt, which yields 0 when the key is absent, so the
	 * initial 3 never survives. Value 3 gives the save/cancel dialog, and any other value gives
	 * the save_message wording with save/un_save.
	 */
	private int mAsRole = 3;
	/**
	 * 3 opens the teacher detail screen when the user header is tapped; any other value opens the
	 * user detail screen.
	 */
	private int mUserRole = 0;
	private View v_user;
	private GenImageCircleView gicv_head; // 用户头像
	private TextView tv_name;
	private TextView tv_account;
	private TextView tv_grade;
	/**
	 * Optional user shown in the header; when null the header stays hidden.
	 */
	private UserInfo friend;
	/**
	 * Name of the PNG inside the external temp directory. It is "assis.png" for AssisRes and
	 * "homeword.png" for every other type, notes included, so those types share one temp file.
	 */
	String mFileName = "";

	@Override
	protected void getIntentData() {
		// getArguments() must be non-null here, since every line below dereferences it.
		super.getIntentData();
		mJurid = getArguments().getString("Jurid");
		mType = getArguments().getInt("Type");
		mClid = getArguments().getString("Clid");
		mRurid = getArguments().getString("Rurid");
		if (!Validator.isEffective(mRurid))
			mRurid = "0";
		friend = getArguments().getParcelable("User");
		mFileName = "homeword.png";
		if (AssisType.AssisRes == mType)
			mFileName = "assis.png";
		mAsRole = getArguments().getInt("AsRole");
		mUserRole = getArguments().getInt("UserRole");

	}

	@Override
	public View inflateTopView(LayoutInflater inflater, View container) {
		// Reuses a user-centre layout: the tv_age view shows the account and tv_city shows the
		// grade. Sex and arrow icons are hidden, and the whole header stays GONE until init finds
		// a friend.
		v_user = inflater.inflate(R.layout.user_center_user, null);
		gicv_head = (GenImageCircleView) v_user.findViewById(R.id.gicv_head);
		tv_name = (TextView) v_user.findViewById(R.id.tv_name);
		tv_account = (TextView) v_user.findViewById(R.id.tv_age);
		tv_grade = (TextView) v_user.findViewById(R.id.tv_city);
		v_user.findViewById(R.id.giv_sex).setVisibility(View.GONE);
		v_user.findViewById(R.id.giv_array).setVisibility(View.GONE);
		v_user.setVisibility(View.GONE);
		return v_user;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater, View container) {
		return null;
	}

	@Override
	public View inflateOtherView(LayoutInflater inflater, View container) {
		return null;
	}

	@Override
	public int getColorPaletteHoldType() {
		return (AssisType.Note == mType) ? 65 : 0;
	}

	@Override
	protected void setListener() {
		super.setListener();
		// The back arrow goes through exit(true), so unsaved drawing prompts before the screen
		// closes.
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit(true);
			}
		});
		// 他人的笔记只能分享，其余情况可以保存
		if (AssisType.Note == mType && !GenConfigure.getUserId(mContext).equals(mJurid)) {
			tb_titlebar.setRightOperation("", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					commitShare();
				}
			}, R.drawable.icon_gengduo);
		} else {
			tb_titlebar.setRightOperation(mContext.getString(R.string.save),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Ignored until something is drawn; exit(false) saves but keeps this
							// screen open.
							if (mHasDraw) {
								exit(false);
							}
						}
					});
		}

		v_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both screens are opened for mJurid, but under different extra keys: Turid for
				// the teacher screen and Jurid otherwise.
				if (3 == mUserRole) {
					Intent intent = new Intent(mContext,
							TeacherDetailActivity.class);
					intent.putExtra("Turid", mJurid);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							UserDetailActivity.class);
					intent.putExtra("Jurid", mJurid);
					mContext.startActivity(intent);
				}
			}
		});
		btn_undo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bv_slate.undo(false);

			}
		});

		bv_slate.setOnWriteListener(new SimpleBlackBoradView.OnWriteListener() {

			@Override
			public void onWrite(boolean isHis, DrawEventInfo lpi, int x, int y) {
				// Any stroke marks the board dirty, and nothing here resets it, so undoing back to
				// a blank board still counts as drawn.
				mHasDraw = true;
			}
		});
		svsb_bar.setOnSeekBarListiener(new VerticalSeekBar.OnSeekBarListiener() {

			@Override
			public void onTouchUp(VerticalSeekBar verticalSeekBar) {

			}

			@Override
			public void onTouchDown(VerticalSeekBar verticalSeekBar) {

			}

			@Override
			public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
			}

			@Override
			public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
			}

			@Override
			public void onProgressChanged(VerticalSeekBar verticalSeekBar,
					int progress, boolean fromUser) {
				// Maps progress to a vertical scroll offset. Example: max 100, progress 50, board
				// height 2000 and viewport height 800 give scale 0.5 and scrollTo(0, 600). A board
				// shorter than the viewport gives a negative offset.
				float scale = (float) progress / verticalSeekBar.getMax();
				gsv_slate.scrollTo(0,
						(int) ((bv_slate.getHeight() - gsv_slate.getHeight()) * scale));
			}
		});

	}

	/**
	 * canQuit true closes the Activity after saving or discarding, and false stays on screen after
	 * a save. With nothing drawn, the Activity finishes whatever canQuit is.
	 */
	public void exit(final boolean canQuit) {
		if (mHasDraw) {
			GenTextDialog dialog = new GenTextDialog(mContext) {
				@Override
				public boolean onClickFirstBtn() {
					// The callback is installed before saveDrawing below so the outcome of that
					// write reaches it; params[0] is treated as the saved file's path.
					bv_slate.setOnSaveCallback(new OnOperateListener() {
						@Override
						public boolean onSuccess(Object... params) {
							// No clid means a new item: the temp path, built the same way as in
							// saveDrawing, goes back to the caller as the result instead of being
							// uploaded.
							if (!Validator.isEffective(mClid)) {
								Intent intent = new Intent();
								intent.putExtra("path", FileManager.getExTmpDirPath()+mFileName);
								((Activity) mContext).setResult(
										android.app.Activity.RESULT_OK, intent);
								mHasDraw = false;
								if (canQuit) {
									((Activity) mContext).finish();
								}
								HardWare.ToastShort(mContext, "保存成功！");
							} else {
								ImageAble img = new ImageAble();
								img.setLocalImagePath("" + params[0],
										2001, true);
								// canQuit travels with the image so the upload reply (1321, 1349
								// or 1260) knows whether to finish the Activity.
								img.setResult(canQuit);
								// Routing: notes call saveNote with visibility false, role 3 calls
								// setAssis, and other roles call modifyHomework. Role 2 editing
								// someone else's item sends nothing at all, yet still returns
								// true.
								if (mType == AssisType.Note) {
									saveNote(mClid, false, mRurid, img);
								} else if (3 == GenConfigure
										.getUserRole(mContext)) {
									setAssis(mClid,mType, img);
								} else if (2 != GenConfigure
										.getUserRole(mContext)
										|| GenConfigure
												.getUserId(mContext)
												.equals(mJurid)) {

									modifyHomework(mClid,mType,img);

								}
							}
							return true;
						}

						@Override
						public boolean onFail(Object... params) {
							HardWare.ToastShort(mContext, "保存失败！");
							return canQuit;
						}

						@Override
						public boolean onCancel(Object... params) {
							return false;
						}

					});
					bv_slate.saveDrawing(FileManager.getExTmpDirPath(),
							mFileName, false);
					return true;
				}

				@Override
				public boolean onClickSecondBtn() {
					// Discard: nothing is written, and the screen closes only when canQuit is
					// true.
					if (canQuit) {
						((Activity) mContext).finish();
					}
					return true;
				}
			};
			dialog.show();
			dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
			// Only homework and material get a message here, so a note with mAsRole 3 shows an
			// empty message.
			String message = "";
			String operate = HardWare
					.getString(mContext, R.string.save);
			if(AssisType.HomeWord == mType){
				message = "需要"+operate+"课后作业吗？";
			}else if(AssisType.AssisRes == mType){
				message = "需要"+operate+"推荐资料吗？";
			}
			dialog.setMessage(message);
			dialog.setButtonVisiable(0, 0, View.GONE);
			if (3 == mAsRole) {
				dialog.setFirstText(operate);
				dialog.setSecoundText(HardWare.getString(mContext,
					R.string.cancel));
				
			} else {
				// For non-3 roles this replaces the type-specific message set above.
				dialog.setMessage(HardWare.getString(mContext,
						R.string.save_message));
				dialog.setFirstText(HardWare.getString(mContext,
						R.string.save));
				dialog.setSecoundText(HardWare.getString(mContext,
						R.string.un_save));
			}
		} else {
			((Activity) mContext).finish();
		}
	}

	@Override
	public boolean onBackPressed() {
		exit(true);
		// Back is always consumed; exit decides whether the Activity finishes.
		return true;
	}

	@Override
	protected void onSearchFinised(int cmdId, int arg1, Object result) {
		super.onSearchFinised(cmdId, arg1, result);
		// Reply to getAssis: the user's own image is preferred, and without one the returned
		// AssisInfo itself is loaded onto the board.
		if (1320 == cmdId) {
			AssisInfo cate = (AssisInfo) result;
			if ("0".equals(cate.getErrCode())) {
				ImageAble img = cate.getMyAssis();
				if (img != null) {
					loadImage2BlackBoard(img, false, null, false);
				} else {
					loadImage2BlackBoard(cate, false, null, false);
				}
			} else {
				HardWare.ToastShortAndJump(mContext, cate);
			}
		} else if (1321 == cmdId
				|| 1349 == cmdId) {
			// Shared reply for setAssis (1321) and modifyHomework (1349). On success it clears the
			// dirty flag, sets RESULT_OK with an empty Intent, and finishes only when the image
			// carries true from exit.
			BaseInfo baseInfo = (BaseInfo) result;
			ImageAble img = (ImageAble) baseInfo.getResult();
			if ("0".equals(baseInfo.getErrCode())) {
				mHasDraw = false;
				img.Release();
				Intent intent = new Intent();
				((Activity) mContext).setResult(android.app.Activity.RESULT_OK,
						intent);
				HardWare.ToastShortAndJump(mContext, baseInfo);
				if (img != null && (Boolean) img.getResult()) {
					((Activity) mContext).finish();
				}
			} else {
				HardWare.ToastShortAndJump(mContext, baseInfo);
			}

		} else if (1262 == cmdId) {
			// Note detail reply: it records the note id, then loads the note and whatever
			// getModify returns, in that order, onto the board.
			NoteSheetInfo cate = (NoteSheetInfo) result;
			if ("0".equals(cate.getErrCode())) {
				NoteInfo note = cate.getNote();
				mUnid = note.getId();
				
				loadImage2BlackBoard(note, false, null, false);
				loadImage2BlackBoard(note.getModify(), false, null, false);
				if(null != friend){
				// 传入的用户信息缺少时，用笔记详情中的用户信息补充
				if (!Validator.isEffective(friend.getAccount())) {
					UserInfo user = note.getUser();
					if (Validator.isEffective(user.getAccount())) {
						tv_account.setText(user.getAccount());
					}
				}
				if (!Validator.isEffective(friend.getGrade())) {
					UserInfo user = note.getUser();
					if (Validator.isEffective(user.getGrade())) {
						tv_grade.setText(user.getGrade());
					}
				}}
			} else {
				HardWare.ToastShortAndJump(mContext, cate);
			}

		} else if (1260 == cmdId) {
			// saveNote reply; the toast is shown whether or not the error code is "0".
			BaseInfo baseInfo = (BaseInfo) result;
			if ("0".equals(baseInfo.getErrCode())) {
				mHasDraw = false;
				Intent intent = new Intent();
				((Activity) mContext).setResult(android.app.Activity.RESULT_OK,
						intent);
				ImageAble img = (ImageAble) baseInfo.getResult();
				if (img != null && (Boolean) img.getResult()) {
					((Activity) mContext).finish();
				}
			}
			HardWare.ToastShortAndJump(mContext, baseInfo);
		} else if (1251 == cmdId) {
			// Share-data reply: the dialog's extra button favorites this note with column value 3
			// and mUnid.
			ShareInfo shareInfo = (ShareInfo) result;
			if (shareInfo.getErrCode().equals("0")) {
				HardWare.showShareDialog(mContext, null, shareInfo, 1,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								saveFavorite(3, mUnid);
							}
						});
			} else {
				HardWare.ToastShortAndJump(mContext, shareInfo);
			}
		} else if (1212 == cmdId) {
			BaseInfo base = (BaseInfo) result;
			HardWare.ToastShortAndJump(mContext, base);
		}
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setLeftOperation(HardWare.getString(mContext,
				R.string.back));
		ll_dropdown.setVisibility(View.GONE);
		// The avatar, name and any effective account or grade come from the passed user, and only
		// then is the header shown.
		if (friend != null) {
			mImagesNotifyer.loadShowImage(mHandler, friend, gicv_head,
					R.drawable.icon_default_head);
			tv_name.setText(friend.getNickName());
			if (Validator.isEffective(friend.getAccount())) {
				tv_account.setText(friend.getAccount());
			}
			if (Validator.isEffective(friend.getGrade())) {
				tv_grade.setText(friend.getGrade());
			}
			v_user.setVisibility(View.VISIBLE);

		}

		if (AssisType.HomeWord == mType) {
			tb_titlebar.setTitle(HardWare
					.getString(mContext, R.string.add_homeword));
		} else if (AssisType.AssisRes == mType) {
			tb_titlebar.setTitle(HardWare.getString(mContext,
					R.string.add_inro_assis));
		}

		// Note mode: white paper, black pen, note-specific undo/clear/eraser icons and colours,
		// and a visible share button.
		if (AssisType.Note == mType) {
			ll_tools_root.setBackgroundResource(R.color.color_4);
			ll_colorpalette
					.setBackgroundResource(R.color.color_transparent);
			giv_colorpalette
					.setBackgroundResource(BlackgroundUtils.NotePenOvalColors[0]);
			giv_colorpalette.setImageResource(R.drawable.icon_bi_baiban);
			tv_colorpalette.setTextColor(getResources().getColor(
					R.color.color_8));
			btn_undo.setTextColor(mContext.getResources().getColor(
					R.color.tx_c8_c13));

			Drawable undo_note = mContext.getResources().getDrawable(
					R.drawable.btn_undo_note);
			undo_note.setBounds(0, 0, undo_note.getMinimumWidth(),
					undo_note.getMinimumHeight());
			btn_undo.setCompoundDrawables(null, undo_note, null, null);
			Drawable clear_note = mContext.getResources().getDrawable(
					R.drawable.btn_clear_note);
			clear_note.setBounds(0, 0, clear_note.getMinimumWidth(),
					clear_note.getMinimumHeight());
			btn_clear.setCompoundDrawables(null, clear_note, null, null);
			btn_clear.setTextColor(mContext.getResources().getColor(
					R.color.tx_c8_c13));

			btn_eraser.setTextColor(mContext.getResources()
					.getColorStateList(R.color.tx_c8_c13));
			Drawable eraser = mContext.getResources().getDrawable(
					R.drawable.btn_eraser_note);
			eraser.setBounds(0, 0, eraser.getMinimumWidth(),
					eraser.getMinimumHeight());
			btn_eraser.setCompoundDrawables(null, eraser, null, null);
			bv_slate.setDrawingBackground(Color.WHITE);
			bv_slate.setPenColor(Color.BLACK);
			bv_slate.setLineColorValue(mContext.getResources().getColor(R.color.color_4));
			btn_share.setVisibility(View.VISIBLE);
			btn_last_page.setVisibility(View.GONE);
			btn_next_page.setVisibility(View.GONE);
			
			// A new note reopens whatever was last saved at the temp path instead of fetching from
			// the server.
			if (!Validator.isEffective(mClid)) {
				ImageAble img = new ImageAble();
				img.setLocalImagePath(FileManager.getExTmpDirPath()+mFileName,
						2001, true);
				loadImage2BlackBoard(img, false, null,false);
			} else {
				getNoteDetail(mJurid, mClid);
			}
		} else {
			
			// An existing homework or material item is fetched; the board is filled when the 1320
			// reply arrives.
			if(Validator.isEffective(mClid)){
				getAssis(mJurid, mClid, mType);
			}else{
				//画白板
				HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
				// One-second, single-shot delay, with the dialog shown meanwhile. The task cancels
				// its own Timer and releases the ImagesManager cache before loading the temp file.
				// It runs on the Timer thread, not the UI thread.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						ImagesManager.getInstance().release();
						ImageAble img = new ImageAble();
						img.setLocalImagePath(FileManager.getExTmpDirPath() + mFileName,
								2012, true);
						loadImage2BlackBoard(img, false, null, false);
						HardWare.sendMessage(mHandler,
								MessageConstant.CLOSE_DIALOG);
					}
				}, 1 * 1000);
			}
		}
		// 角色2的用户只能编辑自己的作业或资料
	if (AssisType.HomeWord == mType|| AssisType.AssisRes == mType ) {	
		// A Parents-role user viewing another user's item gets a read-only board with the tool row
		// hidden; every other case stays writable.
		boolean has_authority = true;
		if(UserInfo.Role.Parents == GenConfigure.getUserRole(mContext)
				&& !GenConfigure.getUserId(mContext).equals(mJurid)	){
			has_authority = false;
		}
		bv_slate.setCanWrite(has_authority);
		ll_tools.setVisibility(has_authority?View.VISIBLE:View.GONE);
	}
		// Page buttons are hidden for every type, repeating what note mode already did.
		btn_last_page.setVisibility(View.GONE);
		btn_next_page.setVisibility(View.GONE);
	}

	@Override
	protected List<CategoryInfo> initColors() {
		// Builds the note palette from three parallel arrays indexed together, so NotePenStrings
		// and NotePenOvalColors need at least as many entries as NotePenColors. The colour int is
		// stored as a decimal string.
		if (AssisType.Note == mType) {
			List<CategoryInfo> dataList = new ArrayList<CategoryInfo>();
			for (int i = 0; i < BlackgroundUtils.NotePenColors.length; i++) {
				CategoryInfo Info = new CategoryInfo();
				Info.setType(i);
				Info.setName(getString(BlackgroundUtils.NotePenStrings[i]));
				Info.setValue(BlackgroundUtils.NotePenColors[i] + "");
				Info.setDrawableResid(BlackgroundUtils.NotePenOvalColors[i]);
				dataList.add(Info);
			}
			return dataList;
		} else {
			return super.initColors();
		}
	}

	@Override
	protected boolean onLessonStart(LessonEventInfo lessonStartEvent,
			ScreenInfo screenInfo) {
		// Live-lesson callbacks report the event as not handled; this board only works offline.
		return false;
	}

	@Override
	protected boolean onLessonEnd() {
		return false;
	}

	@Override
	protected boolean onBlackBoardEvent(long systemTime,
			BlackboardEventInfo blackBoardEvent) {
		return false;
	}

	@Override
	protected boolean onUserEvent(long systemTime, UserEventInfo userEvent) {
		return false;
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
	protected boolean onPdfEvent(long systemTime, PdfEventInfo pdfEventInfo) {
		return false;
	}

	@Override
	protected boolean onHeartBeat(LessonEventInfo lessonStartEvent,
			long position) {
		return false;
	}

	// 获取资料 不管哪个
	public void getAssis(String jurid, String clid, int type) {
		// The number in the map key matches the command id onSearchFinised checks; DataType
		// selects the request, and the reply goes to mHandler.
		MapCache cache = new MapCache();
		String dataKey = "" + 1320;
		cache.put("MapKey", mKey + "@" + dataKey);
		cache.put("DataType", Constant.DataType.GetAssis);
		cache.put("Callback", mHandler);
		cache.put("jurid", jurid);
		cache.put("clid", clid);
		cache.put("type", type);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}

	// 上传资料 不管哪个
	public void setAssis(String clid, int type,ImageAble ima) {
		// Uploads the image for role-3 users; its reply is handled in the 1321 branch.
		MapCache cache = new MapCache();
		String dataKey = "" + 1321;
		cache.put("MapKey", mKey + "@" + dataKey);
		cache.put("DataType", Constant.DataType.SetAssis);
		cache.put("clid", clid);
		cache.put("type", type);
		cache.put("img", ima);
		cache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}
	
	private void modifyHomework(String clid, int type,ImageAble ima) {
		// Uploads the image for other roles; its reply is handled in the 1349 branch.
		MapCache cache = new MapCache();
		String dataKey = "" + 1349;
		cache.put("MapKey", mKey + "@" + dataKey);
		cache.put("DataType", Constant.DataType.ModifyHomework);
		cache.put("clid", clid);
		cache.put("type", type);
		cache.put("img", ima);
		cache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}

	// 获取笔记详情
	public void getNoteDetail(String jurid, String clid) {
		// Its reply fills the board and the header in the 1262 branch.
		MapCache cache = new MapCache();
		String dataKey = 1262 + "";
		cache.put("MapKey", mKey + "@" + dataKey);
		cache.put("DataType", Constant.DataType.GetNoteDetail);
		cache.put("jurid", jurid);
		cache.put("clid", clid);
		cache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}

	// 保存(分享 评论) 笔记
	public void saveNote(String clid,boolean isPublic, String rurid,ImageAble ima) {
		// isPublic is sent under the key "visible"; exit always passes false.
		MapCache cache = new MapCache();
		String dataKey = "" + 1260;
		cache.put("MapKey", mKey + "@" + dataKey);
		cache.put("DataType", Constant.DataType.SaveNote);
		cache.put("Callback", mHandler);
		cache.put("clid", clid);
		cache.put("visible", isPublic);
		cache.put("rurid", rurid);
		cache.put("img", ima);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}

	private void commitShare() {
		// Asks for share data for the note-detail column, keyed by the literal "CommitShare"
		// rather than a number.
		MapCache cache = new MapCache();
		String dataKey = "CommitShare";
		cache.put("MapKey", mKey + "@" + dataKey);
		cache.put("Callback", mHandler);
		cache.put("DataType", Constant.DataType.GetShareIndex);
		cache.put("column", "class.notedetail");
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}

	private void saveFavorite(int like, String target) {
		// The like value is sent under the key "column", and the reply is shown as a toast in the
		// 1212 branch.
		MapCache cache = new MapCache();
		String dataKey = 1212 + "";
		cache.put("MapKey", mKey + "@" + dataKey);
		cache.put("DataType", Constant.DataType.SaveFavorite);
		cache.put("column", like);
		cache.put("coid", target);
		cache.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, cache);
	}
}
