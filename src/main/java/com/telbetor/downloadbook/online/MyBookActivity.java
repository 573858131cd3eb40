/*
 * Shows the user's books in a grid backed by BookIndexAdapter over the items list. Each onResume,
 * and each toTop call, runs onLoad, which passes the cached last index book list to the adapter
 * and then the favorite books from the local database, both through addBooks. Tapping a cell opens
 * the book's detail screen unless the adapter is in edit mode.
 */
package com.telbetor.downloadbook.online;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BooksList;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.ETActivity;

import java.util.ArrayList;
import java.util.List;

public class MyBookActivity extends ETActivity {
    private GridView gridView;
    private TextView editTitle;
    private View headBar;
    BookIndexAdapter<Book> mAdapter;
    private ArrayList<Book> items = new ArrayList();
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_favorite_index);
        headBar = findViewById(R.id.headBar);
        gridView = (GridView) findViewById(R.id.topicList);
        // The empty view shows when the adapter has no items.
        gridView.setEmptyView(findViewById(R.id.TextView_empty));
        editTitle = (TextView) findViewById(R.id.editTitle);
        setOverScrollMode();
        mAdapter = new BookIndexAdapter(this, items);
        mAdapter.setEditTitle(editTitle);
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode taps open nothing.
                if (!mAdapter.isEditable()) {
                    Book book = mAdapter.getItem(position);
                    if(book!=null) {
                        ShuGeBkDetailActivityNew.toBookDetailActivity(MyBookActivity.this, book.getId(), book.getTitle(),book);
                    }
                }
            }
        });
    }

    /**
     * Suppresses the lint API-level check for setOverScrollMode; over-scroll effects are turned
     * off for the grid.
     */
    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        onLoad();
    }

    public void toTop() {
        // Guards calls made before onCreate has set the grid; scrolls to the first cell and
        // reloads.
        if (gridView != null) {
            gridView.setSelection(0);
            onLoad();
        }
    }

    private void onLoad() {
        BooksList bl = BookDataMan.getBookDataMan().getCacheLastIndexBook();
        // The cached index list is optional; favorites are passed on even when the cached list is
        // missing.
        if(bl!=null && bl.getDatas()!=null){
            refreshData(bl.getDatas());
        }
        List<Book> favoriteBooks = BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook();
        refreshData(favoriteBooks);
    }

    public void refreshData(List<Book> data) {
        mAdapter.addBooks(data);
    }

    public interface DeleteBookListener {
        void deleteBook();
    }


}
