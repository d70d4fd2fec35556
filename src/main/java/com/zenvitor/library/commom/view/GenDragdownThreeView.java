/*
 * Shows a three-level category picker as two lists: the left list holds the top-level CategoryInfo
 * items, and the right list shows the third level under the chosen second-level item, or the
 * second level itself when that item has no children. The chosen path is kept both in
 * selectinfo1..3 and in each item's sel flag, which the row colouring reads. setData must run
 * first; then left clicks, right clicks and ListItemOperate messages arriving at mHandler, which
 * both adapters are given, move the selection. A right click reports the three levels to
 * OnClickItemListener.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.gclass.info.CategoryInfo;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.commom.component.GenListActivity;

import java.util.List;

public class GenDragdownThreeView extends LinearLayout {

	protected GenListView lv_right;
	protected GenListView  lv_left;
	private List<CategoryInfo> mDatas;
	protected BaseAdapter mAdapterRoot;
	protected BaseAdapter mAdapterSub;


	/**
	 * The chosen item at each level, or null when a level has no items; their sel flags are
	 * cleared before new choices are marked.
	 */
	CategoryInfo selectinfo1=null;
	CategoryInfo selectinfo2=null;
	CategoryInfo selectinfo3=null;

	private OnClickItemListener mLtemListener;
	public static String TAG = "GenDragdownThreeView";
	/**
	 * Whichever list the right adapter currently shows, third level or second level, so right-list
	 * positions index into it.
	 */
	private List<CategoryInfo> mRightDatas;
	protected Context mContext;
	public GenDragdownThreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getClass() returns the runtime class, so the static TAG becomes that class's full name,
		// shared by every instance.
		TAG=super.getClass().getName();
		mContext=context;
		View root = LayoutInflater.from(context).inflate(R.layout.general_dialog_listview2, this, true);
		lv_left = (GenListView) root.findViewById(R.id.dialog_listview_left);
		lv_right = (GenListView) root.findViewById(R.id.dialog_listview_right);
		setListener();
	}
	
	public  void setListViewInScrollView(boolean itemIsInScrollViewLeft,boolean ItemIsInScrollViewRigtht){
		lv_left.setInScrollView(itemIsInScrollViewLeft);
		lv_right.setInScrollView(ItemIsInScrollViewRigtht);
	}

	private void setListener() {
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					CategoryInfo currentcategory=mDatas.get(position);
					// Clicking the already-selected top item does nothing, keeping the current
					// lower choices.
					if (!currentcategory.isSel()) {	
						if (selectinfo1!=null) {
							selectinfo1.setSel(false);
						}
						if (selectinfo2!=null) {
							selectinfo2.setSel(false);
						}
						if (selectinfo3!=null) {
							selectinfo3.setSel(false);
						}


						selectinfo1=currentcategory;
						currentcategory.setSel(true);

						// A new top item defaults to its first second-level item and that item's
						// first child; the right list ends up showing the third level if present,
						// else the second level.
						List<CategoryInfo> secondlist=currentcategory.getSubList();
						selectinfo2=null;
						selectinfo3=null;
						mRightDatas=secondlist;
						((GenListAdapter) mAdapterSub).setData(secondlist);
						mAdapterSub.notifyDataSetChanged();
						if (secondlist!=null && secondlist.size()>0) {


							List<CategoryInfo> thirdlist=secondlist.get(0).getSubList();
							secondlist.get(0).setSel(true);
							selectinfo2=secondlist.get(0);
							if (thirdlist !=null&& thirdlist.size()!=0) {
								mRightDatas=thirdlist;
								thirdlist.get(0).setSel(true);
								selectinfo3=thirdlist.get(0);
								((GenListAdapter) mAdapterSub).setData(thirdlist);
								mAdapterSub.notifyDataSetChanged();
							}else {
								mRightDatas=secondlist;
								((GenListAdapter) mAdapterSub).setData(secondlist);
								mAdapterSub.notifyDataSetChanged();

							}

						}					
						mAdapterRoot.notifyDataSetChanged();
					}

				} catch (Exception e) {
					// Errors such as a click before setData, while mDatas is still null, are only
					// printed, leaving the view as it was.
					e.printStackTrace();
				}
			
			}
		});
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					CategoryInfo category=mRightDatas.get(position);
					// When the right list holds second-level items rather than selectinfo2's
					// children, the clicked item stands in for the second level, so the old
					// second-level mark is cleared; selectinfo2 still refers to that old item.
					if (selectinfo2!=null && mRightDatas!=selectinfo2.getSubList()) {
						selectinfo2.setSel(false);
					}
					if (selectinfo3!=null) {
						selectinfo3.setSel(false);

					}
					selectinfo3=category;
					category.setSel(true);

					mAdapterSub.notifyDataSetChanged();
					// A listener returning true hides the whole picker; with no listener the view
					// stays visible.
					if (mLtemListener != null && mLtemListener.CallBack(selectinfo1,selectinfo2,selectinfo3)) {
						setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		});
	}

	public void setOnClickItemListener(OnClickItemListener listener) {
		mLtemListener = listener;
	}


	/**
	 * A null or empty list returns early, keeping the old adapters although mDatas is replaced. At
	 * each level the first item already flagged sel stays chosen, else the first item is chosen
	 * and flagged; e.g. top items A, B with B flagged and B's children C, D unflagged selects B,
	 * then C, and marks C.
	 */
	public void setData(List<CategoryInfo> datas,boolean nofify) {
		try {
			mDatas=datas;
			if (mDatas!=null && mDatas.size()>0) {

				ImagesNotifyer notifyer = new ImagesNotifyer();
				mAdapterRoot = new GenListAdapter(lv_left, LayoutInflater.from(mContext), mHandler, notifyer,GenViewHolder.HolderType.ThreeChooseItem,false,mContext);
				((GenListAdapter) mAdapterRoot).setData(mDatas);
				lv_left.setAdapter(mAdapterRoot);
				// nofify only adds an extra refresh; the data is already set before setAdapter.
				if (nofify) {
					mAdapterRoot.notifyDataSetChanged();
				}
				lv_left.setVisibility(View.VISIBLE);
				mAdapterSub = new GenListAdapter(lv_right, LayoutInflater.from(mContext), mHandler,  notifyer,GenViewHolder.HolderType.LastChooseItem,false,mContext);
				selectinfo1=null;
				selectinfo2=null;
				selectinfo3=null;

				for (CategoryInfo temp : mDatas) {
					if (temp.isSel()) {
						selectinfo1 = temp;
						break;
					}
				}
				if (selectinfo1==null) {
					selectinfo1 = mDatas.get(0);
					selectinfo1.setSel(true);
				}

				List<CategoryInfo> secoendlist=selectinfo1.getSubList();		
				if (secoendlist!=null && secoendlist.size()>0) {
					for (CategoryInfo temp : secoendlist) {
						if (temp.isSel()) {
							selectinfo2 = temp;
							break;
						}
					}
					if (selectinfo2==null) {
						selectinfo2 = secoendlist.get(0);
						selectinfo2.setSel(true);
					}


					List<CategoryInfo> thirdlist=selectinfo2.getSubList();
					if (thirdlist !=null && thirdlist.size()!=0) {
						for (CategoryInfo temp : thirdlist) {
							if (temp.isSel()) {
								selectinfo3 = temp;
								break;
							}
						}
						if (selectinfo3==null) {
							selectinfo3 = thirdlist.get(0);
							selectinfo3.setSel(true);
						}

						mRightDatas=thirdlist;
						((GenListAdapter) mAdapterSub).setData(thirdlist);
						mAdapterSub.notifyDataSetChanged();
					}else {
						mRightDatas=secoendlist;
						((GenListAdapter) mAdapterSub).setData(secoendlist);
						mAdapterSub.notifyDataSetChanged();
					}

				}

				// The right adapter is attached even when the chosen top item has no children, in
				// which case no data was given to it here.
				lv_right.setAdapter(mAdapterSub);
				if (nofify) {
					mAdapterSub.notifyDataSetChanged();
				}
			}else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	public interface OnClickItemListener {
		public boolean CallBack(Object productInfo, Object categoryInfo, Object batchInfo);

	}

	/**
	 * Name list adapter: selected rows use color_1 and others color_12, read through the outer
	 * view's mContext. getView returns null for positions outside the data, and getItemId is
	 * always 0.
	 */
	public class CategoryListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CategoryInfo> data;
		/**
		 * Holder of the row being bound, overwritten on every getView call.
		 */
		private CategoryItemHolder viewHolder;

		CategoryListAdapter(Context context, List<CategoryInfo> data) {
			super();
			inflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return ((data != null && position < data.size()) ? data.get(position) : null);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (data == null || position < 0 || position >= data.size())
				return view;

			viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.general_textview, null);
				viewHolder = new CategoryItemHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.general_textview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CategoryItemHolder) convertView.getTag();
			}

			CategoryInfo categoryInfo = data.get(position);

			if (Validator.isEffective(categoryInfo.getName()))
				viewHolder.tv_name.setText(categoryInfo.getName());
			else
				viewHolder.tv_name.setText("");

			if (categoryInfo.isSel()) {
				viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_1));
			} else {
				viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.color_12));
			}
			return convertView;
		}

	}

	public class CategoryItemHolder {
		private TextView tv_name;
	}

	/**
	 * On ListItemOperate with ClickItem, msg.obj is the item whose sub-list holds the clicked
	 * entry and arg2 is its position there. That entry becomes the second-level choice, its
	 * children become the right-list data with the first one chosen, and selectinfo1 is left
	 * unchanged.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case MessageConstant.ListItemOperate:
					int operateType = msg.arg1;
					if (GenConstant.DEBUG)
					Log.e(TAG, "MessageConstant.ListItemOperate 111");
					if (operateType == GenListActivity.GenListItemOperater.ClickItem) {
						if (GenConstant.DEBUG)
						Log.e(TAG, "MessageConstant.ListItemOperate 222");
						int position = msg.arg2;
						CategoryInfo firstinfo = (CategoryInfo) msg.obj;
						List<CategoryInfo> secondlist=firstinfo.getSubList();
						if (selectinfo2!=null) {
							selectinfo2.setSel(false);
						}
						if (selectinfo3!=null) {
							selectinfo3.setSel(false);
						}
							
						// If secondinfo is null, mRightDatas keeps its previous list and
						// selectinfo3 is taken from that list.
						CategoryInfo secondinfo = secondlist.get(position);
								selectinfo2 = secondinfo;
								if (secondinfo != null) {
									secondinfo.setSel(true);
									mRightDatas = secondinfo.getSubList();
								}
								// With no children, selectinfo3 still refers to the previous
								// third-level item, now unmarked.
								if (mRightDatas != null && mRightDatas.size() > 0) {
									if (GenConstant.DEBUG)
									Log.e(TAG, "MessageConstant.ListItemOperate 444");
									selectinfo3 = mRightDatas.get(0);
									if (selectinfo3 != null) {
										selectinfo3.setSel(true);
									}
								}
								mAdapterRoot.notifyDataSetChanged();
								((GenListAdapter)mAdapterSub).setData(mRightDatas);
								mAdapterSub.notifyDataSetChanged();
						}
					
				
					break;
				}
			} catch (Exception e) {
				// Exceptions, such as an out-of-range position, are printed and the message is
				// dropped.
				e.printStackTrace();
			}
		}
	};
}
