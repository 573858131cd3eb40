/*
 * Splash screen that shows for about five seconds while it requests a native splash ad and loads
 * ad configs from the server. A once-a-second Timer updates the skip label and ends the screen at
 * zero. The SplashADListener callbacks can also end it early. All exits go through finishSplash,
 * whose finished flag makes the first call win; it opens the home screen only when startType is 0.
 * After an ad click, the screen closes once the user comes back (onResume) or 300 ms after the
 * click on a tick.
 */
package com.telbetor.downloader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetor.downloadbook.online.SlotConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.util.DeviceUtils;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

import java.util.Timer;

public class MainActivity extends ETActivity implements SplashADListener {

    ImageView splashImage;
    TextView skipButton;

    private SplashAD splashAd;
    private TataNative splashNative;

    Handler handler = new Handler();
    private boolean paused = false;
    private boolean finished = false;

    Timer countdownTimer;
    long startTime = 0L;
    String skipLabel = "跳过广告";
    private int startType = 0;
    boolean countdownDone = false;
    private boolean adClicked = false;
    NativeResponse nativeResponse;
    private long clickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        com.tormevex.stat.a.d.a();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // 0 (the default) means open home when done. With 1, the activity finishes without opening
        // home, and it skips the splash entirely when AdMgr has no splash entries.
        startType = getIntent().getIntExtra("startType", 0);
        splashImage = (ImageView) findViewById(R.id.mainimage);
        skipButton = (TextView) findViewById(R.id.jumpBtn);
        splashNative = new TataNative(this, SlotConfig.SPLASH_SLOT_KEY, new SplashNativeListener(this));

        splashImage.setOnClickListener(new SplashImageClickListener(this));

        skipButton.setOnClickListener(new SkipClickListener(this));
        countdownDone = false;
        adClicked = false;

        this.startTime = System.currentTimeMillis();
        loadAdConfigs();
        requestSplashAd();

        countdownTimer = new Timer();
        // Starts at once and repeats every 1000 ms until cancelled here or in onDestroy.
        countdownTimer.schedule(new CountdownTask(this), 0, 1000);
        boolean isNoSplashAd = false;
        if (AdMgr.getAdMgr().getSplash().size() < 1 && startType == 1) {
            isNoSplashAd = true;
        }
        // Without a network, or with nothing to show, the timer stops and the screen closes
        // straight away.
        if (!DeviceUtils.isNetworkAvailable(this) || isNoSplashAd) {
            countdownTimer.cancel();
            finishSplash();
        }
    }

    final void updateCountdown() {
        if (!countdownDone) {
            // Elapsed time is cut to whole seconds by integer division. For example, 2300 ms gives
            // 5 - 2 = 3, and 5000 ms gives 0, which cancels the timer and finishes.
            int skipTime = (int) (5 - (System.currentTimeMillis() - this.startTime) / 1000);
            skipButton.setText(skipLabel + " " + skipTime + " ");
            if (skipTime <= 0) {
                countdownTimer.cancel();
                finishSplash();
            }
        }
    }

    final void loadSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        splashAd = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * 加载sdk广告
     */
    private void requestSplashAd() {

        splashNative.makeRequest();
    }

    /**
     * 加载广告配置
     */
    private void loadAdConfigs() {
        AdMgr.getAdMgr().loadAdConfigsFromServer(new AdConfigListener(this));
    }

    public void finishSplash() {
        // Guards against the timer, ticks, dismissal and resume each finishing the activity or
        // opening home a second time.
        if (!finished) {
            finished = true;
            if (startType == 0) {
                MainNavigator.openHome(this);
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        countdownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        this.skipButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
        this.adClicked = true;
        // The click time lets onADTick wait 300 ms before closing, and adClicked makes onResume
        // close the screen after the ad's target returns.
        this.clickTime = System.currentTimeMillis();
        if (nativeResponse != null) {
            nativeResponse.recordClick(skipButton);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a clicked ad ends the splash.
        if (adClicked) {
            finishSplash();
            adClicked = false;
        }
        paused = false;
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Seconds are rounded, not truncated: 1499 ms shows 1 and 1500 ms shows 2.
        skipButton.setText(String.format(skipLabel+"%d", Math.round(millisUntilFinished / 1000f)));
        long duration = System.currentTimeMillis() - this.clickTime;
        // Closes once under 500 ms remain (rounded to 0), or 300 ms after a click. Neither happens
        // while paused, so a click that leaves the app is handled by onResume instead.
        if (Math.round(millisUntilFinished / 1000f) <= 0 || (this.adClicked && duration >= 300)) {
            if (!paused) {
                finishSplash();

            }
        }
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // After a click, dismissal is left to the onResume or onADTick paths.
        if (!this.adClicked) {
            finishSplash();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
        // Waits one second on the handler before running DelayedJumpTask rather than reacting
        // right away.
        handler.postDelayed(new DelayedJumpTask(this), 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key here, so it does not close the splash.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
