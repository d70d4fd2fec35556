/*
 * Row view for one exam paper, built from the exam_bet_list_item layout inflated into itself. The
 * constructor caches the child views, sizes a square corner watermark labelled "卷", and wires the
 * rank button. setData fills title, top score, reward, likes, attempts, comments and an optional
 * flag. When the paper has no ranking, setData hides the ranking items. The rank button opens the
 * paper's scholarship ranking page in GenSmartHtmlActivity, using whatever paper setData last
 * stored. The remaining setters let a list adapter tune the background, watermark, buttons and
 * padding for each row.
 */
package com.evdeto.exam;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.PaperInfo;
import com.zenvitor.library.commom.component.GenSmartHtmlActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.WaterMarkView;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

public class GcPaperView extends LinearLayout
{

	private static final String TAG = "GcPaperView";
	/**
	 * Paper last passed to setData; may be null, which the rank click and getData both have to
	 * tolerate.
	 */
	PaperInfo mData;
	/** 本视图上下文对象 */
	Context mContext;
	TextView tv_title, tv_score, tv_award, tv_like, tv_do, tv_comment, tv_flag, tv_view_correct_result;
	TextView tv_score_label, tv_award_label;
	Button btn_rank;
	WaterMarkView watermark_rank;
	int wMarkViewWidth;
	View v_root, rL_content;

	/**
	 * findViews must run before setListener, because the listener is attached to btn_rank, which
	 * findViews looks up.
	 */
	public GcPaperView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		findViews(context);
		setListener(context);
	}

	private void findViews(Context context)
	{
		// With attachToRoot true the layout becomes a child of this LinearLayout, and inflate
		// returns this view itself, so all lookups search the inflated row.
		View convertView = LayoutInflater.from(context)
				.inflate(R.layout.exam_bet_list_item, this, true);
		v_root = convertView.findViewById(R.id.rl_root);
		rL_content = convertView.findViewById(R.id.rL_content);
		tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		tv_score = (TextView) convertView.findViewById(R.id.tv_score);
		tv_award = (TextView) convertView.findViewById(R.id.tv_award);
		tv_score_label = (TextView) convertView.findViewById(R.id.tv_score_label);
		tv_award_label = (TextView) convertView.findViewById(R.id.tv_award_label);
		tv_like = (TextView) convertView.findViewById(R.id.tv_like);
		tv_do = (TextView) convertView.findViewById(R.id.tv_do);
		tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
		tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
		tv_view_correct_result = (TextView) convertView.findViewById(R.id.tv_view_correct_result);
		btn_rank = (Button) convertView.findViewById(R.id.btn_rank);
		watermark_rank = (WaterMarkView) convertView.findViewById(R.id.watermark);
		// The same value is used for width, height and the bitmap resize below, keeping the
		// watermark square.
		wMarkViewWidth = HardWare.getScale(1.0 / 13, 1.0)[0] + HardWare.dip2px(context, 10);
		watermark_rank.getLayoutParams().width = wMarkViewWidth;
		watermark_rank.getLayoutParams().height = wMarkViewWidth;
		watermark_rank.setTextSize(15);
		watermark_rank.setMarkScaleType(3);
		watermark_rank.setWaterMarkView(R.drawable.icon_juanjiaobiao, "卷",
				mContext.getResources().getColor(R.color.color_11), 4);
		watermark_rank.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
	}

	private void setListener(final Context context)
	{
		btn_rank.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps before setData, or after setData(null), do nothing.
				if (mData != null)
				{
					String url = RemoteServer.getExamScholarshipUrl(context,
							mData.getPpid());
					Intent intent = new Intent(context,
							GenSmartHtmlActivity.class);
					intent.putExtra("url", url);
					intent.putExtra(
							"title",
							HardWare.getString(context,
									R.string.high_schalarship_rank));
					context.startActivity(intent);
				}
			}
		});
	}

	public void setData(PaperInfo data)
	{
		mData = data;
		// A null paper leaves every child view showing whatever the previous setData put there.
		if (mData != null)
		{
			tv_title.setText(data.getName());
			tv_score.setText(data.getHighest());
			// Score, award, their labels and rank button use INVISIBLE rather than GONE, so the row
			// keeps its spacing when the paper has no ranking.
			tv_score.setVisibility(data.isHasrank() ? View.VISIBLE : View.INVISIBLE);
			tv_score_label.setVisibility(tv_score.getVisibility());
			tv_award.setText("" + data.getReward());
			tv_award.setVisibility(data.isHasrank() ? View.VISIBLE : View.INVISIBLE);
			tv_award_label.setVisibility(tv_award.getVisibility());
			// Large like counts use units of 万 with integer division, so 25600 shows as "2万" and
			// 9999 shows as "9999".
			if (data.getAcclaim() >= 10000)
			{
				tv_like.setText(data.getAcclaim() / 10000 + "万");
			}
			else
			{
				tv_like.setText("" + data.getAcclaim());
			}

			tv_do.setText("" + data.getDone());
			tv_comment.setText("" + data.getComment());
			
			// The flag uses GONE, unlike the ranking items, so an empty flag frees its space.
			if (Validator.isEffective(data.getFlag()))
			{
				tv_flag.setText(data.getFlag());
				tv_flag.setVisibility(View.VISIBLE);
			}
			else
				tv_flag.setVisibility(View.GONE);
			btn_rank.setVisibility(data.isHasrank() ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * The background goes on the inner rl_root view, not on this LinearLayout, so the outer layout
	 * keeps its own background.
	 */
	@Override
	public void setBackgroundResource(int background)
	{
		v_root.setBackgroundResource(background);
	}

	public void setWatermarkVisible(boolean b)
	{
		if (watermark_rank != null)
		{
			if (b)
			{
				watermark_rank.setVisibility(View.VISIBLE);
			}
			else
			{
				watermark_rank.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Despite the name, this toggles the correct-result text, not btn_rank; use
	 * setBtnRankVisability for the rank button.
	 */
	public void setButtonVisibility(int visibility)
	{
		tv_view_correct_result.setVisibility(visibility);
	}

	public View getCorrectResultView()
	{
		return tv_view_correct_result;
	}

	// 视图接口返回真实数据
	public BaseInfo getData()
	{
		return mData;
	}

	/**
	 * setData also sets btn_rank from isHasrank, so call this after setData or it will be
	 * overwritten.
	 */
	public void setBtnRankVisability(int visibility)
	{
		if (btn_rank != null)
		{
			btn_rank.setVisibility(visibility);
		}
	}

	/**
	 * Padding applies to the inner content view, not to this layout.
	 */
	public void setContentPadding(int paddingLeft, int paddingTop, int paddingRight,
			int paddingBottom)
	{
		if (rL_content != null)
		{
			rL_content.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}
}
