/*
 * Shows a book-mall screen as a fragment made of a ViewPager fed by the inner adapter, a tab strip
 * bound to that pager, and three tab views whose selected state and label colors follow the
 * current page. initView wires all of this once per created view. It must finish before any
 * listener fires, because selectIcon and selectTab read the views it looks up. Page changes reach
 * selectIcon through the pager's own listener and selectTab through the listener handed to the
 * strip. The first onResume of an instance asks DushuDataMan for the mall categories.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetor.downloadbook.online.BookForwardHelper;
import com.telbetor.downloadbook.online.DushuDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.view.PagerSlidingTabStrip;

public class NovelReaderBookTopMallFragment extends Fragment {

	ViewPager contentPager;
	mPagerAdapter adapter;
	/**
	 * Assigned from adapter.getItem, which builds a new fragment on every call, so this holds a
	 * fresh instance rather than the page the pager is showing.
	 */
	Fragment currentTab;
	/**
	 * Cleared on the first onResume so the category request runs once per fragment instance, not
	 * every time the screen resumes.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.novelreader_bookmalltab, container, false);
		
		initView(view);
		
		return view;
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


	private void initView(View view){

		contentPager = (ViewPager) view.findViewById(R.id.bookmallpager);
		// The pages are added to the hosting activity's fragment manager, not to this fragment's
		// child manager.
		adapter = new mPagerAdapter(getActivity().getSupportFragmentManager());
		contentPager.setAdapter(adapter);
		// Keeps up to two pages on each side of the current one attached; with this adapter's
		// single page the limit changes nothing.
		contentPager.setOffscreenPageLimit(2);
		
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.bookmalltabs);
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
		
		localBookText = (TextView) view.findViewById(R.id.localBookText);
		webHeadText = (TextView) view.findViewById(R.id.webHeadText);
		tab3Text = (TextView) view.findViewById(R.id.tab3Text);

		localTab = view.findViewById(R.id.localTab);
		webTab = view.findViewById(R.id.webTab);
		tab3 = view.findViewById(R.id.tab3);
	
		localTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setCurrentItem clamps to the adapter's range, so with one page, tabs 1 and 2
				// leave the pager on page 0, and the tab marked is the page the pager shows.
				contentPager.setCurrentItem(0);
				selectIcon(contentPager.getCurrentItem());
			}
		});
		
		webTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentPager.setCurrentItem(1);
				selectIcon(contentPager.getCurrentItem());
			}
		});
		
		tab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentPager.setCurrentItem(2);
				selectIcon(contentPager.getCurrentItem());
			}
		});
		
		view.findViewById(R.id.bookmallsearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookForwardHelper.toQueryBookActivity(getActivity());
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
		
		// A new pager is already on page 0, so setting page 0 again reports no selection; the
		// initial label colors and selected tab are therefore set explicitly on the next lines.
		contentPager.setCurrentItem(0);
		selectTab(0);
		localTab.setSelected(true);
	}
	
	/**
	 * Marks exactly one of the three tab views as selected for positions 0 to 2; any other
	 * position leaves all three as they were.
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
	 * Gives one label 0xff4285F4 and the other two 0xff808080. Position 0 picks localBookText and
	 * 1 picks webHeadText, while every other value, negative ones included, picks tab3Text; for
	 * example selectTab(5) highlights the third label.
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

	/**
	 * Each position yields a new NovelReaderBookTopIndexFragment, and getCount reports one page,
	 * so position 0 is the only page ever shown.
	 */
	class mPagerAdapter extends FragmentStatePagerAdapter {

		public mPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return new NovelReaderBookTopIndexFragment();
		}

		@Override
		public int getCount() {
			return 1;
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
