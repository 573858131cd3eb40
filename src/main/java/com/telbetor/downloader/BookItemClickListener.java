/*
 * Opens a new detail screen for a book tapped in the related-books list, looking the tapped item
 * up in the activity's adapter by its position.
 */
package com.telbetor.downloader;

import android.view.View;
import android.widget.AdapterView;

import com.telbetor.downloadbook.online.data.Book;

class BookItemClickListener implements AdapterView.OnItemClickListener {
    final ShugeBookDetailActivity activity;

    BookItemClickListener(ShugeBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Book item = (Book) this.activity.relevantAdapter.getItem(position);
        // A null item is ignored, so a tap with no book behind it does nothing.
        if (item != null) {
            ShugeBookDetailActivity.start(this.activity, item.getId(), item.getTitle(), item);
        }
    }
}
