/*
 * Binds one expandable-list group row by setting checkbox visibility, then filling the image view
 * from a drawable resource, from a bitmap loaded through the item itself, or with a placeholder
 * while loading. The two setInfo overloads funnel into setInfoNoBg, and each layer swallows
 * exceptions, so a failed binding leaves the row partly filled rather than throwing into the
 * adapter. For asynchronous loads the item, its image view and a string key are registered with
 * the notifier. ImageListener later posts an ImageChanged message carrying that key to the
 * supplied handler, so the owner can refresh the matching view.
 */
package com.zenvitor.library.util;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.datacenter.ExpandableInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.image.OnImageUpdateListener;

import java.util.List;

public abstract class GenExpandableGroupViewHolder {
	FrameLayout frame;
	public GenImageView imageview = null;
	CheckBox checkBox;
	public GenImageView imgIndicator;// 扩展状态
	LinearLayout layout;
	TextView nameView;
	public interface ExpandableHolderType {
		int Day_Paper = 1;
	}

	// right / left
	boolean indicatorLeft = true;

	// 设置image的对象
	public void setInfo(ExpandableInfo Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage,
			boolean showcheckbox, boolean isExpanded, List<Object> ExpandableData) {
		// The expansion flag and the full group list are accepted for subclasses but not passed
		// on; this overload reaches setInfoNoBg through the six-argument one.
		try {
			setInfo(Info, Position, Invoker, Notifyer, showImage, showcheckbox);
		} catch (Exception e) {

		}
	};

	public void setInfo(ExpandableInfo Info, int Position, Handler Invoker, ImagesNotifyer Notifyer, boolean showImage,
			boolean showcheckbox) {
		try {
			setInfoNoBg(Info, Position, Invoker, Notifyer, showImage, showcheckbox);
		} catch (Exception e) {

		}
	};

	// 设置image的对象(无背景封面)
	public void setInfoNoBg(ExpandableInfo Info, int Position, Handler Invoker, ImagesNotifyer Notifyer,
			boolean showImage, boolean showcheckbox) {
		try {
			if (checkBox != null) {
				if (showcheckbox) {
					checkBox.setVisibility(View.VISIBLE);
				} else {
					checkBox.setVisibility(View.GONE);
				}
			}

			// Only items that also implement ImageAble get image handling; any other
			// ExpandableInfo gets just the checkbox update.
			if (Info instanceof ImageAble) {
				ImageAble ImageInfo = (ImageAble) Info;
				if (imageview != null && ImageInfo != null) {
					String key;
					if (showImage) {
						// A resource id of -1 marks an item whose picture must be loaded as a
						// bitmap; any other value is shown directly, without touching the notifier
						// or the frame.
						if (ImageInfo.getDrawableResid() == -1) {
							ImageCache.RecyclingBitmapDrawable bmp = null;
							if (null != Notifyer && null != Invoker) {
								// The key is the item's toString, so the notifier tag and the
								// later ImageChanged message share the same string; two items with
								// equal toString results share a key.
								key = Info.toString();
								Notifyer.putTag(key, ImageInfo, imageview);
								bmp = ImageInfo.LoadBitmap(new ImageListener(Invoker, key));
								if (GenConstant.DEBUG)
									Log.e("ImageChanged", "ImageChanged---key=" + key + " imageview=" + imageview
											+ " bmp=" + (bmp != null) + " isRecycled()="
											+ ((bmp != null && bmp.getBitmap() != null) ? bmp.getBitmap().isRecycled()
													: "ffffff"));
							}
							if (frame != null) {
								frame.setVisibility(View.VISIBLE);
							}
							// With no notifier or no handler, bmp stays null, so the placeholder
							// is shown and no later update is requested.
							if (bmp != null && !bmp.getBitmap().isRecycled()) {
								imageview.setImageDrawable(bmp);
							} else {
								imageview.setImageResource(R.drawable.bg_huanchongtu);
							}
						} else {
							imageview.setImageResource(ImageInfo.getDrawableResid());
						}
					} else {
						if (frame != null) {
							frame.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception e) {

		}

	};

	class ImageListener implements OnImageUpdateListener {
		String key = null;
		Handler invoker = null;

		ImageListener(Handler Invoker, String mapKey) {
			key = mapKey;
			invoker = Invoker;
		}

		@Override
		public void OnImageUpdate() {
			if (null != key) {
				// Sends the message through the handler with the key as payload, so the refresh
				// runs on that handler's thread.
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);
			}
		}
	}

	public void setIndicatorLeft(boolean indicatorLeft) {
		this.indicatorLeft = indicatorLeft;
	}
}
