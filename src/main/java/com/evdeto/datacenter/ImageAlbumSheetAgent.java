/*
 * Supplies pages of an image album. DataRequest calls RemoteServer.getImageAlbum with the "page"
 * argument and an optional needVerify flag, and Parser fills an ImageAlbumSheetInfo from the JSON.
 */
package com.evdeto.datacenter;

import com.zenvitor.library.commom.info.ImageAlbumSheetInfo;
import com.zenvitor.library.communication.RemoteServer;
import com.zenvitor.library.datacenter.ListPageAble;
import com.zenvitor.library.datacenter.PageableAgent;
import com.zenvitor.library.util.MapCache;

public class ImageAlbumSheetAgent extends PageableAgent {

	@Override
	protected ImageAlbumSheetInfo CreateTmpData() {
		return new ImageAlbumSheetInfo();
	}

	@Override
	protected boolean Parser(String Json, ListPageAble<?> info, MapCache Args) {
		return ImageAlbumSheetInfo.parser(Json, (ImageAlbumSheetInfo) info);
	}

	@Override
	protected String MakeSearchKey(MapCache Args) throws Exception {
		return "DataType@" + (Integer) Args.get("DataType");
	}

	@Override
	protected String DataRequest(MapCache Args) {
		String page = (String) Args.get("page");
		// needVerify defaults to false. A missing flag (unboxing null) or a non-Boolean value
		// throws inside the try, is caught, and leaves false.
		boolean needVerify = false;
		try {
			needVerify = (Boolean) Args.get("needVerify");
		} catch (Exception e) {
			
		}
		return RemoteServer.getImageAlbum(mContext, page, needVerify);
	}

}
