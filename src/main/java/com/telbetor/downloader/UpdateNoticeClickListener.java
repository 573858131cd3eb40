/*
 * Starts downloading an available update when its notice is clicked, passing home a name built
 * from the update's title and version code.
 */
package com.telbetor.downloader;

import android.view.View;

import com.tormevex.appupdate.AppUpdate;

class UpdateNoticeClickListener implements View.OnClickListener {
    private final AppUpdate update;
    final ShuGeHome home;

    UpdateNoticeClickListener(ShuGeHome home, AppUpdate update) {
        super();
        this.home = home;
        this.update = update;
    }

    @Override
    public void onClick(View view) {
        // The name is the title, a space, then the version code: a title of Reader with code 12
        // gives "Reader 12".
        StringBuilder fileNameBuilder = new StringBuilder();
        fileNameBuilder.append(update.getTitle());
        fileNameBuilder.append(" ");
        fileNameBuilder.append(update.getVerCode());

        home.startAppDownload(fileNameBuilder.toString());
    }
}
