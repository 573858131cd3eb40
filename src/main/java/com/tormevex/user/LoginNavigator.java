/*
 * Static helpers that open the login, registration and password-change screens. All three
 * for-result variants use request code 0, so a caller cannot tell their results apart by code
 * alone.
 */
package com.tormevex.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LoginNavigator {
    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Needed because context may be a non-Activity Context, which cannot start an activity
        // outside a task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startUpdatePassword(Activity context, String mobile) {
        Intent intent = new Intent(context, UpdatePwdActivity.class);
        // The mobile number travels under the extra key "title", which the receiving screen must
        // read.
        intent.putExtra("title", mobile);
        context.startActivityForResult(intent, 0);
    }

    public static void startRegister(Activity context, String mobile) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("title", mobile);
        context.startActivityForResult(intent, 0);
    }

    public static void startLoginForResult(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivityForResult(intent, 0);
    }

}
