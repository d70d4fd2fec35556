/*
 * Rotating banner strip built on a ViewFlipper, with an optional dot indicator, close buttons,
 * swipe navigation and timed auto-advance. Items come from either a list of ImageAble images or a
 * list of BannerInfo entries. Each entry becomes a child view at once when its bitmap is usable,
 * or is inserted later when an asynchronous load reports back through the internal Handler.
 * indexList records each child's source index so that late arrivals are slotted in source order,
 * and holder.imgs and holder.MAX track the same children. Callers must call init before loading,
 * because init creates the lists and the Handler that swipes, next/previous, timer ticks and image
 * arrivals go through; close tears that down.
 */
package com.evdeto.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evdeto.R;
import com.evdeto.banner.info.BannerInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenSpanUtil;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also its own gesture listener: dispatchTouchEvent feeds every touch to detector, which calls
 * back into onScroll and onFling below.
 */
public class GenBannerBar extends FrameLayout implements GestureDetector.OnGestureListener {


	public interface BannerBarMessage {

		public int Banner_FLIP_Stop = 1;

	}

	// RawData
	private List<ImageAble> imageList;
	/**
	 * Entries for the BannerInfo path. Item building, image-arrival lookups and addView tags all
	 * use indexes into this list, and addView prefers it over imageList when both are set.
	 */
	private List<BannerInfo> mediaList;

	// UI
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
	private Context context;

	/**
	 * Created in init and set to null in close; queued flips, timer ticks and image arrivals are
	 * all handled in it.
	 */
	private Handler mHandler;
	/**
	 * Optional outside handler that is sent 1 and the displayed position after each swipe or
	 * next/previous call.
	 */
	private Handler callbackHandler;

	private FlipperHolder holder;
	private BannerBarCallback callback;
	/**
	 * Maps an image's toString key to the placeholder view waiting for it, so a finished load with
	 * add flag 0 can refresh that view in place.
	 */
	private ImagesNotifyer imagesnotifyer;

	/**
	 * Stored in holder.mode. In cycle mode a flip past either end wraps around; in non-cycle mode
	 * the flip is skipped at the ends.
	 */
	private final static int kCycleMode = 0;
	private final static int kNonCycleMode = 1;
	/**
	 * Swipe thresholds for checkBannerBarFling: horizontal travel in pixels and fling speed in
	 * pixels per second. Both are doubled on the first child when firstItemNeedSpecialCheck is
	 * set.
	 */
	private static final int MIN_DISTANCE = 100;
	private static final int MIN_VELOCITY = 250;

	int advType = 0;

	/**
	 * Layout choices passed to getItemView as viewtype; loadBanner(int) stores the chosen one in
	 * viewType for items that arrive later.
	 */
	public interface BannerViewType{
		int OnlyImageView = 1;
		int OnlyTextView = 2;
		int ImageViewAndTopTextView = 3;
		int ImageViewAndBottomTextView = 4;
		int ImageViewAndBottomTextViewOverlying = 5;
		int WebView = 6;
		int BrandPromosImageViewAndTextView = 7;
	}
	
	String TAG = "GenBannerBar";
	public boolean ready = false;
	private boolean haveDefaultImage = false;
	/**
	 * Set by stopFlip and hide, cleared by startFlip and show; a pending timer task checks it
	 * before posting the next flip.
	 */
	private boolean stopFlip = false;
	/**
	 * One-shot Timer. updateFilptime cancels the previous one before scheduling, so this field
	 * holds at most one pending advance.
	 */
	private Timer timer = null;
	/**
	 * Seconds between automatic flips. It is replaced on each reschedule by the callback's
	 * getFlipTime when a callback is set, and a value of 0 or less stops auto-advance.
	 */
	private int times = 5;
	/**
	 * Never reassigned, so init loads the four slide animations and both flip directions apply
	 * them.
	 */
	private boolean needFlipperAnimation = true;
	/**
	 * Set by close, so that image arrivals queued before teardown are dropped.
	 */
	private boolean isExit = false;

	// ViewFlipper animation
	private Animation left_in = null;
	private Animation left_out = null;
	private Animation right_in = null;
	private Animation right_out = null;
	
	// item text view color
	private int textViewColorRes = -1;
	
	/**
	 * 底部栏布局
	 */
	private LinearLayout lLBottom;
	/**
	 * 底部固定文字
	 */
	private TextView tvFixBottom;
	
	// add 
	private int viewType = BannerViewType.OnlyImageView;

	/**
	 * Message codes for mHandler; 4 is posted by ImageListener when a bitmap finishes loading.
	 */
	private final int MsgShowNext = 1;
	private final int MsgShowPrevious = 2;
	// 图片加载完成
	private final int MsgImageChanged = 4;
	
	public GestureDetector detector;

	public GenBannerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		holder = new FlipperHolder();
		imagesnotifyer = new ImagesNotifyer();
		detector = new GestureDetector(this);
		boolean isJustHeight = false;
		String nameSpace = "http://schemas.android.com/apk/res/android";

		// Reads android:layout_height as an int. When it reads as FILL_PARENT, or is missing so
		// that the default FILL_PARENT comes back, the fill-parent layout is inflated; otherwise
		// the standard layout is used.
		int height = attrs.getAttributeIntValue(nameSpace, "layout_height", LayoutParams.FILL_PARENT);
		if (LayoutParams.FILL_PARENT == height) {
			isJustHeight = true;
		}

		if (isJustHeight) {
			View view = LayoutInflater.from(context).inflate(R.layout.general_bannerbar_fillparent, this, true);
			holder.indicator = (GenIndicatorBar) view.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view.findViewById(R.id.banner_flipper);
		} else {
			// Only this path fills lLBottom and tvFixBottom. In every other construction they stay
			// null, and the methods that use them skip those steps.
			View view = LayoutInflater.from(context).inflate(R.layout.general_bannerbar, this, true);
			holder.indicator = (GenIndicatorBar) view.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view.findViewById(R.id.banner_flipper);
			//item 的阴影标题TextView
			lLBottom = (LinearLayout) view.findViewById(R.id.banner_linearbottom);
			tvFixBottom = (TextView) view.findViewById(R.id.banner_text_bottom);
		}
		isExit = false;
	}

	/**
	 * Programmatic constructor: fillparent picks the layout directly, and the bottom strip views
	 * are never looked up here.
	 */
	public GenBannerBar(Context context, boolean fillparent) {
		super(context);
		this.context = context;
		holder = new FlipperHolder();
		imagesnotifyer = new ImagesNotifyer();
		detector = new GestureDetector(this);
		if (fillparent) {
			View view = LayoutInflater.from(context).inflate(R.layout.general_bannerbar_fillparent, this, true);
			holder.indicator = (GenIndicatorBar) view.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view.findViewById(R.id.banner_flipper);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.general_bannerbar, this, true);
			holder.indicator = (GenIndicatorBar) view.findViewById(R.id.banner_indicator);
			holder.flipper = (ViewFlipper) view.findViewById(R.id.banner_flipper);
		}
		isExit = false;
	}

	public void setCallback(BannerBarCallback func) {
		callback = func;
	}

	public void setCallbackHandler(Handler msghandler) {
		callbackHandler = msghandler;
	}
	
	public void setAdvType(int type) {
		advType = type;
	}
	
	public int getAdvType() {
		return advType;
	}

	/**
	 * 设置引导栏项目
	 * @param clickable			是否可以点击
	 * @param loopable			是否循环滚动
	 * @param closeable			是否显示关闭按钮
	 * @param indicator			是否显示替代栏（周边的圆点）
	 * @param autoflip			是否自动滚动项目
	 * @param havedefaultimage	是否使用默认图 初始化类
	 */
	public void init(boolean clickable, boolean loopable, boolean closeable, boolean indicator, boolean autoflip, boolean havedefaultimage) {
		// Must be set before items are built, because loadBannerForMediaInfo and getItemView read
		// it to build items without waiting for bitmaps.
		haveDefaultImage = havedefaultimage;
		init(clickable, loopable, closeable, indicator, autoflip);
	}

	/**
	 * Must run before any load or addView, since it creates holder.imgs, indexList and mHandler
	 * and resets the counters. Calling it again does not remove existing flipper children.
	 */
	public void init(boolean clickable, boolean loopable, boolean closeable, boolean indicator, boolean autoflip) {
		// The flipper is made clickable whatever the clickable argument says; holder.isClickable
		// is what gates the click callbacks.
		holder.flipper.setClickable(true);
		holder.imgs = new ArrayList<ImageAble>();
		holder.index = 0;
		holder.MAX = 0;
		indexList  = new ArrayList<Integer>();
		if(loopable)
			holder.mode = kCycleMode;
		else
			holder.mode = kNonCycleMode;
		holder.isClickable = clickable;
		holder.needClose = closeable;
		holder.needIndicator = indicator;
		holder.autoflip = autoflip;
		
        if (needFlipperAnimation) {
            left_in = AnimationUtils.loadAnimation(GenBannerBar.this.getContext(), R.anim.slide_in_from_right);
            left_out = AnimationUtils.loadAnimation(GenBannerBar.this.getContext(),	R.anim.slide_out_to_left);
            right_in = AnimationUtils.loadAnimation(GenBannerBar.this.getContext(), R.anim.slide_in_from_left);
            right_out = AnimationUtils.loadAnimation(GenBannerBar.this.getContext(), R.anim.slide_out_to_right);
        }

        //消息处理出路
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case MsgShowNext:
						// With a single item there is nothing to flip to, and the timer chain ends
						// because updateFilptime is not reached.
						if (holder.MAX == 1) {
							break;
						}
						// Non-cycle mode stops at the last child; for example, with 3 children and
						// child 2 shown, the message does nothing.
						if (kCycleMode == holder.mode || holder.flipper.getDisplayedChild() != holder.MAX - 1) {
							if (needFlipperAnimation) {
								holder.flipper.setInAnimation(left_in);
		                        holder.flipper.setOutAnimation(left_out);
							}
	                        holder.flipper.showNext();
							updateIndicator(holder, holder.flipper.getDisplayedChild());
							// Rescheduling after each flip is what keeps the auto-advance timer
							// chain going.
							updateFilptime();
						}
						break;

					case MsgShowPrevious:
						if (holder.MAX == 1) {
							break;
						}
						// Mirror of next: in non-cycle mode nothing happens while child 0 is
						// shown.
						if (kCycleMode == holder.mode || holder.flipper.getDisplayedChild() != 0) {
							if (needFlipperAnimation) {
								holder.flipper.setInAnimation(right_in);
								holder.flipper.setOutAnimation(right_out);
							}
		                    holder.flipper.showPrevious();
							updateIndicator(holder, holder.flipper.getDisplayedChild());
							updateFilptime();
						}
						break;

					case MsgImageChanged:
						if (isExit)
							break;
						if (GenConstant.DEBUG) {
							Log.e(TAG, "ImageChanged, info=" + msg.obj + ", msg.arg1=" + msg.arg1);
						}
						ImageAble info = (ImageAble) msg.obj;
						// Flag set by ImageListener: 1 inserts a new item for the image, 0
						// refreshes a placeholder that is already shown.
						int add = msg.arg1;

						if (add == 1 && info != null) {

							// Image type 2 entries become WebView children; their position is
							// found by matching toString against the mediaList entries.
							if (2 == info.getImageType()) {
								int index = -1;
								// The matched mediaList index lets addView choose the slot. With
								// no match, the break after the loop leaves the whole switch and
								// skips updateItemBottom.
								int size = mediaList.size();

								for (int i = 0; i < size; i++) {
									if (info.toString().equals(mediaList.get(i).toString())) {
										index = i;
										break;
									}
								}
								//index=-1，跳出本次循环
								if (-1 == index)
									break;

								BannerInfo advise = (BannerInfo) info;
								String text = advise.getTitle();
								View view = getItemView(BannerViewType.WebView, text, info);
								// Passing the source index lets addView slot the late arrival
								// among the children already shown in source order; show(0) then
								// returns the display to the first child.
								GenBannerBar.this.addView(view, index);
								show(0);
							} else {
								ImageCache.RecyclingBitmapDrawable bmp = info.LoadBitmap();
								// A null or recycled bitmap adds nothing for this arrival.
								if(bmp != null && !bmp.getBitmap().isRecycled()){
									if (mediaList!=null) {
										int index = -1;
										int size = mediaList.size();

										for (int i=0; i<size; i++) {
											if (info.toString().equals(mediaList.get(i).toString())) {
												index = i;
												break;
											}
										}

										if(-1==index)	break;

										BannerInfo advise = (BannerInfo) info;
										String text = advise.getTitle();

										// Built with the view type stored by loadBanner(int).
										View view = getItemView(viewType, text, info);
										GenBannerBar.this.addView(view, index);
										show(0);
									}
								}
							}
							// Reapplies the stored bottom overlay settings, so the new child gets
							// them too.
							updateItemBottom();
						} else {
							// Hands the key to the notifier, under which loadBanner registered the
							// placeholder view for this image.
							imagesnotifyer.UpdateView(info.toString());
						}

						break;
					default:
						break;
					}
				} catch (Exception e) {
					// Any failure, such as a cast of a non-BannerInfo image, is printed and the
					// message is otherwise dropped.
					e.printStackTrace();
				} 
				super.handleMessage(msg);
			}
		};
	}

	// 轮播图片
	private List<Integer> indexList = null;
	
	/**
	 * 首行是否需要特殊处理
	 */
	public boolean firstItemNeedSpecialCheck = false;

	/**
	 * When true, the first child hides the indicator and needs twice the swipe distance or speed
	 * to leave.
	 */
	public void setFirstItemSpecialCheck(boolean need) {
		firstItemNeedSpecialCheck = need;
	}
	
	public void setImageList(List<ImageAble> list) {
		imageList = list;
	}

	public List<ImageAble> getImageList() {
		return imageList;
	}

	public ImageView.ScaleType getScaleType() {
		return mScaleType;
	}
	
	public void setScaleType(ImageView.ScaleType scaletype) {
		mScaleType = scaletype;
	}

	/**
	 * Returns false for the same list object, or for equal-size lists whose entries match in order
	 * on image URL, title, web URL, duration and go. A null new list, a null current list or a
	 * size difference counts as changed. A field that is null in the current entry is not
	 * compared, so a null title against "A" still counts as unchanged.
	 */
	public boolean isMediasChanged(List<BannerInfo> list){
		boolean change = true;
		if(mediaList ==  list){
			change =false;
		}else{
			if(list==null){
				change =true;
			}else{
				if(mediaList ==  null){
					change =true;
				}else{
					if(mediaList.size() == list.size()){
						change = false;
						for(int i=0;i<mediaList.size();i++){
							BannerInfo tt1 = mediaList.get(i);
							BannerInfo tt2 = list.get(i);
							if(tt1.getImageUrl()!=null&&!tt1.getImageUrl().equals(tt2.getImageUrl())){
								change = true;
								break;
							}
							if(tt1.getTitle()!=null&&!tt1.getTitle().equals(tt2.getTitle())){
								change = true;
								break;
							}
							if(tt1.getWebUrl()!=null&&!tt1.getWebUrl().equals(tt2.getWebUrl())){
								change = true;
								break;
							}
							if(tt1.getDurTime()!=null&&!tt1.getDurTime().equals(tt2.getDurTime())){
								change = true;
								break;
							}
							if(tt1.getGo()!=null&&!tt1.getGo().equals(tt2.getGo())){
								change = true;
								break;
							}
						}
					}
				}
			}
		}
		return change;
	}
	
	public void setMediaList(List<BannerInfo> list) {
		mediaList = list;
	}

	public List<BannerInfo> getMediaList() {
		return mediaList;
	}

	/**
	 * Returns the first flipper position whose recorded source index is greater than index, or -1
	 * to append. indexList stays ascending: with [0, 3], a late item with source index 2 gets
	 * position 1, and the list becomes [0, 2, 3].
	 */
	private int getLocation(int index) {
		int location = -1;
		int size = indexList.size();
		for (int i = 0; i < size; i++) {
			int v = Integer.valueOf(indexList.get(i));
			if (index < v) {
				location = i;
				break;
			}
		}
		return location;
	}
	
	public int getBannerChildCount(){
		if(holder==null)
			return 0;
		else
			return holder.MAX;
	}

	public View getBannerChild(int i){
		if(holder==null||holder.flipper==null)
			return null;
		else
			return holder.flipper.getChildAt(i);
	}

	/**
	 * Removes the child at flipper position i and drops the matching entries, so indexList,
	 * holder.imgs and MAX stay aligned with the flipper.
	 */
	public void removeChildView(int i){
		if (holder != null && holder.flipper != null) {
			holder.flipper.removeViewAt(i);
			if (indexList != null && i < indexList.size()) {
				indexList.remove(i);
			}
			if (holder.imgs != null && i < holder.imgs.size()) {
				holder.imgs.remove(i);
			}
			holder.MAX--;
			// holder.index shifts down when an item at or before it is removed.
			if (holder.index >= i) {
				holder.index--;
			}
		}
	}


	/**
	 * Overrides FrameLayout.addView so that children go into the inner flipper, not this layout.
	 * index is a source position in mediaList, or in imageList when mediaList is null; the view is
	 * tagged with that entry, placed where getLocation says, recorded in indexList and counted in
	 * MAX.
	 */
	@Override
	public void addView(View view, int index) {
		if (view != null) {
			int location = -1;
			ImageAble info = null;
			// An index with no entry is swallowed here, which leaves the view untagged and keeps
			// it out of holder.imgs.
			try {
				if (mediaList != null) {
					info = mediaList.get(index);
				} else 
					if (imageList != null) {
					info = imageList.get(index);
				}
			} catch (Exception e) {}
			
			if (info != null) {
				view.setTag(info);
			}			
			location = getLocation(index);
			
			if (-1 == location) {
				holder.flipper.addView(view);
				if (info != null) {
					holder.imgs.add(info);
				}
				indexList.add(index);
				location = indexList.size() - 1;
			} else {
				holder.flipper.addView(view, location);
				if(info != null){
					holder.imgs.add(location, info);			
				}
				indexList.add(location, index);
				// An insertion ahead of existing children moves holder.index up by one.
				holder.index++;
			}
			// The click position is read from the flipper at click time, so it follows later inserts.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (holder.isClickable) {
						if(callback != null) {
							if (GenConstant.DEBUG) {
								Log.e(TAG, "view click callback");
							}
							callback.onClick(GenBannerBar.this, v, holder.flipper.indexOfChild(v));
						}
					}
				}
			});
			holder.MAX +=1;
		}
	}

	/**
	 * The one-argument addView inherited from ViewGroup calls addView(View, int) with -1, so this
	 * lands in the override. With no source entry, the view goes before any child whose recorded
	 * index is 0 or more, or is appended to an empty bar.
	 */
	public void addViewByDrawableId(int resId) {
		addView(wrapWithFrameLayout(makeGenImageView(resId, ImageView.ScaleType.FIT_XY)));
	}
	

	// 获得轮播栏Holder中的图片原始数据
	public ImageAble getImgByIndex(int index) {
		ImageAble info = null;
		// Out-of-range indexes give null instead of throwing.
		try {
			info = holder.imgs.get(index);
		} catch (Exception e) {	}
		return info;
	}

	public Drawable getDrawableByIndex(int index) {
		GenImageView iv = getGenImageViewByIndex(index);
		return iv == null ? null : iv.getDrawable();
	}

	/**
	 * Returns the GenImageView at flipper position index, looking one level into a FrameLayout
	 * wrapper as built by wrapWithFrameLayout; any other child shape gives null.
	 */
	public GenImageView getGenImageViewByIndex(int index) {
		GenImageView iv = null;
		try {
			View v = holder.flipper.getChildAt(index);
			if (v == null) {
				iv = null;
			} else {
				if (v instanceof GenImageView) {
					iv = (GenImageView) v;
				} else if (v instanceof FrameLayout) {
					v = ((FrameLayout) v).getChildAt(0);
					if (v != null && v instanceof GenImageView) {
						iv = (GenImageView) v;
					} else {
						iv = null;
					}
				} else {
					iv = null;
				}
			}
		} catch (Exception e) {}
		return iv;
	}

	// 更新items中的选中item标识
	private void updateIndicator(FlipperHolder flipperHolder, final int selectPos) {
		// Notifies onSelected with the current view first, then shows the dots only when
		// needIndicator is set and there are at least 2 items.
		if (GenConstant.DEBUG) {
			Log.i(TAG, "updateIndicator :: selectPos = " + selectPos);
		}
		if (callback != null) {			
			View selectItem = flipperHolder.flipper.getCurrentView();
			callback.onSelected(GenBannerBar.this, selectItem, selectPos);
		}
		if (flipperHolder == null || flipperHolder.indicator == null) {
			return;
		}

		if (flipperHolder.needIndicator && flipperHolder.MAX > 1) {
			// 显示items中的选中标识
			flipperHolder.indicator.setSize(flipperHolder.MAX);
			flipperHolder.indicator.updateViews(selectPos);
			if (firstItemNeedSpecialCheck) {
				showOrhideIndicator(flipperHolder);
			} else {
				flipperHolder.indicator.setVisibility(View.VISIBLE);
			}
		} else {
			flipperHolder.indicator.setVisibility(View.GONE);
		}
	}
	
	public void setFlipperHeight(int height) {
		// Writes the flipper's existing layout params in pixels; setFlipperWidth also sizes the
		// bottom strip when that strip exists.
		holder.flipper.getLayoutParams().height = height;
	}

	public int getFlipperHeight() {
		int height = 0;
		try {
			height = holder.flipper.getLayoutParams().height;
		} catch (Exception e) {	}
		return height;
	}

	public void setFlipperWidth(int width) {
		holder.flipper.getLayoutParams().width = width;
		if (lLBottom != null) {
			lLBottom.getLayoutParams().width =width;
		}
	}

	// 隐藏与显示轮播条
	public void hide() {
		setVisibility(View.GONE);
		// Hiding also sets stopFlip, so the pending timer task posts nothing.
		stopFlip();
	}

	/**
	 * Replaces all content with pics. It clears the bar, switches to CENTER_CROP, hides the fixed
	 * bottom text, and builds one wrapped image per entry, with DefaultImageRes as the placeholder
	 * for images still loading. A null list leaves the bar unchanged.
	 */
	public void show(int DefaultImageRes,List<ImageAble> pics){
		if(pics != null) {
			clear();
			setScaleType(ImageView.ScaleType.CENTER_CROP);
			setImageList(pics);
			setFixBottomContentVisibility(View.GONE);
			loadBannerWithDefaultResId(DefaultImageRes);
		}
	}
	
	public void show() {
		show(0);
	}

	/**
	 * Makes the bar visible, re-enables auto-flip and jumps to selectPos; setSelectedChild then
	 * updates the indicator and restarts the timer.
	 */
	private void show(int selectPos) {
		setVisibility(View.VISIBLE);
		if (null != mediaList) {
			stopFlip = false;
		} else {
			stopFlip = false;
		}
		setSelectedChild(selectPos);
	}

	public void setSelectedChild(int pos) {
		if (holder != null && holder.flipper != null) {
			// Out-of-range positions are ignored, and so is every position while MAX is 0.
			if (pos >= 0 && pos < holder.MAX) {
				holder.flipper.setDisplayedChild(pos);
				updateIndicator(holder,pos);
				updateFilptime();
			}
		}
	}
	
	public int getCurDisplayedPos() {
		int displayedPos = 0;
		if (holder != null && holder.flipper != null) {
			displayedPos = holder.flipper.getDisplayedChild();
		}
		return displayedPos;
	}

	/**
	 * Empties the flipper and resets the bookkeeping but keeps the handler, the timer and the list
	 * objects, so the bar can be reloaded without calling init again.
	 */
	public void clear() {
		if (holder.flipper != null)
			holder.flipper.removeAllViews();
		if (holder.imgs != null) 
			holder.imgs.clear();
		holder.MAX = 0;
		holder.index= 0;
		if (indexList != null) {
			indexList.clear();
		}
		imageList = null;
		mediaList = null;
		holder.indicator.setVisibility(View.GONE);
	}

	/**
	 * Builds one item per imageList entry at its own source index, and a usable cached bitmap is
	 * shown directly. Otherwise, with isAdvert, the entry is skipped and inserted when its load
	 * finishes (add flag 1). Without it, a placeholder from defaultRes is shown, registered with
	 * imagesnotifyer under the entry's toString, and refreshed when the forced load finishes (add
	 * flag 0).
	 */
	private void loadBanner(boolean isAdvert, int defaultRes) {
		
		if (imageList != null) {
			int size = imageList.size();

			if (GenConstant.DEBUG) {
				Log.d(TAG, " banner size:" + size);
			}
			for (int i = 0; i < size; i++) {
				final ImageAble info = imageList.get(i);

				GenImageView image;
				ImageCache.RecyclingBitmapDrawable bmp = info.getRecyclingBitmapDrawable();
				if (bmp == null || bmp.getBitmap().isRecycled()) {
					if (isAdvert) {
						info.LoadBitmap(new ImageListener(info, true));
						continue;
					} else {
						image = makeGenImageView((ImageCache.RecyclingBitmapDrawable)null, defaultRes);
						imagesnotifyer.putTag(info.toString(), info, image);
						info.ForceLoadBitmap(new ImageListener(info, false));
					}
				} else {
					image = makeGenImageView(bmp, -1);
				}

				addView(wrapWithFrameLayout(image), i);
			}
			// Selects child 0 when there is at least one, which updates the indicator and starts
			// the auto-flip timer.
			show();
		}
	}
	
	/**
	 * Builds each mediaList entry now when the type is text-only, its bitmap is usable, or
	 * haveDefaultImage allows a default. Otherwise it starts the load, and the handler inserts the
	 * item at its mediaList position when the bitmap arrives. For example, with entries 0 and 2
	 * ready and 1 loading, the children start as [0, 2] and become [0, 1, 2].
	 */
	private void loadBannerForMediaInfo(int viewtype) {
		
		if (mediaList != null) {
			int size = mediaList.size();

			if (GenConstant.DEBUG) {
				Log.d(TAG, "loadBannerForMediaInfo, viewtype=" + viewtype + ", mediaList size:" + size);
			}
			for (int i = 0; i < size; i++) {
				final BannerInfo info = mediaList.get(i);
				String text = info.getTitle();
				ImageCache.RecyclingBitmapDrawable bmp = info.getRecyclingBitmapDrawable();
				if (BannerViewType.OnlyTextView == viewtype || (bmp != null && !bmp.getBitmap().isRecycled()) || haveDefaultImage) {
					View view = getItemView(viewtype, text, info);
					addView(view, i);
				} else {
					info.LoadBitmap(new ImageListener(info, true));
				}
			}
			show();
		} else
			if (GenConstant.DEBUG) {
				Log.d(TAG, "mediaList is null");
			}
	}

	public void loadBannerWithDefaultResId(int defaultResId) {
		loadBanner(false, defaultResId);
	}

    /**
     * 刷新图片显示条
     * @param viewtype
     */
	public void loadBanner(int viewtype) {
		viewType =viewtype;
		loadBannerForMediaInfo(viewtype);
	}

	/**
	 * Uses bmp when it is present and not recycled, otherwise the shared cached drawable for
	 * resId; the view takes the bar's current scale type.
	 */
	public GenImageView makeGenImageView(ImageCache.RecyclingBitmapDrawable bmp, int resId) {
		GenImageView imageView = new GenImageView(getContext());
		
        if(bmp!=null && !bmp.getBitmap().isRecycled()){
        	imageView.setImageDrawable(bmp);
        }else{
        	imageView.setImageDrawable(getCacheBitmapByResId(resId));
        }
		
		imageView.setClickable(false);
		imageView.setScaleType(mScaleType);
		return imageView;
	}
	
	/**
	 * Looks the resource up under the key decodeResource@resId in the shared ImagesManager cache,
	 * decodes it on a miss, and returns what pushQueue gives back for that key;
	 * freeCacheBitmapByResId releases the same key.
	 */
	private ImageCache.RecyclingBitmapDrawable getCacheBitmapByResId(int resId) {
		String key = "decodeResource@" + resId;
		ImageCache.RecyclingBitmapDrawable tmp = ImagesManager.getInstance().getBitmapCache(key);
		if(tmp == null){
			tmp = ImagesManager.decodeResource(getContext(), resId);
		}
		return ImagesManager.getInstance().pushQueue(key, tmp);
	}
	
	public void freeCacheBitmapByResId(int resId){
		String key = "decodeResource@" + resId;
		ImagesManager.getInstance().freeBitmap(key);
        
	}
	/**
	 * Resource-only variant with an explicit scale type and FILL_PARENT layout params.
	 */
	public GenImageView makeGenImageView(final int resId, ImageView.ScaleType scaletype) {
		GenImageView image = new GenImageView(getContext());
        image.setImageDrawable(getCacheBitmapByResId(resId));
		image.setClickable(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		image.setLayoutParams(lp);
		image.setScaleType(scaletype);
		return image;
	}

	/**
	 * Wraps the image in a FrameLayout and, when closeable was set in init, adds a top-right close
	 * button that hides the whole bar. getGenImageViewByIndex relies on the image being child 0.
	 */
	public View wrapWithFrameLayout(GenImageView image) {
		FrameLayout layout = new FrameLayout(getContext());
		layout.addView(image);
		if (holder.needClose) {
			GenImageView close = new GenImageView(getContext());
			close.setBackgroundResource(R.drawable.bg_yuanhuanchongtu);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			close.setLayoutParams(params);
			close.setClickable(true);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});
			layout.addView(close);
		}

		return layout;
	}

	/**
	 * Bridges a finished image load to mHandler as MsgImageChanged, carrying the image and a flag
	 * of 1 or 0 taken from add.
	 */
	private class ImageListener implements OnImageUpdateListener {

		ImageListener(ImageAble Image, boolean isAdd) {
			info = Image;
			add = isAdd;
		}

		@Override
		public void OnImageUpdate() {
			if (info != null) {
				if (add) {
					HardWare.sendMessage(mHandler, MsgImageChanged, 1, 0, info);
				} else {
					HardWare.sendMessage(mHandler, MsgImageChanged, 0, 0, info);
				}
			}
		}

		ImageAble info;
		boolean add = false;
	};

	/**
	 * Classifies a horizontal swipe: negative travel or velocity past the thresholds means left
	 * (next), positive means right (previous), and left wins if both hold. With the default
	 * thresholds, offsetX -150 at low speed is a left fling, but on the first child with
	 * firstItemNeedSpecialCheck the limit is 200, so it is not. Returns whether the swipe was
	 * taken.
	 */
	private boolean checkBannerBarFling(FlipperHolder flipperHolder, float distanceX, float velocityX) {
		int minDistance = MIN_DISTANCE;
		int minVelocity = MIN_VELOCITY;
		if (firstItemNeedSpecialCheck && getCurDisplayedPos() == 0) {
			minDistance = 2 * MIN_DISTANCE;
			minVelocity = 2 * MIN_VELOCITY;
		}
		
		boolean leftFling 	= false;
		boolean rightFling 	= false;
		if (velocityX < -minVelocity || distanceX < -minDistance) {
			leftFling = true;
		}
		
		if (velocityX > minVelocity || distanceX > minDistance) {
			rightFling = true;
		}
		
		// A left fling at the last child reports onFlipEnd and, in non-cycle mode, is consumed
		// there without a flip. Without a callback the message is still sent, and the handler
		// ignores it at the end in non-cycle mode.
		if (flipperHolder.MAX - 1 <= getCurDisplayedPos() && leftFling && callback != null) {
			callback.onFlipEnd(this);
			if (holder.mode == kNonCycleMode) {
				return true;
			}
		}
		
		if (leftFling) {
			HardWare.sendMessage(mHandler, MsgShowNext);
			// callbackHandler is sent 1 and the displayed position just after the flip message is
			// queued.
			if(null!=callbackHandler)
				HardWare.sendMessage(callbackHandler, 1, Integer.valueOf(getCurDisplayedPos()));
		} else if (rightFling) {
			HardWare.sendMessage(mHandler, MsgShowPrevious);
			if(null!=callbackHandler)
				HardWare.sendMessage(callbackHandler, 1, Integer.valueOf(getCurDisplayedPos()));
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Queues a backward flip under the same end rules as a swipe, then informs callbackHandler.
	 */
	public void previous() {
		HardWare.sendMessage(mHandler, MsgShowPrevious);
		if(null!=callbackHandler)
			HardWare.sendMessage(callbackHandler, 1, Integer.valueOf(getCurDisplayedPos()));
	}
	
	public void next() {
		HardWare.sendMessage(mHandler, MsgShowNext);
		if(null!=callbackHandler)
			HardWare.sendMessage(callbackHandler, 1, Integer.valueOf(getCurDisplayedPos()));
	}


	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		try {
			// Drags that are mostly vertical let the parent intercept, for example a scrolling
			// list; mostly horizontal drags ask it not to, so the swipe stays with the banner.
			// Returns false, so nothing is consumed here.
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				holder.flipper.getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				holder.flipper.getParent().requestDisallowInterceptTouchEvent(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onShowPress");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// Every event reaches the detector before normal dispatch, so swipes are recognised
			// even when a clickable child takes the touch.
			detector.onTouchEvent(ev);		
		} catch (Exception e) {}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {

		// The return value here does not stop tracking, because the detector is fed every event
		// through dispatchTouchEvent.
		return false;
	}


	/**
	 * 是否有滚动
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onFling");
		}
		boolean consumed = false;

		//系数和逻辑 负责 竖向滚动和横向滚动
		float offsetX = e2.getRawX() - e1.getRawX();
		float offsetY = e2.getRawY() - e1.getRawY();
		
		// A gesture counts as horizontal when the ratio of X to Y travel is at least 0.67 or the
		// velocity ratio is at least 1. For example, 120 across and 150 down gives 0.8 and is
		// checked; a purely horizontal move divides by zero, gives infinity and passes.
		if (Math.abs(offsetX / offsetY) >= 0.67 || Math.abs(velocityX / velocityY) >= 1) {
			consumed = checkBannerBarFling(holder, offsetX, velocityX);
		}
		
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onFling consumed: " + consumed);
		}
		
		// A taken swipe on a clickable bar dispatches a cancel copy of the last event, so the
		// child under the finger drops its pending press instead of clicking.
		if (consumed && holder.isClickable) {
			MotionEvent ev2 = MotionEvent.obtainNoHistory(e2);
			ev2.setAction(MotionEvent.ACTION_CANCEL);
			dispatchTouchEvent(ev2);
			ev2.recycle();
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "onSingleTapUp");
		}
		return false;
	}
	
	/**
	 * getFlipTime returns the seconds to show the child at pos and is asked on each reschedule;
	 * onSelected fires on each display change, and onFlipEnd on a left swipe at the last child.
	 */
	public interface BannerBarCallback {
		public void onClick(GenBannerBar banner, View child, int pos);
		public void onSelected(GenBannerBar banner, View child, int pos);
		public void onFlipEnd(GenBannerBar banner);
		public int getFlipTime(GenBannerBar banner, int pos);
	}
	
	/**
	 * holder Flipper 闪烁器
	 */
	public class FlipperHolder {
		public int index;
		/**
		 * Number of items added and not removed; flips, the indicator and the timer read it rather
		 * than the flipper's child count.
		 */
		public int MAX;
		public ViewFlipper flipper;
		public GenIndicatorBar indicator;
		public List<ImageAble> imgs;
		public int mode;
		public boolean isClickable;
		public boolean needClose;
		public boolean needIndicator;
		public boolean autoflip;
	}

	private void updateFilptime() {
		// Schedules the next automatic flip for the shown child. With autoflip on, flipping not
		// stopped and at least 2 items, it takes the delay from the callback if there is one,
		// cancels the previous timer, and starts a one-shot task that posts MsgShowNext after
		// times seconds (5 gives 5000 ms). That flip calls back here, so the chain runs until it
		// is stopped or the delay is 0 or less.
		if (GenConstant.DEBUG) {
			Log.i(TAG, "updateFilptime :: holder.autoflip = " + holder.autoflip + ", stopFlip = " + stopFlip);
		}
		try {
			if(holder.autoflip  &&  stopFlip==false && holder.MAX >=2) {
				if(callback!=null){
					times = callback.getFlipTime(this, holder.flipper.getDisplayedChild());
				}
				if (null != timer){
					timer.cancel();
					timer.purge();
				}
				if (times > 0) {
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {	
							// Runs on the Timer's thread, so it only posts. The flag is read again
							// here because stopFlip may have been called after the task was
							// scheduled.
							if (stopFlip == false) {
								HardWare.sendMessage(mHandler, MsgShowNext);
							}
						}
					}, times * 1000);
				}

			}
		}catch (Exception e){
			e.printStackTrace();
		} 
	}

	public void setTimes(int tms){
		times = tms;
	}
	
	/**
	 * Clears the stop flag and schedules right away for the current child.
	 */
	public void startFlip() {
		stopFlip = false;
		updateFilptime();
	}

	/**
	 * Only sets the flag: the pending task still fires but posts nothing, and the chain resumes
	 * only through startFlip or show.
	 */
	public void stopFlip() {
		stopFlip = true;
	}
	
	public boolean isStartFlipping() {
		return !stopFlip;
	}

	public void close(){
		// Final teardown: mHandler is dropped, so init is needed before reuse. The timer is
		// cancelled, the notifier cleared, and WebView children stopped and destroyed before clear
		// runs; children are walked from the end because each removal shifts the later positions.
		isExit = true;
		mHandler = null;
		if (null != timer) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if(imagesnotifyer!=null)
			imagesnotifyer.Clear();
		if(holder.flipper!=null){
			int viewCounts =holder.flipper.getChildCount();
			for(int i=viewCounts-1;i>=0;i--){
				View view = holder.flipper.getChildAt(i);
				if(null!=view&&view instanceof WebView){
					WebView webview = (WebView) view;
					webview.stopLoading();
					holder.flipper.removeView(webview);
					webview.destroy();
				}
			}
		}
		clear();
	}

	public View getItemView(int viewtype, String text, ImageAble img){

		if (GenConstant.DEBUG) {
			Log.e(TAG, "getItemView, type: " + viewtype + ", text=" + text + ", image=" + img);
		}
		// The ratio comes from the entry's scale type and sets the image height as a fraction of
		// screen width.
		double config = ImagesManager.getScaleRatio(img.getScaleType());
		View view;
		// Web items are bare WebViews added straight to the flipper, which is how close finds and
		// destroys them.
		if(BannerViewType.WebView == viewtype){
			view = new WebView(context);
			((WebView) view).loadUrl(img.getFullImageUrl());
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.general_bannerbar_item, null);
			
			ImageCache.RecyclingBitmapDrawable bmp = img.LoadBitmap();
			if (BannerViewType.OnlyTextView == viewtype) {
				TextView textView = (TextView) view.findViewById(R.id.banner_item_text_top);
				textView.setVisibility(View.VISIBLE);
				// Text-only items show the title rendered from HTML at size 16, with the bottom
				// divider visible.
				textView.setText(GenSpanUtil.fromHtml(text));
				// -1 means no colour was set through setTextViewColorRes; each text style then
				// uses its own default colour resource.
				if (textViewColorRes != -1) {
					textView.setTextColor(getResources().getColor(textViewColorRes));
				} else {
					textView.setTextColor(getResources().getColor(R.color.color_12));
				}
				textView.setTextSize(16);

				View lay_divide_line_bottom = view.findViewById(R.id.banner_lay_divide_line_bottom);
				lay_divide_line_bottom.setVisibility(View.VISIBLE);
			} else {
				GenImageView imgView = (GenImageView) view.findViewById(R.id.banner_image);
				// A ratio of -1 means none, and the height falls back to 3/16 of screen width; for
				// example, 1080 px wide gives 202 px.
				if(config != -1){
					imgView.getLayoutParams().height = (int)(HardWare.getScreenWidth(context) * config);
				}else{
					imgView.getLayoutParams().height = HardWare.getScreenWidth(context) * 3 /16;
				}
				if(bmp != null && !bmp.getBitmap().isRecycled()){
					imgView.setImageDrawable(bmp);
				}else{
					// Without a usable bitmap, the image stays empty unless haveDefaultImage was
					// set.
					if (haveDefaultImage) {
						imgView.setImageResource(R.drawable.bg_yuanhuanchongtu);
					}
				}
				if (holder.needClose) {
					GenImageView image = (GenImageView) view.findViewById(R.id.banner_image_close);
					image.setClickable(true);
					image.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							hide();
						}
					});
					image.setVisibility(VISIBLE);
				}
				
				// Image types add their text part here; OnlyImageView and unknown types keep the
				// image alone.
				switch (viewtype) {
				case BannerViewType.ImageViewAndTopTextView:
					{
						TextView textView = (TextView) view.findViewById(R.id.banner_item_text_top);
						textView.setVisibility(View.VISIBLE);
						textView.setText(text);
						if (textViewColorRes != -1) {
							textView.setTextColor(getResources().getColor(textViewColorRes));
						} else {
							textView.setTextColor(getResources().getColor(R.color.color_12));
						}
						textView.setTextSize(14);
					}
					break;

				case BannerViewType.ImageViewAndBottomTextView:
					{
						TextView textView = (TextView) view.findViewById(R.id.banner_text_bottom);
						textView.setVisibility(View.VISIBLE);
						textView.setText(text);
						if (textViewColorRes != -1) {
							textView.setTextColor(getResources().getColor(textViewColorRes));
						} else {
							textView.setTextColor(getResources().getColor(R.color.color_12));
						}
						textView.setTextSize(14);
					}
					break;

				case BannerViewType.ImageViewAndBottomTextViewOverlying:
				case BannerViewType.BrandPromosImageViewAndTextView:
					{
						LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.banner_linear_bottomoverlying);
						TextView tvBottomType = (TextView) view.findViewById(R.id.banner_text_bottomoverlying);
						// When Validator rejects the title, the whole overlay strip is hidden
						// instead of showing an empty bar.
						if (Validator.isEffective(text)) {
							tvBottomType.setText(text);
							if (textViewColorRes != -1) {
								tvBottomType.setTextColor(getResources().getColor(textViewColorRes));
							} else {
								tvBottomType.setTextColor(getResources().getColor(R.color.color_11));
							}
							tvBottomType.setVisibility(View.VISIBLE);
							linearlayout.setVisibility(View.VISIBLE);
						} else {
							linearlayout.setVisibility(View.GONE);
						}
					}
					break;
				case BannerViewType.OnlyImageView:
					break;
				default:
					break;
				}
			}
		}
		return view;
	}

	// 在焦点图的第一页时,去掉焦点图小圆点
	private void showOrhideIndicator(final FlipperHolder flipperHolder) {
		// Hides the dots on the first child. On any other child it shows them after 300 ms through
		// mHandler, or at once when close has dropped the handler.
		if (flipperHolder == null || !flipperHolder.needIndicator || flipperHolder.flipper == null) {
			return;
		}
		int index = flipperHolder.flipper.getDisplayedChild();

		if (index > 0) {
			// 显示小圆点
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						flipperHolder.indicator.setVisibility(View.VISIBLE);
					}
				}, 300);
			} else {
				flipperHolder.indicator.setVisibility(View.VISIBLE);
			}
		} else {
			// 隐藏小圆点
			flipperHolder.indicator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置指导栏项目空隙
	 */
	public void setIndicatorMargin(int left, int top, int right, int bottom) {
		// Margins are applied only to RelativeLayout or FrameLayout params; params of other types
		// are left untouched.
		ViewGroup.LayoutParams lp = holder.indicator.getLayoutParams();
		if (lp instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) lp).setMargins(left, top, right, bottom);
		} else
			if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).setMargins(left, top, right, bottom);
		}
	}
	
	/**
	 * 设置底部固定文字
	 * @param content
	 */
	public void setFixBottomContent(String content) {
		// Rejected content changes nothing. Otherwise the fixed text is shown and the bottom strip
		// turns transparent; both views exist only with the standard layout from the XML
		// constructor.
		if (Validator.isEffective(content)) {
			if (tvFixBottom != null) {
				tvFixBottom.setText(content);
				tvFixBottom.setVisibility(View.VISIBLE);
			}
			if (lLBottom != null) {
				lLBottom.setBackgroundColor(context.getResources().getColor(R.color.color_transparent));
			}
		}
	}

	public void setFixBottomContentVisibility(int visibility) {
		if (tvFixBottom != null) {
			tvFixBottom.setVisibility(visibility);
		}
	}
	
	public void setTextViewColorRes(int textViewColorRes) {
		this.textViewColorRes = textViewColorRes;
	}
	
	/**
	 * Flags and texts that updateItemTop and updateItemBottom apply to existing items; setting
	 * them alone changes no view.
	 */
	private boolean isTopHasArrow;
	
	private boolean isBottomLeftVisible;
	
	private String bottomRightContent1;
	
	private String bottomRightContent2;
	
	public void setItemTopHasArrow(boolean isTopHasArrow) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "setItemTopHasArrow: " + isTopHasArrow);
		}
		this.isTopHasArrow = isTopHasArrow;
	}

	public void setItemBottomLeftVisible(boolean isBottomLeftVisible) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "setItemBottomLeftVisible: " + isBottomLeftVisible);
		}
		this.isBottomLeftVisible = isBottomLeftVisible;
	}
	
	public void setItemBottomRight1Content(String bottomRightContent1) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "setItemBottomRight1Content: " + bottomRightContent1);
		}
		this.bottomRightContent1 = bottomRightContent1;
	}

	public void setItemBottomRight2Content(String bottomRightContent2) {
		if (GenConstant.DEBUG) {
			Log.e(TAG, "setItemBottomRight2Content: " + bottomRightContent2);
		}
		this.bottomRightContent2 = bottomRightContent2;
	}

	/**
	 * 设置首页标签内项目底层
	 */
	public void updateItemBottom() {
		// Applies the stored bottom settings to every current child and skips views an item's
		// layout lacks. The left view becomes INVISIBLE when isBottomLeftVisible is true and GONE
		// otherwise, and each right text is shown only when its content passes Validator.
		int size = holder.flipper.getChildCount();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "updateItemBottom size: " + size);
		}
		for (int i = 0; i < size; i++) {
			View item = holder.flipper.getChildAt(i);
			View bottomLeft = item.findViewById(R.id.banner_view_bottomoverlying_left);
			TextView tvBottomRight1 = (TextView) item.findViewById(R.id.banner_text_bottomoverlying_right1);
			TextView tvBottomRight2 = (TextView) item.findViewById(R.id.banner_text_bottomoverlying_right2);
			if (bottomLeft != null) {
				if (isBottomLeftVisible) {
					bottomLeft.setVisibility(View.INVISIBLE);
				} else {
					bottomLeft.setVisibility(View.GONE);
				}
			}
			if (tvBottomRight1 != null) {
				if (Validator.isEffective(bottomRightContent1)) {
					tvBottomRight1.setText(bottomRightContent1);
					tvBottomRight1.setVisibility(View.VISIBLE);
				} else {
					tvBottomRight1.setVisibility(View.GONE);
				}
			}
			if (tvBottomRight2 != null) {
				if (Validator.isEffective(bottomRightContent2)) {
					tvBottomRight2.setText(bottomRightContent2);
					tvBottomRight2.setVisibility(View.VISIBLE);
				} else {
					tvBottomRight2.setVisibility(View.GONE);
				}
			}
		}
	}
	
	public void updateItemTop() {
		// Adds or removes the right-hand arrow on each child's top text. setCompoundDrawables
		// draws with the drawable's bounds, which is why the bounds are first set to its minimum
		// size.
		int size = holder.flipper.getChildCount();
		if (GenConstant.DEBUG) {
			Log.e(TAG, "updateItemBottom size: " + size);
		}
		for (int i = 0; i < size; i++) {
			View item = holder.flipper.getChildAt(i);
			TextView tvTop = (TextView) item.findViewById(R.id.banner_item_text_top);
			if (tvTop != null) {
				if (isTopHasArrow) {
					Drawable rightDrawable = context.getResources().getDrawable(R.drawable.bg_yuanhuanchongtu);
					rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
					tvTop.setCompoundDrawables(null, null, rightDrawable, null);
				} else {
					tvTop.setCompoundDrawables(null, null, null, null);
				}
			}
		}
	}
}
