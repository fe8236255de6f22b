/*
 * Drives the share plugin through WebPage's prompt bridge under Robolectric. Registering a package
 * with the shadow package manager makes the WeChat or Weibo app look installed. Started intents
 * are read back, and answers are replayed either by building the SDK answer activities or by
 * feeding an activity result. exec returns a callback id that result reads later, because login
 * and share answers arrive after the call returns.
 */
package cn.meldevex.cordova.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.meldevex.tamako.WebPage;
import cn.meldevex.tamako.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * A one-element JSON array, because the share actions read their parameters with
     * getJSONObject(0).
     */
    private static final String LINK = "[{\"title\":\"T\",\"description\":\"D\",\"url\":\"https://x/1\"}]";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes SDK checks for an installed app succeed for this package name.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The activity that the WeChat or Weibo app starts with its answer; whether it finished. */
    private static boolean answer(Class<? extends Activity> activity, Intent intent) {
        // setup runs the answer activity through create, start and resume; a true result means it
        // handled the answer and finished itself.
        return Robolectric.buildActivity(activity, intent).setup().get().isFinishing();
    }

    private static Intent weChatAnswer(int type, int errCode) {
        return new Intent().putExtra("type", type).putExtra("errCode", errCode);
    }

    @Test
    public void weiboLoginKeepsTheToken() {
        // Installed before the page starts, so the SSO handler built in initialize finds the Weibo
        // app.
        install("com.sina.weibo");
        WebPage page = new WebPage();
        String id = page.exec("MeldevexShare", "loginWeibo", "[]");
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", request.intent.getPackage());
        // receiveResult reaches the plugin only because loginWeibo registered it as the activity
        // result callback.
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "tok").putExtra("uid", "42").putExtra("refresh_token", "ref")
                .putExtra("expires_in", "3600"));
        // substring(3) drops "OK ". JSON payloads carry no "s" marker, and the key order is
        // compared exactly.
        assertEquals("{\"accessToken\":\"tok\",\"type\":\"weibo\",\"uid\":\"42\",\"refreshToken\":\"ref\"}",
                page.result(id).substring(3));
        assertEquals("tok", app.getSharedPreferences("meldevex_weibo_token", Context.MODE_PRIVATE)
                .getString("access_token", null));
    }

    @Test
    public void weiboLoginFailsWithoutAValidTokenAndOnCancel() {
        install("com.sina.weibo");
        WebPage page = new WebPage();
        String id = page.exec("MeldevexShare", "loginWeibo", "[]");
        Intent request = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        // An OK result without an access token must fail the login instead of storing a token.
        shadowOf(page.activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("code", "21327"));
        assertEquals("ERROR s授权失败", page.result(id));
        id = page.exec("MeldevexShare", "loginWeibo", "[]");
        request = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        // A cancelled result with no data gives the cancel message.
        shadowOf(page.activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("ERROR s登录取消", page.result(id));
    }

    @Test
    public void weiboLoginFailsWhenTheSdkRaises() {
        // Without the Weibo app, the SDK raises a WeiboException at once.
        assertEquals("ERROR s授权失败", new WebPage().call("MeldevexShare", "loginWeibo", "[]"));
    }

    @Test
    public void wechatLoginAsksWechatAndReturnsTheCode() {
        WebPage page = new WebPage();
        // Before the app is installed, the error comes back within the same call.
        assertEquals("ERROR s微信未安装", page.call("MeldevexShare", "loginWechat", "[]"));
        install("com.tencent.mm");
        String id = page.exec("MeldevexShare", "loginWechat", "[]");
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        // The scope and state extras are what the login request put into the WeChat intent.
        assertEquals("snsapi_userinfo", request.getStringExtra("scope"));
        assertEquals("wechat", request.getStringExtra("state"));
        assertTrue(answer(WXEntryActivity.class, weChatAnswer(1, 0).putExtra("code", "abc")));
        assertEquals("OK {\"code\":\"abc\"}", page.result(id));
    }

    @Test
    public void wechatErrorsGiveTheirMessages() {
        install("com.tencent.mm");
        WebPage page = new WebPage();
        String[] messages = {"普通错误类型", "用户取消", "发送失败", "认证失败", "微信版本不支持", "未知错误"};
        for (int i = 0; i < messages.length; i++) {
            String id = page.exec("MeldevexShare", "loginWechat", "[]");
            // The error code is -1 - i, so i = 0 sends -1 and expects messages[0], and i = 5 sends
            // -6 and expects "未知错误".
            assertTrue(answer(WXEntryActivity.class, weChatAnswer(1, -1 - i)));
            assertEquals("ERROR s" + messages[i], page.result(id));
        }
    }

    @Test
    public void sharesToWechat() {
        install("com.tencent.mm");
        WebPage page = new WebPage();
        String id = page.exec("MeldevexShare", "shareWechat", LINK);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        // The three fields travel as separate extras and are joined here to compare them in one
        // assertion.
        assertEquals("T D https://x/1", request.getStringExtra("title") + " "
                + request.getStringExtra("description") + " " + request.getStringExtra("url"));
        // The WeChat answer activity must also finish on a share answer and complete the pending
        // share call.
        assertTrue(answer(WXEntryActivity.class, weChatAnswer(2, 0)));
        assertEquals("OK s分享成功", page.result(id));
    }

    @Test
    public void sharesToWeibo() {
        WebPage page = new WebPage();
        // With no Weibo app, sendRequest returns false and the error comes back within the same
        // call.
        assertEquals("ERROR s发送失败", page.call("MeldevexShare", "shareWeibo", LINK));
        install("com.sina.weibo");
        String[] results = {"OK s分享成功", "ERROR s用户取消", "ERROR s未知错误"};
        // Error codes 0, 1 and 2 map to success, cancel and unknown error, in the order of
        // results.
        for (int code = 0; code < results.length; code++) {
            String id = page.exec("MeldevexShare", "shareWeibo", LINK);
            Intent request = shadowOf(app).getNextStartedActivity();
            assertEquals("com.sina.weibo", request.getPackage());
            assertEquals("T https://x/1", request.getStringExtra("text"));
            // The Weibo answer activity reads errCode and completes the call stored in
            // currentCallbackContext.
            assertTrue(answer(WeiboActivity.class, new Intent().putExtra("errCode", code)));
            assertEquals(results[code], page.result(id));
        }
    }
}
