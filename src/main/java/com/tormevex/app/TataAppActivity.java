/*
 * Shows a list of apps in a pull-to-refresh ListView backed by TataAppAdapter. On the first resume
 * it fills the list from the copy cached by TataAppDataMan, then asks TataAppDataMan to fetch a
 * fresh list with a listener that holds this activity. Each swipe-to-refresh starts the same fetch
 * again. Tapping a row goes to AppItemClickListener, and confirmDownload asks the user before
 * handing the app to DownloadConfirmListener.
 */
package com.tormevex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.view.SwDialog;
import com.tormevex.base.R;
import com.tormevex.stat.util.LoginStats;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TataAppActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;

    TataAppAdapter adapter;

    private Long pendingId;

    /**
     * Starts true so that the first onResume shows the cache, starts a fetch and logs an
     * impression; it is cleared there, so later resumes of the same instance skip all three.
     */
    private boolean loaded = true;

    Handler handler = new Handler();

    Timer refreshTimer;

    View emptyView;

    TextView descText;


    SwipeRefreshLayout swipeContainer;

    /**
     * overridePendingTransition has to follow startActivity directly to replace the default open
     * animation.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TataAppActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.base_open_in_anim,
                R.anim.base_open_out_anim);
    }

    private String title;

    /**
     * Fetches the app list from the server.
     */
    private void loadApps() {
        // The listener gets this activity; what it does with the reply is decided inside
        // AppListLoadListener.
        TataAppDataMan.getInstance().fetchApps(new AppListLoadListener(this));
    }

    /**
     * Gives the list content before the network reply arrives, using the list last stored in
     * preferences.
     */
    private void showCachedApps() {
        showApps(TataAppDataMan.getInstance().getTataApps());
    }


    public void clearApps() {
        adapter.setItems(new ArrayList<AppInfo>());
        adapter.notifyDataSetChanged();
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the adapter copies the entries
     * into its own list and redraws.
     */
    public void showApps(List<AppInfo> data) {
        if (data != null) {
            adapter.setItems(data);
        }
    }

    /**
     * The dialog asks whether to download the named app; only its OK listener receives the app.
     */
    public void confirmDownload(final AppInfo appInfo) {
        SwDialog swDialog = new SwDialog(this, "下载", "你确定要下载" + appInfo.getName() + "吗?");
        swDialog.setOkListener(new DownloadConfirmListener(this, appInfo));
        swDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tata_app_index);

        descText = (TextView) findViewById(R.id.desc);

        listView = (ListView) findViewById(R.id.xListView);
        // The adapter starts with an empty list and must exist before onResume calls showApps.
        adapter = new TataAppAdapter(this, new ArrayList<AppInfo>());
        listView.setAdapter(adapter);
        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (title != null) {
            titleText.setText(title);
        }

        listView.setOnItemClickListener(new AppItemClickListener(this));


        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull gestures arrive in this activity's onRefresh.
        swipeContainer.setOnRefreshListener(this);
        // Configure refresh colors
        swipeContainer.setColorSchemeResources(R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the time the
        // screen is in front.
        MobclickAgent.onPageStart("indexfragment");
        if (loaded) {
            loaded = false;
            // The cache is shown before the request starts so the list is not blank while waiting.
            showCachedApps();
            loadApps();
            LoginStats.logEvent(this, "tata-app-impress", "", getStatMap());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        // A pull repeats the same request that the first resume made.
        loadApps();
    }
}
