/*
 * Loads and shows the details of one uploaded paper, picked by the "puid" string taken from the
 * launching intent. The base activity's hooks bind the views and two image-grid adapters, wire the
 * back button and grid taps, then send the request under a waiting view. The request goes as a
 * message to the application handler with mHandler as callback, and onSearchFinised handles the
 * reply: it either shows the fail view or fills the text fields and grids through showContent. The
 * image lists set there are the same ones the grid tap listeners hand to the full-screen viewer.
 */
package com.evdeto.user;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.user.info.uploadedPaperDetailInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenImageTextView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class UploadedPaperDetailActivity extends GenFragmentActivity {
	/**
	 * Paper id from the "puid" extra, sent unchanged with every detail request, retries included;
	 * null if the extra is absent.
	 */
	String mPuid;

	GenGridView ggv_paper;// 要批改作业
	GenGridView ggv_answer;// 解答
	
	TextView tv_alert;
	private TextView tv_paper_name;
	private TextView tv_year;
	private TextView tv_area;// 地区
	private TextView tv_grade;// 年级
	private TextView tv_subject;// 科目
	private TextView tv_exam_type;// 考试类型

	private LinearLayout lL_paper;
	private LinearLayout lL_answer;
	/**
	 * Both lists are replaced on each successful reply and read by the tap listeners; they stay
	 * null until then and may be null or empty when the reply has no images.
	 */
	List<ImageAble> mAnswerList;
	List<ImageAble> mPaperList;
	
	/**
	 * Created once in findViews and reused; showContent only swaps their data, so the grids never
	 * need a new adapter.
	 */
	GenListAdapter mAnswerAdapter;
	GenListAdapter mPaperAdapter;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.upload_paper_detail;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		mPuid = intent.getStringExtra("puid");
	}
	
	@Override
	protected View findViews() {
		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		tb_titlebar.limitTitleBarContentWidth();
		
		tv_alert = (TextView) findViewById(R.id.tv_alert);
		tv_paper_name = (TextView) findViewById(R.id.tv_paper_name);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_exam_type = (TextView) findViewById(R.id.tv_exam_type);
		
		lL_paper = (LinearLayout) findViewById(R.id.lL_paper);
		ggv_paper = (GenGridView) findViewById(R.id.ggv_paper);
		 	
		lL_answer = (LinearLayout) findViewById(R.id.lL_answer);
		ggv_answer = (GenGridView) findViewById(R.id.ggv_answer);
		 	
		// Both grids use the same holder type and flags, so paper and answer images look alike;
		// only the list each one receives differs.
		mPaperAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.AnswerPicItem, true, mContext);
		mPaperAdapter.setCheckFalseItem(true);
		ggv_paper.setAdapter(mPaperAdapter);
		
		mAnswerAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.AnswerPicItem, true, mContext);
		mAnswerAdapter.setCheckFalseItem(true);
		ggv_answer.setAdapter(mAnswerAdapter);
		
		GenImageTextView failview = (GenImageTextView) this.findViewById(R.id.failview);
		// Tapping the fail view repeats the same two steps as init, so a failed load can be
		// retried without leaving the screen.
		setFailView(failview, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWaitingView(mContext, R.anim.common_progress);
				getUploadPaperDetail();
			}
		});
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the full-screen viewer on the whole paper list with the tapped index as "cur_pos";
		// the grid shows this same list, so position 2 opens the third image. The raw cast means
		// the list must really be an ArrayList of Parcelable items.
		ggv_paper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList) mPaperList);
				intent.putExtra("cur_pos", position);
				startActivity(intent);
			}
		});
		ggv_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				intent.putParcelableArrayListExtra("images", (ArrayList) mAnswerList);
				intent.putExtra("cur_pos", position);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		showWaitingView(mContext, R.anim.common_progress);
		getUploadPaperDetail();
	}

	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return false;
	}

	@Override
	protected void onSearchFinised(int dataType, int resultCode, Object result) {
		// Only type 1442 is handled here, and it must carry an uploadedPaperDetailInfo. A non-zero
		// error code shows the fail view with the server's message, whose tap asks again.
		if (Constant.DataType.GetUploadedPaperDetail == dataType) {
			// Cast without a check, so a reply of this data type must be an
			// uploadedPaperDetailInfo.
			uploadedPaperDetailInfo paperDetail = (uploadedPaperDetailInfo) result;
			// The error code is a string; comparing from the constant side makes a null code count
			// as failure, so it reaches the fail view with the server message.
			if ("0".equals(paperDetail.getErrCode())) {
				hideFailView();
				showContent(paperDetail);
			} else {
				showFailView(true, paperDetail.getMsg());
			}
		}
	}
	
	/**
	 * Every text field is either set or cleared to the empty string, so no value from an earlier
	 * load survives a later reply with missing fields.
	 */
	private void showContent(uploadedPaperDetailInfo paperDetail) {
		if(Validator.isEffective(paperDetail.getHint())){
			tv_alert.setVisibility(View.VISIBLE);
			// The hint is parsed as HTML, so markup in it shows as formatting rather than as raw
			// tags.
			tv_alert.setText(Html.fromHtml(paperDetail.getHint()));
		}else{
			tv_alert.setVisibility(View.GONE);
		}
		if(Validator.isEffective(paperDetail.getName())){
			tv_paper_name.setText(paperDetail.getName());
			// The paper name also becomes the title bar text, and is cleared there too when
			// missing.
			tb_titlebar.setTitle(paperDetail.getName());
		}else{
			tv_paper_name.setText("");
			tb_titlebar.setTitle("");
		}
		if(Validator.isEffective(paperDetail.getYear())){
			tv_year.setText(paperDetail.getYear());
		}else{
			tv_year.setText("");
		}
		if(Validator.isEffective(paperDetail.getRegion())){
			tv_area.setText(paperDetail.getRegion());
		}else{
			tv_area.setText("");
		}
		if(Validator.isEffective(paperDetail.getGrade())){
			tv_grade.setText(paperDetail.getGrade());
		}else{
			tv_grade.setText("");
		}
		if(Validator.isEffective(paperDetail.getCourse())){
			tv_subject.setText(paperDetail.getCourse());
		}else{
			tv_subject.setText("");
		}
		if(Validator.isEffective(paperDetail.getType())){
			tv_exam_type.setText(paperDetail.getType());
		}else{
			tv_exam_type.setText("");
		}
		//要批改
		mPaperList = paperDetail.getSubjectUrls();
		// A null or empty list hides the whole section and leaves the adapter as it was; for
		// example three URLs show the section with three cells.
		if(mPaperList!=null&&mPaperList.size()>0){
			lL_paper.setVisibility( View.VISIBLE);
			mPaperAdapter.setData(mPaperList);
			mPaperAdapter.notifyDataSetChanged();
		}else{
			lL_paper.setVisibility( View.GONE);
		}
		
		//解答
		mAnswerList = paperDetail.getResolveUrls();
		// Same rule as the paper section, applied to the answer images.
		if(mAnswerList!=null&&mAnswerList.size()>0){
			lL_answer.setVisibility( View.VISIBLE);
			mAnswerAdapter.setData(mAnswerList);
			mAnswerAdapter.notifyDataSetChanged();
		}else{
			lL_answer.setVisibility( View.GONE);
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}
	
	/**
	 * MapKey joins this activity's key and 1442 with "@", so a key of K gives "K@1442"; DataType
	 * lets onSearchFinised recognise the reply, and Callback routes it to mHandler.
	 */
	private void getUploadPaperDetail() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "GetPrePaperUpload start");
		}

		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1442);
		mapArgs.put("DataType", Constant.DataType.GetUploadedPaperDetail);
		mapArgs.put("puid", mPuid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
