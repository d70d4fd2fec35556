/*
 * Callback that receives the BannerSheetInfo when a banner load has finished.
 */
package com.zenvitor.library.commom.listener;

import com.evdeto.banner.info.BannerSheetInfo;

public interface OnGetBannerFinished {
	void onGetBannerFinished(BannerSheetInfo bannerSheetInfo);
}
