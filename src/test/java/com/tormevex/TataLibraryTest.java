/*
 * Drives the app's main user flows through Robolectric: the home shelf's more button opening the
 * app list with refresh and a confirmed download, mobile login and logout, a QQ login that
 * survives an application restart, registration and password change with a sent code, and the
 * article feed with its per-menu cache. Screens are opened with helpers from AppTestBase, and
 * asynchronous work is awaited by polling a condition with idleUntil rather than by fixed sleeps.
 * Login and config state live in singletons and static fields of LoginUserManager, UserConfig,
 * AdMgr and TataDataMan rather than in per-test objects.
 */
package com.tormevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.telbetor.downloader.AppTestBase;
import com.telbetor.downloader.ShuGeHome;
import com.tormevex.app.TataAppActivity;
import com.tormevex.base.AdMgr;
import com.tormevex.base.R;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.ebase.basic.TataDataMan;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.user.LoginNavigator;
import com.tormevex.user.LoginUser;
import com.tormevex.user.LoginUserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class TataLibraryTest extends AppTestBase {

	@Test
	public void theShelfMoreButtonOpensTheAppListWhichRefreshesAndAsksBeforeADownload() throws Exception {
		// The first home screen only starts the loading of the shelf slots, and the wait below
		// makes sure AdMgr holds them before a second home screen is built.
		open(ShuGeHome.class, new Intent());
		idleUntil(() -> AdMgr.getAdMgr().getTataIndexPos().size() > 0);
		// the slot config from the server switches the "more" button on for the next shelf
		ShuGeHome home = open(ShuGeHome.class, new Intent());
		View more = home.findViewById(com.telbetor.downloader.R.id.moreBtn);
		assertEquals(View.VISIBLE, more.getVisibility());
		// Drops the activities recorded so far, so the next started activity taken is the one the
		// click launches rather than a home screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		more.performClick();
		TataAppActivity apps = (TataAppActivity) openNext();
		ListView list = (ListView) apps.findViewById(R.id.xListView);
		// The list fills asynchronously, so the test waits for exactly two apps before it reads
		// any row.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		// A null convertView makes the adapter build a fresh row for item 0, whose texts and image
		// are then checked.
		View row = list.getAdapter().getView(0, null, list);
		assertNotNull(findText(row, "书阁听书"));
		assertNotNull(findText(row, "有声小说，随时随地听。"));
		// The icon arrives after the row is built, so the test waits for a drawable instead of
		// checking it at once.
		idleUntil(() -> ((ImageView) row.findViewById(R.id.mainimage)).getDrawable() != null);

		// clearApps empties the adapter at once (checked on the next line), so the two rows after
		// onRefresh prove the refresh fetched them again.
		apps.clearApps();
		assertEquals(0, list.getAdapter().getCount());
		apps.onRefresh();
		idleUntil(() -> list.getAdapter().getCount() == 2);

		// Clicks position 1, the second app, with id 1 and no row view.
		list.performItemClick(null, 1, 1);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(findText(dialog, "你确定要下载书阁漫画吗?"));
		findText(dialog, "确定").performClick();
		DownloadManager manager = (DownloadManager) apps.getSystemService(Context.DOWNLOAD_SERVICE);
		// Confirming the dialog must enqueue exactly one request with the shadow DownloadManager.
		assertEquals(1, shadowOf(manager).getRequestCount());
	}

	/**
	 * Throws ClassCastException if the id names a view that is not an EditText.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Only the most recent toast is compared; before any toast the latest text is null, and
	 * text.equals(null) keeps the wait going.
	 */
	private static void awaitToast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginIsRefusedWithoutAPasswordThenSucceedsAndLogoutClearsTheUser() throws Exception {
		// Starts with no user, so the refusal check that follows cannot be masked by a login left
		// from another test.
		LoginUserManager.getInstance().logout();
		LoginNavigator.startLogin(RuntimeEnvironment.getApplication());
		Activity login = openNext();
		// Only the mobile number is filled, so the first click must be refused with the
		// missing-password toast and leave no user.
		type(login, R.id.mobileText, "13800000000");
		login.findViewById(R.id.loginBtn).performClick();
		awaitToast("缺少passwd");
		assertNull(LoginUserManager.getInstance().getLoginUser());

		type(login, R.id.passwordText, "secret");
		login.findViewById(R.id.loginBtn).performClick();
		awaitToast("登录成功!");
		// A successful login finishes the login screen.
		assertTrue(login.isFinishing());
		LoginUser user = LoginUserManager.getInstance().getLoginUser();
		// The user's nickname is the mobile number that was typed.
		assertEquals("13800000000", user.getNickname());
		// The static user id in UserConfig mirrors the user's openId.
		assertEquals(user.getOpenId(), UserConfig.loginUserId);

		LoginUserManager.getInstance().logout();
		assertNull(LoginUserManager.getInstance().getLoginUser());
		// Logout clears both the manager's user and the static id.
		assertNull(UserConfig.loginUserId);
	}

	@Test
	public void aThirdPartyLoginKeepsItsTokenAndSurvivesARestartAndASessionCookieIsReadByName() throws Exception {
		// org.json accepts the unquoted keys and single-quoted values used here.
		LoginUserManager.getInstance().loginWithQq("q1", new org.json.JSONObject(
				"{nickname:'读者',gender:'1',city:'',province:'',figureurl_qq_2:'http://img.example/q.png'}"), "qq-token");
		assertEquals("qq-token", UserConfig.loginToken);
		assertEquals("q1", UserConfig.loginUserId);
		// the app starts again: a new process has an empty user config, and the start restores it
		UserConfig.setLoginUser(null, null, null);
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("q1", UserConfig.loginUserId);
		assertEquals("qq-token", UserConfig.loginToken);
		// The cookie wanted sits after another pair, split by ';' with no space, so the lookup has
		// to go by name rather than take the first pair.
		org.apache.http.Header[] headers = {new org.apache.http.message.BasicHeader("Set-Cookie", "uid=42;JSESSIONID=abc123")};
		assertEquals("abc123", com.tormevex.user.HttpRequestManager.getInstance().getCookieValue(headers, "JSESSIONID"));
	}

	@Test
	public void registerAndPasswordChangeGoThroughWithASentCode() throws Exception {
		LoginNavigator.startLogin(RuntimeEnvironment.getApplication());
		Activity login = openNext();
		type(login, R.id.mobileText, "13900000000");
		// Parallel arrays: index 0 is the register flow and index 1 the forgotten-password flow,
		// each with the toast its submit must show.
		int[] buttons = {R.id.registerBtn, R.id.forgetBtn};
		String[] done = {"注册成功", "密码已修改"};
		for (int i = 0; i < 2; i++) {
			login.findViewById(buttons[i]).performClick();
			// started for a result in the login's own task, so the result comes back to it
			assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getFlags()
					& Intent.FLAG_ACTIVITY_NEW_TASK);
			// The mobile number typed on the login screen must be carried into the new screen.
			Activity screen = openNext();
			assertEquals("13900000000", ((EditText) screen.findViewById(R.id.mobileText)).getText().toString());
			screen.findViewById(R.id.sendCodeBtn).performClick();
			awaitToast("验证码已发送");
			// Only the register screen is given a name.
			if (i == 0) {
				type(screen, R.id.nameText, "读者");
			}
			// Each pass sets its own password, secret0 and then secret1.
			type(screen, R.id.passwordText, "secret" + i);
			type(screen, R.id.codeText, "1234");
			screen.findViewById(R.id.submitBtn).performClick();
			awaitToast(done[i]);
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void aContentFeedBringsTheMenuArticlesByCodeAndByIdAndTheirCacheServesThemAgain() {
		// Each completed request appends its list, so index 0 holds the menu-code result and index
		// 1 the menu-id result.
		List<List<TataActicle>> got = new ArrayList<List<TataActicle>>();
		HttpModuleHandleListener collect = new HttpModuleHandleListener() {
			// A failed request adds nothing, so the idleUntil waits below would not be satisfied.
			@Override
			public void onFail(Object tag, String msg) {
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onComplete(Object tag, Object result) {
				got.add((List<TataActicle>) result);
			}
		};
		TataDataMan.getDataMan().listTataActicleByMenuCode("meiwen", collect);
		idleUntil(() -> got.size() == 1);
		List<String> titles = new ArrayList<String>();
		for (TataActicle a : got.get(0)) {
			titles.add(a.getTitle());
		}
		// The comparison includes order: the first article must come first.
		assertEquals(java.util.Arrays.asList("秋夜读书记", "山居小札"), titles);
		TataDataMan.getDataMan().saveCacheByMenu("meiwen", got.get(0));
		// Saving and loading by the same menu key must give the articles back in order.
		List<TataActicle> cached = TataDataMan.getDataMan().loadCacheByMenu("meiwen");
		assertEquals(2, cached.size());
		assertEquals("山居小札", cached.get(1).getTitle());
		// An unknown menu gives an empty list rather than null, as isEmpty is called on it
		// directly.
		assertTrue(TataDataMan.getDataMan().loadCacheByMenu("other").isEmpty());

		// a menu's articles are also asked for by the menu's id
		TataDataMan.getDataMan().listTataActicleById("1", collect);
		// Waits for the second result, which the same collector appends after the first.
		idleUntil(() -> got.size() == 2);
		assertEquals(2, got.get(1).size());
		assertEquals("秋夜读书记", got.get(1).get(0).getTitle());
	}
}
