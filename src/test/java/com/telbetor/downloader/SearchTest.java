/*
 * Tests the search screens: the current and older activities, and the downloader's search
 * fragment. Each test types into the query field and submits with a key press built by enter(),
 * then waits on hot words, suggestions, result rows or toasts. Queries are also checked in the
 * HistoryDataMan keyword history, and further pages are loaded by calling loadQueryMore directly.
 */
package com.telbetor.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import com.telbetor.downloadbook.online.QueryShuGeBookActivity;
import com.telbetor.downloadbook.online.QueryShuGeBookActivityNew;
import com.telbetor.downloadbook.online.data.HistoryDataMan;
import com.tormevex.base.view.EListView;
import com.tormevex.base.view.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SearchTest extends AppTestBase {


	/**
	 * Sends a down and an up event for the Enter key, so a listener on either phase sees a full
	 * press. The tests check that this pair triggers one search, not two.
	 */
	private static void enter(EditText text) {
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void searchShowsHotWordsSuggestionsResultsHistoryAndOpensADetail() {
		QueryShuGeBookActivityNew search = open(QueryShuGeBookActivityNew.class, new Intent());
		FlowLayout hotWords = (FlowLayout) search.findViewById(R.id.hot_word_container);
		// Six hot words fill the container once they have loaded.
		idleUntil(() -> hotWords.getChildCount() == 6);
		EditText query = (EditText) search.findViewById(R.id.queryText);
		query.setText("望");
		GridView suggestions = (GridView) search.findViewById(R.id.relativeList);
		// Typing "望" without pressing Enter gives two suggestions, the second being 望云山.
		idleUntil(() -> suggestions.getAdapter().getCount() == 2);
		assertEquals("望云山", suggestions.getAdapter().getItem(1));
		query.setText("光");
		enter(query);
		EListView results = (EListView) search.findViewById(R.id.xListView);
		// For "光", the adapter count and the list of titles are checked separately: a count of 4,
		// and two titles.
		idleUntil(() -> results.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("星河之光", "老街的光"), titles(results));
		// Only the submitted "光" is in the history; the typed "望" was never submitted.
		assertEquals(Arrays.asList("光"), HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords());
		results.performItemClick(null, 1, 0);
		assertEquals("com.telbetor.downloadbook.online.ShuGeBkDetailActivityNew", nextStartedName());
		// Loading more for this query adds nothing, so the count stays at 4.
		search.loadQueryMore();
		idleFor(500);
		assertEquals(4, results.getAdapter().getCount());
		query.setText("");
		search.findViewById(R.id.btn_clear_history).performClick();
		assertTrue(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords().isEmpty());
		// A query of only a space is refused at once with a prompt toast; no idle is needed.
		query.setText(" ");
		enter(query);
		assertEquals("请输入搜索关键值", ShadowToast.getTextOfLatestToast());
		query.setText("无此书");
		enter(query);
		idleUntil(() -> "搜索无结果".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void downloaderSearchFragmentSearchesOnceAnEnter() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NovelQueryBookFragment fragment = new NovelQueryBookFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// The fragment's fields are non-null only after it has been created, so the null check
		// comes before the count check.
		idleUntil(() -> fragment.topicLayout != null && fragment.topicLayout.getChildCount() == 6);
		fragment.queryEdit.setText("青禾");
		enter(fragment.queryEdit);
		idleUntil(() -> fragment.resultAdapter.getCount() == 2);
		assertEquals(Arrays.asList("青禾"), HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords());
		// One submitted search leaves queryOffset at 1.
		assertEquals(1, fragment.queryOffset);
	}

	@Test
	public void oneEnterSearchesOnceSoLoadingMoreBringsTheNextPage() {
		QueryShuGeBookActivityNew search = open(QueryShuGeBookActivityNew.class, new Intent());
		QueryShuGeBookActivity older = open(QueryShuGeBookActivity.class, new Intent());
		// Both screens run the same steps. "木言" gives three titles, and loading more must bring a
		// fourth.
		for (android.app.Activity screen : Arrays.asList(search, older)) {
			EditText query = (EditText) screen.findViewById(R.id.queryText);
			query.setText("木言");
			enter(query);
			EListView results = (EListView) screen.findViewById(R.id.xListView);
			idleUntil(() -> titles(results).size() == 3);
			idleFor(300);
			// loadQueryMore is called through each concrete type, because the loop variable is
			// only an Activity.
			if (screen == search) {
				search.loadQueryMore();
			} else {
				older.loadQueryMore();
			}
			idleUntil(() -> titles(results).size() == 4);
		}
	}

	@Test
	public void olderSearchScreenFindsByAuthor() {
		Intent intent = new Intent();
		// With a "keyword" extra, the older screen searches as soon as it opens; author 木言 matches
		// three books, among them 城南以南.
		intent.putExtra("keyword", "木言");
		QueryShuGeBookActivity search = open(QueryShuGeBookActivity.class, intent);
		EListView results = (EListView) search.findViewById(R.id.xListView);
		idleUntil(() -> titles(results).size() == 3);
		assertTrue(titles(results).contains("城南以南"));
	}
}
