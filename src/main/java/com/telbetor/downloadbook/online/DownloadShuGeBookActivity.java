/*
 * Shows locally cached books from the book database as list rows grouped under date entries,
 * leaving out ids that BlackDataMan reports as black, and lets the user open a book, delete one or
 * clear all. onCreate wires up the list, the dialogs and a one-second redraw timer, then passes
 * every cached id to checkBookBlack. When that call completes it runs onLoad, and so does every
 * onResume. onLoad filters the cache on a worker, then on the main thread stores the result in
 * cacheList, inserts date rows through fixBooks and hands the list to the adapter. The timer
 * started here is stopped in onDestroy.
 */
package com.telbetor.downloadbook.online;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.telbetor.downloadbook.online.data.BlackDataMan;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookCacheDataMan;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.base.view.SwDialog;
import com.tormevex.base.view.SwListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadShuGeBookActivity extends ETActivity implements
        SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {

    /**
     * Left empty; the list is reloaded only through onLoad, never by a pull gesture.
     */
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }


    private EListView mListView;
    DownloadBookAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_download_read_list);

        mListView = (EListView) findViewById(R.id.xListView);
        mAdapter = new DownloadBookAdapter(this, new ArrayList<Book>());
        mListView.setAdapter(mAdapter);
        // Both pull gestures are switched off, so onRefresh and onLoadMore are not the way this
        // list gets filled.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        query = getIntent().getStringExtra("type");
        showQuery = getIntent().getStringExtra("showType");


        findViewById(R.id.clearAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwDialog dialog = new SwDialog(DownloadShuGeBookActivity.this, "清除所有下载", "将会删除所有本地缓存的缓存，确定吗？");
                dialog.setOkListener(new SwDialog.DialogListener() {
                    @Override
                    public void handle() {
                        BookHSQLDataMan.getDbDataManager().deleteBookCache();
                        BookDataMan.getBookDataMan().deleteCache();
                        BookCacheDataMan.getBookDataMan().clearAllDownload();

                        // Empties the adapter at once instead of calling onLoad, so the rows
                        // vanish without waiting for the worker thread.
                        clearData();
                        ToastUtils.show(DownloadShuGeBookActivity.this, "已清除");
                    }
                });
                dialog.show();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the list has a header row at position 0. Date rows and
                // other rows without an id are ignored.
                Book book = mAdapter.getItem(position - 1);
                if (book == null || book.getId() == null) {
                    return;
                }
                // The book goes to the detail screen with an empty chapter list, whatever chapters
                // it held before.
                book.setChapters(new ArrayList<>());
                ShuGeBkDetailActivityNew.toBookDetailActivity(DownloadShuGeBookActivity.this, book.getId(), book.getTitle(), book);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter, like a click: the rows shown, after the header row at 0.
                final Book book = mAdapter.getItem(position - 1);
                if (book == null || book.getId() == null) {
                    return false;
                }

                List<String> list = new ArrayList<>();
                list.add("删除");
                SwListDialog dialog = new SwListDialog(DownloadShuGeBookActivity.this, list);
                dialog.setItemListener(new SwListDialog.ItemListener() {
                    @Override
                    public void click(int i, String s) {

                        // The dialog has a single entry, so index 0 is the delete action.
                        if (i == 0) {
                            BookHSQLDataMan.getDbDataManager().deleteBookCache(book);
                            BookDataMan.getBookDataMan().deleteCache("" + book.getId());
                            // Reloads from the database so the deleted book and any date row left
                            // empty drop out of the list.
                            onLoad();
                        }
                    }
                });

                dialog.show();
                return true;
            }
        });

        // refresh the list every second so download progress stays current
        timer = new Timer();
        // The first tick comes at once, then one every 1000 ms. TimerTask runs on the Timer's own
        // thread, so the redraw is posted to the main-thread handler, because adapter changes must
        // happen there.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 0, 1000);

        // Runs after the listeners are set, so the reload triggered by the check's completion
        // finds a ready adapter.
        checkIds();

    }

    List<Book> cacheList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this screen, so books downloaded or deleted elsewhere show
        // up. On first start this and the checkIds reply each cause a load.
        onLoad();
    }

    final void onLoad() {
        ThreadHelper.run(new ThreadHelper.ThreadListener() {
            @Override
            public void onResult(Object object) {
                // cacheList is replaced and grouped here on the main thread, which also reads it on
                // a long click, before the adapter receives the list.
                cacheList = (List<Book>) object;
                fixBooks();
                mAdapter.updateTailNews(cacheList);
            }

            @Override
            public Object getInput() {
                List<Book> books = BookHSQLDataMan.getDbDataManager().listBookCaches();


                List<Book> booksNew = new ArrayList<>();
                for (Book book : books) {
                    // The id is turned into a string by concatenation, so a null id is checked as
                    // "null".
                    if (!BlackDataMan.getBlackDataMan().isBlack("" + book.getId())) {
                        booksNew.add(book);
                    }
                }

                // The worker only builds the list; the main thread takes it as cacheList and adds
                // date rows to it in onResult.
                return booksNew;
            }
        }, new Handler());
    }

    String query;
    String showQuery;

    /**
     * Built when the activity is constructed, on the main thread, so the timer's redraws posted
     * here run on that thread.
     */
    Handler handler = new Handler();

    // inserts a title-only entry before each group of books sharing the same date;
    // books whose time cannot be parsed are dropped
    final void fixBooks() {
        List<Book> books = new ArrayList<>();

        String lastDate = "";
        for (Book book : cacheList) {
            try {
                String date = TimeUtil.getDate(Long.parseLong(book.getTime()));
                // Only neighbouring books are compared, so the grouping depends on the order
                // listBookCaches returns. For example, books from days D1, D1 and D2 become [D1
                // row, book, book, D2 row, book]. lastDate starts out empty, so the first book
                // whose time parses gets a date row before it.
                if (!lastDate.equalsIgnoreCase(date)) {
                    //add date
                    Book dateBook = new Book();
                    dateBook.setTitle(date);
                    books.add(dateBook);
                    lastDate = date;
                }

                books.add(book);
            } catch (Exception e) {
            }
        }

        // Refills the same list object in place, so cacheList keeps pointing at the list the
        // adapter is then given.
        cacheList.clear();

        cacheList.addAll(books);
    }


    private Timer timer;

    /**
     * Sends the ids of every cached book, unfiltered, as one comma-joined string: ids 5, 9 and 12
     * give "5,9,12", and an empty cache gives "". The database query runs on the calling thread.
     */
    private void checkIds() {
        StringBuilder idIds = new StringBuilder();
        List<Book> books = BookHSQLDataMan.getDbDataManager().listBookCaches();
        for (int i = 0; i < books.size(); i++) {
            Book book = books.get(i);
            if (i != 0) {
                idIds.append(",").append(book.getId());
            } else {
                idIds.append(book.getId());
            }
        }

        BookDataMan.getBookDataMan().checkBookBlack(idIds.toString(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String result) {

            }

            @Override
            public void onComplete(Object input, Object output) {
                // Reloads after the check so the black filter in onLoad sees the updated data. A
                // failed check leaves the list as it is.
                onLoad();
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks; otherwise the timer thread would keep posting redraws after the
        // activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is still passed on to the superclass after finish.
            finish();
        }
        return super.onKeyDown(keyCode, msg);
    }
}
