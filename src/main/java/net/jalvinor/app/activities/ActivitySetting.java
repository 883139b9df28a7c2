/*
 * Fills the screen from the session fields of MyApplication once, when it is created, so a change
 * made elsewhere shows only when the screen is opened again. The logout button clears that session
 * first and only then opens the welcome screen.
 */
package net.jalvinor.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.jalvinor.app.R;

/** What the app keeps of the account, and a logout. */
public class ActivitySetting extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.setting_name)
    TextView setting_name;
    @BindView(R.id.setting_email)
    TextView setting_email;
    @BindView(R.id.setting_type)
    TextView setting_type;
    @BindView(R.id.setting_expirated)
    TextView setting_expirated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come before any annotated view is used, because the fields stay null until
        // then.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // This works only because setSupportActionBar has just installed the toolbar; before that,
        // getSupportActionBar returns null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setting_name.setText(MyApplication.userName);
        setting_email.setText(MyApplication.userEmail);
        // accountType 1 gives "Free Account" and 2 gives "Premium Account"; 3, 0 or any other
        // number falls through to "Pro Account".
        setting_type.setText(MyApplication.accountType == 1 ? "Free Account" : MyApplication.accountType == 2 ? "Premium Account" : "Pro Account");
        setting_expirated.setText(MyApplication.userExpirated);
    }

    /** Does what the drawer's logout does, and leaves no screen of the old session behind. */
    @OnClick(R.id.btn_logout)
    public void btn_logout() {
        // The session is cleared before the welcome screen starts, so that screen already sees
        // userId back at "0".
        MyApplication.logout();
        Intent l = new Intent(this, WelcomeActivity.class);
        l.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(l);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
