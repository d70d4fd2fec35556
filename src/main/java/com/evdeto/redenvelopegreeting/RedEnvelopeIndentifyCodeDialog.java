/*
 * Shows a captcha dialog for opening a red envelope. The constructor sizes the window, and
 * onCreate builds the Handler before the views, so the first code image comes from the
 * IndentifyCodeInfo passed in. The refresh link asks the application handler for a new code, and
 * Confirm sends the typed captcha with the envelope's rbid; both requests name mHandler as the
 * callback. Replies arrive on that handler, which tells them apart by arg1 (1905 for a new code,
 * 1499 for an open result). It then redraws the code, opens the detail screen or a result dialog,
 * or shows the error.
 */
package com.evdeto.redenvelopegreeting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.R;
import com.evdeto.redenvelopegreeting.info.IndentifyCodeInfo;
import com.evdeto.redenvelopegreeting.info.ReceivedRedEnvelopeInfo;
import com.zenvitor.library.BaseApplication;
import com.zenvitor.library.commom.component.OpenRedEnvelopeDialog;
import com.zenvitor.library.commom.info.BaseInfo;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.util.Constant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.MapCache;
import com.zenvitor.library.util.Validator;

public class RedEnvelopeIndentifyCodeDialog extends Dialog {

    protected ImagesNotifyer mImagesNotifyer;
    
    private TextView tv_title;
    private GenImageView img_code;
    private TextView tv_refresh;
    private EditText edit_code;
    private Button btn_confirm;
    private Button btn_concel;
    
    private IndentifyCodeInfo mIndentifyCodeInfo;
    private ReceivedRedEnvelopeInfo mRedEnvelopeInfo;
    /**
     * Envelope id read once from the info in the constructor; every request and the detail-screen
     * intent use it.
     */
    private String mRbid;
    
    private Context mContext;
    protected Handler mHandler;
    public RedEnvelopeIndentifyCodeDialog(Context context, IndentifyCodeInfo indentifyCodeInfo, ReceivedRedEnvelopeInfo info) {
        super(context,R.style.Dialog_Fullscreen);
        mContext = context;
        mImagesNotifyer = new ImagesNotifyer();
        mIndentifyCodeInfo = indentifyCodeInfo;
        mRedEnvelopeInfo = info;
        mRbid = info.getRbid();
        init();
    }
    
    /**
     * Runs from the constructor, before onCreate, with a new LayoutParams rather than the window's
     * current one. Multiplying before dividing truncates once: a 1920 by 1080 screen gives
     * 1920*6/16 = 720 high and 1080*15/16 = 1012 wide, from 16200/16 = 1012.5.
     */
    private void init(){
        Window window = getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = HardWare.getScreenHeight(mContext) * 6 / 16;
        params.width = HardWare.getScreenWidth(mContext) * 15 / 16;
        window.setAttributes(params);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before findViews, because showContent passes it to the image
        // loader and both request methods put it in the map as Callback.
        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try{
                    switch(msg.what){
                    case MessageConstant.SearchFinished:
                        // arg1 1905 is the reply to getIdentifyCode: a new code image and title.
                        if(1905==msg.arg1){
                            IndentifyCodeInfo info = (IndentifyCodeInfo)msg.obj;
                            showContent(info);
                        }else if(1499==msg.arg1){
                            BaseInfo info = (BaseInfo)msg.obj;
                            // With errCode 1, notifystatus 0 opens the detail screen for this rbid
                            // with type 2, and any other status goes to OpenRedEnvelopeDialog with
                            // the server message. Either way the envelope list gets a refresh
                            // message and this dialog closes.
                            if("1".equals(info.getErrCode())){
                                int redEnvelopeType = info.getNotifystatus();
                                if(redEnvelopeType==0){
                                    HardWare.sendMessage(mHandler, MessageConstant.NotifyDataSetChanged);
                                    Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
                                    intent.putExtra("rbid", mRbid);
                                    intent.putExtra("type", 2);
                                    mContext.startActivity(intent);
                                }else{
                                    OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(mContext, mHandler, mRedEnvelopeInfo, redEnvelopeType, info.getMsg());
                                    dialog.show();
                                    HardWare.sendMessage(mHandler, MessageConstant.NotifyDataSetChanged);
                                }
                                HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshDataMsg.RedEnvelopeList);
                                dismiss();
                            }else if("0".equals(info.getErrCode())){
                                HardWare.sendMessage(mHandler, MessageConstant.NotifyDataSetChanged);
                                Intent intent = new Intent(mContext, RedEnvelopeDetailActivity.class);
                                intent.putExtra("rbid", mRbid);
                                intent.putExtra("type", 2);
                                mContext.startActivity(intent);
                                HardWare.getInstance(mContext).sendMessage(MessageConstant.RefreshDataMsg.RedEnvelopeList);
                                dismiss();
                            }else if("2".equals(info.getErrCode())){
                                HardWare.ToastShortAndJump(mContext, info);
                                getIdentifyCode(mRbid); 
                            }else {
                                HardWare.ToastShortAndJump(mContext, info);
                            }
                        }
                        break;
                    // Passes the string in msg.obj back to the notifier that loadShowImage was
                    // given this handler.
                    case MessageConstant.ImageChanged:
                        mImagesNotifyer.UpdateView((String)msg.obj);
                        break;
                        default:
                            break;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        setContentView(R.layout.identity_code_dialog);
        findViews();
        setOnListeners();
    }
    
    private void findViews(){
        tv_title = (TextView)findViewById(R.id.tv_title);
        img_code = (GenImageView)findViewById(R.id.img_code);
        tv_refresh = (TextView)findViewById(R.id.tv_refresh);
        edit_code = (EditText)findViewById(R.id.edit_code);
        btn_confirm = (Button)findViewById(R.id.btn_confirm);
        btn_concel = (Button)findViewById(R.id.btn_concel);
        // The code image and the input box get the same size ratios, so both come out the same
        // size.
        HardWare.setViewLayoutParams(img_code, 0.65625, 0.14285714285714285);
        HardWare.setViewLayoutParams(edit_code, 0.65625, 0.14285714285714285);
        showContent(mIndentifyCodeInfo);
    }
    
    private void showContent(IndentifyCodeInfo info){
        // Null info changes nothing, so the title and image keep what they showed.
        if(info!=null){
            tv_title.setText(info.getTitle());
            mImagesNotifyer.loadShowImage(mHandler, info, img_code, -1);
        }
    }
    
    private void setOnListeners(){
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIdentifyCode(mRbid);
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCode = edit_code.getText().toString();
                // Only text that Validator.isEffective accepts is sent; otherwise a toast asks for
                // correct input and no request goes out.
                if(Validator.isEffective(strCode)){
                    openRedEnvelope(mRbid, strCode);
                }else{
                    HardWare.ToastShort(mContext, mContext.getResources().getString(R.string.please_input_right_content));
                }
            }
        });
        btn_concel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    
    /**
     * Builds a request map for the application handler. MapKey joins this dialog's hashCode with
     * 1499, for example 12345@1499, and Callback names mHandler, where the open result is handled.
     */
    private void openRedEnvelope(String rbid, String captcha){
        MapCache pMapCache = new MapCache();
        pMapCache.put("MapKey", hashCode()+"@"+1499);
        pMapCache.put("DataType", Constant.DataType.OpenRedEnvelope);
        pMapCache.put("rbid", rbid);
        pMapCache.put("captcha", captcha);
        pMapCache.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, pMapCache);
    }
    
    /**
     * Same request shape as openRedEnvelope but without the captcha and tagged 1905 in its MapKey.
     * The refresh link calls it, and so does the errCode 2 reply.
     */
    private void getIdentifyCode(String rbid){
        MapCache pMapCache = new MapCache();
        pMapCache.put("MapKey", hashCode()+"@"+1905);
        pMapCache.put("DataType", Constant.DataType.GetIdentifyCode);
        pMapCache.put("rbid", rbid);
        pMapCache.put("Callback", mHandler);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, pMapCache);
    }
    
}
