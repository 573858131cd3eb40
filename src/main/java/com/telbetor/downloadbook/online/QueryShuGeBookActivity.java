/*
 * Runs a book search screen in which one query box drives three views: recent and popular keywords
 * while the box is empty, suggested words while text is typed, and a list of result books with
 * native ads mixed in after a search. loadData starts a new search at page 0, records the keyword
 * in history and requests ads at the same time. loadQueryMore then appends later pages when the
 * list is pulled up. Both methods share the fields query and page. onResume reloads the history
 * each time, and on the first resume it shows cached popular words before fetching fresh ones from
 * the server.
 */
package com.telbetor.downloadbook.online;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.tracking.LoginStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own refresh and load-more listener for the list. Only onLoadMore does work;
 * onRefresh is empty, and pull-to-refresh is switched off in onCreate.
 */
public class QueryShuGeBookActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {

    EListView mListView;
    QueryBookAdapter mAdapter;
    TataAdAdapter mAdAdapter;

    EditText queryEditText;

    /**
     * Backs historyAdapter directly, so loadHistorywords refills this same list in place instead
     * of replacing it.
     */
    private List<String> historys = new ArrayList<String>();

    View closeBtn;
    /**
     * The keyword of the current search, shared by the first page and later pages; loadData copies
     * it from the box, so later typing does not change the pages being appended until the next
     * search.
     */
    String query;
    View hotwordPanel;
    HistoryWordAdapter<String> historyAdapter;
    RelativeWordAdapter<String> relativeWordAdapter;
    BookHotwordAdapter<BookCategoryItem> hotwordAdapter;
    private GridView historyGridView;
    GridView relativeGridView;


    /**
     * Backs relativeWordAdapter and is refilled in place by loadRelativeWord.
     */
    List<String> relativeList = new ArrayList<String>();

    /**
     * Index of the next page to request: loadData resets it to 0, and each non-empty page
     * increments it.
     */
    int page = 0;
    GridView hotwordsGridView;
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    /**
     * Set while a next-page request is in flight, so repeated pull-ups do not request the same
     * page twice.
     */
    boolean isLoading = false;
    private View historyLabel;
    private View clearBtn;
    List<BookCategoryItem> hotwords = new ArrayList<BookCategoryItem>();
    private InputMethodManager imm;
    /**
     * Makes the popular-word loading in onResume happen only once for each activity instance.
     */
    private boolean isFirst = true;
    ProgressDialog progressDialog = null;   //进度条
    /**
     * Created while the activity is constructed, so it posts to the main thread's queue;
     * dismissLoadingView relies on that.
     */
    private Handler handler = new Handler();

    /**
     * Call to set up your ListView and AdAdapter
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_query_list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Optional keyword passed in by the caller; when it is not empty, a search runs at the end
        // of onCreate.
        query = getIntent().getStringExtra("keyword");
        mListView = (EListView) findViewById(R.id.xListView);
        queryEditText = (EditText) findViewById(R.id.queryText);
        mAdapter = new QueryBookAdapter(this, new ArrayList<Book>());
        ttNativeAdPositioning = getClientPosition();
        // The ad adapter wraps mAdapter and inserts ad rows at the fixed positions, so list
        // positions no longer match book indexes.
        mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);

        // Create a TataNativeAdRenderer
        TataNativeAdRenderer adRenderer = new TataNativeAdRenderer(
                new ViewBinder.Builder(R.layout.rbook_query_row_ad)
                        .mainImageId(R.id.mainimage)
                        .titleId(R.id.title)
                        .textId(R.id.author)
                        .build());

        // Register the renderer with the adapter
        mAdAdapter.registerAdRenderer(adRenderer);
        // Set a TataNativeEventListener to catch on ad click
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {
                String id = nativeResponse.getCreativeId() + "";
                LoginStats.track(QueryShuGeBookActivity.this, UserConfig.product + "-query-impress", id, new HashMap());

            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
                String id = nativeResponse.getCreativeId() + "";
                LoginStats.track(QueryShuGeBookActivity.this, UserConfig.product + "-query-click", id, new HashMap());

            }
        });
        mListView.setAdapter(mAdAdapter);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//响应点击，单个
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is lowered by one and then mapped through
                // getOriginalPosition, which accounts for ad rows, to find the book's index in
                // mAdapter. Nothing happens when that lookup returns null.
                Book book = mAdapter.getItem(mAdAdapter.getOriginalPosition(position - 1));
                if (book != null) {
                    ShuGeBkDetailActivityNew.toBookDetailActivity(QueryShuGeBookActivity.this, book.getId(), book.getTitle(), book);
                }
            }
        });

        hotwordsGridView = (GridView) findViewById(R.id.topicList);
        hotwordsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes straight into the shared hotwords list that backs hotwordAdapter, so the
                // click position is the word's position.
                BookCategoryItem word = hotwords.get(position);
                if (word != null) {
                    // setText fires afterTextChanged at once, which hides the result list and
                    // loads suggestions; loadData's reply then hides the suggestions again and
                    // shows the list when it has results.
                    queryEditText.setText(word.getCategory());
                    queryEditText.setSelection(word.getCategory().length());
                    hotwordPanel.setVisibility(View.GONE);
                    hotwordsGridView.setVisibility(View.GONE);
                    loadData();
                }
            }
        });
        hotwordAdapter = new BookHotwordAdapter<BookCategoryItem>(this, hotwords);
        hotwordsGridView.setAdapter(hotwordAdapter);
        hotwordsGridView.setVerticalScrollBarEnabled(false);

        this.findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();//本页搜索
            }
        });

        queryEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key down of Enter searches, so one press starts one search. Returning
                // false lets the EditText keep handling the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    loadData();
                }
                return false;
            }
        });

        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);


        // Keeps the keyboard down when the screen opens, so the popular and recent words are
        // visible.
        imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0); //强制隐藏键盘

        historyGridView = (GridView) this.findViewById(R.id.historyList);
        historyAdapter = new HistoryWordAdapter<String>(this, historys);
        historyGridView.setAdapter(historyAdapter);

        relativeGridView = (GridView) this.findViewById(R.id.relativeList);
        relativeWordAdapter = new RelativeWordAdapter<String>(this, relativeList);
        relativeGridView.setAdapter(relativeWordAdapter);
        relativeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String word = relativeWordAdapter.getItem(position);
                if (word != null) {
                    queryEditText.setText(word);
                    queryEditText.setSelection(word.length());
                    hotwordsGridView.setVisibility(View.GONE);
                    hotwordPanel.setVisibility(View.GONE);
                    hotwordsGridView.setVisibility(View.GONE);
                    loadData();
                }
            }
        });
        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//历史搜索。
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String word = historyAdapter.getItem(position);
                if (word != null) {
                    queryEditText.setText(word);
                    queryEditText.setSelection(word.length());
                    hotwordsGridView.setVisibility(View.GONE);
                    hotwordPanel.setVisibility(View.GONE);
                    loadData();
                }
            }
        });
        // Looked up after the listeners that use it were attached; those listeners read it only
        // when they fire, which is after onCreate has assigned it.
        hotwordPanel = findViewById(R.id.hotwordpanel);

        //监听文本输入
        queryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mListView.setVisibility(View.GONE);
                if (s.length() != 0) {
                    hotwordPanel.setVisibility(View.GONE);
                    closeBtn.setVisibility(View.VISIBLE);
                    hotwordsGridView.setVisibility(View.GONE);
                    loadRelativeWord(String.valueOf(s));
                    relativeGridView.setVisibility(View.VISIBLE);
                } else {
                    closeBtn.setVisibility(View.GONE);
                    relativeGridView.setVisibility(View.GONE);
                    loadHistorywords();
                    hotwordPanel.setVisibility(View.VISIBLE);
                    hotwordsGridView.setVisibility(View.VISIBLE);
                }
            }
        });

        clearBtn = this.findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the stored keywords are cleared, the reload finds an empty list and so
                // hides the label and the clear button.
                HistoryDataMan.getHistoryDataMan().clearHistoryBookQueryKeyword();//清除数据
                loadHistorywords();
            }
        });
        closeBtn = this.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box runs the watcher's empty branch, which restores the history and
                // popular words.
                queryEditText.setText("");
            }
        });

        historyLabel = this.findViewById(R.id.historyLabel);//历史搜索


        // This runs last because setText fires the text watcher, which uses closeBtn and
        // hotwordPanel; both are assigned only above this point.
        if (!TextUtils.isEmpty(query)) {
            queryEditText.setText(query);
            queryEditText.setSelection(query.length());
            loadData();
        }
    }

    /**
     * A helper function which creates TataClientPositioning instances.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        // Every position listed by AdMgr for search becomes a fixed ad slot. An empty list gives a
        // positioning with no fixed slots.
        List<Integer> fixedPositions = AdMgr.getAdMgr().getSearch();

        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if (fixedPositions.size() > 0) {
            for (Integer i : fixedPositions) {
                builder.addFixedPosition(i);
            }
        }
        return builder.build();
    }

    private void loadAds() {
        // Ads are requested only when search ad positions exist, which matches the positioning
        // built in getClientPosition.
        if (AdMgr.getAdMgr().getSearch().size() > 0) {
            mAdAdapter.loadAds(SlotConfig.SEARCH_SLOT_KEY);
        }
    }

    private void loadBookHotwords() {
        BookDataMan.getBookDataMan().listHotwords(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String error) {

            }

            @Override
            public void onComplete(Object tag, Object data) {
                // On failure nothing changes, so whatever words were loaded from the cache stay on
                // screen.
                List list = (List) data;
                // The raw reply is saved as JSON before the in-memory list is replaced, so it can
                // be shown on a later start before the network answers.
                SuperDataMan.savePref("book_hotwords", ETMan.getMananger().getGson().toJson(data));
                hotwords.clear();
                hotwords.addAll(list);
                hotwordAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    private void loadCacheBookHotwords() {
        String s = SuperDataMan.getPref("novelbook_hotwords", "");
        if (!TextUtils.isEmpty(s)) {
            // The cached JSON is read back as a HashMap and turned into BookCategoryItem objects
            // by ReflectionUtil. The list is then refilled in place, the same way the network path
            // refills it.
            List list = ReflectionUtil.fillMapByReflect(BookCategoryItem.class, ETMan.getMananger().getGson().fromJson(s, HashMap.class));
            hotwords.clear();
            hotwords.addAll(list);
            hotwordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so keywords saved by searches made since the last visit appear.
        loadHistorywords();
        if (isFirst) {
            isFirst = false;
            // Cached words are shown first and then replaced when loadBookHotwords gets its reply.
            loadCacheBookHotwords();
            loadBookHotwords();
        }
    }


    /**
     * One request goes out per text change. The check in the reply keeps the shown suggestions in
     * step with what is in the box; for example, after typing "ab" quickly, a late reply for "a"
     * is thrown away.
     */
    final void loadRelativeWord(final String s) {
        BookDataMan.getBookDataMan().pullQueryRelativeWord(s, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String error) {

            }

            @Override
            public void onComplete(Object tag, Object data) {
                RelativeKeywords relativeKeywords = (RelativeKeywords) data;
                // Replies arrive per keystroke; a late one for older text is dropped.
                if (!s.equals(queryEditText.getText().toString())) {
                    return;
                }
                relativeList.clear();
                // The typed text itself is always the first suggestion, followed by the server's
                // related words.
                relativeList.add(s);
                // If the reply carries no related words, only the typed text itself is shown as a
                // suggestion.
                relativeList.addAll(relativeKeywords.getDatas());
                relativeWordAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * This simple ArrayAdapter will provide some neat formatting for our tip text view.
     */
    static class TipAdapter extends ArrayAdapter {
        private List<String> items;

        public TipAdapter(final Context context, final List<String> items) {
            super(context, 0);
            this.items = items;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            // Returns null for a position outside the list; getView then sets that null on the
            // row's title.
            if (position >= 0 && position < getCount()) {
                return items.get(position);
            }
            return null;
        }

        class ViewHolder {
            TextView title;
        }


        public View createView(final int position, ViewGroup parent) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            return inflater.inflate(R.layout.rbook_news_query_keyword_row, parent, false);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String item = getItem(position);
            // A new row is inflated only when no recycled view is given, and its title view is
            // stored in a ViewHolder tag. Recycled rows reuse that holder instead of calling
            // findViewById again.
            if (convertView == null) {
                convertView = createView(position, parent);
                ViewHolder holder = new ViewHolder();
                if (convertView != null) {
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                }
            }
            if (convertView != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder.title != null) {
                    holder.title.setText(item);
                }
            }
            return convertView;
        }

    }

    /**
     * Refills the shared history list from HistoryDataMan. The label and clear button are shown
     * only when at least one keyword exists.
     */
    public void loadHistorywords() {
        historys.clear();
        historys.addAll(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords());
        if (historys.size() < 1) {
            clearBtn.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        } else {
            clearBtn.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
        }
        historyAdapter.notifyDataSetChanged();
    }

    public void loadQueryMore() {
        // A blank or whitespace-only keyword makes no request, but stopLoadMore still runs so the
        // list's loading footer ends.
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(query.trim())) {
            if (!isLoading) {
                isLoading = true;
                // Example: after loadData got page 0, page is 1, so this request asks for page 1,
                // appends it and sets page to 2.
                BookDataMan.getBookDataMan().queryBook(query, page, new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object tag, String error) {
                        ToastUtils.show("搜索无结果");
                        mListView.stopLoadMore();
                        isLoading = false;
                    }

                    @Override
                    public void onComplete(Object tag, Object data) {
                        List<Book> datas = ((BooksList) data).getDatas();
                        if (datas != null && datas.size() != 0) {
                            mAdapter.updateTailNews(datas);
                            page++;
                        } else {
                            ToastUtils.show("搜索无结果");
                            // An empty page turns pull-up off, so no further pages are requested
                            // for this keyword until the next search turns it on again.
                            mListView.setPullLoadEnable(false);
                        }
                        // Cleared on success and on failure alike, so the next pull-up can make
                        // another request.
                        isLoading = false;
                        mListView.stopLoadMore();
                    }
                });
            }
        } else {
            mListView.stopLoadMore();
        }
    }

    /**
     * Starts a new search from the box's text: it resets paging, records the keyword and replaces
     * the list contents with the first page.
     */
    public void loadData() {
        query = queryEditText.getText().toString();
        if (TextUtils.isEmpty(query) || query.trim().length() < 1) {
            ToastUtils.show("请输入搜索关键值");
            return;
        }
        // The dialog is shown on the calling thread; each listener calls loadData from a UI event.
        showLoadingViewOnMainThread("正在加载，请稍等");
        // Pull-up is turned on again here because an earlier empty or failed search may have
        // turned it off.
        mListView.setPullLoadEnable(true);
        imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0); //强制隐藏键盘
        page = 0;

        hotwordPanel.setVisibility(View.GONE);
        // The keyword goes into history before the request is sent, so searches that fail or find
        // nothing are recorded too.
        HistoryDataMan.getHistoryDataMan().addHistoryBookQueryKeyword(query);

        BookDataMan.getBookDataMan().queryBook(query, page, new HttpModuleHandleListener() {//加载查询到的结果
            @Override
            public void onFail(Object tag, String error) {
                dismissLoadingView();
                ToastUtils.show("搜索无结果");
                mListView.setPullLoadEnable(false);
                LoginStats.track(QueryShuGeBookActivity.this, UserConfig.product + "query_dushu_book_bad", query, new HashMap());
            }

            @Override
            public void onComplete(Object tag, Object data) {
                List<Book> datas = ((BooksList) data).getDatas();
                // The old results are cleared before the check, so a search with no results also
                // empties the list instead of leaving the previous books.
                mAdapter.clear();
                dismissLoadingView();
                if (datas != null && datas.size() != 0) {//如果有结果
                    hotwordPanel.setVisibility(View.GONE);
                    hotwordsGridView.setVisibility(View.GONE);
                    relativeGridView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.updateTailNews(datas);
                    page++;
                    // The tracked value uses page after the increment, so a first page for the
                    // keyword "x" is logged as "x-1".
                    LoginStats.track(QueryShuGeBookActivity.this, UserConfig.product + "query_dushu_book_ok", query + "-" + page, new HashMap());
                } else {
                    ToastUtils.show("搜索无结果");
                    mListView.setPullLoadEnable(false);
                    mAdapter.notifyDataSetChanged();
                    LoginStats.track(QueryShuGeBookActivity.this, UserConfig.product + "query_dushu_book_empty", query, new HashMap());
                }
                // Scrolls back to the top so a new search's results are not shown from the old
                // scroll position.
                mListView.setSelection(0);
            }
        });
        // Ads are requested at the same time as the search request, not after its reply arrives.
        loadAds();//加载广告
    }

    public void clearData() {//清空数据
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The screen is closed on back, and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLoadingViewOnMainThread(final String msg) {
        // If the dialog is already showing, for example during a second search started before the
        // first reply, the message is left unchanged and the dialog is not shown again.
        if (progressDialog == null || progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    final void dismissLoadingView() {
        // The dismiss is posted to the main-thread handler, so it is safe to call from whatever
        // thread delivers the search reply, and it does nothing if the dialog is already hidden.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();

                }
            }
        });
    }
}
