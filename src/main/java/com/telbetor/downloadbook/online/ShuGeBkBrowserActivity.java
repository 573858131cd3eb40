/*
 * Shows a book one chapter at a time in three stacked BookWebView instances (previous, current and
 * next chapter), and pages within a chapter by scrolling the current view one screen width per
 * tap. When a tap pages past either end of a chapter, changePage rotates the three views and
 * preloads the chapter that is now adjacent. The static open methods take chapter text from the
 * BookDataMan cache or pull it from the network, then start this activity with the book and
 * chapter as intent extras. The shared fields curHtmlPage (chapter index) and curPage (page within
 * the chapter) drive the page counter, the bookmark toggle, the drawer selection and the doodle
 * file name. Day/night mode and font size are stored in SystemDataMan, and changing either reopens
 * the current chapter through reLoad. A side drawer lists chapters and bookmarks, and a doodle
 * layer can be drawn over the page and saved as a screenshot.
 */
package com.telbetor.downloadbook.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookChapter;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookMark;
import com.telbetor.downloadbook.online.data.SystemDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.ETNoCloseActivity;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.tuya.Doodle;
import com.tormevex.base.view.tuya.MyDrawerLayout;
import com.tormevex.base.view.tuya.MyRelativeLayout;
import com.tormevex.base.view.tuya.ScreenShotUtils;
import com.tormevex.base.view.tuya.SuspendButtonLayout;
import com.tormevex.base.view.tuya.TuYaController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects a Serializable "book" extra and may also get a "chapter" extra. onCreate reads the book
 * before any step that walks its chapters.
 */
public class ShuGeBkBrowserActivity extends ETNoCloseActivity {
    /**
     * Arguments to changePage. That method tests the literals 0 and 1, so these values must stay 0
     * and 1.
     */
    private static final int NEXT_PAGE = 0;
    private static final int PRE_PAGE = 1;

	private RelativeLayout headTitleRL ;
    Book book;
    BookChapterNavigationAdapter<BookChapter> navigationAdapter;
    ListView navigationList;

    BookMarksAdapter<BookMark> bookMarksAdapter;
    ListView bookMarksList;

    View wordSizeBtn;
    private View tuya, yejianmoshi;
    private ImageView addBookMarkBtn;
    ImageView yejianmoshiicon;
    private View closeBtn;
    private TextView bannerTitle, chapterInfo;
    private View pageBtn;
    private TextView pageInfo;
    private View titleContainer, webviewContainer;
    View bottomContainer;
    private SpannableString msp = null;
    private AnimationDrawable readUKAnimation;
    private AnimationDrawable readAnimation;
    /**
     * Touch modes. ACTION_DOWN sets mMode to MODE_MOVE.
     */
    static final int MODE_NONE = 0;
    static final int MODE_MOVE = 1;
    TextView moshiText,mulu,shuqian;
    MyRelativeLayout myRelativeLayout;
    private RelativeLayout pageSettings;
    Doodle mDoodle;
    /**
     * Compared against the current time in touchFling to drop taps less than 150 ms after the last
     * page turn.
     */
    private long lastPageFlingTime = 0;
    /**
     * startTime marks when the current foreground span began. adjustHoverTime adds each span to
     * hoverTime when the activity pauses.
     */
    long startTime = 0, finishLoadInterval = 0, activeTime = 0, hoverTime = 0;
    public static final int MOVE_TO_LEFT = 0;
    public static final int MOVE_TO_RIGHT = 1;
    public static final int MOVE_NO_RESULT = 4;
    /**
     * Time of the last accepted tap on the night-mode or bookmark button. The two buttons use it
     * to ignore repeat taps within 1000 ms and 500 ms.
     */
    private Long lastTouchTime = 0L;
    /**
     * Set by any ACTION_MOVE on a web view and cleared on down and up. Button handlers refuse to
     * act while it is true.
     */
    private boolean isToucheMove = false;
    private boolean isShare;
    private boolean isTuYa;
    /**
     * Backing lists that the drawer adapters were built with. They are cleared and refilled in
     * place, so each adapter sees new data after notifyDataSetChanged.
     */
    private List<BookChapter> navigationItems = new ArrayList();
    private List<BookMark> bookMarksItems = new ArrayList();
    boolean isFirstPlay, isDrawLayout = false;
    String bookbrowser_night_model = "夜间";
    String bookbrowser_day_model = "日间";
    MyDrawerLayout drawer_layout;
    /**
     * mWebView is an alias for whichever of the three views is currently shown. It is reassigned
     * in initAndRefreshData and changePage, and refreshPageInfo reads the page count from it.
     */
    BookWebView mCurEpubWebView = null, mWebView;
    private BookWebView mPreEpubWebview = null;
    private BookWebView mNextEpubWebview = null;
    SuspendButtonLayout suspendButtonLayout;
    private LinearLayout mEpubLinearLayout;
    private int scrollWidth = 0;
    /**
     * htmlSize is the chapter count and curHtmlPage the zero-based chapter index. mTotalPage is
     * the page count of the current view, re-read on each tap in touchFling.
     */
    int mTotalPage = 0, curHtmlPage = 0, htmlSize = 0, mDirection = MOVE_NO_RESULT,
            mMode = MODE_NONE, startX = 0, distance = 0, scorllFinalX = 0;
    private VelocityTracker mVelocityTracker = null;// 计算拖动速度
    private int verticalMinDistance = 20;
    private int minVelocity = 0;
    /**
     * curPage is a double, so it is cast to int for display, for bookmark lookups and for file
     * names.
     */
    double mCurX = 0, // 当前滚动位置
            curPage = 0; // 当前页面
    private GestureDetector gd;

    /**
     * With a null book it reports fail and returns, so listener must not be null in that case.
     * Otherwise it only starts the activity and reports nothing; callers such as openByBookId call
     * success themselves.
     */
    public static void open(Book book, Activity from, WaitListener listener) {
        if (book == null) {
            listener.fail();
            return;
        }
        Intent intent = new Intent(from, ShuGeBkBrowserActivity.class);
        intent.putExtra("book", book);
        from.startActivity(intent);
    }

    /**
     * A null id returns without calling the listener. A cached book opens at once. Otherwise the
     * book is pulled by id, and the activity opens inside the callback.
     */
    public static void openByBookId(Long bookId, final Activity from, View reloadParent, final WaitListener listener) {
        if (bookId == null) {
            return;
        }

        // The cache key is the id as a decimal string, e.g. 42L becomes "42".
        Book book = BookDataMan.getBookDataMan().getCacheBook(String.valueOf(bookId));
        if (book != null) {
            open(book, from, listener);
            listener.success();
        } else {
            BookDataMan.getBookDataMan().pullBookByBookId(bookId,
                    new NetResultCallback<Book>() {
                        @Override
                        public void onSuccess(Book res) {
                            open(res, from, listener);
                            listener.success();
                        }
                    });
        }
    }

    /**
     * NEW_TASK is added because the caller may be in another task. The result uses request code 0,
     * and the custom open animation replaces the default transition.
     */
    public static void openBookChapterActivity(Book book, BookChapter chapter, Activity activity) {
        Intent intent = new Intent(activity, ShuGeBkBrowserActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("chapter", chapter);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 0);
        activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim,
                R.anim.rbook_activity_open_out_anim);
    }

    /**
     * Loads one chapter into the given view, not into a new activity. Cached text is loaded
     * directly. Otherwise the chapter is pulled, its content is stored on the chapter object, and
     * then the view is loaded. preLoadNextHtml calls it for each neighbouring chapter.
     */
    public void openBynNextBookChapterId(Book book, final BookChapter chapter, final BookWebView webView) {

        if (book == null && chapter == null) {
            return;
        }
        String content = BookDataMan.getBookDataMan().getCacheChapterContent(
                String.valueOf(book.getId()), chapter);
        if (!TextUtils.isEmpty(content)) {
            webView.loadBookData(content);
        } else {
            BookDataMan.getBookDataMan().pullBookChapterByNewUrl(book.getId(),
                    chapter.getChapter(),
                    new NetResultCallback<BookChapter>() {
                        @Override
                        public void onSuccess(BookChapter res) {
                            chapter.setContent(res.getContent());
                            webView.loadBookData(res.getContent());
                        }
                    });
        }
    }

    /**
     * Starts a new reader on the given chapter. On a cache hit the listener is not called; only
     * the network path reports success, and only when listener is not null.
     */
    public static void openByBookChapterId(final Book book, final BookChapter chapter, final Activity activity, final WaitListener listener) {
        if (book == null && chapter == null) {
            listener.fail();
            return;
        }
        String content = BookDataMan.getBookDataMan().getCacheChapterContent(
                String.valueOf(book.getId()), chapter);
        if (!TextUtils.isEmpty(content)) {
            // The text is copied onto the chapter before it goes into the intent extra, so the
            // serialized chapter carries it.
            chapter.setContent(content);
            openBookChapterActivity(book, chapter, activity);
        } else {
            BookDataMan.getBookDataMan().pullBookChapterByNewUrl(book.getId(),
                    chapter.getChapter(),
                    new NetResultCallback<BookChapter>() {
                        @Override
                        public void onSuccess(BookChapter res) {
                            chapter.setContent(res.getContent());
                            openBookChapterActivity(book, chapter, activity);
                            if (listener != null) {
                                listener.success();
                            }
                        }
                    });
        }
    }

    /**
     * Both paths finish the calling activity after starting the new one and then call
     * listener.success().
     */
    public static void openByBookChapterIdWithClose(final Book book, final BookChapter chapter, final Activity activity, final WaitListener listener) {
        if (book == null && chapter == null) {
            return;
        }
        String content = BookDataMan.getBookDataMan().getCacheChapterContent(
                String.valueOf(book.getId()), chapter);
        if (!TextUtils.isEmpty(content)) {
            // The content is stored on the chapter before the intent is built, as in
            // openByBookChapterId.
            chapter.setContent(content);
            openBookChapterActivity(book, chapter, activity);
            activity.finish();
            if (listener != null) {
                listener.success();
            }
        } else {
            BookDataMan.getBookDataMan().pullBookChapterByNewUrl(book.getId(),
                    chapter.getChapter(),
                    new NetResultCallback<BookChapter>() {
                        @Override
                        public void onSuccess(BookChapter res) {
                            chapter.setContent(res.getContent());
                            openBookChapterActivity(book, chapter, activity);
                            activity.finish();
                            if (listener != null) {
                                listener.success();
                            }
                        }
                    });
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    @SuppressLint({"SetJavaScriptEnabled",
            "ShowToast", "InlinedApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first foreground span for hover-time accounting. onResume resets it the same
        // way.
        startTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.rbook_browser);
        titleContainer = findViewById(R.id.titleContainer);
        bottomContainer = findViewById(R.id.bottomContainer);
        bannerTitle = (TextView) findViewById(R.id.bannerTitle);
        pageBtn = findViewById(R.id.pageBtn);
        webviewContainer = findViewById(com.tormevex.base.R.id.webviewContainer);
        yejianmoshi = findViewById(R.id.yejianmoshi);
        yejianmoshiicon = (ImageView) findViewById(R.id.yejianmoshiicon);
        moshiText = (TextView) findViewById(R.id.moshiText);
        // Night-mode button. It flips the stored mode, where 1 becomes 0 and any other value
        // becomes 1, and then reopens the chapter so the pages pick up the new mode.
        yejianmoshi.setOnClickListener(new OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @SuppressWarnings("ResourceType")
            @Override
            public void onClick(View v) {
                // Ignores the tap while a drag is in progress or within 1000 ms of the last
                // accepted tap, so one gesture cannot toggle the mode twice.
                if (isToucheMove == true || System.currentTimeMillis() - lastTouchTime.longValue() <= 1000)
                    return;
                if (SystemDataMan.getSystemDataMan().getDayNight() == 1) {
                    SystemDataMan.getSystemDataMan().saveDayNight(0);
                } else {
                    SystemDataMan.getSystemDataMan().saveDayNight(1);
                }
                reLoad();
                refreshDayOrNight();
                // The timestamp is taken only after the toggle, so a rejected tap does not extend
                // the lockout.
                lastTouchTime = System.currentTimeMillis();
            }

        });
        initwordSizePopWindow();
        wordSizeBtn = findViewById(R.id.wordSizeBtn);
        wordSizeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchors the popup at the bottom bar, at x 0 and y three quarters of the screen
                // width. Integer division runs first: a 1080 px screen gives 1080 / 4 = 270, then
                // 270 * 3 = 810. The 150 dp value goes into the unused time argument.
                showWordSizeWindow(bottomContainer, 0, UIHelper.getScreenWidth(ShuGeBkBrowserActivity.this) / 4 * 3,
                        UIHelper.dip2px(ShuGeBkBrowserActivity.this, 150));
            }
        });

        // book must be set here, because getHistoryViewPage and every init step below walk its
        // chapters.
        book = (Book) getIntent().getSerializableExtra("book");
        DushuDataMan.getDataMan().saveLastReadNetBook(book);
        curHtmlPage = getHistoryViewPage();
        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addBookMarkBtn = (ImageView) findViewById(R.id.addBookMarkBtn);
        addBookMarkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when no drag is in progress and the last accepted tap is more than 500
                // ms old.
                if (isToucheMove != true && System.currentTimeMillis() - lastTouchTime.longValue() > 500) {
                    // A bookmark is keyed by book id, chapter index and page within the chapter.
                    // The button therefore adds a mark when the current page has none and removes
                    // it when it has one.
                    if (!BookDataMan.getBookDataMan().containBookMarks(String.valueOf(book.getId()), curHtmlPage,
                            (int) curPage)) {
                        // curPage is a double, so its string form looks like "2.0". The delete
                        // path builds its key the same way, so both paths describe the same mark.
                        BookMark mark = BookMark.makeupBookMark(book, curHtmlPage + "", curPage + "");

                        BookDataMan.getBookDataMan().addBookMark(mark);
                        addBookMarkBtn.setImageResource(R.drawable.rbook_savebig);
                        // The drawer's bookmark list is refilled after each change so it matches
                        // BookDataMan.
                        loadBookMarks();
                        ToastUtils.shortToast("书签添加成功");
                    } else {
                        BookMark markD = BookMark.makeupBookMark(book, curHtmlPage + "", curPage + "");
                        BookDataMan.getBookDataMan().deleteBookMarks(markD);

                        addBookMarkBtn.setImageResource(R.drawable.rbook_save2);
                        loadBookMarks();
                        ToastUtils.shortToast("书签已删除");
                    }

                    lastTouchTime = System.currentTimeMillis();
                }
            }
        });
        findViewById(R.id.pageBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleToolbar();
            }
        });
        findViewById(R.id.catalogBtn).setOnClickListener(new DrawerOpenClickListener(this));
        findViewById(R.id.chapterInfo).setOnClickListener(new ChapterInfoClickListener(this));
        tuya = findViewById(R.id.tuya);
        // Enters doodle mode. The doodle surface and its floating controls become visible, and the
        // layout is switched with setDispatch(true). cancleTuYaShare undoes each of these steps
        // except isTuYa.
        tuya.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDoodle.setVisibility(View.VISIBLE);
                isTuYa = true;
                suspendButtonLayout.setVisibility(View.VISIBLE);
                myRelativeLayout.setDispatch(true);
            }
        });
        // Order matters here. initChaptertDrawer creates the adapters that refreshDrawerData fills
        // and sets headTitleRL. initLeftDrawLayout sets pageSettings, mulu and shuqian, and
        // refreshDayOrNight then colors them. refreshChangeSize relies on the toggle buttons made
        // by initwordSizePopWindow above.
        enableCookies();
        initChaptertDrawer();
        refreshDrawerData();
        initAndRefreshData();
        refreshChangeSize();
        initLeftDrawLayout();
        refreshDayOrNight();
        initTuYa();
        updateHistoryRead();
    }

    /**
     * Saves the book as last read a second time, 100 ms later, on a Handler made on the UI thread
     * inside onCreate. Any exception is printed and not rethrown.
     */
    private void updateHistoryRead() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (book != null && book.getId() != null) {
                    try {
                        DushuDataMan.getDataMan().saveLastReadNetBook(book);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 100);

    }

    /**
     * Wires the doodle view into its parent layout and routes each floating-button action to the
     * TuYaController popups or to doodle undo, redo and clear.
     */
    private void initTuYa() {
        myRelativeLayout = (MyRelativeLayout) findViewById(R.id.myRelativeLayout);
        mDoodle = (Doodle) findViewById(R.id.doodle_surfaceview);
        // The 5 dp stroke size is converted to pixels for the current screen density.
        mDoodle.setSize(UIHelper.dip2px(this, 5));
        myRelativeLayout.setDoodle(mDoodle);

        final TuYaController controller = new TuYaController(this, mDoodle);

        suspendButtonLayout = (SuspendButtonLayout) findViewById(com.tormevex.base.R.id.layout);
        suspendButtonLayout.setOnSuspendListener(new SuspendButtonLayout.OnSuspendListener() {

            @Override
            public void onChangeMode(boolean isNight, boolean isWhite) {
            }

            @Override
            public void onChangePen() {
                controller.showPenPOP(suspendButtonLayout);
            }

            @Override
            public void onChangePencil() {
                controller.showPencilPOP(suspendButtonLayout);
            }

            @Override
            public void onShare() {
                shareTuYaImage();

            }

            @Override
            public void onCancle() {
                cancleTuYaShare();
            }

            @Override
            public void onBack() {
                mDoodle.back();
            }

            @Override
            public void onUnBack() {
                mDoodle.unBack();
            }

            @Override
            public void onSave() {
                // Saving writes the image file and shows its full path in a tip.
                ToastUtils.showTip(ShuGeBkBrowserActivity.this, "已保存到 " + shareTuYaImage());
            }

            @Override
            public void onClear() {
                mDoodle.clear();
            }
        });
    }

    /**
     * Takes a screenshot of the activity and paints the doodle layer onto it. The Canvas draws
     * into the screenshot bitmap itself, so that bitmap has to be mutable.
     */
    private Bitmap getTuYaBitMap() {
        Bitmap bitmap =
                ScreenShotUtils.takeScreenShot(this);
        Canvas canvas = new Canvas(bitmap);
        // The doodle layer is drawn over a screenshot of the activity at the origin.
        canvas.drawBitmap(mDoodle.getBitmap(), 0, 0, new Paint());
        return bitmap;
    }

    /**
     * Mode 0 is day: white bars and the button offering night mode. Any other value is night: dark
     * grey #2b2b2b everywhere and the button offering day mode. Only the night branch recolors the
     * two dividers. headTitleRL is the header from the last getHeadView call, which is the
     * bookmark list's header.
     */
    private void refreshDayOrNight() {
        View divider_drawLayout = findViewById(R.id.divider_drawLayout);
        View divider_titleContainer = findViewById(R.id.divider_titleContainer);
        if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
            yejianmoshiicon.setImageResource(R.drawable.rbook_yejian);
            moshiText.setText(bookbrowser_night_model);
            // -1 is 0xFFFFFFFF, opaque white.
            titleContainer.setBackgroundColor(-1);
            bottomContainer.setBackgroundColor(-1);
            webviewContainer.setBackgroundColor(0xfff0ebe5);
            pageSettings.setBackgroundColor(-1);
            headTitleRL.setBackgroundColor(-1);
            mulu.setTextColor(Color.parseColor("#ff757a"));
            shuqian.setTextColor(Color.parseColor("#ff333333"));
        } else {
            yejianmoshiicon.setImageResource(R.drawable.rbook_rijian);
            moshiText.setText(bookbrowser_day_model);
            titleContainer.setBackgroundColor(0xff2b2b2b);
            bottomContainer.setBackgroundColor(0xff2b2b2b);
            webviewContainer.setBackgroundColor(0xff2b2b2b);
            pageSettings.setBackgroundColor(0xff2b2b2b);
            headTitleRL.setBackgroundColor(0xff2b2b2b);
            divider_drawLayout.setBackgroundColor(0xff2b2b2b);
            divider_titleContainer.setBackgroundColor(0xff2b2b2b);
            mulu.setTextColor(Color.parseColor("#ff757a"));
            shuqian.setTextColor(Color.parseColor("#4d4d4d"));
        }
    }

    /**
     * Reopens the current chapter in a new activity and finishes this one. The new instance starts
     * at page 0 of that chapter, because curPage is not passed on.
     */
    final void reLoad() {
        jumpToChapter(book, book.chapterByIndex(curHtmlPage), navigationList);
    }

    /**
     * Callback for the asynchronous open methods. success runs after the reader has been started.
     */
    interface WaitListener {
        void success();

        void fail();
    }

    /**
     * reloadParent is not used. openByBookChapterIdWithClose finishes this activity itself, and
     * success calls finish again.
     */
    public void jumpToChapter(final Book book, final BookChapter chapter, final View reloadParent) {
        ShuGeBkBrowserActivity.openByBookChapterIdWithClose(book, chapter, this,
                new WaitListener() {

                    @Override
                    public void success() {
                        finish();
                    }

                    @Override
                    public void fail() {
                    }

                });
    }

    /**
     * Binds the drawer's two tabs, "mulu" for the chapter list and "shuqian" for bookmarks. Each
     * tab shows its own list and hides the other, and the active tab's label is drawn in the
     * accent color.
     */
    private void initLeftDrawLayout() {
        drawer_layout = (MyDrawerLayout) findViewById(R.id.drawer_layout);
        pageSettings = (RelativeLayout) findViewById(R.id.pageSettings);
        mulu = (TextView) findViewById(R.id.mulu);
        shuqian = (TextView) findViewById(R.id.shuqian);
        mulu.setTextColor(Color.parseColor("#ff757a"));
        mulu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                navigationList.setVisibility(View.VISIBLE);
                bookMarksList.setVisibility(View.GONE);
                mulu.setTextColor(Color.parseColor("#ff757a"));
                shuqian.setTextColor(Color.parseColor("#ff333333"));
            }
        });
        shuqian.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                navigationList.setVisibility(View.GONE);
                bookMarksList.setVisibility(View.VISIBLE);
                shuqian.setTextColor(Color.parseColor("#ff757a"));
                mulu.setTextColor(Color.parseColor("#ff333333"));
            }
        });

        drawer_layout.setDrawerListener(new DrawerListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            // While the drawer is open, each slide event recolors the settings panel for the
            // current mode and scrolls both lists toward the chapter being read. isDrawLayout
            // tracks whether the drawer is open.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                isDrawLayout = true;
                if (drawer_layout.isDrawerOpen(pageSettings)) {
                    if (SystemDataMan.getSystemDataMan().getDayNight() == 1) {
                        pageSettings.setBackgroundColor(0xff2b2b2b);
                    } else {
                        pageSettings.setBackgroundColor(-1);
                    }
                    // ListView positions count the header row as 0, so chapter i is at position i
                    // + 1.
                    if (navigationItems.size() != 0) {
                        // 自动滚动到正在阅读的文章的当前位置
                        navigationList.setSelection(curHtmlPage);
                    }

                    List<BookMark> bmList = BookDataMan.getBookDataMan().getBookMarks(
                            String.valueOf(book.getId()));
                    // Finds the last bookmark whose chapter id string equals the current chapter
                    // index, e.g. "3". With no match the bookmark list scrolls to position 0.
                    int position = 0;
                    for (BookMark bookMark : bmList) {
                        if (bookMark.getChaptorId().equals(curHtmlPage + "")) {
                            position = bmList.indexOf(bookMark);
                        }
                    }

                    bookMarksList.setSelection(position);

                } else if (drawer_layout.isDrawerClosed(pageSettings)) {
                    isDrawLayout = false;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                isDrawLayout = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                isDrawLayout = false;
            }
        });

    }

    /**
     * Runs right after book is read from the intent, because it walks book.getChapters(). Chapters
     * are compared by their getChapter() values, and index 0 is also returned when nothing
     * matches.
     */
    private int getHistoryViewPage() {
        // The chapter the reader was opened for, found by its id; without one, the first chapter.
        BookChapter chapter = (BookChapter) getIntent().getSerializableExtra("chapter");
        for (int i = 0; chapter != null && i < book.getChapters().size(); i++) {
            if (chapter.getChapter().equals(book.getChapters().get(i).getChapter())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * time is not used. Focusable and outside-touchable are set after the popup is shown, and
     * update() applies them to the visible window.
     */
    public void showWordSizeWindow(View v, int x, int y, int time) {
        wordSizePopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
        wordSizePopupWindow.setFocusable(true);
        wordSizePopupWindow.setOutsideTouchable(true);
        wordSizePopupWindow.update();
    }

    NewsPopupWindow wordSizePopupWindow;
    private ToggleButton TB_little;
    private ToggleButton TB_big, TB_meduim, TB_bigger;
    private RadioGroup wordSizeGroup;

    /**
     * Builds a full-screen transparent popup with four size toggles. A tap on the background
     * dismisses it.
     */
    private void initwordSizePopWindow() {
        View layoutView = LayoutInflater.from(this).inflate(R.layout.rbook_word_size_pop, null);
        wordSizePopupWindow = new NewsPopupWindow(layoutView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        wordSizePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                wordSizePopupWindow.dismiss();
            }
        });
        TB_little = (ToggleButton) layoutView.findViewById(R.id.TB_little);
        TB_little.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each toggle stores its size index (0 small, 1 medium, 2 big, 3 bigger) and
                // reopens the chapter. It then checks the matching toggle and closes the popup.
                changeFontSize(0);
                refreshChangeSize();
                wordSizePopupWindow.dismiss();
            }
        });
        TB_meduim = (ToggleButton) layoutView.findViewById(R.id.TB_meduim);
        TB_meduim.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                changeFontSize(1);
                refreshChangeSize();
                wordSizePopupWindow.dismiss();
            }
        });
        TB_big = (ToggleButton) layoutView.findViewById(R.id.TB_big);
        TB_big.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                changeFontSize(2);
                refreshChangeSize();
                wordSizePopupWindow.dismiss();
            }
        });
        TB_bigger = (ToggleButton) layoutView.findViewById(R.id.TB_bigger);
        TB_bigger.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                changeFontSize(3);
                refreshChangeSize();
                wordSizePopupWindow.dismiss();
            }
        });
    }

    /**
     * Checks the toggle that matches the stored font size. Any value outside 0 to 3 falls back to
     * medium.
     */
    private void refreshChangeSize() {
        switch (SystemDataMan.getSystemDataMan().getBookFontSize()) {
            case 0:
                TB_little.setChecked(true);
                TB_little.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                TB_meduim.setChecked(true);
                TB_meduim.setTextColor(Color.parseColor("#333333"));
                break;
            case 2:
                TB_big.setChecked(true);
                TB_big.setTextColor(Color.parseColor("#999999"));
                break;
            case 3:
                TB_bigger.setChecked(true);
                TB_bigger.setTextColor(Color.parseColor("#999999"));
                break;
            default:
                TB_meduim.setChecked(true);
                TB_meduim.setTextColor(Color.parseColor("#333333"));
                break;
        }
    }

    /**
     * Saves the size and reopens the chapter through reLoad, so the pages load again at the new
     * size.
     */
    final void changeFontSize(int fontSize) {
        SystemDataMan.getSystemDataMan().setBookFontSize(fontSize);
        reLoad();
    }

    /**
     * Gives the web view a transparent background so the container's color shows through. It also
     * installs the handler that turns taps into page turns.
     */
    private void initWebView(final BookWebView webView) {

        webView.setBackgroundColor(0);
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 总向右向左翻页,还未做上下翻页
                switch (event.getAction()) {
                    // Records where the touch started and clears the drag flag. Returning false
                    // lets the web view see the down event as well.
                    case MotionEvent.ACTION_DOWN: {
                        isToucheMove = false;
                        mMode = MODE_MOVE;
                        mCurX = event.getX();

                    }
                    break;
                    // Any move counts as a drag. Returning true keeps the event from the web view,
                    // so dragging does not scroll the page.
                    case MotionEvent.ACTION_MOVE: {
                        isToucheMove = true;
                        webView.removeFling();
                        return true;
                    }
                    // A tap with no movement is passed to touchFling using its x position. After a
                    // drag, only the pending fling is cleared.
                    case MotionEvent.ACTION_UP: {
                        if (isToucheMove == true) {
                            webView.removeFling();
                        } else {
                            touchFling(event.getX());
                        }
                        webView.handleLongPress();
                        isToucheMove = false;
                        break;
                    }
                }
                return false;
            }
        });
    }

    // 记录触摸事件以计算速度
    final void addVelocityTrackerEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Returns the absolute horizontal speed in pixels per second, because
     * computeCurrentVelocity(1000) uses a one-second unit. Before any event has been tracked it
     * returns 0.
     */
    final int getTouchVelocityX() {
        if (mVelocityTracker == null) {
            return 0;
        }
        mVelocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) mVelocityTracker.getXVelocity());
    }

    // 按点击位置左右翻页，中间区域切换工具栏
    final void touchFling(float distanceX) {
        if (System.currentTimeMillis() - lastPageFlingTime < 150)
            return;
        // The page count is read from the current view before any rotation. The forward checks
        // below compare against it.
        mTotalPage = mCurEpubWebView.getTotalPage();
        int screenWidth = UIHelper.getScreenWidth(this);
        int gapScrollLength = screenWidth / 3;
        int gapScrollLengthRight = screenWidth * 2 / 3;
        Log.w("33333", "============");
        if (distanceX >= gapScrollLengthRight) {
            // At the last page of the last chapter, the tap only shows a toast.
            if (curPage >= mTotalPage - 1 && curHtmlPage == htmlSize - 1) {
                Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                return;
            }
            curPage += 1;
            // Stepping past the last page moves to the next chapter's first page. The rotation
            // happens before the scroll, so the new current view is the one that scrolls.
            if (curPage > (mTotalPage - 1) && curHtmlPage < (htmlSize - 1)) {
                curPage = 0;
                changePage(NEXT_PAGE);
            }
            // The target x is page index times screen width, plus a 20 px offset. For page 2 on a
            // 1080 px screen that is 2160 + 20 = 2180.
            mCurX = curPage * UIHelper.getScreenWidth(this);
            // 加上误差距离
            int cha = 20;
            mCurEpubWebView.smoothScrollTo((int) mCurX + cha, 0);
            hideToolbar();
        } else if (distanceX <= gapScrollLength) {
            // At the first page of the first chapter, the tap only shows a toast.
            if (curPage <= 0 && curHtmlPage <= 0) {
                Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
                return;
            }
            curPage -= 1;
            // Stepping before page 0 moves to the previous chapter. curPage is read from the newly
            // current view, so paging lands on that chapter's last page.
            if (curPage < 0 && curHtmlPage > 0) {
                changePage(PRE_PAGE);
                curPage = mCurEpubWebView.getTotalPage() - 1;
            }
            mCurX = curPage * UIHelper.getScreenWidth(this);
            // 加上误差距离
            int cha = 20;
            mCurEpubWebView.smoothScrollTo((int) mCurX + cha, 0);
            hideToolbar();
        } else {
            Log.w("33333", "============toggle");
            toggleToolbar();
        }
        refreshPageInfo();
    }

    /**
     * Sets up the three web views from their layout ids and loads the current chapter and its
     * neighbours. jumpToChapter(int) runs it again, which resets the views to their layout roles
     * and reloads all three.
     */
    private void initAndRefreshData() {
        bannerTitle.setText(book.getTitle());
        htmlSize = book.getChapters().size();
        pageInfo = (TextView) findViewById(R.id.pageInfo);
        chapterInfo = (TextView) findViewById(R.id.chapterInfo);

        mCurEpubWebView = (BookWebView) findViewById(R.id.webview);
        mCurEpubWebView.setAct(this);
        mWebView = mCurEpubWebView;
        // The listener's methods are empty.
        mCurEpubWebView.setSuccessListener(new ShuGeBkBrowserActivity.WaitListener() {
            @Override
            public void success() {

            }

            @Override
            public void fail() {

            }

        });
        mCurEpubWebView.setVisibility(View.VISIBLE);
        mPreEpubWebview = (BookWebView) findViewById(R.id.webviewprev);
        mPreEpubWebview.setVisibility(View.GONE);
        mPreEpubWebview.setAct(this);

        mNextEpubWebview = (BookWebView) findViewById(R.id.webviewnext);
        mNextEpubWebview.setAct(this);
        mNextEpubWebview.setVisibility(View.GONE);

        // The same touch handler goes on all three views, because changePage can make any of them
        // the current one.
        initWebView(mPreEpubWebview);
        initWebView(mCurEpubWebView);
        initWebView(mNextEpubWebview);

        preLoadNextHtml(mCurEpubWebView, curHtmlPage);
        // 预加载下一章节
        if (curHtmlPage + 1 < htmlSize) {
            preLoadNextHtml(mNextEpubWebview, curHtmlPage + 1);
        }

        // 预加载上一章节
        if (curHtmlPage - 1 >= 0) {
            preLoadNextHtml(mPreEpubWebview, curHtmlPage - 1);
        }

        if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
            yejianmoshiicon.setImageResource(R.drawable.rbook_yejian);
            moshiText.setText(bookbrowser_night_model);
            webviewContainer.setBackgroundColor(0xfff0ebe5);
        } else {
            yejianmoshiicon.setImageResource(R.drawable.rbook_rijian);
            moshiText.setText(bookbrowser_day_model);
            webviewContainer.setBackgroundColor(0xff2b2b2b);
        }
        refreshPageInfo();
        selectBookItem(book.chapterByIndex(curHtmlPage));
    }

    /**
     * Shows the page as one-based over the current view's total. With curPage 2 and 12 pages the
     * text is "3/12". It also sets the bookmark icon for the current chapter and page.
     */
    void refreshPageInfo() {

        String pageText = (int) (curPage + 1) + "/" + mWebView.getTotalPage();
        pageInfo.setText(pageText);

        // Only the chapter title is displayed.
        String chapterTitle = book.chapterTitle(curHtmlPage);
        if (chapterTitle != null) {
            chapterTitle = chapterTitle.trim();
        }
        chapterInfo.setText(chapterTitle);



        if (BookDataMan.getBookDataMan().containBookMarks(String.valueOf(book.getId()), curHtmlPage,
                (int) curPage)) {
            addBookMarkBtn.setImageResource(R.drawable.rbook_savebig);
        } else {
            addBookMarkBtn.setImageResource(R.drawable.rbook_save2);
        }

    }

    // 切换页面的操作
    final void changePage(int next) {

        BookWebView tmpwv;
        tmpwv = mCurEpubWebView;

        BookWebView tmpNextWebView;
        tmpNextWebView = mNextEpubWebview;

        BookWebView tmpPreWebView;
        tmpPreWebView = mPreEpubWebview;

        if (next == 0) {
            mCurEpubWebView = tmpNextWebView;
            mPreEpubWebview = tmpwv;
            mNextEpubWebview = tmpPreWebView;
            tmpNextWebView.setVisibility(View.VISIBLE);
            mWebView = tmpNextWebView;
            tmpwv.setVisibility(View.GONE);
            tmpPreWebView.setVisibility(View.GONE);
            // 预加载下一章节
            curHtmlPage += 1;

            if (curHtmlPage + 1 <= htmlSize - 1) {
                preLoadNextHtml(mNextEpubWebview, curHtmlPage + 1);
            }
        } else if (next == 1) {
            mCurEpubWebView = tmpPreWebView;
            mPreEpubWebview = tmpNextWebView;
            mNextEpubWebview = tmpwv;
            tmpPreWebView.setVisibility(View.VISIBLE);
            mWebView = tmpPreWebView;
            tmpwv.setVisibility(View.GONE);
            tmpNextWebView.setVisibility(View.GONE);

            // 预加载上一章节
            curHtmlPage -= 1;
            if (curHtmlPage - 1 >= 0) {
                preLoadNextHtml(mPreEpubWebview, curHtmlPage - 1);
            }
        }

        refreshPageInfo();
        selectBookItem(book.chapterByIndex(curHtmlPage));
    }

    /**
     * Indexes outside the chapter list are ignored. The view may be loaded twice: once by
     * openBynNextBookChapterId from the cache or network, and once more from text the book already
     * holds for that index.
     */
    private void preLoadNextHtml(final BookWebView preWebview, int index) {
        if (book == null || index >= book.getChapters().size() || index < 0) {
            return;
        }
        final BookChapter chapter = book.getChapters().get(index);

        openBynNextBookChapterId(book, chapter, preWebview);

        String content = book.chaptorContentByIndex(index);

        if (!TextUtils.isEmpty(content)) {
            preWebview.loadBookData(content);
        }
    }

    /**
     * Inflates a new header on each call and points headTitleRL at it. The header is colored for
     * the current mode when it is created.
     */
    public View getHeadView() {
        View headView = null;
        headView = LayoutInflater.from(this).inflate(R.layout.rbook_chapter_header, navigationList, false);
        headTitleRL = (RelativeLayout) headView.findViewById(R.id.headTitleRL);
        if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
            headTitleRL.setBackgroundColor(-1);

        } else {
            headTitleRL.setBackgroundColor(0xff2b2b2b);
        }
        return headView;
    }

    /**
     * Fills the drawer with the chapter list and the bookmark list. Each list gets a header row,
     * which is why both click handlers subtract one from the position.
     */
    private void initChaptertDrawer() {

        navigationList = (ListView) findViewById(R.id.navigationList);
        navigationList.addHeaderView(getHeadView());
        navigationAdapter = new BookChapterNavigationAdapter<BookChapter>(this, navigationItems);
        navigationList.setAdapter(navigationAdapter);
        navigationList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves past the header row so position 0 is the first chapter. Picking a chapter
                // opens it in a new activity.
                --position;
                BookChapterNavigationAdapter<BookChapter> adapter = navigationAdapter;
                BookChapter chapter = adapter.getItem(position);
                if (chapter != null) {
                    jumpToChapter(book, chapter,navigationList);
                }
            }
        });

        bookMarksList = (ListView) findViewById(R.id.bookMarksList);
        View header = getHeadView();
        bookMarksList.addHeaderView(header);
        ((TextView) header.findViewById(R.id.title)).setText("书签");
        bookMarksAdapter = new BookMarksAdapter<BookMark>(this, bookMarksItems);
        bookMarksList.setAdapter(bookMarksAdapter);
        bookMarksList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                --position;
                BookMarksAdapter<BookMark> adapter = bookMarksAdapter;
                // A tap on the header, or outside the items, becomes an out-of-range index and is
                // ignored.
                if (position < 0 || position >= adapter.getCount()) {
                    return;
                }
                BookMark bookMark = adapter.getItem(position);
                // Only bookmarks with an empty status are followed. The chapter id string is
                // parsed as the chapter index and reloaded in place, not in a new activity.
                if (TextUtils.isEmpty(bookMark.getStatus())) {
                    jumpToChapter(Integer.valueOf(bookMark.getChaptorId()));
                    refreshPageInfo();
                    selectBookItem(Integer.valueOf(bookMark.getChaptorId()));
                }
            }
        });

    }

    /**
     * Moves this activity to the start of chapter chapterId without finishing it, by rebuilding
     * all three views.
     */
    public void jumpToChapter(int chapterId) {
        curHtmlPage = chapterId;
        curPage = 0;
        initAndRefreshData();
    }

    /**
     * Marks the chapter equal to selectChapter as selected and clears the rest. A null chapter
     * changes nothing.
     */
    public void selectBookItem(BookChapter selectChapter) {

        if (selectChapter == null) {
            return;
        }
        for (BookChapter chapter : navigationItems) {
            if (chapter.equals(selectChapter)) {
                chapter.setSelected(true);
            } else {
                chapter.setSelected(false);
            }
        }
        navigationAdapter.notifyDataSetChanged();

    }

    /**
     * Same as the chapter overload, but by list index. An index outside the list clears every
     * selection.
     */
    public void selectBookItem(int position) {
        for (int i = 0; i < navigationItems.size(); i++) {
            if (i == position) {
                navigationItems.get(i).setSelected(true);
            } else {
                navigationItems.get(i).setSelected(false);
            }
        }
        navigationAdapter.notifyDataSetChanged();
    }

    public void selectMarkItem(int position) {
        for (int i = 0; i < bookMarksItems.size(); i++) {
            if (i == position) {
                bookMarksItems.get(i).setSelected(true);
            } else {
                bookMarksItems.get(i).setSelected(false);
            }
        }
        bookMarksAdapter.notifyDataSetChanged();


    }

    /**
     * Copies the book's chapters into the adapter's own list, then reloads the bookmarks.
     */
    public void refreshDrawerData() {
        navigationItems.clear();
        navigationItems.addAll(book.getChapters());
        navigationAdapter.notifyDataSetChanged();
        loadBookMarks();
    }

    final void loadBookMarks() {
        List<BookMark> items = BookDataMan.getBookDataMan().getBookMarks(
                String.valueOf(book.getId()));
        bookMarksItems.clear();
        bookMarksItems.addAll(items);
        bookMarksAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Clears the fullscreen flag that onCreate set on this window.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (mCurEpubWebView != null) {
            mCurEpubWebView.removeAllViews();
            mCurEpubWebView.destroy();
            mCurEpubWebView = null;
        }
        if (mPreEpubWebview != null) {
            mPreEpubWebview.removeAllViews();
            mPreEpubWebview.destroy();
            mPreEpubWebview = null;
        }
        if (mNextEpubWebview != null) {
            mNextEpubWebview.removeAllViews();
            mNextEpubWebview.destroy();
            mNextEpubWebview = null;
        }
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the toolbar is shown, back hides it and does not pass the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && titleContainer.getVisibility() == View.VISIBLE) {
            toggleToolbar();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void toggleToolbar() {
        if (titleContainer.getVisibility() == View.GONE) {
            showToolbar();
        } else {
            hideToolbar();
        }
    }

    final void hideToolbar() {
        titleContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
    }

    private void showToolbar() {
        titleContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Cookie syncing starts here and in onResume, and stops in onPause.
     */
    @SuppressWarnings("deprecation")
    private void enableCookies() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
        adjustHoverTime();
    }

    /**
     * Adds the span since startTime to hoverTime and restarts the span. Resumed at 10,000 ms and
     * paused at 25,000 ms adds 15,000 ms.
     */
    private void adjustHoverTime() {
        long curTime = System.currentTimeMillis();
        long inteval = curTime - startTime;
        startTime = curTime;
        hoverTime += inteval;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /** Writes the page with the doodle on it to a picture file and returns its name. */
    final String shareTuYaImage() {
        // The floating buttons are hidden during the screenshot so they are not captured, then
        // shown again afterwards.
        suspendButtonLayout.setVisibility(View.GONE);
        // Chapter and page are shown one-based. A book titled "Foo" at chapter index 2, page 0
        // gives ".../tatatuya/Foo_第3章_第1页.png". The returned string is the full path, and onSave
        // shows it.
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "tatatuya" + "/" + book.getTitle() + "_第" +
                (curHtmlPage + 1) + "章_第" + ((int) curPage + 1) + "页.png";
        File file = new File(fileName);
        // Creates the tatatuya folder when the file does not exist yet.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        ScreenShotUtils.shotBitmap(this, getTuYaBitMap(), fileName);
        suspendButtonLayout.setVisibility(View.VISIBLE);
        return fileName;
    }

    /**
     * Leaves doodle mode by hiding the surface and its controls and switching the layout back with
     * setDispatch(false).
     */
    final void cancleTuYaShare() {
        mDoodle.setVisibility(View.GONE);
        suspendButtonLayout.setVisibility(View.GONE);
        myRelativeLayout.setDispatch(false);
    }

    @Override
    public void onBackPressed() {
        try {
            // When mDoodle.back() returns true, back only undoes a stroke. Otherwise the normal
            // back action runs. Any exception is swallowed, so back never crashes here.
            if (!mDoodle.back()) {
                super.onBackPressed();
            }
        } catch (Exception e) {
        }
    }
}
