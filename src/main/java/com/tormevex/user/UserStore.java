/*
 * Opens the private "user_store" SharedPreferences once, at construction, and shares them within
 * the package through the prefs field.
 */
package com.tormevex.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user module's own preferences.
 */
public class UserStore {

    final SharedPreferences prefs;

    public UserStore(Context context) {
        prefs = context.getSharedPreferences("user_store", Context.MODE_PRIVATE);
    }
}
