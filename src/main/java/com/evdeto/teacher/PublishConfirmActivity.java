/*
 * Shows a teacher a server-built preview of a course before publishing it, then submits the course
 * and uploads its attached resources. init requests the preview (operation 1343) and the help tips
 * (1007), and the commit button sends the publish request (1302); every reply comes back through
 * onSearchFinised, branched by operation id. Assistant items and handouts go inside the publish
 * request when a list has at most five entries. Longer lists are sent after a successful publish,
 * one item per addRes call (1322), with each reply triggering the next call. mIntroDialog and
 * mShowTipsOnResult are shared between the help button and the tips reply.
 */
package com.evdeto.teacher;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.evdeto.gclass.info.TeacherClassInfo;
import com.evdeto.lesson.TeachingAssisActivity;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.info.SetSingleSubjectInfo;
import com.evdeto.user.teacher.info.PrePublishInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenDialog;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.info.DialogTipsInfo;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConfigure;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师发布课程确定上传页面
 * 
 */
public class PublishConfirmActivity extends GenFragmentActivity {
	GenListView glv_publish;
	MyAdapter mAdapter;
	private TextView tv_deposit_name;
	private TextView tv_deposit_value;
	private TextView tv_note;
	Button btn_commit;
	/**
	 * 介绍对话框
	 */
	GenIntroDialog mIntroDialog;
	/**
	 * Set when the help button is tapped before any tips have been built into a dialog, so that
	 * the next successful 1007 reply opens the dialog at once; it is cleared when the dialog is
	 * shown.
	 */
	private boolean mShowTipsOnResult;
	/**
	 * Course id from the intent; a successful publish that needs the upload chain replaces it with
	 * the id from the reply, and every addRes call uses it.
	 */
	private String mClid;
	private String mCtid;
	private String mGrid;
	private String mCoid;
	private String mGcmtid;
	private String mPpid;
	private String mPsid;
	private String mLive;
	private String mStime;
	private String mDurid;
	private String mIntro;
	private String mOps;
	private ImageAble mHomework;
	private ImageAble mAssis;
	/**
	 * Assistant items and handouts act as queues: after a successful publish, lists of at most
	 * five are cleared, and longer ones are drained from the front by addRes calls.
	 */
	private List<ImageAble> mListAssis;
	private List<ImageAble> mListHandout;
	private List<SetSingleSubjectInfo> mListSubjects;

	@Override
	protected int getLayoutResID() {
		return R.layout.teacher_publish_confirm;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		// A missing extra leaves its field null, and the publish map then carries that null value
		// under its key.
		mClid = intent.getStringExtra("clid");// 课程ID
		mCtid = intent.getStringExtra("ctid");// 课程类别ID
		mGrid = intent.getStringExtra("grid");// 课程年级ID
		mCoid = intent.getStringExtra("coid");
		mGcmtid = intent.getStringExtra("gcmtid");
		mPpid = intent.getStringExtra("ppid");
		mPsid = intent.getStringExtra("psid");
		mLive = intent.getStringExtra("live");// 直播类型
		mStime = intent.getStringExtra("stime");// 开课时间
		mDurid = intent.getStringExtra("durid");// 课时
		mIntro = intent.getStringExtra("intro");// 课程介绍
		mOps = intent.getStringExtra("ops");
		mHomework = intent.getParcelableExtra("homework");
		mAssis = intent.getParcelableExtra("assis");
		mListAssis = intent.getParcelableArrayListExtra("listassis");
		mListSubjects = intent.getParcelableArrayListExtra("listsubjects");
		mListHandout = intent.getParcelableArrayListExtra("listhandout");
	}

	@Override
	protected View findViews() {
		glv_publish = (GenListView) findViewById(R.id.glv_publish);
		tv_deposit_name = (TextView) findViewById(R.id.tv_deposit_name);
		tv_deposit_value = (TextView) findViewById(R.id.tv_deposit_value);
		tv_note = (TextView) findViewById(R.id.tv_note);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setTitle(this.getString(R.string.lesson_publish));
		tb_titlebar.setRightOperation("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cached dialog is reused only if the tips it holds report error code "0";
				// otherwise the tips are requested again.
				if (mIntroDialog != null){
					DialogTipsInfo tipsInfo = (DialogTipsInfo) mIntroDialog.getData();
					if ("0".equals(tipsInfo.getErrCode())) {
						showDialogTips(tipsInfo);
					} else {
						getDialogTips(6);
					}
				} else {
					// No dialog exists yet, so the flag makes the coming 1007 reply show the tips
					// as soon as they arrive.
					mShowTipsOnResult = true;
					getDialogTips(6);
				}
			}
		}, R.drawable.icon_wenhao);
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays disabled until the publish reply; the 202 and error branches enable it
				// again, while success either finishes the screen or starts the uploads.
				btn_commit.setEnabled(false);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ctid", mCtid);
				map.put("grid", mGrid);
				map.put("coid", mCoid);
				// gcmtid is sent only when neither ppid nor psid passes Validator.isEffective.
				if (!Validator.isEffective(mPpid) && !Validator.isEffective(mPsid)) {
					map.put("gcmtid", mGcmtid);
				}
				map.put("stime", mStime);
				map.put("durid", mDurid);
				map.put("islive", mLive);
				map.put("intro", mIntro);
				map.put("ops", mOps);
				map.put("ppid", mPpid);
				map.put("psid", mPsid);
				if (mHomework != null) {
					map.put("homework", mHomework);
				}
				if (mAssis != null) {
					map.put("recommend", mAssis);
				}
				if (mListSubjects != null && mListSubjects.size() > 0) {
					map.put("paper", SetSingleSubjectInfo.makeJson(mListSubjects));
				}

				// 附件超过5个时不随putClassAdd提交，之后逐个调用addRes上传
				if (mListAssis != null && mListAssis.size() > 0 && mListAssis.size() <= 5) {
					map.put("ress[]", mListAssis);
				}
				if (mListHandout != null && mListHandout.size() > 0 && mListHandout.size() <= 5) {
					map.put("handouts[]", mListHandout);
				}
				if (GenConstant.DEBUG) {
					Log.d(TAG, "handouts[] : " + map.containsKey("handouts[]"));
				}
				if (mListHandout != null && mListHandout.size() > 5) {
					map.remove("handouts[]");
				}
				if (mListAssis != null && mListAssis.size() > 5) {
					map.remove("ress[]");
				}
				// The reply arrives in onSearchFinised as operation 1302.
				putClassAdd(map);
			}
		});

	}

	@Override
	protected void init() {
		// Each request's reply is handled by its own operation-id branch in onSearchFinised.
		getPrePublishInfo(mClid, mCtid, mGrid, mCoid, mGcmtid, mPpid, mPsid, mLive, mStime, mDurid, mIntro);
		getDialogTips(6);
	}

	@Override
	protected void onSearchFinised(int operationId, int flag, Object obj) {
		// Reply to one addRes upload. The payload is not inspected: the next queued item is sent,
		// assistant items (type 1) before handouts (type 2), and once both lists are empty the
		// screen broadcasts ACTIVITY_CLOSE and finishes. Example: with 0 assistant items and 8
		// handouts after publishing, the 1302 branch sends the first handout, seven replies here
		// send the rest, and the eighth reply finishes the screen.
		if (1322 == operationId) {
			if ((mListAssis != null && mListAssis.size() > 0) || (mListHandout != null && mListHandout.size() > 0)) {
				if (mListAssis != null && mListAssis.size() > 0) {
					addRes(mClid, 1, mListAssis.remove(0));
				} else if (mListHandout != null && mListHandout.size() > 0) {
					addRes(mClid, 2, mListHandout.remove(0));
				}
			} else {
				HardWare.getInstance(mContext).sendMessage(MessageConstant.ACTIVITY_CLOSE);
				finish();
			}
		} else if (1343 == operationId) {
			// Preview reply: the adapter is created on the first reply and only refreshed on later
			// ones, and the deposit row is filled only when the reply has one.
			PrePublishInfo base = (PrePublishInfo) obj;
			if (base != null) {
				List<CategoryInfo> mListFields = base.getDatalist();
				if (mAdapter == null) {
					mAdapter = new MyAdapter();
					glv_publish.setAdapter(mAdapter);
				}
				mAdapter.setData(mListFields);
				mAdapter.notifyDataSetChanged();
				
				CategoryInfo mDepositField = base.getDeposit();
				if (mDepositField != null) {
					tv_deposit_name.setText(mDepositField.getName());
					tv_deposit_value.setText(mDepositField.getValue());
				}
	
				tv_note.setText(base.getHint());
			}
		} else if (1007 == operationId) {
			// Tips reply: the dialog is built once from the first successful tips and then reused.
			// It opens if the help button asked for it or if GenConfigure reports a first visit,
			// and the first-visit flag is cleared after that.
			DialogTipsInfo tipsInfo = (DialogTipsInfo) obj;
			if ("0".equals(tipsInfo.getErrCode())) {
				if (mIntroDialog == null) {
					mIntroDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, tipsInfo);
				}
				if (mShowTipsOnResult || GenConfigure.getIsPrePaperFirstShow(mContext)) {
					mShowTipsOnResult = false;
					showDialogTips(tipsInfo);
					GenConfigure.setPrePaperFirstShow(mContext, false);
				}
			}
		} else if (1302 == operationId) {
			TeacherClassInfo base = (TeacherClassInfo) obj;
			// Lists of at most five went inside the request, so they are cleared once it
			// succeeds. Only longer lists are left for the addRes chain. Example: 3 assistant items
			// and 8 handouts leave 0 and 8, which means 8 addRes calls.
			if("0".equals(base.getErrCode()) && mListAssis != null && mListAssis.size() <= 5) {
				mListAssis.clear();
			}
			if("0".equals(base.getErrCode()) && mListHandout != null && mListHandout.size() <= 5) {
				mListHandout.clear();
			}
			if ("0".equals(base.getErrCode())) {
				if ((mListAssis != null && mListAssis.size() > 5) || (mListHandout != null && mListHandout.size() > 5)) {
					// The uploads must attach to the newly created course, so its id is taken from
					// the reply instead of the intent.
					mClid = base.getId();
					if (mListAssis != null && mListAssis.size() > 0) {
						addRes(mClid, 1, mListAssis.remove(0));
					} else if (mListHandout != null && mListHandout.size() > 0) {
						addRes(mClid, 2, mListHandout.remove(0));
					}
				} else {
					// 发布成功, 跳转页面
					HardWare.ToastShortAndJump(mContext, base);
					// This path runs only when neither list exceeded five; the upload chain
					// instead ends in the 1322 branch, which finishes without opening
					// TeachingAssisActivity.
					Intent it = new Intent(mContext, TeachingAssisActivity.class);
					it.putExtra("Clid", base.getId());
					startActivity(it);
					HardWare.getInstance(mContext).sendMessage(MessageConstant.ACTIVITY_CLOSE);
					finish();
				}
			} else if ("202".equals(base.getErrCode())) {
				// 可跳转到充值页面
				final GenIntroDialog dialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen, Gravity.CENTER, base);
				dialog.setOnDialogCallback(new GenDialog.OnGenDialogCallback() {
					
					@Override
					public void onDialogCallback(boolean isDoing, Object dataObj) {
						Intent it = new Intent(mContext, BuyPointActivity.class);
						startActivity(it);
						dialog.dismiss();
					}
				});
				dialog.setSecondBtnCallback(new GenDialog.OnGenDialogCallback() {
					
					@Override
					public void onDialogCallback(boolean isDoing, Object dataObj) {
						dialog.dismiss();
					}
				});
				dialog.show();
				dialog.hideTitle();
				dialog.setMessage(base.getMsg());
				dialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.GONE);
				dialog.setFirstText(HardWare.getString(mContext, R.string.sure));
				dialog.setSecoundText(HardWare.getString(mContext, R.string.cancel));
				// Commit is enabled again so that the course can be submitted after the dialog is
				// handled.
				btn_commit.setEnabled(true);
			} else {
				HardWare.ToastShortAndJump(mContext, base);
				btn_commit.setEnabled(true);
			}

		}

	}

	/**
	 * mIntroDialog must already exist; both callers reach this only after it is set. The title and
	 * the intro are parsed as HTML.
	 */
	private void showDialogTips(DialogTipsInfo tipsInfo) {
		mIntroDialog.show();
		mIntroDialog.setTitleStr(Html.fromHtml(tipsInfo.getTitle()));
		if (GenConstant.DEBUG) {
			Log.d(TAG, "title : " + tipsInfo.getTitle());
		}
		mIntroDialog.setMessage(Html.fromHtml(tipsInfo.getIntro()));
		mIntroDialog.setMessageGravity(Gravity.LEFT);
	}

	@Override
	protected void onOtherCallback(int operationId, int flag, int n, Object param) {
	}

	@Override
	protected boolean showDialog(Message msg) {
		// Returns true only for the publish request; the preview, tips and upload requests get
		// false.
		if (1302 == msg.arg1) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		if (1302 == msg.arg1) {
			// For a successful publish reply, the dialog stays open while more than five assistant
			// items still wait for upload. For 1322 replies, it closes once the assistant list is empty.
			// Handouts are not checked in either case.
			if (mListAssis == null || (mListAssis != null && mListAssis.size() <= 5)) {
				return true;
			}
			// A failed publish re-enables commit and starts no upload chain, so the dialog closes.
			if (btn_commit.isEnabled()) {
				return true;
			}
		} else if (1322 == msg.arg1) {
			if (mListAssis == null || mListAssis.size() <= 0) {
				return true;
			}
		}
		return false;
	}
	
	public interface ClassLiveType {
		/**
		 * 视频
		 */
		public final static String video  = "1";
		/**
		 * 直播
		 */
		public final static String living = "3";
	}

	/**
	 * Every argument is forwarded under its own name except live, which is sent as islive. The
	 * reply reaches mHandler as operation 1343.
	 */
	private void getPrePublishInfo(String clid, String ctid, String grid, String coid, String gcmtid, String ppid, String psid, String live, String stime, String durid, String intro) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "OTOSubscribe start");
		}
		MapCache args = new MapCache();
		args.put("MapKey", mKey + "@" + 1343);
		args.put("DataType", Constant.DataType.GetPrePublish);
		args.put("clid", clid);
		args.put("ctid", ctid);
		args.put("coid", coid);
		args.put("grid", grid);
		args.put("gcmtid", gcmtid);
		args.put("ppid", ppid);
		args.put("psid", psid);
		args.put("islive", live);
		args.put("stime", stime);
		args.put("durid", durid);
		args.put("intro", intro);
		
		args.put("Callback", mHandler);
		
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, args);
	}

	/**
	 * The whole publish map travels under the single "map" key, and the reply comes back as 1302.
	 */
	private void putClassAdd(Map<String, Object>map) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "PutClassAdd start");
		}
		MapCache args = new MapCache();
		args.put("MapKey", mKey + "@" + 1302);
		args.put("DataType", Constant.DataType.PutPreClassAdd);
		args.put("map", map);
		
		args.put("Callback", mHandler);
		
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, args);
	}

	/**
	 * @param type 提示类型
	 */
	private void getDialogTips(int type) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "getDialogTips start");
		}
		// Type 6 is the only value passed in this file; the reply comes back as operation 1007.
		MapCache args = new MapCache();
		args.put("MapKey", mKey + "@" + 1007);
		args.put("DataType", Constant.DataType.GetDialogTips);
		args.put("type", type);
		
		args.put("Callback", mHandler);
		
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, args);
	}

	/**
	 * Uploads one resource to course clid; callers pass type 1 for assistant items and 2 for
	 * handouts. img.toString() is appended to MapKey, so the keys of different uploads differ
	 * whenever those strings differ, and img must not be null.
	 */
	public void addRes(String clid, int type, ImageAble img) {
		if (GenConstant.DEBUG) {
			Log.d(TAG, "AddRes start");
		}
		MapCache args = new MapCache();
		args.put("MapKey", mKey + "@" + 1322 + "@" + img.toString());
		args.put("DataType", Constant.DataType.AddRes);
		
		args.put("Callback", mHandler);
		args.put("clid", clid);
		args.put("type", type);
		args.put("img", img);
		
		
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, args);
	}

	/**
	 * Lists the preview's name/value rows. setData replaces the list as a whole, and before the
	 * first 1343 reply the list is null, so getCount returns 0.
	 */
	class MyAdapter extends BaseAdapter {

		private List<CategoryInfo> data;
		
		private LayoutInflater mInflater;
		
		private ViewHolder viewHolder;
		
		public MyAdapter() {
			mInflater = LayoutInflater.from(mContext);
		}

		public void setData(List<CategoryInfo> datas) {
			data = datas;
		}
		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null || position >= data.size() ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// A position outside the list returns null instead of a row view.
				if (data == null || position < 0 || position >= data.size()) {
					return null;
				}
				CategoryInfo info = data.get(position);
				// Rows are recycled: the holder kept in the view's tag spares repeated
				// findViewById calls on reused views.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.pre_publish_item, null);
					viewHolder = new ViewHolder();
					viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					viewHolder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.tv_name.setText(info.getName());
				viewHolder.tv_value.setText(info.getValue());
			}catch (Exception e){
				
			}
			// An exception while binding is swallowed, and convertView is returned as it stands.
			return convertView;
		}
		
	}
	
	private class ViewHolder{
		public TextView tv_name;
		public TextView tv_value;
	}
}
