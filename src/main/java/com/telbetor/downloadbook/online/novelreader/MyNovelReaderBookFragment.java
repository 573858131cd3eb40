/*
 * Shows the reader's bookshelf in a grid that mixes saved online books and local TXT files, with
 * native ad cells inserted by a TataAdAdapter that wraps the book adapter. onResume reloads the
 * shelf from NovelReaderHelper, seeds default books from the server on first use and requests ads.
 * Pull-to-refresh asks the server for fresh data on every favourite book. onLoad is the shared
 * reload path: it refills the adapter and, when the book count has changed, starts that server
 * refresh, whose callbacks stop the swipe spinner and call onLoad again. A tap opens a book and a
 * long press offers removal.
 */
package com.telbetor.downloadbook.online.novelreader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telbetor.downloadbook.local.data.HSQLDataMan;
import com.telbetor.downloadbook.online.IndexAdRender;
import com.telbetor.downloadbook.online.SlotConfig;
import com.telbetor.downloadbook.online.TxtShuGeBookBrowserActivity;
import com.telbetor.downloadbook.local.browser.ShuGeTxtLocalBookBrowserActivity;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BlackDataMan;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.AdMgr;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.SwListDialog;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.event.LoginStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNovelReaderBookFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    private View headBar;
    private View editCloseBtn;
    private GridView gridView;
    private TextView editTitle;
    /**
     * Backing list handed to the book adapter; the long-press handler indexes it directly by
     * original position.
     */
    ArrayList<NovelBook> items = new ArrayList<NovelBook>();
    NovelBookIndexAdapter<NovelBook> mAdapter;
    private boolean isFirst = true;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Static, so the listener set through setBookHomeListener is shared by every instance of this
     * fragment.
     */
    public static BookHomeListener bookHomeListener;
    private TataNativeAdPositioning.TataClientPositioning youDaoNativeAdPositioning;
    /**
     * Wraps mAdapter and adds ad cells, so grid positions must be mapped back through
     * getOriginalPosition before a book is looked up.
     */
    TataAdAdapter mAdAdapter;

    public interface DeleteBookListener {
        void deleteBook();
    }

    public interface BookHomeListener {
        void handleMenuClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.novelreader_myshelf,
                container, false);
        headBar = rootView.findViewById(R.id.headBar);
        editCloseBtn = rootView.findViewById(R.id.editCloseBtn);
        gridView = (GridView) rootView.findViewById(R.id.topicList);
        gridView.setEmptyView(rootView.findViewById(R.id.TextView_empty));
        editTitle = (TextView) rootView.findViewById(R.id.editTitle);
        setOverScrollMode();
        gridView.setEmptyView(rootView.findViewById(R.id.TextView_empty));

        // The adapter receives the editTitle view. While it reports isEditable, taps do not open
        // books.
        mAdapter = new NovelBookIndexAdapter<NovelBook>(getActivity(), items);
        mAdapter.setEditTitle(editTitle);

        // Ad slots come from the shelf positions configured in AdMgr and must be fixed before the
        // ad adapter is built.
        youDaoNativeAdPositioning = getClientPosition();
        mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, youDaoNativeAdPositioning);

        // Ad cells use their own row layout, with only the title view bound.
        IndexAdRender menuAdRender = new IndexAdRender(new ViewBinder.Builder(R.layout.novelreader_rbook_shelf_row_ad)
                .titleId(R.id.title)
                .build());
        mAdAdapter.registerAdRenderer(menuAdRender);
        // Impressions and clicks are each recorded as a stats event. The key is the product name
        // plus a suffix, and the creative id is passed as a string.
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {

            @Override
            public void onNativeImpression(View view, NativeResponse response) {
                String orderId = response.getCreativeId() + "";
                LoginStats.recordEvent(getActivity(), UserConfig.product + "-index-impress",
                        orderId, new HashMap<String, String>());
            }

            @Override
            public void onNativeClick(View view, NativeResponse response) {
                String orderId = response.getCreativeId() + "";
                LoginStats.recordEvent(getActivity(), UserConfig.product + "-index-click",
                        orderId, new HashMap<String, String>());
            }
        });


        // The grid gets the ad-wrapping adapter, not mAdapter directly.
        gridView.setAdapter(mAdAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!mAdapter.isEditable()) {
                    // The grid position counts ad cells, so it is translated to the index in the
                    // book list first.
                    int pos = mAdAdapter.getOriginalPosition(position);
                    NovelBook book = mAdapter.getItem(pos);
                    if (book != null) {
                        // Stamped before opening so that onResume can recognise a resume arriving
                        // within 500 ms of this tap and skip its reload.
                        bookClickTime = System.currentTimeMillis();

                        if (book.isOnline()) {
                            String bookId = book.getBook().getId() + "";
                            // A blacklisted online id shows a "book does not exist or has been
                            // removed" toast instead of opening.
                            if (BlackDataMan.getBlackDataMan().isBlack(bookId)) {
                                ToastUtils.show("该书不存在或已下架");
                            } else {
                                TxtShuGeBookBrowserActivity.openByBookId(book
                                        .getBook().getId(), getActivity());
                            }
                        } else {
                            // A book without an online Book is opened as a local file.
                            ShuGeTxtLocalBookBrowserActivity.openLocalBook(
                                    book.getLocalBook(), getActivity());
                        }

                    }
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                int pos = mAdAdapter.getOriginalPosition(position);
                // Reads the shared items list directly; a null entry declines the long press so no
                // menu appears.
                final NovelBook book = items.get(pos);
                if (book == null)
                    return false;
                List<String> temps = new ArrayList<String>();
                temps.add("从书架移除");
                SwListDialog dialog = new SwListDialog(getActivity(), temps);
                dialog.setItemListener(new SwListDialog.ItemListener() {
                    @Override
                    public void click(int itemId, String itemName) {
                        // Index 0 is the only entry, "remove from shelf". Online books are deleted
                        // from the favourite table and local ones from the local book table, then
                        // the shelf reloads.
                        if (itemId == 0) {
                            if (book.isOnline()) {
                                BookHSQLDataMan.getDbDataManager()
                                        .deleteFavoriteBook(book.getBook());
                                onLoad();
                            } else {
                                HSQLDataMan.getDbDataManager().deleteLocalBook(
                                        book.getLocalBook());
                                onLoad();
                            }
                        }
                    }
                });
                dialog.show();
                return true;
            }
        });

        // The swipe layout sends pulls to onRefresh on this fragment.
        mSwipeLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return rootView;
    }

    /**
     * Each shelf index from AdMgr becomes a fixed ad position; an empty list adds no fixed
     * positions.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        // Indicate where we'd like ad items to be located.
        List<Integer> positions = AdMgr.getAdMgr().getShelf();
        TataNativeAdPositioning.Builder tataNativeAdPositioningBuilder = TataNativeAdPositioning.newBuilder();
        for (Integer position : positions) {
            tataNativeAdPositioningBuilder.addFixedPosition(position);
        }
        return tataNativeAdPositioningBuilder.build();
    }

    private void getAds() {
        // Ads are requested only when at least one shelf ad position is configured.
        if (AdMgr.getAdMgr().getShelf().size() > 0) {
            mAdAdapter.loadAds(SlotConfig.SHELF_SLOT_KEY);
        }
    }

    private void pullDefaultIndexBooks() {
        // Runs only while the first-time flag is set. On failure the flag stays set, so the next
        // resume tries again.
        if (BookDataMan.getBookDataMan().isFirstDefaultBookIndex()) {
            BookDataMan.getBookDataMan().pullNovelReaderDefaultIndexBooks(
                    new HttpModuleHandleListener() {
                        @Override
                        public void onFail(Object tag, String msg) {

                        }

                        @Override
                        public void onComplete(Object tag, Object result) {
                            // The flag is set before the result is checked, so a null result also
                            // ends the first-time seeding.
                            BookDataMan.getBookDataMan()
                                    .setFirstDefaultBookIndex(1);
                            List<Book> books = (List<Book>) result;
                            if (books != null) {
                                // Each default book is saved as a favourite, and the shelf reloads
                                // once after all of them are saved.
                                for (Book b : books) {
                                    BookHSQLDataMan.getDbDataManager()
                                            .saveFavoriteBook(b);
                                }
                                onLoad();
                            }

                        }
                    });
        }
    }

    /**
     * Called from onCreateView after gridView is found; it turns off the grid's overscroll effect.
     */
    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Time of the last book tap in milliseconds; 0 means no tap yet.
     */
    long bookClickTime = 0l;

    @Override
    public void onResume() {
        super.onResume();

        // Example: a tap at time t and a resume at t + 300 ms give a delta of 300, so the reload,
        // default-book pull and ad request are all skipped. With no tap yet, delta is the current
        // time and all three run.
        long delta = System.currentTimeMillis() - bookClickTime;
        if (delta > 500) {
            onLoad();

            pullDefaultIndexBooks();
            getAds();
        }

    }

    /**
     * Sends the favourite book ids as one comma-joined list; for example, ids 12, 34 and 56 become
     * "12,34,56", with no comma before the first id.
     */
    private void refreshLastestInfo() {
        List<Book> ls = BookHSQLDataMan.getDbDataManager()
                .listFavoriteSimpleBook();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ls.size(); i++) {
            Book b = ls.get(i);
            if (i != 0)
                sb.append(",").append(b.getId());
            else
                sb.append(b.getId());
        }
        // No favourites means no request, and the swipe spinner is stopped here.
        if (ls.size() < 1) {
            mSwipeLayout.setRefreshing(false);
            return;
        }
        // Both callbacks stop the spinner. On success the shelf reloads through onLoad, the result
        // object is not read here, and a "shelf info updated" toast is shown.
        BookDataMan.getBookDataMan().pullMultiBookByIds2(sb.toString(),
                new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object tag, String msg) {
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete(Object tag, Object result) {
                        mSwipeLayout.setRefreshing(false);
                        onLoad();

                        ToastUtils.show("已更新书架信息");
                    }
                });
    }

    /**
     * Scrolls to the first cell and reloads. It does nothing before onCreateView has set gridView.
     */
    public void toTop() {
        if (gridView != null) {
            gridView.setSelection(0);
            onLoad();
        }
    }

    /**
     * Compares the book adapter's count before refilling with the new list size. For example, 5
     * shown and 6 listed triggers refreshLastestInfo, while equal sizes do not. The count comes
     * from mAdapter, not from the ad-wrapping adapter.
     */
    final void onLoad() {
        List<NovelBook> books = NovelReaderHelper.listBooks();
        int before = mAdapter.getCount();
        refreshData(books);
        int after = books.size();
        if (before != after)
            refreshLastestInfo();
    }

    public static void setBookHomeListener(BookHomeListener bookHomeListener) {
        MyNovelReaderBookFragment.bookHomeListener = bookHomeListener;
    }

    public void refreshData(List<NovelBook> books) {
        mAdapter.addBooks(books);
    }

    /**
     * Pull-to-refresh entry point. refreshLastestInfo stops the spinner on every path: no
     * favourites, failure and success.
     */
    @Override
    public void onRefresh() {
        refreshLastestInfo();
        getAds();
    }

}
