/*
 * A student's lesson-note screen. It builds on AbstractLessonFragment, which supplies the drawing
 * slate, toolbars and handler, and restyles them as a white note sheet with a black pen. When a
 * lesson is prefetched, the header is filled with the date, class, teacher and topic. The
 * student's own saved note is requested and drawn onto the slate when it arrives. Only when the
 * class is live, the first page of classmates' notes is also requested and shown as at most four
 * thumbnails. Requests go to the application handler as MapCache messages, replies come back
 * through onSearchFinised keyed by DataType, and saveNoteBitmap exports the slate together with
 * the share toggle's state.
 */
package com.evdeto.lesson;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.ExamPaperActivity;
import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.brushes.BlackResInfo;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.NoteSheetAgent;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.info.BlackboardEventInfo;
import com.evdeto.lesson.info.LessonEventInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.info.NoteInfo;
import com.evdeto.lesson.info.NoteSheetInfo;
import com.evdeto.lesson.info.PdfEventInfo;
import com.evdeto.lesson.info.ScreenInfo;
import com.evdeto.lesson.info.UserEventInfo;
import com.evdeto.user.FriendsNoteGridActivity;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生板书
 */
public class StudentNoteFragment extends AbstractLessonFragment {
	private static final String MYTAG = "StudentNoteFragment";
	
	TextView tv_date, tv_class_teacher, tv_topic;
	Button btn_exam, btn_homework, btn_intro;
	LinearLayout ll_student;
	GenGridView ggv_students;
	/**
	 * mNoteSheet holds the classmates' note list from a GetNoteList reply and mNoteDetail the
	 * student's own note from GetNoteDetail; onDestroy releases whichever of them was set.
	 */
	NoteSheetInfo mNoteSheet, mNoteDetail;
	
	/**
	 * Every lesson-event hook in this fragment does nothing and returns false.
	 */
	@Override
	protected boolean onHeartBeat(LessonEventInfo heartBeatInfo, long lessonTime) {
		return false;
	}

	@Override
	protected boolean onBlackBoardEvent(long timeStamp, BlackboardEventInfo blackboardEvent) {
		return false;
	}
	
	@Override
	protected boolean onUserEvent(long timeStamp, UserEventInfo userEvent) {
		return false;
	}
	
	@Override
	protected boolean onPdfEvent(long timeStamp, PdfEventInfo pdfEvent) {
		return false;
	}
	
	@Override
	protected boolean onLessonStart(LessonEventInfo lesson, ScreenInfo DisScreen) {
		return false;
	}
	
	@Override
	protected boolean onLessonEnd() {
		return false;
	}
	
	/**
	 * Inflates the header without a parent and caches its views; setListener and initTop
	 * dereference these fields, so this must have run before either of them.
	 */
	@Override
	public View inflateTopView(LayoutInflater inflater, View parent) {
		View top = inflater.inflate(R.layout.lession_note_top, null);
		tv_date = (TextView) top.findViewById(R.id.tv_date);
		tv_class_teacher = (TextView) top.findViewById(R.id.tv_class_teacher);
		tv_topic = (TextView) top.findViewById(R.id.tv_topic);
		btn_exam = (Button) top.findViewById(R.id.btn_exam);
		btn_homework = (Button) top.findViewById(R.id.btn_homework);
		btn_intro = (Button) top.findViewById(R.id.btn_intro);
		
		return top;
	}
	
	/**
	 * Caches the classmate strip and thumbnail grid; setListener and onPreFetcheLesson use
	 * ll_student and ggv_students without null checks.
	 */
	@Override
	public View inflateBottomView(LayoutInflater inflater, View parent) {
		View bottom = inflater.inflate(R.layout.lession_note_bottom, null);
		ll_student = (LinearLayout) bottom.findViewById(R.id.ll_student);
		ggv_students = (GenGridView) bottom.findViewById(R.id.ggv_students);
		
		return bottom;
	}
	
	@Override
	public View inflateOtherView(LayoutInflater inflater, View parent) {
		return null;
	}
	
	/**
	 * Wires both the views cached by the inflate methods and the inherited toolbar, slate and seek
	 * bar views, so all of them must already exist when this runs.
	 */
	@Override
	protected void setListener() {
		super.setListener();
		// The cast requires the hosting context to be a LessonViewPagerActivity, otherwise the
		// click throws ClassCastException; it slides the pager to index 1.
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LessonViewPagerActivity)mContext).slideTo(1);
			}
		});
		btn_exam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_exam = new Intent(mContext, ExamPaperActivity.class);
				intent_exam.putExtra("ExamType", 2);
				intent_exam.putExtra("jurid", GenConfigure.getUserId(mContext));
				intent_exam.putExtra("clid", mClid);
				intent_exam.putExtra("title", HardWare.getString(mContext, R.string.lesson_exam));
				intent_exam.putExtra("isteacher", false);
				intent_exam.setAction(Intent.ACTION_VIEW);
				startActivity(intent_exam);
			}
		});
		btn_homework.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Homework and intro open the same UtilBlackboardActivity with identical extras
				// except Type, which is 1 here and 2 for intro.
				Intent intent_homework = new Intent(mContext, UtilBlackboardActivity.class);
				intent_homework.putExtra("Jurid", GenConfigure.getUserId(mContext));
				intent_homework.putExtra("Clid", mClid);
				intent_homework.putExtra("Type", 1);
				intent_homework.putExtra("AsRole", 1);
				startActivity(intent_homework);
			}
		});
		btn_intro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_intro = new Intent(mContext, UtilBlackboardActivity.class);
				intent_intro.putExtra("Jurid", GenConfigure.getUserId(mContext));
				intent_intro.putExtra("Clid", mClid);
				intent_intro.putExtra("Type", 2);
				intent_intro.putExtra("AsRole", 1);
				startActivity(intent_intro);
			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the selected state and stores it in GenConfigure; saveNoteBitmap later
				// reads this same selected state as the share flag passed to its callback.
				btn_share.setSelected(!btn_share.isSelected());
				GenConfigure.setNoteShare(mContext, btn_share.isSelected());
			}
		});
		btn_undo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bv_slate.undo(false);
			}
		});
		// Tapping the strip and tapping any grid thumbnail both open the same classmate grid; the
		// item position is ignored.
		ll_student.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_friend_grid = new Intent(mContext, FriendsNoteGridActivity.class);
				intent_friend_grid.putExtra("Jurid", GenConfigure.getUserId(mContext));
				intent_friend_grid.putExtra("Clid", mClid);
				startActivity(intent_friend_grid);
			}
		});
		ggv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent_friend_grid = new Intent(mContext, FriendsNoteGridActivity.class);
				intent_friend_grid.putExtra("Jurid", GenConfigure.getUserId(mContext));
				intent_friend_grid.putExtra("Clid", mClid);
				startActivity(intent_friend_grid);
			}
		});
		svsb_bar.setOnSeekBarListiener(new VerticalSeekBar.OnSeekBarListiener() {
			@Override
			public void onTouchUp(VerticalSeekBar seekbar) {
			}
			
			@Override
			public void onProgressChanged(VerticalSeekBar seekbar, int progress, boolean fromUser) {
				// Maps seek-bar progress to the slate's hidden height: with max 100, progress 25,
				// slate height 2000 and viewport 800, percent is 0.25 and y = (2000 - 800) * 0.25
				// = 300.
				float percent = progress / (float)seekbar.getMax();
				int y = (int)((bv_slate.getHeight()-gsv_slate.getHeight())*percent);
				gsv_slate.scrollTo(0, y);
			}
			@Override
			public void onTouchDown(VerticalSeekBar seekbar) {
			}
			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekbar) {
				
			}
			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekbar) {
				
			}
		});
	}
	
	/**
	 * Exports the slate asynchronously. On success the caller receives the first response value
	 * plus the share toggle's state, on failure only the first response value, and a cancel is
	 * absorbed without reaching the caller. If bv_slate is null, the callback is never invoked.
	 */
	public void saveNoteBitmap(final OnOperateListener callback) {
		if (null != bv_slate) {
			bv_slate.setOnSaveCallback(new OnOperateListener() {
				@Override
				public boolean onSuccess(Object... response) {
					return callback.onSuccess(response[0], btn_share.isSelected());
				}
				
				@Override
				public boolean onFail(Object... response) {
					return callback.onFail(response[0]);
				}

				@Override
				public boolean onCancel(Object... response) {
					return true;
				}
			});
			// The callback is registered before this call so the save result can reach it; the
			// image is written as note.png in the external temp directory.
			bv_slate.saveDrawing(FileManager.getExTmpDirPath(), "/note.png", false);
		}
	}

	/**
	 * Runs super.init first so the inherited views exist, then restyles them for a light note
	 * sheet: palette, pen-size labels, tool buttons and the slate colours.
	 */
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(HardWare.getString(mContext, R.string.lesson_note));
		tb_titlebar.setLeftOperationVisible(false);
		tb_titlebar.setRightOperation(HardWare.getString(mContext, R.string.back_2_blackboard));
		tb_titlebar.setRightImageRes(R.drawable.icon_jiantoubai_right);		
		ll_tools_root.setBackgroundResource(R.color.color_4);
		ll_colorpalette.setBackgroundResource(R.color.color_transparent);
		giv_colorpalette.setBackgroundResource(BlackgroundUtils.NotePenOvalColors[0]);
		giv_colorpalette.setImageResource(R.drawable.icon_bi_baiban);
		// Selects index 0, matching the NotePenOvalColors[0] background set on the palette icon
		// just above.
		setSelectedPenColor(0);
		tv_colorpalette.setTextColor(getResources().getColor(R.color.color_8));
		tv_pensize.setTextColor(getResources().getColor(R.color.color_11));
		tv_pensize.setBackgroundResource(R.drawable.shape_ov_c8);
		ll_colorpalette.setBackgroundResource(R.drawable.btn_bottom_selected_light);
		// A 10 dp horizontal padding converted to pixels for the current screen density.
		int pading = HardWare.dip2px(mContext, 10.0F);
		ll_colorpalette.setPadding(pading, 0, pading, 0);
		lay_color_size.setBackgroundColor(getResources().getColor(R.color.color_2_a95));
		spilt_color_size_line.setBackgroundColor(getResources().getColor(R.color.color_5));
		tv_choose_color.setTextColor(getResources().getColor(R.color.color_12));
		tv_choose_size.setTextColor(getResources().getColor(R.color.color_12));
		//可选的粗细
		List<CategoryInfo> pensizes = super.initPensizes(2);
		refreshPenSize(pensizes);
		//默认选中一个
		setSelectedPenSize("" + BlackgroundUtils.PenSizeDefault);
		//撤销按钮
		btn_undo.setTextColor(mContext.getResources().getColorStateList(R.color.tx_c8_c16));
		Drawable undo_drawable = mContext.getResources().getDrawable(R.drawable.btn_undo_note);
		undo_drawable.setBounds(0, 0, undo_drawable.getMinimumWidth(), undo_drawable.getMinimumHeight());//必须设置图片的大小，否则不显示
		btn_undo.setCompoundDrawables(null, undo_drawable, null, null); //设置置顶显示 
		//清空按钮
		btn_clear.setTextColor(mContext.getResources().getColorStateList(R.color.tx_c8_c16));
		Drawable clear_drawable = mContext.getResources().getDrawable(R.drawable.btn_clear_note);
		clear_drawable.setBounds(0, 0, clear_drawable.getMinimumWidth(), clear_drawable.getMinimumHeight());//必须设置图片的大小，否则不显示
		btn_clear.setCompoundDrawables(null, clear_drawable, null, null); //设置置顶显示 
		//板擦按钮
		btn_eraser.setTextColor(mContext.getResources().getColorStateList(R.color.tx_c8_c16));
		Drawable eraser_drawable = mContext.getResources().getDrawable(R.drawable.btn_eraser_note);
		eraser_drawable.setBounds(0, 0, eraser_drawable.getMinimumWidth(), eraser_drawable.getMinimumHeight());//必须设置图片的大小，否则不显示
		btn_eraser.setCompoundDrawables(null, eraser_drawable, null, null); //设置置顶显示 
		// White background, black default pen and grid lines in color_4 give the slate its paper
		// look.
		bv_slate.setDrawingBackground(Color.WHITE);
		bv_slate.setPenColor(Color.BLACK);
		bv_slate.setLineColorValue(mContext.getResources().getColor(R.color.color_4));
		
		btn_share.setVisibility(View.VISIBLE);
		// Page navigation buttons are hidden, so the note shows no paging controls.
		btn_last_page.setVisibility(View.GONE);
		btn_next_page.setVisibility(View.GONE);
	}
	
	@Override
	public void onPreFetcheLesson(LessonInfo lesson) {
		super.onPreFetcheLesson(lesson);
		String jurid = GenConfigure.getUserId(mContext);
		// Only when livestatus is 1 is the classmate strip shown and page "1" of the note list
		// requested; otherwise the strip keeps its layout visibility and no list request is sent.
		if (1 == lesson.getTclass().getLivestatus()) {//课堂上
			ll_student.setVisibility(View.VISIBLE);
			this.getNoteList(jurid, mClid, "1");
		}
		// The student's own note is requested whatever the live status.
		this.getNoteDetail(jurid, mClid);
		initTop();
	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		super.onSearchFinised(dataType, arg2, result);
		if (Constant.DataType.GetNoteList == dataType) {
			// GetNoteList replies arrive as a raw string that NoteSheetAgent parses; if it reports
			// an error, the grid is left untouched.
			NoteSheetAgent agent = DataProvider.getInstance(mContext).getNoteSheetAgent((String) result);
			if (!agent.hasError()) {
				GenListAdapter adapter = (GenListAdapter) ggv_students.getAdapter();
				// Reuses the existing adapter, so a repeated reply refreshes the grid instead of
				// building a new adapter.
				if (null==adapter) {
					adapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.HandupStudentItem, true, mContext);
				}
				mNoteSheet = (NoteSheetInfo) agent.getCurData();
				
				List<NoteInfo> list = mNoteSheet.getDatas();
				if (null != list) {
					// Caps the grid at four thumbnails: with 7 notes, subList(0, 4) shows items 0
					// to 3 as a view backed by mNoteSheet's list. A null list leaves the adapter's
					// previous data in place.
					if (list.size() > 4) {
						adapter.setData(list.subList(0, 4));
					} else {
						adapter.setData(list);
					}
				}
				
				ggv_students.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		} else if (Constant.DataType.GetNoteDetail == dataType) {
			// GetNoteDetail replies arrive already as a NoteSheetInfo, unlike the string in the
			// list branch; only an error code of "0" loads the note.
			mNoteDetail = (NoteSheetInfo) result;
			if ("0".equals(mNoteDetail.getErrCode())) {
				NoteInfo note = mNoteDetail.getNote();
				note.setScaleType(Constant.ScaleType.NormalNoSample);
				BlackResInfo res = new BlackResInfo();
				res.setRes(note); 
				// A null rect is passed along with the note to the slate's loader.
				res.setRect(null);
				if (null != note.getRecyclingBitmapDrawable()) {//直接从缓存中加载
					bv_slate.loadImageFromFilePath(mContext, res, false, true);
				} else {
					// For an uncached bitmap, the load finishes through an UpdataUI message with
					// argument 20 and the BlackResInfo, which is sent to mHandler instead of
					// drawing on the slate from inside the image callback.
					note.LoadBitmap(new OnImageUpdateListener() {
						@Override
						public void OnImageUpdate() {
							HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 20, -1, res);
						}
					});
				}
			}
		}
	}
	
	private void initTop() {
		// Does nothing until mLesson is set; the class group and teacher nickname are joined by
		// five spaces.
		if (null != mLesson) {
			tv_date.setText(mLesson.getTimeZone());
			TeacherClassInfo tclass = mLesson.getTclass();
			UserInfo tuser = mLesson.getTuser();
			tv_class_teacher.setText(""+tclass.getGroup()+"     "+tuser.getNickName());
			
			int type = mLesson.getClassType();
			// Class type 8 shows course name plus chapter name, and any exception leaves the topic
			// text unchanged. Other types show course plus topic only when both are non-null.
			if (8 == type) {
				CategoryInfo topic = mLesson.getChapter();
				try {
					tv_topic.setText(""+mLesson.getCouser().getName()+" "+topic.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					if (null != mLesson.getTopic() && null != mLesson.getCouser()) {
						tv_topic.setText(""+mLesson.getCouser().getName()+" "+mLesson.getTopic().getName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds one palette entry per NotePenColors element, with type set to the index and value set
	 * to the colour int as a string. NotePenStrings and NotePenOvalColors are indexed with the
	 * same i, so each must be at least as long as NotePenColors.
	 */
	@Override
	protected List<CategoryInfo> initColors() {
		List<CategoryInfo> list = new ArrayList<CategoryInfo>();
		CategoryInfo color;
		for (int i = 0; i < BlackgroundUtils.NotePenColors.length; i++) {
			color = new CategoryInfo();
			color.setType(i);
			color.setName(getString(BlackgroundUtils.NotePenStrings[i]));
			color.setValue(""+BlackgroundUtils.NotePenColors[i]);
			color.setDrawableResid(BlackgroundUtils.NotePenOvalColors[i]);
			list.add(color);
		}
		return list;
	}
	
	@Override
	public int getColorPaletteHoldType() {
		return 65;
	}
	
	/**
	 * Releases both note infos before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		if (mNoteSheet != null) {
			mNoteSheet.Release();
		}
		if (mNoteDetail != null) {
			mNoteDetail.Release();
		}
		super.onDestroy();
	}
	
	/**
	 * 获取学生板书截图
	 * @param jurid
	 * @param clid
	 * @param page
	 */
	public void getNoteList(String jurid, String clid, String page) {
		if (GenConstant.DEBUG) Log.d(TAG, "GetNoteList start "+clid);
		MapCache mapCache = new MapCache();
		// The MapKey suffix differs from getNoteDetail's, so the two requests carry separate keys;
		// mHandler is the reply target, and replies are dispatched by DataType in onSearchFinised.
		mapCache.put("MapKey", mKey + "@" + 1261);
		mapCache.put("DataType", Constant.DataType.GetNoteList);
		mapCache.put("Callback", mHandler);
		mapCache.put("clid", clid);
		mapCache.put("jurid", jurid);
		mapCache.put("page", page);
		// Sent to the application-wide handler, so the request is asynchronous and this method
		// returns before any reply.
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
	
	/**
	 * 获取板书截图
	 * @param jurid
	 * @param clid
	 */
	public void getNoteDetail(String jurid, String clid) {
		if (GenConstant.DEBUG) Log.d(TAG, "GetNoteDetail start "+clid);
		MapCache mapCache = new MapCache();
		// Sends no page parameter, unlike getNoteList, because it requests a single note rather
		// than a paged list.
		mapCache.put("MapKey", mKey + "@" + 1262);
		mapCache.put("DataType", Constant.DataType.GetNoteDetail);
		mapCache.put("Callback", mHandler);
		mapCache.put("clid", clid);
		mapCache.put("jurid", jurid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapCache);
	}
}
