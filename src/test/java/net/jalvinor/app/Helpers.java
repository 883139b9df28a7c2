/*
 * Shared base for the Robolectric tests. It starts the stub API server before every test, signs
 * users in through the real API client, and drives the main looper so that taps and asynchronous
 * loads finish before assertions run. follow() stands in for Android when a screen asks to start
 * another one: it takes the next started intent and builds that activity. The list and dialog
 * readers let tests read what is on screen.
 */
package net.jalvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.jalvinor.app.activities.MyApplication;
import net.jalvinor.app.api.ApiClient;
import net.jalvinor.app.models.DUsers;
import net.jalvinor.app.utils.AppUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the tests share: the stub API server, a signed-in user, and the host's part in moving between screens. */
public abstract class Helpers {

    /**
     * Runs before every test in every subclass, so each test begins with the stub server up. Tests
     * that stop it must start it again themselves.
     */
    @Before
    public void startStubServer() throws Exception {
        StubServer.start();
    }

    /** Signs in through MovieApi.login and keeps the user as the session, as the welcome screen does. */
    protected static void signIn(String email, String password) throws Exception {
        // The login call runs synchronously on the test thread. If the server returns no body,
        // user is null and the next line throws a NullPointerException, so a wrong password fails
        // the test here rather than later.
        DUsers user = ApiClient.createAPI().login(AppUtils.decode(MyApplication.apiKey), "", email, password).execute().body();
        MyApplication.saveSession(user.data);
    }

    /** Taps a view as a person would: ButterKnife's listeners take the next tap only once the looper has run. */
    protected static void click(View view) {
        view.performClick();
        // Idling runs everything posted to the main looper, including the listener re-arming and
        // any screen start the click caused.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms and idles the looper between polls, so callbacks posted from network
        // threads get delivered. The assertion fails the test once ten seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the condition holds, so work posted by the change that met it also
        // runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks that the app asked to start the given screen (passing system requests), and starts it as Android would. */
    protected static <T extends Activity> T follow(Class<T> screen) {
        Intent next;
        // Intents with no component, such as the system request a permission prompt starts, are
        // skipped. The assertion fails once no started intents remain.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("no screen was started", next);
        } while (next.getComponent() == null);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, with the app's own
        // intent and its extras.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The message of the alert that MyApplication.showAlert showed last. */
    protected static String alert() {
        // Only the most recently shown dialog is read. A second dialog shown after the alert would
        // make this fail or return the wrong text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The titles of the movies that a list holds, bound through its own adapter. */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is made and bound for each position, so titles can be read without
            // the RecyclerView laying anything out. This assumes every item uses view type 0 and
            // has a movie_title view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.movie_title)).getText().toString());
        }
        return titles;
    }
}
