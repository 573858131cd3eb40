/*
 * A registration form prefilled with the mobile from the launching intent's "title" extra. One
 * button asks LoginUserManager to send a code to the mobile as it is currently typed. The other
 * submits the mobile, name, password and code. Both report through ResultToast, which closes the
 * screen only after a successful registration. The password-reset screen reuses ResultToast as
 * well.
 */
package com.tormevex.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tormevex.base.ETActivity;
import com.tormevex.base.R;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

/**
 * Registering with a mobile (given as the "title" extra), the code sent to it, a name and a
 * password.
 */
public class RegisterActivity extends ETActivity {

    EditText mobileText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);
        mobileText = (EditText) findViewById(R.id.mobileText);
        // A missing extra gives null, which setText shows as an empty field.
        mobileText.setText(getIntent().getStringExtra("title"));
        final EditText codeText = (EditText) findViewById(R.id.codeText);
        final EditText nameText = (EditText) findViewById(R.id.nameText);
        final EditText passwordText = (EditText) findViewById(R.id.passwordText);
        findViewById(R.id.sendCodeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each click, so a mobile edited after the screen opened is
                // the one sent; false keeps the screen open so the code can be typed.
                LoginUserManager.getInstance().sendValidCode(mobileText.getText().toString(), new ResultToast(RegisterActivity.this, "验证码已发送", false));
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are sent as typed, untrimmed, and no local checks run before the request.
                LoginUserManager.getInstance().register(mobileText.getText().toString(), nameText.getText().toString(),
                        passwordText.getText().toString(), codeText.getText().toString(), new ResultToast(RegisterActivity.this, "注册成功", true));
            }
        });
    }

    /** Shows a user API reply: the success text for "ok", else the server's message. */
    static class ResultToast implements HttpModuleHandleListener {
        private final ETActivity activity;
        private final String success;
        private final boolean finishOnSuccess;

        ResultToast(ETActivity activity, String success, boolean finishOnSuccess) {
            this.activity = activity;
            this.success = success;
            this.finishOnSuccess = finishOnSuccess;
        }

        @Override
        public void onFail(Object tag, String msg) {
            // Shows one fixed text for every failure; the tag and message passed in are not shown.
            ToastUtils.show("网络错误");
        }

        @Override
        public void onComplete(Object tag, Object result) {
            // Only the exact string "ok" counts as success; any other result is shown as its text,
            // so a null result appears as "null".
            if ("ok".equals(result)) {
                ToastUtils.show(success);
                if (finishOnSuccess) {
                    // Finishing is opt-in, so a send-code reply leaves the form open while a
                    // successful submit closes it.
                    activity.finish();
                }
            } else {
                ToastUtils.show(String.valueOf(result));
            }
        }
    }
}
