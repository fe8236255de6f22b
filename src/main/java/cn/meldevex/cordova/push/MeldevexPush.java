package cn.meldevex.cordova.push;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

/**
 * Cordova plugin that registers with MiPush in the main process and hands "meldevex" scheme links
 * to the JS side, either pushed directly or pulled through checkIntent.
 */
public class MeldevexPush extends CordovaPlugin {
    // JS 端接收推送路径的函数
    protected static final String JS_CALLBACK = "app.receive";
    private static final String APP_ID = "pushappid";
    private static final String APP_KEY = "pushappkey";
    /**
     * Set to the package name on initialize; MessageReceiver uses it as the log tag, as the
     * package for resource lookups and as the fallback intent action, so it is null until the
     * plugin has initialized.
     */
    public static String TAG;
    /**
     * True between onPause and onResume; while set, incoming intents are kept for checkIntent
     * instead of being sent to the WebView.
     */
    private boolean pause = false;
    private Intent notification;

    /**
     * Sets the context of the Command. This can then be used to do things like
     * get file paths associated with the Activity.
     *
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        TAG = cordova.getActivity().getPackageName();
        String appId = preferences.getString(APP_ID, "");
        String appKey = preferences.getString(APP_KEY, "");
        // Registration runs only in the main process, because the push SDK can start the
        // application in other processes too.
        if (shouldInit()) {
            MiPushClient.registerPush(cordova.getActivity().getApplication(), appId, appKey);
        }
        // Sends SDK log output to logcat under TAG; the tag offered by the SDK is ignored.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(cordova.getActivity().getApplication(), newLogger);

        // Gives the receiver an explicit activity class for notification clicks; before this runs,
        // it falls back to an implicit intent with TAG as the action.
        MessageReceiver.registerActivity(cordova.getActivity().getClass());
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private boolean shouldInit() {
        Application application = cordova.getActivity().getApplication();
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            Arguments for the plugin.
     * @param callbackContext The callback id used when calling back into JavaScript.
     * @return True if the action was valid, or false if not.
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        Intent intent;
        // An intent saved while paused takes priority over the activity's launch intent.
        if ("checkIntent".equalsIgnoreCase(action)) {
            if (notification == null) {
                intent = this.cordova.getActivity().getIntent();
            } else {
                intent = notification;
            }
            if (intent.getData() != null && "meldevex".equals(intent.getData().getScheme())
                    && !TextUtils.isEmpty(intent.getData().getPath())) {
                callbackContext.success(intent.getData().getPath().substring(1));
                // 置空
                intent.setData(null);
            } else {
                callbackContext.error("nothing or wrong scheme");
                return false;
            }
        } else if ("enablePush".equalsIgnoreCase(action)) {
            MiPushClient.resumePush(this.cordova.getActivity().getApplication(), null);
        } else if ("disablePush".equalsIgnoreCase(action)) {
            MiPushClient.pausePush(this.cordova.getActivity().getApplication(), null);
        } else {
            callbackContext.error("no method");
            return false;
        }
        return true;
    }

    /**
     * Called when the activity receives a new intent.
     *
     * @param intent The new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
        // 应用在后台时，先保存 intent，等 checkIntent 取用
        if (pause) {
            notification = intent;
        } else {
            if (intent.getData() != null && "meldevex".equals(intent.getData().getScheme())
                    && !TextUtils.isEmpty(intent.getData().getPath())) {
                // The path is escaped before being placed inside the quoted JS string, so the
                // content of the link cannot end the string literal.
                webView.loadUrl(String.format("javascript:%1$s('%2$s')", JS_CALLBACK, escapeJsString(intent.getData().getPath().substring(1))));
                // 置空
                intent.setData(null);
                notification = null;
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '/' || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Called when the activity will start interacting with the user.
     *
     * @param multitasking Flag indicating if multitasking is turned on for app.
     */
    @Override
    public void onResume(boolean multitasking) {
        Log.d(TAG, "onResume," + multitasking);
        pause = false;
    }

    /**
     * Called when the activity is going into the background.
     *
     * @param multitasking Flag indicating if multitasking is turned on for app.
     */
    @Override
    public void onPause(boolean multitasking) {
        Log.d(TAG, "onPause," + multitasking);
        pause = true;
    }
}
