/*
 * Builds a title bar from an inflated layout and offers setters for a left back area, a title with
 * subtitle and third title, a right action, a progress spinner and a search field. The constructor
 * looks up every child view once and keeps it in a field, so all setters work on the same views.
 * The title block and the search row share one slot: setTitle shows the title and hides the search
 * row, and showAndSetSearchBarListner does the reverse. Until a caller replaces the listener, a
 * click on the left area finishes the activity given to setCurActivity, if there is one.
 */
package com.zenvitor.library.commom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.commom.listener.OnSearchBarListener;
import com.zenvitor.library.util.DataConverter;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.List;

public class GenTitleBar extends LinearLayout {
	GenImageView giv_leftimage;
	TextView tv_leftText;
	ViewGroup vg_rightOperation;
	TextView tv_title;
	TextView tv_subtitle;
	View v_thirdtitle;
	GenImageView giv_rightimage;
	TextView tv_righttext;
	TextView tv_leftRenewal;
	TextView tv_rightRenewal;
	ProgressBar pb_proBar;
	LinearLayout ll_searchOperation;
	AutoCompleteTextView act_searchtext;
	TextView tv_searchbutton;
	private RelativeLayout rl_title;
	private Context mContext;
	View v_titleOperation;
	RelativeLayout rl_leftOperation;
	/**
	 * The default left click listener finishes this activity; while it is null, that click does
	 * nothing.
	 */
	Activity curActivity;

	public GenTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		findViews(context);
	}

	private void findViews(Context context) {
		// With attachToRoot true, the inflated views become children of this bar and inflate
		// returns the bar itself, so the lookups below search this bar's subtree.
		View view = LayoutInflater.from(context).inflate(
				R.layout.general_titlebar, this, true);
		this.rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		this.rl_leftOperation = (RelativeLayout) view.findViewById(R.id.title_leftOperation);
		this.giv_leftimage = (GenImageView) view
				.findViewById(R.id.title_leftimage);
		this.tv_leftText = (TextView) view.findViewById(R.id.title_lefttext);
		this.tv_leftRenewal = (TextView) view.findViewById(R.id.title_leftrenew);

		this.v_titleOperation = (ViewGroup) view.findViewById(R.id.title_layout);
		this.tv_title = (TextView) view.findViewById(R.id.title_title);
		
		// This runs after tv_title is bound because limitTitleBarContentWidth sets that view's max
		// width; the device check is a substring test on the model string, with and without a
		// space.
		if (android.os.Build.MODEL.contains("ZTE U817") || 
				android.os.Build.MODEL.contains("ZTEU817")) {
			// 中兴U817机型上限制标题的最大宽度
			limitTitleBarContentWidth();
		}
		this.tv_subtitle = (TextView) view.findViewById(R.id.title_subtitle);
		this.v_thirdtitle = view.findViewById(R.id.title_thirdtitle);
		this.pb_proBar = (ProgressBar) view.findViewById(R.id.title_probar);

		this.vg_rightOperation = (RelativeLayout) view
				.findViewById(R.id.title_rightOperation);
		this.giv_rightimage = (GenImageView) view
				.findViewById(R.id.title_rightimage);
		this.tv_righttext = (TextView) view.findViewById(R.id.title_righttext);
		this.tv_rightRenewal = (TextView) view.findViewById(R.id.title_rightrenew);

		this.ll_searchOperation = (LinearLayout) view
				.findViewById(R.id.title_searchlayout);
		this.act_searchtext = (AutoCompleteTextView) view.findViewById(R.id.title_searchtext);
		this.tv_searchbutton = (TextView) view.findViewById(R.id.title_searchbtn);
		// This is the default left action; setLeftOperationClickListener and the two- and
		// three-argument setLeftOperation replace it, and the finish behavior goes with it.
		this.rl_leftOperation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (curActivity != null) {
					curActivity.finish();
				}
			}
		});
	}

	public void setTitleBarBackgroundDrawable(Drawable background) {
		rl_title.setBackground(background);
	}

	public void setTitleBarBackgroundColor(int color) {
		rl_title.setBackgroundColor(color);
	}

	public void setTitleBarBackgroundRes(int resid) {
		rl_title.setBackgroundResource(resid);
	}

	public AutoCompleteTextView getEditTextView() {
		return this.act_searchtext;
	}

	/**
	 * Switching to a title also hides the search row shown by showAndSetSearchBarListner.
	 */
	public void setTitle(String str) {
		this.tv_title.setText(str);
		this.v_titleOperation.setVisibility(View.VISIBLE);
		this.ll_searchOperation.setVisibility(View.GONE);
	}

	public View getSearchLayout() {
		return ll_searchOperation;
	}

	public void setSubSearchBtnVisiable(int visibility) {
		tv_searchbutton.setVisibility(visibility);
	}

	/**
	 * Unlike setTitle, this changes only the text and leaves the visibility of the title and
	 * search rows as it is.
	 */
	public void setTitleTrim(String str, int maxbytelen) {
		tv_title.setText(DataConverter.TrimLongerString(str, maxbytelen));
	}

	public void setTitleListener(View.OnClickListener listener) {
		v_titleOperation.setOnClickListener(listener);
	}

	public void setTitleClickable(boolean clickable) {
		v_titleOperation.setClickable(clickable);
	}

	public String getTitle() {
		return tv_title.getText().toString();
	}

	/**
	 * The subtitle is shown for any string, even an empty one, and no method of this bar hides it
	 * again.
	 */
	public void setSubTitle(String str) {
		tv_subtitle.setText(str);
		tv_subtitle.setVisibility(View.VISIBLE);
	}

	public String getSubTitle() {
		return tv_subtitle.getText().toString();
	}

	public void showThirdTitle(boolean show) {
		if (show) {
			v_thirdtitle.setVisibility(View.VISIBLE);
		} else {
			v_thirdtitle.setVisibility(View.GONE);
		}
	}

	public void setCurActivity(Activity activity) {
		this.curActivity = activity;
	}

	public void setLeftOperation(String str) {
		this.tv_leftText.setText(str);
	}

	public void setLeftOperationClickListener(View.OnClickListener listener) {
		this.rl_leftOperation.setOnClickListener(listener);
	}

	public void setLeftOperation(String str, View.OnClickListener listener) {
		this.tv_leftText.setText(str);
		this.rl_leftOperation.setOnClickListener(listener);
	}

	/**
	 * INVISIBLE rather than GONE keeps the left area's space in the layout while it is hidden.
	 */
	public void setLeftOperationVisible(boolean visible) {
		if (visible) {
			rl_leftOperation.setVisibility(View.VISIBLE);
		} else {
			rl_leftOperation.setVisibility(View.INVISIBLE);
		}
	}

	public void setLeftOperationBackgroundResource(int resid) {
		this.giv_leftimage.setBackgroundResource(resid);
	}

	public void setLeftOperationImageResource(int resid) {
		this.giv_leftimage.setImageResource(resid);
	}

	/**
	 * This replaces the default finish listener and sets the picture with setImageResource,
	 * whereas setLeftOperationBackgroundResource sets the background.
	 */
	public void setLeftOperation(String str, View.OnClickListener listener,
			int resid) {
		setLeftOperation(str, listener);
		setLeftOperationImageResource(resid);
	}

	public void setRightImageVisibility(int visibility) {
		this.giv_rightimage.setVisibility(visibility);
	}

	public void setRightOperationVisibility(int visibility) {
		this.vg_rightOperation.setVisibility(visibility);
	}

	/**
	 * The right area is shown only when Validator.isEffective accepts the string; otherwise its
	 * visibility stays as it was, and the text is set either way.
	 */
	public void setRightOperation(String str) {
		if (Validator.isEffective(str)) {
			vg_rightOperation.setVisibility(View.VISIBLE);
		}
		this.tv_righttext.setText(str);
	}

	public String getRightString() {
		return this.tv_righttext.getText().toString();
	}

	/**
	 * Enabled uses color_11 and disabled uses color_11_a60; only the color changes, and
	 * setRightOperateEnable decides whether the area reacts.
	 */
	public void setRightEnableTextColor(boolean enable) {
		if (enable) {
			this.tv_righttext
					.setTextColor(mContext.getResources().getColor(R.color.color_11));
		} else {
			this.tv_righttext.setTextColor(mContext.getResources().getColor(
					R.color.color_11_a60));
		}
	}

	public void setRightOperateEnable(boolean enable) {
		this.vg_rightOperation.setEnabled(enable);
	}

	public void setRightOperationClickListener(View.OnClickListener listener) {
		this.vg_rightOperation.setOnClickListener(listener);
	}

	public void setRightOperation(String str, View.OnClickListener listener) {
		setRightOperation(str);
		setRightOperationClickListener(listener);
	}

	/**
	 * Ids of 0 or below are ignored; a positive id becomes the image's background and makes both
	 * the right area and the image visible.
	 */
	public void setRightImageRes(int drawableRes) {
		if (drawableRes > 0) {
			giv_rightimage.setBackgroundResource(drawableRes);
			vg_rightOperation.setVisibility(View.VISIBLE);
			giv_rightimage.setVisibility(View.VISIBLE);
		}
	}

	public void setRightOperation(String str, View.OnClickListener listener,
			int drawableRes) {
		setRightOperation(str);
		setRightOperationClickListener(listener);
		if (drawableRes > 0) {
			giv_rightimage.setBackgroundResource(drawableRes);
			vg_rightOperation.setVisibility(View.VISIBLE);
			giv_rightimage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * isShown is false when the right area or any ancestor is not visible, or when the bar is
	 * detached, so a hidden action cannot be triggered from code.
	 */
	public void rightOperationPerformClick() {
		if (vg_rightOperation != null && vg_rightOperation.isShown()) {
			vg_rightOperation.performClick();
		}
	}

	public void showProgressBar() {
		pb_proBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		pb_proBar.setVisibility(View.GONE);
	}

	/**
	 * This colors the first child, which is the first view added by inflation; with no children
	 * nothing happens.
	 */
	public void setBgColor(int color) {
		if (getChildCount() > 0) {
			getChildAt(0).setBackgroundColor(color);
		}
	}

	/**
	 * The hint changes only when Validator.isEffective accepts it, so an ineffective hint keeps
	 * the previous one.
	 */
	public void showAndSetSearchBarListner(String hint, boolean direct,
			final OnSearchBarListener listener) {
		if (Validator.isEffective(hint)) {
			act_searchtext.setHint(hint);
		}
		v_titleOperation.setVisibility(View.GONE);
		ll_searchOperation.setVisibility(View.VISIBLE);

		// Direct mode keeps the field editable: the search button reports onSearchStart, and each
		// text change reports onSearchTextChange. addTextChangedListener adds a watcher rather
		// than replacing one, so every call in this mode registers one more.
		if (direct) {
			tv_searchbutton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.onSearchStart(act_searchtext);
				}
			});

			act_searchtext.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					listener.onSearchTextChange(act_searchtext, s);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

		} else {
			// Otherwise the field acts as a button. The touch listener returns true for every
			// event, consuming it so the field's own touch handling never runs, and only ACTION_UP
			// calls listener.onClick.
			act_searchtext.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int eventAction = event.getAction();
					switch (eventAction) {
					case MotionEvent.ACTION_UP:
						listener.onClick(act_searchtext);
						break;
					}
					return true;
				}
			});
		}
	}

	public void setHint(String hint) {
		act_searchtext.setHint(hint);
	}

	/**
	 * This checks only the field's own visibility flag, not whether the search row is shown;
	 * suggest becomes the dropdown data and the dropdown opens at once.
	 */
	public void setAutoCompletTextView(Context context, List<String> suggest) {
		if (act_searchtext != null && act_searchtext.getVisibility() == View.VISIBLE) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_dropdown_item_1line, suggest);
			act_searchtext.setAdapter(adapter);
			act_searchtext.showDropDown();
		}

	}
	
	/**
	 * The text is set whether or not the label is made visible.
	 */
	public void setLeftRenewalText(boolean visible,String str) {
		if(visible)
			this.tv_leftRenewal.setVisibility(View.VISIBLE);
		else
			this.tv_leftRenewal.setVisibility(View.GONE);
		this.tv_leftRenewal.setText(str);
	}
	
	public void setRightRenewalText(boolean visible,String str) {
		if(visible)
			this.tv_rightRenewal.setVisibility(View.VISIBLE);
		else
			this.tv_rightRenewal.setVisibility(View.GONE);
		this.tv_rightRenewal.setText(str);
	}
	
	/**
	 * 屏幕足够宽时，将标题的最大宽度限制为屏幕宽度减去两侧各72dp
	 */
	public void limitTitleBarContentWidth() {
		// Example: if dip2px returns 144 for 72 dp, a screen 720 px wide passes the 576 px test
		// and the title is capped at 720 - 288 = 432 px; narrower screens are left unchanged.
		int TargetPx = HardWare.dip2px(mContext, 72);
		int ScreenWidth = HardWare.getScreenWidth(mContext);
		if (ScreenWidth >= TargetPx * 4) {
			tv_title.setMaxWidth(ScreenWidth - TargetPx * 2);
		}
	}
}
