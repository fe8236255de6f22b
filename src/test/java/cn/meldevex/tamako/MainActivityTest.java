/*
 * Starts the app and checks that every plugin listed in config.xml is built with the class it
 * declares. It also checks that push registration and statistics initialization logged their
 * start-up messages.
 */
package cn.meldevex.tamako;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithEveryPluginPushAndStatistics() {
        WebPage page = new WebPage();
        // pluginEntries is read by reflection because the activity keeps it in a non-public field.
        ArrayList<PluginEntry> entries = ReflectionHelpers.getField(page.activity, "pluginEntries");
        // The count must change together with the plugin entries in config.xml.
        assertEquals(6, entries.size());
        for (PluginEntry entry : entries) {
            assertEquals(entry.pluginClass, page.appView.getPluginManager().getPlugin(entry.service).getClass().getName());
        }
        // logged matches only the start of the message, so any registration id may follow.
        assertTrue(WebPage.logged("cn.meldevex.tamako", "推送注册成功，regId："));
        assertTrue(WebPage.logged("MiStat", "initialize app tamako-stat-app-id on channel default"));
    }
}
