package com.zenvotec.montessoriindus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The daily alarm that MessengerService.FireAlarmService sets: it starts the service again. */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zenvotec.montessoriindus.ACTION".equals(intent.getAction())) {
            context.startService(new Intent(context, MessengerService.class));
        }
    }
}
