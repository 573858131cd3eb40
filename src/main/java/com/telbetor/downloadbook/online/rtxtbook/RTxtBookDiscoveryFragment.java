/*
 * Shows a discovery feed of books in a pull-to-refresh list, with native ads mixed into the rows.
 * bookItems is shared by reference with DiscoveryBookAdapter, which is wrapped by TataAdAdapter.
 * The fragment edits that list and notifies the inner adapter, and it maps clicks back through the
 * ad adapter. On creation it shows books cached under txtbook_ds_discovery and queries for random
 * books only if that cache was empty. Each successful query replaces the list and writes it back
 * to the cache on a background thread, and a swipe or bookMallBtn reloads both books and ads.
 */
package com.telbetor.downloadbook.online.rtxtbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telbetor.downloadbook.online.ShuGeBkDetailActivityNew;
import com.telbetor.downloadbook.online.SlotConfig;
import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BooksList;
import com.telbetor.downloader.R;
import com.tormevex.base.AdMgr;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.core.LoginStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RTxtBookDiscoveryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	DiscoveryBookAdapter mAdapter;

	SwipeRefreshLayout mSwipeLayout;

	/**
	 * This is the same instance the adapter reads, so replace its contents with clear and addAll
	 * and never reassign the field, or the adapter keeps showing the old list.
	 */
	List<Book> bookItems = new ArrayList<Book>();
	private ListView mListView;

	TataAdAdapter mAdAdapter;

	private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rbook_yunwen_discovery_index, container, false);
		mListView = (ListView) view.findViewById(R.id.xListView);
		mAdapter = new DiscoveryBookAdapter(getActivity(), bookItems);

		// The positioning must exist before the ad adapter is built, since that adapter takes it
		// in its constructor.
		ttNativeAdPositioning = getClientPosition();
		mAdAdapter = new TataAdAdapter(getActivity(), mAdapter, ttNativeAdPositioning);
		// Ad rows use their own layout but the same ids, mainimage, title and author, with the ad
		// text placed in the author view.
		TataNativeAdRenderer adRenderer = new TataNativeAdRenderer(
				new ViewBinder.Builder(R.layout.rbook_query_row_ad).mainImageId(R.id.mainimage).titleId(R.id.title).textId(R.id.author).build());

		mAdAdapter.registerAdRenderer(adRenderer);
		mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
			
			@Override
			public void onNativeImpression(View adView, NativeResponse response) {
				// The creative id is turned into a string with +"" and logged under an event name
				// prefixed with the product.
				String ad = response.getCreativeId()+"";
				LoginStats.trackEvent(getActivity(),UserConfig.product+"-discovery-impress",ad,new HashMap<String,String>());
			}

			@Override
			public void onNativeClick(View adView, NativeResponse response) {
				String ad = response.getCreativeId()+"";
				LoginStats.trackEvent(getActivity(),UserConfig.product+"-discovery-click",ad,new HashMap<String,String>());

			}
		});

		mListView.setAdapter(mAdAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View itemView, int position, long id) {

				// map the list position (which includes ads) back to the book list
				Book item = bookItems.get(mAdAdapter.getOriginalPosition(position));
				// A row opens its book's detail screen, passing the id, title and the Book itself.
				if(item!=null){
					ShuGeBkDetailActivityNew.toBookDetailActivity(getActivity(), item.getId(), item.getTitle(),item);
				}
			}
		});

		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);

		// Sets the refresh spinner's colors, the first from the base library and the rest platform
		// reds and oranges.
		mSwipeLayout.setColorSchemeResources(com.tormevex.base.R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);

		view.findViewById(R.id.bookMallBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RTxtBookDiscoveryFragment.this.onRefresh();
			}
		});

		// Runs on every onCreateView, so a recreated view reloads the cache and may query the
		// network again.
		loadData();
		loadAds();
		return view;
	}

	private void loadAds() {
		// Ads are requested only when at least one search ad position is configured; with none,
		// the wrapped list shows books alone.
		if (AdMgr.getAdMgr().getSearch().size() > 0) {
			mAdAdapter.loadAds(SlotConfig.SEARCH_SLOT_KEY);
		}
	}

	private TataNativeAdPositioning.TataClientPositioning getClientPosition() {

		List<Integer> ads = AdMgr.getAdMgr().getSearch();
		TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
		// For example, configured positions [3, 10] become fixed ad positions 3 and 10; an empty
		// list builds positioning with no fixed positions.
		if(ads.size()>0)
			for (Integer app : ads) {
				builder.addFixedPosition(app);
			}
		return builder.build();
	}

	private void loadData() {
		loadOldData();
		// The network query runs only when the cache gave nothing, e.g. on first launch; otherwise
		// the cached books stay until the user refreshes.
		if (bookItems.size() < 1) {
			onLoad();
		}

	}

	private void loadOldData() {
		List<Book> books = BookDataMan.getBookDataMan().loadCacheBooks("txtbook_ds_discovery");
		// A null or empty cache leaves bookItems as it was.
		if (books != null && books.size() > 0) {

			bookItems.clear();
			bookItems.addAll(books);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onLoad() {

		BookDataMan.getBookDataMan().queryRandomBooks(new HttpModuleHandleListener() {

			@Override
			public void onFail(Object request, String message) {

				// A failed query only stops the spinner, and the books already shown stay in
				// place.
				mSwipeLayout.setRefreshing(false);
			}

			@Override
			public void onComplete(Object request, Object result) {
				BooksList listObj = (BooksList) result;

				final List<Book> datas = listObj.getDatas();
				// A null or empty result keeps the current list instead of blanking it, and skips
				// the cache write.
				if (datas != null && datas.size() > 0) {

					bookItems.clear();
					bookItems.addAll(datas);
					mAdapter.notifyDataSetChanged();
					// The cache write runs off the UI thread; datas is final so the background
					// task can capture it.
					ThreadHelper.run(new ThreadHelper.BackThreadListener() {

						@Override
						public void background() {
							BookDataMan.getBookDataMan().saveBooks("txtbook_ds_discovery", datas);
						}
					});

				}
				// The spinner stops whether or not data arrived.
				mSwipeLayout.setRefreshing(false);
			}
		});

	}

	@Override
	public void onRefresh() {

		// The spinner is set here because bookMallBtn calls this method without any swipe gesture.
		mSwipeLayout.setRefreshing(true);
		onLoad();
		// Ads are requested again on every refresh, alongside the book query.
		loadAds();

	}

}
