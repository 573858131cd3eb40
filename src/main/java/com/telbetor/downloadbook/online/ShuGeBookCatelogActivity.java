/*
 * Shows one book's chapter list with native ads mixed in, and opens the reader when a chapter is
 * tapped. The book arrives as the "book" intent extra. Its chapters fill a BookChapterAdapter,
 * which is wrapped by an ad adapter that inserts ads at fixed slots taken from AdMgr, so list
 * positions must be mapped back to chapter indexes. On the first resume the book is refreshed,
 * first from the local cache and then from the network, and each result reloads the list. A timer
 * also asks the list to redraw once a second until the activity is destroyed.
 */
package com.telbetor.downloadbook.online;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookChapter;
import com.telbetor.downloadbook.online.data.BookData;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.event.LoginStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 目录列表
public class ShuGeBookCatelogActivity extends ETActivity{

  private TextView titleText;
  private TextView readBtn;
  private TextView chapterText;
  private TextView sizeText;
  private ImageView mainImage;
  Book book;
  private Timer timer;

  private View detailContainer;

  private ListView mListView;

  BookChapterAdapter mAdapter;

  private boolean isFirst = true;

  TataAdAdapter mAdAdapter;

  private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rbook_catalog);
    book = (Book)getIntent().getSerializableExtra("book");
    titleText = (TextView)findViewById(R.id.titleText);
    mListView = (ListView)findViewById(R.id.xListView);
    // Starts empty; loadData fills it from the book's chapters after the ad wrapper and listeners
    // are set up.
    mAdapter = new BookChapterAdapter(this,new ArrayList<>());
    //广告
    ttNativeAdPositioning = getClientPosition();
    mAdAdapter = new TataAdAdapter(this,mAdapter,ttNativeAdPositioning);
    TataNativeAdRenderer adRenderer = new TataNativeAdRenderer(new ViewBinder.Builder(R.layout.rbook_tata_menu_catalog_item_ad).titleId(R.id.title).textId(R.id.subtitle).build());
    mAdAdapter.registerAdRenderer(adRenderer);

    mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
      @Override
      public void onNativeImpression(View view, NativeResponse nativeResponse) {
        // The creative id is turned into text by concatenation, so the key is never null even when
        // the id is.
        String adKey = nativeResponse.getCreativeId()+"";
        LoginStats.logEvent(ShuGeBookCatelogActivity.this,UserConfig.product+"-catalog-impress",adKey,getStatMap());
      }

      @Override
      public void onNativeClick(View view, NativeResponse nativeResponse) {
        String adKey = nativeResponse.getCreativeId()+"";
        LoginStats.logEvent(ShuGeBookCatelogActivity.this,UserConfig.product+"-catalog-click",adKey,getStatMap());
      }
    });


    // Requires a non-null book extra; a missing extra would throw here.
    mAdapter.bookId = book.getId();

    mListView.setAdapter(mAdAdapter);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position counts ad rows, so it is converted to the chapter adapter's own
        // index before the chapter lookup.
        int adPosition = mAdAdapter.getOriginalPosition(position);
        BookChapter bookChapter = mAdapter.getItem(adPosition);
        if(bookChapter!=null) {
          String bookId = String.valueOf(book.getId());
          // The reader is opened by book id alone, so the chosen chapter reaches it only through
          // this stored position, with 0 as the second value; the mark must be written before the
          // open call.
          BookDataMan.getBookDataMan().markBookPosition(bookId,adPosition,0);
          TxtShuGeBookBrowserActivity.openByBookId(book.getId(),ShuGeBookCatelogActivity.this);
        }
      }
    });

    findViewById(R.id.downloadBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ToastUtils.show("正在下载，请稍等");
      }
    });

    if(!TextUtils.isEmpty(book.getTitle())){
      titleText.setText(book.getTitle());
    }

    // TimerTask runs on a background thread, so the redraw is posted to the handler instead of
    // touching the adapter directly; it starts at once and repeats every 1000 ms.
    timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        handler.post(new Runnable() {
          @Override
          public void run() {
            mAdapter.notifyDataSetChanged();
          }
        });
      }
    },0,1000);
    loadData();
    loadAds();
  }


  private void loadAds() {

      // With no configured positions nothing is requested, matching a positioning built with no
      // fixed slots.
      if(AdMgr.getAdMgr().getRadioListPos().size() > 0)
        mAdAdapter.loadAds(SlotConfig.CATEGORY_SLOT_KEY);

  }

  public ShuGeBookCatelogActivity(){
  }
  /**
   * A field initializer runs before onCreate, so the handler exists when the timer first fires; it
   * is bound to the looper of the thread that builds the activity.
   */
  Handler handler = new Handler();
  private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
    List<Integer> adPosition = AdMgr.getAdMgr().getRadioListPos();

    TataNativeAdPositioning.Builder positioningBuilder = TataNativeAdPositioning.newBuilder();
    // An empty list leaves the builder with no fixed positions, so the wrapper shows chapters
    // only.
    if(adPosition.size()>0) {
      for (Integer pos : adPosition) {
        positioningBuilder.addFixedPosition(pos);
      }
    }
    return positioningBuilder.build();
  }



  /**
   * Clears before adding so a reload replaces the chapters instead of appending to them.
   */
  public void loadData() {
    mListView.setVisibility(View.VISIBLE);
    mAdapter.clear();
    mAdapter.updateTailNews(book.getChapters());
  }


  public void clearData(){
    mAdapter.clear();
    mAdapter.notifyDataSetChanged();
  }


  /**
   * Two loads can run here: a cached copy is shown at once, then the network result replaces book
   * and reloads again. The spinner goes away when the request fails, when it completes, or when
   * the user taps it.
   */
  public void getAndRefreshBookDetailInfo() {
    if (book == null || book.getId() == null)
      return;
    SpinningProgressView view = new SpinningProgressView(this);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        view.removeFromRoot();
      }
    });
    if (detailContainer != null)
      view.addToRoot(detailContainer);
    // The cache is keyed by the id's string form, the same form used for reading marks.
    String bookKey = "" + book.getId();
    Book cacheBook = BookDataMan.getBookDataMan().getCacheBook(bookKey);
    if (cacheBook != null) {
      book = cacheBook;
      loadData();
    }
    BookDataMan.getBookDataMan().pullBookByBookId(book.getId(), new HttpModuleHandleListener() {
      @Override
      public void onFail(Object tag, String msg) {
        if (view != null)
          view.removeFromRoot();
      }

      @Override
      public void onComplete(Object tag, Object result) {
        BookData bookData = (BookData)result;
        if (bookData != null && bookData.getDatas() != null) {
          book = bookData.getDatas();
          loadData();
        }
        if (view != null)
          view.removeFromRoot();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Guards so the network refresh runs once per activity instance, not on every return to the
    // screen.
    if (isFirst){
      isFirst = false;
      getAndRefreshBookDetailInfo();
    }
  }

  @Override
  protected void onDestroy() {
    // Stops the timer so it no longer posts redraws for a destroyed screen.
    timer.cancel();
    super.onDestroy();
  }
}
