/*
 * Shows a ranked book mall for one audience type: a header with a paged carousel built from the
 * first category's books and two shortcut buttons, above a list where each later category becomes
 * a heading row followed by rows of three books. Rows come first from a cache through loadOldData
 * and then from the network through onLoad; both build the same row shape and pass it to
 * refreshData. A successful download is written back to the cache on a background thread. The
 * views from onCreateView must exist before either loader runs, because both touch the pager
 * adapter, the indicator and the swipe layout.
 */
package com.telbetor.downloadbook.online.novelreader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

public class NovelReaderBookTopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Handed to the list adapter; onResume and setUserVisibleHint check whether it is empty to
     * decide whether to load at all.
     */
    private ArrayList<Books> items = new ArrayList<Books>();
    private NovelReaderBookTopAdapter<Books> mAdapter;

    private boolean isLoad = false;
    /**
     * Makes the first onResume download even when the cache has already filled the list; later
     * resumes download only if the list is still empty.
     */
    private boolean isFirst = true;

    SwipeRefreshLayout mSwipeLayout;
    private ListView listView;

    /**
     * Chooses the header labels and button keys, and is the key for both the cache lookup and the
     * download.
     */
    String type = "nansheng";


    /**
     * The type is also put into the arguments so that onCreateView can read it back when the
     * system recreates the fragment through the no-argument constructor.
     */
    public NovelReaderBookTopFragment(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    /**
     * The form the system uses when it makes the fragment again; the type comes back from the
     * arguments.
     */
    public NovelReaderBookTopFragment() {
    }


    private ViewPager mViewPager;

    ViewPagerAdapter viewPagerAdapter;
    CirclePageIndicator indicator;
    private View headerView;

    /**
     * The same list object is given to ViewPagerAdapter, so both loaders refresh the carousel by
     * clearing and refilling this list in place, then notifying.
     */
    List<Book> viewPageDatas = new ArrayList<Book>();

    TextView bestText;
    TextView lastestText;

    /**
     * Set by the indicator's page listener to the index of the selected carousel page.
     */
    int currentPage;

    private View leftBtn;
    private View rightBtn;

    /**
     * Must run after listView is assigned and before the header is added to the list. The header
     * is inflated with listView as parent but not attached, so it gets list-compatible layout
     * params.
     */
    public void initViewPageView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.novelreader_top_head_viewpager, listView, false);

        bestText = (TextView) view.findViewById(R.id.bestText);
        lastestText = (TextView) view.findViewById(R.id.lastestText);
        leftBtn = view.findViewById(R.id.leftBtn);
        rightBtn = view.findViewById(R.id.rightBtn);

        String left = "";
        String right = "";

        // Only the two known types set the button keys; any other type gets the generic label and
        // keeps the initial key values.
        if ("nansheng".equalsIgnoreCase(type)) {
            bestText.setText("男生热榜");
            left = "boybest";
            right = "girlbest";

        } else if ("nvsheng".equalsIgnoreCase(type)) {
            bestText.setText("女生热榜");
            left = "girllastest";
            right = "boylastest";
        } else {
            bestText.setText("排行榜");
        }

        // Copied into final locals because the anonymous click listeners below can only capture
        // final variables.
        final String finalLeft = left;
        final String finalRight = right;
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label text is passed along as the title for the opened list.
                BookForwardHelper.toQuerySpeiclaTypeBookActivity(getActivity(), finalLeft, bestText.getText().toString());
            }
        });


        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookForwardHelper.toQuerySpeiclaTypeBookActivity(getActivity(), finalRight, lastestText.getText().toString());
            }
        });


        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setPageTransformer(true, new AlphaPageTransformer());
        // Keeps up to three pages on each side of the current one alive, so those views are not
        // destroyed while scrolling through a short carousel.
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.setPageMargin(20);
        viewPagerAdapter = new ViewPagerAdapter(viewPageDatas);
        mViewPager.setAdapter(viewPagerAdapter);
        headerView = view;

        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
        indicator.setRadius(DensityUtil.dip2px(getActivity(), 3));
        indicator.setStrokeColor(0xffffffff);
        indicator.setStrokeWidth(1f);
        indicator.setFillColor(getResources().getColor(com.tormevex.base.R.color.main_color));
        // A colour of 0 is fully transparent, so unselected dots show only their white stroke.
        indicator.setPageColor(0);
        // The listener is registered on the indicator rather than on the pager, since the
        // indicator is now the pager's page-change listener and passes events on.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Disable pull-to-refresh while the pager is being dragged
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSwipeLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mSwipeLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still receives it and
                // can scroll.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Falls back to the current field value when the arguments hold no type.
            type = getArguments().getString("type", type);
        }
        View view = inflater.inflate(R.layout.rbook_top, container, false);
        listView = (ListView) view.findViewById(R.id.topicList);

        setOverScrollMode();

        mAdapter = new NovelReaderBookTopAdapter<Books>(getActivity(), items);

        // Builds the header before setAdapter, since older ListView versions accept header views
        // only before an adapter is set.
        initViewPageView();
        listView.addHeaderView(headerView);
        listView.setAdapter(mAdapter);

        // Assigned after the header's touch listener is created; the listener reads this field
        // only when a touch arrives, by which time it has been set.
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        return view;
    }

    /**
     * The lint suppression lets this call compile without an API-level check around it.
     */
    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        listView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, on the first resume with a filled cache, the cache rows are shown and
        // isFirst still forces a download; on a later resume with an empty cache, the list stays
        // empty and a download starts.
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
        // setUserVisibleHint can be called before onCreateView, so the null check skips loading
        // until the views exist. Each time the page becomes visible the cache is reapplied, and a
        // download follows only if the list is still empty.
        if (isVisibleToUser && listView != null) {
            loadOldData();
            if (items.size() < 1)
                onLoad();
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * Scrolls back to the header row and then downloads fresh data.
     */
    public void toTop() {
        if (listView != null) {
            listView.setSelection(0);
            onLoad();
        }
    }

    private void loadOldData() {
        // With no cached mall for this type, the current views are left unchanged.
        BookMall bookMall = BookDataMan.getBookDataMan().getCacheBookMall(type);
        if (bookMall == null)
            return;
        int size = bookMall.getDatas().size();
        try {
            if (size > 0) {
                viewPageDatas.clear();
                // Category 0 feeds the carousel; only categories 1 and later become list rows.
                viewPageDatas.addAll(bookMall.getDatas().get(0).getBookIds());
                viewPagerAdapter.notifyDataSetChanged();
                indicator.refreshDrawableState();
                indicator.requestLayout();
                indicator.notifyDataSetChanged();

                List<BookMallCategory> mallDatas = bookMall.getDatas();

                List<Books> datas = new ArrayList<Books>();
                //第一个是横向滑动，so...
                for (int i = 1; i < mallDatas.size(); i++) {
                    BookMallCategory category = mallDatas.get(i);
                    List<Book> categoryDatas = category.getBookIds();

                    // Each category first adds a heading row that carries only its show type and
                    // type, with no books.
                    Books booksValues = new Books();
                    booksValues.setShowType(category.getShowType());
                    booksValues.setType(category.getType());

                    datas.add(booksValues);
                    if (categoryDatas != null && categoryDatas.size() > 0) {
                        // Books are grouped three per row. For example, 7 books give rows [0,1,2],
                        // [3,4,5] and [6]; the bounds checks stop the last row from reading past
                        // the end.
                        for (int j = 0; j < categoryDatas.size(); j = j + 3) {
                            booksValues = new Books();
                            booksValues.getBooks().add(categoryDatas.get(j));
                            if (j + 1 < categoryDatas.size()) {
                                booksValues.getBooks().add(categoryDatas.get(j + 1));
                            }
                            if (j + 2 < categoryDatas.size()) {
                                booksValues.getBooks().add(categoryDatas.get(j + 2));
                            }
                            datas.add(booksValues);
                        }

                        // Only the last row is padded: in the 7-book example it has one book, so
                        // two empty Book objects are added to make three. An empty or null book
                        // list adds no rows and no padding.
                        int size2 = 3 - booksValues.getBooks().size();
                        for (int k = size2; k > 0; k--) {
                            booksValues.getBooks().add(new Book());
                        }

                    }
                }
                refreshData(datas);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests the mall for the current type. Pull-to-refresh and toTop both come here, as do the
     * first loads from onResume and setUserVisibleHint.
     */
    private void onLoad() {
        isLoad = true;
        // With no network, nothing is requested and the refresh spinner is stopped at once.
        if (AndroidUtils.isNetworkConnected(getActivity())) {
            BookDataMan.getBookDataMan().pullNovelReaderBookMall(type, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object bundle, String errorMessage) {
                    // A failed request only stops the spinner; rows that are already shown stay.
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onComplete(Object bundle, Object data) {
                    final BookMall bookMall = (BookMall) data;

                    // The downloaded mall goes to the cache in the background and is also turned
                    // into rows straight away, using the same carousel and three-per-row layout as
                    // loadOldData.
                    if (bookMall != null && bookMall.getDatas() != null) {
                        ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                            @Override
                            public void background() {
                                BookDataMan.getBookDataMan().putCacheBookMall(type, bookMall);
                            }
                        });

                        try {
                            viewPageDatas.clear();
                            viewPageDatas.addAll(bookMall.getDatas().get(0).getBookIds());
                            viewPagerAdapter.notifyDataSetChanged();
                            indicator.refreshDrawableState();
                            indicator.requestLayout();
                            indicator.notifyDataSetChanged();

                            List<BookMallCategory> mallDatas = bookMall.getDatas();

                            List<Books> datas = new ArrayList<Books>();
                            for (int i = 1; i < mallDatas.size(); i++) {
                                BookMallCategory category = mallDatas.get(i);
                                List<Book> categoryDatas = category.getBookIds();

                                Books booksValues = new Books();
                                booksValues.setShowType(category.getShowType());
                                booksValues.setType(category.getType());

                                datas.add(booksValues);

                                if (categoryDatas != null && categoryDatas.size() > 0) {
                                    for (int j = 0; j < categoryDatas.size(); j = j + 3) {
                                        booksValues = new Books();
                                        booksValues.getBooks().add(categoryDatas.get(j));
                                        if (j + 1 < categoryDatas.size()) {
                                            booksValues.getBooks().add(categoryDatas.get(j + 1));
                                        }
                                        if (j + 2 < categoryDatas.size()) {
                                            booksValues.getBooks().add(categoryDatas.get(j + 2));
                                        }
                                        datas.add(booksValues);
                                    }

                                    int size2 = 3 - booksValues.getBooks().size();
                                    for (int k = size2; k > 0; k--) {
                                        booksValues.getBooks().add(new Book());
                                    }
                                }
                            }
                            refreshData(datas);

                        } catch (Exception e) {
                        }


                    }
                    // Runs whether or not the response held data, so the spinner always stops
                    // after a completed request.
                    mSwipeLayout.setRefreshing(false);
                }
            });
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    public void refreshData(List<Books> datas) {
        // Stops the spinner here as well, because loadOldData calls this without going through
        // onLoad.
        mSwipeLayout.setRefreshing(false);
        mAdapter.addBooks(datas);
    }


    /**
     * Pager adapter for the carousel. It keeps inflated page views in a map keyed by position and
     * reads books live from the shared list it was given.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private Map pageViews = new WeakHashMap();
        private List<Book> books;

        public ViewPagerAdapter(List<Book> books) {
            this.books = books;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged discard and rebuild all
            // pages, so refilled data always shows up.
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
            // Removes the view stored for this position rather than the object passed in; in this
            // adapter the two are the same view.
            container.removeView((View) pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the view already made for this position when the map still holds it;
            // otherwise a new one is inflated and stored.
            View contentView = (View) pageViews.get(position);
            final Book book = books.get(position);
            if (contentView == null) {
                contentView = LayoutInflater.from(NovelReaderBookTopFragment.this.getActivity()).inflate(R.layout.rbook_top_index_head, mViewPager, false);
                pageViews.put(position, contentView);
            }
            ((TextView) contentView.findViewById(R.id.label)).setText(book.getTitle());

            TextView title = (TextView) contentView.findViewById(R.id.title);
            ImageView mainImage = (ImageView) contentView.findViewById(R.id.mainimage);

            if (title != null) {
                title.setText(book.getTitle());
            }

            if (mainImage != null) {
                // Prefers the header image URL and falls back to the main image when it is null.
                if (book.getHeadImgUrl() != null) {
                    ImageManager.bindImage(mainImage, book.getHeadImgUrl());
                } else {
                    ImageManager.bindImage(mainImage, book.getMainImage());
                }
            }

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen with the book's id, title and the full Book object.
                    ShuGeBkDetailActivityNew.toBookDetailActivity(getActivity(), book.getId(), book.getTitle(),book);
                }
            });
            container.addView(contentView);
            return contentView;
        }
    }

}
