/*
 * Shows a book mall for the type passed in the intent: a header pager holding the first category's
 * books, above a list where each later category becomes a title row followed by rows of three
 * books. onCreate builds the header, which creates viewPagerAdapter and indicator, before onResume
 * fills them from the cache, so that order matters. onResume shows the cached mall and pulls a
 * fresh one when first shown or still empty; pull-to-refresh and toTop also pull. A successful
 * pull saves the mall to the cache on a background thread and rebuilds the rows the same way as
 * the cache path.
 */
package com.telbetor.downloadbook.online.novelreader;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.BookForwardHelper;
import com.telbetor.downloadbook.online.Books;
import com.telbetor.downloadbook.online.ShuGeBkDetailActivityNew;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookMall;
import com.telbetor.downloadbook.online.data.BookMallCategory;
import com.telbetor.downloader.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NovelReaderBookActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
	private ListView listView;
	private NovelReaderBookTopAdapter<Books> mAdapter;
	private TextView bannerTitle ;
	private View rightBtn ;
	private View leftBtn ;
	
	private View headerView;
	private ViewPager mViewPager;
	CirclePageIndicator indicator ;
	TextView lastestText ;
	TextView bestText ;
	SwipeRefreshLayout mSwipeLayout;
	ViewPagerAdapter viewPagerAdapter ;
	
	private ArrayList<Books> items = new ArrayList<Books>();
	private boolean isLoad = false;
	private boolean isFirst = true;
	List<Book> viewPageDatas = new ArrayList<Book>();
	String type = "nansheng" ;
	int currentPage;
	private String showType = "男生" ;
	
	public void initViewPageView(){
		// Inflated with listView as parent but not attached; onCreate adds it as the list header.
		headerView = LayoutInflater.from(this).inflate(R.layout.novelreader_top_head_viewpager, listView, false);
		bestText = (TextView)headerView.findViewById(R.id.bestText);
		lastestText = (TextView)headerView.findViewById(R.id.lastestText);
		leftBtn = headerView.findViewById(R.id.leftBtn);
		rightBtn = headerView.findViewById(R.id.rightBtn);
		
		String leftType = "";
		String rightType = "";
		// A null type fails both checks and takes the last branch, leaving both jump types empty;
		// nansheng maps the buttons to boybest and girlbest, nvsheng to girllastest and
		// boylastest.
		if("nansheng".equalsIgnoreCase(type)){
			bestText.setText("男生热榜"); 
			leftType = "boybest"; 
			rightType = "girlbest";
		}else if("nvsheng".equalsIgnoreCase(type)){
			bestText.setText("女生热榜");
			leftType = "girllastest";
			rightType = "boylastest" ;
		}else{
			bestText.setText("排行榜");
		}
		// Copied to finals so the anonymous listeners can capture them.
		final String fleftType = leftType ;
		final String frightType = rightType ;
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left button passes bestText's label as the title, the right button
				// lastestText's.
				BookForwardHelper.toQuerySpeiclaTypeBookActivity(NovelReaderBookActivity.this, fleftType, bestText.getText().toString());
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BookForwardHelper.toQuerySpeiclaTypeBookActivity(NovelReaderBookActivity.this, frightType, lastestText.getText().toString());
			}
		});
		
		mViewPager = (ViewPager) headerView.findViewById(R.id.viewpager);
		mViewPager.setPageTransformer(true, new AlphaPageTransformer()) ;
		
		// Keeps up to three pages on each side alive, with 20 px between pages since setPageMargin
		// takes pixels.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPageMargin(20);
		// The adapter holds viewPageDatas itself, so the load paths refill that list in place and
		// then notify.
		viewPagerAdapter = new ViewPagerAdapter(viewPageDatas);
		mViewPager.setAdapter(viewPagerAdapter);
		
		indicator = (CirclePageIndicator)headerView.findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);
		// Radius is 3 dp converted to pixels; page color 0 is fully transparent, so unselected
		// dots show only their white stroke.
		indicator.setRadius(DensityUtil.dip2px(this, 3));
		indicator.setStrokeColor(Color.WHITE);
		indicator.setStrokeWidth(1f);
		indicator.setFillColor(getResources().getColor(com.tormevex.base.R.color.main_color));
		indicator.setPageColor(0);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// keep the pull-to-refresh from stealing horizontal swipes on the pager
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disables the swipe layout while the finger moves and restores it on lift or
				// cancel; returning false leaves the event for the pager to scroll.
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mSwipeLayout.setEnabled(true);
					break;
				case MotionEvent.ACTION_MOVE:
					mSwipeLayout.setEnabled(false);
					break;
				}
				return false;
			}
		});
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rbook_top);
		// getStringExtra returns null when the extra is absent, so both field defaults are
		// replaced even then.
		type = getIntent().getStringExtra("type");
		showType = getIntent().getStringExtra("showType");
		bannerTitle = (TextView)findViewById(R.id.bannerTitle);
		
		listView = (ListView) findViewById(R.id.topicList);
		//设置OverScrollMode
		setOverScrollMode();
		// initViewPageView must run before addHeaderView, and ListView before API 19 requires
		// headers to be added before setAdapter.
		mAdapter = new NovelReaderBookTopAdapter<Books>(this, items);
		initViewPageView();
		listView.addHeaderView(headerView);
		
		listView.setAdapter(mAdapter);
		
		// mSwipeLayout is assigned after initViewPageView, which works because the pager's touch
		// listener reads it only when a touch arrives.
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_dark);
		
		// Without a showType extra the banner keeps its layout text.
		if(!TextUtils.isEmpty(showType)){
			bannerTitle.setText(showType);
		}
		
	}
	
	@SuppressLint("NewApi")
	public void setOverScrollMode(){
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs only while the row list is empty; on the first resume a network pull always follows
		// the cache read, later resumes pull only if the cache gave nothing.
		if(items.size() < 1) {
			loadOldData();
			if(isFirst || items.size() < 1) {
				isFirst = false;
				onLoad();
			}
		}
	}
	
	@Override
	public void onRefresh() {
		onLoad();
	}
	
	public void toTop() {
		if(listView != null) {
			listView.setSelection(0);
			onLoad();
		}
	}
	
	
	/**
	 * Reads the cached mall for the current type; a missing or empty cache leaves the screen
	 * unchanged.
	 */
	private void loadOldData() {
		BookMall bookMall = BookDataMan.getBookDataMan()
				.getCacheBookMall(type);
		if (bookMall != null && bookMall.getDatas().size() > 0) {
			viewPageDatas.clear();
			viewPageDatas.addAll(bookMall.getDatas().get(0).getBookIds());
			// The pager redraws every page because getItemPosition returns POSITION_NONE; the
			// indicator is then told to remeasure and redraw its dots for the new count.
			viewPagerAdapter.notifyDataSetChanged();
			indicator.refreshDrawableState();
			indicator.requestLayout();
			indicator.notifyDataSetChanged();
			
			List<BookMallCategory> datas = bookMall.getDatas();
			Books books;
			
			// first category feeds the pager; the rest become a title row plus rows of three books
			List<Books> vboos = new ArrayList<Books>();
			for (int i = 1; i < datas.size(); i++) {
				BookMallCategory bookMallCategory = datas.get(i);
				List<Book> bookIds = bookMallCategory.getBookIds();
				books = new Books();
				books.setShowType(bookMallCategory.getShowType());
				books.setType(bookMallCategory.getType());
				vboos.add(books);
				if (bookIds != null && bookIds.size() > 0) {
					// Steps by three: seven books give rows [0,1,2], [3,4,5] and [6], and the last
					// row is then padded with two empty Book placeholders.
					for (int j = 0; j < bookIds.size(); j += 3) {
						books = new Books();
						books.getBooks().add(bookIds.get(j));
						if (j + 1 < bookIds.size()) {
							books.getBooks().add(bookIds.get(j + 1));
						}
						if (j + 2 < bookIds.size()) {
							books.getBooks().add(bookIds.get(j + 2));
						}
						vboos.add(books);
					}
					// Only the last row can be short, and the loop adds 3 - size placeholders to
					// it. An empty bookIds makes no row, so the title row gets no placeholders.
					int size = books.getBooks().size();
					for (int k = 3 - size; k > 0; k--)
						books.getBooks().add(new Book());
				}
			}
			refreshData(vboos);
		} 
	}

	/**
	 * Pulls the mall for the current type; the spinner is stopped on failure and after every
	 * completion, whether or not data came back.
	 */
	private void onLoad(){
		isLoad = true;
		BookDataMan.getBookDataMan().pullNovelReaderBookMall(type,
				new HttpModuleHandleListener() {

					@Override
					public void onFail(Object tag, String toastStr) {
						mSwipeLayout.setRefreshing(false);
					}

					@Override
					public void onComplete(Object tag, final Object receivedObj) {
						
						BookMall bookMall = (BookMall) receivedObj;
						
						// A null or empty response leaves the current rows and pager as they are.
						if (receivedObj != null && bookMall.getDatas() != null && bookMall.getDatas().size() > 0) {
							
							// Only the cache write goes to a background thread; the pager and rows
							// are rebuilt right here in the callback.
							ThreadHelper.run(new ThreadHelper.BackThreadListener() {
									@Override
									public void background() {
										BookDataMan.getBookDataMan().putCacheBookMall(type, (BookMall)receivedObj);
									}
								});
							
							viewPageDatas.clear();
							viewPageDatas.addAll(bookMall.getDatas().get(0).getBookIds());
							viewPagerAdapter.notifyDataSetChanged();
							indicator.refreshDrawableState();
							indicator.requestLayout();
							indicator.notifyDataSetChanged();
							
							List<BookMallCategory> datas = bookMall.getDatas();
							Books books;
							
							List<Books> vboos = new ArrayList<Books>();
							// Same grouping as loadOldData: each category from index 1 adds a
							// title row, then rows of three padded to full width.
							for (int i = 1; i < datas.size(); i++) {
								BookMallCategory bookMallCategory = datas.get(i);
								List<Book> bookIds = bookMallCategory.getBookIds();
								books = new Books();
								books.setShowType(bookMallCategory.getShowType());
								books.setType(bookMallCategory.getType());
								vboos.add(books);
								
								if (bookIds != null && bookIds.size() > 0) {
									for (int j = 0; j < bookIds.size(); j += 3) {
										books = new Books();
										books.getBooks().add(bookIds.get(j));
										if (j + 1 < bookIds.size()) {
											books.getBooks().add(bookIds.get(j + 1));
										}
										if (j + 2 < bookIds.size()) {
											books.getBooks().add(bookIds.get(j + 2));
										}
										vboos.add(books);
									}
									int size = books.getBooks().size();
									for (int k = 3 - size; k > 0; k--)
										books.getBooks().add(new Book());
								}
							}
							refreshData(vboos);
						}
						mSwipeLayout.setRefreshing(false);
					}
				});
	}		
	
	/**
	 * Stops the spinner and hands the new rows to the list adapter.
	 */
	public void refreshData(List<Books> books) {
		mSwipeLayout.setRefreshing(false);
		mAdapter.addBooks(books);
	}
	
	
	class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Page views by position, reused by instantiateItem and looked up again by destroyItem.
		 */
		private Map pageViews = new WeakHashMap() ;
		
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate
			// all live pages, so a refill of viewPageDatas shows up.
			return  POSITION_NONE;
		}
		
		private List<Book> books;
		public ViewPagerAdapter(List<Book> books) {
			this.books = books ;
		}

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view cached for this position rather than the passed object; the cache
			// entry itself stays for reuse.
			container.removeView((View) pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = (View) pageViews.get(position);
			final Book book = books.get(position);
			// Inflation happens only on a cache miss; label, title, image and click target are set
			// on every call, so a reused view reflects the current book.
			if(view==null) {
				view = LayoutInflater.from(NovelReaderBookActivity.this).inflate(R.layout.rbook_top_index_head,
						mViewPager, false);
				
				pageViews.put(position, view);
			}
			((TextView) view.findViewById(R.id.label)).setText(book.getTitle());
			
			TextView titleView = (TextView) view.findViewById(R.id.title);
			ImageView mainImage = (ImageView) view.findViewById(R.id.mainimage);
			if(titleView!=null){
				titleView.setText(book.getTitle());
			}
			if(mainImage!=null){
				// A head image, when present, is preferred over the main cover image.
				if(book.getHeadImgUrl() != null) {
					ImageManager.bindImage(mainImage, book.getHeadImgUrl());
				} else {
					ImageManager.bindImage(mainImage, book.getMainImage());
				}
			}
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShuGeBkDetailActivityNew.toBookDetailActivity(NovelReaderBookActivity.this, book.getId(), book.getTitle(), book);
				}
			});
			// The view is added on every call, so a reused cached view must already have been
			// removed by destroyItem.
			container.addView(view);
			return view;
		}
	}
	
}
