/*
 * Lets the user trade integral for points in whole steps. The screen reads the user's integral,
 * the integral-per-point ratio and an optional hint from the launching Intent. Minus and plus
 * buttons then move a point count between zero and integral divided by ratio, and each change
 * redraws both the integral cost (count times ratio) and the point label. The change button sends
 * that cost as a data request through the application handler. The reply is handled in
 * onSearchFinised, which on success broadcasts that point prices changed and closes the activity.
 */
package com.evdeto.exam;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.GenFragmentActivity;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class Integral2PointActivity extends GenFragmentActivity {
    
    private TextView mTv_integral;
    private TextView mTv_tip;
    private Button mBtn_minus;
    private TextView mTv_count;
    private Button mBtn_plus;
    private TextView mTv_to_point;
    private Button mBtn_change;
    
    /**
     * Integral the user holds, as passed in; it sets the upper limit for count.
     */
    private int integral = 0;
    /**
     * Number of points chosen so far; the button handlers keep it between 0 and integral / ratio.
     */
    private int count = 0;
    /**
     * Integral needed for one point; stays 100 unless the Intent carries another value.
     */
    private int ratio = 100;
    private String hint = "";
    
    @Override
    protected int getLayoutResID() {
        return R.layout.user_integral2point;
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Missing extras fall back to 0 integral and a ratio of 100, while getStringExtra gives
        // null for a missing hint.
        integral = intent.getIntExtra("integral", 0);
        ratio = intent.getIntExtra("ratio", 100);
        hint = intent.getStringExtra("hint");
    }

    @Override
    protected View findViews() {
        mTv_integral = (TextView)findViewById(R.id.tv_integral);
        mTv_tip = (TextView)findViewById(R.id.tv_tip);
        mBtn_minus = (Button)findViewById(R.id.btn_minus);
        mTv_count = (TextView)findViewById(R.id.tv_count);
        mBtn_plus = (Button)findViewById(R.id.btn_plus);
        mTv_to_point = (TextView)findViewById(R.id.tv_to_point);
        mBtn_change = (Button)findViewById(R.id.btn_change);
        
        // First render with count 0, so the cost reads 0 and the label is the integral_2 text,
        // then 0, then the class_point text.
        mTv_count.setText(new StringBuilder(String.valueOf(count * ratio)).toString());
        mTv_to_point.setText(new StringBuilder(String.valueOf(HardWare.getString(mContext, R.string.integral_2))).append(count).append(HardWare.getString(mContext, R.string.class_point)).toString());
        return null;
    }

    @Override
    protected void setListener() {
        mBtn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements stop at zero; a further tap only shows the too-small toast.
                if(count>0){
                    count--;
                    mTv_count.setText(new StringBuilder(String.valueOf(count * ratio)).toString());
                    mTv_to_point.setText(new StringBuilder(String.valueOf(HardWare.getString(mContext, R.string.integral_2))).append(count).append(HardWare.getString(mContext, R.string.class_point)).toString());
                }else{
                    HardWare.ToastShort(mContext, R.string.too_small_intgral);
                }
            }
        });
        mBtn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit uses integer division, so integral left over below one ratio is
                // ignored: with 350 integral and ratio 100 the limit is 3, and a fourth tap shows
                // the too-large toast instead.
                if(count<(integral/ratio)){
                    count++;
                    mTv_count.setText(new StringBuilder(String.valueOf(count * ratio)).toString());
                    mTv_to_point.setText(new StringBuilder(String.valueOf(HardWare.getString(mContext, R.string.integral_2))).append(count).append(HardWare.getString(mContext, R.string.class_point)).toString());
                }else{
                    HardWare.ToastShort(mContext, R.string.too_large_intgral);
                }
            }
        });
        mBtn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the integral cost, not the point count: with count 2 and ratio 100 the
                // request carries "200".
                changeIntegral2Point(new StringBuilder(String.valueOf(count * ratio)).toString());
            }
        });
    }

    @Override
    protected void init() {
        tb_titlebar.setTitle(getString(R.string.integral_2_point));
        mTv_integral.setText(new StringBuilder(String.valueOf(integral)).toString());
        // The tip view keeps its layout text unless a usable hint was passed.
        if(Validator.isEffective(hint)){
            mTv_tip.setText(hint);
        }
    }

    @Override
    protected void onSearchFinised(int dataType, int arg2, Object result) {
        // Only the reply to the request built in changeIntegral2Point is handled here.
        if(Constant.DataType.ChangeIntegral2Point == dataType){
            BaseInfo base = (BaseInfo) result;
            // Runs for every reply, before the error code is checked.
            HardWare.ToastShortAndJump(mContext, base);
            // Error code "0" means success; the broadcast lets other screens refresh their point
            // data before this one closes.
            if("0".equals(base.getErrCode())){
                HardWare.getInstance(mContext).sendMessage(
                        MessageConstant.NotifyDataSetChanged, Constant.ChangedType.PointPriceChanged, 0, null);
                finish();
            }else{
                // On failure the server's message is shown when present, otherwise a generic
                // network/server error.
                if(Validator.isEffective(base.getMsg())){
                    HardWare.ToastShort(mContext, base.getMsg());
                }else{
                    HardWare.ToastShort(mContext, R.string.netserver_exeception);
                }
            }
        }
    }

    @Override
    protected void onOtherCallback(int what, int arg1, int arg2, Object result) {

    }

    @Override
    protected boolean showDialog(Message msg) {
        return false;
    }

    @Override
    protected boolean closeDialog(Message msg) {
        return false;
    }
    
    /**
     * 积分兑换成学点
     * 
     * @param intigral
     */
    private void changeIntegral2Point(String intigral) {
        if (GenConstant.DEBUG) {
            Log.d(TAG, "ChangeIntegral2Point start");
        }
        // The request names the data type and integral amount and puts this activity's mHandler in
        // as the callback; the MapKey joins mKey with a fixed number.
        MapCache mapArgs = new MapCache();
        mapArgs.put("MapKey", mKey + "@" + 1433);
        mapArgs.put("DataType", Constant.DataType.ChangeIntegral2Point);
        mapArgs.put("intgral", intigral);
        mapArgs.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(),
                MessageConstant.RequireData, mapArgs);
    }
}
