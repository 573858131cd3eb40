/*
 * Shows one book's detail screen: a header with cover, metadata, read, cache, shelf and catalog
 * buttons and a grid of related books, placed above a message list inside a swipe-to-refresh
 * layout. Other screens enter through toBookDetailActivity, which turns away blacklisted books and
 * either hands off to a custom opener or starts this activity with the book in the intent.
 * onCreate builds the header, renders any book from the intent and starts a one-second timer that
 * polls download progress. The first onResume and every swipe refresh pull fresh data from the
 * network. The shared book field can be replaced by a cached summary, a network result or a chosen
 * alternate source, and initData re-renders the header from whichever value it holds.
 */
package com.telbetor.downloadbook.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.BlackDataMan;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookCacheDataMan;
import com.telbetor.downloadbook.online.data.BookChapter;
import com.telbetor.downloadbook.online.data.BookData;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookInfo;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.ETApplication;
import com.tormevex.base.ForwardHelper;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.base.view.SwDialog;
import com.tormevex.stat.core.LoginStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own swipe-refresh listener, so onRefresh runs whenever the user pulls down on
 * mSwipeLayout.
 */
public class ShuGeBkDetailActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * When set, toBookDetailActivity passes every open request to this listener instead of
     * starting this activity; being static, it applies across the whole process until it is reset.
     */
    public static BookDetailOpenListener openListener;
    private static int LOAD_SIZE = 10;
    private TextView titleText;
    private TextView descText;
    private TextView authorText;
    private TextView sizeText;
    private TextView mainCatagoryText;
    private TextView userShareLabel;
    private TextView sourceSwitch;
    private TextView lastChapterText;
    private TextView chapterNumText;
    private View detailContainer;
    private ImageView shareBtn;
    private View emptyTip;
    private ImageView userIcon;
    private View relevantRL;
    private GridView relevantBookGrid;
    private BookDetailMsgAdapter mAdapter;

    /**
     * Lets onResume do its network loads only once, so coming back from the reader or catalog does
     * not reload the page.
     */
    private boolean isFirst = true;

    /**
     * Rows behind mAdapter; cleared on swipe refresh, on the first resume and after a source
     * switch.
     */
    List<BookMsg> list = new ArrayList<BookMsg>();

    private ImageView mainImage;

    private View commentHeader;

    private EListView mListView;

    private String channel = "index";

    private int from = 0;
    int page = -1;
    /**
     * This same list instance is held by relevantBookAdapter, so refreshRelevant changes it in
     * place rather than assigning a new list.
     */
    private List<Book> relevantBooksList = new ArrayList<Book>();

    /**
     * Background timer that drives checkDownload; onDestroy cancels it.
     */
    private Timer timer = new Timer();
    /**
     * Built while the activity is constructed on the main thread, so runnables posted here run on
     * the UI thread where views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Written on the timer thread and read inside the runnable that checkDownload posts to the UI
     * thread.
     */
    int cachedChapterCount;

    /**
     * Book currently on screen; click listeners read this field when clicked, so they act on
     * whichever book was set last.
     */
    Book book;
    /**
     * Taken from the intent (0 when absent) and kept as that value; download polling and the stat
     * value use it.
     */
    private Long bookId;
    private String bookTitle;

    TextView readBtn;

    TextView downloadBtn;

    TextView saveBtn;

    SwipeRefreshLayout mSwipeLayout;

    RelevantBookAdapter relevantBookAdapter;

    /**
     * Precondition: book must be non-null, since its id is read first as the blacklist key (id
     * plus an empty string). FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context.
     */
    public static void toBookDetailActivity(final Context context, Long bookId, String bookTitle, final Book book) {


        if (BlackDataMan.getBlackDataMan().isBlack(book.getId() + "")){
            ToastUtils.show("该书籍已经下线");
            return;
        }



        if (openListener != null) {
            openListener.open(context, book);
        } else {
            Intent intent = new Intent(context, ShuGeBkDetailActivity.class);
            intent.putExtra("book", book);
            intent.putExtra("bookId", bookId);
            intent.putExtra("bookTitle", bookTitle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            // overridePendingTransition exists only on Activity, so the custom animation is
            // applied only when the caller is one.
            if (context instanceof Activity)
                ((Activity) context).overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
        }


    }

    /**
     * Alternate sources for the same book, filled by getSourceInfos; the source dialog opens only
     * when there are at least two.
     */
    List<Book> sourceBooks = new ArrayList<Book>();

    /**
     * Inflates the header with rootView supplying layout params but without attaching it, because
     * onCreate adds it through addHeaderView. Also wires every header button; their handlers read
     * book at click time.
     */
    private View getHeaderView(ViewGroup rootView) {
        View detailView = LayoutInflater.from(this).inflate(R.layout.rbook_detail_head, rootView, false);

        mainImage = (ImageView) detailView.findViewById(R.id.mainImage);

        titleText = (TextView) detailView.findViewById(R.id.titleText);

        authorText = (TextView) detailView.findViewById(R.id.authorText);

        sizeText = (TextView) detailView.findViewById(R.id.sizeText);

        mainCatagoryText = (TextView) detailView.findViewById(R.id.mainCatagoryText);

        lastChapterText = (TextView) detailView.findViewById(R.id.lastChapterText);

        userShareLabel = (TextView) detailView.findViewById(R.id.userShareLabel);

        userIcon = (ImageView) detailView.findViewById(R.id.userImage);

        chapterNumText = (TextView) detailView.findViewById(R.id.chapterNumText);

        readBtn = (TextView) detailView.findViewById(R.id.readBtn);

        saveBtn = (TextView) detailView.findViewById(R.id.saveBtn);

        downloadBtn = (TextView) detailView.findViewById(R.id.downloadBtn);

        detailContainer = detailView.findViewById(R.id.detailContainer);

        commentHeader = detailView.findViewById(R.id.commentHeader);

        relevantBookGrid = (GridView) detailView.findViewById(R.id.relevantBookList);

        relevantRL = detailView.findViewById(R.id.relevantRL);

        emptyTip = detailView.findViewById(R.id.emptyTip);

        sourceSwitch = (TextView) detailView.findViewById(R.id.sourceSwitch);

        readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With any source key configured and a book that is not a system book, a
                // transcoding disclaimer is shown first and the reader opens only on OK. The OK
                // button reuses the read button's current label, such as the continue-reading text
                // set by initData.
                if (AdMgr.getAdMgr().getSourceKey().size()>0 && !book.sysBook()) {
                    SwDialog dialog = new SwDialog(ShuGeBkDetailActivity.this,
                            "转码","您将查看的本小说内容由第三方网站提供，本软件仅提供技术转码服务，以便给您更好的阅读体验，您也可根据页面指引直接浏览原网页");
                    dialog.setOkListener(new SwDialog.DialogListener() {
                        @Override
                        public void handle() {
                            TxtShuGeBookBrowserActivity.openByBookId(book.getId(),ShuGeBkDetailActivity.this);
                        }
                    });
                    dialog.setOkText(readBtn.getText().toString());
                    dialog.show();
                }else{
                    TxtShuGeBookBrowserActivity.openByBookId(book.getId(),ShuGeBkDetailActivity.this);
                }
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection, only a toast is shown and the cache state is left
                // unchanged.
                if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())){
                    ToastUtils.show("请检查网络连接，再重试");
                    return;
                }
                BookCacheDataMan.getBookDataMan().toggleCacheBook(book);

            }
        });

        // Hidden by default and shown only when AdMgr's getTataFamily list is non-empty.
        downloadBtn.setVisibility(View.GONE);

        if (AdMgr.getAdMgr().getTataFamily().size()>0){

            downloadBtn.setVisibility(View.VISIBLE);

        }

        detailView.findViewById(R.id.catalogBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For books with more than 2000 chapters, the book is forwarded with an empty
                // chapter list, and the list is put back straight afterwards so this screen keeps
                // it. For example, 2500 chapters are forwarded as 0, while 2000 are forwarded as
                // they are.
                List<BookChapter> chapters = book.getChapters();
                if (chapters.size()>2000){
                    book.setChapters(new ArrayList<BookChapter>());
                    BookForwardHelper.toBookCatalogActivity(ShuGeBkDetailActivity.this, book);
                    book.setChapters(chapters);
                }else {
                    BookForwardHelper.toBookCatalogActivity(ShuGeBkDetailActivity.this, book);
                }
            }
        });

        saveBtn = (TextView) detailView.findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles shelf membership based on the database check. The button's background,
                // text color and label are set to the same two states initData uses, and a favor
                // or unfavor stat event is logged with "id-title".
                if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
                    BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
                    saveBtn.setBackgroundResource(R.drawable.rbook_btn_round_bg_unpressed);
                    saveBtn.setTextColor(getResources().getColor(com.tormevex.base.R.color.main_color));
                    ToastUtils.show("已从书架中移除");
                    saveBtn.setText("加入书架");
                    LoginStats.onEvent(ShuGeBkDetailActivity.this, UserConfig.product + "_dushu_unfavor_book", book.getId() + "-" + book.getTitle(), new HashMap());
                } else {
                    BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);

                    saveBtn.setBackgroundResource(R.drawable.rbook_btn_round_bg_tushu);
                    saveBtn.setTextColor(getResources().getColor(com.tormevex.base.R.color.white));
                    ToastUtils.show("已添加到书架");
                    saveBtn.setText("从书架移除");

                    LoginStats.onEvent(ShuGeBkDetailActivity.this, UserConfig.product + "_dushu_favor_book", book.getId() + "-" + book.getTitle(), new HashMap());

                }

            }
        });
        // The grid shows emptyTip while it has no items, and tapping that tip retries
        // loadRelevantBook.
        relevantBookAdapter = new RelevantBookAdapter(this, relevantBooksList);
        relevantBookGrid.setAdapter(relevantBookAdapter);
        relevantBookGrid.setEmptyView(emptyTip);
        relevantBookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This local book shadows the field; opening goes through toBookDetailActivity, so
                // the blacklist check applies to related books too.
                Book book = (Book) relevantBookAdapter.getItem(position);
                if (book != null) {
                    toBookDetailActivity(ShuGeBkDetailActivity.this, book.getId(), book.getTitle(),book);
                }
            }
        });

        emptyTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadRelevantBook();

            }
        });

        return detailView;
    }

    /**
     * Null or empty results are ignored, so a reload that returns nothing keeps the books already
     * shown instead of blanking the grid.
     */
    final void refreshRelevant(List<Book> list) {
        if (list!=null && !list.isEmpty()) {
            relevantBooksList.clear();
            relevantBooksList.addAll(list);
            relevantBookAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_detail);

        // May be null when the caller put no book in the intent; initData and the detail loads
        // then skip rendering.
        book = (Book) getIntent().getSerializableExtra("book");

        bookId = getIntent().getLongExtra("bookId",0);
        bookTitle = getIntent().getStringExtra("bookTitle");

        mListView = ((EListView)findViewById(R.id.xListView));

        mAdapter = new BookDetailMsgAdapter(this,list);


        // The header has to be inflated before initData runs, because initData writes into the
        // header's views.
        View headerView = getHeaderView(mListView);
        mListView.addHeaderView(headerView);


        // The list's own pull gestures are switched off; refreshing is done through mSwipeLayout
        // instead.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(mAdapter);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color,
                com.tormevex.base.R.color.main_color,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);


        descText = (TextView) findViewById(R.id.descText);

        findViewById(R.id.addCommentBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        shareBtn = (ImageView) findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        View statementView = findViewById(R.id.zhuanmaBtn);
        statementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForwardHelper.toWebActivity(ShuGeBkDetailActivity.this,
                        "file:///android_asset/statement.html","转码声明");
            }
        });
        statementView.setVisibility(View.GONE);

        // First run after 1000 ms, then every 1000 ms on the timer thread until onDestroy cancels
        // it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkDownload();

            }
        },1000,1000);

        if (book!=null) {
            initData();
        }
    }

    /**
     * Runs the database count on the timer thread, then posts the label update to the UI thread. A
     * count of 0 leaves the label untouched. A count equal to the chapter total marks the book as
     * cached. Otherwise the label shows progress, worded as caching in progress when
     * BookCacheDataMan reports the book, or as tap-to-cache when it does not; for example, 40 of
     * 120 chapters shows "(40/120)".
     */
    final void checkDownload() {
        cachedChapterCount = BookHSQLDataMan.getDbDataManager().getBookDownloadCount(bookId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cachedChapterCount!=0){
                    if (cachedChapterCount == book.getChapterNum()) {
                        downloadBtn.setText("已缓存");
                    }else if (BookCacheDataMan.getBookDataMan().isDownloadedBook(book.getId() + "")){

                        downloadBtn.setText("正在缓存\n(" + cachedChapterCount + "/" + book.getChapterNum() + ")");
                    } else {
                        downloadBtn.setText("点击缓存\n(" + cachedChapterCount + "/" + book.getChapterNum() + ")");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer first keeps it from polling the database and posting label updates
        // after the screen is gone.
        timer.cancel();
        super.onDestroy();
    }

    public void clearData(){
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPullDataAtHead(List<BookMsg> bookMsgs){
        if (bookMsgs == null || bookMsgs.size()<1) {
            return;
        }
    }

    /**
     * Returns early when book or its id is null. A null update time is shown as time 0. The
     * category label joins category, type and bookType, skipping empty values and the literal
     * "null", with two spaces after each. For example, category "A", type null and bookType "B"
     * give "分类：A  B  ".
     */
    public void refreshBookDetailInfo(){
        if (book==null||book.getId()==null) return;
        if (!TextUtils.isEmpty(book.getTitle())) {
            titleText.setText(book.getTitle());
        }

        Long bookUpdateTime = book.getUpdateTime();
        if (bookUpdateTime == null){
            bookUpdateTime = 0l;
        }
        sizeText.setText("大小："+ book.toBookSizeStr() + "    更新：" + TimeUtils.getDateStr(bookUpdateTime));

        authorText.setText("作者："+book.getAuthor());

        mainCatagoryText.setText(book.getCategory());

        sourceSwitch.setText("来源："+ book.getShowSource());

        String cat = "";

        if (!TextUtils.isEmpty(book.getCategory()) && !"null".equalsIgnoreCase(book.getCategory())) {
            cat += book.getCategory() + "  ";
        }

        if (!TextUtils.isEmpty(book.getType()) && !"null".equalsIgnoreCase(book.getType())) {
            cat += book.getType() + "  ";
        }

        if (!TextUtils.isEmpty(book.getBookType()) && !"null".equalsIgnoreCase(book.getBookType())) {
            cat += book.getBookType() + "  ";
        }

        mainCatagoryText.setText("分类："+cat);

        mainCatagoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookForwardHelper.toQueryCategoryBookActivity(ShuGeBkDetailActivity.this,book.getCategoryCode(),book.getCategory());
            }
        });

        // Hidden when category itself is missing, even if type or bookType would have filled the
        // label.
        if (TextUtils.isEmpty(book.getCategory()) || "null".equalsIgnoreCase(book.getCategory())) {
            mainCatagoryText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(book.getUserName()) ) {

            userShareLabel.setText(book.getUserName());
        }

        if (!TextUtils.isEmpty(book.getPhotoUrl())) {

            ImageManager.bindCircleImage(userIcon, book.getPhotoUrl(), DensityUtil.dip2px(this, 36));
        }

        // Tabs and full-width (U+3000) spaces are removed anywhere in the text, then the ends are
        // trimmed.
        if (!TextUtils.isEmpty(book.getSubtitle()) && !"null".equalsIgnoreCase(book.getSubtitle())) {
            String subTitleString = book.getSubtitle();
            subTitleString = subTitleString.replace("\t", "");
            subTitleString = subTitleString.replace("　", "");
            subTitleString = subTitleString.trim();
            descText.setText(subTitleString);
        }

        // A null chapter count is shown as 0 chapters.
        if (book.getChapterNum() != null) {
            chapterNumText.setText(book.getChapterNum() + "个章节");
        } else{
            chapterNumText.setText("0个章节");
        }

        if (book.getLastChapter()!=null) {
            lastChapterText.setText("最新 " + book.getLastChapter().getName());
        }

        findViewById(R.id.lastChapterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before opening the reader, saves the reading position as the last chapter index
                // (count minus 1) at offset 0; for example, 120 chapters marks index 119.
                if (book != null && book.getChapterNum()>0){
                    String bookId = String.valueOf(book.getId());

                    BookDataMan.getBookDataMan().markBookPosition(bookId,book.getChapterNum()-1,0);
                    TxtShuGeBookBrowserActivity.openByBookId(book.getId(),ShuGeBkDetailActivity.this);
                }

            }
        });



        View.OnClickListener switchListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog gets a copy of sourceBooks, and the static SwitchSourceDialog.source
                // is set to the current source before the dialog is built.
                if (sourceBooks != null && sourceBooks.size() > 1) {
                    List<Book> sourcesCopy = new ArrayList<Book>();
                    for (Book source : sourceBooks) {
                        sourcesCopy.add(source);
                    }
                    SwitchSourceDialog.source = book.getShowSource();
                    SwitchSourceDialog dialog = new SwitchSourceDialog(ShuGeBkDetailActivity.this, sourcesCopy);
                    dialog.setItemListener(new SwitchSourceDialog.BookItemListener() {
                        @Override
                        public void click(int index, Book book) {
                            // Choosing a source replaces the shown book, pulls its details and
                            // reloads related books; sourceBooks itself is not fetched again.
                            ShuGeBkDetailActivity.this.book = book;
                            getAndRefreshBookDetailInfo();

                            page = -1;
                            list.clear();
                            loadRelevantBook();

                        }
                    });

                    dialog.show();
                } else {
                    ToastUtils.show("暂无其他来源");
                }
            }
        };
        sourceSwitch.setOnClickListener(switchListener);

    }

    /**
     * With a null book or id, only the spinner is stopped. A cached summary, when one exists, is
     * rendered first, and the old update time is read after that, so it comes from the cache when
     * one was found. On network success the fresh book replaces the field, is rendered, and its
     * update time is compared with the old one. On failure or an empty result, a blacklisted book
     * shows a toast and closes the screen. The spinner is stopped in both callbacks.
     */
    public void getAndRefreshBookDetailInfo() {
        if (book==null||book.getId()==null) {
            mSwipeLayout.setRefreshing(false);
            return;
        }
        Book localbook = BookDataMan.getBookDataMan().getCacheBookSummary(String.valueOf(book.getId()));
        if (localbook!=null) {
            book = localbook;

            initData();
        }
        final Long oldUpdateTime = book.getUpdateTime();

        BookDataMan.getBookDataMan().pullSummaryBookByBookId(book.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                mSwipeLayout.setRefreshing(false);
                if (BlackDataMan.getBlackDataMan().isBlack(book.getId()+"")){
                    ToastUtils.show("已下架");
                    finish();
                }
            }

            @Override
            public void onComplete(Object tag, Object result) {
                BookData newBook = (BookData) result;
                if (newBook != null && newBook.getDatas()!=null){
                    final Long newTime = newBook.getDatas().getUpdateTime();
                    book = newBook.getDatas();
                    initData();
                    checkUpdateBookCache(oldUpdateTime,newTime);
                }else{
                    if (BlackDataMan.getBlackDataMan().isBlack(book.getId()+"")){
                        ToastUtils.show("已下架");
                        finish();
                    }
                }
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * A null result keeps the previous sourceBooks list.
     */
    public void getSourceInfos() {
        if (book==null||book.getId()==null) {
            return;
        }
        BookDataMan.getBookDataMan().pullSummaryBookSourceByBookId(book.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object tag, Object result) {
                List<Book> books = (List<Book>) result;
                if (books != null){
                    sourceBooks = books;
                }
            }
        });
    }

    /**
     * Acts only when both times are known and differ and the book already has a cached copy. For
     * example, times 100 and 200 trigger a full pull on a background thread, since
     * pullBookByBookIdWithBlock is called from ThreadHelper's background callback.
     */
    final void checkUpdateBookCache(Long oldTime,final Long newTime){
        if (oldTime!=null && newTime!=null && oldTime.longValue()!=newTime.longValue()){
            if (BookDataMan.getBookDataMan().existCacheBook(book.getId()+"")){
                ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                    @Override
                    public void background() {
                        BookDataMan.getBookDataMan().pullBookByBookIdWithBlock(book.getId());
                    }
                });
            }
        }
    }

    /**
     * Sets the shelf button from the database, renders the details and picks the read label. The
     * transcode-read text is used with any source key and a non-system book, otherwise the
     * start-read text. It is then replaced by the continue-read text when saved progress has a
     * non-zero begin offset or chapter index; the last setText wins, so this order matters.
     */
    public void initData(){
        if (book!=null) {
            titleText.setText(book.getTitle());

            ImageManager.bindImage(mainImage, book.getMainImage());
            if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
                saveBtn.setBackgroundResource(R.drawable.rbook_btn_round_bg_tushu);
                saveBtn.setTextColor(getResources().getColor(com.tormevex.base.R.color.white));
                saveBtn.setText("从书架移除");
            } else {
                saveBtn.setBackgroundResource(R.drawable.rbook_btn_round_bg_unpressed);
                saveBtn.setTextColor(getResources().getColor(com.tormevex.base.R.color.main_color));
                saveBtn.setText("加入书架");
            }

            refreshBookDetailInfo();

            if (AdMgr.getAdMgr().getSourceKey().size()>0 && !book.sysBook()){
                readBtn.setText("转码阅读");
            }else {
                readBtn.setText("开始阅读");
            }

            BookInfo info = BookDataMan.getBookDataMan().getlocalBookInfo(String.valueOf(book.getId()));
            if (info != null && (info.getBegin()!=0 || info.getChapterIndex()!=0)){
                readBtn.setText("继续阅读");
            }
        }
    }

    /**
     * Reads book.getId() directly. On success a non-null list goes to refreshRelevant, and on
     * failure only a toast is shown.
     */
    final void loadRelevantBook(){
        BookDataMan.getBookDataMan().pullRelevantBookByBookId(book.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object tag, String msg) {
                ToastUtils.show("加载图书失败");
            }

            @Override
            public void onComplete(Object tag, Object result) {
                List<Book> books = (List<Book>) result;
                if (books !=null) {
                    refreshRelevant(books);
                }
            }
        });
    }

    /**
     * The first resume pulls details, sources and related books; later resumes do nothing here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {

            isFirst = false;

            getAndRefreshBookDetailInfo();

            getSourceInfos();

            page = -1;
            list.clear();
            loadRelevantBook();
        }
    }

    /**
     * A swipe reloads details and related books but not the list of sources.
     */
    @Override
    public void onRefresh() {
        page = -1;
        list.clear();
        getAndRefreshBookDetailInfo();
        loadRelevantBook();
    }

    @Override
    public Map<String, Object> getStatMap() {
        return new HashMap<String, Object>();
    }

    @Override
    public String getStatType() {
        return "ytata_book_detail";
    }

    @Override
    public String getStatValue() {

        // Built from the intent extras, e.g. bookId 123 and title "T" give "123-T".
        return bookId + "-" + bookTitle;
    }



    /**
     * Lets another module replace how a detail screen is opened; see openListener.
     */
    public interface BookDetailOpenListener {

        public void open(Context context, Book book);

    }
}
