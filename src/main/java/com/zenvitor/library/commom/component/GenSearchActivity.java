/*
 * Turns the title bar of a list activity into a search box and forwards search events to abstract
 * hooks. init runs the parent setup, then fits the search layout between the left and right title
 * operations and installs a search-bar listener. That listener passes text changes and search
 * starts to onSearchTextChange and onSearchStart. Releasing Enter in the edit text hides the
 * keyboard and starts a search with the current text. The left operation hides the keyboard and
 * finishes the activity after a 300 ms timer. The grid and list-type overrides all return a fixed
 * 0.
 */
package com.zenvitor.library.commom.component;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.zenvitor.library.commom.listener.OnSearchBarListener;
import com.zenvitor.library.util.HardWare;

import java.util.Timer;
import java.util.TimerTask;

public abstract class GenSearchActivity extends GenListActivity {

    public static final String Default_Search_Key       = "default_search_key";

    private AutoCompleteTextView mEditText;

    /**
     * Consumes only the release of Enter; key-down events and all other keys return false and pass
     * on. mContext is cast to GenSearchActivity, so it must refer to this activity.
     */
    private View.OnKeyListener   onKeyListener          = new View.OnKeyListener() {
                                                            @Override
                                                            public boolean onKey(
                                                                    View v,
                                                                    int keyCode,
                                                                    KeyEvent event) {
                                                                boolean ret = false;
                                                                // 修改回车键功能
                                                                if (keyCode == KeyEvent.KEYCODE_ENTER
                                                                        && event.getAction() == KeyEvent.ACTION_UP) {
                                                                    // 松开某键，这里是回车
                                                                    ret = true;
                                                                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                                    if (manager.isActive()) {
                                                                        // The keyboard is hidden before onSearchStart runs.
                                                                        manager.hideSoftInputFromWindow(
                                                                                v.getApplicationWindowToken(),
                                                                                0);
                                                                    }
                                                                    ((GenSearchActivity) mContext)
                                                                            .onSearchStart(mEditText,
                                                                                    mEditText.getText()
                                                                                            .toString());
                                                                }
                                                                return ret;
                                                            }
                                                        };

    @Override
    protected void init() {
        super.init();
        this.tb_titlebar.setLeftOperationVisible(true);
        this.tb_titlebar.setLeftOperation("");
        // The search layout is 30dp high with a 10dp bottom margin. It fills the width between the
        // left and right operation views and is centred vertically.
        View view = this.tb_titlebar.getSearchLayout();
        {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.height = HardWare.dip2px(mContext, 30);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.title_rightOperation);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.title_leftOperation);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.setMargins(0, 0, 0, HardWare.dip2px(mContext, 10));
            view.setLayoutParams(lp);
        }
        this.tb_titlebar.setSubSearchBtnVisiable(View.VISIBLE);
        this.mEditText = this.tb_titlebar.getEditTextView();
        if (null != this.mEditText) {
            // The key listener is cleared before the search bar listener is installed and attached
            // again only afterwards.
            this.mEditText.setOnKeyListener(null);
        }
        this.tb_titlebar.setLeftOperationClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (manager.isActive()) {
                            manager.hideSoftInputFromWindow(
                                    v.getApplicationWindowToken(), 0);
                        }
                        // The 300 ms delay follows the keyboard hide. The timer cancels itself
                        // inside run before finishing, so its thread does not keep running.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                GenSearchActivity.this.finish();
                            }
                        }, 300);
                    }
                });
        this.tb_titlebar.showAndSetSearchBarListner(getHint(), true,
                new OnSearchBarListener() {
                    @Override
                    public void onSearchTextChange(View v, CharSequence text) {
                        ((GenSearchActivity) mContext).onSearchTextChange(v,
                                text);
                    }

                    // The view passed in is cast to AutoCompleteTextView, so the search bar must
                    // report that kind of view.
                    @Override
                    public void onSearchStart(View inpuView) {
                        ((GenSearchActivity) mContext).onSearchStart(inpuView,
                                ((AutoCompleteTextView) inpuView).getText()
                                        .toString());
                    }

                    @Override
                    public void onClick(View inpView) {
                    }
                });
        // The edit text is looked up again if it was null before the search bar was shown.
        if (null == this.mEditText) {
            this.mEditText = this.tb_titlebar.getEditTextView();
        }
        if (null != this.mEditText) {
            this.mEditText.setOnKeyListener(onKeyListener);
        }
    }

    @Override
    public int getGridColumnNum() {
        return 0;
    }

    @Override
    public int getGridHorizontalSpacingDp() {
        return 0;
    }

    @Override
    public int getListType() {
        return 0;
    }

    protected abstract void onSearchTextChange(View v, CharSequence text);

    protected abstract void onSearchStart(View v, String text);

    protected abstract String getHint();
}
