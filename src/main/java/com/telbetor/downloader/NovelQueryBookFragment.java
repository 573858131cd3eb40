/*
 * Runs a book search screen. A keyword from the edit box goes to BookDataMan.queryBook, and the
 * results land in a QueryBookAdapter wrapped by a TataAdAdapter, which places native ads at fixed
 * positions. Later pages are requested through the list's load-more hook using queryOffset. Before
 * any search, a panel shows past keywords from HistoryDataMan and hotword categories, first from a
 * cached preference and then from the network. The keyword, the offset and the isLoading flag are
 * fields shared by startQuery, loadMore and the callback objects, each of which is given this
 * fragment. onCreateView must run before onResume, because refreshHistory and showHotwords use
 * views that it looks up.
 */
package com.telbetor.downloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.BookCategoryItem;
import com.telbetor.downloadbook.online.HistoryWordAdapter;
import com.telbetor.downloadbook.online.QueryBookAdapter;
import com.telbetor.downloadbook.online.RelativeWordAdapter;
import com.telbetor.downloadbook.online.SlotConfig;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.HistoryDataMan;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.base.view.FlowLayout;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NovelQueryBookFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {
	EListView resultList;
	EditText queryEdit;
	QueryBookAdapter resultAdapter;
	View closeButton;
	private View clearButton;
	private View historyLabel;
	private InputMethodManager inputMethodManager;
	TataAdAdapter adAdapter;
	private TataNativeAdPositioning.TataClientPositioning adPositioning;
	/**
	 * The last submitted search text. loadMore pages with this value rather than the current edit
	 * box text, so typing after a search does not change the query being paged.
	 */
	String keyword;
	/**
	 * The offset passed to queryBook. In this class it is written only here and in startQuery,
	 * which resets it to 0 for each new search.
	 */
	int queryOffset = 0;
	private List<String> historyWords = new ArrayList<String>();
	List<String> relativeWords = new ArrayList<String>();
	List<BookCategoryItem> hotwordCategories = new ArrayList<BookCategoryItem>();
	private boolean firstResume = true;
	FlowLayout topicLayout;
	HistoryWordAdapter<String> historyAdapter;
	RelativeWordAdapter<String> relativeAdapter;

	/**
	 * Stops load-more requests from overlapping. Only loadMore sets it, and no method in this
	 * class sets it back to false.
	 */
	boolean isLoading = false;

	ProgressDialog progressDialog = null;

	View hotwordPanel;
	private GridView historyGrid;

	GridView relativeGrid;

	private Handler handler = new Handler();

	/**
	 * Hotword chips cycle through these backgrounds by index modulo the array length.
	 */
	int[] hotwordBorders = { R.drawable.search_hotword_border1,
			R.drawable.search_hotword_border2,
			R.drawable.search_hotword_border3,
			R.drawable.search_hotword_border4,
			R.drawable.search_hotword_border5,
			R.drawable.search_hotword_border6 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View queryListView = inflater.inflate(R.layout.downloader_query_list,
				container, false);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);

		resultList = (EListView) queryListView.findViewById(R.id.xListView);

		queryEdit = (EditText) queryListView.findViewById(R.id.queryText);

		resultAdapter = new QueryBookAdapter(getActivity(),
				new ArrayList<>());

		// The positioning has to exist before the ad adapter is built, because the adapter takes
		// it as a constructor argument.
		adPositioning = buildAdPositioning();
		adAdapter = new TataAdAdapter(getActivity(), resultAdapter,
				adPositioning);
		TataNativeAdRenderer adRenderer = new TataNativeAdRenderer(
				new ViewBinder.Builder(R.layout.rbook_query_row_ad)
						.mainImageId(R.id.mainimage).titleId(R.id.title)
						.textId(R.id.author).build());
		adAdapter.registerAdRenderer(adRenderer);
		adAdapter.setNativeEventListener(new NativeAdEventListener(this));

		resultList.setAdapter(adAdapter);
		// Load-more stays off until startQuery turns it on, so the list cannot ask for a page
		// before any keyword has been submitted.
		resultList.setPullLoadEnable(false);
		resultList.setPullRefreshEnable(false);
		resultList.setXListViewListener(this);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));

		topicLayout = (FlowLayout) queryListView.findViewById(R.id.topicList);

		queryListView.findViewById(R.id.queryBtn).setOnClickListener(
				new QueryButtonClickListener(this));

		queryEdit.setOnKeyListener(new QueryKeyListener(this));

		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard when the view is created, so the screen opens without it
		// covering the history and hotword panels.
		inputMethodManager.hideSoftInputFromWindow(queryEdit.getWindowToken(),
				0);

		historyGrid = (GridView) queryListView.findViewById(R.id.historyList);
		historyAdapter = new HistoryWordAdapter<String>(getActivity(),
				historyWords);
		historyGrid.setAdapter(historyAdapter);

		relativeGrid = (GridView) queryListView.findViewById(R.id.relativeList);
		relativeAdapter = new RelativeWordAdapter<String>(getActivity(),
				relativeWords);
		relativeGrid.setAdapter(relativeAdapter);
		relativeGrid
				.setOnItemClickListener(new RelativeWordClickListener(this));

		historyGrid
				.setOnItemClickListener(new SearchSuggestionClickListener(this));

		hotwordPanel = queryListView.findViewById(R.id.hotwordpanel);

		SearchTextWatcher watcher = new SearchTextWatcher(this);
		queryEdit.addTextChangedListener(watcher);

		clearButton = queryListView.findViewById(R.id.clearBtn);
		clearButton.setOnClickListener(new ClearHistoryClickListener(this));
		closeButton = queryListView.findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new ClearSearchTextListener(this));

		historyLabel = queryListView.findViewById(R.id.historyLabel);

		return queryListView;
	}

	private TataNativeAdPositioning.TataClientPositioning buildAdPositioning() {
		// Each index in AdMgr's search list becomes a fixed ad slot in the result list. An empty
		// list gives a positioning with no slots.
		List<Integer> searchAds = AdMgr.getAdMgr().getSearch();
		TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
		if (searchAds.size() > 0) {
			for (Integer pos : searchAds) {
				builder.addFixedPosition(pos);
			}
		}
		return builder.build();
	}

	private void loadSearchAds() {
		// Ads are requested only when at least one search position is configured, matching the
		// positioning built in buildAdPositioning.
		if (AdMgr.getAdMgr().getSearch().size() > 0) {
			adAdapter.loadAds(SlotConfig.SEARCH_SLOT_KEY);
		}
	}

	private void loadHotwords() {
		ShugeBookListDataMan.getInstance().loadHotWords(
				new HotwordLoadListener(this));

	}

	final void showHotwords() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// Old chips are removed first, so that showing the cached hotwords and then the network
		// ones does not add the chips twice.
		topicLayout.removeAllViews();

		for (int i = 0; i < hotwordCategories.size(); ++i) {
			BookCategoryItem item = hotwordCategories.get(i);
			TextView txtView = (TextView) inflater.inflate(
					R.layout.novel_hotword_item, topicLayout, false);
			txtView.setText(item.getCategory());

			// Example: with six borders, the chip at index 7 uses 7 % 6 = 1, the second border.
			int borderId = i % hotwordBorders.length;
			txtView.setBackgroundResource(hotwordBorders[borderId]);

			topicLayout.addView(txtView);
			// The listener receives the chip's index, not the item itself, so it refers to a
			// position in hotwordCategories.
			txtView.setOnClickListener(new CategoryClickListener(this, i));
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		this.loadMore();
	}

	@Override
	public void onResume() {
		super.onResume();

		// History is reloaded on every resume, because a search made since the last resume may
		// have added a keyword.
		this.refreshHistory();

		if (firstResume) {
			firstResume = false;
			// The cached hotwords are shown before the network request, so the panel is filled
			// while loadHotwords is still in flight.
			readCachedHotwords();
			loadHotwords();
		}
	}

	private void readCachedHotwords() {
		String json = SuperDataMan.getPref("hotwords_downloadernovel",
				"");

		// With no cached JSON, nothing is parsed and the panel waits for the network result.
		if (!TextUtils.isEmpty(json)) {
			HashMap map = ETMan.getMananger().getGson()
					.fromJson(json, HashMap.class);

			List cats = ReflectionUtil
					.fillMapByReflect(BookCategoryItem.class, map);
			// The list is cleared before adding, so repeated calls replace the categories instead
			// of appending duplicates.
			hotwordCategories.clear();
			hotwordCategories.addAll(cats);

			showHotwords();
		}
	}

	final void queryRelativeWords(String queryWord) {
		// The query word is handed to the callback along with the request.
		BookDataMan.getBookDataMan().pullQueryRelativeWord(
				queryWord, new RelativeWordCallback(this, queryWord));
	}

	public void refreshHistory() {
		// The same list instance is refilled rather than replaced, so the field keeps pointing at
		// the list given to historyAdapter.
		historyWords.clear();

		historyWords.addAll(HistoryDataMan.getHistoryDataMan()
				.getHistoryBookQueryKeywords());

		// With no history, both the clear button and the label are hidden.
		if (historyWords.size() < 1) {
			clearButton.setVisibility(View.GONE);
			historyLabel.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
			historyLabel.setVisibility(View.VISIBLE);
		}

		historyAdapter.notifyDataSetChanged();
	}

	public void loadMore() {
		// Rejects a keyword that is null, empty or only whitespace, and ends the list's loading
		// state so its footer stops.
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
			resultList.stopLoadMore();
			return;
		}

		if (isLoading) {
			return;
		}

		// Set before the request is issued, so a second load-more event arriving meanwhile returns
		// at the check above.
		isLoading = true;

		BookDataMan.getBookDataMan().queryBook(keyword,
				queryOffset, new LoadMoreCallback(this));
	}

	public void startQuery() {
		keyword = queryEdit.getText().toString();

		// An empty or whitespace-only keyword shows a toast and returns without touching the list,
		// the offset or the history.
		if (TextUtils.isEmpty(keyword) || keyword.trim().length() < 1) {
			ToastUtils.show("请输入搜索关键值");
			return;
		}

		this.showProgress("正在加载，请稍等");

		// Load-more is enabled from the first valid search onward.
		resultList.setPullLoadEnable(true);
		inputMethodManager.hideSoftInputFromWindow(queryEdit.getWindowToken(),
				0);
		// A new search restarts paging at offset 0 and hides the hotword panel so the results can
		// be seen.
		queryOffset = 0;
		hotwordPanel.setVisibility(View.GONE);

		// The keyword is stored in history before the request is made, so it is kept even if the
		// query fails.
		HistoryDataMan.getHistoryDataMan().addHistoryBookQueryKeyword(keyword);

		BookDataMan.getBookDataMan().queryBook(keyword,
				queryOffset, new NewQueryCallback(this));

		loadSearchAds();
	}

	private void showProgress(String message) {
		// Does nothing if the dialog is already showing, so repeated calls do not stack dialogs or
		// overwrite the message in view.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	final void postRefresh() {
		// The refresh task runs on the looper of the thread that created this fragment, since the
		// Handler is built as the fragment is constructed.
		handler.post(new PostRefreshTask(this));
	}

	public void clearResults() {
		// Clearing the wrapped adapter empties the results. The ad adapter stays attached to the
		// list.
		resultAdapter.clear();
		resultAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows a list of keyword strings in rows inflated from rbook_news_query_keyword_row. The
	 * count and the items come from the given list, not from ArrayAdapter's own storage.
	 */
	static class KeywordAdapter extends ArrayAdapter {
		private List<String> keywords;

		@Override
		public Object getItem(int position) {
			return getKeyword(position);
		}

		public KeywordAdapter(Context context, List<String> keywordList) {
			// The resource id 0 is never used for inflation, because getView inflates rows itself.
			super(context, 0);

			this.keywords = keywordList;
		}

		@Override
		public int getCount() {
			return keywords.size();
		}

		public String getKeyword(int pos) {
			// Returns null for an out-of-range position; for example, with 3 keywords, position 3
			// or -1 gives null.
			return pos >= 0 && pos < getCount() ? keywords.get(pos) : null;
		}

		public View newRowView(int position, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			return inflater.inflate(
					R.layout.rbook_news_query_keyword_row, parent, false);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String item = getKeyword(position);
			View row = convertView;

			// Check for recycling
			if (row == null) {
				row = newRowView(position, parent);

				// A new row stores its title view in a ViewHolder tag, so recycled rows skip
				// findViewById.
				KeywordAdapter.ViewHolder holder = new KeywordAdapter.ViewHolder();
				if (row != null) {
					holder.titleView = (TextView) row.findViewById(R.id.title);
					row.setTag(holder);
				}
			}

			if (row != null) {
				KeywordAdapter.ViewHolder holder = (KeywordAdapter.ViewHolder) row
						.getTag();
				// The null check covers a row layout that has no title view.
				if (holder.titleView != null) {
					holder.titleView.setText(item);
				}
			}

			return row;

		}

		class ViewHolder {
			TextView titleView;
		}
	}
}
