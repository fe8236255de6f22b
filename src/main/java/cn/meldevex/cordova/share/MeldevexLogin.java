/*
 * Starts Weibo SSO or WeChat OAuth login. Results go through the shared
 * MeldevexShare.currentCallbackContext, so a caller must set that callback before calling either
 * login method. Weibo results come back asynchronously through the inner AuthListener. For WeChat
 * this class only sends the request.
 */
package cn.meldevex.cordova.share;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts Weibo and WeChat logins and reports the outcome through
 * MeldevexShare.currentCallbackContext, which has to be set before each call.
 */
public class MeldevexLogin {
    private Context context;
    private SsoHandler mSsoHandler;

    public MeldevexLogin(Context context, SsoHandler mSsoHandler) {
        this.context = context;
        this.mSsoHandler = mSsoHandler;
    }

    /**
     * Returns at once. The outcome arrives later in AuthListener on completion, exception or
     * cancel.
     */
    public void loginWeibo() {
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * The error callback fires here only when WeChat is missing. On the success path nothing is
     * reported from this method.
     */
    public void loginWechat() {
        // 判断微信是否安装，如果没有安装返回错误
        if (!MeldevexShare.mWXAPI.isWXAppInstalled()) {
            MeldevexShare.currentCallbackContext.error("微信未安装");
        } else {
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The OAuth state value is echoed back unchanged with the auth response.
            req.state = "wechat";
            MeldevexShare.mWXAPI.sendReq(req);
        }
    }

    class AuthListener implements WeiboAuthListener {
        /**
         * 调用认证成功的方法
         * @param values 保存一些字段的请求结果
         */
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            mAccessToken.getPhoneNum();
            // 如果授权成功
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                // The callback receives a JSON object with keys accessToken, type "weibo", uid and
                // refreshToken.
                JSONObject result = new JSONObject();
                try {
                    result.put("accessToken", mAccessToken.getToken());
                    result.put("type", "weibo");
                    result.put("uid", mAccessToken.getUid());
                    result.put("refreshToken", mAccessToken.getRefreshToken());
                } catch (JSONException e) {
                    // If a put fails, the partly filled object is still sent as a success.
                    Log.e("cn.meldevex.tamako", "json error", e);
                }
                MeldevexShare.currentCallbackContext.success(result);
            } else {
                // 授权失败，记录返回的 code
                Log.e("cn.meldevex.tamako", "weibo auth error:" + values.getString("code"));
                MeldevexShare.currentCallbackContext.error("授权失败");
            }
        }

        /**
         * 调用认证失败的方法
         * @param e 失败异常信息
         */
        @Override
        public void onWeiboException(WeiboException e) {
            Log.e("cn.meldevex.tamako", "weibo login error", e);
            MeldevexShare.currentCallbackContext.error("授权失败");
        }

        @Override
        public void onCancel() {
            // A user cancel is reported as an error, so JS sees it on the failure callback.
            MeldevexShare.currentCallbackContext.error("登录取消");
        }
    }
}
