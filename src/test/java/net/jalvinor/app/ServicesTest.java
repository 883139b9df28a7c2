/*
 * Tests the parts that talk to outside services: the banner ad for free accounts, the support
 * chat, the push-message and token services, and sign-in through the facebookLogin API call. Chat
 * and event calls are checked through what they write to the log under known tags, read with
 * ShadowLog. Push handling is tested by calling the service methods directly and reading the
 * notifications Robolectric recorded.
 */
package net.jalvinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.LinearLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import net.jalvinor.app.activities.MainActivity;
import net.jalvinor.app.api.ApiClient;
import net.jalvinor.app.fcm.MyFirebaseInstanceIDService;
import net.jalvinor.app.fcm.MyFirebaseMessagingService;
import net.jalvinor.app.models.DUsers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends Helpers {

    /**
     * True when any log line under the tag contains the text as a substring. An empty text matches
     * any line under that tag.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFreeAccountSeesABannerAd() throws Exception {
        signIn("alice@sinema.test", "alice123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout banner = home.findViewById(R.id.bannerContainer);
        // For a free account the banner container holds exactly one child, an AdView.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void theSupportChatKnowsTheUser() throws Exception {
        signIn("alice@sinema.test", "alice123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_chat, 0);
        // Opening the chat logs the signed-in user's name, email and a premium flag of No for this
        // account.
        assertTrue(logged("Freshchat", "conversations of Alice Free <alice@sinema.test> {is_premium=No}"));
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheHomeScreen() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("action", "1");
        data.put("message", "Harbor Lights");
        data.put("description", "Now showing");
        data.put("image", "http://127.0.0.1:8585/img/movie1.png");
        data.put("icon", "http://127.0.0.1:8585/img/movie1.png");
        data.put("open_id", "1");
        // The data map stands for an incoming push message. Its message and description become the
        // notification's title and text.
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Harbor Lights", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Now showing", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent opens MainActivity and carries open_id and action
        // through as extras.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("open_id"));
        assertEquals("1", open.getStringExtra("action"));

        // A message marked with this source goes to the chat instead of posting a notification:
        // the count stays at 1 and the chat logs it.
        data.put("source", "freshchat");
        service.onMessageReceived(new RemoteMessage(data));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertTrue(logged("Freshchat", "message {"));
    }

    @Test
    public void aNewTokenGoesToTheChat() {
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // A token refresh hands the current token to the chat and logs a Token Refresh event under
        // the app's tag.
        assertTrue(logged("Freshchat", "push token " + FirebaseInstanceId.getInstance().getToken()));
        assertTrue(logged("Sinema", "event Token Refresh"));
    }

    @Test
    public void facebookSignInMakesTheUserOnceAndFindsItAgain() throws Exception {
        String key = net.jalvinor.app.utils.AppUtils.decode(net.jalvinor.app.activities.MyApplication.apiKey);
        // Two sign-ins with the same facebook id return the same user id, so the first call
        // creates the user and the second finds it.
        DUsers first = ApiClient.createAPI().facebookLogin(key, "", "Eka Fb", "eka@sinema.test", "fb-77", "male").execute().body();
        DUsers again = ApiClient.createAPI().facebookLogin(key, "", "Eka Fb", "eka@sinema.test", "fb-77", "male").execute().body();
        assertEquals("1", first.status);
        assertEquals("Eka Fb", first.data.name);
        assertEquals(first.data.id, again.data.id);
        // With only the id given and every other field empty, the call still returns an existing
        // user's record.
        assertEquals("Budi Premium", ApiClient.createAPI().facebookLogin(key, "", "", "", "fb-1002", "").execute().body().data.name);
    }
}
