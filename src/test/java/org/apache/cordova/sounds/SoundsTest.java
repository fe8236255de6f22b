/*
 * Calls each action of the Sounds plugin through the page bridge and records, through an
 * AudioManager shadow, which sound effect each one plays. Recorded effects must come in the same
 * order as the actions.
 */
package org.apache.cordova.sounds;

import static org.junit.Assert.assertEquals;

import android.media.AudioManager;

import cn.meldevex.tamako.WebPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundsTest.RecordingAudioManager.class)
public class SoundsTest {
    /** Robolectric's AudioManager keeps no record of sound effects; this one does. */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        /**
         * Static, so the shadow instance that Robolectric creates and the test share one list.
         */
        static final List<Integer> played = new ArrayList<>();

        @Implementation
        protected void playSoundEffect(int effectType) {
            // Records instead of playing, so the test can read back the effect constants.
            played.add(effectType);
        }
    }

    @Test
    public void eachActionPlaysItsEffect() {
        WebPage page = new WebPage();
        // The order of these names fixes the order of the expected constants below; for example
        // "delete" is second and must give FX_KEYPRESS_DELETE.
        String[] actions = {"click", "delete", "invalid", "return", "spacebar", "standard", "down", "left", "right", "up"};
        for (String action : actions) {
            assertEquals("OK sOK", page.call("Sounds", action, "[]"));
        }
        assertEquals(Arrays.asList(AudioManager.FX_KEY_CLICK, AudioManager.FX_KEYPRESS_DELETE,
                AudioManager.FX_KEYPRESS_INVALID, AudioManager.FX_KEYPRESS_RETURN, AudioManager.FX_KEYPRESS_SPACEBAR,
                AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_FOCUS_NAVIGATION_DOWN,
                AudioManager.FX_FOCUS_NAVIGATION_LEFT, AudioManager.FX_FOCUS_NAVIGATION_RIGHT,
                AudioManager.FX_FOCUS_NAVIGATION_UP), RecordingAudioManager.played);
        // An unknown action plays nothing and gets Cordova's invalid-action result.
        assertEquals("INVALID_ACTION sInvalid action", page.call("Sounds", "beep", "[]"));
    }
}
