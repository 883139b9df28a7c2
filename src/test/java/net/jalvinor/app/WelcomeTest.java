/*
 * Robolectric tests of the welcome screen's sign-in and registration, and of leaving the home
 * screen through the drawer's logout and settings entries. Each test drives real views: it types
 * into the EditTexts and clicks the buttons. It then waits for the outcome and checks the activity
 * that comes next along with MyApplication's static user fields (userId, accountType, userName,
 * showAds). Those fields, and the latest dialog and toast that the Robolectric shadows record,
 * carry over from step to step within a test, which is why one test resets the dialog shadow
 * partway through. The expected error texts are the ones StubServer returns.
 */
package net.jalvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import net.jalvinor.app.activities.ActivitySetting;
import net.jalvinor.app.activities.MainActivity;
import net.jalvinor.app.activities.MyApplication;
import net.jalvinor.app.activities.WelcomeActivity;
import net.jalvinor.app.api.ApiClient;
import net.jalvinor.app.api.MovieApi;
import net.jalvinor.app.models.DUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends Helpers {

    /**
     * Needs the id to name an EditText. An id missing from the layout makes findViewById give null
     * and the call fail.
     */
    private static void type(WelcomeActivity welcome, int id, String text) {
        ((EditText) welcome.findViewById(id)).setText(text);
    }

    /**
     * Each call builds a fresh WelcomeActivity through setup(), so earlier tests leave no typed
     * text behind. The activity is returned so that the caller can tell which outcome came.
     */
    private static WelcomeActivity signInWith(String email, String password) throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        type(welcome, R.id.login_email, email);
        type(welcome, R.id.login_password, password);
        click(welcome.findViewById(R.id.btn_login));
        // The wait stops on either outcome: finishing means the sign-in succeeded, and a dialog
        // means the server refused it. One helper therefore serves both the success test and the
        // wrong-password test.
        waitFor(() -> welcome.isFinishing() || ShadowDialog.getLatestDialog() != null);
        return welcome;
    }

    @Test
    public void aUserSignsInAndLandsOnTheHomeScreen() throws Exception {
        WelcomeActivity welcome = signInWith("citra@sinema.test", "citra123");
        // The four welcome pages are still in the pager's adapter even though the activity is
        // already finishing.
        assertEquals(4, ((ViewPager) welcome.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(welcome.isFinishing());
        follow(MainActivity.class);
        // These values are what the test expects the server's record for this account to give: id
        // "3" and type 3, with ads switched off for that type.
        assertEquals("3", MyApplication.userId);
        assertEquals(3, MyApplication.accountType);
        assertFalse(MyApplication.showAds);
    }

    @Test
    public void theWelcomePagesComeBackWhenTheScreenIsRecreated() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        // Page index 2 is looked up by the tag that FragmentPagerAdapter gives its fragments, so a
        // recreated screen must restore that page under the same tag. If nothing matches, page is
        // null and the next line fails.
        Fragment page = controller.recreate().get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        // The page's root view must be a TextView for this cast to work.
        assertEquals("Keep your favourite movies in one list.", ((TextView) page.getView()).getText().toString());
    }

    @Test
    public void signInAndRegistrationKeepThePasswordOutOfTheUrl() {
        // The calls are only built, never run, so request() exposes the method and URL with no
        // network traffic.
        MovieApi api = ApiClient.createAPI();
        for (Call<DUsers> call : Arrays.asList(api.login("key", "", "citra@sinema.test", "citra123"),
                api.register("key", "", "Citra", "citra@sinema.test", "citra123", "female"))) {
            assertEquals("POST", call.request().method());
            // StubServer reads a form body for exactly these calls, so the password can travel in
            // the POST body instead of the URL.
            assertFalse(call.request().url().toString().contains("citra123"));
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        // A refused sign-in leaves the welcome screen open and shows the server's text in a
        // dialog.
        assertFalse(signInWith("citra@sinema.test", "nope").isFinishing());
        assertEquals("Wrong email or password", alert());
        // "0" is the signed-out value, the same one that the logout tests check.
        assertEquals("0", MyApplication.userId);
    }

    @Test
    public void aNewUserRegistersAndATakenAddressIsRefused() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        type(welcome, R.id.register_name, "Dewi Baru");
        type(welcome, R.id.register_email, "dewi@sinema.test");
        type(welcome, R.id.register_password, "dewi123");
        click(welcome.findViewById(R.id.btn_register));
        // No gender is chosen yet, so the screen refuses with a toast before making any call.
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());

        click(welcome.findViewById(R.id.gender_female));
        click(welcome.findViewById(R.id.btn_register));
        waitFor(welcome::isFinishing);
        follow(MainActivity.class);
        assertEquals("Dewi Baru", MyApplication.userName);
        // StubServer gives every new user type "1", and with that type ads are expected to show.
        assertTrue(MyApplication.showAds);

        // Clears the recorded dialog, so that the wait below ends only on a dialog shown after
        // this point.
        ShadowDialog.reset();
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        type(again, R.id.register_name, "Dewi Lain");
        type(again, R.id.register_email, "dewi@sinema.test");
        type(again, R.id.register_password, "other");
        click(again.findViewById(R.id.gender_female));
        click(again.findViewById(R.id.btn_register));
        // The refusal relies on the server still holding the first registration. StubServer
        // compares emails ignoring case.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("This email is already registered", alert());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyCall() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        type(welcome, R.id.login_email, "citra@sinema.test");
        // No wait is needed here because the empty password is caught on the click itself, before
        // any call.
        click(welcome.findViewById(R.id.btn_login));
        assertEquals("Please fill in your email and password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromTheDrawerReturnsToWelcome() throws Exception {
        signIn("budi@sinema.test", "budi123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertTrue(home.isFinishing());
        follow(WelcomeActivity.class);
        assertEquals("0", MyApplication.userId);
        // A MainActivity started while signed out closes itself at once.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void settingsShowTheAccountAndLogOut() throws Exception {
        signIn("budi@sinema.test", "budi123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // follow's result is used as the settings activity that the drawer item opened.
        ActivitySetting settings = follow(ActivitySetting.class);
        assertEquals("Budi Premium", ((TextView) settings.findViewById(R.id.setting_name)).getText().toString());
        assertEquals("budi@sinema.test", ((TextView) settings.findViewById(R.id.setting_email)).getText().toString());
        assertEquals("Premium Account", ((TextView) settings.findViewById(R.id.setting_type)).getText().toString());
        assertEquals("Premium until 2027-06-30", ((TextView) settings.findViewById(R.id.setting_expirated)).getText().toString());

        click(settings.findViewById(R.id.btn_logout));
        follow(WelcomeActivity.class);
        assertEquals("0", MyApplication.userId);
    }
}
