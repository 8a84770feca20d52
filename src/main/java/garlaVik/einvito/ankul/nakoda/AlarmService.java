/*
 * Looks up a stored event using the eventId and userId extras of an incoming intent and, when a
 * row is found, posts a notification built from it, plays the default notification sound and
 * vibrates. onHandleIntent queries dbhelper and builds the message from the cursor.
 * sendNotification then attaches a PendingIntent that opens returnEvent with the event id.
 */
package garlaVik.einvito.ankul.nakoda;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AlarmService extends IntentService {


    private static final String TAG = "AlarmService";

    // The system notification manager
    private NotificationManager alarmNotificationManager;

    public AlarmService() {
        super("AlarmService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        dbhelper mydb=new dbhelper(this);
        // Missing extras default to -1. If no row matches, moveToFirst returns false and nothing
        // is posted, but the cursor is still closed.
        Cursor c =mydb.getEvent(intent.getIntExtra("eventId", -1),intent.getIntExtra("userId", -1));
        Log.d("Event id and user id",intent.getIntExtra("eventId", -1)+" "+intent.getIntExtra("userId", -1));
        if(c.moveToFirst()) {
            Log.d(TAG, "onHandleIntent: asdasasdasdasdasd" + c.getString(0) + c.getString(1));

            // Columns 4 and 5 of the row fill the message text, and columns 0 and 1 are passed on
            // as the event and user ids.
            String msg = c.getString(4) + " is about to start at " + c.getString(5) + ".";
            sendNotification(msg,c.getString(0),c.getString(1));
        }
        c.close();
    }

    private void sendNotification(String msg, String eventid, String userid) {
        Log.d(TAG, "Preparing to send notification...: " + msg);
        alarmNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent ir=new Intent(getApplicationContext(), returnEvent.class);
        ir.putExtra("eventid",eventid);
        Log.d("vakues in noty",eventid);
        // The event id, parsed as an int, is used as the request code, so each event gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of an existing one. A
        // non-numeric id throws NumberFormatException.
        PendingIntent contentIntent =
                PendingIntent.getActivity(this.getApplicationContext(), Integer.parseInt(eventid), ir, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder alarmNotificationBuilder = new NotificationCompat.Builder(
                this).setContentTitle("einvito").setSmallIcon(R.drawable.notalatm)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setContentText(msg)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        alarmNotificationBuilder.setContentIntent(contentIntent);

        // The notification id is the current time truncated to int, so each new notification
        // normally gets a fresh id rather than replacing an earlier one.
        alarmNotificationManager.notify((int) System.currentTimeMillis(), alarmNotificationBuilder.build());


        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(2000);

        Log.d(TAG, "Notification sent.");
    }
}
