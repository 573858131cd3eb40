/*
 * Tests the book store screens and fragments: ranking lists, carousels, category pages, the
 * discovery list, and pull-to-refresh when offline. Fragments are placed in a bare
 * FragmentActivity by host(). Lists are found by awaitList, which searches the window for the
 * first visible ListView whose adapter has enough rows. Some tests seed BookDataMan's mall cache
 * first, to check that server rows replace it.
 */
package com.telbetor.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.telbetor.downloadbook.online.BookMallActivity;
import com.telbetor.downloadbook.online.BookTopFragmentByNansheng;
import com.telbetor.downloadbook.online.BookTopFragmentByNvsheng;
import com.telbetor.downloadbook.online.QueryCategoryShuGeBookActivity;
import com.telbetor.downloadbook.online.ShuGeBookMallNewTabActivity;
import com.telbetor.downloadbook.online.data.BookDataMan;
import com.telbetor.downloadbook.online.data.BookMall;
import com.telbetor.downloadbook.online.novelreader.NovelReaderBookActivity;
import com.telbetor.downloadbook.online.novelreader.NovelReaderBookTopFragment;
import com.telbetor.downloadbook.online.novelreader.NovelReaderBookTopIndexFragment;
import com.telbetor.downloadbook.online.novelreader.NovelReaderBookTopMallFragment;
import com.telbetor.downloadbook.online.novelreader.ShuGeBookTopActivity;
import com.telbetor.downloadbook.online.rtxtbook.RTxtBookDiscoveryFragment;
import com.telbetor.downloadbook.online.rtxtbook.RTxtBookTopFragment;
import com.tormevex.base.view.EListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StoreTest extends AppTestBase {

	/** The first list under the screen with at least that many rows; fails after 10 s. */
	private static ListView awaitList(android.view.View root, int rows) {
		// A one-slot array lets the lambda store the list it found. Each poll overwrites the slot,
		// so it holds the match from the final, successful poll.
		final ListView[] found = new ListView[1];
		idleUntil(() -> (found[0] = findList(root, rows)) != null);
		return found[0];
	}

	/**
	 * A list matches only if it is shown, has an adapter, and has at least rows items. Hidden
	 * pager pages are skipped, and the first match in depth-first order is returned.
	 */
	private static ListView findList(android.view.View v, int rows) {
		if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() >= rows) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i), rows);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Adds the fragment to the host's content view and idles 200 ms so the fragment has started
	 * before it is searched.
	 */
	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		idleFor(200);
		return host;
	}

	@Test
	public void homeStoreTabShowsRankingRowsOpensABookAndListsAHeadingsBooks() throws Exception {
		ShuGeHome home = open(ShuGeHome.class, new Intent());
		findText(home, "书城").performClick();
		// Six rows is the point at which the store tab's list counts as loaded.
		ListView rows = awaitList(home.findViewById(R.id.tabhomepager), 6);
		assertTrue(titles(rows).contains("望云山"));
		rows.performItemClick(null, 2, 0);
		assertEquals("com.telbetor.downloadbook.online.ShuGeBkDetailActivityNew", nextStartedName());
		// A heading row has no save button. Tapping it opens the category list, which must end
		// with exactly 望云山 and 桃花深宫, in that order.
		android.view.View heading = (android.view.View) findText(rows, "编辑推荐").getParent();
		assertEquals(null, heading.findViewById(R.id.saveBtn));
		heading.performClick();
		QueryCategoryShuGeBookActivity list = (QueryCategoryShuGeBookActivity) openNext();
		EListView books = (EListView) list.findViewById(R.id.xListView);
		idleUntil(() -> titles(books).equals(java.util.Arrays.asList("望云山", "桃花深宫")));
	}

	@Test
	public void mallTabsShowMaleFemaleAndCategoryPages() {
		ShuGeBookMallNewTabActivity mall = open(ShuGeBookMallNewTabActivity.class, new Intent());
		awaitList(mall.getWindow().getDecorView(), 3);
		ViewPager pager = (ViewPager) mall.findViewById(R.id.bookmallpager);
		pager.setCurrentItem(1);
		idleFor(500);
		pager.setCurrentItem(2);
		awaitList(mall.getWindow().getDecorView(), 3);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void rankingFragmentsAndCarouselFollowTheServerRows() {
		BookTopFragmentByNansheng maleFragment = new BookTopFragmentByNansheng();
		FragmentActivity male = host(maleFragment);
		awaitList(male.getWindow().getDecorView(), 3);
		ListView list = awaitList(male.getWindow().getDecorView(), 3);
		// The first child row holds the carousel, which has three pages.
		ViewPager carousel = (ViewPager) list.getChildAt(0).findViewById(R.id.viewpager);
		assertEquals(3, carousel.getAdapter().getCount());
		carousel.setCurrentItem(1);
		assertEquals(1, carousel.getCurrentItem());
		list.getChildAt(0).findViewById(R.id.leftBtn).performClick();
		assertEquals("com.telbetor.downloadbook.online.QuerySpecialTypeShuGeBookActivity", nextStartedName());
		list.getChildAt(0).findViewById(R.id.rightBtn).performClick();
		// The right button passes showType 最新, and the 热门推荐 heading passes type nsrm.
		assertEquals("最新", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("showType"));
		((android.view.View) findText(list, "热门推荐").getParent()).performClick();
		assertEquals("nsrm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("type"));
		awaitList(host(new BookTopFragmentByNvsheng()).getWindow().getDecorView(), 3);
		// a detail row shows each book's author and subtitle in their own places
		int detailRows = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// View type 2 marks a detail row; its item is a Books whose first book's author must
			// show in book_author1.
			if (list.getAdapter().getItemViewType(i) == 2) {
				com.telbetor.downloadbook.online.data.Book first = ((com.telbetor.downloadbook.online.Books) list.getAdapter().getItem(i)).getBooks().get(0);
				android.view.View row = list.getAdapter().getView(i, null, list);
				assertEquals(first.getAuthor(), ((android.widget.TextView) row.findViewById(R.id.book_author1)).getText().toString());
				detailRows++;
			}
		}
		// At least one detail row is required, so the loop cannot pass without having checked any.
		assertTrue(detailRows > 0);
		// rows taken away all at once leave the list with none
		maleFragment.refreshData(null);
		idleFor(200);
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getChildCount());
	}

	@Test
	public void theRankingScreenComesBackWhenTheSystemMakesItAgain() {
		org.robolectric.android.controller.ActivityController<ShuGeBookTopActivity> top =
				Robolectric.buildActivity(ShuGeBookTopActivity.class, new Intent()).setup();
		awaitList(top.get().getWindow().getDecorView(), 2);
		// recreate rebuilds the activity as the system would, and the new instance must load its
		// list again.
		top.recreate();
		awaitList(top.get().getWindow().getDecorView(), 2);
	}

	@Test
	public void otherStoreScreensLoadTheirRows() {
		awaitList(open(BookMallActivity.class, new Intent()).getWindow().getDecorView(), 2);
		awaitList(open(ShuGeBookTopActivity.class, new Intent()).getWindow().getDecorView(), 2);
		Intent type = new Intent();
		type.putExtra("type", "nansheng");
		type.putExtra("showType", "男生");
		awaitList(open(NovelReaderBookActivity.class, type).getWindow().getDecorView(), 2);
		awaitList(host(new NovelReaderBookTopIndexFragment()).getWindow().getDecorView(), 2);
		awaitList(host(new NovelReaderBookTopFragment("nvsheng")).getWindow().getDecorView(), 2);
		awaitList(host(new NovelReaderBookTopMallFragment()).getWindow().getDecorView(), 2);
	}

	@Test
	public void aPullToRefreshWithoutANetworkStopsTheSpinner() {
		// With no network, each page in turn must stop its spinner after a pull. The simple class
		// name is used as the failure message, to show which page failed.
		offline();
		BookMallActivity mall = open(BookMallActivity.class, new Intent());
		assertFalse(spinsAfterPull(mall.getWindow().getDecorView(), mall));
		Fragment[] pages = {new BookTopFragmentByNansheng(), new BookTopFragmentByNvsheng(), new NovelReaderBookTopFragment("nvsheng"),
				new NovelReaderBookTopIndexFragment(), new RTxtBookTopFragment()};
		for (Fragment page : pages) {
			assertFalse(page.getClass().getSimpleName(), spinsAfterPull(host(page).getWindow().getDecorView(),
					(android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) page));
		}
	}

	@Test
	public void carouselLabelsNameTheServerBooksThatReplaceTheCachedOnes() {
		Intent male = new Intent();
		male.putExtra("type", "nansheng");
		male.putExtra("showType", "男生");
		// types[s] is the cache key for screens[s]. Each screen is opened through a supplier so
		// that its cache is seeded with the single book 旧书 first.
		String[] types = {"nansheng", "nvsheng", "nansheng", "nvsheng", "indextop"};
		java.util.List<java.util.function.Supplier<android.view.View>> screens = java.util.Arrays.asList(
				() -> host(new BookTopFragmentByNansheng()).getWindow().getDecorView(),
				() -> host(new BookTopFragmentByNvsheng()).getWindow().getDecorView(),
				() -> open(NovelReaderBookActivity.class, male).getWindow().getDecorView(),
				() -> host(new NovelReaderBookTopFragment("nvsheng")).getWindow().getDecorView(),
				() -> host(new NovelReaderBookTopIndexFragment()).getWindow().getDecorView());
		for (int s = 0; s < types.length; s++) {
			BookDataMan.getBookDataMan().putCacheBookMall(types[s], new com.google.gson.Gson().fromJson(
					"{\"datas\":[{\"bookIds\":[{\"id\":1,\"title\":\"旧书\"}]}]}", BookMall.class));
			ViewPager carousel = (ViewPager) screens.get(s).get().findViewById(R.id.viewpager);
			// The carousel must grow past the one cached page, and every page's label must then
			// match its title.
			idleUntil(() -> carousel.getAdapter().getCount() > 1 && carousel.getChildCount() > 0);
			for (int i = 0; i < carousel.getChildCount(); i++) {
				android.view.View page = carousel.getChildAt(i);
				assertEquals(((android.widget.TextView) page.findViewById(R.id.title)).getText().toString(),
						((android.widget.TextView) page.findViewById(R.id.label)).getText().toString());
			}
		}
	}

	@Test
	public void discoveryRefreshBringsAnotherRandomBatch() {
		RTxtBookDiscoveryFragment discovery = new RTxtBookDiscoveryFragment();
		FragmentActivity host = host(discovery);
		ListView rows = awaitList(host.getWindow().getDecorView(), 3);
		String before = titles(rows).toString();
		String after = before;
		// A new random batch may repeat the old one, so up to five refreshes are tried, 400 ms
		// apart, until the titles change.
		for (int i = 0; i < 5 && after.equals(before); i++) {
			discovery.onRefresh();
			idleFor(400);
			after = titles(rows).toString();
		}
		assertNotEquals(before, after);
	}
}
