/*
 * Receives Weibo share responses. It rebuilds and registers the shared Weibo API, passes the
 * launching or new intent to it, reports the result on MeldevexShare.currentCallbackContext and
 * finishes.
 */
package cn.meldevex.cordova.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * Temporary activity that takes the Weibo share response, reports it to
 * MeldevexShare.currentCallbackContext and then finishes.
 */
public class WeiboActivity extends Activity implements IWeiboHandler.Response {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recreated here so the static API is ready even when this activity is the first code to
        // use it.
        MeldevexShare.mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, MeldevexShare.WEIBO_APPKEY);
        MeldevexShare.mWeiboShareAPI.registerApp();
        MeldevexShare.mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Any errCode other than 0, 1 or 2 sends no callback, but the activity still finishes.
        switch (baseResp.errCode) {
            case 0:
                MeldevexShare.currentCallbackContext.success("分享成功");
                break;
            case 1:
                MeldevexShare.currentCallbackContext.error("用户取消");
                break;
            case 2:
                MeldevexShare.currentCallbackContext.error("未知错误");
                break;
        }
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles responses delivered while this activity instance is already running.
        MeldevexShare.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }
}
