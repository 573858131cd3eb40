/*
 * Shows one book's detail page: a list whose header holds the cover, metadata, read, save and
 * download buttons, and a grid of related books. The static start method passes the book, its id
 * and its title as intent extras. onCreate binds a passed book at once, and the first onResume or
 * a swipe refresh reloads the summary from cache and network and fetches related books. The book
 * field is shared by every loader and is replaced when a cached summary is found. A one-second
 * timer runs RefreshTimerTask until onDestroy cancels it, and loadDownloadCount returns view
 * updates through a Handler.
 */
package com.telbetor.downloader;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.BookDetailMsgAdapter;
import com.telbetor.downloadbook.online.BookMsg;
import com.telbetor.downloadbook.online.TimeUtils;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookInfo;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.view.EListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ShugeBookDetailActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Works from any context: FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen,
     * and the open animation is applied only when the context is an activity.
     */
    public static void start(Context context, Long bookId, String bookTitle, Book book) {
        Intent starter = new Intent(context, ShugeBookDetailActivity.class);
        starter.putExtra("book", book);
        starter.putExtra("bookId", bookId);
        starter.putExtra("bookTitle", bookTitle);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
        }
    }

    /**
     * Only the first onResume loads data; later resumes keep what is already shown.
     */
    private boolean firstLoad = true;
    private List<BookMsg> msgs = new ArrayList<>();
    private BookDetailMsgAdapter msgAdapter;
    private EListView listView;
    private String indexType = "index";
    private int pageIndex = 0;
    /**
     * -1 means no item is selected; every load resets it.
     */
    private int selectedIndex = -1;
    private Long bookId;
    private String bookTitle;
    private static int pageSize = 10;
    Book book;
    private TextView lastChapterView;
    private TextView chapterCountView;
    private TextView categoryView;
    private TextView sourceView;
    private ImageView coverView;
    private TextView descView;
    private TextView sharerView;
    private ImageView userAvatar;
    private TextView authorView;
    private TextView titleView;
    private TextView sizeView;
    private View detailContainer;
    /**
     * Count of downloaded entries for this book, read from the local database by
     * loadDownloadCount.
     */
    int downloadCount;
    TextView readButton;
    TextView saveButton;
    TextView downloadButton;
    private View commentHeader;
    private GridView relevantList;
    RelevantBookAdapter relevantAdapter;
    /**
     * The related-books adapter holds this same list instance, so updates change its contents in
     * place instead of replacing it.
     */
    private List<Book> relevantBooks = new ArrayList<Book>();
    private View emptyView;
    private View relevantLayout;
    SwipeRefreshLayout refreshLayout;
    private ImageView shareButton;

    /**
     * Inflates against the list as parent without attaching, so the list's layout params apply
     * until addHeaderView attaches it. It stores the header's views in fields that the binding
     * methods use later, so it must run before any of them.
     */
    private View createHeader(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.rbook_detail_head, parent, false);
        coverView = (ImageView) header.findViewById(R.id.mainImage);
        titleView = (TextView) header.findViewById(R.id.titleText);
        authorView = (TextView) header.findViewById(R.id.authorText);
        sizeView = (TextView) header.findViewById(R.id.sizeText);
        categoryView = (TextView) header.findViewById(R.id.mainCatagoryText);
        lastChapterView = (TextView) header.findViewById(R.id.lastChapterText);
        sharerView = (TextView) header.findViewById(R.id.userShareLabel);
        userAvatar = (ImageView) header.findViewById(R.id.userImage);
        chapterCountView = (TextView) header.findViewById(R.id.chapterNumText);
        sourceView = (TextView) header.findViewById(R.id.srcBookInfo);
        readButton = (TextView) header.findViewById(R.id.readBtn);
        saveButton = (TextView) header.findViewById(R.id.saveBtn);
        downloadButton = (TextView) header.findViewById(R.id.downloadBtn);
        detailContainer = header.findViewById(R.id.detailContainer);
        commentHeader = header.findViewById(R.id.commentHeader);
        relevantList = (GridView) header.findViewById(R.id.relevantBookList);
        relevantLayout = header.findViewById(R.id.relevantRL);
        emptyView = header.findViewById(R.id.emptyTip);
        readButton.setOnClickListener(new BookDetailReadClickListener(this));
        downloadButton.setOnClickListener(new CacheToggleClickListener(this));
        // The download button starts hidden and is shown only when the ad manager's family list is
        // non-empty.
        downloadButton.setVisibility(View.GONE);
        if (AdMgr.getAdMgr().getTataFamily().size() > 0) {
            downloadButton.setVisibility(View.VISIBLE);
        }
        header.findViewById(R.id.catalogBtn).setOnClickListener(new CatalogClickListener(this));
        saveButton.setOnClickListener(new FavoriteToggleClickListener(this));
        relevantAdapter = new RelevantBookAdapter<>(this, relevantBooks);
        relevantList.setAdapter(relevantAdapter);
        // With no related books the grid shows the empty tip, and ReloadClickListener handles taps
        // on that tip.
        relevantList.setEmptyView(emptyView);
        relevantList.setOnItemClickListener(new BookItemClickListener(this));
        emptyView.setOnClickListener(new ReloadClickListener(this));
        return header;
    }

    /**
     * Null or empty results are ignored, so a failed or empty fetch keeps the books already shown;
     * otherwise the contents are replaced and the adapter refreshed.
     */
    final void updateRelevantBooks(List<Book> relevantBooks) {
        if (relevantBooks != null && !relevantBooks.isEmpty()) {
            this.relevantBooks.clear();
            this.relevantBooks.addAll(relevantBooks);
            relevantAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_detail);
        book = (Book) getIntent().getSerializableExtra("book");
        // A missing bookId extra becomes 0.
        bookId = getIntent().getLongExtra("bookId", 0);
        bookTitle = getIntent().getStringExtra("bookTitle");
        listView = (EListView) this.findViewById(R.id.xListView);
        msgAdapter = new BookDetailMsgAdapter(this, msgs);
        // The header is added before setAdapter because ListView before KitKat rejects headers
        // added after an adapter is set.
        View header = createHeader(listView);
        listView.addHeaderView(header);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAdapter(msgAdapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.main_color, R.color.main_color,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
        descView = (TextView) findViewById(R.id.descText);
        findViewById(R.id.addCommentBtn).setOnClickListener(new CommentClickListener(this));
        shareButton = (ImageView) findViewById(R.id.shareBtn);
        shareButton.setOnClickListener(new PlaceholderClickListener(this));
        View statementButton = findViewById(R.id.zhuanmaBtn);
        statementButton.setOnClickListener(new StatementClickListener(this));
        statementButton.setVisibility(View.GONE);
        // The task first runs after 1000 ms and then every 1000 ms on the timer's own thread until
        // onDestroy cancels the timer.
        refreshTimer.schedule(new RefreshTimerTask(this), 1000, 1000);
        // A passed-in book is shown at once, before the cache and network loads that onResume
        // starts.
        if (book != null) {
            refreshBookViews();
        }
    }

    final void loadDownloadCount() {
        // The count is read on the calling thread, and the views are then refreshed through a
        // Handler that was created with the activity, so it runs on the main thread.
        downloadCount = BookHSQLDataMan.getDbDataManager().getBookDownloadCount(bookId);
        handler.post(new BookCacheStatusRefresher(this));
    }


    private Timer refreshTimer = new Timer();
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops the periodic task once the screen is gone.
        refreshTimer.cancel();
        super.onDestroy();
    }

    public void clearMsgs() {
        msgAdapter.clear();
        msgAdapter.notifyDataSetChanged();
    }

    public void showMsgs(List<BookMsg> msgs) {
        if (msgs != null && msgs.size() < 1) {

        }
    }

    public void bindBookInfo() {
        // Without a book or book id the header is left as it is.
        if (this.book == null || this.book.getId() == null) {

        } else {
            if (!TextUtils.isEmpty(this.book.getTitle())) {
                titleView.setText(this.book.getTitle());
            }
            Long updateTime = this.book.getUpdateTime();
            // A missing update time becomes 0 before it is formatted.
            if (updateTime == null) updateTime = 0L;
            sizeView.setText("大小：" + book.toBookSizeStr() + "    更新：" + TimeUtils.getDateStr(updateTime));
            authorView.setText("作者：" + book.getAuthor());
            categoryView.setText(book.getCategory());
            // The category line collects category, type and book type, each skipped when empty or
            // the literal text "null" and each followed by two spaces. For example, category "A",
            // type "null" and book type "B" give "分类：A  B  ".
            String categoryText = "";
            if (!TextUtils.isEmpty(book.getCategory()) && !"null".equalsIgnoreCase(book.getCategory())) {
                categoryText += book.getCategory() + "  ";
            }
            if (!TextUtils.isEmpty(book.getType()) && !"null".equalsIgnoreCase(book.getType())) {
                categoryText += book.getType() + "  ";
            }
            if (!TextUtils.isEmpty(book.getBookType()) && !"null".equalsIgnoreCase(book.getBookType())) {
                categoryText += book.getBookType() + "  ";
            }
            categoryText = "分类：" + categoryText;
            categoryView.setText(categoryText);
            categoryView.setOnClickListener(new BookCategoryClickListener(this));
            // The whole line is hidden when the category itself is empty or "null", even if a type
            // or book type was appended.
            if (TextUtils.isEmpty(book.getCategory()) || "null".equalsIgnoreCase(book.getCategory())) {
                categoryView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(book.getUserName())) {
                sharerView.setText(book.getUserName());
            }
            if (!TextUtils.isEmpty(book.getPhotoUrl())) {
                ImageManager.bindCircleImage(userAvatar, book.getPhotoUrl(), DensityUtil.dip2px(this, 36));
            }
            if (!TextUtils.isEmpty(book.getSubtitle()) && !"null".equalsIgnoreCase(book.getSubtitle())) {
                // Tabs and full-width spaces are removed everywhere in the text, and then the
                // outer whitespace is trimmed.
                String desc = book.getSubtitle().replace("\t", "").replace("　", "").trim();
                descView.setText(desc);
            }
            if (book.getChapterNum() != null) {
                chapterCountView.setText(book.getChapterNum() + "个章节");
            } else {
                chapterCountView.setText("0个章节");
            }
            // When there is no last chapter, the label keeps its previous text.
            if (book.getLastChapter() != null) {
                lastChapterView.setText("最新 " + book.getLastChapter().getName());
            }

            if (book.sysBook()) {   // 系统默认书籍，不显示源字段
                if (sourceView != null) {
                    sourceView.setVisibility(View.GONE);
                }
            } else {
                if (sourceView != null && book.getShowSource() != null) {
                    sourceView.setText("来源：" + book.getShowSource());
                }
            }
            View lastChapterButton = findViewById(R.id.lastChapterBtn);
            lastChapterButton.setOnClickListener(new ReadBookClickListener(this));
        }
    }

    public void loadBookSummary() {
        // Without a book id there is nothing to load, so the swipe spinner is stopped here before
        // returning.
        if (book == null || book.getId() == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // This local variable shadows the field. A cached summary replaces the field and redraws
        // the views before the network request.
        Book book = BookDataMan.getBookDataMan().getCacheBookSummary(String.valueOf(this.book.getId()));
        if (book != null) {
            this.book = book;
            refreshBookViews();
        }
        // The update time of the book as currently known, whether cached or passed in, goes to the
        // listener with the request so the fresh summary can be compared against it.
        Long updateTime = this.book.getUpdateTime();
        BookDataMan.getBookDataMan().pullSummaryBookByBookId(this.book.getId(), new BookDetailLoadListener(this, updateTime));
    }

    final void refreshIfChanged(Long updateTime, Long latestUpdateTime) {
        // A background pull starts only when both times are known, they differ, and a cached copy
        // exists. Times 100 and 200 with a cache entry trigger it, while a null time or equal
        // values do nothing.
        if (updateTime != null && latestUpdateTime != null && updateTime.longValue() != latestUpdateTime.longValue()) {
            if (BookDataMan.getBookDataMan().existCacheBook(this.book.getId() + "")) {
                ThreadHelper.run(new BookPullBackgroundTask(this));
            }
        }
    }

    public void refreshBookViews() {
        if (book != null) {
            titleView.setText(book.getTitle());
            ImageManager.bindImage(coverView, book.getMainImage());
            // The save button shows the remove style when the book is in the local database and
            // the add style otherwise.
            if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
                saveButton.setBackgroundResource(R.drawable.rbook_btn_round_bg_tushu);
                saveButton.setTextColor(getResources().getColor(R.color.white));
                saveButton.setText("从书架移除");
            } else {
                saveButton.setBackgroundResource(R.drawable.rbook_btn_round_bg_unpressed);
                saveButton.setTextColor(getResources().getColor(R.color.main_color));
                saveButton.setText("加入书架");
            }
            bindBookInfo();
            BookInfo bookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(String.valueOf(book.getId()));
            if (bookInfo != null) {
                // "Continue reading" appears when saved progress has a non-zero begin offset or
                // chapter index; otherwise the button keeps its current text.
                if (bookInfo.getBegin() != 0 || bookInfo.getChapterIndex() != 0) {
                    readButton.setText("继续阅读");
                }
            }
        }
    }

    final void loadRelevantBooks() {
        // Related books need a book id; without one nothing is requested.
        if (book == null || book.getId() == null) {
            return;
        }
        BookDataMan.getBookDataMan().pullRelevantBookByBookId(book.getId(), new BookListLoadListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadBookSummary();
            selectedIndex = -1;
            msgs.clear();
            loadRelevantBooks();
        }
    }

    @Override
    public void onRefresh() {
        selectedIndex = -1;
        msgs.clear();
        loadBookSummary();
        loadRelevantBooks();
    }

    @Override
    public Map<String, Object> getStatMap() {
        return new HashMap<>();
    }

    @Override
    public String getStatType() {
        return "ytata_book_detail";
    }

    @Override
    public String getStatValue() {
        // For example, id 42 with no title gives "42-null".
        return bookId + "-" + bookTitle;
    }
}
