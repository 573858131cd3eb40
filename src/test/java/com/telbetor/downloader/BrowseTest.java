/*
 * Tests the browsing screens: the home screen's category tab, the category grids, and the type,
 * category and special lists with paging, refresh and recovery from a failed load. Each list
 * activity is opened with type and showType extras, built by list, and is read through the titles
 * of its EListView. Started activities are checked by class name through nextStartedName or
 * launched with openNext, and both consume the queued intent.
 */
package com.telbetor.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.telbetor.downloadbook.online.QueryCategoryShuGeBookActivity;
import com.telbetor.downloadbook.online.QuerySpecialTypeShuGeBookActivity;
import com.telbetor.downloadbook.online.QueryTypeShuGeBookActivity;
import com.telbetor.downloadbook.online.data.DuShuCategory;
import com.telbetor.downloadbook.online.novelreader.NovelBookCategoryActivity;
import com.tormevex.base.view.EListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseTest extends AppTestBase {

	/**
	 * Builds the two extras that every list activity here is opened with.
	 */
	private static Intent list(String type, String showType) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("showType", showType);
		return intent;
	}

	/**
	 * Collects category names cell by cell. Filler cells carry a null name, which stays in place
	 * in the list.
	 */
	private static List<String> names(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.add(((DuShuCategory) grid.getAdapter().getItem(i)).getName());
		}
		return out;
	}

	@Test
	public void categoryTabListsCategoriesAndASubCategorysBooks() throws Exception {
		ShuGeHome home = open(ShuGeHome.class, new Intent());
		findText(home, "分类").performClick();
		TxtNovelBookCategoryFragment tab = (TxtNovelBookCategoryFragment) home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.tabhomepager + ":2");
		ListView categories = (ListView) tab.getView().findViewById(R.id.topicList);
		idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
		DuShuCategory top = (DuShuCategory) categories.getAdapter().getItem(0);
		assertEquals("玄幻", top.getName());
		assertEquals(2, top.datas.size());
		// Calls the click listener for the first child of 玄幻 directly. That queues the list
		// activity, which openNext then starts.
		new LeftCategoryClickListener((CategoryAdapter) categories.getAdapter(), top.datas.get(0)).onClick(null);
		QueryTypeShuGeBookActivity list = (QueryTypeShuGeBookActivity) openNext();
		EListView books = (EListView) list.findViewById(R.id.xListView);
		idleUntil(() -> titles(books).equals(Arrays.asList("望云山")));
		// one Enter in the tab's search box opens the search once
		android.widget.EditText box = (android.widget.EditText) tab.getView().findViewById(R.id.queryText);
		box.setText("望");
		box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		// The first read takes the queued search start and the second finds nothing, so Enter down
		// and up together start the search only once.
		assertEquals("com.telbetor.downloadbook.online.QueryShuGeBookActivityNew", nextStartedName());
		assertEquals(null, nextStartedName());
	}

	@Test
	public void categoryGridsPutEachTopCategoryBeforeItsChildren() {
		ShuGeBookCategoryActivity grid = open(ShuGeBookCategoryActivity.class, new Intent());
		GridView cells = (GridView) grid.findViewById(R.id.topicList);
		idleUntil(() -> cells.getAdapter().getCount() == 24);
		// Each top category and each run of its children fill whole rows of four, padded with null
		// names. That gives 玄幻 and three fillers, then its two children and two fillers, then 都市
		// at index 8.
		assertEquals(Arrays.asList("玄幻", null, null, null, "东方玄幻", "异世大陆", null, null, "都市"), names(cells).subList(0, 9));
		NovelBookCategoryActivity novelGrid = open(NovelBookCategoryActivity.class, new Intent());
		GridView novelCells = (GridView) novelGrid.findViewById(R.id.topicList);
		idleUntil(() -> novelCells.getAdapter().getCount() == 24);
		// The second grid uses the same layout, with 古代言情 in cell 20.
		assertEquals("古代言情", names(novelCells).get(20));
	}

	@Test
	public void typeListsPageUntilAnEmptyPage() {
		QueryTypeShuGeBookActivity types = open(QueryTypeShuGeBookActivity.class, list("dushi", "都市"));
		EListView rows = (EListView) types.findViewById(R.id.xListView);
		idleUntil(() -> titles(rows).size() == 3);
		// The second page adds one book. The third page is empty, so the count stays at 4, and
		// refresh then returns to the first page of 3.
		types.onLoadMore();
		idleUntil(() -> titles(rows).size() == 4);
		types.onLoadMore();
		idleFor(500);
		assertEquals(4, titles(rows).size());
		types.onRefresh();
		idleUntil(() -> titles(rows).size() == 3);
		// A row click opens the detail screen.
		rows.performItemClick(null, 1, 0);
		assertEquals("com.telbetor.downloadbook.online.ShuGeBkDetailActivityNew", nextStartedName());
	}

	@Test
	public void categoryAndSpecialListsShowTheirBooks() {
		QueryCategoryShuGeBookActivity category = open(QueryCategoryShuGeBookActivity.class, list("gdyq", "古代言情"));
		EListView rows = (EListView) category.findViewById(R.id.xListView);
		idleUntil(() -> titles(rows).equals(Arrays.asList("桃花深宫")));
		QuerySpecialTypeShuGeBookActivity special = open(QuerySpecialTypeShuGeBookActivity.class, list("boybest", "男生精品"));
		EListView specialRows = (EListView) special.findViewById(R.id.xListView);
		idleUntil(() -> titles(specialRows).equals(Arrays.asList("望云山", "星河之光")));
		// An unknown type gives an empty list.
		QueryTypeShuGeBookActivity none = open(QueryTypeShuGeBookActivity.class, list("nosuchtype", "无"));
		idleFor(500);
		assertTrue(titles((EListView) none.findViewById(R.id.xListView)).isEmpty());
	}

	@Test
	public void aPageThatFailedIsAskedForAgainByTheNextLoad() throws Exception {
		standin.StandInServer.stop();
		// Declared outside the try, so the activities opened while the server is down can still be
		// used after it restarts.
		QueryTypeShuGeBookActivity types;
		QueryCategoryShuGeBookActivity category;
		QuerySpecialTypeShuGeBookActivity special;
		try {
			types = open(QueryTypeShuGeBookActivity.class, list("dushi", "都市"));
			category = open(QueryCategoryShuGeBookActivity.class, list("gdyq", "古代言情"));
			special = open(QuerySpecialTypeShuGeBookActivity.class, list("boybest", "男生精品"));
			idleFor(500);
		} finally {
			standin.StandInServer.start();
		}
		// With the server back, the next load asks again for the page that failed, so each list
		// shows its first page instead of skipping it.
		types.onLoadMore();
		category.onLoadMore();
		special.onLoadMore();
		EListView typeRows = (EListView) types.findViewById(R.id.xListView);
		EListView categoryRows = (EListView) category.findViewById(R.id.xListView);
		EListView specialRows = (EListView) special.findViewById(R.id.xListView);
		idleUntil(() -> titles(typeRows).size() == 3 && titles(categoryRows).equals(Arrays.asList("桃花深宫"))
				&& titles(specialRows).equals(Arrays.asList("望云山", "星河之光")));
	}
}
