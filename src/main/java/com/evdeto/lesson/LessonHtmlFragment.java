/*
 * Shows a web preview of a paper or of a single subject for a lesson, in a layout with a title
 * strip above a GenHtmlTextView. onPreFetcheLesson receives the lesson, and its class type picks
 * the title-bar title, the caption and the preview URL to load. The two title-bar buttons cast the
 * context to LessonViewPagerActivity and slide it to pages 1 and 3.
 */
package com.evdeto.lesson;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.exam.info.DepotInfo;
import com.evdeto.exam.info.PaperInfo;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.evdeto.lesson.info.LessonInfo;
import com.evdeto.lesson.listener.OnGetBottomHeightCallback;
import com.evdeto.lesson.listener.OnPreFetchLessonCallback;
import com.zenvitor.library.commom.component.GenFragment;
import com.zenvitor.library.commom.view.GenHtmlTextView;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class LessonHtmlFragment extends GenFragment implements OnGetBottomHeightCallback, OnPreFetchLessonCallback{

	GenHtmlTextView htv_html;
	protected String mUrl;
	TextView tv_title;
	@Override
	protected void getIntentData() {
	}
	
	@Override
	protected View findViews(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.general_layout_frame4, null);
		FrameLayout fl_top = (FrameLayout) view.findViewById(R.id.general_fl_top);
		View topView = inflater.inflate(R.layout.lession_exam_top, null);
		tv_title = (TextView) topView.findViewById(R.id.tv_title);
		fl_top.addView(topView);
	    FrameLayout mainView = (FrameLayout) view.findViewById(R.id.general_fl_main);
	    mainView.removeAllViews();
	    // The web view is created once and reused when findViews runs again. The progress bar is
	    // attached to it, and JavaScript and zoom are each enabled in their own try, so a failure
	    // in one setting does not skip the other.
	    if(null == htv_html) {
	      htv_html = new GenHtmlTextView(mContext);
	      ProgressBar pb_hor = (ProgressBar) ((ProgressBar) LayoutInflater.from(mContext)
	      .inflate(R.layout.general_progressbar_hor, null)).findViewById(R.id.genneral_pb_hor);
	      htv_html.setProgressBar(pb_hor);
	      try {
	        htv_html.getSettings().setJavaScriptEnabled(true);
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	      try {
	        htv_html.getSettings().setSupportZoom(true);
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	    // A reused view may still belong to the previous layout, and a view cannot have two
	    // parents, so it is detached before being added to the new main frame.
	    if(null != htv_html.getParent()) {
	      ((ViewGroup) htv_html.getParent()).removeView(htv_html);
	    }
	    mainView.addView(htv_html);
		return view;
	}
	
	@Override
	protected void setListener() {
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				((LessonViewPagerActivity)mContext).slideTo(1);
			}
		});
		// 答疑
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				((LessonViewPagerActivity)mContext).slideTo(3);
			}
		});
	}

	@Override
	protected void init() {
		tb_titlebar.setLeftOperation(HardWare.getString(mContext, R.string.back_2_blackboard));
		tb_titlebar.setRightOperation(HardWare.getString(mContext,R.string.lesson_question));
		tb_titlebar.setRightImageRes(R.drawable.icon_huiheiban_you);
	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {

	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

	}

	@Override
	public int getBottomHeight() {
		return 0;
	}

	@Override
	public void onPreFetcheLesson(LessonInfo lesson) {
		if(lesson != null) {
			int classType = lesson.getClassType();
			String title = "";
			String url = "";
			DepotInfo depot = lesson.getDepot();
			// Class types 5 and 7 load the depot paper's preview, and 6 and 9 load the subject
			// preview with a caption naming the subject's origin paper. Any other type leaves the
			// URL empty, so nothing is loaded and the caption is set to empty text.
			if(5 == classType || 7 == classType) {
				tb_titlebar.setTitle(HardWare.getString(mContext, R.string.paper));
				PaperInfo paper = depot.getPaper();
				title = paper.getName();
				url = RemoteServer.getPaperPreviewUrl(mContext, paper.getPpid(), 1);
			} else if(6 == classType || 9 == classType){
				tb_titlebar.setTitle(HardWare.getString(mContext, R.string.subject2));
				SmlSubjectInfo joinSubject = depot.getSmlSubject();
				title = HardWare.getString(mContext, R.string.subject_from)+joinSubject.getOriginPaper().getName();
				url = RemoteServer.getSubjectPreviewUrl(mContext, joinSubject.getId());
			}
			// Validator.isEffective guards loadUrl, so the empty URL from an unmatched class type
			// is not loaded.
			if(Validator.isEffective(url)) {
				htv_html.loadUrl(url);
			}
			tv_title.setText(title);
		}
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}
}
