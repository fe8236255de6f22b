package cn.meldevex.cordova.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MessageReceiver extends PushMessageReceiver {
    /**
     * Static so it outlives the receiver instances the SDK creates. It stays null until
     * registerActivity is called, and clicks then fall back to an implicit intent.
     */
    private static Class<? extends Activity> ACTIVITY_CLASS;
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private String mMessage;
    private String mReason;
    private String mCommand;
    private long mResultCode = -1;

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(MeldevexPush.TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // cmdArg1 and cmdArg2 are null when the list is missing or too short. A null argument is
        // formatted into the message as the text null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // Result code 0 means success. Any other code picks the matching _fail string,
            // formatted with message.getReason().
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                log = context.getString(getIdentifier(context, "register_success"), mRegId);
            } else {
                log = context.getString(getIdentifier(context, "register_fail"));
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(getIdentifier(context, "set_alias_success"), mAlias);
            } else {
                log = context.getString(getIdentifier(context, "set_alias_fail"), message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = context.getString(getIdentifier(context, "unset_alias_success"), mAlias);
            } else {
                log = context.getString(getIdentifier(context, "unset_alias_fail"), message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(getIdentifier(context, "set_account_success"), mAccount);
            } else {
                log = context.getString(getIdentifier(context, "set_account_fail"), message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = context.getString(getIdentifier(context, "unset_account_success"), mAccount);
            } else {
                log = context.getString(getIdentifier(context, "unset_account_fail"), message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = context.getString(getIdentifier(context, "subscribe_topic_success"), mTopic);
            } else {
                log = context.getString(getIdentifier(context, "subscribe_topic_fail"), message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                // mTopic is the last topic that subscribed successfully in this instance. It is
                // not read from this command's arguments.
                log = context.getString(getIdentifier(context, "unsubscribe_topic_success"), mTopic);
            } else {
                log = context.getString(getIdentifier(context, "unsubscribe_topic_fail"), message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(getIdentifier(context, "set_accept_time_success"), mStartTime, mEndTime);
            } else {
                log = context.getString(getIdentifier(context, "set_accept_time_fail"), message.getReason());
            }
        } else {
            // Commands not listed here log the SDK's reason text without a resource lookup.
            log = message.getReason();
        }
        Log.d(MeldevexPush.TAG, log);
    }

    /**
     * Looks up a string resource by name in the package named by MeldevexPush.TAG. A missing name
     * yields id 0, and getString(0) then throws Resources.NotFoundException.
     */
    private int getIdentifier(Context context, String key) {
        return context.getResources().getIdentifier(key, "string", MeldevexPush.TAG);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // The base handler runs first. The activity is opened only for messages the SDK displayed
        // as a notification.
        super.onNotificationMessageClicked(context, miPushMessage);
        Log.d(MeldevexPush.TAG, miPushMessage.toString());
        if (miPushMessage.isNotified()) {
            Intent intent;
            if (ACTIVITY_CLASS == null) {
                // Implicit intent whose action is the package name. It resolves only if some
                // activity declares that action; otherwise startActivity throws
                // ActivityNotFoundException.
                intent = new Intent(MeldevexPush.TAG);
            } else {
                intent = new Intent(context, ACTIVITY_CLASS);
            }
            intent.setData(Uri.parse("meldevex://article/" + miPushMessage.getContent()));
            // Required because the receiver's context is not an Activity, and starting an activity
            // from such a context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * MeldevexPush.initialize calls this with the Cordova activity's class, so clicks reopen that
     * activity.
     */
    public static void registerActivity(Class<? extends Activity> clazz) {
        ACTIVITY_CLASS = clazz;
    }
}
