/*
 * Click handler that forwards any click on its view to the owning LoginActivity's onLoginClick.
 */
package com.tormevex.user;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onLoginClick();
    }
}
