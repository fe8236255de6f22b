/*
 * Exposes one Cordova action, openFeedback, which shows the PgyFeedback screen over the current
 * activity. initialize reads the app id from the Cordova preferences once, and each later execute
 * call reuses that stored id.
 */
package cn.meldevex.cordova.feedback;

import android.util.Log;

import com.pgyersdk.feedback.PgyFeedback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class MeldevexFeedback extends CordovaPlugin {
    /**
     * Preference key read in initialize; if it is absent, the app id is an empty string.
     */
    private static final String PGYER_APPID = "pgyerappid";
    private String pgyerAppId;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        Log.d("Meldevex feedback", "init pgyer");
        pgyerAppId = preferences.getString(PGYER_APPID, "");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext ctx) throws JSONException {
        if (action.equals("openFeedback")) {
            PgyFeedback.getInstance().show(cordova.getActivity(), pgyerAppId);
            ctx.success();
            return true;
        } else {
            // Returning false makes Cordova report the action to JavaScript as invalid.
            return false;
        }
    }
}
