/*
 * Checks the base utilities: ReflectionUtil filling typed objects from a Gson map, EncryptUtil
 * decrypting a fixed cipher text, AndroidUtils comparing a server version with the app's, and
 * TimeUtil comparing and formatting days.
 */
package com.tormevex.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUtilTest {

	public static class Chapter {
		String name;
		int chapter;
	}

	public static class Item {
		Long id;
		Integer num;
		String title;
		Chapter lastChapter;
		List<Chapter> chapters;
	}

	@Test
	public void fillMapByReflectFillsNestedObjectsAndLists() {
		// Parsed into a plain HashMap, Gson gives every number as a Double, so id, num and the
		// numeric title 45 must be converted to Long, Integer and the string "45"; the extra key,
		// with no matching field, must not stop the fill.
		HashMap<?, ?> map = new Gson().fromJson("{\"datas\":[{\"id\":12,\"num\":3,\"title\":45,"
				+ "\"lastChapter\":{\"name\":\"c9\",\"chapter\":9},\"chapters\":[{\"name\":\"c1\",\"chapter\":1}],\"extra\":1}]}",
				HashMap.class);
		List<Item> items = ReflectionUtil.fillMapByReflect(Item.class, map);
		assertEquals(1, items.size());
		Item item = items.get(0);
		assertEquals(Long.valueOf(12), item.id);
		assertEquals(Integer.valueOf(3), item.num);
		assertEquals("45", item.title);
		assertEquals("c9", item.lastChapter.name);
		assertEquals(9, item.lastChapter.chapter);
		assertEquals(1, item.chapters.get(0).chapter);
		// A map without the list gives an empty result rather than null.
		assertTrue(ReflectionUtil.fillMapByReflect(Item.class, new HashMap<String, Object>()).isEmpty());
	}

	@Test
	public void decryptReadsTheWireCipher() {
		assertEquals("{\"id\":7,\"title\":\"书\"}",
				EncryptUtil.decrypt(EncryptUtil.decodeBase64("NJC++nKg3Q2U72DA7GQM0h2Pbi9OrWd49tXm9KBrbnw=")));
	}

	@Test
	public void isUpdateOnlyForNewerServerVersions() {
		// the manifest's versionCode is 1
		assertTrue(AndroidUtils.isUpdate(2, RuntimeEnvironment.getApplication()));
		// An equal version is not an update; only a strictly greater server version is.
		assertFalse(AndroidUtils.isUpdate(1, RuntimeEnvironment.getApplication()));
	}

	@Test
	public void isTheDayComparesCalendarDays() {
		Calendar late = Calendar.getInstance();
		late.set(2024, Calendar.MARCH, 5, 23, 59);
		Calendar early = Calendar.getInstance();
		early.set(2024, Calendar.MARCH, 5, 0, 1);
		assertTrue(TimeUtil.isTheDay(early.getTime(), late.getTime()));
		// Calendar.set leaves the current seconds, so 23:59:ss plus 60 seconds is 00:00:ss on
		// March 6, the next day.
		assertFalse(TimeUtil.isTheDay(late.getTimeInMillis() + 60 * 1000L, late.getTime()));
		// The date is formatted as year-month-day in the default time zone.
		assertEquals("2024-03-05", TimeUtil.getDate(late.getTimeInMillis()));
	}
}
