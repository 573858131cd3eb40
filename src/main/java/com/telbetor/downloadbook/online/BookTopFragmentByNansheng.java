/*
 * Shows a pull-to-refresh list of books for the category code held in type, with a paging header
 * of featured books above it. Data comes from two places: a cached BookMall read by loadOldData,
 * and a network fetch in onLoad that also writes the cache. Both paths send the first category to
 * the header pager through the shared viewPageDatas list. They turn every later category into one
 * label row plus rows of three books, handed on through refreshData. onCreateView must run first,
 * because both loaders use the pager adapter, indicator and swipe layout that it builds.
 */
package com.telbetor.downloadbook.online;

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

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.novelreader.NovelReaderBookTopAdapter;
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
import com.tormevex.stat.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

    /**
     * Pulling down on the swipe layout calls onRefresh, which just runs onLoad, so a manual
     * refresh and a first load fetch the same way.
     */
    public class BookTopFragmentByNansheng extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

        /**
         * Each page view is inflated once per position and kept in pageViews. It is rebound to the
         * current book each time the pager asks for that position again.
         */
        class ViewPagerAdapter extends PagerAdapter {
            private List<Book> books;
            /**
             * Keys are the boxed int positions used in put and get, so lookups match by Integer
             * equality.
             */
            private Map pageViews = new WeakHashMap();

            /**
             * POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged,
             * so a new book list redraws all pages instead of keeping stale ones.
             */
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            public ViewPagerAdapter(List<Book> books) {
                this.books = books;
            }

            @Override
            public int getCount() {
                // The count follows viewPageDatas, which both loaders clear and refill in place,
                // so this adapter sees new data without being replaced.
                return books.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page key is the view itself, as returned by instantiateItem.
                return view == object;
            }

            /**
             * The view is looked up by position rather than taken from object; it stays in
             * pageViews so it can be reused.
             */
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // 出屏删除
                container.removeView((View) pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // 进屏加载
                View view = (View) pageViews.get(position);
                final Book book = books.get(position);
                if (view == null) {
                    // Inflated with mViewPager only for layout params and not attached;
                    // container.addView below does the attaching.
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.rbook_top_index_head, mViewPager, false);

                    pageViews.put(position, view);
                }
                // The label, like the title and image below, is set on every call, so a reused
                // view shows the book now at this position.
                ((TextView) view.findViewById(R.id.label)).setText(book.getTitle());
                // Both lookups are null-checked before use, so a page still binds the label when
                // either id is missing from the layout.
                TextView titleView = (TextView) view.findViewById(R.id.title);
                ImageView mainimage = (ImageView) view.findViewById(R.id.mainimage);

                String title = book.getTitle();
                String url = book.getMainImage();
                if (titleView != null)
                    titleView.setText(title);

                if (mainimage != null) {
                    // The head image wins over the main image. A book with a head image URL binds
                    // that, and one without falls back to getMainImage.
                    if (book.getHeadImgUrl() != null) {
                        ImageManager.bindImage(mainimage, book.getHeadImgUrl());
                    } else {
                        ImageManager.bindImage(mainimage, url);
                    }
                }
                // A new listener is set on each call, so a reused view opens the book that now
                // sits at this position, captured through the final local.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShuGeBkDetailActivityNew.toBookDetailActivity(
                                getActivity(), book.getId(), book.getTitle(),book);


                    }
                });
                container.addView(view);
                return view;
            }
        }

        private ListView listView;

        /**
         * The backing list given to mAdapter at creation; onResume and setUserVisibleHint read its
         * size to decide whether to load.
         */
        private ArrayList<Books> items = new ArrayList<Books>();
        private NovelReaderBookTopAdapter<Books> mAdapter;

        SwipeRefreshLayout mSwipeLayout;

        private boolean isLoad = false;
        /**
         * The first onResume that finds items empty always fetches from the network, even when the
         * cache filled the list. Later resumes fetch only if the cache gave nothing.
         */
        private boolean isFirst = true;


        ViewPagerAdapter viewPagerAdapter;
        List<Book> viewPageDatas = new ArrayList<Book>();

        TextView bestText, lastestText;
        private View leftBtn, rightBtn;

        /**
         * This code is passed to the cache and to pullBookMall, and it also picks the header label
         * and button codes in initViewPageView.
         */
        String type = "nansheng";

        /**
         * Set by the indicator's page listener to the last selected pager position.
         */
        int currentPage;


        /**
         * The lint suppression covers setOverScrollMode, which older API levels lack.
         */
        @SuppressLint("NewApi")
        public void setOverScrollMode() {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        @Override
        public void onResume() {
            super.onResume();
            if (items.size() < 1) {
                loadOldData();
                if (isFirst || items.size() < 1) {
                    isFirst = false;
                    onLoad();
                }
            }
        }

        /**
         * The hint can arrive before onCreateView, so listView is checked. Each time the tab
         * becomes visible the cache is reread, and the network is hit only while items is empty.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (isVisibleToUser && listView != null) {

                loadOldData();

                if (items.size() < 1) {
                    onLoad();
                }
            }
        }


        /**
         * This does nothing unless the cache holds a BookMall with at least one category. Its row
         * building is the same as in onLoad's success path.
         */
        private void loadOldData() {
            BookMall bookMall = BookDataMan.getBookDataMan().getCacheBookMall(type);
            if (bookMall != null && bookMall.getDatas().size() > 0) {

                // first category feeds the header pager, the rest become rows of three books
                viewPageDatas.clear();
                viewPageDatas.addAll(bookMall.getDatas().get(0).getBookIds());
                viewPagerAdapter.notifyDataSetChanged();
                // The indicator is refreshed, laid out again and notified so its dot count follows
                // the new number of pages.
                indicator.refreshDrawableState();
                indicator.requestLayout();
                indicator.notifyDataSetChanged();
                List<BookMallCategory> categorys = bookMall.getDatas();
                List<Books> rows = new ArrayList<Books>();
                for (int i = 1; i < categorys.size(); i++) {
                    BookMallCategory c = categorys.get(i);
                    List<Book> books = c.getBookIds();
                    // The label row carries only showType and type, with no books, ahead of that
                    // category's book rows.
                    Books b = new Books();
                    b.setShowType(c.getShowType());
                    b.setType(c.getType());
                    rows.add(b);
                    if (books != null && books.size() > 0) {
                        // Books are cut into groups of three. For example, 7 books give rows
                        // [0,1,2], [3,4,5] and [6].
                        for (int n = 0; n < books.size(); n += 3) {
                            b = new Books();
                            b.getBooks().add(books.get(n));
                            if (n + 1 < books.size()) {
                                b.getBooks().add(books.get(n + 1));
                            }
                            if (n + 2 < books.size()) {
                                b.getBooks().add(books.get(n + 2));
                            }
                            rows.add(b);
                        }
                        // pad the last row with empty books
                        int padding = 3 - b.getBooks().size();
                        for (int m = padding; m > 0; m--) {
                            b.getBooks().add(new Book());
                        }
                    }
                }
                refreshData(rows);
            }
        }


        /**
         * This builds the list header and must run before addHeaderView and before any load, since
         * it creates viewPagerAdapter, mViewPager and indicator.
         */
        public void initViewPageView() {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.rbook_top_head_viewpager, listView, false);
            bestText = (TextView) view.findViewById(R.id.bestText);
            lastestText = (TextView) view.findViewById(R.id.lastestText);
            leftBtn = view.findViewById(R.id.leftBtn);
            rightBtn = view.findViewById(R.id.rightBtn);
            String curBtn = "";
            String otherBtn = "";

            // Only "nansheng" and "nvsheng" set button codes; any other type leaves both codes as
            // empty strings.
            if ("nansheng".equalsIgnoreCase(type)) {
                bestText.setText("男生最爱");
                curBtn = "boybest";
                otherBtn = "girlbest";
            } else if ("nvsheng".equalsIgnoreCase(type)) {
                bestText.setText("女生最爱");
                curBtn = "girllastest";
                otherBtn = "boylastest";
            } else {
                bestText.setText("排行榜");
            }
            // Final copies let the anonymous click listeners capture the chosen codes.
            final String bestCode = curBtn;
            final String otherCode = otherBtn;

            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BookForwardHelper.toQuerySpeiclaTypeBookActivity(getActivity(), bestCode, bestText.getText().toString());
                }
            });
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The right button sends lastestText's text, which this code never sets, so it
                    // carries whatever the layout gives it.
                    BookForwardHelper.toQuerySpeiclaTypeBookActivity(getActivity(), otherCode, lastestText.getText().toString());
                }
            });

            mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
            viewPagerAdapter = new ViewPagerAdapter(viewPageDatas);
            mViewPager.setAdapter(viewPagerAdapter);

            headerView = view;

            indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
            indicator.setViewPager(mViewPager);
            indicator.setRadius(DensityUtil.dip2px(getActivity(), 6f));
            indicator.setStrokeColor(Color.WHITE);
            indicator.setStrokeWidth(2f);
            // Unselected dots get color 0, fully transparent in ARGB, so only their white stroke
            // shows.
            indicator.setFillColor(getResources().getColor(com.tormevex.base.R.color.main_color));
            indicator.setPageColor(0);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }
            });
            // keep the swipe refresh from stealing horizontal drags on the pager
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mSwipeLayout.setEnabled(false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mSwipeLayout.setEnabled(true);
                            break;
                    }
                    return false;
                }
            });
        }

        private ViewPager mViewPager;

        private View headerView;

        CirclePageIndicator indicator;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Steps run in order: list, adapter, header, then the swipe layout. onLoad and
            // refreshData use mSwipeLayout, so none of them can run before this method ends.
            View view = inflater.inflate(R.layout.rbook_top_nansheng, container, false);

            listView = (ListView) view.findViewById(R.id.topicList);
            setOverScrollMode();

            mAdapter = new NovelReaderBookTopAdapter<Books>(this.getActivity(), items);


            initViewPageView();


            // The header is added before setAdapter, which ListView required before API 19.
            listView.addHeaderView(headerView);

            listView.setAdapter(mAdapter);

            mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_dark);


            return view;
        }

        @Override
        public void onRefresh() {
            onLoad();
        }

        /**
         * Jumps back to the header row and refetches; before onCreateView it does nothing.
         */
        public void toTop() {
            if (listView != null) {
                listView.setSelection(0);
                onLoad();
            }
        }

        /**
         * Each outcome stops the spinner: no network, onFail, and onComplete whether or not the
         * result was usable.
         */
        private void onLoad() {
            isLoad = true;
            // With no network nothing is requested and the spinner is stopped at once.
            if (AndroidUtils.isNetworkConnected(getActivity())) {
                BookDataMan.getBookDataMan().pullBookMall(type, new HttpModuleHandleListener() {

                    @Override
                    public void onFail(Object tag, String msg) {
                        mSwipeLayout.setRefreshing(false);

                    }

                    @Override
                    public void onComplete(Object tag, Object result) {
                        final BookMall bookMall = (BookMall) result;

                        // A usable result needs at least one category. Caching happens on a
                        // background thread through ThreadHelper while the views are updated right
                        // here.
                        if (bookMall != null && bookMall.getDatas() != null && bookMall.getDatas().size() > 0) {
                            ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                                @Override
                                public void background() {
                                    if (bookMall.getDatas().size() > 0) {
                                        BookDataMan.getBookDataMan().putCacheBookMall(type, bookMall);
                                    }
                                }
                            });
                            // Any exception while building rows is printed and passed to k.a under
                            // a fixed tag. Adding "" turns a null message into the text "null".
                            try {
                                viewPageDatas.clear();
                                viewPageDatas.addAll(bookMall.getDatas().get(0).getBookIds());
                                viewPagerAdapter.notifyDataSetChanged();
                                indicator.refreshDrawableState();
                                indicator.requestLayout();
                                indicator.notifyDataSetChanged();
                                List<BookMallCategory> categorys = bookMall.getDatas();
                                List<Books> rows = new ArrayList<Books>();
                                for (int i = 1; i < categorys.size(); i++) {
                                    BookMallCategory c = categorys.get(i);
                                    List<Book> books = c.getBookIds();
                                    Books b = new Books();
                                    b.setShowType(c.getShowType());
                                    b.setType(c.getType());
                                    rows.add(b);
                                    if (books != null && books.size() > 0) {
                                        for (int n = 0; n < books.size(); n += 3) {
                                            b = new Books();
                                            b.getBooks().add(books.get(n));
                                            if (n + 1 < books.size()) {
                                                b.getBooks().add(books.get(n + 1));
                                            }
                                            if (n + 2 < books.size()) {
                                                b.getBooks().add(books.get(n + 2));
                                            }
                                            rows.add(b);
                                        }
                                        int padding = 3 - b.getBooks().size();
                                        for (int m = padding; m > 0; m--) {
                                            b.getBooks().add(new Book());
                                        }
                                    }
                                }
                                refreshData(rows);
                            } catch (Exception e) {
                                e.printStackTrace();
                                k.a("booktopfragmentbynansheng_loaddata", e.getMessage() + "", new HashMap());
                            }
                        }
                        // Stops the spinner even when the result was null or empty and no rows
                        // were built.
                        mSwipeLayout.setRefreshing(false);

                    }
                });
            } else {
                mSwipeLayout.setRefreshing(false);
            }

        }

        /**
         * Stops the spinner and passes the built rows to the adapter's addBooks; both loaders end
         * here.
         */
        public void refreshData(List<Books> list) {
            mSwipeLayout.setRefreshing(false);


            mAdapter.addBooks(list);

        }
    }
