/*
 * Captures an activity's window from the decor view's drawing cache and crops off the status bar,
 * whose height is read from the visible display frame. The result is rotated 180 degrees when
 * HardWare asks for it, then saved under a single fixed path in the cache root from FileManager,
 * so each save overwrites the last. Failures are caught: the capture returns null and the save
 * returns an empty string.
 */
package com.zenvitor.library.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.zenvitor.library.image.ImagesManager;
import com.zenvitor.library.manager.FileManager;

public class GenScreenShots{
    public static String filePath = FileManager.getExCacheRootPath();
    public static String fileName = "screenshot.jpg";
    /**
     * Computed once when the class loads; changing filePath or fileName later does not change it.
     */
    public static String detailPath = filePath + fileName;
    public static final int SEND_EMAIL = 1;
    
    /**
     * Returns null if any step throws.
     */
    public static Bitmap takeScreenShot(Activity activity)
    {
    	Bitmap localBitmap = null;
    	try {
	        View v = activity.getWindow().getDecorView();
	        v.setDrawingCacheEnabled(true);
	        v.buildDrawingCache();
	        
	        Bitmap bmp = v.getDrawingCache();
	        
	        Rect frame = new Rect();
		    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		    // A frame top of 72 on a 1920-pixel-high cache gives a 1848-pixel-high result that
		    // starts at row 72.
		    int statusBarHeight = frame.top;
		    
		    // These display sizes are only logged and play no part in the crop.
		    int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		    int height = activity.getWindowManager().getDefaultDisplay().getHeight();
			
		    if(GenConstant.DEBUG)
		    {
		    	Log.i("ScreenShots", "ScreenShots :: takeScreenShot : bmp width = " + bmp.getWidth() + ", height = " + bmp.getHeight() + 
		    			", statusBarHeight = " + statusBarHeight + ", width = " + width + ", height = " + height);
		    }
		    
		    // cut off the status bar area
		    localBitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight, bmp.getWidth(), bmp.getHeight() - statusBarHeight);
		      
		    // The cropped copy is made before the cache is destroyed and its bitmap recycled.
		    v.destroyDrawingCache();
            
            if(null != bmp){
            	bmp.recycle();
            }
    	}catch(Exception e){
    	    e.printStackTrace();
    	}
        
        return localBitmap;
    }   
    
    /**
     * Returns detailPath on success and an empty string on failure; the rotated branch calls
     * SaveBitmap without the quality argument of 60.
     */
    public static String takeScreenShotAndSave(Activity activity)
    {
        String path ="";
        try {
			Bitmap bitmap = takeScreenShot(activity);

			if(HardWare.needRotate180Layout()){
				Bitmap rotatedBitmap = ImagesManager.Rotate(bitmap, 180);

				ImagesManager.SaveBitmap(rotatedBitmap,detailPath);

				if(null != rotatedBitmap){
					rotatedBitmap.recycle();
				}
			}else{
				ImagesManager.SaveBitmap(bitmap,detailPath, 60);
			}

			if(null != bitmap){
				bitmap.recycle();
			}

			// Set only after saving finishes without an exception.
			path = detailPath;
		}catch(Exception e){
			e.printStackTrace();

			try{
				path = "";
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

        return path;
    }
}
