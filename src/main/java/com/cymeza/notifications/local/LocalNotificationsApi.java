/*
 * Schedules local notifications by turning compact JSON records into AlarmManager alarms that
 * later broadcast to LocalNotifier, carrying the title, message, sound flag, type id and "cli"
 * value as extras. Initialize must run first, because scheduling and cancelling both use the
 * stored application context. The record's "i" field becomes the PendingIntent request code, which
 * lets Cancel rebuild a matching PendingIntent from the id alone. JSON errors are logged, not
 * thrown.
 */
package com.cymeza.notifications.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalNotificationsApi
{
    private static final String TAG = "Notification";
    private static final int NOTIFICATION_SHOW_TYPE = 1;

    /**
     * Set only by Initialize and dereferenced by every other method, so any call made before
     * Initialize throws NullPointerException.
     */
    private static Context _appContext;

    public static void Initialize(Context context)
    {
        _appContext = context;
    }

    public static void Schedule(String json)
    {
        try {
            Schedule(new JSONObject(json));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Takes a JSON array of the objects that Schedule accepts. The catch sits outside the loop, so
     * a malformed item stops the run, and the items before it stay scheduled.
     */
    public static void ScheduleMultiple(String json)
    {
        Log.d(TAG, String.format("Scheduling multiple:[json=%s]", json));
        try {
            JSONArray array= new JSONArray(json);
            for(int i =0;i < array.length(); i++){
                Schedule(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private static void Schedule(JSONObject jsonObject) throws JSONException {

        // Every key is required: a missing one makes getInt or getString throw before any alarm is
        // set. "s" counts as sound on for any nonzero value.
        int id  = jsonObject.getInt("i");
        boolean sound = jsonObject.getInt("s") != 0;
        String title = jsonObject.getString("t");
        String text = jsonObject.getString("m");
        int delaySeconds = jsonObject.getInt("ds");
        int typeId = jsonObject.getInt("ti");
        int cli = jsonObject.getInt("cli");

        Log.d(TAG, String.format("Scheduling:[title=%s, message=%s]", title, text));

        // The fire time is the current time plus ds seconds, so ds=3600 fires an hour from now. A
        // zero or negative delay gives a time already past, which AlarmManager delivers right
        // away.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.SECOND, delaySeconds);
        Intent intent = new Intent(_appContext, LocalNotifier.class);
        intent.putExtra("title_key", title);
        intent.putExtra("message_key", text);
        // LocalNotifier switches on this extra, and 1 matches its NotificationShowType.
        intent.putExtra("type_key", NOTIFICATION_SHOW_TYPE);
        intent.putExtra("sound_key", sound);
        intent.putExtra("typeid_key", typeId);
        intent.putExtra("cli", cli);

        // Intent equality ignores extras, so a second Schedule with the same id reuses this
        // PendingIntent. FLAG_UPDATE_CURRENT swaps in the new extras, and set replaces the earlier
        // alarm instead of adding another.
        PendingIntent appIntent = PendingIntent.getBroadcast(_appContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager   =(AlarmManager)_appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), appIntent);

        Log.d(TAG, String.format("Scheduled id = ['%d']. type = ['%d']", id, typeId));
    }

    public static void Cancel(int id)
    {
        Log.d(TAG, "Canceling starting ...");

        // The extras differ, but the rebuilt Intent still matches by component and request code.
        // FLAG_NO_CREATE returns null when nothing was scheduled under this id, which makes the
        // cancel a no-op.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(_appContext, id,
                new Intent(_appContext, LocalNotifier.class),
                PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null)
        {
            AlarmManager alarmManager = (AlarmManager)_appContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent too means a later FLAG_NO_CREATE lookup for this id
            // finds nothing.
            pendingIntent.cancel();
        }
        Log.d(TAG, "Canceling ... OK");
    }
}
