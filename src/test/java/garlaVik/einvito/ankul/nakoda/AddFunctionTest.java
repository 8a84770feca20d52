/*
 * Robolectric tests of the add function screen, reached the way a user reaches it. Each test signs
 * in through user's static fields, taps add function on Home and builds addFunction from the
 * intent Home started. Helpers fill event rows, answer picker screens with result intents and
 * create files of a given size. The backend, started once per class, records what was submitted
 * and uploaded. The tests cover the Done menu's validation, a full submit with video, image and
 * place, adding and deleting event rows, the kind spinner, and the image checks.
 */
package garlaVik.einvito.ankul.nakoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import backend.BackendServer;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a function, with upload, MyTasks, RealPathUtil(V) and the place picker. */
@RunWith(RobolectricTestRunner.class)
public class AddFunctionTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Home home;
    private addFunction act;
    /**
     * The first event row, found as the parent of its tv1 label; rows added later go into main
     * instead.
     */
    private View first;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void open() {
        user.uid = 1;
        user.umobile = "9876543210";
        home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.add_function).performClick();
        act = Robolectric.buildActivity(addFunction.class, shadowOf(home).getNextStartedActivity()).setup().get();
        first = (View) act.findViewById(R.id.tv1).getParent();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void fill(View row, String name) {
        int[] ids = {R.id.eventname, R.id.eventvenue, R.id.sd, R.id.st, R.id.ed, R.id.et, R.id.details};
        // The date values carry a trailing space and times are given as H:m, such as "22:0"; every
        // row gets the same values except its name.
        String[] values = {name, "Town Hall", "20-5-2030 ", "18:30", "20-5-2030 ", "22:0", "Dinner"};
        for (int i = 0; i < ids.length; i++) ((EditText) row.findViewById(ids[i])).setText(values[i]);
    }

    /** The button left of the view with this id (the image and video buttons). */
    private static View button(View row, int id) {
        return ((ViewGroup) row.findViewById(id).getParent()).getChildAt(0);
    }

    /** Clicks v and answers the screen it opens for a result with data. */
    private void pick(View v, Intent data) {
        v.performClick();
        ShadowActivity s = shadowOf(act);
        // receiveResult feeds data back through addFunction's onActivityResult as if the opened
        // screen had returned it.
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    private Intent file(String name, long size) throws Exception {
        File f = tmp.newFile(name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength makes a sparse file of exactly size bytes, which is enough for the size
            // checks without writing any data.
            r.setLength(size);
        }
        return new Intent().setData(Uri.fromFile(f));
    }

    private static byte[] uploaded(String link) {
        assertTrue(link, link.startsWith("http://videohost.example/files/"));
        // The stored bytes are keyed by the last path segment of the returned link.
        return BackendServer.files.get(link.substring(link.lastIndexOf('/') + 1));
    }

    @Test
    public void doneWithoutFunctionNameMarksItAndSendsNothing() throws Exception {
        int held = BackendServer.functions.size();
        fill(first, "Wedding");
        shadowOf(act).clickMenuItem(R.id.action_done);
        // The sleep and idle give any background task time to finish, so an unchanged function
        // count means nothing was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter Function Name", ((EditText) act.findViewById(R.id.functionname)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(held, BackendServer.functions.size());
    }

    @Test
    public void fullFormUploadsMediaAndSubmitsTheFunction() throws Exception {
        ((EditText) act.findViewById(R.id.functionname)).setText("Asha's Wedding");
        ((EditText) act.findViewById(R.id.hostname)).setText("Asha Rao");
        fill(first, "Wedding");
        act.findViewById(R.id.fab).performClick();
        // The fab adds a row into addFunction.main, so its first child is the second event.
        View second = addFunction.main.getChildAt(0);
        fill(second, "Reception");
        pick(act.findViewById(R.id.map), new Intent().putExtra("latitude", 12.97).putExtra("longitude", 77.59));
        // The picked place is kept in the row as latitude;longitude text.
        assertEquals("12.97;77.59", text(first, R.id.latlong));
        pick(button(first, R.id.fn_image), file("photo.jpg", 200_000));
        pick(button(act.getWindow().getDecorView(), R.id.fn_video), file("clip.mp4", 300_000));
        ShadowActivity shadow = shadowOf(home);
        // Draining Home's started intents leaves only the one started after Done to wait for.
        while (shadow.getNextStartedActivity() != null) { }

        shadowOf(act).clickMenuItem(R.id.action_done);
        // Up to 1000 rounds of 10 ms, while the main looper runs the upload and submit callbacks.
        for (int i = 0; i < 1000 && shadow.peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Home.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        Map<String, String> fn = BackendServer.functions.get(BackendServer.functions.size() - 1);
        assertEquals("Asha's Wedding", fn.get("functionname"));
        assertEquals("9876543210", fn.get("hostmobileno"));
        // With the switch left off, the first private kind is selected, which gives 51 + 0.
        assertEquals("51", fn.get("functiontype"));
        assertEquals(300_000, uploaded(fn.get("videolink")).length);
        List<Map<String, String>> events = BackendServer.events.stream()
                .filter(e -> e.get("functionid").equals(fn.get("functionid"))).collect(Collectors.toList());
        assertEquals(2, events.size());
        assertEquals("Wedding", events.get(0).get("eventname"));
        assertEquals("12.97", events.get(0).get("latitude"));
        assertEquals(200_000, uploaded(events.get(0).get("imagelink")).length);
        assertEquals("Reception", events.get(1).get("eventname"));
        // Only the first row got an image, so the second row reaches the backend with an empty
        // link.
        assertEquals("", events.get(1).get("imagelink"));
    }

    @Test
    public void rowsStopAfterEvent9AndDeleteRelabelsTheRest() {
        View fab = act.findViewById(R.id.fab);
        ViewGroup main = act.findViewById(R.id.main);
        // Three fab clicks give main the rows Event 2 to Event 4. Deleting Event 3 (child 1, using
        // the control beside its tv1) moves Event 4 up and relabels it Event 3. Six more clicks
        // make 8 children ending in Event 9, and one more click only shows a toast.
        for (int i = 0; i < 3; i++) fab.performClick();
        View last = main.getChildAt(2);
        assertEquals("Event 4", text(last, R.id.tv1));
        ((ViewGroup) main.getChildAt(1).findViewById(R.id.tv1).getParent()).getChildAt(1).performClick();
        assertEquals(2, main.getChildCount());
        assertSame(last, main.getChildAt(1));
        assertEquals("Event 3", text(last, R.id.tv1));

        for (int i = 0; i < 6; i++) fab.performClick();
        assertEquals("Event 9", text(main.getChildAt(7), R.id.tv1));
        assertEquals("Event Added", ShadowToast.getTextOfLatestToast());
        fab.performClick();
        assertEquals("over", ShadowToast.getTextOfLatestToast());
        assertEquals(8, main.getChildCount());
    }

    @Test
    public void kindsAreListedOnceOnEveryVisit() {
        addFunction again = Robolectric.buildActivity(addFunction.class).setup().get();
        Spinner kinds = again.findViewById(R.id.spinner);
        // Six private kinds, not twelve, shows that filling the lists again on a new visit does
        // not append to them.
        assertEquals(6, kinds.getCount());
        ((Switch) again.findViewById(R.id.spiner)).setChecked(true);
        // Checking the switch swaps in the five public kinds.
        assertEquals(5, kinds.getCount());
        assertEquals("College Fests", kinds.getItemAtPosition(0));
    }

    @Test
    public void imageOver1MbOrWithoutAFileIsRefused() throws Exception {
        pick(button(first, R.id.fn_image), file("big.jpg", 1_600_000));
        assertEquals("Please import picture less then 1 mb", ShadowToast.getTextOfLatestToast());
        pick(button(first, R.id.fn_image), new Intent());
        // A content uri that no provider answers gives a null path, so the label stays "No Media
        // Selected".
        pick(button(first, R.id.fn_image), new Intent().setData(Uri.parse("content://nowhere/images/1")));
        assertEquals("No Media Selected", text(first, R.id.fn_image));
    }
}
