/*
 * Holds one banner's texts, type, jump targets and image data, and moves it between processes and
 * in from JSON. writeToParcel writes four blocks in a fixed order: eight strings, four image
 * strings, the image URL list and one int. CREATOR reads them back in that same order, so the two
 * must change together. The static parsers fill banners from a JSON array or object, copying only
 * the keys present, and report failure through their boolean result instead of throwing.
 */
package com.evdeto.banner.info;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class BannerInfo extends ImageAble implements Parcelable
{

    public static final Parcelable.Creator<BannerInfo> CREATOR = new Parcelable.Creator<BannerInfo>()
    {
        // Rebuilds a banner from the four blocks that writeToParcel wrote. Each array is sized to
        // the count written (8 strings, 4 strings, 1 int), because reading into a different size
        // fails. Each index means what the writer put there: Strdata[2] is the type as text, so a
        // banner of type 2 comes back from "2" as 2.
        public BannerInfo createFromParcel(Parcel source)
        {
            BannerInfo info = new BannerInfo();
            String[] Strdata = new String[8];
            source.readStringArray(Strdata);
            String[] imgStr = new String[4];
            source.readStringArray(imgStr);
            List<String> imgurls = new ArrayList<String>();
            source.readStringList(imgurls);
            int intarray[] = new int[1];
            source.readIntArray(intarray);
            // A failing setter or number parse is printed, and every setter after it is skipped.
            // The partly filled banner is still returned.
            try
            {
                info.setDrawableResid(DataConverter.parseInt(imgStr[0]));
                info.setDirPath(imgStr[1], imgStr[2]);
                info.setImageUrl(imgurls, DataConverter.parseInt(imgStr[3]),true);
                info.setDescription(Strdata[0]);
                info.setWebSite(Strdata[1]);
                info.setType(DataConverter.parseInt(Strdata[2]));
                info.setTitle(Strdata[3]);
                info.setAsRole(intarray[0]);
                info.setGo(Strdata[4]);
                info.setBnId(Strdata[5]);
                info.setGoId(Strdata[6]);
                info.setSubDescription(Strdata[7]);
                

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return info;
        }

        public BannerInfo[] newArray(int size)
        {
            return new BannerInfo[size];
        }
    };

    String Title;
    String Description;
    String SubDescription;
    String WebUrl;
    String ReleaseTime;
    String BnId;
    String go;
    String goid;

    int Type;
    int asRole;
    String DurTime;

    public static interface BannerType
    {
        int Undo = 0;

        int Column = 1;

        int URL = 2;
    }

    public static interface JumpType
    {
        int FindTeacherIndex = 1;

        int TutorshipIndex = 2;

        int QuestionIndex = 3;

        int ExamIndex = 4;

        int UserCenter = 5;

        int Lesson = 6;

        int QuestionDetail = 7;

        int PaperCover = 8;
        
        int ReceiveGreeting = 10;
        
        int ReceiveRedEnvelope = 11;

    }

    public String getBnId()
    {
        return BnId;
    }

    public void setBnId(String id)
    {
        BnId = id;
    }

    @Override
    public String getTitle()
    {
        return Title;
    }

    @Override
    public void setTitle(String title)
    {
        this.Title = title;
    }

    public int getAsRole()
    {
        return asRole;
    }

    public void setAsRole(int asRole)
    {
        this.asRole = asRole;
    }

    public String getDescription()
    {
        return Description;
    }

    public void setDescription(String description)
    {
        this.Description = description;
    }

    public String getSubDescription()
    {
        return SubDescription;
    }

    public void setSubDescription(String description)
    {
        this.SubDescription = description;
    }


    public String getWebUrl()
    {
        return WebUrl;
    }

    public void setWebSite(String webSite)
    {
        this.WebUrl = webSite;
    }

    public int getType()
    {
        return Type;
    }

    public void setType(int type)
    {
        this.Type = type;
    }

    /**
     * Stores the URL through the superclass with the fixed image type 2014 and the caller's
     * load-later flag.
     */
    public void setImageUrl(Context app, String imageUrl,boolean Loadlater)
    {
        super.setImageUrl(imageUrl, 2014,Loadlater);
    }

    public String getDurTime()
    {
        return DurTime;
    }

    public void setDurTime(String holdTime)
    {
        this.DurTime = holdTime;
    }

    public String getGo()
    {
        return go;
    }

    public void setGo(String actionId)
    {
        this.go = actionId;
    }

    public String getGoId()
    {
        return goid;
    }

    public void setGoId(String subActionId)
    {
        this.goid = subActionId;
    }

    public String getReleaseTime()
    {
        return ReleaseTime;
    }

    public void setReleaseTime(String releaseTime)
    {
        this.ReleaseTime = releaseTime;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each position in this array is the contract with createFromParcel. Index 2 carries Type
        // as text, and indexes 5 to 7 carry the banner id, the jump id and the sub description.
        // DurTime and ReleaseTime are not written, so they are null after a round trip.
        String Strdata[] =
        {
                Description,
                WebUrl,
                "" + Type,
                Title,
                go,
                getBnId(),
                getGoId(),
                getSubDescription(),
        };
        dest.writeStringArray(Strdata);
        // When there is no image object, the scale type written is the fixed value 2002.
        // createFromParcel hands it back to setImageUrl.
        int ImgType = 2002;
        if(Img != null)
        {
            ImgType = Img.getScaleType();
        }
        String Str[] =
        {
                "" + getDrawableResid(), DefaultDIRPATH, InDIRPATH, "" + ImgType
        };
        int intarray[] =
        {
                getAsRole()
        };
        dest.writeStringArray(Str);
        dest.writeStringList(getImageUrls());
        dest.writeIntArray(intarray);
    }

    /**
     * Parses each array element into a new banner and appends it to medias. Each element's own
     * parse result is not checked, so a banner with missing keys is still added. Any exception
     * ends the loop and returns false, and the banners already added stay in medias. An empty
     * array returns true and adds nothing.
     */
    static public boolean parserBanners(JSONArray mediaArray, List<BannerInfo> medias, int ImgType)
    {
        boolean ret = false;
        try
        {
            int meidiaSize = mediaArray.length();
            for(int m = 0; m < meidiaSize; m++)
            {
                BannerInfo media = new BannerInfo();
                JSONObject MediaItem = mediaArray.getJSONObject(m);
                BannerInfo.parserAdvMeida(MediaItem, media, ImgType);
                medias.add(media);
            }
            ret = true;
        }
        catch(Exception e)
        {

        }
        return ret;
    }

    /**
     * Parses the text into a JSON object and delegates to the object overload. Text that fails to
     * parse is printed, yields false and leaves adv unchanged.
     */
    static public boolean parserAdvMeida(String json, BannerInfo adv, int ImgType)
    {
        boolean ret = false;
        try
        {
            JSONObject infos = JSONObject.parseObject(json);
            ret = BannerInfo.parserAdvMeida(infos, adv, ImgType);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Copies each present key (bnid, imgurl, jbtitle, jbdesc, type, go, goid, url, dur, role) onto
     * adv. Absent keys leave the banner's earlier values in place. Returns false when either
     * argument is null or a read throws, and fields set before the failing key keep their new
     * values.
     */
    static public boolean parserAdvMeida(JSONObject Item, BannerInfo adv, int ImgType)
    {
        boolean ret = false;
        if(Item != null && adv != null)
        {
            try
            {
                // Set up front so the result is true unless a read below throws.
                ret = true;
                if(Item.has("bnid"))
                {
                    adv.setBnId(Item.getString("bnid"));
                }
                if(Item.has("imgurl"))
                {
                    adv.setImageUrl(Item.getString("imgurl"), ImgType,true);
                }
                if(Item.has("jbtitle"))
                {
                    adv.setTitle(Item.getString("jbtitle"));
                }
                if(Item.has("jbdesc"))
                {
                    adv.setDescription(Item.getString("jbdesc"));
                }
                if(Item.has("type"))
                {
                    adv.setType(Item.optInt("type"));
                }
                if(Item.has("go"))
                {
                    adv.setGo(Item.getString("go"));
                }
                if(Item.has("goid"))
                {
                    adv.setGoId(Item.getString("goid"));
                }
                if(Item.has("url"))
                {
                    adv.setWebSite(Item.getString("url"));
                }
                if(Item.has("dur"))
                {
                    adv.setDurTime(Item.getString("dur"));
                }
                if(Item.has("role"))
                {
                    adv.setAsRole(Item.optInt("role"));
                }
            }
            catch(Exception e)
            {
                ret = false;
                e.printStackTrace();
            }
        }
        return ret;
    }

}
