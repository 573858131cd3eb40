/*
 * Shows a ranked book list inside a pull-to-refresh ListView whose header holds a paging carousel
 * and two shortcut buttons. Data arrive as a BookMall: its first category feeds the carousel, and
 * every later category becomes one heading row followed by rows of up to three books. loadOldData
 * fills the screen from the cached BookMall for type, while onLoad pulls a fresh one over the
 * network, caches it in the background and builds the same rows. Both paths rely on views built in
 * onCreateView, so the resume and visibility callbacks load data only after it has run.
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
 * 女生排行榜
 */
public class BookTopFragmentByNvsheng extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container; onRefresh starts a pull, each load path ends by turning its
     * spinner off, and the carousel touch listener toggles whether it is enabled.
     */
    SwipeRefreshLayout mSwipeLayout;
    TextView bestText;
    TextView lastestText;
    private ListView listView;
    /**
     * Bound to items at creation; refreshData hands it each newly built list of rows.
     */
    private NovelReaderBookTopAdapter<Books> mAdapter;

    /**
     * Backing list given to the adapter; onResume and setUserVisibleHint treat it being empty as
     * the sign that nothing is shown yet.
     */
    private ArrayList<Books> items = new ArrayList<Books>();
    private View headerView;
    private boolean isLoad = false;
    private ViewPager mViewPager;

    private View leftBtn;
    private View rightBtn;

    /**
     * 标记是否是第一次进入此页面。
     */
    private boolean isFirst = true;

    CirclePageIndicator indicator;

    ViewPagerAdapter viewPagerAdapter;

    /**
     * Selects which BookMall is read from the cache and pulled, and in initViewPageView which
     * heading and button categories are used.
     */
    String type = "nvsheng";

    /**
     * Inflates the list header without attaching it (listView only supplies layout params), stores
     * it in headerView, and wires the buttons, carousel and indicator; it must run before
     * loadOldData or onLoad, which use viewPagerAdapter and indicator.
     */
    public void initViewPageView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.rbook_top_head_viewpager, listView, false);
        bestText = (TextView) view.findViewById(R.id.bestText);
        lastestText = (TextView) view.findViewById(R.id.lastestText);

        leftBtn = view.findViewById(R.id.leftBtn);
        rightBtn = view.findViewById(R.id.rightBtn);

        String leftType = "";
        String rightType = "";

        // With type "nvsheng" the second branch runs: heading 女生最爱, left button opens
        // "girllastest", right opens "boylastest"; a type matching neither branch leaves both
        // categories as empty strings.
        if("nansheng".equalsIgnoreCase(type)){
            bestText.setText("男生最爱");
            leftType = "boybest";
            rightType = "girlbest";
        } else if("nvsheng".equalsIgnoreCase(type)){
            bestText.setText("女生最爱");
            leftType = "girllastest";
            rightType = "boylastest";
        } else {
            bestText.setText("排行榜");
        }
        // Final copies are needed because the anonymous click listeners below can only capture
        // effectively final locals.
        String finalLeftType = leftType;
        String finalRightType = rightType;

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The heading text shown at click time is passed along as the title of the opened
                // list.
                BookForwardHelper.toQuerySpeiclaTypeBookActivity(getActivity(), finalLeftType,
                        bestText.getText().toString());
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookForwardHelper.toQuerySpeiclaTypeBookActivity(getActivity(), finalRightType,
                        lastestText.getText().toString());

            }
        });

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter keeps the same viewPageDatas list object, so clearing and refilling that
        // field, then calling notifyDataSetChanged, is enough to change the pages.
        viewPagerAdapter = new ViewPagerAdapter(viewPageDatas);
        mViewPager.setAdapter(viewPagerAdapter);
        headerView = view;
        indicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        // The 6 dp dot radius is converted to pixels for the screen density.
        indicator.setRadius(DensityUtil.dip2px(getActivity(), 6));
        indicator.setStrokeColor(Color.WHITE);
        indicator.setStrokeWidth(2);

        indicator.setFillColor(getResources().getColor(com.tormevex.base.R.color.main_color));
        indicator.setPageColor(Color.TRANSPARENT);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records the selected carousel page into currentPage.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Disabling the refresh layout during a drag lets horizontal swipes on the carousel reach
        // the pager; CANCEL is handled with UP so the layout is re-enabled even when the gesture
        // is taken away.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 禁止SwipeRefreshLayout拦截触摸事件
                        mSwipeLayout.setEnabled(false);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // 恢复SwipeRefreshLayout接收触摸事件
                        mSwipeLayout.setEnabled(true);
                        break;
                }
                // Returning false never consumes the event, so the ViewPager still receives it and
                // pages normally.
                return false;
            }
        });

    }

    /**
     * Order matters: the adapter and header must exist before addHeaderView, and the header is
     * added before setAdapter, which older ListView versions require.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rbook_top_nansheng, container, false);
        listView = (ListView) root.findViewById(R.id.topicList);
        setOverScrollMode();
        mAdapter = new NovelReaderBookTopAdapter<Books>(getActivity(), items);
        initViewPageView();
        listView.addHeaderView(headerView);
        listView.setAdapter(mAdapter);

        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return root;
    }

    /**
     * Turns off over-scroll effects at the list edges; the lint suppression covers the API-level
     * check.
     */
    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The block runs only while items is empty: the cache is applied first, then a network
        // pull follows on the first resume, or later whenever the cache left items empty.
        if (items.size() < 1) {
            loadOldData();
            if (isFirst || items.size() < 1) {
                isFirst = false;
                onLoad();
            }

        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // listView stays null until onCreateView has run, so a visibility hint arriving earlier is
        // ignored; otherwise the cache is reapplied and a pull follows only if items is still
        // empty.
        if (isVisibleToUser && listView != null) {
            loadOldData();
            if (items.size() < 1) {
                onLoad();
            }
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * Scrolls back to the first row, the header, and also starts a fresh pull.
     */
    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
            onLoad();
        }
    }


    /**
     * Carousel content, shared by reference with viewPagerAdapter; both load paths clear it and
     * refill it from category 0.
     */
    List<Book> viewPageDatas = new ArrayList<>();
    /**
     * Rebuilds the screen from the cached BookMall alone; a null cache or one with no categories
     * changes nothing.
     */
    private void loadOldData(){
        BookMall bookMall = BookDataMan.getBookDataMan().getCacheBookMall(type);
        if (bookMall != null && bookMall.getDatas().size() > 0){
            viewPageDatas.clear();
            viewPageDatas.addAll(bookMall.getDatas().get(0).getBookIds());
            viewPagerAdapter.notifyDataSetChanged();
            // The indicator is refreshed after the adapter so its dot count follows the new page
            // count.
            indicator.refreshDrawableState();
            indicator.requestLayout();
            indicator.notifyDataSetChanged();
            List<BookMallCategory> cds = bookMall.getDatas();
            List<Books> dataList = new ArrayList<>();
            Books bks;
            // Starting at index 1 skips the carousel category. A category with 7 books yields its
            // heading row, then rows [0,1,2], [3,4,5] and [6], and that last row gets two empty
            // Book objects to reach three slots.
            for (int dk = 1; dk < cds.size(); dk++) {
                BookMallCategory bc = cds.get(dk);
                List<Book>  bks1 = bc.getBookIds();
                bks = new Books();
                bks.setShowType(bc.getShowType());
                bks.setType(bc.getType());
                dataList.add(bks);
                if (bks1 != null && bks1.size() > 0) {
                    for (int k = 0; k < bks1.size(); k += 3) {
                        bks = new Books();
                        bks.getBooks().add(bks1.get(k));
                        if (k + 1 < bks1.size()) {
                            bks.getBooks().add(bks1.get(k + 1));
                        }
                        if (k + 2 < bks1.size()) {
                            bks.getBooks().add(bks1.get(k + 2));
                        }
                        dataList.add(bks);
                    }
                    // Padding applies only to the last row built; a category with no books makes
                    // no book row, and its header row stays without books.
                    for (int kk = 3 - bks.getBooks().size(); kk > 0; kk--) {
                        bks.getBooks().add(new Book());
                    }
                }
            }

            refreshData(dataList);
        }
    }


    /**
     * Fetches the BookMall for type; on failure only the spinner is stopped and the rows already
     * shown are left as they are.
     */
    private void onLoad() {
        isLoad = true;
        // With no network, nothing is requested and the refresh spinner is stopped at once.
        if (AndroidUtils.isNetworkConnected(getActivity())) {
            BookDataMan.getBookDataMan().pullBookMall(type, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object tag, String msg) {
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onComplete(Object tag, Object result) {
                    List<Books> dataList;
                    final BookMall bookMall = (BookMall) result;
                    // A null result or a null category list skips every update; the spinner is
                    // still stopped after this block.
                    if (bookMall != null && bookMall.getDatas() != null) {
                        // The fresh mall is written to the cache on a background thread, before
                        // and apart from parsing, so a later loadOldData can show it even if
                        // parsing below fails.
                        ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                            @Override
                            public void background() {
                                BookDataMan.getBookDataMan().putCacheBookMall(type, bookMall);
                            }
                        });

                        // Same conversion as loadOldData; an empty category list makes get(0)
                        // throw, and that or any other exception here is caught and logged so the
                        // spinner still stops below.
                        try {
                            viewPageDatas.clear();
                            viewPageDatas.addAll(bookMall.getDatas().get(0).getBookIds());
                            viewPagerAdapter.notifyDataSetChanged();
                            indicator.refreshDrawableState();
                            indicator.requestLayout();
                            indicator.notifyDataSetChanged();
                            List<BookMallCategory> cds = bookMall.getDatas();
                            dataList = new ArrayList<Books>();
                            Books bks;
                            for (int dk = 1; dk < cds.size(); dk++) {
                                BookMallCategory bc = cds.get(dk);
                                List<Book>  bks1 = bc.getBookIds();
                                bks = new Books();
                                bks.setShowType(bc.getShowType());
                                bks.setType(bc.getType());
                                dataList.add(bks);
                                if (bks1 != null && bks1.size() > 0) {
                                    for (int k = 0; k < bks1.size(); k += 3) {
                                        bks = new Books();
                                        bks.getBooks().add(bks1.get(k));
                                        if (k + 1 < bks1.size()) {
                                            bks.getBooks().add(bks1.get(k + 1));
                                        }
                                        if (k + 2 < bks1.size()) {
                                            bks.getBooks().add(bks1.get(k + 2));
                                        }
                                        dataList.add(bks);
                                    }
                                    for (int kk = 3 - bks.getBooks().size(); kk > 0; kk--) {
                                        bks.getBooks().add(new Book());
                                    }
                                }
                            }

                            refreshData(dataList);
                        } catch (Exception e) {
                            e.printStackTrace();
                            k.a("booktopfragmentbynvsheng_loaddata", "" + e.getMessage(), new HashMap<>());
                        }

                    }
                    mSwipeLayout.setRefreshing(false);
                }
            });
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * Index of the carousel page last selected, written by the indicator's page listener.
     */
    int currentPage;

    /**
     * Stops the spinner and passes the built rows to the adapter's addBooks.
     */
    public void refreshData(List<Books> mc) {
        mSwipeLayout.setRefreshing(false);
        mAdapter.addBooks(mc);
    }


    /**
     * Pages over the shared book list, caching one inflated view per position in pageViews so a
     * page recreated at the same position reuses its view and is rebound to the current book.
     */
    class ViewPagerAdapter extends PagerAdapter {

        private List<Book> books;
        /**
         * Keyed by the autoboxed position; since keys are weak an entry may disappear, in which
         * case instantiateItem just inflates a new view.
         */
        private Map pageViews = new WeakHashMap();

        public ViewPagerAdapter(List<Book> books) {
            this.books = books;
        }

        /**
         * POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
         * notifyDataSetChanged, so refilled data always appear.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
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
            // Removes the view cached for this position, which is the same view instantiateItem
            // returned for it.
            container.removeView((View) pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = (View) pageViews.get(position);
            final Book book = books.get(position);
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                view = inflater.inflate(R.layout.rbook_top_index_head, mViewPager, false);
                pageViews.put(position, view);
            }
            ((TextView) view.findViewById(R.id.label)).setText(book.getTitle());

            TextView description = (TextView) view.findViewById(R.id.title);
            ImageView imageView = (ImageView) view.findViewById(R.id.mainimage);

            if (null != description) {
                description.setText(book.getTitle());
            }
            if (null != imageView) {
                // The head image URL is used when non-null; otherwise the main image is bound.
                if (book.getHeadImgUrl() != null) {
                    ImageManager.bindImage(imageView, book.getHeadImgUrl());
                } else {
                    ImageManager.bindImage(imageView, book.getMainImage());
                }
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The click opens the detail screen for the book this page was bound to,
                    // passing the Book object itself along with its id and title.
                    ShuGeBkDetailActivityNew.toBookDetailActivity(getActivity(),
                            book.getId(), book.getTitle(), book);
                }
            });
            // Returns the view itself, which isViewFromObject matches by identity.
            container.addView(view);
            return view;
        }
    }
}
