/*
 * Tests More_details for function 7001 and its event 7002, both seeded in the backend before any
 * test. Tapping the reminder writes the event's time and function into the local dbhelper database
 * and schedules an AlarmManager alarm. That alarm's Intent drives AlarmService, and its
 * notification's tap Intent drives returnEvent back into More_details. Whether the invite button
 * shows depends on the host mobile extra matching the signed-in user set before each test.
 */
package garlaVik.einvito.ankul.nakoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** Function details, reminder and its notification, alarm broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MoreDetailsTest {
    /**
     * Application context used for the database, services and system managers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        BackendServer.start();
        // Function 7001 hosted by 9876543210, with one event whose start is 18:30 on 5-3-2027.
        BackendServer.functions.add(Map.of("functionid", "7001", "hostname", "Asha Rao", "functionname", "Wedding",
                "hostmobileno", "9876543210", "videolink", "", "functiontype", "54"));
        BackendServer.events.add(Map.of("eventid", "7002", "functionid", "7001", "eventname", "Sangeet",
                "venue", "Town Hall", "date_time", "5-3-2027  18:30", "end_date_time", "5-3-2027  22:0",
                "imagelink", "", "additionalmessage", "Dress code: blue", "latitude", "", "longtitude", ""));
    }

    @Before
    public void signedIn() {
        // Resets the signed-in user to uid 1 and the host's number before each test.
        user.uid = 1;
        user.umobile = "9876543210";
    }

    /** More_details of function 7001 hosted by host, once its events have arrived. */
    private More_details open(String host) throws InterruptedException {
        // data carries the function id as a string, and mobile carries the host being shown.
        Intent i = new Intent(app, More_details.class).putExtra("data", "7001").putExtra("mobile", host)
                .putExtra("functiontype", "54");
        More_details a = Robolectric.buildActivity(More_details.class, i).setup().get();
        ListView lv = a.findViewById(R.id.events_list);
        // Polls up to 500 rounds of 10 ms until the fetched events have set the list's adapter.
        for (int n = 0; n < 500 && lv.getAdapter() == null; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, lv.getAdapter().getCount());
        return a;
    }

    private static View row(More_details a) {
        ListView lv = a.findViewById(R.id.events_list);
        // Builds row 0 without a recycled view, so it shows the event freshly.
        return lv.getAdapter().getView(0, null, lv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ScheduledAlarm alarm() {
        // Reads the next alarm scheduled on the application's AlarmManager shadow.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void listsEventsAndSetsThenUpdatesTheReminder() throws Exception {
        // Opens with a host that is not the signed-in user, which still lists the event and allows
        // a reminder.
        View row = row(open("09123456780"));
        assertEquals("Sangeet", text(row, R.id.ev_name));
        assertEquals("Town Hall", text(row, R.id.ev_venue));
        assertEquals("Dress code: blue", text(row, R.id.ev_details));
        // Start time in milliseconds, read in the default time zone with the same day-month-year
        // pattern.
        long start = new SimpleDateFormat("d-M-yyyy H:m").parse("5-3-2027 18:30").getTime();

        row.findViewById(R.id.reminder).performClick();
        dbhelper db = new dbhelper(app);
        assertEquals(start, db.getReminderAndId(7002, 1)[0]);
        Cursor f = db.getFunction(7002, 1);
        assertTrue(f.moveToFirst());
        // Columns 2 to 4 of the stored function row are expected to be the function id, type and
        // host mobile as passed, leading zero kept.
        assertEquals("7001 54 09123456780", f.getString(2) + " " + f.getString(3) + " " + f.getString(4));
        ScheduledAlarm alarm = alarm();
        assertEquals(start, alarm.triggerAtTime);
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        // The alarm's PendingIntent targets AlarmService with the event and user ids it needs to
        // look the reminder up.
        assertEquals(7002, service.getIntExtra("eventId", 0));
        assertEquals(1, service.getIntExtra("userId", 0));

        // Changes the stored row, so the next tap has to set the reminder back to the event's
        // start.
        db.updateReminder(7002, 1, 5, 5);
        row.findViewById(R.id.reminder).performClick();
        assertEquals(start, db.getReminderAndId(7002, 1)[0]);
        // A second tap updates the existing row instead of adding a second one.
        assertEquals(1, db.getAllEvents().getCount());
    }

    @Test
    public void reminderNotifiesAndItsTapReopensTheFunction() throws Exception {
        row(open("9876543210")).findViewById(R.id.reminder).performClick();
        Intent fire = shadowOf(alarm().operation).getSavedIntent();
        AlarmService service = Robolectric.buildService(AlarmService.class, fire).create().get();
        // Runs the alarm's work directly with the Intent the alarm would deliver.
        service.onHandleIntent(fire);
        // another event's reminder goes off before the first one is tapped
        dbhelper db = new dbhelper(app);
        // Seeds a second event and its function straight into the database, as a reminder tap
        // would.
        db.insertevent(7003, 1, 0, 0, "Reception", "Lake View");
        db.insertFunction(7003, 1, 7011, 53, "9123456780");
        Thread.sleep(5);
        service.onHandleIntent(new Intent().putExtra("eventId", 7003).putExtra("userId", 1));

        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // The second reminder's notification must not replace the first.
        assertEquals(2, all.size());
        Notification n = all.stream().filter(x -> shadowOf(x).getContentText().toString().startsWith("Sangeet")).findFirst().get();
        assertEquals("Sangeet is about to start at Town Hall.", shadowOf(n).getContentText());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Only create is run, since returnEvent starts More_details from its stored row.
        returnEvent back = Robolectric.buildActivity(returnEvent.class, tap).create().get();
        Intent details = shadowOf(back).getNextStartedActivity();
        assertEquals(More_details.class.getName(), details.getComponent().getClassName());
        assertEquals("7001", details.getStringExtra("data"));
        assertEquals("9876543210", details.getStringExtra("mobile"));
        // The reopened screen gets back the function id, host and type saved when the reminder was
        // set.
        assertEquals("54", details.getStringExtra("functiontype"));
    }

    @Test
    public void onlyTheHostInvitesThroughOtpVerify() throws Exception {
        // A viewer who is not the host gets no invite button.
        assertEquals(View.GONE, row(open("9123456780")).findViewById(R.id.invite).getVisibility());
        More_details host = open("9876543210");
        View invite = row(host).findViewById(R.id.invite);
        assertEquals(View.VISIBLE, invite.getVisibility());
        invite.performClick();
        Intent otp = shadowOf(host).getNextStartedActivity();
        assertEquals(otpVerify.class.getName(), otp.getComponent().getClassName());
        // The event id goes to otpVerify as an int extra.
        assertEquals(7002, otp.getIntExtra("eventid", 0));
    }

    @Test
    public void alarmBroadcastShowsAlarm() {
        app.sendBroadcast(new Intent(app, AlarmReceiver1.class));
        // Delivers the broadcast to AlarmReceiver1, which is expected to show the "ALARM" toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ALARM", ShadowToast.getTextOfLatestToast());
    }
}
