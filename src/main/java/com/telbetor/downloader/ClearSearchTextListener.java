package com.telbetor.downloader;

import android.view.View;

/**
 * Empties the query box; the search text watcher then switches the screen back to idle mode.
 */
class ClearSearchTextListener implements View.OnClickListener {
    final NovelQueryBookFragment ref;

    ClearSearchTextListener(NovelQueryBookFragment ref) {
        super();
        this.ref = ref;
    }

    @Override
    public void onClick(View view) {
        ref.queryEdit.setText("");
    }
}
