/*
 * Plays Android system sound effects on request from the Cordova JavaScript side. Each execute
 * call matches the action string against a fixed set of names, plays the matching AudioManager
 * effect, and reports success; an unrecognised action returns false without invoking the callback.
 */
package org.apache.cordova.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class Sounds extends CordovaPlugin {

    /**
     * Looked up on the first execute call and cached for all later calls.
     */
    private AudioManager audioManager = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

        if (audioManager == null) {
            audioManager = (AudioManager) cordova.getActivity().getSystemService(Context.AUDIO_SERVICE);
        }

        if(action.equals("click")) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        } else if (action.equals("delete")) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
        } else if (action.equals("invalid") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_INVALID);
        } else if (action.equals("return")) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
        } else if (action.equals("spacebar")) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
        } else if (action.equals("standard")) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        } else if (action.equals("down")) {
            audioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_DOWN);
        } else if (action.equals("left")) {
            audioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_LEFT);
        } else if (action.equals("right")) {
            audioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_RIGHT);
        } else if (action.equals("up")) {
            audioManager.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_UP);
        } else {
            return false;
        }
        // Success carries no payload and is sent only after a sound was requested; args is never
        // read.
        callbackContext.success();
        return true;
    }
}
