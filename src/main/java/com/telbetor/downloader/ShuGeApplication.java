/*
 * Sets up process-wide state when the app starts. It fills the static fields of UserConfig,
 * SlotConfig, BookConfig and Config, and builds the ad slot keys from the product name. It then
 * starts, in order, the SDK, the saved-login restore, analytics, activity lifecycle tracking, the
 * book source and the services. Through onTrimMemory it records when the UI is hidden, in
 * inBackground and backgroundTime, and it exposes itself through a static instance.
 */
package com.telbetor.downloader;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.text.TextUtils;
import android.util.Log;

import com.telbetor.downloadbook.local.data.Config;
import com.telbetor.downloadbook.online.BookConfig;
import com.telbetor.downloadbook.online.SlotConfig;
import com.tormevex.base.ETApplication;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.ClientMetadata;
import com.tormevex.base.http.SuperDataMan;
import com.umeng.analytics.AnalyticsConfig;

public class ShuGeApplication extends Application {
	/**
	 * Null until onCreate assigns it.
	 */
	private static ShuGeApplication instance;

	/**
	 * Declared volatile so that a write from one thread is seen by readers on other threads.
	 */
	volatile boolean inBackground = false;

	volatile long backgroundTime = 0L;

	@Override
	public void onCreate() {
		super.onCreate();

		com.tormevex.user.AppContextHolder.init(getApplicationContext());

		ETApplication.initConfig(this);

		com.tormevex.stat.StatAgent.init(getApplicationContext(), "shugedownloader");

		// Assigned only after the earlier init calls, so getInstance still returns null to any
		// code those calls run.
		instance = this;

		UserConfig.QQ_APP_ID = "";
		UserConfig.QQ_APP_KEY = "";
		UserConfig.QQ_SCOPE = "all";

		UserConfig.APP_LOGO_RES = R.drawable.ic_launcher;
		UserConfig.APP_NAME = "书阁免费小说下载器";
		UserConfig.APP_LOGO_TEXT = "到书阁来找你要的小说吧";
		UserConfig.product = "shugedownloader";
		UserConfig.verCode = "v1";

		UserConfig.APP_UPDATE_HANDLER = "AppUpdateAllHandler";

		UserConfig.WX_APP_ID = "";
		UserConfig.WX_SECRET_KEY = "";

		UserConfig.WEIBO_APPKEY = "";

		UserConfig.COMPANY_NAME = "©2018";

		UserConfig.WEIBO_CALLBACK = "";

		// The product name must be set before this point. Example: product "shugedownloader" gives
		// the search key "shugedownloader-search-qqv4".
		SlotConfig.SPLASH_SLOT_KEY = UserConfig.product + "-splash-qqv4";
		SlotConfig.BANNER_SLOT_KEY = UserConfig.product + "-banner-qqv4";
		SlotConfig.CATEGORY_SLOT_KEY = UserConfig.product + "-category-qqv4";
		SlotConfig.SEARCH_SLOT_KEY = UserConfig.product + "-search-qqv4";
		SlotConfig.SHELF_SLOT_KEY = UserConfig.product + "-shelf-qqv4";
		SlotConfig.BANNER_BIG_SLOT_KEY = UserConfig.product
				+ "-bigbanner-qqv4";
		SlotConfig.FLOAT_SLOT_KEY = UserConfig.product + "-float-qqv4";
		SlotConfig.INTERSTITIAL_SLOT_KEY = UserConfig.product
				+ "-interstitial-qqv4";

		BookConfig.isSaveTip = false;

		UserConfig.CHANNEL = "xiaomi";

		Config.BOOK_BG_DEFAULT_VALUE = 1;

		Config.PAGE_MODE_DEFAULT_VALUE = 1;

		// The SDK is initialised only after every static config field above has been assigned.
		com.tormevex.init.SdkInitializer.init();

		// A login stored on an earlier run is put back into the user config.
		com.tormevex.user.LoginUserManager.getInstance().refreshUserConfig();

		configureAnalytics();

		registerLifecycle();

		initBookSource();

		initServices();
		
	}

	private void initServices() {
		com.tormevex.services.ServiceManager.getInstance().start();
	}

	private void configureAnalytics() {
		try {
			String appkey = SuperDataMan.getPref(
					"sdk_stat_uuukey", "");
			// A key saved on an earlier launch is reused, so a device keeps the same analytics key
			// from then on.
			if (!TextUtils.isEmpty(appkey)) {
				AnalyticsConfig.setChannel(UserConfig.CHANNEL);
				AnalyticsConfig.setAppkey(appkey);
			} else {
				ClientMetadata clientMetadata = ClientMetadata
						.getInstance(getApplicationContext());
				// spread devices over the two analytics app keys by a stable hash
				int deviceHash = Math
						.abs((clientMetadata.getImei() + "-" + clientMetadata
								.getAuid()).hashCode());
				// Remainders 1, 2 and 3 (about 3/5 of devices) get key B; 0 and 4 get key A.
				// Example: a hash of 12 gives remainder 2, so key B.
				if (deviceHash % 5 == 2 || deviceHash % 5 == 1 || deviceHash % 5 == 3) {
					AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY_B");
					// The chosen key is saved so that later launches take the branch above and
					// skip hashing.
					SuperDataMan.savePref(
							"sdk_stat_uuukey",
							"YOUR_UMENG_APPKEY_B");
				} else {
					AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY_A");
					SuperDataMan.savePref(
							"sdk_stat_uuukey",
							"YOUR_UMENG_APPKEY_A");
				}
				AnalyticsConfig.setChannel(UserConfig.CHANNEL);
			}
		} catch (Exception e) {
			// If reading the preference or the device metadata throws, key B is used and nothing
			// is saved, so the choice is tried again next launch.
			AnalyticsConfig.setChannel(UserConfig.CHANNEL);
			AnalyticsConfig.setAppkey("YOUR_UMENG_APPKEY_B");
		}
	}

	private void initBookSource() {
		com.telbetor.downloadbook.source.BookSourceManager
				.init(new ApplicationAdCallback(this));
	}

	@Override
	@SuppressLint("NewApi")
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only TRIM_MEMORY_UI_HIDDEN, sent when all of the app's UI has gone out of view, marks
		// the app as backgrounded; other trim levels change nothing here.
		if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
			inBackground = true;
			backgroundTime = System.currentTimeMillis();
			Log.i("bo", "APP遁入后台");
		}
	}

	@SuppressLint("NewApi")
	private void registerLifecycle() {
		// The lifecycle callbacks get this application, so they can read and update the background
		// fields.
		this.registerActivityLifecycleCallbacks(new LifecycleCallbacks(this));
	}

	public static ShuGeApplication getInstance() {
		return instance;
	}

}
