/*
 * Tests app start and the home screen: product and slot constants, a stored key, and the ad
 * handler, all set at start. It also covers the splash skip button, the bottom tabs, exiting with
 * two back presses, the daily update prompt against a manual check, and the drawer's buttons.
 */
package com.telbetor.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;

import com.google.gson.Gson;
import com.telbetor.downloadbook.ad.AdManager;
import com.telbetor.downloadbook.online.SlotConfig;
import com.tormevex.appupdate.AppUpdate;
import com.tormevex.base.AdMgr;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.SuperDataMan;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShuGeHomeTest extends AppTestBase {

	@Test
	public void appStartSetsConfigSlotKeysAnalyticsAndServices() {
		assertEquals("shugedownloader", UserConfig.product);
		assertEquals("shugedownloader-splash-qqv4", SlotConfig.SPLASH_SLOT_KEY);
		// A prefix is checked, not a full value.
		assertTrue(SuperDataMan.getPref("sdk_stat_uuukey", "").startsWith("YOUR_UMENG_APPKEY_"));
		assertNotNull(AdManager.getHandler());
		// the slot config the services load at start switches the download button on
		idleUntil(() -> AdMgr.getAdMgr().getTataFamily().size() > 0);
	}

	@Test
	public void splashSkipGoesHome() {
		MainActivity splash = open(MainActivity.class, new Intent());
		// startsWith lets the label carry text after 跳过广告.
		assertTrue(splash.skipButton.getText().toString().startsWith("跳过广告"));
		splash.skipButton.performClick();
		assertEquals(ShuGeHome.class.getName(), nextStartedName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tabsSwitchPagesAndBackTwiceExits() {
		ShuGeHome home = open(ShuGeHome.class, new Intent());
		findText(home, "书城").performClick();
		// 书城 is page 1 and 分类 is page 2 of tabhomepager, and the selected tab takes main_color.
		assertEquals(1, ((HomeViewPager) home.findViewById(R.id.tabhomepager)).getCurrentItem());
		assertEquals(home.getResources().getColor(R.color.main_color), findText(home, "书城").getCurrentTextColor());
		findText(home, "分类").performClick();
		assertEquals(2, ((HomeViewPager) home.findViewById(R.id.tabhomepager)).getCurrentItem());
		// The first back press only toasts; the second, made after that, finishes the screen.
		pressBack(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		pressBack(home);
		assertTrue(home.isFinishing());
	}

	@Test
	public void updatePromptOncePerDayAndManualCheck() {
		ShuGeHome home = open(ShuGeHome.class, new Intent());
		// latestUpdate is set once the update check has returned, and the prompt is shown then.
		idleUntil(() -> home.latestUpdate != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowTitle(prompt).startsWith("发现新版本"));
		prompt.dismiss();
		// Asking again for the same update after dismissing the prompt shows nothing. The button
		// below shows the prompt anyway.
		home.showUpdateIfNeeded(home.latestUpdate);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		home.findViewById(R.id.appUpdateBtn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// An update with verCode 1 counts as no newer than the app, so a manual check only toasts.
		home.latestUpdate = new Gson().fromJson("{\"verCode\":1}", AppUpdate.class);
		home.findViewById(R.id.appUpdateBtn).performClick();
		assertEquals("已经是最新版了", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * String.valueOf turns a null title into "null" instead of throwing.
	 */
	private static String shadowTitle(AlertDialog dialog) {
		return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle());
	}

	@Test
	public void drawerOpensAndItsButtonsOpenTheirScreens() throws Exception {
		ShuGeHome home = open(ShuGeHome.class, new Intent());
		// The menu tab opens the drawer. Each button then starts its screen, the about button
		// shows a dialog, and headBtn closes the drawer.
		findText(home, "菜单").performClick();
		assertTrue(home.drawerLayout.isDrawerOpen(Gravity.START));
		home.findViewById(R.id.historyBtn).performClick();
		assertEquals("com.telbetor.downloadbook.online.HistoryShuGeBookActivity", nextStartedName());
		home.findViewById(R.id.downloadBtn).performClick();
		assertEquals("com.telbetor.downloadbook.online.DownloadShuGeBookActivity", nextStartedName());
		home.findViewById(R.id.xieyiBtn).performClick();
		assertEquals("com.tormevex.base.WebActivity", nextStartedName());
		home.findViewById(R.id.aboutBtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		home.findViewById(R.id.headBtn).performClick();
		assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
	}
}
