/*
 * Shows a tree of chapter categories fetched for a grid, coid and maid triple and lets the user
 * drill down level by level. A tapped leaf's id and name go back to the caller as an activity
 * result. init sends the request, and onSearchFinised stores the top level in data1 and binds the
 * single list adapter. Each tap either stores the tapped item's children in the next slot (data2,
 * data3, data4) and rebinds, or finishes with the item. The adapter writes the outer data field,
 * so data is always the level on screen, and goback walks the slots in reverse.
 */
package com.evdeto.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.GenCellSimpleView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;

import java.util.List;

public class SelectChapterActivity extends GenFragmentActivity {

    /**
     * Request parameters read from the intent and sent unchanged on the first load and on every
     * retry from the fail view.
     */
    private String grid = "";
    private String coid = "";
    private String maid = "";

    /**
     * The list on screen; only MyAdapter.setData assigns it, which is why onItemClick can index it
     * with the tapped position.
     */
    List<CategoryInfo> data;
    /**
     * Drill-down levels one to four; the deepest non-empty one is the level being shown, and
     * goback clears it to step up, never clearing data1.
     */
    List<CategoryInfo> data1;
    List<CategoryInfo> data2;
    List<CategoryInfo> data3;
    List<CategoryInfo> data4;
    /**
     * title1 comes from the intent; the others are the names of the items tapped to open each
     * level, restored by goback.
     */
    String title1 = "";
    String title2 = "";
    String title3 = "";
    String title4 = "";
    FrameLayout fl_contents;
    ListView mListView;
    MyAdapter mListAdapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.general_layout;
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Missing extras come back as null and are passed on to the request unchanged.
        grid = intent.getStringExtra("grid");
        coid = intent.getStringExtra("coid");
        maid = intent.getStringExtra("maid");
        title1 = intent.getStringExtra("title");
    }

    @Override
    protected View findViews() {
        // The list is built in code in setListener and added to this container rather than taken
        // from the layout.
        fl_contents = (FrameLayout) this.findViewById(R.id.general_main);
        return null;
    }

    @Override
    protected void setListener() {
        // The title bar's left button shares goback with the hardware back key, so both step up
        // one level before closing.
        tb_titlebar.setLeftOperationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goback();
            }
        });
        tb_titlebar.setTitle(title1);
        // The container is emptied and then given the list and after it the fail view.
        fl_contents.removeAllViews();
        mListView = new ListView(mContext);
        mListView.setDivider(this.getResources().getDrawable(R.color.color_4));
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setCacheColorHint(Color.WHITE);
        mListView.setDividerHeight(1);
        fl_contents.addView(mListView);
        fl_contents.setVisibility(View.VISIBLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Taps before the first successful load, or on an empty list, do nothing.
                if (mListAdapter == null || data == null
                        || data.size() == 0) {
                    return;
                }
                Intent intent = new Intent();
                // Branches test the deepest level first, so a non-empty data4 means the fourth
                // level is showing and any tap there is final. Example: with data1 and data2
                // loaded and data3 null, the data2 branch runs and the tapped item's children
                // become data3.
                if (data4 != null && data4.size() > 0) {
                    CategoryInfo info = data.get(arg2);
                    intent.putExtra("mcid", info.getId());
                    intent.putExtra("name", info.getName());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (data3 != null && data3.size() > 0) {
                    CategoryInfo info = data.get(arg2);
                    data4 = info.getSubList();
                    title4 = info.getName();
                    if (data4 != null && data4.size() > 0) {
                        mListAdapter.setData(data4);
                        mListAdapter.notifyDataSetChanged();
                        tb_titlebar.setTitle(title4);
                    } else {
                        intent.putExtra("mcid", info.getId());
                        intent.putExtra("name", info.getName());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else if (data2 != null && data2.size() > 0) {
                    CategoryInfo info = data.get(arg2);
                    data3 = info.getSubList();
                    title3 = info.getName();
                    if (data3 != null && data3.size() > 0) {
                        mListAdapter.setData(data3);
                        mListAdapter.notifyDataSetChanged();
                        tb_titlebar.setTitle(title3);
                    } else {
                        intent.putExtra("mcid", info.getId());
                        intent.putExtra("name", info.getName());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else if (data1 != null && data1.size() > 0) {
                    CategoryInfo info = data.get(arg2);
                    data2 = info.getSubList();
                    title2 = info.getName();
                    if (data2 != null && data2.size() > 0) {
                        mListAdapter.setData(data2);
                        mListAdapter.notifyDataSetChanged();
                        tb_titlebar.setTitle(title2);
                    } else {
                        intent.putExtra("mcid", info.getId());
                        intent.putExtra("name", info.getName());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // Retry hides the fail view and repeats the request with the stored grid, coid and maid.
        fl_contents.addView(setFailView(null, new View.OnClickListener() {
            public void onClick(View v) {
                hideFailView();
                getMaterialChapter(grid, coid, maid);
            }
        }));
    }

    @Override
    protected void init() {
        // Starts the load; the answer arrives in onSearchFinised.
        getMaterialChapter(grid, coid, maid);
        tb_titlebar.limitTitleBarContentWidth();
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        // Only the chapter response is handled here; other data types are ignored.
        if (Constant.DataType.GetMaterialChapter == dataType) {
            CategoryInfo categorys = (CategoryInfo) result;
            // ErrCode "0" means success; a failure code, like an empty or null top level, hides
            // the list and shows the fail view.
            if ("0".equals((categorys.getErrCode()))) {
                data1 = categorys.getSubList();
                if (data1 != null && data1.size() != 0) {
                    hideFailView();
                    mListView.setVisibility(View.VISIBLE);
                    // The adapter is created and attached only on the first successful result;
                    // later results reuse it and just swap in data1.
                    if (mListAdapter == null) {
                        mListAdapter = new MyAdapter();
                        mListView.setAdapter(mListAdapter);
                    }
                    mListAdapter.setData(data1);
                    mListAdapter.notifyDataSetChanged();
                } else {
                    mListView.setVisibility(View.GONE);
                    showFailView(false, true, "");
                }
            } else {
                mListView.setVisibility(View.GONE);
                showFailView(false, true, "");
            }
        }
    }

    /**
     * Clears the deepest non-empty slot and redisplays its parent's list and title. Example: with
     * data2 and data3 loaded, data3 is cleared and data2 shown under title2. With only data1 left
     * it finishes without setting a result.
     */
    private void goback() {
        if (data4 != null && data4.size() > 0) {
            data4 = null;
            mListAdapter.setData(data3);
            mListAdapter.notifyDataSetChanged();
            tb_titlebar.setTitle(title3);
        } else if (data3 != null && data3.size() > 0) {
            data3 = null;
            mListAdapter.setData(data2);
            mListAdapter.notifyDataSetChanged();
            tb_titlebar.setTitle(title2);
        } else if (data2 != null && data2.size() > 0) {
            data2 = null;
            mListAdapter.setData(data1);
            mListAdapter.notifyDataSetChanged();
            tb_titlebar.setTitle(title1);
        } else {
            finish();
        }
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {
    }

    @Override
    protected boolean showDialog(Message msg) {
        return true;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it steps up through goback instead of closing the screen at
        // once.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts a RequireData message to the application handler with the request map; the reply comes
     * back through mHandler under the GetMaterialChapter data type that onSearchFinised checks.
     */
    private void getMaterialChapter(String grid, String coid, String maid) {
        if (GenConstant.DEBUG)
            Log.d(TAG, "getMaterialChapter start");
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + String.valueOf(1436));
        mapArgs.put("DataType", Constant.DataType.GetMaterialChapter);
        mapArgs.put("grid", grid);
        mapArgs.put("coid", coid);
        mapArgs.put("maid", maid);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }

    /**
     * One adapter serves every level; it keeps no list of its own and reads and writes the
     * activity's data field.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ViewHolder viewHolder;

        public MyAdapter() {
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Does not redraw; each caller follows with notifyDataSetChanged.
         */
        public void setData(List<CategoryInfo> datas) {
            data = datas;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when there is no list or the position is past its end.
            return data != null && position < data.size() ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so onItemClick works from the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // No row view is built for a position outside the current list.
                if (data == null || position < 0 || position >= data.size()) {
                    return null;
                }
                CategoryInfo info = data.get(position);
                // A recycled row already carries its ViewHolder as its tag, so only new rows are
                // inflated and searched for their cell view.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.general_cell_simple_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.gcsv_archives = (GenCellSimpleView) convertView.findViewById(R.id.gcsv_archives);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.gcsv_archives.setTextKey(info.getName());
                viewHolder.gcsv_archives.setIdKey(info.getId());
                List<CategoryInfo> sublist = info.getSubList();
                // The arrow marks items with children, which a tap opens instead of returning.
                if (sublist != null && sublist.size() > 0) {
                    viewHolder.gcsv_archives.showArrowImage();
                } else {
                    viewHolder.gcsv_archives.hideArrowImage();
                }
                return convertView;
            } catch (Exception e) {
                return convertView;
            }
        }
    }

    private class ViewHolder {
        public GenCellSimpleView gcsv_archives;
    }
}
