/*
 * Handles a new Firebase instance token. It logs the token, copies the signed-in user's id, name
 * and email together with the token into a Bundle, and records a tracking event. It then hands the
 * token to Freshchat so that Freshchat push messages can reach this device.
 */
package net.jalvinor.app.fcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import net.jalvinor.app.activities.MyApplication;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private Context context = this;
    private Bundle userData = new Bundle();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        userData.putString("user_id", MyApplication.userId);
        userData.putString("user_name", MyApplication.userName);
        userData.putString("user_email", MyApplication.userEmail);
        userData.putString("new_token", refreshedToken);

        MyApplication.trackEvent("Token Refresh", context);

        sendRegistrationToServer(refreshedToken);
        Freshchat.getInstance(this).setPushRegistrationToken(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
    }
}
