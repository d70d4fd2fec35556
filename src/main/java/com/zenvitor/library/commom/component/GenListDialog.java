/*
 * Builds a list-based body for a GenButtonDialog: inflaterMainView creates a fixed-height
 * GenListView, routes item clicks and long clicks to abstract hooks, and picks an adapter.
 * Subclasses supply the click behaviour, a holder type and an image flag. A positive holder type
 * yields a GenListAdapter fed the raw data; otherwise the items are shown as plain text rows. The
 * list given to the constructor is kept in mDatas and read when the view is inflated.
 */
package com.zenvitor.library.commom.component;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.zenvitor.library.commom.view.GenListView;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenListAdapter;

import java.util.List;

public abstract class GenListDialog extends GenButtonDialog {
    protected GenListView mListView;
    protected BaseAdapter mListAdapter;
    /**
     * Same list handed to the superclass; the adapter and subclass click handlers index into it by
     * row position.
     */
    protected List<?> mDatas;

    public GenListDialog(Context context, int layoutResId, int theme,
            List<?> data) {
        super(context, layoutResId, theme, data);
        this.mDatas = data;
    }

    public GenListDialog(Context context, int layoutResId, List<?> data) {
        super(context, layoutResId, data);
        this.mDatas = data;
    }

    @Override
    protected View inflaterMainView(LayoutInflater inflater) {
        mListView = new GenListView(mContext);

        mListView.setDivider(mContext.getResources()
                .getDrawable(R.color.color_5));
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setCacheColorHint(Color.WHITE);
        mListView.setDividerHeight(1);
        mListView.setInScrollView(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 180);
        mListView.setLayoutParams(params);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The dialog closes only when the subclass hook returns true; returning false
                // keeps it open after a tap.
                if (GenListDialog.this.onItemClick(parent, view, position, id))
                    GenListDialog.this.dismiss();
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The hook's result goes straight to the framework, where true marks the long
                // press as consumed.
                return GenListDialog.this.onItemLongClick(parent, view,
                        position, id);
            }
        });
        // Zero or a negative holder type takes the plain-text branch instead.
        if (getHolderType() > 0) {
            mListAdapter = new GenListAdapter(mListView,
                    LayoutInflater.from(mContext), mHandler,
                    new ImagesNotifyer(), getHolderType(), isShowImage(),
                    mContext);
            ((GenListAdapter) mListAdapter).setData(mDatas);
        } else {
            // No holder type: show the data as plain text rows
            String[] str = new String[mDatas.size()];
            // Every element must be a String, or toArray throws ArrayStoreException; an empty list
            // gives an empty array and no rows.
            mDatas.toArray(str);
            mListAdapter = new ArrayAdapter<String>(mContext,
                    R.layout.general_textview, str);
        }

        mListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
        return mListView;
    }

    public abstract boolean onItemClick(AdapterView<?> parent, View view,
            int position, long id);

    public abstract boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id);

    public abstract int getHolderType();

    public abstract boolean isShowImage();

}
