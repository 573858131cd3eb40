/*
 * Shows the user's bookshelf as a grid, filled from the cached last-index books and the favorites
 * stored in the local database, with native ads mixed in at fixed slots. BookIndexAdapter holds
 * the books, and TataAdAdapter wraps it so the grid sees both ad rows and book rows. Every
 * onResume that is not within 500 ms of opening a book reloads the grid, pulls the default books
 * if BookDataMan says that has not been done yet, and requests shelf ads. The first onResume, and
 * each pull-to-refresh, also refreshes the favorites from the server and requests a floating ad. A
 * tap opens a book unless the grid is in edit mode or the book is on the black list, and a long
 * press offers to remove the book from the shelf.
 */
package com.telbetor.downloadbook.online;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.BlackDataMan;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BooksList;
import com.telbetor.downloadbook.online.db.BookHSQLDataMan;
import com.telbetor.downloader.R;
import com.tormevex.base.AdMgr;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.SwListDialog;
import com.tormevex.sdk.nativeads.NativeErrorCode;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.a.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyBookFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so it is shared by every instance. It stays null until setBookHomeListener is
     * called, and the woBtn handler checks for that.
     */
    public static BookHomeListener bookHomeListener;
    private GridView gridView;
    private TextView editTitle;
    BookIndexAdapter<Book> mAdapter;
    /**
     * Handed to BookIndexAdapter when the view is built. The long-click handler reads books from
     * it by their ad-free position.
     */
    ArrayList<Book> items = new ArrayList<Book>();

    private TataNative tataNative;
    /**
     * Built once in onCreateView from AdMgr's shelf list, before the ad adapter that uses it.
     */
    private TataNativeAdPositioning.TataClientPositioning youDaoNativeAdPositioning;
    TataAdAdapter mAdAdapter;
    
    /**
     * The last floating ad that loaded. It is null until the first load, so taps on the floating
     * image do nothing before then.
     */
    NativeResponse floatAd;
    
    ImageView floatImage;
    View floatBtn, closeFloatBtn, adFloatText;

    SwipeRefreshLayout mSwipeLayout;

    /**
     * Makes the server refresh and the floating-ad request run only on the first onResume of this
     * fragment instance.
     */
    private boolean isFirst = true;

    /**
     * Time in milliseconds when a book was last opened. The starting value of 0 means the first
     * onResume always reloads.
     */
    long bookClickTime = 0;

    public interface BookHomeListener {
        void handleMenuClick();
    }

    public static void setBookHomeListener(BookHomeListener bookHomeListener) {
        MyBookFragment.bookHomeListener = bookHomeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rbook_index, container, false);
        gridView = (GridView) rootView.findViewById(R.id.topicList);
        gridView.setEmptyView(rootView.findViewById(R.id.TextView_empty));
        editTitle = (TextView) rootView.findViewById(R.id.editTitle);
        this.setOverScrollMode();
        gridView.setEmptyView(rootView.findViewById(R.id.TextView_empty));

        mAdapter = new BookIndexAdapter<Book>(getActivity(), items);
        mAdapter.setEditTitle(editTitle);

        // The positions must exist before TataAdAdapter is built, because the ad adapter takes
        // them at construction.
        youDaoNativeAdPositioning = getClientPosition();
        mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, youDaoNativeAdPositioning);
        // Ad rows use their own row layout, with the ad title bound to R.id.title.
        IndexAdRender indexAdRender = new IndexAdRender(
                new ViewBinder.Builder(R.layout.rbook_bookitem_row_ad)
                        .titleId(R.id.title)
                        .build());
        mAdAdapter.registerAdRenderer(indexAdRender);
        // For each shelf ad, the creative id is passed to d.a together with a tag ending in
        // -index-impress or -index-click.
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {
                String cid = nativeResponse.getCreativeId() + "";
                d.a(getActivity(), UserConfig.product + "-index-impress", cid, new HashMap());
            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
                String cid = nativeResponse.getCreativeId() + "";
                d.a(getActivity(), UserConfig.product + "-index-click", cid, new HashMap());
            }
        });

        // The grid's adapter is the ad wrapper, so the positions the listeners receive count ad
        // rows too. They must go through getOriginalPosition before they index book data.
        gridView.setAdapter(mAdAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the adapter is in edit mode, taps do not open books.
                if (!mAdapter.isEditable()) {
                    Book mbook = mAdapter.getItem(mAdAdapter.getOriginalPosition(position));
                    if (null != mbook) {
                        String bookId = mbook.getId() + "";
                        // A black-listed id shows the "book does not exist or has been removed"
                        // toast and never opens the browser.
                        if (BlackDataMan.getBlackDataMan().isBlack(bookId)) {
                            ToastUtils.show("该书不存在或已下架");
                            return;
                        }
                        // Recorded before opening the book, so an onResume that comes within 500
                        // ms of this tap skips the reload.
                        bookClickTime = System.currentTimeMillis();
                        TxtShuGeBookBrowserActivity.openByBookId(mbook.getId(),getActivity());
                    }

                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Book book = items.get(mAdAdapter.getOriginalPosition(position));

                if (book == null)
                    return false;

                // The dialog has a single entry, "remove from shelf", so which == 0 is the only
                // action.
                List<String> stringList = new ArrayList<>();
                stringList.add("从书架移除");
                SwListDialog dialog = new SwListDialog(getActivity(), stringList);
                dialog.setItemListener(new SwListDialog.ItemListener() {
                    @Override
                    public void click(int which, String name) {
                        if (which == 0) {
                            // The book is deleted from the database first, and onLoad then
                            // rebuilds the grid from the updated data.
                            BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
                            onLoad();
                        }
                    }
                });
                dialog.show();

                return true;
            }
        });

        rootView.findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookForwardHelper.toQueryBookActivity(getActivity());
            }
        });
        rootView.findViewById(R.id.woBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookHomeListener != null) {
                    bookHomeListener.handleMenuClick();
                }
            }
        });
        
        
        // These views must be looked up before initFloat runs, because it attaches click listeners
        // to floatImage and closeFloatBtn.
        floatImage = (ImageView) rootView.findViewById(R.id.floatImage);
        floatBtn =  rootView.findViewById(R.id.floatBtn);
        closeFloatBtn =  rootView.findViewById(R.id.closeFloatBtn);
        adFloatText =  rootView.findViewById(R.id.adFloatText);
        
        initFloat();
        
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // A pull on this layout calls onRefresh. The spinner is stopped later by
        // refreshLastestInfo.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return rootView;
    }

    private void initFloat(){
    	// Only creates the request object. onResume and onRefresh call makeRequest to actually
    	// load the ad.
    	tataNative = new TataNative(getActivity(), SlotConfig.FLOAT_SLOT_KEY, new TataNative.TataNativeListener() {
			
			@Override
			public void onNativeLoad(NativeResponse response) {
				floatAd = response;
				// The listener can fire after the view or activity is gone, so binding is skipped
				// when the image is missing or the activity is gone or finishing.
				if(floatImage!=null && getActivity()!=null && !getActivity().isFinishing()){
					ImageManager.bindImage(floatImage, response.getMainImageUrl());
					floatAd.recordImpression(floatImage);
					
					floatBtn.setVisibility(View.VISIBLE);
					// The close button is hidden only when the "showClose" extra is "yes",
					// compared without case. A missing extra concatenates to "null", so the button
					// is shown.
					if("yes".equalsIgnoreCase(response.getExtra("showClose")+"")){
						closeFloatBtn.setVisibility(View.GONE);
					}else{
						closeFloatBtn.setVisibility(View.VISIBLE);
					}
					
					// The same "yes" rule applies to "showAdIcon": "yes" hides adFloatText, and
					// any other value, including a missing one, shows it.
					if("yes".equalsIgnoreCase(response.getExtra("showAdIcon")+"")){
						adFloatText.setVisibility(View.GONE);
					}else{
						adFloatText.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void onNativeFail(NativeErrorCode errorCode) {
				floatBtn.setVisibility(View.GONE);
			}
			
			@Override
			public void onNativeImpression(View adView, NativeResponse response) {
			}
			
			@Override
			public void onNativeClick(View adView, NativeResponse response) {
			}
		});
    	floatImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicking through hides the floating button. floatAd is kept.
				if(floatAd != null){
					floatAd.handleClick(floatImage);
					floatBtn.setVisibility(View.GONE);
				}
			}
		});
    	closeFloatBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing only hides the button. The next successful load shows it again.
				floatBtn.setVisibility(View.GONE);
			}
		});
    }
    
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        // Each entry in the shelf list becomes one fixed ad position, so a list of [2, 7] gives
        // positions 2 and 7. An empty list gives no positions.
        List<Integer> si = AdMgr.getAdMgr().getShelf();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        for (Integer a : si) {
            builder.addFixedPosition(a);
        }
        return builder.build();
    }


    private void getAds() {
        // Shelf ads are requested only when at least one position is configured.
        if (AdMgr.getAdMgr().getShelf().size() > 0) {
            mAdAdapter.loadAds(SlotConfig.SHELF_SLOT_KEY);
        }
    }

    private void pullDefaultIndexBooks() {
        // The first-time flag is set on completion even when the list is null. A failure leaves
        // the flag unset, so the next onResume tries again.
        if (BookDataMan.getBookDataMan().isFirstDefaultBookIndex()) {
            BookDataMan.getBookDataMan().pullDefaultIndexBooks(new HttpModuleHandleListener() {
                @Override
                public void onComplete(Object tag, Object result) {
                    BookDataMan.getBookDataMan().setFirstDefaultBookIndex(1);
                    // Unchecked cast. The listener expects the result to be a List of Book.
                    List<Book> list = (List<Book>) result;
                    if (list != null) {
                        for (Book book : list) {
                            BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
                        }
                        onLoad();
                    }
                }

                @Override
                public void onFail(Object tag, String msg) {

                }
            });
        }
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a book opened at t=1000 followed by a resume at t=1300 gives 300, so the reload
        // is skipped. A resume at t=2000 gives 1000, so it reloads.
        if (System.currentTimeMillis() - bookClickTime > 500) {
            onLoad();
            pullDefaultIndexBooks();
            getAds();
        }
        if (isFirst) {
            isFirst = false;
            refreshLastestInfo();
            tataNative.makeRequest();
            
        }
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped inside refreshLastestInfo, either by its server callbacks
        // or right away when there are no favorites.
        refreshLastestInfo();
        getAds();
        tataNative.makeRequest();
    }

    /**
     * Does nothing before onCreateView has set gridView.
     */
    public void toTop() {
        if (gridView != null) {
            gridView.setSelection(0);
            onLoad();
        }
    }

    private void refreshLastestInfo() {
        List<Book> favorites = BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook();
        // Joins the favorite ids with commas and no trailing comma. For example, ids 12, 34 and 56
        // become "12,34,56".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < favorites.size(); i++) {
            Book book = favorites.get(i);
            if (i != 0) {
                stringBuilder.append(",").append(book.getId());
            } else {
                stringBuilder.append(book.getId());
            }
        }

        if (favorites.size() >= 1) {
            BookDataMan.getBookDataMan().pullMultiBookByIds2(stringBuilder.toString(), new HttpModuleHandleListener() {
                @Override
                public void onComplete(Object tag, Object result) {
                    // Reloads so the updated book data reaches the grid, then shows the "updated"
                    // tip and stops the spinner.
                    onLoad();
                    ToastUtils.showTip(getActivity(), "已更新");
                    mSwipeLayout.setRefreshing(false);
                }

                @Override
                public void onFail(Object tag, String msg) {
                    mSwipeLayout.setRefreshing(false);
                }
            });
        } else {
            // nothing to refresh, stop the pull-to-refresh indicator
            mSwipeLayout.setRefreshing(false);
        }

    }

    final void onLoad() {
        // Both the cached last-index list and the database favorites are passed to addBooks, cache
        // first. How they are merged is up to the adapter.
        BooksList lastIndexBooks = BookDataMan.getBookDataMan().getCacheLastIndexBook();
        if (null != lastIndexBooks && lastIndexBooks.getDatas() != null) {
            refreshData(lastIndexBooks.getDatas());
        }
        List<Book> favorites = BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook();
        refreshData(favorites);
    }


    public void refreshData(List<Book> data) {
        mAdapter.addBooks(data);
    }


    public interface DeleteBookListener {
        void deleteBook();
    }

}
