/*
 * Drives MainActivity's sign-in and forgot-password screens and Home's menu entries against a
 * local backend. Requests end in toasts or started activities posted back to the main looper, so
 * clickAndWait clicks and then polls the looper until a condition holds. A new MainActivity is
 * built before each test, but toast counts and the static user fields carry across calls within a
 * test, so each step waits for the next count. Home's entries are checked by reading the next
 * started Intent from the activity's shadow.
 */
package garlaVik.einvito.ankul.nakoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sign in, forgot password, home and terms. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Rebuilt before each test by launch, so no test sees another's screen.
     */
    private MainActivity activity;

    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks v, then runs the main looper (where the AsyncTasks post back) until done holds. */
    private static void clickAndWait(View v, BooleanSupplier done) throws InterruptedException {
        v.performClick();
        // Up to 500 rounds of 10 ms: the sleep lets the request's thread finish, and the idle runs
        // what it posted back.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition never held within the wait.
        assertTrue(done.getAsBoolean());
    }

    private void signIn(String mobile, String password, BooleanSupplier done) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        clickAndWait(activity.findViewById(R.id.loginBtn), done);
    }

    @Test
    public void signInOpensHomeWithTheUser() throws InterruptedException {
        // Cleared so the assertion below proves the sign-in set it.
        user.umobile = null;
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the Intent in place for the getNextStartedActivity call that follows.
        signIn("9876543210", "secret1", () -> shadow.peekNextStartedActivity() != null);
        assertEquals(Home.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals("9876543210", user.umobile);
        // The uid and email are the ones the backend's account for this number is expected to
        // hold.
        assertEquals(1, user.uid);
        assertEquals("asha@mail.example", user.uemail);
    }

    @Test
    public void emptyOrWrongPasswordStaysOnLogin() throws InterruptedException {
        // An empty password is refused with the first toast; the second sign-in waits for a second
        // one.
        signIn("9876543210", "", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("Enter your Mobile No. and Password.", ShadowToast.getTextOfLatestToast());
        signIn("9876543210", "secret2", () -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sign in failed"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The login button still being found shows the login layout is still shown.
        assertNotNull(activity.findViewById(R.id.loginBtn));
    }

    @Test
    public void forgotPasswordMailsTheUserThenBack() throws InterruptedException {
        // Switches to the forgot-password layout, whose views are looked up only after the looper
        // has run.
        activity.findViewById(R.id.forgot_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View submit = activity.findViewById(R.id.forgot_button), back = activity.findViewById(R.id.backToLoginBtn);
        EditText phone = activity.findViewById(R.id.registered_phone);
        // Submits with the phone field empty and waits for the first toast.
        clickAndWait(submit, () -> ShadowToast.shownToastCount() == 1);
        phone.setText("98765x");
        clickAndWait(submit, () -> ShadowToast.shownToastCount() == 2);
        // Waits and idles again to check that neither bad entry led to a later toast.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount()); // neither was posted
        assertEquals("Your Mobile No. is Invalid.", ShadowToast.getTextOfLatestToast());

        phone.setText("9000000009");
        clickAndWait(submit, () -> ShadowToast.shownToastCount() == 3);
        assertEquals("No Email was sent. Check your Registered Mobile No.", ShadowToast.getTextOfLatestToast());

        // Counts mails before the request so only the new one is checked.
        int mails = BackendServer.mails.size();
        phone.setText("9876543210");
        clickAndWait(submit, () -> ShadowToast.shownToastCount() == 4);
        assertEquals("An Email has been to your registered Email ID", ShadowToast.getTextOfLatestToast());
        assertEquals(mails + 1, BackendServer.mails.size());
        // The mail is expected to go to the registered email of 9876543210.
        assertTrue(BackendServer.mails.get(mails).startsWith("asha@mail.example"));

        // Submits and leaves at once; the wait below lasts until the backend has recorded the
        // second mail, which shows the request was still sent.
        submit.performClick(); // and back at once, before the reply
        clickAndWait(back, () -> BackendServer.mails.size() == mails + 2);
        // Lets the late reply post and run, after which the login layout must still be the one
        // shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.forgot_button));
        assertNotNull(activity.findViewById(R.id.loginBtn));
    }

    private static Intent next(ShadowActivity shadow, Class<?> started) {
        // Takes the Intent off the shadow's queue, so each call checks the next activity started.
        Intent i = shadow.getNextStartedActivity();
        assertEquals(started.getName(), i.getComponent().getClassName());
        return i;
    }

    private static int kind(ShadowActivity shadow) {
        // Every Home list entry opens Categories; the kind is read from the int extra
        // "functiontypid", 0 when absent.
        return next(shadow, Categories.class).getIntExtra("functiontypid", 0);
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Home keeps its instance in a static field.
        assertSame(home, Home.context);
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.my_functions).performClick();
        assertEquals(919, kind(shadow));
        home.findViewById(R.id.my_invites).performClick();
        assertEquals(918, kind(shadow));
        ListView pri = home.findViewById(R.id.private_list), pub = home.findViewById(R.id.public_list);
        assertEquals("Family Functions", pri.getItemAtPosition(3));
        // Passes no view, only the position and id.
        pri.performItemClick(null, 3, 3);
        assertEquals(54, kind(shadow));
        assertEquals("Festivals", pub.getItemAtPosition(2));
        pub.performItemClick(null, 2, 2);
        assertEquals(59, kind(shadow));
        home.findViewById(R.id.add_function).performClick();
        next(shadow, addFunction.class);
        home.findViewById(R.id.terms_link).performClick();
        terms t = Robolectric.buildActivity(terms.class, next(shadow, terms.class)).setup().get();
        // Takes the first child of the content root as the page and compares its first TextView
        // with the terms string.
        ViewGroup page = (ViewGroup) ((ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(t.getString(R.string.terms_text), ((TextView) page.getChildAt(0)).getText().toString());
    }
}
