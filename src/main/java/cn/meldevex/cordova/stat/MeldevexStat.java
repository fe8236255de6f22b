/*
 * Connects the Cordova page lifecycle and JavaScript calls to the MiStat statistics SDK.
 * initialize reads the app id, key and channel from the Cordova preferences, using "" when one is
 * absent, then starts the SDK with exception catching on and stores the package name as the log
 * tag. execute accepts "start" without acting and hands "event" to onEvent, which records a count
 * event on a thread-pool thread and then answers the callback. onResume and onPause open and close
 * a page session named "start".
 */
package cn.meldevex.cordova.stat;

import android.util.Log;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeldevexStat extends CordovaPlugin {
    private static final String APP_ID = "statappid";
    private static final String APP_KEY = "statappkey";
    private static final String CHANNEL = "statchannel";
    /**
     * Static and set only in initialize, so every instance shares the last package name as its log
     * tag.
     */
    private static String PACKAGE_NAME;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        String appId = preferences.getString(APP_ID, "");
        String appKey = preferences.getString(APP_KEY, "");
        String channel = preferences.getString(CHANNEL, "");
        PACKAGE_NAME = cordova.getActivity().getPackageName();
        // Empty preference values are passed to the SDK as they are, with no check here.
        MiStatInterface.initialize(cordova.getActivity(), appId, appKey, channel);
        MiStatInterface.enableExceptionCatcher(true);

        Log.d(PACKAGE_NAME, MiStatInterface.getDeviceID(cordova.getActivity()) + " is the device.");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Returning false for an unknown action makes Cordova report it to JavaScript as an
        // invalid action.
        boolean handled = true;
        // "start" returns true but leaves the callback context unanswered.
        if (action.equals("start")) {
            // accepted, nothing to do
        }
        else if (action.equals("event")) {
            // Returns at once, so execute reports true before the event is recorded; the result
            // reaches JavaScript later from the worker thread.
            onEvent(args,callbackContext);
        }
        else {
            handled = false;
        }
        return handled;
    }

    private void onEvent(final JSONArray args, final CallbackContext callbackContext){
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing or non-object first argument throws JSONException, and the caller
                    // gets the "error json" reply instead of success.
                    JSONObject json = args.getJSONObject(0);
                    Map<String, String> extra = new HashMap<String, String>();
                    // Example: {"category":"share","key":"k","args":"42"} records
                    // ("share","k",{aid:"42"}); any other category sends an empty map.
                    if ("share".equals(json.optString("category","")))
                        extra.put("aid", json.optString("args", ""));
                    MiStatInterface.recordCountEvent(json.optString("category", ""), json.optString("key", ""), extra);

                    Log.d(PACKAGE_NAME, "record event:" + json.toString());

                    callbackContext.success();
                } catch (JSONException e) {
                    callbackContext.error("error json");
                }
            }
        });

    }

    @Override
    public void onResume(boolean multitasking) {
        // Paired with recordPageEnd in onPause, so each foreground period counts as one "start"
        // page visit.
        MiStatInterface.recordPageStart(cordova.getActivity(), "start");
    }

    @Override
    public void onPause(boolean multitasking) {
        MiStatInterface.recordPageEnd();
    }
}
