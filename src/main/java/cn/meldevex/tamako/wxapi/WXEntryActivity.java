/*
 * Receives the result intents that WeChat sends back to the app and finishes each time one is
 * handled. Each intent is passed to the shared MeldevexShare.mWXAPI, which calls onReq or onResp
 * on this activity. onResp turns the response's error code into exactly one error or success
 * reply. A successful login reply carries a JSON object with the auth code, and any other
 * successful reply carries a fixed message.
 */
package cn.meldevex.tamako.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.meldevex.cordova.share.MeldevexShare;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat responses and completes the callback stored in
 * MeldevexShare.currentCallbackContext; that callback and MeldevexShare.mWXAPI must be set before
 * WeChat calls back.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeldevexShare.mWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() returns the newest result rather than the one
        // that first created the activity.
        setIntent(intent);
        MeldevexShare.mWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Each known error code has its own fixed error message, and any code not listed here
        // falls to the default error.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                MeldevexShare.currentCallbackContext.error("微信版本不支持");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                MeldevexShare.currentCallbackContext.error("认证失败");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                MeldevexShare.currentCallbackContext.error("发送失败");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                MeldevexShare.currentCallbackContext.error("用户取消");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                MeldevexShare.currentCallbackContext.error("普通错误类型");
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Casting to SendAuth.Resp below relies on type 1 being a login response; all
                // other success types, such as shares, get the fixed success message.
                switch (baseResp.getType()) {
                    case 1: // login (SendAuth) response
                        SendAuth.Resp res = (SendAuth.Resp)baseResp;
                        JSONObject response = new JSONObject();
                        // A failure here is only logged, and success is still sent with the object
                        // as it stands.
                        try {
                            response.put("code", res.code);
                        } catch (JSONException e) {
                            Log.e("cn.meldevex.tamako", e.getMessage());
                        }
                        MeldevexShare.currentCallbackContext.success(response);
                        break;
                    default:
                        MeldevexShare.currentCallbackContext.success("分享成功");
                        break;
                }
                break;
            default:MeldevexShare.currentCallbackContext.error("未知错误");
                break;
        }
        // Runs after every branch, so the activity closes once the reply is sent.
        finish();
    }
}
