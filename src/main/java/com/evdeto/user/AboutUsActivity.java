/*
 * Shows the about-us screen. init sends a data request to the application handler, tagged with
 * this activity's hash code and mHandler as the callback. When a result with data type 1253
 * arrives, updateInfo loads an image into giv_icon. It then appends rows to lLContent: one row per
 * text line of the details, followed by titled rows from the other details. Rows of type "phone"
 * open the dialer and rows of type "email" open a mail app. A one-pixel separator precedes each
 * row, and one more closes the list.
 */
package com.evdeto.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.user.info.AboutUsInfo;
import com.evdeto.user.info.aboutInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenTitleBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

import java.util.List;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends GenFragmentActivity
{
	private GenImageView giv_icon;
	private LinearLayout lLContent;

    @Override
    protected int getLayoutResID()
    {
        return R.layout.about_us;
    }

    @Override
    protected void getIntentData(Intent intent)
    {
    }

    @Override
    protected View findViews()
    {
        tb_titlebar = (GenTitleBar) findViewById(R.id.titlebar);
        tb_titlebar.setTitle(getString(R.string.about_us));
        tb_titlebar.setCurActivity(this);

        giv_icon = (GenImageView) findViewById(R.id.giv_icon);
        lLContent = (LinearLayout) findViewById(R.id.lL_content);
        
        return null;
    }

    @Override
    protected void setListener()
    {
    }

    @Override
    protected void init()
    {
        startGetData();
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result)
    {
    	// Only data type 1253 is handled; its result is cast to AboutUsInfo, and other types are
    	// ignored.
    	switch (dataType)
        {
            case 1253:
            	AboutUsInfo info = (AboutUsInfo)result;
            	updateInfo(info);
                break;
            default:
                break;
        }
    }

	/**
	 * Rows are appended and existing children are kept, so a second call adds a second copy of
	 * every row.
	 */
	private void updateInfo(AboutUsInfo info)
	{
		if(info != null) {
			try {
				// Image loading errors are swallowed so the text rows are still built.
				mImagesNotifyer.loadShowImage(mHandler, info, giv_icon, R.drawable.bg_yuanhuanchongtu);
			} catch (Exception e) {
			}

			//detail content, if have 
			List<String> detailInfo = info.getDetails();
			if(detailInfo != null && detailInfo.size() > 0){
				int size = detailInfo.size();
				for(int i = 0;i < size;i++){
					if(GenConstant.DEBUG){
						Log.e(TAG, "detailInfo.get(i): " + detailInfo.get(i));
					}
					// "\r\n" becomes "\r" before splitting on "\r", so "A\r\nB\rC" gives three
					// rows: A, B and C. A lone "\n" is not a break. Java's split drops trailing
					// empty pieces, so "A\r\n" gives one row, and "" gives one empty row.
					String[] strs = detailInfo.get(i).replace("\r\n", "\r").split("\r");
					if(strs != null && strs.length > 0){
						int length = strs.length;
						for(int j = 0;j < length;j++){
							View view = LayoutInflater.from(mContext).inflate(R.layout.titleandcontent_1line_item, null);
							TextView tvContent = (TextView)view.findViewById(R.id.tv_content);
							tvContent.setText(strs[j]);
							
							lLContent.addView(getViewLine());
							lLContent.addView(view);
						}
					}
				}
			}
			
			//other detail content, if have 
			List<aboutInfo> ablist = info.getOtherDetails();
			if(ablist != null && ablist.size() > 0){
				int size = ablist.size();
				for(int i = 0;i < size;i++){
					View view = LayoutInflater.from(mContext).inflate(R.layout.titleandcontent_1line_item, null);
					LinearLayout lLayout = (LinearLayout)view.findViewById(R.id.lL_content);
					TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
					TextView tvContent = (TextView)view.findViewById(R.id.tv_content);
					tvContent.setTextColor(mContext.getResources().getColor(R.color.color_8));
					GenImageView imgArrow = (GenImageView)view.findViewById(R.id.img_arrow);
					// Declared final so the click listeners can read the description when the row
					// is tapped.
					final aboutInfo ai = ablist.get(i);
					String strTitle = ai.getTitle();
					String strContent = ai.getDescription();
					String strType = ai.getType();
					// ACTION_DIAL only fills the number "tel:" plus the description into the
					// dialer; it does not place the call. Any error is ignored.
					if("phone".equals(strType)){
						imgArrow.setVisibility(View.VISIBLE);
						lLayout.setClickable(true);
						lLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ai.getDescription()));  
									startActivity(intent);
								}catch (Exception e){
								}
							}
						});
					}else if("email".equals(strType)){
						imgArrow.setVisibility(View.VISIBLE);
						lLayout.setClickable(true);
						lLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try{
									// If no app accepts the mailto: intent, startActivity throws
									// and the alert asks the user to set up an email account
									// first.
									Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:" + ai.getDescription()));
									startActivity(intent);
								}catch (Exception e){
									e.printStackTrace();
									AlertDialog.Builder b = new AlertDialog.Builder(mContext);
									b.setTitle("提示");  
									b.setMessage("请先创建电子邮件帐户！");
									b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});
									b.show();
								}
							}
						});
					}
					
					//title content
					if(Validator.isEffective(strTitle)){
						tvTitle.setText(strTitle);
						tvTitle.setVisibility(View.VISIBLE);
					}else{
						tvTitle.setVisibility(View.GONE);
					}
					
					//content
					if(Validator.isEffective(strContent)){
						tvContent.setText(strContent);
					}
					
					lLContent.addView(getViewLine());
					lLContent.addView(view);
				}
			}
			// This closing separator is added even when both lists are empty.
			lLContent.addView(getViewLine());
		}
	}
	
	/**
	 * Builds a new full-width view, one pixel high, in color_2. A fresh view is needed each time
	 * because a view can have only one parent.
	 */
	private View getViewLine()
	{
		View viewLine = new View(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		viewLine.setLayoutParams(lp);
		viewLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_2));
		return viewLine;
	}

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result)
    {
    }

    @Override
    protected boolean showDialog(Message msg)
    {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg)
    {
        return false;
    }

    private void startGetData()
    {
        // The activity's hash code is the MapKey, and the reply is expected through mHandler.
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", "" + hashCode());
        mapArgs.put("Callback", mHandler);
        mapArgs.put("DataType", Constant.DataType.GetSettingAboutus);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, mapArgs);
    }

}
