/*
 * Row view for one question, built from the gc_subject_item layout inflated into itself. findViews
 * caches the children, sizes a square watermark labelled "题" the same way the paper row does, and
 * sizes the paper image through HardWare. setData fills the source paper name, the topic and the
 * like, attempt and comment counts. This class never loads the picture: callers set it through
 * getImageView and can set the attempt icon with setDoPaperImageSrc. Adapters use the visibility
 * setters to toggle the correct-result text, the bottom divider and the watermark.
 */
package com.evdeto.exam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.exam.info.SmlSubjectInfo;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.WaterMarkView;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.HardWare;

public class GcSubjectView extends LinearLayout
{
	private static final String TAG = "GcSubjectView";
	private GenImageView giv_paper, giv_do_paper;
	private View view_line_top, view_line_bottom;
	private TextView tv_topic, tv_subject_origin, tv_like_num, tv_do_num, tv_comment_num,
			tv_view_correct_result;

	/**
	 * Question last passed to setData, returned as-is by getData; may be null.
	 */
	SmlSubjectInfo mData;
	/** 本视图上下文对象 */
	Context mContext;
	WaterMarkView watermark_rank;
	int wMarkViewWidth;

	public GcSubjectView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		findViews(context);
		setListener(context);
	}

	private void findViews(final Context context)
	{
		View convertView = LayoutInflater.from(context).inflate(R.layout.gc_subject_item, this,
				true);

		view_line_top = convertView.findViewById(R.id.view_line_top);
		tv_subject_origin = (TextView) convertView.findViewById(R.id.tv_subject_origin);
		giv_do_paper = (GenImageView) convertView.findViewById(R.id.giv_do_paper);
		tv_topic = (TextView) convertView.findViewById(R.id.tv_topic);
		tv_like_num = (TextView) convertView.findViewById(R.id.tv_like_num);
		tv_do_num = (TextView) convertView.findViewById(R.id.tv_do_num);
		tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
		giv_paper = (GenImageView) convertView.findViewById(R.id.giv_paper);
		tv_view_correct_result = (TextView) convertView.findViewById(R.id.tv_view_correct_result);
		view_line_bottom = convertView.findViewById(R.id.view_line_bottom);
		watermark_rank = (WaterMarkView) convertView.findViewById(R.id.watermark);
		wMarkViewWidth = HardWare.getScale(1.0 / 13, 1.0)[0] + HardWare.dip2px(context, 10);
		watermark_rank.getLayoutParams().width = wMarkViewWidth;
		watermark_rank.getLayoutParams().height = wMarkViewWidth;
		watermark_rank.setTextSize(15);
		watermark_rank.setMarkScaleType(3);
		watermark_rank.setWaterMarkView(R.drawable.icon_tijiaobiao, "题",
				mContext.getResources().getColor(R.color.color_11), 4);
		watermark_rank.resizeBitmap(wMarkViewWidth, wMarkViewWidth);
		// giv_paper gets its size from fixed ratios through HardWare rather than from the layout
		// file.
		HardWare.setViewLayoutParams(giv_paper, 0.28125, 1.0 * 220 / 450);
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
	 * No listeners are attached; clicks are left to the containing list.
	 */
	private void setListener(final Context context)
	{
	}

	public void setData(SmlSubjectInfo data)
	{
		mData = data;
		if (mData != null)
		{
			// A question with no source paper shows an empty origin line instead of failing.
			tv_subject_origin.setText(data.getOriginPaper() != null ? data.getOriginPaper().getName() : "");
			tv_topic.setText(data.getTopic());
			// The like count arrives as a string and is parsed before the 万 check, e.g. "12345"
			// becomes 12345 and shows as "1万".
			int acclaimCount = DataConverter.parseInt(data.getAcclaim());
			if (acclaimCount >= 10000)
			{
				tv_like_num.setText(acclaimCount / 10000 + "万");
			}
			else
			{
				tv_like_num.setText("" + acclaimCount);
			}
			// Attempt and comment counts are shown as given, without the 万 shortening used for
			// likes.
			tv_do_num.setText(data.getDone());
			tv_comment_num.setText(data.getComment());
		}
	}

	// 视图接口内部获取界面上的元素
	public GenImageView getImageView()
	{
		return giv_paper;
	}

	public void setButtonVisibility(int visibility)
	{
		tv_view_correct_result.setVisibility(visibility);
	}

	/**
	 * Only the bottom divider can be toggled; view_line_top is looked up but never changed by this
	 * class.
	 */
	public void setButtonLineVisibility(int visibility)
	{
		view_line_bottom.setVisibility(visibility);
	}

	public void setDoPaperImageSrc(int id)
	{
		giv_do_paper.setImageResource(id);
	}

	/** 视图接口内部获取界面上的元素 */
	public View getCorrectResultView()
	{
		return tv_view_correct_result;
	}

	// 视图接口返回真实数据
	public BaseInfo getData()
	{
		return mData;
	}

}
