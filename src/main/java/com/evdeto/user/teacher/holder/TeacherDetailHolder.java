/*
 * Binds a teacher's detail page: a set of key/value rows and an optional photo album shown in a
 * GenBannerBar. setInfo rebuilds the rows from scratch on each bind. It then either shows the
 * album with a count title, a 1-based position label and previous/next buttons, or hides it.
 * Tapping a photo opens ShowBigImageActivity with the full image list and the tapped index.
 */
package com.evdeto.user.teacher.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.ShowBigImageActivity;
import com.evdeto.banner.GenBannerBar;
import com.evdeto.user.teacher.info.TeacherDetailInfo;
import com.zenvitor.library.commom.info.BaseArrayInfo;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.GenViewHolder;
import com.zenvitor.library.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class TeacherDetailHolder extends GenViewHolder {

	private Context context;
	private LinearLayout ll_content;
	private LinearLayout ll_album;
	private GenBannerBar gbb_album;
	private Button btn_left;
	private Button btn_right;
	private TextView tv_album_count;
	private TextView tv_album_index;
	/**
	 * A null convertView leaves every view field null, so a later setInfo throws and the exception
	 * is caught there.
	 */
	public TeacherDetailHolder(View convertView, boolean isShowImage, Context con) {
		if (convertView != null) {
			context = con;
			ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			ll_album = (LinearLayout) convertView.findViewById(R.id.ll_album);
			gbb_album = (GenBannerBar) convertView.findViewById(R.id.gbb_album);
			// The banner is configured once here with fixed flags; setInfo only feeds it images
			// and a callback.
			gbb_album.init(true, true, false, true, false);
			btn_left = (Button) convertView.findViewById(R.id.btn_left);
			btn_right = (Button) convertView.findViewById(R.id.btn_right);
			tv_album_count = (TextView) convertView.findViewById(R.id.tv_album_count);
			tv_album_index = (TextView) convertView.findViewById(R.id.tv_album_index);
			
		}
	}

	@Override
	public void setInfo(ImageAble Info, int position,
			final Handler Invoker, ImagesNotifyer Notifyer, boolean showImg) {
		super.setInfo(Info, position, Invoker, Notifyer, showImg);
		try {
			TeacherDetailInfo info = (TeacherDetailInfo) Info;
			if (null != info) {
				List<BaseArrayInfo> list = info.getArrays();
				// Missing or empty details are treated as an empty list, so old rows are cleared
				// and the album is still handled.
				if(null == list || list.size() == 0){
					list = new ArrayList<BaseArrayInfo>();
				}
				// Cleared on every bind so rows from a previous item never pile up under the new
				// ones.
				ll_content.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					// Entries whose value fails Validator.isEffective are skipped entirely, key
					// included.
					if(Validator.isEffective(list.get(i).getValue())){
						// Each row inflates teacher_detail_item without a parent and is appended
						// in list order.
						LinearLayout ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.teacher_detail_item, null);
						TextView tv_key = (TextView) ll_item.findViewById(R.id.tv_key);
						TextView tv_value = (TextView) ll_item.findViewById(R.id.tv_value);
						tv_key.setText(list.get(i).getKey());
						tv_value.setText(list.get(i).getValue());
						ll_content.addView(ll_item);
					}
				}
				
				List<ImageAble> albumList = info.getAlbum();
				if(null != albumList && albumList.size() > 0){
					ll_album.setVisibility(View.VISIBLE);
					gbb_album.show(R.drawable.bg_yuanhuanchongtu, albumList);
					// The count is read back from the banner rather than from albumList, so both
					// labels match what the banner actually holds.
					final int count = gbb_album.getImageList().size();
					// For example, four images show the album title followed by " (4)".
					tv_album_count.setText(context.getResources().getString(R.string.teacher_album)+" ("+count+")");
					// Each bind resets the position label to the first image, for example "1/4".
					tv_album_index.setText(1+"/"+count);
					gbb_album.setCallback(new GenBannerBar.BannerBarCallback() {
						
						@Override
						public void onSelected(GenBannerBar bannerBar, View v, int index) {
							// The banner index is 0-based, so selecting index 2 of 4 shows "3/4".
							tv_album_index.setText((index + 1)+"/"+count);
						}
						
						@Override
						public void onFlipEnd(GenBannerBar bannerBar) {
						}
						
						@Override
						public int getFlipTime(GenBannerBar bannerBar, int index) {
							return 0;
						}
						
						@Override
						public void onClick(GenBannerBar bannerBar, View v, int index) {
						    List<ImageAble> list = gbb_album.getImageList();
						    Intent intent = new Intent(context,ShowBigImageActivity.class);
						    // Passes the banner's own list as a parcelable ArrayList under
						    // "images", and the tapped 0-based index under "cur_pos".
						    intent.putParcelableArrayListExtra("images", (ArrayList) list);
						    intent.putExtra("cur_pos", index);
						    context.startActivity(intent);
						}
					});
					// The arrow buttons only step the banner back or forward; these listeners are
					// set only when there are photos to show.
					btn_left.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							gbb_album.previous();
						}
					});
					btn_right.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							gbb_album.next();
						}
					});
				}else{
					// This branch hides ll_album; the branch above sets it back to VISIBLE for a
					// later item with photos.
					ll_album.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
