/*
 * Pages through four welcome fragments and holds the sign-in and registration forms. Both forms
 * check their fields locally and then send them with the settings key and the signing hash. Both
 * share one callback: a status of "1" saves the returned user through MyApplication.saveSession
 * and replaces this screen with MainActivity.
 */
package net.jalvinor.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.jalvinor.app.R;
import net.jalvinor.app.api.ApiClient;
import net.jalvinor.app.fragments.WelcomeFragment;
import net.jalvinor.app.models.DUsers;
import net.jalvinor.app.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The four welcome pages, then sign-in and registration. A user that the server accepts becomes the session, and the
 * home screen opens; otherwise the server's error is shown.
 */
public class WelcomeActivity extends AppCompatActivity {

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.login_email)
    EditText login_email;
    @BindView(R.id.login_password)
    EditText login_password;
    @BindView(R.id.register_name)
    EditText register_name;
    @BindView(R.id.register_email)
    EditText register_email;
    @BindView(R.id.register_password)
    EditText register_password;
    @BindView(R.id.register_gender)
    RadioGroup register_gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter asks getItem only for a position, 0 to 3, whose fragment
                // the fragment manager does not already hold.
                return new WelcomeFragment(position, true);
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
    }

    @OnClick(R.id.btn_login)
    public void btn_login() {
        // The email is trimmed but the password is sent as typed, so spaces in a password count.
        String email = login_email.getText().toString().trim();
        String password = login_password.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Please fill in your email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        // sessionCallback is an instance field set up when the activity is constructed, so it
        // already exists when either button is pressed.
        ApiClient.createAPI().login(AppUtils.decode(MyApplication.apiKey), AppUtils.getHash(this), email, password).enqueue(sessionCallback);
    }

    @OnClick(R.id.btn_register)
    public void btn_register() {
        String name = register_name.getText().toString().trim();
        String email = register_email.getText().toString().trim();
        String password = register_password.getText().toString();
        // getCheckedRadioButtonId returns View.NO_ID when no button is checked, and that case is
        // refused below.
        int gender = register_gender.getCheckedRadioButtonId();
        if (name.isEmpty() || email.isEmpty() || password.isEmpty() || gender == View.NO_ID) {
            Toast.makeText(this, "Please fill in every field", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any checked button other than gender_male is sent as "female".
        ApiClient.createAPI().register(AppUtils.decode(MyApplication.apiKey), AppUtils.getHash(this), name, email, password,
                gender == R.id.gender_male ? "male" : "female").enqueue(sessionCallback);
    }

    private final Callback<DUsers> sessionCallback = new Callback<DUsers>() {
        @Override
        public void onResponse(Call<DUsers> call, Response<DUsers> response) {
            DUsers resp = response.body();
            if (resp != null && resp.status.equals("1")) {
                // The session is saved before MainActivity starts so that screen can read it from
                // MyApplication. finish then keeps back navigation from returning here.
                MyApplication.saveSession(resp.data);
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            } else {
                // A null body means the server answered with an HTTP error or an empty body, so
                // there is no error text to show.
                MyApplication.showAlert(resp != null ? resp.error : "The server gave no answer", WelcomeActivity.this);
            }
        }

        @Override
        public void onFailure(Call<DUsers> call, Throwable t) {
            // This covers network and parsing failures; the throwable's message is shown as it is.
            MyApplication.showAlert("Connection failed: " + t.getMessage(), WelcomeActivity.this);
        }
    };
}
