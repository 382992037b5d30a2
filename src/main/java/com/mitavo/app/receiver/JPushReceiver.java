package com.mitavo.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * Receives JPush custom messages; a chat message (content type "chat") makes the open chat reload (REFCHAT).
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
                && "chat".equals(intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE))) {
            EventBus.getDefault().post("REFCHAT");
        }
    }
}
