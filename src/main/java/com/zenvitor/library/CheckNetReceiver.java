package com.zenvitor.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvitor.library.util.HardWare;

public class CheckNetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent arg1) {

        HardWare.getInstance(context).sendMessage(1);
        HardWare.sendMessage(BaseApplication.getHandler(), 1007);

    }

}
