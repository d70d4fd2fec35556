/*
 * Each broadcast it receives posts NetChange through the HardWare instance and CheckNetwork to the
 * application handler; the intent itself is never read.
 */
package com.zenvitor.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvitor.library.communication.MessageConstant;
import com.zenvitor.library.util.HardWare;

public class CheckNetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        HardWare.getInstance(context).sendMessage(MessageConstant.NetChange);
        HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.MainMessage.CheckNetwork);

    }

}
