/*
 * Shows a two-column pick list: in More mode the left list holds root CategoryInfo entries and the
 * right list shows the sub list of whichever root is selected. In Single mode the left list is
 * hidden and the right list shows the data directly. setData builds both adapters from one shared
 * list, mDatas, and the click handlers then rewrite the CategoryInfo selection flags in that list.
 * Taps and long presses on the right list go to OnListItemOperateListener, and a tap the listener
 * accepts hides the whole view. The mode comes from the view's XML attribute.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.commom.listener.OnListItemOperateListener;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level drop-down list: root categories on the left, sub items on the right.
 * Subclasses supply the holder types and image options of both lists.
 */
public abstract class GenAbstractDragdownView extends LinearLayout {

	public static String TAG = "GenAbstractDragView";
	protected Context mContext;

	protected GenListView lv_left;
	protected GenListView lv_right;
	protected BaseAdapter mAdapterRoot;
	protected BaseAdapter mAdapterSub;
	private OnListItemOperateListener mLtemListener;

	/**
	 * Either DragListType.Single or DragListType.More; it stays Single when the view is built
	 * without XML attributes.
	 */
	private int mType;
	/**
	 * The click listeners share this list, cast its entries to CategoryInfo and toggle their
	 * selection flags in place.
	 */
	private List<?> mDatas;

	public GenAbstractDragdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getClass is final, so this gives the runtime subclass name. TAG is static, so the most
		// recently constructed instance sets it for all of them.
		TAG = super.getClass().getName();
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.general_dialog_listview2, this,
				true);
		lv_left = (GenListView) root.findViewById(R.id.dialog_listview_left);
		lv_right = (GenListView) root.findViewById(R.id.dialog_listview_right);

		// The subclass's findViews runs inside this superclass constructor, before the subclass's
		// own field initializers have run.
		findViews(root);
		setListener();

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.GenDragdownView);
			// Index 0 of the GenDragdownView styleable selects the mode; a missing attribute falls
			// back to Single.
			mType = ta.getInt(0, DragListType.Single);
			ta.recycle();
		}
	}

	public void setListViewInScrollView(boolean bLeft, boolean bRight) {
		lv_left.setInScrollView(bLeft);
		lv_right.setInScrollView(bRight);
	}

	protected abstract void findViews(View root);

	protected abstract boolean isShowRootImage();

	protected abstract boolean isShowSubImage();

	protected abstract int getRootHolderType();

	protected abstract int getSubHolderType();

	private void setListener() {
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Tapping row 1 of three roots marks root 1 selected and makes its sub list the
				// right adapter's data. Roots 0 and 2 are unselected and all of their subs are
				// cleared, so a later pick starts fresh. The GenListAdapter cast needs setData to
				// have built the sub adapter with a positive sub holder type.
				for (int i = 0; i < mDatas.size(); i++) {
					CategoryInfo s = (CategoryInfo) mDatas.get(i);
					s.setSel(i == position);
					if (i == position) {
						((GenListAdapter)mAdapterSub).setData(s.getSubList());
						mAdapterSub.notifyDataSetChanged();
					} else {
						List<CategoryInfo> subs = s.getSubList();
						for (int j = 0; j < subs.size(); j++) {
							CategoryInfo sub = subs.get(j);
							sub.setSel(false);
						}
					}
				}
				// Redraws the left list so the new selection flags show.
				mAdapterRoot.notifyDataSetChanged();
			}
		});

		// Returning false leaves the long press unconsumed.
		lv_left.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				return false;
			}
		});

		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Object data = null;
				// In More mode the tapped row is marked selected among the subs of the selected
				// root, the sub adapter is refreshed, and the listener receives the whole mDatas
				// list. In Single mode the listener receives the tapped entry of mDatas.
				if (mType != DragListType.Single) {
					for (int i = 0; i < mDatas.size(); i++) {
						CategoryInfo s = (CategoryInfo) mDatas.get(i);
						if (s.isSel()) {
							List<CategoryInfo> subs = s.getSubList();

							for (int j = 0; j < subs.size(); j++) {
								CategoryInfo sub = subs.get(j);
								sub.setSel(j == position);
							}
						}
						data = mDatas;
					}
					mAdapterSub.notifyDataSetChanged();
				} else {
					data = mDatas.get(position);
				}
				// A true return from the listener means the choice is final, and the view hides
				// itself.
				if(mLtemListener!=null && mLtemListener.onItemClick(arg0, arg1, position, arg3, data)){
					setVisibility(View.GONE);
				}
			}
		});

		lv_right.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Object data = null;
				// Unlike a tap, a long press passes the single sub item at this position under the
				// first selected root, or null when no root is selected. Selection flags are not
				// changed.
				if (mType != DragListType.Single) {
					for (int i = 0; i < mDatas.size(); i++) {
						CategoryInfo s = (CategoryInfo) mDatas.get(i);
						if (!s.isSel()) {
							continue;
						}
						List<CategoryInfo> subs = s.getSubList();
						data = subs.get(position);
						break;
					}
				} else {
					data = mDatas.get(position);
				}
				boolean ret = false;
				if (mLtemListener != null) {
					ret = mLtemListener.onItemLongClick(arg0, arg1, position,
							arg3, data);
				}
				// The listener's answer decides whether the long press is consumed; with no
				// listener it is not.
				return ret;
			}
		});
	}
	
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
		};
	};

	public void setListItemOperateListener(OnListItemOperateListener listener) {
		mLtemListener = listener;
	}
	
	public void setData(List<?> datas, boolean notify) {
		mDatas = datas;
		// A null or empty list returns before any adapter is rebuilt, so the lists keep their
		// previous adapters while mDatas already holds the new value.
		if (mDatas == null || mDatas.size() == 0) {
			return;
		}
		// The root and sub GenListAdapters built in this call share this one notifier.
		ImagesNotifyer notifyer = new ImagesNotifyer();
		if (DragListType.More == mType) {
			int rootType = getRootHolderType();
			// A positive root holder type uses GenListAdapter. Otherwise the entries are copied
			// into a String array, which needs every entry to be a String, or toArray throws
			// ArrayStoreException.
			if (rootType > 0) {
				mAdapterRoot = new GenListAdapter(lv_left, LayoutInflater
						.from(mContext),mHandler, notifyer, getRootHolderType(),
						isShowRootImage(), mContext);
				((GenListAdapter)mAdapterRoot).setData(mDatas);
			} else {
				String[] array = new String[mDatas.size()];
				mDatas.toArray(array);
				mAdapterRoot = new ArrayAdapter<String>(mContext,
						R.layout.general_textview, array);
			}
			lv_left.setAdapter(mAdapterRoot);
			if (notify) {
				mAdapterRoot.notifyDataSetChanged();
			}
			lv_left.setVisibility(View.VISIBLE);
		} else {
			lv_left.setVisibility(View.GONE);
		}
		int subType = getSubHolderType();
		if(subType>0){
			mAdapterSub = new GenListAdapter(lv_right, LayoutInflater.from(mContext),
					mHandler, notifyer, getSubHolderType(), isShowSubImage(),
					mContext);
			// The right list starts with the sub list of the selected root. If several are
			// selected the last one wins, and if none is, the adapter is left without data.
			for (int i = 0; i < mDatas.size(); i++) {
				Object object = mDatas.get(i);
				if (!(object instanceof CategoryInfo)) {
					continue;
				}
				CategoryInfo s = (CategoryInfo) object;
				if (s.isSel()) {
					List<?> subs = s.getSubList();
					((GenListAdapter)mAdapterSub).setData(subs);
				}
			}
		}else{
			// Without a sub holder type the right list shows the flat data: CategoryInfo entries
			// pass through, String entries are wrapped in new CategoryInfo objects carrying only
			// the name, and any other type is dropped.
			List<CategoryInfo> datalist = new ArrayList<CategoryInfo>();
			try{
				for (int i = 0; i < mDatas.size(); i++) {
					if(mDatas.get(i) instanceof CategoryInfo){
						datalist.add((CategoryInfo)mDatas.get(i));
					}else if(mDatas.get(i) instanceof String){
						CategoryInfo info = new CategoryInfo();
						info.setName((String)mDatas.get(i));
						datalist.add(info);
					}
				}
			}catch(Exception e){
				if (GenConstant.DEBUG) {
					Log.e(TAG, e.toString());
				}
			}
			mAdapterSub = new CategoryListAdapter(mContext,datalist);
		}
		lv_right.setAdapter(mAdapterSub);
		if (notify) {
			mAdapterSub.notifyDataSetChanged();
		}
	}

	public class CategoryItemHolder {
        private TextView tv_name;
    }

    /**
     * Plain text adapter for the flat list; it colours the selected entry with color_1 and the
     * rest with color_12.
     */
    public class CategoryListAdapter extends BaseAdapter {

    	private LayoutInflater inflater;
		private List<CategoryInfo> data;
    	private CategoryItemHolder viewHolder;

		CategoryListAdapter(Context context, List<CategoryInfo> list) {
			inflater = LayoutInflater.from(context);
			data = list;
		}

		public int getCount() {
			return data == null ? 0 : data.size();
		}

		public Object getItem(int position) {
			return data != null && position < data.size() ? data.get(position)
					: null;
		}

		public long getItemId(int position) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0L;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Positions outside the list return null instead of a row.
			if (data == null || position < 0 || position >= data.size()) {
				return null;
			}
			// viewHolder is a field that is reset on each call and used only within it; a recycled
			// row brings its holder back through the view tag.
			viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.general_textview,
						null);
				viewHolder = new CategoryItemHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.general_textview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CategoryItemHolder) convertView
						.getTag();
			}
			CategoryInfo info = data.get(position);
			// A name that Validator rejects is shown as an empty string, so a recycled row never
			// keeps an earlier name.
			if (Validator.isEffective(info.getName())) {
				viewHolder.tv_name.setText(info.getName());
			}else{
				viewHolder.tv_name.setText("");
			}
			if(info.isSel()){
				viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_1));
			}else{
				viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_12));
			}
			return convertView;
		}


    }
	
    /**
     * These integers match the value the XML mode attribute stores, which the constructor reads.
     */
    public interface DragListType {
		int Single = 0;
		int More = 1;
	}
}
