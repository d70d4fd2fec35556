/*
 * Base for list screens driven by a search bar. The top view holds an input field, a clear button
 * and a search button. Subclasses supply the hint and decide what happens when the text changes
 * and when a search starts. The title comes from the "title" intent extra read in getIntentData.
 * init sets the title and hint on views that exist only after inflateTopView has run.
 */
package com.zenvitor.library.commom.component;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.evdeto.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("InflateParams")
public abstract class SmartSearchActivity extends GenListActivity {

	private Button btn_clear, btn_search;

	private AutoCompleteTextView actv_input;
	
	public static final String Default_Search_Key="default_search_key";

	private String mTitle;
	
	/**
	 * Column count, spacing and list type are all 0 here.
	 */
	@Override
	public int getGridColumnNum() {
		return 0;
	}

	public int getGridHorizontalSpacingDp() {
		return 0;
	}

	public int getListType() {
		return 0;
	}
	
	protected void getIntentData(Intent intent){
		mTitle = intent.getStringExtra("title");
	}
	
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View topView = inflater.inflate(R.layout.smart_search_top, null);
		actv_input = (AutoCompleteTextView) topView
				.findViewById(R.id.searchbar_actv_input);
		btn_clear = (Button) topView.findViewById(R.id.btn_clear);
		btn_search = (Button) topView.findViewById(R.id.btn_search);
		return topView;
	}

	protected void setListener() {
		super.setListener();

		tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive())
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				// After the keyboard is told to hide, finish is called 300 ms later on the Timer's
				// own thread. Calling cancel inside run ends that Timer once its single task has
				// run.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						finish();
					}
				}, 300);
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The keyboard is hidden before the search, and the text is passed as it is, so an
				// empty string reaches onSearchStart too.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive())
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				onSearchStart(actv_input, actv_input.getText().toString());
			}
		});

		btn_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing counts as a text change, so onSearchTextChange is called with the empty
				// text.
				actv_input.setText("");
			}
		});
		actv_input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every edit, including setText calls made by code.
				onSearchTextChange(actv_input, s);
			}

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
		// Only the key-up of Enter starts a search, so one press gives one search. Exceptions from
		// the search are caught and printed, and the key-up is reported as handled either way.
		actv_input.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& event.getAction() == KeyEvent.ACTION_UP) {

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive())
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);

					try {
						onSearchStart(actv_input,
								actv_input.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

					return true;
				}
				return false;
			}
		});

	}

	protected void init() {
		super.init();
		tb_titlebar.setTitle(mTitle);
		actv_input.setHint(getHint());

		// The fail view starts hidden, before any search has run.
		hideFailView();

	}

	protected abstract String getHint();

	protected abstract void onSearchStart(View view, String key);

	protected abstract void onSearchTextChange(View view, CharSequence s);
	
}
