// Stand-in for the MiStat SDK (not served by any registry) and its statistics service: it keeps
// the ids that initialize gives it and logs each record instead of uploading it.
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class MiStatInterface {
    private static final String TAG = "MiStat";
    private static String appId;
    private static String channel;
    private static String page;
    private static long pageStart;

    public static void initialize(Context context, String appId, String appKey, String channel) {
        MiStatInterface.appId = appId;
        MiStatInterface.channel = channel;
        Log.i(TAG, "initialize app " + appId + " on channel " + channel);
    }

    /** An id kept for this device: made on first use, the same on every later call. */
    public static String getDeviceID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mistat", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** Records an uncaught crash, then hands it on to the handler that was there before. */
    public static void enableExceptionCatcher(boolean enable) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (!enable || previous instanceof Catcher) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Catcher() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "crash of app " + appId + " on channel " + channel, e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    private abstract static class Catcher implements Thread.UncaughtExceptionHandler {
    }

    public static void recordPageStart(Context context, String pageName) {
        page = pageName;
        pageStart = SystemClock.elapsedRealtime();
        Log.i(TAG, "page start " + pageName);
    }

    public static void recordPageEnd() {
        Log.i(TAG, "page end " + page + " after " + (SystemClock.elapsedRealtime() - pageStart) + " ms");
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        Log.i(TAG, "count event " + category + "/" + key + " " + params);
    }
}
