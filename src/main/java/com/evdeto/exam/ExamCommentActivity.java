/*
 * Collects a comment for the item named by the "id" extra: a 1 to 5 star rating with a matching
 * description, free text capped at 300 characters, suggested phrases, and up to MaxCount pictures.
 * init requests the phrase list, and onSearchFinised fills glv_case from it. mPicList backs the
 * picture grid and keeps a placeholder entry, marked by a positive drawable id, as the last slot
 * for adding. Picture adds arrive through the GenAddPictureFragment callback, and deletes arrive
 * as ListItemOperate messages confirmed by a dialog. commit sends the rating, text and real
 * pictures as request 1412, and a "0" error code sets RESULT_OK and finishes.
 */
package com.evdeto.exam;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.datacenter.CategorySheetAgent;
import com.evdeto.datacenter.DataProvider;
import com.evdeto.datacenter.ModelTestSheetAgent;
import com.evdeto.gclass.info.CategorySheetInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenAddPictureFragment;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenEditText;
import com.zenvitor.library.commom.view.GenGridView;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.commom.view.GenRatingBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论
 */
public class ExamCommentActivity extends GenFragmentActivity {

	// begin UI
	TextView tv_diff_dec;
	/**
	 * Rating whose whole-star value picks the description shown in tv_diff_dec.
	 */
	GenRatingBar grb_level;
	GenListView glv_case;
	GenEditText get_content;
	FrameLayout fl_addpic;
	GenAddPictureFragment mAddpicFragment;
	GenGridView ggv_pic;
	// end UI

	public static final int MaxCount = 8;

	GenListAdapter mPicAdapter;
	/**
	 * Real pictures always come before the placeholder; at most MaxCount entries in total, and
	 * when full the placeholder has been replaced by a picture.
	 */
	List<ImageAble> mPicList;
	/**
	 * Indexed by star level minus one, so index 0 is one star and index 4 is five.
	 */
	String[] mDiffDec; // 难度标题
	/**
	 * 1 sends the id as "ppid" and 2 as "psid"; it defaults to 1 and is also passed as the
	 * phrase-list type.
	 */
	int mType;

	String mId;
	CategorySheetInfo mCaseSheet;

	@Override
	protected int getLayoutResID() {
		return R.layout.exam_comment;
	}

	@Override
	protected void getIntentData(Intent intent) {
		Resources res = mContext.getResources();
		// Exactly five entries, matching the rating range the listener clamps to.
		mDiffDec = new String[] { res.getString(R.string.diff_level_1), res.getString(R.string.diff_level_2),
				res.getString(R.string.diff_level_3), res.getString(R.string.diff_level_4),
				res.getString(R.string.diff_level_5) };

		mType = intent.getIntExtra("type", 1);
		mId = intent.getStringExtra("id");
	}

	@Override
	protected View findViews() {
		grb_level = (GenRatingBar) findViewById(R.id.grb_level);
		tv_diff_dec = (TextView) findViewById(R.id.tv_diff_dec);

		glv_case = (GenListView) findViewById(R.id.glv_case);

		get_content = (GenEditText) findViewById(R.id.get_content);

		ggv_pic = (GenGridView) findViewById(R.id.ggv_pic);
		mPicAdapter = new GenListAdapter(
				LayoutInflater.from(mContext), mHandler, mImagesNotifyer,
				GenViewHolder.HolderType.ExamCommentAddPicItem, true, mContext);
		// Seeds the list with only the add placeholder, so the grid starts with a single add slot.
		ImageAble img = new ImageAble();
		img.setDrawableResid(R.drawable.icon_jiatu);
		mPicList = new ArrayList<ImageAble>();
		mPicList.add(img);
		mPicAdapter.setData(mPicList);

		ggv_pic.setAdapter(mPicAdapter);
		FragmentTransaction fragmentTransaction = ((GenFragmentActivity) mContext)
				.getSupportFragmentManager().beginTransaction();
		mAddpicFragment = new GenAddPictureFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("MaxImgWidth", 896);
		mAddpicFragment.setArguments(bundle);
		fragmentTransaction.add(R.id.fl_addpic, mAddpicFragment);
		// A failed commit is printed rather than crashing; findViews returns null.
		try {
			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void setListener() {

		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});

		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});

		grb_level.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The rating is truncated and a zero value is forced back to 1 so that level - 1
				// stays a valid index; for example, 3.5 gives level 3 and mDiffDec[2].
				int level = (int) rating;
				if (level <= 0) {
					grb_level.setRating(1);
					level = 1;
				}
				tv_diff_dec.setText(mDiffDec[level - 1]);
			}
		});

		ggv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageAble img = mPicList.get(position);
				if (GenConstant.DEBUG) {
					Log.d(TAG, "onItemClick");
				}
				// The placeholder opens the picture picker; any other entry opens the viewer on
				// the real pictures.
				if (img.getDrawableResid() > 0) {
					mAddpicFragment.showSelecetedDialog();
				} else {
					if (GenConstant.DEBUG) {
						Log.d(TAG, "ShowBigImageActivity");
					}
					List<ImageAble> list = new ArrayList<ImageAble>();
					if (null != mPicList) {
						for (int i = 0; i < mPicList.size(); i++) {
							img = mPicList.get(i);
							if (img.getDrawableResid() > 0) {
								continue;
							} else {
								// 设置规格,可选
								img.setScaleType(Constant.ScaleType.Normal);
								list.add(img);
							}
						}
					}
					Intent intent = new Intent(mContext,
							ShowBigImageActivity.class);
					intent.putParcelableArrayListExtra("images",
							(ArrayList<ImageAble>) list);
					// Because the placeholder is always last, a real picture's grid position
					// equals its index in the filtered list, so position 2 opens the third
					// picture.
					intent.putExtra("cur_pos", position);
					startActivity(intent);
				}
			}
		});
		mAddpicFragment
				.setOnAddpicCallback(new GenAbstractAddPictureFragment.OnAddPictureFinished() {

					@Override
					public boolean onAddPicture(ImageAble imgFile, int edittextId) {
						// With 6 pictures plus the placeholder (size 7), the new picture is
						// inserted at index 6, giving size 8. At size 8, the placeholder is
						// removed and the picture appended, leaving 8 pictures and no add slot.
						if (mPicList.size() >= ExamCommentActivity.MaxCount) {
							mPicList.remove(mPicList.size() - 1);
							mPicList.add(imgFile);
						} else {
							mPicList.add(mPicList.size() - 1, imgFile);
						}
						mPicAdapter.setData(mPicList);
						mPicAdapter.notifyDataSetChanged();
						return false;
					}
				});
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.commenting));
		tb_titlebar.setRightOperation(getString(R.string.publish2));
		// Starts the description at the third level, index 2.
		tv_diff_dec.setText(mDiffDec[2]);
		getCommentTips(mType);
	}

	@Override
	protected void onSearchFinised(int type, int errcode, Object outter) {
		// 1000 answers testModel and 1411 answers getCommentTips; both replace glv_case's adapter
		// only when the agent has no error.
		if (1000 == type) {
			DataProvider dp = DataProvider.getInstance(mContext);
			ModelTestSheetAgent agent = dp.getModelTestSheetAgent((String) outter);
			if (!agent.hasError()) {
				GenListAdapter mTestModelAdapter = new GenListAdapter(
						LayoutInflater.from(mContext), mHandler,
						mImagesNotifyer, GenViewHolder.HolderType.ExamCommentCaseItem,
						false);
				mTestModelAdapter.setData(((ListPageAble<?>) agent.getCurData())
						.getDatas());
				mTestModelAdapter.notifyDataSetChanged();
				glv_case.setAdapter(mTestModelAdapter);
			}
		} else if (1411 == type) {
			DataProvider dp = DataProvider.getInstance(mContext);
			CategorySheetAgent agent = dp.getCategorySheetAgent((String) outter);
			if (!agent.hasError()) {
				mCaseSheet = (CategorySheetInfo) agent.getCurData();
				GenListAdapter mCaseAdapter = new GenListAdapter(
						LayoutInflater.from(mContext), mHandler,
						mImagesNotifyer, GenViewHolder.HolderType.ExamCommentCaseItem,
						false);
				mCaseAdapter.setData(((ListPageAble<?>) agent.getCurData())
						.getDatas());
				mCaseAdapter.notifyDataSetChanged();
				glv_case.setAdapter(mCaseAdapter);
			}
		} else if (1412 == type) {
			BaseInfo base = (BaseInfo) outter;
			// Only error code "0" counts as success; the toast is shown whether or not the
			// activity finishes.
			if ("0".equals(base.getErrCode())) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			HardWare.ToastShortAndJump(mContext, base);
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object outter) {
		if (MessageConstant.ListItemOperate == what) {
			// arg1 4 asks to delete the picture at index arg2, and removal happens only when the
			// first dialog button is pressed.
			if (4 == arg1) {
				GenIntroDialog delete_dlg = new GenIntroDialog(mContext,
						R.style.Dialog_Fullscreen, Gravity.CENTER,
						null) {

					@Override
					public boolean onClickFirstBtn() {
						mPicList.remove(arg2);
						// If the list was full, no placeholder remains after the removal, so one
						// is appended; for example, 8 pictures minus one gives 7 pictures plus the
						// add slot.
						if (mPicList.get(mPicList.size() - 1).getDrawableResid() > 0) {
						} else {
							ImageAble img = new ImageAble();
							img.setDrawableResid(R.drawable.icon_jiatu);
							mPicList.add(img);
						}
						mPicAdapter.setData(mPicList);
						mPicAdapter.notifyDataSetChanged();
						return true;
					}

					@Override
					public boolean onClickSecondBtn() {
						return true;
					}

				};
				delete_dlg.show();
				delete_dlg.setTitleStr(HardWare.getString(mContext,
						R.string.alert));
				delete_dlg
						.setMessage("要删除这张图片吗？");
				delete_dlg.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
				delete_dlg.setFirstText(HardWare.getString(mContext,
						R.string.delete));
				delete_dlg.setSecoundText(HardWare.getString(mContext,
						R.string.cancel));
			}
		}else if(MessageConstant.NotifyDataSetChanged == what){
			// Appends the tapped phrase and cuts the text to 300 characters; 290 existing
			// characters plus a 20-character phrase keeps the first 300.
			if(Constant.ChangedType.CommentsItemClick == arg1){  // 增加常用语
				String old = get_content.getText().toString();
				String new_text = old + (String)outter;
				if(new_text.length()>300){
					get_content.setText(new_text.substring(0, 300));
				}else{
					get_content.setText(new_text);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * Yes commits without finishing, so the activity closes only on a successful 1412 response. No
	 * finishes without sending, and cancel only closes the dialog.
	 */
	private void exit() {
		GenIntroDialog exit_dlg = new GenIntroDialog(mContext,
				R.style.Dialog_Fullscreen, Gravity.CENTER, null) {

			@Override
			public boolean onClickFirstBtn() {
				commit();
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
		exit_dlg.show();
		exit_dlg.setTitleStr(HardWare.getString(mContext, R.string.alert));
		exit_dlg.setMessage("您要发布当前内容吗？");
		exit_dlg.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		exit_dlg.setFirstText(HardWare.getString(mContext, R.string.yes));
		exit_dlg.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
		exit_dlg.setSecoundText(HardWare.getString(mContext, R.string.no));
		exit_dlg.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
		exit_dlg.setThirdText(HardWare.getString(mContext, R.string.cancel));
	}

	private void commit() {
		// The star count is truncated from the bar's current rating.
		int star = (int) grb_level.getRating();
		String content = get_content.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		// Any type other than 1 or 2 adds no id key.
		if (1 == mType) {
			map.put("ppid", mId);
		} else if (2 == mType) {
			map.put("psid", mId);
		}
		// The text is URL-encoded and the star count is sent as a decimal string.
		map.put("content", DataConverter.urlEncode(content)); // 内容
		map.put("star", ""+star);
		List<ImageAble> list = new ArrayList<ImageAble>();
		ImageAble img;
		if (null != mPicList) {
			for (int i = 0; i < mPicList.size(); i++) {
				img = mPicList.get(i);
				// Leaves out the placeholder so only real pictures are uploaded.
				if (img.getDrawableResid() > 0) {
					continue;
				} else {
					list.add(img);
				}
			}
		}
		commitComment(mType, map, list);
	}

	/**
	 * Only the commit request, 1412, has its messages accepted here, so other requests get true
	 * only from a 1412 match.
	 */
	protected boolean showDialog(Message msg) {
		return 1412 == msg.arg1;
	}

	protected boolean closeDialog(Message msg) {
		return 1412 == msg.arg1;
	}

	/**
	 * Requests type 1000; the result is handled in the 1000 branch of onSearchFinised.
	 */
	public void testModel() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "TestData start");
		MapCache params = new MapCache();
		params.put("MapKey", mKey + "@"
				+ 1000);
		params.put("DataType",
				1000);
		params.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, params);
	}

	public void getCommentTips(int type) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "GetCommentTips start");

		MapCache params = new MapCache();
		// The key suffix is the literal 1411 that onSearchFinised matches, while DataType is taken
		// from Constant.
		params.put("MapKey", mKey + "@"
				+ 1411);
		params.put("DataType", Constant.DataType.GetCommentTips);
		params.put("type", type);
		params.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, params);
	}

	public void commitComment(int type, Map<String, String> map,
			List<ImageAble> imgs) {
		if (GenConstant.DEBUG)
			Log.d(TAG, "CommitComment start");

		MapCache params = new MapCache();
		// The key suffix 1412 is what routes the response to the success check in onSearchFinised.
		params.put("MapKey", mKey + "@"
				+ 1412);
		params.put("DataType", Constant.DataType.CommitComment);
		params.put("type", type);
		params.put("args", map);
		params.put("imgs", imgs);
		params.put("Callback", mHandler);
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, params);
	}
}
