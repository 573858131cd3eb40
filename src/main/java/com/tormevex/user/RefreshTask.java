/*
 * Timer task that posts the string "refresh" to the default EventBus on the timer's thread each
 * time it runs; subscribers for String events receive it.
 */
package com.tormevex.user;

import java.util.TimerTask;

import de.greenrobot.event.EventBus;

class RefreshTask extends TimerTask {
    final LoginActivity activity;

    RefreshTask(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        EventBus.getDefault().post("refresh");
    }
}
