// Stand-in for the MiPush SDK (not served by any registry) and its push service: each command is
// answered as the service would answer it, with a broadcast to the app's own PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class MiPushClient {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    public static void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush " + appId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            sendCommandResult(context, "register", 70000001L, "appId or appKey is empty");
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The real push service assigns the regId; this stub derives it from appId and ANDROID_ID,
        // so it stays stable per device.
        String regId = UUID.nameUUIDFromBytes((appId + "/" + device).getBytes(StandardCharsets.UTF_8)).toString();
        sendCommandResult(context, "register", 0L, null, regId);
    }

    /** Closes the window in which messages are accepted. */
    public static void pausePush(Context context, String category) {
        sendCommandResult(context, "accept-time", 0L, null, "00:00", "00:00");
    }

    /** Opens the whole day for messages. */
    public static void resumePush(Context context, String category) {
        sendCommandResult(context, "accept-time", 0L, null, "00:00", "23:59");
    }

    private static void sendCommandResult(Context context, String command, long resultCode, String reason,
                                          String... arguments) {
        Logger.log("command " + command + " answered with " + resultCode);
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("type", "command")
                .putExtra("command", command)
                .putStringArrayListExtra("arguments", new ArrayList<>(Arrays.asList(arguments)))
                .putExtra("resultCode", resultCode)
                .putExtra("reason", reason));
    }
}
