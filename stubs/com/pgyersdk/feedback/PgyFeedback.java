// Stand-in for the Pgyer SDK (not served by any registry) and its feedback service: a dialog in
// which a text is written and sent; sending logs it with the app id instead of uploading it.
package com.pgyersdk.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public class PgyFeedback {
    private static final PgyFeedback INSTANCE = new PgyFeedback();

    public static PgyFeedback getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, final String appId) {
        final EditText text = new EditText(activity);
        text.setHint("意见反馈");
        new AlertDialog.Builder(activity)
                .setTitle("意见反馈")
                .setView(text)
                .setNegativeButton("取消", null)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("PgyFeedback", "feedback for " + appId + ": " + text.getText());
                    }
                })
                .show();
    }
}
