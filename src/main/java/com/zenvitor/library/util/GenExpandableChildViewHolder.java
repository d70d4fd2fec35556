package com.zenvitor.library.util;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.evdeto.R;
import com.evdeto.datacenter.ExpandableInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.image.OnImageUpdateListener;

import java.util.List;

/**
 * Base holder for one child row of a GenExpandableListAdapter, the twin of
 * GenExpandableGroupViewHolder. The full setInfo hands off to the short one, which shows the
 * checkbox when asked and loads the child's image into imageview; a bind that throws is dropped.
 */
public abstract class GenExpandableChildViewHolder {
	FrameLayout frame;
	public GenImageView imageview = null;
	CheckBox checkBox;
	/** Extra flag of the adapter, set once when the holder is made. */
	protected boolean bArg;

	public void setBoolArg(boolean arg) {
		bArg = arg;
	}

	public void setInfo(ImageAble Info, ExpandableInfo GroupInfo, int GroupPosition, int ChildPosition,
			Handler Invoker, ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox, View groupView,
			List<Object> ExpandableData) {
		try {
			setInfo(Info, GroupPosition, ChildPosition, Invoker, Notifyer, showImage, showcheckbox);
		} catch (Exception e) {

		}
	}

	public void setInfo(ImageAble Info, int GroupPosition, int ChildPosition, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImage, boolean showcheckbox) {
		try {
			if (checkBox != null) {
				checkBox.setVisibility(showcheckbox ? View.VISIBLE : View.GONE);
			}
			if (Info == null || imageview == null)
				return;
			if (!showImage) {
				if (frame != null)
					frame.setVisibility(View.GONE);
				return;
			}
			if (frame != null)
				frame.setVisibility(View.VISIBLE);
			// -1: the image is a bitmap to load; otherwise a resource shown at once.
			if (Info.getDrawableResid() != -1) {
				imageview.setImageResource(Info.getDrawableResid());
				return;
			}
			ImageCache.RecyclingBitmapDrawable bmp = null;
			if (null != Notifyer && null != Invoker) {
				String key = Info.toString();
				Notifyer.putTag(key, Info, imageview);
				bmp = Info.LoadBitmap(new ImageListener(Invoker, key));
				if (GenConstant.DEBUG)
					Log.e("ImageChanged", "child key=" + key + " bmp=" + (bmp != null));
			}
			if (bmp != null && !bmp.getBitmap().isRecycled()) {
				imageview.setImageDrawable(bmp);
			} else {
				imageview.setImageResource(R.drawable.bg_huanchongtu);
			}
		} catch (Exception e) {

		}
	}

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
				// Message 4 with the key, as the group holder sends.
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);
			}
		}
	}
}
