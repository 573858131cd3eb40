/*
 * Runs a book search screen. While the query box is empty it shows saved history and hot words;
 * while it has text it shows related-word suggestions fetched on each edit. Pressing Enter, or
 * tapping a suggestion, history entry or hot word, calls loadData, which records the keyword,
 * fetches page 0 through BookDataMan and swaps the suggestion panels for the result list. The
 * result list is a QueryBookAdapter wrapped in an ad adapter that inserts native ads at fixed
 * positions from AdMgr, and pulling up calls loadQueryMore for the next page. The fields query,
 * page and isLoading are shared by the first-page and follow-up requests, so paging only has a
 * keyword once loadData has set one.
 */
package com.telbetor.downloadbook.online;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telbetor.downloadbook.local.statusbar.StatusBarUtil;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BooksList;
import com.telbetor.downloadbook.online.data.HistoryDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.ETMan;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.base.view.FlowLayout;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.util.StatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own EListView listener so that pull-up load-more reaches onLoadMore. Pull
 * refresh is switched off and onRefresh does nothing.
 */
public class QueryShuGeBookActivityNew extends ETActivity implements EListView.IXListViewListener {

    EditText queryEditText;
    View closeBtn;
    private View historyLabel;
    private GridView historyGridView;
    HistoryWordAdapter<String> historyAdapter;
    GridView relativeGridView;
    RelativeWordAdapter<String> relativeWordAdapter;
    /**
     * Backs historyAdapter. loadHistorywords refills it in place, so the adapter keeps the same
     * list reference.
     */
    private List<String> historys = new ArrayList<>();
    /**
     * Backs relativeWordAdapter. After each accepted reply its first element is the typed keyword
     * itself, followed by the server's suggestions.
     */
    List<String> relativeList = new ArrayList<>();
    /**
     * Index of the next page to request. loadData resets it to 0 and each non-empty reply
     * increments it, so once the first page loads it is 1 and loadQueryMore asks for page 1.
     */
    int page = 0;
    QueryBookAdapter mAdapter;
    TataAdAdapter mAdAdapter;
    EListView mListView;
    /**
     * Keyword of the current search. loadData sets it from the text box and loadQueryMore reuses
     * it, so editing the box without searching does not change what further pages search for.
     */
    String query;
    View hotWordLayout;
    private FlowLayout hotWordContainer;
    View historyLayout;
    private View clearBtn;
    /**
     * Keeps loadQueryMore to one follow-up request at a time. Both of that request's callbacks
     * clear it.
     */
    boolean isLoading = false;
    /**
     * Hot-word click handlers index into this list by position, so it must hold the same items, in
     * the same order, as the views built by addHotWords.
     */
    List<BookCategoryItem> hotwords = new ArrayList<BookCategoryItem>();
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;
    /**
     * Makes onResume fetch hot words only on its first call, while history is reloaded on every
     * resume.
     */
    private boolean isFirst = true;

    /**
     * 软键盘管理类
     */
    private InputMethodManager imm;
    ProgressDialog progressDialog = null;
    /**
     * Created while the activity is constructed, and used by dismissLoadingView to post the dialog
     * dismissal to that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_query_list2);
//        상태바 색상 흰색으로
        setStatusBarWhite();
        // Shown by showLoadingViewOnMainThread during a first-page search. Taps outside it do not
        // close it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Optional keyword passed in by the caller. If it is non-empty, the search runs at the end
        // of onCreate.
        query = getIntent().getStringExtra("keyword");
        mListView = (EListView) findViewById(R.id.xListView);
        queryEditText = (EditText) findViewById(R.id.queryText);
        // The book adapter starts empty, and results are appended to it through updateTailNews.
        mAdapter = new QueryBookAdapter(this, new ArrayList<Book>());

        // 获取所有广告位坐标
        ttNativeAdPositioning = getClientPosition();
        // 初始化带广告的adapter
        mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
        // 注册一个广告样式的一个Renderer，这样SDK可以帮助控制广告的UI
        TataNativeAdRenderer clientRenderer =
                new TataNativeAdRenderer(new ViewBinder.Builder(R.layout.rbook_query_row_ad).mainImageId(R.id.mainimage)
                        .titleId(R.id.title).textId(R.id.author) .build());
        mAdAdapter.registerAdRenderer(clientRenderer);

        // 设置广告监听
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            // Impression and click events are both tagged with the product prefix and the ad's
            // creative id.
            @Override
            public void onNativeImpression(View view, NativeResponse nativeAd) {
                StatUtil.onEvent(QueryShuGeBookActivityNew.this,
                        UserConfig.product + "-query-impress",""+nativeAd.getCreativeId(), new HashMap());
            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeAd) {
                StatUtil.onEvent(QueryShuGeBookActivityNew.this,
                        UserConfig.product + "-query-click",""+nativeAd.getCreativeId(), new HashMap());
            }
        });

        // The list gets the ad-wrapping adapter, not mAdapter, so list positions count ad rows as
        // well.
        mListView.setAdapter(mAdAdapter);
        // Load-more stays off until loadData starts a search with a non-blank keyword.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one, then mapped by getOriginalPosition
                // past the ad rows to an index in mAdapter. Only a non-null book opens the detail
                // screen.
                Book book = mAdapter.getItem(mAdAdapter.getOriginalPosition(position - 1));
                if (book != null) {
                    ShuGeBkDetailActivityNew.toBookDetailActivity(QueryShuGeBookActivityNew.this, book.getId(), book.getTitle(), book);
                }
            }
        });
        queryEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // Only the key-down half of Enter searches, so the key-up does not start a second
                // search. Returning false lets the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    loadData();
                }
                return false;
            }
        });


        imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
        historyGridView = (GridView) findViewById(R.id.historyList);
        historyAdapter = new HistoryWordAdapter<String>(this, historys);
        historyGridView.setAdapter(historyAdapter);

        relativeGridView = (GridView) findViewById(R.id.relativeList);
        relativeWordAdapter = new RelativeWordAdapter<String>(this, relativeList);
        relativeGridView.setAdapter(relativeWordAdapter);
        hotWordLayout = findViewById(R.id.hotword_layout);
        hotWordContainer = (FlowLayout) findViewById(R.id.hot_word_container);
        // setText below first fires the TextWatcher, which shows the suggestions and starts a
        // related-word fetch. This handler then hides the panels and searches.
        relativeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = relativeWordAdapter.getItem(position);
                if (keyword != null) {
                    queryEditText.setText(keyword);
                    queryEditText.setSelection(keyword.length());
                    hotWordLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    loadData();
                }
            }
        });
        // Same flow as a suggestion tap: the TextWatcher runs first on setText, then loadData
        // searches for the tapped history keyword.
        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = historyAdapter.getItem(position);
                if (keyword != null) {
                    queryEditText.setText(keyword);
                    queryEditText.setSelection(keyword.length());
                    hotWordLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    loadData();
                }
            }
        });
        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the box goes through the TextWatcher's empty branch, which brings back
                // the history and hot-word panels.
                queryEditText.setText("");
            }
        });
        queryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit hides the results, so they disappear as soon as the query changes.
                // Non-empty text fetches related words; empty text reloads history and shows the
                // hot-word and history panels.
                mListView.setVisibility(View.GONE);
                if (editable.length() != 0) {
                    closeBtn.setVisibility(View.VISIBLE);
                    hotWordLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    loadRelativeWord(String.valueOf(editable));
                    relativeGridView.setVisibility(View.VISIBLE);
                } else {
                    closeBtn.setVisibility(View.GONE);
                    relativeGridView.setVisibility(View.GONE);
                    loadHistorywords();
                    hotWordLayout.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        clearBtn = findViewById(R.id.btn_clear_history);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After clearing, loadHistorywords sees an empty list and hides the history
                // section, as long as results are not showing.
                HistoryDataMan.getHistoryDataMan().clearHistoryBookQueryKeyword();
                loadHistorywords();
            }
        });

        // Assigned after the listeners that use it are set up, but before the setText below fires
        // the TextWatcher that touches it.
        historyLayout = findViewById(R.id.history_layout);

        // A passed-in keyword is put in the box, which triggers a related-word fetch through the
        // TextWatcher, and is then searched right away.
        if (!TextUtils.isEmpty(query)) {
            queryEditText.setText(query);
            queryEditText.setSelection(query.length());
            loadData();
        }
    }

    private void setStatusBarWhite(){
//        상태바 색상 흰색으로
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBar(this, true, com.tormevex.base.R.color.white);
        }
    }
    /**
     * Fetches suggestions for one keyword. A failed fetch is ignored and leaves the previous
     * suggestions in place.
     */
    final void loadRelativeWord(final String keyword) {
        BookDataMan.getBookDataMan().pullQueryRelativeWord(keyword, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object data, String errorMsg) {

            }

            @Override
            public void onComplete(Object data, Object result) {
                RelativeKeywords keywords = (RelativeKeywords) result;
                // Replies arrive per keystroke; a late one for older text is dropped.
                if (!keyword.equals(queryEditText.getText().toString())) {
                    return;
                }
                // For example, typing "ab" makes the list ["ab", then each word the server
                // returned].
                relativeList.clear();
                relativeList.add(keyword);
                relativeList.addAll(keywords.getDatas());
                relativeWordAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads the box and runs a first-page search. Whitespace-only input such as "  " trims to
     * length 0 and gets the "enter a keyword" toast instead.
     */
    public void loadData() {
        query = queryEditText.getText().toString();
        if (!TextUtils.isEmpty(query) && query.trim().length() >= 1) {
            showLoadingViewOnMainThread("正在加载，请稍等");
            mListView.setPullLoadEnable(true);
            imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
            // Paging restarts from 0. The keyword is saved to history before the request, so
            // failed searches are recorded too.
            page = 0;
            HistoryDataMan.getHistoryDataMan().addHistoryBookQueryKeyword(query);
            BookDataMan.getBookDataMan().queryBook(query, page, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object data, String errorMsg) {
                    // On failure the dialog is dismissed, load-more is switched off and a "bad"
                    // stat event is sent with the keyword.
                    dismissLoadingView();
                    ToastUtils.show("搜索无结果");
                    mListView.setPullLoadEnable(false);
                    StatUtil.onEvent(QueryShuGeBookActivityNew.this,
                            UserConfig.product + "query_dushu_book_bad", query, new HashMap());
                }

                @Override
                public void onComplete(Object data, Object result) {
                    BooksList list = (BooksList) result;
                    List<Book> books = list.getDatas();
                    // Previous results are cleared on every reply, including empty ones.
                    mAdapter.clear();
                    dismissLoadingView();
                    // An empty result clears the list, disables pull-up loading and sends an
                    // "empty" stat event.
                    if (books == null || books.size() == 0) {
                        ToastUtils.show("搜索无结果");
                        mListView.setPullLoadEnable(false);
                        mAdapter.notifyDataSetChanged();
                        StatUtil.onEvent(QueryShuGeBookActivityNew.this,
                                UserConfig.product + "query_dushu_book_empty", query, new HashMap());
                    } else {
                        hotWordLayout.setVisibility(View.GONE);
                        relativeGridView.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.updateTailNews(books);
                        // After the first page, page becomes 1, so the stat label reads, for
                        // example, "abc-1".
                        page++;
                        StatUtil.onEvent(QueryShuGeBookActivityNew.this,
                                UserConfig.product + "query_dushu_book_ok",
                                query + "-" + page, new HashMap());
                    }
                    // Scrolls back to the top so a new search does not open at the old scroll
                    // position.
                    mListView.setSelection(0);

                }

            });
            // Ads are requested together with the search, without waiting for its reply.
            loadAds();
        } else {
            ToastUtils.show("请输入搜索关键值");
        }
    }

    private void loadAds() {
        // Ads are only requested when AdMgr supplies at least one search ad position.
        if (AdMgr.getAdMgr().getSearch().size() > 0) {
            mAdAdapter.loadAds(SlotConfig.SEARCH_SLOT_KEY);
        }
    }


    /**
     * 显示等待圈
     *
     * @param strMessage 需要显示的提示文字
     */
    private void showLoadingViewOnMainThread(final String strMessage) {
        // Does nothing if the dialog is already showing, so repeated calls do not reset it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(strMessage);
            progressDialog.show();
        }

    }

    /**
     * 在主线程隐藏等待圈
     */
    final void dismissLoadingView() {
        // Posting through handler lets network callbacks dismiss the dialog from any thread.
        // isShowing is checked when the runnable runs, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Empties the book list and refreshes the view. It does not reset page or query.
     */
    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取所有广告位坐标
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        // Each fixed position from AdMgr.getSearch becomes an ad slot. An empty list builds a
        // positioning with no fixed positions.
        List<Integer> clientPositions = AdMgr.getAdMgr().getSearch();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if (clientPositions.size() > 0) {
            // 填充广告位坐标
            for (Integer i : clientPositions) {
                builder.addFixedPosition(i);
            }
        }
        return builder.build();
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is refreshed on every resume, so keywords added while away show up.
        loadHistorywords();

        if (isFirst) {
            isFirst = false;
            // The cached hot words are shown at once, then replaced when the network reply
            // arrives.
            loadCacheBookHotwords();
            loadBookHotwords();
        }

    }

    private void loadBookHotwords() {
        BookDataMan.getBookDataMan().listHotwords(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object data, String errorMsg) {

            }

            @Override
            public void onComplete(Object data, Object result) {
                // The reply is saved as JSON under "book_hotwords". hotwords is replaced before
                // addHotWords, so click indexes line up with the new views.
                List<BookCategoryItem> list = (List<BookCategoryItem>) result;
                SuperDataMan.savePref("book_hotwords", ETMan.getMananger().getGson().toJson(result));
                hotwords.clear();
                hotwords.addAll(list);
                addHotWords(list);
            }
        });
    }

    /**
     * Rebuilds one tapped view per item. A null or empty list returns early and leaves the
     * existing views untouched. Clicks look up hotwords by position when tapped, and both callers
     * fill hotwords with the same items just before calling.
     */
    final void addHotWords(final List<BookCategoryItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        hotWordContainer.removeAllViews();
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            final BookCategoryItem item = list.get(i);
            View v = inflater.inflate(R.layout.layout_hot_word, hotWordContainer, false);
            ((TextView) v.findViewById(R.id.tv_hot_word)).setText(item.getCategory());
            hotWordContainer.addView(v);
            final int pos = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final BookCategoryItem item = hotwords.get(pos);
                    if (item != null) {
                        queryEditText.setText(item.getCategory());
                        queryEditText.setSelection(item.getCategory().length());
                        hotWordLayout.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);
                        loadData();
                    }
                }
            });
        }
    }

    private void loadCacheBookHotwords() {
        // Reads cached JSON, parses it into a HashMap and turns it into BookCategoryItem objects
        // through ReflectionUtil. Nothing is done when the cache is empty.
        String json = SuperDataMan.getPref("novelbook_hotwords", "");
        if (!TextUtils.isEmpty(json)) {
            List<BookCategoryItem> entities = ReflectionUtil.fillMapByReflect(BookCategoryItem.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
            hotwords.clear();
            hotwords.addAll(entities);
            addHotWords(entities);
        }

    }

    /**
     * Copies the stored keywords into historys in place. The history section's visibility is only
     * changed while results are hidden, so it never covers the results.
     */
    public void loadHistorywords() {
        historys.clear();
        historys.addAll(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords());
        historyAdapter.notifyDataSetChanged();
        // If no keywords are stored the section is hidden; otherwise it is shown.
        if (mListView.getVisibility() != View.VISIBLE) {
            if (historys.size() < 1) {
                historyLayout.setVisibility(View.GONE);
            } else {
                historyLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Requests the next page using the stored query and page. A blank query only stops the
     * load-more indicator, and isLoading drops calls made while a request is in flight.
     */
    public void loadQueryMore() {
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(query.trim())) {
            if (isLoading) return;
            isLoading = true;
            BookDataMan.getBookDataMan().queryBook(query, page, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object data, String errorMsg) {
                    ToastUtils.show("搜索无结果");
                    mListView.stopLoadMore();
                    isLoading = false;
                }

                @Override
                public void onComplete(Object data, Object result) {
                    BooksList list = (BooksList) result;
                    List<Book> books = list.getDatas();
                    // An empty page is taken as the end of the results: pull-up loading is turned
                    // off and page does not advance. A non-empty page is appended and page moves
                    // up, for example from 1 to 2.
                    if (books == null || books.size() == 0) {
                        ToastUtils.show("搜索无结果");
                        mListView.setPullLoadEnable(false);
                    } else {
                        mAdapter.updateTailNews(books);
                        page++;
                    }
                    // isLoading is cleared on both success and failure, so a later pull can try
                    // again.
                    isLoading = false;
                    mListView.stopLoadMore();
                }
            });
        } else {
            mListView.stopLoadMore();
        }
    }
}
