/*
 * Shows a book page by page in a full-screen reader and manages everything around the page view.
 * Static entry points find a Book, either from cache or through an asynchronous pull, and start
 * the activity. The chapter list travels through a static field rather than the Intent. initData
 * builds the views, the configuration and the shared TxtBookController, then opens the book at the
 * saved chapter and offset. initListener routes the controller's page, ad and touch events back
 * into this activity. The tap menu (isShow), the right-side drawer with chapters and bookmarks,
 * the settings panel, day/night styling and four native ad slots sized to the blank space below
 * the text all share this state.
 */
package com.telbetor.downloadbook.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.telbetor.downloadbook.local.BaseActivity;
import com.telbetor.downloadbook.local.PageModeDialog;
import com.telbetor.downloadbook.local.PageWidget;
import com.telbetor.downloadbook.local.SettingDialog;
import com.telbetor.downloadbook.local.SettingDialog.SettingListener;
import com.telbetor.downloadbook.local.statusbar.BrightnessUtil;
import com.telbetor.downloadbook.local.data.Config;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookChapter;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookInfo;
import com.telbetor.downloadbook.online.data.BookMark;
import com.telbetor.downloadbook.online.data.BookSysDataMan;
import com.telbetor.downloadbook.online.data.SystemDataMan;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ForwardHelper;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.SwDialog;
import com.tormevex.base.view.tuya.MyDrawerLayout;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.stat.k;


import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TxtShuGeBookBrowserActivity extends BaseActivity {

	private final static String TAG = "TxtBookBrowserActivity";

	/**
	 * Chapter list passed from openBookActivity to initData outside the Intent; finish() resets it
	 * to null.
	 */
	private static List<BookChapter> referBookChapters = null;

	/**
	 * Opens a book by id. A cache hit opens it at once. Otherwise the book is pulled
	 * asynchronously and opened only from onSuccess, and only when the result map holds a Book
	 * under the request's code. A null id does nothing, and a failed or non-Book result opens
	 * nothing.
	 */
	public static void openByBookId(Long bookId, final Activity activity) {
		if (bookId != null) {
			Book book = BookDataMan.getBookDataMan().getCacheBook("" + bookId);
			if (book != null) {
				openBookActivity(book, activity);
			} else {
				BookDataMan.getBookDataMan().pullBookByBookId(bookId, new AppCallBack(activity) {

					@Override
					public void onSync(Activity activity, BookCallBackResult result) {
						// onSync and onParser both hand the raw result to BookDataMan; opening the
						// reader is left to onSuccess.
						BookDataMan.getBookDataMan().setPullBookByBookIdResult(result);
					}

					@Override
					public void onParser(BookCallBackResult result) {
						BookDataMan.getBookDataMan().setPullBookByBookIdResult(result);
					}

					@Override
					protected void onSuccess(Activity activity, BookCallBackResult result) {
						// The callback may deliver a null activity, in which case no screen is
						// opened.
						if (activity == null) {
							return;
						}
						Map<Serializable, Serializable> realResult = result.getResultMap();
						if (realResult.containsKey(result.getRequestCode()) && realResult.get(result.getRequestCode()) instanceof Book) {
							final Book openBook = (Book) realResult.get(result.getRequestCode());
							k.a("pullBookByBookId", "load_book_success", new HashMap());
							openBookActivity(openBook, activity);
						} else {
							k.a("pullBookByBookId", "load_book_fail", new HashMap());
						}
					}

					@Override
					protected void onFail(Activity activity, BookCallBackResult result) {
						if (activity == null) {
							return;
						}
						k.a("pullBookByBookId", "load_book_error", new HashMap());
					}
				});
			}
		}
	}

	/**
	 * Starts the reader for a Book. A null book only shows a toast. The chapter list is moved into
	 * referBookChapters and the book gets an empty list, so the serialized Intent extra does not
	 * carry the chapters; initData puts them back. A missing display source is filled from the
	 * cached summary with the same id. After the start, the read count is increased by one on a
	 * worker thread.
	 */
	public static void openBookActivity(Book book, Activity activity) {
		if (book == null) {
			ToastUtils.showTip(activity, "书籍打开错误");
			k.a("openBookActivity", "book_null", new HashMap());
			return;
		}
		if (book != null && book.getChapters() != null) {
			referBookChapters = book.getChapters();
			book.setChapters(new ArrayList<BookChapter>());
		}
		if (book != null && TextUtils.isEmpty(book.getShowSource())) {
			Book cachedBook = BookDataMan.getBookDataMan().getCacheBookSummary("" + book.getId());
			if (cachedBook != null && !TextUtils.isEmpty(cachedBook.getShowSource())) {
				book.setShowSource(cachedBook.getShowSource());
			}
		}
		Intent intent = new Intent(activity, TxtShuGeBookBrowserActivity.class);
		intent.putExtra("book", book);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.rbook_activity_open_in_anim, R.anim.rbook_activity_open_out_anim);
		ThreadHelper.run(new Runnable() {
			@Override
			public void run() {
				BookHSQLDataMan.getDbDataManager().addReadCount(book.getId(), 1);
			}
		});
	}

	/**
	 * Same key as the "book" literal that openBookActivity and initData use.
	 */
	private static final String EXTRA_BOOK = "book";
	// UI Handler
	static final int MESSAGE_CHANGEPROGRESS = 1;

	/**
	 * Process-wide controller read in initData after createPageController. Paging, fonts,
	 * background and bookmarks go through it, and finish() clears it.
	 */
	TxtBookController txtBookController;

	Book book;

	/**
	 * 导航布局偏右的抽屉布局
	 */
	MyDrawerLayout drawer_layout;
	ListView navigationList, bookMarksList;

	BookChapterNavigationAdapter<BookChapter> navigationAdapter;
	BookMarksAdapter<BookMark> bookMarksAdapter;
	TextView addBookMarkBtn;
	private TextView headTitleRL1, headTitleRL2;
	private View backBtn, bookDetailBtn, switchBtn;

	/**
	 * Backing list for navigationAdapter, refilled from book.getChapters() by refreshDrawerData.
	 */
	List<BookChapter> navigationItems = new ArrayList<BookChapter>();
	/**
	 * This book's bookmarks in reverse stored order, refilled by loadBookMarks.
	 */
	private List<BookMark> bookMarksItems = new ArrayList<BookMark>();
	Config config;
	/** 阅读页面翻页控件 */
	PageWidget bookpage;
	LinearLayout bookpop_bottom;
	/**
	 * 进度条布局
	 */
	RelativeLayout rl_progress;
	/**
	 * 底部布局
	 */
	RelativeLayout rl_bottom;
	/**
	 * 顶部布局
	 */
	RelativeLayout rl_read_top;
	/**
	 * 进度值
	 */
	TextView tv_progress;
	/**
	 * 进度滑块
	 */
	SeekBar sb_progress;
	/**
	 * 目录
	 */
	TextView tv_directory;
	/**
	 * 白天黑夜
	 */
	TextView tv_dayornight;
	/**
	 * 设置
	 */
	TextView tv_setting;

	View layoutControl;
	/** 底部按钮栏 */
	View layoutBtn;
	/** 设置栏布局 */
	View layoutSetting;
	/** 存放layout_setting布局的懒加载容器 */
	ViewStub viewStubSetting;
	/** 字体大小的滑动条 */
	SeekBar sbFontSize;
	TextView defaultFontSize;
	/** 屏幕亮度的滑动条 */
	SeekBar sbBrightness;
	TextView systemBrightness;
	/** 背景色单选组 */
	RadioGroup bgGroup;
	/** 翻页效果单选组 */
	RadioGroup pageModeGroup;
	/** 系统参数设置对话框 */
	private SettingDialog mSettingDialog;
	/** 翻页模式设置对话框 */
	private PageModeDialog mPageModeDialog;

	/**
	 * True while the tap menu (top and bottom bars) is showing. Page turns, ad-container taps and
	 * the back key check it first and close the menu instead of doing their own action.
	 */
	Boolean isShow = false;

	private RelativeLayout pageSettings;
	TextView mulu, shuqian;

	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * 屏幕高度
	 */
	private int screenHeight;
	private GestureDetector gd;
	private WindowManager.LayoutParams lp;

	@Override
	public void setStatusColor() {

	}

	/**
	 * Inflates the chapter header with navigationList's layout parameters without attaching it,
	 * and keeps its title view in headTitleRL1.
	 */
	public View getHeadView() {
		View rl = LayoutInflater.from(this).inflate(R.layout.rbook_chapter_header,
				navigationList, false);
		headTitleRL1 = (TextView) rl.findViewById(R.id.title);
		return rl;
	}

	public View getHeadView2() {
		View rl = LayoutInflater.from(this).inflate(R.layout.rbook_chapter_header,
				bookMarksList, false);
		headTitleRL2 = (TextView) rl.findViewById(R.id.title);
		return rl;
	}

	/**
	 * Wires the drawer's chapter and bookmark lists and the top-bar buttons. It needs book and
	 * txtBookController to be set, so initData calls it after the controller exists and before
	 * refreshDrawerData, which fills the adapters created here.
	 */
	private void initChaptertDrawer() {
		// 初始目录信息
		navigationList = (ListView) findViewById(R.id.navigationList);
		navigationAdapter = new BookChapterNavigationAdapter<BookChapter>(this,
				navigationItems);
		navigationList.setAdapter(navigationAdapter);

		navigationList.setOnItemClickListener(new ChapterItemClickListener(this));
		navigationAdapter.setListView(navigationList);

		bookMarksList = (ListView) findViewById(R.id.bookMarksList);

		// getHeadView2 inflates a new header on each call; the title is set on the one returned
		// here, which headTitleRL2 also points to.
		TextView headTitle = (TextView) getHeadView2().findViewById(R.id.title);
		headTitle.setText("书签");
		bookMarksAdapter = new BookMarksAdapter<BookMark>(this, bookMarksItems);
		bookMarksAdapter.setBookId("" + book.getId());
		bookMarksList.setAdapter(bookMarksAdapter);

		bookMarksList.setOnItemClickListener(new BookMarkItemClickListener(this));

		addBookMarkBtn = (TextView) findViewById(R.id.addBookMarkBtn);
		txtBookController.setBookMarkBtn(addBookMarkBtn);
		addBookMarkBtn.setOnClickListener(new MarkClickListener(this));

		backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bookDetailBtn = findViewById(R.id.bookDetailBtn);
		bookDetailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (book != null && book.getId() != null) {
					ShuGeBkDetailActivityNew.toBookDetailActivity(TxtShuGeBookBrowserActivity.this, book.getId(), book.getTitle(), book);
				}
			}
		});
		switchBtn = findViewById(R.id.switchBtn);
		switchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// sourceBooks is loaded from the replace-book cache only while it is empty, so the
				// first non-empty list is kept for the rest of this activity. getSourceInfos fills
				// that cache shortly after start.
				if (sourceBooks == null || sourceBooks.size() == 0) {
					sourceBooks = BookDataMan.getBookDataMan().getCacheReplaceBook("" + book.getId());
				}
				if (sourceBooks != null && sourceBooks.size() > 0) {
					new ModeSelectPopup(TxtShuGeBookBrowserActivity.this, sourceBooks, 0).with(v, new IPopupShow.OnPopupItemClickListener() {
								@Override
								public void onItemClick(int index, String type, String tag) {
									// Choosing a source closes this reader, then opens the chosen
									// book by id, through the cache or a pull.
									Book switchBook = sourceBooks.get(index);
									finish();
									openByBookId(switchBook.getId(), TxtShuGeBookBrowserActivity.this);
								}
							},
							new PopupParams().setWidth(DensityUtil.dip2px(TxtShuGeBookBrowserActivity.this, 150)).setSelectKey("").show(TxtShuGeBookBrowserActivity.this).setBackgroundAlpha(0.5f));
				} else {
					ToastUtils.showTip(TxtShuGeBookBrowserActivity.this, "没有可选择的源");
				}
			}
		});
		// System books get no source switch button.
		if (book.sysBook()) {
			switchBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the book's chapters into the adapter list and reloads bookmarks; book.getChapters()
	 * must not be null here.
	 */
	public void refreshDrawerData() {
		navigationItems.clear();
		navigationItems.addAll(book.getChapters());
		navigationAdapter.notifyDataSetChanged();
		loadBookMarks();
	}

	boolean isDrawLayout = false;
	Handler handler = new Handler();

	/**
	 * Saves the reading history 100 ms later on the main thread. The post runs after initData
	 * returns, so openBook has already given the controller its start position. A book with a
	 * single chapter, or any system book, is saved with the new-book flag set.
	 */
	private void updateHistoryRead() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				BookInfo lookBook = new BookInfo();
				lookBook.setBookName(book.getTitle());
				lookBook.setBookId("" + book.getId());
				lookBook.setChapterIndex(txtBookController.getCurrentChapterIndex());
				lookBook.setAuthorName(book.getAuthor());
				lookBook.setReadProgress(txtBookController.txtBookParser.getProgress());
				lookBook.setLocal(book.sysBook());
				lookBook.setCategoryName(book.getCategory());
				lookBook.setImgUrl(book.getImgUrl());
				lookBook.setNewBook(book.getChapters().size() == 1 || book.sysBook());
				BookSysDataMan.getBookSysDataMan().saveLocalBook(lookBook);
			}
		}, 100);

	}

	private void updateBookSource() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSourceInfos();
			}
		}, 100);
	}

	/**
	 * Fetches the alternative sources of this book. The reply is a Book whose chapters each
	 * describe one source. Each becomes a Book with the id parsed from its novel ID plus its
	 * source, display source and preview URL. The list is cached under the current book's id for
	 * switchBtn and sourceAddrBtn. Nothing is saved when the reply holds no Book, and a null
	 * chapter list caches an empty list.
	 */
	public void getSourceInfos() {
		if (book != null && book.getId() != null) {
			BookDataMan.getBookDataMan().pullSummaryBookSourceByBookId(book.getId(), new SysPageDataCallback() {
				@Override
				public void onParser(BookCallBackResult result) {
					Map<Serializable, Serializable> realResult = result.getResultMap();
					if (realResult.containsKey(result.getRequestCode()) && realResult.get(result.getRequestCode()) instanceof Book) {
						Book sources = (Book) realResult.get(result.getRequestCode());
						List<Book> books = new ArrayList<Book>();
						if (sources.getChapters() != null) {
							for (BookChapter chapter : sources.getChapters()) {
								Book item = new Book();
								item.setId(Long.parseLong(chapter.getNovelID()));
								item.setSource(chapter.getSource());
								item.setShowSource(chapter.getShowSource());
								item.setPreviewUrl(chapter.getPreviewUrl());
								books.add(item);
							}
						}
						BookDataMan.getBookDataMan().saveCacheReplaceBook("" + book.getId(), books);
					}

				}
			});
		}
	}

	/**
	 * Reads this book's bookmarks and lists them in reverse: stored A, B, C shows as C, B, A.
	 */
	final void loadBookMarks() {
		List<BookMark> items = BookDataMan.getBookDataMan().getBookMarks("" + book.getId());

		bookMarksItems.clear();
		for (int i = items.size() - 1; i >= 0; i--)
			bookMarksItems.add(items.get(i));

		bookMarksAdapter.notifyDataSetChanged();
	}

	@Override
	public int getLayoutRes() {
		return R.layout.txt_activity_read_browser2;
	}

	/**
	 * Looks up the reader's views and wires the ad containers and source buttons. The ad listeners
	 * read the ad fields only when clicked, so they can be set here before initAd fills those
	 * fields.
	 */
	private void initView() {
		layoutControl = findViewById(R.id.control_layout);
		layoutBtn = findViewById(R.id.btn_layout);

		tv_progress = (TextView) findViewById(R.id.tv_progress);
		rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
		sb_progress = (SeekBar) findViewById(R.id.sb_progress);
		// Zero padding and zero thumb offset let the progress bar run edge to edge.
		sb_progress.setPadding(0, 0, 0, 0);
		sb_progress.setThumbOffset(0);
		tv_directory = (TextView) findViewById(R.id.tv_directory);
		tv_dayornight = (TextView) findViewById(R.id.tv_dayornight);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		bookpop_bottom = (LinearLayout) findViewById(R.id.bookpop_bottom);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);

		rl_read_top = (RelativeLayout) findViewById(R.id.rl_read_top);
		// Before KitKat the top bar is pushed below the status bar. The height falls back to 20 dp
		// when the platform dimension cannot be resolved, because an unknown identifier makes
		// getDimensionPixelSize throw NotFoundException.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) rl_read_top.getLayoutParams();
			int statusBarHeight = DensityUtil.dip2px(this, 20);
			try {
				statusBarHeight = getResources()
						.getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
			} catch (Resources.NotFoundException e) {
			}
			rp.topMargin = statusBarHeight;
			rl_read_top.setLayoutParams(rp);
		}

		bookpage = (PageWidget) findViewById(R.id.bookpage);
		bookpage.setStatusListener(new PageWidget.StatusListener() {
			@Override
			public void statusChange(int status) {
				// Status 1 fades the icons to alpha 0; any other status restores full alpha.
				if (status == 1) {
					updateIconAlpha(0f);
				} else {
					updateIconAlpha(1f);
				}
			}
		});
		adImageView = (ImageView) findViewById(R.id.adImageView);
		adImageViewClose = findViewById(R.id.adImageViewClose);
		qqAdContainer = (RelativeLayout) findViewById(R.id.qqAdContainer);

		// Each ad image forwards taps to its loaded NativeResponse; until an ad loads the field is
		// null and a tap does nothing.
		adImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ad != null) {
					ad.handleClick(v);
				}
			}
		});
		qqAdContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the menu is open, a tap on the ad area only closes the menu and no ad
				// click is sent.
				if (isShow) {
					hideReadSetting();
					return;
				}
				if (ad != null) {
					ad.handleClick(v);
				}
			}
		});

		adImageView2 = (ImageView) findViewById(R.id.adImageView2);
		adImageViewClose2 = findViewById(R.id.adImageViewClose2);
		qqAdContainer2 = (RelativeLayout) findViewById(R.id.qqAdContainer2);
		adImageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ad2 != null) {
					ad2.handleClick(v);
				}
			}
		});
		qqAdContainer2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow) {
					hideReadSetting();
					return;
				}
				if (ad2 != null) {
					ad2.handleClick(v);
				}
			}
		});

		adContainer0 = findViewById(R.id.adContainer0);
		adImageView0 = (ImageView) findViewById(R.id.adImageView0);
		adImageViewClose0 = findViewById(R.id.adImageViewClose0);
		qqAdContainer0 = (RelativeLayout) findViewById(R.id.qqAdContainer0);
		adImageView0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ad0 != null) {
					ad0.handleClick(v);
				}
			}
		});
		// This close button hides the whole slot-0 container, but only once ad0 has loaded.
		adImageViewClose0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ad0 != null) {
					adContainer0.setVisibility(View.GONE);
				}
			}
		});
		qqAdContainer0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow) {
					hideReadSetting();
					return;
				}
				if (ad0 != null) {
					ad0.handleClick(v);
				}
			}
		});

		adImageViewBig = (ImageView) findViewById(R.id.adImageViewBig);
		adImageViewCloseBig = findViewById(R.id.adImageViewCloseBig);
		qqAdContainerBig = (RelativeLayout) findViewById(R.id.qqAdContainerBig);
		adImageViewBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adBig != null) {
					adBig.handleClick(v);
				}
			}
		});
		// Hides the big-ad container, again only after adBig has loaded.
		adImageViewCloseBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adBig != null) {
					qqAdContainerBig.setVisibility(View.GONE);
				}
			}
		});
		qqAdContainerBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow) {
					hideReadSetting();
					return;
				}
				if (adBig != null) {
					adBig.handleClick(v);
				}
			}
		});

		// The statement button is optional in the layout; when present it opens a bundled HTML
		// page from the app assets.
		View zhuanma = findViewById(R.id.zhuanmaBtn);
		if (zhuanma != null) {
			zhuanma.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ForwardHelper.toWebActivity(TxtShuGeBookBrowserActivity.this, "file:///android_asset/statement.html", "转码声明");
				}
			});
		}
		View sourceAddrBtn = findViewById(R.id.sourceAddrBtn);
		List<Integer> openSourceKey = AdMgr.getAdMgr().getOpenSourceKey();
		// The source-address button is wired only if the layout has it and AdMgr reports at least
		// one open-source key; otherwise it gets no listener.
		if (sourceAddrBtn != null && openSourceKey.size() > 0) {
			sourceAddrBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final List<String[]> datas = new ArrayList<String[]>();
					if (book != null) {
						List<Book> replaceBooks = BookDataMan.getBookDataMan().getCacheReplaceBook(book.getId() + "");
						if (replaceBooks != null && replaceBooks.size() > 0) {
							for (Book replaceBook : replaceBooks) {
								// Each entry is {display name of the source, book id as text};
								// index 1 is read back when an item is picked.
								datas.add(new String[]{SystemConfig.getNameBySource(replaceBook.getSource()), replaceBook.getId() + ""});
							}
						}
					}

					if (datas == null || datas.size() == 0) {
						ToastUtils.showTip(TxtShuGeBookBrowserActivity.this, "没有可选择的源");
						return;
					}

					new ModeSelectPopup(TxtShuGeBookBrowserActivity.this, datas, 0).with(v, new IPopupShow.OnPopupItemClickListener() {
								@Override
								public void onItemClick(int index, String type, String tag) {
									// A book already in the local cache opens directly; otherwise
									// it is fetched by id. In both cases this reader finishes
									// first.
									Book openBook = BookSysDataMan.getBookSysDataMan().loadCacheBook(datas.get(index)[1]);
									if (openBook != null) {
										finish();
										openBookActivity(openBook, TxtShuGeBookBrowserActivity.this);
									} else {
										finish();
										openByBookId(Long.parseLong(datas.get(index)[1]), TxtShuGeBookBrowserActivity.this);
									}
								}
							},
							new PopupParams().setWidth(DensityUtil.dip2px(TxtShuGeBookBrowserActivity.this, 160)).setSelectKey("").show(TxtShuGeBookBrowserActivity.this).setAlignBackground(true).setBackgroundAlpha(0.5f));
				}
			});
		}
	}

	/**
	 * On Lollipop and later, colors the navigation bar with the reader dialog background; any
	 * failure is ignored.
	 */
	@SuppressLint("NewApi")
	private void setBarColor() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setNavigationBarColor(getResources().getColor(R.color.read_dialog_bg));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the reader, and the order of steps matters. The config and controller singletons are
	 * created before getInstance is read. setPageWidget runs before openBook, and
	 * initChaptertDrawer before refreshDrawerData. initSettingLayout and initLeftDrawLayout run
	 * before refreshDayOrNight, which styles views they look up.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void initData() {
		// 解析Intent
		book = (Book) getIntent().getSerializableExtra("book");
		// Only a null or empty list is replaced, and only when referBookChapters holds a list.
		if ((book.getChapters() == null || book.getChapters().size() == 0) && referBookChapters != null) {
			book.setChapters(referBookChapters);
		}
		// Opening a book clears its shelf update mark.
		ThreadHelper.run(new UpdateReadedBackground(book));

		setBarColor();

		initView();
		// Only API 14 to 18 switch the page view to a software layer; KitKat and later keep the
		// default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			bookpage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		Config.createConfig(this);
		TxtBookController.createPageController(this, book);
		this.config = Config.getInstance();
		txtBookController = TxtBookController.getInstance();

		// 监听电池和时间变化
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		myIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		// The filter also registers for battery changes, but the receiver acts only on the minute
		// tick. The receiver is unregistered in finish() and, at the latest, in onDestroy().
		registerReceiver(myReceiver, myIntentFilter);

		mSettingDialog = new SettingDialog(this);
		mPageModeDialog = new PageModeDialog(this);

		// Screen width and height in pixels, as Display.getSize reports them.
		Display display = getWindowManager().getDefaultDisplay();

		Point windowSize = new Point();
		display.getSize(windowSize);

		screenWidth = windowSize.x;
		screenHeight = windowSize.y;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		hideSystemUI();
		// A custom brightness is applied at once; in system-brightness mode nothing is forced
		// here.
		if (!config.isSystemLight()) {
			BrightnessUtil.setBrightness(this, config.getLight());
		}

		bookpage.setPageMode(config.getPageMode());

		txtBookController.setPageWidget(bookpage);
		initClick();
		initChaptertDrawer();
		initLeftDrawLayout();
		refreshDrawerData();
		initSettingLayout();
		refreshDayOrNight();
		// 更新当前阅读记录
		updateHistoryRead();
		updateBookSource();
		openBook();

		initAd();
	}

	/** 设置页面初始化 */
	private void initSettingLayout() {
		// Inflates the settings panel once (layoutSetting stays non-null afterwards) and binds the
		// brightness, font size, background and page mode controls to Config and the controller.
		viewStubSetting = (ViewStub) findViewById(R.id.viewstub_setting);

		if (layoutSetting == null) {
			layoutSetting = viewStubSetting.inflate();
		}

		sbFontSize = (SeekBar) layoutSetting.findViewById(R.id.sb_font_size);
		defaultFontSize = (TextView) layoutSetting.findViewById(R.id.font_size_default);
		sbBrightness = (SeekBar) layoutSetting.findViewById(R.id.sb_brightness);
		systemBrightness = (TextView) layoutSetting.findViewById(R.id.brightness_system);
		bgGroup = (RadioGroup) layoutSetting.findViewById(R.id.bg_group);
		pageModeGroup = (RadioGroup) layoutSetting.findViewById(R.id.page_mode_group);

		// 设置屏幕亮度
		sbBrightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					changeBright(false, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				changeBright(false, seekBar.getProgress());
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		// Config stores brightness on a 0 to 1 scale and the bar uses 0 to 100: 0.6 becomes 60.
		sbBrightness.setProgress((int) (config.getLight() * 100));
		Boolean isSystemBg = config.isSystemLight();
		systemBrightness.setSelected(isSystemBg);
		// Applies the saved mode and writes both values back to Config.
		changeBright(isSystemBg, sbBrightness.getProgress());

		systemBrightness.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles system brightness; leaving system mode applies the slider value again.
				Boolean isSelected = !systemBrightness.isSelected();
				systemBrightness.setSelected(isSelected);
				changeBright(isSelected, sbBrightness.getProgress());

			}
		});

		// Font bounds come from dimension resources, in pixels.
		int minSize = (int) getResources().getDimension(R.dimen.reading_min_text_size);
		FONT_SIZE_MIN = minSize;
		FONT_SIZE_MAX = (int) getResources().getDimension(R.dimen.reading_max_text_size);

		int maxSize = FONT_SIZE_MAX - FONT_SIZE_MIN;
		currentFontSize = (int) config.getFontSize();

		// The bar position is the font size as a percentage of the min-to-max range. With min 30,
		// max 90 and size 45: (45 - 30) * 100 / 60 = 25.
		sbFontSize.setProgress((int) ((currentFontSize - FONT_SIZE_MIN) * 100f / maxSize));

		sbFontSize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// 设置文本大小
				int progress0 = seekBar.getProgress();
				// Inverse mapping with integer division: with a range of 60, progress 25 gives 30
				// + 60 * 25 / 100 = 45. A step that rounds to the current size returns early, so
				// Config and the controller see only real changes. This listener also runs for
				// programmatic setProgress calls.
				int value = FONT_SIZE_MIN + (maxSize * progress0 / 100);
				if (value == currentFontSize) {
					return;
				}
				currentFontSize = value;

				config.setFontSize(currentFontSize);
				txtBookController.changeFontSize(currentFontSize);
			}
		});

		defaultFontSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the bar to the default size's percentage; if the bar is already there
				// nothing happens. With default 42, min 30 and range 60: 100 * 12 / 60 = 20.
				// setProgress triggers the font listener above with the rounded size, and the next
				// two lines then apply the exact default.
				int defaultFromMin = (Config.DEFAULT_FONT_SIZE - FONT_SIZE_MIN);

				int defaultFontSizeProgress = 100 * defaultFromMin / (FONT_SIZE_MAX - FONT_SIZE_MIN);
				if (sbFontSize.getProgress() == defaultFontSizeProgress) {
					return;
				}
				sbFontSize.setProgress(defaultFontSizeProgress);
				config.setFontSize(Config.DEFAULT_FONT_SIZE);
				txtBookController.changeFontSize(Config.DEFAULT_FONT_SIZE);
			}
		});

		// 设置背景
		selectBg(config.getBookBgType(), layoutSetting);

		bgGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unknown checked id falls back to background 0.
				int bgType = 0;
				switch (checkedId) {
					case R.id.book_bg_default:
						bgType = 0;
						break;
					case R.id.book_bg_1:
						bgType = 1;
						break;
					case R.id.book_bg_2:
						bgType = 2;
						break;
					case R.id.book_bg_3:
						bgType = 3;
						break;
					case R.id.book_bg_4:
						bgType = 4;
						break;
					default:
						break;
				}
				setBookBg(bgType);
			}
		});

		// Checks the saved page mode before attaching its listener, for the same reason as the
		// background.
		selectPageMode(config.getPageMode(), layoutSetting);
		pageModeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unknown checked id falls back to mode 0, simulation.
				int pageMode = 0;
				switch (checkedId) {
					case R.id.page_mode_simulation:
						pageMode = 0;
						break;
					case R.id.page_mode_cover:
						pageMode = 1;
						break;
					case R.id.page_mode_slide:
						pageMode = 2;
						break;
					case R.id.page_mode_none:
						pageMode = 3;
						break;
					default:
						break;
				}
				setPageMode(pageMode);
			}
		});

	}

	/**
	 * Saves the mode and applies it to the page view at once.
	 */
	public void setPageMode(int pageMode) {
		config.setPageMode(pageMode);
		bookpage.setPageMode(pageMode);
	}

	/**
	 * Modes 0 to 3 map to simulation, cover, slide and none; any other value leaves the group
	 * unchecked.
	 */
	private void selectPageMode(int pageMode, View view) {
		if (pageMode == 0) {
			RadioButton pageModeSimulation = (RadioButton) view.findViewById(R.id.page_mode_simulation);
			pageModeSimulation.setChecked(true);
		} else if (pageMode == 1) {
			RadioButton pageModeCover = (RadioButton) view.findViewById(R.id.page_mode_cover);
			pageModeCover.setChecked(true);
		} else if (pageMode == 2) {
			RadioButton pageModeCover = (RadioButton) view.findViewById(R.id.page_mode_slide);
			pageModeCover.setChecked(true);
		} else if (pageMode == 3) {
			RadioButton pageModeCover = (RadioButton) view.findViewById(R.id.page_mode_none);
			pageModeCover.setChecked(true);
		}
	}

	/**
	 * Saves the background type and repaints through the controller.
	 */
	public void setBookBg(int bgType) {
		config.setBookBg(bgType);
		txtBookController.changeBookBg(bgType);
	}

	/**
	 * Types 0 to 4 select the matching radio button; other values check nothing.
	 */
	private void selectBg(int bgType, View view) {
		switch (bgType) {
			case 0:
				RadioButton bookBgDefaultRadioBtn = (RadioButton) view.findViewById(R.id.book_bg_default);
				bookBgDefaultRadioBtn.setChecked(true);
				break;
			case 1:
				RadioButton bookBg1RadioBtn = (RadioButton) view.findViewById(R.id.book_bg_1);
				bookBg1RadioBtn.setChecked(true);
				break;
			case 2:
				RadioButton bookBg2RadioBtn = (RadioButton) view.findViewById(R.id.book_bg_2);
				bookBg2RadioBtn.setChecked(true);
				break;
			case 3:
				RadioButton bookBg3RadioBtn = (RadioButton) view.findViewById(R.id.book_bg_3);
				bookBg3RadioBtn.setChecked(true);
				break;
			case 4:
				RadioButton bookBg4RadioBtn = (RadioButton) view.findViewById(R.id.book_bg_4);
				bookBg4RadioBtn.setChecked(true);
				break;
		}
	}

	/**
	 * Input is on a 0 to 100 scale: 60 becomes 0.6. Config keeps the slider value even in system
	 * mode. In system mode the window gets the brightness that BrightnessUtil reads from the
	 * system.
	 */
	public void changeBright(Boolean isSystemLight, int value) {
		float progress = (float) (value / 100.0);
		systemBrightness.setSelected(isSystemLight);

		config.setSystemLight(isSystemLight);
		config.setLight(progress);
		if (!isSystemLight) {
			BrightnessUtil.setBrightness(this, progress);
		} else {
			BrightnessUtil.setBrightness(this,
					BrightnessUtil.getBrightness(this));
		}
	}

	/**
	 * A different book id, compared as text so a null id reads as "null", finishes this reader and
	 * opens the new book by id. The same book, or no book in the Intent, reopens at the saved
	 * position.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Book updateBook = (Book) intent.getSerializableExtra("book");
		if (updateBook != null && !("" + updateBook.getId()).equalsIgnoreCase("" + book.getId())) {
			finish();
			openByBookId(updateBook.getId(), this);
		} else {
			openBook();
		}
	}

	/**
	 * Starts at the saved chapter and begin offset, or at 0 and 0 when nothing is saved. A saved
	 * chapter past the end is clamped to the start of the last chapter: with 10 chapters, saved
	 * index 12 opens chapter 9 at offset 0. With no chapters the saved index is used unchanged.
	 */
	private void openBook() {
		BookInfo info = BookDataMan.getBookDataMan().getlocalBookInfo("" + book.getId());

		int chapterIndex = 0;
		int begin = 0;
		if (info != null) {
			chapterIndex = info.getChapterIndex();
			begin = info.getBegin();
			if (chapterIndex >= book.getChapters().size() && book.getChapters().size() > 0) {
				chapterIndex = book.getChapters().size() - 1;
				begin = 0;
			}
		}
		txtBookController.openBook(chapterIndex, begin);

	}

	/**
	 * mulu and shuqian act as tabs. The active one is at full alpha and the other at half, and
	 * only the active tab's list is visible. The chapter tab starts active.
	 */
	private void initLeftDrawLayout() {
		drawer_layout = (MyDrawerLayout) findViewById(R.id.drawer_layout);
		pageSettings = (RelativeLayout) findViewById(R.id.pageSettings);
		mulu = (TextView) findViewById(R.id.mulu);
		mulu.setAlpha(1f);
		shuqian = (TextView) findViewById(R.id.shuqian);
		shuqian.setAlpha(0.5f);
		mulu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigationList.setVisibility(View.VISIBLE);
				bookMarksList.setVisibility(View.GONE);
				mulu.setAlpha(1.0f);
				shuqian.setAlpha(0.5f);
			}
		});
		shuqian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bookMarksList.setVisibility(View.VISIBLE);
				navigationList.setVisibility(View.GONE);
				mulu.setAlpha(0.5f);
				shuqian.setAlpha(1f);

			}
		});

		// isDrawLayout tracks the drawer state for the back key. Each opening highlights the
		// current chapter again and reloads bookmarks, so bookmarks added while reading appear.
		drawer_layout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			public void onDrawerOpened(View drawerView) {
				isDrawLayout = true;
				navigationAdapter.setChapterIndex(txtBookController.getCurrentChapterIndex());
				loadBookMarks();
				bookMarksAdapter.setChapterIndex(txtBookController.getCurrentChapterIndex());
			}

			public void onDrawerClosed(View drawerView) {
				isDrawLayout = false;
			}
		});
	}

	/**
	 * Attaches listeners to views, dialogs and the controller that initData creates, so it must
	 * run after initData.
	 */
	@Override
	protected void initListener() {

		sb_progress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// The bar uses a 0 to 10000 scale. Progress 2537 becomes 0.2537, which moves
					// the book there and shows 25.37%.
					float fraction = seekBar.getProgress() * 1.0f / 10000.0f;
					txtBookController.changeProgress(fraction);
					setProgress(fraction);
				}
			}
		});
		mPageModeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				hideJustReadSetting();
			}
		});
		// The page-mode dialog only stores brightness choices without applying them, then closes
		// the menu.
		mPageModeDialog.setListener(new SettingListener() {
			@Override
			public void changeSystemBright(Boolean isSystem, float brightness) {
				config.setLight(brightness);// 当改变亮度时进行存储
				config.setSystemLight(isSystem);
				hideJustReadSetting();
			}

			/**
			 * 改变快捷模式
			 *
			 * @param pageMode
			 */
			@Override
			public void changePageMode(int pageMode) {
				setPageMode(pageMode);
			}
		});
		mSettingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				hideJustReadSetting();
			}
		});
		mSettingDialog.setListener(new SettingListener() {
			@Override
			public void changeSystemBright(Boolean isSystemBright, float brightness) {
				// The 0 to 1 brightness goes to changeBright on its 0 to 100 scale.
				changeBright(isSystemBright, (int) (brightness * 100));
				hideJustReadSetting();
			}

			@Override
			public void changePageMode(int pageMode) {
				hideJustReadSetting();
			}
		});
		// The controller reports page changes and ad space through these objects, and the page
		// view sends touches to PageTouchListener.
		txtBookController.setPageEvent(new ProgressPageEvent(this));
		txtBookController.setAdEvent(new AdEventListener(this));
		bookpage.setTouchListener(new PageTouchListener(this));
	}

	/**
	 * If the menu is open, only closes it and returns false. Otherwise turns forward and returns
	 * false on the last page or on a page with no cached content, and true otherwise. An exception
	 * is swallowed and returns the value set so far, normally true.
	 */
	public Boolean _nextPage() {
		boolean next = true;
		try {
			Log.e("setTouchListener", "nextPage");
			if (isShow) {
				hideReadSetting();
				next = false;
			} else {
				txtBookController.nextPage();
				navigationAdapter.setSelectIndex(txtBookController.getCurrentChapterIndex());
				return !txtBookController.islastPage() && !txtBookController.isNoCachePage();
			}
		} catch (Exception e) {
		}
		return next;
	}

	/**
	 * Mirror of _nextPage for turning back, where the first page stops the turn.
	 */
	public Boolean _prePage() {
		boolean next = true;
		try {
			if (isShow) {
				hideReadSetting();
				next = false;
			} else {
				txtBookController.prePage();
				navigationAdapter.setSelectIndex(txtBookController.getCurrentChapterIndex());
				return !txtBookController.isfirstPage() && !txtBookController.isNoCachePage();
			}
		} catch (Exception e) {
		}
		return next;
	}

	/**
	 * Slot 1 banner: image, close button, container and loaded response; ad stays null until
	 * onAdLoaded.
	 */
	ImageView adImageView;
	View adImageViewClose;
	RelativeLayout qqAdContainer;
	NativeResponse ad;

	ImageView adImageView2;
	View adImageViewClose2;
	RelativeLayout qqAdContainer2;
	NativeResponse ad2;

	/**
	 * Slot 0 also has an outer adContainer0, which its close button hides.
	 */
	ImageView adImageView0;
	View adImageViewClose0;
	RelativeLayout qqAdContainer0;
	NativeResponse ad0;
	View adContainer0;

	/**
	 * Big slot, used when the page is almost empty.
	 */
	ImageView adImageViewBig;
	View adImageViewCloseBig;
	RelativeLayout qqAdContainerBig;
	NativeResponse adBig;

	private TataNative tataNative, tataNative2, tataNative0, tataNativeBig;

	/**
	 * Creates four ad loaders, keyed by BANNER_SLOT_KEY, that key with the suffixes "2" and "0",
	 * and BANNER_BIG_SLOT_KEY. No request is made here; showAd calls makeRequest. Each listener
	 * keeps only the first response, shows its slot, loads the icon image and reports the
	 * impression. A failure hides the slot's container.
	 */
	private void initAd() {
		tataNative = new TataNative(this, SlotConfig.BANNER_SLOT_KEY, new TataNative.NativeAdListener() {
			@Override
			public void onAdFailed(String status, String message) {
				qqAdContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded(List<NativeResponse> ads) {
				if (ads != null && ads.size() > 0) {
					ad = ads.get(0);
					adImageView.setVisibility(View.VISIBLE);
					adImageViewClose.setVisibility(View.VISIBLE);
					qqAdContainer.setVisibility(View.VISIBLE);
					adImageView.setImageURI(Uri.parse(ad.getIconUrl()));
					ad.handleImpression(qqAdContainer, adImageView);
				}
			}
		});
		tataNative2 = new TataNative(this, SlotConfig.BANNER_SLOT_KEY + "2", new TataNative.NativeAdListener() {

			@Override
			public void onAdFailed(String status, String message) {
				qqAdContainer2.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded(List<NativeResponse> ads) {
				if (ads != null && ads.size() > 0) {
					ad2 = ads.get(0);
					adImageView2.setVisibility(View.VISIBLE);
					adImageViewClose2.setVisibility(View.VISIBLE);
					qqAdContainer2.setVisibility(View.VISIBLE);
					adImageView2.setImageURI(Uri.parse(ad2.getIconUrl()));
					ad2.handleImpression(qqAdContainer2, adImageView2);
				}
			}
		});

		tataNative0 = new TataNative(this, SlotConfig.BANNER_SLOT_KEY + "0", new TataNative.NativeAdListener() {

			@Override
			public void onAdFailed(String status, String message) {
				qqAdContainer0.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded(List<NativeResponse> ads) {
				if (ads != null && ads.size() > 0) {
					ad0 = ads.get(0);
					adContainer0.setVisibility(View.VISIBLE);
					adImageView0.setVisibility(View.VISIBLE);
					adImageViewClose0.setVisibility(View.VISIBLE);
					qqAdContainer0.setVisibility(View.VISIBLE);
					adImageView0.setImageURI(Uri.parse(ad0.getIconUrl()));
					ad0.handleImpression(qqAdContainer0, adImageView0);
				}
			}
		});

		tataNativeBig = new TataNative(this, SlotConfig.BANNER_BIG_SLOT_KEY, new TataNative.NativeAdListener() {
			@Override
			public void onAdFailed(String status, String message) {
				qqAdContainerBig.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded(List<NativeResponse> ads) {
				if (ads != null && ads.size() > 0) {
					adBig = ads.get(0);
					adImageViewCloseBig.setVisibility(View.VISIBLE);
					qqAdContainerBig.setVisibility(View.VISIBLE);
					adImageViewBig.setImageURI(Uri.parse(adBig.getIconUrl()));
					adBig.handleImpression(qqAdContainerBig, adImageViewBig);
				}
			}
		});
	}

	/**
	 * True when the blank space below the text is at least the visible height minus 30 dp, meaning
	 * the page is nearly empty. Example: visible height 1800 px and 30 dp = 90 px, so 1750 px of
	 * blank space gives 1750 - 1710 >= 0, which is true.
	 */
	final boolean isBigSpaceAd() {
		int line = DensityUtil.dip2px(this, 30);
		float bottomEmpty = txtBookController.getVisibleHeight() - line;
		return txtBookController.getBottomEmpty() - bottomEmpty >= 0;
	}

	/**
	 * Slot 0 fits alone when the blank space is from 85 dp up to, but not including, 190 dp.
	 */
	final boolean isSpaceOnlyAd0() {
		int line1 = DensityUtil.dip2px(this, 85);
		int line4 = DensityUtil.dip2px(this, 190);
		float bottomEmpty = txtBookController.getBottomEmpty();
		return bottomEmpty >= line1 && bottomEmpty < line4;
	}

	/**
	 * Slot 1 fits from 190 dp of blank space.
	 */
	final boolean isSpaceAd1() {
		int line4 = DensityUtil.dip2px(this, 190);
		float bottomEmpty = txtBookController.getBottomEmpty();
		return bottomEmpty - line4 >= 0;
	}

	/**
	 * Slot 2 fits as well from 384 dp of blank space.
	 */
	final boolean isSpaceAd2() {
		int line9 = DensityUtil.dip2px(this, 384);
		float bottomEmpty = txtBookController.getBottomEmpty();
		return bottomEmpty - line9 >= 0;
	}

	/**
	 * Requests ads only when AdMgr has at least one banner, reading the blank space from the
	 * controller. A nearly empty page requests the big ad and hides every small slot. Otherwise
	 * each small slot whose threshold is met is requested and the big slot is hidden. Example: 100
	 * dp requests slot 0, 200 dp requests slot 1, and 400 dp requests slots 1 and 2.
	 */
	public void showAd(float bottomEmpty) {
		if (AdMgr.getAdMgr().getBanner().size() > 0) {
			if (isBigSpaceAd()) {
				tataNativeBig.makeRequest();
				adImageViewClose.setVisibility(View.GONE);
				qqAdContainer.setVisibility(View.GONE);
				adImageView.setVisibility(View.GONE);

				adImageViewClose2.setVisibility(View.GONE);
				qqAdContainer2.setVisibility(View.GONE);
				adImageView2.setVisibility(View.GONE);

				adImageView0.setVisibility(View.GONE);
				qqAdContainer0.setVisibility(View.GONE);
				adImageViewClose0.setVisibility(View.GONE);
				adContainer0.setVisibility(View.GONE);
			} else {
				if (isSpaceOnlyAd0()) tataNative0.makeRequest();
				if (isSpaceAd1()) tataNative.makeRequest();
				if (isSpaceAd2()) tataNative2.makeRequest();

				adImageViewCloseBig.setVisibility(View.GONE);
				qqAdContainerBig.setVisibility(View.GONE);
				adImageViewBig.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from another screen goes back to immersive mode unless the menu is open.
		if (!isShow) {
			hideSystemUI();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();

	}
	/**
	 * Releases the controller, the page view and the static chapter list as soon as the reader
	 * closes, ahead of onDestroy. Any exception is ignored. Volume keys check bookpage for null
	 * because of this step.
	 */
	@Override
	public void finish() {
		super.finish();
		try {
			txtBookController.clear();
			bookpage = null;
			referBookChapters = null;
			unregisterReceiver(myReceiver);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// finish() unregisters it too, unless the activity goes without finish() or clear() threw
			unregisterReceiver(myReceiver);
		} catch (IllegalArgumentException ex) {
		}
	}

	/**
	 * Back closes the innermost layer first: the menu, then the settings dialog, the page-mode
	 * dialog and the drawer. Only then does it leave. When BookConfig.isSaveTip is set and the
	 * book is not on the shelf, it first asks whether to add it, and either answer finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShow) {
				hideReadSetting();
			} else if (mSettingDialog.isShowing()) {
				mSettingDialog.hide();
			} else if (mPageModeDialog.isShowing()) {
				mPageModeDialog.hide();
			} else if (isDrawLayout) {
				drawer_layout.closeDrawers();
				isDrawLayout = false;
			} else {
				boolean isExist = BookHSQLDataMan.getDbDataManager().isExistBook(book.getId());

				if (BookConfig.isSaveTip && isExist == false) {
					SwDialog dialog = new SwDialog(this, "加入书架", "需要加入到书架吗？");
					dialog.setOkListener(new SwDialog.OnOkClickListener() {
						@Override
						public void onOk(SwDialog dialog) {
							// 加入到数据库
							BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
							// After a save the prompt is switched off through the shared flag.
							BookConfig.isSaveTip = false;

							dialog.dismiss();

							finish();
						}
					});
					dialog.setCancelListener(new SwDialog.OnCancelClickListener() {
						@Override
						public void onCancel(SwDialog dialog) {
							dialog.dismiss();

							finish();
						}
					});
					dialog.show();

				} else {
					// No prompt needed: finish and return the default key handling.
					finish();
					return super.onKeyDown(keyCode, event);
				}
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume down turns forward and volume up turns back; after finish() bookpage is null
			// and the key does nothing.
			if (bookpage != null)
				bookpage.nextPage();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (bookpage != null)
				bookpage.prePage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Also consumes the volume key-up, to match the key-down handling that uses these keys for
		// paging.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Puts the book under EXTRA_BOOK, the key initData reads.
	 */
	private static void openBook(Book bookList, Activity activity) {
		if (bookList != null) {
			Intent intent = new Intent(activity, TxtShuGeBookBrowserActivity.class);
			intent.putExtra(EXTRA_BOOK, bookList);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The transition is set on the calling activity before startActivity. CLEAR_TOP
			// removes activities above an existing reader in the task instead of adding another
			// one on top.
			activity.overridePendingTransition(R.anim.txt_in_from_right, R.anim.txt_out_to_left);
			activity.startActivity(intent);
		}
	}

	final void hideSystemUI() {
		// Set the IMMERSIVE flag.
		// Set the content to appear under the system bars so that the content
		// doesn't resize when the system bars hide and show.
		int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		getWindow().getDecorView().setSystemUiVisibility(flag);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Shows the bars again but keeps the stable full-screen layout flags, so the page does not
	 * move when the menu opens.
	 */
	private void showSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Makes the progress strip visible if needed and updates its percentage text.
	 */
	public void showProgress(float progress) {
		if (rl_progress.getVisibility() != View.VISIBLE) {
			rl_progress.setVisibility(View.VISIBLE);
		}
		setProgress(progress);
	}

	@Override
	public void hideProgress() {
		rl_progress.setVisibility(View.GONE);
	}

	/**
	 * A day/night value of 1 styles the panels dark and labels the toggle for day mode; any other
	 * value uses the normal colors. Both adapters are notified so their rows are rebuilt.
	 */
	public void refreshDayOrNight() {
		int type = SystemDataMan.getSystemDataMan().getDayNight();
		if (type == 1) {
			tv_dayornight.setText("日间");
			pageSettings.setBackgroundColor(0xff2B2B2B);

			Drawable drawable = getResources().getDrawable(R.drawable.ic_rijian);
			tv_dayornight.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

			layoutBtn.setBackgroundResource(R.color.reader_ui_bg_dark);
			backBtn.setBackgroundResource(R.drawable.bg_oval_dark);
			switchBtn.setBackgroundResource(R.drawable.bg_oval_dark);
			bookDetailBtn.setBackgroundResource(R.drawable.bg_oval_dark);
			layoutSetting.setBackgroundResource(R.color.reader_ui_bg_dark);
			navigationAdapter.notifyDataSetChanged();
			bookMarksAdapter.notifyDataSetChanged();
		} else {
			tv_dayornight.setText("夜间");
			pageSettings.setBackgroundResource(R.color.reader_ui_bg_normal);
			Drawable drawable = getResources().getDrawable(R.drawable.ic_yejian);
			tv_dayornight.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

			layoutBtn.setBackgroundResource(R.color.reader_ui_bg_normal);
			backBtn.setBackgroundResource(R.drawable.bg_oval_main_color);
			switchBtn.setBackgroundResource(R.drawable.bg_oval_main_color);
			bookDetailBtn.setBackgroundResource(R.drawable.bg_oval_main_color);
			layoutSetting.setBackgroundResource(com.tormevex.base.R.color.white);

			navigationAdapter.notifyDataSetChanged();
			bookMarksAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 0 switches to 1 and any other value to 0. The controller is told whether night mode is now
	 * on, then the views are restyled.
	 */
	public void changeDayOrNight() {
		if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
			SystemDataMan.getSystemDataMan().saveDayNight(1);
			txtBookController.setDayOrNight(true);
		} else {
			SystemDataMan.getSystemDataMan().saveDayNight(0);
			txtBookController.setDayOrNight(false);
		}
		refreshDayOrNight();
	}

	/**
	 * Formats a 0 to 1 fraction with at least two integer digits and two decimals: 0.05 shows
	 * 05.00%, 0.2537 shows 25.37% and 1 shows 100.00%.
	 */
	private void setProgress(float progress) {
		DecimalFormat df = new DecimalFormat("00.00");
		String value = df.format(progress * 100.0);
		tv_progress.setText(value + "%");
	}

	/**
	 * Maps the fraction onto the 0 to 10000 bar. The bar's listener ignores this programmatic
	 * change because it acts only on user input.
	 */
	public void setSeekBarProgress(float progress) {
		sb_progress.setProgress((int) (progress * 10000));
	}

	/** 显示阅读菜单 */
	final void showReadSetting() {

		isShow = true;
		rl_progress.setVisibility(View.GONE);
		// The menu opens on the control buttons, not on the settings panel 设置 left open.
		layoutControl.setVisibility(View.VISIBLE);
		layoutSetting.setVisibility(View.GONE);
		showSystemUI();

		Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.txt_dialog_enter);
		Animation topEnterAnim = AnimationUtils.loadAnimation(this, R.anim.txt_dialog_top_enter);

		// Animations start before the views become visible; both bars and the bookmark button end
		// up shown.
		rl_bottom.startAnimation(enterAnim);
		rl_read_top.startAnimation(topEnterAnim);
		rl_bottom.setVisibility(View.VISIBLE);
		rl_read_top.setVisibility(View.VISIBLE);
		addBookMarkBtn.setVisibility(View.VISIBLE);
	}

	/** 隐藏 */
	final void hideReadSetting() {
		isShow = false;
		Animation exitAnim = AnimationUtils.loadAnimation(this, R.anim.txt_dialog_top_exit);

		exitAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				hideJustReadSetting();
			}
		});
		if (rl_bottom.getVisibility() == View.VISIBLE) {
			rl_bottom.startAnimation(exitAnim);
		}
		if (rl_read_top.getVisibility() == View.VISIBLE) {
			rl_read_top.startAnimation(exitAnim);
		}
	}

	/**
	 * Hides the bars without animation and returns to immersive mode, for cases where the menu
	 * must be gone at once.
	 */
	private void hideJustReadSetting() {
		isShow = false;
		rl_bottom.setVisibility(View.GONE);
		rl_read_top.setVisibility(View.GONE);
		hideSystemUI();
	}

	/**
	 * While the menu is showing, the progress bar follows the reported fraction; otherwise only
	 * the percentage text is updated.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_CHANGEPROGRESS:
					if (isShow) {
						setSeekBarProgress((Float) msg.obj);
					} else {
						setProgress((Float) msg.obj);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Routes the menu buttons to onClick; previous and next chapter share one listener.
	 */
	private void initClick() {
		OnClickListener chapterClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				TxtShuGeBookBrowserActivity.this.onClick(v);
			}
		};
		findViewById(R.id.tv_pre).setOnClickListener(chapterClick);
		findViewById(R.id.tv_next).setOnClickListener(chapterClick);

		View tv_directory = findViewById(R.id.tv_directory);
		tv_directory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TxtShuGeBookBrowserActivity.this.onClick(tv_directory);
			}
		});

		View tv_dayornight = findViewById(R.id.tv_dayornight);
		tv_dayornight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TxtShuGeBookBrowserActivity.this.onClick(tv_dayornight);
			}
		});

		View tv_setting = findViewById(R.id.tv_setting);
		tv_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TxtShuGeBookBrowserActivity.this.onClick(tv_setting);
			}

		});
	}

	/**
	 * Chapter jumps highlight the current chapter in the list again. The directory button closes
	 * the menu at once and opens the right-side drawer 400 ms later on the shared handler.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.tv_pre) {
			txtBookController.prevChapter();
			navigationAdapter.setSelectIndex(txtBookController.getCurrentChapterIndex());


		} else if (v.getId() == R.id.tv_next) {
			txtBookController.nextChapter();
			navigationAdapter.setSelectIndex(txtBookController.getCurrentChapterIndex());

		} else if (v.getId() == R.id.tv_directory) {
			hideJustReadSetting();
			handler.postDelayed(new Runnable() {
				public void run() {
					drawer_layout.openDrawer(Gravity.RIGHT);
				}
			}, 400);

		} else if (v.getId() == R.id.tv_dayornight) {
			changeDayOrNight();
		} else if (v.getId() == R.id.tv_pagemode) {
		} else if (v.getId() == R.id.tv_setting) {
			// The settings panel replaces the control buttons in the same area. showReadSetting
			// switches them back.
			layoutControl.setVisibility(View.GONE);
			layoutSetting.setVisibility(View.VISIBLE);
		}

	}

	// ---------------------------文本属性设置
	int FONT_SIZE_MIN;
	private int FONT_SIZE_MAX;
	int currentFontSize;
	// 用于接收系统广播
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_TIME_TICK.equals(action)) {
				txtBookController.updateTime();
			}
		}
	};

	/**
	 * Alternative sources for switchBtn, loaded lazily from the replace-book cache.
	 */
	List<Book> sourceBooks = new ArrayList<Book>();

}
