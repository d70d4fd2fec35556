/*
 * Shows a bottom sheet that asks which question type to use for one question slot. The constructor
 * pins the window to the bottom of the screen at full width and 460 dp high. onCreate inflates the
 * layout, titles it with the slot number and gives each option view a fixed type code. Tapping an
 * option hands that code to mHandler through HardWare.sendMessage and closes the dialog, while the
 * cancel button only closes it, so the handler is sent nothing.
 */
package com.zenvitor.library.commom.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.R;
import com.zenvitor.library.util.HardWare;
import com.zenvitor.library.communication.MessageConstant;

/**
 * 自由组卷 选择类型
 *
 */
public class SetExamDialog extends Dialog {

    private Context mContext = null;
    /**
     * Receives the chosen type code and is read only in seletExamType.
     */
    private Handler mHandler;
    /**
     * Zero-based slot index, shown one-based in the heading.
     */
    private int mGoserial;

    private TextView tv_num, tv_single, tv_multiple, tv_judge, tv_blank, tv_answer_quesion, tv_read;
    private Button btn_cancle;
    private LinearLayout ll_prompt;

    public SetExamDialog(Handler handle , Context context, int theme, int goserial) {
        super(context, theme);
        this.mHandler = handle;
        mContext = context;
        mGoserial = goserial;
        Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.BOTTOM;
        param.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        // 460 is in dp and HardWare.dip2px converts it to pixels, because LayoutParams sizes are
        // in pixels.
        param.height = HardWare.dip2px(mContext, 460);
        window.setAttributes(param);
    }

    /**
     * Turns the zero-based index into a one-based heading, so index 0 gives "第1题" and index 4
     * gives "第5题".
     */
    private String getSubjectSerial(int index) {
        int serial = index + 1;
        return "第" + serial + "题";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_question_dialog);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_num.setText(getSubjectSerial(mGoserial));
        ll_prompt = (LinearLayout) findViewById(R.id.ll_prompt);
        tv_single = (TextView) findViewById(R.id.tv_single);
        tv_multiple = (TextView) findViewById(R.id.tv_multiple);
        tv_judge = (TextView) findViewById(R.id.tv_judge);
        tv_blank = (TextView) findViewById(R.id.tv_blank);
        tv_answer_quesion = (TextView) findViewById(R.id.tv_answer_quesion);
        tv_read = (TextView) findViewById(R.id.tv_read);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        // Each listener below maps one view to a type code: the prompt row sends 11, single 1,
        // multiple 2, judge 3, blank 4, answer question 5 and read 7. No view here sends 6.
        ll_prompt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seletExamType(11);
            }
        });

        tv_single.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seletExamType(1);
            }
        });

        tv_multiple.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seletExamType(2);
            }
        });

        tv_judge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seletExamType(3);
            }
        });

        tv_blank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seletExamType(4);
            }
        });

        tv_answer_quesion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seletExamType(5);

            }
        });

        tv_read.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seletExamType(7);
            }
        });

        // Cancel closes the dialog without sending anything, so the handler never learns of a
        // choice.
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }


    /**
     * The message is sent before the dialog is dismissed, and type is passed on unchecked.
     */
    public void seletExamType(int type){

        // 112: message what for a selected question type
        HardWare.sendMessage(mHandler, MessageConstant.SubjectType, type);
        dismiss();
    }
}
