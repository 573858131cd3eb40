/*
 * Hosts a three-page book mall in a ViewPager, with both a sliding tab strip and a row of three
 * custom tab views kept in step with the pager. Any change of page, whether from a swipe or from
 * tapping a custom tab, goes to the page-change listener, which records the page and calls
 * selectTab to recolor the custom tabs and show one underline. onCreate must build the views
 * before initTabsValue restyles the strip, because the second call overwrites colors set by the
 * first. The first resume asks the data manager for mall categories, whose result handlers are
 * both empty.
 */
package com.telbetor.downloadbook.online;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.telbetor.downloader.R;
import com.telbetor.downloader.TxtNovelBookCategoryFragment;
import com.tormevex.base.ETBackFragmentActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.view.PagerSlidingTabStrip;

/**
 * Book mall with three pages: two ranking lists (male, female) and a category page. Custom tab views
 * mirror the selected page.
 */
public class ShuGeBookMallNewTabActivity extends ETBackFragmentActivity {

  private PagerSlidingTabStrip tabs;
  private View queryBtn;
  ViewPager contentPager;
  Fragment currentTab;

  /**
   * Supplies the three page fragments; see mPagerAdapter for the position mapping.
   */
  mPagerAdapter adapter;
  private TextView localBookText;
  private TextView webHeadText;
  private TextView tab3Text;

  private View localTab;
  private View webTab;
  private View tab3;
  private View selectedLine;
  private View selectedLine2;
  private View selectedLine3;
  /**
   * Makes the category request run only on the first resume of this instance.
   */
  private boolean isFirst = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rbook_dushu_bookmalltab);
    initView();
    initTabsValue();
  }

  private void pullMallCategories() {
    DushuDataMan.getDataMan().listMallCategorys(new HttpModuleHandleListener() {
      @Override
      public void onFail(Object tag, String msg) {

      }

      @Override
      public void onComplete(Object tag, Object rs) {

      }
    });
  }

  @Override
  public void loginBack(View v) {
    finish();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (isFirst){
      isFirst = false;
      pullMallCategories();
    }
  }


  @Override
  public void onPause() {
    super.onPause();
  }

  private void initView() {
    contentPager = (ViewPager) findViewById(R.id.bookmallpager);
    adapter = new mPagerAdapter(getSupportFragmentManager());
    contentPager.setAdapter(adapter);
    // Keeps one page on each side of the current one alive, so with three pages a swipe to a
    // neighbour needs no new view.
    contentPager.setOffscreenPageLimit(1);

    tabs = (PagerSlidingTabStrip) findViewById(R.id.bookmalltabs);
    // Colors here are overwritten later in onCreate by initTabsValue.
    tabs.setTextColorResource(com.tormevex.base.R.color.black);
    tabs.setDividerColorResource(com.tormevex.base.R.color.common_list_divider);
    tabs.setIndicatorColorResource(com.tormevex.base.R.color.red);
    tabs.setSelectedTextColorResource(com.tormevex.base.R.color.red);
    tabs.setViewPager(contentPager);

    selectedLine = findViewById(R.id.selectedLine);
    selectedLine2 = findViewById(R.id.selectedLine2);
    selectedLine3 = findViewById(R.id.selectedLine3);

    // Registered through the strip, which was given the pager just above, so swipes and custom tab
    // clicks both arrive in onPageSelected.
    tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Calls getItem, which builds a new fragment each time.
        currentTab = adapter.getItem(position);

        selectTab(position);

      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    queryBtn = findViewById(R.id.queryBtn);
    queryBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BookForwardHelper.toQueryBookActivity(ShuGeBookMallNewTabActivity.this);
      }
    });


    currentTab = adapter.getItem(0);

    localBookText = (TextView)findViewById(R.id.localBookText);
    webHeadText = (TextView)findViewById(R.id.webHeadText);
    tab3Text = (TextView)findViewById(R.id.tab3Text);

    localTab = findViewById(R.id.localTab);
    webTab = findViewById(R.id.webTab);
    tab3 = findViewById(R.id.tab3);

    // Custom tab views only move the pager; highlighting follows through the page-change listener.
    localTab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        contentPager.setCurrentItem(0);
      }
    });
    webTab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        contentPager.setCurrentItem(1);
      }
    });
    tab3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        contentPager.setCurrentItem(2);
      }
    });

    // Setting the pager to the page it is already on fires no page-change callback, so the first
    // tab is painted directly by the next call.
    contentPager.setCurrentItem(0);
    selectTab(0);

  }

  /**
   * Position 0 highlights the first tab, 1 the second, and any other value, including 2 or an
   * out-of-range number, the third. The other two labels turn gray (0xff808080) and their
   * underlines are hidden with GONE.
   */
  public void selectTab(int position){
    if(position == 0){
      localBookText.setTextColor(getResources().getColor(com.tormevex.base.R.color.main_color));
      webHeadText.setTextColor(0xff808080);
      tab3Text.setTextColor(0xff808080);

      selectedLine.setVisibility(View.VISIBLE);
      selectedLine2.setVisibility(View.GONE);
      selectedLine3.setVisibility(View.GONE);
    } else if(position == 1) {
      webHeadText.setTextColor(getResources().getColor(com.tormevex.base.R.color.main_color));
      localBookText.setTextColor(0xff808080);
      tab3Text.setTextColor(0xff808080);

      selectedLine.setVisibility(View.GONE);
      selectedLine2.setVisibility(View.VISIBLE);
      selectedLine3.setVisibility(View.GONE);
    } else{
      localBookText.setTextColor(0xff808080);
      webHeadText.setTextColor(0xff808080);
      tab3Text.setTextColor(getResources().getColor(com.tormevex.base.R.color.main_color));

      selectedLine.setVisibility(View.GONE);
      selectedLine2.setVisibility(View.GONE);
      selectedLine3.setVisibility(View.VISIBLE);
    }

  }

  public void onEventMainThread(String event) {
  }


  /**
   * Runs after initView, so these values win over the colors set there. Heights are given in dp
   * and converted to pixels for the screen; at a density of 3.0 the 1 dp underline is 3 px and the
   * 5 dp indicator 15 px.
   */
  @SuppressLint("ResourceAsColor")
  private void initTabsValue() {
    tabs.setIndicatorColor(Color.WHITE);
    tabs.setDividerColor(0);
    tabs.setBackgroundColor(Color.WHITE);
    tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
    tabs.setSelectedTextColor(getResources().getColor(com.tormevex.base.R.color.main_color));
    tabs.setTextColor(0xffa0a0a0);

    Log.w("ttttttttttt",currentTab+"====init=======" + contentPager + "=");

  }

  /**
   * Gives a fixed count of three pages; position 0 is one ranking fragment, 1 the other, and any
   * higher position the category fragment. Each getItem call builds a new instance, and the state
   * pager adapter keeps the ones it shows.
   */
  class mPagerAdapter extends FragmentStatePagerAdapter {
    public mPagerAdapter(FragmentManager fm) {
      super(fm);
    }
    @Override
    public Fragment getItem(int position) {
      if (position == 0) {
        return new BookTopFragmentByNansheng();
      } else if (position == 1) {
        return new BookTopFragmentByNvsheng();
      } else {
        return new TxtNovelBookCategoryFragment();
      }
    }


    @Override
    public int getCount() {
      return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Every page gets the same title string.
      return "test";
    }
  }

}
