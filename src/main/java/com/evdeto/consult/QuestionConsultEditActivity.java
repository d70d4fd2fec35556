/*
 * Screen for composing a consultation question from text, up to eight pictures, an optional
 * recording of at most 60 seconds and an anonymity toggle, then sending it as a data request.
 * findViews builds the picture grid over mPicList and attaches the picture-picker fragment. The
 * fragment callback and the delete dialog add and remove images while keeping a trailing "add"
 * placeholder and the picker's remaining count in step. The publish button state, the publish
 * click and exit all apply one emptiness test: no effective text, no real pictures and no audio.
 * Publishing hands a request map to the application handler, and the reply is handled in
 * onSearchFinised.
 */
package com.evdeto.consult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.audio.info.AudioInfo;
import com.evdeto.question.info.QuestionDescInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenAbstractAddPictureFragment;
import com.zenvitor.library.commom.component.GenAddPictureFragment;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenAudioRecordBar;
import com.zenvitor.library.commom.view.GenEditText;
import com.zenvitor.library.commom.view.GenGridView;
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

public class QuestionConsultEditActivity extends GenFragmentActivity {

	// View
	ImageView iv_select;// 启用匿名
	GenEditText get_content;// 输入框
	GenAudioRecordBar garb_audio;// 录音
	Button btn_publish;// 发布按钮
	FrameLayout fl_addpic;
	GenGridView ggv_pic;// 显示图片
	GenAddPictureFragment mAddpicFragment;// 选择图片
	/**
	 * Set in getIntentData from the "ccid" extra and sent unchanged with every publish request.
	 */
	String mCcid = "";
	GenListAdapter mPicAdapter;// 显示选择的图片
	/**
	 * Real pictures come first, and the placeholder (drawable resource id > 0) is last unless
	 * eight real pictures fill the list. Real pictures are always recognised by getDrawableResid()
	 * <= 0.
	 */
	List<ImageAble> mPicList;
	/**
	 * Caps real pictures. It is passed to the picker as "maxnum" and checked again in the add
	 * callback.
	 */
	public final static int MaxImageCount = 8;

	@Override
	protected int getLayoutResID() {
		return R.layout.question_consult_edit;
	}

	@Override
	protected void getIntentData(Intent intent) {
		mCcid = intent.getStringExtra("ccid");
	}

	@Override
	protected View findViews() {
		iv_select = (ImageView) this.findViewById(R.id.iv_select);
		// Anonymity starts off. Its selected state is later sent as "1" or "0".
		iv_select.setSelected(false);
		get_content = (GenEditText) this.findViewById(R.id.get_content);
		// With mHandler as invoker, onOtherCallback refreshes the publish button on
		// GenEditTextChanged and GenAudioRecordBarStatusChanged messages.
		get_content.setInvoker(mHandler);
		garb_audio = (GenAudioRecordBar) this.findViewById(R.id.garb_audio);
		btn_publish = (Button) this.findViewById(R.id.btn_publish);
		garb_audio.setRecordMaxSec(60);
		garb_audio.setInvoker(mHandler);

		ggv_pic = (GenGridView) this.findViewById(R.id.ggv_pic);
		mPicAdapter = new GenListAdapter(LayoutInflater.from(mContext),
				mHandler, mImagesNotifyer, GenViewHolder.HolderType.QuestionPublishAddPicItem, true,
				mContext);
		// 设置最后一个为添加图片
		ImageAble addImage = new ImageAble();
		// A positive drawable id marks this entry as the "add picture" tile rather than a real
		// image.
		addImage.setDrawableResid(R.drawable.icon_jiatu);
		mPicList = new ArrayList<ImageAble>();
		mPicList.add(addImage);
		mPicAdapter.setData(mPicList);
		mPicAdapter.setCheckFalseItem(true);
		ggv_pic.setAdapter(mPicAdapter);

		FragmentTransaction transaction = ((GenFragmentActivity) mContext)
				.getSupportFragmentManager().beginTransaction();
		mAddpicFragment = new GenAddPictureFragment();
		Bundle bundle = new Bundle();
		// 自定义图片宽度和数量。
		int mMaxImgWidth = 512 * 7 / 4;
		bundle.putInt("MaxImgWidth", mMaxImgWidth);
		bundle.putInt("maxnum", MaxImageCount);// 设置最大数量
		mAddpicFragment.setArguments(bundle);

		transaction.add(R.id.fl_addpic, mAddpicFragment);
		try {
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null and builds no separate root view.
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
		iv_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each tap flips the flag that becomes the "anonymous" argument of
				// putConsultQuestion.
				iv_select.setSelected(!iv_select.isSelected());
			}
		});
		btn_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String content = get_content.getText();
				List<ImageAble> listimage = new ArrayList<ImageAble>();
				if (mPicList != null) {
					for (int i = 0; i < mPicList.size(); i++) {
						ImageAble img = mPicList.get(i);
						// Skips the placeholder so only real pictures are published.
						if (img.getDrawableResid() <= 0) {
							listimage.add(img);
						}
					}
				}
				AudioInfo audio = garb_audio.getAudio();
				// Publishing needs at least one of effective text, a real picture or a recording.
				// Otherwise a toast is shown and nothing is sent.
				if (!Validator.isEffective(content) && listimage.size() <= 0
						&& audio == null) {
					HardWare.ToastLong(mContext, R.string.input_content_pleass);
					return;
				}

				QuestionDescInfo info = new QuestionDescInfo();
				info.setContent(content);
				info.setPicList(listimage);
				info.setAudioInfo(audio);

				putConsultQuestion(info, mCcid,
						iv_select.isSelected() ? "1" : "0");

			}
		});

        ggv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter's data is mPicList, so the grid position indexes it directly.
                ImageAble image = mPicList.get(position);
                Intent intent;
                if (GenConstant.DEBUG) {
                    Log.e(TAG, "onItemClick");
                }
                // A tap on the placeholder opens the picker's source dialog instead of a preview.
                if (image.getDrawableResid() > 0) {
                    mAddpicFragment.showSelecetedDialog();
                } else {
                    // 点击预览大图的话把其他drawblae的图片都过滤掉。
                    if (GenConstant.DEBUG) {
                        Log.e(TAG, "ShowBigImageActivity");
                    }
                    List<ImageAble> list = new ArrayList<ImageAble>();
                    if (mPicList != null) {
                        for (int i = 0; i < mPicList.size(); i++) {
                            ImageAble img = mPicList.get(i);
                            if (img.getDrawableResid() <= 0) {
                                // The scale type is set on the shared ImageAble objects, so the
                                // items in mPicList change too.
                                img.setScaleType(Constant.ScaleType.ThumNail);
                                list.add(img);
                            }
                        }
                    }

                    intent = new Intent(mContext, ShowBigImageActivity.class);
                    intent.putParcelableArrayListExtra("images",
                            (ArrayList) list);
                    // The placeholder is always last, so a real image's position in mPicList
                    // equals its index in the filtered list. For example, position 2 is the third
                    // entry in both.
                    intent.putExtra("cur_pos", position);
                    startActivity(intent);
                }
            }
        });

        mAddpicFragment
                .setOnAddpicCallback(new GenAbstractAddPictureFragment.OnAddPictureFinished() {

                    @Override
					public boolean onAddPicture(ImageAble image, int size) {
						// A full list here means seven real pictures plus the placeholder. The
						// placeholder is dropped and the new image appended, giving eight real
						// pictures. Otherwise the image goes just before the placeholder: with 3
						// real pictures plus the placeholder (size 4), it is inserted at index 3.
						if (mPicList.size() >= MaxImageCount) {
							mPicList.remove(mPicList.size() - 1);// 去掉"添加单击框"。
							mPicList.add(image);
						} else {
							mPicList.add(mPicList.size() - 1, image);
						}
						mPicAdapter.setData(mPicList);
						mPicAdapter.notifyDataSetChanged();
						// 更新还可选择的图片数量
						if(MaxImageCount + 1 - mPicList.size() > 0){
							mAddpicFragment.setMaxPicture(MaxImageCount + 1- mPicList.size());
						}
						updatePublishButton();
						return false;
					}
				});
	}

	/**
	 * Enables publishing only when there is something to send. It repeats the emptiness test of
	 * the publish click, so the two must change together.
	 */
	private void updatePublishButton() {
		String content = get_content.getText();
		List<ImageAble> listimage = new ArrayList<ImageAble>();
		if (mPicList != null) {
			for (int i = 0; i < mPicList.size(); i++) {
				ImageAble img = mPicList.get(i);
				if (img.getDrawableResid() <= 0) {
					listimage.add(img);
				}
			}
		}
		AudioInfo audio = garb_audio.getAudio();
		if (!Validator.isEffective(content) && listimage.size() <= 0
				&& audio == null) {
			btn_publish.setEnabled(false);
		}else{
			btn_publish.setEnabled(true);
		}
	}

	/**
	 * With nothing entered the screen closes at once. Otherwise a dialog asks whether to publish
	 * first.
	 */
	private void exit() {
		String content = get_content.getText();
		List<ImageAble> listimage = new ArrayList<ImageAble>();
		if (mPicList != null) {
			for (int i = 0; i < mPicList.size(); i++) {
				ImageAble img = mPicList.get(i);
				if (img.getDrawableResid() <= 0) {
					listimage.add(img);
				}
			}
		}
		AudioInfo audio = garb_audio.getAudio();
		if (!Validator.isEffective(content) && listimage.size() <= 0
				&& audio == null) {
			finish();
		} else {
			GenIntroDialog dialog = new GenIntroDialog(mContext,
					R.style.Dialog_Fullscreen,
					android.view.Gravity.CENTER, null) {
				@Override
				public boolean onClickFirstBtn() {

					QuestionDescInfo info = new QuestionDescInfo();
					// Uses the content, pictures and audio captured when exit was called, not
					// values read at click time.
					info.setContent(content);
					info.setPicList(listimage);
					info.setAudioInfo(audio);

					putConsultQuestion(info, mCcid,
							iv_select.isSelected() ? "1" : "0");

					return true;
				}

				@Override
				public boolean onClickSecondBtn() {
					// Discards the draft by closing the screen without sending.
					finish();
					return true;
				}

				@Override
				public boolean onClickThirdBtn() {
					return true;
				}
			};
			dialog.show();
			dialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
			dialog.setMessage("需要发布当前内容吗？");
			// Only the first two buttons are shown, so onClickThirdBtn is not reachable from this
			// dialog.
			dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
			dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
			dialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
			dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
			dialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	protected void init() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 保持屏幕亮
		tb_titlebar.setTitle(getString(R.string.i_want_queston));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The button state is recomputed when the screen returns, for example after the picture
		// picker or the preview closes.
		updatePublishButton();
	}

	@Override
	protected void onSearchFinised(int dataType, int arg2, Object result) {
		if (Constant.DataType.PutConsultQuestion == dataType) {// 发布结果
			BaseInfo base = (BaseInfo) result;
			// Error code "0" counts as success. The consult index is told to refresh, and the
			// screen closes.
			if ("0".equals(base.getErrCode())) {
				HardWare.ToastShortAndJump(mContext, base);
				HardWare.getInstance(mContext).sendMessage(MessageConstant.UpdateConsultIndex);

				finish();
			} else {
				// A server message is shown when present. Otherwise a generic network error string
				// is used.
				if (Validator.isEffective(base.getMsg())) {
					HardWare.ToastShort(mContext, base.getMsg());
				} else {
					HardWare.ToastShort(
							mContext,
							HardWare.getString(mContext,
									R.string.netserver_exeception));
				}
			}
		}
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
		try {
			if (MessageConstant.ListItemOperate == what) {
				// For this operation, arg2 is taken as the index of the picture to remove from
				// mPicList.
				if (11 == arg1) {
					GenIntroDialog dialog = new GenIntroDialog(mContext,
							R.style.Dialog_Fullscreen,
							android.view.Gravity.CENTER, null) {
						@Override
						public boolean onClickFirstBtn() {
							mPicList.remove(arg2);
							// If the last entry is a real image, the list was full and had no
							// placeholder. For example, removing one of eight real pictures leaves
							// seven, so the placeholder is appended and the size returns to 8.
							ImageAble image = mPicList.get(mPicList.size() - 1);
							if (image.getDrawableResid() <= 0) {
								image = new ImageAble();
								image.setDrawableResid(R.drawable.icon_jiatu);
								mPicList.add(image);
							}
							mPicAdapter.setData(mPicList);
							mPicAdapter.notifyDataSetChanged();
							// 更新还可选择的图片数量
							if(MaxImageCount + 1 - mPicList.size() > 0){
								mAddpicFragment.setMaxPicture(MaxImageCount + 1 - mPicList.size());
							}
							updatePublishButton();
							return true;

						}

						@Override
						public boolean onClickSecondBtn() {
							return true;
						}
					};
					dialog.show();
					dialog.setTitleStr(HardWare.getString(mContext,
							R.string.alert));
					dialog.setMessage("要删除这张图片吗？");
					dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
					dialog.setFirstText(HardWare.getString(mContext,
							R.string.delete));
					dialog.setSecoundText(HardWare.getString(mContext,
							R.string.cancel));
				}

			} else if (MessageConstant.RefreshDataMsg.GenAudioRecordBarStatusChanged == what
					|| MessageConstant.RefreshDataMsg.GenEditTextChanged == what) {
				// Text or recording changes can switch the publish button between enabled and
				// disabled.
				updatePublishButton();
			}

		} catch (Exception e) {
			// Any failure in these handlers, such as a bad index, is only printed and leaves the
			// screen open.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	private void putConsultQuestion(QuestionDescInfo info, String ccid,
			String anonymous) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "putConsultQuestion start");
		}
		MapCache mapArgs = new MapCache();
		// mKey plus the fixed suffix forms the MapKey entry of the request map.
		mapArgs.put("MapKey", mKey + "@"
				+ 1551);
		mapArgs.put("DataType",
				Constant.DataType.PutConsultQuestion);
		mapArgs.put("info", info);
		mapArgs.put("ccid", ccid);
		mapArgs.put("anonymous", anonymous);
		mapArgs.put("Callback", mHandler);
		// The request goes to the application handler with mHandler as the callback. The reply is
		// checked in onSearchFinised under DataType PutConsultQuestion.
		HardWare.sendMessage(BaseApplication.getHandler(),
				MessageConstant.RequireData, mapArgs);
	}

}
