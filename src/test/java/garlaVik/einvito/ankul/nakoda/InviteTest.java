/*
 * Walks the invite flow in two steps against a local backend and a fake contacts provider. First,
 * otpVerify reads the one-time code out of the log line that PhoneAuthProvider writes, and only
 * that code moves on to Contact_select with the event id. Second, Contact_select's search, its
 * checks kept per tab, and the fab that sends the checked numbers to the backend. The backend and
 * the static fields on user and Contact_select are shared by both tests, so each test sets the
 * values it relies on.
 */
package garlaVik.einvito.ankul.nakoda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import backend.BackendServer;
import java.util.List;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Phone verification, then inviting contacts to an event. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    @BeforeClass
    public static void backend() {
        // Registers event 7012 before any test runs, so invites for that id have an event to
        // belong to, while 7099 later has none.
        BackendServer.start();
        BackendServer.events.add(Map.of("eventid", "7012", "functionid", "7011", "eventname", "Reception",
                "venue", "Lake View", "date_time", "6-3-2027  19:0", "end_date_time", "6-3-2027  23:0"));
    }

    /** The phone's contacts: three people, numbers in the forms phones keep them. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order and returns the same three rows, so any
         * contacts query the activity makes sees exactly these names and raw numbers.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[]{"Ravi Kumar", "(0912) 345-6780"});
            c.addRow(new Object[]{"Asha Rao", "+91 98765 43210"});
            c.addRow(new Object[]{"Meena Iyer", "9000000001"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void idle() {
        // Runs every task posted to the main looper, such as list layout and replies posted back
        // from other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheLoggedCodeOpensContactSelect() {
        // otpVerify sends its code to this static number, which the log check below relies on.
        user.umobile = "9876543210";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), otpVerify.class).putExtra("eventid", 7012);
        otpVerify a = Robolectric.buildActivity(otpVerify.class, start).setup().get();
        EditText code = a.findViewById(R.id.field_verification_code);
        View verify = a.findViewById(R.id.button_verify_phone);
        verify.performClick();
        assertEquals("Cannot be empty.", code.getError().toString());
        // No code has been requested yet, so there is no verification id, and the test expects
        // nothing to start.
        code.setText("123456"); // before any code was sent
        verify.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.button_start_verification).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // PhoneAuthProvider logs "SMS to <number>: your verification code is <code>", so the last
        // six characters of the newest entry under its tag are the code just issued.
        String sms = logs.get(logs.size() - 1).msg, sent = sms.substring(sms.length() - 6);
        assertTrue(sms.contains("9876543210"));
        // Picks a code sure to differ from the sent one: if "000000" was sent, "111111" is typed,
        // otherwise "000000".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        verify.performClick();
        idle();
        assertEquals("Invalid code.", code.getError().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        code.setText(sent);
        verify.performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Contact_select.class.getName(), next.getComponent().getClassName());
        // The int extra passed in must be carried through to Contact_select unchanged.
        assertEquals(7012, next.getIntExtra("eventid", 0));
    }

    @Test
    public void searchChecksPerTabAndSendsTheNumbers() throws InterruptedException {
        // Registers the provider under the contacts authority so the activity's contacts query
        // reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Contact_select.currentTab = 2; // left by an earlier visit: the tabs start on Single again
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Contact_select.class).putExtra("eventid", 7012);
        Contact_select a = Robolectric.buildActivity(Contact_select.class, start).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        // "ra" matches "Ravi Kumar" and "Asha Rao" but not "Meena Iyer", and the test expects Asha
        // first.
        a.searchView.setQuery("ra", true);
        assertEquals(2, lv.getCount());
        assertEquals("Asha Rao", a.names.get(0));
        a.searchView.setQuery("", false);
        assertEquals(3, lv.getCount());

        // Lets the list lay out its rows so getChildAt returns views; the test expects row 0 to be
        // Asha and row 2 to be Ravi.
        idle();
        lv.getChildAt(0).findViewById(R.id.checkBox1).performClick(); // Asha, Single
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        idle();
        // Checks are kept per tab, so Asha's check on Single does not show on the second tab.
        assertFalse(((CheckBox) lv.getChildAt(0).findViewById(R.id.checkBox1)).isChecked());
        lv.performItemClick(lv.getChildAt(2), 2, 0); // Ravi, couple
        idle();
        assertTrue(((CheckBox) lv.getChildAt(2).findViewById(R.id.checkBox1)).isChecked());
        // Passes Ravi's checked row as the recycled view for Asha, and the adapter's state must
        // not take Ravi's check over to her.
        lv.getAdapter().getView(0, lv.getAdapter().getView(2, null, lv), lv); // Ravi's row recycled for Asha
        assertFalse(a.adapter.isChecked(0));
        assertTrue(a.adapter.isChecked(2));
        tabs.getTabAt(0).select();
        assertTrue(a.adapter.isChecked(0));
        assertFalse(a.adapter.isChecked(2));

        int before = BackendServer.invites.size();
        send(a, 1);
        // Numbers are sent per tab as digits without country code or leading zero: "+91 98765
        // 43210" becomes 9876543210 and "(0912) 345-6780" becomes 9123456780; the third tab has
        // none.
        assertArrayEquals(new String[][]{{"9876543210"}, {"9123456780"}, {}}, Contact_select.selectedNumbers);
        assertEquals(List.of(Map.of("eventid", "7012", "mobile", "9876543210"), Map.of("eventid", "7012", "mobile", "9123456780")),
                BackendServer.invites.subList(before, BackendServer.invites.size()));
        // The trailing "1 1 0" is the count of numbers on each of the three tabs.
        assertEquals("SMS are sent to the numbers1 1 0", ShadowToast.getTextOfLatestToast());

        Contact_select.eventid = 7099; // no such event: the backend refuses
        send(a, 2);
        assertEquals("SMS could not be sent. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the fab and waits for the reply's toast, the toasts'th. */
    private static void send(Contact_select a, int toasts) throws InterruptedException {
        a.findViewById(R.id.fab).performClick();
        // Polls for up to 500 rounds of 10 ms, so the background reply can arrive and its toast
        // can be posted and run on the main looper.
        for (int n = 0; n < 500 && ShadowToast.shownToastCount() < toasts; n++) {
            Thread.sleep(10);
            idle();
        }
        // Requires exactly the expected count, so an extra toast also fails the test.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
