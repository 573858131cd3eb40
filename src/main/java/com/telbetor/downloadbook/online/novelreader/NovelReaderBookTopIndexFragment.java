/*
 * Shows a pull-to-refresh list of books whose header holds two audience buttons, a category button
 * and a carousel of book pages with a dot indicator. Data arrives as a BookMall under the key in
 * type, first from the BookDataMan cache and then from the network. Category 0 fills the carousel,
 * and each later category becomes one row carrying its show type and type, followed by rows of
 * three books. onCreateView must run before any loading, since loading writes into the pager
 * adapter, indicator and swipe layout it creates. loadOldData and onLoad run the same rebuild
 * steps and share the viewPageDatas list that the pager adapter reads.
 */
package com.telbetor.downloadbook.online.novelreader;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.Books;
import com.telbetor.downloadbook.online.ShuGeBkDetailActivityNew;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookMall;
import com.telbetor.downloadbook.online.data.BookMallCategory;
import com.telbetor.downloader.R;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Implements OnRefreshListener so a pull on the swipe layout calls onRefresh, which reloads from
 * the network.
 */
public class NovelReaderBookTopIndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private ListView listView;
    private View headerView;
    /**
     * Rows handed to the list adapter at creation; onResume and setUserVisibleHint read its size
     * to decide whether to load.
     */
    private ArrayList<Books> items = new ArrayList<Books>();
    private NovelReaderBookTopAdapter<Books> mAdapter;
    private boolean isLoad = false;
    /**
     * Makes the first onResume fetch from the network even when the cache already filled the
     * screen; later resumes fetch only while items is empty.
     */
    private boolean isFirst = true;

    /**
     * Carousel books, shared by reference with ViewPagerAdapter, so clearing and refilling this
     * list changes what the pager shows once notifyDataSetChanged is called.
     */
    List<Book> viewPageDatas = new ArrayList<Book>();
    SwipeRefreshLayout mSwipeLayout;

    //男生，女生按钮
    private View girlBtn;
    private View boyBtn;
    private View categoryBtn;

    private ViewPager mViewPager;

    ViewPagerAdapter viewPagerAdapter;
    CirclePageIndicator indicator;
    /**
     * Key for both the cached BookMall and the network request, so the two describe the same mall.
     */
    String type = "indextop";

    /**
     * Builds the list header and stores it in headerView; it also creates viewPagerAdapter and
     * indicator, which loadOldData and onLoad use without null checks.
     */
    public void initViewPageView(){
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.novelreader_top_index_head_viewpager, listView, false);
        this.girlBtn = headView.findViewById(R.id.girlBtn);
        this.boyBtn = headView.findViewById(R.id.boyBtn);
        this.categoryBtn = headView.findViewById(R.id.categoryBtn);

        // Each audience button opens the book list with a key and a display title.
        girlBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                NovelReaderForwardHelper.toNovelReaderBookActivity(getActivity(),"nvsheng","女生");
            }
        });

        boyBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                NovelReaderForwardHelper.toNovelReaderBookActivity(getActivity(),"nansheng", "男生");
            }
        });

        categoryBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                NovelReaderForwardHelper.toNovelBookCategoryActivity(getActivity());
            }
        });

        mViewPager = (ViewPager) headView.findViewById(R.id.viewpager);
        // The true flag draws pages in reverse order; three pages on each side stay alive and
        // pages sit 20 pixels apart.
        mViewPager.setPageTransformer(true, new AlphaPageTransformer());
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageMargin(20);

        viewPagerAdapter = new ViewPagerAdapter(viewPageDatas);
        mViewPager.setAdapter(viewPagerAdapter);
        headerView = headView;
        indicator = (CirclePageIndicator) headView.findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        // A 3 dp dot radius is converted to pixels; the fill color marks the current page, and the
        // fully transparent page color 0x00000000 leaves the other dots as white outlines.
        indicator.setRadius(DensityUtil.dip2px(getActivity(),3));
        indicator.setStrokeColor(Color.WHITE);
        indicator.setStrokeWidth(1);

        indicator.setFillColor(getResources().getColor(com.tormevex.base.R.color.main_color));
        indicator.setPageColor(0x00000000);
        // The listener goes on the indicator, which is bound to the pager, and it only records the
        // selected page in currentPage.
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

        // Keep the pull-to-refresh from stealing horizontal swipes on the pager
        mViewPager.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_MOVE:
                        // Any drag over the pager turns pull-to-refresh off until the finger lifts
                        // or the gesture is cancelled; mSwipeLayout is assigned later in
                        // onCreateView but is only read once touches arrive.
                        mSwipeLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the pager, so swiping between pages still
                // works.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rbook_top_index, container, false);
        listView = (ListView) view.findViewById(R.id.topicList);
        setOverScrollMode();

        mAdapter = new NovelReaderBookTopAdapter<Books>(getActivity(), items);
        // Creates headerView, which addHeaderView needs; adding the header before setAdapter keeps
        // it working on older platform versions that reject headers added after an adapter.
        initViewPageView();

        listView.addHeaderView(headerView);

        listView.setAdapter(mAdapter);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return view;
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode()
    {
        // Turns off the over-scroll glow on the list; the lint suppression covers this call's API
        // level.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When nothing is shown yet, the cache fills the screen first, and then a fetch follows.
        if(items.size()<1)
        {
            loadOldData();
            if(isFirst||items.size()<1)
            {
                isFirst = false;
                onLoad();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser)
        {
            // setUserVisibleHint can arrive before onCreateView, when the views and adapters that
            // loadOldData touches do not exist yet; a set listView shows that they do.
            if(listView!=null)
            {
                loadOldData();
                if(items.size()<1)
                {
                    onLoad();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * Scrolls to the header and reloads from the network, but only once the views exist.
     */
    public void toTop(){
        if(listView!=null) {
            listView.setSelection(0);
            onLoad();
        }
    }

    private void loadOldData(){
        // Rebuilds from the cached mall only; a missing or empty mall leaves the screen as it is.
        BookMall mall = BookDataMan.getBookDataMan().getCacheBookMall(this.type);
        // Any exception during the rebuild stops it where it happened, and nothing is reported.
        try{
            if(mall!=null&&mall.getDatas().size()>0) {
                viewPageDatas.clear();
                // Category 0 holds the carousel books.
                viewPageDatas.addAll(mall.getDatas().get(0).getBookIds());
                viewPagerAdapter.notifyDataSetChanged();
                indicator.refreshDrawableState();
                indicator.requestLayout();
                // Redraws the indicator so its dot count follows the new page count.
                indicator.notifyDataSetChanged();

                List<BookMallCategory> datas = mall.getDatas();
                List<Books> booksList = new ArrayList<Books>();
                // Starts at 1 because category 0 went to the carousel; each category adds one row
                // with its showType and type, then its books in rows of three.
                for (int i = 1;i<datas.size();i++) {
                    BookMallCategory category = datas.get(i);
                    List<Book> bookIds = category.getBookIds();
                    Books bks = new Books();
                    bks.setShowType(category.getShowType());
                    bks.setType(category.getType());
                    booksList.add(bks);
                    if (bookIds != null && bookIds.size() > 0) {
                        // Worked example: 7 books give rows [0,1,2], [3,4,5] and [6]; the padding
                        // below turns the last one into [6, empty, empty], so together with its
                        // type row the category takes four rows.
                        for (int j = 0; j < bookIds.size(); ) {
                            bks = new Books();
                            bks.getBooks().add(bookIds.get(j));
                            if (j + 1 < bookIds.size()) {
                                bks.getBooks().add(bookIds.get(j + 1));
                            }
                            if (j + 2 < bookIds.size()) {
                                bks.getBooks().add(bookIds.get(j + 2));
                            }
                            j+=3;
                            booksList.add(bks);
                        }

                        // bks is the last row built, so only that row is padded with empty Book
                        // objects to keep it three wide; a category with no books skips this and
                        // shows just its type row.
                        int count = 3 - bks.getBooks().size();
                        if (count > 0) {
                            while (count > 0) {
                                bks.getBooks().add(new Book());
                                count--;
                            }
                        }
                    }
                }


                refreshData(booksList);
            }
        }catch (Exception e){
        }
    }

    /**
     * Fetches the mall for type from the network; every path ends with the refresh spinner
     * stopped.
     */
    private void onLoad() {
        isLoad = true;

        // Without a network connection no request is made and the spinner is stopped at once.
        if(AndroidUtils.isNetworkConnected(this.getActivity())) {
            BookDataMan.getBookDataMan().pullNovelReaderBookMall(this.type, new HttpModuleHandleListener() {

                @Override
                public void onFail(Object tag, String msg) {
                    // A failed request leaves the screen and the cache unchanged.
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onComplete(Object tag, Object result) {
                    final BookMall mall = (BookMall) result;
                    // A mall without categories or without carousel books is neither shown nor
                    // cached, so the last good one stays.
                    if (mall != null && mall.getDatas() != null && mall.getDatas().size() > 0
                            && mall.getDatas().get(0).getBookIds() != null) {
                        // The mall is written to the cache on a background thread while the screen
                        // is rebuilt here, so a later loadOldData can show it.
                        ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                            @Override
                            public void background() {
                                BookDataMan.getBookDataMan().putCacheBookMall(type, mall);
                            }
                        });
                        // Same grouping as loadOldData, run on the fresh mall: carousel from
                        // category 0, then one type row and rows of three for each later category.
                        try {
                            viewPageDatas.clear();
                            viewPageDatas.addAll(mall.getDatas().get(0).getBookIds());
                            viewPagerAdapter.notifyDataSetChanged();
                            indicator.refreshDrawableState();
                            indicator.requestLayout();
                            indicator.notifyDataSetChanged();

                            List<BookMallCategory> datas = mall.getDatas();
                            List<Books> booksList = new ArrayList<Books>();
                            for (int i = 1; i < datas.size(); i++) {
                                BookMallCategory category = datas.get(i);
                                List<Book> bookIds = category.getBookIds();
                                Books bks = new Books();
                                bks.setShowType(category.getShowType());
                                bks.setType(category.getType());
                                booksList.add(bks);
                                if (bookIds != null && bookIds.size() > 0) {
                                    for (int j = 0; j < bookIds.size(); ) {
                                        bks = new Books();
                                        bks.getBooks().add(bookIds.get(j));
                                        if (j + 1 < bookIds.size()) {
                                            bks.getBooks().add(bookIds.get(j + 1));
                                        }
                                        if (j + 2 < bookIds.size()) {
                                            bks.getBooks().add(bookIds.get(j + 2));
                                        }
                                        j += 3;
                                        booksList.add(bks);
                                    }

                                    int count = 3 - bks.getBooks().size();
                                    if (count > 0) {
                                        while (count > 0) {
                                            bks.getBooks().add(new Book());
                                            count--;
                                        }
                                    }
                                }
                            }
                            refreshData(booksList);
                        }catch (Exception e){
                        }
                    }
                    // Stops the spinner whether or not the mall was usable.
                    mSwipeLayout.setRefreshing(false);
                }
            });
         } else {
            mSwipeLayout.setRefreshing(false);
         }
    }

    /**
     * Receives the rows built by loadOldData or onLoad, stops the spinner and passes the rows to
     * the list adapter's addBooks.
     */
    public void refreshData(List<Books> stations) {
        mSwipeLayout.setRefreshing(false);
        mAdapter.addBooks(stations);
    }

    int currentPage;

    /**
     * Pages come from the shared viewPageDatas list; each position gets one inflated view, which
     * is cached in pageViews and rebound on every instantiateItem.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<Book> books;
        /**
         * Caches page views by boxed position so that a page recreated after notifyDataSetChanged
         * reuses its view.
         */
        private Map pageViews = new WeakHashMap();

        public ViewPagerAdapter(List<Book> books) {
            this.books = books;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a new
            // carousel list replaces all the old pages.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view cached for this position, which is the one instantiateItem added.
            container.removeView((View) pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = (View) pageViews.get(position);

            final Book book = books.get(position);
            // The label, like the title and image below, is bound on every call, so a cached view
            // shows the book now at this position.
            if (view == null) {
                // Inflated with the pager as layout parent but not attached; it is added to
                // container below.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.rbook_top_index_head,mViewPager,false);
                pageViews.put(position, view);
            }
            ((TextView) view.findViewById(R.id.label)).setText(book.getTitle());
            TextView bmpbtitle = (TextView) view.findViewById(R.id.title);
            ImageView bmp = (ImageView) view.findViewById(R.id.mainimage);
            if(bmpbtitle!=null)
            {
                bmpbtitle.setText(book.getTitle());
            }

            if(bmp!=null)
            {
                // Uses the header image when a header URL is set and falls back to the main image
                // otherwise.
                if(book.getHeadImgUrl()!=null)
                    ImageManager.bindImage(bmp, book.getHeadImgUrl());
                else
                    ImageManager.bindImage(bmp, book.getMainImage());
            }

            // A new click listener on each bind means a reused view opens the book now at this
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShuGeBkDetailActivityNew.toBookDetailActivity(getActivity(),book.getId(),book.getTitle(),book);
                }
            });
            // Adding the view here makes the page appear; destroyItem undoes this.
            container.addView(view);

            return view;
        }
    }
}
