/*
 * Tests of the home screen against the stub server: the five movie rows and their MORE/RETRY
 * buttons, the country and genre rows that rotate on each launch, the drawer header and entries,
 * and the update, notification and permission dialogs. Most tests sign in first, because without a
 * session the screen sends the user to WelcomeActivity. Tests that change static MyApplication
 * fields or stop the server put them back in a finally block, so later tests see them unchanged.
 */
package net.jalvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.jalvinor.app.activities.CategoryMovies;
import net.jalvinor.app.activities.MainActivity;
import net.jalvinor.app.activities.MyApplication;
import net.jalvinor.app.activities.NewMovies;
import net.jalvinor.app.activities.PopulerMovies;
import net.jalvinor.app.activities.RecomendedMovies;
import net.jalvinor.app.activities.SearchMovies;
import net.jalvinor.app.activities.WebActivity;
import net.jalvinor.app.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends Helpers {

    /**
     * Parallel to PROGRESS: BUTTONS[i] is the MORE/RETRY button of the row whose loading bar is
     * PROGRESS[i]. The retry loop below relies on this pairing.
     */
    private static final int[] BUTTONS = {R.id.seall_film_terbaru, R.id.seall_film_rekomendasi, R.id.seall_film_lainya, R.id.seall_film_negara, R.id.seall_film_genre};
    private static final int[] PROGRESS = {R.id.pb_film_terbaru, R.id.pb_film_rekomendasi, R.id.pb_film_lainya, R.id.pb_film_negara, R.id.pb_film_genre};

    /**
     * Waits until none of the five row progress bars is visible. Rows hide their bar whether they
     * load or fail, so this also returns when the server is down.
     */
    private static MainActivity home() throws Exception {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            for (int id : PROGRESS) {
                if (home.findViewById(id).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
        return home;
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static List<String> row(MainActivity home, int id) {
        return titles((RecyclerView) home.findViewById(id));
    }

    /**
     * Only dialogs that are still showing, in the order they were shown, so dismissed ones drop
     * out of the count.
     */
    private static List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    @Test
    public void signedOutUserIsSentToWelcome() {
        // No signIn call here: during setup the screen finishes itself and starts WelcomeActivity,
        // which follow() checks.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(home.isFinishing());
        follow(WelcomeActivity.class);
    }

    @Test
    public void rowsFillFromTheServerAndMoreOpensTheFullLists() throws Exception {
        signIn("budi@sinema.test", "budi123");
        MainActivity home = home();
        assertEquals("Sinema", home.getSupportActionBar().getTitle());
        assertEquals("Harbor Lights", row(home, R.id.recyclerViewterbaru).get(0));
        // The row holds all 14 titles the stub server returns for it.
        assertEquals(14, row(home, R.id.recyclerViewterbaru).size());
        assertEquals("Quiet Snow", row(home, R.id.recyclerViewrekomendasi).get(0));
        assertEquals(14, row(home, R.id.recyclerViewlainya).size());
        assertEquals("Film Barat", text(home, R.id.txt_negara));
        // Compared as sets because the test does not fix the order within these category rows.
        assertEquals(new HashSet<>(Arrays.asList("Harbor Lights", "The Clockmaker's Secret", "Laugh Track")), new HashSet<>(row(home, R.id.recyclerViewnegara)));
        assertEquals("Film Aksi", text(home, R.id.txt_genre));
        assertEquals(new HashSet<>(Arrays.asList("Harbor Lights", "Dragon Gate Inn")), new HashSet<>(row(home, R.id.recyclerViewgenre)));
        // the other row has no full list: its button shows only as RETRY
        assertEquals(View.GONE, home.findViewById(R.id.seall_film_lainya).getVisibility());

        // Each click is followed by a follow(), which consumes that start from the queue. Doing
        // two clicks in a row would leave follow() reading the first intent.
        click(home.findViewById(R.id.seall_film_terbaru));
        follow(NewMovies.class);
        click(home.findViewById(R.id.seall_film_rekomendasi));
        follow(RecomendedMovies.class);
        click(home.findViewById(R.id.btn_load_more));
        follow(NewMovies.class);
        click(home.findViewById(R.id.seall_film_genre));
        CategoryMovies genre = follow(CategoryMovies.class);
        // The genre button passes both the category key and its displayed label as extras.
        assertEquals("Action", genre.getIntent().getStringExtra("category_name"));
        assertEquals("Film Aksi", genre.getIntent().getStringExtra("category_label"));
    }

    @Test
    public void anotherStatusShowsRetry() throws Exception {
        signIn("budi@sinema.test", "budi123");
        String key = MyApplication.apiKey;
        // With a wrong key the server answers with a status other than success. Every row then
        // shows RETRY and stays empty. The real key is restored in the finally block because the
        // field is static.
        MyApplication.apiKey = "not-the-key";
        try {
            MainActivity home = home();
            for (int id : BUTTONS) {
                assertEquals("RETRY", text(home, id));
                assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
            }
            assertTrue(row(home, R.id.recyclerViewterbaru).isEmpty());
        } finally {
            MyApplication.apiKey = key;
        }
    }

    @Test
    public void aFailedRowShowsRetryAndRetryReloadsIt() throws Exception {
        signIn("budi@sinema.test", "budi123");
        StubServer.stop();
        MainActivity home;
        // All row requests fail while the server is down. home() still returns because failed rows
        // hide their progress bars. The server is restarted before any retry.
        try {
            home = home();
        } finally {
            StubServer.start();
        }
        assertEquals("RETRY", text(home, R.id.seall_film_terbaru));
        click(home.findViewById(R.id.seall_film_terbaru));
        // The retry shows the row's progress bar again, so the wait ends when the reload has
        // finished.
        waitFor(() -> home.findViewById(R.id.pb_film_terbaru).getVisibility() == View.GONE);
        assertEquals(14, row(home, R.id.recyclerViewterbaru).size());
        assertEquals("MORE", text(home, R.id.seall_film_terbaru));
        assertEquals("RETRY", text(home, R.id.seall_film_negara));
        // Index 0 was retried above. The loop variable is a fresh, effectively final value on each
        // pass, which lets the lambda capture it.
        for (int i : new int[]{1, 3, 4}) {
            click(home.findViewById(BUTTONS[i]));
            waitFor(() -> home.findViewById(PROGRESS[i]).getVisibility() == View.GONE);
            assertEquals("MORE", text(home, BUTTONS[i]));
        }
    }

    @Test
    public void countryAndGenreRowsShowTheNextCategoryOnEachLaunch() throws Exception {
        signIn("budi@sinema.test", "budi123");
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("MY_DATA_jalvinor", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the seeded positions 5 and 8 are in place before the
        // activity reads them during setup.
        preferences.edit().putInt("main_negara_sekarang", 5).putInt("main_genre_sekarang", 8).commit();
        MainActivity first = home();
        assertEquals("Film Thailand", text(first, R.id.txt_negara));
        assertEquals(new HashSet<>(Arrays.asList("Bangkok Ghost Market", "The Last Orchard")), new HashSet<>(row(first, R.id.recyclerViewnegara)));
        assertEquals("Film Animasi", text(first, R.id.txt_genre));

        // A second launch with nothing reseeded shows different country and genre categories. It
        // leaves the stored positions at 2 and 1.
        MainActivity second = home();
        assertEquals("Film Barat", text(second, R.id.txt_negara));
        assertEquals("Film Misteri", text(second, R.id.txt_genre));
        assertEquals(2, preferences.getInt("main_negara_sekarang", 0));
        assertEquals(1, preferences.getInt("main_genre_sekarang", 0));
    }

    @Test
    public void drawerHeaderShowsTheUserAndAccountType() throws Exception {
        // Each row holds email, password, expected header name, account label, and whether the
        // nav_premium entry should be visible.
        String[][] accounts = {
                {"alice@sinema.test", "alice123", "Alice Free", "(Free Account)", "true"},
                {"budi@sinema.test", "budi123", "Budi Premium", "(Premium Account)", "false"},
                {"citra@sinema.test", "citra123", "Citra Pro", "(Pro Account)", "true"}};
        for (String[] account : accounts) {
            // Each signIn replaces the saved session, so each new home screen shows only the user
            // signed in just before it.
            signIn(account[0], account[1]);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
            assertEquals(account[2], ((TextView) header.findViewById(R.id.user_name)).getText().toString());
            assertEquals(account[0], ((TextView) header.findViewById(R.id.user_email)).getText().toString());
            assertEquals(account[3], ((TextView) header.findViewById(R.id.user_premium)).getText().toString());
            assertEquals(Boolean.parseBoolean(account[4]),
                    ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_premium).isVisible());
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndAlerts() throws Exception {
        signIn("budi@sinema.test", "budi123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);

        // performIdentifierAction sends the item to the drawer's selection listener, as a tap
        // would. Each start is consumed by follow() before the next entry.
        nav.getMenu().performIdentifierAction(R.id.nav_populer, 0);
        follow(PopulerMovies.class);
        nav.getMenu().performIdentifierAction(R.id.nav_india, 0);
        CategoryMovies india = follow(CategoryMovies.class);
        assertEquals("India Movie", india.getIntent().getStringExtra("category_name"));
        nav.getMenu().performIdentifierAction(R.id.nav_help, 0);
        WebActivity help = follow(WebActivity.class);
        assertEquals("Pusat Bantuan", help.getSupportActionBar().getTitle());
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals("Aplikasi Sinema versi 1.3", alert());
        // The drawer closes through posted work, so the looper is idled before checking that it
        // has shut.
        shadowOf(home.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void aNewerVersionShowsTheUpdatePrompt() throws Exception {
        signIn("budi@sinema.test", "budi123");
        // Set before the activity is built, so a version newer than the app's makes the update
        // dialog show during setup. It is assumed to be the first dialog still showing.
        MyApplication.latestVersion = "1.4";
        MyApplication.updateNote = "<p style=\"height:100%;\">Faster lists</p>";
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog update = dialogs().get(0);
        assertEquals("Update your app to version 1.4", ((TextView) update.findViewById(R.id.txt_update)).getText().toString());

        click(update.findViewById(R.id.btn_update));
        // The update button opens an implicit ACTION_VIEW intent with no component. That is why
        // the intent is read directly instead of with follow(), which would skip it.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        click(update.findViewById(R.id.btn_no_update));
        assertFalse(update.isShowing());
    }

    @Test
    public void notificationDialogsRememberDontShowAgainPerNotification() throws Exception {
        signIn("budi@sinema.test", "budi123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two notification dialogs come from the server asynchronously. The first has a green
        // title and no open button, the second a red one.
        waitFor(() -> dialogs().size() == 2);
        Dialog welcome = dialogs().get(0), showing = dialogs().get(1);
        assertEquals("Welcome to Sinema", ((TextView) welcome.findViewById(R.id.mainTitle)).getText().toString());
        assertEquals(home.getResources().getColor(R.color.green_800), ((ColorDrawable) welcome.findViewById(R.id.mainTitle).getBackground()).getColor());
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_buka).getVisibility());
        assertEquals(home.getResources().getColor(R.color.red_800), ((ColorDrawable) showing.findViewById(R.id.mainTitle).getBackground()).getColor());

        ((CheckBox) welcome.findViewById(R.id.ckdontshow)).setChecked(true);
        click(welcome.findViewById(R.id.btn_tutup));
        assertFalse(welcome.isShowing());
        assertTrue(showing.isShowing());
        click(showing.findViewById(R.id.btn_buka));
        assertEquals("Now showing: Harbor Lights", follow(WebActivity.class).getSupportActionBar().getTitle());
        click(showing.findViewById(R.id.btn_tutup));

        // Clearing the recorded dialogs makes the second launch count only its own. Only the
        // notification whose don't-show box was ticked stays away, which shows the choice is kept
        // per notification.
        ShadowDialog.reset();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> dialogs().size() == 1);
        assertEquals("Now showing: Harbor Lights", ((TextView) dialogs().get(0).findViewById(R.id.mainTitle)).getText().toString());
    }

    @Test
    public void refusedPermissionsShowAnAlert() throws Exception {
        signIn("budi@sinema.test", "budi123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity asks for its permissions during setup with request code 10, and the list
        // includes CAMERA.
        assertEquals(10, shadowOf(home).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));

        // Reporting one refused permission under that code is enough to show the alert.
        home.onRequestPermissionsResult(10, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(alert().startsWith("Without giving permission"));
    }

    @Test
    public void backTwiceLeavesAndTheToolbarOpensTheDrawerAndSearch() throws Exception {
        signIn("budi@sinema.test", "budi123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer opens by animation. Each pass advances the clock 100 ms and calls
        // computeScroll so the drag helper moves the drawer until it reports open.
        waitFor(() -> {
            shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        shadowOf(home).clickMenuItem(R.id.action_search);
        follow(SearchMovies.class);

        // The first back press only shows the toast and leaves the screen open. The second one
        // finishes it.
        home.onBackPressed();
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
