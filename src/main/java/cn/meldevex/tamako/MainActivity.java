package cn.meldevex.tamako;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The launcher: Cordova reads res/xml/config.xml, starts the plugins and loads the launch page.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchUrl is filled from config.xml during super.onCreate, so this must come after it.
        loadUrl(launchUrl);
    }
}
