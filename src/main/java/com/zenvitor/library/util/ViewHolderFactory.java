/*
 * Turns an integer row type into the two pieces a list adapter needs for each row: an inflated
 * View, and a holder object that wraps that View. createConvertView picks a layout resource for
 * the type and inflates it with no parent. createHolder then takes that View together with the
 * same type and constructs the matching holder class. The two switches are kept in step only by
 * hand, so a caller must invoke them in that order and pass the same Type value to both.
 * Expandable lists get a parallel set of four methods, keyed on a separate type numbering in which
 * only 1 is recognised.
 */
package com.zenvitor.library.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.R;
import com.evdeto.chat.holder.UserChatHolder;
import com.evdeto.city.holder.CityHolder;
import com.evdeto.consult.holder.ConsultAnswerDetailHolder;
import com.evdeto.consult.holder.ConsultIndexholder;
import com.evdeto.consult.holder.ConsultMyAskHolder;
import com.evdeto.consult.holder.ConsultQuestionDetailHolder;
import com.evdeto.consult.holder.MyConsultAnswerHolder;
import com.evdeto.consult.holder.MyPrivateChatHolder;
import com.evdeto.consult.holder.MyReceivedConsultCommentHolder;
import com.evdeto.consult.holder.MySentConsultCommentHolder;
import com.evdeto.exam.holder.AnswerCardHolder;
import com.evdeto.exam.holder.AnswerPicHolder;
import com.evdeto.exam.holder.CheckCorrectResultHolder;
import com.evdeto.exam.holder.DepotItemHolder;
import com.evdeto.exam.holder.DepotListHolder;
import com.evdeto.exam.holder.DepotSubItemHolder;
import com.evdeto.exam.holder.ExamBetHolder;
import com.evdeto.exam.holder.ExamCommentAddHolder;
import com.evdeto.exam.holder.ExamCommentCaseHolder;
import com.evdeto.exam.holder.ExamCommentHolder;
import com.evdeto.exam.holder.ExamDepotSubjectHolder;
import com.evdeto.exam.holder.ExamHomeGridHolder;
import com.evdeto.exam.holder.ExamMyCorrectionHolder;
import com.evdeto.exam.holder.ExamUploadPicHolder;
import com.evdeto.exam.holder.ExanCommentPicHolder;
import com.evdeto.exam.holder.ForcastHolder;
import com.evdeto.exam.holder.MyInterestedSchoolItemHolder;
import com.evdeto.exam.holder.MySchoolPaperHolder;
import com.evdeto.exam.holder.MySubjectHolder;
import com.evdeto.exam.holder.PaperHlistItemHolder;
import com.evdeto.exam.holder.PaperItemHolder;
import com.evdeto.exam.holder.SchoolHListItemHolder;
import com.evdeto.exam.holder.SetExamDepotPaperHolder;
import com.evdeto.exam.holder.SetExamDepotSubjectHolder;
import com.evdeto.exam.holder.ShareDialogHolder;
import com.evdeto.exam.holder.SimulationHlistItemHolder;
import com.evdeto.exam.holder.SimulationItemHolder;
import com.evdeto.exam.holder.SubjectImageHolder;
import com.evdeto.exam.holder.TeacherCompletedClassHolder;
import com.evdeto.exam.holder.TrainingChildHolder;
import com.evdeto.exam.holder.TrainingGroupHolder;
import com.evdeto.exam.info.MyIntegralHolder;
import com.evdeto.lesson.holder.ColorpaletteHolder;
import com.evdeto.lesson.holder.FriendsQuestionLeftHolder;
import com.evdeto.lesson.holder.FriendsQuestionListHolder;
import com.evdeto.lesson.holder.HandupStudentDialogHolder;
import com.evdeto.lesson.holder.HandupStudentHolder;
import com.evdeto.lesson.holder.LessonQuestionHolder;
import com.evdeto.lesson.holder.PcChooseHolder;
import com.evdeto.lesson.holder.PcPictureHolder;
import com.evdeto.lesson.holder.PenSizePaletteHolder;
import com.evdeto.lesson.holder.RescourceHolder;
import com.evdeto.lesson.holder.StudentQuestionLeftHolder;
import com.evdeto.lesson.holder.StudentQuestionListHolder;
import com.evdeto.lesson.holder.TeacherQuestionListHolder;
import com.evdeto.lesson.holder.TeacherQuestionRightHolder;
import com.evdeto.lesson.holder.TeachingAssistanceEditHolder;
import com.evdeto.question.holder.PhotoSearchHistoryItemHolder;
import com.evdeto.question.holder.QuestionDetailHolder;
import com.evdeto.question.holder.QuestionHomeGridHolder;
import com.evdeto.question.holder.QuestionListGridHolder;
import com.evdeto.question.holder.QuestionListHolder;
import com.evdeto.question.holder.QuestionPublishHolder;
import com.evdeto.redenvelopegreeting.holder.ChooseAudioHolder;
import com.evdeto.redenvelopegreeting.holder.ChooseLetterHolder;
import com.evdeto.redenvelopegreeting.holder.ChooseTemplateHolder;
import com.evdeto.redenvelopegreeting.holder.GreetingDetailHolder;
import com.evdeto.redenvelopegreeting.holder.MyRedEnvGreetingsHolder;
import com.evdeto.redenvelopegreeting.holder.ReceiveRedEnvelopHolder;
import com.evdeto.redenvelopegreeting.holder.ReceiveSendGreetingHolder;
import com.evdeto.redenvelopegreeting.holder.RedEnvelopeDetailHolder;
import com.evdeto.redenvelopegreeting.holder.RedenvChoosePayHolder;
import com.evdeto.redenvelopegreeting.holder.SendRedEnvelopHolder;
import com.evdeto.scholarship.holder.ScholarshipCourseHolder;
import com.evdeto.scholarship.holder.ScholarshipItemHolder;
import com.evdeto.teacher.holder.CommentSelectedHolder;
import com.evdeto.teacher.holder.FindTeacherHolder;
import com.evdeto.teacher.holder.PayClassOrderHolder;
import com.evdeto.teacher.holder.TeacherClassHolder;
import com.evdeto.teacher.holder.TeacherCommentHolder;
import com.evdeto.teacher.holder.TeacherTypeMainHolder;
import com.evdeto.teacher.holder.TutoListHolder;
import com.evdeto.tutorship.holder.ChooseOTOTypeHolder;
import com.evdeto.tutorship.holder.ClassBtnHolder;
import com.evdeto.tutorship.holder.MyClassHolder;
import com.evdeto.tutorship.holder.MyHadNotClassHolder;
import com.evdeto.tutorship.holder.TutorShipHolder;
import com.evdeto.tutorship.holder.TutorShipIndexMainHolder;
import com.evdeto.user.holder.AssginPaperToChildHolder;
import com.evdeto.user.holder.BankListHolder;
import com.evdeto.user.holder.BuyPointDiscountHolder;
import com.evdeto.user.holder.CertListHolder;
import com.evdeto.user.holder.ClassChooseHolder;
import com.evdeto.user.holder.FriendNoteHolder;
import com.evdeto.user.holder.GradeChooseHolder;
import com.evdeto.user.holder.LastChooseHolder;
import com.evdeto.user.holder.LevelChooseHolder;
import com.evdeto.user.holder.MyCcouponsHolder;
import com.evdeto.user.holder.MyUserHolder;
import com.evdeto.user.holder.SecondChooseHolder;
import com.evdeto.user.holder.SimpleUserHolder;
import com.evdeto.user.holder.StudentAppointClassHolder;
import com.evdeto.user.holder.StudentRankListHolder;
import com.evdeto.user.holder.SubjectChooseHolder;
import com.evdeto.user.holder.TeacherAssginMyExamHolder;
import com.evdeto.user.holder.ThreeChooseHolder;
import com.evdeto.user.holder.TitleChooseHolder;
import com.evdeto.user.holder.UploadedPaperHolder;
import com.evdeto.user.holder.UserCenterStudentHolder;
import com.evdeto.user.holder.UserCenterStudentsSarchivesHolder;
import com.evdeto.user.holder.UserCenterStudentsScholarshipHolder;
import com.evdeto.user.holder.UserClassRoomHolder;
import com.evdeto.user.holder.UserCollectHolder;
import com.evdeto.user.holder.UserMessageHolder;
import com.evdeto.user.holder.UserNewHolder;
import com.evdeto.user.holder.UserPointHolder;
import com.evdeto.user.teacher.holder.AddClassHolder;
import com.evdeto.user.teacher.holder.AppointListHolder;
import com.evdeto.user.teacher.holder.ChooseClassMethodHolder;
import com.evdeto.user.teacher.holder.CorrectAnswerHolder;
import com.evdeto.user.teacher.holder.DayHolder;
import com.evdeto.user.teacher.holder.DeletedClassHolder;
import com.evdeto.user.teacher.holder.Fight4ExamHolder;
import com.evdeto.user.teacher.holder.InviteStudentHolder;
import com.evdeto.user.teacher.holder.MoreChooseHolder;
import com.evdeto.user.teacher.holder.MyOTOTutortHolder;
import com.evdeto.user.teacher.holder.PaperHolder;
import com.evdeto.user.teacher.holder.PreLessonHolder;
import com.evdeto.user.teacher.holder.PublishPaperHolder;
import com.evdeto.user.teacher.holder.SelectClassHolder;
import com.evdeto.user.teacher.holder.SetQuestionHolder;
import com.evdeto.user.teacher.holder.SimpleChooseHolder;
import com.evdeto.user.teacher.holder.SortSetPaperHolder;
import com.evdeto.user.teacher.holder.StudentDoPaperCorrectHolder;
import com.evdeto.user.teacher.holder.TeachedClassHolder;
import com.evdeto.user.teacher.holder.TeacherCenterClassHolder;
import com.evdeto.user.teacher.holder.TeacherDetailHolder;
import com.evdeto.user.teacher.holder.TeacherIncomeHolder;
import com.evdeto.user.teacher.holder.TeacherPaperHolder;
import com.evdeto.user.teacher.holder.TeacherSetPaperHolder;
import com.evdeto.user.teacher.holder.TeacherSetSubjectHolder;
import com.evdeto.user.teacher.holder.TeachingAssistanceHolder;
import com.evdeto.user.teacher.holder.TimeHolder;
import com.zenvitor.library.commom.holder.AddPicHolder;
import com.zenvitor.library.commom.holder.BigImageShowHolder;
import com.zenvitor.library.commom.holder.ExpressionHolder;
import com.zenvitor.library.commom.holder.ExpressionPagerHolder;
import com.zenvitor.library.commom.holder.SoftKeyboardPicHolder;
import com.zenvitor.library.photoalbum.SmartPhotoAlbumHolder;
import com.zenvitor.library.photoalbum.SmartPhotoDirectoryHolder;
import com.zenvitor.library.util.GenViewHolder.HolderType;

/**
 * Has no fields, so each method's result depends only on its arguments and the compiled resources.
 * One instance can therefore be shared by any number of adapters without calls affecting one
 * another.
 */
public class ViewHolderFactory {

	/**
	 * Returns a newly inflated row View for Type, or null when the inflater is null or Type
	 * matches no case. This method never recycles a View, so reusing an existing convert view is
	 * up to the caller. Because inflate is given a null parent, the View comes back detached, and
	 * layout_ attributes on the layout's root element get no LayoutParams until some parent
	 * attaches it.
	 */
	public View createConvertView(LayoutInflater inflater, int Type){
		// Starts as null so that the default branch and the null-inflater branch both return null
		// rather than a partial result.
		View view = null;
		// A null inflater is not thrown back to the caller. It simply produces a null View, and
		// createHolder maps that null View to a null holder in turn.
		if(inflater != null){
			// Case labels must be compile-time constants and must all differ, so HolderType
			// members are int constants and no two labels used in this switch may share a value.
			// That includes the bare literal 234 further down. Stacked labels mean those types
			// share one layout; the holder chosen later in createHolder can still differ per type.
			switch(Type){
				// These three types share a single plain text row. createHolder still gives each
				// its own class: CityHolder, LevelChooseHolder and LastChooseHolder.
				case HolderType.CityItem:
				case HolderType.LevelChooseItem:
				case HolderType.LastChooseItem:
					view = inflater.inflate(R.layout.general_textview, null);
					break;
				// Seven types share general_picture, but createHolder maps them to four holder
				// classes. AddPicHolder takes both add-pic sizes, ExpressionHolder and
				// PcPictureHolder take one type each, and ExamCommentAddHolder takes the last
				// three. Any change to this layout has to suit all four holders.
				case HolderType.AddPicItem:
				case HolderType.SoftkeyBoardExpressionItem:
				case HolderType.AddPicSmallItem:
				case HolderType.PcPictureItem:
				case HolderType.ExamCommentAddPicItem:
				case HolderType.QuestionPublishAddPicItem:
				case HolderType.QuestionPublishAddWriterItem:
					view = inflater.inflate(R.layout.general_picture, null);
					break;
				// Six types share this row, and each one gets a different holder:
				// GradeChooseHolder, SubjectChooseHolder, TitleChooseHolder, MyUserHolder,
				// ClassChooseHolder and MoreChooseHolder.
				case HolderType.GradeChooseItem:
				case HolderType.SubjectChooseItem:
				case HolderType.TitleChooseItem:
				case HolderType.MyUserItem:
				case HolderType.ClassChooseItem:
				case HolderType.MoreChooseItem:
					view = inflater.inflate(R.layout.user_regist_subject_item, null);
					break;
				// All five of these types inflate the same row and all become FindTeacherHolder in
				// createHolder. What separates them there is only the trailing int constructor
				// argument: 8, 74, 213, 216 or 502.
				case HolderType.FindTeacherItem:
				case HolderType.FindOTOTeacherItem:
				case HolderType.ExamApplyCorrect:
				case HolderType.ParentsFindChildTeacherItem:
				case HolderType.FindTeacherMoreItem:
					view = inflater.inflate(R.layout.teacher_home_list_item, null);
					break;
				case HolderType.TutorListItem:
					view = inflater.inflate(R.layout.teacher_tutor_list_item, null);
					break;
				// Only TeacherClassItem reaches this layout, yet createHolder still forwards Type
				// to TeacherClassHolder.
				case HolderType.TeacherClassItem:
					view = inflater.inflate(R.layout.gc_classsimple, null);
					break;
				case HolderType.TeacherCommentItem:
					view = inflater.inflate(R.layout.teacher_comments_list_item, null);
					break;
				// Both tutorship types share this layout and also share TutorShipHolder. Type is
				// not forwarded, so nothing in the holder's constructor arguments tells the two
				// types apart.
				case HolderType.TutorShipItem:
				case HolderType.TutorShipNewItem:
					view = inflater.inflate(R.layout.tutorship_home_list_new_item, null);
					break;
				case HolderType.MyClassItem:
					view = inflater.inflate(R.layout.user_center_students_class_item, null);
					break;
				case HolderType.ClassBtnItem:
					view = inflater.inflate(R.layout.general_textview_redpoint, null);
					break;
				case HolderType.CommentSelectedItem:
					view = inflater.inflate(R.layout.general_selected, null);
					break;
				case HolderType.ExamHomeGridItem:
					view = inflater.inflate(R.layout.exam_home_list_grid_item, null);
					break;
				// ForcastItem owns this layout, and DepotListItem reuses it below with a different
				// holder.
				case HolderType.ForcastItem:
					view = inflater.inflate(R.layout.exam_forcast_list_item, null);
					break;
				case HolderType.SimulationItem:
					view = inflater.inflate(R.layout.exam_simulation_list_item, null);
					break;
				case HolderType.SimulationHlistItem:
					view = inflater.inflate(R.layout.exam_simulation_list_hlist_item, null);
					break;
				case HolderType.DepotItem:
					view = inflater.inflate(R.layout.exam_depot_list_item, null);
					break;
				case HolderType.DepotSubItem:
					view = inflater.inflate(R.layout.exam_depot_list_sublist_item, null);
					break;
				// Reuses the forecast row layout, the same one ForcastItem inflates above, but
				// createHolder wraps it in DepotListHolder rather than ForcastHolder.
				case HolderType.DepotListItem:
					view = inflater.inflate(R.layout.exam_forcast_list_item, null);
					break;
				// Both scholarship row types share this layout and ScholarshipItemHolder. Type is
				// forwarded so the holder knows which of the two it was built for.
				case HolderType.SchoarshipListItem:
				case HolderType.SchoarshipHightItem:
					view = inflater.inflate(R.layout.exam_scholarship_list_item, null);
					break;
				case HolderType.SchoarshipCourseItem:
					view = inflater.inflate(R.layout.exam_scholarship_drag_item, null);
					break;
				case HolderType.QuestionHomeGridItem:
					view = inflater.inflate(R.layout.question_home_list_grid_item, null);
					break;
				case HolderType.QuestionListItem:
					view = inflater.inflate(R.layout.question_columns_question_list_item, null);
					break;
				// A bare image row is shared by two unrelated types. They are wrapped by
				// QuestionListGridHolder and ExanCommentPicHolder respectively.
				case HolderType.QuestionListGridItem:
				case HolderType.ExamCommentPicItem:
					view = inflater.inflate(R.layout.general_imageview, null);
					break;
				case HolderType.QuestionPublishItem:
					view = inflater.inflate(R.layout.question_publish_point_item, null);
					break;
				case HolderType.QuestionDetailItem:
					view = inflater.inflate(R.layout.question_detail_list_item, null);
					break;
				case HolderType.SoftkeyBoardExpressionPagerItem:
					view = inflater.inflate(R.layout.general_softkeyboard_expression, null);
					break;
				// Four question-list types share one row, with a separate holder for each:
				// StudentQuestionListHolder, TeacherQuestionListHolder, LessonQuestionHolder and
				// FriendsQuestionListHolder.
				case HolderType.StudentQuestionItem:
				case HolderType.TeacherQuestionItem:
				case HolderType.LessonQuestionItem:
				case HolderType.FriendsQuestionItem:
					view = inflater.inflate(R.layout.lession_question_item, null);
					break;
				// These two types share the left-aligned row. The holders differ:
				// StudentQuestionLeftHolder is built with false and FriendsQuestionLeftHolder with
				// true as the second argument.
				case HolderType.StudentQuestionLeftItem:
				case HolderType.FriendsAnswerItem:
					view = inflater.inflate(R.layout.lession_question_left_item, null);
					break;
				case HolderType.TeacherQuestionRightItem:
					view = inflater.inflate(R.layout.lession_question_right_item, null);
					break;
				case HolderType.UserCenterStudentsItem:
					view = inflater.inflate(R.layout.user_center_students_item, null);
					break;
				case HolderType.UserCenterStudentsScholarshipItem:
					view = inflater.inflate(R.layout.user_center_students_item_grid_item, null);
					break;
				case HolderType.UserCenterStudentsSarchivesItem:
					view = inflater.inflate(R.layout.general_cell_simple_item, null);
					break;
				case HolderType.UserClassRoomItem:
					view = inflater.inflate(R.layout.user_myclassroom_item, null);
					break;
				case HolderType.UserPicItem:
					view = inflater.inflate(R.layout.user_albumn_item, null);
					break;
				// The point list row is shared. UserPointHolder receives false and
				// MyIntegralHolder receives true as the second constructor argument.
				case HolderType.UserPointItem:
				case HolderType.MyIntegralItem:
					view = inflater.inflate(R.layout.user_point_list_item, null);
					break;
				case HolderType.UserCollectItem:
					view = inflater.inflate(R.layout.user_collect_item, null);
					break;
				case HolderType.SimpleUserItem:
					view = inflater.inflate(R.layout.user_center_teacher_follow_item, null);
					break;
				case HolderType.UserChatItem:
					view = inflater.inflate(R.layout.user_center_friend_item, null);
					break;
				case HolderType.UserNewItem:
					view = inflater.inflate(R.layout.user_center_new_item, null);
					break;
				case HolderType.UserMessageItem:
					view = inflater.inflate(R.layout.user_center_message_item, null);
					break;
				case HolderType.AddClassItem:
					view = inflater.inflate(R.layout.user_center_addclass_list_item, null);
					break;
				// These two types share the answered-paper row but are wrapped by AnswerCardHolder
				// and CorrectAnswerHolder respectively.
				case HolderType.AnswerItem:
				case HolderType.CorrectAnswerItem:
					view = inflater.inflate(R.layout.my_answered_paper_item, null);
					break;
				case HolderType.ShareDialogItem:
					view = inflater.inflate(R.layout.user_share_list_item, null);
					break;
				case HolderType.PublishPaperItem:
					view = inflater.inflate(R.layout.my_published_paper_item, null);
					break;
				case HolderType.AppointListItem:
					view = inflater.inflate(R.layout.paper_student_list_item, null);
					break;
				case HolderType.StudentRankListItem:
					view = inflater.inflate(R.layout.student_rank_list_item, null);
					break;
				case HolderType.TeacherIncomeItem:
					view = inflater.inflate(R.layout.user_point_detail_item, null);
					break;
				case HolderType.FriendNoteItem:
					view = inflater.inflate(R.layout.user_center_students_friendnote_item, null);
					break;
				case HolderType.SetExamItem:
					view = inflater.inflate(R.layout.user_center_teacher_setquestion_item, null);
					break;
				case HolderType.Fight4ExamItem:
					view = inflater.inflate(R.layout.user_center_teacher_fight4exam_item, null);
					break;
				// Four types share this row, each with its own holder: TeachingAssistanceHolder,
				// TeachingAssistanceEditHolder, AnswerPicHolder and ExamUploadPicHolder.
				case HolderType.TeachingAssistanceItem:
				case HolderType.TeachingAssistanceEditItem:
				case HolderType.AnswerPicItem:
				case HolderType.ExamUploadPicItem:
					view = inflater.inflate(R.layout.user_center_classedit_assist_item, null);
					break;
				case HolderType.ColorPaletteItem:
					view = inflater.inflate(R.layout.lession_blackboard_colorpalette_item, null);
					break;
				// This uses a different layout from ColorPaletteItem, yet both types become
				// ColorpaletteHolder without Type. The holder therefore has to cope with either
				// layout from the View alone.
				case HolderType.ColorPaletteNoteItem:
					view = inflater.inflate(R.layout.lession_blackboard_colorpalettenote_item, null);
					break;
				case HolderType.PreLessonItem:
					view = inflater.inflate(R.layout.user_center_teacher_preclass_item, null);
					break;
				case HolderType.TeacherCenterClassItem:
					view = inflater.inflate(R.layout.user_center_teacher_class_item, null);
					break;
				case HolderType.HandupStudentItem:
					view = inflater.inflate(R.layout.general_imagecircleview, null);
					break;
				case HolderType.HandupStudentDialogItem:
					view = inflater.inflate(R.layout.lession_teacher_handup_dialog_item, null);
					break;
				// The bank and certificate lists share one row but use separate holders,
				// BankListHolder and CertListHolder.
				case HolderType.BankListItem:
				case HolderType.CertListItem:
					view = inflater.inflate(R.layout.user_center_banklist_item, null);
					break;
				case HolderType.TeachingTimeItem:
					view = inflater.inflate(R.layout.user_center_teacher_time_item, null);
					break;
				case HolderType.TeachingDataItem:
					view = inflater.inflate(R.layout.user_center_teacher_day_item, null);
					break;
				case HolderType.MyOTOTutorItem:
					view = inflater.inflate(R.layout.myoto_tutor_home_list_item, null);
					break;
				// Taught and deleted classes share the history row, with TeachedClassHolder and
				// DeletedClassHolder respectively.
				case HolderType.TeachedClassItem:
				case HolderType.DeletedClassItem:
					view = inflater.inflate(R.layout.teacher_history_class_item, null);
					break;
				case HolderType.PaperListItem:
					view = inflater.inflate(R.layout.user_center_teacher_paper_item, null);
					break;
				case HolderType.SmartPhotoAlbum:
					view = inflater.inflate(R.layout.photoalbum_item, null);
					break;
				case HolderType.SmartPhotoDirectory:
					view = inflater.inflate(R.layout.photodirectory_item, null);
					break;
				// Both types share the gallery layout and both become BigImageShowHolder.
				// BigimageNoZoom differs only by the extra true passed to the four-argument
				// constructor.
				case HolderType.QualityReport:
				case HolderType.BigimageNoZoom:
					view = inflater.inflate(R.layout.gallery_zoom_item, null);
					break;
				case HolderType.PcResItem:
					view = inflater.inflate(R.layout.lession_assis_pc_item, null);
					break;
				// ResourceItem and the bare value 234 share this layout. In createHolder, however,
				// 234 becomes SortSetPaperHolder while ResourceItem becomes RescourceHolder. Since
				// 234 is a literal, it does not move if HolderType is renumbered, and it must stay
				// distinct from every constant labelled in either switch or the class will not
				// compile.
				case HolderType.ResourceItem:
				case 234:
					view = inflater.inflate(R.layout.lession_resource_item, null);
					break;
				case HolderType.ThreeChooseItem:
					view = inflater.inflate(R.layout.threechooseitem, null);
					break;
				case HolderType.SecondChooseItem:
					view = inflater.inflate(R.layout.secondchooseitem, null);
					break;
				// These two paper types share one row and PaperItemHolder, which receives Type.
				case HolderType.SubscribePaperItem:
				case HolderType.PaperIndexItem:
					view = inflater.inflate(R.layout.paper_list_item, null);
					break;
				case HolderType.CheckCorrectResultItem:
					view = inflater.inflate(R.layout.check_correct_result_list_item, null);
					break;
				// These two types share one row and MySchoolPaperHolder, which receives Type.
				case HolderType.MySchoolPaperItem:
				case HolderType.ExamDepotSearchItem:
					view = inflater.inflate(R.layout.my_school_paper_item, null);
					break;
				case HolderType.PaperHListItem:
					view = inflater.inflate(R.layout.paper_list_hlist_item, null);
					break;
				// gc_paper is inflated by three types across this switch, including
				// TeacherPaperItem further down. These two map to ExamBetHolder without Type;
				// TeacherPaperItem maps to TeacherPaperHolder.
				case HolderType.ExamBetItem:
				case HolderType.ExamDepotPaperItem:
					view = inflater.inflate(R.layout.gc_paper, null);
					break;
				// Both types share gc_subject and ExamDepotSubjectHolder, which is handed Type to
				// tell them apart.
				case HolderType.ExamDepotSubjectItem:
				case HolderType.ErrorSubjectItem:
					view = inflater.inflate(R.layout.gc_subject, null);
					break;
				case HolderType.ExamCommentItem:
					view = inflater.inflate(R.layout.exam_comment_list_item, null);
					break;
				case HolderType.ExamCommentCaseItem:
					view = inflater.inflate(R.layout.exam_comment_case_list_item, null);
					break;
				case HolderType.TeacherSetPaperItem:
					view = inflater.inflate(R.layout.user_teacher_setpaper_list_item, null);
					break;
				case HolderType.TeacherSetSubjectItem:
					view = inflater.inflate(R.layout.user_teacher_setsubject_list_item, null);
					break;
				// These two types share the correction row but use separate holders,
				// ExamMyCorrectionHolder and StudentDoPaperCorrectHolder.
				case HolderType.ExamMyCorrection:
				case HolderType.StudentDoPaperCorrectItem:
					view = inflater.inflate(R.layout.exam_my_correction_list_item, null);
					break;
				case HolderType.StudentAppointedClass:
					view = inflater.inflate(R.layout.student_appoint_class_item, null);
					break;
				case HolderType.UploadedPaperItem:
					view = inflater.inflate(R.layout.user_uploaded_paper_list_item, null);
					break;
				case HolderType.MySubjectItem:
					view = inflater.inflate(R.layout.exam_subject_item, null);
					break;
				case HolderType.TeacherDetailItem:
					view = inflater.inflate(R.layout.teacher_detail, null);
					break;
				case HolderType.SimpleChooseItem:
					view = inflater.inflate(R.layout.gc_simple_item, null);
					break;
				case HolderType.ChooseOTOTypeItem:
					view = inflater.inflate(R.layout.choose_oto_type_list_item, null);
					break;
				case HolderType.MyHadNotClassItem:
					view = inflater.inflate(R.layout.user_center_students__hadnot_class_item, null);
					break;
				case HolderType.ChooseClassMethodItem:
					view = inflater.inflate(R.layout.user_center_teacher_editclass_dialog_medthod, null);
					break;
				case HolderType.TeacherAssginMyExam:
					view = inflater.inflate(R.layout.teacher_assgin_exam_item, null);
					break;
				case HolderType.SetExamDepotPaperItem:
					view = inflater.inflate(R.layout.setexam_depot_paper_item, null);
					break;
				case HolderType.SubjectImageItem:
					view = inflater.inflate(R.layout.subject_image_item, null);
					break;
				case HolderType.PhototSearchHistoryItem:
					view = inflater.inflate(R.layout.photo_search_history_item, null);
					break;
				case HolderType.MyInterestedSchoolItem:
					view = inflater.inflate(R.layout.my_interested_school_item, null);
					break;
				// Reuses gc_paper, the same layout as ExamBetItem and ExamDepotPaperItem, with its
				// own holder.
				case HolderType.TeacherPaperItem:
					view = inflater.inflate(R.layout.gc_paper, null);
					break;
				case HolderType.SchoolHListItem:
					view = inflater.inflate(R.layout.school_hlist_item, null);
					break;
				case HolderType.InviteStudentItem:
					view = inflater.inflate(R.layout.invite_student_item, null);
					break;
				// Both class-selection types share one row and SelectClassHolder, which receives
				// Type.
				case HolderType.SelectClassItem:
				case HolderType.GreetingSelectClassItem:
					view = inflater.inflate(R.layout.user_center_teacher_select_class_item, null);
					break;
				case HolderType.SoftKeyboardPicItem:
					view = inflater.inflate(R.layout.question_detail_keyboard_picter_item, null);
					break;
				case HolderType.SetExamDepotSubject:
					view = inflater.inflate(R.layout.setexam_depot_suject, null);
					break;
				case HolderType.TeacherCompletedClassItem:
					view = inflater.inflate(R.layout.my_completed_class_item, null);
					break;
				case HolderType.MyReceiveRedEnvelopItem:
					view = inflater.inflate(R.layout.receive_red_envelop_item, null);
					break;
				case HolderType.MySendRedEnvelopItem:
					view = inflater.inflate(R.layout.send_red_envelop_item, null);
					break;
				case HolderType.ReceiveSendGreetingItem:
					view = inflater.inflate(R.layout.greeting_receive_send_item, null);
					break;
				case HolderType.ChooseTemplateItem:
					view = inflater.inflate(R.layout.greeting_envalope_send_template_item, null);
					break;
				case HolderType.ChooseAudioItem:
					view = inflater.inflate(R.layout.greeting_envalope_send_audio_item, null);
					break;
				case HolderType.ChooseLetterItem:
					view = inflater.inflate(R.layout.greeting_envalope_send_word_item, null);
					break;
				case HolderType.RedEnvelopeDetailItem:
					view = inflater.inflate(R.layout.red_envelope_detail_item, null);
					break;
				case HolderType.GreetingDetailSendItem:
					view = inflater.inflate(R.layout.greeting_send_item, null);
					break;
				case HolderType.AssginPaperToChild:
					view = inflater.inflate(R.layout.assgin_paper_2_child_item, null);
					break;
				case HolderType.RedenvChoosePayItem:
					view = inflater.inflate(R.layout.redenv_choosepay_item, null);
					break;
				case HolderType.BuyPointDiscountItem:
					view = inflater.inflate(R.layout.buy_point_discount_item, null);
					break;
				case HolderType.MyCcouponsItem:
					view = inflater.inflate(R.layout.user_center_myccoupons_item, null);
					break;
				case HolderType.MyRedEnvGreetingGridItem:
					view = inflater.inflate(R.layout.my_redenv_greeting_item, null);
					break;
				case HolderType.PayClassOrderItem:
					view = inflater.inflate(R.layout.dialog_preorder, null);
					break;
				case HolderType.LessionPenSizeItem:
					view = inflater.inflate(R.layout.lession_pen_size, null);
					break;
				case HolderType.MyPrivateChatItem:
					view = inflater.inflate(R.layout.my_private_chat_item, null);
					break;
				case HolderType.TutorShipMainSeriesItem:
					view = inflater.inflate(R.layout.tutorship_main_series_item, null);
					break;
				case HolderType.ConsultQuestionDetailItem:
					view = inflater.inflate(R.layout.consult_question_detail_item, null);
					break;
				case HolderType.ConsultAnswerDetailItem:
					view = inflater.inflate(R.layout.consult_answer_item, null);
					break;
				case HolderType.ConsultIndexItem:
					view = inflater.inflate(R.layout.consult_index_item, null);
					break;
				case HolderType.ConsultMyAskItem:
					view = inflater.inflate(R.layout.consult_myask_item, null);
					break;
				// Sent consult comments reuse the consult-answer row. createHolder wraps the two
				// types in MyConsultAnswerHolder and MySentConsultCommentHolder respectively.
				case HolderType.MyConsultAnswerItem:
				case HolderType.MySentConsultCommentItem:
					view = inflater.inflate(R.layout.my_consult_answer_item, null);
					break;
				case HolderType.MyReceivedConsultCommentItem:
					view = inflater.inflate(R.layout.my_received_consult_comment_item, null);
					break;
				case HolderType.TeacherMainItem:
					view = inflater.inflate(R.layout.teacher_type_item, null);
					break;
				// An unknown Type leaves view null and logs nothing, unlike the null-inflater
				// branch. Passing that null to createHolder also yields null, so the caller sees
				// null from both steps.
				default:
					break;
			}
		}else{
			// Logging runs only while GenConstant.DEBUG is true. When it is false, a null inflater
			// still yields null, just without a trace.
			if(GenConstant.DEBUG)
				Log.e("ViewHolderFactory", "createConvertView, inflater is null");
		}
		// The single exit point, reached by every branch of the switch and by the null-inflater
		// branch.
		return view;
	}
	
	/**
	 * Wraps the View for Type in its holder, or returns null when convertView is null or Type is
	 * unknown. Nothing here checks that the View came from the layout createConvertView picks for
	 * the same Type. Example: for FindOTOTeacherItem, the caller first gets
	 * teacher_home_list_item, and this method then returns FindTeacherHolder(view, true, con, 74).
	 * The second constructor argument is a literal fixed per case.
	 */
	public GenViewHolder createHolder(View convertView, int Type,boolean isShowImage,Context con){
		// A null View skips the switch entirely and falls to the final return null, with no
		// logging.
		if(convertView != null){
			// Each case returns directly, so nothing falls into the next case by accident. Stacked
			// labels are deliberate shares of one holder class. As in createConvertView, every
			// label must be a distinct compile-time constant.
			switch(Type){
				// Even though three types share the text layout, only CityItem maps to CityHolder.
				case HolderType.CityItem:
					return new CityHolder(convertView, true, con);
				// Both picture sizes build AddPicHolder, and Type is forwarded so the holder
				// receives which size it wraps.
				case HolderType.AddPicItem:
				case HolderType.AddPicSmallItem:
					return new AddPicHolder(convertView, true, con,Type);
				case HolderType.LevelChooseItem:
					return new LevelChooseHolder(convertView, false, con);
				case HolderType.GradeChooseItem:
					return new GradeChooseHolder(convertView, false, con);
				case HolderType.SubjectChooseItem:
					return new SubjectChooseHolder(convertView, false, con);
				case HolderType.TitleChooseItem:
					return new TitleChooseHolder(convertView, false, con);
				case HolderType.MyUserItem:
					return new MyUserHolder(convertView, false, con);
				// Five types build FindTeacherHolder in this switch: here, FindOTOTeacherItem,
				// ExamApplyCorrect, ParentsFindChildTeacherItem and FindTeacherMoreItem. They sit
				// apart rather than stacked because each passes a different trailing int, 8 here.
				case HolderType.FindTeacherItem:
					return new FindTeacherHolder(convertView, true, con, 8);
				case HolderType.TutorListItem:
					return new TutoListHolder(convertView, true, con);
				// Type is forwarded even though it can only be TeacherClassItem at this point.
				case HolderType.TeacherClassItem:
					return new TeacherClassHolder(convertView, true, con, Type);
				case HolderType.TeacherCommentItem:
					return new TeacherCommentHolder(convertView, true, con);
				case HolderType.ClassChooseItem:
					return new ClassChooseHolder(convertView, false, con);
				// Both tutorship types build the same holder with identical arguments.
				case HolderType.TutorShipItem:
				case HolderType.TutorShipNewItem:
					return new TutorShipHolder(convertView, true, con);
				case HolderType.MyClassItem:
					return new MyClassHolder(convertView, true, con);
				case HolderType.ClassBtnItem:
					return new ClassBtnHolder(convertView, false, con);
				case HolderType.CommentSelectedItem:
					return new CommentSelectedHolder(convertView, false, con);
				case HolderType.ExamHomeGridItem:
					return new ExamHomeGridHolder(convertView, true, con);
				case HolderType.ForcastItem:
					return new ForcastHolder(convertView, false, con);
				case HolderType.SimulationItem:
					return new SimulationItemHolder(convertView, false, con);
				case HolderType.SimulationHlistItem:
					return new SimulationHlistItemHolder(convertView, true, con);
				case HolderType.DepotItem:
					return new DepotItemHolder(convertView, false, con);
				case HolderType.DepotSubItem:
					return new DepotSubItemHolder(convertView, false, con);
				case HolderType.DepotListItem:
					return new DepotListHolder(convertView, false, con);
				// The scholarship list and high types share one holder, and Type is forwarded so
				// it can tell them apart.
				case HolderType.SchoarshipListItem:
				case HolderType.SchoarshipHightItem:
					return new ScholarshipItemHolder(convertView, true, con,Type);
				case HolderType.SchoarshipCourseItem:
					return new ScholarshipCourseHolder(convertView, false, con);
				case HolderType.QuestionHomeGridItem:
					return new QuestionHomeGridHolder(convertView, true, con);
				case HolderType.QuestionListItem:
					return new QuestionListHolder(convertView, true, con);
				case HolderType.QuestionListGridItem:
					return new QuestionListGridHolder(convertView, true, con);
				case HolderType.QuestionPublishItem:
					return new QuestionPublishHolder(convertView, false, con);
				case HolderType.QuestionDetailItem:
					return new QuestionDetailHolder(convertView, true, con);
				// The pager type and the single-expression type below get different holders,
				// ExpressionPagerHolder and ExpressionHolder.
				case HolderType.SoftkeyBoardExpressionPagerItem:
					return new ExpressionPagerHolder(convertView, true, con);
				case HolderType.SoftkeyBoardExpressionItem:
					return new ExpressionHolder(convertView, true, con);
				case HolderType.StudentQuestionItem:
					return new StudentQuestionListHolder(convertView, true, con);
				case HolderType.TeacherQuestionItem:
					return new TeacherQuestionListHolder(convertView, true, con);
				case HolderType.StudentQuestionLeftItem:
					return new StudentQuestionLeftHolder(convertView, false, con);
				case HolderType.TeacherQuestionRightItem:
					return new TeacherQuestionRightHolder(convertView, false, con);
				case HolderType.UserCenterStudentsItem:
					return new UserCenterStudentHolder(convertView, true, con);
				case HolderType.UserCenterStudentsScholarshipItem:
					return new UserCenterStudentsScholarshipHolder(convertView, false, con);
				case HolderType.UserCenterStudentsSarchivesItem:
					return new UserCenterStudentsSarchivesHolder(convertView, true, con);
				case HolderType.UserClassRoomItem:
					return new UserClassRoomHolder(convertView, true, con);
				case HolderType.UserPicItem:
					return new UserPicHolder(convertView, true, con);
				case HolderType.UserPointItem:
					return new UserPointHolder(convertView, false, con);
				case HolderType.UserCollectItem:
					return new UserCollectHolder(convertView, true, con);
				case HolderType.SimpleUserItem:
					return new SimpleUserHolder(convertView, true, con);
				case HolderType.UserChatItem:
					return new UserChatHolder(convertView, true, con);
				case HolderType.UserNewItem:
					return new UserNewHolder(convertView, true, con);
				case HolderType.UserMessageItem:
					return new UserMessageHolder(convertView, true, con);
				case HolderType.AddClassItem:
					return new AddClassHolder(convertView, true, con);
				// AnswerItem and CorrectAnswerItem share a layout in createConvertView but split
				// here into AnswerCardHolder and CorrectAnswerHolder.
				case HolderType.AnswerItem:
					return new AnswerCardHolder(convertView, false, con);
				case HolderType.ShareDialogItem:
					return new ShareDialogHolder(convertView, true, con);
				case HolderType.CorrectAnswerItem:
					return new CorrectAnswerHolder(convertView, false, con);
				case HolderType.PublishPaperItem:
					return new PublishPaperHolder(convertView, false, con);
				case HolderType.AppointListItem:
					return new AppointListHolder(convertView, true, con);
				case HolderType.StudentRankListItem:
					return new StudentRankListHolder(convertView, false, con);
				case HolderType.TeacherIncomeItem:
					return new TeacherIncomeHolder(convertView, false, con);
				case HolderType.FriendNoteItem:
					return new FriendNoteHolder(convertView, true, con);
				case HolderType.SetExamItem:
					return new SetQuestionHolder(convertView, false, con);
				case HolderType.Fight4ExamItem:
					return new Fight4ExamHolder(convertView, false, con);
				case HolderType.TeachingAssistanceItem:
					return new TeachingAssistanceHolder(convertView, true, con);
				// Two palette layouts meet in one holder, and Type is not forwarded.
				case HolderType.ColorPaletteItem:
				case HolderType.ColorPaletteNoteItem:
					return new ColorpaletteHolder(convertView, true, con);
				case HolderType.LessonQuestionItem:
					return new LessonQuestionHolder(convertView, true, con);
				case HolderType.PreLessonItem:
					return new PreLessonHolder(convertView, true, con);
				// This is another single-type case that still forwards Type.
				case HolderType.TeacherCenterClassItem:
					return new TeacherCenterClassHolder(convertView, true, con,Type);
				case HolderType.HandupStudentItem:
					return new HandupStudentHolder(convertView, true, con);
				case HolderType.HandupStudentDialogItem:
					return new HandupStudentDialogHolder(convertView, true, con);
				case HolderType.BankListItem:
					return new BankListHolder(convertView, false, con);
				case HolderType.CertListItem:
					return new CertListHolder(convertView, false, con);
				case HolderType.TeachingTimeItem:
					return new TimeHolder(convertView, false, con);
				// Same holder as FindTeacherItem, told apart only by the trailing 74.
				case HolderType.FindOTOTeacherItem:
					return new FindTeacherHolder(convertView, true, con, 74);
				case HolderType.TeachingDataItem:
					return new DayHolder(convertView, false, con);
				case HolderType.MyOTOTutorItem:
					return new MyOTOTutortHolder(convertView, false, con);
				case HolderType.TeachedClassItem:
					return new TeachedClassHolder(convertView, true, con);
				case HolderType.FriendsQuestionItem:
					return new FriendsQuestionListHolder(convertView, true, con);
				case HolderType.FriendsAnswerItem:
					return new FriendsQuestionLeftHolder(convertView, true, con);
				case HolderType.PaperListItem:
					return new PaperHolder(convertView, false, con);
				case HolderType.SmartPhotoAlbum:
					return new SmartPhotoAlbumHolder(convertView, true, con);
				case HolderType.SmartPhotoDirectory:
					return new SmartPhotoDirectoryHolder(convertView, true, con);
				// QualityReport uses the three-argument constructor.
				case HolderType.QualityReport:
					return new BigImageShowHolder(convertView, true, con);
				// BigimageNoZoom adds a trailing true to an otherwise identical call.
				case HolderType.BigimageNoZoom:
					return new BigImageShowHolder(convertView, true, con,true);
				case HolderType.TeachingAssistanceEditItem:
					return new TeachingAssistanceEditHolder(convertView, true, con);
				case HolderType.DeletedClassItem:
					return new DeletedClassHolder(convertView, true, con);
				case HolderType.PcResItem:
					return new PcChooseHolder(convertView, true, con);
				case HolderType.PcPictureItem:
					return new PcPictureHolder(convertView, true, con);
				// ResourceItem and literal 234 share one layout, but 234 is handled further down
				// with a different holder.
				case HolderType.ResourceItem:
					return new RescourceHolder(convertView, true, con);
				case HolderType.ThreeChooseItem:
					return new ThreeChooseHolder(convertView, false, con);
				case HolderType.SecondChooseItem:
					return new SecondChooseHolder(convertView, false, con);
				case HolderType.LastChooseItem:
					return new LastChooseHolder(convertView, false, con);
				case HolderType.AnswerPicItem:
					return new AnswerPicHolder(convertView, true, con);
				// Both paper types share PaperItemHolder, with Type forwarded.
				case HolderType.SubscribePaperItem:
				case HolderType.PaperIndexItem:
					return new PaperItemHolder(convertView, false, con,Type);
				case HolderType.CheckCorrectResultItem:
					return new CheckCorrectResultHolder(convertView, false, con);
				// Both types share MySchoolPaperHolder, with Type forwarded.
				case HolderType.MySchoolPaperItem:
				case HolderType.ExamDepotSearchItem:
					return new MySchoolPaperHolder(convertView, true, con,Type);
				case HolderType.PaperHListItem:
					return new PaperHlistItemHolder(convertView, true, con);
				// Type is not forwarded here, so ExamBetHolder gets the same arguments for either
				// type.
				case HolderType.ExamBetItem:
				case HolderType.ExamDepotPaperItem:
					return new ExamBetHolder(convertView, true, con);
				// ExamDepotSubjectHolder receives Type to distinguish the depot-subject and
				// error-subject rows.
				case HolderType.ExamDepotSubjectItem:
				case HolderType.ErrorSubjectItem:
					return new ExamDepotSubjectHolder(convertView, true, con,Type);
				case HolderType.ExamUploadPicItem:
					return new ExamUploadPicHolder(convertView, true, con);
				case HolderType.ExamCommentItem:
					return new ExamCommentHolder(convertView, true, con);
				case HolderType.ExamCommentPicItem:
					return new ExanCommentPicHolder(convertView, true, con);
				case HolderType.ExamCommentCaseItem:
					return new ExamCommentCaseHolder(convertView, false, con);
				// Three add-picture types share ExamCommentAddHolder, and Type is forwarded so the
				// holder receives which of the three it serves.
				case HolderType.ExamCommentAddPicItem:
				case HolderType.QuestionPublishAddPicItem:
				case HolderType.QuestionPublishAddWriterItem:
					return new ExamCommentAddHolder(convertView, true, con, Type);
				case HolderType.TeacherSetPaperItem:
					return new TeacherSetPaperHolder(convertView, true, con);
				case HolderType.TeacherSetSubjectItem:
					return new TeacherSetSubjectHolder(convertView, true, con);
				case HolderType.ExamMyCorrection:
					return new ExamMyCorrectionHolder(convertView, false, con);
				// FindTeacherHolder again, this time with 213 as the trailing int.
				case HolderType.ExamApplyCorrect:
					return new FindTeacherHolder(convertView, true, con, 213);
				case HolderType.MyIntegralItem:
					return new MyIntegralHolder(convertView, true, con);
				// FindTeacherHolder with 216 as the trailing int.
				case HolderType.ParentsFindChildTeacherItem:
					return new FindTeacherHolder(convertView, true, con, 216);
				case HolderType.StudentAppointedClass:
					return new StudentAppointClassHolder(convertView, true, con);
				case HolderType.UploadedPaperItem:
					return new UploadedPaperHolder(convertView, true, con);
				// MySubjectHolder is the only holder built with false that also receives Type.
				case HolderType.MySubjectItem:
					return new MySubjectHolder(convertView, false, con,Type);
				case HolderType.TeacherDetailItem:
					return new TeacherDetailHolder(convertView, true, con);
				case HolderType.SimpleChooseItem:
					return new SimpleChooseHolder(convertView, true, con);
				case HolderType.ChooseOTOTypeItem:
					return new ChooseOTOTypeHolder(convertView, true, con);
				case HolderType.MoreChooseItem:
					return new MoreChooseHolder(convertView, true, con);
				case HolderType.MyHadNotClassItem:
					return new MyHadNotClassHolder(convertView, true, con);
				case HolderType.ChooseClassMethodItem:
					return new ChooseClassMethodHolder(convertView, false, con);
				// A literal label, not a HolderType constant. It pairs with the
				// lession_resource_item layout that createConvertView inflates for 234, yet yields
				// SortSetPaperHolder. A HolderType constant equal to 234 could not be added to
				// this switch without a duplicate-label compile error.
				case 234:
					return new SortSetPaperHolder(convertView, true, con);
				case HolderType.TeacherAssginMyExam:
					return new TeacherAssginMyExamHolder(convertView, true, con);
				case HolderType.SetExamDepotPaperItem:
					return new SetExamDepotPaperHolder(convertView, false, con);
				case HolderType.SubjectImageItem:
					return new SubjectImageHolder(convertView, true, con);
				case HolderType.PhototSearchHistoryItem:
					return new PhotoSearchHistoryItemHolder(convertView, true, con);
				case HolderType.MyInterestedSchoolItem:
					return new MyInterestedSchoolItemHolder(convertView, true, con);
				case HolderType.TeacherPaperItem:
					return new TeacherPaperHolder(convertView, true, con);
				case HolderType.SchoolHListItem:
					return new SchoolHListItemHolder(convertView, true, con);
				case HolderType.InviteStudentItem:
					return new InviteStudentHolder(convertView, true, con);
				// Both class-selection types share SelectClassHolder, with Type forwarded.
				case HolderType.SelectClassItem:
				case HolderType.GreetingSelectClassItem:
					return new SelectClassHolder(convertView, true, con, Type);
				case HolderType.SoftKeyboardPicItem:
					return new SoftKeyboardPicHolder(convertView,true,con);
				case HolderType.StudentDoPaperCorrectItem:
					return new StudentDoPaperCorrectHolder(convertView, false, con);
				case HolderType.SetExamDepotSubject:
					return new SetExamDepotSubjectHolder(convertView, true, con);
				case HolderType.TeacherCompletedClassItem:
					return new TeacherCompletedClassHolder(convertView, true, con);
				case HolderType.MyReceiveRedEnvelopItem:
					return new ReceiveRedEnvelopHolder(convertView, true, con);
				case HolderType.MySendRedEnvelopItem:
					return new SendRedEnvelopHolder(convertView, true, con);
				case HolderType.ReceiveSendGreetingItem:
					return new ReceiveSendGreetingHolder(convertView, true, con);
				case HolderType.ChooseTemplateItem:
					return new ChooseTemplateHolder(convertView, true, con);
				case HolderType.ChooseAudioItem:
					return new ChooseAudioHolder(convertView, true, con);
				case HolderType.ChooseLetterItem:
					return new ChooseLetterHolder(convertView, true, con);
				case HolderType.RedEnvelopeDetailItem:
					return new RedEnvelopeDetailHolder(convertView, true, con);
				case HolderType.GreetingDetailSendItem:
					return new GreetingDetailHolder(convertView, true, con);
				case HolderType.AssginPaperToChild:
					return new AssginPaperToChildHolder(convertView, false, con);
				case HolderType.RedenvChoosePayItem:
					return new RedenvChoosePayHolder(convertView, true, con);
				case HolderType.BuyPointDiscountItem:
					return new BuyPointDiscountHolder(convertView, true, con);
				case HolderType.MyCcouponsItem:
					return new MyCcouponsHolder(convertView, false, con);
				case HolderType.MyRedEnvGreetingGridItem:
					return new MyRedEnvGreetingsHolder(convertView, false, con);
				case HolderType.PayClassOrderItem:
					return new PayClassOrderHolder(convertView,true,con);
				case HolderType.LessionPenSizeItem:
					return new PenSizePaletteHolder(convertView, true, con);
				case HolderType.MyPrivateChatItem:
					return new MyPrivateChatHolder(convertView, true, con);
				case HolderType.TutorShipMainSeriesItem:
					return new TutorShipIndexMainHolder(convertView, true, con);
				case HolderType.ConsultQuestionDetailItem:
					return new ConsultQuestionDetailHolder(convertView, true, con);
				case HolderType.ConsultAnswerDetailItem:
					return new ConsultAnswerDetailHolder(convertView, true, con);
				case HolderType.ConsultIndexItem:
					return new ConsultIndexholder(convertView, true, con);
				case HolderType.ConsultMyAskItem:
					return new ConsultMyAskHolder(convertView, false, con);
				// FindTeacherHolder with 502, the last of the five variants.
				case HolderType.FindTeacherMoreItem:
					return new FindTeacherHolder(convertView, true, con, 502);
				// MyConsultAnswerItem and MySentConsultCommentItem share one layout but build
				// separate holders here.
				case HolderType.MyConsultAnswerItem:
					return new MyConsultAnswerHolder(convertView, true, con);
				case HolderType.MyReceivedConsultCommentItem:
					return new MyReceivedConsultCommentHolder(convertView, true, con);
				case HolderType.MySentConsultCommentItem:
					return new MySentConsultCommentHolder(convertView, true, con);
				case HolderType.TeacherMainItem:
					return new TeacherTypeMainHolder(convertView, true, con);
				// An unknown Type leaves the switch and reaches the shared null return, with
				// nothing logged.
				default:
					break;
			}
		}
		// Reached for a null View or an unmatched Type.
		return null;
	}

	/**
	 * Builds the holder for a group row of an expandable list. Type here uses its own numbering,
	 * matched as the literal 1 rather than a HolderType constant. Only 1 is recognised, returning
	 * TrainingGroupHolder, and isShowImage is passed through to it. Anything else, or a null View,
	 * gives null.
	 */
	public GenExpandableGroupViewHolder createExpandableGroupHolder(View convertView, int Type,boolean isShowImage,Context con){
		if(convertView != null){
			switch(Type){
				// Type 1 pairs with the training_group_item layout from
				// createConvertExpandableGroupView.
				case 1:
					return new TrainingGroupHolder(convertView,isShowImage,con);
				default:
					break;
			}
		}
		// Covers both a null View and any Type other than 1.
		return null;
	}
	
	/**
	 * Builds the holder for a child row of an expandable list, mirroring the group method. For
	 * Type 1 it returns TrainingChildHolder with isShowImage passed through; for anything else, or
	 * a null View, it returns null.
	 */
	public GenExpandableChildViewHolder createExpandableChildHolder(View convertView, int Type,boolean isShowImage,Context con){
		if(convertView != null){
			switch(Type){
				// Type 1 pairs with the training_child_item layout from
				// createConvertExpandableChildView.
				case 1:
					return new TrainingChildHolder(convertView,isShowImage,con);
				default:
					break;
			}
		}
		return null;
	}
	
	
	/**
	 * Inflates a detached group row for an expandable list. Only Type 1 maps to a layout, and any
	 * other value returns null. The result is meant for createExpandableGroupHolder with the same
	 * Type.
	 */
	public View createConvertExpandableGroupView(LayoutInflater inflater, int Type){
		View view = null;
		if(inflater != null){
			switch(Type){
				// The training group layout, which TrainingGroupHolder wraps.
				case 1:
					view = inflater.inflate(R.layout.training_group_item, null);
					break;
				default:
					break;
			}
		}else{
			// The logged text matches createConvertView's, so the message alone does not show
			// which of the three inflating methods received the null inflater.
			if(GenConstant.DEBUG)
				Log.e("ViewHolderFactory", "createConvertView, inflater is null");
		}
		return view;
	}
	
	/**
	 * Inflates a detached child row for an expandable list. Only Type 1 is recognised, and the
	 * result is meant for createExpandableChildHolder with the same Type.
	 */
	public View createConvertExpandableChildView(LayoutInflater inflater, int Type){
		View view = null;
		if(inflater != null){
			switch(Type){
				// The training child layout, which TrainingChildHolder wraps.
				case 1:
					view = inflater.inflate(R.layout.training_child_item, null);
					break;
				default:
					break;
			}
		}else{
			if(GenConstant.DEBUG)
				Log.e("ViewHolderFactory", "createConvertView, inflater is null");
		}
		// Null unless Type was 1 and the inflater was present.
		return view;
	}
}
