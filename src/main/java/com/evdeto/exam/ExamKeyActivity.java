/*
 * Shows the answer-check result of an exam attempt: a score, a rank, a highest value, and one row
 * per question with the given answer, the right answer and a right or wrong icon. The activity
 * reads epid, solution and second from its intent and sends a GetAnswerCheck request to the
 * application handler, with its own Handler as the callback. A SearchFinished reply with arg1 1318
 * is rendered by showContent. The title bar's right button sends a share-index request, and a
 * reply with arg1 1251 is read as ShareInfo and routed by its error code.
 */
package com.evdeto.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.AnswerCheckInfo;
import com.evdeto.exam.info.AnswerCheckSheet;
import com.evdeto.user.BuyPointActivity;
import com.evdeto.user.LoginActivity;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.info.ShareInfo;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.List;

public class ExamKeyActivity extends Activity{
	
	private String TAG = "ExamKeyActivity";
	private String mKey;
	private Context mContext = this;
	private Handler mHandler;
	
	private GenTitleBar tb_titlebar;
	private ListView listview;
	
	private String epid;
	private String solution;
	private String second;
	
	private TextView tv_score;
	private TextView tv_rank;
	private TextView tv_highest;
	private KeyListAdapter mKeylistAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_key_activity);
		// Replies come back through this handler, keyed on arg1. Any exception, such as a
		// ClassCastException when obj is not the expected type, is logged instead of crashing the
		// activity.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
					switch (msg.what) {
					case MessageConstant.SearchFinished:
						if(1318 == msg.arg1){
							AnswerCheckSheet cs = (AnswerCheckSheet) msg.obj;
							showContent(cs);
						}else if(1251 == msg.arg1){
							ShareInfo mBack = (ShareInfo) msg.obj;
							// Error code "0" opens the share dialog, "200" opens login, and "202"
							// opens the point purchase screen with the point value parsed as a
							// double. Any other code is passed to the toast helper.
							if ("0".equals(mBack.getErrCode())) {
								HardWare.showShareDialog(mContext, null,mBack,0,null);
							}else if ("200".equals(mBack.getErrCode())) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}else if ("202".equals(mBack.getErrCode())) {
								Intent intent = new Intent(mContext, BuyPointActivity.class);
								intent.putExtra("point", DataConverter.parseDouble(mBack.getPoint()));
								mContext.startActivity(intent);
							}else {
								HardWare.ToastShortAndJump(mContext,mBack);
							}
						}
						break;
					}
				} catch (Exception e) {
					Log.e(TAG, "handleMessage failed", e);
				}

			}
		};
		// The order matters: findViews must run before setListeners, which uses tb_titlebar. init
		// must run before getAnswerCheckt, which reads mKey, epid, solution and second.
		findViews();
		setListeners();
		init();
		getAnswerCheckt();
	}
	
	private void init() {
		// The hash code tags this instance's requests, so a hash of 12345 gives the MapKey
		// "12345@1318".
		mKey = String.valueOf(hashCode());
		Intent intent = getIntent();
		epid = intent.getStringExtra("epid");
		solution = intent.getStringExtra("solution");
		second = intent.getStringExtra("second");
	}
	
	/**
	 * The adapter is created and attached on the first result only. Later results just hand the
	 * same adapter the new check list.
	 */
	private void showContent(AnswerCheckSheet cs) {
		if(mKeylistAdapter == null){
			mKeylistAdapter = new KeyListAdapter();
			listview.setAdapter(mKeylistAdapter);
		}
		mKeylistAdapter.setData(cs.getCheckList());
		tv_score.setText(cs.getScore());
		tv_rank.setText(cs.getRank());
		tv_highest.setText(cs.getHighest());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}


	private void findViews() {
		tb_titlebar = (GenTitleBar) findViewById(R.id.tb_titlebar);
		tb_titlebar.setTitle("今日练习题");
		tb_titlebar.setCurActivity(this);
		tb_titlebar.setRightImageRes(R.drawable.icon_gengduo);
		listview = (ListView) findViewById(R.id.listview);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_rank = (TextView) findViewById(R.id.tv_rank);
		tv_highest = (TextView) findViewById(R.id.tv_highest);
	}
	
	private void setListeners() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitShare();
			}
		});
	}

	private void getAnswerCheckt() {
		if (GenConstant.DEBUG)
			Log.d(TAG, "GetUserList start");
		// Extras that were absent from the intent go into the map as null.
		MapCache mapArgs = new MapCache();
		mapArgs.put("MapKey", mKey + "@" + 1318);
		mapArgs.put("DataType", Constant.DataType.GetAnswerCheck);
		mapArgs.put("Callback", mHandler);
		mapArgs.put("epid", epid);
		mapArgs.put("solution", solution);
		mapArgs.put("second", second);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}
	
	private void commitShare() {
		MapCache mapArgs = new MapCache();
		// The MapKey suffix here is "CommitShare", not a number. The column "exam.score" and the
		// exam id select what is shared.
		mapArgs.put("MapKey", mKey + "@" + "CommitShare");
		mapArgs.put("Callback", mHandler);
		mapArgs.put("DataType", Constant.DataType.GetShareIndex);
		mapArgs.put("column", "exam.score");
		mapArgs.put("id",epid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
	}

	/**
	 * getItem returns null and getItemId returns 0, so rows depend only on getCount and getView.
	 */
	private class KeyListAdapter extends BaseAdapter{

		public LayoutInflater inflater = LayoutInflater.from(mContext);
		private List<AnswerCheckInfo> data;
		
		@Override
		public int getCount() {
			// Until the first result arrives, data is null, so the list shows no rows.
			return data == null ? 0 : data.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public void setData(List<AnswerCheckInfo> data){
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if(data != null){
				ViewHolder holder = null;
				AnswerCheckInfo acInfo = data.get(position);
				// A fresh row is inflated only when no recycled view is given. Recycled rows reuse
				// the ViewHolder stored in their tag, which avoids repeated findViewById calls.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.exam_key_item, null);
					holder = new ViewHolder();
					holder.tv_index = (TextView)convertView.findViewById(R.id.tv_index);
					holder.tv_your_key = (TextView)convertView.findViewById(R.id.tv_your_key);
					holder.tv_right_key = (TextView)convertView.findViewById(R.id.tv_right_key);
					holder.imageview = (ImageView)convertView.findViewById(R.id.imageview);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// A serial of 3 is shown as "3.  ".
				holder.tv_index.setText(acInfo.getSerial() + ".  ");
				holder.tv_your_key.setText(acInfo.getYoura());
				holder.tv_right_key.setText(acInfo.getRighta());
				if(acInfo.isRight()){
					holder.imageview.setImageResource(R.drawable.icon_duigou);
				}else{
					holder.imageview.setImageResource(R.drawable.icon_cuowu);
				}
				view = convertView;
			}
			return view;
		}
		
		private final class ViewHolder {
			private TextView tv_index;
			private TextView tv_your_key;
			private TextView tv_right_key;
			private ImageView imageview;
		}
	}
	
}
