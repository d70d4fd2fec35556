/*
 * Reuses the album grid for certificate uploads. Verification is turned on, and a padded text
 * header shows the HTML hint from each loaded album sheet.
 */
package com.evdeto.user.teacher;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.MyAlbumGridActivity;
import com.zenvitor.library.commom.info.ImageAlbumSheetInfo;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.util.HardWare;

public class CertificateGridActivity extends MyAlbumGridActivity {

	TextView tv_alert;

	@Override
	protected void getIntentData(Intent intent) {
		super.getIntentData(intent);
		// Set after the parent reads the intent, so it stays true whatever the parent set.
		mNeedVerify = true;
	}

	@Override
	public View inflateTopView(LayoutInflater layoutInflater) {
		View v = layoutInflater.inflate(R.layout.general_textview, null);
		tv_alert = (TextView) v.findViewById(R.id.general_textview);
		// The padding is 10dp at the sides and 15dp at top and bottom, converted to pixels for the
		// current screen density.
		int padding10 = HardWare.dip2px(mContext, 10);
		int padding15 = HardWare.dip2px(mContext, 15);
		tv_alert.setPadding(padding10, padding15, padding10, padding15);
		tv_alert.setTextColor(mContext.getResources().getColor(R.color.color_8));

		return v;
	}

	@Override
	public View inflateBottomView(LayoutInflater layoutInflater) {
		return null;
	}

	@Override
	public void showBeyondListContent(ListPageAble<?> data) {
		super.showBeyondListContent(data);
		// The data is cast to ImageAlbumSheetInfo, and tv_alert comes from inflateTopView, so the
		// header must exist before any data is shown.
		tv_alert.setText(Html.fromHtml(((ImageAlbumSheetInfo) data).getHint()));
	}

	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.upload_certificate));
	}
	
	

}
