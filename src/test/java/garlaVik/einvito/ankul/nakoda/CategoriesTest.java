/*
 * Robolectric tests of the function lists. Each test adds four functions to the shared backend,
 * opens Categories through Home's own buttons or kind rows, and waits for the RecyclerView adapter
 * that the screen sets once its load returns. Cards are read through helpers that idle the main
 * looper first. The tests cover listing by host or kind, invitations, playing a downloaded video,
 * removing a function and opening its details.
 */
package garlaVik.einvito.ankul.nakoda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Function lists, play (DownloadFileFromURL), view and remove. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    private static final String ASHA = "9876543210", RAVI = "9123456780";
    /**
     * The backend keeps its lists across tests, so this counter gives every added function a new
     * id: c1, c2 and so on.
     */
    private static int next;
    private final byte[] video = "not really a video".getBytes();
    private String ashaPublic, ashaPrivate, raviPublic, link;
    private Categories act;
    private RecyclerView rv;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    /**
     * Appends one function record with the given fields and returns its id.
     */
    private static String add(String host, String mobile, String name, String link, String kind) {
        Map<String, String> fn = new LinkedHashMap<>();
        String id = "c" + ++next;
        String[][] fields = {{"functionid", id}, {"hostname", host}, {"functionname", name},
                {"hostmobileno", mobile}, {"videolink", link}, {"functiontype", kind}};
        for (String[] kv : fields) fn.put(kv[0], kv[1]);
        BackendServer.functions.add(fn);
        return id;
    }

    /** The stand-in holds functions of two hosts; the newest are listed first. */
    @Before
    public void hold() {
        user.uid = 1;
        user.umobile = ASHA;
        // next + 1 is the number the following add call takes, so on the first run the file
        // cat1.mp4 belongs to function c1.
        String file = "cat" + (next + 1) + ".mp4";
        BackendServer.files.put(file, video);
        link = "http://videohost.example/files/" + file;
        // Four functions per test: the user's public one with a video, the other host's public and
        // 51 ones, and the user's private one, added last so it is the newest.
        ashaPublic = add("Asha Rao", ASHA, "Asha's Fest", link, "57");
        raviPublic = add("Ravi Kumar", RAVI, "Ravi's Fest", "", "57");
        add("Ravi Kumar", RAVI, "Ravi's Wedding", "", "51");
        ashaPrivate = add("Asha Rao", ASHA, "Asha's Birthday", "", "52");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits up to 1000 rounds of 10 ms, running main looper tasks each round, then fails if
        // the condition still does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens Categories as Home does: my functions (919), my invitations (918), or a kind. */
    private void open(int kind) throws InterruptedException {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Home sends 51 + row for private kinds and 57 + row for public ones, so 53 taps private
        // row 2 and 57 taps public row 0.
        if (kind > 900) home.findViewById(kind == 919 ? R.id.my_functions : R.id.my_invites).performClick();
        else ((ListView) home.findViewById(kind < 57 ? R.id.private_list : R.id.public_list))
                .performItemClick(null, (kind - 51) % 6, 0);
        act = Robolectric.buildActivity(Categories.class, shadowOf(home).getNextStartedActivity()).setup().get();
        rv = act.findViewById(R.id.card_recycler_view);
        waitFor(() -> rv.getAdapter() != null);
    }

    private View card(int position) {
        // Idling first lets the RecyclerView lay out, since a holder is found only for a position
        // that has been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String show(int position) {
        String s = "";
        for (int id : new int[]{R.id.hostname, R.id.hostmobileno, R.id.functionname})
            s += ((TextView) card(position).findViewById(id)).getText() + "|";
        return s;
    }

    private long held(String mobile, String kind) {
        // A null argument matches any host or kind. The count includes records from earlier tests
        // too, since the lists grow across tests.
        return BackendServer.functions.stream().filter(f -> (mobile == null || f.get("hostmobileno").equals(mobile))
                && (kind == null || f.get("functiontype").equals(kind))).count();
    }

    @Test
    public void listsMyFunctionsOrOneKind() throws Exception {
        open(919);
        assertEquals(held(ASHA, null), rv.getAdapter().getItemCount());
        for (function_model f : Categories.data) assertEquals(ASHA, f.hostmobileno);
        // The newest of the user's functions comes first.
        assertEquals("Asha Rao|9876543210|Asha's Birthday|", show(0));
        assertEquals("Asha Rao|9876543210|Asha's Fest|", show(1));

        open(57);
        assertEquals(held(null, "57"), rv.getAdapter().getItemCount());
        for (function_model f : Categories.data) assertEquals("57", f.functiontype);
        assertEquals("Ravi Kumar|9123456780|Ravi's Fest|", show(0));
        assertEquals("Asha Rao|9876543210|Asha's Fest|", show(1));
    }

    @Test
    public void invitationsAndPrivateKindsListWhatIHostOrAmInvitedTo() throws Exception {
        String raviWedding = add("Ravi Kumar", RAVI, "Ravi's Wedding", "", "53");
        // With an event of that function and an invite for the user's mobile, the invitations list
        // holds exactly this one function.
        BackendServer.events.add(Map.of("eventid", raviWedding + "e", "functionid", raviWedding));
        BackendServer.invites.add(Map.of("eventid", raviWedding + "e", "mobile", ASHA));
        open(918);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Ravi Kumar|9123456780|Ravi's Wedding|", show(0));
        open(53);
        assertEquals(1, rv.getAdapter().getItemCount());
        open(52);
        assertEquals("Asha Rao|9876543210|Asha's Birthday|", show(0));
    }

    @Test
    public void playDownloadsTheVideoThenViewsIt() throws Exception {
        open(57);
        // Card 0 is the other host's public function, which has an empty link, so its play button
        // is hidden.
        assertEquals(View.INVISIBLE, card(0).findViewById(R.id.playbutton).getVisibility());
        card(1).findViewById(R.id.playbutton).performClick();
        dbhelper db = new dbhelper(act);
        // The first tap only downloads; the path is recorded in the downloaded_videos table and no
        // viewer starts.
        waitFor(() -> !db.getUrlPath("downloaded_videos", link).isEmpty());
        File file = new File(db.getUrlPath("downloaded_videos", link));
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertNull(shadowOf(act).getNextStartedActivity());

        // With the file on record, a second tap opens it with ACTION_VIEW on a file uri.
        card(1).findViewById(R.id.playbutton).performClick();
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file", view.getData().getScheme());
        assertEquals(file.getPath(), view.getData().getPath());
    }

    @Test
    public void removeTakesTheCardAndTheFunctionAway() throws Exception {
        open(919);
        int cards = rv.getAdapter().getItemCount();
        // Card 0 is the user's private function, the newest, so removing it leaves the public one
        // first.
        card(0).findViewById(R.id.removeButton).performClick();
        assertEquals(cards - 1, rv.getAdapter().getItemCount());
        assertEquals("Asha's Fest", Categories.data.get(0).functionname);
        assertFalse(BackendServer.functions.stream().anyMatch(f -> f.get("functionid").equals(ashaPrivate)));
        assertTrue(BackendServer.functions.stream().anyMatch(f -> f.get("functionid").equals(ashaPublic)));
    }

    @Test
    public void viewOpensTheFunctionsDetails() throws Exception {
        open(57);
        card(0).findViewById(R.id.view).performClick();
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(More_details.class.getName(), i.getComponent().getClassName());
        // The details screen gets the function id as data, plus the host mobile and the kind as
        // text extras.
        assertEquals(raviPublic, i.getStringExtra("data"));
        assertEquals(RAVI, i.getStringExtra("mobile"));
        assertEquals("57", i.getStringExtra("functiontype"));
    }
}
