/*
 * Reads the WeChat app id and Weibo app key from Cordova preferences and registers both SDKs once,
 * in initialize. It then routes each page action to a login or share request. Each call stores its
 * callback context in a static field, so a later call replaces an earlier one's context before
 * that one is answered. The public static API handles and app key are there for code outside this
 * plugin to reach. Weibo login answers come back through onActivityResult, which passes them to
 * the SSO handler built in initialize.
 */
package cn.meldevex.cordova.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin for WeChat and Weibo login and sharing. The answers arrive later, through
 * WXEntryActivity, WeiboActivity or the Weibo SSO activity result, and complete
 * currentCallbackContext.
 */
public class MeldevexShare extends CordovaPlugin {
    /**
     * Preference names as written in config.xml. A missing preference yields an empty id or key
     * through the getString defaults.
     */
    private static final String WECHAT_ID = "wechatappid";
    private static final String WEIBO_KEY = "weiboappkey";
    public static String WEIBO_APPKEY;
    public static IWXAPI mWXAPI;
    public static IWeiboShareAPI mWeiboShareAPI;
    /**
     * Overwritten by every execute call, including calls whose action is unknown.
     */
    public static CallbackContext currentCallbackContext;
    private SsoHandler mSsoHandler;
    private MeldevexLogin login;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Activity activity = cordova.getActivity();
        String wechatAppId = preferences.getString(WECHAT_ID, "");
        WEIBO_APPKEY = preferences.getString(WEIBO_KEY, "");
        mWXAPI = WXAPIFactory.createWXAPI(activity, wechatAppId);
        mWXAPI.registerApp(wechatAppId);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, WEIBO_APPKEY);
        mWeiboShareAPI.registerApp();
        // Kept in a field because onActivityResult must hand results to the same handler that
        // started the login.
        mSsoHandler = new SsoHandler(activity, WEIBO_APPKEY);
        // The login helper shares this handler, so the authorization it starts and the callback
        // forwarded below meet in one object.
        login = new MeldevexLogin(activity, mSsoHandler);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("loginWeibo")) {
            // The SSO answer comes back as an activity result, which Cordova hands to this plugin.
            // Set before the context is kept: Cordova cancels a login still waiting for its answer.
            cordova.setActivityResultCallback(this);
        }
        // The context is stored before the action is dispatched, so any error a helper reports at
        // once goes to this call.
        currentCallbackContext = callbackContext;
        if (action.equals("loginWeibo")) {
            login.loginWeibo();
        } else if (action.equals("loginWechat")) {
            login.loginWechat();
        } else if (action.equals("shareWechat")) {
            // getJSONObject(0) throws JSONException when the first argument is missing or is not
            // an object; execute passes it up to Cordova.
            shareWechat(args.getJSONObject(0));
        } else if (action.equals("shareWeibo")) {
            shareWeibo(args.getJSONObject(0));
        } else {
            // Returning false makes Cordova answer with INVALID_ACTION, as the other plugins'
            // tests expect for unknown actions.
            return false;
        }
        return true;
    }

    private void shareWechat(JSONObject params) {
        // Without the app, the call fails at once; otherwise no result is sent here and the answer
        // arrives later.
        if (!mWXAPI.isWXAppInstalled()) {
            currentCallbackContext.error("微信未安装");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // optString returns an empty string for a missing key, so a link without a url or title is
        // still sent.
        webpage.webpageUrl = params.optString("url");
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = params.optString("title");
        message.description = params.optString("description");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, which the answer carries
        // back.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // WXSceneSession sends the page to a chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWXAPI.sendReq(req);
    }

    private void shareWeibo(JSONObject params) {
        TextObject text = new TextObject();
        text.text = params.optString("title") + " " + params.optString("url");
        WeiboMessage message = new WeiboMessage();
        message.mediaObject = text;
        SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // A false return is reported right away. On true, the result comes later through the Weibo
        // answer activity.
        if (!mWeiboShareAPI.sendRequest(cordova.getActivity(), req)) {
            currentCallbackContext.error("发送失败");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every activity result is forwarded, whatever its request code, and the SSO handler
        // decides whether it belongs to a login.
        mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
    }
}
