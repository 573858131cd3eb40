/*
 * Lists the books of one category, named by the "type" intent extra, a page at a time. Native ads
 * are mixed in by wrapping QueryBookAdapter in a TataAdAdapter. Ad slots are fixed positions taken
 * from AdMgr's category list, and ad impressions and clicks are reported with product-prefixed
 * event names. Loading starts in onCreate and continues through the list's load-more callback.
 * Pull-to-refresh resets the page counter, clears the shared book list and loads again from page
 * 0.
 */
package com.telbetor.downloadbook.online;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BooksList;
import com.telbetor.downloader.R;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.a.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryCategoryShuGeBookActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener , EListView.IXListViewListener {
    /**
     * The index of the last page requested. It starts at -1 so the first load asks for page 0.
     */
    private int page = -1;
    /**
     * This list is shared with mAdapter, which appends to it directly.
     */
    private List<Book> items = new ArrayList<Book>();
    TataAdAdapter mAdAdapter;
    QueryBookAdapter mAdapter;
    EListView mListView;
     SwipeRefreshLayout mSwipeLayout;

    String query;
    String showQuery;
    private String bannerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rbook_query_category_list);
        mListView = (EListView) findViewById(R.id.xListView);
        mAdapter = new QueryBookAdapter(this, items);
        // The positioning must exist before the ad adapter is built, since the adapter takes it in
        // its constructor.
        ttNativeAdPositioning = getClientPosition();
        mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
        final TataNativeAdRenderer adRenderer = new TataNativeAdRenderer(new ViewBinder.Builder(R.layout.rbook_query_row_ad)
                .mainImageId(R.id.mainimage)
                .titleId(R.id.title)
                .textId(R.id.author).build());
        mAdAdapter.registerAdRenderer(adRenderer);
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse nr) {
                String eventId = nr.getCreativeId() + "";
                d.a(QueryCategoryShuGeBookActivity.this, UserConfig.product + "-category-impress", eventId, new HashMap<String, String>());
            }

            @Override
            public void onNativeClick(View view, NativeResponse nr) {
                String eventId = nr.getCreativeId() + "";
                d.a(QueryCategoryShuGeBookActivity.this, UserConfig.product + "-category-click", eventId, new HashMap<String, String>());
            }
        });
        mListView.setAdapter(mAdAdapter);
        // Load-more stays off until a non-empty page arrives, and pull refresh is left to the
        // SwipeRefreshLayout.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        query =  getIntent().getStringExtra("type");
        showQuery = getIntent().getStringExtra("showType");


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one and mapped through the ad adapter to
                // an index in mAdapter. Ad rows and out-of-range positions give null, which is
                // ignored.
                Book book = mAdapter.getItem(mAdAdapter.getOriginalPosition(position - 1));
                if (book != null) {
                    ShuGeBkDetailActivityNew.toBookDetailActivity(QueryCategoryShuGeBookActivity.this, book.getId(), book.getTitle(), book) ;
                }
            }
        });

        TextView bannerTitleView = (TextView)findViewById(R.id.bannerTitle);
        // The display name from "showType" is preferred, and the raw category is used when it is
        // empty.
        if(!TextUtils.isEmpty(showQuery)) {
            bannerTitleView.setText(showQuery);
        }  else if(!TextUtils.isEmpty(query)) {
            bannerTitleView.setText(query);
        }
        //下拉刷新
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color,
                com.tormevex.base.R.color.main_color,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        // The spinner shows until the first page request finishes or fails.
        mSwipeLayout.setRefreshing(true);

        loadQueryMore();
        loadAds();
    }

    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;
    private void loadAds() {
        // Ads are requested only when at least one slot is configured, matching the positions
        // built in getClientPosition.
        List<Integer> flowIds = AdMgr.getAdMgr().getCategory();
        if(flowIds.size() > 0) {
            mAdAdapter.loadAds(SlotConfig.CATEGORY_SLOT_KEY);
        }
    }

    /**
     * Each configured id is used as a fixed list position. For example, [3, 10] places ads at
     * positions 3 and 10. An empty list builds a positioning with no slots.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        List<Integer> flowIds = AdMgr.getAdMgr().getCategory();

        TataNativeAdPositioning.Builder sbuilder = TataNativeAdPositioning.newBuilder();
        if (flowIds.size() > 0) {

            for (Integer flowId : flowIds) {
                sbuilder.addFixedPosition(flowId);
            }
        }

        return sbuilder.build();
    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadQueryMore() {
        // Without a category nothing is requested, the spinner stops and page stays as is, so a
        // later query still starts at page 0.
        if(TextUtils.isEmpty(query)||TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
            mSwipeLayout.setRefreshing(false);
            return ;
        }
        // page increases before the request and is rolled back on failure, so a failed page is
        // asked for again by the next load.
        page ++;

        // Each later call asks for the next page. For example, after pages 0 and 1 have loaded,
        // the next call requests page 2.
        BookDataMan.getBookDataMan().queryBooksByCategory(query, page, new HttpModuleHandleListener() {

            @Override
            public void onFail(Object request, String errorMsg) {
                // The counter is rolled back, so a failure on page 2 leaves page at 1 and the next
                // load retries page 2.
                page--;
                mListView.stopLoadMore();
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object request, Object responseData) {
                BooksList booklist = (BooksList) responseData;
                List<Book> books = booklist.getDatas();
                // An empty or missing page is treated as the end of the category. Load-more is
                // turned off and a toast tells the user there are no more books.
                if (books == null || books.size() == 0) {
                    mListView.setPullLoadEnable(false);
                    ToastUtils.show("没有书籍啦");
                } else {
                    mAdapter.updateTailNews(books);
                    mListView.setPullLoadEnable(true);
                }

                mListView.stopLoadMore();
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
    public void clearData() {
        // The adapter's clear does not notify, so the change is announced here.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {
        // The counter is reset before clearing and loading, so the reload requests page 0 into an
        // empty list.
        page = -1;
        clearData();
        loadQueryMore();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity, and the key event is still passed on to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
