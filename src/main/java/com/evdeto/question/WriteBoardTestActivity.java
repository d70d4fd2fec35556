/*
 * Demo screen for the drawing board fragment, which is hosted in fl_board and slides up from the
 * bottom. The add button opens an empty board. Tapping the image opens the board with the latest
 * saved copy. On save, the drawing is shown in giv_image, the board slides away, the previous copy
 * is deleted and the new file is copied under a timestamped name. Back first closes the board, and
 * it reaches the activity only when no board is showing.
 */
package com.evdeto.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evdeto.R;
import com.evdeto.exam.GcWriteBoardFragment;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.VeDate;

public class WriteBoardTestActivity extends GenFragmentActivity {

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_test_writeboard;
	}

	@Override
	protected void getIntentData(Intent intent) {
	}

	Button btn_add;
	GenImageView giv_image;
	FrameLayout fl_board;

	@Override
	protected View findViews() {
		btn_add = ((Button) this.findViewById(R.id.btn_add));
		giv_image = ((GenImageView) this.findViewById(R.id.giv_image));
		fl_board = ((FrameLayout) this.findViewById(R.id.fl_board));
		return null;
	}
	/**
	 * Path of the latest copied drawing. It stays empty until the first save, so the image tap
	 * opens a blank board until then.
	 */
	String mPath="";
	@Override
	protected void setListener() {
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWriterFragment("");
			}
		});
		
		giv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWriterFragment(mPath);
			}
		});
	}
	
	GcWriteBoardFragment mWriterFragment;
	/**
	 * A fragment is created only when none exists, so path matters only on that creation. If one
	 * already exists, only the slide-in animation replays.
	 */
	private void showWriterFragment(String path) {
		if (null == mWriterFragment) {
			FragmentTransaction ft = ((FragmentActivity) mContext)
					.getSupportFragmentManager().beginTransaction();
			mWriterFragment = new GcWriteBoardFragment();
			mWriterFragment.setOnSaveCallback(new OnOperateListener() {
				
				@Override
				public boolean onSuccess(Object... arg0) {
					// arg0[0] is the saved file path. The cast of arg0[1] has its result
					// discarded, and any exception from it is swallowed.
					String localpath=(String)arg0[0];
					try{
						((Boolean) arg0[1]).booleanValue();
					}catch (Exception e) {
					}
					ImageAble mQuestionImage=new ImageAble();
					mQuestionImage.setLocalImagePath(localpath, 2015,true);
					mImagesNotifyer.loadShowImage(mHandler, mQuestionImage, giv_image,
							R.drawable.icon_morentouxiang);
					hideWriterFragment();
					// The previous copy is deleted before a new name is built, so only the latest
					// copy is kept. The name is the images folder, then the current date-time,
					// then "question.png".
					if(FileManager.isFileExist(mPath)){
						FileManager.deleteFile(mPath);
					}
					mPath=FileManager.getInImagesPath()+VeDate.getCurDateTime()+"question.png";
					FileManager.copyFile(mPath,  (String) arg0[0]);
					return true;
				}
				
				@Override
				public boolean onFail(Object... arg0) {
					hideWriterFragment();
					return false;
				}
				
				@Override
				public boolean onCancel(Object... arg0) {
					hideWriterFragment();
					return false;
				}
			});
			Bundle bd = new Bundle();
			bd.putString("path", path);
			mWriterFragment.setArguments(bd);
			ft.add(R.id.fl_board, mWriterFragment);
			try {
				// A failed commit is only printed. mWriterFragment keeps its reference even then.
				ft.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
				// Visibility is posted when the animation starts, so the container appears as the
				// slide-in begins.
				mHandler.post(new Runnable() {
					public void run() {
						fl_board.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		fl_board.startAnimation(animation);
	}
	
	private void hideWriterFragment() {
		final Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				// After the slide-out ends, the container is hidden, the fragment is finished and
				// the reference is cleared, so the next show builds a fresh fragment.
				mHandler.post(new Runnable() {
					public void run() {
						fl_board.setVisibility(View.GONE);
						if (mWriterFragment != null) {
							mWriterFragment.finish();
							mWriterFragment = null;
						}
					}
				});
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		fl_board.startAnimation(animation);
	}

	@Override
	public void onBackPressed() {
		if (!isBackFromKeyboard()) {
			super.onBackPressed();
		}
	}

	/**
	 * Returns true when back is consumed here. If a fragment exists and its onBackPressed returns
	 * false, back is consumed and nothing is hidden. Otherwise a visible board is slid away and
	 * back is consumed. With no visible board it returns false, and the activity handles back.
	 */
	public boolean isBackFromKeyboard() {
		boolean isbackFrom = true;
		if (null == mWriterFragment || mWriterFragment.onBackPressed()) {
			if (fl_board.getVisibility() == View.VISIBLE) {
				hideWriterFragment();
			} else {
				isbackFrom = false;
			}
		}
		return isbackFrom;
	}
	
	@Override
	protected void init() {

	}
	
	@Override
	protected void onSearchFinised(int dataType, int arg1, Object arg2) {
	}

	@Override
	protected void onOtherCallback(int dataType, int arg1, int arg2,
			Object obj) {

	}
	
	@Override
	protected boolean showDialog(Message arg0) {
		return false;
	}
	
	@Override
	protected boolean closeDialog(Message arg0) {
		return false;
	}
	
}
