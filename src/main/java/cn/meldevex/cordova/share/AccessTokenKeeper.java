/*
 * Saves a Weibo OAuth token into a private preferences file as one batched edit: the uid, the
 * access and refresh tokens, and the expiry time.
 */
package cn.meldevex.cordova.share;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "meldevex_weibo_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // apply() writes in the background. ShareTest reads access_token back from this same file
        // name right after a login, so the name and key must stay in step with it.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }
}
