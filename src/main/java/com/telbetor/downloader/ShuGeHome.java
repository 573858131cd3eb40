/*
 * Hosts the app's three-page home screen: a pager holding the bookshelf, book-store ranking and
 * category fragments, three tab labels that switch pages and are recoloured by the page listener,
 * and a side drawer whose buttons are wired to listener objects. onCreate builds the pager, the
 * drawer and the interstitial ad object, and the first onResume then requests the update list and
 * an ad. Update handling shares the latestUpdate field between the manual check, the once-a-day
 * automatic prompt and the APK download. The static instance field exposes the running screen to
 * other classes.
 */
package com.telbetor.downloader;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.telbetor.downloadbook.online.ShuGeBkDetailActivity;
import com.telbetor.downloadbook.online.SlotConfig;
import com.tormevex.appupdate.AppDData;
import com.tormevex.appupdate.AppDownload;
import com.tormevex.appupdate.AppUpdate;
import com.tormevex.appupdate.AppUpdateDataMan;
import com.tormevex.base.ETNoBackFragmentActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.DialogUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

import java.util.ArrayList;
import java.util.List;

public class ShuGeHome extends ETNoBackFragmentActivity {

    private HomeViewPager viewPager;
    private TextView bookStoreTab;
    private TextView cateTab;
    private int tabWidth;
    private int tabRowWidth;
    private int tabUnused = 0;
    TextView shelfTab;
    private int currentPage = 0;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at zero, so
     * the first press always shows the hint.
     */
    private long lastBackPressTime = 0;

    /**
     * Assigned in onCreate and read through getInstance, so it holds the most recently created
     * home screen.
     */
    public static ShuGeHome instance = null;

    /**
     * Guards onResume so that loading the update list and requesting the ad happen once per
     * activity instance, not on every return to the screen.
     */
    private boolean firstResume = true;

    /**
     * 设置状态栏颜色
     */
    @SuppressLint("NewApi")
    private void setupStatusBar() {
        // Below KitKat the status bar is left alone. Lollipop and later colour it directly, while
        // KitKat makes both system bars translucent and paints the main colour behind the status
        // bar with a tint view.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintColor(getResources().getColor(R.color.main_color));
                tintManager.setStatusBarTintEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window flags are set before any
        // content is attached.
        setupStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhome);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        instance = this;
        viewPager = (HomeViewPager) findViewById(R.id.tabhomepager);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        shelfTab = (TextView) findViewById(R.id.tv_shujia);
        bookStoreTab = (TextView) findViewById(R.id.tv_book_store);
        cateTab = (TextView) findViewById(R.id.tv_cate);
        shelfTab.setOnClickListener(new TabClickListener(0));
        bookStoreTab.setOnClickListener(new TabClickListener(1));
        cateTab.setOnClickListener(new TabClickListener(2));
        // One tab's width is a third of the display width using integer division, so a 1080-pixel
        // screen gives 360 and a 1081-pixel screen also gives 360, making the row width 1080.
        tabWidth = getWindowManager().getDefaultDisplay().getWidth() / 3;
        tabRowWidth = tabWidth * 3;
        // The fragment order fixes the page indexes: 0 is the bookshelf, 1 the book-store ranking
        // and 2 the category page. TabClickListener indexes and the onPageSelected cases depend on
        // this order.
        List<Fragment> fragmentList = new ArrayList<>(3);
        fragmentList.add(new MyBookShelfFragment());
        fragmentList.add(new com.telbetor.downloadbook.online.rtxtbook.RTxtBookTopFragment());
        fragmentList.add(new TxtNovelBookCategoryFragment());
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // A limit of 3 with three pages keeps every fragment alive off screen, so switching tabs
        // does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        initDrawer();
        initInterstitialAd();
    }

    private void initInterstitialAd() {
        // The ad object is only built here; the request is made in the first onResume, which
        // relies on onCreate having set this field.
        interstitialAd = new TataNative(this, SlotConfig.INTERSTITIAL_SLOT_KEY, new NativeAdLoadListener(this));
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerStateListener(this));
        findViewById(R.id.aboutBtn).setOnClickListener(new SettingsClickListener(this));
        View updateButton = findViewById(R.id.appUpdateBtn);
        updateButton.setOnClickListener(new UpdateCheckClickListener(this));
        View historyButton = findViewById(R.id.historyBtn);
        historyButton.setOnClickListener(new HistoryClickListener(this));
        View downloadButton = findViewById(R.id.downloadBtn);
        downloadButton.setOnClickListener(new HomeDownloadClickListener(this));
        findViewById(R.id.localBookBtn).setOnClickListener(new LocalBookClickListener(this));
        View feedButton = findViewById(R.id.feedBtn);
        feedButton.setOnClickListener(new PreferencesClickListener(this));
        findViewById(R.id.xieyiBtn).setOnClickListener(new UserAgreementClickListener(this));
        View head = findViewById(R.id.headBtn);
        head.setOnClickListener(new DrawerCloseClickListener(this));
        // These static hooks let the bookshelf fragment and the online detail activity call back
        // into this screen; each assignment replaces any hook set before.
        MyBookShelfFragment.refreshCallback = new HomeDrawerOpenListener(this);
        ShuGeBkDetailActivity.openListener = new BookDetailOpenHandler(this);
    }

    public void openDrawer() {
        // Sets the flag that onKeyDown checks, then opens the start drawer and unlocks it so it
        // can also be swiped.
        drawerOpen = true;
        drawerLayout.openDrawer(GravityCompat.START);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
    }

    /**
     * 手动检查更新，已是最新版本时给出提示
     */
    public void checkForUpdate() {
        // Does nothing while no update info is held. A newer version code shows the dialog even if
        // a prompt was already shown today; otherwise a "latest version" toast appears.
        if (latestUpdate != null) {
            if (AndroidUtils.isUpdate(latestUpdate.getVerCode(), this)) {
                showUpdateDialog(latestUpdate);
                // Records today's prompt so that showUpdateIfNeeded will not show the automatic
                // dialog again the same day.
                AppUpdateDataMan.getAppUpdateDataMan().setShowUpdateToday();
            } else {
                ToastUtils.show("已经是最新版了");
            }
        }
    }

    AppUpdate latestUpdate;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            loadUpdateList();
            interstitialAd.makeRequest();
        }
    }


    public void selectShelfTab() {
        viewPager.setCurrentItem(0, false);
        shelfTab.setTextColor(getResources().getColor(R.color.main_color));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    boolean drawerOpen = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the drawer open, back only closes it. Otherwise two presses within 2000 ms are
        // needed: a press at 10000 shows the hint and is recorded, a press at 11500 differs by
        // 1500 and falls through to super, while one at 12500 would differ by 2500 and only show
        // the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerOpen) {
                drawerOpen = false;
                drawerLayout.closeDrawers();
                // Returning without calling super keeps this press from reaching the default back
                // handling, so the activity stays open.
                return false;
            } else {
                long pressTime = System.currentTimeMillis();
                if (pressTime - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", 1000).show();
                    lastBackPressTime = pressTime;
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private AppDData downloadData;

    public void startAppDownload(String url) {
        // A new download starts only when none exists or the previous one has finished, so two APK
        // downloads never run at once from here.
        if (downloadData != null && downloadData.isDownloading()) {
            ToastUtils.show(this, "已在下载了，请稍后!");
        } else {
            // The download URL is read from latestUpdate rather than from the parameter, so
            // latestUpdate must be set before this is called.
            downloadData = new AppDData(latestUpdate.getUrl(), UserConfig.APP_NAME);
            new AppDownload(getApplicationContext(), downloadData).startDownload();
        }
    }


    public void loadUpdateList() {
        // AppUpdateCallback receives the list fetched by the update manager.
        AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(new AppUpdateCallback(this));
    }


    /**
     * Automatic path: shows the dialog only when the update is non-null, its version code counts
     * as newer per AndroidUtils.isUpdate, and no prompt has been shown today; it then records the
     * prompt.
     */
    public void showUpdateIfNeeded(AppUpdate update) {
        if (update != null) {
            if (AndroidUtils.isUpdate(update.getVerCode(), this)) {
                if (!AppUpdateDataMan.getAppUpdateDataMan().isShowUpdateToday()) {
                    showUpdateDialog(update);
                    AppUpdateDataMan.getAppUpdateDataMan().setShowUpdateToday();
                }
            }
        }
    }

    private void showUpdateDialog(AppUpdate update) {
        // The title joins a fixed prefix, the update's title and its version code with a space;
        // the remark becomes the dialog body.
        String title = "发现新版本：" + update.getTitle() + " " + update.getVerCode();
        DialogUtils.showConfirmNormalDia(title, update.getRemark(), "升级", "取消", this, new UpdateNoticeClickListener(this, update));
    }

    DrawerLayout drawerLayout;
    private ImageView headImage;

    public static ShuGeHome getInstance() {
        return instance;
    }

    /**
     * fragment切换监听
     */
    public class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex, false);
        }
    }

    private TataNative interstitialAd;
    NativeResponse adResponse;

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int i) {
            // Every tab is first reset to its plain icon and grey text, and only the selected one
            // then gets the highlighted icon and main colour. An index outside 0 to 2 leaves all
            // three plain.
            Drawable myBookShelfImg = getResources().getDrawable(R.drawable.ic_shujia);
            shelfTab.setCompoundDrawablesWithIntrinsicBounds(null, myBookShelfImg, null, null);
            Drawable rankImg = getResources().getDrawable(R.drawable.ic_book_store);
            bookStoreTab.setCompoundDrawablesWithIntrinsicBounds(null, rankImg, null, null);
            Drawable cataImg = getResources().getDrawable(R.drawable.ic_cate);
            cateTab.setCompoundDrawablesWithIntrinsicBounds(null, cataImg, null, null);
            shelfTab.setTextColor(0xff666666);
            bookStoreTab.setTextColor(0xff666666);
            cateTab.setTextColor(0xff666666);
            switch (i) {
                case 0:
                    Drawable shelfSelected = getResources().getDrawable(R.drawable.ic_shujia_slected);
                    shelfTab.setCompoundDrawablesWithIntrinsicBounds(null, shelfSelected, null, null);
                    shelfTab.setTextColor(getResources().getColor(R.color.main_color));
                    break;
                case 1:
                    Drawable storeSelected = getResources().getDrawable(R.drawable.ic_book_store_selected);
                    bookStoreTab.setCompoundDrawablesWithIntrinsicBounds(null, storeSelected, null, null);
                    bookStoreTab.setTextColor(getResources().getColor(R.color.main_color));
                    break;
                case 2:
                    Drawable cateSelected = getResources().getDrawable(R.drawable.ic_cate_select);
                    cateTab.setCompoundDrawablesWithIntrinsicBounds(null, cateSelected, null, null);
                    cateTab.setTextColor(getResources().getColor(R.color.main_color));

                    break;
            }
            currentPage = i;
        }
    }
}
