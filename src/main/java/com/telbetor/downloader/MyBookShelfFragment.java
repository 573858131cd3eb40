/*
 * Bookshelf screen: a grid of locally stored novel books wrapped in a TataAdAdapter, with ad slots
 * at AdMgr's shelf positions and a separate floating native ad. Each resume rereads the shelf from
 * NovelReaderHelper and loads the default book index on first use. It also requests shelf ads and
 * asks for a new float ad. When the shelf's book count changes, or the user swipes to refresh, it
 * pulls the favorite books from the server by id. Many click and ad listeners are separate classes
 * that get this fragment.
 */
package com.telbetor.downloader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.IndexAdRender;
import com.telbetor.downloadbook.online.SlotConfig;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloadbook.online.novelreader.NovelBook;
import com.telbetor.downloadbook.online.novelreader.NovelBookIndexAdapter;
import com.telbetor.downloadbook.online.novelreader.NovelReaderHelper;
import com.tormevex.base.AdMgr;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public class MyBookShelfFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    // 构造适配器
    NovelBookIndexAdapter<NovelBook> adapter;
    private TextView editTitle;
    private View headBar;
    private View editCloseBtn;
    private GridView gridView;
    SwipeRefreshLayout swipeLayout;
    TataAdAdapter adAdapter;
    private TataNative floatNative;
    private TataNativeAdPositioning.TataClientPositioning adPositioning;
    ImageView floatImage;
    View floatButton;
    View closeFloatButton;
    View adFloatText;
    ArrayList<NovelBook> books = new ArrayList<NovelBook>();
    private boolean firstLoad = true;
    NativeResponse floatResponse;
    long lastResumeTime = 0;

    // 加载书架视图
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 获取布局视图
        View view = inflater.inflate(R.layout.downloader_myshelf, container,
                false);

        headBar = view.findViewById(R.id.headBar);
        editCloseBtn = view.findViewById(R.id.editCloseBtn);

        gridView = (GridView) view.findViewById(R.id.topicList);
        // The empty view appears when the grid's adapter has no rows.
        gridView.setEmptyView(view.findViewById(R.id.TextView_empty));
        editTitle = (TextView) view.findViewById(R.id.editTitle);
        // 把书架的上拉滚动效果去掉
        disableOverScroll();
        gridView.setEmptyView(view.findViewById(R.id.TextView_empty));
        adapter = new NovelBookIndexAdapter<NovelBook>(getActivity(), books);
        adPositioning = buildAdPositioning();
        // Grid positions include ad rows, so the item listeners work against the ad adapter's
        // positions, not the book list's.
        adAdapter = new TataAdAdapter(getActivity(), adapter, adPositioning);
        IndexAdRender adRender = new IndexAdRender(new ViewBinder.Builder(R.layout.novelreader_rbook_shelf_row_ad)
                .titleId(R.id.title)
                .build());
        adAdapter.registerAdRenderer(adRender);
        adAdapter.setNativeEventListener(new ShelfNativeEventListener(this));
        gridView.setAdapter(adAdapter);
        gridView.setOnItemClickListener(new ShelfItemClickListener(this));
        gridView.setOnItemLongClickListener(new ShelfItemLongClickListener(this));

        View moreButton = view.findViewById(R.id.moreBtn);
        moreButton.setOnClickListener(new MoreClickListener(this));

        view.findViewById(R.id.queryBtn).setOnClickListener(new QueryClickListener(this));
        view.findViewById(R.id.downloadBtn).setOnClickListener(new DownloadClickListener(this));
        view.findViewById(R.id.woBtn).setOnClickListener(new WoClickListener(this));
        List<Integer> index = AdMgr.getAdMgr().getTataIndexPos();
        // The more button is made visible only when AdMgr has at least one index position;
        // otherwise it keeps its visibility from the layout.
        if (index.size() > 0) {
            moreButton.setVisibility(View.VISIBLE);
        }

        floatImage = (ImageView) view.findViewById(R.id.floatImage);
        floatButton = view.findViewById(R.id.floatBtn);
        closeFloatButton = view.findViewById(R.id.closeFloatBtn);
        adFloatText = view.findViewById(R.id.adFloatText);
        // The float views must be found before this call, since it attaches listeners to
        // floatImage and closeFloatButton.
        initFloatAd();

        this.swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        return view;
    }

    private void initFloatAd() {
        floatNative = new TataNative(getActivity(), SlotConfig.FLOAT_SLOT_KEY, new FloatNativeListener(this));
        floatImage.setOnClickListener(new FloatImageClickListener(this));
        closeFloatButton.setOnClickListener(new CloseFloatClickListener(this));
    }

    private TataNativeAdPositioning.TataClientPositioning buildAdPositioning() {
        List<Integer> position = AdMgr.getAdMgr().getShelf();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        // The same getShelf list drives loadShelfAds, so slots and ad requests stay in step. An
        // empty list gives no slots.
        for (Integer pos : position) {
            builder.addFixedPosition(pos.intValue());
        }
        return builder.build();
    }

    private void loadShelfAds() {
        List<Integer> position = AdMgr.getAdMgr().getShelf();
        if (position.size() > 0) {
            adAdapter.loadAds(SlotConfig.SHELF_SLOT_KEY);
        }
    }


    private void loadDefaultBookIndex() {
        // The default books are loaded only while BookDataMan reports this as the first default
        // index.
        if (BookDataMan.getBookDataMan().isFirstDefaultBookIndex()) {
            ShugeBookListDataMan.getInstance().loadDefaultBooks(new DefaultBookIndexListener(this));
        }

    }

    // 消除上拉滚动干扰
    @SuppressLint("NewApi")
    public void disableOverScroll() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    // 刷新视图动作监听
    public interface ShelfUpdateCallback {
        public void update();
    }

    // 设置刷新视图动作对象
    public static RefreshCallback refreshCallback;

    // 刷新动作监听
    public static interface RefreshCallback {
        public void refresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The refresh work runs only when more than 500 ms have passed since lastResumeTime.
        if (System.currentTimeMillis() - lastResumeTime > 500) {
            refreshShelf();
            loadDefaultBookIndex();
            loadShelfAds();
            floatNative.makeRequest();
        }

    }

    private void pullFavoriteBooks() {
        // This local list hides the books field; it holds favorites from the database, not shelf
        // rows.
        List<Book> books = BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < books.size(); i++) {
            Book book = books.get(i);
            // Joins ids with commas and no trailing comma; ids 12, 15 and 20 give "12,15,20".
            if (i != 0) {
                stringBuilder.append(",").append(book.getId());
            } else {
                stringBuilder.append(book.getId());
            }
        }
        // An empty favorite list makes no request; the refresh spinner stops at once.
        if (books.size() >= 1) {
            BookDataMan.getBookDataMan().pullMultiBookByIds2(stringBuilder.toString(), new FavoriteBooksListener(this));
        } else {
            swipeLayout.setRefreshing(false);
        }
    }

    public void scrollToTop() {
        // gridView is set only in onCreateView, so a call before the view exists does nothing.
        if (gridView != null) {

            gridView.setSelection(0);
            refreshShelf();

        }
    }

    // 刷新视图
    final void refreshShelf() {
        List<NovelBook> shelfBooks = NovelReaderHelper.listBooks();
        // The count is taken from the inner book adapter, not the ad adapter, so ad rows do not
        // affect the comparison.
        int oldSize = adapter.getCount();
        updateBooks(shelfBooks);
        // A favorites pull happens only when the count differs. For example, 3 books before and 4
        // now triggers it, while a same-size swap of books does not.
        if (oldSize != shelfBooks.size()) {
            this.pullFavoriteBooks();
        }
    }

    // 设置刷新动作
    public static void setRefreshCallback(RefreshCallback callback) {
        // Stored in a static field, so one callback is shared by every instance and outlives any
        // single fragment.
        refreshCallback = callback;
    }


    public void updateBooks(List<NovelBook> books) {
        adapter.addBooks(books);
    }


    @Override
    public void onRefresh() {

        // Unlike onResume, this does not reread the local shelf. pullFavoriteBooks stops the
        // spinner itself when there are no favorites.
        pullFavoriteBooks();
        loadShelfAds();
        floatNative.makeRequest();

    }
}
