/*
 * Builds the question section's home screen: a four-column category grid, a banner row, a history
 * link, a photo answer button and a user button with the title_redpoint badge. init shows a
 * waiting view and sends one index request, and onSearchFinised uses its reply to fill the grid,
 * pass banners to AdvertisementManager, forward the Redenvgreet values and store one random famous
 * entry. The badge is re-read from GenConfigure both on resume and when this tab is selected. The
 * banner is closed in onDestroy.
 */
package com.evdeto.question;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.JumpMananger;
import com.evdeto.R;
import com.evdeto.banner.AdvertisementManager;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.banner.info.BannerSheetInfo;
import com.evdeto.exam.info.ExamIndexInfo;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.question.info.QuestionIndexInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragment;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.listener.OnFragmentTagChangeListiener;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class QuestionMainFragment extends GenFragment implements OnFragmentTagChangeListiener {
	private TextView title_redpoint,tv_history;
	private Button btn_user;
    private ImageView iv_photo_answer;
    private GenGridView ggv_list;
    private GenListAdapter mListAdapter;
    private GenBannerBar banner_question;
	private LinearLayout ll_banner;
	private List<ShareInfo> shareList;
	
	@Override
    protected void getIntentData() {}
    
    @Override
    protected View findViews(LayoutInflater inflater) {
    	View root = inflater.inflate(R.layout.question_main, null);
    	btn_user = (Button)root.findViewById(R.id.btn_user);
		title_redpoint = (TextView)root.findViewById(R.id.title_redpoint);
		tv_history = (TextView)root.findViewById(R.id.tv_history);
		iv_photo_answer = (ImageView)root.findViewById(R.id.iv_photo_answer);
    	ll_banner = (LinearLayout) root.findViewById(R.id.ll_banner);
		banner_question = (GenBannerBar) root.findViewById(R.id.banner_question);
		ggv_list = (GenGridView) root.findViewById(R.id.ggv_list);
		ggv_list.setHorizontalSpacing(HardWare.dip2px(mContext, 1));
		// Four columns with 1dp horizontal spacing between cells.
		ggv_list.setNumColumns(4);
		return root;
	}
    
    @Override
    protected void setListener() {
        btn_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpMananger.getInstance(mContext).jump2UserCenter(true);
            }
        });
        tv_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PhotoSearchHistoryListActivity.class);
				startActivity(intent);
			}
		});
		iv_photo_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PhotoSearchAnswerActivity.class);
				startActivity(intent);
			}
		});
		ggv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each grid item is read back as a CategoryInfo, and its id and name are passed to
				// QuestionColumnsActivity as "Qcid" and "name".
				CategoryInfo info = (CategoryInfo) mListAdapter.getItem(position);
				Intent intent = new Intent(mContext, QuestionColumnsActivity.class);
				intent.putExtra("Qcid", info.getId());
				intent.putExtra("name", info.getName());
				startActivity(intent);
			}
		});
    }
    
    @Override
    protected void init() {
        showWaitingView(mContext, R.anim.common_progress);
        getQuestionIndex();
        banner_question.init(true, true, false, true, true);
        // Registers the banner under tag 8. When an AdvReady message arrives, onOtherCallback
        // hands its tag to setAdverts.
        putBanner(8, banner_question);
	}
    
    
    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        if (Constant.DataType.GetQuestionIndex == dataType) {
        	QuestionIndexInfo info = (QuestionIndexInfo)result;
        	// ErrCode "0" means success. Any other code is passed whole to ToastShortAndJump, and
        	// the grid, banner and stored values are left untouched.
        	if("0".equals(info.getErrCode())){
        		List<ExamIndexInfo> list = info.getList();
				shareList = info.getFamousList();
				if (list != null && list.size() > 0) {
					// A new adapter is built only for a non-empty list. An empty reply keeps
					// whatever the grid showed before, and the grid click listener relies on
					// mListAdapter being set by then.
					mListAdapter = new GenListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, GenViewHolder.HolderType.QuestionHomeGridItem, true, mContext);
					ggv_list.setAdapter(mListAdapter);
					mListAdapter.setData(list);
					mListAdapter.notifyDataSetChanged();
				}
				BannerSheetInfo bannerSheet = info.getBannerSheet();
				// The banner row is visible only when the reply carries at least one banner.
				if (bannerSheet != null && bannerSheet.size() > 0) {
					ll_banner.setVisibility(View.VISIBLE);
					AdvertisementManager.getInstance(mContext).addAdvertises(mHandler, bannerSheet);
				}else{
					ll_banner.setVisibility(View.GONE);
				}
				// The switch value is broadcast as a SwitchRedenvGreet message, and the name is
				// saved as the greet id. Each step is skipped when its value is not usable.
				if(Validator.isEffective(info.getSwitchRedenvgreet())){
					HardWare.getInstance(mContext).sendMessage( MessageConstant.SwitchRedenvGreet,info.getSwitchRedenvgreet());
				}
				if(Validator.isEffective(info.getNameRedenvgreet())){
					GenConfigure.setRedenvGreetId(mContext, info.getNameRedenvgreet());
				}
				setFamousSave();
        	}else{
                HardWare.ToastShortAndJump(mContext, info);
            }
        }
    }
    
    /**
     * Picks one entry at random and saves it as "name&content". Math.random() is below 1, so with
     * 5 entries (int)(0.99*5) is at most 4 and the index stays in range. Null or empty lists save
     * nothing, which leaves the earlier value in place.
     */
    private void setFamousSave(){
		if(shareList ==null || shareList.size()==0){
			return;
		}
		int size =shareList.size();
		int radom = (int)(Math.random()*size);
		ShareInfo shareString = shareList.get(radom);
		GenConfigure.setFamousIdName(mContext, shareString.getName()+"&"+shareString.getContent());
	}

	@Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
    	if(MessageConstant.AdvReady == what){
			int tag = (Integer) result;
			if (GenConstant.DEBUG) {
				Log.d(TAG, "AdvReady : " + tag);
			}
			setAdverts(tag);
		}else if (MessageConstant.GenFamous == what) {
			setFamousSave();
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
    
    private void getQuestionIndex(){
		if(GenConstant.DEBUG) Log.d(TAG, "getQuestionIndex start");
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey+"@"+1190);
		mapArgs.put("DataType", Constant.DataType.GetQuestionIndex);
		mapArgs.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),MessageConstant.RequireData,mapArgs);
	}

	@Override
	public void onUnSelected(int lastIndex, Fragment lastFragment, int curIndex, Fragment curFragment) {
	}

	@Override
	public void onSelected(int lastIndex, Fragment lastFragment, int curIndex, Fragment curFragment) {
		if (GenConstant.DEBUG) {
            Log.d(TAG, "onSelected");
        }
		// The null checks cover tab callbacks and resumes that arrive before views or context
		// exist. Badge 1 decides whether the title_redpoint badge shows.
		if(title_redpoint!=null){
			if(mContext!=null){
				title_redpoint.setVisibility(GenConfigure.getApiBadge(mContext,1)?View.VISIBLE:View.GONE);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(title_redpoint!=null){
			if(mContext!=null){
				title_redpoint.setVisibility(GenConfigure.getApiBadge(mContext,1)?View.VISIBLE:View.GONE);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The banner is closed only if findViews ran and created it.
		if (null != banner_question) {
    		banner_question.close();
    	}
	}
}
