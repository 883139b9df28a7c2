/*
 * Runs the app as Android would start it on Robolectric and prints the home screen to standard
 * output. The launcher activity is read from the manifest. If it finishes at once, the user is
 * signed out: the code fills the welcome form from the email and password system properties, or
 * their defaults, taps login, waits for the welcome screen to close and follows it to
 * MainActivity. After every row's progress bar has gone, it prints the toolbar title, each row's
 * label and titles, and the title of every dialog still showing.
 */
package net.jalvinor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.jalvinor.app.activities.MainActivity;
import net.jalvinor.app.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start on its host here, Robolectric (README: the start command). With the stub API server running,
 * Android starts MyApplication and the launcher activity as the manifest names them; a signed-out user signs in on
 * the welcome screen (-Demail, -Dpassword: a user of the stub server's data). Then it prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Helpers {

    /**
     * ROWS, LISTS and PROGRESS are parallel: index i gives one row's label, list and progress bar.
     */
    private static final int[] ROWS = {R.id.txt_terbaru, R.id.txt_rekomendasi, R.id.txt_lainya, R.id.txt_negara, R.id.txt_genre};
    private static final int[] LISTS = {R.id.recyclerViewterbaru, R.id.recyclerViewrekomendasi, R.id.recyclerViewlainya, R.id.recyclerViewnegara, R.id.recyclerViewgenre};
    private static final int[] PROGRESS = {R.id.pb_film_terbaru, R.id.pb_film_rekomendasi, R.id.pb_film_lainya, R.id.pb_film_negara, R.id.pb_film_genre};

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Building the class named by the manifest's launch intent means a change of launcher
        // activity is followed without editing this code.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The launcher finishing during setup is the signed-out case, in which it has already
        // asked to start WelcomeActivity.
        if (screen.isFinishing()) {
            WelcomeActivity welcome = follow(WelcomeActivity.class);
            System.out.println("Welcome screen: signing in as " + System.getProperty("email", "alice@sinema.test"));
            ((EditText) welcome.findViewById(R.id.login_email)).setText(System.getProperty("email", "alice@sinema.test"));
            ((EditText) welcome.findViewById(R.id.login_password)).setText(System.getProperty("password", "alice123"));
            click(welcome.findViewById(R.id.btn_login));
            // The welcome screen finishes only after a sign-in succeeds. With bad credentials the
            // wait times out and fails.
            waitFor(welcome::isFinishing);
            // Clearing the recorded dialogs means that only dialogs opened by the home screen are
            // printed below.
            ShadowDialog.reset();
            screen = follow(MainActivity.class);
        }
        final Activity home = screen;
        // Rows that fail also hide their progress bar, so this wait ends even when rows load
        // nothing. Those rows print as empty lists.
        waitFor(() -> {
            for (int id : PROGRESS) {
                if (home.findViewById(id).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        System.out.println("== " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle() + " ==");
        for (int i = 0; i < ROWS.length; i++) {
            System.out.println(((TextView) home.findViewById(ROWS[i])).getText() + ": " + titles((RecyclerView) home.findViewById(LISTS[i])));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                TextView title = dialog.findViewById(R.id.mainTitle);
                // Dialogs without a mainTitle view, such as plain alerts, fall back to the title
                // Robolectric recorded for them.
                System.out.println("Dialog: " + (title != null ? title.getText() : shadowOf(dialog).getTitle()));
            }
        }
    }
}
