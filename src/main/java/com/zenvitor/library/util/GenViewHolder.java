/*
 * Base class for list-row view holders. Subclasses find their views and assign fields such as
 * imageview, and each bind then goes through setInfo. setInfo picks a default drawable by image
 * view type and hands off to setInfoNoBg. setInfoNoBg registers the item with the ImagesNotifyer
 * and asks the ImageAble for its bitmap, passing an ImageListener that posts an ImageChanged
 * message with the item key to the Handler. When no usable bitmap comes back it shows a fallback
 * drawable. It then sets the arrow or checkbox and the edit overlay from flags that the setters
 * must have stored before the call. HolderType collects the integer constants that tell holder
 * kinds apart.
 */
package com.zenvitor.library.util;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.image.OnImageUpdateListener;

public abstract class GenViewHolder {
	/**
	 * Built from the runtime class, so each subclass logs under its own name rather than this base
	 * class name.
	 */
	protected String TAG = "" + this.getClass().getName();

	/**
	 * Assigned by subclasses; while it is null, setInfoNoBg skips all image work but still applies
	 * the checkbox, arrow and edit visibility.
	 */
	public GenImageView imageview;
	protected TextView nameview;

	/**
	 * Package-private so subclasses in this package can assign them; any that stay null are
	 * skipped by setInfoNoBg.
	 */
	GenImageView img_arrow;// 箭头
	GenImageView img_edit;// 编辑
	CheckBox checkBox;// 选择框0,1
	FrameLayout frame;
	ViewGroup layout;// itemlayout
	/**
	 * Set only through setNeedNotify, and handed to Notifyer.putTag only when needNotify is true.
	 */
	GenListAdapter adapter;
	double CurLat;// 当前纬度
	double CurLng;// 当前经度

	// 根据需要设定CheckBox状态
	boolean hasCheckview = false;
	// 是否在编辑状态
	boolean isEdit = false;
	// 是否需加入删除，更新任务
	boolean needNotify = false;

	/**
	 * Turns the image loader's update callback into a message on the given Handler, tagged with
	 * the row's key.
	 */
	class ImageListener implements OnImageUpdateListener {
		String key;
		Handler invoker;

		ImageListener(Handler Invoker, String mapKey) {
			key = mapKey;
			invoker = Invoker;
		}

		@Override
		public void OnImageUpdate() {
			// A null key sends nothing; otherwise the message carries the same key that
			// setInfoNoBg passed to Notifyer.putTag.
			if (key != null)
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);
			if (GenConstant.DEBUG)
				Log.d("ImageChanged", "ImageChanged---key=" + key);
		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param Info
	 *            {@link ImageAble}实例
	 * @param Invoker
	 *            用于控制传递
	 * @param Notifyer
	 *            利于刷新标记和任务
	 * @param showImage
	 *            是否显示图片
	 */
	public void setInfo(ImageAble Info, int Position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImage) {
		// A GenImageCircleView gets its own default drawable; any other view, including a null
		// one, gets the other drawable before delegating to the six-argument setInfo.
		if (imageview != null && imageview instanceof GenImageCircleView) {
			setInfo(Info, Position, Invoker, Notifyer, showImage,
					R.drawable.bg_yuanhuanchongtu);
		} else {
			setInfo(Info, Position, Invoker, Notifyer, showImage,
					R.drawable.bg_huanchongtu);
		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param Info
	 *            {@link ImageAble}实例
	 * @param bgDrawableID
	 *            默认图片
	 * @param Invoker
	 *            用于控制传递
	 * @param Notifyer
	 *            利于刷新标记和任务
	 * @param showImage
	 *            是否显示图片
	 */
	public void setInfoNoBg(ImageAble Info, int Position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImage, int bgDrawableID) {
		// Any exception below ends the method silently, so a failure during image loading also
		// skips the checkbox and edit visibility steps that follow.
		try {
			if (imageview != null) {

				// A null Info leaves the image and frame exactly as the recycled row had them.
				if (Info != null) {
					if (showImage) {

						// A resource id of -1 means the image must be loaded as a bitmap; any
						// other value is shown directly as a drawable resource.
						if (Info.getDrawableResid() == -1) {
							ImageCache.RecyclingBitmapDrawable bmp = null;

							// Without both a Notifyer and a Handler no load is attempted, so bmp
							// stays null and the fallback drawable below is shown.
							if (Notifyer != null && Invoker != null) {
								// 加入删除，更新任务
								String key = Info.toString();
								// With needNotify set, the adapter is registered along with the
								// view; otherwise only the key, item and view are.
								if (needNotify)
									Notifyer.putTag(key, Info, imageview,
											adapter);
								else
									Notifyer.putTag(key, Info, imageview);

								// A null return leaves the fallback drawable in place for now; the
								// listener carries the key for the ImageChanged message sent when
								// the image updates.
								bmp = Info
										.LoadBitmap(new ImageListener(Invoker,
												key));
								// Debug-only log; when there is no bitmap it prints a fixed marker
								// in place of the recycled flag.
								if (GenConstant.DEBUG)
									Log.e("ImageChanged",
											"ImageChanged---key=" + key
											+ " imageview="
											+ imageview
											+ " bmp="
											+ (bmp != null)
											+ " isRecycled()="
											+ ((bmp == null || bmp
													.getBitmap() == null) ? "ffffff"
													: bmp.getBitmap()
															.isRecycled()));
							}

							// The frame is made visible again here because an earlier bind with
							// showImage false may have hidden it.
							if (frame != null) {
								frame.setVisibility(View.VISIBLE);
							}
							// A recycled bitmap can no longer be drawn, so it gets the same
							// fallback as a missing one.
							if (bmp != null && !bmp.getBitmap().isRecycled())
								imageview.setImageDrawable(bmp);
							else {
								// Example: a bgDrawableID of 0 or -5 fails this test, and the view
								// shows the transparent color resource instead.
								if (bgDrawableID > 0)
									imageview.setImageResource(bgDrawableID);
								else
									imageview
											.setImageResource(R.color.color_transparent);
							}
						} else {
							imageview.setImageResource(Info.getDrawableResid());
						}
					} else {
						// With showImage false only the frame is hidden; the image view keeps its
						// previous content.
						if (frame != null) {
							frame.setVisibility(View.GONE);
						}
					}
				}
			}
			// Arrow and checkbox are exclusive: hasCheckview true shows the checkbox and hides the
			// arrow, and false does the reverse.
			if (hasCheckview) {
				if (img_arrow != null) {
					img_arrow.setVisibility(View.GONE);
				}
				if (checkBox != null) {
					checkBox.setVisibility(View.VISIBLE);
				}
			} else {
				if (img_arrow != null) {
					img_arrow.setVisibility(View.VISIBLE);
				}
				if (checkBox != null) {
					checkBox.setVisibility(View.GONE);
				}
			}
			// Edit mode shows the edit icon and dims the image to 30% opacity; leaving edit mode
			// restores full opacity so a recycled row does not stay dimmed. View.setAlpha exists
			// only from API level 11, hence the HONEYCOMB check.
			if (isEdit) {
				if (img_edit != null) {
					img_edit.setVisibility(View.VISIBLE);
				}
				if (imageview != null
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					imageview.setAlpha(0.3f);
				}
			} else {
				if (img_edit != null) {
					img_edit.setVisibility(View.GONE);
				}
				if (imageview != null
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					imageview.setAlpha(1f);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param Info
	 *            {@link ImageAble}实例
	 * @param bgDrawableID
	 *            默认图片
	 * @param Invoker
	 *            用于控制传递
	 * @param Notifyer
	 *            利于刷新标记和任务
	 * @param showImage
	 *            是否显示图片
	 */
	public void setInfo(ImageAble Info, int Position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImage, int bgDrawableID) {
		// Only adds a second catch around setInfoNoBg; both layers swallow any Exception.
		try {
			setInfoNoBg(Info, Position, Invoker, Notifyer, showImage,
					bgDrawableID);
		} catch (Exception e) {
		}
	}

	/**
	 * Must be called before setInfo to affect that bind, since setInfoNoBg reads needNotify and
	 * adapter only when it runs.
	 */
	public void setNeedNotify(boolean notify, GenListAdapter adapter) {
		this.needNotify = notify;
		this.adapter = adapter;
	}

	/**
	 * Read on the next setInfo call to choose between the checkbox and the arrow.
	 */
	public void sethasCheckView(boolean hasCheckview) {
		this.hasCheckview = hasCheckview;
	}

	/**
	 * Takes effect on the next setInfo call, which shows or hides the edit icon and sets the image
	 * alpha.
	 */
	public void setEditState(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public boolean getEditState() {
		return this.isEdit;
	}

	public void setCurLocation(double lat, double lang) {
		this.CurLat = lat;
		this.CurLng = lang;
	}

	/**
	 * Integer constants that distinguish holder kinds. Values are not in declaration order and
	 * leave gaps; for example, no constant uses 17, 28 or 29. Each value here is distinct, so a
	 * new constant must pick a number not yet used.
	 */
	public interface HolderType {
		public static final int TextItem = 0;
		public static final int CityItem = 1;
		public static final int AddPicItem = 2;
		public static final int LevelChooseItem = 3;
		public static final int GradeChooseItem = 4;
		public static final int SubjectChooseItem = 5;
		public static final int TitleChooseItem = 6;
		public static final int MyUserItem = 7;
		public static final int FindTeacherItem = 8;
		public static final int TutorListItem = 9;
		public static final int TeacherClassItem = 10;
		public static final int TeacherCommentItem = 11;
		public static final int ClassChooseItem = 12;
		public static final int TutorShipItem = 13;
		public static final int MyClassItem = 14;
		public static final int ClassBtnItem = 15;
		public static final int CommentSelectedItem = 16;
		public static final int ExamHomeGridItem = 18;
		public static final int ForcastItem = 19;
		public static final int SimulationItem = 20;
		public static final int SimulationHlistItem = 21;
		public static final int DepotItem = 22;
		public static final int DepotSubItem = 23;
		public static final int DepotListItem = 24;
		public static final int SchoarshipListItem = 25;
		public static final int SchoarshipHightItem = 26;
		public static final int SchoarshipCourseItem = 27;

		public static final int QuestionHomeGridItem = 30;
		public static final int QuestionListItem = 31;
		public static final int QuestionListGridItem = 32;
		public static final int QuestionPublishItem = 33;
		public static final int QuestionDetailItem = 34;
		public static final int SoftkeyBoardExpressionPagerItem = 35;
		public static final int SoftkeyBoardExpressionItem = 36;
		public static final int StudentQuestionItem = 37;
		public static final int TeacherQuestionItem = 38;
		public static final int StudentQuestionLeftItem = 39;
		public static final int TeacherQuestionRightItem = 40;
		public static final int UserCenterStudentsItem = 41;
		public static final int UserCenterStudentsScholarshipItem = 42;
		public static final int UserCenterStudentsSarchivesItem = 43;
		public static final int UserClassRoomItem = 44;
		public static final int UserPicItem = 45;
		public static final int UserPointItem = 46;
		public static final int UserCollectItem = 47;
		public static final int SimpleUserItem = 48;
		public static final int UserChatItem = 49;
		public static final int UserNewItem = 50;
		public static final int UserMessageItem = 51;

		public static final int AddClassItem = 52;
		public static final int AnswerItem = 53;
		public static final int CorrectAnswerItem = 55;
		public static final int ShareDialogItem = 54;
		public static final int PublishPaperItem = 56;
		public static final int AppointListItem = 57;
		public static final int StudentRankListItem = 58;
		public static final int TeacherIncomeItem = 59;
		public static final int FriendNoteItem = 60;
		public static final int SetExamItem = 61;

		public static final int Fight4ExamItem = 62;
		public static final int TeachingAssistanceItem = 63;
		public final static int ColorPaletteItem = 64;
		public static final int ColorPaletteNoteItem = 65;
		public final static int LessonQuestionItem = 66;
		public final static int PreLessonItem = 67;
		public static final int TeacherCenterClassItem = 68;
		public final static int HandupStudentItem = 69;
		public final static int HandupStudentDialogItem = 70;
		public static final int BankListItem = 71;
		public static final int CertListItem = 72;
		public static final int TeachingTimeItem = 73;
		public static final int FindOTOTeacherItem = 74;
		public static final int TeachingDataItem = 75;
		public static final int MyOTOTutorItem = 76;
		public static final int TeachedClassItem = 77;
		public static final int FriendsQuestionItem = 78;
		public static final int FriendsAnswerItem = 79;
		public static final int PaperListItem = 80;

		public static final int SmartPhotoAlbum = 81;

		public static final int SmartPhotoDirectory = 82;
		public static final int AddPicSmallItem = 83;
		public static final int QualityReport = 84;
		public static final int BigimageNoZoom = 85;
		public final static int TeachingAssistanceEditItem = 86;
		public final static int DeletedClassItem = 87;
		public final static int PcResItem = 88;
		public final static int PcPictureItem = 89;
		public final static int ResourceItem = 90;
		public static final int ThreeChooseItem = 91;

		public static final int SecondChooseItem = 92;
		public static final int LastChooseItem = 93;

		/**
		 * From here the values jump to the 196–278 range and are again unsorted; for example, 197
		 * is declared before 196.
		 */
		public static final int SubscribePaperItem = 197;
		public static final int AnswerPicItem = 196;
		public static final int CheckCorrectResultItem = 198;
		public static final int MySchoolPaperItem = 199;
		public static final int PaperIndexItem = 200;
		public static final int PaperHListItem = 201;

		// 试卷
		public static final int ExamBetItem = 202;
		public static final int ExamDepotPaperItem = 203;
		public static final int ExamDepotSubjectItem = 204;
		public static final int ExamUploadPicItem = 205;
		public static final int ExamCommentItem = 206;
		public static final int ExamCommentPicItem = 207;
		public static final int ExamCommentCaseItem = 208;
		public static final int ExamCommentAddPicItem = 209;
		public static final int TeacherSetPaperItem = 210;
		public static final int TeacherSetSubjectItem = 211;

		public static final int ExamMyCorrection = 212;
		public static final int ExamApplyCorrect = 213;
		public static final int MyIntegralItem = 214;
		public static final int ExamDepotSearchItem = 215;
		public static final int ParentsFindChildTeacherItem = 216;
		public static final int StudentAppointedClass = 218;
		public static final int UploadedPaperItem = 219;
		public static final int MySubjectItem = 220;
		public static final int TeacherDetailItem = 221;
		public static final int SimpleChooseItem = 222;
		public static final int ChooseOTOTypeItem = 223;
		public static final int TutorShipNewItem = 224;
		public static final int MoreChooseItem = 225;

		// 课程
		public static final int MyHadNotClassItem = 226;
		public static final int ChooseClassMethodItem = 227;

		public static final int PhototSearchHistoryItem = 238;
		public static final int SubjectImageItem = 237;

		public static final int TeacherAssginMyExam = 235;
		public static final int SetExamDepotPaperItem = 236;

		public static final int MyInterestedSchoolItem = 239;
		public static final int TeacherPaperItem = 240;
		public static final int SchoolHListItem = 241;

		public static final int InviteStudentItem = 242;
		public static final int SelectClassItem = 243;
		public static final int SoftKeyboardPicItem = 244;

		public static final int StudentDoPaperCorrectItem = 245;
		public static final int SetExamDepotSubject = 246;

		public static final int ChooseTemplateItem = 265;
		public static final int ChooseAudioItem = 266;
		public static final int ChooseLetterItem = 267;

		public static final int TeacherCompletedClassItem = 258;
		public static final int ErrorSubjectItem = 259;
		public static final int GreetingSelectClassItem = 260;
		public static final int MyReceiveRedEnvelopItem = 261;
		public static final int MySendRedEnvelopItem = 262;
		public static final int ReceiveSendGreetingItem = 263;

		public static final int RedEnvelopeDetailItem = 268;
		public static final int GreetingDetailSendItem = 269;
		public static final int AssginPaperToChild = 270;
		public static final int RedenvChoosePayItem = 271;
		public static final int BuyPointDiscountItem = 272;
		public static final int MyCcouponsItem = 273;
		public static final int MyRedEnvGreetingGridItem = 274;
		public static final int PayClassOrderItem = 275;

		public final static int LessionPenSizeItem = 276;
		public final static int QuestionPublishAddPicItem = 277;
		public final static int QuestionPublishAddWriterItem = 278;

		/**
		 * The last block mixes the 300, 400, 500 and 600 ranges, declared out of order.
		 */
		public static final int MyConsultAnswerItem = 600;
		public static final int MyReceivedConsultCommentItem = 601;
		public static final int MySentConsultCommentItem = 602;
		public static final int ConsultIndexItem = 500;
		public static final int ConsultMyAskItem = 501;
		public static final int FindTeacherMoreItem = 502;
		public static final int TeacherMainItem = 603;
		public static final int ConsultQuestionDetailItem = 400;
		public static final int ConsultAnswerDetailItem = 401;
		public static final int MyPrivateChatItem = 300;
		public static final int TutorShipMainSeriesItem = 301;

	}
}
