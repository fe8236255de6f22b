/*
 * Handles two Cordova actions: screenshot, which returns the screen as a base64 JPEG data URL, and
 * remind, which adds a 30-minute calendar event. Screenshots come from a Crosswalk TextureView
 * read on the UI thread, or else from the decor view's drawing cache. In both cases the bitmap is
 * then handed to the Cordova thread pool for encoding. Reminders first try the system insert-event
 * intent. When no app handles it, the event is written directly through the calendar provider,
 * which creates an app-owned local calendar on first use and attaches a five-minute alert.
 */
package cn.meldevex.cordova.toolkit;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Base64;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MeldevexToolkit extends CordovaPlugin {
    private static final String ACCOUNT_NAME = "Meldevex";
    private static final String DISPLAY_NAME = "Anitama节目预告";

    /**
     * Index 0 is the _ID that getCalId returns; index 1 is the display name, which is only logged.
     */
    private final String[] EVENT_PROJECTION = new String[]{
        BaseColumns._ID,
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
    };

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("screenshot")) {
            boolean isCrosswalk;
            // Crosswalk is detected by whether its engine class loads; any exception selects the
            // plain view path.
            try {
                Class.forName("org.crosswalk.engine.XWalkWebViewEngine");
                isCrosswalk = true;
            } catch (Exception ignored) {
                isCrosswalk = false;
            }
            if (isCrosswalk) {
                // The view is read on the UI thread, and only the JPEG and base64 work is moved to
                // the pool.
                cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        final Bitmap xBitmap = getXWalkBitmap();
                        cordova.getThreadPool().execute(new Runnable() {
                            public void run() {
                                try {
                                    getImg(xBitmap, callbackContext);
                                } catch (Exception e) {
                                    // This also covers a null bitmap from getXWalkBitmap, whose
                                    // compress call throws a NullPointerException that is reported
                                    // here as an error.
                                    callbackContext.error(e.getMessage());
                                }
                            }
                        });
                    }
                });
            } else {
                final Bitmap normalBitmap = getBitmap();
                this.cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        try {
                            getImg(normalBitmap, callbackContext);
                        } catch (Exception e) {
                            callbackContext.error(e.getMessage());
                        }
                    }
                });
            }
        } else if (action.equals("remind")) {
            this.cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    remind(args, callbackContext);
                }
            });
        } else {
            return false;
        }
        // Both handled actions return true at once; their results arrive later through
        // callbackContext from background tasks.
        return true;
    }

    /**
     * Compresses at JPEG quality 90 and sends one OK string, data:image/jpeg;base64, followed by
     * the data. NO_WRAP keeps the base64 free of line breaks. After a successful compress the
     * bitmap is recycled, so callers must not use it again.
     */
    private void getImg(Bitmap bitmap, CallbackContext callbackContext) throws IOException {
        ByteArrayOutputStream jpeg_data = new ByteArrayOutputStream(16*1024);
        boolean compress_success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg_data);
        if (compress_success) {
            StringBuilder js_out = new StringBuilder(32 * 1024);
            js_out.append("data:image/jpeg;base64,");
            js_out.append(Base64.encodeToString(jpeg_data.toByteArray(), Base64.NO_WRAP));
            PluginResult result = new PluginResult(PluginResult.Status.OK, js_out.toString());
            callbackContext.sendPluginResult(result);
            bitmap.recycle();
            jpeg_data.close();
        }
    }

    /**
     * Depth-first search for the first TextureView whose parent's class name contains XWalk.
     * TextureViews under other parents are skipped, and null means no match anywhere in the tree.
     */
    private TextureView findXWalkTextureView(ViewGroup root) {
        int count = root.getChildCount();

        for(int i = 0; i < count; i++) {
            final View view = root.getChildAt(i);

            if (view instanceof TextureView) {
                boolean isRightKindOfParent = view.getParent().getClass().toString().contains("XWalk");
                if (isRightKindOfParent) {
                    return (TextureView) view;
                }
            } else if (view instanceof ViewGroup) {
                TextureView possibleMatch = findXWalkTextureView((ViewGroup) view);
                if (possibleMatch != null) {
                    return possibleMatch;
                }
            }
        }
        return null;
    }

    private Bitmap getBitmap() {
        View cv = cordova.getActivity().getWindow().getDecorView().getRootView();
        // The drawing cache is enabled only long enough for createBitmap to read it.
        cv.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(cv.getDrawingCache());
        cv.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Returns null when the Cordova view is not a ViewGroup, when no matching TextureView exists,
     * or when getBitmap throws; in each case the exception is only printed.
     */
    private Bitmap getXWalkBitmap() {
        Bitmap bitmap = null;
        try {
            ViewGroup cordovaView = (ViewGroup) this.webView.getView();
            TextureView xWalkTextureView = findXWalkTextureView(cordovaView);
            assert xWalkTextureView != null;
            bitmap = xWalkTextureView.getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Expects args[0] to be an object with time in epoch milliseconds, plus title and subtitle. A
     * missing time defaults to 0, which skips the event entirely. A missing or non-object first
     * argument ends in the parameter error; any other exception ends in the calendar error.
     */
    private void remind(JSONArray args, CallbackContext cb) {
        try {
            JSONObject params = args.getJSONObject(0);
            long time = params.optLong("time");
            String title = params.optString("title");
            String subtitle = params.optString("subtitle");
            int guideId = params.optInt("guideId");

            if( time != 0 ) {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setData( CalendarContract.Events.CONTENT_URI );
                intent.putExtra( CalendarContract.EXTRA_EVENT_BEGIN_TIME, time );
                // The end is 30 minutes after the start: 30 * 60 * 1000 = 1,800,000 ms, so a start
                // of 1,000,000 ends at 2,800,000.
                intent.putExtra( CalendarContract.EXTRA_EVENT_END_TIME, time + 30 * 60 * 1000 );
                intent.putExtra( Events.ALL_DAY, false );
                intent.putExtra( Events.TITLE, title );
                intent.putExtra( Events.DESCRIPTION, subtitle );
                intent.putExtra( Events.AVAILABILITY , Events.AVAILABILITY_BUSY );

                try {
                    // A calendar app lets the user confirm the event; the direct provider write is
                    // used only when no such app exists.
                    cordova.getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No calendar app to handle the intent: write the event directly
                    insertCalendar( time, title, subtitle );
                }
            }

        } catch (JSONException e) {
            cb.error("参数错误");
        } catch (Exception e) {
            cb.error("系统日历设置失败");
        }
    }

    /**
     * This runs inside remind's outer try, so any exception here, such as a missing calendar
     * permission, ends in remind's generic error callback.
     */
    private void insertCalendar(long time, String title, String description) {
        ContentResolver cr = cordova.getActivity().getContentResolver();

        long calID = getCalId(cr);
        // -1 means no calendar with DISPLAY_NAME exists yet, so one is created. The provider
        // accepts calendar inserts only from a sync adapter, hence CALLER_IS_SYNCADAPTER with
        // matching account name and type. The id is then looked up again by display name.
        if (calID == -1) {
            ContentValues cv = new ContentValues();
            cv.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
            cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            cv.put(CalendarContract.Calendars.NAME, "meldevex_guide");
            cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME);
            cv.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#658980"));
            cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
            cv.put(CalendarContract.Calendars.VISIBLE, 1);
            cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1); // 是否要同步

            Uri calendarUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build();
            cr.insert(calendarUri, cv);
            calID = getCalId(cr);
            Log.d(getClass().getPackage().getName(), "create id:" + calID);
        }

        // If the lookup still finds nothing, the event goes to calendar id 1.
        if (calID == -1) {
            calID = 1;
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        values.put(CalendarContract.Events.DTSTART, time);
        values.put(CalendarContract.Events.DTEND, time + 30 * 60 * 1000);
        values.put(CalendarContract.Events.ALL_DAY, false);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        // The provider requires a time zone for events that are not all-day. DTSTART and DTEND
        // stay UTC milliseconds, and the device default zone is recorded.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        // The new event's id is the last segment of the returned URI; the reminder row needs it to
        // link to the event.
        long eventID = Long.parseLong(uri.getLastPathSegment());

        ContentValues reminderValues = new ContentValues();
        // The alert fires 5 minutes before DTSTART.
        reminderValues.put(CalendarContract.Reminders.MINUTES, 5);
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        cr.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
    }

    /**
     * Returns the _ID of the first calendar whose display name equals DISPLAY_NAME. It returns -1
     * when nothing matches or the query yields a null cursor, and a non-null cursor is always
     * closed.
     */
    private long getCalId(ContentResolver cr) {
        long calID = -1;
        // Run query
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI,
                EVENT_PROJECTION,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " = ?",
                new String[]{ MeldevexToolkit.DISPLAY_NAME },
                null);

        // Find id
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                calID = cursor.getLong(0);
                Log.d(getClass().getPackage().getName(), calID + ":" + cursor.getString(1));
            }
            cursor.close();
        }
        return calID;
    }
}
