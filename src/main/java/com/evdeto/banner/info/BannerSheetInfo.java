/*
 * Holds one page of banners with a title and a type, and fills itself from a JSON response. parser
 * reads the base fields, the paging keys and the "banner" array, and stores the banners as the
 * page list of ListPageAble.
 */
package com.evdeto.banner.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.datacenter.ListPageAble;

import java.util.ArrayList;
import java.util.List;

public class BannerSheetInfo extends ListPageAble<BannerInfo>
{
    String Title;
    int    Type;

    public int getType()
    {
        return Type;
    }

    public void setType(int type)
    {
        this.Type = type;
    }

    public String getTitle()
    {
        return Title;
    }

    public void setTitle(String title)
    {
        this.Title = title;
    }

    public List<BannerInfo> getMeidas()
    {
        return getDatas();
    }

    public void setMedias(List<BannerInfo> medias)
    {
        setObjects(medias);
    }

    public void addMedia(BannerInfo media)
    {
       addTail(media);
    }

    static public boolean parser(String json, BannerSheetInfo sheet, int ImgType)
    {
        boolean ret = false;
        if(json != null && sheet != null)
        {

            try
            {
                BaseInfo.parser(json, sheet);
                JSONObject infos = JSONObject.parseObject(json);
                List<BannerInfo> datas = new ArrayList<BannerInfo>();
                // The list is replaced with an empty one first. A response without a "banner" key
                // therefore leaves the sheet empty instead of keeping earlier banners.
                sheet.setObjects(datas);
                if(infos.has("pages"))
                {
                    sheet.setRemoteTotalPageNum(infos.optInt("pages"));
                }
                if(infos.has("page"))
                {
                    sheet.setCurRemotePage(infos.optInt("page"));
                }
                // Marks the end of paging when the current page reaches the total, for example
                // page 3 of pages 3. If either key is absent, its earlier value takes part in the
                // check.
                if(sheet.getCurRemotePage() >= sheet.getRemoteTotalPageNum())
                {
                    sheet.setNoMoreDatas(true);
                }
                if(infos.has("banner"))
                {
                    List<BannerInfo> medias = new ArrayList<BannerInfo>();
                    JSONArray arrays =  infos.getJSONArray("banner");
                    // The banner parse result is not checked, so any banners produced before a
                    // failure are still stored.
                    BannerInfo.parserBanners(arrays, medias, ImgType);
                    sheet.setObjects(medias);
                }
                ret = true;
            }
            catch(Exception e)
            {
            }
        }
        return ret;
    }
}
