/*
 * Shows a three-page ranking screen as a full activity, made of a ViewPager backed by the inner
 * adapter, a tab strip bound to it, and three tab views whose selected state and label colors
 * track the current page. onCreate sets the layout and runs initView, which must finish before any
 * listener fires because selectIcon and selectTab read the views it looks up. The first onResume
 * of each instance requests the mall categories from DushuDataMan. The back control handled by
 * loginBack closes the activity.
 */
package com.telbetor.downloadbook.online.novelreader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.telbetor.downloader.TxtNovelBookCategoryFragment;
import com.telbetor.downloadbook.online.BookForwardHelper;
import com.telbetor.downloadbook.online.DushuDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.ETBackFragmentActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.view.PagerSlidingTabStrip;

public class ShuGeBookTopActivity extends ETBackFragmentActivity {

	ViewPager contentPager;
	mPagerAdapter adapter;
	/**
	 * Holds a new fragment built by getItem, not the instance the pager displays.
	 */
	Fragment currentTab;
	/**
	 * Cleared on the first onResume so the category request runs once per activity instance.
	 */
	private boolean isFirst = true;


	private TextView localBookText;
	private TextView webHeadText;
	private TextView tab3Text;

	private View localTab;
	private View webTab;
	private View tab3;

	private PagerSlidingTabStrip tabs;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.novelreader_bookmalltab);
		initView();
	}


	
	private void pullMallCategories(){
		DushuDataMan.getDataMan().listMallCategorys(new HttpModuleHandleListener() {
			@Override
			public void onFail(Object task, String errorString) {
				
			}
			@Override
			public void onComplete(Object task, Object result) {
				
			}
		});
	}
	
	@Override
	public void loginBack(View view) {
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isFirst){
			isFirst = false;
			pullMallCategories();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	private void initView(){

		contentPager = (ViewPager) findViewById(R.id.bookmallpager);
		adapter = new mPagerAdapter(getSupportFragmentManager());
		contentPager.setAdapter(adapter);
		// With three pages and a limit of two, the other two pages stay attached from any page, so
		// switching tabs does not rebuild them.
		contentPager.setOffscreenPageLimit(2);
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.bookmalltabs);
		tabs.setTextColorResource(com.tormevex.base.R.color.black);
		tabs.setDividerColorResource(com.tormevex.base.R.color.common_list_divider);
		tabs.setIndicatorColorResource(com.tormevex.base.R.color.red);
		tabs.setSelectedTextColorResource(com.tormevex.base.R.color.red);
		
		tabs.setViewPager(contentPager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentTab = adapter.getItem(position);
				selectTab(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		currentTab = adapter.getItem(0);
		
		localBookText = (TextView) findViewById(R.id.localBookText);
		webHeadText = (TextView) findViewById(R.id.webHeadText);
		tab3Text = (TextView) findViewById(R.id.tab3Text);

		localTab = findViewById(R.id.localTab);
		webTab = findViewById(R.id.webTab);
		tab3 = findViewById(R.id.tab3);
	
		localTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click handlers pass their own fixed index to selectIcon; all three indices
				// are valid pages here, so the marked tab matches the page shown.
				contentPager.setCurrentItem(0);
				selectIcon(0);
			}
		});
		
		webTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentPager.setCurrentItem(1);
				selectIcon(1);
			}
		});
		
		tab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentPager.setCurrentItem(2);
				selectIcon(2);
			}
		});
		
		findViewById(R.id.bookmallsearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookForwardHelper.toQueryBookActivity(ShuGeBookTopActivity.this);
			}
		});
		
		// This listener on the pager itself keeps the tab views' selected state in step with
		// swipes as well as with clicks.
		contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectIcon(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// A new pager is already on page 0, so this reports no selection, and the initial colors
		// and selected tab are set explicitly below.
		contentPager.setCurrentItem(0);
		selectTab(0);
		localTab.setSelected(true);
	}
	
	/**
	 * Marks exactly one tab view as selected for positions 0 to 2; any other position changes
	 * nothing.
	 */
	final void selectIcon(int position){
		switch(position){
		case 0:
			localTab.setSelected(true);
			webTab.setSelected(false);
			tab3.setSelected(false);
			break;
		case 1:
			localTab.setSelected(false);
			webTab.setSelected(true);
			tab3.setSelected(false);
			break;
		case 2:
			localTab.setSelected(false);
			webTab.setSelected(false);
			tab3.setSelected(true);
			break;
		}
	}
	
	/**
	 * Gives one label 0xff4285F4 and the others 0xff808080. Position 0 and 1 pick the first two
	 * labels, and every other value picks tab3Text.
	 */
	public void selectTab(int position) {
		 if(position==0){
			localBookText.setTextColor(0xff4285F4);//#ff4285F4
			webHeadText.setTextColor(0xff808080);//ff808080
			tab3Text.setTextColor(0xff808080);	
		} else  if(position==1){
			webHeadText.setTextColor(0xff4285F4);//#ff4285F4
			localBookText.setTextColor(0xff808080);//ff808080
			tab3Text.setTextColor(0xff808080);	
		} else{
			localBookText.setTextColor(0xff808080);//ff808080
			webHeadText.setTextColor(0xff808080);//ff808080
			tab3Text.setTextColor(0xff4285F4);	
		}
	}
	
	
	public void onEventMainThread(String event) {

	}

	class mPagerAdapter extends FragmentStatePagerAdapter {

		public mPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		/**
		 * Positions 0 and 1 each get a new NovelReaderBookTopFragment with its own string
		 * argument, and every other position gets a TxtNovelBookCategoryFragment. Each call builds
		 * a new instance.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if(position == 0){
				 fragment = new NovelReaderBookTopFragment("nansheng");
			}else if(position == 1){
				 fragment = new NovelReaderBookTopFragment("nvsheng");
			}else{
				 fragment = new TxtNovelBookCategoryFragment();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Three pages, one for each of the three tab views.
			return 3;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return "test";
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTabsValue() {
		tabs.setIndicatorColor(0xffffffff);
		tabs.setDividerColor(0);
		tabs.setBackgroundColor(0xffffffff);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
		tabs.setSelectedTextColor(0xff4285F4);
		tabs.setTextColor(0xffA0A0A0);

		Log.w("ttttttttttt",
				"" + currentTab + "====init=======" + contentPager + "=");
	}

}
