// Stand-in for the Weibo SDK (not served by any registry): share requests go to the Weibo app as
// explicit intents, and its answer comes back as the errCode extra of the intent that starts
// WeiboActivity.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI(context, appKey);
    }

    private static class WeiboShareAPI implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private boolean registered;

        WeiboShareAPI(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean registerApp() {
            registered = SsoHandler.isWeiboInstalled(context);
            return registered;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
            if (!registered && !registerApp()) {
                return false;
            }
            activity.startActivity(new Intent(SsoHandler.WEIBO_PACKAGE + ".action.SHARE")
                    .setPackage(SsoHandler.WEIBO_PACKAGE)
                    .putExtra("appKey", appKey)
                    .putExtra("callerPackage", activity.getPackageName())
                    .putExtra("transaction", request.transaction)
                    .putExtra("text", request.message.mediaObject.text));
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra("errCode")) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("errCode", 2);
            handler.onResponse(response);
            return true;
        }
    }
}
