/*
 * Shows a level as a horizontal row of badge images, one GenImageView per level, rebuilt by Done
 * whenever setScore or the level constructor supplies a level. The other two constructors add no
 * images until setScore is called.
 */
package com.zenvitor.library.commom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evdeto.R;
import com.zenvitor.library.util.HardWare;

public class SmartLevelView extends LinearLayout{

	int mLevel = 1;
	int mGrade = 1;
	int mNum = 1;
	
	Context mContext; 
	
	public SmartLevelView(Context context) {
		super(context);
		mContext = context;
	}

	public SmartLevelView(Context context, int level) {
		super(context);
		mContext = context;
		mLevel = level;
		Done();
	}

	public SmartLevelView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
	}
	
	public void setScore(int level){
		mLevel = level;
		Done();
	}
	
	public void Done(){
		removeAllViews();
		// A level of zero or less leaves the row empty after the old images are removed.
		for(int i=0; i<mLevel; i++){
			GenImageView view = new GenImageView(mContext);
			view.setImageResource(R.drawable.icon_dengji);
			addView(view);
		}
	}
	
	public void DivideGrade(){
		if(mLevel > 0){
			// Levels come in groups of five: level 7 gives grade 2, num 2; level 5 gives grade 1,
			// num 5.
			mGrade = (mLevel - 1) / 5 + 1;
			mNum = (mLevel - 1) % 5 + 1;
		}else{
			mNum = 0;
			mGrade = 0;
		}
	}
	
	public static String getLevelString(Context context,int Level){
		if(Level <= 0){
			return "";   	
		}
		// The bands are 1–5, 6–10, 11–15 and 16 or more; a level of zero or below gives "".
		if(Level < 6){
			return HardWare.getString(context,R.string.lanzuan);
		}else if(Level < 11){
			return HardWare.getString(context,R.string.huangzuan);
		}else if(Level < 16){
			return HardWare.getString(context,R.string.huangguan);
		}else{
    		return HardWare.getString(context,R.string.jinguan);
		}
	}
}
