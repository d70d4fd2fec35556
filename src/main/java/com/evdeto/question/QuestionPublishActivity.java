/*
 * Runs the screen where a user writes and submits a question made of text, one recorded audio
 * clip, photos, handwritten board images and a chosen point value. init seeds the point grid and
 * asks for the topic list. onResume sends a pre-question check that only refreshes the alert text.
 * The publish button validates the input and sends the same check with showPublishDioalog set, and
 * its reply in onSearchFinised either submits at once or first asks for confirmation. The photo
 * list and the board-image list share one convention: an entry whose drawable resource id is above
 * zero is the "add" tile, kept last while there is room. Requests go as RequireData messages to
 * the application handler, with mHandler as their callback.
 */
package com.evdeto.question;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.exam.GcWriteBoardFragment;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.evdeto.user.ChooseSubjectDialog;
import com.evdeto.user.LoginActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenAddPictureFragment;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.GenAudioRecordBar;
import com.zenvitor.library.commom.view.GenEditText;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.util.ArrayList;
import java.util.List;

public class QuestionPublishActivity extends GenFragmentActivity{

	/**
	 * mQcid comes from the intent and is sent both when fetching topics and as the question id;
	 * mCoid is the chosen topic id, taken from the intent, the first server topic, or the picker
	 * dialog, and is handed back to the caller as "coid" after a successful submit.
	 */
	String mQcid, mCoid;
	/**
	 * Decides what a PreQuestion reply does: false (set by onResume) only updates tv_alert, while
	 * true (set by the publish button) goes on to submit.
	 */
	boolean showPublishDioalog = true;
	/**
	 * Id of the selected point cell; "0" matches the cell preselected in init.
	 */
	String mPoint = "0";
	
	TextView tv_grade, tv_point, tv_alert;
	Button btn_category, btn_publish;
	GenEditText get_content;
	GenAudioRecordBar garb_audio;
	GenGridView ggv_point, ggv_pic, ggv_writer;
	FrameLayout fl_addpic, fl_board;//添加图片
	
	/**
	 * Last GetQuestionWhere reply, null until one arrives; while its errCode is "0" the category
	 * button opens the picker from it instead of asking again.
	 */
	CategorySheetInfo mCategorySheet;
	/**
	 * Last PreQuestion reply; the PutQuestion branch reads its type again to choose between a
	 * closing dialog and a toast.
	 */
	DialogTipsInfo mDilaogInfo;
	
	/**
	 * Six point cells with ids "0" to "5"; type 0 marks a cell the user may pick, type 1 one that
	 * taps ignore.
	 */
	List<CategoryInfo> mPointList;
	GenListAdapter mPointAdapter;
	
	/**
	 * Real photos followed by the add tile while fewer than MaxImageCount entries are present.
	 */
	List<ImageAble> mPicList;
	GenListAdapter mPicAdapter;
	
	GcWriteBoardFragment mWriterFragment;
	/**
	 * Board images followed by the add tile, bounded by MaxWriterCount entries in the same way as
	 * mPicList.
	 */
	List<ImageAble> mWriterList;
	GenListAdapter mWriterAdapter;
	
	/**
	 * Lives in fl_addpic, shows the source chooser and reports each picked picture through
	 * onAddPicture.
	 */
	GenAddPictureFragment mAddpicFragment;
	
	// 图片最大数量
	public static final int  MaxImageCount = 8;
	/**
	 * Entry count for mWriterList including the tile; once full, the tile is dropped so that four
	 * board images can be held.
	 */
	public static final int  MaxWriterCount = 4;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.question_publish;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mQcid = intent.getStringExtra("qcid");
		mCoid = intent.getStringExtra("coid");
	}

	@Override
	protected View findViews() {
	    tv_grade = (TextView)findViewById(R.id.tv_grade);
	    btn_category = (Button)findViewById(R.id.btn_category);
	    get_content = (GenEditText) findViewById(R.id.get_content);
	    garb_audio = (GenAudioRecordBar)findViewById(R.id.garb_audio);
	    tv_point = (TextView)findViewById(R.id.tv_point);
	    ggv_point = (GenGridView)findViewById(R.id.ggv_point);
	    // The point grid is flagged as sitting inside a scroll view.
	    ggv_point.setInScrollView(true);
	    btn_publish = (Button)findViewById(R.id.btn_publish);
	    tv_alert = (TextView)findViewById(R.id.tv_alert);
	    // 最多60秒
	    garb_audio.setRecordMaxSec(60);
	    // 画板
	    fl_board = (FrameLayout)findViewById(R.id.fl_board);
	    // 手写自带的相册
	    ggv_writer = (GenGridView)findViewById(R.id.ggv_writer);
	    // 初始化
	    mWriterAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.QuestionPublishAddWriterItem, true, mContext);
	    // The tile is told apart from real images only by a drawable resource id above zero; every
	    // filter loop in this class relies on that.
	    ImageAble addWriter = new ImageAble();
	    addWriter.setDrawableResid(R.drawable.icon_jiatu);
	    mWriterList = new ArrayList<ImageAble>();
	    mWriterList.add(addWriter);
	    mWriterAdapter.setData(mWriterList);
	    ggv_writer.setAdapter(mWriterAdapter);
	    
	    
	    // 普通的相册
	    ggv_pic = (GenGridView)findViewById(R.id.ggv_pic);
	    // 初始化
	    mPicAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.QuestionPublishAddPicItem, true, mContext);
	    ImageAble addImage = new ImageAble();
	    addImage.setDrawableResid(R.drawable.icon_jiatu);
	    mPicList = new ArrayList<ImageAble>();
	    mPicList.add(addImage);
	    mPicAdapter.setData(mPicList);
	    ggv_pic.setAdapter(mPicAdapter);
	    
	    // add picture
	    FragmentTransaction transaction = ((GenFragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
        mAddpicFragment = new GenAddPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MaxImgWidth", 896);
        bundle.putInt("maxnum", MaxImageCount);
        mAddpicFragment.setArguments(bundle);
        transaction.add(R.id.fl_addpic, mAddpicFragment);
        try{
        	transaction.commit();
        }catch (Exception e) {
        	e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void setListener() {
		// With a cached topic sheet whose errCode is "0", a picker opens on its data and the
		// chosen CategoryInfo becomes mCoid and the button label; otherwise the topic list is
		// requested again.
		btn_category.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if( mCategorySheet != null 
						&&"0".equals(mCategorySheet.getErrCode())){
						ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, 
								mCategorySheet.getDatas());
						dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
							@Override
							public void onDialogCallback(boolean hasDoing, Object object) {
								CategoryInfo cate = (CategoryInfo)object;
								mCoid = cate.getId();
								btn_category.setText(cate.getName());
							}
						});
						dialog.show();
						dialog.setTitleStr(getString(R.string.publish_to));
				}
				else{
					getQuestionWhere(mQcid);
				}
			}
		});
		
		// Taps on type 1 cells do nothing; a tap on a type 0 cell selects it alone and stores its
		// id in mPoint. With 3 remaining points, cells 0 to 3 are type 0, so tapping cell 5 leaves
		// the selection as it was.
		ggv_point.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if( mPointList != null 
						&& 1 != mPointList.get(position).getType()){
					for(int i = 0; i < mPointList.size(); i++){
						CategoryInfo cate = mPointList.get(i);
						cate.setSel(position==i ? true : false);
					}
					mPoint = mPointList.get(position).getId();
					mPointAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// Publishing needs a login, at least one of text, photo, audio or board image, and a
		// topic; only then is the pre-question check sent, and the actual submit happens when its
		// reply arrives in onSearchFinised.
		btn_publish.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (!GenConfigure.getIsLogined(mContext)) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
					return;
				}
				String content = get_content.getText();
				// 普通
				List<ImageAble> listimage = new ArrayList<ImageAble>();
				if( mPicList != null ){
					for(int i = 0; i < mPicList.size(); i++){
						ImageAble img = mPicList.get(i);
						// A resource id of zero or less marks a real picture, so the add tile is
						// left out of what gets uploaded.
						if( img.getDrawableResid() <= 0){
							listimage.add(img);
						}
					}
				}
				// 板书
				List<ImageAble> listwriter = new ArrayList<ImageAble>();
				if( mWriterList != null ){
					for(int i = 0; i < mWriterList.size(); i++){
						ImageAble writer = mWriterList.get(i);
						if(writer.getDrawableResid() <= 0){
							listwriter.add(writer);
						}
					}
				}
				AudioInfo audio = garb_audio.getAudio();
				// Example: empty text, mPicList holding only the tile, no recording and
				// mWriterList holding only the tile gives two empty filtered lists and a null
				// audio, so the toast shows and nothing is sent.
				if(!Validator.isEffective(content) &&listimage.size() <= 0 && audio == null && listwriter.size() <= 0) {
					HardWare.ToastLong(mContext, R.string.input_content_pleass);
					return;
				}
				if(!Validator.isEffective(mCoid)){
					HardWare.ToastLong(mContext, R.string.choose_topic_please);
					// A missing topic both warns the user and fetches the topic list again, so the
					// picker can be filled.
					getQuestionWhere(mQcid);
					return;
				}
				showPublishDioalog = true;
				preQuestion();
			}
		});
		
		// The tile opens an empty board with position -1; a real entry opens the board on its file
		// so that a save replaces that entry.
		ggv_writer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageAble image = mWriterList.get(position);
				if(GenConstant.DEBUG) Log.e(TAG, "onItemClick");
				if(image.getDrawableResid() > 0){//新建手写板
					showWriterFragment(-1, "");
				}
				else{//编辑已有的手写图片
					if(GenConstant.DEBUG) Log.e(TAG, "ShowBigImageActivity");
					showWriterFragment(position, image.getImageFilePath());
				}
			}
		});
		
		// The tile opens the chooser; a real photo opens the full-screen viewer over all real
		// photos. Because the tile only ever sits last, the tapped position in mPicList equals the
		// index in the filtered list passed as cur_pos.
		ggv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageAble image = mPicList.get(position);
				if(GenConstant.DEBUG) Log.e(TAG, "onItemClick");
				if(image.getDrawableResid() > 0){//弹出对话框 相册
					mAddpicFragment.showSelecetedDialog();
				}
				else{//显示图片
					if(GenConstant.DEBUG) Log.e(TAG, "ShowBigImageActivity");
					List<ImageAble> list = new ArrayList<ImageAble>();
					if( mPicList != null ){
						for(int i = 0; i < mPicList.size(); i++){
							ImageAble img = mPicList.get(i);
							if( img.getDrawableResid() <= 0){
								// This changes the scale type on the shared ImageAble objects held
								// in mPicList, not on copies.
								img.setScaleType(Constant.ScaleType.Normal);
								list.add(img);
							}
						}
					}
					Intent intent = new Intent(mContext, ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images", (ArrayList) list);
					intent.putExtra("cur_pos", position);
					startActivity(intent);
				}
			}
		});

		// A new picture takes the tile's place once the list holds MaxImageCount entries, and is
		// otherwise inserted just before the tile. The fragment's limit is then set to
		// MaxImageCount + 1 - size: with 3 photos plus the tile (size 4), the insert makes size 5
		// and the limit 4, which equals 8 minus 4 photos. No limit is sent when that value is zero
		// or below.
		mAddpicFragment.setOnAddpicCallback(new GenAbstractAddPictureFragment.OnAddPictureFinished() {	
			@Override
			public boolean onAddPicture(ImageAble pic, int count) {
				if( mPicList.size() >= MaxImageCount){
					mPicList.remove(mPicList.size() - 1);
					mPicList.add(pic);
				}
				else{
					mPicList.add(mPicList.size() - 1, pic);
				}
				mPicAdapter.setData(mPicList);
				mPicAdapter.notifyDataSetChanged();
				if( MaxImageCount + 1 - mPicList.size() > 0 ){
					mAddpicFragment.setMaxPicture(MaxImageCount + 1 - mPicList.size());
				}
				
				return false;
			}
		});
	}

	/**
	 * A board fragment is built only when none exists, so postion and imagePath take effect only
	 * on that call; while a fragment is still held, only the slide-in animation runs.
	 */
	private void showWriterFragment(final int postion, String imagePath) {
		if( mWriterFragment == null){
			FragmentTransaction transaction = ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
            mWriterFragment = new GcWriteBoardFragment();
            mWriterFragment.setOnSaveCallback(new OnOperateListener(){
    			@Override
    			public boolean onSuccess(Object... object) {
    				//保存成功
    				String localpath = (String)object[0];
    				boolean isNew = true;
    				try{
    					isNew = (Boolean)object[1];
    				}catch(Exception ex){
    					isNew = true;
    				}
    				hideWriterFragment();
    				// The saved board file is copied into the images directory under a name built
    				// from the current date-time plus "question.png", and the list points at the
    				// copy.
    				String newPath = new StringBuilder().append(FileManager.getInImagesPath()).append(VeDate.getCurDateTime()).append("question.png").toString();
    				FileManager.copyFile(newPath, localpath);
    				ImageAble image = new ImageAble();
    				image.setLocalImagePath(newPath, 2015, true);
    				// New images follow the same tile-replace-or-insert rule as photos, using
    				// MaxWriterCount; an edited image is swapped in at the position captured when
    				// the fragment was built.
    				if( isNew){
    					if( mWriterList.size() >= MaxWriterCount){
    						mWriterList.remove(mWriterList.size() - 1);
							mWriterList.add(image);
    					}
    					else{
    						mWriterList.add(mWriterList.size() - 1, image);
    					}
    				}
    				else{
    					mWriterList.remove(postion);
    					mWriterList.add(postion, image);
    				}
    				mWriterAdapter.setData(mWriterList);
    				mWriterAdapter.notifyDataSetChanged();
    				return true;
    			}
    			@Override
    			public boolean onFail(Object... object) {
    				hideWriterFragment();
    				return false;
    			}
    			@Override
    			public boolean onCancel(Object... object) {
    				hideWriterFragment();
    				return false;
    			}
            });
            Bundle args = new Bundle();
            args.putString("path", imagePath);
            mWriterFragment.setArguments(args);
            transaction.add(R.id.fl_board, mWriterFragment);
            try{
            	transaction.commit();
            }catch (Exception e) {
            	e.printStackTrace();
			}
		}
		// The board container is made visible from a posted runnable when the slide-in starts, so
		// it appears as the animation begins.
		Animation anim = AnimationUtils.loadAnimation(mContext,
			R.anim.push_bottom_in);
		anim.setAnimationListener(new Animation.AnimationListener() {

		    @Override
		    public void onAnimationStart(Animation animation) {
		    	mHandler.post(new Runnable(){
					@Override
					public void run() {
				    	fl_board.setVisibility(View.VISIBLE);
					}
		    	});
		    }
	
		    @Override
		    public void onAnimationRepeat(Animation animation) {
	
		    }
	
		    @Override
		    public void onAnimationEnd(Animation animation) {
		    	
		    }
		});
		fl_board.startAnimation(anim);
	}

	/**
	 * The fragment is finished and cleared only after the slide-out ends, so the next
	 * showWriterFragment call builds a fresh fragment with new arguments and a new position.
	 */
	private void hideWriterFragment() {
		Animation anim = AnimationUtils.loadAnimation(mContext,
			R.anim.push_bottom_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
	
		    @Override
		    public void onAnimationStart(Animation animation) {
		    }
	
		    @Override
		    public void onAnimationRepeat(Animation animation) {
	
		    }
	
		    @Override
		    public void onAnimationEnd(Animation animation) {
		    	mHandler.post(new Runnable(){
					@Override
					public void run() {
						fl_board.setVisibility(View.GONE);
				    	if( mWriterFragment != null){
				    		mWriterFragment.finish();
				    		mWriterFragment = null;
				    	}
					}
		    	});
		    }
		});
		fl_board.startAnimation(anim);
	}
	
	@Override
	public void onBackPressed() {
		// The activity handles back itself only when the board neither consumed nor closed the
		// press.
		if(!isBackFromKeyboard()){
			super.onBackPressed();
		}
	}
	
	/**
	 * Returns true when the press was used up: by the board fragment when its onBackPressed
	 * returns false, or by hiding a visible board. It returns false only when no board is showing
	 * and the fragment (if any) passed the press on.
	 */
	public boolean isBackFromKeyboard(){
		boolean back = true;
		if(mWriterFragment == null || mWriterFragment.onBackPressed()){
			if(fl_board.getVisibility() == View.VISIBLE){
				hideWriterFragment();
			}
			else{
				back = false;
			}
		}
		return back;
	}
	
	/**
	 * Until the server reports remaining points, only cell 0 can be picked and it starts selected,
	 * in step with mPoint "0"; the topic request is sent after the grid is ready.
	 */
	@Override
	protected void init() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		tb_titlebar.setTitle(getString(R.string.i_want_ask));
		mPointList = new ArrayList<CategoryInfo>();
		for(int i = 0; i < 6; i++){
			CategoryInfo cate = new CategoryInfo();
			cate.setId("" + i);
			cate.setName("" + i);
			cate.setType((0 == i ? 0 : 1));
			cate.setSel((0 == i ? true : false));
			mPointList.add(cate);
		}
		mPointAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.QuestionPublishItem, false, mContext);
		mPointAdapter.setData(mPointList);
		ggv_point.setAdapter(mPointAdapter);
		mPointAdapter.notifyDataSetChanged();
		
		getQuestionWhere(mQcid);
	}

	/**
	 * Every return to the screen sends the silent check, which only refreshes tv_alert and never
	 * submits.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showPublishDioalog = false;
		preQuestion();
	}
	
	/**
	 * Replies are told apart by data type: topic list, submit result, or pre-question check.
	 */
	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if( Constant.DataType.GetQuestionWhere == dataType){
			mCategorySheet = (CategorySheetInfo)result;
			if("0".equals(mCategorySheet.getErrCode())){
				CategoryInfo cate = null;
				// The first topic is the default. A preset mCoid replaces it when an entry with
				// that id is found, and that entry is marked selected; if no id matches, the label
				// shows the first topic while mCoid keeps its old value. Without a preset, mCoid
				// takes the first topic's id.
				if( mCategorySheet.size() > 0){
					cate = mCategorySheet.getItem(0);
					if(Validator.isEffective(mCoid)){
						for(int i = 0; i < mCategorySheet.size(); i++){
							CategoryInfo cateInfo = mCategorySheet.getItem(i);
							if( mCoid.equals(cateInfo.getId())){
								cate = cateInfo;
								cateInfo.setSel(true);
								break;
							}
						}
					}
					else{
						mCoid = cate.getId();
					}
					String topic = cate.getName();
					tv_grade.setText(mCategorySheet.getTitle() + "-");
					btn_category.setText(topic);
					if(Validator.isEffective(mCategorySheet.getShowMsg())){
						tv_alert.setText(mCategorySheet.getShowMsg());
					}
				}
				try{
					// Cells whose index is at most the remaining points become selectable: with
					// point 2, cells 0 to 2 get type 0 and cells 3 to 5 type 1. If parsing throws,
					// the error is logged and the cells keep their earlier types.
					int point = DataConverter.parseInt(mCategorySheet.getPoint());
					tv_point.setText(new StringBuilder().append(getString(R.string.gpoint_remaining_)).append(point).toString());
					for(int i = 0; i < mPointList.size(); i++){
						CategoryInfo pointInfo = mPointList.get(i);
						pointInfo.setType(i <= point ? 0 : 1);
					}
					mPointAdapter.notifyDataSetChanged();
				}catch (Exception e) {
					if(GenConstant.DEBUG) Log.e(TAG, "string 2 int : " + e.toString());
				}
			}
		}
		else if(Constant.DataType.PutQuestion == dataType){
			// On errCode "0", a type 1 check result shows a dialog whose confirm and cancel both
			// return RESULT_OK with "coid" and close the screen; any other type shows a toast and
			// closes the same way. On failure only the toast is shown and the screen stays open.
			final BaseInfo base = (BaseInfo)result;
			if("0".equals(base.getErrCode())){
				if(mDilaogInfo.getType() == 1){
					GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
							Gravity.CENTER, mDilaogInfo){
						@Override
						public boolean onClickFirstBtn() {
							Intent intent = new Intent();
							intent.putExtra("coid", mCoid);
							setResult(RESULT_OK, intent);
							finish();
							return true;
						}
						@Override
						public boolean onClickSecondBtn() {
							return true;
						}
					};
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							Intent intent = new Intent();
							intent.putExtra("coid", mCoid);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					dialog.show();
					dialog.setTitleStr(getString(R.string.alert));
					dialog.setMessage(Html.fromHtml(mDilaogInfo.getIntro()));
					dialog.setButtonVisiable(0, View.GONE, View.GONE);
					dialog.setFirstText(getString(R.string.sure));
					dialog.setSecoundText(getString(R.string.cancel));
				}
				else{
					HardWare.ToastShortAndJump(mContext, base);
					Intent intent = new Intent();
					intent.putExtra("coid", mCoid);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			else{
				HardWare.ToastShortAndJump(mContext, base);
			}
		}
		else if(Constant.DataType.PreQuestion == dataType){
			// The check's title always replaces tv_alert on success. Only when showPublishDioalog
			// is set does it lead to a submit: type 2 asks first through a dialog whose first
			// button submits, and every other type submits straight away.
			DialogTipsInfo tipsResult = (DialogTipsInfo)result;
			mDilaogInfo = tipsResult;
			if("0".equals(mDilaogInfo.getErrCode())){
				tv_alert.setText(mDilaogInfo.getTitle());
				if(showPublishDioalog){
					if(mDilaogInfo.getType()==2){
						GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
								Gravity.CENTER, mDilaogInfo){
							@Override
							public boolean onClickFirstBtn() {
								// The question is rebuilt from the current views at confirm time,
								// so edits made while the dialog is open are included.
								String content = get_content.getText();
								// 普通
								List<ImageAble> listimg = new ArrayList<ImageAble>();
								if( mPicList != null ){
									for(int i = 0; i < mPicList.size(); i++){
										ImageAble img = mPicList.get(i);
										if( img.getDrawableResid() <= 0){
											listimg.add(img);
										}
									}
								}
								// 板书
								List<ImageAble> listwriter = new ArrayList<ImageAble>();
								if( mWriterList != null ){
									for(int i = 0; i < mWriterList.size(); i++){
										ImageAble writer = mWriterList.get(i);
										if(writer.getDrawableResid() <= 0){
											listwriter.add(writer);
										}
									}
								}
								AudioInfo audio = garb_audio.getAudio();
								QuestionDescInfo info = new QuestionDescInfo();
								info.setId(mQcid);
								info.setContent(content);
								info.setPicList(listimg);
								info.setWriterList(listwriter);
								info.setAudioInfo(audio);
								info.setPoint(mPoint);
								putQuestionAndAnswer(info, mCoid, 1201);
								return true;
							}
							@Override
							public boolean onClickSecondBtn() {
								return true;
							}
						};
						dialog.show();
						dialog.setTitleStr(getString(R.string.alert));
						dialog.setMessage(Html.fromHtml(mDilaogInfo.getIntro()));
						dialog.setButtonVisiable(0, mDilaogInfo.getType() == 2 ? View.VISIBLE : View.GONE, View.GONE);
						dialog.setFirstText(getString(R.string.sure));
						dialog.setSecoundText(getString(R.string.cancel));
					}
					else{
						// Same content gathering as the dialog path, submitted without asking; the
						// point sent is mPoint and the topic is mCoid.
						String content = get_content.getText();
						// 普通
						List<ImageAble> listimg = new ArrayList<ImageAble>();
						if( mPicList != null ){
							for(int i = 0; i < mPicList.size(); i++){
								ImageAble img = mPicList.get(i);
								if( img.getDrawableResid() <= 0){
									listimg.add(img);
								}
							}
						}
						// 板书
						List<ImageAble> listwriter = new ArrayList<ImageAble>();
						if( mWriterList != null ){
							for(int i = 0; i < mWriterList.size(); i++){
								ImageAble writer = mWriterList.get(i);
								if(writer.getDrawableResid() <= 0){
									listwriter.add(writer);
								}
							}
						}
						AudioInfo audio = garb_audio.getAudio();
						QuestionDescInfo info = new QuestionDescInfo();
						info.setId(mQcid);
						info.setContent(content);
						info.setPicList(listimg);
						info.setWriterList(listwriter);
						info.setAudioInfo(audio);
						info.setPoint(mPoint);
						putQuestionAndAnswer(info, mCoid, 1201);
					}
				}
			}
			else{
				HardWare.ToastShortAndJump(mContext, mDilaogInfo);
			}
		}
	}

	/**
	 * arg1 codes that list items send with ListItemOperate to ask for deletion of a photo or a
	 * board image.
	 */
	public interface QuestionPublishListItemOperate  extends GenListActivity.GenListItemOperater{
		int ClickDeleteImage = 11;
		int ClickDeleteWriter = 12;
	}
	@Override
	protected void onOtherCallback(int what, final int arg1, final int arg2, Object result) {
		// An exception raised while building or showing the dialog is printed and ignored.
		try {
			switch (what) {
			case MessageConstant.ListItemOperate:
				if( QuestionPublishListItemOperate.ClickDeleteImage == arg1){
					GenIntroDialog dialog = new GenIntroDialog(
							mContext,
							R.style.Dialog_Fullscreen,
							Gravity.CENTER,
							null) {
						@Override
						public boolean onClickFirstBtn() {
							mPicList.remove(arg2);
							if(mPicList.get(mPicList.size() - 1).getDrawableResid() <= 0){
								ImageAble image = new ImageAble();
								image.setDrawableResid(R.drawable.icon_jiatu);
								mPicList.add(image);
							}
							mPicAdapter.setData(mPicList);
							mPicAdapter.notifyDataSetChanged();
							if( MaxImageCount + 1 - mPicList.size() > 0 ){
								mAddpicFragment.setMaxPicture(MaxImageCount + 1 - mPicList.size());
							}
							return true;
						}
		
						@Override
						public boolean onClickSecondBtn() {
							return true;
						}
					};
					dialog.show();
					dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
					dialog.setMessage("要删除这张图片吗？");
					dialog.setButtonVisiable(0, View.VISIBLE, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext, R.string.delete));
					dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
				}
				else if(QuestionPublishListItemOperate.ClickDeleteWriter == arg1){
					GenIntroDialog dialog = new GenIntroDialog(
							mContext,
							R.style.Dialog_Fullscreen,
							Gravity.CENTER,
							null) {
						@Override
						public boolean onClickFirstBtn() {
							// Board deletion repeats the photo rule but sends no limit to any
							// fragment, since the board has none.
							mWriterList.remove(arg2);
							if(mWriterList.get(mWriterList.size() - 1).getDrawableResid() <= 0){
								ImageAble image = new ImageAble();
								image.setDrawableResid(R.drawable.icon_jiatu);
								mWriterList.add(image);
							}
							mWriterAdapter.setData(mWriterList);
							mWriterAdapter.notifyDataSetChanged();
							return true;
						}
		
						@Override
						public boolean onClickSecondBtn() {
							return true;
						}
					};
					dialog.show();
					dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
					dialog.setMessage("要删除这张图片吗？");
					dialog.setButtonVisiable(0, View.VISIBLE, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext, R.string.delete));
					dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
				}
				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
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
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 获取提问分类
	 */
	private void getQuestionWhere(String qcid){
		// The MapKey is mKey joined to 1208 with "@"; the reply is handled in the GetQuestionWhere
		// branch of onSearchFinised.
		if(GenConstant.DEBUG) Log.e(TAG, "getQuestionWhere start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(1208).toString());
		mapArgs.put("DataType", Constant.DataType.GetQuestionWhere);
		mapArgs.put("qcid", qcid);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * 提交问题
	 */
	private void putQuestionAndAnswer(QuestionDescInfo info, String coid, int type){
		// type serves both as the MapKey suffix and as the DataType; the question, topic id and
		// questiontype "1" travel with it.
		if(GenConstant.DEBUG) Log.e(TAG, "putQuestionAndAnswer start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(type).toString());
		mapArgs.put("DataType", type);
		mapArgs.put("info", info);
		mapArgs.put("coid", coid);
		mapArgs.put("questiontype", "1");
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * 提问前检查
	 */
	private void preQuestion(){
		// Carries no question data; the silent refresh and the submit path send the identical
		// request and are told apart only by showPublishDioalog when the reply is handled.
		if(GenConstant.DEBUG) Log.e(TAG, "PreQuestion start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", new StringBuilder().append(mKey).append("@")
				.append(1206).toString());
		mapArgs.put("DataType", Constant.DataType.PreQuestion);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
}
