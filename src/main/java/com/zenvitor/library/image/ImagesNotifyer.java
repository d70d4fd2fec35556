/*
 * Binds images loaded through ImageAble to ImageViews and applies them once they are ready.
 * loadShowImage starts a load, shows the bitmap or a placeholder, and records the info, view and
 * optional adapter under a tag taken from info.toString(). Its listener posts
 * MessageConstant.ImageChanged with that tag to the handler, and UpdateView(tag) then sets the
 * drawable. viewTags holds each view's latest tag, so a reused view only takes its newest image.
 */
package com.zenvitor.library.image;

import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.GenListAdapter;
import com.zenvitor.library.util.HardWare;

import java.util.HashMap;
import java.util.Map;

public class ImagesNotifyer {
	Map<String, ImageAble> imageInfos = new HashMap<String, ImageAble>();
	Map<String, ImageView> imageViews = new HashMap<String, ImageView>();
	/**
	 * Keyed by the view's hashCode as a string; the value is the last tag bound to that view.
	 */
	Map<String, String> viewTags = new HashMap<String, String>();	
	Map<String, GenListAdapter> adapters = new HashMap<String,GenListAdapter>();

	class ImageListener implements OnImageUpdateListener {
		String tag;
		Handler handler;

		ImageListener(Handler Invoker, String mapKey) {
			tag = mapKey;
			handler = Invoker;
		}

		@Override
		public void OnImageUpdate() {
			if (tag != null) {
				HardWare.sendMessage(handler, MessageConstant.ImageChanged, tag);
			}
		}

	}

	public void putTag(String Tag, ImageAble info, ImageView view) {
		putTag(Tag, info, view, null);
	}

	public void putTag(String Tag, ImageAble info, ImageView view,
			GenListAdapter adapter) {
		if (view != null) {
			if (Tag != null) {
				imageInfos.put(Tag, info);
				imageViews.put(Tag, view);

			}

			// Runs even when Tag is null, which clears the view's binding so that an older pending
			// tag no longer matches.
			viewTags.put("" + view.hashCode(), Tag);

			if (adapter != null) {
				adapters.put(Tag, adapter);
			}
		}

	}

	/**
	 * Returns the applied bitmap's width and height, or {0, 0} if the tag is unknown, the view was
	 * rebound, or the bitmap is null or recycled.
	 */
	public int[] UpdateView(String Tag) {
		int[] imgSize = new int[2];
		ImageAble info = imageInfos.get(Tag);
		ImageView view = imageViews.get(Tag);
		if (info != null && view != null) {
			String viewKey = "" + view.hashCode();
			String newTag = viewTags.get(viewKey);
			// the view has since been bound to another tag
			if (!(Tag.equals(newTag))) {
				// The viewTags entry is left in place because it now belongs to the newer tag.
				imageInfos.remove(Tag);
				imageViews.remove(Tag);
				adapters.remove(Tag);
				return imgSize;
			}

			ImageCache.RecyclingBitmapDrawable bmp = info.getRecyclingBitmapDrawable();

			if (bmp != null && !bmp.getBitmap().isRecycled()) {
				view.setImageDrawable(bmp);
				view.invalidate();
				
				imgSize[0] = bmp.getBitmap().getWidth();
				imgSize[1] = bmp.getBitmap().getHeight();

				GenListAdapter adapter = adapters.get(Tag);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					
				}

			}
			
			if(GenConstant.DEBUG){
				Log.e("ImageChanged", "ImageChanged---Tag="+ Tag+" imageview="+view+" info="+info+" bmp="+(bmp==null?false:true)
						+ " isRecycled()="+((bmp != null && bmp.getBitmap()!= null) ? bmp.getBitmap().isRecycled() :"fff"));
			}

			// Entries are removed even when no bitmap was applied, so a repeated call for this tag
			// returns {0, 0}.
			imageInfos.remove(Tag);
			imageViews.remove(Tag);
			viewTags.remove(viewKey);
			adapters.remove(Tag);
		}
		
		return imgSize;
	}

	public void loadShowImage(Handler handler, ImageAble info,
			ImageView view, int defaultimageid) {
		// Infos with equal toString values share one tag, and the later call overwrites the
		// earlier entry.
		String Tag = info.toString();
		ImageCache.RecyclingBitmapDrawable bmp = info.LoadBitmap(new ImageListener(
				handler, Tag));

		putTag(Tag, info, view);
		if (bmp != null) {
			view.setImageDrawable(bmp);
		} else {
			if (defaultimageid > 0) {
				try {
					view.setImageResource(defaultimageid);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}

		}
	}
	
	public void Clear(){
		if(imageInfos!=null){
			imageInfos.clear();
		}
		if(imageViews!=null){
			imageViews.clear();
		}
		if(viewTags!=null){
			viewTags.clear();
		}
		if(adapters!=null){
			adapters.clear();;
		}
	}

}
