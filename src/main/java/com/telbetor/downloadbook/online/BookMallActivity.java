/*
 * Book mall screen: a pull-to-refresh list of mall categories. On resume with no rows, it first
 * loads the cached mall for lastDigest and asks the network only if that cache gives nothing.
 * Pull-to-refresh and toTop always ask the network. A good response is shown at once and then
 * written back to the cache in the background. Every path ends by stopping the refresh spinner.
 */
package com.telbetor.downloadbook.online;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookMall;
import com.telbetor.downloadbook.online.data.BookMallCategory;
import com.telbetor.downloader.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class BookMallActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ListView listView;

    /**
     * Passed to the adapter at creation; onResume treats an empty list as nothing loaded yet.
     */
    private ArrayList<BookMallCategory> items = new ArrayList<BookMallCategory>();
    private BookNewMallAdapter<BookMallCategory> mAdapter;
    private boolean isLoad = false;

    SwipeRefreshLayout mSwipeLayout;
    private boolean isFirst = true;

    /**
     * The same value keys the cache read, the network request and the cache write, so all three
     * refer to the same cached entry.
     */
    private String lastDigest = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_dushu_book_mall);
        listView = (ListView) findViewById(R.id.topicList);
        setOverScrollMode();
        mAdapter = new BookNewMallAdapter<BookMallCategory>(this, items);
        listView.setAdapter(mAdapter);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        // The spinner cycles through these four colours while refreshing.
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color,
            com.tormevex.base.R.color.main_color, android.R.color.holo_orange_light,
            android.R.color.holo_red_dark);

    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Cache comes before network, so a start with a cached mall shows rows even offline; the
        // network is asked only if the list is still empty.
        if (items.size() < 1) {
            loadOldData();
            if (items.size() < 1) {
                onLoad();
            }
        }

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        onLoad();

    }

    public void toTop() {
        if (listView != null) {
            // Jumps to the first row and then reloads from the network.
            listView.setSelection(0);
            onLoad();
        }
    }

    private void loadOldData() {
        BookMall topicTest = BookDataMan.getBookDataMan().getCacheBookMall(
            lastDigest);
        if (topicTest != null) {
            refreshData(topicTest.getDatas());
        }
    }

    /**
     * 刷新操作，重新获取网络数据
     */
    private void onLoad() {
        isLoad = true;
        // With no network the spinner is stopped at once; otherwise a pull would keep spinning
        // with no request running.
        if (AndroidUtils.isNetworkConnected(this)) {
            BookDataMan.getBookDataMan().pullBookMall(lastDigest,
                new HttpModuleHandleListener() {

                    @Override
                    public void onFail(Object requestArg0, String requestArg1) {
                        // A failure only stops the spinner; rows already shown stay.
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete(Object requestArg0, Object requestArg1) {

                        // Assumes the second callback argument is a BookMall; a null result or
                        // null data skips both the display and the cache write.
                        final BookMall bookMall = (BookMall) requestArg1;
                        if (bookMall != null && bookMall.getDatas() != null) {
                            refreshData(bookMall.getDatas());
                            // The cache is written through ThreadHelper's background callback
                            // after the rows are shown, so the display does not wait for it.
                            ThreadHelper.run(new ThreadHelper.BackThreadListener() {

                                @Override
                                public void background() {
                                    BookDataMan.getBookDataMan().putCacheBookMall(
                                        lastDigest, bookMall);
                                }

                            });
                        }
                        // Reached whether or not data came back, so a completed request always
                        // ends the refresh.
                        mSwipeLayout.setRefreshing(false);
                    }
                });
        } else {
            mSwipeLayout.setRefreshing(false);
        }

    }

    public void refreshData(List<BookMallCategory> lists) {
        // Also reached from the cache path in loadOldData, so the spinner stops however the data
        // arrived.
        mSwipeLayout.setRefreshing(false);

        mAdapter.addBooks(lists);
    }
}
