/*
 * Shows a paged list of books of one special type named by the launching intent, with native ads
 * mixed into the list at fixed slots. onCreate wraps a QueryBookAdapter of books in a
 * TataAdAdapter, which is what the list displays. It then sets the banner title and starts the
 * first page load and the ad load. Later pages come through onLoadMore, which reuses
 * loadQueryMore. The page counter is shared between that method and its network callbacks.
 */
package com.telbetor.downloadbook.online;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telbetor.downloadbook.online.data.Book;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BooksList;
import com.telbetor.downloader.R;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.view.EListView;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.TataNativeAdRenderer;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.util.LoginStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuerySpecialTypeShuGeBookActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener,EListView.IXListViewListener {

    /**
     * Holds only books. The list shows mAdAdapter, which wraps this one, so a list position must
     * be mapped back through mAdAdapter before it indexes here.
     */
    QueryBookAdapter mAdapter;
    TataAdAdapter mAdAdapter;
    String query;
    String showQuery;
    EListView mListView;

    /**
     * Index of the last page asked for. Starting at -1 makes the first request ask for page 0.
     */
    private  int page=-1;
    private String bannerTitle;
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rbook_query_category_list);
        mListView = (EListView) findViewById(R.id.xListView);
        mAdapter = new QueryBookAdapter(this, new ArrayList<Book>());

        ttNativeAdPositioning = getClientPosition();
        mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
        // Binds an ad's main image, title and text to the ad row layout; the ad's text goes into
        // the view with id author.
        ViewBinder viewBinder = new ViewBinder.Builder(R.layout.rbook_query_row_ad)
                .mainImageId(R.id.mainimage)
                .titleId(R.id.title)
                .textId(R.id.author)
                .build();

        TataNativeAdRenderer ttNativeAdRedner = new TataNativeAdRenderer(viewBinder);
        mAdAdapter.registerAdRenderer(ttNativeAdRedner);
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener(){

            @Override
            public void onNativeImpression(View view,NativeResponse nativeResp) {
                // Appending an empty string turns the creative id into a string, so a null id is
                // recorded as "null". The event name is the product prefix plus "-stype-impress".
                String cid = nativeResp.getCreativeId() + "";
                LoginStats.recordEvent(QuerySpecialTypeShuGeBookActivity.this, UserConfig.product+"-stype-impress", cid, new HashMap<String, Object>());
            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResp) {
                // Uses the same creative-id key as impressions, under the "-stype-click" event
                // name.
                String cid = nativeResp.getCreativeId() + "";
                LoginStats.recordEvent(QuerySpecialTypeShuGeBookActivity.this, UserConfig.product+"-stype-click", cid, new HashMap<String, Object>());// 每个创意的点击量
            }
        });

        mListView.setAdapter(mAdAdapter);
        // Load-more stays off until a page comes back with books, and pull-to-refresh is never
        // switched on in this screen.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        // The "type" extra is what the query sends; "showType" only feeds the banner title.
        query = getIntent().getStringExtra("type");
        showQuery = getIntent().getStringExtra("showType");
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's positions run one ahead of the ad adapter's, so one is subtracted
                // first. getOriginalPosition then maps past any inserted ads to an index in
                // mAdapter. A null book opens nothing.
                Book book=mAdapter.getItem(mAdAdapter.getOriginalPosition(position-1));
                if(book!=null){
                    ShuGeBkDetailActivityNew.toBookDetailActivity(QuerySpecialTypeShuGeBookActivity.this, book.getId(), book.getTitle(), book);
                }
            }
        });

        TextView titleView=(TextView)findViewById(R.id.bannerTitle);
        // The display name wins and the raw type is the fallback. With neither, the layout's own
        // text stays.
        if(!TextUtils.isEmpty(showQuery)){
            titleView.setText(showQuery);
        }else if(!TextUtils.isEmpty(query)){
            titleView.setText(query);
        }
        loadQueryMore();
        loadAds();
    }

    private void loadAds(){
        // With no configured ad positions, no ad request is made at all.
        int len=AdMgr.getAdMgr().getCategory().size();
        if(len>0){
            mAdAdapter.loadAds(SlotConfig.CATEGORY_SLOT_KEY);
        }
    }

    /**
     * Turns each position in AdMgr's category list into a fixed ad slot. An empty list yields a
     * positioning with no slots.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition(){
        List<Integer> positions=AdMgr.getAdMgr().getCategory();
        TataNativeAdPositioning.Builder positionBuilder = TataNativeAdPositioning.newBuilder();
        if(positions.size()>0){
            for(Integer position:positions){
                positionBuilder.addFixedPosition(position);
            }
        }
        return positionBuilder.build();
    }

    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadQueryMore(){
        // A null, empty or whitespace-only type sends no request and only stops the load-more
        // indicator.
        if(!TextUtils.isEmpty(query) && !TextUtils.isEmpty(query.trim())){
            // The page number advances before the request, and onFail rolls it back, so a failed
            // page is asked for again by the next load.
            page++;
            BookDataMan.getBookDataMan().queryBooksBySpecialType(query, page, new HttpModuleHandleListener(){
                @Override
                public void onFail(Object tag, String message) {
                    page--;
                    mListView.stopLoadMore();
                }

                @Override
                public void onComplete(Object tag, Object se) {
                    // The response is cast straight to BooksList. A null or empty page marks the
                    // end, so load-more is turned off. Otherwise the books go to updateTailNews
                    // and load-more is turned on for the next page. In both cases the load
                    // indicator is then stopped.
                    BooksList books = (BooksList) se;
                    List<Book> datas=books.getDatas();
                    if(datas==null || datas.size()==0){
                        mListView.setPullLoadEnable(false);
                    }else {
                        mAdapter.updateTailNews(datas);
                        mListView.setPullLoadEnable(true);
                    }
                    mListView.stopLoadMore();
                }
            });
        }else{
            mListView.stopLoadMore();
        }
    }

    /**
     * Empties the book list and redraws it. page is left unchanged, so a following load carries on
     * from the old page number.
     */
    public void clearData(){
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * A string adapter that keeps its own list instead of ArrayAdapter's storage. The superclass
     * gets no items and resource 0, and getCount, getItem and getView all read the items field.
     */
    static class TipAdapter extends ArrayAdapter {
        private List<String> items;

        public TipAdapter(Context context, List<String> items) {
            super(context, 0);
            this.items = items;
        }


        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public String getItem(int position) {
            // An out-of-range position returns null instead of throwing, and getView then shows an
            // empty title.
            if (position < 0 || position >= this.getCount()) {
                return null;
            }
            return this.items.get(position);
        }

        public View createView(int position, ViewGroup parent) {
            return LayoutInflater.from(getContext()).inflate(R.layout.rbook_news_query_keyword_row, parent, false);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String ss = getItem(position);

            // A row is inflated only when none is recycled. Its TextView is looked up once and
            // cached in a ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = createView(position, parent);
                ViewHolder holder = new ViewHolder();
                if (convertView != null) {
                    holder.title = ((TextView) convertView.findViewById(R.id.title));
                    convertView.setTag(holder);
                }
            }

            if (convertView != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder.title != null) {
                    holder.title.setText(ss);
                }
            }
            return convertView;
        }
        class ViewHolder {
            TextView title;
        }
    }

}
