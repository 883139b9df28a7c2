// Stand-in for the Freshchat support-chat SDK (not served here): keeps the user and logs what the chat would show or receive.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public class Freshchat {

    private static final String TAG = "Freshchat";
    private static final Freshchat instance = new Freshchat();
    private FreshchatUser user = new FreshchatUser();
    private final Map<String, String> userProperties = new HashMap<>();

    public static Freshchat getInstance(Context context) {
        return instance;
    }

    /**
     * Empty here; the real init sets the SDK up with the config.
     */
    public void init(FreshchatConfig config) {
    }

    public FreshchatUser getUser() {
        return user;
    }

    public void setUser(FreshchatUser user) {
        this.user = user;
    }

    public void setUserProperties(Map<String, String> properties) {
        userProperties.putAll(properties);
    }

    /**
     * Only logs here, while the real SDK opens the conversation screen.
     */
    public static void showConversations(Context context) {
        Log.i(TAG, "conversations of " + instance.user.firstName + " <" + instance.user.email + "> " + instance.userProperties);
    }

    public void setPushRegistrationToken(String token) {
        Log.i(TAG, "push token " + token);
    }

    public static boolean isFreshchatNotification(RemoteMessage message) {
        return "freshchat".equals(message.getData().get("source"));
    }

    public void handleFcmMessage(RemoteMessage message) {
        Log.i(TAG, "message " + message.getData());
    }
}
