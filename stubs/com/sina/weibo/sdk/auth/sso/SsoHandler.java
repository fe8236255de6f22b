// Stand-in for the Weibo SDK (not served by any registry): single sign-on through the Weibo app,
// started for a result; the result's extras carry the token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int REQUEST_CODE = 32973;
    private final Activity activity;
    private final String appKey;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    public static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        // Unlike this stub, which reports a WeiboException when Weibo is missing, the real
        // authorize falls back to a web login.
        if (!isWeiboInstalled(activity)) {
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
            return;
        }
        activity.startActivityForResult(new Intent(WEIBO_PACKAGE + ".action.SSO").setPackage(WEIBO_PACKAGE)
                .putExtra("appKey", appKey).putExtra("callerPackage", activity.getPackageName()), REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            listener.onComplete(data.getExtras());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        }
    }
}
