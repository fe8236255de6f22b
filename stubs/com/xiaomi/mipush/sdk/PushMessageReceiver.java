// Stand-in for the MiPush SDK (not served by any registry): turns the push service's broadcasts
// into command results and clicked notifications.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only clicks and command results are dispatched; the real receiver also delivers
        // pass-through and arrived messages.
        if ("notification_clicked".equals(intent.getStringExtra("type"))) {
            Logger.log("notification clicked");
            onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra("content"),
                    intent.getBooleanExtra("notified", false)));
        } else if ("command".equals(intent.getStringExtra("type"))) {
            Logger.log("command result received");
            onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("arguments"), intent.getLongExtra("resultCode", -1L),
                    intent.getStringExtra("reason")));
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
