/*
 * A password-reset form prefilled with the mobile from the "title" extra. One button requests a
 * code for the typed mobile. The other sends the mobile, new password and code to
 * LoginUserManager.updatePassword. Both replies go through RegisterActivity's ResultToast, and
 * only the submit closes the screen, on an "ok" reply.
 */
package com.tormevex.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tormevex.base.ETActivity;
import com.tormevex.base.R;

/**
 * Setting a new password with a mobile (given as the "title" extra) and the code sent to it.
 */
public class UpdatePwdActivity extends ETActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_update_pwd);
        final EditText mobileText = (EditText) findViewById(R.id.mobileText);
        mobileText.setText(getIntent().getStringExtra("title"));
        final EditText codeText = (EditText) findViewById(R.id.codeText);
        final EditText passwordText = (EditText) findViewById(R.id.passwordText);
        findViewById(R.id.sendCodeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUserManager.getInstance().sendValidCode(mobileText.getText().toString(),
                        new RegisterActivity.ResultToast(UpdatePwdActivity.this, "验证码已发送", false));
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument order differs from register: mobile, then password, then code, with
                // no name.
                LoginUserManager.getInstance().updatePassword(mobileText.getText().toString(), passwordText.getText().toString(),
                        codeText.getText().toString(), new RegisterActivity.ResultToast(UpdatePwdActivity.this, "密码已修改", true));
            }
        });
    }
}
