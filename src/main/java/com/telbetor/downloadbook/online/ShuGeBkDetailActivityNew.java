/*
 * Shows one book's detail page and lets the user read it, cache it, add it to the shelf, open its
 * catalogue or switch to another source of it. The static toBookDetailActivity starts the page
 * with the book, an id and a title as intent extras; onCreate reads them and initView wires the
 * buttons, starts a one-second Timer and fills the views from the passed book. The first onResume
 * pulls the book summary (cached copy first, then network), the related books and the source list.
 * Choosing a source replaces the shared book field and repeats the summary and related-book pulls,
 * so the button listeners act on whichever book was loaded last. onDestroy stops the Timer and
 * drops the Handler.
 */
package com.telbetor.downloadbook.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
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
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.SwDialog;
import com.tormevex.stat.event.LoginStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新的详情页
 */
public class ShuGeBkDetailActivityNew extends ETActivity {

    /**
     * A blacklisted id only shows a toast and starts nothing. Otherwise the caller's own Book has
     * its chapter list cleared before it goes into the Intent, so no chapters travel with the
     * extra. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the page, and the transition
     * animation is applied only when the context is an Activity.
     */
    public static void toBookDetailActivity(Context context, Long bookId, String bookTitle, Book book) {
        if (BlackDataMan.getBlackDataMan().isBlack(book.getId() + "")) {
            ToastUtils.show("该书籍已经下线");
        } else {
            Intent intent = new Intent(context, ShuGeBkDetailActivityNew.class);
            book.getChapters().clear();
            intent.putExtra("book", book);
            intent.putExtra("bookId", bookId);
            intent.putExtra("bookTitle", bookTitle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
            }
        }
    }

    private ImageView imgBookCover;
    private TextView tvBookName;
    private TextView tvBookAuthor;
    private TextView tvBookUpdateDate;
    private TextView tvBookType;
    private TextView tvLastestChapter;
    private TextView tvBookStatus;
    private ExpandableTextView tvBookIntro;
    private View btnCategory;
    TextView btnDownload;
    TextView btnSaveBook;
    TextView btnReadBook;
    ExpandableListView sourceList;
    private RecyclerView recommandList;
    private RecomBookAdapter recommandAdapter;
    SourceListAdapter sourceAdapter;

    Book book;
    private Long bookId;
    private String bookTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_detail2);
        // The book extra can be null, in which case initData is skipped and the views keep their
        // layout defaults; bookId falls back to 0 when absent.
        book = (Book) getIntent().getSerializableExtra("book");
        bookId = getIntent().getLongExtra("bookId", 0L);
        bookTitle = getIntent().getStringExtra("bookTitle");
        initView();
    }

    private boolean isFirst = true;

    private void initView() {
        imgBookCover = (ImageView) findViewById(R.id.img_book_cover);
        tvBookName = (TextView) findViewById(R.id.tv_book_name);
        tvBookAuthor = (TextView) findViewById(R.id.tv_book_author);
        tvBookUpdateDate = (TextView) findViewById(R.id.tv_update_date);
        tvBookType = (TextView) findViewById(R.id.tv_book_type);
        tvLastestChapter = (TextView) findViewById(R.id.tv_lastest_chapter);
        tvBookStatus = (TextView) findViewById(R.id.book_status);
        btnCategory = findViewById(R.id.btn_category);
        btnDownload = (TextView) findViewById(R.id.downloadBtn);
        btnSaveBook = (TextView) findViewById(R.id.saveBtn);
        btnReadBook = (TextView) findViewById(R.id.readBtn);
        tvBookIntro = (ExpandableTextView) findViewById(R.id.tv_intro);
        sourceList = (ExpandableListView) findViewById(R.id.source_list);
        recommandList = (RecyclerView) findViewById(R.id.recommand_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recommandList.setLayoutManager(layoutManager);

        btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 章节过多时不随书籍一起传递，之后再放回
                List<BookChapter> chapters = book.getChapters();
                // For a book with more than 2000 chapters the list is swapped for an empty one
                // while the catalogue is opened, then put back so this page still holds all its
                // chapters.
                if (chapters.size() > 2000) {
                    book.setChapters(new ArrayList<BookChapter>());
                    BookForwardHelper.toBookCatalogActivity(ShuGeBkDetailActivityNew.this, book);
                    book.setChapters(chapters);
                } else {
                    BookForwardHelper.toBookCatalogActivity(ShuGeBkDetailActivityNew.this, book);
                }
            }
        });


        btnReadBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notice dialog appears only when AdMgr has source keys and the book is not a
                // system book. Its OK button copies the read button's current label, such as
                // "继续阅读", and confirming opens the reader with the same id as the direct path.
                if (AdMgr.getAdMgr().getSourceKey().size() > 0 && !book.sysBook()){
                    final SwDialog swDialog = new SwDialog(ShuGeBkDetailActivityNew.this, "转码","您将查看的本小说内容由第三方网站提供，本软件仅提供技术转码服务，以便给您更好的阅读体验，您也可根据页面指引直接浏览原网页");
                    swDialog.setOkListener(new SwDialog.DialogListener() {
                        @Override
                        public void handle() {
                            TxtShuGeBookBrowserActivity.openByBookId(book.getId(), ShuGeBkDetailActivityNew.this);
                        }
                    });
                    swDialog.setOkText(btnReadBook.getText().toString());
                    swDialog.show();
                }else {
                    TxtShuGeBookBrowserActivity.openByBookId(book.getId(), ShuGeBkDetailActivityNew.this);
                }
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network the toggle is not attempted and only a toast is shown.
                if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
                    ToastUtils.show("请检查网络连接，再重试");
                    return;
                }
                BookCacheDataMan.getBookDataMan().toggleCacheBook(book);
            }
        });
        // INVISIBLE keeps the button's space in the layout; it becomes visible only when AdMgr
        // reports a non-empty list from getTataFamily.
        btnDownload.setVisibility(View.INVISIBLE);
        if(AdMgr.getAdMgr().getTataFamily().size()>0) {
            btnDownload.setVisibility(View.VISIBLE);
        }

        btnSaveBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether the book is already in the database decides the direction of the toggle;
                // the label flips to the opposite action and an event is logged with "id-title"
                // and an empty map.
                if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
                    BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
                    ToastUtils.show("已从书架中移除");
                    btnSaveBook.setText("加入书架");
                    LoginStats.logEvent(ShuGeBkDetailActivityNew.this, UserConfig.product + "_dushu_unfavor_book", book.getId()+"-"+book.getTitle(),new HashMap());
                } else {
                    BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
                    ToastUtils.show("已添加到书架");
                    btnSaveBook.setText("从书架移除");
                    LoginStats.logEvent(ShuGeBkDetailActivityNew.this, UserConfig.product + "_dushu_favor_book", book.getId()+"-"+book.getTitle(),new HashMap());
                }
            }
        });


        // The first check runs after 1000 ms and then every 1000 ms on the Timer's own thread,
        // until onDestroy cancels the Timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkDownload();

            }
        }, 1000, 1000);


        if (book != null) {
            initData();
        }

    }


    /**
     * Written on the Timer thread in checkDownload and read later inside the Runnable posted to
     * the main thread.
     */
    int cachedChapterCount;

    /**
     * The count is looked up by the bookId taken from the launch Intent, not by the current book's
     * id, so after a source switch it still refers to the launch id. Once onDestroy has set
     * handler to null, no label update is posted.
     */
    final void checkDownload() {
        cachedChapterCount = BookHSQLDataMan.getDbDataManager().getBookDownloadCount(bookId);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A count of 0 or an unknown chapter total leaves the label unchanged. When the
                    // count equals the chapter total the label shows "已缓存", otherwise it shows
                    // progress such as "缓存(120/300)".
                    if (cachedChapterCount != 0 && book.getChapterNum() != null) {
                        if (cachedChapterCount == book.getChapterNum()) {
                            btnDownload.setText("已缓存");
                        } else {
                            btnDownload.setText("缓存(" + cachedChapterCount + "/" + book.getChapterNum() + ")");
                        }
                    }
                }
            });
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so posted Runnables may touch views.
     */
    private Handler handler = new Handler();
    private Timer timer = new Timer();

    // 初始化化data数据
    public void initData() {
        // The shelf label is read from the database on every call, so it follows the current book
        // after a source switch.
        if (book != null) {
            tvBookName.setText(book.getTitle());
            ImageManager.bindImage(imgBookCover, book.getMainImage());
            if (BookHSQLDataMan.getDbDataManager().isExistBook(book.getId())) {
                btnSaveBook.setText("从书架移除");
            } else {
                btnSaveBook.setText("加入书架");
            }

            refreshBookDetailInfo();
            BookInfo localBookInfo = BookDataMan.getBookDataMan().getlocalBookInfo(String.valueOf(book.getId()));
            if (localBookInfo != null) {
                // A saved position with a non-zero begin offset or chapter index means reading has
                // started; otherwise the read label is left as it already was.
                if (localBookInfo.getBegin() != 0 || localBookInfo.getChapterIndex() != 0) {
                    btnReadBook.setText("继续阅读");
                }
            }
        }
    }

    public void refreshBookDetailInfo() {
        // Without a book or an id nothing is refreshed; an empty title leaves the previous title
        // on screen.
        if (book == null || book.getId() == null) {
            return;
        }
        if (!TextUtils.isEmpty(book.getTitle())) {
            tvBookName.setText(book.getTitle());
        }
        tvBookAuthor.setText(book.getAuthor());
        // A book without an update time shows no update date.
        if (book.getUpdateTime() != null) {
            tvBookUpdateDate.setText(TimeUtil.getDate(book.getUpdateTime().longValue()) + "  更新 ");
        }
        tvBookAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search uses the author text shown on screen at click time.
                BookForwardHelper.toQueryBookActivity(ShuGeBkDetailActivityNew.this, tvBookAuthor.getText().toString());
            }
        });
        // Category and type are joined with two spaces, and commas in type become the same
        // separator. For category "A" and type "A,B", type first becomes "A  " and newType is "A
        // B". Because newType contains "A  ", the category is dropped and the result is "A  B  ",
        // so the category is not shown twice.
        String type = "";
        // A category equal to the text "null", in any letter case, is treated as missing, and the
        // same holds for type and subtitle below.
        if (!TextUtils.isEmpty(book.getCategory()) && !"null".equalsIgnoreCase(book.getCategory()))
            type += book.getCategory() + "  ";
        if (!TextUtils.isEmpty(book.getType()) && !"null".equalsIgnoreCase(book.getType())) {
            String newType = book.getType().replace(",", "  ");
            if (newType.contains(type)) type = "";
            type += newType + "  ";
        }
        tvBookType.setText(type);

        if (!TextUtils.isEmpty(book.getSubtitle()) && !"null".equalsIgnoreCase(book.getSubtitle())) {
            // Tabs and full-width ideographic spaces are removed anywhere in the subtitle before
            // the ends are trimmed.
            String subtitle = book.getSubtitle().replace("\t", "").replace("　", "").trim();
            tvBookIntro.setText(subtitle);
        }

        // A missing chapter count or missing last chapter shows "0个章节" instead of a chapter name.
        if (book.getChapterNum() == null || book.getLastChapter() == null) {
            tvLastestChapter.setText("0个章节");
        } else {
            tvLastestChapter.setText(book.getLastChapter().getName());
        }
        try {
            // Any book type other than "完结", including null, shows "连载中".
            if ("完结".equalsIgnoreCase(book.getBookType())) {
                tvBookStatus.setText("已完结");
            } else {
                tvBookStatus.setText("连载中");
            }
        } catch (Exception ex) {
        }

        // System books have no alternative sources, so the list is hidden and no click handler is
        // set.
        if (book.sysBook()) {
            sourceList.setVisibility(View.GONE);
        } else {
            sourceList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                    // The child position indexes sourceBooks directly. Collapsing and re-expanding
                    // group 0 redraws its header with the new source name. The chosen Book then
                    // replaces the page's book field, and the summary and related books are pulled
                    // again, while the source list itself is kept.
                    if (sourceBooks == null || sourceBooks.isEmpty()) return true;
                    Book book = sourceBooks.get(childPosition);
                    sourceAdapter.changeGroupName(book.getShowSource());
                    sourceList.collapseGroup(0);
                    sourceList.expandGroup(0);
                    ShuGeBkDetailActivityNew.this.book = book;
                    getAndRefreshBookDetailInfo();
                    loadRelevantBook();
                    return true;
                }
            });
        }
    }

    // 获取网络缓存到的数据，并刷新信息
    public void getAndRefreshBookDetailInfo() {
        if (book == null || book.getId() == null) {
            return;
        }
        // A cached summary is shown at once, before the network reply. oldUpdateTime is read after
        // that swap, so the later comparison is between the cached and the fresh update time.
        Book cacheBook = BookDataMan.getBookDataMan().getCacheBookSummary(String.valueOf(book.getId()));
        if (cacheBook != null) {
            book = cacheBook;
            initData();
        }
        final Long oldUpdateTime = book.getUpdateTime();
        BookDataMan.getBookDataMan().pullSummaryBookByBookId(book.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object req, String result) {
                // A failed pull closes the page only when the id is blacklisted; otherwise the
                // page keeps the data it already shows.
                if (BlackDataMan.getBlackDataMan().isBlack(book.getId() + "")) {
                    ToastUtils.show("已下架");
                    finish();
                }
            }

            @Override
            public void onComplete(Object req, Object result) {
                // The fresh summary replaces book and redraws the page before the cache check, so
                // checkUpdateBookCache sees the new book's id.
                BookData bookResult = (BookData) result;
                if (bookResult != null && bookResult.getDatas() != null) {
                    final Long updateTime = bookResult.getDatas().getUpdateTime();
                    book = bookResult.getDatas();
                    initData();
                    checkUpdateBookCache(oldUpdateTime, updateTime);
                } else if (BlackDataMan.getBlackDataMan().isBlack(book.getId() + "")) {
                    ToastUtils.show("已下架");
                    finish();
                }
            }
        });
    }

    final void checkUpdateBookCache(Long oldUpdateTime, Long updateTime) {
        // The full book is pulled again only when both times are known and differ, for example
        // 1000 against 2000, and a cached copy of it exists; the blocking pull runs off the main
        // thread through ThreadHelper.
        if (oldUpdateTime != null && updateTime != null && oldUpdateTime.longValue() != updateTime.longValue()) {
            if (BookDataMan.getBookDataMan().existCacheBook(book.getId() + "")) {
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
     * Starts empty so a child click before the source pull returns is ignored.
     */
    protected List<Book> sourceBooks = new ArrayList<>();


    public void getSourceInfos() {
        if (book == null || book.getId() == null) return;
        BookDataMan.getBookDataMan().pullSummaryBookSourceByBookId(book.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object req, String result) {
            }

            @Override
            public void onComplete(Object req, Object result) {
                // Each successful reply builds a new adapter whose group header is the current
                // book's source name; setting the group indicator to null hides the expand arrow.
                List<Book> books = (List<Book>) result;
                if (books != null) {
                    sourceBooks = books;
                    sourceAdapter = new SourceListAdapter(book.getShowSource(), sourceBooks, ShuGeBkDetailActivityNew.this);
                    sourceList.setAdapter(sourceAdapter);
                    sourceList.setGroupIndicator(null);
                }
            }
        });
    }

    // 获取相关推荐的图书
    final void loadRelevantBook() {
        // A failure shows a toast; a null or empty result leaves any earlier recommendations in
        // place.
        BookDataMan.getBookDataMan().pullRelevantBookByBookId(book.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object req, String result) {
                ToastUtils.show("加载图书失败");
            }

            @Override
            public void onComplete(Object req, Object result) {
                List<Book> books = (List<Book>) result;
                if (books != null) {
                    refreshRelevant(books);
                }
            }
        });
    }

    final void refreshRelevant(List<Book> books) {
        if (books == null || books.isEmpty()) return;
        recommandAdapter = new RecomBookAdapter(books, this);
        recommandList.setAdapter(recommandAdapter);
    }



    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops further checks, and clearing handler makes a check already
        // running skip its post.
        if(timer!=null)timer.cancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFirst makes the three network pulls happen once per activity instance, not again each
        // time the page returns to the foreground.
        if (isFirst) {
            isFirst = false;
            getAndRefreshBookDetailInfo();
            loadRelevantBook();
            getSourceInfos();
        }
    }


}
