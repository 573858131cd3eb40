/*
 * Shows a ranked book list built from the "topnovels" book mall, with native ads mixed in and a
 * swipe-to-refresh spinner. onCreateView wraps a QueryBookTopAdapter over the shared bookItems
 * list inside a TataAdAdapter whose fixed ad slots come from AdMgr's radio-list positions. It
 * fills the list from the cached mall first and pulls from the network only when the cache gave
 * nothing. loadOldData and loadQueryMore flatten the mall the same way: one header Book per
 * category, then that category's books. Both replace bookItems in place and notify mAdapter.
 */
package com.telbetor.downloadbook.online.rtxtbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telbetor.downloadbook.online.ShuGeBkDetailActivityNew;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookMall;
import com.telbetor.downloadbook.online.data.BookMallCategory;
import com.telbetor.downloader.R;
import com.tormevex.base.AdMgr;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RTxtBookTopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        EListView.IXListViewListener {

    /**
     * Owned by mAdapter, which reads it directly, so it is cleared and refilled rather than
     * reassigned.
     */
    List<Book> bookItems;
    QueryBookTopAdapter mAdapter;
    private EListView mListView;
    SwipeRefreshLayout mSwipeLayout;
    TataAdAdapter mAdAdapter;
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rbook_yunwen_top_index, container, false);
        mListView = (EListView) view.findViewById(R.id.xListView);

        bookItems = new ArrayList<Book>();
        mAdapter = new QueryBookTopAdapter(getActivity(), bookItems);
        ttNativeAdPositioning = getClientPosition();
        // The ad adapter wraps mAdapter and is what the list view shows, so list positions include
        // ad rows and must be mapped back before use.
        mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, ttNativeAdPositioning);

        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.rbook_query_row_ad)
                .mainImageId(R.id.mainimage)
                .titleId(R.id.title)
                .textId(R.id.author)
                .build();
        TataNativeAdRenderer ttadRender = new TataNativeAdRenderer(viewBinder);
        mAdAdapter.registerAdRenderer(ttadRender);
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {
                // Appending an empty string turns the creative id into text; a null id becomes
                // "null".
                String creativeId = nativeResponse.getCreativeId() + "";
                Map<String, String> custom = new HashMap<String, String>();
                com.tormevex.stat.a.d.a(RTxtBookTopFragment.this.getActivity(), UserConfig.product + "-top-impress", creativeId, custom);
            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
                String creativeId = nativeResponse.getCreativeId() + "";
                Map<String, String> custom = new HashMap<String, String>();
                com.tormevex.stat.a.d.a(RTxtBookTopFragment.this.getActivity(), UserConfig.product + "-top-click", creativeId, custom);
            }
        });
        mListView.setAdapter(mAdAdapter);

        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One is subtracted from the list position before getOriginalPosition maps it
                // through the ad adapter to an index in mAdapter, so ad rows never reach the book
                // lookup.
                Book contentBook = mAdapter.getItem(mAdAdapter.getOriginalPosition(position - 1));
                // Only rows whose Book has an id open the detail page. Category header rows get
                // only a title and a type code when they are built.
                if (contentBook != null && contentBook.getId() != null) {
                    ShuGeBkDetailActivityNew.toBookDetailActivity(getActivity(), contentBook.getId(), contentBook.getTitle(), contentBook);
                }
            }
        });
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        // The cached mall fills the list before ads are requested. The network pull runs only if
        // the cache produced no rows; for example, an empty cache leaves size 0 and triggers
        // loadQueryMore.
        loadOldData();
        loadAds();
        if (bookItems.size() < 1) {
            loadQueryMore();
        }

        return view;
    }

    private void loadOldData() {
        BookMall bookMall = BookDataMan.getBookDataMan().getCacheBookMall("topnovels");
        List<Book> bookList = new ArrayList<Book>();
        // An empty category list leaves bookItems untouched. For example, categories holding 3 and
        // 2 books give 7 rows: header, 3 books, header, 2 books.
        if (bookMall != null && bookMall.getDatas().size() > 0) {
            Book book = null;
            List<Book> showBooks = null;
            for (BookMallCategory bmCategory : bookMall.getDatas()) {
                showBooks = bmCategory.getBookIds();
                book = new Book();
                book.setTitle(bmCategory.getShowType());
                book.setTypeCode(bmCategory.getType());
                bookList.add(book);
                bookList.addAll(showBooks);
            }
            bookItems.clear();
            bookItems.addAll(bookList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void loadAds() {
        List<Integer> position = AdMgr.getAdMgr().getRadioListPos();
        // Ads are requested only when AdMgr gives at least one position, the same list that
        // getClientPosition turned into slots.
        if (position.size() > 0) {
            mAdAdapter.loadAds(
                    "YOUR_AD_SLOT_KEY");
        }
    }

    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        List<Integer> position = AdMgr.getAdMgr().getRadioListPos();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if (position.size() > 0) {
            // Each configured index becomes a fixed ad slot. An empty list builds a positioning
            // with no slots.
            for (Integer pos : position) {
                builder.addFixedPosition(pos.intValue());
            }
        }
        return builder.build();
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
        // With no network nothing is fetched and the swipe spinner is stopped at once.
        if (AndroidUtils.isNetworkConnected(getActivity())) {
            BookDataMan.getBookDataMan().pullBookMall("topnovels", new HttpModuleHandleListener() {

                @Override
                public void onFail(Object tag, String error) {
                    // On failure the current rows stay as they are; only the spinner stops.
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onComplete(Object tag, Object result) {
                    final BookMall bookMall = (BookMall) result;
                    List<Book> bookList = new ArrayList<Book>();
                    // A null result or null category list skips both the rebuild and the cache
                    // write. The clear below then leaves the list empty.
                    if (bookMall != null && bookMall.getDatas() != null) {
                        Book book = null;
                        List<Book> showBooks = null;
                        for (BookMallCategory bmCategory : bookMall.getDatas()) {
                            showBooks = bmCategory.getBookIds();
                            book = new Book();
                            book.setTitle(bmCategory.getShowType());
                            book.setTypeCode(bmCategory.getType());
                            bookList.add(book);
                            bookList.addAll(showBooks);
                        }

                        // Only non-null results are written to the cache. The write runs off the
                        // calling thread, so the next loadOldData may still see the previous mall.
                        ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                            @Override
                            public void background() {
                                BookDataMan.getBookDataMan().putCacheBookMall("topnovels", bookMall);
                            }
                        });
                    }
                    bookItems.clear();
                    bookItems.addAll(bookList);
                    mAdapter.notifyDataSetChanged();

                    // The spinner is stopped after the list is replaced, on success as well as
                    // failure.
                    mSwipeLayout.setRefreshing(false);
                }

            });
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Sets the spinner explicitly before loading, because each exit path of loadQueryMore
        // turns it off.
        mSwipeLayout.setRefreshing(true);
        loadQueryMore();
    }
}
