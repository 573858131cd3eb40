/*
 * Shows the category list under a search box and button, each given a listener that holds this
 * fragment and the text box. On view creation it first renders what DushuDataMan.loadMenus
 * returns, then starts a refresh that asks listCategorys for the list through a
 * CategoryListLoadListener holding this fragment. showCategories turns a flat list into top
 * categories, each carrying its children, and sets a new adapter on the list view.
 */
package com.telbetor.downloader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.DushuDataMan;
import com.telbetor.downloadbook.online.data.DuShuCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's category tab: a search box and the categories, each top category with its children.
 */
public class TxtNovelBookCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout refreshLayout;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.txtnovel_category_index, container, false);
        TextView queryText = (TextView) view.findViewById(R.id.queryText);
        view.findViewById(R.id.queryBtn).setOnClickListener(new SearchButtonClickListener(this, queryText));
        queryText.setOnKeyListener(new SearchKeyListener(this, queryText));
        listView = (ListView) view.findViewById(R.id.topicList);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        // The loadMenus list is shown before the request goes out; if it is null, showCategories
        // returns without touching the list.
        showCategories(DushuDataMan.getDataMan().loadMenus());
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        // The spinner is switched on before the request starts.
        refreshLayout.setRefreshing(true);
        DushuDataMan.getDataMan().listCategorys(new CategoryListLoadListener(this));
    }

    /** Shows the top categories (parent id null or negative), each holding its children. */
    void showCategories(List<DuShuCategory> all) {
        // getActivity is null once the fragment is detached, so a list arriving then is dropped
        // before the adapter needs a context.
        if (all == null || getActivity() == null) {
            return;
        }
        List<DuShuCategory> tops = new ArrayList<DuShuCategory>();
        for (DuShuCategory c : all) {
            // A top category has a null or negative parent id, e.g. null or -1.
            if (c.getParentId() == null || c.getParentId() < 0) {
                // The child list is rebuilt on every call, so a second refresh does not add the
                // same children twice.
                c.datas = new ArrayList<DuShuCategory>();
                for (DuShuCategory child : all) {
                    // Parent ids are compared with equals, not ==, because they may be null. Only
                    // direct children of a top are gathered: with ids 1 (parent null), 2 (parent
                    // 1) and 3 (parent 2), top 1 holds only 2, and 3 is not shown.
                    if (child.getParentId() != null && child.getParentId().equals(c.getId())) {
                        c.datas.add(child);
                    }
                }
                tops.add(c);
            }
        }
        // Each call replaces the adapter, and so the whole list.
        listView.setAdapter(new CategoryAdapter(getActivity(), tops));
    }
}
