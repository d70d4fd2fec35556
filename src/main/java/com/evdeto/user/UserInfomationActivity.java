/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, region, birthday, grade,
 * bound phone and agent phone. init builds the gender choices and posts two asynchronous requests,
 * one for the profile and one for grade categories, through the application handler;
 * onSearchFinised takes their replies by data type and fills the cells. Each editing listener
 * writes its choice into a cell's text and id key and raises mIsModify, which enables the title
 * bar's Save action. exit2SaveRule decides whether to save, prompt or leave; saveInformation
 * copies the cells into mUserInfo and posts the update, and a successful reply resets the
 * baseline, recomputes the selected province and reloads the profile.
 */
package com.evdeto.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.evdeto.R;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.city.CitySettingsActivity;
import com.evdeto.city.info.RegionInfo;
import com.evdeto.database.CityDataHelper;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenAddPictureFragment;
import com.zenvitor.library.commom.component.GenDateTimePickerDialog;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenCellView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * mContext, mHandler, mKey, TAG, tb_titlebar and mImagesNotifyer are not declared here and are
 * inherited; the overridden hooks below are the points where the superclass calls in.
 */
public class UserInfomationActivity extends GenFragmentActivity {

	GenImageCircleView gicv_avatar;
	protected GenCellSimpleView gcsv_account,gcsv_sex,gcsv_area,
								gcsv_birthday, gcsv_grade, gcsv_album, gcsv_bindphone;
	protected GenCellView gcv_name, gcv_agentphone; 

	protected UserInfo mUserInfo = new UserInfo();
	protected List<CategoryInfo> mGradeList;
	LinearLayout ll_avatar;
	/**
	 * Dirty flag: raised by the avatar, gender, birthday, grade and area editors and by
	 * exit2SaveRule's text comparisons, and cleared only by a successful update reply.
	 */
	protected boolean mIsModify = false;
	/**
	 * Local file path of the newly picked avatar, sent with the update; stays empty until a
	 * picture is picked.
	 */
	public String imagepath = "";
	GenAddPictureFragment mAddpicFragment;
	FrameLayout fl_addpic;
	/**
	 * Holds male, female and unknown in that order; a position plus one is the gender id kept in
	 * gcsv_sex's id key, so female is 2.
	 */
	List<CategoryInfo> sexList; 
	/**
	 * Nickname and agent phone as last loaded or saved; typing in those fields does not raise
	 * mIsModify, so exit2SaveRule detects their changes by comparing against these.
	 */
	private String mNickName, mAgentPhone;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.user_center_infomation;
	}

	@Override
	protected void getIntentData(Intent intent) {
		
	}

	@Override
	protected View findViews() {
		// The picture fragment goes into the fl_addpic container with maxnum 1 so a single image
		// is picked; a failing commit is only printed, and mAddpicFragment is still assigned for
		// setListener to use.
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager()
				.beginTransaction();
		mAddpicFragment = new GenAddPictureFragment();
		
		Bundle bd = new Bundle();
		bd.putInt("maxnum", 1);
		mAddpicFragment.setArguments(bd);
        fragmentTransaction.add(R.id.fl_addpic, mAddpicFragment);
        try {
			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ll_avatar = (LinearLayout) findViewById(R.id.ll_avatar);
		gicv_avatar = (GenImageCircleView) findViewById(R.id.gicv_head);
		gcv_name = (GenCellView) findViewById(R.id.gcv_name);
		gcv_name.setTextKeySize(16);
		gcv_name.setEditTextSize(16);
		gcsv_account = (GenCellSimpleView) findViewById(R.id.gcsv_account);
		gcsv_sex = (GenCellSimpleView) findViewById(R.id.gcsv_sex);
		gcsv_area = (GenCellSimpleView) findViewById(R.id.gcsv_area);
		gcsv_birthday = (GenCellSimpleView) findViewById(R.id.gcsv_birthday);
		gcsv_grade = (GenCellSimpleView) findViewById(R.id.gcsv_grade);
		gcsv_album = (GenCellSimpleView) findViewById(R.id.gcsv_album);
		gcsv_bindphone = (GenCellSimpleView) findViewById(R.id.gcsv_bindphone);
    	gcv_agentphone = (GenCellView) findViewById(R.id.gcv_agent);
    	
		gcv_name.hideArrowImage();
		gcv_name.setMaxChar(10);
		
		// Parents do not see the grade cell, though init still requests the grade categories.
		if(GenConfigure.getUserRole(mContext) == UserInfo.Role.Parents){
			gcsv_grade.setVisibility(View.GONE);
		}
		return null;
	}

	@Override
	protected void setListener() {
		// Stores the picked picture on mUserInfo, keeps its file path for upload and shows it in
		// the circle view; the callback returns true whether or not a picture came back.
		mAddpicFragment.setOnAddpicCallback( new GenAbstractAddPictureFragment.OnAddPictureFinished() {
			
			@Override
			public boolean onAddPicture( ImageAble pic, int count ) {
				if (pic != null) {
					if (GenConstant.DEBUG) {
						Log.d(TAG, "onAddPicture : " + pic.getImageFilePath() + "info = "
								+ pic.toString());
					}
					mUserInfo.setAvatar(pic);
					imagepath = pic.getImageFilePath();
					mImagesNotifyer.loadShowImage(mHandler,
							pic,
							gicv_avatar,
							R.drawable.bg_yuanhuanchongtu);
					// Setting the flag here makes the check just below always pass for this path.
					mIsModify = true;
					//进行有效化
            		if(mIsModify )
            			tb_titlebar.setRightEnableTextColor(true);
                	tb_titlebar.setRightOperateEnable(true);
				}
				return true;
			}
		});
		
		ll_avatar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mAddpicFragment.showSelecetedDialog();
            }
        });

		// Typing enables Save but leaves mIsModify alone; a changed name is caught later in
		// exit2SaveRule against mNickName.
		gcv_name.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tb_titlebar.setRightEnableTextColor(true);
				tb_titlebar.setRightOperateEnable(true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}});
		
		gcsv_sex.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String sex = gcsv_sex.getTextValue();
         		// Marks only the entry whose name equals the cell's current text, so the dialog
         		// opens with the current gender selected.
         		for(int i = 0; i < sexList.size(); i++){
         			CategoryInfo cate = sexList.get(i);
     				cate.setSel(cate.getName().equals(sex));
         		}
				ChooseSubjectDialog dialog = 
           				new ChooseSubjectDialog(mContext, R.style.Dialog_Fullscreen, sexList);
           		dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback(){
           			@Override
           			public void onDialogCallback(boolean hasDoing, Object object) {
           				CategoryInfo special = (CategoryInfo)object;
         				String specialName = special.getName();
         				// gender id is the 1-based position in sexList
         				for (int i = 0; i < sexList.size(); i++) {
         					if( specialName.equals( sexList.get(i).getName()) ){
         						gcsv_sex.setIdKey(""+(i+1));
         						break;
         					}
         				}
         				String old = gcsv_sex.getTextValue();
         				 // Once raised the flag stays raised; picking the gender already shown
         				 // leaves it as it was, yet Save is enabled below either way.
         				 mIsModify = mIsModify || !(special.getName()).equals(old);
         				 gcsv_sex.setTextValue(special.getName());
	                   	 //进行有效化
        				 if(mIsModify)
        					 tb_titlebar.setRightEnableTextColor(true);
	                   	 tb_titlebar.setRightOperateEnable(true);
           			}
           		});
           		dialog.show();
           		dialog.setMainViewHeightWrapContent();
           		dialog.setTitleStr(getString(R.string.sex));
			}
		});
		
		gcsv_area.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// EndType 2 is passed to the region picker; its answer comes back in
				// onActivityResult under SelecteCity.
				Intent intent = new Intent(mContext, CitySettingsActivity.class);
				intent.putExtra("EndType", 2);
				startActivityForResult(intent, Constant.CommonIntent.SelecteCity);
			}
		});
		
		gcsv_birthday.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Today is parsed back from its day string, so the check below compares whole days
				// rather than clock times.
				Date curDay = VeDate.strToDate(VeDate.getCurDay());
				Date birthDay = null;
				// The cell's text shows an age while its id key holds the birthday day string;
				// with no usable id key the dialog opens with a null date.
				String birthday = gcsv_birthday.getIdKey();
				if( Validator.isEffective(birthday) )
					birthDay = VeDate.strToDate( birthday );
				GenDateTimePickerDialog birthdayDialog = 
						new GenDateTimePickerDialog(mContext, R.style.Dialog_Fullscreen, birthDay){

							@Override
							public boolean onDateSelected(Date date) {
								int re = curDay.compareTo(date);
								// A negative result means the picked date is after today; it is
								// refused with a toast and false, and the cell is not changed.
								if(re < 0 ){
									HardWare.ToastShort(mContext, "您的出生日期选择有误, 请重新选择!");
									return false;
								}
								String old = gcsv_birthday.getTextValue();
								// This compares the age text, not the date, and keeps any earlier
								// change recorded in mIsModify. The Save button is
								// enabled below either way.
								mIsModify = mIsModify || !VeDate.getAge( VeDate.getDay( date ) ).equals(old);
	                        	gcsv_birthday.setTextValue( VeDate.getAge( VeDate.getDay( date ) ) );
	                        	// This day string is what saveInformation later sends as the
	                        	// birthday.
	                        	gcsv_birthday.setIdKey( VeDate.getDay( date ) );
	                        	//进行有效化
	            				if(mIsModify)
	            					tb_titlebar.setRightEnableTextColor(true);
	                        	tb_titlebar.setRightOperateEnable(true);
								return true;
							}

							@Override
							public boolean hasTimePicker() {
								return false;
							}

							@Override
							public boolean hasDatePicker() {
								return true;
							}
							
				};
				birthdayDialog.show();
				birthdayDialog.setTitleStr(getString(R.string.birthday));
			}
		});
		
		gcsv_grade.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the first grade of the returned selection is used, stored as a one-element
				// JSON array string, so a grade with id "7" gives ["7"] in the id key.
				ChooseGradeDialog dialog =
						new ChooseGradeDialog(mContext, R.style.Dialog_Fullscreen, mGradeList );
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback(){
					@Override
					public void onDialogCallback(boolean hasDoing, Object object) {
						List<CategoryInfo> gradelist = (List<CategoryInfo>)object;
						if(gradelist != null && gradelist.size() > 0){
							CategoryInfo grade = gradelist.get(0);
							JSONArray array = new JSONArray();
							array.add(grade.getId());
							String old = gcsv_grade.getTextValue();
							mIsModify = mIsModify || !(grade.getName()).equals(old);
							gcsv_grade.setIdKey(array.toJSONString());
							gcsv_grade.setTextValue(grade.getName());
							if(mIsModify)
								tb_titlebar.setRightEnableTextColor(true);
	                   	 	tb_titlebar.setRightOperateEnable(true);
                   	 	}else{
                   	 		// A null or empty selection only shows a toast and leaves the grade
                   	 		// cell unchanged.
                   	 		HardWare.ToastShort(mContext, R.string.choose_grade_please_more);
                   	 	}
                   }
				});
				dialog.show();
				dialog.setTitleStr(getString(R.string.grade));
			}
		});

		gcsv_album.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyAlbumGridActivity.class);
				startActivity(intent);
			}
		});

		gcsv_bindphone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type is 1 when a phone is known from the profile or the cell text and 0
				// otherwise; OldPhone is always the profile value, even when the cell shows a
				// newly bound number.
				Intent intent = new Intent(mContext, BindPhoneActivity.class);
				String phone = mUserInfo.getPhone();
				if( !Validator.isEffective(phone))
					phone = gcsv_bindphone.getTextValue();
				intent.putExtra("Type", Validator.isEffective(phone)? 1 :0);
				intent.putExtra("OldPhone", mUserInfo.getPhone());
				startActivityForResult(intent, Constant.CommonIntent.BindPhone);
			}
		});
		
		// The back arrow and the system back key both go through exit2SaveRule(true); the Save
		// action passes false.
		tb_titlebar.setLeftOperationClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exit2SaveRule( true );
            }
        });
		
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				exit2SaveRule( false );
			}
		});
		
		// Sets Save to match the dirty flag when the listeners are attached.
		if( mIsModify ){
        	tb_titlebar.setRightEnableTextColor(true);
        	tb_titlebar.setRightOperateEnable(true);
        } else {
        	tb_titlebar.setRightEnableTextColor(false);
        	tb_titlebar.setRightOperateEnable(false);
        }
	}
	
	/**
	 * Folds the two text fields into mIsModify first. With isExit true it asks yes, no or cancel
	 * when modified and finishes otherwise; with false it saves only when modified and otherwise
	 * does nothing.
	 */
	protected void exit2SaveRule( boolean isExit ) {
		String newName = gcv_name.getTextValue();
		if( !newName.equals(mNickName))
			mIsModify = true;
		
		if (GenConstant.DEBUG) Log.d(TAG, "4mIsModify : " + mIsModify );
		String newAgentPhone = gcv_agentphone.getTextValue() ;
		if( !newAgentPhone.equals(mAgentPhone) )
			mIsModify = true;
		if (GenConstant.DEBUG) Log.d(TAG, "5mIsModify : " + mIsModify );
		if( isExit ){
			if( mIsModify ) {
				// The first button saves with isExit true, the second finishes without saving, and
				// the third only returns true, leaving the screen open.
				GenIntroDialog dialog = new GenIntroDialog( mContext, R.style.Dialog_Fullscreen, 
						17, null ){
					@Override
					public boolean onClickFirstBtn() {
						saveInformation( isExit );
						return true;
					}
					@Override
					public boolean onClickSecondBtn() {
						((Activity) mContext).finish();
						 return true;
					}
					@Override
					public boolean onClickThirdBtn() {
						return true;
					}
				};
				dialog.show();
				dialog.setTitleStr( HardWare.getString(mContext, R.string.alert) );
				dialog.setMessage("您要保存当前信息吗？");
				dialog.setButtonVisiable(0, 0, 0 );
				dialog.setFirstText( HardWare.getString(mContext, R.string.yes) );
				dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
				dialog.setSecoundText( HardWare.getString(mContext, R.string.no) );
				dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
				dialog.setThirdText( HardWare.getString(mContext, R.string.cancel) );
			}
			else
				this.finish(); 
        	return ;
		}  
		if( mIsModify ) {
        	saveInformation( isExit );
		}
	}
	
	
	
	/**
	 * Area and grade ids overwrite mUserInfo only when their id keys are usable, so values from
	 * the loaded profile remain otherwise; gender comes from the one-based id key and birthday
	 * from the day string in the id key.
	 */
	protected void saveInformation( boolean isExit ){
		if( mUserInfo == null )
			mUserInfo = new UserInfo();
		mUserInfo.setNickName(gcv_name.getTextValue());
		mUserInfo.setGender(DataConverter.parseInt( gcsv_sex.getIdKey()));
		if( Validator.isEffective( gcsv_area.getIdKey() ) )
			mUserInfo.setPcdid( gcsv_area.getIdKey());
		mUserInfo.setRegion( gcsv_area.getTextValue());
		mUserInfo.setBirthday(gcsv_birthday.getIdKey());
		if( Validator.isEffective( gcsv_grade.getIdKey() ) )
			mUserInfo.setGrids( gcsv_grade.getIdKey() );
		mUserInfo.setAgentPhone(gcv_agentphone.getTextValue());
		putUserEditInfo(mUserInfo, GenConfigure.getUserRole(mContext), imagepath, isExit);
    }
	
	@Override
	public void onBackPressed() {

		exit2SaveRule( true );
	}
	
	@Override
	protected void init() {
		
		// Insertion order fixes the gender ids, so it must match the numbering used in
		// onSearchFinised and the gender dialog.
		sexList = new ArrayList<CategoryInfo>();
		CategoryInfo cateMale = new CategoryInfo();
		cateMale.setName(HardWare.getString(mContext, R.string.male));
		sexList.add(cateMale);
		CategoryInfo cateFemale = new CategoryInfo();
		cateFemale.setName(HardWare.getString(mContext, R.string.female));
		sexList.add(cateFemale);
		CategoryInfo cateUnknow = new CategoryInfo();
		cateUnknow.setName(HardWare.getString(mContext, R.string.unknow));
		sexList.add(cateUnknow);
		
		tb_titlebar.setTitle(getString(R.string.user_infomation));
		tb_titlebar.setRightOperation(getString(R.string.save));
		
		// The account cell is filled from stored configuration, not from the profile reply.
		gcsv_account.setTextValue(GenConfigure.getAccount(mContext));
		
        gcv_agentphone.initView("", 0, getString(R.string.agent_phone), 
				true, getString(R.string.input_agent_phone), "", R.drawable.icon_jiantou_right);
        gcv_agentphone.setInputType( InputType.TYPE_CLASS_NUMBER );

		// Both requests are asynchronous, and their replies reach onSearchFinised independently of
		// each other.
		getUserEditInfo( GenConfigure.getUserRole(mContext) );
		getGradeCategory( 0 );
	}

	@Override
	protected void onSearchFinised(int dataType, int extra, Object result) {
		// The profile reply replaces mUserInfo as a whole and sets the baselines used by
		// exit2SaveRule.
		if (Constant.DataType.GetUserEditInfo == dataType) {
			mUserInfo = (UserInfo) result;
			mImagesNotifyer.loadShowImage(mHandler,
					 mUserInfo,
					 gicv_avatar,
					 R.drawable.bg_yuanhuanchongtu);
			mNickName = mUserInfo.getNickName();
			gcv_name.setTextValue(mNickName);
			String genderCn = mUserInfo.getGenderCN();
			gcsv_sex.setTextValue(genderCn);
			// Maps the localized gender text back to its one-based id and marks that entry
			// selected; text matching no entry leaves the id key unset.
			if(Validator.isEffective(genderCn)){
				for(int i = 0; i < sexList.size(); i++){
					CategoryInfo info = sexList.get(i);
					if(genderCn.equals(info.getName())){
						info.setSel(true);
						gcsv_sex.setIdKey( ""+(i+1) );
						break;
					}
				}
			}
			gcsv_area.setTextValue(mUserInfo.getRegion());
			gcsv_birthday.setTextValue( VeDate.getAge(mUserInfo.getBirthdayStr()) );
			gcsv_birthday.setIdKey( mUserInfo.getBirthdayStr() );
			gcsv_grade.setTextValue( mUserInfo.getGrade() );
			gcsv_bindphone.setTextValue(mUserInfo.getPhone());
			mAgentPhone = mUserInfo.getAgentPhone();
			gcv_agentphone.setTextValue(mAgentPhone);
			// Pushes the avatar URL to the chat helper and to stored configuration so they hold
			// the current picture.
			ChatHXSDKHelper.getInstance().setCurAvatar( mUserInfo.getImageUrl() );
			GenConfigure.setHeadImageUrl(mContext, mUserInfo.getImageUrl());
			// Save stays disabled after loading unless an edit has already raised the flag.
			if( mIsModify ){
	        	tb_titlebar.setRightEnableTextColor(true);
	        	tb_titlebar.setRightOperateEnable(true);
	        } else {
	        	tb_titlebar.setRightEnableTextColor(false);
	        	tb_titlebar.setRightOperateEnable(false);
	        }
		} else if ( Constant.DataType.GetGradeCategory == dataType) {
			// The result here is a session key; the sheet is read from the category agent under
			// that key.
			String sessionKey = (String) result;
			CategorySheetAgent agent = 
					DataProvider.getInstance( mContext ).getCategorySheetAgent(sessionKey);
			CategorySheetInfo sheet = (CategorySheetInfo) agent
					.getCurData();
			// mGradeList takes the sheet's data before its error code is checked.
			mGradeList = sheet.getDatas();
			// With error code "0", the category whose id is "1" and all its grades and their
			// courses are marked primary.
			if( "0".equals(sheet.getErrCode()) ){
            	for (int i = 0; i < sheet.size(); i++) {
    				CategoryInfo cate = sheet.getItem(i);
    				if( "1".equals(cate.getId()) ){	
    					cate.setPrimary(true);
    					List<CategoryInfo> gradeList = cate.getSubList();
    					for( int j = 0; j < gradeList.size(); j++){
    						CategoryInfo grade = gradeList.get(j);
    						grade.setPrimary(true);
    						List<CategoryInfo> courseList = grade.getSubList();
    						for(int k = 0; k< courseList.size(); k++){
    							CategoryInfo course = courseList.get(k);
    							course.setPrimary(true);
    						}
    					}
    				}
                }
            }
		}  else if( Constant.DataType.PutUserEditInfo == dataType ) {
			// A toast is shown for every update reply; the rest runs only for error code "0".
			BaseInfo base = (BaseInfo)result;
			HardWare.ToastShortAndJump( mContext, base );
			if( "0".equals( base.getErrCode() ) ){
				// Resets the baseline so the next exit compares against the values just saved.
				mIsModify = false;
				mNickName = gcv_name.getTextValue();
				mAgentPhone = gcv_agentphone.getTextValue();
				String id = gcsv_area.getIdKey() ;
				// The province is recomputed only when the area cell carries a region type other
				// than -1, which the picker result sets.
				int type = gcsv_area.getTypeKey();
				if(type != -1)
				{
					String prName = gcsv_area.getTextValue();
					if (GenConstant.DEBUG) {
						Log.d(TAG, "type : " + type + " id : " + id + " name : " + prName );
					}
					
					// The region id is tried as a province, then as a city, then as a division;
					// each hit is resolved to its province id and name and stored as the selected
					// city, and with no hit id and prName keep the cell's id and full text.
					RegionInfo province = CityDataHelper.getInstance(mContext)
							.getProvinceInfoByProvId(id);
					if (GenConstant.DEBUG) {
						Log.d(TAG, "province : " + province );
					}
					if(province != null && Validator.isEffective( province.getId() )){
						id = province.getId();
						prName = province.getName();
						GenConfigure.setSelectedCityId(mContext, id);
						GenConfigure.setSelectedCityName(mContext, prName);
					}else{
						
						RegionInfo city = CityDataHelper.getInstance(mContext)
								.GetCityInfoById( id );
						if (GenConstant.DEBUG) {
							Log.d(TAG, "city : " + city );
						}
		    			if(city != null && Validator.isEffective( city.getId() )){
		    				id = CityDataHelper.getInstance(mContext).getProvinceIdByCityId( city.getId() );
		    				prName = CityDataHelper.getInstance(mContext).getProvinceNameByCityId( city.getId() );
		    				GenConfigure.setSelectedCityId(mContext, id);
		    				GenConfigure.setSelectedCityName(mContext, prName);
		    			}else{
		    				
		    				RegionInfo division = 
		    						CityDataHelper.getInstance(mContext).GetDivisionInfoById( id );
		    				if (GenConstant.DEBUG) {
								Log.d(TAG, "division : " + division );
							}
		        			if(division != null && Validator.isEffective( division.getId() )){
		        				String ctid = CityDataHelper.getInstance(mContext)
		        						.getCityIdByDivisionId(division.getId());
		        				if( Validator.isEffective( ctid ) ){
			        				id = CityDataHelper.getInstance(mContext).getProvinceIdByCityId( ctid );
		    						prName = CityDataHelper.getInstance(mContext).getProvinceNameByCityId( ctid );
		    						GenConfigure.setSelectedCityId(mContext, id);
		    						GenConfigure.setSelectedCityName(mContext, prName);
		        				}
		        			}
		    			}
		    			
					}
					if (GenConstant.DEBUG) {
						Log.d(TAG, "id : " + id + " prName : " + prName );
					}
					
					// Broadcasts the refresh whether or not a match was found, with the id parsed
					// to an int and the name.
					HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshBySelectedCity, 
							DataConverter.parseInt(id),
							- 1, 
							prName);
				}
				
				// A true result finishes the screen; the lines after still run, disabling Save and
				// reloading the profile.
				if( (Boolean)base.getResult() ){
					this.finish(); 
				}
	        	tb_titlebar.setRightEnableTextColor(false);
	        	tb_titlebar.setRightOperateEnable(false);
	        	getUserEditInfo( GenConfigure.getUserRole(mContext) );
			}
		}
	}
	
	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
	    // A picker result stores RegionId, RegionType and TotalName in the area cell; change is
	    // judged on the full name text.
	    if( Constant.CommonIntent.SelecteCity == requestCode)
	    {
	    	if( Activity.RESULT_OK == resultCode ){
            	if( data != null ){
            		String id = data.getStringExtra("RegionId");
            		String allName = data.getStringExtra("TotalName");
            		int type = data.getIntExtra("RegionType", 0);
            		String old = gcsv_area.getTextValue();
            		mIsModify = mIsModify || !allName.equals(old);
            		gcsv_area.setIdKey( id );
            		gcsv_area.setTypeKey( type );
            		gcsv_area.setTextValue( allName );
            		//进行有效化
            		if(mIsModify )
            			tb_titlebar.setRightEnableTextColor(true);
                   	tb_titlebar.setRightOperateEnable(true);
            	}
            }
	    } else if (Constant.CommonIntent.BindPhone == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				if( data != null ){
					// A newly bound phone only updates the cell's text; saveInformation does not
					// read it, and it does not touch mIsModify.
					String phone = data.getStringExtra("Phone");
					gcsv_bindphone.setTextValue(phone);
				}
			}
	    }
	}
	
	/**
	 * Both dialog hooks show nothing and return true.
	 */
	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}
	
	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	
	/**
	 * Builds a request keyed by mKey joined with a fixed suffix, carrying the data type, the user
	 * role and mHandler as callback, and posts it as RequireData to the application handler; the
	 * reply is handled by data type in onSearchFinised.
	 */
	private void getUserEditInfo( int type ){
		if (GenConstant.DEBUG) Log.d(TAG, "getUserEditInfo start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1221 );
		mapArgs.put("DataType", Constant.DataType.GetUserEditInfo);
		mapArgs.put("type", type );

		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}	
	/**
	 * Same request shape for the grade categories, whose reply carries a session key rather than
	 * the data.
	 */
	protected void getGradeCategory( int type ){
		if (GenConstant.DEBUG) Log.d(TAG, "geGradetCategory start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+ 1060 );
		mapArgs.put("DataType", Constant.DataType.GetGradeCategory);
		mapArgs.put("type", type );
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
	/**
	 * Sends the filled user info, role, avatar file path and isExit flag in one request; the reply
	 * arrives as a BaseInfo under PutUserEditInfo.
	 */
	protected void putUserEditInfo(UserInfo uinfo, int type, String imagepath, boolean isExit) {
		if (GenConstant.DEBUG) Log.d(TAG, "putUserEditInfo start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@"
				+1222);
		mapArgs.put("DataType", Constant.DataType.PutUserEditInfo);
		mapArgs.put("uinfo", uinfo );
		mapArgs.put("type", type );
		mapArgs.put("imagepath", imagepath );
		mapArgs.put("isExit", isExit );
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}
	
}
