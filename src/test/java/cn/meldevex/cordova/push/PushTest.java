package cn.meldevex.cordova.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import cn.meldevex.tamako.MainActivity;
import cn.meldevex.tamako.WebPage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String TAG = "cn.meldevex.tamako";

    /** A broadcast of the push service, as the stand-in's client sends it. */
    private static void deliver(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent.setAction("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void commandResult(String command, long resultCode, String... arguments) {
        deliver(new Intent().putExtra("type", "command").putExtra("command", command)
                .putStringArrayListExtra("arguments", new ArrayList<>(Arrays.asList(arguments)))
                .putExtra("resultCode", resultCode).putExtra("reason", "reason " + command));
    }

    @Test
    public void registrationFailsWithAnEmptyAppId() {
        WebPage page = new WebPage();
        // Loading the page again starts the plugins anew, now with an empty push app id.
        page.appView.getPreferences().set("pushappid", "");
        page.activity.loadUrl("file:///android_asset/www/index.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WebPage.logged(TAG, "推送注册失败"));
    }

    @Test
    public void logsTheAppStringForEachCommandResult() {
        new WebPage();
        String[][] cases = {
                {"set-alias", "设置别名成功：a", "设置别名失败：reason set-alias"},
                {"unset-alias", "撤销别名成功：a", "撤销别名失败：reason unset-alias"},
                {"set-account", "设置账号成功：a", "设置账号失败：reason set-account"},
                {"unset-account", "撤销账号成功：a", "撤销账号失败：reason unset-account"},
                {"subscribe-topic", "订阅主题成功：a", "订阅主题失败：reason subscribe-topic"},
                {"unsubscibe-topic", "取消订阅主题成功：a", "取消订阅主题失败：reason unsubscibe-topic"},
                {"accept-time", "设置接收时间成功：a - b", "设置接收时间失败：reason accept-time"},
        };
        for (String[] c : cases) {
            commandResult(c[0], 0L, "a", "b");
            assertTrue(c[1], WebPage.logged(TAG, c[1]));
            commandResult(c[0], 1L);
            assertTrue(c[2], WebPage.logged(TAG, c[2]));
        }
        commandResult("other", 0L);
        assertTrue(WebPage.logged(TAG, "reason other"));
    }

    @Test
    public void pausesAndResumesPush() {
        WebPage page = new WebPage();
        page.exec("MeldevexPush", "disablePush", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WebPage.logged(TAG, "设置接收时间成功：00:00 - 00:00"));
        page.exec("MeldevexPush", "enablePush", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WebPage.logged(TAG, "设置接收时间成功：00:00 - 23:59"));
        assertEquals("ERROR sno method", page.call("MeldevexPush", "other", "[]"));
    }

    @Test
    public void clickedNotificationReachesThePage() {
        WebPage page = new WebPage();
        deliver(new Intent().putExtra("type", "notification_clicked").putExtra("content", "12'3").putExtra("notified", true));
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse("meldevex://article/12'3"), started.getData());

        page.controller.newIntent(started);
        WebView webView = (WebView) page.appView.getView();
        assertEquals("javascript:app.receive('12\\u00273')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void notificationWhilePausedIsKeptForCheckIntent() {
        WebPage page = new WebPage();
        page.controller.pause();
        page.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("meldevex://article/123")));
        page.controller.resume();
        assertEquals("OK s123", page.call("MeldevexPush", "checkIntent", "[]"));
    }

    @Test
    public void checkIntentHandsTheLaunchLinkOnOnce() {
        WebPage page = new WebPage(new Intent(Intent.ACTION_VIEW, Uri.parse("meldevex://article/123")));
        assertEquals("OK s123", page.call("MeldevexPush", "checkIntent", "[]"));
        assertEquals("ERROR snothing or wrong scheme", page.call("MeldevexPush", "checkIntent", "[]"));
        WebPage other = new WebPage(new Intent(Intent.ACTION_VIEW, Uri.parse("https://article/123")));
        assertEquals("ERROR snothing or wrong scheme", other.call("MeldevexPush", "checkIntent", "[]"));
    }
}
