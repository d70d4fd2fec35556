/*
 * Wraps one ImageInfo held in Img, which describes an image taken from a single URL, a URL list or
 * a local file, and adds directory paths, a drawable resource id and load bookkeeping. The
 * setImageUrl overloads and setLocalImagePath configure Img from the current directory paths and
 * can load at once. LoadBitmap returns the current drawable or starts one load, and tmpRelease and
 * Release drop Img. The object is Parcelable: writeToParcel writes six strings and then the URL
 * list, and the Parcel constructor reads them back in that order and rebuilds Img through the same
 * setters.
 */
package com.zenvitor.library.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.DataConverter;

import java.util.ArrayList;
import java.util.List;

public class ImageAble extends BaseInfo implements Parcelable{
	private static final String TAG = "ImageAble";
	

	protected ImageInfo Img;
	protected String DefaultDIRPATH;
	protected String InDIRPATH;
	boolean ImageChanged = false;
	/**
	 * Set only by the non-type-2 path of LoadBitmap after it starts a load, and reset by
	 * tmpRelease and Release, so repeated LoadBitmap calls start at most one load per Img.
	 */
	protected boolean isCalledLoad = false;//真正载入过图片没

	/**
	 * Stays -1 until set; it crosses the parcel as a decimal string at index 0.
	 */
	int DrawableResid = -1;
	
	public ImageAble(){
		
	}
	
	/**
	 * Array slots are 0 resource id, 1 external dir, 2 internal dir, 3 scale type, 4 file path, 5
	 * single URL, matching writeToParcel. Any exception is printed and leaves the object partly
	 * rebuilt.
	 */
	protected ImageAble(Parcel in){
		String[] Strdata = new String[6];
		in.readStringArray(Strdata);
		List<String> imgurls = new ArrayList<String>();
		in.readStringList(imgurls);
		try{
			setDrawableResid(DataConverter.parseInt(Strdata[0]));
			// Directories go first because the setters below pass the current DefaultDIRPATH and
			// InDIRPATH into setParams.
			setDirPath(Strdata[1],Strdata[2]); 
			// A non-empty URL list wins over the local file path.
			if(imgurls.size()>0){
				setImageUrl(imgurls,DataConverter.parseInt(Strdata[3]),true);
			}
			else
				setLocalImagePath(Strdata[4],DataConverter.parseInt(Strdata[3]),true);
			
			// When slot 5 passes the string checks in setImageUrl, this replaces the Img built
			// above with one for that single URL.
			setImageUrl(Strdata[5],DataConverter.parseInt(Strdata[3]),true);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}

	

	public void setNeedSetBitmap(boolean need) {
		if(Img!=null) Img.needSet = need;
	}
	
	public void setDrawableResid(int resid){
		this.DrawableResid = resid;
	}
	
	public int getDrawableResid(){
		return this.DrawableResid;
	}
	
	public boolean isPhotoExist(){
		return Img!=null?Img.isPhotoExisted:false;
	}

	public void setImageUpdateListener(OnImageUpdateListener listener) {
		if(Img!=null) Img.imagelistener = listener;
	}

	public void setDirPath(String ExDir, String InDir){
		DefaultDIRPATH = ExDir;
		InDIRPATH = InDir;
	}

	/**
	 * 暂时释放，回收bitmap
	 */
	public void tmpRelease(){
		// After this, LoadBitmap returns null: getImageType falls back to 1, the drawable is null
		// and Img is null, so no load is started.
		if(Img!=null){
			Img.recycleBitmap();
			isCalledLoad = false;
			Img = null;
		}
	}
	
	/**
	 * 彻底释放
	 */
	@Override
	public void Release() {

		// Same reset as tmpRelease, but calls Img.Clear instead of recycleBitmap.
		if(Img!=null){
			Img.Clear();
			isCalledLoad = false;
			Img = null;
		}
	}
	

	public void RemoveLocalImage(){
		if(Img!=null){
			Img.RemoveLocalImage();
		}
	}

	public void setScaleType(int scaleType) {
		if(Img!=null) Img.setScaleType(scaleType);
	}
	
	public int getScaleType() {
		return Img!=null ? Img.ScaleType: 0;
	}

	
	public int getImageType(){	
		return Img!=null ? Img.getImageType(): 1;
	}

	public ImageCache.RecyclingBitmapDrawable LoadBitmap() {
		ImageCache.RecyclingBitmapDrawable bmp = null;
		// Type 2 starts a load on every call, always returns null and leaves isCalledLoad
		// untouched.
		if(2 == getImageType()) {
			if(Img!=null) Img.LoadBitmap();	
		}
		else {
			bmp = getRecyclingBitmapDrawable();
			// Reload when Img exists but has no drawable yet, or when the drawable's bitmap was
			// recycled.
			if((bmp== null && Img!=null) || (bmp!=null && bmp.getBitmap().isRecycled())){
				// The first call starts the load and re-reads the drawable. Later calls return
				// null until a release resets the flag.
				if(!isCalledLoad){
					Img.LoadBitmap();
					isCalledLoad = true;
					bmp = getRecyclingBitmapDrawable();
				}
				else {
					// already loading, nothing usable yet
					bmp = null;
				}
			}
				
		}
		return bmp;
	}
	
	public ImageCache.RecyclingBitmapDrawable LoadBitmap(OnImageUpdateListener listener){
		if(Img!=null) Img.imagelistener = listener;
		return LoadBitmap();		
	}
	
	public ImageCache.RecyclingBitmapDrawable ForceLoadBitmap(OnImageUpdateListener listener){
		if(Img!=null) {
			Img.imagelistener = listener;
			// Clears isFree before loading; the isCalledLoad gate in LoadBitmap still applies.
			Img.isFree = false;
		} 
		return LoadBitmap();		
	}

	public ImageCache.RecyclingBitmapDrawable getRecyclingBitmapDrawable() {
		ImageCache.RecyclingBitmapDrawable tmpbmpd = null;
		if(Img!=null) {
			tmpbmpd = Img.getBitmap();
		}
		return tmpbmpd;
	}
	
	public void setBitmap(ImageCache.RecyclingBitmapDrawable bmp){

		if(Img!= null) Img.setBitmap(bmp);
		else {
			// Creates an ImageInfo when none exists, so getRecyclingBitmapDrawable can return this
			// drawable afterwards.
			Img = new ImageInfo();
			Img.setBitmap(bmp);
		}
	}
	
	public boolean isImageChanged() {
	    return ImageChanged;
	}

	public void setImageChanged(boolean imageChanged) {
	    ImageChanged = imageChanged;
	}	
	
	public String getFullImageUrl() {
		return Img!=null ? Img.getFullUrl() :null;
	}	
	
	public String getImageUrl() {
		return Img!=null ? Img.getSubUrl() :null;
	}
	
	public String getImageFilePath() {
		return Img!=null ? Img.getFilePath() :null;
	}
	
	public List<String> getImageUrls(){
		return Img!=null ? Img.getUrls() :null;
	}
	
	public void setImageUrl(String imageUrl) {
		// Rejects null, "" and the literal strings "null" and "NULL", such as an absent URL after
		// a parcel round trip. On rejection the existing Img is kept.
		if (!"".equals(imageUrl) && !"null".equals(imageUrl) && !"NULL".equals(imageUrl) && imageUrl != null) {
			// Each accepted call installs a fresh ImageInfo; isCalledLoad is not reset here.
			Img = new ImageInfo();
			Img.setParams(imageUrl,Constant.ScaleType.ThumNail ,DefaultDIRPATH,InDIRPATH);
			Img.LoadBitmap();
		}
	}
	
	
	public void setImageUrl(List<String> Urls) {
		// Only null is rejected; an empty list is accepted.
		if (Urls!=null) {
			Img = new ImageInfo();
			Img.setParams(Urls,Constant.ScaleType.ThumNail ,DefaultDIRPATH,InDIRPATH);
			Img.LoadBitmap();
		}
	}
	
	public void setImageUrl(String imageUrl,boolean Loadlater) {
		if (!"".equals(imageUrl) && !"null".equals(imageUrl) && !"NULL".equals(imageUrl) && imageUrl != null) {
			Img = new ImageInfo();
			Img.setParams(imageUrl,Constant.ScaleType.ThumNail ,DefaultDIRPATH,InDIRPATH);
			if(!Loadlater) 
				Img.LoadBitmap();
		}
	}
	
	public void setImageUrl(String imageUrl,boolean Loadlater,boolean MD5filename) {
		if (!"".equals(imageUrl) && !"null".equals(imageUrl) && !"NULL".equals(imageUrl) && imageUrl != null) {
			Img = new ImageInfo();
			// The flag is set on the new instance before setParams runs.
			Img.MD5filename = MD5filename;
			Img.setParams(imageUrl,Constant.ScaleType.ThumNail ,DefaultDIRPATH,InDIRPATH);
			if(!Loadlater) 
				Img.LoadBitmap();
		}
	}
	
	public void setImageUrl(List<String> Urls,boolean Loadlater) {
		if (Urls!=null) {
			Img = new ImageInfo();
			Img.setParams(Urls,Constant.ScaleType.ThumNail ,DefaultDIRPATH,InDIRPATH);
			if(!Loadlater) 
				Img.LoadBitmap();
		}
	}
	
	public void setImageUrl(String imageUrl,int scaleType) {
		if (!"".equals(imageUrl) && !"null".equals(imageUrl) && !"NULL".equals(imageUrl) && imageUrl != null) {
			Img = new ImageInfo();
			Img.setParams(imageUrl,scaleType,DefaultDIRPATH,InDIRPATH);
			Img.LoadBitmap();
		}
	}
	

	public void setImageUrl(String imageUrl,int scaleType,boolean Loadlater) {
		
		if (!"".equals(imageUrl) && !"null".equals(imageUrl) && !"NULL".equals(imageUrl) && imageUrl != null) {
			Img = new ImageInfo();
			Img.setParams(imageUrl,scaleType,DefaultDIRPATH,InDIRPATH);
			if(!Loadlater) 
				Img.LoadBitmap();
		}
	}
	
	public void setImageUrl(String imageUrl,int scaleType,boolean Loadlater,boolean needSetBitmap) {
		
		if (!"".equals(imageUrl) && !"null".equals(imageUrl) && !"NULL".equals(imageUrl) && imageUrl != null) {
			Img = new ImageInfo();
			Img.setParams(imageUrl,scaleType,DefaultDIRPATH,InDIRPATH);
			// Called after Img is assigned, because setNeedSetBitmap does nothing when Img is
			// null.
			this.setNeedSetBitmap(needSetBitmap);
			if(!Loadlater) 
				Img.LoadBitmap();
		}
	}
	
	public void setImageUrl(List<String> Urls,int scaleType,boolean Loadlater) {
		if (Urls!=null) {
			Img = new ImageInfo();
			Img.setParams(Urls,scaleType,DefaultDIRPATH,InDIRPATH);
			if(!Loadlater) 
				Img.LoadBitmap();
		}
	}

	public void setLocalImagePath(String filePath,int scaleType,boolean Loadlater) {
		// Unlike setImageUrl, this reuses an existing Img instead of replacing it.
		if(Img == null)
			Img  = new ImageInfo();
		Img.setLocalImagePath(filePath, scaleType);
		if(!Loadlater)
			Img.LoadBitmap();	
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// ThumNail is written when there is no Img.
		int scaleType = Constant.ScaleType.ThumNail;
		if(Img!=null) scaleType = Img.getScaleType() ;
		String filePath = "";
		try{
		   // This is null when Img is null; it stays "" only if the call throws.
		   filePath = getImageFilePath();
		}
		catch(Exception e) {
			
		}
		// The order must match the slot indexes read by the Parcel constructor.
		String[] Strdata = new String[]{""+getDrawableResid()
				,DefaultDIRPATH,InDIRPATH,""+scaleType,filePath,getImageUrl()};
		
		dest.writeStringArray(Strdata);
		dest.writeStringList(getImageUrls());
		
	}

	public static final Parcelable.Creator<ImageAble> CREATOR = new Parcelable.Creator<ImageAble>() {	
		@Override
		public ImageAble createFromParcel(Parcel source) {
			return new ImageAble(source);
		}

		@Override
		public ImageAble[] newArray(int size) {
			return new ImageAble[size];
		}
	};

	
}
