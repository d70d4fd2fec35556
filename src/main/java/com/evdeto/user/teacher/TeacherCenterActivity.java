/*
 * Builds the teacher's personal center screen on top of the shared user-center activity. It
 * inflates a head, middle and bottom section, caches their views in fields, and wires each row or
 * button to open a related screen, clearing that row's badge flag first where it has one. Data
 * arrives in onUserInfoSearchFinished, which fills labels, badges and the class pager and keeps
 * the sheet in mTeacherSheet for later clicks. Pull-to-refresh, returns from screens started with
 * the Refresh code, some change notifications and a successful lesson cancel all call
 * getTeacherCenter again. Actions on class cards come back as ListItemOperate messages and are
 * dispatched in onListItemOperate.
 */
package com.evdeto.user.teacher;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.artifex.mupdfdemo.LessonViewPagerActivity;
import com.evdeto.R;
import com.evdeto.chat.ChatHXSDKHelper;
import com.evdeto.exam.MyCorrectionColumnsActivity;
import com.evdeto.exam.ProfessionalIntegralListActivity;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.TeachingAssisActivity;
import com.evdeto.redenvelopegreeting.MyRedEnvGreetingActivity;
import com.evdeto.teacher.TeacherCommentListActivity;
import com.evdeto.teacher.info.TeacherIndexInfo;
import com.evdeto.user.AbstractUserCenterActivity;
import com.evdeto.user.MyCcouponsListActivity;
import com.evdeto.user.MyClassRoomListActivity;
import com.evdeto.user.MyPointColumnsActivity;
import com.evdeto.user.info.TeacherCenterIndexInfo;
import com.evdeto.user.info.TeacherCenterIndexSheetInfo;
import com.evdeto.user.info.UserInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.component.GenListActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenAdjustViewPager;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.commom.view.GenImageCircleView;
import com.zenvitor.library.commom.view.SmartLevelView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenPagerAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/*** 老师个人中心  */
public class TeacherCenterActivity extends AbstractUserCenterActivity {
	/**
	 * Operation codes for the class cards in the pager; onOtherCallback passes the value of a
	 * ListItemOperate message to onListItemOperate, which compares it with these four codes.
	 */
	public interface TCAListOperater extends GenListActivity.GenListItemOperater {
		public static final int ClickCancel    = 11;
		public static final int ClickEdit      = 12;
		public static final int ClickJoin      = 13;
		public static final int ClickInvite    = 14;
	}
    Context context = TeacherCenterActivity.this;
    /**
     * Class id of the card whose cancel was last tapped; the dialog's confirm button reads it here
     * and passes it to cancelLesson.
     */
    private String clid;
    
    LinearLayout ll_infomation;
    GenImageCircleView gicv_head;
    TextView tv_name;
    GenImageCircleView gicv_sex;
    private TextView tv_total_Integral;
    private TextView tv_teacher_level;
    SmartLevelView slv_level;
    private TextView tv_level_upgrade_info;
    RelativeLayout rl_point;
    TextView tv_point;
    private TextView tv_point_value;
    RelativeLayout rl_upload;
    LinearLayout ll_redenv_greeting;
    TextView tv_redenv_greeting;
    TextView tv_redenv_greeting_value;
    TextView tv_redenv_greeting_redpoint;
    private LinearLayout ll_myccoupons;
    private TextView tv_myccoupons_name;
    private TextView tv_myccoupons_value;
    private TextView tv_myccoupons_redpoint;
    TextView tv_account;
    /**
     * Stays empty until a data reply carries point info, so the point row forwards an empty
     * "Point" extra if it is tapped before the first load.
     */
    private String mPoint = "";
    private RelativeLayout rl_profession_integral;
    private TextView tv_profession_integral;
    private TextView tv_profession_integral_value;
    private TextView tv_red_profession_integral;
    RelativeLayout rl_comments;
    TextView tv_comments;
    private TextView tv_comments_value;
    TextView tv_redpoint;
    private TextView tv_redpoint_comment;
    RelativeLayout rl_mytutor;
    TextView tv_mytutor_redpoint;
    LinearLayout ll_class;
    TextView tv_class_total;
    TextView tv_class_current_num;
    TextView tv_class_total_copy;
    GenAdjustViewPager gvp_class;
    Button btn_last;
    Button btn_next;
    GenCellSimpleView gcsv_prelessons;
    GenCellSimpleView gcsv_correction;
    GenCellSimpleView gcsv_setquestion;

    
	GenCellSimpleView gcsv_hadclass;
	GenCellSimpleView gcsv_deletedclass;
	GenCellSimpleView gcsv_myclass;
	GenCellSimpleView gcsv_hadquestion;
	GenCellSimpleView gcsv_setmytutor;
	Button btn_fight;
	/**
	 * Null until the first data reply; the comments, fight and pre-lesson click handlers all check
	 * it before reading teacher, grade and course data from it.
	 */
	TeacherCenterIndexSheetInfo mTeacherSheet;

	@Override
	public View inflateHeadView(LayoutInflater inflater) {
		// Every head-section view is looked up once and cached. setListener and
		// onUserInfoSearchFinished use these fields without null checks, so they only work after
		// this method has run.
		View headView = inflater.inflate(R.layout.user_center_teacher_top, null);
		ll_infomation = (LinearLayout) headView.findViewById(R.id.ll_infomation);
		gicv_head = (GenImageCircleView) headView.findViewById(R.id.gicv_head);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        gicv_sex = (GenImageCircleView) headView.findViewById(R.id.gicv_sex);
        tv_total_Integral = (TextView) headView.findViewById(R.id.tv_total_Integral);
        tv_teacher_level = (TextView) headView.findViewById(R.id.tv_teacher_level);
        slv_level = (SmartLevelView) headView.findViewById(R.id.slv_level);
        tv_level_upgrade_info = (TextView) headView.findViewById(R.id.tv_level_upgrade_info);
        
		rl_point = (RelativeLayout) headView.findViewById(R.id.rl_point);
	    tv_point = (TextView) headView.findViewById(R.id.tv_point);
	    tv_point_value = (TextView) headView.findViewById(R.id.tv_point_value);
	    tv_redpoint = (TextView) headView.findViewById(R.id.tv_redpoint);
	    
	    rl_profession_integral = (RelativeLayout) headView.findViewById(R.id.rl_profession_integral);
	    tv_profession_integral = (TextView) headView.findViewById(R.id.tv_profession_integral);
	    tv_profession_integral_value = (TextView) headView.findViewById(R.id.tv_profession_integral_value);
	    tv_red_profession_integral = (TextView) headView.findViewById(R.id.tv_red_profession_integral);
	    
	    rl_comments = (RelativeLayout) headView.findViewById(R.id.rl_comments);
	    tv_comments = (TextView) headView.findViewById(R.id.tv_comments);
	    tv_comments_value = (TextView) headView.findViewById(R.id.tv_comments_value);
	    tv_redpoint_comment = (TextView) headView.findViewById(R.id.tv_redpoint_comment);
	    
	    rl_upload = (RelativeLayout) headView.findViewById(R.id.rl_upload);
	    
	    ll_redenv_greeting = (LinearLayout) headView.findViewById(R.id.ll_redenv_greeting);
	    tv_redenv_greeting = (TextView) headView.findViewById(R.id.tv_redenv_greeting);
	    tv_redenv_greeting_value = (TextView) headView.findViewById(R.id.tv_redenv_greeting_value);
	    tv_redenv_greeting_redpoint = (TextView) headView.findViewById(R.id.tv_redenv_greeting_redpoint);
	    
	    tv_account = (TextView) headView.findViewById(R.id.tv_account);
	    btn_fight = (Button) headView.findViewById(R.id.btn_fight);
	    rl_mytutor = (RelativeLayout) headView.findViewById(R.id.rl_mytutor);
	    tv_mytutor_redpoint = (TextView) headView.findViewById(R.id.tv_mytutor_redpoint);
	    
	    ll_myccoupons = (LinearLayout) headView.findViewById(R.id.ll_myccoupons);
	    tv_myccoupons_name = (TextView) headView.findViewById(R.id.tv_myccoupons_name);
	    tv_myccoupons_value = (TextView) headView.findViewById(R.id.tv_myccoupons_value);
	    tv_myccoupons_redpoint = (TextView) headView.findViewById(R.id.tv_myccoupons_redpoint);
	    
	    return headView;
	}

	@Override
	public View inflateMainView(LayoutInflater inflater) {
		// Caches the class pager, its previous/next buttons and counters, and the lesson,
		// correction, question and tutor cells for later use by setListener and the data fill.
		View midView = inflater.inflate(R.layout.user_center_teacher_mid, null);
		ll_class = (LinearLayout) midView.findViewById(R.id.ll_class);
		tv_class_total = (TextView) midView.findViewById(R.id.tv_class_total);
		tv_class_current_num = (TextView) midView.findViewById(R.id.tv_class_current_num);
		tv_class_total_copy = (TextView) midView.findViewById(R.id.tv_class_total_copy);
		gvp_class = (GenAdjustViewPager) midView.findViewById(R.id.gvp_class);
		btn_last = (Button) midView.findViewById(R.id.btn_last);
		btn_next = (Button) midView.findViewById(R.id.btn_next);
		gcsv_prelessons = (GenCellSimpleView) midView.findViewById(R.id.gcsv_prelessons);
		gcsv_correction= (GenCellSimpleView) midView.findViewById(R.id.gcsv_correction);
		gcsv_setquestion = (GenCellSimpleView) midView.findViewById(R.id.gcsv_setquestion);
		gcsv_setmytutor = (GenCellSimpleView) midView.findViewById(R.id.gcsv_setmytutor);
		return midView;
	}

	@Override
	public View inflateBottomView(LayoutInflater inflater) {
		// Caches the bottom cells. The badge dots on these cells are shown by
		// onUserInfoSearchFinished and cleared by their own click handlers.
		View bottomView = inflater.inflate(R.layout.user_center_teacher_bottom, null);
		gcsv_hadclass = (GenCellSimpleView) bottomView.findViewById(R.id.gcsv_hadclass);
		gcsv_deletedclass = (GenCellSimpleView) bottomView.findViewById(R.id.gcsv_deletedclass);
		gcsv_myclass = (GenCellSimpleView) bottomView.findViewById(R.id.gcsv_myclass);
		gcsv_hadquestion = (GenCellSimpleView) bottomView.findViewById(R.id.gcsv_hadquestion);
		return bottomView;
	}

	/**
	 * Nothing is read from the launching intent. The screen takes all its data from the center
	 * request.
	 */
	@Override
	protected void getIntentData(Intent intent) {
		
	}

	@Override
	protected void setListener() {
		// The parent's listeners are set first. The pull-to-refresh listener below is registered
		// on ptrsv_scrollview, which the parent provides.
		super.setListener();
		ptrsv_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 下拉刷新
				getTeacherCenter();
			}
		});
		
		ll_infomation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TeacherInfomationActivity.class);
				// Started with the Refresh request code, so onActivityResult reloads the center
				// when the profile screen returns, whatever its result code.
				TeacherCenterActivity.this.startActivityForResult(intent, Constant.CommonIntent.Refresh);
			}
		});
		
		rl_point.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dot is hidden at once, and badge flag 8 is cleared so that the next data
				// fill, which reads the same flag for tv_redpoint, keeps it hidden.
				tv_redpoint.setVisibility(View.GONE);
				GenConfigure.setBadge(mContext, 8, false);
				Intent intent = new Intent(mContext, MyPointColumnsActivity.class);
				intent.putExtra("Point", mPoint);
		        intent.putExtra("Jurid", GenConfigure.getUserId(mContext));
				startActivity(intent);
			}
		});
		
		rl_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CertificateGridActivity.class);
				startActivity(intent);
			}
		});
		ll_redenv_greeting.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyRedEnvGreetingActivity.class);
                TeacherCenterActivity.this.startActivity(intent);
                
            }
        });
		ll_myccoupons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_myccoupons_redpoint.setVisibility(View.GONE);
				// Clears badge flag 13, the flag that onUserInfoSearchFinished reads to show or
				// hide the coupon dot.
				GenConfigure.setBadge(mContext, 13, false);
				Intent intent = new Intent(TeacherCenterActivity.this, MyCcouponsListActivity.class);
				startActivity(intent);
			}
		});
		
		rl_profession_integral.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_red_profession_integral.setVisibility(View.GONE);
                // Clears badge flag 11, which controls tv_red_profession_integral on the next data
                // fill.
                GenConfigure.setBadge(mContext, 11, false);
                Intent intent = new Intent(mContext, ProfessionalIntegralListActivity.class);
                startActivity(intent);
            }
        });
		
		rl_comments.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            tv_redpoint_comment.setVisibility(View.GONE);
                // Clears badge flag 9, which controls tv_redpoint_comment on the next data fill.
                GenConfigure.setBadge(mContext, 9, false);
	            Intent intent = new Intent(mContext, TeacherCommentListActivity.class);
                // Before the first data reply the comment list still opens, only without the
                // TeacherIndexInfo extra.
                if(mTeacherSheet != null) {
                    TeacherCenterIndexInfo index = mTeacherSheet.getTcindexinfo();
                    TeacherIndexInfo teacherIndex = index.getTeacherInfo();
                    intent.putExtra("TeacherIndexInfo", teacherIndex);
                }
	            startActivity(intent);
	        }
	    });
		
		rl_mytutor.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                tv_mytutor_redpoint.setVisibility(View.GONE);
                // Clears badge flag 7, which the data fill reads for tv_mytutor_redpoint. The
                // Refresh request code reloads the center when the tutor list returns.
                GenConfigure.setBadge(mContext, 7, false);
                Intent intent = new Intent(mContext, MyTutorsListActivity.class);
                TeacherCenterActivity.this.startActivityForResult(intent, Constant.CommonIntent.Refresh);
            }
        });
		
		btn_fight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddNewClassActivity.class);
				// Before any data has loaded the button does nothing; the intent built above is
				// dropped.
				if (mTeacherSheet == null) {
					return;
				}
				TeacherCenterIndexInfo index = mTeacherSheet.getTcindexinfo();
				intent.putExtra("utlid", index.getTeacherInfo().getTeacherLeverId());
				// The integral count comes back as a string in the CategoryInfo and is converted
				// to an int for the "lpoint" extra.
				intent.putExtra("lpoint", DataConverter.parseInt(index.getIntegralNumInfo().getValue()));
				intent.putExtra("level", index.getTeacherInfo().getUserInfo().getLevel());
				intent.putExtra("levelStr", index.getTeacherInfo().getUserInfo().getTitle());
				// The raw ArrayList cast fails with ClassCastException unless getGradeList returns
				// an actual ArrayList instance.
				intent.putParcelableArrayListExtra("gradelist",
						(ArrayList) index.getGradeList());
				intent.putExtra("course", index.getCourse());
				TeacherCenterActivity.this.startActivityForResult(intent, Constant.CommonIntent.Refresh);
			}
		});
		
		gvp_class.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
				
				// Prev/next are enabled only away from the ends. Example: with 3 classes,
				// selecting position 2 disables next, enables last, and sets the label to "3".
				btn_last.setEnabled(position != 0);
				PagerAdapter adapter = gvp_class.getAdapter();
				btn_next.setEnabled(position != adapter.getCount() - 1);
				
				// The addition runs before the string concatenation, so current item 0 becomes
				// "1". The counter is 1-based while pager positions are 0-based.
				tv_class_current_num.setText(gvp_class.getCurrentItem()+1 +"");
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		gcsv_prelessons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new  Intent(mContext,PreLessionColumnsActivity.class);
				intent.putExtra("jurid", GenConfigure.getUserId(mContext));
				// Like the fight button, this click does nothing until mTeacherSheet has been
				// loaded.
				if (mTeacherSheet == null) {
					return;
				}
				TeacherCenterIndexInfo index = mTeacherSheet.getTcindexinfo();
				intent.putExtra("utlid", index.getTeacherInfo().getTeacherLeverId());
				intent.putExtra("lpoint", DataConverter.parseInt(index.getIntegralNumInfo().getValue()));
				intent.putExtra("level", index.getTeacherInfo().getUserInfo().getLevel());
				intent.putExtra("levelStr", index.getTeacherInfo().getUserInfo().getTitle());
				intent.putParcelableArrayListExtra("gradelist",
						(ArrayList) index.getGradeList());
				intent.putExtra("course", index.getCourse());
				// Uses the AddClass request code, so onActivityResult reloads only when this
				// screen returns RESULT_OK with an "ops" extra of 1.
				TeacherCenterActivity.this.startActivityForResult(intent, Constant.CommonIntent.AddClass);
			}
		});
		
		btn_last.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// The page listener disables this button on the first page, so a tap normally
				// moves back one page. The 1-based counter is rewritten here as well as in
				// onPageSelected.
				gvp_class.setCurrentItem(gvp_class.getCurrentItem()-1);
				tv_class_current_num.setText(gvp_class.getCurrentItem()+1 +"");
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page listener disables this button on the last page. The counter is again
				// set from the pager's current item after the move.
				gvp_class.setCurrentItem(gvp_class.getCurrentItem()+1);
				tv_class_current_num.setText(gvp_class.getCurrentItem()+1 +"");
			}
		});
		gcsv_correction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyCorrectionColumnsActivity.class);
                startActivity(intent);
            }
        });
		gcsv_setquestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MySetExamListActivity.class);
                startActivity(intent);
				
            }
        });
		gcsv_setmytutor.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyTutorsSettingsActivity.class);
                // Started with the Refresh code so the tutor message text in gcsv_setmytutor is
                // reloaded on return.
                startActivityForResult(intent, Constant.CommonIntent.Refresh);
            }
        });
		
		gcsv_hadclass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears badge flag 1, which the data fill reads for this cell's dot. The same
				// history screen is opened with type "1" here and type "2" from the deleted-class
				// cell.
				gcsv_hadclass.setRedPointVisibility(View.GONE);
				GenConfigure.setBadge(mContext, 1, false);
				Intent intent = new  Intent(mContext, MyHistoryClassColumnsActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		
		gcsv_deletedclass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears badge flag 10, which the data fill reads for the deleted-class dot.
				gcsv_deletedclass.setRedPointVisibility(View.GONE);
				GenConfigure.setBadge(mContext, 10, false);
				Intent intent = new  Intent(mContext, MyHistoryClassColumnsActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
		});
		
		gcsv_myclass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears badge flag 2, which the data fill reads for this cell's dot.
				gcsv_myclass.setRedPointVisibility(View.GONE);
				GenConfigure.setBadge(mContext, 2, false);
				Intent intent = new  Intent(mContext, MyClassRoomListActivity.class);
				startActivity(intent);
				
			}
		});
		
		gcsv_hadquestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears badge flag 3, which the data fill reads for this cell's dot.
				gcsv_hadquestion.setRedPointVisibility(View.GONE);
				GenConfigure.setBadge(mContext, 3, false);
				Intent intent = new  Intent(mContext, MyPublishedPaperListActivity.class);
				startActivity(intent);
				
			}
		});
		
		// gcsv_attention comes from the parent activity. Its click clears badge flag 4, the flag
		// the data fill reads for its dot.
		gcsv_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gcsv_attention.setRedPointVisibility(View.GONE);
				GenConfigure.setBadge(mContext, 4, false);
				Intent intent = new  Intent(mContext, AttentTeacherListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refresh-coded returns always reload. AddClass returns reload only for RESULT_OK with an
		// "ops" extra of 1; a missing extra reads as the default 0 and does not reload.
		if(Constant.CommonIntent.Refresh==requestCode){
			getTeacherCenter();
		}else if(Constant.CommonIntent.AddClass==requestCode){
			if(RESULT_OK == resultCode && data!=null && data.getIntExtra("ops", 0)==1){
				getTeacherCenter();
			}
		}
	}
	/**
	 * 关注点击回调
	 * 
	 * @param user
	 */
	@Override
	public void onAttentionClick(UserInfo user) {
		// Opens the same list as the attention cell but leaves badge flag 4 and the cell's dot
		// unchanged.
		Intent intent = new Intent(mContext, AttentTeacherListActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onOtherCallback(int what, int value, int extra, Object result) {
		// The parent handles the message first. Three change types and the red-envelope message
		// reload the center here; list-item operations go to onListItemOperate.
		super.onOtherCallback(what, value, extra, result);
		if (MessageConstant.ListItemOperate == what) {
			onListItemOperate(value, extra, result);
		} else if (MessageConstant.NotifyDataSetChanged == what) {
			if( Constant.ChangedType.PointPriceChanged==value || Constant.ChangedType.UpdateCorrectStatus==value || Constant.ChangedType.UpdateTeacherIndex==value){
				getTeacherCenter();
			}
		}  else if (MessageConstant.RefreshDataMsg.OpenRedEnvelope == what) {
			getTeacherCenter();
		}
	}
	/**
	 * Dispatches on the operation code from TCAListOperater. Every branch casts result to
	 * TeacherClassInfo, so the pager item callback must send that type. Only the invite branch
	 * checks it for null.
	 */
	private void onListItemOperate(int operate, int extra, Object result) {
		if (TCAListOperater.ClickCancel == operate) {
			TeacherClassInfo info = (TeacherClassInfo) result;
			// The id is stored in a field rather than captured because the dialog callback reads
			// TeacherCenterActivity.this.clid when the user confirms.
			clid = info.getId();
			GenIntroDialog dialog = new GenIntroDialog(mContext,R.style.Dialog_Fullscreen, 
			        Gravity.CENTER, info){
				@Override
				public boolean onClickFirstBtn() {
					// The first button confirms the cancel and sends the CancelLesson request. The
					// second button only closes the dialog.
					TeacherCenterActivity.this.cancelLesson(TeacherCenterActivity.this.clid);
					return true;
				};
				@Override
	            public boolean onClickSecondBtn() {
	                return true;
	            }
			};
			// Title, HTML message and button texts are set after show(). Only the first two
			// buttons are visible; the third is hidden.
			dialog.show();
			dialog.setTitleStr(getString(R.string.alert));
			dialog.setMessage(Html.fromHtml(info.getDelmsg()));
			dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			dialog.setFirstText(getString(R.string.cancel_lession));
			dialog.setSecoundText(getString(R.string.back));
		} else if (TCAListOperater.ClickEdit == operate) {
			TeacherClassInfo info = (TeacherClassInfo) result;
			int type = info.getType();
			if (GenConstant.DEBUG) Log.d(TAG, "type : "+ type);
			
            Intent intent = new Intent(mContext, TeachingAssisActivity.class);
            // The teaching assistant screen gets only the class id. The type read above is used
            // just for the debug log.
            intent.putExtra("clid", ((TeacherClassInfo)result).getId());
			startActivity(intent);
		} else if( TCAListOperater.ClickJoin == operate){
            
			TeacherClassInfo info = (TeacherClassInfo) result;
            Intent intent = new Intent(mContext, LessonViewPagerActivity.class);
            intent.putExtra("Clid", info.getId());
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("AsRole", 3);
            // Opens the lesson viewer for this class with a VIEW action and a Refresh request
            // code, so the center reloads when it closes.
            startActivityForResult(intent, Constant.CommonIntent.Refresh);
		} else if ( TCAListOperater.ClickInvite == operate){
		    TeacherClassInfo classInfo = (TeacherClassInfo) result;
		    if(classInfo != null){
	            Intent intent = new Intent(mContext, InviteStudentActivity.class);
	            intent.putExtra("clid", classInfo.getId());
	            startActivity(intent);
		    }
		}
	}
	@Override
	protected void onSearchFinised(int dataType, int extra, Object result) {
		super.onSearchFinised(dataType, extra, result);
		// For a CancelLesson result, error code "0" reloads the center. The toast from the
		// BaseInfo is shown in both the success and the error case. "0".equals keeps a null error
		// code from throwing.
		if( Constant.DataType.CancelLesson == dataType){
			// 取消开课结果
			BaseInfo base = (BaseInfo) result;
			if( "0".equals(base.getErrCode())){
				getTeacherCenter();
			}
			HardWare.ToastShortAndJump(mContext, base);
		}
	}
    
    private void cancelLessonMessage(String clid) {
        if (GenConstant.DEBUG) Log.d(TAG, "CancelLessonMessage start");
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1309);
        mapArgs.put("DataType", Constant.DataType.CancelLessonMessage);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("clid", clid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }
    
    /**
     * Builds the request as a MapCache holding a map key, the CancelLesson data type, mHandler as
     * callback and the class id, then posts it to the application handler as RequireData. The
     * reply with this data type is handled in onSearchFinised.
     */
    private void cancelLesson(String clid) {
        if (GenConstant.DEBUG) Log.d(TAG, "CancelLesson start");
        MapCache mapArgs = new MapCache();
        // The map key joins this activity's mKey with a fixed number for this request type.
        mapArgs.put("MapKey", mKey + "@" + 1308);
        mapArgs.put("DataType", Constant.DataType.CancelLesson);
        mapArgs.put("Callback", mHandler);
        mapArgs.put("clid", clid);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

	@Override
	public void onUserInfoSearchFinished(ListPageAble<?> sheet, UserInfo user) {
		// The user header and the sheet are handled independently, so a reply with only one of
		// them still updates its part of the screen.
		if( null!=user){
			mImagesNotifyer.loadShowImage(mHandler, user, gicv_head, 
			        R.drawable.bg_yuanhuanchongtu);
			// 环信更新头像
			ChatHXSDKHelper.getInstance().setCurAvatar(user.getImageUrl());
			GenConfigure.setHeadImageUrl(mContext, user.getImageUrl());
			
            if (GenConstant.DEBUG)
                Log.d(TAG, "nickName : " + user.getNickName());
			tv_name.setText(user.getNickName());
			// Gender 1 shows the male icon and 2 the female icon. Any other value hides the icon.
			if(user.getGender()==1){
			    gicv_sex.setImageResource(R.drawable.icon_men);
			    gicv_sex.setVisibility(View.VISIBLE);
			}else if(user.getGender()==2){
			    gicv_sex.setImageResource(R.drawable.icon_women);
			    gicv_sex.setVisibility(View.VISIBLE);
			}else{
			    gicv_sex.setVisibility(View.GONE);
			}
			slv_level.setScore(user.getLevel());
			tv_teacher_level.setText(user.getTitle());
		}
		
		if( null!=sheet ){
		    // The sheet must be a TeacherCenterIndexSheetInfo or the cast throws. It is kept so
		    // later clicks can read teacher, grade and course data from it.
		    mTeacherSheet = (TeacherCenterIndexSheetInfo) sheet;
			TeacherCenterIndexInfo index = mTeacherSheet.getTcindexinfo();
			index.getTeacherInfo();
			CategoryInfo pointInfo = index.getPointNumInfo();
			// Each block is null-checked separately. When a block is missing its labels keep the
			// text from the previous load, except the red-envelope row, which is hidden.
			if(pointInfo != null){
                mPoint = pointInfo.getValue();
                tv_point.setText(pointInfo.getName());
                tv_point_value.setText(pointInfo.getValue());
			}
			
		    CategoryInfo integralInfo = index.getIntegralNumInfo();
			if(integralInfo != null){
				// The value is appended to a localized prefix string. Example: a prefix plus value
				// "120" shows that prefix followed by 120.
				tv_total_Integral.setText(HardWare.getString(mContext,R.string.user_got_total_integral_)+integralInfo.getValue());
				tv_profession_integral.setText(integralInfo.getName());
				tv_profession_integral_value.setText(integralInfo.getValue());
			}
			
			CategoryInfo commentInfo = index.getCommentNumInfo();
            if(commentInfo != null){
                tv_comments.setText(commentInfo.getName());
                tv_comments_value.setText(commentInfo.getValue());
            }
            CategoryInfo myredenv = index.getMyredenv();
            
            if(myredenv != null){
                ll_redenv_greeting.setVisibility(View.VISIBLE);
                tv_redenv_greeting.setText(myredenv.getName());
                tv_redenv_greeting_value.setText(myredenv.getValue());
            } else {
                ll_redenv_greeting.setVisibility(View.GONE);
            }
            CategoryInfo myccoupons = index.getMyccoupons();
            if( myccoupons != null ){
            	tv_myccoupons_name.setText(myccoupons.getName());
            	tv_myccoupons_value.setText(myccoupons.getValue());
            }
            
            
			tv_account.setText(HardWare.getString(mContext,R.string.account)
					+ ": " + index.getAccount());
			// The upgrade hint is HTML and is rendered through Html.fromHtml.
			tv_level_upgrade_info.setText(Html.fromHtml(index.getHint()));
			
			// The sheet's item count is the number of classes. With zero the class section is
			// hidden and the pager keeps whatever adapter it had before.
			int class_total = sheet.size();
			ll_class.setVisibility((class_total>0)?View.VISIBLE:View.GONE);
			if( class_total > 0 ){
				// Example: 3 classes give "(3节)" as the total, "1" as the current page and "/3"
				// after it.
				tv_class_total.setText("("+class_total+"节)");
				tv_class_current_num.setText("1");
				tv_class_total_copy.setText("/"+class_total);
				// A new adapter is created on every load. The button states are then computed from
				// the pager's current item against the new count, so a single class disables both
				// buttons.
				GenPagerAdapter classAdapter = new GenPagerAdapter(LayoutInflater.from(mContext), mHandler, 
		                mImagesNotifyer, GenViewHolder.HolderType.TeacherCenterClassItem, true, mContext);
				gvp_class.setAdapter(classAdapter);
				classAdapter.setData(sheet.getDatas());
				classAdapter.notifyDataSetChanged();
				
				int curItem = gvp_class.getCurrentItem();
				if( GenConstant.DEBUG) Log.d(TAG, "curItem : "+ curItem);
				btn_last.setEnabled(curItem!=0);
				btn_next.setEnabled(curItem<classAdapter.getCount()-1);
			}
			// Each red dot mirrors a stored badge flag; the matching click handler in setListener
			// clears the same flag number.
			tv_mytutor_redpoint.setVisibility(GenConfigure.getBadge(mContext, 7) ? View.VISIBLE:View.GONE);
			gcsv_hadclass.setRedPointVisibility(GenConfigure.getBadge(mContext, 1) ? View.VISIBLE:View.GONE);
			gcsv_deletedclass.setRedPointVisibility(GenConfigure.getBadge(mContext, 10) ? View.VISIBLE:View.GONE);
			gcsv_myclass.setRedPointVisibility(GenConfigure.getBadge(mContext, 2) ? View.VISIBLE:View.GONE);
			gcsv_hadquestion.setRedPointVisibility(GenConfigure.getBadge(mContext, 3) ? View.VISIBLE:View.GONE);
			gcsv_attention.setRedPointVisibility(GenConfigure.getBadge(mContext, 4) ? View.VISIBLE:View.GONE);
			gcsv_friends.setRedPointVisibility(GenConfigure.getBadge(mContext, 5) ? View.VISIBLE:View.GONE);
            gcsv_question.setRedPointVisibility(GenConfigure.getBadge(mContext, 6) ? View.VISIBLE:View.GONE);
            
            tv_redpoint_comment.setVisibility(GenConfigure.getBadge(mContext, 9) ? View.VISIBLE:View.GONE);
            tv_redpoint.setVisibility(GenConfigure.getBadge(mContext, 8) ? View.VISIBLE:View.GONE);
                        
            tv_red_profession_integral.setVisibility(GenConfigure.getBadge(mContext, 11) ? View.VISIBLE:View.GONE);
            // The red-envelope dot uses a count from the reply rather than a stored flag. Zero or
            // a negative count hides it; otherwise the number itself is shown.
            if( index.getRedenvBagde() <= 0){
                tv_redenv_greeting_redpoint.setVisibility(View.GONE);
            } else {
                tv_redenv_greeting_redpoint.setText(""+index.getRedenvBagde());
                tv_redenv_greeting_redpoint.setVisibility(View.VISIBLE);
            }
            tv_myccoupons_redpoint.setVisibility(GenConfigure.getBadge(mContext, 13)?View.VISIBLE:View.GONE);
            
            // The tutor-settings cell shows the text carried in the reply's otomsg field.
            gcsv_setmytutor.setTextValue(index.getOtomsg());
		}
	}

	@Override
	protected void init() {
		// The parent's init runs first; then the parent's shared views are adjusted for the
		// teacher layout, and the first data load is started.
		super.init();
		gcsv_attention.setIconResID(R.drawable.icon_jiazhang);
		gcsv_attention.setTextKey(getString(R.string.attent_me_peaple));
		lL_buttons.setVisibility(View.GONE);
		gcsv_deletedclass.setVisibility(View.VISIBLE);
		gcsv_friends.setMarginLine(52, 0, 0, 0);
		lL_spilt_line.setVisibility(View.GONE);
		getTeacherCenter();
	}
}
