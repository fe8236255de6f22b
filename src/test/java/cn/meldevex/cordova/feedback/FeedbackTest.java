/*
 * Opens the feedback dialog through the page bridge and checks that the call succeeds, that a
 * dialog is showing, and that an unknown action gets Cordova's invalid-action result.
 */
package cn.meldevex.cordova.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.meldevex.tamako.WebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Test
    public void opensTheFeedbackScreen() {
        WebPage page = new WebPage();
        // "OK sOK" means an OK status with the string payload "OK"; the "s" marks a string payload
        // in the bridge encoding.
        assertEquals("OK sOK", page.call("MeldevexFeedback", "openFeedback", "[]"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("INVALID_ACTION sInvalid action", page.call("MeldevexFeedback", "close", "[]"));
    }
}
