/*
 * Collects a teacher's profile during registration and submits it. The form fields are phone,
 * name, region, grades, course, whether olympiad maths can be taught, title and certificate
 * photos. Grade, course and title choices are each fetched by a request posted to the application
 * handler; the reply comes back through onSearchFinised, which opens a picker dialog that writes
 * its choice into the matching cell. The grade and course pickers also decide whether the
 * olympiad-maths cell is visible. mPicList holds the certificate images plus a trailing
 * add-picture placeholder, kept in step by onAddPicture and the delete dialog. The commit button
 * validates every field, builds a UserInfo and posts a registration request whose success reply
 * opens MainActivity.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.MainActivity;
import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.city.info.RegionInfo;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.map.AMapUtil;
import com.evdeto.teacher.info.TeacherTitleInfo;
import com.evdeto.user.ChooseGradeDialog;
import com.evdeto.user.ChooseSubjectDialog;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenAddPictureFragment;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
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

public class InformationCompleteActivity extends  GenFragmentActivity
implements View.OnClickListener,AdapterView.OnItemClickListener,GenAbstractAddPictureFragment.OnAddPictureFinished{
	
	/**
	 * Full grade tree from the latest grade reply, with the id "1" branch flagged primary; it
	 * stays null until the grade picker has been loaded once, and the course click then treats
	 * every grade as non-primary.
	 */
	List<CategoryInfo> mGradeList;
	
	private Button btn_delete;
	private Button btn_delete_phone;
	private Button btn_commit;
	
	private TextView tv_agree;
	private TextView tv_alert;
	private TextView tv_upload_info;
	
	private EditText et_name;
	private EditText et_phone;
	private GenCellSimpleView gcsv_city;
	private GenCellSimpleView gcsv_grade;
	private GenCellSimpleView gcsv_cource;
	private GenCellSimpleView gcsv_olymath;
	private GenCellSimpleView gcsv_title;
	private GenGridView ggv_pic;
	private GenListAdapter mPicAdapter;
	
	/**
	 * Account and password come from the launching intent and are passed unchanged into the
	 * registration request.
	 */
	private String mAccount;
	private String mPasswd;
	/**
	 * Certificate and submission hint texts from the intent, shown by init in tv_upload_info and
	 * tv_alert.
	 */
	private String mCertMsg;
	private String mSubMsg;
	
	GenAddPictureFragment mAddpicFragment;
	/**
	 * Certificate images followed by at most one placeholder whose drawable id is positive; real
	 * images are told apart from the placeholder by that id throughout this class.
	 */
	List<ImageAble> mPicList;
	/**
	 * Certificate limit, passed to the picture fragment as "maxnum" and used to compute the
	 * remaining slots.
	 */
	public final static int MaxImageCount = 8;
	
	
	@Override
	protected int getLayoutResID() {
		return R.layout.user_information_complete;
	}

	@Override
	protected void getIntentData(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			mAccount = bundle.getString("account");
			mPasswd = bundle.getString("passwd");
			
			mCertMsg = bundle.getString("registerTeacherCertmsg");
			mSubMsg = bundle.getString("registerTeacherSubmsg");
		}
	}

	@Override
	protected View findViews() {
		et_phone = (EditText)findViewById(R.id.et_phone);
		btn_delete = (Button)findViewById(R.id.btn_delete);
		btn_delete_phone = (Button)findViewById(R.id.btn_delete_phone);
		et_name = (EditText)findViewById(R.id.et_name);
		gcsv_city = (GenCellSimpleView)findViewById(R.id.gcsv_city);
		gcsv_grade = (GenCellSimpleView)findViewById(R.id.gcsv_grade);
		gcsv_cource = (GenCellSimpleView)findViewById(R.id.gcsv_cource);
		gcsv_olymath = (GenCellSimpleView)findViewById(R.id.gcsv_olymath);
		gcsv_title = (GenCellSimpleView)findViewById(R.id.gcsv_title);
		tv_upload_info = (TextView)findViewById(R.id.tv_upload_info);
		ggv_pic = (GenGridView)findViewById(R.id.ggv_pic);
		tv_agree = (TextView)findViewById(R.id.tv_agree);
		// Agreement starts selected, so the commit button starts enabled; the tv_agree click keeps
		// the two in step.
		tv_agree.setSelected(true);
		tv_alert = (TextView)findViewById(R.id.tv_alert);
		btn_commit = (Button)findViewById(R.id.btn_commit);
		mPicAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler,
				mImagesNotifyer,
				GenViewHolder.HolderType.QuestionPublishAddPicItem,
				true,
				mContext); 
		ImageAble addImg = new ImageAble();

		addImg.setDrawableResid(R.drawable.icon_jiatu);
		mPicList = new ArrayList<ImageAble>();
		mPicList.add(addImg);
		mPicAdapter.setData(mPicList);
		ggv_pic.setAdapter(mPicAdapter);
		
		FragmentTransaction transaction = ((GenFragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
		mAddpicFragment = new GenAddPictureFragment();
		Bundle args1 = new Bundle();
		// Fragment arguments: a maximum image width and the same picture limit this activity
		// enforces.
		args1.putInt("MaxImgWidth", 896);	
		args1.putInt("maxnum", MaxImageCount);
		mAddpicFragment.setArguments(args1);

		transaction.add(R.id.fl_addpic, mAddpicFragment);
		// A failed commit is only printed, so mAddpicFragment can exist without being attached;
		// setListener still registers the callback on it.
		try{
			transaction.commit();
	    }catch(Exception e){
	        e.printStackTrace();
	    }
		return null;
	}

	@Override
	protected void setListener() {
		btn_delete.setOnClickListener(this);
		btn_delete_phone.setOnClickListener(this);
		gcsv_city.setOnClickListener(this);
		gcsv_grade.setOnClickListener(this);
		gcsv_cource.setOnClickListener(this);
		gcsv_olymath.setOnClickListener(this);
		gcsv_title.setOnClickListener(this);
		ggv_pic.setOnItemClickListener(this);
		mAddpicFragment.setOnAddpicCallback(this);
		tv_agree.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_delete:
				et_name.setText("");
				break;
			case R.id.btn_delete_phone:
				et_phone.setText("");
				break;
			case R.id.tv_agree:
				tv_agree.setSelected(!tv_agree.isSelected());
				btn_commit.setEnabled(tv_agree.isSelected());
				break;
			case R.id.gcsv_city:
				Bundle cityBundle = new Bundle();
				// EndType 2 is passed to the city screen, whose reply is read in onActivityResult
				// under the SelecteCity request code.
				cityBundle.putInt("EndType", 2);
				HardWare.openActivity4Result(mContext, CitySettingsActivity.class, cityBundle,
						Constant.CommonIntent.SelecteCity);
				break;
			case R.id.gcsv_grade:
				// Type 0 loads the grade tree; the reply is handled in the 1060 branch of
				// onSearchFinised.
				getGradeCategory(0);
				break;
			case R.id.gcsv_cource:
				// The grade cell's id key is a JSON array of grade ids, written by the grade
				// dialog callback; the course list cannot be requested until it is set.
				final String temGrids = gcsv_grade.getIdKey();
				if(Validator.isEffective(temGrids)){
					boolean primary=false;
					String grids = gcsv_grade.getIdKey();
					if(mGradeList!=null && Validator.isEffective(grids)){
						// For each chosen grade id, scans every top-level category's sub-list. The
						// labelled break stops the search for that id once a primary match is
						// found, but the loop over ids continues. For example, ids ["11","25"]
						// with 11 under the primary branch give primary = true.
						JSONArray grid4Find = JSONArray.parseArray(grids);
						for(int i=0;i<grid4Find.size();i++){
							String gridid = grid4Find.getString(i);
							Loop1:	for(int y= 0;y<mGradeList.size();y++){
								CategoryInfo primaryCate = mGradeList.get(y);
								List<CategoryInfo> subcates = primaryCate.getSubList();
								for(int j=0;j<subcates.size();j++){
									CategoryInfo subcate = subcates.get(j);
									if(gridid.equals(subcate.getId())){
										if(subcate.isPrimary()){
											primary=true;
											break Loop1;
										}
									}
								}
							}
						}
					}
					// The primary flag travels with the request and comes back on the course
					// entries used by the 1061 branch.
					getGradeCourse(grids, primary);
				}else{
					HardWare.ToastShort(mContext, "请先选择教授年级");
				}
				break;
			case R.id.gcsv_olymath:
				// Builds a two-entry yes/no list in code, id "1" for yes and "0" for no; only "1"
				// sets the olympiad flag at commit.
				List<CategoryInfo> subjectList = new ArrayList<CategoryInfo>();
				CategoryInfo subjectInfo0 = new CategoryInfo();
				subjectInfo0.setId("1");
				subjectInfo0.setName(this.getString(R.string.yes));
				subjectList.add(subjectInfo0);
				subjectInfo0 = new CategoryInfo();
				subjectInfo0.setId("0");
				subjectInfo0.setName(this.getString(R.string.no));
				
				subjectList.add(subjectInfo0);
				
				ChooseSubjectDialog chooseolymathDialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, subjectList);

				chooseolymathDialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean isUI, Object result) {
						CategoryInfo subjectInfo = (CategoryInfo) result;
						gcsv_olymath.setIdKey(subjectInfo.getId());
						gcsv_olymath.setTextValue(subjectInfo.getName());

					}
				});
				chooseolymathDialog.show();
				break;
			case R.id.gcsv_title://老师层次
				getTeacherTitle();
				break;
			case R.id.btn_commit:
				// Checks run in form order and stop at the first missing field with a toast;
				// commit therefore needs a phone of at least 11 characters and all the cells
				// filled.
				String new_phone = et_phone.getText().toString();
				if(!Validator.isEffective(new_phone) || new_phone.length() < 11){
					HardWare.ToastShort(mContext, "请输入11位手机号");
					return;
				}
				String new_name = et_name.getText().toString();
				if(!Validator.isEffective(new_name)){
					HardWare.ToastShort(mContext, "请输入姓名/昵称");
					return;
				}
				String new_pcdid = gcsv_city.getIdKey();
				if(!Validator.isEffective(new_pcdid)){
					HardWare.ToastShort(mContext, "请选择所在地区");
					return;
				}
				String new_grids = gcsv_grade.getIdKey();
				if(!Validator.isEffective(new_grids)){
					HardWare.ToastShort(mContext, "请选择教授年级");
					return;
				}
				
				String new_coid = gcsv_cource.getIdKey();
				if(!Validator.isEffective(new_coid)){
					HardWare.ToastShort(mContext, "请选择任教学科");
					return;
				}
				
				String isteachOlymath = gcsv_olymath.getIdKey();
				// The olympiad answer is required only while the cell is visible; a hidden cell
				// may hold an old key, which is still sent.
				if(gcsv_olymath.getVisibility()==View.VISIBLE && !Validator.isEffective(isteachOlymath)){
					HardWare.ToastShort(mContext, "请选择是否可教奥数");
					return;
				}
				
				String new_uttid = gcsv_title.getIdKey();
				if(!Validator.isEffective(new_uttid)){
					HardWare.ToastShort(mContext, "请选择职称");
					return;
				}
				// A size of one or less means only the placeholder remains, so at least one real
				// certificate is required.
				if(mPicList==null || mPicList.size()<=1){
					HardWare.ToastShort(mContext, "请上传证件");
					return;
				}
				//注册用户基本信息
				UserInfo userEntity = new UserInfo();
				// Role 3 is written for every account registered through this screen.
				userEntity.setRole(3);
				userEntity.setAccount(mAccount);
				userEntity.setPassword(mPasswd);
				userEntity.setPhone(new_phone);
				userEntity.setNickName(new_name);
				userEntity.setGrids(new_grids);
				userEntity.setCoid(new_coid);
				userEntity.setUttid(new_uttid);
				userEntity.setPcdid(new_pcdid);
				userEntity.setOlmath("1".equals(isteachOlymath));
				
				List<ImageAble> certList = new ArrayList<ImageAble>();
				// Only items whose drawable id is exactly -1 count as certificates, so the
				// placeholder is left out of certList.
				for(int i=0;i<mPicList.size();i++){
					ImageAble img = mPicList.get(i);
					if(-1 == img.getDrawableResid()){
						certList.add(img);
					}
				}
				userEntity.setCertList(certList);
				registerUser(userEntity);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		switch(parent.getId()){
			case R.id.ggv_pic:
				ImageAble img = mPicList.get(position);
				if(GenConstant.DEBUG)Log.e(TAG, "onItemClick");
				if(img.getDrawableResid() > 0){
					mAddpicFragment.showSelecetedDialog();
				}else{
					if(GenConstant.DEBUG)Log.e(TAG, "ShowBigImageActivity");
					List<ImageAble> imageList = new ArrayList<ImageAble>();
					if(mPicList != null){
						for(int i=0;i<mPicList.size();i++){
							ImageAble temImg = mPicList.get(i);
							if(temImg.getDrawableResid() > 0){
							}else{
								temImg.setScaleType(Constant.ScaleType.Normal);
								imageList.add(temImg);
							}
						}
					}
					Intent intent = new Intent(mContext, ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) imageList);
					intent.putExtra("cur_pos", position);
					startActivity(intent);
				}
				break;
		}
	}
	
	@Override
	public boolean onAddPicture(ImageAble img, int type) {
		if(mPicList.size() >= MaxImageCount){
			mPicList.remove(mPicList.size()-1);
			mPicList.add(img);
		}else{
			mPicList.add(mPicList.size()-1,img);
		}
		mPicAdapter.setData(mPicList);
		mPicAdapter.notifyDataSetChanged();
		if((MaxImageCount+1) - mPicList.size() > 0){
			mAddpicFragment.setMaxPicture((MaxImageCount+1) - mPicList.size());
		}
		// Returns false to the fragment in every case.
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful city pick is handled; the region name and id replace any value that
		// init filled in from location.
		if(Constant.CommonIntent.SelecteCity == requestCode && RESULT_OK == resultCode){
			if(null != data){
				String regionId = data.getStringExtra("RegionId");
				String regionName = data.getStringExtra("TotalName");
				int regionType = data.getIntExtra("RegionType", 0);
				gcsv_city.setTextValue(regionName);
				gcsv_city.setIdKey(regionId);
			}
		}
	}
	
	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.complete_information));
		
		tv_upload_info.setText(mCertMsg);
		tv_alert.setText(mSubMsg);
		
		String city = AMapUtil.getInstance(mContext).getLocationCity();
		if(Validator.isEffective(city)){
			// Strips the province and city suffix characters so the name can match the region
			// lookups. The province lookup is tried first, then the city lookup, and the cell
			// keeps its text even if neither finds an id.
			city = city.replace("省", "");
			city = city.replace("市", "");
			gcsv_city.setTextValue(city);
			RegionInfo pinfo = DataProvider.getInstance(mContext).getProvinceByName(city);
			if(null!=pinfo && Validator.isEffective(pinfo.getId())){
				gcsv_city.setIdKey(pinfo.getId());
			}else{
				RegionInfo cinfo = DataProvider.getInstance(mContext).getCityByName(city);
				if(null!=cinfo && Validator.isEffective(cinfo.getId())){
					gcsv_city.setIdKey(cinfo.getId());
				}
			}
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
	protected void onSearchFinised(int dataSeq, int requestCount, Object Result) {
		if (1060 == dataSeq) {
			CategorySheetAgent agent = DataProvider.getInstance(mContext)
					.getCategorySheetAgent((String) Result);
			CategorySheetInfo entity = (CategorySheetInfo)agent.getCurData();
			if( "0".equals( entity.getErrCode() ) ){
				mGradeList = entity.getDatas();
				for(int i=0;i<entity.size();i++){
					CategoryInfo primaryCate = entity.getItem(i);
					// Flags the top-level category with id "1" and every grade and course under it
					// as primary; the course click and the dialogs below read these flags.
					if ("1".equals(primaryCate.getId())) {
						primaryCate.setPrimary(true);
						List<CategoryInfo> gradeList = primaryCate.getSubList();//年级
						for(int j=0;j<gradeList.size();j++){
							CategoryInfo grade = gradeList.get(j);
							grade.setPrimary(true);
							List<CategoryInfo> courseList = grade.getSubList();//列表
							for(int k=0;k<courseList.size();k++){
								CategoryInfo course = courseList.get(k);
								course.setPrimary(true);
							}
						}
					}
				}
				// The last argument, 1, is passed straight to ChooseGradeDialog.
				ChooseGradeDialog dialog = new ChooseGradeDialog(mContext, R.style.Dialog_Fullscreen, entity.getDatas(),
						1);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean isUI, Object result) {
						List<CategoryInfo> gradelist = (List<CategoryInfo>)result;
						if(gradelist!=null&&gradelist.size()>0){
							JSONArray grade4Array = new JSONArray();
							String gradename="";
							boolean hasNonPrimary=false;
							// Joins the chosen ids into a JSON array and the names with "、". Any
							// non-primary grade hides the olympiad cell. A primary grade shows it
							// only when the current course id is "1" and no non-primary grade has
							// appeared yet, so a later non-primary grade still hides it. An empty
							// selection keeps the old value and shows a toast.
							for(int i=0;i<gradelist.size();i++){
								CategoryInfo grade = gradelist.get(i);
								grade4Array.add(grade.getId());
								gradename+=grade.getName();
								if(i!=gradelist.size()-1){
									gradename+="、";
								}
								if(!grade.isPrimary()){
									hasNonPrimary=true;
									gcsv_olymath.setVisibility(View.GONE);
								}else{
									String cource = gcsv_cource.getIdKey();
									if("1".equals(cource) && !hasNonPrimary){
										gcsv_olymath.setVisibility(View.VISIBLE);
									}
								}
								
							}
							gcsv_grade.setIdKey(grade4Array.toJSONString());
							gcsv_grade.setTextValue(gradename);
						}else{
							HardWare.ToastShort(mContext, R.string.choose_grade_please_more);
						}

					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.grade));
			}else if("254".equals(entity.getErrCode())){
				HardWare.ToastShort(mContext, "网络异常,获取信息失败！");
			}else{
				HardWare.ToastShortAndJump(mContext,entity);
			}
		}else if(1061 == dataSeq){
			CategorySheetAgent agent = DataProvider.getInstance(mContext)
					.getCategorySheetAgent((String) Result);
			// The course reply has no error-code branch: its list is used as returned.
			ListPageAble entity = (ListPageAble)agent.getCurData();
			List<CategoryInfo> cates = entity.getDatas();
			// Removes the first course whose id is "2" before the list is shown.
			for(int i=0;i<cates.size();i++){
				CategoryInfo subjectInfo = cates.get(i);
				if(subjectInfo.getId().equals("2")){
					cates.remove(i);
					break;
				}
			}
			final String subName = gcsv_cource.getTextValue();
			// Pre-selects the current course by matching display names, since the cell keeps the
			// name as well as the id.
			if(Validator.isEffective(subName)){
				for(int x=0;x< cates.size();x++){
					CategoryInfo subjectInfo = cates.get(x);
					subjectInfo.setSel(subName.equals(subjectInfo.getName()));
				}
			}
			ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, cates);
			dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
				@Override
				public void onDialogCallback(boolean isUI, Object result) {
					CategoryInfo subject = (CategoryInfo) result;
					gcsv_cource.setIdKey(subject.getId());
					gcsv_cource.setTextValue(subject.getName());
					if(GenConstant.DEBUG)Log.d(TAG, "isPrimary : "+subject.isPrimary()+" id : "+subject.getId());
					// The olympiad cell is shown only for a primary course with id "1"; every
					// other course hides it.
					if(subject.isPrimary()){
						if("1".equals(subject.getId())){
							gcsv_olymath.setVisibility(View.VISIBLE);
						}else{
							gcsv_olymath.setVisibility(View.GONE);
						}
					}else{
						gcsv_olymath.setVisibility(View.GONE);
					}
				}
			});
			dialog.show();
		}else if(1070 == dataSeq){
			// Unlike the category replies, the title reply arrives as the entity itself rather
			// than as a key for an agent.
			TeacherTitleInfo entity = (TeacherTitleInfo) Result;
			if( "0".equals( entity.getErrCode() ) ){
				List<CategoryInfo> courseList = entity.getSubList();//列表
				final String titleName = gcsv_title.getTextValue();
				// Marks the title whose name matches the current cell text as selected, so the
				// dialog opens on the current choice.
				if(Validator.isEffective(titleName)){
					for(int x=0;x< courseList.size();x++){
						CategoryInfo title = courseList.get(x);
						title.setSel(titleName.equals(title.getName()));
					}
				}
				ChooseSubjectDialog dialog = new ChooseSubjectDialog(mContext,
						R.style.Dialog_Fullscreen, courseList);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean isUI, Object result) {
						CategoryInfo title = (CategoryInfo)result;
						if(GenConstant.DEBUG)Log.e(TAG, "onDialogCallback name :"+title.getName());
						gcsv_title.setIdKey(title.getId());
						gcsv_title.setTextValue(title.getName());
					}
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.teacher_type));
			}else if("254".equals(entity.getErrCode())){
				HardWare.ToastShort(mContext, "网络异常,获取信息失败！");
			}else{
				HardWare.ToastShortAndJump(mContext,entity);
			}
		}else if(1054 == dataSeq){
			BaseInfo item = (BaseInfo) Result;
			// On success the main screen is opened, then RESULT_OK is set before finishing so the
			// caller learns that registration completed.
			if ("0".equals(item.getErrCode())) {
				HardWare.openActivity(mContext, MainActivity.class);
				setResult(RESULT_OK);
				finish();
			}else if("254".equals(item.getErrCode())){
				HardWare.ToastShort(mContext, "网络异常,获取信息失败！");
			}else {
				HardWare.ToastShortAndJump(mContext,item);
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		// Handles the adapter's delete action, where arg2 is the tapped position. The confirm
		// button removes that image. It then adds the placeholder back if the last entry is no
		// longer one, which is needed after the list was full. Finally it refreshes the grid and
		// gives the fragment 9 minus the new size as the remaining slot count.
		if (MessageConstant.ListItemOperate == what && 11 == arg1) {//删除
			GenIntroDialog genIntroDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
					Gravity.CENTER, null) {

				@Override
				public boolean onClickFirstBtn() {
					mPicList.remove(arg2);

					if (mPicList.get(mPicList.size() - 1).getDrawableResid() <= 0) {//最后一个不是加图标

						ImageAble img = new ImageAble();
						img.setDrawableResid(R.drawable.icon_jiatu);
						mPicList.add(img);
					}
					mPicAdapter.setData(mPicList);
					mPicAdapter.notifyDataSetChanged();
					
					if((MaxImageCount+1) - mPicList.size() > 0){
						mAddpicFragment.setMaxPicture((MaxImageCount+1) - mPicList.size());
					}

					return true;
				}

				@Override
				public boolean onClickSecondBtn() {
					return true;
				}
			};
			genIntroDialog.show();
			genIntroDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
			genIntroDialog.setMessage("要删除这张图片吗？");
			genIntroDialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			genIntroDialog.setFirstText(HardWare.getString(mContext, R.string.delete));
			genIntroDialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void getGradeCategory(int type) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "geGradetCategory start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", this.mKey + "@" + 1060);
		mapArgs.put("DataType", Constant.DataType.GetGradeCategory);
		mapArgs.put("type", type);

		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData,
				mapArgs);
	}
		
	@SuppressWarnings("unchecked")
	private void getGradeCourse(String grids,boolean isPrimary) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getGradeCourse start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", this.mKey + "@" + 1061);
		mapArgs.put("DataType", Constant.DataType.GetGradeCourse);
		mapArgs.put("type", 2);
		mapArgs.put("grids", grids);
		mapArgs.put("isPrimary", isPrimary);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData,
				mapArgs);
	}
	
	@SuppressWarnings("unchecked")
	private void getTeacherTitle() {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getTeacherTitle start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", this.mKey + "@" + 1070);
		mapArgs.put("DataType", Constant.DataType.GetTeacherTitle);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData,
				mapArgs);
	}
	
	@SuppressWarnings("unchecked")
	private void registerUser(UserInfo userEntity) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "registerUser start");
		}
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", this.mKey + "@" + 1054);
		mapArgs.put("DataType", Constant.DataType.RegisterUser);
		mapArgs.put("info", userEntity);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData,
				mapArgs);
	}
}
