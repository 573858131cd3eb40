/*
 * A login screen whose buttons start the login or open the register and password-reset screens
 * through LoginNavigator, prefilled with the typed mobile. The login button's listener is built
 * with this activity and leads to onLoginClick. That method hands the trimmed mobile and the raw
 * password to LoginUserManager with a toast listener. One second later, whatever the outcome, it
 * runs a RefreshTask on the timer's own thread. The timer is cancelled in onDestroy, which
 * discards any refresh still pending.
 */
package com.tormevex.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tormevex.base.ETActivity;
import com.tormevex.base.R;

import java.util.Timer;

/**
 * Login with mobile and password; links to registering and to resetting the password.
 */
public class LoginActivity extends ETActivity {

    EditText mobileText;

    EditText passwordText;

    /**
     * One Timer per screen; once it is cancelled in onDestroy, scheduling on it throws, so it must
     * not be used after that.
     */
    private final Timer refreshTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login);
        mobileText = (EditText) findViewById(R.id.mobileText);
        passwordText = (EditText) findViewById(R.id.passwordText);
        findViewById(R.id.loginBtn).setOnClickListener(new LoginClickListener(this));
        findViewById(R.id.registerBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.startRegister(LoginActivity.this, mobileText.getText().toString());
            }
        });
        findViewById(R.id.forgetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.startUpdatePassword(LoginActivity.this, mobileText.getText().toString());
            }
        });
    }

    /**
     * Logs in with the typed mobile and password; the server's refusal is shown as it comes, and
     * the other screens refresh afterwards.
     */
    public void onLoginClick() {
        // Only the mobile is trimmed; the password is sent exactly as typed, spaces included.
        String mobile = mobileText.getText().toString().trim();
        String password = passwordText.getText().toString();
        LoginUserManager.getInstance().loginWithPassword(mobile, password, new LoginToastListener(this));
        // Scheduled together with the request and not on its reply, so the refresh runs after 1000
        // ms whether or not the login has finished.
        refreshTimer.schedule(new RefreshTask(this), 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling discards a RefreshTask still waiting, so none runs after the screen is gone.
        refreshTimer.cancel();
        super.onDestroy();
    }
}
