/*
 * Parses the hot-words JSON into BookCategoryItem objects through a Gson HashMap and
 * ReflectionUtil.
 */
package com.telbetor.downloader;

import com.telbetor.downloadbook.online.BookCategoryItem;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the downloader's hot words reply and keeps it for the search screen's first show.
 */
class HotWordsResponseHandler implements IHttpJsonConvert {
    final ShugeBookListDataMan owner;

    HotWordsResponseHandler(ShugeBookListDataMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String json) {
        try {
            List<BookCategoryItem> words = ReflectionUtil.fillMapByReflect(BookCategoryItem.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
            // Saved only after the parse succeeds, so a reply that fails to parse never replaces
            // the stored copy.
            ShugeBookListDataMan.savePref("hotwords_downloadernovel", json);
            return words;
        } catch (RuntimeException e) {
            // Any runtime error in parsing gives null in place of a list.
            return null;
        }
    }
}
