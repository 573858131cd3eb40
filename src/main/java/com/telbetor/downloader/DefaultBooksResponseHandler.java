/*
 * Turns the default-books JSON into Book objects: Gson parses it into a HashMap and ReflectionUtil
 * fills Books from that map.
 */
package com.telbetor.downloader;

import com.telbetor.downloadbook.online.data.Book;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.util.ReflectionUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Reads the default books reply.
 */
class DefaultBooksResponseHandler implements IHttpJsonConvert {
    final ShugeBookListDataMan owner;

    DefaultBooksResponseHandler(ShugeBookListDataMan owner) {
        this.owner = owner;
    }

    @Override
    public Object convert(String json) {
        try {
            return ReflectionUtil.fillMapByReflect(Book.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
