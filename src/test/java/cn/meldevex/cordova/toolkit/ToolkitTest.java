/*
 * Exercises the toolkit plugin's screenshot and calendar reminder through the page bridge. The
 * screenshot's data URI is decoded and compared with the screen's size. The reminder is checked
 * twice: once as an insert intent to a calendar app, and once as direct calendar provider writes
 * when no app can take that intent. Both reminder paths finish off the calling thread, so those
 * tests poll for up to 5 s.
 */
package cn.meldevex.cordova.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Base64;
import android.view.View;

import cn.meldevex.tamako.WebPage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {
    /**
     * time is in milliseconds; the intent's end time is derived from it below.
     */
    private static final String REMIND = "[{\"time\":1800000000000,\"title\":\"T\",\"subtitle\":\"S\",\"guideId\":7}]";

    @Test
    public void screenshotIsAJpegOfTheScreen() {
        WebPage page = new WebPage();
        String result = page.call("MeldevexToolkit", "screenshot", "[]");
        assertTrue(result, result.startsWith("OK sdata:image/jpeg;base64,"));
        byte[] jpeg = Base64.decode(result.substring("OK sdata:image/jpeg;base64,".length()), Base64.DEFAULT);
        // The first three bytes must match the JPEG signature that the data URI claims.
        assertEquals("ffd8ff", String.format("%02x%02x%02x", jpeg[0], jpeg[1], jpeg[2]));
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        View screen = page.activity.getWindow().getDecorView();
        // The image must have the decor view's full width and height, not a scaled size.
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void remindAsksTheCalendarApp() throws Exception {
        WebPage page = new WebPage();
        page.exec("MeldevexToolkit", "remind", REMIND);
        Intent intent = null;
        // The intent is started off the test thread, so this polls up to 500 times at 10 ms, about
        // 5 s, before intent may still be null.
        for (int i = 0; i < 500 && intent == null; i++) {
            Thread.sleep(10);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        // The end time is the start plus 30 minutes: 1800000000000 + 1800000 = 1800001800000.
        assertEquals(1800000000000L + 30 * 60 * 1000, intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("T S", intent.getStringExtra(CalendarContract.Events.TITLE) + " "
                + intent.getStringExtra(CalendarContract.Events.DESCRIPTION));
    }

    @Test
    public void remindWritesTheCalendarWithoutACalendarApp() throws Exception {
        // With checkActivities on, startActivity throws when no activity matches, which sends
        // remind down its provider path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebPage page = new WebPage();
        page.exec("MeldevexToolkit", "remind", REMIND);
        ShadowContentResolver resolver = shadowOf(page.activity.getContentResolver());
        // This waits for the three inserts or gives up after about 5 s; the size assertion then
        // reports a shortfall.
        for (int i = 0; i < 500 && resolver.getInsertStatements().size() < 3; i++) {
            Thread.sleep(10);
        }
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        assertEquals(3, inserts.size());
        // The first insert goes through a URI marked as coming from a sync adapter.
        assertEquals("true", inserts.get(0).getUri().getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER));
        ContentValues event = inserts.get(1).getContentValues();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(1).getUri());
        assertEquals("T", event.getAsString(CalendarContract.Events.TITLE));
        ContentValues reminder = inserts.get(2).getContentValues();
        assertEquals(CalendarContract.Reminders.CONTENT_URI, inserts.get(2).getUri());
        // The reminder row asks for an alert 5 minutes before the event.
        assertEquals(5, (int) reminder.getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    @Test
    public void remindReportsBadArgumentsAndAFailingCalendar() {
        WebPage page = new WebPage();
        // A string element instead of an object gives the parameter error.
        assertEquals("ERROR s参数错误", page.call("MeldevexToolkit", "remind", "[\"x\"]"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ContentProvider refusing = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        // Because this provider returns null from every insert, remind must report the calendar
        // failure.
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, refusing);
        assertEquals("ERROR s系统日历设置失败", page.call("MeldevexToolkit", "remind", REMIND));
    }
}
