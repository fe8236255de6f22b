package cn.meldevex.tamako;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The app as a user starts it, with the page's side of Cordova's prompt bridge: calls go through
 * the bridge to the PluginManager that MainActivity built from config.xml, and results are polled
 * as cordova.js polls them.
 */
public final class WebPage {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final CordovaWebViewImpl appView;
    private final CordovaBridge bridge;
    private final String secret;
    private final Map<String, String> results = new HashMap<>();
    private int calls;

    public WebPage(Intent intent) {
        // setup() runs onCreate through onResume. idle() then runs the main-looper work queued by
        // the page load and plugin start.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Private fields in Cordova, read by reflection.
        appView = ReflectionHelpers.getField(activity, "appView");
        bridge = ReflectionHelpers.getField(appView.getEngine(), "bridge");
        // Bridge mode 0 (polling): the page fetches results itself, as cordova.js does in that mode.
        secret = bridge.promptOnJsPrompt("file:///android_asset/www/index.html", "", "gap_init:0");
    }

    public WebPage() {
        this(new Intent(Intent.ACTION_MAIN));
    }

    /** Calls a plugin's action as cordova.exec does; returns the callback id. */
    public String exec(String service, String action, String jsonArgs) {
        // A unique id per page, such as "Sounds1", so results of different calls never overwrite
        // each other.
        String callbackId = service + (++calls);
        // For example gap:[secret,"Sounds","click","Sounds1"]. The arguments go as the prompt's
        // default text.
        String gap = "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + callbackId + "\"]";
        // The prompt reply can already carry results, so answers given during exec are captured.
        read(bridge.promptOnJsPrompt("file:///android_asset/www/index.html", jsonArgs, gap));
        return callbackId;
    }

    /** The result of a call, as status and payload ("OK s123"), waiting up to 5 s for it. */
    public String result(String callbackId) {
        for (int i = 0; i < 500 && !results.containsKey(callbackId); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            read(bridge.promptOnJsPrompt("file:///android_asset/www/index.html", "1", "gap_poll:" + secret));
            if (!results.containsKey(callbackId)) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // Removed so each result is returned once. A call that never answers gives null after 5 s.
        return results.remove(callbackId);
    }

    /** Whether a result has come back for this call. */
    public boolean answered(String callbackId) {
        return results.containsKey(callbackId);
    }

    public String call(String service, String action, String jsonArgs) {
        return result(exec(service, action, jsonArgs));
    }

    /** Whether the app logged, under this tag, a message that starts with this text. */
    public static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** Splits the bridge's encoding: "<length> <S|F><keep><status> <callbackId> <payload>" each. */
    private void read(String encoded) {
        int at = 0;
        // A '*' means more messages are waiting. The rest come with the next poll.
        while (encoded != null && at < encoded.length() && encoded.charAt(at) != '*') {
            int space = encoded.indexOf(' ', at);
            // For "15 S01 Sounds1 sOK": space is 2, so end is 2 + 1 + 15 = 18.
            int end = space + 1 + Integer.parseInt(encoded.substring(at, space));
            String message = encoded.substring(space + 1, end);
            String[] parts = message.split(" ", 3);
            // In "S01" the status starts after the S/F mark and the keep digit. 1 is OK in Status
            // order.
            int status = Integer.parseInt(parts[0].substring(2));
            // A later result for the same id, from a kept callback, replaces the earlier one.
            results.put(parts[1], PluginResult.Status.values()[status] + " " + parts[2]);
            at = end;
        }
    }
}
