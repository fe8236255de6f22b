/*
 * Checks the statistics plugin through the page bridge and the log lines it writes under the
 * MiStat tag: page start and end around the activity lifecycle, counted events, and rejected
 * arguments.
 */
package cn.meldevex.cordova.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.meldevex.tamako.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatTest {
    @Test
    public void recordsPagesAndEvents() {
        WebPage page = new WebPage();
        assertTrue(WebPage.logged("MiStat", "page start start"));
        page.controller.pause();
        // Pausing the activity ends the page view; the log line carries the time spent after this
        // prefix.
        assertTrue(WebPage.logged("MiStat", "page end start after "));
        page.controller.resume();
        // exec reads whatever the bridge returns at once, so a false here shows that start sends
        // no immediate result.
        assertFalse(page.answered(page.exec("MeldevexStat", "start", "[]")));
        assertEquals("OK sOK", page.call("MeldevexStat", "event", "[{\"category\":\"share\",\"key\":\"wechat\",\"args\":\"9\"}]"));
        // With category share, args is logged as an aid entry; with any other category, as the
        // next call shows, the map is empty.
        assertTrue(WebPage.logged("MiStat", "count event share/wechat {aid=9}"));
        assertEquals("OK sOK", page.call("MeldevexStat", "event", "[{\"category\":\"play\",\"key\":\"k\",\"args\":\"9\"}]"));
        assertTrue(WebPage.logged("MiStat", "count event play/k {}"));
    }

    @Test
    public void rejectsABadEventArgument() {
        WebPage page = new WebPage();
        // A string element or an empty array gives the same JSON error instead of an exception.
        assertEquals("ERROR serror json", page.call("MeldevexStat", "event", "[\"share\"]"));
        assertEquals("ERROR serror json", page.call("MeldevexStat", "event", "[]"));
        assertEquals("INVALID_ACTION sInvalid action", page.call("MeldevexStat", "stop", "[]"));
    }
}
