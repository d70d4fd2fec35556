/*
 * Shows one image full screen with a progress bar and two zoom buttons. setInfo takes the item's
 * cached drawable. When there is none and both a notifier and a handler are given, it tags the
 * view with the notifier under the item's toString key and starts a load. That load's
 * ImageListener posts ImageChanged with the same key to the handler. The progress bar shows until
 * a usable bitmap exists, a loaded bitmap fills a screen-sized view, and a missing photo gets a
 * placeholder.
 */
package com.zenvitor.library.commom.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.util.GenGalleryImageView;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.communication.MessageConstant;

import java.io.IOException;
import java.io.InputStream;

/**
 * ViewHolder for 大图浏览
 *
 */
public class BigImageShowHolder extends GenViewHolder {
	private GenGalleryImageView image;
	private ProgressBar progressBar;
	private Button   btn_zoomin, btn_zoomout;
	private LinearLayout layout;
	/**
	 * Defaults to false, so the first constructor leaves both zoom buttons visible.
	 */
	private boolean notshowzoom=false;
	private Context context; 
	/**
	 * Screen centre in pixels, refreshed on each setInfo and read by the zoom listeners; a 1080 by
	 * 1920 screen gives 540 and 960.
	 */
	private float cx, cy;

	public BigImageShowHolder(View convertView, boolean isShowImage,
			Context con) {
		if (convertView != null) {
			image = (GenGalleryImageView) convertView.findViewById(R.id.img_zoom);
			progressBar = (ProgressBar) convertView.findViewById(R.id.pbar_zoom);
			btn_zoomin = (Button) convertView.findViewById(R.id.btn_zoomin);
			btn_zoomout = (Button) convertView.findViewById(R.id.btn_zoomout);
			layout = (LinearLayout) convertView.findViewById(R.id.lL_zoom);
			context=con;
		}

	}
	
	public BigImageShowHolder(View convertView, boolean isShowImage, Context con, boolean notShowZoom) {
		
		if (convertView != null) {
			image = (GenGalleryImageView) convertView.findViewById(R.id.img_zoom);
			progressBar = (ProgressBar) convertView.findViewById(R.id.pbar_zoom);
			btn_zoomin = (Button) convertView.findViewById(R.id.btn_zoomin);
			btn_zoomout = (Button) convertView.findViewById(R.id.btn_zoomout);
			layout = (LinearLayout) convertView.findViewById(R.id.lL_zoom);
			notshowzoom=notShowZoom;
			context=con;
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position, Handler Invoker,
			ImagesNotifyer Notifyer, boolean showImg) {
		if(Info!=null)
		{
			// Any exception is logged, leaving the view bound only as far as it
			// got.
			try
			{
				cx = HardWare.getScreenWidth(context) / 2.0f;
				cy = HardWare.getScreenHeight(context) / 2.0f;
				
				ImageAble item = Info;
				ImageCache.RecyclingBitmapDrawable bmp = item.getRecyclingBitmapDrawable();
				
				// A load starts only when nothing is cached and both notifier and handler exist;
				// otherwise bmp stays null and the branches below decide the display.
				if(Notifyer!=null&&Invoker!=null&&bmp==null)
				{
					String key = item.toString();
					Notifyer.putTag(key, item, image);
					ImageListener listener = new ImageListener(Invoker, key);
					bmp = item.LoadBitmap(listener);
				}
				
				// The photo exists but its bitmap is missing or recycled, so progress shows and
				// the zoom bar stays hidden.
				if (item.isPhotoExist()&&(bmp==null||bmp.getBitmap().isRecycled()))
				{
					progressBar.setVisibility(View.VISIBLE);
					layout.setVisibility(View.GONE);
					
				} 
				else
				{
					if (bmp != null) {
						progressBar.setVisibility(View.GONE);
						layout.setVisibility(View.VISIBLE);
						image.initWidthAndHeight(bmp.getBitmap().getWidth(), bmp.getBitmap().getHeight());
						image.setImageDrawable(bmp);
						image.setLayoutParams(new RelativeLayout.LayoutParams(
                                HardWare.getScreenWidth(context), HardWare.getScreenHeight(context)));
					} else {
						progressBar.setVisibility(View.GONE);
						layout.setVisibility(View.GONE);
						
						// With no photo and no bitmap, the placeholder is decoded from a raw
						// resource; a failed close is ignored because decoding has already
						// finished.
						InputStream is = context.getResources().openRawResource(R.drawable.bg_huanchongtu);
				        BitmapDrawable bmpDraw = new BitmapDrawable(is);
				        try { is.close(); } catch (IOException e) { }
				        Bitmap bmptmp = bmpDraw.getBitmap();
				        ImageCache.RecyclingBitmapDrawable bmp1 = new ImageCache.RecyclingBitmapDrawable(null,bmptmp);
						image.initWidthAndHeight(bmptmp.getWidth(), bmptmp.getHeight());
						image.setImageDrawable(bmp1);
					}
				}
				
				layout.setBackgroundColor(0xffffff);
				
				// The buttons are only hidden here and never shown again, so the flag holds for
				// the life of this holder.
				if(notshowzoom)
				{
					btn_zoomin.setVisibility(View.GONE);
					btn_zoomout.setVisibility(View.GONE);
				}
				
				// The tag carries the image view, so each listener reads its target from the
				// tapped button; the listeners are replaced on every bind.
				btn_zoomin.setTag(image);
				btn_zoomin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GenGalleryImageView imageView=(GenGalleryImageView)v.getTag();
						float scal = imageView.getScale();
						// Each tap multiplies the current scale by 1.2 about the screen centre, so
						// 1.0 becomes 1.2 and then 1.44.
						imageView.zoomTo(scal * 1.2f, cx, cy);
					}
				});
				
				btn_zoomout.setTag(image);
				btn_zoomout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GenGalleryImageView imageView=(GenGalleryImageView)v.getTag();
						float scal = imageView.getScale();
						// Each tap multiplies the scale by 0.8, so 1.0 becomes 0.8 and then 0.64.
						imageView.zoomTo(scal * 0.8f, cx, cy);
					}
				});
			}
			catch(Exception ex)
			{
				Log.e("BigImageShowHolder", "setInfo failed", ex);
			}			
		}
	}
	
	/**
	*图片更新后的通知
	*/
	class ImageListener implements OnImageUpdateListener{
		
		String key;
		Handler invoker;
		
		ImageListener(Handler Invoker,String mapKey){
			key = mapKey;
			invoker = Invoker;
		}

		@Override
		public void OnImageUpdate() {
			// A null key sends nothing; otherwise the handler gets ImageChanged with the key the
			// view was tagged under.
			if(key != null) {
				HardWare.sendMessage(invoker, MessageConstant.ImageChanged, key);
			
			}
		}
	}

}
