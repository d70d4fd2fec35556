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

/**
 * Maps an int item Type to a layout and to the holder that binds it. Flat list Types
 * (createConvertView and createHolder) and expandable list Types (the Expandable methods) are
 * numbered separately.
 */
public class ViewHolderFactory {

	/**
	 * Inflates the item layout for a list Type. Many Types share one layout but get different
	 * holders in createHolder, so adding or renumbering a Type means editing both switches
	 * together. Returns null when inflater is null or the Type has no case.
	 */
	public View createConvertView(LayoutInflater inflater, int Type){
		View view = null;
		if(inflater != null){
			switch(Type){
				// Types 1, 3 and 93 share this layout but map to CityHolder, LevelChooseHolder and
				// LastChooseHolder in createHolder.
				case 1:
				case 3:
				case 93:
					// With a null root, inflate returns a view that is not attached to any parent.
					// The layout_ attributes on the layout's root element are not applied, so the
					// list that receives the view supplies its own parameters. Every case below
					// inflates the same way.
					view = inflater.inflate(R.layout.general_textview, null);
					break;
				// Types 2, 36, 83, 89, 209, 277 and 278 all use general_picture but get four
				// different holder classes.
				case 2:
				case 36:
				case 83:
				case 89:
				case 209:
				case 277:
				case 278:
					view = inflater.inflate(R.layout.general_picture, null);
					break;
				// Types 4, 5, 6, 7, 12 and 225 share this layout. Each one gets its own choose or
				// user holder.
				case 4:
				case 5:
				case 6:
				case 7:
				case 12:
				case 225:
					view = inflater.inflate(R.layout.user_regist_subject_item, null);
					break;
				// The five FindTeacherHolder Types all share this one layout.
				case 8:
				case 74:
				case 213:
				case 216:
				case 502:
					view = inflater.inflate(R.layout.teacher_home_list_item, null);
					break;
				case 9:
					view = inflater.inflate(R.layout.teacher_tutor_list_item, null);
					break;
				case 10:
					view = inflater.inflate(R.layout.gc_classsimple, null);
					break;
				case 11:
					view = inflater.inflate(R.layout.teacher_comments_list_item, null);
					break;
				case 13:
				case 224:
					view = inflater.inflate(R.layout.tutorship_home_list_new_item, null);
					break;
				case 14:
					view = inflater.inflate(R.layout.user_center_students_class_item, null);
					break;
				case 15:
					view = inflater.inflate(R.layout.general_textview_redpoint, null);
					break;
				case 16:
					view = inflater.inflate(R.layout.general_selected, null);
					break;
				case 18:
					view = inflater.inflate(R.layout.exam_home_list_grid_item, null);
					break;
				case 19:
					view = inflater.inflate(R.layout.exam_forcast_list_item, null);
					break;
				case 20:
					view = inflater.inflate(R.layout.exam_simulation_list_item, null);
					break;
				case 21:
					view = inflater.inflate(R.layout.exam_simulation_list_hlist_item, null);
					break;
				case 22:
					view = inflater.inflate(R.layout.exam_depot_list_item, null);
					break;
				case 23:
					view = inflater.inflate(R.layout.exam_depot_list_sublist_item, null);
					break;
				// Type 24 reuses the layout of type 19, but createHolder gives it DepotListHolder
				// instead of ForcastHolder.
				case 24:
					view = inflater.inflate(R.layout.exam_forcast_list_item, null);
					break;
				case 25:
				case 26:
					view = inflater.inflate(R.layout.exam_scholarship_list_item, null);
					break;
				case 27:
					view = inflater.inflate(R.layout.exam_scholarship_drag_item, null);
					break;
				case 30:
					view = inflater.inflate(R.layout.question_home_list_grid_item, null);
					break;
				case 31:
					view = inflater.inflate(R.layout.question_columns_question_list_item, null);
					break;
				case 32:
				case 207:
					view = inflater.inflate(R.layout.general_imageview, null);
					break;
				case 33:
					view = inflater.inflate(R.layout.question_publish_point_item, null);
					break;
				case 34:
					view = inflater.inflate(R.layout.question_detail_list_item, null);
					break;
				case 35:
					view = inflater.inflate(R.layout.general_softkeyboard_expression, null);
					break;
				// Types 37, 38, 66 and 78 share this layout and map to four different question
				// list holders.
				case 37:
				case 38:
				case 66:
				case 78:
					view = inflater.inflate(R.layout.lession_question_item, null);
					break;
				// Types 39 and 79 share the left-side question layout. They map to
				// StudentQuestionLeftHolder and FriendsQuestionLeftHolder.
				case 39:
				case 79:
					view = inflater.inflate(R.layout.lession_question_left_item, null);
					break;
				case 40:
					view = inflater.inflate(R.layout.lession_question_right_item, null);
					break;
				case 41:
					view = inflater.inflate(R.layout.user_center_students_item, null);
					break;
				case 42:
					view = inflater.inflate(R.layout.user_center_students_item_grid_item, null);
					break;
				case 43:
					view = inflater.inflate(R.layout.general_cell_simple_item, null);
					break;
				case 44:
					view = inflater.inflate(R.layout.user_myclassroom_item, null);
					break;
				case 45:
					view = inflater.inflate(R.layout.user_albumn_item, null);
					break;
				case 46:
				case 214:
					view = inflater.inflate(R.layout.user_point_list_item, null);
					break;
				case 47:
					view = inflater.inflate(R.layout.user_collect_item, null);
					break;
				case 48:
					view = inflater.inflate(R.layout.user_center_teacher_follow_item, null);
					break;
				case 49:
					view = inflater.inflate(R.layout.user_center_friend_item, null);
					break;
				case 50:
					view = inflater.inflate(R.layout.user_center_new_item, null);
					break;
				case 51:
					view = inflater.inflate(R.layout.user_center_message_item, null);
					break;
				case 52:
					view = inflater.inflate(R.layout.user_center_addclass_list_item, null);
					break;
				// Types 53 and 55 share this layout. They map to AnswerCardHolder and
				// CorrectAnswerHolder.
				case 53:
				case 55:
					view = inflater.inflate(R.layout.my_answered_paper_item, null);
					break;
				case 54:
					view = inflater.inflate(R.layout.user_share_list_item, null);
					break;
				case 56:
					view = inflater.inflate(R.layout.my_published_paper_item, null);
					break;
				case 57:
					view = inflater.inflate(R.layout.paper_student_list_item, null);
					break;
				case 58:
					view = inflater.inflate(R.layout.student_rank_list_item, null);
					break;
				case 59:
					view = inflater.inflate(R.layout.user_point_detail_item, null);
					break;
				case 60:
					view = inflater.inflate(R.layout.user_center_students_friendnote_item, null);
					break;
				case 61:
					view = inflater.inflate(R.layout.user_center_teacher_setquestion_item, null);
					break;
				case 62:
					view = inflater.inflate(R.layout.user_center_teacher_fight4exam_item, null);
					break;
				// Types 63, 86, 196 and 205 share this layout. They map to four different holders,
				// two for teaching assistance and two for pictures.
				case 63:
				case 86:
				case 196:
				case 205:
					view = inflater.inflate(R.layout.user_center_classedit_assist_item, null);
					break;
				case 64:
					view = inflater.inflate(R.layout.lession_blackboard_colorpalette_item, null);
					break;
				case 65:
					view = inflater.inflate(R.layout.lession_blackboard_colorpalettenote_item, null);
					break;
				case 67:
					view = inflater.inflate(R.layout.user_center_teacher_preclass_item, null);
					break;
				case 68:
					view = inflater.inflate(R.layout.user_center_teacher_class_item, null);
					break;
				case 69:
					view = inflater.inflate(R.layout.general_imagecircleview, null);
					break;
				case 70:
					view = inflater.inflate(R.layout.lession_teacher_handup_dialog_item, null);
					break;
				// Types 71 and 72 share this layout. They map to BankListHolder and
				// CertListHolder.
				case 71:
				case 72:
					view = inflater.inflate(R.layout.user_center_banklist_item, null);
					break;
				case 73:
					view = inflater.inflate(R.layout.user_center_teacher_time_item, null);
					break;
				case 75:
					view = inflater.inflate(R.layout.user_center_teacher_day_item, null);
					break;
				case 76:
					view = inflater.inflate(R.layout.myoto_tutor_home_list_item, null);
					break;
				// Types 77 and 87 share this layout. They map to TeachedClassHolder and
				// DeletedClassHolder.
				case 77:
				case 87:
					view = inflater.inflate(R.layout.teacher_history_class_item, null);
					break;
				case 80:
					view = inflater.inflate(R.layout.user_center_teacher_paper_item, null);
					break;
				case 81:
					view = inflater.inflate(R.layout.photoalbum_item, null);
					break;
				case 82:
					view = inflater.inflate(R.layout.photodirectory_item, null);
					break;
				case 84:
				case 85:
					view = inflater.inflate(R.layout.gallery_zoom_item, null);
					break;
				case 88:
					view = inflater.inflate(R.layout.lession_assis_pc_item, null);
					break;
				// Types 90 and 234 share this layout. They map to RescourceHolder and
				// SortSetPaperHolder.
				case 90:
				case 234:
					view = inflater.inflate(R.layout.lession_resource_item, null);
					break;
				case 91:
					view = inflater.inflate(R.layout.threechooseitem, null);
					break;
				case 92:
					view = inflater.inflate(R.layout.secondchooseitem, null);
					break;
				case 197:
				case 200:
					view = inflater.inflate(R.layout.paper_list_item, null);
					break;
				case 198:
					view = inflater.inflate(R.layout.check_correct_result_list_item, null);
					break;
				case 199:
				case 215:
					view = inflater.inflate(R.layout.my_school_paper_item, null);
					break;
				case 201:
					view = inflater.inflate(R.layout.paper_list_hlist_item, null);
					break;
				// Types 202 and 203 use gc_paper with ExamBetHolder. Type 240 also inflates
				// gc_paper but gets TeacherPaperHolder.
				case 202:
				case 203:
					view = inflater.inflate(R.layout.gc_paper, null);
					break;
				case 204:
				case 259:
					view = inflater.inflate(R.layout.gc_subject, null);
					break;
				case 206:
					view = inflater.inflate(R.layout.exam_comment_list_item, null);
					break;
				case 208:
					view = inflater.inflate(R.layout.exam_comment_case_list_item, null);
					break;
				case 210:
					view = inflater.inflate(R.layout.user_teacher_setpaper_list_item, null);
					break;
				case 211:
					view = inflater.inflate(R.layout.user_teacher_setsubject_list_item, null);
					break;
				// Types 212 and 245 share this layout. They map to ExamMyCorrectionHolder and
				// StudentDoPaperCorrectHolder.
				case 212:
				case 245:
					view = inflater.inflate(R.layout.exam_my_correction_list_item, null);
					break;
				case 218:
					view = inflater.inflate(R.layout.student_appoint_class_item, null);
					break;
				case 219:
					view = inflater.inflate(R.layout.user_uploaded_paper_list_item, null);
					break;
				case 220:
					view = inflater.inflate(R.layout.exam_subject_item, null);
					break;
				case 221:
					view = inflater.inflate(R.layout.teacher_detail, null);
					break;
				case 222:
					view = inflater.inflate(R.layout.gc_simple_item, null);
					break;
				case 223:
					view = inflater.inflate(R.layout.choose_oto_type_list_item, null);
					break;
				case 226:
					view = inflater.inflate(R.layout.user_center_students__hadnot_class_item, null);
					break;
				case 227:
					view = inflater.inflate(R.layout.user_center_teacher_editclass_dialog_medthod, null);
					break;
				case 235:
					view = inflater.inflate(R.layout.teacher_assgin_exam_item, null);
					break;
				case 236:
					view = inflater.inflate(R.layout.setexam_depot_paper_item, null);
					break;
				case 237:
					view = inflater.inflate(R.layout.subject_image_item, null);
					break;
				case 238:
					view = inflater.inflate(R.layout.photo_search_history_item, null);
					break;
				case 239:
					view = inflater.inflate(R.layout.my_interested_school_item, null);
					break;
				case 240:
					view = inflater.inflate(R.layout.gc_paper, null);
					break;
				case 241:
					view = inflater.inflate(R.layout.school_hlist_item, null);
					break;
				case 242:
					view = inflater.inflate(R.layout.invite_student_item, null);
					break;
				case 243:
				case 260:
					view = inflater.inflate(R.layout.user_center_teacher_select_class_item, null);
					break;
				case 244:
					view = inflater.inflate(R.layout.question_detail_keyboard_picter_item, null);
					break;
				case 246:
					view = inflater.inflate(R.layout.setexam_depot_suject, null);
					break;
				case 258:
					view = inflater.inflate(R.layout.my_completed_class_item, null);
					break;
				case 261:
					view = inflater.inflate(R.layout.receive_red_envelop_item, null);
					break;
				case 262:
					view = inflater.inflate(R.layout.send_red_envelop_item, null);
					break;
				case 263:
					view = inflater.inflate(R.layout.greeting_receive_send_item, null);
					break;
				case 265:
					view = inflater.inflate(R.layout.greeting_envalope_send_template_item, null);
					break;
				case 266:
					view = inflater.inflate(R.layout.greeting_envalope_send_audio_item, null);
					break;
				case 267:
					view = inflater.inflate(R.layout.greeting_envalope_send_word_item, null);
					break;
				case 268:
					view = inflater.inflate(R.layout.red_envelope_detail_item, null);
					break;
				case 269:
					view = inflater.inflate(R.layout.greeting_send_item, null);
					break;
				case 270:
					view = inflater.inflate(R.layout.assgin_paper_2_child_item, null);
					break;
				case 271:
					view = inflater.inflate(R.layout.redenv_choosepay_item, null);
					break;
				case 272:
					view = inflater.inflate(R.layout.buy_point_discount_item, null);
					break;
				case 273:
					view = inflater.inflate(R.layout.user_center_myccoupons_item, null);
					break;
				case 274:
					view = inflater.inflate(R.layout.my_redenv_greeting_item, null);
					break;
				case 275:
					view = inflater.inflate(R.layout.dialog_preorder, null);
					break;
				case 276:
					view = inflater.inflate(R.layout.lession_pen_size, null);
					break;
				case 300:
					view = inflater.inflate(R.layout.my_private_chat_item, null);
					break;
				case 301:
					view = inflater.inflate(R.layout.tutorship_main_series_item, null);
					break;
				case 400:
					view = inflater.inflate(R.layout.consult_question_detail_item, null);
					break;
				case 401:
					view = inflater.inflate(R.layout.consult_answer_item, null);
					break;
				case 500:
					view = inflater.inflate(R.layout.consult_index_item, null);
					break;
				case 501:
					view = inflater.inflate(R.layout.consult_myask_item, null);
					break;
				// Types 600 and 602 share this layout. They map to MyConsultAnswerHolder and
				// MySentConsultCommentHolder.
				case 600:
				case 602:
					view = inflater.inflate(R.layout.my_consult_answer_item, null);
					break;
				case 601:
					view = inflater.inflate(R.layout.my_received_consult_comment_item, null);
					break;
				case 603:
					view = inflater.inflate(R.layout.teacher_type_item, null);
					break;
				// Types with no case, such as 17, 28 or 264, leave view null. createHolder has no
				// case for these either, so it also returns null for them.
				default:
					break;
			}
		}else{
			// The error is logged only when GenConstant.DEBUG is set. Otherwise a null inflater
			// silently yields null.
			if(GenConstant.DEBUG)
				Log.e("ViewHolderFactory", "createConvertView, inflater is null");
		}
		return view;
	}
	
	/**
	 * Builds the holder for a view that createConvertView made with the same Type. The holder
	 * looks up child views inside convertView, so each Type here must stay paired with the layout
	 * chosen for it there. Returns null when convertView is null or the Type has no case, and
	 * callers must check for that. Each case fixes the holder's second constructor argument
	 * itself.
	 */
	public GenViewHolder createHolder(View convertView, int Type,boolean isShowImage,Context con){
		if(convertView != null){
			switch(Type){
				case 1:
					return new CityHolder(convertView, true, con);
				// Types 2 and 83 share general_picture with 36, 89, 209, 277 and 278. Only these
				// two map to AddPicHolder, and Type is passed so the holder can tell them apart.
				case 2:
				case 83:
					return new AddPicHolder(convertView, true, con,Type);
				case 3:
					return new LevelChooseHolder(convertView, false, con);
				case 4:
					return new GradeChooseHolder(convertView, false, con);
				case 5:
					return new SubjectChooseHolder(convertView, false, con);
				case 6:
					return new TitleChooseHolder(convertView, false, con);
				case 7:
					return new MyUserHolder(convertView, false, con);
				// The literal 8 equals Type here. Types 74, 213, 216 and 502 use the same holder
				// class and the same teacher_home_list_item layout, and the number passed in is
				// the only thing that sets them apart. When copying this case for a new Type, pass
				// the new number, not 8.
				case 8:
					return new FindTeacherHolder(convertView, true, con, 8);
				case 9:
					return new TutoListHolder(convertView, true, con);
				case 10:
					return new TeacherClassHolder(convertView, true, con, Type);
				case 11:
					return new TeacherCommentHolder(convertView, true, con);
				case 12:
					return new ClassChooseHolder(convertView, false, con);
				case 13:
				case 224:
					return new TutorShipHolder(convertView, true, con);
				case 14:
					return new MyClassHolder(convertView, true, con);
				case 15:
					return new ClassBtnHolder(convertView, false, con);
				case 16:
					return new CommentSelectedHolder(convertView, false, con);
				case 18:
					return new ExamHomeGridHolder(convertView, true, con);
				case 19:
					return new ForcastHolder(convertView, false, con);
				case 20:
					return new SimulationItemHolder(convertView, false, con);
				case 21:
					return new SimulationHlistItemHolder(convertView, true, con);
				case 22:
					return new DepotItemHolder(convertView, false, con);
				case 23:
					return new DepotSubItemHolder(convertView, false, con);
				case 24:
					return new DepotListHolder(convertView, false, con);
				case 25:
				case 26:
					// Types 25 and 26 share exam_scholarship_list_item. The holder receives Type
					// to tell them apart.
					return new ScholarshipItemHolder(convertView, true, con,Type);
				case 27:
					return new ScholarshipCourseHolder(convertView, false, con);
				case 30:
					return new QuestionHomeGridHolder(convertView, true, con);
				case 31:
					return new QuestionListHolder(convertView, true, con);
				case 32:
					return new QuestionListGridHolder(convertView, true, con);
				case 33:
					return new QuestionPublishHolder(convertView, false, con);
				case 34:
					return new QuestionDetailHolder(convertView, true, con);
				case 35:
					return new ExpressionPagerHolder(convertView, true, con);
				case 36:
					return new ExpressionHolder(convertView, true, con);
				case 37:
					return new StudentQuestionListHolder(convertView, true, con);
				case 38:
					return new TeacherQuestionListHolder(convertView, true, con);
				case 39:
					return new StudentQuestionLeftHolder(convertView, false, con);
				case 40:
					return new TeacherQuestionRightHolder(convertView, false, con);
				case 41:
					return new UserCenterStudentHolder(convertView, true, con);
				case 42:
					return new UserCenterStudentsScholarshipHolder(convertView, false, con);
				case 43:
					return new UserCenterStudentsSarchivesHolder(convertView, true, con);
				case 44:
					return new UserClassRoomHolder(convertView, true, con);
				case 45:
					return new UserPicHolder(convertView, true, con);
				case 46:
					return new UserPointHolder(convertView, false, con);
				case 47:
					return new UserCollectHolder(convertView, true, con);
				case 48:
					return new SimpleUserHolder(convertView, true, con);
				case 49:
					return new UserChatHolder(convertView, true, con);
				case 50:
					return new UserNewHolder(convertView, true, con);
				case 51:
					return new UserMessageHolder(convertView, true, con);
				case 52:
					return new AddClassHolder(convertView, true, con);
				case 53:
					return new AnswerCardHolder(convertView, false, con);
				case 54:
					return new ShareDialogHolder(convertView, true, con);
				case 55:
					return new CorrectAnswerHolder(convertView, false, con);
				case 56:
					return new PublishPaperHolder(convertView, false, con);
				case 57:
					return new AppointListHolder(convertView, true, con);
				case 58:
					return new StudentRankListHolder(convertView, false, con);
				case 59:
					return new TeacherIncomeHolder(convertView, false, con);
				case 60:
					return new FriendNoteHolder(convertView, true, con);
				case 61:
					return new SetQuestionHolder(convertView, false, con);
				case 62:
					return new Fight4ExamHolder(convertView, false, con);
				case 63:
					return new TeachingAssistanceHolder(convertView, true, con);
				// One holder serves both Types, even though createConvertView inflates a different
				// layout for each (colorpalette and colorpalettenote). Both layouts must provide
				// the views this holder looks up.
				case 64:
				case 65:
					return new ColorpaletteHolder(convertView, true, con);
				case 66:
					return new LessonQuestionHolder(convertView, true, con);
				case 67:
					return new PreLessonHolder(convertView, true, con);
				case 68:
					return new TeacherCenterClassHolder(convertView, true, con,Type);
				case 69:
					return new HandupStudentHolder(convertView, true, con);
				case 70:
					return new HandupStudentDialogHolder(convertView, true, con);
				case 71:
					return new BankListHolder(convertView, false, con);
				case 72:
					return new CertListHolder(convertView, false, con);
				case 73:
					return new TimeHolder(convertView, false, con);
				// Passes 74 for the same reason as case 8, and shares its layout.
				case 74:
					return new FindTeacherHolder(convertView, true, con, 74);
				case 75:
					return new DayHolder(convertView, false, con);
				case 76:
					return new MyOTOTutortHolder(convertView, false, con);
				case 77:
					return new TeachedClassHolder(convertView, true, con);
				case 78:
					return new FriendsQuestionListHolder(convertView, true, con);
				case 79:
					return new FriendsQuestionLeftHolder(convertView, true, con);
				case 80:
					return new PaperHolder(convertView, false, con);
				case 81:
					return new SmartPhotoAlbumHolder(convertView, true, con);
				case 82:
					return new SmartPhotoDirectoryHolder(convertView, true, con);
				case 84:
					return new BigImageShowHolder(convertView, true, con);
				// Same layout and holder class as 84. The extra true argument is the only
				// difference between the two Types.
				case 85:
					return new BigImageShowHolder(convertView, true, con,true);
				case 86:
					return new TeachingAssistanceEditHolder(convertView, true, con);
				case 87:
					return new DeletedClassHolder(convertView, true, con);
				case 88:
					return new PcChooseHolder(convertView, true, con);
				case 89:
					return new PcPictureHolder(convertView, true, con);
				case 90:
					return new RescourceHolder(convertView, true, con);
				case 91:
					return new ThreeChooseHolder(convertView, false, con);
				case 92:
					return new SecondChooseHolder(convertView, false, con);
				case 93:
					return new LastChooseHolder(convertView, false, con);
				case 196:
					return new AnswerPicHolder(convertView, true, con);
				case 197:
				case 200:
					// Types 197 and 200 share paper_list_item and one holder class, which receives
					// Type.
					return new PaperItemHolder(convertView, false, con,Type);
				case 198:
					return new CheckCorrectResultHolder(convertView, false, con);
				case 199:
				case 215:
					// Types 199 and 215 share my_school_paper_item, and the holder receives Type.
					return new MySchoolPaperHolder(convertView, true, con,Type);
				case 201:
					return new PaperHlistItemHolder(convertView, true, con);
				case 202:
				case 203:
					return new ExamBetHolder(convertView, true, con);
				case 204:
				case 259:
					// Types 204 and 259 share gc_subject, and the holder receives Type.
					return new ExamDepotSubjectHolder(convertView, true, con,Type);
				case 205:
					return new ExamUploadPicHolder(convertView, true, con);
				case 206:
					return new ExamCommentHolder(convertView, true, con);
				case 207:
					return new ExanCommentPicHolder(convertView, true, con);
				case 208:
					return new ExamCommentCaseHolder(convertView, false, con);
				case 209:
				case 277:
				case 278:
					// Types 209, 277 and 278 share general_picture and one holder class, which is
					// distinguished by Type.
					return new ExamCommentAddHolder(convertView, true, con, Type);
				case 210:
					return new TeacherSetPaperHolder(convertView, true, con);
				case 211:
					return new TeacherSetSubjectHolder(convertView, true, con);
				case 212:
					return new ExamMyCorrectionHolder(convertView, false, con);
				// Passes 213, which is the only difference from the other FindTeacherHolder cases.
				case 213:
					return new FindTeacherHolder(convertView, true, con, 213);
				case 214:
					return new MyIntegralHolder(convertView, true, con);
				// Passes 216, which is the only difference from the other FindTeacherHolder cases.
				case 216:
					return new FindTeacherHolder(convertView, true, con, 216);
				case 218:
					return new StudentAppointClassHolder(convertView, true, con);
				case 219:
					return new UploadedPaperHolder(convertView, true, con);
				case 220:
					return new MySubjectHolder(convertView, false, con,Type);
				case 221:
					return new TeacherDetailHolder(convertView, true, con);
				case 222:
					return new SimpleChooseHolder(convertView, true, con);
				case 223:
					return new ChooseOTOTypeHolder(convertView, true, con);
				case 225:
					return new MoreChooseHolder(convertView, true, con);
				case 226:
					return new MyHadNotClassHolder(convertView, true, con);
				case 227:
					return new ChooseClassMethodHolder(convertView, false, con);
				case 234:
					return new SortSetPaperHolder(convertView, true, con);
				case 235:
					return new TeacherAssginMyExamHolder(convertView, true, con);
				case 236:
					return new SetExamDepotPaperHolder(convertView, false, con);
				case 237:
					return new SubjectImageHolder(convertView, true, con);
				case 238:
					return new PhotoSearchHistoryItemHolder(convertView, true, con);
				case 239:
					return new MyInterestedSchoolItemHolder(convertView, true, con);
				case 240:
					return new TeacherPaperHolder(convertView, true, con);
				case 241:
					return new SchoolHListItemHolder(convertView, true, con);
				case 242:
					return new InviteStudentHolder(convertView, true, con);
				case 243:
				case 260:
					// Types 243 and 260 share user_center_teacher_select_class_item, and the
					// holder receives Type.
					return new SelectClassHolder(convertView, true, con, Type);
				case 244:
					return new SoftKeyboardPicHolder(convertView,true,con);
				case 245:
					return new StudentDoPaperCorrectHolder(convertView, false, con);
				case 246:
					return new SetExamDepotSubjectHolder(convertView, true, con);
				case 258:
					return new TeacherCompletedClassHolder(convertView, true, con);
				case 261:
					return new ReceiveRedEnvelopHolder(convertView, true, con);
				case 262:
					return new SendRedEnvelopHolder(convertView, true, con);
				case 263:
					return new ReceiveSendGreetingHolder(convertView, true, con);
				case 265:
					return new ChooseTemplateHolder(convertView, true, con);
				case 266:
					return new ChooseAudioHolder(convertView, true, con);
				case 267:
					return new ChooseLetterHolder(convertView, true, con);
				case 268:
					return new RedEnvelopeDetailHolder(convertView, true, con);
				case 269:
					return new GreetingDetailHolder(convertView, true, con);
				case 270:
					return new AssginPaperToChildHolder(convertView, false, con);
				case 271:
					return new RedenvChoosePayHolder(convertView, true, con);
				case 272:
					return new BuyPointDiscountHolder(convertView, true, con);
				case 273:
					return new MyCcouponsHolder(convertView, false, con);
				case 274:
					return new MyRedEnvGreetingsHolder(convertView, false, con);
				case 275:
					return new PayClassOrderHolder(convertView,true,con);
				case 276:
					return new PenSizePaletteHolder(convertView, true, con);
				case 300:
					return new MyPrivateChatHolder(convertView, true, con);
				case 301:
					return new TutorShipIndexMainHolder(convertView, true, con);
				case 400:
					return new ConsultQuestionDetailHolder(convertView, true, con);
				case 401:
					return new ConsultAnswerDetailHolder(convertView, true, con);
				case 500:
					return new ConsultIndexholder(convertView, true, con);
				case 501:
					return new ConsultMyAskHolder(convertView, false, con);
				// Passes 502 and shares teacher_home_list_item with types 8, 74, 213 and 216.
				case 502:
					return new FindTeacherHolder(convertView, true, con, 502);
				case 600:
					return new MyConsultAnswerHolder(convertView, true, con);
				case 601:
					return new MyReceivedConsultCommentHolder(convertView, true, con);
				case 602:
					return new MySentConsultCommentHolder(convertView, true, con);
				case 603:
					return new TeacherTypeMainHolder(convertView, true, con);
				// Types not listed above fall through to the null return after the switch. A Type
				// that has a layout in createConvertView but no case here would still get an
				// inflated view with no holder.
				default:
					break;
			}
		}
		return null;
	}

	/**
	 * Expandable group Types are numbered on their own, so Type 1 here is the training group and
	 * has nothing to do with Type 1 in createHolder. The view must come from
	 * createConvertExpandableGroupView with the same Type. isShowImage is handed to the holder as
	 * given. Returns null for a null view or any other Type.
	 */
	public GenExpandableGroupViewHolder createExpandableGroupHolder(View convertView, int Type,boolean isShowImage,Context con){
		if(convertView != null){
			switch(Type){
				case 1:
					return new TrainingGroupHolder(convertView,isShowImage,con);
				default:
					break;
			}
		}
		return null;
	}
	
	/**
	 * Child counterpart of createExpandableGroupHolder. The view must come from
	 * createConvertExpandableChildView with the same Type, and any other Type returns null.
	 */
	public GenExpandableChildViewHolder createExpandableChildHolder(View convertView, int Type,boolean isShowImage,Context con){
		if(convertView != null){
			switch(Type){
				case 1:
					return new TrainingChildHolder(convertView,isShowImage,con);
				default:
					break;
			}
		}
		return null;
	}
	
	
	/**
	 * Only Type 1 is defined for expandable groups. It inflates training_group_item for
	 * TrainingGroupHolder, and any other Type or a null inflater returns null.
	 */
	public View createConvertExpandableGroupView(LayoutInflater inflater, int Type){
		View view = null;
		if(inflater != null){
			switch(Type){
				case 1:
					view = inflater.inflate(R.layout.training_group_item, null);
					break;
				default:
					break;
			}
		}else{
			// Uses the same tag and message text as createConvertView, and logs only when
			// GenConstant.DEBUG is set.
			if(GenConstant.DEBUG)
				Log.e("ViewHolderFactory", "createConvertView, inflater is null");
		}
		return view;
	}
	
	/**
	 * Only Type 1 is defined for expandable children. It inflates training_child_item for
	 * TrainingChildHolder, and any other Type or a null inflater returns null.
	 */
	public View createConvertExpandableChildView(LayoutInflater inflater, int Type){
		View view = null;
		if(inflater != null){
			switch(Type){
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
		return view;
	}
}
