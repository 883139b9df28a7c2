/*
 * Loads the session and a few settings into static fields when the process starts, so any screen
 * can read them without a context. saveSession and logout first write shared preferences and then
 * reload the fields from them, which keeps the fields and the stored values in step. getDeviceId
 * and AppUtils.decode depend on the instance set in onCreate.
 */
package net.jalvinor.app.activities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import net.jalvinor.app.models.DUsers;
import net.jalvinor.app.utils.AppUtils;

/**
 * The app's state: the signed-in session and the settings, kept as static fields and loaded from shared preferences
 * when the app starts. userId "0" marks a signed-out user.
 */
public class MyApplication extends Application {

    private static final String TAG = "Sinema";

    /**
     * This is set in onCreate. getContext returns it and getDeviceId uses it, so both need the
     * application to have been created.
     */
    private static MyApplication instance;
    private static SharedPreferences session;

    public static String userId = "0";
    public static String userName, userEmail, userImage, userExpirated;
    // 1 free, 2 premium, any other value pro
    public static int accountType = 1;
    public static boolean showAds = true;
    public static String latestVersion = "1.3";
    public static String updateNote = "";
    public static String admobAppId, admobBannerId, fbPlacementId;
    public static int sdkInt = Build.VERSION.SDK_INT;

    // the same API base that ApiClient uses, and the key, both looked up by AppUtils.decode
    public static String apiUrl = "b/CYLzX9ExpHxX9WBC3Fs74XsjvJOvCFvLZAWjTSgYs=";
    public static String apiKey = "api_key";

    @Override
    public void onCreate() {
        super.onCreate();
        // This assignment comes first because AppUtils.decode, called below, reads resources
        // through getContext().
        instance = this;
        session = getSharedPreferences("MY_SESSION_jalvinor", Context.MODE_PRIVATE);
        // This needs session, which is assigned on the line above.
        loadSession();
        SharedPreferences data = getSharedPreferences("MY_DATA_jalvinor", Context.MODE_PRIVATE);
        // These values are only read here; nothing in this class writes to that preferences file.
        latestVersion = data.getString("latest_version", "1.3");
        updateNote = data.getString("update_note", "");
        admobAppId = AppUtils.decode("admob_app_id");
        admobBannerId = AppUtils.decode("admob_banner_id");
        fbPlacementId = AppUtils.decode("fb_placement_id");
    }

    public static Context getContext() {
        return instance;
    }

    private static void loadSession() {
        userId = session.getString("user_id", "0");
        userName = session.getString("user_name", "");
        userEmail = session.getString("user_email", "");
        userImage = session.getString("user_image", "");
        userExpirated = session.getString("user_expirated", "");
        accountType = session.getInt("account_type", 1);
        // only free accounts see ads
        showAds = accountType == 1;
    }

    /** Keeps the user that signing in or registering returned as the session. */
    public static void saveSession(DUsers.Data user) {
        // If user.type is not a whole number, Integer.parseInt throws NumberFormatException before
        // commit runs, so nothing is saved.
        session.edit()
                .putString("user_id", user.id)
                .putString("user_name", user.name)
                .putString("user_email", user.email)
                .putString("user_image", user.image)
                .putString("user_expirated", user.teks_expirated)
                .putInt("account_type", Integer.parseInt(user.type))
                .commit();
        // Reloading sets the fields from what was just committed and works out showAds again from
        // the new account type.
        loadSession();
    }

    public static void logout() {
        // After clearing, loadSession falls back to its defaults: userId "0", empty strings and
        // accountType 1. That makes showAds true again.
        session.edit().clear().commit();
        loadSession();
    }

    public static String getDeviceId() {
        // This goes through instance, so it fails if called before onCreate has run.
        return Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPowder() {
        // Returns the same value as getDeviceId.
        return getDeviceId();
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logEvent(String event, Bundle params, Context context) {
        Log.i(TAG, "event " + event + " " + params);
    }

    public static void trackEvent(String event, Context context) {
        Log.i(TAG, "event " + event);
    }

    /**
     * context has to be one that can show a dialog, such as an activity. The OK button only
     * dismisses it.
     */
    public static void showAlert(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
