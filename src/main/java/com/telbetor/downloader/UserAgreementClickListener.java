/*
 * Opens the user agreement in the in-app web screen under a fixed title string; the address is a
 * fixed page with the current product appended as the value of its p query parameter.
 */
package com.telbetor.downloader;

import android.view.View;

import com.tormevex.base.ForwardHelper;
import com.tormevex.base.UserConfig;

class UserAgreementClickListener implements View.OnClickListener {
    final ShuGeHome home;

    UserAgreementClickListener(ShuGeHome home) {
        super();
        this.home = home;
    }

    @Override
    public void onClick(View view) {
        StringBuilder userAgreementUrl = new StringBuilder();
        userAgreementUrl.append("http://agreement.example/terms.html?p=");
        // A product value of reader, for example, ends the address with ?p=reader.
        userAgreementUrl.append(UserConfig.product);
        ForwardHelper.toWebActivity(home, userAgreementUrl.toString(), "\u7528\u6237\u534f\u8bae");
    }
}
