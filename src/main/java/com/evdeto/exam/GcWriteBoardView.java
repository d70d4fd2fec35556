/*
 * Provides a slide-up answer board where the user writes over an optional background picture and
 * can save the result as a PNG in the temporary directory. Button listeners drive the board view
 * for pen, eraser, undo and clear, while a write listener and a redraw listener keep a dirty flag
 * and the lowest drawn y coordinate up to date. setData loads a picture and hands it to the
 * UI-thread handler, which fits it to the canvas and, in correcting mode, also shows it in the
 * image view. exit either closes at once or asks whether to save; saving runs on a background
 * thread that asks the handler to draw the board layout into a bitmap, waits for that, optionally
 * crops it, writes it and reports through the save callback. reset, recycle and setVisibility
 * restore state, delete saved files and toggle the full-screen window flags.
 */
package com.evdeto.exam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdeto.R;
import com.evdeto.brushes.BlackResInfo;
import com.evdeto.brushes.SimpleBlackBoradView;
import com.evdeto.lesson.BlackgroundUtils;
import com.evdeto.lesson.info.DrawEventInfo;
import com.zenvitor.library.commom.component.GenIntroDialog;
import com.zenvitor.library.commom.listener.OnOperateListener;
import com.zenvitor.library.commom.view.GenImageView;
import com.zenvitor.library.commom.view.GenScrollView;
import com.zenvitor.library.commom.view.VerticalSeekBar.VerticalSeekBar;
import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.image.ImageAble;
import com.zenvitor.library.image.ImageCache;
import com.zenvitor.library.image.ImagesNotifyer;
import com.zenvitor.library.image.OnImageUpdateListener;
import com.zenvitor.library.manager.FileManager;
import com.zenvitor.library.util.GenConstant;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.util.Validator;
import com.zenvitor.library.util.VeDate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The handler, dialog and window calls assume this view is built and used on the UI thread of an
 * Activity, since setVisibility casts the context to Activity.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class GcWriteBoardView extends LinearLayout {

    private static final String TAG = "GcWriteBoardView";

    // Save triggers exit; the other four buttons are hidden by setCanEdit(false) while save stays
    // visible.
    Button btn_save;
    Button btn_pen;
    Button btn_undo;
    Button btn_clear;
    Button btn_eraser;
    // Scroll container for the board; in this class it is scrolled only from the seek bar
    // listener.
    GenScrollView gsv_slate;
    // The layout that is rendered into the saved bitmap, so everything inside it appears in the
    // file.
    RelativeLayout rl_board;
    SimpleBlackBoradView sbv_board;
    // Shows the loaded picture, filled only in correcting mode through mImagesNotifyer.
    GenImageView giv_board;
    VerticalSeekBar svsb_bar;
    // Shown while saving and dismissed after it, both through mHandler messages.
    private ProgressDialog pd_dialog;

    // Created in the constructor without a Looper argument, so it runs on the constructing thread;
    // the save task posts to it to get UI work done.
    Handler mHandler;
    // True once a stroke is made or an undo succeeds; exit only prompts to save when it is set.
    boolean mHasDraw = false;
    // False after setData receives a picture, true again on reset or any non-visible
    // setVisibility; passed to onSuccess and used by clear to decide mHasDraw.
    boolean mIsNew = true;

    Context mContext;
    // Suffix of every saved file name; recycle deletes temp files whose name contains it.
    final String FileLastName = "answer.png";

    // -1 means no colour was set through setPenColor, so the pen button and reset fall back to the
    // first NotePenColors entry.
    int mPenColorResid = -1;
    OnOperateListener mSaveCallback;

    // Lowest y the content reaches; -1 until a picture is laid out or a stroke reports a value. In
    // correcting mode it becomes the height of the cropped save image.
    float mMaxY = -1;
    // Written on the UI thread by the handler and polled by the save thread, hence volatile; the
    // save thread clears it before each request.
    volatile boolean mIsView2BitmapSuccess = false;
    
    // Created lazily on the first correcting load and reused for later loads and ImageChanged
    // messages.
    ImagesNotifyer mImagesNotifyer;
    
    // Set to !isNew by setData; turns on the image view, the crop on save and the clear that keeps
    // the loaded picture.
    boolean mIsCorrect;

    // Builds the views and listeners first, then the dialog and handler; the pen starts with
    // PenMaxSize5 and color_12 and the pen button selected.
    public GcWriteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        findViews(context);
        setListener(context);
        pd_dialog = new ProgressDialog(mContext);
        pd_dialog.setMessage(HardWare.getString(mContext, R.string.waiting_));
        // Back can cancel the dialog but a touch outside it cannot; cancelling does nothing
        // further.
        pd_dialog.setCancelable(true);
        pd_dialog.setCanceledOnTouchOutside(false);
        pd_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (GenConstant.DEBUG) {
                    Log.d(GcWriteBoardView.TAG, "what : " + msg.what + " arg1 : " + msg.arg1 + " arg2 : " + msg.arg2
                            + " obj : " + msg.obj);
                }
                // 8: show progress, 9: dismiss progress, 21: refresh UI, 4: refresh image
                if (MessageConstant.SHOW_DIALOG == msg.what) {
                    if (pd_dialog != null && !pd_dialog.isShowing()) {
                        pd_dialog.show();
                    }
                } else if (MessageConstant.CLOSE_DIALOG == msg.what) {
                    pd_dialog.dismiss();
                } else if (MessageConstant.UpdataUI == msg.what) {
                    // arg1 20: bitmap loaded, 21: draw the board into a canvas
                    if (20 == msg.arg1) {
                        // msg.obj is the BlackResInfo built by setData.
                        BlackResInfo res = (BlackResInfo) msg.obj;
                        ImageCache.RecyclingBitmapDrawable drawable = res.getRes().getRecyclingBitmapDrawable();
                        float hDivideW = (float) drawable.getBitmap().getHeight() / drawable.getBitmap().getWidth();
                        int maxWidth = sbv_board.getCanvasWidth();
                        int maxHeight = sbv_board.getCanvasHeight();
                        RectF rect = new RectF();
                        // Fits the picture inside the canvas keeping its ratio: a 1000x2000
                        // picture gives hDivideW 2; on an 800x1200 canvas 1600-1200>0, so height
                        // limits it to 600x1200; on an 800x2000 canvas 1600-2000<0, so it fills
                        // the width at 800x1600.
                        if (maxWidth * hDivideW - maxHeight > 0) {
                            rect.left = 0;
                            rect.top = 0;
                            rect.right = maxHeight / hDivideW;
                            rect.bottom = maxHeight;
                        } else {
                            rect.left = 0;
                            rect.top = 0;
                            rect.right = maxWidth;
                            rect.bottom = maxWidth * hDivideW;
                        }
                        res.setRect(rect);
                        // The fitted picture's bottom edge seeds mMaxY, so a crop made before any
                        // stroke covers the whole picture; strokes lower down raise it through
                        // onWrite.
                        mMaxY = rect.bottom;
                        if(GenConstant.DEBUG){
                            Log.d(TAG, "LoadBitmap maxY : " + mMaxY);
                        }
                        sbv_board.loadImageFromFilePath(mContext, res, false, true);
                        if(mIsCorrect){
                            if(mImagesNotifyer == null){
                                mImagesNotifyer = new ImagesNotifyer();
                            }
                            // Only correcting mode also shows the picture in the image view; the
                            // notifyer's ImageChanged messages are handled in the last branch
                            // below.
                            mImagesNotifyer.loadShowImage(mHandler, res.getRes(), giv_board, R.color.color_transparent);
                        }
                    } else if (21 == msg.arg1) {
                        // Sent by the save thread; the layout is drawn here on the UI thread and
                        // the flag tells the waiting thread whether it worked.
                        Canvas canvas = (Canvas) msg.obj;
                        try {
                            rl_board.draw(canvas);
                            mIsView2BitmapSuccess = true;
                        } catch (Exception e) {
                            if (GenConstant.DEBUG) {
                                Log.e(GcWriteBoardView.TAG, e.toString());
                            }
                            mIsView2BitmapSuccess = false;
                        }
                    }
                } else if (MessageConstant.ImageChanged == msg.what) {
                    // Relies on mImagesNotifyer from a correcting load, the only place that passes
                    // this handler to it.
                    mImagesNotifyer.UpdateView((String) msg.obj);
                }
            }
        };
        // Line colour and drawing background are both transparent so the picture behind shows
        // through, and the eraser paints with that transparent colour.
        sbv_board.setLineColorValue(mContext.getResources().getColor(R.color.color_transparent));
        sbv_board.setPenSize(BlackgroundUtils.PenMaxSize5, BlackgroundUtils.PenMaxSize5);
        sbv_board.setPenColor(getResources().getColor(R.color.color_12));
        btn_pen.setSelected(true);
    }

    private void findViews(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the children are looked up
        // under it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.exam_board, this, true);
        btn_save = (Button) contentView.findViewById(R.id.btn_save);
        btn_pen = (Button) contentView.findViewById(R.id.btn_pen);
        btn_undo = (Button) contentView.findViewById(R.id.btn_undo);
        btn_clear = (Button) contentView.findViewById(R.id.btn_clear);
        btn_eraser = (Button) contentView.findViewById(R.id.btn_eraser);
        gsv_slate = (GenScrollView) contentView.findViewById(R.id.gsv_slate);
        gsv_slate.setHandleTouchEvent(false);
        rl_board = (RelativeLayout) contentView.findViewById(R.id.rl_board);
        giv_board = (GenImageView) contentView.findViewById(R.id.giv_board);
        sbv_board = (SimpleBlackBoradView) contentView.findViewById(R.id.sbv_board);
        svsb_bar = (VerticalSeekBar) contentView.findViewById(R.id.svsb_bar);
        // Setting a click listener, even null, makes the view clickable, so taps on empty parts
        // are consumed instead of reaching views underneath.
        contentView.setOnClickListener(null);
        sbv_board.setDrawingBackground(mContext.getResources().getColor(R.color.color_transparent));
    }

    // Only the save button stays visible when editing is off, so the user can still leave through
    // exit.
    public void setCanEdit(boolean isEdit) {
        btn_pen.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        btn_undo.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        btn_clear.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        btn_eraser.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        sbv_board.setCanWrite(isEdit);
    }
    
    @Override
    public void setVisibility(int visibility) {
        // Showing slides the board in from the bottom and turns on full-screen with no layout
        // limits; any other value clears both flags and marks the board new again.
        if (View.VISIBLE == visibility) {
            super.setVisibility(visibility);
            startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom1000));
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) mContext).getWindow().setAttributes(lp);
            ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            super.setVisibility(visibility);
            mIsNew = true;
            WindowManager.LayoutParams attr = ((Activity) mContext).getWindow().getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) mContext).getWindow().setAttributes(attr);
            ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    // Stored for the pen button and reset, and passed to the board unchanged.
    public void setPenColor(int resid) {
        mPenColorResid = resid;
        sbv_board.setPenColor(resid);
    }

    // With nothing drawn it hides and reports onCancel at once; otherwise a three-button dialog
    // offers save, discard, or staying on the board.
    public void exit() {
        if (mHasDraw) {
            GenIntroDialog genIntroDialog = new GenIntroDialog(mContext, R.style.Dialog_Fullscreen,
                    17, null) {

                @Override
                public boolean onClickFirstBtn() {
                    final String directory = FileManager.getExTmpDirPath();
                    // The date-time prefix keeps names apart between saves; the shared suffix lets
                    // recycle find them.
                    final String filename = VeDate.getCurDateTime() + FileLastName;
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            HardWare.sendMessage(GcWriteBoardView.this.mHandler, MessageConstant.SHOW_DIALOG); // the board's handler, not the dialog's own mHandler
                            String fn = null;
                            // Cleared before posting so a flag left from an earlier save cannot
                            // end the wait early.
                            mIsView2BitmapSuccess = false;
                            try {
                                File d = new File(directory);
                                if (!d.exists() && !d.mkdirs()) {
                                    throw new IOException("cannot create dirs: " + d);
                                }

                                final File file = new File(d, filename);
                                if (GenConstant.DEBUG)
                                    Log.d(TAG, "save: saving " + file);
                                // Matches the layout's current size; the layout is drawn into it
                                // through the handler.
                                Bitmap bitmap = Bitmap.createBitmap(rl_board.getWidth(), rl_board.getHeight(),
                                        Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                // the board has to be drawn on the UI thread; wait for it
                                HardWare.sendMessage(GcWriteBoardView.this.mHandler, MessageConstant.UpdataUI, 21, -1, canvas);
                                int count = 0;
                                // Polls up to 5000 times with at least one millisecond of sleep
                                // each, so it gives up after roughly five seconds or more; then fn
                                // becomes an empty string.
                                while (!mIsView2BitmapSuccess && count < 5000) {
                                    try {
                                        Thread.sleep(1);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    count++;
                                }
                                if (mIsView2BitmapSuccess) {
                                    Bitmap destBit = bitmap;
                                    RectF rf = null;
                                    // In correcting mode the image is cut to the canvas width and
                                    // mMaxY, each clamped to the bitmap size: a 720x1280 bitmap, a
                                    // 700 wide canvas and mMaxY 900.5 give a 700x900 file.
                                    if (mIsCorrect) {
                                        rf = new RectF();
                                        rf.left = 0;
                                        rf.top = 0;
                                        rf.right = sbv_board.getCanvasWidth();
                                        rf.bottom = mMaxY;
                                        int tBmWidth = bitmap.getWidth();
                                        int tBmHeight = bitmap.getHeight();
                                        int destWidth = 0, destHeight = 0;
                                        destWidth = rf.right - rf.left <= tBmWidth ? (int) (rf.right - rf.left)
                                                : tBmWidth;
                                        destHeight = rf.bottom - rf.top <= tBmHeight ? (int) (rf.bottom - rf.top)
                                                : tBmHeight;
                                        destBit = Bitmap.createBitmap(bitmap, (int) (rf.left), (int) (rf.top), destWidth,
                                                destHeight, null, false);
                                    }
                                    final OutputStream os = new FileOutputStream(file);
                                    // PNG is lossless, so the quality value 100 has no effect.
                                    destBit.compress(Bitmap.CompressFormat.PNG, 100, os);
                                    os.close();
                                    // rf is only set when the crop made a second bitmap, so only
                                    // then is there a separate one to recycle.
                                    if (rf != null) {
                                        destBit.recycle();
                                    }
                                    bitmap.recycle();
                                    fn = file.toString();
                                } else {
                                    fn = "";
                                }
                            } catch (IOException e) {
                                // fn stays null here, whereas a timed-out draw returns an empty
                                // string.
                                Log.e(TAG, "save: error: " + e);
                            }
                            return fn;
                        }

                        // Runs on the UI thread: closes the progress dialog, reports to the
                        // callback, then plays the slide-out animation; a callback returning false
                        // gets a default toast.
                        protected void onPostExecute(String fn) {
                            HardWare.sendMessage(GcWriteBoardView.this.mHandler, MessageConstant.CLOSE_DIALOG);
                            if (mSaveCallback != null) {
                                if (Validator.isEffective(fn)) {
                                    // mIsNew tells the caller whether the board was opened without
                                    // a picture from setData.
                                    if (!mSaveCallback.onSuccess(fn, mIsNew))
                                        HardWare.ToastShort(mContext, fn);
                                } else {
                                    if (!mSaveCallback.onFail(""))
                                        HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.fail));
                                }
                            }
                            exitAnimation();
                        }

                    }.execute();
                    return true;
                }

                @Override
                public boolean onClickSecondBtn() {
                    // Discard hides the board, which also clears the full-screen flags, resets it
                    // and then reports onCancel.
                    GcWriteBoardView.this.setVisibility(View.GONE);
                    GcWriteBoardView.this.reset();
                    exitAnimation();
                    if (mSaveCallback != null) {
                        if (!mSaveCallback.onCancel(""))
                            HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.cancel));
                    }
                    return true;
                }

                @Override
                public boolean onClickThirdBtn() {
                    // Leaves the board untouched so the user keeps writing.
                    return true;
                }
            };
            genIntroDialog.show();
            genIntroDialog.setTitleStr(HardWare.getString(mContext, R.string.alert));
            genIntroDialog.setMessage("要保存当前内容吗？");
            genIntroDialog.setButtonVisiable(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            genIntroDialog.setFirstText(HardWare.getString(mContext, R.string.yes));
            genIntroDialog.setFirstBackgrounResId(R.drawable.bg_r5_c16_c21_c4);
            genIntroDialog.setSecoundText(HardWare.getString(mContext, R.string.no));
            genIntroDialog.setSecoundBackgrounResId(R.drawable.bg_r5_c1_c10_c4);
            genIntroDialog.setThirdText(HardWare.getString(mContext, R.string.cancel));
        } else {
            // Nothing to save, so it behaves like the discard button.
            setVisibility(View.GONE);
            reset();
            exitAnimation();
            if (mSaveCallback != null) {
                if (!mSaveCallback.onCancel(""))
                    HardWare.ToastShort(mContext, HardWare.getString(mContext, R.string.cancel));
            }
        }
    }
    // Plays the slide-out animation without changing visibility itself.
    private void exitAnimation(){
        startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom));
    }
    private void setListener(Context context) {
        btn_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        btn_pen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching from the eraser, restoring the pen colour and the
                // PenMaxSize5 size.
                if (!btn_pen.isSelected()) {
                    btn_eraser.setSelected(false);
                    if (GenConstant.DEBUG) {
                        Log.d(TAG, "mPenColorResid : " + mPenColorResid);
                    }
                    if (mPenColorResid != -1) {
                        sbv_board.setPenColor(mPenColorResid);
                    } else {
                        // The fallback is a colour resource resolved with getColor.
                        sbv_board.setPenColor(getResources().getColor(BlackgroundUtils.NotePenColors[0]));
                    }
                    sbv_board.setPenSize(BlackgroundUtils.PenMaxSize5, BlackgroundUtils.PenMaxSize5);
                    btn_pen.setSelected(true);
                }
            }
        });
        btn_undo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// A successful undo marks the board as changed so exit asks about saving.
            	if(sbv_board.undoWithoutLastImage(false)){
            		mHasDraw = true;
            	}
            }
        });
        btn_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Correcting mode clears strokes but keeps the loaded picture, marking the board
            	// clean only if the clear succeeded; otherwise all is cleared and mHasDraw stays
            	// true when a picture had been loaded, so exit still offers to save.
            	if(mIsCorrect){
            		if(sbv_board.clearWithoutLastImage()){
            			mHasDraw = false;
            		}
            	} else {
            		sbv_board.clear(false);
            		if(mIsNew){
            			mHasDraw = false;
            		} else {
            			mHasDraw = true;
            		}
            	}
            }
        });
        btn_eraser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!btn_eraser.isSelected()) {
                    btn_pen.setSelected(false);
                    // Painting with the drawing background, transparent from findViews, acts as
                    // erasing.
                    sbv_board.setPenColor(sbv_board.getDrawingBackground());
                    sbv_board.setPenSize(BlackgroundUtils.EraserSize, BlackgroundUtils.EraserSize);
                    btn_eraser.setSelected(true);
                }
            }
        });
        sbv_board.setOnWriteListener(new SimpleBlackBoradView.OnWriteListener() {
            @Override
            public void onWrite(boolean isHistoryData, DrawEventInfo drawInfo, int type, int value) {
                // value is the reported y; only growth is kept, so mMaxY tracks the lowest point
                // written.
                mHasDraw = true;
                if(GenConstant.DEBUG){
                    Log.d(TAG, "maxY : " + mMaxY);
                }
                if (mMaxY < value) {
                    mMaxY = value;
                }
            }
        });
        sbv_board.setOnMaxYChangeByReDrawListener(new SimpleBlackBoradView.OnMaxYChangeByReDraw() {
            
            @Override
            public void onMaxYChange(float maxY) {
                // A redraw may report a new extent; in correcting mode zero or less is ignored so
                // the fitted picture height from the handler is kept.
                if(!(mIsCorrect && maxY <= 0)){
                    mMaxY = maxY;
                }
            }
        });
        svsb_bar.setOnSeekBarListiener(new VerticalSeekBar.OnSeekBarListiener() {
            @Override
            public void onTouchUp(VerticalSeekBar v) {
            }

            @Override
            public void onTouchDown(VerticalSeekBar v) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 50 of max 100 with a 3000 px board in a 1000 px scroll view
                // scrolls to y 1000; progress 0 goes to the top.
                float percent = (float) progress / seekBar.getMax();
                if (GenConstant.DEBUG) {
                    Log.d(TAG, "progress : " + progress + " max : " + seekBar.getMax() + " scale : " + percent);
                }
                if (GenConstant.DEBUG) {
                    Log.d(TAG, "board : " + sbv_board.getHeight() + " scoll : " + gsv_slate.getHeight());
                }
                gsv_slate.scrollTo(0, (int) ((sbv_board.getHeight() - gsv_slate.getHeight()) * percent));
            }
        });
    }

    // Same as setData(img, true), so the board is not in correcting mode.
    public void setData(ImageAble img) {
        setData(img, true);
    }

    // A null img changes nothing. Otherwise a fresh ImageAble copies the url and local path, and
    // layout always goes through the handler with arg1 20, at once when a drawable exists or after
    // LoadBitmap calls back.
    public void setData(ImageAble img, boolean isNew) {
        if (img != null) {
            mIsNew = false;
            mIsCorrect = !isNew;
            final BlackResInfo res = new BlackResInfo();
            final ImageAble info = new ImageAble();
            info.setImageUrl(img.getImageUrl());
            info.setLocalImagePath(img.getImageFilePath(), img.getScaleType(), true);
            res.setRes(info);
            if (info.getRecyclingBitmapDrawable() == null) {
                info.LoadBitmap(new OnImageUpdateListener() {
                    @Override
                    public void OnImageUpdate() {
                        HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 20, -1, res);
                    }
                });
            } else {
                HardWare.sendMessage(mHandler, MessageConstant.UpdataUI, 20, -1, res);
            }
        }
    }

    // Returns to the pen with PenSizeDefault when the eraser was active, clears the board and seek
    // bar and marks it clean and new; mIsCorrect and mMaxY keep their values.
    public void reset() {
        if (!btn_pen.isSelected()) {
            btn_eraser.setSelected(false);
            if (mPenColorResid != -1) {
                sbv_board.setPenColor(mPenColorResid);
            } else {
                sbv_board.setPenColor(getResources().getColor(BlackgroundUtils.NotePenColors[0]));
            }
            sbv_board.setPenSize(BlackgroundUtils.PenSizeDefault, BlackgroundUtils.PenSizeDefault);
            btn_pen.setSelected(true);
        }
        sbv_board.reset();
        svsb_bar.setProgress(0);
        mHasDraw = false;
        mIsNew = true;
    }

    // Frees the board, then deletes every file in the temporary directory whose name contains the
    // save suffix, including ones already handed to a callback; a null file list is skipped.
    public void recycle() {
        sbv_board.recycle();
        File[] files = FileManager.getFiles(FileManager.getExTmpDirPath());
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File tmpFile = files[i];
                if (tmpFile.isFile()) {
                    if (tmpFile.getName().contains(FileLastName)) {
                        try {
                            tmpFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // One listener is kept and a later call replaces it; with null, results are not reported and
    // no toasts are shown.
    public void setOnSaveCallback(OnOperateListener callback) {
        mSaveCallback = callback;
    }
}
