/*
 * Reacts to any broadcast it receives by starting ServiceLockApp with the A_CLEAR action.
 */
package com.example.ayurnew.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ayurnew.service.ServiceLockApp;

public class MyBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, ServiceLockApp.class);
        // Only the action is set; no extras are passed to the service.
        i.setAction(ServiceLockApp.A_CLEAR);
        context.startService(i);
    }
}
